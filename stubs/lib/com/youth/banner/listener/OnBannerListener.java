package com.youth.banner.listener;

// Stand-in for youth Banner 1.x's OnBannerListener: a plain stand-in interface (tap on a slide).
public interface OnBannerListener {
    void OnBannerClick(int position);
}
