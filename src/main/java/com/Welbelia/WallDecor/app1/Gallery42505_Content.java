/*
 * Shows the photos bundled in the app's assets one per page, with a title and an optional caption
 * for each, and lets the user share the current photo or set it as wallpaper. A ViewPager backed
 * by PhotoPagerAdapter creates a PhotoViewerFragment for each entry in three parallel string-array
 * resources holding file names, titles and captions. The activity holds one caption-visibility
 * flag, pushes it into pages as they are selected or scrolled into view, and saves it across
 * recreation. Setting a wallpaper first checks the storage write permission, then copies the asset
 * to the public Pictures folder, registers the copy with MediaStore and offers an attach-data
 * chooser. Some cases write the asset straight to WallpaperManager instead, and a broadcast
 * receiver confirms only those direct writes.
 */
package com.Welbelia.WallDecor.app1;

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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentStatePagerAdapter;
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

public class Gallery42505_Content extends AndromoActivity implements android.support.v4.view.ViewPager.OnPageChangeListener {

    /**
     * Created in onCreate. Every menu, permission and page callback reads its current item, so
     * none of them may run before onCreate finishes.
     */
    PhotoViewPager viewPager;
    int selectedPosition = -1;

	/**
	 * Shared by all instances. Its only use here is deciding in isParentReachable whether the
	 * parent screen can be reached.
	 */
	private static final NavigationHelper materialHelper = new NavigationHelper();

    PhotoPagerAdapter pagerAdapter;

    /**
     * Set to 2 in checkStoragePermission and passed on by the rationale dialog;
     * onRequestPermissionsResult matches the literal 2, so the two values must stay equal.
     */
    private int storagePermissionRequestCode;

    /**
     * Feature switches read by both menus and by the share and wallpaper actions. Of these, only
     * wallpaperEnabled is not a constant here; it is read from BuildFlags when the activity object
     * is built.
     */
    private boolean useIntentIndex = true;
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager write and cleared when that write fails or
     * when the change broadcast arrives. Wallpaper changes made through the chooser therefore show
     * no success toast here.
     */
    private boolean wallpaperPending = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds every item; the lines below remove the items whose features are
        // switched off.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (captionsEnabled == false) {
                menu.removeItem(R.id.captions);
            }

            if (wallpaperEnabled == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is not in the menu resource. It is added here and always shown as a
        // toolbar icon.
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions:
                // Flips the flag shared by all pages. The current page changes with animation, and
                // the other live pages change at once.
                captionsVisible = !captionsVisible;
                int position = viewPager.getCurrentItem();

                refreshFragmentAt(position, captionsVisible, true);

                // Uses getFragment rather than instantiateItem, so no fragment is created for a
                // page that is off screen. Pages that are skipped pick up the flag when getItem
                // builds them.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    PhotoViewerFragment fragment = pagerAdapter.getFragment(i);

                    if (i != position && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                // If the permission is already granted, this sets the wallpaper right away.
                // Otherwise it happens later, in onRequestPermissionsResult.
                checkStoragePermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Each action is told apart by its group id (1 is wallpaper, 3 is share) because every
        // item id is 0. onContextItemSelected switches on the group for that reason.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();

        // A position of -1 means no page is current, so the event goes to the default handling.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    checkStoragePermission();
                }
                break;
            // No item is added to group 2 in onCreateContextMenu, so this case only consumes the
            // event.
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = createShareIntent(position);

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    private void checkStoragePermission() {
        storagePermissionRequestCode = 2;

        // Three paths: if the permission is already granted, set the wallpaper now; if the system
        // suggests a rationale, explain first in a dialog; otherwise request it directly.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button goes on to the system request; any other
                            // choice closes the dialog without asking.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery42505_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, storagePermissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };

                // Both buttons share one listener. Only the positive button leads to
                // requestPermissions.
                new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // An empty result array, as on a cancelled request, leaves the wallpaper unset,
                // and so does a denial.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setAsWallpaper(viewPager.getCurrentItem());
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Field initializers run in text order, and captionsEnabled is assigned above this line, so
     * this starts as true. onCreate and onRestoreInstanceState replace it afterward.
     */
    private boolean captionsVisible = captionsEnabled;

    // Applies the caption visibility to the fragment at the given position, if that
    // position is within the adapter's range.
    private void refreshFragmentAt(int index, boolean captionsVisible, boolean allowAnimation) {
        // instantiateItem returns the existing fragment for the position, or builds one through
        // getItem. Through the override below, it also records that fragment in fragmentRefs.
        // Out-of-range indexes, such as position + 1 on the last page, are ignored.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);

            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, allowAnimation);
            }
        }
    }

    /**
     * Builds pages from the resource arrays and keeps weak references to the live fragments by
     * position. The activity can then reach visible pages without keeping destroyed ones in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Weak references to the fragments created so far, keyed by position.
        Map<Integer, WeakReference<android.support.v4.app.Fragment>> fragmentRefs;

        public PhotoPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<>();
        }

        /**
         * Reads the three arrays again on every call and uses the same index in each. The title
         * and caption arrays must therefore have at least as many entries as the file array, which
         * sets getCount. Returns null if Resources is unavailable.
         */
        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            Resources res = getResources();

            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery42505_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery42505_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery42505_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The asset path is a fixed folder plus the file name; for example, a
                    // hypothetical entry "a.jpg" becomes that folder followed by "/a.jpg".
                    String filename = "Gallery42505/gallery_373564_340236_42505/" + photoFiles[position];

                    // The current caption flag and the shared image loader are passed in when the
                    // page is built, so a page created late still matches the flag.
                    return PhotoViewerFragment.newInstance(
                            filename, photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
                }
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either reuses the fragment the FragmentManager already holds or builds one
            // through getItem. The cast below assumes every page is a PhotoViewerFragment.
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) super.instantiateItem(container, position);

            if (fragment != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                WeakReference<android.support.v4.app.Fragment> fragmentRef = fragmentRefs.get(position);
                // Any older reference for the same position is cleared before it is replaced, so
                // only one reference per position points at a fragment.
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<android.support.v4.app.Fragment>(photoViewerFragment));
            }

            return fragment;
        }

        public PhotoViewerFragment getFragment(int position) {
            // Returns null if the page was never created, was destroyed, or had its fragment
            // garbage collected.
            WeakReference<android.support.v4.app.Fragment> fragmentRef = fragmentRefs.get(position);
            return (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry stays after destruction, but the reference is cleared, so getFragment
            // returns null for this position.
            super.destroyItem(container, position, object);

            WeakReference<android.support.v4.app.Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public int getCount() {
            // Reads the file array again on each call, so the page count is always the length of
            // that array.
            return getResources().getStringArray(R.array.Gallery42505_photo_files).length;
        }
    }

    /**
     * Assigned in onCreate before setAdapter, so every page built by getItem receives a non-null
     * loader.
     */
    private ImageLoader imageLoader = null;


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets the pager's pendingPage, then gives the newly selected page the current flag
        // without animation.
        viewPager.pendingPage = null;
        refreshFragmentAt(position, captionsVisible, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the user drags, both the current page and the next one can be on screen, so both
        // are updated.
        refreshFragmentAt(position, captionsVisible, false);
        refreshFragmentAt(position + 1, captionsVisible, false);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Loads the content ad into the same layout that onCreate fills.
        AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery42505_activity_title);

        // A saved value takes priority over the default. A bundle without the "CaptionState" key
        // gives true.
        captionsVisible = savedInstanceState != null ?
                savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        imageLoader = ImageLoader.getInstance(this);

        // The system sends this broadcast whenever the wallpaper changes; the receiver acts only
        // when a direct write is pending.
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperChangeReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // The 16 dp gap between pages is converted to pixels; at a density of 2.0 it becomes 32
        // px.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The extra "index_position" picks the starting photo. If it is missing or -1, the pager
        // keeps its default page.
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = (extras != null) ? extras.getInt("index_position", -1) : -1;

            if (index != -1) {
                viewPager.showPage(index, false);
            }
        }

        AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Written under the same key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The flag is set before super runs, so it is already current during the framework's
        // restore step.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery42505_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared helper, with the "material" key, whether the parent screen can be
        // reached.
        return materialHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
    	return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
    	return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }

    @Override
    protected int getDetailOverridesResId() {
    	// Swaps the two unpinned detail styles for their pinned versions and returns any other
    	// style unchanged.
    	int res = super.getDetailOverridesResId();
    	
    	if (res == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			res = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (res == R.style.DetailOverrides_UnpinnedNoImage) {
			res = R.style.DetailOverrides_PinnedNoImage;
		}
    	
    	return res;
    }

    /**
     * Copies the asset into outFile through buffered streams in 8 KB reads, closes both streams
     * and rethrows any IOException. The caller deletes a partial file when this fails.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
        byte[] buffer = new byte[8192];

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            // read returns -1 at the end of the stream, and only numRead bytes are written because
            // the last chunk can be short. For example, 20000 bytes arrive as chunks of 8192, 8192
            // and 3616.
            while (true) {
                int numRead = in.read(buffer);
                if (numRead == -1) {
                    break;
                }

                out.write(buffer, 0, numRead);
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
     * Returns a chooser that wraps an image/jpeg SEND intent for the photo at position. It returns
     * null when sharing is switched off or the position has no asset path.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/jpeg");

                String location = getPhotoAssetPath(position);

                if (location != "") {
                    // The stream extra is a content URI whose path is the asset path, so the
                    // receiving app reads the photo through the app's asset provider rather than
                    // from a file.
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + location));
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
        }

        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return null;
    }

    /**
     * Gives the full asset path for a position, or an empty string when the position is out of
     * range. Callers test for that empty string before using the result.
     */
    private String getPhotoAssetPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery42505_photo_files);

        if (position >= 0 && position < files.length) {
            String filename = files[position];

            if (filename != "")
                return "Gallery42505/gallery_373564_340236_42505/" + filename;
        }

        return "";
    }

    private static String uniqueFileUrl(String location, String basename, String extension) {
        String url = basename + extension;

        int suffixIndex = 0;
        File file = new File(location, url);

        while (file.exists()) {
            suffixIndex++;
            url = basename + suffixIndex + extension;

            file = new File(location, url);
        }

        return "file://" + location + File.separator + url;
    }

    /**
     * Copies the photo's asset to a uniquely named file in the public Pictures folder, asks the
     * media scanner to index it, and returns the file URI. Returns null only when the position has
     * no asset path.
     */
    private Uri exportPhotoUri(int position, boolean exportAsWallpaper) {
        String location = getPhotoAssetPath(position);

        if (location != "") {
            Uri locationUri = Uri.parse(location);

            if (locationUri != null) {
                // The last path segment is the file name, and the extension runs from its last
                // dot; for "x.png" it is ".png". A wallpaper export is named "wallpaper" with that
                // extension, so repeated exports become wallpaper.png, wallpaper1.png and so on.
                String path = locationUri.getLastPathSegment();
                String basename = path;
                String extension = path.substring(path.lastIndexOf("."));

                if (exportAsWallpaper) {

                    basename = "wallpaper";

                    if (path != null && !"".equals(path)) {
                        extension = path.substring(path.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    if (path == null || "".equals(path)) {
                        basename = "image";
                        extension = ".jpg";
                    }
                }

                File targetDir;

                // Platforms older than Froyo build the Pictures path by hand; newer ones use the
                // public Pictures directory. Both end in the same subfolder.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    targetDir = new File(
                            Environment.getExternalStorageDirectory() + File.separator +
                                    "Pictures" + File.separator + "Wall Decor");
                } else {
                    targetDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    File.separator + "Wall Decor");
                }

                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }

                String fileUrl = targetDir.getAbsolutePath();

                if (fileUrl != null) {
                    fileUrl = uniqueFileUrl(fileUrl, basename, extension);
                }

                Uri uri = null;
                File outFile = null;

                if (fileUrl != null) {
                    uri = Uri.parse(fileUrl);

                    if (uri != null) {
                        outFile = new File(uri.getPath());
                    }
                }

                if (outFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(location), outFile);
                        // The scan broadcast makes the new copy appear in gallery apps.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // The URI is returned whether or not the copy succeeded. A failed copy is deleted,
                // and setAsWallpaper checks file.exists() before inserting a MediaStore row.
                return uri;
            }
        }

        return null;
    }

    /**
     * Two routes. Old platforms without Set As support write the asset straight to
     * WallpaperManager. All others export the file, find or create its MediaStore entry and open
     * an attach-data chooser.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled == false) {
            return;
        }

        // wallpaperPending is set before the write, so the WALLPAPER_CHANGED broadcast that
        // follows shows the success toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAs()) {
            String location = getPhotoAssetPath(position);

            if (location != "") {
                try {
                    wallpaperPending = true;
                    try (InputStream is = getResources().getAssets().open(location)) {
                        WallpaperManager.getInstance(this).setStream(is);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(
                            this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

            return;
        }

        if (wallpaperEnabled) {
            String location = getPhotoAssetPath(position);

            if (location != "") {
                // wallpaperEnabled is true at this point, so the export is always named
                // "wallpaper" with a number added as needed.
                Uri uri = exportPhotoUri(position, wallpaperEnabled);
                File file = new File(uri.getPath());
                String filePath = file.getAbsolutePath();

                ContentResolver cr = getContentResolver();

                // Looks for an existing MediaStore row whose DATA column equals the file path. If
                // one exists, its id is appended to the external images URI; otherwise a new row
                // is inserted, but only when the copy exists.
                Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] {filePath},
                        null);

                if (c != null && c.moveToFirst()) {
                    int index = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(index));
                }
                else {
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = null;
                    }
                }
                if (c != null) {
                    c.close();
                }

                if (uri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");

                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooser = Intent.createChooser(
                            intent, getString(R.string.set_as_chooser_title));

                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.canHandleFallback()) {
                            WallpaperHelper.handleFallback(this);
                            return;
                        }

                        try {
                            if (location != "") {
                                try {
                                    wallpaperPending = true;
                                    try (InputStream is = getResources().getAssets().open(location)) {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(
                                            this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } catch (NullPointerException e2) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the success toast and clears wallpaperPending only when a direct write started here is
     * pending. Every other wallpaper change is ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(
                        context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }



}
