/*
 * Stand-in for the ad network, which is not rebuilt here: no network serves ads, so no banner or
 * interstitial ever shows.
 */
package com.mivorio.dev623845.app678926;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdManager {
    private static final InterstitialHelperBase interstitial = new NoNetworkInterstitial();

    /**
     * No banner is served, so its container is hidden.
     */
    public static void loadBannerAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        layout.setVisibility(View.GONE);
    }

    /**
     * The interstitial that ActivityLauncher shows.
     */
    static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    /**
     * Nothing waits on an interstitial without a network.
     */
    static void onInterstitialFinished() {
    }
}
