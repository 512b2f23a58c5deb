/*
 * Shows the photos bundled in the app's assets as a grid of thumbnails, and lets the user open,
 * share or set a photo as wallpaper. onCreate sizes the thumbnails from the display and attaches
 * GalleryGridAdapter, which hands each asset path to an AsyncBitmapLoader. Each context-menu item
 * carries the adapter position as its item id and the action as its group id, and
 * onContextItemSelected dispatches on them. The wallpaper route first secures storage write
 * permission, keeping the position in pendingPhotoId for onRequestPermissionsResult.
 * setAsWallpaper then copies the asset to public storage through prepareImageUri, resolves a
 * MediaStore URI and offers an ATTACH_DATA chooser, otherwise writing the wallpaper directly. The
 * wallpaperPending flag is shared with WallpaperChangeReceiver, which shows one success toast
 * after a direct write.
 */
package com.mivorio.dev413703.app770050;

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
import java.io.OutputStream;

public class Gallery138675 extends MivorioActivity
{
    /**
     * Shared by all instances and used only by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    // Used by context menu for wallpaper
    int permissionRequestCode;
    /**
     * Position of the photo waiting for the storage permission result; onRequestPermissionsResult
     * reads it after a grant.
     */
    private int pendingPhotoId;

    int themeId = -1;
    private int lastSelectedIndex = -1;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper context-menu entry, the
     * group-1 handler and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();
	private boolean shareEnabled = true;
    /**
     * Set true just before a direct WallpaperManager write and cleared on failure or by the
     * receiver after its toast; the chooser route never sets it, so no toast follows there.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Both are computed in onCreate; ThumbnailViewHolder reads thumbnailSize in its constructor,
     * so it must be set before the adapter creates holders.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Value 1 selects a grid with spacing decoration; 0 or any other value gives a single-column
     * linear list.
     */
    private int layoutMode = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryGridAdapter adapter;

    @Override
    protected boolean getHandleCustomWindowColor() {
  		return false;
    }

    private Uri prepareImageUri(int position, boolean wallpaper) {
        String assetPath = getAssetPath(position);
        Uri result = null;
        if (assetPath != "") {
            Uri fileUri = Uri.parse(assetPath);
            Uri externalImageUri = null;
            if (fileUri != null) {
                File mediaRoot;
                File targetFile = null;
                String fileName = fileUri.getLastPathSegment();
                // The extension keeps its dot, and is ".jpg" for a name without one.
                int dotIndex = (fileName == null) ? -1 : fileName.lastIndexOf(".");
                String fileExtension = (dotIndex < 0) ? ".jpg" : fileName.substring(dotIndex);
                String imagePrefix;
                // Wallpaper copies always use the prefix "wallpaper"; the extension is worked out
                // the same way as above.
                if (wallpaper) {
                	if ((fileName == null) || ("".equals(fileName))) {
                		imagePrefix = "wallpaper";
                        fileExtension = ".jpg";
                	} else {
                		fileExtension = (dotIndex < 0) ? ".jpg" : fileName.substring(dotIndex);
                		imagePrefix = "wallpaper";
                	}
                } else {
	                if ((fileName == null) || ("".equals(fileName))) {
	                    imagePrefix = "image";
	                    fileExtension = ".jpg";
	                } else {
	                    // File is named something already - use that name in case there is one.
	                	fileExtension = (dotIndex < 0) ? ".jpg" : fileName.substring(dotIndex);
	                	// The prefix keeps the full name, extension included, and uniqueFileName
	                	// appends fileExtension after it.
	                	imagePrefix = fileName;
	                }
                }

                // FROYO and later use the public Pictures directory API; older builds put together
                // the same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mediaRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Skin ML Wallpaper");
                } else {
                    mediaRoot = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Free Skin ML Wallpaper");
                }
                if (!mediaRoot.exists()) {
                    // Creates the folder and any missing parents on first use.
                    mediaRoot.mkdirs();
                }
                String directoryPath = mediaRoot.getAbsolutePath();

                String targetFileName = null;
                if (directoryPath != null) {
                    targetFileName = uniqueFileName(directoryPath, imagePrefix, fileExtension);
                }

                if  (targetFileName != null) {
                    externalImageUri = Uri.parse(targetFileName);
                    if (externalImageUri != null) {
                        targetFile = new File(externalImageUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        // openFd throws an IOException for an asset stored compressed in the
                        // package, and the catch below handles it.
                        AssetFileDescriptor imageFd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(imageFd, targetFile);
            
                        //------  Trigger the media scan ------
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalImageUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file and no URI.
                        targetFile.delete();
                        externalImageUri = null;
                    }
                }
                result = externalImageUri;
            }
        }
        return result;
    }

    /**
     * Maps a grid position to a path under this gallery's asset folder through the photo_files
     * array, or returns "" when that entry is empty. The position must lie within the array, or
     * indexing throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String[] filenames = getResources().getStringArray(R.array.Gallery138675_photo_files);
        if (!"".equals(filenames[position]))  {
        	assetPath = "Gallery138675/gallery_770050_413703_138675/" + filenames[position];
        }
        return assetPath;
    }

    private static String uniqueFileName(String directoryPath, String fileNameBase, String fileNameExt) {
        int serial = 0;
        File file = null;
        
        String fileName = fileNameBase + fileNameExt;
        file = new File(directoryPath, fileName);
        while (file.exists()) {
            serial ++;
            fileName = fileNameBase + serial + fileNameExt;
            file = new File(directoryPath, fileName);
        }
        
        return "file://" + directoryPath + File.separator + fileName;
    }

    /**
     * Streams the asset in 8 KB chunks. An IOException is logged and rethrown so that
     * prepareImageUri can delete the partial target.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFd, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(sourceFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int length = 0;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        }  catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // Closes a second time after the normal path; this also covers a read or write that
            // throws mid-loop, and closing an already closed buffered stream has no effect.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

	@SuppressWarnings("deprecation")
	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled) return;

        // The ATTACH_DATA route runs on Gingerbread and later, or when WallpaperSupport reports
        // that it supports it; the else branch writes directly without copying a file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData()) {
            if (wallpaperEnabled) {
	            String assetPath = getAssetPath(position);
	            if (assetPath != "") {
	                Uri externalImageUri = prepareImageUri(position, wallpaperEnabled);
	                if (externalImageUri == null) {
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                    return;
	                }
	                File targetFile = new File(externalImageUri.getPath());

                    String path = targetFile.getAbsolutePath();
                    // Looks up an existing MediaStore row by file path; a found id such as 42
                    // gives EXTERNAL_CONTENT_URI/42.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ",
                                new String[] { path },
                                null);
                    if ((cur != null) && (cur.moveToFirst())) {
                        int id = cur.getInt(cur.getColumnIndex("_id"));
                        externalImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // When the file is not indexed yet, a row holding only its path is
                        // inserted. When the file is missing the URI becomes null, and the method
                        // ends without a chooser or a toast.
                        if (targetFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            externalImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            externalImageUri = null;
                        }
                    }
                    if (cur != null) {
                        cur.close();
                    }

	                if (externalImageUri != null) {
                        // The grant flags let the app chosen in the chooser open the content URI.
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(externalImageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            // The chooser itself always starts, so whether an app takes the
                            // photo is asked of the package manager.
                            if (!WallpaperSupport.supportsAttachData()) {
                                throw new ActivityNotFoundException();
                            }
                        	startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // WallpaperSupport's own fallback takes priority; without one, the
                            // asset stream is written directly as wallpaper.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.runFallback(this);
                            } else {
	                            String assetName = getAssetPath(position);
	                            try {
	                                if (assetName != "") {
	    
	                                    try {
	                                        // Set before setStream so that the receiver, which may
	                                        // fire as soon as the wallpaper changes, finds it true
	                                        // and shows the success toast.
	                                        wallpaperPending = true;
	                                        InputStream tempIs = getResources().getAssets().open(assetName);
	                                        try {
	                                            WallpaperManager.getInstance(this).setStream(tempIs);
	                                        } finally {
	                                            tempIs.close();
	                                        }
	                                        getActivityTitleForAnalytics();
	    
	                                    } catch (IOException e1) {
	                                        wallpaperPending = false;
	                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                                    }
	                                }
	                            } catch (NullPointerException npe) {}
	                        }
	                    }
	                }
	            }
            }
        } else {
            // This route needs no storage copy and no MediaStore entry.
            String assetName = getAssetPath(position);
            if (assetName != "") {

                try {
                    wallpaperPending = true;
                    InputStream tempIs = getResources().getAssets().open(assetName);
                    try {
                        WallpaperManager.getInstance(this).setStream(tempIs);
                    } finally {
                        tempIs.close();
                    }
                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);

	    // Resolved only when still at its initial -1.
	    if (themeId == -1) {
		    themeId = AppIdResolver.resolve(this);
	    }

        setToolbarTitle(R.string.Gallery138675_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Minimum size of thumbnail is one third of the screen in either dimension.
			// If the screen is wider than tall, the thumbnail width is controlled by the snallest dimension.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Divide the screen width by the minimum thumbnail width
            columnCount = display.getWidth() / thumbnailSize; 
			// If there is any leftover space, add one more column
            if (columnCount < ((double)display.getWidth() / thumbnailSize)) {
    			// Example: a 1920x1080 display gives thumbnailSize min(640, 360) = 360 and 1920 /
    			// 360 = 5 columns against an exact 5.33, so a sixth column is added and the
    			// thumbnails become 1920 / 6 = 320 pixels. A 1080x1920 display gives exactly 3
    			// columns of 360.
    			columnCount++;
            }
			// Full width divided by adjusted number of columns give us the new thumbnail width
            thumbnailSize = (display.getWidth() / columnCount);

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

        	// Created only after thumbnailSize is final, because its holders size themselves from
        	// it.
        	adapter = new GalleryGridAdapter(this);
            
			if (layoutMode == 1) {
                // Spacing is added only to the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
        }

        // The banner is shown even when the layout has no recycler.
        AdBanner.show(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item id carries the adapter position and the group id the action: 3 share, 1 wallpaper,
     * 2 nothing. Any other group, or a NO_POSITION id, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        boolean result=true;
        int photo_id = aItem.getItemId();

        if (photo_id != RecyclerView.NO_POSITION) {
            switch (aItem.getGroupId()) {
                case 3: {
                    if (shareEnabled) {
                        Intent shareIntent = null;
	            
                        if (shareEnabled) {
                        	// The stream is a content URI made from the app's FileAssetProvider
                        	// authority with the asset path appended; the MIME type is always
                        	// image/jpeg, whatever the file extension.
                        	shareIntent = new Intent(Intent.ACTION_SEND);
                        	shareIntent.setType("image/jpeg");
    	
                            String assetPath = getAssetPath(photo_id);
                            if (assetPath != "") {
                        		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + assetPath));
                        		shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
	            case 1:
	                if (wallpaperEnabled) {
	                 // The request code and position are stored so that the permission callback
	                 // can resume. The direct request below uses the same literal 2.
	                 permissionRequestCode = 2;
	                 pendingPhotoId = photo_id;
    	             if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                         // The rationale dialog requests the permission only on OK; Cancel leaves
                         // the wallpaper unset.
                         if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                             String message = getString(R.string.file_save_permission_request);

                             DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                 @Override
                                 public final void onClick(DialogInterface dialog, int which) {
                                     switch (which){
                                         case DialogInterface.BUTTON_POSITIVE:
                                             ActivityCompat.requestPermissions(Gallery138675.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                             break;

                                         default:
                                             break;
                                     }
                                 }
                             };

                             android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                             builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                         } else {
                             ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                         }
	                 } else {
	                     // The permission is already held, so the wallpaper is set at once.
	                     setAsWallpaper(photo_id);
	                 }
	                }
	                break;
                case 2:
                    break;
                default:
                    result = super.onContextItemSelected(aItem);
            }
        } else {
            result = super.onContextItemSelected(aItem); 
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 2 the stored position is used once the first result is granted; a denial or an
        // empty result, as when the request is cancelled, does nothing.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPhotoId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery138675_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }


    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes made through the chooser or by other apps leave the flag false, so
            // they raise no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of photo_index_files. Its positions are the same ones
     * getAssetPath resolves against photo_files, so the two arrays are read in step.
     */
    public final class GalleryGridAdapter extends RecyclerView.Adapter {
        private Context context;
        private AsyncBitmapLoader imageCache = null;
        private final LayoutInflater inflater;
        
        int arrayResId = R.array.Gallery138675_photo_index_files;;
        Resources resources = Gallery138675.this.getResources();
        String[] photoFiles = resources.getStringArray(arrayResId);
        
        public GalleryGridAdapter(Context context) {
            this.context = context;

	        inflater = LayoutInflater.from(context);

            imageCache = AsyncBitmapLoader.create(context);
        }


        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
    	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                    String photoFile = null;
                    // The view's tag holds the path it currently expects. When load returns null,
                    // the drawable is left to the ThumbnailRequest and the tag stays set; a cached
                    // drawable is shown at once and the tag cleared.
                    photoFile = "Gallery138675/gallery_770050_413703_138675/" + photoFiles[i];
                    ThumbnailRequest req = new ThumbnailRequest(holder.thumbnail, photoFile);

    				holder.thumbnail.setTag(photoFile);
    				BitmapDrawable drawable = imageCache.load(photoFile, req);
    				if (drawable != null) {
    					// bitmap is cached and will be returned now...
    					holder.thumbnail.setImageDrawable(drawable);
    					holder.thumbnail.setTag(null);
    				}
                }
            }
        }

         /**
         * Adapters extend the RecyclerView.Adapter class. In the adapter, 
         * we override three important methods:
         *
         * onCreateViewHolder is called when the RecyclerView needs a new 
         * RecyclerView.ViewHolder to represent an item. Note that this new 
         * holder isn't bound to any data yet; the method creates the holder 
         * as the name suggests.
         *
         */
        @Override
    	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(v);
        }

        /**
         * A tap opens the detail screen for the photo, and a long press builds the share or
         * wallpaper menu.
         */
        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            
    		public ThumbnailViewHolder(View v) {
    			super(v);
                v.setOnClickListener(this);
                // The context menu is registered only when at least one of its actions is enabled.
                if (wallpaperEnabled || shareEnabled)
    	            v.setOnCreateContextMenuListener(this);
    	        thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
    	        if (thumbnail != null) {
    	            // Every thumbnail is square, with the side computed in onCreate.
    	            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
    	        }
    		}

    		@Override
    		public void onClick(View v) {
                int position = Gallery138675.GalleryGridAdapter.ThumbnailViewHolder.this.getAdapterPosition();
                try {
                    // The detail activity is looked up by name and receives the position as
                    // index_position; if the class cannot be found, the tap does nothing.
                    Class<?> nextClass = Class.forName("com.mivorio.dev413703.app770050.Gallery138675_Content");
                    Intent intent = new Intent(Gallery138675.this, nextClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ContentLauncher.launch(Gallery138675.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }
            
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info){
                // Each item's id is this position, and its group id (1 or 3) selects the case in
                // onContextItemSelected.
                int thumbPosition = Gallery138675.GalleryGridAdapter.ThumbnailViewHolder.this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(1, thumbPosition, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                	menu.add(3, thumbPosition, 0, R.string.photo_context_menu_share);

            }
        }
    }
}
