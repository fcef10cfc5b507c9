package com.mivorio.dev623845.app678926;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Listener for permission confirm dialog
 */
final class ConfirmPermissionListener implements DialogInterface.OnClickListener {
    final Gallery106604 activity;

    /**
     * Constructor for a listener
     *
     * @param activity The activity
     */
    ConfirmPermissionListener(Gallery106604 activity) {
        this.activity = activity;
    }

    /**
     * One of the user's responses was received, so take appropriate action
     *
     * @param dialog The dialog
     * @param which  The button id (positive or negative)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Other buttons do nothing. The request code comes from the activity, which sets it to 2
        // so the result reaches the wallpaper branch.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        activity.writePermissionRequestCode);
                break;
        }
    }
}
