package com.alrirex.android.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820574;
    }
}
