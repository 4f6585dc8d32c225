/*
 * Shows a fixed set of photos as swipeable pages. The pages come from asset files listed in a
 * string array, with parallel title and caption arrays. Caption visibility is a single
 * activity-wide flag: it is applied to live pages through the adapter's position-to-fragment map,
 * and new pages pick it up when they are created. Sharing sends a content URI for the current
 * page's asset through a chooser. Setting a wallpaper first goes through the storage permission
 * check, then calls setAsWallpaper. That method either streams the asset into WallpaperManager
 * directly or copies it to public storage, registers it with MediaStore and offers an "attach
 * data" chooser. A broadcast receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast only while the wallpaperPending flag is set.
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

/**
 * Acts as the pager's page-change listener, so scrolling and selection events keep each visible
 * page's caption state in step with captionsVisible.
 */
public class Gallery42506_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * Content adapter that is used to show 
	 * a list of all of the photos in this gallery.
	 */	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps a page position to its fragment through a weak reference, so the map does not keep
		 * destroyed pages alive; the caption toggle reads it to reach pages that are still alive
		 * but off screen.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
	    public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	    
	    /**
	     * Clears the weak reference for a destroyed page; the map entry stays, but its get() then
	     * returns null, so the caption loop skips that page.
	     */
	    @Override
		public void destroyItem(ViewGroup container, int position, Object object)
	    {	    	
	    	super.destroyItem(container, position, object);
			WeakReference<Fragment> refToClear = this.fragmentRefs.get(position);
			if(refToClear != null)
			{
				refToClear.clear();
			}
	    }
	    
		@Override
		public int getCount() {
			// The page count is the length of the files array, re-read from resources on every
			// call.
			return getResources().getStringArray(R.array.Gallery42506_photo_files).length;
		}
	
		@Override
		public Fragment getItem(int position) {			
	        //Create, Instantiate and return a Fragment
			String[] uriSources = null;
			String[] photoTitles = null;
			String[] photoCaptions = null;
			Resources res = getResources();			
			
			if(res!=null)
			{
	            uriSources = res.getStringArray(R.array.Gallery42506_photo_files);
	            photoTitles = res.getStringArray(R.array.Gallery42506_photo_titles);
	            photoCaptions = res.getStringArray(R.array.Gallery42506_photo_captions);
			}
			
			if(uriSources != null && photoTitles != null && photoCaptions != null)
	        {
				// The path prefix must match the one in getPhotoAssetPath so that paging, sharing
				// and wallpaper all address the same asset; the current captionsVisible is passed
				// so a newly created page starts in the activity-wide caption state.
				return PhotoViewerFragment.newInstance("Gallery42506/gallery_373564_340236_42506/" + uriSources[position], photoTitles[position], photoCaptions[position], Gallery42506_Content.this.captionsVisible, imageLoader);
	        }			
			return null;
		}
		/**
		 * Called both by the pager and by applyCaptionState; super returns the fragment already
		 * attached at that position if there is one and otherwise creates it via getItem, and each
		 * call replaces the stored weak reference for the position.
		 */
		@Override public Object instantiateItem(ViewGroup container, int position)
		{	    
			Object item = super.instantiateItem(container, position);
			if(item != null)
			{
				// The cast assumes every page is a PhotoViewerFragment, which holds because
				// getItem only creates that type.
				PhotoViewerFragment fragment = (PhotoViewerFragment)item;
		    	WeakReference<Fragment> refToClear = this.fragmentRefs.get(position);
		    	if(refToClear != null)
		    	{
		    		refToClear.clear();
		    	}			
		    	this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
	        return item;
		}
	}   
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;	
	int selectedIndex = -1;
	/**
	 * When true, onCreate opens the page given by the "index_position" intent extra instead of the
	 * first page.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Controls the wallpaper menu items and is checked again at the start of setAsWallpaper.
	 */
	private boolean canSetWallpaper = !BuildFlags.isWallpaperDisabled();
	private boolean canShare = true;
	/**
	 * Serves both as the starting caption state and as the switch that keeps or removes the
	 * captions menu item.
	 */
	private boolean captionsEnabledDefault = true;
	
	// Broadcast receiver to receive message when wallpaper has been changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Set to true just before each direct WallpaperManager write, so the receiver only announces
     * changes made that way; the chooser route never sets it.
     */
    private boolean wallpaperPending = false;
    
    private final class WallpaperResultReceiver extends BroadcastReceiver
    {
		@Override public void onReceive(Context context, Intent intent)
		{
			// Clears the flag after one toast, so later wallpaper-change broadcasts stay silent.
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
    }
	
	/**
	 * Shared by all pages and saved under "CaptionState" across recreation.
	 */
	private boolean captionsVisible = captionsEnabledDefault;
	private ImageLoader imageLoader = null;
	private static AndromoActivity.NavigationHelper activityHelper = new AndromoActivity.NavigationHelper();
	
	private Uri saveWallpaperFile(int index, boolean isWallpaper)
	{
		String innerFileName = getPhotoAssetPath(index);
		File photoFile = null;
		Uri photoUri = null;
		if(innerFileName != "")
		{
			Uri uri = Uri.parse(innerFileName);
			if(uri != null)
			{
				String pathSegment = uri.getLastPathSegment();
				// Keeps everything from the last dot onward, so an asset named "sunset.png" yields
				// ".png"; the segment must contain a dot.
				String extension = pathSegment.substring(pathSegment.lastIndexOf("."));
			
				// For example, with isWallpaper true, "sunset.png" becomes "wallpaper.png", or
				// "wallpaper1.png" if that name is taken; otherwise the original base name is
				// kept.
				if(isWallpaper)
				{
					if(pathSegment != null && !"".equals(pathSegment))
					{
						extension = pathSegment.substring(pathSegment.lastIndexOf("."));
						pathSegment = "wallpaper";
					}
					else
					{
						pathSegment = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					if(pathSegment == null || "".equals(pathSegment))
					{
						pathSegment = "image";
						extension = ".jpg";
					}
				}
				
				File destinationDirectory;
				// getExternalStoragePublicDirectory exists from API 8; the older branch builds the
				// equivalent Pictures path by hand so both land in the same subfolder.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
				}
				else
				{
					destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wall Decor");
				}
				
				// Create the directory if it does not exist yet
				if(!destinationDirectory.exists())
				{
					// The result is not checked; if the folder cannot be made, opening the output
					// file below throws an IOException, which the catch handles.
					destinationDirectory.mkdirs();
				}
				String destinationDirectoryPath = destinationDirectory.getAbsolutePath();
				if(destinationDirectoryPath != null)
				{
					destinationDirectoryPath = uniqueFilePath(destinationDirectoryPath, pathSegment, extension);
				}
				if(destinationDirectoryPath != null)
				{
					photoUri = Uri.parse(destinationDirectoryPath);
					if(photoUri != null)
					{
						photoFile = new File(photoUri.getPath());
					}
				}	
				if(photoFile != null)
				{
					try
					{
						copyAssetToFile(this.getResources().getAssets().openFd(innerFileName), photoFile);
						// The scan broadcast lets gallery apps and MediaStore pick up the new
						// file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
					}
					catch (IOException e)
					{
						// On a copy failure the URI of the intended file is still returned, but
						// the incomplete file is deleted and the failure is shown.
						e.printStackTrace();
						photoFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return photoUri;
	}
	
	private static String uniqueFilePath(String dirPath, String basename, String ext)
	{
		String fileName = basename + ext;
		File file = new File(dirPath, fileName);
		if(file.exists())
		{
			for(int i = 1; file.exists(); ++i)
			{
				fileName = basename + i + ext;
				file = new File(dirPath, fileName);
			}
		}
		return "file://" + dirPath + File.separator + fileName;
	}
	
	/**
	 * Sets the wallpaper for the current page immediately when storage write permission is held;
	 * otherwise it requests the permission, first through an explanation dialog when the system
	 * asks for one. The outcome then arrives in onRequestPermissionsResult.
	 */
	private void checkStoragePermissionThenSave()
	{
		// Request code 2 is the value onRequestPermissionsResult recognises as a wallpaper
		// request.
		permissionRequestCode = 2;
		if(android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						// Cancel does nothing, so the user must pick the wallpaper action again
						// after dismissing the dialog.
						if(which != DialogInterface.BUTTON_POSITIVE)
						{
							return;
						}
						ActivityCompat.requestPermissions(Gallery42506_Content.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					}
				};
				
				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener);
				dialog.create().show();
				return;
			}
			// Uses the literal 2, the same value stored in permissionRequestCode above.
			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
		}
		else
		{
			this.setAsWallpaper(pager.getCurrentItem());
		}
	}

//===============================================================================================================
// Activity interface callback implementation
//===============================================================================================================	
	
	@Override
	protected boolean isParentReachable()
	{
		return Gallery42506_Content.activityHelper.isParentReachable(this, "material");
	}	
	
	/**
	 * Initializes the contents of the activity's standard options menu,
	 * removing the options that are disabled and adding the share action.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if(menu != null)
		{
			// Removes 'show captions' option if the option is disabled.
			if(!captionsEnabledDefault)
			{
				menu.removeItem(R.id.captions);
			}
			// Removes 'set as wallpaper' option if the feature is disabled.
			if(!canSetWallpaper)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		//Options menu item for sharing.
		if(canShare)
		{
			MenuItem menuItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			
			if(menuItem != null)
			{
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			// Give the share action its icon
			if(menuItem != null)
			{
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Perform requested option:
	 * 		Switch to Wallpaper mode.
	 * 		Launch a sharing activity.
	 * 		Turn captions on/off.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent handlerIntent;
		
		switch(item.getItemId())
		{
			case R.id.set_as_wallpaper:
				// The menu and context-menu wallpaper actions both go through the same permission
				// check.
				checkStoragePermissionThenSave();
			 break;
			case R.id.share:				
				handlerIntent = createShareIntent(this.pager.getCurrentItem());
				startActivity(handlerIntent);
			 break;
			case R.id.captions:
				// The current page gets the change with isManualChange true; other live pages get
				// it with false.
				this.captionsVisible = !this.captionsVisible;
				int currentPage = this.pager.getCurrentItem();
				applyCaptionState(currentPage, this.captionsVisible, true);
				// Only pages whose fragments are still alive are updated here; pages created later
				// read captionsVisible in getItem.
				for(int i = 0; i < this.pagerAdapter.getCount(); ++i)
				{
					if(i != currentPage)
					{
						WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(i);
						PhotoViewerFragment fragment = fragmentRef != null ? (PhotoViewerFragment)fragmentRef.get() : null;
						if(fragment != null)
						{
							fragment.setCaptionsVisible(this.captionsVisible, false);
						}
					}
				}
			 break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

    @Override public void onCreate(Bundle savedInstanceState)
	{
		// The caption state is settled before the adapter exists, so the first pages are created
		// with the right value.
		super.onCreate(savedInstanceState);
        
        // Action bar settings.
        setToolbarTitle(R.string.Gallery42506_activity_title);   
    
    	if(savedInstanceState != null)
    	{
    		// Defaults to visible when the saved bundle has no "CaptionState" entry.
    		this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    	}
    	else
    	{
    		this.captionsVisible = this.captionsEnabledDefault;        	
    	}
    	this.imageLoader = ImageLoader.getInstance(this);
    	
    	// Register the receiver to get wallpaper result callbacks
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(this.wallpaperReceiver, intentFilter);
        
        //Create the PhotoPagerAdapter
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts a 16dp gap between pages to pixels, e.g. 32px on a screen with density 2.0.
		this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		this.pager.setAdapter(this.pagerAdapter);
		this.pager.setOnPageChangeListener(this);
		
		if(this.useIntentIndex)
		{
			Bundle extras = getIntent().getExtras();
			int index = -1;
			if(extras != null)
			{
				index = extras.getInt("index_position", -1);
			}
			// -1 means the extra was absent, so the pager stays on its first page.
			if(index != -1)
			{
				this.pager.showPage(index, false);
			}
		}
		
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdManager.loadAd(this, adLayout, AdPlacement.CONTENT);
	}
	
	@Override protected String getActivityTitleForAnalytics()	{ return getString(R.string.Gallery42506_activity_title); }
	@Override protected String getActivityTypeForAnalytics()	{ return "Photo"; }
	
	// Detail pages use the pinned variant of the toolbar style.
	@Override protected int getDetailOverridesResId()
	{
		// Swaps the two unpinned detail styles for their pinned counterparts; any other style
		// passes through unchanged.
		int detailOverridesResId = super.getDetailOverridesResId();
		if(detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage
				? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
	}
	
	@Override protected boolean getHandleCustomWindowColor() 	{ return false; }
	@Override protected boolean isDetailActivity() 				{ return true; }
	
	@Override protected boolean isToolbarEnabled() { return true; }

	@Override public void onBackPressed()
	{
		super.onBackPressed();
	}	
	
	/**
	 * Builds the context menu with the wallpaper and share options.
	 */
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Every item is added with id 0, so onContextItemSelected tells them apart by group: 1 for
		// wallpaper and 3 for share.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(canSetWallpaper)
		{
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		//Context menu item for sharing.
		if(this.canShare)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override public boolean onContextItemSelected(MenuItem item)
	{
		// Actions apply to the page currently shown, not to the view that opened the menu.
		int id = this.pager.getCurrentItem();
		int groupId = -1;
		if(id != -1)
		{
			Intent data;
			groupId = item.getGroupId();
			switch(groupId)
			{
				case 1:
					if(this.canSetWallpaper)
					{
						checkStoragePermissionThenSave();
					}
				return true;
				// Group 2 is consumed without any action; this activity never adds items to that
				// group.
				case 2:
				return true;
				case 3:
					if(this.canShare)
					{
						data = createShareIntent(id);
						if(data != null)
						{
							startActivity(data);
						}
					}
				return true;
			default:
				return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}	
	
	/**
	 * While dragging, both the page and its right-hand neighbour get the caption state, so a page
	 * sliding into view already matches.
	 */
	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
		this.applyCaptionState(position, this.captionsVisible, false);
		this.applyCaptionState(position + 1, this.captionsVisible, false);
	}

	@Override public void onPageSelected(int position) 
	{
		// Clears the pager's pendingPage once a page is actually selected.
		this.pager.pendingPage = null;
		this.applyCaptionState(position, this.captionsVisible, false);
	}
	
	@Override public void onPageScrollStateChanged(int state){}
	
	/**
	 * Positions outside 0..count-1 are ignored, e.g. position+1 while on the last page;
	 * instantiateItem may create the fragment if it does not exist yet.
	 */
	private void applyCaptionState(int position, boolean captionsVisible, boolean isManualChange)
	{
		PhotoViewerFragment fragment;
		if(position >= 0 && position < this.pagerAdapter.getCount())
		{
			fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
			if(fragment != null)
			{
				fragment.setCaptionsVisible(captionsVisible, isManualChange);
			}
		}
	}	

	/**
	 * Holds the code of the pending permission request; checkStoragePermissionThenSave always sets
	 * it to 2.
	 */
	private int permissionRequestCode;
	// Callback for the result from requesting permissions. This method is invoked for every call on requestPermissions(android.app.Activity, String[], int).
	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// Only code 2 is handled here; a grant sets the wallpaper for the page shown now, which
		// may differ from the one shown when the request was made, and a denial does nothing.
		if(requestCode == 2)
		{
			// If the request is cancelled, the result arrays are empty.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
            	this.setAsWallpaper(this.pager.getCurrentItem());
            }
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Restores whether captions are shown.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			// Reads the same "CaptionState" key written in onSaveInstanceState, with the same
			// default of visible.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		// Loads the ad into the same container and placement as onCreate.
		AdManager.loadAd(this, adLayout, AdPlacement.CONTENT);
	}
	
	@Override protected void onPause()
	{
		super.onPause();
	}

	@Override protected void onResume()
	{
		super.onResume();
	}

	@Override protected void onStart()
	{
		super.onStart();
	}

	@Override protected void onStop()
	{
		super.onStop();
	}

	@Override protected void setContentView()
	{
		// The layout must provide the pager and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_main);
	}
	
	/**
	 * Saves the state of the image content, i.e 
	 * whether captions have been enabled or disabled.
	 */
	@Override public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		if(savedInstanceState != null)
		{
			// Stores the single piece of state this activity keeps across recreation.
			savedInstanceState.putBoolean("CaptionState", this.captionsVisible);
		}
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with the registration in onCreate.
		unregisterReceiver(this.wallpaperReceiver);
	}	
	
	/**
	 * Copies the asset in 8 KB chunks until read returns -1, then closes both streams; any
	 * IOException is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destination)
			throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));
			int length;
			while((length = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, length);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if(in != null)
				{
					in.close();
				}
				if(out != null)
				{
					out.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}	
	
	/**
	 * Wraps the send intent in a chooser; returns null when sharing is off or the page has no
	 * asset.
	 */
	private Intent createShareIntent(int index)
	{
		Intent sendIntent = null;
		if(this.canShare)
		{
			sendIntent = getIntentToSendImageData(index);
			if(sendIntent != null)
			{
				return Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		return null;		
	}

	/**
	 * Builds an ACTION_SEND intent whose stream is a content URI made from the app's asset
	 * provider authority plus the asset path; the type is always image/jpeg, whatever the file's
	 * extension.
	 */
	private Intent getIntentToSendImageData(int index)
	{
		Intent intent = null;
		if(this.canShare)
        {
	        intent = new Intent(android.content.Intent.ACTION_SEND);
	        intent.setType("image/jpeg");
	        String innerFileName = getPhotoAssetPath(index);
			// When the page has no asset, the intent is discarded and null is returned.
			if(innerFileName != "")
			{
				String uriString = "content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + innerFileName;
				Uri filePath = Uri.parse(uriString);
				intent.putExtra(Intent.EXTRA_STREAM, filePath);
			}
			else
			{
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Returns the prefixed asset path, or "" when the index is out of range or its array entry is
	 * empty, e.g. index 3 with only two files returns "".
	 */
	private String getPhotoAssetPath(int index)
	{	
    	Resources res = getResources();
    	String[] files = res.getStringArray(R.array.Gallery42506_photo_files);
		if(index >= 0 && index < files.length && !"".equals(files[index]))
		{
			return "Gallery42506/gallery_373564_340236_42506/" + files[index];
		}
		return "";
	}

	/**
	 * Sets the photo at index as wallpaper by one of two routes, chosen by API level and
	 * WallpaperHelper.
	 */
	private void setAsWallpaper(int index)
	{
		if(!this.canSetWallpaper)
		{
			return;
		}
		
		Intent intent = null;
        Uri photoUri = null;
        
	    // Below API level 9, unless the chooser is preferred,
	    // the wallpaper is set directly with the WallpaperManager.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAs())
		{
			String uriString = getPhotoAssetPath(index);
			if(uriString != "")
			{
				try
				{									
					// The flag is set before setStream so that the wallpaper-changed broadcast
					// this triggers produces the success toast.
					this.wallpaperPending = true;
					
					try (InputStream is = this.getResources().getAssets().open(uriString))
					{
						WallpaperManager.getInstance(this).setStream(is);
					}
					
					getActivityTitleForAnalytics();
					return;
				}
				catch (IOException e)
				{
					// Resetting the flag on failure keeps an unrelated later wallpaper change from
					// showing a success toast.
					this.wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	    // Otherwise save the photo, register it with the media
	    // store and launch a "set as" chooser for it.
	    else
	    {
	    	if(this.canSetWallpaper)
	        {
	    		String innerFileName = getPhotoAssetPath(index);
	    		if(innerFileName != "")
	    		{
	    			// canSetWallpaper is always true at this point, so the saved copy is named
	    			// "wallpaper" plus the asset's extension.
	    			photoUri = this.saveWallpaperFile(index, this.canSetWallpaper);
		    		
		    		File photoFile = new File(photoUri.getPath());
		    		
					String filePath = photoFile.getAbsolutePath();
		    		String[] imageColumns = new String[]{MediaStore.Images.Media._ID};
			        String imageOrderBy = null;
			        String imageWhere = MediaStore.Images.Media.DATA+"=? ";
			        String[] imageArguments = new String[]{filePath};
			        // Looks for an existing MediaStore row whose DATA column equals the saved
			        // file's path.
			        Cursor imageCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, imageWhere, imageArguments, imageOrderBy);			        
			        if(imageCursor != null && imageCursor.moveToFirst())
			        {
			            // A matching row gives a content URI such as the images collection URI
			            // with "/42" appended for row id 42.
			            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
			            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			        }
			        else
			        {
			        	// Without a row, one is inserted only if the copy actually produced a
			        	// file; otherwise no intent is built.
			        	if(photoFile.exists())
						{
							ContentValues photoContent = new ContentValues();
							photoContent.put(MediaStore.Images.Media.DATA, filePath);
							photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoContent);
						}
						else
						{
							photoUri = null;
						}
			        }
			        // The cursor is closed on both branches, after its id has been read.
			        if(imageCursor != null)
			        	imageCursor.close();
			        
			        if(photoUri != null)
			        {
			        	intent = new Intent(Intent.ACTION_ATTACH_DATA);
		            	intent.setDataAndType(photoUri, "image/*");
		            	intent.putExtra("mimeType", "image/*");
		            	// The read and write grants let whichever app the user picks open the
		            	// MediaStore URI.
		            	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		            	
				    	Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				    	chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    	
				    	getActivityTitleForAnalytics();		            	
		            	
				        try
				        {
				        	// If no app can handle the chooser, the code tries WallpaperHelper's
				        	// fallback and otherwise writes the asset straight into
				        	// WallpaperManager, using the pending-flag handling of the direct
				        	// route.
				        	startActivity(chooser);
				        }
				        catch (ActivityNotFoundException ex)
				        {
				            // Use the alternative handler when one is available
				            if(WallpaperHelper.canHandleFallback())
				            {
				            	WallpaperHelper.handleFallback(this);
				            }
				            else // otherwise set the wallpaper directly
				            {
				            	try
								{
									if(innerFileName != "")
									{
										this.wallpaperPending = true;
										
										try (InputStream is = this.getResources().getAssets().open(innerFileName))
										{
											WallpaperManager.getInstance(this).setStream(is);
										}
										
										getActivityTitleForAnalytics();
										return;
									}
								}
								catch (IOException e)
								{
									this.wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
								catch (NullPointerException npe)
								{
								}
				            }
				        }
			        }
	    		}
	        }
	    }
	}	
}
