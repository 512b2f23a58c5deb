package com.mivorio.dev413703.app770050;

import android.Manifest;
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

public class Gallery138819_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	private static ActivityHelper helper = new ActivityHelper();
	
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int currentIndex = -1;

	private boolean useIntentIndex = true;
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();
	private boolean shareEnabled =  true;
	private boolean defaultCaptionsState = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set only just before this activity sets a wallpaper, and cleared on failure or by the
	 * receiver. A wallpaper change made elsewhere therefore shows no toast.
	 */
	private boolean wallpaperPending = false;
	private boolean captionsShown = defaultCaptionsState;
	private AsyncBitmapLoader bitmapLoader = null;
	

	// /////////
	// HELPERS //
	// /////////

	/***
	 * Exports a photo to the public Pictures directory, scans it, and returns the URI, or null
	 * where the copy fails
	 * @param index
	 *            The 0-based index in the array of photos
	 * @param asWallpaper
	 *            True if the result will be used as wallpaper
	 */
	private Uri exportPhoto(int index, boolean asWallpaper) {
		String resName = getPhotoPath(index);
		if (resName == "")
			return null;
		Uri resourceUri = Uri.parse(resName);
		if (resourceUri == null)
			return null;

		// Derive the file name and extension from the asset name
		String fileName = resourceUri.getLastPathSegment();
		// A name without a dot takes ".jpg"
		int extensionIndex = (fileName == null) ? -1 : fileName.lastIndexOf(".");
		String extension = (extensionIndex < 0) ? ".jpg" : fileName.substring(extensionIndex);

		File destinationFile = null;

		// For wallpaper the base name is always "wallpaper" and only the asset's extension is
		// kept. For example, "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" if that
		// file already exists.
		if (asWallpaper) {
			if ((fileName != null) && (!"".equals(fileName))) {
				extensionIndex = fileName.lastIndexOf(".");
				extension = (extensionIndex < 0) ? ".jpg" : fileName.substring(extensionIndex);
				fileName = "wallpaper";
			} else {
				fileName = "wallpaper";
				extension = ".jpg";
			}
		} else if ((fileName == null) || ("".equals(fileName))) {
			fileName = "image";
			extension = ".jpg";
		}

		// Make Pictures/Free Skin ML Wallpaper, if not already there
		File mediaStorageDir;
		// getExternalStoragePublicDirectory exists from API 8; older builds build the same
		// Pictures subfolder by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Free Skin ML Wallpaper");
		} else {
			mediaStorageDir = new File(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ "Pictures"
					+ File.separator + "Free Skin ML Wallpaper");
		}
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		String savePath = mediaStorageDir.getAbsolutePath();
		
		// Filename is desiredname.ext or desiredname+index.ext
		if (savePath != null) {
			// Picks a name that does not exist yet, so repeated exports add numbered files.
			savePath = uniqueFilePath(savePath, fileName, extension);
		}

		Uri fileUri = null;
		if (savePath != null) {
			fileUri = Uri.parse(savePath);
			if (fileUri != null) {
				destinationFile = new File(fileUri.getPath());
			}
		}

		// Save it and let the media scanner pick it up
		if (destinationFile != null) {
			try {
				// openFd needs the asset to be stored uncompressed in the package; otherwise it
				// throws IOException, which is logged here.
				copyStream(getResources().getAssets().openFd(resName),
						destinationFile);
				Intent mediaScanIntent;
				// The scan runs asynchronously, so the MediaStore lookup in setAsWallpaper can run
				// before the row exists; that is why it falls back to inserting a row for the same
				// path.
				mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(fileUri);
				this.sendBroadcast(mediaScanIntent);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy leaves no partial file and no URI.
				destinationFile.delete();
				fileUri = null;
			}
		}

		return fileUri;
	}

	/**
	 * Finds a filename and path that doesn't exist yet. Given a desired file
	 * path, name prefix, and extension, returns a filename that doesn't exist.
	 * If the given name prefix and extension exist, it iterates until it finds
	 * one that doesn't exist
	 * 
	 * @param dirPath
	 *            The containing directory
	 * @param namePrefix
	 *            A string prefix for the file name
	 * @param extension
	 *            The filetype extension for the new file, including the period
	 * @return The string of the file that doesn't exist and matches the given
	 *         name, prefixed with "file://"
	 */
	private static String uniqueFilePath(String dirPath, String namePrefix,
			String extension) {
		String fileName = namePrefix + extension;
		File newFile = new File(dirPath, fileName);

		int i = 0;
		while (newFile.exists()) {
			// Loop if the file exists
			++i;
			fileName = namePrefix + i + extension;
			newFile = new File(dirPath, fileName);
		}

		return "file://" + dirPath + File.separator + fileName;
	}

	// Check permission to write external storage before setting as wallpaper
	private int permissionRequestCode;

	private void requestWallpaperPermission() {
		// Must match the case in onRequestPermissionsResult; the direct request below passes the
		// same value 2 as a literal.
		permissionRequestCode = 2; // SetWallpaper
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			// Permission is not granted If we should show an explanation
			if (ActivityCompat
					.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// Show an expanation to the user asynchronously
				String permissionMessage = getString(R.string.file_save_permission_request);
				// Only the positive button requests the permission. Any other button dismisses the
				// dialog and nothing further happens.
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog,
							int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat
									.requestPermissions(
											Gallery138819_Content.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
							break;

						default:
							break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionMessage)
						.setPositiveButton(android.R.string.ok, onClickListener)
						.setNegativeButton(android.R.string.cancel, onClickListener).create().show();
			}

			else {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						2 /* "SetWallpaper" */);
			}
		} else {
			// Permission has already been granted
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Out-of-range indices are ignored, so callers may pass index + 1 on the last page.
	 * instantiateItem returns the fragment the adapter already holds, or creates one, and records
	 * it in the weak-reference map.
	 */
	private void setCaptionsOnFragment(int index, boolean captionsShown,
			boolean immediate) {
		if ((index < 0) || (index >= adapter.getCount())) {
			return;
		}

		PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(
				pager, index);
		if (fragment != null) {
			fragment.setCaptionVisible(captionsShown, immediate);
		}
	}

	/**
	 * Copies in 8192-byte chunks and closes both streams in finally. IOException is logged and
	 * rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor source,
			File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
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

	private Intent createShareIntent(int index) {
		Intent shareIntent = null;
		Intent filteredShareIntent = null;

		if (!shareEnabled)
			return null;

		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String resName = getPhotoPath(index);

			if (resName == "") {
				shareIntent = null;
			} else {
				shareIntent.putExtra(
						Intent.EXTRA_STREAM,
						Uri.parse("content://"
								+ "com.mivorio.dev413703.app770050"
								+ ".provider.FileAssetProvider/" + resName));
			}
		}
		
		if (shareIntent != null) {
			filteredShareIntent = Intent.createChooser(shareIntent,
					getString(R.string.share_using));
		}
		
		return filteredShareIntent;
	}
	
	/**
	 * Returns "" for an out-of-range index or an empty entry; callers check for "" and stop. For
	 * example, entry "a.jpg" becomes "Gallery138819/gallery_770050_413703_138819/a.jpg".
	 */
	private String getPhotoPath(int index) {
		String[] photoPaths = getResources().getStringArray(
				R.array.Gallery138819_photo_files);
		
		if ((index >= 0) && (index < photoPaths.length)
				&& (!"".equals(photoPaths[index]))) {
			return "Gallery138819" + "/" + "gallery_770050_413703_138819"
					+ "/" + photoPaths[index];
		}
		
		return "";
	}
	// ///////////////////
	// MENU INTERACTION //
	// ///////////////////

	// INVOKED FROM MENU
	private void setAsWallpaper(int index) {
		Uri wallpaperUri = null;
		Intent setAsIntent;

		if (!wallpaperEnabled)
			return;

		// On older devices the wallpaper is set directly from the asset,
		// unless WallpaperSupport asks for the "set as" chooser instead
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.supportsAttachData())) {
			String resName = getPhotoPath(index);
			
			if (resName == "")
				return;
			
			// Set before setStream so the WALLPAPER_CHANGED broadcast that follows finds it true
			// and shows the success toast. It is cleared again when setStream throws.
			wallpaperPending = true;

			try {
				InputStream bitmapInputStream;
				bitmapInputStream = this.getResources().getAssets()
						.open(resName);
				try {
					WallpaperManager.getInstance(this).setStream(
							bitmapInputStream);
				} finally {
					bitmapInputStream.close();
				}
				getActivityTitleForAnalytics();
			} catch (IOException e) {
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG).show();
			}

			return;
		}

		if (wallpaperEnabled) {
			String resName = getPhotoPath(index);
			if (resName == "")
				return;

			wallpaperUri = exportPhoto(index, wallpaperEnabled);
			if (wallpaperUri == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG).show();
				return;
			}

			// Use the ContentProvider API 
			// to share the media with any app
			File theFile = new File(wallpaperUri.getPath());
			String filePath = theFile.getAbsolutePath(); 

			// Getting the MediaStore Uri
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + "=? ",
					new String[] { filePath }, null);
			
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor
						.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
				wallpaperUri = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(id));
			} else if (theFile.exists()) {
				ContentValues values = new ContentValues();

				values.put(MediaStore.Images.Media.DATA, filePath);
				wallpaperUri = this.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			if (cursor != null) {
				cursor.close();
			}

			if (wallpaperUri != null) {
				// ACTION_ATTACH_DATA opens the "set as" choice. The URI grants let the chosen app
				// open the MediaStore item.
				setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);

				setAsIntent.setDataAndType(wallpaperUri, "image/*");
				setAsIntent.putExtra("mimeType", "image/*");
				setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooser = Intent.createChooser(setAsIntent,
						getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					// The chooser itself always starts, so whether an app takes the photo is
					// asked of the package manager
					if (!WallpaperSupport.supportsAttachData()) {
						throw new ActivityNotFoundException();
					}
					startActivity(chooser);
				} catch (ActivityNotFoundException e) {
					if (WallpaperSupport.hasFallback()) {
						WallpaperSupport.runFallback(this);
					}
					else {

						// No app takes the photo, set the wallpaper directly
						try {
							if (resName == "")
								return;
								
							wallpaperPending = true;
								
							try {
								InputStream bitmapInputStream;
								bitmapInputStream = this.getResources().getAssets()
									  .open(resName);
								try {
									WallpaperManager.getInstance(this).setStream(
											bitmapInputStream);
								} finally {
									bitmapInputStream.close();
								}
								getActivityTitleForAnalytics();
							} catch (IOException ee) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG).show();
							}
						} catch (NullPointerException x) {
							// Do nothing
						}									
					}
				}
			}
		}

	}

	/*
	 * ANDROID
	 */

	private final class WallpaperSetReceiver extends BroadcastReceiver {

		/**
		 * ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the toast depends on
		 * wallpaperPending, not on the broadcast alone.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int index = pager.getCurrentItem();

		if (index == -1) {
			return super.onContextItemSelected(item);
		}

		// Group ids match menu.add in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
		// is consumed without action.
		switch (item.getGroupId()) {
		case 1:
			// Set as wallpaper
			result = true;
			if (wallpaperEnabled) {
				requestWallpaperPermission(); // call setAsWallpaper() if allowed
			}
			break;
		case 2:
			result = true;
			break;
		case 3:
			// Share menu
			if (shareEnabled) {

				Intent chooser = createShareIntent(index);
				if (chooser != null) {
					startActivity(chooser);
				}
			}
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery138819_activity_title);

		// Set the state of captions
		if (savedInstanceState != null) {
			// A missing key restores captions as shown (true), not defaultCaptionsState.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsShown = defaultCaptionsState;
		}

		// Create the AsyncBitmapLoader, passed to the fragments

		bitmapLoader = AsyncBitmapLoader.create(this);

		// Set up the wallpaper setting broadcast receiver
		IntentFilter filter;
	
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		this.registerReceiver(wallpaperReceiver, filter);

		// Set up the view pager
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Set the margin between photos, scaling by the device DPI
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics()));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		if (useIntentIndex) {
			// Capture the passed index (for displaying the view at the current
			// photo) and set it as the current view
			Bundle extras = getIntent().getExtras();
			int intentIndex = -1;
			if (extras != null) {
				// A missing or -1 "index_position" leaves the pager on page 0.
				intentIndex = extras.getInt("index_position", -1);
			}

			if (intentIndex != -1) {
				pager.setCurrentItem(intentIndex, false);
			}
		}

		// Show ads if appropriate
		LinearLayout contentAdContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBanner.show(this, contentAdContainer,
				AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// Remove caption button if needed
		if (menu != null) {
			// The captions toggle is removed when defaultCaptionsState is false, so it is offered
			// only when captions start shown.
			if (!defaultCaptionsState) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
					
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// unregister the wallpaper broadcast receiver
		this.unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int index = 0;
		
		switch (item.getItemId()) 
		{
		case R.id.captions:
			// Show/hide captions.
			captionsShown = !captionsShown;

			// Set the fragment's state immediately to avoid showing the captions
			// when the fragent is recreated. Set state of other fragments to be
			// set when they are scrolled to
			index = pager.getCurrentItem();
			// Only the current page changes at once. The other live fragments get the state
			// applied when they are scrolled to.
			setCaptionsOnFragment(index, captionsShown, true);
			// Entries can be missing or cleared by destroyItem, so each reference is null-checked
			// before use.
			for (int i = 0; i < adapter.getCount(); ++i) {
				WeakReference<Fragment> fragmentRef = adapter.fragments.get(i);
				Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
				if ((i != index) && (fragment != null)) {
					((PhotoViewerFragment)fragment).setCaptionVisible(captionsShown, false);
				}
			}
			break;
		case R.id.set_as_wallpaper:
			requestWallpaperPermission(); // call setAsWallpaper() if allowed
			break;
		case R.id.share:
			Intent chooser = createShareIntent(this.pager.getCurrentItem());
			startActivity(chooser);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2 /* Set as wallpaper */: {
			// If request is cancelled, the result arrays are empty.
			if ((grantResults.length > 0)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				// permission was granted

				// launch set wallpaper
				setAsWallpaper(pager.getCurrentItem());

			}
			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) 
	{
		// Nothing to do
	}
	
	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) 
	{
		// During a scroll both visible pages, index and index + 1, get the current caption state.
		setCaptionsOnFragment(index, captionsShown, false);
		setCaptionsOnFragment(index + 1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int index) 
	{
		pager.activeView = null;
		setCaptionsOnFragment(index, captionsShown, false);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true); 
		}

		super.onRestoreInstanceState(savedInstanceState);		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		if (savedInstanceState != null) {
			// The key must match the reads in onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionsShown); 
		}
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
		setContentView(R.layout.photo_main);

	}

	// ////////////////////////////////////////
	// PAGER ADAPTER - FRAGMENT WITH IMAGE //
	// ////////////////////////////////////////

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		// Map to hold weak references of fragments
		Map<Integer, WeakReference<Fragment>> fragments;

		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			// Initialize the fragment weak reference map
			fragments = new HashMap<Integer, WeakReference<Fragment>>();
		}

		// This is called to instantiate fragments; it uses getItem to construct
		// the fragment with
		// arguments. Any fragment created this way needs to have its weak
		// reference propagated,
		// so this method wraps the superclass's instantiateItem and sets the
		// Map entry.
		@SuppressWarnings("ConstantConditions")
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The weak reference is replaced on every call, so the map always points at the latest
			// fragment for a position.
			Object item = super.instantiateItem(container, position);

			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> fragmentRef = fragments.get(position);

				if (fragmentRef != null) {
					fragmentRef.clear();
				}

				fragmentRef = new WeakReference<Fragment>(fragment);
				fragments.put(position, fragmentRef);
			}

			return item;
		}

		// This overrides the superclass destroyItem to also clear the weak
		// reference of the destroyed fragment.
		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
			// Only the reference is cleared; the map entry stays, so readers must check get() for
			// null.
			WeakReference<Fragment> fragmentRef = fragments.get(position);

			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}

		/**
		 * Titles and captions arrays must be at least this long, or getItem indexes past their
		 * end.
		 */
		@Override
		public final int getCount() {
			// There are as many photos as the photo_files array
			return getResources().getStringArray(
					R.array.Gallery138819_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Fragment fragment = null;

			Resources resources = getResources();

			if (resources != null) {
				String[] photoFilePaths = resources
						.getStringArray(R.array.Gallery138819_photo_files);
				String[] photoTitles = resources
						.getStringArray(R.array.Gallery138819_photo_titles);
				String[] photoCaptions = resources
						.getStringArray(R.array.Gallery138819_photo_captions);

				if ((photoFilePaths != null) && (photoTitles != null)
						&& (photoCaptions != null)) {
					// The current caption state is passed at creation so new pages match pages
					// already shown.
					fragment = PhotoViewerFragment.newInstance(
							"Gallery138819" + "/"
									+ "gallery_770050_413703_138819" + "/"
									+ photoFilePaths[position],
							photoTitles[position], photoCaptions[position],
							captionsShown, bitmapLoader);
				}
			}

			return fragment;
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery138819_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		return helper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Unpinned detail themes are mapped to their pinned counterparts; any other theme is returned
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int newTheme = super.getDetailOverridesResId();
		
		if (newTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			newTheme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		
		else if (newTheme == R.style.DetailOverrides_UnpinnedNoImage) {
			newTheme = R.style.DetailOverrides_PinnedNoImage;
		}

		return newTheme;
	}
	
}
