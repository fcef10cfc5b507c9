/*
 * A single SDK level check that callers use to skip setting a wallpaper on the oldest devices.
 */
package com.mivorio.dev623845.app678926;

import android.os.Build;

public final class DeviceUtils {
    /**
     * WallpaperManager came with API 5 (Eclair).
     */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
