/*
 * Message with final fields holding a handler, an integer code and an optional Bundle, assembled
 * through a mutable Builder whose current values the private constructor takes on build.
 */
package com.alrirex.android.sdk._internal;

import android.os.Bundle;
import android.os.Handler;

public final class ServiceMessage {

    public final Handler handler;
    public final int code;
    public final Bundle extras;

    private ServiceMessage(Builder builder) {
        handler = builder.handler;
        extras = builder.extras;
        code = builder.code;
    }

    public static final class Builder {
        public Handler handler = null;
        public int code;
        public Bundle extras;

        public final Bundle getExtras() {
            // Creates the Bundle lazily, so extras stays null unless a caller asks for it.
            if (extras == null) {
                extras = new Bundle(1);
            }
            return extras;
        }

        public final ServiceMessage build() {
            return new ServiceMessage(this);
        }
    }
}
