/*
 * Shows the bundled photo assets as a grid of square thumbnails and lets the user open a photo,
 * set it as wallpaper or share it. onCreate sizes the thumbnails from the display and builds a
 * PhotoAdapter, whose view holders call back into openPhotoContent on a tap and build a context
 * menu on a long press; onContextItemSelected then decodes the chosen action from the menu item.
 * Setting a wallpaper may first need the storage permission, either through a rationale dialog
 * handled by ConfirmPermissionListener or by a direct request, whose answer arrives in
 * onRequestPermissionsResult. setAsWallpaper copies the asset to public storage, finds a
 * MediaStore content URI for the copy and offers a set-as chooser, falling back to
 * WallpaperManager. The wallpaperPending flag is shared with WallpaperSetReceiver, which is
 * registered in onCreate and unregistered in onDestroy, so a success toast appears only after a
 * direct set.
 */
package com.mivorio.dev623845.app678926;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery106604 extends MivorioActivity implements PhotoIndexListener {
    /**
     * Static so that the static nested PhotoViewHolder can read it when deciding whether to offer
     * a context menu and a share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Worked out once when the class loads; it gates the wallpaper menu item, the context menu
     * listener and every path through setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    /**
     * One configuration object shared by all instances; isAdEnabled queries it with the key
     * "none".
     */
    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();
    protected RecyclerView recyclerView;
    /**
     * LayoutManager responsible for arranging the content
     */
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the column count has not been read yet, and onCreate fills it from AppConfig only
     * in that case.
     */
    int columnCount = -1;
    /**
     * Set to 2 just before any permission request, and read both by the direct request and by
     * ConfirmPermissionListener, so the answer lands in the branch of onRequestPermissionsResult
     * that handles code 2.
     */
    int writePermissionRequestCode;
    /**
     * Remembers which photo the context menu was opened on, because the permission answer arrives
     * later in a separate callback that has no menu item to read it from.
     */
    private int contextMenuPosition;
    private int unused = -1;
    /**
     * True only while a direct WallpaperManager set is in progress, so that WallpaperSetReceiver
     * toasts for that change and no other.
     */
    private boolean wallpaperPending = false;
    /**
     * Final so that the same receiver object is registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Width of the photo in the grid
     */
    private int columnWidth = 0;
    /**
     * Number of grid columns; onCreate computes it from the display before building the
     * GridLayoutManager.
     */
    private int spanCount = 0;
    /**
     * Type of layout - 0 for LinearLayoutManager, 1 for GridLayoutManager
     */
    private int layoutType = 1;
    PhotoAdapter adapter;

    /**
     * Finds the detail activity class by name at run time; if the class cannot be loaded, the tap
     * does nothing. The adapter position travels in the "index_position" extra, and CLEAR_TOP
     * reuses an existing instance of that activity already on the stack.
     */
    @Override
    public final void openPhotoContent(int position) {
        Intent i = null;
        Class<?> cls;
        try {
            cls = Class.forName("com.mivorio.dev623845.app678926.Gallery106604_Content");
            i = new Intent(this, cls);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ActivityLauncher.launch(this, i);
        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    protected final boolean isShareEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery106604_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        // Ads depend on the shared configuration rather than on anything held by this activity.
        return adConfig.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        // The superclass loads its own ads first; the content banner then goes into the layout's
        // contentAdLayout container.
        AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position and the group id carries the action (1
     * wallpaper, 3 share), as encoded in PhotoViewHolder.onCreateContextMenu. A position of -1 is
     * not acted on here and goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position != AdapterView.INVALID_POSITION) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    if (wallpaperEnabled) {
                        // The code and position are stored before branching, because two of the
                        // three branches finish in onRequestPermissionsResult rather than here.
                        writePermissionRequestCode = 2;
                        contextMenuPosition = position;
                        // Three outcomes: already granted sets the wallpaper at once; a needed
                        // rationale shows a dialog whose OK button requests the permission;
                        // otherwise the permission is requested straight away.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String alertText = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new ConfirmPermissionListener(this);
                                // The same listener serves both buttons; only OK goes on to
                                // request the permission, so Cancel just closes the dialog.
                                new AlertDialog.Builder(this).setMessage(alertText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        writePermissionRequestCode);
                            }
                        } else {
                            setAsWallpaper(contextMenuPosition);
                        }
                    }
                    break;
                // Group 2 is consumed with no action and reports the item as handled.
                case 2:
                    break;
                case 3: // Share
                    Intent i = null;
                    if (shareEnabled) {
                        // The stream URI points at the asset through the app's file provider
                        // authority; for a photo entry "a.jpg" it ends in
                        // Gallery106604/gallery_678926_623845_106604/a.jpg.
                        i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("image/jpeg");

                        String path = "";
                        // A blank entry in the photo array leaves the intent null, so nothing
                        // starts and the item is still reported as handled after the break.
                        if ("" != (path = getPhotoPath(position))) {
                            i.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.mivorio.dev623845.app678926.provider.FileAssetProvider/"
                                    + path));
                            i = Intent.createChooser(i, getString(R.string.share_using));
                        } else {
                            i = null;
                        }
                    }
                    if (i != null) {
                        startActivity(i);
                        return true;
                    }
                    break;
                default:
                    // Groups this activity does not know are left to the superclass.
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver must be registered before any wallpaper can be set from this screen, and it
        // stays registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // Keeps an already set column count instead of reading the configuration again.
        if (columnCount == -1) {
            columnCount = AppConfig.getColumnCount(this);
        }

        initLayout();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Without a recycler in the layout no grid is built, but the banner ad below is still
        // loaded.
        if (recyclerView != null) {
            //calculate screen height and width
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            //calculate span count
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount = spanCount + 1;
            }
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is 1 in this class, so the grid branch is taken; any other value falls
            // back to a vertical list.
            switch (layoutType) {
                case 0: //list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: //grid
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The computed column width becomes the thumbnail side length in each view holder.
            adapter = new PhotoAdapter(this, columnWidth, this);
            // Spacing between cells is added only in grid mode.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2, the wallpaper request, is handled here. An empty result array, which happens
     * when the request is cancelled, counts as a denial, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(contextMenuPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up the file name at index in Gallery106604_photo_files and prefixes the asset folder,
     * or returns "" for a blank entry. Positions come from the grid, built from
     * Gallery106604_photo_index_files, so the code relies on the two arrays lining up by position;
     * the index must lie within the array.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] photoPaths = getResources().getStringArray(R.array.Gallery106604_photo_files);
        if (!"".equals(photoPaths[index])) {
            photoPath = "Gallery106604/" + "gallery_678926_623845_106604" + "/" + photoPaths[index];
        }
        return photoPath;
    }

    /**
     * On API 9 and up, or where WallpaperCompat reports chooser support, the photo goes through
     * public storage to a set-as chooser; otherwise the asset stream is handed straight to
     * WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 9 || WallpaperCompat.supportsSetAsChooser()) {
            if (wallpaperEnabled) {
                String path = getPhotoPath(position);
                if ("" != path) {
                    // First we copy the file to the external storage, so that other apps can read it
                    Uri imageFileUri = copyPhotoToGallery(position, wallpaperEnabled);
                    File imageFile = new File(imageFileUri.getPath());
                    String imageFilePath = imageFile.getAbsolutePath();

                    Uri contentUri;

                    // Look up the copied file in the MediaStore to get a content: URI for it
                    ContentResolver contentResolver = Gallery106604.this.getContentResolver();
                    // Searches the MediaStore for a row whose DATA column equals the copy's
                    // absolute path, giving at most a row id.
                    Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{imageFilePath}, null);
                    // Three cases: an existing row yields a URI built from its id; a copy that
                    // exists on disk but has no row gets a new row; no file at all leaves the URI
                    // null and nothing is offered.
                    if (c != null && c.moveToFirst()) {
                        // Already in the MediaStore, build the URI from its ID
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        // Not in the MediaStore yet, so insert it
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imageFilePath);
                        contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        contentUri = null;
                    }
                    // The cursor is closed after both the found and not found cases, once the id
                    // has been read.
                    if (c != null) {
                        c.close();
                    }

                    if (contentUri != null) {
                        // ACTION_ATTACH_DATA lets the user choose which app uses the image, such
                        // as a wallpaper setter; the grant flags give that app access to the
                        // content URI, and the "mimeType" extra repeats the type for apps that
                        // read it.
                        Intent wallIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallIntent.setDataAndType(contentUri, "image/*");
                        wallIntent.putExtra("mimeType", "image/*");
                        wallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(wallIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getString(R.string.Gallery106604_activity_title);

                        // If no app can take the chooser, WallpaperCompat's alternative setter is
                        // tried first, and only without one is the asset stream set directly.
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperCompat.hasAlternativeSetter()) {
                                WallpaperCompat.openAlternativeSetter(this);
                                return;
                            }
                            // No app can handle the chooser, so set the wallpaper directly
                            try {
                                if ("" != path) {
                                    try {
                                        // Raised before setStream so that the wallpaper-changed
                                        // broadcast it causes finds the flag set and shows the
                                        // success toast.
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            // The asset stream is closed in finally, even when
                                            // setStream throws.
                                            stream.close();
                                        }
                                        getString(R.string.Gallery106604_activity_title);
                                    } catch (IOException ex) {
                                        // Clearing the flag on failure keeps a later, unrelated
                                        // wallpaper change from showing a success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }

        } else {
            // Here we can set the wallpaper directly
            String path = "";
            // Older devices skip the copy and the chooser and set the wallpaper from the asset
            // stream alone.
            if ("" != (path = getPhotoPath(position))) {
                try {
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(path);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally {
                        stream.close();
                    }
                    getString(R.string.Gallery106604_activity_title);
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the photo to the public pictures directory so that it can be used by other apps.
     *
     * @param position    The photo position in the photo list
     * @param isWallpaper Whether the copy is named as a wallpaper
     * @return the file: URI of the copy, or null
     */
    private Uri copyPhotoToGallery(int position, boolean isWallpaper) {
        // Naming follows this pattern: "night.jpg" becomes "wallpaper.jpg" when used as wallpaper,
        // otherwise it keeps its name. uniqueFileUri then adds a counter if the name is taken. The
        // URI is returned even when the copy fails, after the partial copy is deleted and the
        // failure toast shown; null only when the photo path is empty.
        String imageFileName;
        String imageFileExtension;
        File imageDirectory;
        Uri imageFileUri;
        Uri uri;
        String filePath = "";
        if ("" != (filePath = getPhotoPath(position))) {
            // The asset path is parsed as a URI only to take its last segment; lastIndexOf picks
            // the final dot, so "a.b.png" gives the extension ".png".
            uri = Uri.parse(filePath);
            if (uri != null) {
                imageFileName = uri.getLastPathSegment();
                int extensionPosition = imageFileName.lastIndexOf(".");
                imageFileExtension = imageFileName.substring(extensionPosition);
                if (isWallpaper) {
                    if (imageFileName != null && !"".equals(imageFileName)) {
                        imageFileExtension = imageFileName.substring(imageFileName.lastIndexOf("."));
                        imageFileName = "wallpaper";
                    } else {
                        imageFileName = "wallpaper";
                        imageFileExtension = "." + "jpg";
                    }
                } else {
                    if (imageFileName != null && !"".equals(imageFileName)) {
                        imageFileExtension = imageFileName.substring(imageFileName.lastIndexOf("."));
                    } else {
                        imageFileName = "image";
                        imageFileExtension = "." + "jpg";
                    }
                }
                // Make sure the directory exists
                if (Build.VERSION.SDK_INT >= 8) {
                    imageDirectory = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            java.io.File.separator + "City Night Wallpaper");
                } else {
                    imageDirectory = new File(Environment.getExternalStorageDirectory() +
                            java.io.File.separator + "Pictures" +
                            java.io.File.separator + "City Night Wallpaper");
                }
                // Creates the whole directory chain when it is absent, so the copy below has
                // somewhere to go.
                if (!imageDirectory.exists()) {
                    imageDirectory.mkdirs();
                }

                String imageDirectoryPath = imageDirectory.getAbsolutePath();
                String targetPath = null;
                if (imageDirectoryPath != null) {
                    targetPath = uniqueFileUri(imageDirectoryPath, imageFileName, imageFileExtension);
                }
                File fileToCopy = null;
                if (targetPath != null) {
                    // The URI string is parsed back so its path can give the File that the copy
                    // writes to.
                    imageFileUri = Uri.parse(targetPath);
                    if (imageFileUri != null) {
                        fileToCopy = new File(imageFileUri.getPath());
                    }
                } else {
                    imageFileUri = null;
                }
                if (fileToCopy != null) {
                    try {
                        AssetManager assetManager = this.getResources().getAssets();
                        // openFd works only for assets stored uncompressed. Otherwise it throws an
                        // IOException, which is logged and shown, and the URI is still returned.
                        AssetFileDescriptor assetFileDescriptor = assetManager.openFd(filePath);
                        copyAsset(assetFileDescriptor, fileToCopy);
                        // Asks the media scanner to index the copy. The scan runs apart from this
                        // call, so setAsWallpaper's MediaStore query may not find the row yet and
                        // then inserts one itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written copy so that an incomplete file is not left in
                        // the public folder.
                        fileToCopy.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return imageFileUri; // maybe not copied, maybe null
            }
        }
        return null;
    }

    private static String uniqueFileUri(String imageDirectoryPath, String imageFileName, String imageFileExtension) {
        // Find a unique filename by appending an increasing index
        String appendIndex = "";
        String targetPath = imageFileName + appendIndex + imageFileExtension;
        File testFile = new File(imageDirectoryPath, targetPath);
        int i = 0;
        while (testFile.exists()) {
            i++;
            appendIndex = String.valueOf(i);
            targetPath = imageFileName + appendIndex + imageFileExtension;
            testFile = new File(imageDirectoryPath, targetPath);
        }
        return "file://" + imageDirectoryPath + java.io.File.separator + targetPath;
    }

    /**
     * Copies an asset to the specified destination.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dst) throws IOException {
        // Streams the asset through an 8 KB buffer until read returns -1. Each IOException is
        // printed and rethrown so the caller can delete the partial file and tell the user, and
        // the finally block closes both streams whether the copy succeeded or not.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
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
        }
    }

    /**
     * This receiver is called when the wallpaper changes. If a wallpaper set is pending,
     * it shows a confirmation toast to the user.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        /**
         * Fires on every system wallpaper change, but toasts only while a direct set is pending.
         * It then clears the flag so there is one toast per set. Changes made through the chooser
         * never raise the flag, so they get no toast here.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The photo adapter contains views for the grid items.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * The thumbnail side length and the tap listener are held here so that each new view
         * holder receives them.
         */
        private final LayoutInflater inflater;
        private int thumbSize;
        private ThumbnailCache thumbnailCache = null;
        private PhotoIndexListener listener;

        /**
         * The index file names are read once in the constructor; the item count is the array
         * length, including any blank entries.
         */
        int photoIndexFilesResId;
        String[] photoFiles;
        Resources resources;

        public PhotoAdapter(Context context, int thumbSize, PhotoIndexListener listener) {
            inflater = LayoutInflater.from(context);
            photoIndexFilesResId = R.array.Gallery106604_photo_index_files;
            thumbnailCache = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesResId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The ImageView is tagged with the requested path before asking the cache. On a hit the
         * drawable is set at once and the tag cleared; on a miss the tag stays and the callback
         * receives the view and path.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    String photoPath = "Gallery106604" + "/" + "gallery_678926_623845_106604" + "/" + photoFiles[position];
                    ThumbnailCallback callback =
                            new ThumbnailCallback(viewHolder.thumbnail, photoPath);
                    viewHolder.thumbnail.setTag(photoPath);
                    BitmapDrawable drawable = thumbnailCache.getThumbnail(photoPath, callback);
                    if (drawable != null) {
                        viewHolder.thumbnail.setImageDrawable(drawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry; the view holder then sizes its
            // thumbnail.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder vh = new PhotoViewHolder(v, thumbSize, listener);

            return vh;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoIndexListener listener;

            /**
             * A tap listener is always set, but the context menu listener is set only when
             * wallpaper or share is enabled. The thumbnail is forced to a thumbSize square, which
             * matches the grid column width.
             */
            public PhotoViewHolder(View v, int thumbSize, PhotoIndexListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                if (Gallery106604.wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            /**
             * Forwards the holder's current adapter position to the activity, which opens the
             * detail screen for it.
             */
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.openPhotoContent(position);
                }
            }

            /**
             * Encodes the action as the group id (1 wallpaper, 3 share) and the adapter position
             * as the item id, which onContextItemSelected decodes; each item is added only when
             * its feature is enabled.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery106604.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery106604.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
