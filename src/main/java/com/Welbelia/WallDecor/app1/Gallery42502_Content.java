/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one fragment per page, with
 * caption toggling, sharing and setting a photo as wallpaper. The photo-files string array drives
 * it all: its length is the page count, and each entry becomes an asset path for the pager
 * adapter, the share intent and the wallpaper export. The adapter keeps weak references to live
 * fragments by position so the activity can push caption visibility into them; captionsVisible is
 * saved and restored under "CaptionState". A wallpaper request first passes through
 * ensureStoragePermission and, once granted, reaches applyWallpaper, which copies the asset to
 * public storage and hands its MediaStore Uri to a "set as" chooser or streams it straight to
 * WallpaperManager. The direct route raises wallpaperPending, which the WALLPAPER_CHANGED receiver
 * registered in onCreate turns into a success toast.
 */
package com.Welbelia.WallDecor.app1;

import android.app.AlertDialog;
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
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery42502_Content extends AndromoActivity
  implements ViewPager.OnPageChangeListener
{
  /**
   * Shared by every instance of this activity; used only to answer isParentReachable.
   */
  private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  /**
   * Set to 2 before the rationale dialog uses it, which is the one request code
   * onRequestPermissionsResult handles.
   */
  private int permissionRequestCode;
  int lastPosition = -1;
  /**
   * While true, onCreate opens the pager at the "index_position" extra if one was passed.
   */
  private boolean restorePosition = true;
  /**
   * Fixed when the activity is constructed; it gates the wallpaper menu items and the whole of
   * applyWallpaper.
   */
  private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Raised just before a direct WallpaperManager.setStream call and lowered on failure or by the
   * receiver once it has shown the success toast.
   */
  private boolean wallpaperPending = false;
  /**
   * Only a starting value; onCreate replaces it from saved state or from captionsEnabled.
   */
  private boolean captionsVisible = this.captionsEnabled;
  private ImageLoader imageLoader = null;

  private Uri exportPhoto(int position, boolean forWallpaper)
  {
    String assetPath = getPhotoPath(position);
    File targetFile = null;
    if (assetPath != "")
    {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null)
      {
        String filename = assetUri.getLastPathSegment();
        // The extension keeps its dot, so "sunset.jpg" gives ".jpg".
        String extension = filename.substring(filename.lastIndexOf("."));
        // For a wallpaper the base name becomes "wallpaper" with the asset's own extension, so
        // repeated exports give wallpaper.jpg, then wallpaper1.jpg, and so on.
        if (forWallpaper)
        {
          if ((filename != null) && (!"".equals(filename)))
          {
            extension = filename.substring(filename.lastIndexOf("."));
            filename = "wallpaper";
          }
          else
          {
            filename = "wallpaper";
            extension = ".jpg";
          }
        }
        else if ((filename == null) || ("".equals(filename)))
        {
          filename = "image";
          extension = ".jpg";
        }
        File directory;
        // FROYO is API 8; older builds compose the same Pictures subfolder path by hand under the
        // external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
        else
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
        // Creates the folder and any missing parents on the first export.
        if (!directory.exists())
          directory.mkdirs();
        String path = directory.getAbsolutePath();
        if (path != null)
          path = uniqueFileUri(path, filename, extension);
        Uri fileUri;
        if (path != null)
        {
          fileUri = Uri.parse(path);
          if (fileUri != null)
            targetFile = new File(fileUri.getPath());
        }
        else
        {
          fileUri = null;
        }
        if (targetFile != null)
          try
          {
            // AssetManager.openFd throws an IOException for assets stored compressed, which lands
            // in the catch below.
            AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
            copyAssetToFile(descriptor, targetFile);
            // Asks the system to index the new file so it gets a MediaStore row, which
            // applyWallpaper then looks up by path.
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
            sendBroadcast(scanIntent);
            return fileUri;
          }
          catch (IOException e)
          {
            e.printStackTrace();
            targetFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return fileUri;
          }
        return fileUri;
      }
    }
    return null;
  }

  // Appends a counter to the file name until no file with that name exists.
  private static String uniqueFileUri(String directory, String baseName, String extension)
  {
    String fileName = baseName + extension;
    File file = new File(directory, fileName);
    int i = 0;
    while (file.exists())
    {
      i++;
      fileName = baseName + i + extension;
      file = new File(directory, fileName);
    }
    return "file://" + directory + File.separator + fileName;
  }

  /**
   * If write access to external storage is already granted, the current page goes straight to
   * applyWallpaper. Otherwise the permission is requested, after an explanatory OK/Cancel dialog
   * when the system says a rationale should be shown, and the grant comes back through
   * onRequestPermissionsResult with code 2.
   */
  private void ensureStoragePermission()
  {
    this.permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
      {
        String explanation = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            switch (which)
            {
            default:
              return;
            // Only the positive button goes on to request the permission.
            case DialogInterface.BUTTON_POSITIVE:
            }
            ActivityCompat.requestPermissions(Gallery42502_Content.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery42502_Content.this.permissionRequestCode);
          }
        };
        // Both buttons share one callback; its switch sorts them by the button id.
        new AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, callback).setNegativeButton(android.R.string.cancel, callback).create().show();
      }
      else
      {
        // The literal 2 matches permissionRequestCode and the case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
      }
    }
    else
      applyWallpaper(this.pager.getCurrentItem());
  }

  /**
   * Positions outside the adapter's range are ignored, which lets onPageScrolled pass position + 1
   * on the last page. instantiateItem hands back the page's current fragment and also records it
   * in the adapter's weak-reference map.
   */
  private void setFragmentCaptions(int position, boolean visible, boolean animated)
  {
    if ((position >= 0) && (position < this.pagerAdapter.getCount()))
    {
      PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
      if (fragment != null)
        fragment.setCaptionsVisible(visible, animated);
    }
  }

  private static void copyAssetToFile(AssetFileDescriptor descriptor, File file)
    throws IOException
  {
    InputStream input = null;
    OutputStream output = null;
    boolean copied = false;
    try
    {
      try
      {
        // Copies in 8 KB chunks. A 20,000-byte asset takes reads of 8192, 8192 and 3616 bytes,
        // then read returns -1.
        byte[] buffer = new byte[8192];
        input = new BufferedInputStream(descriptor.createInputStream());
        output = new BufferedOutputStream(new FileOutputStream(file));
        while (true)
        {
          int read = input.read(buffer);
          if (read == -1)
            break;
          output.write(buffer, 0, read);
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
      // Reached only when the loop ended at end of stream; on an error the exception is already
      // propagating and the finally block does the closing.
      copied = true;
    }
    finally
    {
      // On failure, close whatever was opened before the error propagates.
      if (!copied)
      {
        try
        {
          if (input != null)
            input.close();
          if (output != null)
            output.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
          throw e;
        }
      }
    }
    // On success both streams close here, and closing the buffered output flushes the last partial
    // chunk to the file.
    try
    {
      input.close();
      output.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Returns a chooser around an ACTION_SEND intent whose stream extra is a content Uri built from
   * the asset path, or null when sharing is off or the position has no photo file. The MIME type
   * is always "image/jpeg", whatever the file extension.
   */
  private Intent createShareIntent(int position)
  {
    if (this.shareEnabled)
    {
      Intent sendIntent;
      if (this.shareEnabled)
      {
        sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("image/jpeg");
        String file = getPhotoPath(position);
        // The asset path is appended after the provider authority, so the provider receives the
        // gallery folder and file name as its Uri path.
        if (file != "")
          sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + file));
        else
          sendIntent = null;
      }
      else
      {
        sendIntent = null;
      }
      if (sendIntent != null)
        return Intent.createChooser(sendIntent, getString(R.string.share_using));
    }
    return null;
  }

  /**
   * Returns the asset path of the photo at position, or "" when the index is out of range or its
   * entry in the files array is empty.
   */
  private String getPhotoPath(int position)
  {
    String[] photoFiles = getResources().getStringArray(R.array.Gallery42502_photo_files);
    if ((position >= 0) && (position < photoFiles.length) && (!"".equals(photoFiles[position])))
    {
      // Example: a files entry "sunset.jpg" gives the gallery asset folder, a slash, then
      // "sunset.jpg".
      StringBuilder path = new StringBuilder().append("Gallery42502/gallery_373564_340236_42502").append("/").append(photoFiles[position]);
      return path.toString();
    }
    return "";
  }

  /**
   * Takes one of two routes. Builds before GINGERBREAD (API 9) without set-as support stream the
   * asset directly into WallpaperManager. Every other build exports the file, finds or creates its
   * MediaStore row and offers the ATTACH_DATA chooser, so the user picks the app that sets the
   * wallpaper.
   */
  private void applyWallpaper(int position)
  {
    if (!this.wallpaperEnabled)
      return;
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.supportsSetAs()))
    {
      // Old devices: set the wallpaper directly from the asset stream.
      String assetPath = getPhotoPath(position);
      if (assetPath != "")
        try
        {
          // Raised before setStream so the WALLPAPER_CHANGED broadcast this call causes leads the
          // receiver to show the success toast.
          this.wallpaperPending = true;
          try (InputStream stream = getResources().getAssets().open(assetPath))
          {
            WallpaperManager.getInstance(this).setStream(stream);
          }
          getActivityTitleForAnalytics();
          return;
        }
        catch (IOException e1)
        {
          this.wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }
      return;
    }
    if (this.wallpaperEnabled)
    {
      String assetPath = getPhotoPath(position);
      if (assetPath != "")
      {
        // wallpaperEnabled is true at this point, so the export uses the "wallpaper" base name.
        Uri fileUri = exportPhoto(position, this.wallpaperEnabled);
        File copiedFile = new File(fileUri.getPath());
        String filePath = copiedFile.getAbsolutePath();
        // A matching row yields a Uri made of EXTERNAL_CONTENT_URI plus its id; for id 57 that is
        // EXTERNAL_CONTENT_URI + "/57".
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { filePath }, null);
        Uri mediaUri;
        if ((cursor != null) && (cursor.moveToFirst()))
        {
          int mediaId = cursor.getInt(cursor.getColumnIndex("_id"));
          mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
        }
        else if (copiedFile.exists())
        {
          ContentValues values = new ContentValues();
          values.put("_data", filePath);
          mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        else
        {
          mediaUri = null;
        }
        if (cursor != null)
          cursor.close();
        // With no media Uri nothing is launched and no message is shown.
        if (mediaUri != null)
        {
          // This route never raises wallpaperPending, so the receiver shows no success toast for a
          // wallpaper set through the chooser.
          Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
          attachIntent.setDataAndType(mediaUri, "image/*");
          attachIntent.putExtra("mimeType", "image/*");
          // The chosen app may read the MediaStore Uri.
          attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
          // The chooser is started as a new task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try
          {
            startActivity(chooserIntent);
            return;
          }
          catch (ActivityNotFoundException e)
          {
            // When the chooser cannot be started, the helper's fallback is used if it has one;
            // otherwise the asset is streamed straight to WallpaperManager as on old devices.
            if (WallpaperHelper.canHandleFallback())
            {
              WallpaperHelper.handleFallback(this);
              return;
            }
            try
            {
              if (assetPath != "")
              {
                try
                {
                  this.wallpaperPending = true;
                  try (InputStream stream = getResources().getAssets().open(assetPath))
                  {
                    WallpaperManager.getInstance(this).setStream(stream);
                  }
                  getActivityTitleForAnalytics();
                  return;
                }
                catch (IOException e1)
                {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
                }
              }
              return;
            }
            catch (NullPointerException e2)
            {
              return;
            }
          }
        }
      }
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    // Applies the current caption state, unanimated, to the page being left and the one coming in,
    // so a page created before a toggle matches once it scrolls into view.
    setFragmentCaptions(position, this.captionsVisible, false);
    setFragmentCaptions(position + 1, this.captionsVisible, false);
  }

  @Override
  public final void onPageSelected(int position)
  {
    this.pager.pendingPage = null;
    // A newly selected page gets the current caption state without animation.
    setFragmentCaptions(position, this.captionsVisible, false);
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery42502_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId()
  {
    // The two unpinned detail styles map to their pinned counterparts; any other style passes
    // through unchanged.
    int resId = super.getDetailOverridesResId();
    if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    return resId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : resId;
  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity()
  {
    return true;
  }

  @Override
  protected boolean isParentReachable()
  {
    return helper.isParentReachable(this, "material");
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

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed
    // without doing anything, and any other group goes to the superclass.
    int position = this.pager.getCurrentItem();
    if (position != -1)
    {
      switch (item.getGroupId())
      {
      case 1:
        if (this.wallpaperEnabled)
          ensureStoragePermission();
        break;
      case 2:
        break;
      case 3:
        if (this.shareEnabled)
        {
          Intent shareIntent = createShareIntent(position);
          if (shareIntent != null)
            startActivity(shareIntent);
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
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery42502_activity_title);
    // Restored state wins over captionsEnabled, and a missing "CaptionState" key counts as
    // visible.
    if (savedInstanceState != null)
      this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    else
      this.captionsVisible = this.captionsEnabled;
    this.imageLoader = ImageLoader.getInstance(this);
    IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    // Registered here and unregistered in onDestroy, so the receiver lives as long as the
    // activity.
    registerReceiver(this.wallpaperReceiver, filter);
    this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.pager = ((PhotoViewPager)findViewById(R.id.pager));
    // 16 dp between pages, converted to pixels. At density 2.0 this is 32 px.
    this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
    this.pager.setAdapter(this.pagerAdapter);
    this.pager.setOnPageChangeListener(this);
    if (this.restorePosition)
    {
      Bundle extras = getIntent().getExtras();
      int position = -1;
      if (extras != null)
        position = extras.getInt("index_position", -1);
      // -1, whether passed or defaulted, means the pager stays on its first page.
      if (position != -1)
        this.pager.showPage(position, false);
    }
    AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, view, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // Items use group ids 1 and 3, which onContextItemSelected reads back.
    if (this.wallpaperEnabled)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    if (this.shareEnabled)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null)
    {
      // Captions and wallpaper come from the inflated menu resource and are removed when disabled,
      // while share is added here in code.
      if (!this.captionsEnabled)
        menu.removeItem(R.id.captions);
      if (!this.wallpaperEnabled)
        menu.removeItem(R.id.set_as_wallpaper);
    }
    if (this.shareEnabled)
    {
      MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (item != null)
      {
        // Keeps share in the toolbar.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (item != null)
        {
          item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          item.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Wallpaper goes through the permission check. The captions item skips this switch and is
    // handled below.
    int itemId = item.getItemId();
    if (itemId != R.id.captions)
    {
      switch (itemId)
      {
      case R.id.set_as_wallpaper:
        ensureStoragePermission();
        return true;
      case R.id.share:
        startActivity(createShareIntent(this.pager.getCurrentItem()));
        return true;
      default:
        return super.onOptionsItemSelected(item);
      }
    }
    // Flips caption visibility: true becomes false and false becomes true.
    this.captionsVisible ^= true;
    int currentPosition = this.pager.getCurrentItem();
    // Only the visible page animates the change; the loop below updates every other live fragment
    // at once.
    setFragmentCaptions(currentPosition, this.captionsVisible, true);
    for (int j = 0; j < this.pagerAdapter.getCount(); j++)
    {
      Fragment fragment = null;
      // destroyItem clears these references without removing them, so pages that are no longer
      // live give null and are skipped.
      WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragments.get(j);
      if (fragmentRef != null)
        fragment = fragmentRef.get();
      PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
      if ((j != currentPosition) && (photoFragment != null))
        photoFragment.setCaptionsVisible(this.captionsVisible, false);
    }
    return true;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    // Only code 2 is handled here; the wallpaper is applied to the current page only when the
    // first result is a grant, and a denial does nothing.
    case 2:
    }
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
      applyWallpaper(this.pager.getCurrentItem());
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    if (savedInstanceState != null)
      this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (outState != null)
      outState.putBoolean("CaptionState", this.captionsVisible);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_main);
  }

  /**
   * Shows a success toast on WALLPAPER_CHANGED only while wallpaperPending is set, then lowers the
   * flag, so wallpaper changes this activity did not start directly are ignored.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver
  {
    private WallpaperSetReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (Gallery42502_Content.this.wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery42502_Content.this.wallpaperPending = false;
      }
    }
  }

  /**
   * Builds one PhotoViewerFragment per entry in the photo-files array and maps each position to a
   * weak reference to its fragment, letting the activity reach live pages without keeping them in
   * memory.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);
      // Clears the reference but leaves the map entry, so later lookups for this position get null
      // until the page is created again.
      WeakReference<Fragment> fragmentRef = this.fragments.get(position);
      if (fragmentRef != null)
        fragmentRef.clear();
    }

    @Override
    public final int getCount()
    {
      // Re-reads the array on each call; its length is the page count.
      return Gallery42502_Content.this.getResources().getStringArray(R.array.Gallery42502_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position)
    {
      Resources res = Gallery42502_Content.this.getResources();
      if (res != null)
      {
        String[] photoFiles = res.getStringArray(R.array.Gallery42502_photo_files);
        String[] photoTitles = res.getStringArray(R.array.Gallery42502_photo_titles);
        String[] photoCaptions = res.getStringArray(R.array.Gallery42502_photo_captions);
        // Titles and captions are read at the same index as files, so the three arrays must line
        // up entry by entry.
        if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null))
        {
          String assetPath = "Gallery42502/gallery_373564_340236_42502" + "/" + photoFiles[position];
          // Each new fragment starts with the activity's current caption state and shares its
          // image loader.
          return PhotoViewerFragment.newInstance(assetPath, photoTitles[position], photoCaptions[position], Gallery42502_Content.this.captionsVisible, Gallery42502_Content.this.imageLoader);
        }
      }
      return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
      // The superclass returns the fragment already held for this position or creates one through
      // getItem; either way the map entry is replaced with a fresh reference to it.
      Object item = super.instantiateItem(container, position);
      if (item != null)
      {
        PhotoViewerFragment fragment = (PhotoViewerFragment)item;
        WeakReference<Fragment> oldRef = this.fragments.get(position);
        if (oldRef != null)
          oldRef.clear();
        WeakReference<Fragment> newRef = new WeakReference<Fragment>(fragment);
        this.fragments.put(position, newRef);
      }
      return item;
    }
  }
}
