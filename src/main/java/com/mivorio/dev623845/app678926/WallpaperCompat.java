/*
 * Two SDK level checks gate the fallback ways of setting a wallpaper. openAlternativeSetter does
 * no check of its own, so callers test hasAlternativeSetter first.
 */
package com.mivorio.dev623845.app678926;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the device offers for setting a wallpaper besides WallpaperManager.setStream.
 */
public final class WallpaperCompat {
    /**
     * The "Set as" (ATTACH_DATA) chooser takes a MediaStore content URI from API 9 (Gingerbread).
     */
    public static boolean supportsSetAsChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The system's wallpaper picker answers ACTION_SET_WALLPAPER from API 7 (Eclair MR1).
     */
    public static boolean hasAlternativeSetter() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static void openAlternativeSetter(Activity activity) {
        // No component is named, so the system resolves whichever activity handles
        // ACTION_SET_WALLPAPER; startActivity throws ActivityNotFoundException when none does.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
