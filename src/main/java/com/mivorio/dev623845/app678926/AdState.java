/*
 * Four distinct int codes, 0 to 3, that an interstitial's ad state is compared against to choose
 * when its caller's action runs.
 */
package com.mivorio.dev623845.app678926;

/**
 * When an interstitial runs its caller's action: before the show, after it, when the ad is
 * closed, or when it is closed or fails.
 */
public final class AdState {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_CLOSE = 2;
    public static final int ON_CLOSE_OR_FAILURE = 3;
}
