/*
 * Four playback states, nested in a holder class that has no members of its own.
 */
package com.mivorio.dev623845.app678926;

public final class AudioPlayback {
    public enum State {
        Playing, Preparing, Stopped, Paused
    }
}
