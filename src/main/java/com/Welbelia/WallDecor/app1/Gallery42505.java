/*
 * Shows the photos bundled as app assets in a RecyclerView grid of square thumbnails, and lets the
 * user open one, share it or set it as wallpaper. onCreate sizes the thumbnails from the display
 * and wires up PhotoAdapter. Its view holders send taps to onPhotoClick and long-press menus to
 * onContextItemSelected. A wallpaper request goes through a storage-permission check. setWallpaper
 * then copies the asset into the public Pictures folder, registers it with MediaStore and offers
 * it to other apps, with WallpaperManager.setStream as a fallback. The wallpaperPending flag links
 * the direct set to the WALLPAPER_CHANGED receiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.Welbelia.WallDecor.app1;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

/**
 * The photo index is displayed as a grid or a list of thumbnails. Clicking an item opens
 * Gallery42505_Content at the corresponding position.
 */
public class Gallery42505 extends AndromoActivity implements PhotoClickListener {
    /**
     * Created in onCreate only when the layout contains the recycler view, so it stays null
     * otherwise.
     */
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Default column count taken from the app configuration
     */
    int defaultColumns = -1;

    /**
     * Constant gate for the share menu entry; the view holder also reads it to decide whether to
     * attach a context menu listener at all.
     */
    private final static boolean canShare = true;

    /**
     * Evaluated once when the class loads; when false, the wallpaper menu entry is never added and
     * setWallpaper returns immediately.
     */
    private final static boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();

    // Wallpaper context menu
    int pendingRequestCode;
    /**
     * Adapter position saved when the wallpaper entry is chosen, so onRequestPermissionsResult can
     * set the same photo after the user grants storage access.
     */
    private int pendingPosition;
    private int lastPosition = -1;
    /**
     * True only while a direct WallpaperManager write is in progress; the receiver clears it after
     * showing the success toast, and an IOException clears it too.
     */
    private boolean wallpaperPending = false;
    /**
     * Final, so the same receiver object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * What kind of layout should be used to display the thumbnails (0 = list, 1 = grid)
     */
    private int layoutStyle = 1;

    /**
     * Static, so one helper is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static AndromoActivity.NavigationHelper parentHelper = new AndromoActivity.NavigationHelper();

    /**
     * Extract photo as asset to a file and send notification to media scanner
     *
     * @param position the asset item to extract to a file
     * @param forWallpaper extract as wallpaper
     * @return URI to the new file containing the (asset) photo image
     */
    private Uri resolveWallpaperUri(int position, boolean forWallpaper) {
        // getPhotoPath yields an empty string for an empty array entry; in that case nothing is
        // written and null is returned.
        String assetPath = getPhotoPath(position);
        if (assetPath == ""){
            return null;
        }
        // Prepare URI to new image file
        Uri fileUri = Uri.parse(assetPath) ;

        if (fileUri == null) {
            return null;
        }

        // Extract the asset to a file we can hand to the wallpaper app
        String fileName = fileUri.getLastPathSegment();
        // The extension keeps its dot, taken from the last dot of the last path segment:
        // "sunset.png" gives ".png".
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        // For wallpaper the base name becomes "wallpaper" and the original extension is kept, so
        // "sunset.png" is written as "wallpaper.png" or a numbered variant. A share copy keeps the
        // original name.
        if (forWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExtension = ".jpg";
            }
        }
        // Write to the pictures directory
        File outputDir = null;
        // From API 8 the public Pictures directory comes from the platform. Older builds assemble
        // the same path by hand, so both branches end in the same subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
        }
        else {
            outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
        }
        // Create output directory if it does not exist
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        String outputPath = outputDir.getAbsolutePath();
        if (outputPath != null) {
            outputPath = uniqueFileName(outputPath, fileName, fileExtension);
        }
        fileUri = outputPath != null ? Uri.parse(outputPath) : null;
        // Extract the asset image to a file
        File file = fileUri != null ? new File(fileUri.getPath()) : null;
        if (file != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the package;
                // for any other asset it throws IOException, which lands in the catch below.
                copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                // Asks the media scanner to index the new file. The broadcast returns immediately,
                // so setWallpaper does not rely on the scan having finished and may insert the
                // MediaStore row itself.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partial copy so that a later call can reuse the name. The URI is
                // still returned, and setWallpaper then finds the file missing and sends no intent
                // unless MediaStore already holds a row for that path.
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return fileUri;
    }

    private static String uniqueFileName(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File target = new File(directory, fileName);
        int i = 0;
        while(target.exists()) {
            fileName = baseName + (++i) + extension;
            target = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Utility method intended to copy an asset to a file. It's up to the caller to check for an
     * existing file with the same name and security constraints on file system access
     *
     * @param assetFD source asset
     * @param destination target to which the contents of the source should be written
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File destination) throws IOException {
        // Copies in 8 KB chunks and rethrows any IOException after logging it, so the caller can
        // delete the destination and report the failure.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buff = new byte[8 * 1024];
            int len;
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            // read returns -1 at end of stream; only len bytes are written because the last chunk
            // is usually shorter than the buffer.
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing out flushes the BufferedOutputStream, so the destination file is complete
            // only after this block runs.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Get path to an asset in the assets directory (file:///android_asset) for a given photo item
     *
     * @param position of the photo item in the list
     * @return asset path
     */
    private String getPhotoPath(int position) {
        // position must be a valid index into this array. The adapter is sized from the separate
        // photo_index_files array, so the two arrays must line up entry for entry.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery42505_photo_files);
        // An empty entry maps to an empty string, which every caller treats as "no photo";
        // otherwise the asset folder prefix is added to the file name.
        return photoFiles[position] != "" ? "Gallery42505/gallery_373564_340236_42505/" + photoFiles[position] : "";
    }

    @SuppressWarnings("deprecation")
    private void setWallpaper(int position)
    {
        // The disabled case is checked first so that no file is written and no MediaStore row is
        // created.
        if (!canSetWallpaper) {
            return;
        }
        // Hand the image to a wallpaper app, except on older devices that set the asset stream directly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAs()) {
            if (canSetWallpaper) {
                // Extract the photo item to a file so that it can be referenced by a URI.
                String assetPath = getPhotoPath(position);
                if (assetPath == "") {
                    return;
                }
                // forWallpaper is true here, so the copy is named wallpaper, wallpaper1 and so on
                // in the Pictures subfolder.
                Uri wallpaperUri = resolveWallpaperUri(position, canSetWallpaper);
                // Reference the image using MediaStore
                File wallpaperFile = new File(wallpaperUri.getPath());
                String imageLocation = wallpaperFile.getAbsolutePath();

                Uri mediaStoreUri = wallpaperUri;

                // Check if the image location exists in MediaStore's DB
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{imageLocation}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "" + photoId);
                }
                // insert the path into MediaStore's DB
                else if (wallpaperFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imageLocation);
                    mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // No row and no file means the copy failed, so no intent is sent.
                    mediaStoreUri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mediaStoreUri != null) {
                    Intent wallpaperIntent;
                    // ACTION_ATTACH_DATA with an image type lets the user pick a wallpaper or "set
                    // as" app. The grant flags let that app open the MediaStore URI, and the
                    // "mimeType" extra repeats the type for receivers that read it.
                    wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(mediaStoreUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ignored) {
                        // No activity can handle the chooser. The helper's fallback takes
                        // priority, and the direct stream set is tried only when the helper has
                        // none.
                        if (WallpaperHelper.canHandleFallback()) {
                            WallpaperHelper.handleFallback(this);
                            return;
                        }
                        // Fall back to setting the wallpaper directly from the asset
                        try {
                            // Only do this for a non-null wallpaper asset
                            if (assetPath != "") {
                                try {
                                    // The flag is set before setStream because the
                                    // WALLPAPER_CHANGED broadcast that triggers the success toast
                                    // arrives after the write; try-with-resources closes the asset
                                    // stream.
                                    wallpaperPending = true;
                                    try (InputStream wallpaperStream = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ignored2) {
                                    // Cleared on failure so that a later unrelated wallpaper
                                    // change does not show a success toast.
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ignored2) {
                        }
                    }
                }
            }
        } else {
            // Older-device path: the asset stream goes directly to WallpaperManager with no file
            // copy and no MediaStore entry.
            String assetPath = getPhotoPath(position);
            // Only do this for a non-null wallpaper asset
            if (assetPath != "") {
                // Set wallpaper using input stream
                try {
                    wallpaperPending = true;
                    try (InputStream wallpaperStream = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ignored) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int position) {
        try {
            // The detail class is looked up by name; if it cannot be found, the tap is silently
            // ignored.
            Class<?> contentClass = Class.forName("com.Welbelia.WallDecor.app1.Gallery42505_Content");
            Intent startIntent = new Intent(this, contentClass);
            // CLEAR_TOP brings an existing detail activity forward instead of stacking a new one;
            // "index_position" tells it which photo to show.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, startIntent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * @return title of the current activity used for analytics
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery42505_activity_title);
    }

    /**
     * @return type of the current activity used for analytics
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * This is used in AndromoActivity to keep track of how many "parents" the opened activity has
     *
     * @return Array of parent class names.
     */
    @Override
    public String[] getParentClassNamesArray() {
        // The parent chain comes from a string-array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the wallpaper and share entries of the photo context menu
     */

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action: 1 for
        // wallpaper, 3 for share. Both are assigned in ThumbnailViewHolder.onCreateContextMenu.
        int itemId = item.getItemId();
        if (itemId != -1) {
                switch (item.getGroupId()) {
                    case 1: {
                        // A labeled block lets the wallpaper flow stop early while the case still
                        // returns true, so the menu event counts as handled.
                        setCurrentWallpaper: {
                            if (!canSetWallpaper) {
                                break setCurrentWallpaper;
                            }
                            // Request code 2 must match the case in onRequestPermissionsResult,
                            // which resumes with pendingPosition.
                            pendingRequestCode = 2;
                            pendingPosition = itemId;
                            // Storage write access is needed because resolveWallpaperUri copies
                            // the asset into the public Pictures directory.
                            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // Show an explanation to the user *asynchronously* -- don't block
                                    // this thread waiting for the user's response! After the user
                                    // sees the explanation, try again to request the permission.
                                    final String explanationMessage = getString(R.string.file_save_permission_request);
                                    // Only the positive button requests the permission. Cancel
                                    // does nothing, so no wallpaper is set and pendingPosition
                                    // stays until the next request.
                                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Prompt the user once explanation has been shown
                                                    ActivityCompat.requestPermissions(Gallery42505.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            pendingRequestCode);
                                                    break;
                                            }
                                        }
                                    };
                                    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                                            .setMessage(explanationMessage)
                                            .setPositiveButton(android.R.string.ok, dialogListener)
                                            .setNegativeButton(android.R.string.cancel, dialogListener)
                                            .create();
                                    dialog.show();
                                } else {
                                    // No explanation needed, we can request the permission.
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                }
                            }
                            else {
                                // Permission has already been granted
                                setWallpaper(pendingPosition);
                            }
                        }
                        return true;
                    }
                    // Group 2 is consumed without any action.
                    case 2:
                        return true;
                    case 3: {
                        if (!canShare) {
                            break;
                        }
                        Intent shareIntent = null;
                        getShareIntent: {
                            if (!canShare) {
                                break getShareIntent;
                            }
                            // The shared stream is a content URI made of the provider authority
                            // plus the asset path. Nothing is copied to storage, so sharing asks
                            // for no storage permission.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(itemId);
                            if (assetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                        // Reaching this break falls through to the final return true, so the event
                        // is reported as handled.
                        break;
                    }
                    default:
                        // Unknown groups go to the base class's menu handling.
                        return super.onContextItemSelected(item);
                }
                return true;
        } else {
            // An item id of -1 comes from getAdapterPosition returning NO_POSITION while a layout
            // is pending; such events go to the base class.
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class runs first, and the layout must be in place before the findViewById calls
        // below.
        super.onCreate(savedInstanceState);
        // Register receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks.
        registerReceiver(wallpaperReceiver, filter);
        if (defaultColumns == -1) {
                defaultColumns = AppConfig.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery42505_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnail sizing, traced for 1080x1920: min(360, 640)=360, 1080/360=3 columns, size
            // 1080/3=360. For 1920x1080: min(640, 360)=360, 1920/360=5 rounds up to 6 columns,
            // size 1920/6=320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight()/3);
            columnCount = display.getWidth() / thumbnailSize;
            // A non-exact division adds one column so the grid fills the width with smaller
            // thumbnails rather than leaving a wide gap.
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Integer division can leave up to columnCount-1 pixels of the width unused.
            thumbnailSize = display.getWidth() / columnCount;
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            // use a list or grid layout manager
            switch(layoutStyle) {
                // layoutStyle is fixed at 1, so the grid manager with columnCount spans is the one
                // used.
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // Every view holder gets this size and forces its thumbnail to a square of that width.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutStyle == 1) {
                // Spacing between cells is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // Ads
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // The same ad load is repeated in onDelayedAdLoad for when the base class signals a later
        // load.
        AdManager.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Ads
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister receiver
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, set the wallpaper
                    setWallpaper(pendingPosition);
                }
                break;
            }
            // Other cases for permissions checks may be added here
            default : {
                // Request codes other than 2 go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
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

    @Override
    protected void setContentView() {
        // The layout must contain R.id.recycler and R.id.contentAdLayout for onCreate to show the
        // grid and ads.
        setContentView(R.layout.photo_index_main);
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change that follows a direct setStream call shows the toast. Changes made
            // through the chooser or by other apps leave the flag false.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Adapter whose item count comes from the photo_index_files array. Each bound view asks the
     * shared ImageLoader for a thumbnail, keyed by asset path.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter{

        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int thumbnailSize;
        private PhotoClickListener itemClickListener;
        int photoFilesArrayId = R.array.Gallery42505_photo_index_files;

        String[] photoFiles;
        Resources resources;
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // The file list is read once here; later changes to the resource are not seen by an
            // existing adapter.
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) viewHolder;
            if (thumbnailViewHolder != null && thumbnailViewHolder.thumbnail != null) {
                // Use the asset path as the key for the thumbnail
                String path = "Gallery42505/gallery_373564_340236_42505/" + photoFiles[i];
                ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(thumbnailViewHolder.thumbnail, path);
                // The tag records which path this view is waiting for; it is cleared below when
                // the cache supplies the bitmap at once.
                thumbnailViewHolder.thumbnail.setTag(path);
                // A cache hit is applied immediately; on a miss the view is left for
                // thumbnailLoadTask.
                BitmapDrawable cachedBitmap = imageLoader.loadDrawable(path, thumbnailLoadTask);
                if (cachedBitmap != null) {
                    // Bitmap found in cache. Set the drawable.
                    thumbnailViewHolder.thumbnail.setImageDrawable(cachedBitmap);
                    thumbnailViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            // The same entry layout is inflated whatever the layout manager; the holder makes the
            // thumbnail square.
            ThumbnailViewHolder vh = new ThumbnailViewHolder(v, thumbnailSize, itemClickListener);
            return vh;
        }

        /**
         * View holder for a single thumbnail of the photo index.
         *
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            /**
             * width sets both dimensions of the thumbnail, which keeps the grid cells square.
             */
            public ThumbnailViewHolder(View itemView, int width, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // A context menu listener is attached only when at least one menu action is
                // enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position can be -1 while a layout is pending; it is passed on unchanged
                    // and ends up in the detail intent's extra.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }


            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id and the group id selects the action,
                // which is how onContextItemSelected decodes them.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
