/*
 * Shows bundled asset photos in a swipeable pager, one fragment per entry of the Gallery138432
 * photo-file array, with the title and caption at the same index of the parallel arrays. A single
 * captionsVisible flag is shared by every page. It is saved and restored across recreation, pushed
 * onto pages as they scroll or are selected, and toggled for all live fragments from the options
 * menu. Share and set-as-wallpaper actions come from both the options and context menus. Setting a
 * wallpaper passes a storage-permission check, then either streams the asset into WallpaperManager
 * or exports it to public Pictures storage, finds or creates its MediaStore row and offers an
 * attach-data chooser. A runtime receiver for wallpaper changes turns the wallpaperPending flag
 * into a success toast.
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

/**
 * Acts as its own page-change listener, so scrolling and selection can apply the shared caption
 * state to the fragments concerned.
 */
public class Gallery138432_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so one helper is shared by every instance; it is read only by isParentReachable.
	 */
	static private MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();
	int selectedIndex = -1;

	private boolean applyIndexFromIntent = true;
	/**
	 * Evaluated once per instance at construction; it removes the menu entries and gates
	 * setAsWallpaper, so a change in device state is not seen until the activity is recreated.
	 */
	private boolean wallpaperAllowed = !DeviceCheck.isWallpaperDisabled();
	private boolean shareAllowed = true;
	/**
	 * Never reassigned, so it stays false; as a result onCreateOptionsMenu always removes the
	 * captions item, and a fresh start begins with captions hidden.
	 */
	private boolean captionsByDefault = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; one receiver object serves the whole
	 * lifetime of the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set true just before a direct WallpaperManager write and cleared on an IOException or by the
	 * receiver after its toast; the attach-data chooser route never sets it, so that route shows
	 * no success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * The initializer only mirrors captionsByDefault; onCreate and onRestoreInstanceState
	 * overwrite it before any page is built.
	 */
	private boolean captionsVisible = captionsByDefault;
	/**
	 * Stays null until onCreate runs; getItem hands it to each new fragment, so the adapter must
	 * not build pages before onCreate creates it.
	 */
	private AsyncBitmapLoader bitmapLoader = null;

	
	/**
	 * This adapter feeds the pager with the data items (i.e. the fragments).
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Maps a position to the last fragment instantiated there. Being weak, the references do
		 * not keep fragments reachable after the state adapter drops them. The caption toggle
		 * walks this map to reach every page that is still live.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		/**
		 * Constructor
		 * @param fm FragmentManager instance
		 */
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Creates the fragment with the proper contents for the pager.
		 * @param position - index of the photo on the list of photos to be showed (starting at 0)
		 * @return Fragment with the contents for the given position in the pager
		 */
		
		final public Fragment getItem(int position) {
			// Stays null when resources are missing, so the pager then gets no fragment for this
			// position.
			Fragment result = null;
			Resources resources = getResources();
			if (resources != null) {
				String[] fileNames = resources.getStringArray(R.array.Gallery138432_photo_files);
				String[] imageTitles = resources.getStringArray(R.array.Gallery138432_photo_titles);
				String[] imageCaptions = resources.getStringArray(R.array.Gallery138432_photo_captions);

				if (fileNames != null && imageTitles != null && imageCaptions != null) {
					// The file name is prefixed with the asset folder, so position 2 with
					// fileNames[2] "b.jpg" yields
					// "Gallery138432/gallery_770050_413703_138432/b.jpg". Titles and captions are
					// indexed by the same position, so those arrays need at least as many entries
					// as the file array.
					final String fileName = "Gallery138432/gallery_770050_413703_138432/" + fileNames[position];
					// captionsVisible is read at creation time, so a page rebuilt after being
					// destroyed picks up the current caption state with no extra step.
					result = PhotoViewerFragment.newInstance(fileName, imageTitles[position],
							imageCaptions[position], captionsVisible, bitmapLoader);
				}
			}
			return result;
		}
		
		/**
		 * Returns the number of fragments that will be shown in the pager   
		 * @return Number of fragments (and photos) shown in the pager
		 */
		
		@Override
		final public int getCount() {
			// The count comes from the file array only; a shorter title or caption array makes
			// getItem throw for the extra positions.
			return getResources().getStringArray(R.array.Gallery138432_photo_files).length;
		}
		
		/**
		 * Keeps a reference to each of the fragments that has been used in the pager
		 */
		
		public final Object instantiateItem(ViewGroup container, int position) {
			// The cast assumes that getItem only ever produces PhotoViewerFragment. The previous
			// reference for this position is cleared before it is replaced, so each position keeps
			// at most one entry.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment instantiatedFragment = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(instantiatedFragment));
			}
			return fragment;
		}

		/**
		 * Frees the reference to fragments that are no longer in used for the pager
		 */
		
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Only the reference is cleared; the map entry stays, and later lookups get null and
			// skip it.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}

	/**
	 * The bounds check lets callers pass position + 1 from the last page without harm. Going
	 * through instantiateItem returns the adapter's fragment for that position, creating one if
	 * none exists, and refreshes fragmentRefs as a side effect.
	 */
	private void applyFragmentState(int position, boolean showCaption, boolean fromStart) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(showCaption, fromStart);
			}
		}
	}

	private void setWallpaperWithPermission() {
		// The stored code is used by the rationale dialog; the direct request passes a literal 2,
		// and onRequestPermissionsResult matches case 2, so all three values must stay equal.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					  != PackageManager.PERMISSION_GRANTED) {
	        // When the user has refused before, a dialog asks first, and only its OK button issues
	        // the request; Cancel ends the flow with no wallpaper set.
	        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	        	String message = getString(R.string.file_save_permission_request);
	        	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
					         switch (which) {
					         case DialogInterface.BUTTON_POSITIVE:
					             ActivityCompat.requestPermissions(Gallery138432_Content.this,
					                     new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					                     permissionRequestCode);
					             break;

					         case DialogInterface.BUTTON_NEGATIVE:
					            // No button clicked
					            break;
					         }
						}
					};
					new android.support.v7.app.AlertDialog.Builder(Gallery138432_Content.this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.create()
						.show();
	        } else {
	            // No explanation needed, we can request the permission.
	            ActivityCompat.requestPermissions(this,
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    2);
	        }
		} else {
			// With the permission already granted, the page that is showing at this moment is used
			// at once.
			setAsWallpaper(this.photoPager.getCurrentItem());    			
		}
	}

	/**
	 * Returns the file URI of the exported copy, or null when the asset path is empty, no unique
	 * path can be built, or the copy fails. The only caller passes wallpaperAllowed, which is true
	 * on that route, so copies are named wallpaper.jpg, then wallpaper1.jpg and so on, with the
	 * asset's own extension.
	 */
	private Uri exportPhotoToStorage(int position, boolean forWallpaper) {
		Uri returnedUri = null;
		String assetPath = getPhotoAssetPath(position);
		if (assetPath != "") {
			Uri requestedDownloadUri = Uri.parse(assetPath);
			if (requestedDownloadUri != null) {
				File newFile = null;
				String fileNameOnly = requestedDownloadUri.getLastPathSegment();
				// The extension keeps its dot; for "sunset.jpg" the extension is ".jpg", as it is
				// for a name without one.
				int dotIndex = fileNameOnly == null ? -1 : fileNameOnly.lastIndexOf(".");
				String fileExtension = dotIndex < 0 ? ".jpg" : fileNameOnly.substring(dotIndex);
				String baseName = fileNameOnly;
				if (forWallpaper) {
					// Both branches choose the base name "wallpaper"; the second one also forces
					// ".jpg" when the name is null or empty.
					if (fileNameOnly != null && fileNameOnly.equals("") == false) {
						baseName = "wallpaper";
					} else {
						baseName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else if (fileNameOnly == null || fileNameOnly.equals("")) {
					baseName = "image";
					fileExtension = ".jpg";
				}
				File rootDir = null;
				// From API level 8 the public Pictures directory comes from the platform; older
				// builds assemble the same Pictures path under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Skin ML Wallpaper" );
				} else {
					rootDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Free Skin ML Wallpaper");
				}
				if (rootDir != null && rootDir.exists() == false) {
					// The mkdirs result is not checked; if the folder still does not exist,
					// opening the output later throws an IOException, and the method returns null.
					rootDir.mkdirs();
				}
				String uniquePath = rootDir.getAbsolutePath();
				if (uniquePath != null) {
					uniquePath = uniqueFileUri(uniquePath, baseName, fileExtension);
				}
				if (uniquePath != null) {
					returnedUri = Uri.parse(uniquePath);
					if (returnedUri != null) {
						newFile = new File(returnedUri.getPath());
					}
				}
				if (newFile != null) {
					try {
						// AssetManager.openFd works only on assets stored uncompressed in the
						// package; for others it throws, which ends up as a null result here.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), newFile);
						// The scan broadcast is not awaited, so setAsWallpaper may query
						// MediaStore before the file is indexed, and then inserts a row itself.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnedUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves no partial file and no URI.
						newFile.delete();
						returnedUri = null;
					}
				}
			}
		}
		return returnedUri;		
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1. Both streams are closed in the finally
	 * block, and any read, write or close failure is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;

		try {
			int BUFF_SIZE = 8192;
			byte[] buf = new byte[BUFF_SIZE];
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destFile));
			int numBytesRead;
			while ((numBytesRead = is.read(buf)) != -1) {
			    os.write(buf, 0, numBytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw(e);
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw(e);
			}
		}
	}

	private static String uniqueFileUri(String containingDirectory, String baseName, String fileExtension) {
		String uniquePath = "";
		
		String candidateName = baseName+fileExtension;
		File candidateFile = new File(containingDirectory, candidateName);
		int counter = 0;
		while (candidateFile.exists()) {
			counter++;
			candidateName = baseName+counter+fileExtension;
			candidateFile = new File(containingDirectory, candidateName);
		}
		uniquePath = "file://"+containingDirectory+File.separator+candidateName;
		return uniquePath;
	}
	
	/**
	 * Returns null when sharing is off or the position has no asset. Otherwise it wraps an
	 * ACTION_SEND for image/jpeg in a chooser, and its stream is a content URI with the asset path
	 * appended after the FileAssetProvider authority.
	 */
	private Intent createShareIntent(int position) {
		Intent shareActivityIntent = null;
		if (shareAllowed) {
			Intent shareIntent = null;
			if (shareAllowed) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String assetPath = getPhotoAssetPath(position);
				if (assetPath != "") {
					Uri fileUri = Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + assetPath);
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
				} else {
					shareIntent = null;
				}
			}
			if (shareIntent != null) {
				shareActivityIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareActivityIntent;
	}

	/**
	 * Gives an empty string for a position out of range, such as -1, or for a blank array entry;
	 * each caller tests for that before building a URI or opening the asset.
	 */
	private String getPhotoAssetPath(int position) {
		String[] photos = getResources().getStringArray(R.array.Gallery138432_photo_files);
		return (position >= 0 && position < photos.length && !"".equals(photos[position])) ?
				"Gallery138432/gallery_770050_413703_138432/" + photos[position] : "";
	}
	
	/**
	 * Uses the specified photo as the wallpaper.<br>
	 * 
	 * This action will set the specified photo as the wallpaper.
	 * @param position - index of the photo on the list of photos to be showed (starting at 0). 
	 */
	
	private void setAsWallpaper(int position) {
		// Takes one of two routes. Before Gingerbread, when attach-data is unsupported, it streams
		// the asset straight into WallpaperManager. Otherwise it exports the photo, gets a
		// MediaStore content URI for it and offers an ACTION_ATTACH_DATA chooser. Each failure of
		// the direct write or the export shows the same failure toast.
		if (wallpaperAllowed) {
			Uri wallpaperUri = null;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && WallpaperSupport.supportsAttachData() == false) {
				String photoAssetPath = getPhotoAssetPath(position);
				if (photoAssetPath != "") {
					try {
						// Set before the write, so that the WALLPAPER_CHANGED broadcast caused by
						// setStream finds it already true and shows the success toast.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(photoAssetPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						try {
							wm.setStream(stream);
						} finally {
							stream.close();
						}
						String activityTitle = getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}						
				}
			} else if (wallpaperAllowed){
				String photoAssetPath = getPhotoAssetPath(position);
				if (photoAssetPath != "") {
					Uri exportedUri = exportPhotoToStorage(position, wallpaperAllowed);
					if (exportedUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File newFile = new File(exportedUri.getPath());
					String filePath = newFile.getAbsolutePath();
					// Looks up the row whose DATA column equals the exported file's absolute path,
					// so that the chooser receives a content URI built from its _ID rather than a
					// file URI.
					Cursor cursor = getContentResolver().query(
	                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, //Uri to the external content
	                        new String[] { MediaStore.Images.Media._ID},
	                        MediaStore.Images.Media.DATA + "=? ",
	                        new String[] { filePath }, null);
				    if (cursor != null && cursor.moveToFirst())    {
				        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				    } else if (newFile.exists()) {
				        //Uri pointing to File
				        ContentValues values = new ContentValues();
				        values.put(MediaStore.MediaColumns.DATA, filePath);
				        wallpaperUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				    }
				    if (cursor != null) {
				        cursor.close();
				    }
				    if (wallpaperUri != null) {
					    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					    wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
					    wallpaperIntent.putExtra("mimeType", "image/*");
					    // Grants the chosen app access to the content URI through the intent,
					    // since it has no other permission on this row.
					    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					   
					    String title = getString(R.string.set_as_chooser_title);
					    Intent chooserIntent = Intent.createChooser(wallpaperIntent, title);
					    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    String activityTitle = getActivityTitleForAnalytics();
						try {
							// The chooser itself always starts, so whether an app takes the photo
							// is asked of the package manager.
							if (!WallpaperSupport.supportsAttachData()) {
								throw new ActivityNotFoundException();
							}
					        startActivity(chooserIntent);
		
						} catch (ActivityNotFoundException e) {
							
							// If no app takes the photo, the wallpaper is set directly
							// from the asset, the same way as on the legacy path.
							if ((!WallpaperSupport.hasFallback()))    {
								try {
									if (photoAssetPath != "") {
										try {
											wallpaperPending = true;
											InputStream stream = getResources().getAssets().open(photoAssetPath);
											WallpaperManager wm = WallpaperManager.getInstance(this);
											try {
												wm.setStream(stream);
											} finally {
												stream.close();
											}
											String tmpActivityTitle = getActivityTitleForAnalytics();
										} catch (IOException ioe) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}						
									}
								} catch (NullPointerException npe) {
								}
							} else {
								WallpaperSupport.runFallback(this);    
							}
						}
				    }
				}
			}
		}
	}
		
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setToolbarTitle(R.string.Gallery138432_activity_title);
		
		if (bundle != null) {
			// A saved bundle without the key defaults to showing captions, which differs from a
			// fresh start, where captionsByDefault applies.
			captionsVisible = bundle.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsByDefault;
		}
		
		// Created before the adapter, because getItem passes it to every fragment it builds.
		bitmapLoader = AsyncBitmapLoader.create(this);

		/* We register for BroadcastReceivers that can only be registered at runtime, since
		 * they don't get elements in the manifest. 
		 */
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		/* We setup the Views of the layout */
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		this.photoPager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16 dp to pixels with the display metrics, so a density of 2.0 gives a 32-pixel
		// gap between pages.
		this.photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		this.photoPager.setAdapter(pagerAdapter);
		this.photoPager.setOnPageChangeListener(this);
		
		if (applyIndexFromIntent) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			int initialItem = -1;
			if (extras != null) {
				initialItem = extras.getInt("index_position", -1);
			}
			// A missing extra or -1 keeps the first page; ViewPager clamps other values to the
			// valid range, and false jumps to the page without animation.
			if (initialItem != -1) {
				photoPager.setCurrentItem(initialItem, false);
			}
		}
		
		/* Ad Setup */
		LinearLayout adContentLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBanner.show(this, adContentLayout, AdConfig.Placement.CONTENT);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate, so a recreated pager leaves none behind.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery138432_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	private final class WallpaperReceiver extends BroadcastReceiver {
		public final void onReceive(Context context, Intent intent) {
			// Any WALLPAPER_CHANGED broadcast that arrives while the flag is set produces the
			// toast, whatever set the wallpaper, and the flag is cleared so the toast appears
			// once.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();    			
				wallpaperPending = false;
			}
		}
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAllowed)
			menu.add(MENU_GROUP_ID_SET_AS_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareAllowed)
			menu.add(MENU_GROUP_ID_SHARE_PHOTO, 0, 0, R.string.photo_context_menu_share);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int position = photoPager.getCurrentItem();
		if (position != -1) {
			// A matched group reports the event as handled even when its action is turned off.
			// Group 2 is consumed with no action, and any unmatched group falls through to the
			// superclass.
			switch (item.getGroupId()) {
			
			case MENU_GROUP_ID_SET_AS_WALLPAPER:
				result = true;
				if (wallpaperAllowed)
					setWallpaperWithPermission();
				break;

			case 2:
				result = true;
				break;
				
			case MENU_GROUP_ID_SHARE_PHOTO:
				result = true;
				if (shareAllowed) {
					Intent shareActivityIntent = createShareIntent(position);
					if (shareActivityIntent != null) {
						startActivity(shareActivityIntent);
					}
				}
				break;
			}
		}
		if (result == false) {
			result = super.onContextItemSelected(item);
		}
		return result;

	}
	
	@Override
	protected int getDetailOverridesResId() {
		// Remap background colors depending on whether a background image is being used and
		// whether the view is a "pinned" dialog or not
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	/**
	 * ViewPager used to display the different photos
	 */
	PhotoViewPager photoPager;

	/**
	 * This is the Adapter used to provide the fragments for the ViewPager
	 */
	PhotoPagerAdapter pagerAdapter;
	
	private int permissionRequestCode;

	private static final int MENU_GROUP_ID_SET_AS_WALLPAPER = 1;

	private static final int MENU_GROUP_ID_SHARE_PHOTO = 3;
	
	public final void onPageScrollStateChanged(int state) {
	}


	/** 
	 * Keeps the caption state of the visible pages in sync while scrolling
	 */

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While scrolling, page position and page position+1 are both partly visible, so both get
		// the current caption state.
		applyFragmentState(position, captionsVisible, false);
		// On the last page, position + 1 equals getCount, and applyFragmentState ignores it.
		applyFragmentState((position + 1), captionsVisible, false);
	}

	/** 
	 * Applies the caption state to the newly selected page
	 */

	public final void onPageSelected(int position) {
		photoPager.activeView = null;
		applyFragmentState(position, captionsVisible, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
    	MenuInflater inflater = getMenuInflater();
    	// Items are removed after inflation, and share is added in code under R.id.share, so
    	// onOptionsItemSelected can match it by id.
    	inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
        	if (!captionsByDefault) {
        		menu.removeItem(R.id.captions);
        	}
        	if (!wallpaperAllowed) {
        		menu.removeItem(R.id.set_as_wallpaper);
        	}
        }
        if (shareAllowed) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
        }
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
     	switch (item.getItemId()) {
	    case R.id.captions:
			result = true;
			// Flips the shared flag, applies it to the current page with fromStart set, then to
			// every other live fragment without it. Pages whose fragments are gone take the new
			// state from getItem when they are rebuilt.
			captionsVisible = !captionsVisible;
			int currentItemPosition = photoPager.getCurrentItem();
			applyFragmentState(currentItemPosition, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				Fragment currentFragment = (ref != null) ? ref.get() : null;
				if (i != currentItemPosition && currentFragment != null) {
					((PhotoViewerFragment)currentFragment).setCaptionVisible(captionsVisible, false); 
				}
			}
			break;
	    
	    case R.id.share:
			result = true;
			Intent shareIntent = createShareIntent(photoPager.getCurrentItem());
			startActivity(shareIntent);
	    	break;
	    
	    case R.id.set_as_wallpaper:
			result = true;
			// Not gated here, because the item is removed when wallpaper is disallowed, and
			// setAsWallpaper checks the flag again.
			setWallpaperWithPermission();
	    	break;
	    }
     	if (result == false)
     		result = super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
			// read.
			outState.putBoolean("CaptionState", captionsVisible);
		}
    }
	
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Uses the same default of true as onCreate, so both restore paths agree when the key
			// is absent.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/*
	 * Return true if the parent activity is reachable based on the "material" mechanism.
	 */
	
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	protected boolean isDetailActivity() {
		return true;
	}
	
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
		switch (requestCode) {
		// Matches the code stored by setWallpaperWithPermission; an empty result array means the
		// request was cancelled, and nothing is done. The current page is read when the result
		// arrives, so a page changed in the meantime is the one used.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(photoPager.getCurrentItem());
			}
			return;
		}
		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}
    
    protected void setContentView() {
    	// onCreate looks up R.id.pager and R.id.contentAdLayout, so both must exist in photo_main.
    	setContentView(R.layout.photo_main);
    }

}
