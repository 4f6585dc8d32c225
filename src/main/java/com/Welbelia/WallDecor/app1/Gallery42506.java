/*
 * Shows the photos bundled in the app's assets as a grid of square thumbnails and lets the user
 * open a photo, set it as wallpaper or share it. onCreate sizes the thumbnails from the display
 * and attaches PhotoAdapter, whose view holders send taps to onPhotoClick and long presses to a
 * context menu handled by onContextItemSelected. The wallpaper action first checks the storage
 * permission, then setWallpaper either streams the asset straight into WallpaperManager or copies
 * it to Pictures/Wall Decor, resolves a MediaStore content Uri and offers it to "set as" apps. The
 * wallpaperPending flag is shared with WallpaperSetReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so a success toast follows a wallpaper change.
 */
package com.Welbelia.WallDecor.app1;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives thumbnail taps from the adapter's view holders through PhotoClickListener.
 */
public class Gallery42506 extends AndromoActivity
	implements PhotoClickListener
{	
	// static fields
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	/**
	 * Always true here, so the share entry is always added to the context menu and case 3 always
	 * runs.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Shared by every instance of this activity and used by isParentReachable.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
	// invalid theme id, so we can determine if it has been set
	int themeId = -1;
	private int selectedIndex = -1;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or once the receiver
	 * has shown its toast, so the success toast follows only the direct-write paths, not the
	 * chooser path.
	 */
	private boolean wallpaperPending = false;
	/**
	 * The same receiver object has to be passed to registerReceiver in onCreate and
	 * unregisterReceiver in onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
	
    /**
     * Both sizes are computed from the display in onCreate before the adapter is built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    // 0 = list, 1 = grid
    private int layoutType = 1;
	PhotoAdapter adapter;
	
	// copy a photo to external storage and return a file url for it
	private Uri copyPhotoToStorage(int index, boolean isWallpaper)
	{
		// get path and copy photo to a file
		Uri photoFileUri = null;
		// getPhotoPath returns an empty string when the resource entry for this index is empty.
		String photoPath = getPhotoPath(index);
		if (photoPath != "")
		{
			Uri fileToCopyUri = Uri.parse(photoPath);
			if (fileToCopyUri != null)
			{		
				// get filename and ext
				String fileName = fileToCopyUri.getLastPathSegment();
				// The extension keeps its dot, so "beach.png" gives ".png".
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				// Wallpaper copies are renamed "wallpaper" with the original extension, so
				// repeated sets produce wallpaper.png, wallpaper1.png and so on. Other copies keep
				// their asset name.
				if (isWallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileExt = ".jpg";
						fileName = "wallpaper";						
					}
				}
				else
				{
					if (fileName != null && !"".equals(fileName))
					{
						// keep the filename and extension
					}
					else
					{
						fileExt = ".jpg";
						fileName = "image";						
					}
				}
				
				// save the photo to the Pictures folder
				File storageLocation = null;
				// API 8 and later use the public Pictures directory. Older builds assemble the
				// same Pictures/Wall Decor path from the storage root.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
					storageLocation = new File (android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Wall Decor");
				else
					storageLocation = new File(android.os.Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures"
						+ File.separator + "Wall Decor");
		
				// The result of mkdirs isn't checked. If the folder can't be made, opening the
				// output stream throws, which the IOException handler below catches.
				if (!storageLocation.exists())
					storageLocation.mkdirs();
		
				// copy the file to the storage folder
				String storagePath = null;
				java.io.File outputFile = null;
				if (storageLocation != null)
				{
					storagePath = storageLocation.getAbsolutePath();
					if (storagePath != null)
						storagePath = uniqueFileUrl(storagePath, fileName, fileExt);
					if (storagePath != null)
					{
						photoFileUri = Uri.parse(storagePath);
						if (photoFileUri != null)
							outputFile = new File((photoFileUri.getPath()));
					}
				}		
				if (outputFile != null)
				{
					try {
						copyAssetToFile(getResources().getAssets().openFd(photoPath), outputFile);
						
						// tell the system that we added an image to the gallery
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoFileUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Deletes the partly written copy so no truncated image is left in the
						// gallery. The failure toast reuses the wallpaper message for any copy
						// failure.
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return photoFileUri;
	}
	
	// get a unique file url
	private static String uniqueFileUrl(String path, String name, String ext)
	{
		File f = new File(path, name + ext);
		String fileUrl = "file://" + path + File.separator + name + ext;
		int index = 0;
		while (f.exists())
		{
			index++;
			f = new File(path, name + index + ext);
			fileUrl = "file://" + path + File.separator + name + index + ext;
		}	
		return fileUrl;
	}
	
	// copy a file in the APK assets to a file on local storage
	private static void copyAssetToFile(AssetFileDescriptor assetToCopy, java.io.File outputFile) throws IOException
	{
        InputStream in = null;
        OutputStream out = null;
        try {
          in = new BufferedInputStream(assetToCopy.createInputStream());
    	
          // Write the AssetFileDescriptor contents to the newly created
          // destination file.
          out = new BufferedOutputStream(new java.io.FileOutputStream(outputFile));
          byte[] buffer = new byte[8192];
          int n = 0;
          // read returns -1 at the end of the asset, and the final chunk may be shorter than the
          // buffer, so only n bytes are written.
          while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
          }
        }
        catch (IOException e) {
        	e.printStackTrace();
        	throw e;
        } finally {
          try {
        	if (in != null) in.close();
            // Closing the buffered output stream flushes its last partial buffer, so the file is
            // complete only after this call.
            if (out != null) out.close();
          }
          catch (IOException e) {
        	e.printStackTrace();
          	throw e;
          }
        }
	}
	
	// get photo path
	private String getPhotoPath(final int position)
	{
		String photoFile = "";
		Resources res = getResources();
		String[] photoFiles = res.getStringArray(R.array.Gallery42506_photo_files);
		if (!"".equals(photoFiles[position]))
		{
			String photoPath = "Gallery42506/gallery_373564_340236_42506/";
			photoFile = photoPath + photoFiles[position];
		}
		return photoFile;
	}
	
	// set wallpaper
	private void setWallpaper(final int position)
	{
		// Writes the wallpaper directly only below API 9 and when WallpaperHelper reports no "set
		// as" support. Otherwise it goes through a saved copy and an app chooser.
		if (wallpaperEnabled 
	        		&& Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAs()) // API 9
		{
			String photoFile = getPhotoPath(position);
			if (photoFile != "")
			{
				try
				{
					// Raised before the write so that the ACTION_WALLPAPER_CHANGED broadcast finds
					// it set and shows the success toast.
					wallpaperPending = true;
					// try-with-resources closes the asset stream once setStream has consumed it.
					try (InputStream ims = getResources().getAssets().open(photoFile))
					{
						WallpaperManager.getInstance(this).setStream(ims);
					}
					
					getActivityTitleForAnalytics();
					return;
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					// inform the user that the wallpaper wasn't set
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (wallpaperEnabled)
		{
			String photoFile = getPhotoPath(position);
			if (photoFile != "")
			{		
				// save to storage
				Uri photoFileUri =  copyPhotoToStorage(position, wallpaperEnabled);
				java.io.File outputFile = new java.io.File((photoFileUri.getPath()));
				String photoPath = outputFile.getAbsolutePath();
				
		        // start new intent to set the wallpaper
		        // via a list of available "set as" apps
		        Uri photoUri = null;
				// Looks up the MediaStore row whose DATA column equals the copy's absolute path,
				// asking only for its _ID.
				String[] projection = new String[] {
			            MediaStore.Images.ImageColumns._ID,
			    };
				String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
			    String[] selectionArgs = new String[] {
			            photoPath,
			    };
		        final Cursor cursor = getContentResolver().query(
		                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                projection,
		                selection,
		                selectionArgs,
		                null); // sort order
		        if (cursor != null && cursor.moveToFirst())
		        {
		            // The id is appended to the images content Uri. For example, id 42 gives
		            // EXTERNAL_CONTENT_URI + "/42".
		            final int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		            photoUri = Uri.withAppendedPath(
		                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
		        } else if (outputFile.exists()) {
		            final ContentValues values = new ContentValues();
		            values.put(MediaStore.Images.Media.DATA, photoPath);
		            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		        }
		        if (cursor != null)
		            cursor.close();
		        if (photoUri != null)
		        {
					// ACTION_ATTACH_DATA with an image type is the intent "set as" apps handle.
					// The grant flags let the chosen app open the content Uri.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					String mimeTypeString = "image/*";
					intent.setDataAndType(photoUri, mimeTypeString);
					intent.putExtra("mimeType", mimeTypeString);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		            // Adds NEW_TASK so the chosen app runs in its own task.
		            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		
		    		getActivityTitleForAnalytics();
		            try {
		            	startActivity(chooser);
		            	return;
		            } catch (ActivityNotFoundException e) {
		            	// use the actual wallpaper activity
		            	if (WallpaperHelper.canHandleFallback())
		            	{
		            		WallpaperHelper.handleFallback(this);
		            		return;
		            	}
		            	else
		            	{
	        	            try {
	        	            	if (photoFile != "")
	        	            	{
	        		        		try
	        		        		{
	        		        			wallpaperPending = true;
	        		    				try (InputStream ims = getResources().getAssets().open(photoFile))
	        		    				{
	        		    					WallpaperManager.getInstance(this).setStream(ims);
	        		    				}
	        		    				
	        				    		getActivityTitleForAnalytics();
	        		    				return;
	        		        		}
	        		        		catch (IOException e2)
	        		        		{
	        		        			wallpaperPending = false;
	        		        			// inform the user that the wallpaper wasn't set
	        		        			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        		        		}
	        	            	}
	        	            } catch (java.lang.NullPointerException e2) {
	        	            	// ignored
	        	            }
		            	}
		            }
		        }
			}
		}
	}
	
	
	/**
	 * Opens the detail activity, found by class name, with the tapped position in
	 * "index_position". CLEAR_TOP returns to an existing instance in the back stack instead of
	 * stacking another one. If the class can't be found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(final int position)
	{
		// open the full-page photo view
		try {
			Class<?> detailClass = Class.forName("com.Welbelia.WallDecor.app1.Gallery42506_Content");
			Intent i = new Intent(this, detailClass);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);
			ActivityLauncher.launch(this, i);
		} catch (ClassNotFoundException e) { }
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery42506_activity_title);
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
		// Names of the classes this activity treats as its parents, read from a string array
		// resource.
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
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
		// The context menu stores the adapter position as the item id and the action as the group
		// id. A position of -1 means the holder had no adapter position when the menu was built.
		int position = item.getItemId(); // we put selected index in the id
		if (position == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
		case 1: // wallpaper
			if (wallpaperEnabled)
			{
				// Saves the request code and position so onRequestPermissionsResult can call
				// setWallpaper for the same photo after the permission is granted.
				permissionRequestCode = 2;
				pendingPosition = position;
				if (ContextCompat.checkSelfPermission(this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED)
				{
					// When a rationale is due, a dialog explains it first. OK triggers the
					// permission request, and Cancel drops the action.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
																	Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                    switch (which){
			                    case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(
										Gallery42506.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
			                        break;

			                    case DialogInterface.BUTTON_NEGATIVE:
			                        break;
			                    }
			                }
			            };
			            
			            AlertDialog alert = new AlertDialog.Builder(this)
			                .setMessage(message)
			                .setPositiveButton(android.R.string.ok, onClickListener)
			                .setNegativeButton(android.R.string.cancel, onClickListener)
				            .create()
			                ;
		                    alert.show();
					}
					else
					{
						// The literal 2 matches permissionRequestCode and the check in
						// onRequestPermissionsResult.
						ActivityCompat.requestPermissions(
								this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								2);
					}
					// The menu event is consumed now, and the wallpaper is set later from the
					// permission callback.
					return true;
				}
				// The permission is already held, so the wallpaper is set straight away.
				setWallpaper(position);
			}
			break;
		case 2: // detail
			// no action for the detail view
			break;
		case 3: // share
			if (shareEnabled)
			{
				Intent intent = null;
				String photoFile = "";
				if (shareEnabled)
				{		
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					
					photoFile = getPhotoPath(position);
					if (photoFile != "")
					{
						// The shared Uri points at the app's file asset provider followed by the
						// asset path, so the receiving app reads the photo through that provider
						// without a copy or a storage permission. The type is always image/jpeg,
						// whatever the extension.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Welbelia.WallDecor.app1.provider.FileAssetProvider/" + photoFile));
						intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					}
					
				}
				if (intent != null)
				{
					startActivity(intent);
					return true;
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // watch for wallpaper changes so we can inform the user when their wallpaper has been applied
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);
        if (themeId == -1)
		    themeId = AppConfig.getThemeId(this);
		
		setToolbarTitle(R.string.Gallery42506_activity_title);
		
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            android.view.Display display = wm.getDefaultDisplay();
            // The thumbnail is a third of the shorter side. On a 1920x1080 landscape display,
            // min(640, 360) = 360, and 1920 / 360 = 5.33 gives 5 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = (int)((double) display.getWidth() / (double) thumbnailSize);
            // Round the column count up when the width isn't an exact multiple. 3 < 3.003 gives 4
            // columns, and the line after then makes each thumbnail 1000 / 4 = 250 px so the row fills
            // the width exactly. For a 1080x1920 display the division is exact (3 columns of 360),
            // so nothing is added.
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize)
                columnCount++;
            thumbnailSize = display.getWidth() / columnCount;
            // Item changes never alter the RecyclerView's own size, so it can skip re-measuring
            // itself.
            recyclerView.setHasFixedSize(true);
            int layoutManagerType = layoutType;
            switch (layoutManagerType) {
                case 1: // grid
            		layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0: // list
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;        
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the computed thumbnail size as the cell width and this activity as
            // the tap listener.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            int layoutType = this.layoutType;
            switch (layoutType) {
            case 1: // grid
                float spacingInPixels = 4.0f;
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacingInPixels));
                break;
            case 0: // list
            default:
                break;        
            }
            recyclerView.setAdapter(adapter);
        }
		
		// The ad is loaded here and loaded again from onDelayedAdLoad.
		AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. A receiver left registered would keep this
		// destroyed activity referenced.
		unregisterReceiver(wallpaperChangedReceiver);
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
	 * Position whose wallpaper is set once the storage permission arrives.
	 */
	private int pendingPosition;
	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults){
		// Only code 2, the wallpaper storage request, is handled here. Other codes go to the base
		// class.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// A denial, or an empty result from a cancelled request, does nothing and shows no
		// message.
		if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
		} else {
			setWallpaper(pendingPosition);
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
		// The layout supplies R.id.recycler and R.id.contentAdLayout. Without the recycler,
		// onCreate skips building the grid.
		setContentView(R.layout.photo_index_main);
	}
    
    /**
     * Static, so it keeps no implicit activity reference. It only holds the listener it is given
     * and the thumbnail file names.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageLoader imageLoader = null;
        /**
         * Thumbnail names, indexed by the same position as the full-size names that getPhotoPath
         * reads.
         */
        int photoFilesResId = R.array.Gallery42506_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbSize;
        private PhotoClickListener clickListener = null;
        
        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolderIn,
										int position) {

            // The cast holds because onCreateViewHolder creates only PhotoViewHolder instances.
            PhotoViewHolder viewHolder = (PhotoViewHolder) viewHolderIn;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String photoPath = "Gallery42506/gallery_373564_340236_42506/" + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(viewHolder.thumbnail, photoPath);
                // use the thumbnail image path as a unique identifier for the view so we don't load the same image for
                // position x and position x * 2
                viewHolder.thumbnail.setTag(photoPath);
                // loadDrawable is given the load task. A non-null result is shown at once, and the
                // tag is cleared because nothing is left to load.
                BitmapDrawable thumbnail = imageLoader.loadDrawable(photoPath, task);
                if (thumbnail != null)
                {
                    viewHolder.thumbnail.setImageDrawable(thumbnail);
                    // no need to kick off the load task because there's nothing to load
                    viewHolder.thumbnail.setTag(null);
                }
            }
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(
													ViewGroup parent,
													int viewType) {
	        // Every cell uses index_grid_entry, and thumbSize is passed on so each thumbnail is
	        // square.
	        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(itemView, thumbSize, clickListener);
		}
	      
	      public static final class PhotoViewHolder extends RecyclerView.ViewHolder
	      	implements View.OnClickListener,
	      		View.OnCreateContextMenuListener
	      {
	    	  ImageView thumbnail = null;
	    	  private PhotoClickListener clickListener;
	    	  
	    	  /**
	    	   * The thumbnail gets square itemWidth x itemWidth params. A context menu is attached
	    	   * only when wallpaper or share is enabled.
	    	   */
	    	  public PhotoViewHolder(View itemView, int itemWidth, PhotoClickListener clickListener)
	    	  {
	    		  super(itemView);
	    		  this.clickListener = clickListener;
	    		  itemView.setOnClickListener(this);
	    		  if (wallpaperEnabled || shareEnabled)
	    			  itemView.setOnCreateContextMenuListener(this);
	    		  thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
	    		  if (thumbnail != null)
	    			  thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
	    	  }
	    	  
	    	  @Override
	    	  public final void onClick(final View view)
	    	  {
	    		  if (clickListener != null)
	    		  {
	    			  // The position is read at tap time instead of bind time, so it reflects
	    			  // later changes to the adapter.
	    			  final int itemPosition = getAdapterPosition();
	    			  clickListener.onPhotoClick(itemPosition);
	    		  }
	    	  }
	    	  
	    	  @Override
	    	  public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	    	  {
	    		  // Group 1 (wallpaper) and group 3 (share), with the position as item id, are
	    		  // what onContextItemSelected switches on.
	    		  int itemPosition = getAdapterPosition();
	    		  menu.setHeaderTitle(R.string.photo_context_menu_title);
	    		  if (wallpaperEnabled)
	    				menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
	    		  if (shareEnabled)
	    				menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
	    	  }
	      }
    }
    
    // wallpaper set broadcast receiver
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
		/**
		 * Inner class so it can read and clear the activity's wallpaperPending flag. A wallpaper
		 * change started elsewhere finds the flag false and shows nothing.
		 */
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			// if we hit this, we've set the wallpaper and we should be sure the user knows about it
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
    }
}
