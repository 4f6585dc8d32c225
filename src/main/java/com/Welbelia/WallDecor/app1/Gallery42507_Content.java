/*
 * Shows the gallery's photos as a swipeable pager of fragments, with each page built from asset
 * files and the matching title and caption string arrays. The adapter keeps weak references to the
 * live pages so that a caption toggle can reach the pages already on screen; pages created later
 * pick up the current toggle value when they are built. The options and context menus toggle
 * captions, share the current photo through a content URI chooser, or set it as wallpaper. Setting
 * a wallpaper first goes through the storage permission check. It then either streams the asset
 * into WallpaperManager or exports a copy to the public Pictures folder, registers that copy with
 * the media store and offers a "set as" chooser. A wallpaper-changed receiver shows a success
 * toast only when this activity set wallpaperPending, and caption visibility survives recreation
 * under the "CaptionState" bundle key.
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

public class Gallery42507_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so every instance of this activity shares one helper; isParentReachable is its only
	 * use here.
	 */
	private static final AndromoActivity.NavigationHelper parentReachability = new AndromoActivity.NavigationHelper();
	
	/**
	 * Supplies one PhotoViewerFragment per entry of the photo file array and records each
	 * instantiated page so that the caption loop in onOptionsItemSelected can reach it.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps a position to its most recent fragment. Entries are cleared on destroy but never
		 * removed, so a lookup can return a reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public final int getCount() {
			// The page count follows the file array alone, so the titles and captions arrays need
			// at least as many entries or getItem indexes past their end.
			return getResources().getStringArray(R.array.Gallery42507_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Fragment retVal = null;
			Resources resources = getResources();
			
			if (resources != null) {
				String[] fileNames = resources.getStringArray(R.array.Gallery42507_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery42507_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery42507_photo_captions);
				
				if (fileNames != null && titles != null && captions != null) {
					// The current captionsVisible is passed at creation, so a page built after a
					// toggle already matches it without going through the caption loop.
					retVal = PhotoViewerFragment.newInstance("Gallery42507/gallery_373564_340236_42507/" + fileNames[position], titles[position], captions[position], captionsVisible, imageLoader);
				}
			}
			return retVal;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clearing, rather than removing, makes ref.get() return null, which the caption loop
			// treats as "no live page".
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter returns the fragment already held for this position, or
			// else calls getItem, so repeated calls for one position yield the same page while it
			// lives.
			PhotoViewerFragment fragment = (PhotoViewerFragment)super.instantiateItem(container, position);
			if (fragment != null) {
				// Any older reference for this position is cleared before it is replaced, so only
				// the newest fragment stays reachable.
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			
			return fragment;
		}
	}
	
	int selectedIndex = -1;
	/**
	 * Set to 2 in checkStoragePermission and read by the rationale dialog's OK handler;
	 * onRequestPermissionsResult matches the same literal 2.
	 */
	private int permissionRequestCode;
	private boolean scrollToIntentIndex = true;
	/**
	 * Read once per instance, when the field is initialized; it gates the wallpaper menu items and
	 * setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	
    /**
     * Set just before a direct WallpaperManager.setStream and cleared by the receiver or on
     * failure. The chooser path never sets it, so a wallpaper set through another app shows no
     * toast here.
     */
    private boolean wallpaperPending = false;
	/**
	 * Overwritten from the saved bundle in onCreate and onRestoreInstanceState.
	 */
	private boolean captionsVisible = captionsDefault;
	private ImageLoader imageLoader = null;
	
	
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		private WallpaperChangedReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// The check drops wallpaper-changed broadcasts that this activity did not start, and
			// it shows the toast at most once per set.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe both the current page and the next one are visible, so both get the
		// caption state. At the last page, position + 1 equals the count and updateFragment's
		// range check skips it.
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		viewPager.pendingPage = null;
		updateFragment(position, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery42507_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	/**
	 * Swaps each unpinned detail style for its pinned counterpart; any other style id is returned
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
	    int retVal = super.getDetailOverridesResId();
	    
	    if (retVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
	        retVal = R.style.DetailOverrides_PinnedWithBackgroundImage;
	    }
	    else if (retVal == R.style.DetailOverrides_UnpinnedNoImage) {
            retVal = R.style.DetailOverrides_PinnedNoImage;
	    }

	    return retVal;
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
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentReachability.isParentReachable(this, "material");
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
        int position = viewPager.getCurrentItem();
        
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        // The group ids match those given to menu.add in onCreateContextMenu: 1 for wallpaper and
        // 3 for share. No item with group 2 is added here, and that group is consumed without
        // action.
        switch (item.getGroupId()) {
		case 1: // Wallpaper
		    if (wallpaperEnabled) {
	            checkStoragePermission();
		    }
			return true;
			
		case 2: // Photo data
			return true;
			
		case 3: // Share
		    if (shareEnabled) {
			    // createShareIntent returns null when sharing is off or the position has no asset
			    // path, so nothing is started in that case.
			    Intent shareIntent = createShareIntent(position);
    			
	    		if (shareIntent != null) {
		    		this.startActivity(shareIntent);
			    }
		    }
			return true;
			
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery42507_activity_title);
		
		if (savedInstanceState != null) {
			// Falls back to true when the bundle lacks the key.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		imageLoader = ImageLoader.getInstance(this);

	    // Registered here and unregistered in onDestroy; this pair must stay matched or
	    // unregisterReceiver throws for an unknown receiver.
	    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperChangedReceiver, filter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager)findViewById(R.id.pager);

        // Converts a 16 dp gap between pages to pixels; for example, at a display density of 2.0
        // this gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, this.getResources().getDisplayMetrics());
		this.viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		// The "index_position" extra selects the first page shown; a missing extra or a value of
		// -1 keeps the pager at its default page.
		if (scrollToIntentIndex) {
			int index = -1;
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				viewPager.showPage(index, false);
			}
		}

		// The same ad load runs again from onDelayedAdLoad.
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdManager.loadAd(this, layout, AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled) {
			// Item ids are all 0, so onContextItemSelected tells the entries apart only by group
			// id.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
            // With captionsDefault true, the captions toggle stays in the inflated menu.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
		}
		if (shareEnabled) {
			// The share action is added in code rather than inflated, so it only exists when
			// shareEnabled is set.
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
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdManager.loadAd(this, layout, AdPlacement.CONTENT);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangedReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		
		switch (item.getItemId()) {
		case R.id.captions:
			// The current page is updated with true as the last argument and every other live page
			// with false. Pages without a live fragment receive the new value from getItem when
			// they are built.
			captionsVisible = !captionsVisible;
			int position = viewPager.getCurrentItem();
			
			updateFragment(position, captionsVisible, true);

			// Walks every position, but only those with a non-null weak reference are touched; the
			// current page is skipped because it was handled above.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				if (ref != null) {
					fragment = ref.get();
				}
				PhotoViewerFragment f = (PhotoViewerFragment) fragment;
				if (i != position && f != null) {
					f.setCaptionsVisible(captionsVisible, false);
				}
			}
			retVal = true;
			break;
			
		case R.id.set_as_wallpaper:
	        // The same permission-then-wallpaper path as context-menu group 1.
	        checkStoragePermission();
			retVal = true;
            break;
			
		case R.id.share:
			startActivity(createShareIntent(viewPager.getCurrentItem()));
			retVal = true;
			break;
			
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		
		return retVal;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        // Matches the request code used in checkStoragePermission. Android delivers an empty
        // grantResults array when the request is interrupted, which the length check treats as not
        // granted.
        case 2:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant, the wallpaper is applied to the page showing now, which may differ
                // from the page shown when the request was made.
                setAsWallpaper(viewPager.getCurrentItem());
            }
            // else: permission denied; nothing to do
            break;

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Read before super so the flag is already restored when the superclass restores its
			// state.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
			// Same key read back in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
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

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	/**
	 * Out-of-range positions are ignored. Going through instantiateItem returns the live fragment,
	 * or creates one through getItem if none exists.
	 */
	private void updateFragment(int position, boolean captionsVisible, boolean print) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
			if (f != null) {
				f.setCaptionsVisible(captionsVisible, print);
			}
		}
	}
			    
	private Uri exportPhotoToPictures(int position, boolean asWallpaper) {
	    Uri uri = null;
	    String filePath = getPhotoAssetPath(position);
	    
	    if (filePath != "") {
	        Uri assetUri = Uri.parse(filePath);
	        
	        if (assetUri != null) {
	            String fileName = assetUri.getLastPathSegment();
	            // The extension keeps its dot; for example, "sunset.jpg" gives ".jpg".
	            String extension = fileName.substring(fileName.lastIndexOf("."));
	            String name = "image";
	            
	            // For a wallpaper export, the base name becomes "wallpaper" and the original
	            // extension is kept; for example, "sunset.jpg" is exported as "wallpaper.jpg", or
	            // as "wallpaper1.jpg" if that name is taken.
	            if (asWallpaper) {
	                name = "wallpaper";
	                if (fileName != null && !"".equals(fileName)) {
	                    extension = fileName.substring(fileName.lastIndexOf("."));
	                    fileName = name;
	                }
	                else {
	                    fileName = name;
	                    extension = ".jpg";
	                }
	            }
	            else {
	                if (fileName == null || "".equals(fileName)) {
	                    fileName = "image";
	                    extension = ".jpg";
	                }
	            }
	            
	            File targetDir;
	            // From API 8, the public Pictures directory comes from the platform. Older builds
	            // assemble the same "Pictures/Wall Decor" path under external storage by hand.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	                targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
	            } else {
	                targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
	            }

	            // Make sure the path exists
	            if (!targetDir.exists())  {      
	                // Creates any missing parent directories as well, so the copy below has a
	                // folder to write into.
	                targetDir.mkdirs();
	            }
	            
	            String picturesDir = targetDir.getAbsolutePath();
	            if (picturesDir != null) {
	                File imageFile;
	                String newFilePath = uniqueFilePath(picturesDir, fileName, extension);

	                if (newFilePath != null) {
	                    uri = Uri.parse(newFilePath);
	                    if (uri != null) {
	                        imageFile = new File(uri.getPath());
	                        
	                        try {
	                            if (imageFile != null) {
	                                AssetFileDescriptor afd = null;
	                                // AssetManager.openFd only works for assets stored
	                                // uncompressed in the APK; otherwise it throws
	                                // FileNotFoundException, which the IOException handler below
	                                // catches.
	                                afd = getResources().getAssets().openFd(filePath);
	                                copyAsset(afd, imageFile);
	                                // Asks the media scanner to index the new file so that the
	                                // setAsWallpaper media store lookup can find it.
	                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	                            }
	                        } catch (IOException e) {
	                            e.printStackTrace();
	                            // Removes the partly written file so a broken copy is not left
	                            // behind under the chosen name.
	                            imageFile.delete();
	                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                        }
	                    }
	                }
	            }
	        }
	    }
	    
	    return uri;
	}

    private static String uniqueFilePath(String directory, String fileName, String extension) {
        String filePath = fileName + extension;
    
        File file = new File(directory, filePath);
        int tick = 0;
        while (file.exists()) {
            tick++;
            filePath = fileName + tick + extension;
            file = new File(directory, filePath);
        }
        return "file://" + directory + File.separator + filePath;
    }

    /**
     * If the write permission is already held, it applies the wallpaper at once. Otherwise it
     * shows a rationale dialog, whose OK button requests the permission, or it requests it
     * directly. A grant later reaches setAsWallpaper through onRequestPermissionsResult, and a
     * dialog Cancel does nothing.
     */
    private void checkStoragePermission() {
        boolean done = false;
        permissionRequestCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // User previously denied the permission; give them a rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery42507_Content.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery42507_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };
                new android.app.AlertDialog.Builder(Gallery42507_Content.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            }
            else {
                ActivityCompat.requestPermissions(Gallery42507_Content.this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else {
            done = true;
        }
        
        if (done) {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }
    
    /**
     * Copies through an 8 KB buffer until read returns -1. Closing the buffered output stream in
     * finally flushes its last bytes, and any IOException is rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor afd, File target) throws IOException {
        InputStream source = null;
        OutputStream outstream = null;
        
        try {
            byte[] b = new byte[8 * 1024];
            int len;
            source = new BufferedInputStream(afd.createInputStream());
            outstream = new BufferedOutputStream(new FileOutputStream(target));
            
            while ((len = source.read(b)) != -1) {
                outstream.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
                if (outstream != null) {
                    outstream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Builds an ACTION_SEND chooser whose stream is the asset path appended to the app's asset
     * provider content URI. It returns null when sharing is disabled or the position has no asset
     * path.
     */
    private Intent createShareIntent(int position) {
    	Intent retVal = null;

    	if (shareEnabled) {
    		retVal = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
    		
    		if (retVal != null) {
	    		// The type is always declared as JPEG, whatever the extension of the asset file.
	    		retVal.setType("image/jpeg");
    			String photoPath = getPhotoAssetPath(position);
    			if (photoPath != "") {
		    		retVal.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + photoPath));
    			}
    			else {
    				retVal = null;
    			}
    		}
    		
    		if (retVal != null) {
	    		retVal = Intent.createChooser(retVal, getString(R.string.share_using));
    		}
    	}

    	return retVal;
    }
    
    /**
     * Prefixes the file name with the gallery's asset folder. Any position outside the array, such
     * as -1, gives an empty string, which callers check before they use the path.
     */
    private String getPhotoAssetPath(int position) {
    	String retVal = "";
        String[] photos = getResources().getStringArray(R.array.Gallery42507_photo_files);
        
        if (position >= 0 && position < photos.length && photos[position] != "") {
        	retVal = "Gallery42507/gallery_373564_340236_42507/" + photos[position];
        }
        
        return retVal;
    }
    
    /**
     * Has two routes. Below API 9, when WallpaperHelper reports no "set as" support, the asset is
     * streamed straight into WallpaperManager. Otherwise an exported copy is offered to a "set as"
     * chooser.
     */
    private void setAsWallpaper(int position) {
    	
        if (wallpaperEnabled) {
	        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.supportsSetAs()) {
    			String photoPath = getPhotoAssetPath(position);
    			if (photoPath != "") {
	    			try {
	    				// Set before setStream so that the wallpaper-changed broadcast finds it
	    				// and shows the success toast; the catch resets it when the stream fails.
	    				wallpaperPending = true;
	    				try (InputStream photoStream = this.getResources().getAssets().open(photoPath)) {
	    				    WallpaperManager.getInstance(this).setStream(photoStream);
	    				}
			            
			            
						getActivityTitleForAnalytics();
	    			} catch (IOException ioe) {
	    				wallpaperPending = false;
	    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    			}
    			}
	        }
	        else if (wallpaperEnabled) {
    			String photoPath = getPhotoAssetPath(position);
    			if (photoPath != "") {

    				Uri imageUri = null;
    				File imageFile = null;
    				
					// Exports under the "wallpaper" base name, because wallpaperEnabled is true on
					// this branch.
					imageUri = exportPhotoToPictures(position, wallpaperEnabled);
					imageFile = new File(imageUri.getPath());
					
		            if (imageFile != null) {
		                Uri uri = null;
	                    String imageFilePath = imageFile.getAbsolutePath();
		                // Looks up the exported file in the media store by its absolute path; a
		                // hit gives a content URI built from the row's _ID.
		                Cursor cursor = Gallery42507_Content.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {imageFilePath}, null);
		                if (cursor != null && cursor.moveToFirst()) {
		                    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		                    int id = cursor.getInt(idColumn);
		                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		                } else if (imageFile.exists()) {
		                	uri = null;
		                	
		                	ContentValues values = new ContentValues();
		                	values.put(MediaStore.Images.Media.DATA, imageFilePath);
		                	Uri newUri = Gallery42507_Content.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		                	
		                	uri = newUri;
		                } else {
		                    uri = null;
		                }
		                if (cursor != null) {
		                    cursor.close();
		                }
		    
		                if(uri != null) {
		                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		                    intent.setDataAndType(uri, "image/*");
		                    intent.putExtra("mimeType", "image/*");
		                    // Lets the chosen app read, and write to, the media store URI.
		                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                    
							getActivityTitleForAnalytics();
		
		                    try {
		                        startActivity(chooserIntent);
		                    } catch (ActivityNotFoundException e) {
		                        if (WallpaperHelper.canHandleFallback()) {
		                            WallpaperHelper.handleFallback(this);
		                        }
		                        else {
		                            try {
		    	        			    String photoPath2 = getPhotoAssetPath(position);
		    	        			    if (photoPath2 != "") {
		    		    				    try {
		    		    					    wallpaperPending = true;
		    		    					    try (InputStream photoStream = this.getResources().getAssets().open(photoPath2)) {
		    		    					        WallpaperManager.getInstance(this).setStream(photoStream);
		    		    					    }

											    getActivityTitleForAnalytics();
		    		    				    } catch (IOException ioe) {
		    		    					    wallpaperPending = false;
		    		    					    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    		    				    }
		    	        			    }
		                            } catch (NullPointerException npe) {
		                                // A failing direct fallback is silently ignored
		                            }
		                        }
		                    }
		                }
		            }
    			}
	        }
        }
    }

}
