// Stand-in for Youth Banner 1.4.x (com.youth.banner.listener): click on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
