/*
 * newInstance stores the asset path, title, caption and caption visibility in the arguments
 * Bundle. onCreateView inflates the page, loads the photo with Glide and applies the captions
 * through the shared CaptionHelper. setCaptionsVisible writes the flag into the arguments first
 * and redraws only when a view exists, so a page whose view is made later picks up the state in
 * onCreateView.
 */
package com.mivorio.dev623845.app678926;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo from the assets with its title and caption. The arguments
 * keep the caption state, so a page restored after recreation shows it as it was left.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";
    private CaptionHelper captionHelper;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, CaptionHelper captionHelper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The helper is kept only in a field, not in the Bundle, so it is lost when the fragment
        // is recreated; onCreateView then falls back to the shared instance.
        fragment.captionHelper = captionHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        if (captionHelper == null) {
            // A page that the fragment manager restored was not made by newInstance.
            captionHelper = CaptionHelper.getInstance(getActivity());
        }
        Glide.with(this).load(Uri.parse("file:///android_asset/" + getArguments().getString(ASSET_PATH)))
                .into((ImageView) view.findViewById(R.id.photo));
        // A long press on the page opens the activity's context menu.
        registerForContextMenu(view);
        showCaptions(view);
        return view;
    }

    /**
     * Applies the state when it changes, or always with force.
     */
    public void setCaptionsVisible(boolean visible, boolean force) {
        // If visible equals the stored flag, nothing happens unless force is true; force reapplies
        // even an unchanged state to the views.
        if (force || visible != getArguments().getBoolean(CAPTIONS_VISIBLE)) {
            // Writing into the arguments keeps the state across recreation, because the fragment
            // manager saves a fragment's arguments.
            getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
            // getView is null before onCreateView and after the view is destroyed; the stored flag
            // is then applied when the view is next made.
            if (getView() != null) {
                showCaptions(getView());
            }
        }
    }

    /**
     * Every value is read from the arguments, so the page always shows the state last stored
     * there.
     */
    private void showCaptions(View view) {
        Bundle args = getArguments();
        captionHelper.showCaptions(view, args.getString(TITLE), args.getString(CAPTION),
                args.getBoolean(CAPTIONS_VISIBLE));
    }
}
