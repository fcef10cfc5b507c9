/*
 * A subclass fixes the ad state and whether tryShow succeeds, and events records in one string the
 * order of tryShow, the action, and the failure and close callbacks. The receiver test writes the
 * InterstitialHelperBase statics directly and sends broadcasts synchronously, so each change is in
 * place before the next assertion.
 */
package com.mivorio.dev623845.app678926;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The interstitial around a caller's action and its audio state receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * The no-network helper with an ad state and a show result of the test's choosing.
     */
    private static final class Interstitial extends NoNetworkInterstitial {
        private final int state;
        private final boolean shows;
        private final StringBuilder events;

        Interstitial(int state, boolean shows, StringBuilder events) {
            this.state = state;
            this.shows = shows;
            this.events = events;
        }

        /**
         * A fixed state, so each call of events exercises one AdState case.
         */
        @Override
        protected int getAdState() {
            return state;
        }

        /**
         * Logs each attempt, so the string shows where the action ran relative to the show.
         */
        @Override
        protected boolean tryShow() {
            events.append("tryShow ");
            return shows;
        }
    }

    /**
     * Shows an ad, then has it fail and close, and tells when the action ran.
     */
    private static String events(int state, boolean shows) {
        // "| failed" and "| closed" are appended before each callback, so the place of "action" in
        // the string shows which step ran it.
        final StringBuilder events = new StringBuilder();
        Interstitial ad = new Interstitial(state, shows, events);
        ad.show(new Runnable() {
            @Override
            public void run() {
                events.append("action ");
            }
        });
        events.append("| failed ");
        ad.onAdFailed();
        events.append("| closed ");
        ad.onAdClosed();
        // trim drops the trailing space left by the last append.
        return events.toString().trim();
    }

    @Test
    public void showRunsTheActionOnceWhenTheAdStateSays() {
        // BEFORE_SHOW runs the action before tryShow, and AFTER_SHOW right after it.
        assertEquals("action tryShow | failed | closed", events(AdState.BEFORE_SHOW, true));
        assertEquals("tryShow action | failed | closed", events(AdState.AFTER_SHOW, true));
        // ON_CLOSE waits for the close and ignores the failure before it; ON_CLOSE_OR_FAILURE runs
        // at the failure and not again at the close.
        assertEquals("tryShow | failed | closed action", events(AdState.ON_CLOSE, true));
        assertEquals("tryShow | failed action | closed", events(AdState.ON_CLOSE_OR_FAILURE, true));
        // When tryShow returns false under ON_CLOSE, the action runs at once, and the later close
        // does not repeat it.
        assertEquals("tryShow action | failed | closed", events(AdState.ON_CLOSE, false));
    }

    @Test
    public void audioReceiverRecordsThePausedItemOnceUntilUnregistered() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The statics are set by hand, so the test controls the manager, the receiver and the
        // starting values.
        InterstitialHelperBase.localBroadcastManager = manager;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The filter's action matches the action of each broadcast below.
        manager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
        AudioItem before = new AudioItem();
        InterstitialHelperBase.lastAudioItem = before;
        InterstitialHelperBase.pendingAudioResume = true;

        // sendBroadcastSync delivers before it returns. A Playing state leaves both fields
        // unchanged.
        manager.sendBroadcastSync(new Intent("").putExtra("", "Playing"));
        assertSame(before, InterstitialHelperBase.lastAudioItem);
        assertTrue(InterstitialHelperBase.pendingAudioResume);

        // Paused replaces the item and clears the pending resume flag.
        manager.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertNotSame(before, InterstitialHelperBase.lastAudioItem);
        assertFalse(InterstitialHelperBase.pendingAudioResume);

        // With the flag already false, a second Paused leaves the item alone, so the pause is
        // recorded only once.
        InterstitialHelperBase.lastAudioItem = before;
        manager.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertSame(before, InterstitialHelperBase.lastAudioItem);

        // The flag is set again so that any delivery after unregistering would show by clearing
        // it.
        InterstitialHelperBase.pendingAudioResume = true;
        InterstitialHelperBase.unregisterAudioReceiver();
        // Unregistering also nulls the static field.
        assertNull(InterstitialHelperBase.audioReceiver);
        manager.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        // Still true: the unregistered receiver no longer gets broadcasts.
        assertTrue(InterstitialHelperBase.pendingAudioResume);
    }
}
