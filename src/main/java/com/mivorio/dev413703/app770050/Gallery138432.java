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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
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

public class Gallery138432 extends MivorioActivity {

	private static MivorioActivity.ActivityHelper helper = new ActivityHelper();

	int adConfig = -1;

	private int selectedIndex = -1;

	private boolean wallpaperMenuEnabled = ! DeviceCheck.isWallpaperDisabled();

	private boolean shareMenuEnabled = true;

	// Set while a wallpaper change started by this activity has not been confirmed yet
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	private int thumbnailSize = 0;

	private int columnCount = 0;

	// 0 = list
	// 1 = grid
	private int layoutMode = 1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoGridAdapter adapter;

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return helper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery138432_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter wallpaperChangeIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperChangeReceiver, wallpaperChangeIntentFilter);

		// -1 means the ad configuration has not been loaded yet.
		if(adConfig == -1) {
			adConfig = AppIdResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery138432_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if(recyclerView != null) {
			final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Size the thumbnails so that at least three fit along the shorter side of the screen,
			// then stretch them so that the columns fill the whole width.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// The column count is rounded up so that the thumbnails shrink to fill the width
			// exactly. On a 1920x1080 display, thumbnailSize = min(640, 360) = 360 and 1920 / 360
			// = 5, which is below 5.33, so there are 6 columns and thumbnailSize becomes 1920 / 6
			// = 320. On a 1080x1920 display it stays at 3 columns of 360. Both display sides must
			// be at least 3 pixels, so that thumbnailSize is not zero here.
			columnCount = display.getWidth() / thumbnailSize;
			if(columnCount < (double)display.getWidth()/thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			switch(layoutMode) {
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
			// ThumbnailHolder reads thumbnailSize, so the adapter is created only after the size
			// is computed above.
			adapter = new PhotoGridAdapter(this);
			if(layoutMode == 1) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		AdBanner.show(this,(LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * Called when one of the items in the options menu are selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/*
	 * This method is called when the app moves to the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * This method is called when this page (or the entire app) goes to the background and then becomes the current page.
	 */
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	private int pendingPhotoIndex;

	/*
	 * Processes the item the user chose from the context menu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean result = true;

		switch(menuItem.getItemId()) {
			// onCreateContextMenu uses the adapter position as the item id. So a holder with no
			// position (-1) lands here and is passed to the superclass.
			case RecyclerView.NO_POSITION:
				// Items without an id are left to the superclass.
				return super.onContextItemSelected(menuItem);
		}

		// Group ids match onCreateContextMenu: 1 is the wallpaper item and 3 is the share item.
		switch (menuItem.getGroupId()) {
			case 1:  //Context menus for Wallpapers
				if(!wallpaperMenuEnabled) {
					break;
				}

				// The index is kept in a field because, when permission has to be asked, it is
				// only used later in onRequestPermissionsResult.
				pendingPhotoIndex = menuItem.getItemId();
				// This code must match the case in onRequestPermissionsResult, or a grant will not
				// set the wallpaper.
				permissionRequestCode = 2;
				int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String permissionMessage = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener permissionDialogClickHandler = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery138432.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
								}
							}
						};

						new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionMessage)
								.setPositiveButton(android.R.string.ok, permissionDialogClickHandler)
								.setNegativeButton(android.R.string.cancel, permissionDialogClickHandler)
								.create()
								.show();
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					}
				} else {
					// The user has previously granted the necessary storage permission.
					setAsWallpaper(pendingPhotoIndex);
				}
				break;
			case 2:
				break;
			case 3:  //Context menus for Photo Share
				Intent shareIntent = null;

				if(!shareMenuEnabled) {
					break;
				}

				if(shareMenuEnabled) {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String fileName = getAssetPath(menuItem.getItemId());
					if(fileName != "") {
						// The asset path from getAssetPath() is appended to the content URI
						// unchanged.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + fileName));
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				}
				if(shareIntent != null) {
					startActivity(shareIntent);
				}

				break;
			default:
				result = super.onContextItemSelected(menuItem);
				break;
		}
		return result;

	}  // onContextItemSelected()

	private String getAssetPath(int photoIndex) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery138432_photo_files);
		String photoFile = "";
		// photoIndex is an adapter position in the thumbnail array, but it is looked up in the
		// photo_files array. Both arrays must therefore list the photos in the same order, and
		// this array must be at least as long. An empty entry yields "", which callers test for.
		if(!"".equals(photoFiles[photoIndex])) {
			photoFile = "Gallery138432/gallery_770050_413703_138432/" + photoFiles[photoIndex];
		}
		return photoFile;
	}  // getAssetPath()

	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 2:  // Photo Wallpaper
				// A cancelled request delivers empty result arrays, so the length is checked
				// before reading the first entry.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPhotoIndex);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private Uri copyAssetToGallery(int photoIndex, boolean createFileWithReasonableName) {
		Uri galleryUri = null;
		String photoFilePath = getAssetPath(photoIndex);
		if(photoFilePath != "") {
			Uri photoUri = Uri.parse(photoFilePath);
			if(photoUri != null) {
				String originalFileNameOrWallpaper = photoUri.getLastPathSegment();
				// The extension is taken from the last dot, ".jpg" where the name has none. With
				// createFileWithReasonableName, "beach.jpg" is saved as "wallpaper.jpg".
				int indexOfDot = originalFileNameOrWallpaper == null ? -1 : originalFileNameOrWallpaper.lastIndexOf(".");
				String fileExtension = indexOfDot < 0 ? ".jpg" : originalFileNameOrWallpaper.substring(indexOfDot);
				String fileNameOrWallpaper = originalFileNameOrWallpaper;
				if(createFileWithReasonableName) {
					if(fileNameOrWallpaper != null && !"".equals(fileNameOrWallpaper)) {
						indexOfDot = originalFileNameOrWallpaper.lastIndexOf(".");
						fileExtension = indexOfDot < 0 ? ".jpg" : originalFileNameOrWallpaper.substring(indexOfDot);
						fileNameOrWallpaper = "wallpaper";
					} else {
						fileNameOrWallpaper = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if(fileNameOrWallpaper == null || "".equals(fileNameOrWallpaper)) {
						fileNameOrWallpaper = "image";
						fileExtension = ".jpg";
					}
				}
				File photoDirectoryFile;
				// getExternalStoragePublicDirectory exists only from API 8. Older versions build
				// the same Pictures path by hand.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					photoDirectoryFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Skin ML Wallpaper");
				} else {
					photoDirectoryFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Free Skin ML Wallpaper");
				}
				if(!photoDirectoryFile.exists()) {
					photoDirectoryFile.mkdirs();
				}
				String photoDirectoryName = photoDirectoryFile.getAbsolutePath();
				String outputFileName = photoDirectoryName;
				if(photoDirectoryName != null) {
					outputFileName = uniqueFilePath(photoDirectoryName, fileNameOrWallpaper, fileExtension);
				}
				File photoOutputFile = null;
				if(outputFileName != null) {
					galleryUri = Uri.parse(outputFileName);
					if(galleryUri != null) {
						photoOutputFile = new File(galleryUri.getPath());
					}
				}
				if(photoOutputFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package.
						// Otherwise it throws an IOException, which is caught below.
						copyAssetToFile(getResources().getAssets().openFd(photoFilePath), photoOutputFile);
						// Asks the media scanner to index the new file, so that gallery apps can
						// see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, galleryUri));
					} catch(IOException e) {
						e.printStackTrace();
						// A failed copy leaves no partial file and no URI.
						photoOutputFile.delete();
						galleryUri = null;
					}
				}
				return galleryUri;
			}
		}

		return null;
	}

	/*
	 * Returns a file URI in the given directory for a file name that doesn't exist yet,
	 * adding a number between prefix and suffix where needed.
	 */
	private static String uniqueFilePath(String directory, String prefix, String suffix) {
		String path = prefix + suffix;
		File file = new File(directory, path);

		int i = 0;
		// Counts upward until a free name is found. With "wallpaper" and ".jpg" the names tried
		// are wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg, and so on.
		while(file.exists()) {
			i++;
			path = prefix + i + suffix;
			file = new File(directory, path);
		}

		// The result is a URI string rather than a plain path. Callers parse it with Uri.parse.
		return "file://" + directory + File.separator + path;
	}

	/*
	 * Copies an asset to a file on the device.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File deviceFile) throws IOException {
		final int BUFFER_SIZE = 8192;
		InputStream is = null;
		OutputStream os = null;

		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			is = new BufferedInputStream(assetFileDescriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(deviceFile));
			int n;
			while(-1 != (n = is.read(buffer))) {
				os.write(buffer, 0, n);
			}
		} catch(final IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(is != null) {
					is.close();
				}
				if(os != null) {
					os.close();
				}
			} catch(final IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}



	/*
	 * Sets a photo as the "wallpaper" for the Android device. On older devices the photo is set directly.
	 * Otherwise the photo is first copied to the pictures area on the device's file system and an intent
	 * is created to actually set the wallpaper.
	 */
	private void setAsWallpaper(int photoIndex) {
		Uri photoMediaUri = null;

		if(wallpaperMenuEnabled) {
			// Below API 9, unless the chooser is preferred, the asset is streamed straight into
			// WallpaperManager without copying it to storage.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData()) {
				String photoFilePath = getAssetPath(photoIndex);
				if(photoFilePath != "") {
					try {
						// The flag lets WallpaperChangeReceiver show its confirmation only for
						// changes started here.
						wallpaperPending = true;
						InputStream mStream = getResources().getAssets().open(photoFilePath);
						try {
							WallpaperManager.getInstance(this).setStream(mStream);
						} finally {
							mStream.close();
						}
						getActivityTitleForAnalytics();
					} catch(IOException e) {
						// The wallpaper wasn't changed, so no confirmation is expected.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if(wallpaperMenuEnabled) {
				// Obtain a string with a reference to the photo.
				String photoFilePath = getAssetPath(photoIndex);
				if(photoFilePath != "") {
					// Copy the photo to the pictures folder and look it up in (or add it to) the media store.
					Uri galleryUri = copyAssetToGallery(photoIndex, wallpaperMenuEnabled);
					if(galleryUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					ContentResolver contentResolver = getContentResolver();
					File photoFile = new File(galleryUri.getPath());
					String photoAbsolutePath = photoFile.getAbsolutePath();
					// Reuses an existing media store row for this path, and inserts a new one only
					// if none exists and the file is present. Without a row there is no content
					// URI to hand to the chooser.
					Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{photoAbsolutePath}, null);
					if(c != null && c.moveToFirst()) {
						int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
						photoMediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if(photoFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, photoAbsolutePath);
						photoMediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if(c != null) {
						c.close();
					}

					if(photoMediaUri != null) {
						Intent setAsPhotoWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsPhotoWallpaperIntent.setDataAndType(photoMediaUri, "image/*");
						setAsPhotoWallpaperIntent.putExtra("mimeType", "image/*");
						// The receiving app gets access through these grants on the content URI.
						setAsPhotoWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						setAsPhotoWallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						setAsPhotoWallpaperIntent = Intent.createChooser(setAsPhotoWallpaperIntent, getString(R.string.set_as_chooser_title));

						// The chooser is given a new task flag.
						setAsPhotoWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// Start the Intent Chooser activity.
						getActivityTitleForAnalytics();
						try {
							// The chooser itself always starts, so whether an app takes the photo
							// is asked of the package manager.
							if(!WallpaperSupport.supportsAttachData()) {
								throw new ActivityNotFoundException();
							}
							startActivity(setAsPhotoWallpaperIntent);
						} catch(ActivityNotFoundException ex) {
							// Used only when no app can handle ACTION_ATTACH_DATA.
							if(WallpaperSupport.hasFallback()) {
								WallpaperSupport.runFallback(this);
							} else {
								// No app handles the intent, so set the wallpaper directly.
								try {
									if(photoFilePath != "") {
										try {
											wallpaperPending = true;
											InputStream mStream = getResources().getAssets().open(photoFilePath);
											try {
												WallpaperManager.getInstance(this).setStream(mStream);
											} finally {
												mStream.close();
											}
											getActivityTitleForAnalytics();
										} catch(IOException e) {
											// The wallpaper wasn't changed, so no confirmation is expected.
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch(NullPointerException e) {
									// Ignored.
								}
							}
						}
					}
				}
			}
		}
	}  // setAsWallpaper(int photoIndex)


	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if(wallpaperPending) {
				// Confirm to the user that the wallpaper set by this activity was changed.
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}



	/**
	 * Adapter for the Photo thumbnail View.
	 */
	public final class PhotoGridAdapter extends RecyclerView.Adapter {

		private Context context;

		private final LayoutInflater inflater;

		private AsyncBitmapLoader imageCache = null;

		String[] photoFiles;

		int photoArrayResId;
		Resources resources;

		/***
		 * Constructor.
		 * @param context the context used to inflate views and load thumbnails
		 */
		public PhotoGridAdapter(Context context) {
			photoArrayResId = R.array.Gallery138432_photo_index_files;
			resources = getResources();
			photoFiles = resources.getStringArray(photoArrayResId);
			this.context = context;

			inflater = LayoutInflater.from(context);
			imageCache = AsyncBitmapLoader.create(context);
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if(thumbnailHolder != null) {
				if(thumbnailHolder.thumbnail != null) {
					String thumbnail = "Gallery138432/gallery_770050_413703_138432/" + photoFiles[position];
					ThumbnailRequest thumbnailRequest = new ThumbnailRequest(thumbnailHolder.thumbnail, thumbnail);

					// The view's tag holds the requested path while a load may be outstanding. The
					// tag is cleared once the image has come straight from the cache.
					thumbnailHolder.thumbnail.setTag(thumbnail);
					// If imageCache.load() returns an image, display it.
					BitmapDrawable cachedImage = imageCache.load(thumbnail, thumbnailRequest);
					if(cachedImage != null) {
						thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
						thumbnailHolder.thumbnail.setTag(null);
					}
				}
			}
		}  // onBindViewHolder()

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// Long presses build a menu only if at least one of the two menu items can be
				// shown.
				if(wallpaperMenuEnabled || shareMenuEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if(thumbnail != null) {
					// Thumbnails are square, using the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			/*
			 * Opens the content activity for the thumbnail the user clicked.
			 */
			@Override
			public final void onClick(View view) {
				// If the holder is no longer bound, this is RecyclerView.NO_POSITION (-1), and it
				// is passed on unchanged.
				int position = getAdapterPosition();

				try {
					// The content activity is looked up by name. If it is missing, the click does
					// nothing.
					Class<?> myContentActivityClass = Class.forName("com.mivorio.dev413703.app770050.Gallery138432_Content");
					Intent myIntent = new Intent(Gallery138432.this, myContentActivityClass);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtra("index_position", position);
					ContentLauncher.launch(Gallery138432.this, myIntent);
				} catch(ClassNotFoundException e) {
					// Nothing is opened if the content activity class doesn't exist.
				}
			}

			/*
			 * Creates a context menu when the user long-clicks (presses and holds) on one of the thumbnails.
			 */
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();

				// Display a title heading in the menu
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if(wallpaperMenuEnabled) {
					// The item id carries the adapter position. onContextItemSelected reads it
					// back as the photo index.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if(shareMenuEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			} // ThumbnailHolder.onCreateContextMenu()
		} // PhotoGridAdapter.ThumbnailHolder
	} // PhotoGridAdapter
} // Gallery138432
