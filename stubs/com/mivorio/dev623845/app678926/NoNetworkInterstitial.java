/*
 * Stand-in for the ad network's interstitial, which is not rebuilt here: there is never an ad to
 * load or show, so tryShow fails and the caller's action runs at once.
 */
package com.mivorio.dev623845.app678926;

import android.app.Activity;

class NoNetworkInterstitial extends InterstitialHelperBase {
    @Override
    protected int getAdState() {
        return AdState.AFTER_SHOW;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isLoadedFrom(Activity activity) {
        return false;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean tryShow() {
        return false;
    }
}
