/*
 * Each test starts the launcher through AppStart.launch, drives the grid with clicks and context
 * menus, and reads the results from Robolectric's shadows: started intents, requested permissions
 * and dialogs. Entries are picked by index, with entry 0 setting a wallpaper and entry 1 sharing.
 * Copies written to the public Pictures folder are read back and compared byte for byte with the
 * asset.
 */
package com.mivorio.dev623845.app678926;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;

/**
 * The photo index: start, opening a photo, share and set as wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Context context = RuntimeEnvironment.getApplication();

    private static Gallery106604 start() throws ClassNotFoundException {
        return (Gallery106604) AppStart.launch();
    }

    /**
     * Long-presses a grid cell and picks an entry of its context menu.
     */
    private static void pickFromContextMenu(Gallery106604 activity, int position, int entry) {
        // The long click opens the context menu, which Robolectric shows as an AlertDialog;
        // clickOnItem then picks the entry by its index.
        activity.recyclerView.getChildAt(position).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream stream = in) {
            // try-with-resources closes the stream that was passed in; readAllBytes needs Java 9
            // or later on the test JVM.
            return stream.readAllBytes();
        }
    }

    @Test
    public void launcherShowsTitleAndOneThumbnailPerPhoto() throws Exception {
        Gallery106604 activity = start();
        // The expected count is the length of the photo index file array, so it follows the
        // resources.
        int photos = context.getResources().getStringArray(R.array.Gallery106604_photo_index_files).length;
        assertEquals(context.getString(R.string.Gallery106604_activity_title), activity.getTitle().toString());
        // awaitThumbnails counts only cells that hold a drawable, so this fails if any thumbnail
        // is missing or if the grid lays out fewer cells than there are photos.
        assertEquals(photos, AppStart.awaitThumbnails(activity.recyclerView));
    }

    @Test
    public void tapOpensViewerOnThatPhoto() throws Exception {
        Gallery106604 activity = start();
        // Child 1 is the second cell, so the viewer must get index_position 1 and open its pager
        // there.
        activity.recyclerView.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery106604_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Robolectric records started activities without launching them, so the captured intent is
        // fed to a new viewer by hand.
        Gallery106604_Content viewer = Robolectric.buildActivity(Gallery106604_Content.class, started).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());
    }

    @Test
    public void lateThumbnailSkipsAViewReboundToAnotherPhoto() throws Exception {
        String path = "Gallery106604/gallery_678926_623845_106604/night_3.jpg";
        ThumbnailCache cache = ThumbnailCache.getInstance(context);
        ImageView rebound = new ImageView(context);
        ImageView waiting = new ImageView(context);
        rebound.setTag(path);
        waiting.setTag(path);
        // The first request misses the cache and returns null. The second is made before anything
        // is posted back, so it queues a second decode.
        assertNull(cache.getThumbnail(path, new ThumbnailCallback(rebound, path)));
        cache.getThumbnail(path, new ThumbnailCallback(waiting, path));
        // Retagging before the main looper runs acts like a recycled view bound to another photo.
        rebound.setTag("another photo");
        // Waits for the waiting view's callback; both decodes post to the main thread, and idle
        // runs the posted work.
        for (int i = 0; i < 1000 && waiting.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The matching callback clears the tag after setting the drawable.
        assertNull(waiting.getTag());
        assertNull(rebound.getDrawable());
        assertEquals("another photo", rebound.getTag());
        // A hit does not use the callback, so null is passed. The cached drawable is the one the
        // waiting view received, because the second decode's put replaced the first.
        assertSame(waiting.getDrawable(), cache.getThumbnail(path, null));
    }

    @Test
    public void shareOffersThePhotoThroughTheProvider() throws Exception {
        Gallery106604 activity = start();
        // The third cell, entry 1, is expected to share night_3.jpg.
        pickFromContextMenu(activity, 2, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String asset = "Gallery106604/gallery_678926_623845_106604/night_3.jpg";
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path, which FileAssetProvider
        // opens after stripping the leading slash.
        assertEquals("content://com.mivorio.dev623845.app678926.provider.FileAssetProvider/" + asset, stream.toString());
        // Reading through the content resolver goes through FileAssetProvider.openAssetFile, so
        // equal bytes show that the provider serves that exact asset.
        assertArrayEquals(readAll(context.getAssets().open(asset)), readAll(context.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesAndOffersThePhoto() throws Exception {
        Gallery106604 activity = start();
        ShadowActivity shadow = shadowOf(activity);
        pickFromContextMenu(activity, 0, 0);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The same code 2 is passed back below with each result, as the system would do.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // Taking it here means each later getNextStartedActivity sees only what the activity
        // starts itself.
        shadow.getNextStartedActivity(); // the system's permission screen

        // A denial does nothing.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // Granted: the photo is copied under Pictures and offered in a "Set as" chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // The grant is set on the shadow first, so permission checks made while handling this
        // result, and on the next pick, find the permission held.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The copy is expected under Pictures, in this folder, as wallpaper.jpg; cell 0 is
        // expected to copy night_1.jpg.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "City Night Wallpaper");
        byte[] photo = readAll(context.getAssets().open("Gallery106604/gallery_678926_623845_106604/night_1.jpg"));
        // Byte-for-byte equality shows the asset was copied as it is, not decoded and encoded
        // again.
        assertArrayEquals(photo, readAll(new java.io.FileInputStream(new File(folder, "wallpaper.jpg"))));
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The set-as chooser is handed a content URI, not a file path.
        assertEquals("content", attach.getData().getScheme());

        // With the permission held, a second pick goes straight to a second copy.
        pickFromContextMenu(activity, 0, 0);
        // The first name is already taken, so the second copy is expected as wallpaper1.jpg rather
        // than overwriting it.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        // No permission request comes in between: the chooser is the very next started activity.
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogAsksForStorageOnlyOnOk() throws Exception {
        Gallery106604 activity = start();
        // The rationale flag on the package manager shadow makes the activity show its explanation
        // dialog before asking.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        pickFromContextMenu(activity, 0, 0);
        // No request is made while the dialog waits for an answer.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs whatever the click posted to the main thread before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Pressing OK also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
