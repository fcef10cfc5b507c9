/*
 * A lazily made, process-wide instance puts text on a page's title and caption views and gives
 * both the same visibility. The context passed to getInstance is not used, and the method is
 * synchronized so that two threads cannot make two instances.
 */
package com.mivorio.dev623845.app678926;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The one helper that the viewer's pages share to put a page's title and caption on its views and
 * to show or hide them.
 */
public final class CaptionHelper {
    private static CaptionHelper instance;

    public static synchronized CaptionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CaptionHelper();
        }
        return instance;
    }

    public void showCaptions(View page, String title, String caption, boolean visible) {
        // GONE rather than INVISIBLE, so hidden captions also give up their space in the page's
        // layout.
        int visibility = visible ? View.VISIBLE : View.GONE;
        TextView titleView = (TextView) page.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setVisibility(visibility);
        TextView captionView = (TextView) page.findViewById(R.id.caption);
        captionView.setText(caption);
        captionView.setVisibility(visibility);
    }
}
