/*
 * Holds one request's view and the path it asked for. The path must be non-null, since the check
 * calls equals on it, and a view with a null tag never matches.
 */
package com.mivorio.dev623845.app678926;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a late thumbnail on its view only while the view's tag still holds that path, so a view
 * rebound to another photo keeps its own; then clears the tag.
 */
public final class ThumbnailCallback {
    private final ImageView view;
    private final String path;

    public ThumbnailCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onThumbnailLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag means a later callback for the same path finds no match and leaves
            // the view alone.
            view.setTag(null);
        }
    }
}
