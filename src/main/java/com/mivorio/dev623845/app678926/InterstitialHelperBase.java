/*
 * Base class for interstitial ad helpers that holds back an action until the point in the ad flow
 * chosen by getAdState: before showing, after showing, on close, or on close or failure. show
 * stores the action, while subclasses supply tryShow and call onAdClosed or onAdFailed.
 * runPendingAction runs a stored action and then clears it. Static fields hold the audio receiver
 * state shared by all helpers.
 */
package com.mivorio.dev623845.app678926;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {

    /**
     * When a broadcast reports the Paused playback state while pendingAudioResume is set, it keeps
     * the intent's parcelable item in lastAudioItem and clears the flag; other states change
     * nothing.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    switch (AudioPlayback.State.valueOf(intent.getStringExtra(""))) {
                        case Playing:
                        case Preparing:
                        case Stopped:
                            break;
                        case Paused:
                            if (InterstitialHelperBase.pendingAudioResume) {
                                InterstitialHelperBase.lastAudioItem = (AudioItem) intent.getParcelableExtra("");
                                InterstitialHelperBase.pendingAudioResume = false;
                                break;
                            }
                            break;
                    }
                }
            }
        }
    }

    static Context appContext;
    static AudioItem lastAudioItem;
    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    static boolean pendingAudioResume;
    boolean enabled;
    private Runnable pendingAction;

    public InterstitialHelperBase() {
        this.enabled = true;
    }

    /**
     * With BEFORE_SHOW the action runs at once, so if tryShow then fails, the second
     * runPendingAction finds it already null. When tryShow returns false, the action runs under
     * any state, so the caller never waits on an ad that did not appear. Returns tryShow's result.
     */
    public final boolean show(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        if (getAdState() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        boolean tryShow = tryShow();
        if (!tryShow || getAdState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        return tryShow;
    }

    protected final void onAdClosed() {
        // Runs the action only for the two close-based states, but it always reports the
        // interstitial as finished.
        if (getAdState() == AdState.ON_CLOSE || getAdState() == AdState.ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected void onHidden() {
    }

    protected final void onAdFailed() {
        // Only ON_CLOSE_OR_FAILURE runs the action on failure; under ON_CLOSE a failed ad leaves
        // the action stored.
        if (getAdState() == AdState.ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. That is
     * logged, and the static reference is cleared either way, so a later call does nothing.
     */
    static void unregisterAudioReceiver() {
        if (audioReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException exc) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + exc.getMessage());
                exc.printStackTrace();
            }
            audioReceiver = null;
        }
    }

    protected abstract int getAdState();

    protected abstract boolean isAvailable();

    protected abstract boolean isLoaded();

    protected abstract boolean isLoadedFrom(Activity activity);

    protected abstract void load();

    /**
     * Clearing after running means each stored action runs at most once, even when several
     * callbacks reach this method.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected abstract boolean tryShow();
}
