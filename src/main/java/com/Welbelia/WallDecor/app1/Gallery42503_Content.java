/*
 * Shows the photos of one gallery, stored as app assets, in a swipeable pager, with one fragment
 * per entry of the photo files array and titles and captions taken from parallel arrays. Caption
 * visibility is one activity-wide flag; it is pushed to fragments as pages scroll, toggled from
 * the options menu, and saved across recreation. Setting a wallpaper first checks the storage
 * permission, then copies the asset into the public Pictures folder, finds or inserts its
 * MediaStore row and offers an ACTION_ATTACH_DATA chooser; when no chooser target exists or the
 * platform path is unavailable, it writes the asset straight to WallpaperManager. Those direct
 * writes raise wallpaperChangePending, which the receiver registered in onCreate clears when it
 * toasts success. Sharing wraps an ACTION_SEND intent whose stream URI points at the app's asset
 * provider.
 */
package com.Welbelia.WallDecor.app1;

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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Welbelia.WallDecor.app1.ads.AdPlacement;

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

/**
 * Implements a photo viewer activity class.
 */
public class Gallery42503_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Checker used by isParentReachable().
     */
    private static AndromoActivity.NavigationHelper parentChecker;

    static {
        // Shared by every instance; isParentReachable asks it with the literal "material".
        Gallery42503_Content.parentChecker = new AndromoActivity.NavigationHelper();
    }

    /**
     * Built in onCreate; besides paging, its fragmentRefs map lets the caption toggle reach pages
     * other than the current one.
     */
    Gallery42503_Content.PhotoPagerAdapter pagerAdapter;
    /**
     * Its current item doubles as the photo index for wallpaper and share actions, because adapter
     * positions match indices into the photo files array.
     */
    PhotoViewPager pager;

    int selectedIndex = -1;

    // Configuration options
    // ---------------------

    // Non-configurable flag for what mechanism to read index from
    private boolean indexFromIntent = true;

    // Share configuration flag
    private boolean canShare = true;

    // Whether setting a wallpaper is offered
    private boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();

    // Control the caption behavior: By default on
    private boolean captionsByDefault = true;
    /**
     * Overwritten in onCreate from saved state, toggled by the captions menu item, and handed to
     * each fragment that getItem creates so new pages match the others.
     */
    private boolean captionsVisible = captionsByDefault;

    // Permission request code for this activity
    private int permissionRequestCode;

    /**
     * Assigned in onCreate before the adapter is attached, so every fragment built by getItem
     * receives the loader.
     */
    private ImageLoader imageLoader = null;

    // Wallpaper change pending flag
    private boolean wallpaperChangePending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; it acts only while
     * wallpaperChangePending is true.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /**
     * Copies the asset at index into the public Pictures/"Wall Decor" folder under a name that
     * doesn't clash, asks the media scanner to index it, and returns its file URI. It returns null
     * when the index has no asset path. The URI is still returned when the copy fails, so
     * callers must check that the file exists before using it.
     */
    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        //  Determine a file name
        String assetUri = getPhotoAssetPath(index);
        // Stays null when the index has no asset path, which is the null return described above.
        Uri fileUri = null;
        if (assetUri != "") {
            Uri baseUri = Uri.parse(assetUri);
            if (baseUri != null) {

                // There is a file path; determine details about what sort of URI to create
                String imageNameFromPath = baseUri.getLastPathSegment();
                // Keeps the dot, so "sea.png" gives ".png".
                String imageNameFromPath_ext = imageNameFromPath.substring(imageNameFromPath.lastIndexOf("."));
                // When forWallpaper is true, the name becomes "wallpaper" plus the source's
                // extension. When it is false, the whole source name is the base and its extension
                // is appended again. For example, "sea.png" gives "wallpaper.png" or
                // "sea.png.png".
                String fileBaseName = forWallpaper ? "wallpaper" : "image";
                // Default suffix; either branch below replaces it whenever the last path segment
                // is non-empty.
                String fileSuffix = ".jpg";

                if (forWallpaper && imageNameFromPath != null && !"".equals(imageNameFromPath)) {
                    // We can extract a reasonable suffix from the path
                    fileSuffix = imageNameFromPath.substring(imageNameFromPath.lastIndexOf("."));
                }
                else if(!forWallpaper && imageNameFromPath != null && !"".equals(imageNameFromPath)){
                    fileBaseName = imageNameFromPath;
                    fileSuffix = imageNameFromPath_ext;
                }

                // Determine a place to save the file
                File sharedPicturesDir = null;
                // Both branches end at Pictures/Wall Decor on external storage; API 8 and later
                // use the public pictures directory, older builds assemble the same path from the
                // storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    sharedPicturesDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
                }
                else {
                    sharedPicturesDir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + Environment.DIRECTORY_PICTURES + File.separator + "Wall Decor");
                }
                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // output file in the copy throws an IOException, which the catch below handles.
                if (!sharedPicturesDir.exists()) {
                    sharedPicturesDir.mkdirs();
                }
                String directoryAbsoluteName = sharedPicturesDir.getAbsolutePath();

                // Build a file name including a path
                String fileUriString = null;
                if (directoryAbsoluteName != null) {
                    fileUriString = getUniqueFileUri(directoryAbsoluteName, fileBaseName, fileSuffix);
                }
                File sharedFile = null;
                if (fileUriString != null) {
                    fileUri = Uri.parse(fileUriString);
                    if (fileUri != null) {

                        // Target file for the copy
                        sharedFile = new File(fileUri.getPath());
                    }
                }

                // Is the file URI usable? If so, copy the image file over, scan it, and return the URI.
                if(sharedFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed; otherwise it throws an
                        // IOException, which lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(assetUri), sharedFile);

                        // Scan only the relevant file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partly written file, so a later exists() check in
                        // applyWallpaper reports the failure; fileUri is still returned.
                        sharedFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return fileUri;
    }

    private static String getUniqueFileUri(String directory, String imgNameBase, String imgNameExt) {
        String fileName = imgNameBase + imgNameExt;
        File tempFile = new File(directory, fileName);
        int counter = 0;
        while (tempFile.exists()) {
            fileName = imgNameBase + (++ counter) + imgNameExt;
            tempFile = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Results of the system request come back through onRequestPermissionsResult with code 2,
     * which calls applyWallpaper for the current page; when the permission is already held, the
     * wallpaper is applied at once.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2; // 2: set-as-wallpaper request

        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            // True when the user has denied the permission before, so a message explains why it is
            // needed before the system prompt is shown again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission" +
                    ".WRITE_EXTERNAL_STORAGE")) {
                String message = this.getString(R.string.file_save_permission_request);
                android.content.DialogInterface.OnClickListener onClickListener =
                        new
                                DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only OK starts the request; Cancel just closes the
                                        // dialog and no wallpaper is set.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                // permissionRequestCode was set to 2 at the top of
                                                // this method, the value onRequestPermissionsResult
                                                // matches.
                                                ActivityCompat.requestPermissions(Gallery42503_Content.this,
                                                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                                        permissionRequestCode);
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                };
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder = builder.setMessage(message);
                // One listener serves both buttons; the switch above tells them apart by the
                // button constant.
                android.app.AlertDialog alert = builder.setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create();
                alert.show();
            } else ActivityCompat
                    .requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        } else applyWallpaper(pager.getCurrentItem());
    }

    /**
     * Positions outside the adapter range are ignored, so callers may pass position + 1 on the
     * last page. instantiateItem returns the fragment the adapter holds for that position,
     * creating it if needed, and records it in fragmentRefs.
     */
    private void setCaptionsForPage(int position, boolean areVisible, boolean animated) {

        Fragment fragment;
        if (position >= 0 && position < pagerAdapter.getCount()) {
            fragment = (Fragment) pagerAdapter.instantiateItem(pager, position);
        }
        else {
            fragment = null;
        }

        PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
        if (photoFragment != null) {
            photoFragment.setCaptionsVisible(areVisible, animated);
        }
    }

    /**
     * Copies the asset in 8 KiB chunks, logs and rethrows any IOException, and closes both streams
     * in the finally block whether or not the copy succeeded.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File newFile) throws
            IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(newFile));

            // Transfer bytes from inputStream to outputStream
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end and each write uses len, so a 20000-byte asset is written
            // as 8192, 8192 and 3616 bytes.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // Make sure the streams are closed properly
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Returns null when sharing is off or the index has no asset path; otherwise returns a chooser
     * wrapping the send intent, titled with the share_using string.
     */
    private Intent createShareIntent(int index) {
        Intent sendIntent = null;
        if (canShare) {
            sendIntent = null;
            if (canShare) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String imgUri = getPhotoAssetPath(index);
                if (imgUri != "") {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.Welbelia.WallDecor.app1.provider.FileAssetProvider" + "/" + imgUri));
                }
                else sendIntent = null;
            }
            if (sendIntent != null)
                sendIntent = (Intent.createChooser(sendIntent, this.getString(R.string.share_using)));
        }
        return sendIntent;
    }

    /**
     * Maps a pager index to an asset-relative path by prefixing the gallery folder; an
     * out-of-range index or an empty entry gives "", which every caller treats as no asset.
     */
    private String getPhotoAssetPath(int index) {
        String assetUri = "";
        Resources res = this.getResources();
        String[] imgFiles = res.getStringArray(R.array.Gallery42503_photo_files);
        if (index >= 0 && index < imgFiles.length) {
            assetUri =  imgFiles[index];
            if (assetUri == "") {
                assetUri = "";
            } else {
                assetUri =  "Gallery42503/gallery_373564_340236_42503/" + assetUri;
            }
        } else assetUri = "";
        return assetUri;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper.supportsSetAs() is true, the photo goes
     * through the media store and a set-as chooser; otherwise the asset is written directly to
     * WallpaperManager.
     */
    private void applyWallpaper(int index) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAs()) {
                if (canSetWallpaper) {

                    String assetUri = getPhotoAssetPath(index);

                    if (assetUri != "") {
                        // canSetWallpaper is true here because of the enclosing checks, so the
                        // copy is named "wallpaper" with the asset's suffix, for example
                        // wallpaper1.jpg.
                        Uri sharedPhotoUri = copyAssetToPictures(index, canSetWallpaper);
                        File sharedFile = new File(sharedPhotoUri.getPath());
                        String imagePath = sharedFile.getAbsolutePath();
                        String[] projection = new String[]{"_id"};
                        String selection = "_data=? ";
                        String[] selectionArgs = new String[]{imagePath};
                        // The scan broadcast in copyAssetToPictures runs asynchronously, so the row may not exist
                        // yet. In that case it is inserted below, but only if the copy actually
                        // produced the file.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media
                                .EXTERNAL_CONTENT_URI, projection,
                                selection, selectionArgs, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                        } else if (sharedFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            // Registers the file with only its path, yielding a media URI that the
                            // chooser target can open.
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // When no URI could be obtained, nothing further happens; a failed copy
                        // has already shown its toast.
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets whichever app the user picks read and write the media URI
                            // without its own storage permission.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            String title = this.getString(R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(intent, title);
                            // Starts the chooser target in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            this.getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException e) {
                                // Reached when no app handles ATTACH_DATA; WallpaperHelper may
                                // take over, otherwise the asset is written directly as the
                                // wallpaper.
                                if (WallpaperHelper.canHandleFallback()) {
                                    WallpaperHelper.handleFallback(this);
                                }
                                else {

                                    try {
                                        if (assetUri != "") {
                                            try {
                                                // Raised before setStream so the WALLPAPER_CHANGED
                                                // broadcast that the call triggers is recognised by
                                                // the receiver and toasts success; it is lowered
                                                // again on failure so no false success is shown.
                                                wallpaperChangePending = true;
                                                // try-with-resources closes the asset stream even
                                                // when setStream throws.
                                                try (InputStream wallpaperStream = getResources().getAssets().open(assetUri)) {
                                                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                                }

                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException e1) {
                                                wallpaperChangePending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e2) {
                                        // Ignore a null pointer exception
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
            } else {
                // Platform path without set-as support: the asset goes straight to
                // WallpaperManager, using the same pending-flag handshake with the receiver.
                String assetUri = getPhotoAssetPath(index);
                if (assetUri != "") {
                    try {

                        wallpaperChangePending = true;
                        try (InputStream wallpaperStream = getResources().getAssets().open(assetUri)) {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e1) {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While a swipe is in progress, both the page at position and the one to its right are on
     * screen, so both get the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.setCaptionsForPage(position, this.captionsVisible, false);
        this.setCaptionsForPage(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.pendingPage = null;

        // The settled page is synced without animation in case it was created before the last
        // toggle.
        this.setCaptionsForPage(position, this.captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery42503_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts; any other id passes
     * through unchanged.
     */
    protected int getDetailOverridesResId() {
        int id = super.getDetailOverridesResId();
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
            id = R.style.DetailOverrides_PinnedNoImage;
        }

        return id;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return Gallery42503_Content.parentChecker.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares the
     * current photo; group 2 is consumed without action, and other groups go to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int wallpaperImageIndex = pager.getCurrentItem();
        if (wallpaperImageIndex == -1) {
            handled = super.onContextItemSelected(item);
        }
        else {
            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) requestStoragePermission();
                    handled = true;
                    break;
                }
                case 2: {
                    handled = true;
                    break;
                }
                case 3: {
                    if (canShare) {
                        Intent shareIntent = createShareIntent(wallpaperImageIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                }
                default: {
                    handled = super.onContextItemSelected(item);
                    break;
                }
            }
        }

        return handled;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery42503_activity_title);

        // Restore the caption visibility state
        this.captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true)
                : captionsByDefault;

        this.imageLoader = ImageLoader.getInstance(this);

        // Broadcast receiver for the wallpaper changed broadcast
        IntentFilter wallpaperChangedFilter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

        this.pagerAdapter = new Gallery42503_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp margin between pages
        Resources res = this.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        float dp = 16.0f;
        // Converts 16dp to pixels; at a density of 2.0 the margin is 32 px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        pager.setPageMargin(margin);

        // Pass the created adapter to the ViewPager
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Go to an image if one was requested by the calling activity
        if (indexFromIntent) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            int pos = -1;
            if(bundle != null) {
                // A caller-supplied "index_position" selects the first page shown; when the extra
                // is absent, -1 leaves the pager on page 0.
                pos = bundle.getInt("index_position", -1);
            }
            if(pos != -1) {
                pager.showPage(pos, false);
            }
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, adLayout, AdPlacement.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        String title = getString(R.string.photo_context_menu_title);
        menu.setHeaderTitle(title);

        if (canSetWallpaper) {
            title = getString(R.string.photo_context_menu_wallpaper);
            // Group 1 and group 3 are the ids onContextItemSelected switches on.
            menu.add(1, 0, 0, title);
        }
        if (canShare) {
            title = getString(R.string.photo_context_menu_share);
            menu.add(3, 0, 0, title);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The captions toggle is offered only when captions start visible.
            if (!captionsByDefault) {
                menu.removeItem(R.id.captions);
            }
            if(!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (canShare) {
            String title = this.getString(R.string.options_menu_share);
            // Added in code with id R.id.share, which onOptionsItemSelected handles.
            MenuItem item = menu.add(0, R.id.share, 0, title);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if(item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads the content ad into the same layout used in onCreate.
        LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, adLayout, AdPlacement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Without this, the receiver registered in onCreate would outlive the activity.
        this.unregisterReceiver(wallpaperChangedReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.captions: {
                // The current page animates its captions; every other live page is updated without
                // animation so all pages agree.
                this.captionsVisible = !this.captionsVisible;
                int currentPosition = this.pager.getCurrentItem();
                this.setCaptionsForPage(currentPosition, this.captionsVisible, true);
                // iterate over all fragments and set their caption state
                int i;
                for (i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Null for positions never instantiated; a ref cleared in destroyItem returns
                    // null from get(), so those fragments are skipped as well.
                    WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != currentPosition && photoFragment != null) {
                        photoFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                // No canSetWallpaper check is needed here, because onCreateOptionsMenu removes
                // this item when wallpapers are disabled.
                this.requestStoragePermission();
                return true;
            }
            case R.id.share: {
                int position = pager.getCurrentItem();
                Intent shareIntent = this.createShareIntent(position);
                this.startActivity(shareIntent);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
            grantResults) {
        switch (requestCode) {
            case 2: { // 2: set-as-wallpaper request
                // An interrupted request yields an empty grantResults array, which the length
                // check treats as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Same key and default as onCreate, so the restored state wins over the value read
        // earlier.
        if (savedInstanceState != null)
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back under "CaptionState" by onCreate and onRestoreInstanceState.
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionsVisible);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * One page per entry of the photo files array. fragmentRefs maps each position to a weak
     * reference to its live fragment, replaced in instantiateItem and cleared in destroyItem, so
     * the map never keeps a destroyed fragment in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<>();
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry stays in the map with its reference cleared, so later lookups see a null
            // fragment.
            WeakReference<Fragment> fragRef = this.fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        public final int getCount() {
            // Read from resources on each call; the title and caption arrays are indexed with the
            // same positions in getItem, so they need at least this many entries.
            return Gallery42503_Content.this.getResources().getStringArray(R.array.Gallery42503_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Fragment fragItem = null;
            Resources res = Gallery42503_Content.this.getResources();
            if (res != null) {
                // Gets an array of strings containing photo file names
                String[] photoFiles = res.getStringArray(R.array.Gallery42503_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery42503_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery42503_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Same folder prefix as getPhotoAssetPath, so pages and wallpaper or share
                    // actions refer to the same asset.
                    String assetFileSpec = "Gallery42503/gallery_373564_340236_42503" + "/" + photoFiles[position];
                    String title = photoTitles[position];
                    String caption = photoCaptions[position];
                    // Passing captionsVisible here makes newly created pages match the current
                    // toggle state.
                    fragItem = PhotoViewerFragment.newInstance(
                            assetFileSpec, title, caption, captionsVisible,
                            imageLoader);
                }
            }
            return fragItem;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            Object instantiatedItem = super.instantiateItem(container, position);
            PhotoViewerFragment photoFragment = null;
            if (instantiatedItem != null) {
                photoFragment = (PhotoViewerFragment)instantiatedItem;
                // Any older reference for this position is cleared before the new one replaces it,
                // so the map holds one reference per position.
                WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRef = new WeakReference<Fragment>(photoFragment);
                this.fragmentRefs.put(position, fragmentRef);
            }
            else photoFragment = null;
            return photoFragment;
        }
    }

    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
            super();
        }

        public final void onReceive(Context context, Intent intent) {
            // Changes made through a chooser target do not raise the pending flag, so only direct
            // setStream calls from this activity produce the success toast.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }
}
