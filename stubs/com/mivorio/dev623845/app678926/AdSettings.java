/*
 * Stand-in for the ad network's settings, which are not rebuilt here: only the placement that
 * the screens name.
 */
package com.mivorio.dev623845.app678926;

public final class AdSettings {
    public enum Placement {
        CONTENT
    }
}
