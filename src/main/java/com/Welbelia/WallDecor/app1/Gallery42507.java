/*
 * Shows the bundled gallery images as a grid of thumbnails, opens a detail screen when one is
 * tapped, and offers "set as wallpaper" and "share" from a long-press menu. PhotoAdapter builds
 * the grid, and its ThumbnailHolder reports taps to onPhotoClick and encodes the chosen action and
 * position into context menu items, which onContextItemSelected decodes. Setting a wallpaper first
 * obtains write-storage permission, with pendingPosition carrying the choice across the
 * asynchronous request. It then copies the asset into public Pictures storage, registers it with
 * MediaStore and offers a "set as" chooser, or writes the asset straight to WallpaperManager. The
 * wallpaperPending flag is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so a success toast only follows a wallpaper this activity wrote
 * directly.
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
 * The activity acts as its own PhotoClickListener and hands itself to PhotoAdapter, so taps on
 * grid cells come back to onPhotoClick here.
 */
public class Gallery42507 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the static nested ThumbnailHolder can read it; it decides whether the context menu
     * is attached and whether the share item is added.
     */
    private static boolean shareEnabled = true;
    /**
     * Fixed once at class load from BuildFlags; it gates the wallpaper menu item, the group-1 menu
     * handling and setAsWallpaper itself.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Set to 2 just before a permission request and read by the rationale dialog's listener;
     * onRequestPermissionsResult only acts on code 2.
     */
    int permissionRequestCode;

    /**
     * Remembers which photo was chosen, because the permission result arrives later in
     * onRequestPermissionsResult rather than in the menu handler.
     */
    private int pendingPosition;

    /**
     * -1 means the theme has not been looked up yet; onCreate fills it from AppConfig.
     */
    int themeIndex = -1;
    private int lastIndex = -1;

    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast, so the receiver does not toast for changes made by other apps or through the
     * chooser.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * thumbWidth and columnCount stay 0 until onCreate derives them from the display size.
     */
    private int thumbWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid; 0 or any other value falls back to a single-column list.
     */
    private int layoutMode = 1;

    private Uri exportPhoto(int position, boolean isWallpaper) {
        String assetPath = getAssetPath(position);

        if (assetPath == "") {
            return null;
        }

        Uri sourceUri = Uri.parse(assetPath);
        if (sourceUri == null) {
            return null;
        }

        String srcAssetFileName = sourceUri.getLastPathSegment();
        // The extension keeps its dot, e.g. "beach.png" gives ".png".
        String fileExtension = srcAssetFileName.substring(srcAssetFileName.lastIndexOf("."));

        String outputFileName;

        // When isWallpaper is true the base name is always "wallpaper", so "beach.png" becomes
        // "wallpaper.png", then "wallpaper1.png" once that exists. The only caller passes
        // wallpaperEnabled, which is true by then.
        if (!isWallpaper) {
            if (srcAssetFileName == null || "".equals(srcAssetFileName)) {
                outputFileName = "image";
                fileExtension = ".jpg";
            } else {
                outputFileName = srcAssetFileName;
            }
        } else {
            if (srcAssetFileName == null || "".equals(srcAssetFileName)) {
                outputFileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = srcAssetFileName.substring(srcAssetFileName.lastIndexOf("."));
                outputFileName = "wallpaper";
            }
        }

        File dir;

        // Both branches end in the same Pictures/Wall Decor folder; API levels before FROYO lack
        // getExternalStoragePublicDirectory, so the path is built by hand there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir = new File(sdCard, File.separator + "Wall Decor");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_PICTURES + File.separator + "Wall Decor");
        }

        //
        // Create output directory, if it doesn't exist.
        if (!dir.exists()) {
            // The mkdirs result is not checked. If the folder cannot be made, opening the output
            // stream in copyAsset throws FileNotFoundException, which the catch below handles.
            dir.mkdirs();
        }

        String uniqueFileName = dir.getAbsolutePath();
        if (uniqueFileName != null) {
            uniqueFileName = buildUniqueFileName(uniqueFileName, outputFileName, fileExtension);
        }

        Uri imageUri = null;
        File newFile = null;

        if (uniqueFileName != null) {
            imageUri = Uri.parse(uniqueFileName);
            if (imageUri != null) {
                newFile = new File(imageUri.getPath());
            }
        }

        if (newFile == null) {
            return imageUri;
        }

        try {

            // AssetManager.openFd only works for assets stored uncompressed in the APK; a
            // compressed asset throws here and takes the failure path.
            final AssetFileDescriptor srcAssetFileDescriptor = getResources().getAssets().openFd(assetPath);
            copyAsset(srcAssetFileDescriptor, newFile);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));

        } catch (IOException e) {
            // A failed open or copy is shown and its file deleted, and the target URI is still
            // returned, so callers must not assume the file exists. setAsWallpaper checks
            // imageFile.exists() before inserting a media row.
            e.printStackTrace();
            newFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }

        return imageUri;
    }

    private static String buildUniqueFileName(String directoryName, String baseFileName, String extension) {
        String candidateName = baseFileName + extension;
        File f = new File(directoryName, candidateName);
        // The loop body is empty; all the work is in the update clause. Its first pass raises
        // count from 0 to 1, so numbering starts at 1.
        for (int count = 0; f.exists(); ++count, candidateName = baseFileName + count + extension, f = new File(directoryName, candidateName)) ;
        return "file://" + directoryName + File.separator + candidateName;
    }

    /**
     * Streams the asset into outFile through an 8 KiB buffer, logs and rethrows any IOException to
     * the caller, and closes both streams in the finally block.
     */
    private static void copyAsset(AssetFileDescriptor afd, File outFile) throws IOException {
        byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int count;
            // read returns -1 at end of stream; count can be less than the buffer size on the last
            // chunk, so only count bytes are written.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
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
     * Maps a grid position to an asset path by indexing the photo_files array and prefixing the
     * gallery asset folder. An index outside the array throws ArrayIndexOutOfBoundsException, and
     * callers check the result against "" before using it.
     */
    private String getAssetPath(int index) {
        String[] photoFiles;
        photoFiles = getResources().getStringArray(R.array.Gallery42507_photo_files);
        String assetFile = photoFiles[index];
        return assetFile != "" ? "Gallery42507/gallery_373564_340236_42507/" + photoFiles[index] : "";
    }

    /**
     * Uses one of two routes. From GINGERBREAD on, or when WallpaperHelper reports "set as"
     * support, it exports a copy, finds or creates its MediaStore row and offers a "set as"
     * chooser. Otherwise it writes the asset directly as the wallpaper.
     */
    private void setAsWallpaper(int position) {

        if (!wallpaperEnabled) {
            return;
        }

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ||
                WallpaperHelper.supportsSetAs()) {

            if (!wallpaperEnabled) {
                return;
            }

            String assetPath = getAssetPath(position);
            if (assetPath == "") {
                return;
            }

            Uri contentUri = exportPhoto(position, wallpaperEnabled);

            File imageFile = new File(contentUri.getPath());
            String path = imageFile.getAbsolutePath();

            // Check if path exists in the database
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
            Uri uri = null;

            if (cursor != null && cursor.moveToFirst()) {

                // File is already in database
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // Builds the item URI by appending the row id, e.g. id 57 gives
                // EXTERNAL_CONTENT_URI/57.
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

            } else if (imageFile.exists()) {

                // Add a new file
                ContentValues content = new ContentValues();
                content.put(MediaStore.Images.Media.DATA, path);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);

            }
            if (cursor != null) {
                cursor.close();
            }

            if (uri != null) {
                // ACTION_ATTACH_DATA with an image type lets the user pick any app that accepts an
                // image, such as a wallpaper setter. The grant flags give that app access to the
                // content URI.
                Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                setAsIntent.setDataAndType(uri, "image/*");
                setAsIntent.putExtra("mimeType", "image/*");
                setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK is added so the chooser is started as its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // With no activity to handle the chooser, WallpaperHelper's fallback is used
                    // when it has one; otherwise the asset is written to WallpaperManager
                    // directly.
                    if (WallpaperHelper.canHandleFallback()) {
                        WallpaperHelper.handleFallback(this);
                    } else {
                        try {
                            if (assetPath != "") {
                                try {
                                    // The flag is raised before setStream because the
                                    // wallpaper-changed broadcast it triggers is what
                                    // WallpaperReceiver waits for. It is lowered again on failure
                                    // so no success toast follows.
                                    wallpaperPending = true;
                                    // try-with-resources closes the asset stream whether or not
                                    // setStream succeeds.
                                    try (InputStream assetInputStream = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(assetInputStream);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ex) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ex) {
                            // ignore
                        }
                    }
                }
            }


        } else {

            // This direct route makes no external copy and adds no MediaStore row; it streams the
            // asset straight into WallpaperManager.
            String assetPath = getAssetPath(position);
            if (assetPath == "") {
                return;
            }

            try {
                wallpaperPending = true;
                try (InputStream assetInputStream = getResources().getAssets().open(assetPath)) {
                    WallpaperManager.getInstance(this).setStream(assetInputStream);
                }
                getActivityTitleForAnalytics();
            } catch (IOException ex) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onPhotoClick(int position) {

        final String NEXT_ACTIVITY = "com.Welbelia.WallDecor.app1.Gallery42507_Content";
        try {
            final Intent intent = new Intent(this, Class.forName(NEXT_ACTIVITY));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ignore) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery42507_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent reachability is delegated to the shared static NavigationHelper with the
        // "material" style key.
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (!wallpaperEnabled) {
                    break;
                }
                /** START PERMISSION UTILITY CODE **/

                permissionRequestCode = 2;
                // Both values are stored before any request, because a granted request resumes in
                // onRequestPermissionsResult, which only receives the request code.
                pendingPosition = position;

                if (android.support.v4.content.ContextCompat.checkSelfPermission( this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {

                    // After an earlier denial, a rationale dialog is shown first. Only the OK
                    // button requests the permission; Cancel falls through the switch and does
                    // nothing.
                    if (ActivityCompat.shouldShowRequestPermissionRationale( this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {

                        String message = getString( R.string.file_save_permission_request );
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions( Gallery42507.this,
                                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode
                                        );
                                        break;
                                }
                            }
                        };

                        new android.app.AlertDialog.Builder( this )
                                .setMessage( message )
                                .setPositiveButton( android.R.string.ok, onClickListener )
                                .setNegativeButton( android.R.string.cancel, onClickListener )
                                .create().show();

                    } else {

                        // The literal 2 matches permissionRequestCode and the case handled in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions( this,
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2
                                /** END PERMISSION UTILITY CODE **/
                        );
                        break;
                    }

                } else {
                    // With the permission already held, the wallpaper is set at once without a
                    // round trip.
                    setAsWallpaper(pendingPosition);
                }
                break;
            // onCreateContextMenu never adds group 2, so this case only reaches the final return
            // true.
            case 2:
                break;
            // Sharing needs no copy or storage permission: the stream extra is a content URI under
            // the app's FileAssetProvider authority that names the asset path directly.
            case 3: {
                if (!shareEnabled) {
                    break;
                }
                Intent shareIntent = null;
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String assetPath = getAssetPath(position);
                    if (assetPath == "") {
                        return true;
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + assetPath));
                    shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
            }
            // Returning true marks the menu item as handled, so super is not consulted.
            return true;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the pairing matters because unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1) {
            themeIndex = AppConfig.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery42507_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            //
            // Determine size of items, full-width for devices that
            // aren't tablets.
            //

            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            //
            // If the best fit constraint is the width, compute number of columns
            // in terms of the desired row height.
            //
            thumbWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbWidth;

            if (columnCount < ((double) display.getWidth() / (double) thumbWidth)) {
                ++columnCount;
            }

            thumbWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // thumbWidth becomes the side of each square thumbnail in every ViewHolder.
            adapter = new PhotoAdapter(this, thumbWidth, this);

            if (layoutMode == 1) {
                // Spacing is only added for the grid layout; the list layout gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The same ad container is filled again from onDelayedAdLoad.
        AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Code 2 is the wallpaper request from both request sites. An empty grantResults, as when
        // the request is interrupted, is treated like a denial, and a denial does nothing.
        switch (requestCode) {
            case (2): {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
            }
            break;
            default: {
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Static, so it holds no hidden reference to the activity. Thumbnails come from the
     * photo_index_files array, while getAssetPath reads photo_files with the same position, so the
     * two arrays need matching order and length.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageLoader imageCache = null;
        private final LayoutInflater inflater;
        Resources resources;
        int photoFilesRes = R.array.Gallery42507_photo_index_files;
        String photoFiles[];
        private PhotoClickListener clickListener = null;
        private int thumbSize = 0;

        public PhotoAdapter(Context context, final int thumbSize, final PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // Thumbnails go through the shared ImageLoader instance, so cached drawables can be
            // reused across binds.
            imageCache = ImageLoader.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder v = (ThumbnailHolder)viewHolder;

            if (v != null && v.thumbnail != null) {
                String assetFile = "Gallery42507/gallery_373564_340236_42507/" + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(v.thumbnail, assetFile);
                v.thumbnail.setTag(assetFile);
                BitmapDrawable thumbnail = imageCache.loadDrawable(assetFile, task);
                if (thumbnail != null) {
                    v.thumbnail.setImageDrawable(thumbnail);
                    v.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            Gallery42507.PhotoAdapter.ThumbnailHolder holder = new ThumbnailHolder(v, thumbSize, clickListener);
            return holder;
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener clickListener = null;
            ImageView thumbnail = null;

            public ThumbnailHolder(View v, int thumbSize, PhotoClickListener clickListener) {
                super(v);
                this.clickListener = clickListener;
                v.setOnClickListener(this);

                // The context menu is only attached when at least one of its two actions is
                // enabled; otherwise a long press shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                // Set the appropriate size on the thumbnail
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced to a thumbSize by thumbSize square whatever its size
                    // in the layout file.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 while the adapter is changing, and that value
                    // is passed to onPhotoClick unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * A non-static inner class, so it reads and clears the activity's wallpaperPending. The
     * broadcast fires for any wallpaper change on the device, and the flag restricts the toast to
     * changes started by the direct setStream paths here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
