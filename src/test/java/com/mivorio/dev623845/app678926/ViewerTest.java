/*
 * open builds the viewer straight from an intent that carries index_position, and page reaches a
 * page's view through the adapter's per-position fragment holders. The tests check the pages,
 * caption visibility across live, later and recreated pages, and the share and wallpaper actions
 * on the current photo.
 */
package com.mivorio.dev623845.app678926;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The photo viewer: pages, captions, and share and wallpaper on the current page.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private static ActivityController<Gallery106604_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery106604_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery106604_Content.class, intent).setup();
    }

    private static View page(Gallery106604_Content viewer, int position) {
        // Only pages the pager has made can be looked up; by default ViewPager keeps the current
        // page and one on each side.
        return viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    private static int visibility(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void opensOnTheChosenPhotoUnderThePinnedStyle() throws Exception {
        // Opening at 2 checks that the pager starts on the intent's position, not on page 0.
        Gallery106604_Content viewer = open(2).get();
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery106604_photo_files).length,
                viewer.pagerAdapter.getCount());
        TypedValue light = new TypedValue(); // the pinned styles are the dark ones
        viewer.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        // A data value of 0 means the resolved theme is not light.
        assertEquals(0, light.data);

        View page = page(viewer, 2);
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery106604_photo_titles)[2],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery106604_photo_captions)[2],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide loads off the main thread and delivers on it, so the loop sleeps and idles until
        // the photo arrives, for up to ten seconds.
        for (int i = 0; i < 1000 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // GlideConfiguration, which Glide reads from the manifest, asks for 32-bit decoding.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void captionsItemHidesLiveAndLaterPagesAndSurvivesRecreation() {
        ActivityController<Gallery106604_Content> controller = open(0);
        Gallery106604_Content viewer = controller.get();
        // After one click, every page made so far must hide its title and caption.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, visibility(page(viewer, 0), R.id.title));
        assertEquals(View.GONE, visibility(page(viewer, 0), R.id.caption));
        // Page 1 already exists as the offscreen neighbour, so it must be updated too.
        assertEquals(View.GONE, visibility(page(viewer, 1), R.id.caption));
        // Moving to page 2 without a smooth scroll makes that page now; idle lets the pager
        // finish.
        viewer.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // A page made after the toggle must start hidden.
        assertEquals(View.GONE, visibility(page(viewer, 2), R.id.caption));

        // recreate destroys and rebuilds the activity from its saved state; the restored fragments
        // read the flag from their arguments.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The check uses whichever page is current after recreation.
        assertEquals(View.GONE, visibility(page(viewer, viewer.pager.getCurrentItem()), R.id.caption));
    }

    @Test
    public void shareAndWallpaperActOnTheCurrentPhoto() {
        Gallery106604_Content viewer = open(1).get();
        // The long press opens the context menu that PhotoViewerFragment registers on its page
        // view; entry 1 shares.
        page(viewer, 1).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Page 1 is expected to share night_2.jpg.
        assertEquals(Uri.parse("content://com.mivorio.dev623845.app678926.provider.FileAssetProvider/"
                + "Gallery106604/gallery_678926_623845_106604/night_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With the grant in place first, the wallpaper item skips the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same wallpaper action is reached here through the viewer's options menu.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // A non-empty file shows that the copy went to the same folder and name the index uses.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "City Night Wallpaper/wallpaper.jpg").length() > 0);
    }
}
