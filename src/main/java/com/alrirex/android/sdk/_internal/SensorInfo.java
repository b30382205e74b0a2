/*
 * Holds one process-wide record of which motion sensors, radios and location sources the device
 * has. It keeps them as final flags in Sensors, published through the static sensors field for any
 * code in the process to read.
 */
package com.alrirex.android.sdk._internal;

public final class SensorInfo {

    /**
     * Null until some code assigns it, so readers must handle the unset case.
     */
    public static Sensors sensors;

    public static final class Sensors {

        public final boolean hasUncalibratedMagneticField;
        public final boolean hasCalibratedMagneticField;
        public final boolean hasUncalibratedGyro;
        public final boolean hasCalibratedGyro;
        public final boolean hasAccelerometer;

        public final boolean hasWifi;
        public final boolean hasPressure;
        public final boolean hasLight;
        public final boolean hasBle;

        public final boolean hasPassive;
        public final boolean hasGPS;
        public final boolean hasNetwork;


        /**
         * Ten positional booleans fill twelve flags, and their order differs from the field list:
         * uncalibrated magnetic, calibrated magnetic, calibrated gyro, accelerometer, then Wi-Fi,
         * pressure, BLE, then passive, GPS, network. hasUncalibratedGyro and hasLight have no
         * parameter and are always false.
         */
        public Sensors(
                boolean hasUncalibratedMagneticField,
                boolean hasCalibratedMagneticField,
                boolean hasCalibratedGyro,
                boolean hasAccelerometer,

                boolean hasWifi,
                boolean hasPressure,
                boolean hasBle,

                boolean hasPassive,
                boolean hasGPS,
                boolean hasNetwork
        ) {
            this.hasAccelerometer = hasAccelerometer;
            this.hasUncalibratedMagneticField = hasUncalibratedMagneticField;
            this.hasCalibratedMagneticField = hasCalibratedMagneticField;
            this.hasUncalibratedGyro = false;
            this.hasCalibratedGyro = hasCalibratedGyro;

            this.hasWifi = hasWifi;
            this.hasPressure = hasPressure;
            this.hasLight = false;
            this.hasBle = hasBle;

            this.hasPassive = hasPassive;
            this.hasGPS = hasGPS;
            this.hasNetwork = hasNetwork;
        }


        @SuppressWarnings({"StringBufferReplaceableByString"})
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Sensors{");
            sb.append("hasUncalibratedMagneticField=").append(hasUncalibratedMagneticField);
            sb.append(", hasCalibratedMagneticField=").append(hasCalibratedMagneticField);
            sb.append(", hasUncalibratedGyro=").append(hasUncalibratedGyro);
            sb.append(", hasCalibratedGyro=").append(hasCalibratedGyro);
            sb.append(", hasAccelerometer=").append(hasAccelerometer);
            sb.append(", hasWifi=").append(hasWifi);
            sb.append(", hasPressure=").append(hasPressure);
            sb.append(", hasLight=").append(hasLight);
            sb.append(", hasBle=").append(hasBle);
            sb.append(", hasPassive=").append(hasPassive);
            sb.append(", hasGPS=").append(hasGPS);
            sb.append(", hasNetwork=").append(hasNetwork);
            sb.append('}');
            return sb.toString();
        }
    }

}
