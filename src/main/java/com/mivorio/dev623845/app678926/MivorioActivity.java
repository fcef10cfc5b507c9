/*
 * onCreate applies the theme that a subclass picks through getThemeResId. Subclasses call
 * initLayout themselves to set the content, the title and the ads, and they supply those pieces
 * through the abstract getters.
 */
package com.mivorio.dev623845.app678926;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the screen's theme before the window is made, sets the
 * content layout and title, and loads ads when the screen enables them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Ads are on for any network but "none".
     */
    public static class AdConfig {
        /**
         * The context is not used, and a null network also counts as enabled, since
         * "none".equals(null) is false.
         */
        public boolean isEnabled(Context context, String network) {
            return !"none".equals(network);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses may swap this unpinned style for another.
     */
    public int getThemeResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * onCreate does not call this. It sets the content first, then the title, and loads ads last
     * and only when isAdEnabled is true. Here loadAds does nothing unless a subclass overrides it.
     */
    protected void initLayout() {
        setContentLayout();
        setTitle(getActivityTitle());
        if (isAdEnabled()) {
            loadAds();
        }
    }

    public void loadAds() {
    }

    protected abstract boolean isShareEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getTitleText();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdEnabled();

    protected abstract void setContentLayout();
}
