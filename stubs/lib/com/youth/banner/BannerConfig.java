package com.youth.banner;

// Stand-in for youth Banner 1.x's BannerConfig: a plain stand-in with the indicator position the app uses.
public final class BannerConfig {

    /** Indicator dots centred at the bottom. */
    public static final int CENTER = 6;

    private BannerConfig() {
    }
}
