/*
 * Shows a swipeable pager of photos whose asset file names, titles and captions come from three
 * parallel string arrays. It lets the user toggle captions, share the current photo or set it as
 * wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per position and keeps weak
 * references so that the caption toggle can reach every live page, while page-change callbacks
 * push the current caption state into the visible pages. Setting a wallpaper passes through a
 * storage-permission check, then either streams the asset straight to WallpaperManager or copies
 * it to external storage, registers it with MediaStore and offers a "set as" chooser. The caption
 * flag survives recreation under the "CaptionState" key, and the wallpaper-changed receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.mivorio.dev623845.app678926;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery106604_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Shows the success toast only while wallpaperPending is set, which happens just before a
     * direct WallpaperManager call, so wallpaper changes made by others are ignored; clearing the
     * flag makes one set produce one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery106604_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery106604_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Creates and tracks the photo pages. Each position maps to a weak reference to the fragment
     * last instantiated there, and onOptionsItemSelected walks this map to reach pages that are
     * not current; weak references do not keep fragments alive after the FragmentManager drops
     * them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry stays but its reference is cleared, so a later get() at this position
            // yields null and the caption loop skips it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragments.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file-name array; getItem indexes the title and
            // caption arrays by the same position, so they must be at least this long.
            return Gallery106604_Content.this.getResources().getStringArray(R.array.Gallery106604_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Builds a fragment from the matching entries of the three arrays, prefixing the file
            // name with the asset folder so that the fragment gets a path inside the app's assets.
            // The current caption flag and the shared CaptionHelper are passed in at creation, so
            // pages made later start in the current caption state. Returns null only when
            // resources or an array are unavailable.
            Resources resources = Gallery106604_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery106604_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery106604_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery106604_photo_captions);
                if (files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery106604/gallery_678926_623845_106604/" + files[position],
                            titles[position], captions[position], Gallery106604_Content.this.captionsVisible,
                            Gallery106604_Content.this.captionHelper);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // This is called both by the pager and by updateFragment. The superclass returns the
            // fragment already held at this position, or creates one through getItem, so repeated
            // calls do not duplicate pages. The cast requires getItem to return
            // PhotoViewerFragment.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> reference = fragments.get(position);
                if (reference != null) {
                    reference.clear();
                }
                // Replaces any earlier entry, so the map always points at the fragment that now
                // lives at this position.
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    /**
     * When true, onCreate moves the pager to the position given in the "index_position" extra.
     */
    private boolean applyIndexExtra;
    int lastPosition;
    PhotoPagerAdapter pagerAdapter;
    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();
    /**
     * Computed once at construction from DeviceUtils; it gates the wallpaper menu entries and the
     * whole body of setWallpaper.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set just before a direct WallpaperManager call, and cleared either on failure or by
     * WallpaperSetReceiver after the change broadcast.
     */
    private boolean wallpaperPending;
    /**
     * Starts from captionsEnabled, is flipped by the captions menu item, and is restored from
     * saved state.
     */
    private boolean captionsVisible;
    private CaptionHelper captionHelper;
    PhotoViewPager pager;
    /**
     * Always 2, the same literal that onRequestPermissionsResult matches.
     */
    private int writePermissionRequestCode;

    public Gallery106604_Content() {
        this.lastPosition = -1;
        this.applyIndexExtra = true;
        this.wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
        this.shareEnabled = true;
        this.captionsEnabled = true;
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.wallpaperPending = false;
        this.captionsVisible = this.captionsEnabled;
        // The helper stays null until onCreate, so fragments must not be created before then.
        this.captionHelper = null;
    }

    private Uri copyAssetToPictures(int index, boolean isWallpaper) {
        String assetFileName = getAssetPath(index);
        File file = null;
        if (assetFileName != "") {
            Uri assetUri = Uri.parse(assetFileName);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File picturesDir = null;
                // getExternalStoragePublicDirectory exists from API level 8; older versions build
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "City Night Wallpaper");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "City Night Wallpaper");
                }
                if (!picturesDir.exists()) {
                    // mkdirs also creates missing parent folders; if the folder still cannot be
                    // made, the copy below fails with an IOException and takes the catch path.
                    picturesDir.mkdirs();
                }
                String filePath = picturesDir.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, fileName, extension);
                }
                Uri uri = null;
                if (filePath != null) {
                    Uri newAssetUri = Uri.parse(filePath);
                    if (newAssetUri != null) {
                        uri = newAssetUri;
                        file = new File(newAssetUri.getPath());
                    } else {
                        uri = newAssetUri;
                        file = null;
                    }
                }
                if (file != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws an IOException, which is handled below.
                        copyAsset(getResources().getAssets().openFd(assetFileName), file);
                        // The scan broadcast asks the media scanner to index the new file. Because
                        // this runs asynchronously, setWallpaper inserts the MediaStore row itself
                        // when its query finds nothing.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                        return uri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return uri;
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int sequence = 0;
        while (file.exists()) {
            sequence++;
            fileName = baseName + sequence + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Pushes a caption state into the page at index and ignores out-of-range indices, such as
     * position + 1 on the last page. forceUpdate is passed through to the fragment.
     */
    private void updateFragment(int index, boolean showCaptions, boolean forceUpdate) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, forceUpdate);
            }
        }
    }

    /**
     * Streams the asset to the target file in 8 KB chunks until read returns -1. On any error both
     * streams are closed before the error is rethrown, so the caller can delete the partial file;
     * if closing fails, that IOException is thrown in place of the original error.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (Throwable t) {
            if (t instanceof IOException) {
                t.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
            throw t;
        }
        // On success, both streams are closed here rather than in a finally block; closing the
        // buffered output flushes its last chunk to the file.
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if (this.shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String providerFileAssetPath = getAssetPath(index);
            if (providerFileAssetPath != "") {
                providerFileAssetPath = "content://com.mivorio.dev623845.app678926.provider.FileAssetProvider/" + providerFileAssetPath;
                Uri uri = Uri.parse(providerFileAssetPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the asset-relative path of the photo at index, or "" when the index is out of range
     * or the array entry is empty; callers test for that result to skip their work.
     */
    private String getAssetPath(int index) {
        String assetFileName = "";
        String[] files = getResources().getStringArray(R.array.Gallery106604_photo_files);
        if (!(index < 0 || index >= files.length || "".equals(files[index]))) {
            assetFileName = "Gallery106604/gallery_678926_623845_106604/" + files[index];
        }
        return assetFileName;
    }

    /**
     * Takes one of two routes. Before API 9, and only when WallpaperCompat reports no set-as
     * chooser, it streams the asset straight into WallpaperManager. Otherwise it copies the asset
     * to external storage, finds or creates its MediaStore row, and starts an ACTION_ATTACH_DATA
     * chooser so the user picks the app that applies it. If no activity handles that intent, it
     * tries WallpaperCompat's alternative setter and then the direct WallpaperManager route.
     */
    private void setWallpaper(int index) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < 9 && !WallpaperCompat.supportsSetAsChooser()) {
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        // The flag is set before the call so that the WALLPAPER_CHANGED broadcast
                        // finds it and shows the success toast.
                        this.wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            imageStream.close();
                        }
                        getString(R.string.Gallery106604_activity_title);
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                } else {
                    return;
                }
            } else if (this.wallpaperEnabled) {
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    // wallpaperEnabled is true in this branch, so the copy is saved under the
                    // "wallpaper" base name.
                    Uri fileUri = copyAssetToPictures(index, this.wallpaperEnabled);
                    File imageFile = new File(fileUri.getPath());
                    Uri contentUri = null;
                    String absoluteFilePath = imageFile.getAbsolutePath();
                    Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absoluteFilePath}, null);
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID))));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                    // Without a content Uri there is nothing to hand to the chooser, so the
                    // request ends with no message.
                    if (contentUri == null) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Without these grants the app picked in the chooser cannot open the MediaStore
                    // content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getString(R.string.Gallery106604_activity_title);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // This fallback runs only when no activity accepts the chooser intent.
                        if (WallpaperCompat.hasAlternativeSetter()) {
                            WallpaperCompat.openAlternativeSetter(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream imageStream = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(imageStream);
                                        } finally {
                                            imageStream.close();
                                        }
                                        getString(R.string.Gallery106604_activity_title);
                                        return;
                                    } catch (IOException ex) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            } catch (NullPointerException ignored) {
                                return;
                            }
                        }
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * With WRITE_EXTERNAL_STORAGE already granted, it sets the wallpaper for the current page at
     * once. Otherwise it requests the permission, first showing an explanation dialog when the
     * system says a rationale is due. The flow then continues in onRequestPermissionsResult, which
     * calls setWallpaper on a grant.
     */
    private void checkPermissionAndSetWallpaper() {
        this.writePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // The negative button just dismisses the dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery106604_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery106604_Content.this.writePermissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setWallpaper(this.pager.getCurrentItem());
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both position and position + 1 can be on screen, so both get the current
        // caption state; updateFragment drops position + 1 past the last page.
        updateFragment(position, this.captionsVisible, false);
        updateFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    protected final boolean isShareEnabled() {
        // Reports sharing to the base class as on, whatever the value of shareEnabled.
        return true;
    }

    @Override
    public final void onPageSelected(int index) {
        updateFragment(index, this.captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery106604_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        // All instances share the static AdConfig, which is asked with the key "none".
        return adConfig.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId() {
        // Maps each of the two unpinned detail themes to its pinned counterpart and leaves any
        // other theme unchanged.
        int theme = super.getThemeResId();
        switch (theme) {
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                return R.style.DetailOverrides_PinnedWithBackgroundImage;
            case R.style.DetailOverrides_UnpinnedNoImage:
                return R.style.DetailOverrides_PinnedNoImage;
            default:
                return theme;
        }
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Dispatches on the group set in onCreateContextMenu: group 1 is the wallpaper entry and
        // group 3 the share entry. Group 2 is consumed without action, and any other group goes to
        // the base class.
        int position = this.pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        // When recreating, the flag comes from the saved bundle and defaults to shown if missing;
        // on a fresh start it comes from captionsEnabled. The helper is fetched before the adapter
        // exists, so getItem never sees it null.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.captionHelper = CaptionHelper.getInstance(this);
        // Paired with unregisterReceiver in onDestroy; the receiver reacts only while
        // wallpaperPending is set.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // This converts 16 dp to pixels. At density 2.0 the margin is 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        // The adapter is attached before the index extra is applied, because ViewPager ignores
        // setCurrentItem while it has no adapter.
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.applyIndexExtra) {
            int position;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            } else {
                position = -1;
            }
            // A missing extra or -1 leaves the pager on its first page; false jumps to the page
            // without a scroll animation.
            if (position != -1) {
                this.pager.setCurrentItem(position, false);
            }
        }
        AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // The group ids 1 and 3 are what onContextItemSelected dispatches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Disabled features are removed from the inflated menu, so their ids never reach
            // onOptionsItemSelected.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share always stays in the action bar.
            MenuItem shareMenu = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenu != null) {
                shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenu.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.captions:
                // Toggling forces the current page to redraw by passing forceUpdate as true. It
                // then sets, without forcing, every other page still reachable through the
                // adapter's weak references. Pages not yet created pick up the new state from
                // getItem.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                updateFragment(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment currentFragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        currentFragment = reference.get();
                    }
                    PhotoViewerFragment currentViewer = (PhotoViewerFragment) currentFragment;
                    if (i != currentItem && currentViewer != null) {
                        currentViewer.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 2 comes from checkPermissionAndSetWallpaper; the wallpaper goes to
            // whichever page is current when the result arrives.
            case 2:
                // A denial ends silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
