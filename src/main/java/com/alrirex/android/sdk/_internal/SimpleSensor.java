/*
 * A sensor source that carries only an integer type and has no platform Sensor behind it. Its
 * Builder refuses to build until a type is set.
 */
package com.alrirex.android.sdk._internal;

import android.hardware.Sensor;

public final class SimpleSensor implements SensorSource {

    int type = 0;

    private SimpleSensor() {
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final String toString() {
        return "SimpleSensor{" +
                "mType=" + type +
                '}';
    }

    @Override
    public final Sensor getSensor() {
        // There is no hardware sensor behind it, so this is always null.
        return null;
    }

    public static final class Builder {

        /**
         * Every build returns this same instance, so calling setType after build changes a sensor
         * already handed out.
         */
        private SimpleSensor sensor = new SimpleSensor();
        private boolean typeSet;

        public final Builder setType(final int type) {
            sensor.type = type;
            typeSet = true;
            return this;
        }

        public final SimpleSensor build() {
            if (!typeSet) {
                throw new IllegalStateException("sensor type must be set");
            }
            return sensor;
        }

    }

}
