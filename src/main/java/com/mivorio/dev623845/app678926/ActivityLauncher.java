/*
 * Hands the screen start to the interstitial as a Runnable, so whether it runs before, after or
 * instead of waiting on the ad is decided by the interstitial's ad state.
 */
package com.mivorio.dev623845.app678926;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen through the interstitial, which runs the start when its ad state says.
 */
public final class ActivityLauncher {
    public static void launch(final Activity activity, final Intent intent) {
        AdManager.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
