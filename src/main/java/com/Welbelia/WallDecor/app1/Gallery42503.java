/*
 * Shows a grid of photos bundled as assets and lets the user open one in a detail screen, share
 * it, or set it as wallpaper. onCreate sizes the grid columns from the display and installs
 * PhotoAdapter, whose view holders send taps to onPhotoClick and build a context menu that
 * onContextItemSelected dispatches on by group id. The wallpaper action first gets the external
 * storage write permission, keeping the chosen position in pendingItemId so
 * onRequestPermissionsResult can resume it. setAsWallpaper then copies the asset to public
 * Pictures, finds or inserts a MediaStore row and offers a chooser, or sets the stream directly.
 * wallpaperSetPending is raised before a direct set and cleared by the WALLPAPER_CHANGED receiver,
 * which then shows a success toast.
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

public class Gallery42503 extends AndromoActivity implements PhotoClickListener
{
   /**
    * Static so PhotoViewHolder can read it when deciding whether the context menu gets a wallpaper
    * entry; false whenever the build flags disable wallpaper.
    */
   private static boolean wallpaperEnabled = true & (!BuildFlags.isWallpaperDisabled());
    private static boolean shareEnabled = true;
    /**
     * Shared by every instance; isParentReachable delegates to it.
     */
    private static AndromoActivity.NavigationHelper activityHelper = new AndromoActivity.NavigationHelper();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    Gallery42503.PhotoAdapter photoAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final WallpaperChangedReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * Request code passed to requestPermissions from the rationale dialog; the context menu sets
     * it to 2, the case onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the photo chosen for wallpaper, kept so it survives the permission round
     * trip.
     */
    private int pendingItemId;
    /**
     * -1 means not yet loaded; onCreate fills it from the app configuration.
     */
    int galleryId = -1;
    private int pendingIndex = -1;
    /**
     * Both are computed in onCreate from the display size before the adapter is built.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;
    /**
     * Raised just before a direct WallpaperManager set and cleared by the receiver or on failure,
     * so the success toast only follows changes this screen started.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Copies the photo at index from assets into a folder under public Pictures and returns a file
     * Uri for the copy. For wallpaper the base name becomes "wallpaper" and the extension is kept,
     * so "beach.png" is saved as wallpaper.png, then wallpaper1.png once that exists. On a failed
     * copy the partial file is deleted and a toast shown, but the Uri is still returned.
     */
    private Uri copyAssetToPictures(final int index, boolean forWallpaper) {
        File targetFile = null;
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            Uri fileUri = Uri.parse(assetPath);
            Uri savedUri = null;
            if (fileUri != null) {
                String baseName = fileUri.getLastPathSegment();
                // The extension keeps its dot: "sea.jpg" gives ".jpg".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                if (forWallpaper) {
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "wallpaper";
                        extension = ".jpg";

                    }
                    else {
                    extension = baseName.substring(baseName.lastIndexOf("."));
                    baseName = "wallpaper";
                    }
                }
                else {
                    if (baseName == null || "".equals(baseName)) {
                     baseName = "image";
                        extension = ".jpg";
                    }
                }


                File directory;

                // Before Froyo there is no public pictures directory call, so the path is built by
                // hand from the external storage root.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
                }
                else
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
                }
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String directoryPath = directory.getAbsolutePath();
                String fileUrl = null;
                if (directoryPath != null) {
                    fileUrl = buildUniqueFileUrl(directoryPath, baseName, extension);
                }
                if (fileUrl != null) {
                    savedUri = Uri.parse(fileUrl);
                    if (savedUri != null) {
                        // The path part of the file Uri is the absolute path of the target.
                        targetFile = new File(savedUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // Asks the media scanner to index the new file so gallery apps see it.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", savedUri));
                        return savedUri;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return savedUri;
                    }
                }
                return savedUri;
            }
        }
        return null;
    }

    // Appends 1, 2, ... to the base name until no file with that name exists.
    private static String buildUniqueFileUrl(String directory, String baseName, String extension)
    {
        File file = new File(directory, baseName + extension);
        String fileName = baseName + extension;
        for (int i = 1; ; i++)
        {
            if (!file.exists()) {
                return "file://" + directory + File.separator + fileName;
            }
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
    }

    /**
     * Streams the descriptor's contents into file in 8 KB chunks; errors are printed and rethrown
     * so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file)
            throws IOException
    {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try
        {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            // read returns -1 at end of stream; writing only read bytes keeps stale buffer bytes
            // out of the last chunk.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (input != null) input.close();
                if (output != null)  {
                    output.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset-relative path by prefixing the gallery folder to the
     * entry in photo_files; a position past the array end throws.
     */
    private String getPhotoPath(int index) {
        String[] field = getResources().getStringArray(R.array.Gallery42503_photo_files);
        String str = "";
        if (field[index] != str) {
            str = "Gallery42503/gallery_373564_340236_42503/" + field[index];
            return str;
        }
        else {
            return str;
        }
    }

    /**
     * Two routes: before Gingerbread, when WallpaperHelper reports no set-as support, the asset is
     * streamed straight into WallpaperManager; otherwise the asset is copied to Pictures, given a
     * MediaStore content Uri and offered to other apps through an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int index)
    {
        if(!wallpaperEnabled)
            return;
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.supportsSetAs())) {
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                try {
                    // Set before setStream so the WALLPAPER_CHANGED broadcast this call triggers
                    // produces the success toast; reset when the set fails.
                    this.wallpaperSetPending = true;
                    try (InputStream stream = this.getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    getActivityTitleForAnalytics();
                    return;
                }
                catch (IOException e) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            if (!wallpaperEnabled) {
                return;
            }
            String assetPath = getPhotoPath(index);
            if (assetPath == "") {
                return;
            }
            // Passes true for forWallpaper, so the copy is named wallpaper plus the asset's
            // extension.
            Uri uri = this.copyAssetToPictures(index, wallpaperEnabled);
            Uri mediaUri = null;
            File copiedFile = new File(uri.getPath());
            String absolutePath = copiedFile.getAbsolutePath();
            // Looks up a MediaStore row whose _data column equals the copy's absolute path, so an
            // existing row is reused.
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    "_id"}, "_data=? ", new String[]{
                    absolutePath}, null);
            // With no cursor or no matching row a new row is inserted, but only if the copy exists
            // on disk; otherwise mediaUri stays null and nothing is offered.
            if ((cursor == null) || (!cursor.moveToFirst())) {
                if (copiedFile.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put("_data", absolutePath);
                    mediaUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } else {
                int idx = cursor.getColumnIndex("_id");
                int mediaId = cursor.getInt(idx);
                // The row id is appended to the images collection Uri, e.g. id 57 gives
                // .../images/media/57.
                mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
            }
            if (cursor != null) {
                cursor.close();
            }

            if(mediaUri != null) {
                // ATTACH_DATA with an image type lets the user pick an app that uses the image,
                // such as a wallpaper setter.
                Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                attachIntent.setDataAndType(mediaUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // The app that receives the image can open it.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent intent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                // Needed because the chooser is started as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e1) {
                    // When no app accepts the intent, WallpaperHelper's fallback is used if
                    // available; otherwise the asset is set directly as on older platforms.
                    if (WallpaperHelper.canHandleFallback())
                    {
                        WallpaperHelper.handleFallback(this);
                    }
                    else {
                        try {
                            Resources res = this.getResources();
                            AssetManager mgr = res.getAssets();
                            if (assetPath != "") {
                                try {
                                    this.wallpaperSetPending = true;
                                    try (InputStream stream = mgr.open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e2) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, resolved by class name, with the tapped position in
     * "index_position"; CLEAR_TOP reuses an instance already in the back stack. If the class
     * cannot be found the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position)
    {
        try
        {
            Class  contentClass = Class.forName("com.Welbelia.WallDecor.app1.Gallery42503_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
            return;
        }
        catch (ClassNotFoundException e) {}
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // The same title string labels the toolbar and analytics.
        return getString(R.string.Gallery42503_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return  getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared helper with the "material" argument.
        return this.activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id picks the action: 1 wallpaper, 3
     * share, 2 consumed with no action, 0 or unknown passed to the superclass, as is item id -1.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        if (i == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId())
        {
            case 0:
            default:
                return super.onContextItemSelected(item);
            case 1:
                if (this.wallpaperEnabled) {
                    pendingRequestCode = 2;
                    pendingItemId = i;
                    // With the permission granted the wallpaper is set at once; otherwise a
                    // rationale dialog or a direct request follows, and the result arrives in
                    // onRequestPermissionsResult under code 2.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Any button but the positive one dismisses the dialog
                                    // without asking for the permission.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    // Uses pendingRequestCode, which is 2 here, so the result
                                    // lands in the wallpaper case.
                                    ActivityCompat.requestPermissions(Gallery42503.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, pendingRequestCode);
                                }
                            };
                            String text = getString(R.string.file_save_permission_request);
                            new android.app.AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
                        }
                    } else {
                        setAsWallpaper(pendingItemId);
                    }
                }
                // Returns true even when wallpaper is disabled, so the event is consumed either
                // way.
                return true;
            case 2:
                return true;
            case 3:
                Intent intent = null;
                if (this.shareEnabled) {
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setType("image/jpeg");
                    String path = getPhotoPath(i);
                    if (path != "") {
                        sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://" + "com.Welbelia.WallDecor.app1" + ".provider.FileAssetProvider/" + path));
                        intent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
                    }

                }
                if (intent != null)
                {
                    startActivity(intent);
                }
                return true;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered before any view setup; onDestroy must unregister it or the receiver leaks.
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);
        if (galleryId == -1) {
            this.galleryId = AppConfig.getThemeId(this);
        }
        this.setToolbarTitle(R.string.Gallery42503_activity_title);
        this.recyclerView = ((RecyclerView)findViewById(R.id.recycler));
        if (recyclerView != null) {
            // At least three thumbnails fit across the shorter screen side; columns fill the width.
            Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up. For 1080x1920: min(360,640)=360, 1080/360=3 and 3 is not
            // below 3.0, so 3 columns. For 1000x1800: min(333,600)=333, 1000/333=3 but 3 < 3.003,
            // so 4 columns.
            if (spanCount < ((double)display.getWidth() / columnWidth)) {
                spanCount = spanCount + 1;
            }
            // Recomputed so the columns fill the width: 1000/4 gives 250-pixel columns.
            columnWidth = display.getWidth() / spanCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;

                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The column width becomes the thumbnail side, so each thumbnail is a square of that
            // size.
            this.photoAdapter = new PhotoAdapter(this, this.columnWidth, this);
            if (this.layoutType == 1) {
                // Spacing is only added in grid mode, with 4.0 passed to GridSpacingDecoration.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(this.photoAdapter);
        }
        // onDelayedAdLoad repeats this load into the same container.
        AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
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
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            // Code 2 is the wallpaper permission request; on grant it resumes with the position
            // stored before asking.
            case 2:
                // When the user denies, nothing happens.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(this.pendingItemId);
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
        // onCreate looks up recycler and contentAdLayout by id in this layout.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds each entry of photo_index_files, a list separate from the photo_files used for full
     * images, to a square thumbnail; the item count is that array's length, read once in the
     * constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int filesArrayId = R.array.Gallery42503_photo_index_files;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private int thumbSize;
        private ImageLoader imageLoader = null;
        String[] photoFiles;
        Resources resources;

        public PhotoAdapter(Context context, int size, PhotoClickListener l) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(filesArrayId);
            this.thumbSize = size;
            this.clickListener = l;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if ((holder == null) || (holder.thumbnail == null)) {
                return;
            }
            // Same folder prefix as getPhotoPath, but taken from the thumbnail list.
            String path = "Gallery42503/gallery_373564_340236_42503/" + photoFiles[position];
            ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, path);
            // The tag holds the path while the image is not yet shown and is cleared when
            // loadDrawable returns a drawable at once.
            holder.thumbnail.setTag(path);
            BitmapDrawable drawable = imageLoader.loadDrawable(path, task);
            if (drawable != null) {
                holder.thumbnail.setImageDrawable(drawable);
                holder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching; RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.thumbSize, this.clickListener);
        }

        /**
         * Forwards taps to the listener and builds the long-press menu for its position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int size, PhotoClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                // The context menu is registered only when at least one action is enabled, so
                // otherwise a long press shows nothing.
                if ((Gallery42503.wallpaperEnabled) || (Gallery42503.shareEnabled)) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = ((ImageView)view.findViewById(R.id.thumbnail));
                if (this.thumbnail != null) {
                    // Fixes the thumbnail to a size by size square.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    int position = getAdapterPosition();
                    this.clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id; group ids 1 and 3 match the cases in
                // onContextItemSelected.
                int i = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery42503.wallpaperEnabled) {
                    menu.add(1, i, 0, R.string.photo_context_menu_wallpaper);

                }
                if(Gallery42503.shareEnabled){
                    menu.add(3, i, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        private WallpaperChangedReceiver(){}

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only wallpaper changes started by this screen raise the flag, so other changes while
            // registered show no toast.
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
