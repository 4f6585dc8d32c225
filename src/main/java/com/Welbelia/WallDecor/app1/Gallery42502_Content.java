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
  private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  private int permissionRequestCode;
  int lastPosition = -1;
  private boolean restorePosition = true;
  private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  private boolean wallpaperPending = false;
  private boolean captionsVisible = this.captionsEnabled;
  private ImageLoader imageLoader = null;

  private Uri exportPhoto(int paramInt, boolean paramBoolean)
  {
    String str = getPhotoPath(paramInt);
    File localFile = null;
    if (str != "")
    {
      Uri localUri = Uri.parse(str);
      if (localUri != null)
      {
        String filename = localUri.getLastPathSegment();
        String extenstion = filename.substring(filename.lastIndexOf("."));
        if (paramBoolean)
        {
          if ((filename != null) && (!"".equals(filename)))
          {
            extenstion = filename.substring(filename.lastIndexOf("."));
            filename = "wallpaper";
          }
          else
          {
            filename = "wallpaper";
            extenstion = ".jpg";
          }
        }
        else if ((filename == null) || ("".equals(filename)))
        {
          filename = "image";
          extenstion = ".jpg";
        }
        File localObject;
        if (Build.VERSION.SDK_INT >= 8)
          localObject = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
        else
          localObject = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
        if (!localObject.exists())
          localObject.mkdirs();
        String path = localObject.getAbsolutePath();
        if (path != null)
          path = uniqueFileUri(path, filename, extenstion);
        Uri fileUri;
        if (path != null)
        {
          fileUri = Uri.parse(path);
          if (fileUri != null)
            localFile = new File(fileUri.getPath());
        }
        else
        {
          fileUri = null;
        }
        if (localFile != null)
          try
          {
            AssetFileDescriptor localAssetFileDescriptor = getResources().getAssets().openFd(str);
            copyAssetToFile(localAssetFileDescriptor, localFile);
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
            sendBroadcast(localIntent);
            return fileUri;
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
            localFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
            return fileUri;
          }
        return fileUri;
      }
    }
    return null;
  }

  // Appends a counter to the file name until no file with that name exists.
  private static String uniqueFileUri(String paramString1, String paramString2, String paramString3)
  {
    String str = paramString2 + paramString3;
    File localFile = new File(paramString1, str);
    int i = 0;
    while (localFile.exists())
    {
      i++;
      str = paramString2 + i + paramString3;
      localFile = new File(paramString1, str);
    }
    return "file://" + paramString1 + File.separator + str;
  }

  /**
   * Request code 2 must match the case handled in onRequestPermissionsResult. If the permission is
   * already granted, the wallpaper is applied at once.
   */
  private void ensureStoragePermission()
  {
    this.permissionRequestCode = 2;
    // 0 is PackageManager.PERMISSION_GRANTED.
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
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
            // -1 is DialogInterface.BUTTON_POSITIVE. Only that button goes on to request the
            // permission.
            case -1:
            }
            ActivityCompat.requestPermissions(Gallery42502_Content.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery42502_Content.this.permissionRequestCode);
          }
        };
        new AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, callback).setNegativeButton(android.R.string.cancel, callback).create().show();
      }
      else
      {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
      }
    }
    else
      applyWallpaper(this.pager.getCurrentItem());
  }

  /**
   * Out-of-range positions are ignored, so the caller may pass the position after the last page.
   * instantiateItem returns the adapter's existing fragment for that position.
   */
  private void setFragmentCaptions(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    if ((paramInt >= 0) && (paramInt < this.pagerAdapter.getCount()))
    {
      PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, paramInt);
      if (localPhotoViewerFragment != null)
        localPhotoViewerFragment.setCaptionsVisible(paramBoolean1, paramBoolean2);
    }
  }

  private static void copyAssetToFile(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
    throws IOException
  {
    InputStream localBufferedInputStream = null;
    OutputStream localObject = null;
    // On success the finally block skips closing. The streams are closed after it instead, so that
    // an IOException from close reaches the caller.
    boolean copied = false;
    try
    {
      try
      {
        // The copy runs in 8 KB chunks until read() returns -1 at end of stream.
        byte[] arrayOfByte = new byte[8192];
        localBufferedInputStream = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
        localObject = new BufferedOutputStream(new FileOutputStream(paramFile));
        while (true)
        {
          int i = localBufferedInputStream.read(arrayOfByte);
          if (i == -1)
            break;
          localObject.write(arrayOfByte, 0, i);
        }
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        throw localIOException;
      }
      copied = true;
    }
    finally
    {
      // On failure, close whatever was opened before the error propagates.
      if (!copied)
      {
        try
        {
          if (localBufferedInputStream != null)
            localBufferedInputStream.close();
          if (localObject != null)
            localObject.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
          throw localIOException2;
        }
      }
    }
    try
    {
      localBufferedInputStream.close();
      localObject.close();
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
      throw localIOException1;
    }
  }

  /**
   * Returns a chooser for sharing the photo through the app's asset content provider, or null when
   * sharing is disabled or the position has no photo.
   */
  private Intent createShareIntent(int paramInt)
  {
    if (this.shareEnabled)
    {
      Intent localObject2;
      if (this.shareEnabled)
      {
        localObject2 = new Intent("android.intent.action.SEND");
        localObject2.setType("image/jpeg");
        String file = getPhotoPath(paramInt);
        if (file != "")
          localObject2.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + file));
        else
          localObject2 = null;
      }
      else
      {
        localObject2 = null;
      }
      if (localObject2 != null)
        return Intent.createChooser(localObject2, getString(R.string.share_using));
    }
    return null;
  }

  /**
   * Returns the asset path of the photo at paramInt, or "" when the index is out of range or its
   * entry in the files array is empty.
   */
  private String getPhotoPath(int paramInt)
  {
    String[] arrayOfString = getResources().getStringArray(R.array.Gallery42502_photo_files);
    if ((paramInt >= 0) && (paramInt < arrayOfString.length) && (!"".equals(arrayOfString[paramInt])))
    {
      StringBuilder localStringBuilder = new StringBuilder().append("Gallery42502/gallery_373564_340236_42502").append("/").append(arrayOfString[paramInt]);
      return localStringBuilder.toString();
    }
    return "";
  }

  private void applyWallpaper(int paramInt)
  {
    if (!this.wallpaperEnabled)
      return;
    if ((Build.VERSION.SDK_INT < 9) && (!WallpaperHelper.supportsSetAs()))
    {
      // Old devices: set the wallpaper directly from the asset stream.
      String str1 = getPhotoPath(paramInt);
      if (str1 != "")
        try
        {
          this.wallpaperPending = true;
          try (InputStream localInputStream = getResources().getAssets().open(str1))
          {
            WallpaperManager.getInstance(this).setStream(localInputStream);
          }
          getActivityTitleForAnalytics();
          return;
        }
        catch (IOException localIOException)
        {
          this.wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
          return;
        }
      return;
    }
    if (this.wallpaperEnabled)
    {
      String str = getPhotoPath(paramInt);
      if (str != "")
      {
        // The photo is first copied to public storage. Its file path is then matched to a
        // MediaStore row, or a new row is inserted, because the ATTACH_DATA chooser is given a
        // MediaStore content Uri rather than the file Uri.
        Uri localUri1 = exportPhoto(paramInt, this.wallpaperEnabled);
        File localFile = new File(localUri1.getPath());
        String filePath = localFile.getAbsolutePath();
        Cursor localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { filePath }, null);
        Uri localUri2;
        if ((localCursor != null) && (localCursor.moveToFirst()))
        {
          int n = localCursor.getInt(localCursor.getColumnIndex("_id"));
          localUri2 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n));
        }
        else if (localFile.exists())
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("_data", filePath);
          localUri2 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
        }
        else
        {
          localUri2 = null;
        }
        if (localCursor != null)
          localCursor.close();
        if (localUri2 != null)
        {
          Intent localIntent1 = new Intent("android.intent.action.ATTACH_DATA");
          localIntent1.setDataAndType(localUri2, "image/*");
          localIntent1.putExtra("mimeType", "image/*");
          // 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION, so the chosen
          // app may read the MediaStore Uri. 268435456 below is FLAG_ACTIVITY_NEW_TASK.
          localIntent1.addFlags(3);
          Intent localIntent2 = Intent.createChooser(localIntent1, getString(R.string.set_as_chooser_title));
          localIntent2.addFlags(268435456);
          getActivityTitleForAnalytics();
          try
          {
            startActivity(localIntent2);
            return;
          }
          catch (ActivityNotFoundException localActivityNotFoundException)
          {
            // If no activity handles ATTACH_DATA, WallpaperHelper's fallback is used when
            // available. Otherwise the asset is applied directly, as on old devices.
            if (WallpaperHelper.canHandleFallback())
            {
              WallpaperHelper.handleFallback(this);
              return;
            }
            try
            {
              if (str != "")
              {
                try
                {
                  this.wallpaperPending = true;
                  try (InputStream localInputStream = getResources().getAssets().open(str))
                  {
                    WallpaperManager.getInstance(this).setStream(localInputStream);
                  }
                  getActivityTitleForAnalytics();
                  return;
                }
                catch (IOException localIOException)
                {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                  return;
                }
              }
              return;
            }
            catch (NullPointerException localNullPointerException)
            {
              return;
            }
          }
        }
      }
    }
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int positionOffsetPixels)
  {
    // Updates captions on both the given page and the page after it, without animation.
    setFragmentCaptions(paramInt1, this.captionsVisible, false);
    setFragmentCaptions(paramInt1 + 1, this.captionsVisible, false);
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    // Clears the pager's pending page before the captions on the given page are refreshed.
    this.pager.pendingPage = null;
    setFragmentCaptions(paramInt, this.captionsVisible, false);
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
    // This detail screen always uses the pinned variant of the background-image and no-image
    // styles. Any other style passes through unchanged.
    int i = super.getDetailOverridesResId();
    if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    return i == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : i;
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
  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    int i = this.pager.getCurrentItem();
    if (i != -1)
    {
      switch (paramMenuItem.getGroupId())
      {
      // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
      // Group 2 is consumed with no action.
      case 1:
        if (this.wallpaperEnabled)
          ensureStoragePermission();
        break;
      case 2:
        break;
      case 3:
        if (this.shareEnabled)
        {
          Intent localIntent = createShareIntent(i);
          if (localIntent != null)
            startActivity(localIntent);
        }
        break;
      default:
        return super.onContextItemSelected(paramMenuItem);
      }
      return true;
    }
    return super.onContextItemSelected(paramMenuItem);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setToolbarTitle(R.string.Gallery42502_activity_title);
    // The key "CaptionState" is shared with onSaveInstanceState and onRestoreInstanceState. A
    // missing value defaults to captions shown.
    if (paramBundle != null)
      this.captionsVisible = paramBundle.getBoolean("CaptionState", true);
    else
      this.captionsVisible = this.captionsEnabled;
    this.imageLoader = ImageLoader.getInstance(this);
    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    // Registered here and unregistered in onDestroy. The two calls must stay paired.
    registerReceiver(this.wallpaperReceiver, localIntentFilter);
    this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    this.pager = ((PhotoViewPager)findViewById(R.id.pager));
    // 16 dp between pages, converted to pixels (COMPLEX_UNIT_DIP). At density 2.0 this is 32 px.
    this.pager.setPageMargin((int)TypedValue.applyDimension(1, 16.0F, getResources().getDisplayMetrics()));
    this.pager.setAdapter(this.pagerAdapter);
    this.pager.setOnPageChangeListener(this);
    if (this.restorePosition)
    {
      Bundle localBundle = getIntent().getExtras();
      // The launching intent may pass "index_position". -1 or no extras leaves the pager on its
      // first page.
      int i = -1;
      if (localBundle != null)
        i = localBundle.getInt("index_position", -1);
      if (i != -1)
        this.pager.showPage(i, false);
    }
    AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
    paramContextMenu.setHeaderTitle(R.string.photo_context_menu_title);
    if (this.wallpaperEnabled)
      paramContextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    if (this.shareEnabled)
      paramContextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    MenuInflater localMenuInflater = getMenuInflater();
    localMenuInflater.inflate(R.menu.photo_viewer_options_menu, paramMenu);
    if (paramMenu != null)
    {
      if (!this.captionsEnabled)
        paramMenu.removeItem(R.id.captions);
      if (!this.wallpaperEnabled)
        paramMenu.removeItem(R.id.set_as_wallpaper);
    }
    if (this.shareEnabled)
    {
      MenuItem localMenuItem = paramMenu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (localMenuItem != null)
      {
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps share in the toolbar.
        localMenuItem.setShowAsAction(2);
        if (localMenuItem != null)
        {
          localMenuItem.setShowAsAction(2);
          localMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(paramMenu);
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
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    int itemId = paramMenuItem.getItemId();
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
        return super.onOptionsItemSelected(paramMenuItem);
      }
    }
    // The current page's captions change with animation. Every other live fragment changes without
    // it, so that pages scrolled to later already match.
    this.captionsVisible ^= true;
    int i = this.pager.getCurrentItem();
    setFragmentCaptions(i, this.captionsVisible, true);
    for (int j = 0; j < this.pagerAdapter.getCount(); j++)
    {
      Fragment localFragment = null;
      // Only fragments still reachable through the adapter's weak references are updated. Pages
      // created later take captionsVisible from getItem.
      WeakReference<Fragment> localWeakReference = this.pagerAdapter.fragments.get(j);
      if (localWeakReference != null)
        localFragment = localWeakReference.get();
      PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)localFragment;
      if ((j != i) && (localPhotoViewerFragment != null))
        localPhotoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
    }
    return true;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    switch (paramInt)
    {
    default:
      super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
      return;
    case 2:
    }
    // An empty result array (request interrupted) or a denial does nothing. Only a grant applies
    // the wallpaper to the page showing now.
    if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0))
      applyWallpaper(this.pager.getCurrentItem());
  }

  @Override
  protected void onRestoreInstanceState(Bundle paramBundle)
  {
    if (paramBundle != null)
      this.captionsVisible = paramBundle.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(paramBundle);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    if (paramBundle != null)
      paramBundle.putBoolean("CaptionState", this.captionsVisible);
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

  private final class WallpaperSetReceiver extends BroadcastReceiver
  {
    private WallpaperSetReceiver()
    {
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      // Confirms only changes this activity started, then clears the flag so that a later change
      // from elsewhere shows no toast.
      if (Gallery42502_Content.this.wallpaperPending)
      {
        Toast.makeText(paramContext, R.string.wallpaper_set_successfully, 1).show();
        Gallery42502_Content.this.wallpaperPending = false;
      }
    }
  }

  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
  {
    /**
     * Weak references keyed by position let the pager's destroyed fragments be collected while
     * this activity can still reach the live ones.
     */
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }

    @Override
    public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
      super.destroyItem(paramViewGroup, paramInt, paramObject);
      // The entry stays in the map. Only its reference is cleared.
      WeakReference<Fragment> localWeakReference = this.fragments.get(paramInt);
      if (localWeakReference != null)
        localWeakReference.clear();
    }

    @Override
    public final int getCount()
    {
      return Gallery42502_Content.this.getResources().getStringArray(R.array.Gallery42502_photo_files).length;
    }

    @Override
    public final Fragment getItem(int paramInt)
    {
      Resources localResources = Gallery42502_Content.this.getResources();
      if (localResources != null)
      {
        String[] arrayOfString1 = localResources.getStringArray(R.array.Gallery42502_photo_files);
        String[] arrayOfString2 = localResources.getStringArray(R.array.Gallery42502_photo_titles);
        String[] arrayOfString3 = localResources.getStringArray(R.array.Gallery42502_photo_captions);
        // The titles and captions arrays are indexed by the same position as the files array, so
        // they must be at least as long. getItem returns null if the resources or arrays are
        // unavailable.
        if ((arrayOfString1 != null) && (arrayOfString2 != null) && (arrayOfString3 != null))
        {
          String str1 = "Gallery42502/gallery_373564_340236_42502" + "/" + arrayOfString1[paramInt];
          return PhotoViewerFragment.newInstance(str1, arrayOfString2[paramInt], arrayOfString3[paramInt], Gallery42502_Content.this.captionsVisible, Gallery42502_Content.this.imageLoader);
        }
      }
      return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
    {
      Object localObject = super.instantiateItem(paramViewGroup, paramInt);
      if (localObject != null)
      {
        PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)localObject;
        // A new fragment for this position replaces any older reference.
        WeakReference<Fragment> localWeakReference1 = this.fragments.get(paramInt);
        if (localWeakReference1 != null)
          localWeakReference1.clear();
        WeakReference<Fragment> localWeakReference2 = new WeakReference<Fragment>(localPhotoViewerFragment);
        this.fragments.put(paramInt, localWeakReference2);
      }
      return localObject;
    }
  }
}
