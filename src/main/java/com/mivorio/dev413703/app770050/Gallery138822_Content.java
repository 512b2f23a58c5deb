/*
 * Shows a set of bundled asset photos in a swipeable pager, one fragment per entry of the photo
 * file, title and caption string arrays, and lets the user share the current photo or set it as
 * wallpaper. Caption visibility is one activity-wide flag. It is kept across recreation in the
 * saved state and pushed to live page fragments on scroll, on page selection and from the captions
 * menu toggle. Setting a wallpaper goes through setWallpaperWithPermission, which asks for storage
 * write access when needed, and then setAsWallpaper. setAsWallpaper either sets the asset stream
 * directly or copies the photo into Pictures, finds or adds its media store entry and offers it to
 * other apps, with a helper or a direct set as fallback. A receiver registered in onCreate and
 * removed in onDestroy reports success when the wallpaper changes after a direct set.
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
import android.support.v7.app.AlertDialog;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery138822_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
  /**
   * Static, so one helper is shared by every instance of this activity; it is used here only by
   * isParentReachable.
   */
  private static ActivityHelper activityHelper = new ActivityHelper();
  int currentIndex = -1;
  /**
   * When true, onCreate opens the pager at the index passed in the intent extra index_position
   * instead of the first photo.
   */
  private boolean useIntentIndex = true;

  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;

  /**
   * Read once when the activity object is built; it gates the wallpaper entries of both menus and
   * every path in setAsWallpaper.
   */
  private boolean wallpaperAllowed = !DeviceCheck.isWallpaperDisabled();
  private boolean shareAllowed = true;

  /**
   * Set to 2 before each request, matching the only case that onRequestPermissionsResult handles
   * itself.
   */
  private int permissionRequestCode;
  /**
   * The caption state on a fresh start, when there is no saved state to restore.
   */
  private boolean captionsDefault = false;

  private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
  /**
   * Set just before a direct WallpaperManager.setStream call and cleared on failure, so the
   * receiver shows its toast only for a change this activity made, and only once.
   */
  private boolean awaitingWallpaperResult = false;

  private boolean captionsVisible = captionsDefault;

  /**
   * Created in onCreate before the adapter exists, then handed to every fragment the adapter
   * builds.
   */
  private AsyncBitmapLoader bitmapLoader = null;

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  /**
   * Copies the asset photo into a folder under Pictures, using a name that does not overwrite an
   * existing file, then asks the media scanner to index it. Returns the chosen file: URI, or null
   * when the copy fails or getPhotoAssetPath finds no asset.
   */
  private Uri exportPhotoToPictures(int position, boolean isWallpaper) {
    File newFile = null;
    Uri newfileUri = null;
    String assetPath = getPhotoAssetPath(position);
    if (assetPath != "") {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null) {
        String assetFileName = assetUri.getLastPathSegment();
        // The extension keeps its dot, and is ".jpg" for a name without one.
        int dotIndex = assetFileName == null ? -1 : assetFileName.lastIndexOf(".");
        String extension = dotIndex < 0 ? ".jpg" : assetFileName.substring(dotIndex);
        String fileName;
        // Wallpaper exports use the base name wallpaper; other exports use the asset's own last
        // path segment as the base, with the extension still passed separately to uniqueFileUrl.
        if (isWallpaper) {
          if (assetFileName == null || "".equals(assetFileName)) {
            fileName = "wallpaper";
            extension = ".jpg";
          } else {
            fileName = "wallpaper";
            extension = dotIndex < 0 ? ".jpg" : assetFileName.substring(dotIndex);
          }
        } else {
          if (assetFileName == null || "".equals(assetFileName)) {
            fileName = "image";
            extension = ".jpg";
          } else
            fileName = assetFileName;
        }
        File wallpaperDir;
        // Before FROYO there is no call for the public Pictures directory, so the same Pictures
        // album path is built by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Skin ML Wallpaper");
        else
          wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Free Skin ML Wallpaper");
        // Creates the album folder on the first export. If the folder is still missing, the copy
        // below fails with an IOException, which is logged and gives null.
        if (!wallpaperDir.exists())
          wallpaperDir.mkdirs();

        String wallpaperDirPath = wallpaperDir.getAbsolutePath();

        if (wallpaperDirPath != null) {
          // The file: URL picked here serves both as the returned URI and, through its path, as
          // the copy target, so the written file and the scanned URI match.
          String newFileUrl = uniqueFileUrl(wallpaperDirPath, fileName, extension);
          if (newFileUrl != null) {
            newfileUri = Uri.parse(newFileUrl);
            if (newfileUri != null)
              newFile = new File(newfileUri.getPath());
          }
        }

        if (newFile != null) {
          try {
            // openFd opens the asset by its path under the assets folder; after the copy, the scan
            // broadcast asks the media scanner to index the new file so it can appear in the media
            // store, which setAsWallpaper queries next.
            copyAssetToFile(getResources().getAssets().openFd(assetPath), newFile);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newfileUri));
          } catch (IOException e) {
            e.printStackTrace();
            // A failed copy leaves no partial file and no URI.
            newFile.delete();
            newfileUri = null;
          }
        }
      }
    }

    return newfileUri;
  }

  /**
   * Streams the asset into the file in 8 KiB chunks and closes both streams in the finally block.
   * Any IOException from reading, writing or closing is printed and rethrown, so
   * exportPhotoToPictures can delete the file. A failure while closing after a complete copy is
   * rethrown as well.
   */
  private static void copyAssetToFile(AssetFileDescriptor fd, File newFile) throws IOException {
    BufferedOutputStream outputStream = null;
    BufferedInputStream assetInputStream = null;

    try {
      byte[] buffer = new byte[8 * 1024];
      int byteCount;
      assetInputStream = new BufferedInputStream(fd.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(newFile));

      while ((byteCount = assetInputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, byteCount);
      }

    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (assetInputStream != null)
          assetInputStream.close();
        if (outputStream != null)
          outputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  private static String uniqueFileUrl(String directory, String fileBaseName, String fileExtension) {
    String uniqueFileName = fileBaseName + fileExtension;
    File f = new File(directory, uniqueFileName);
    int i = 0;
    while (f.exists()) {
      i ++;
      uniqueFileName = fileBaseName + i + fileExtension;
      f = new File(directory, uniqueFileName);
    }
    return "file://" + directory + File.separator + uniqueFileName;
  }

  /**
   * With write permission already granted, it sets the current page's photo at once. Otherwise it
   * asks for the permission, first through an explanation dialog when the system says a rationale
   * should be shown. The grant is handled in onRequestPermissionsResult, which acts on whatever
   * page is current at that time.
   */
  private void setWallpaperWithPermission() {
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this,
      Manifest.permission.WRITE_EXTERNAL_STORAGE)
      != PackageManager.PERMISSION_GRANTED) {

      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            // Only the OK button starts the request; Cancel closes the dialog and nothing else
            // happens.
            switch (which) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Gallery138822_Content.this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  permissionRequestCode);
                break;
            }
          }
        };
        String permissionDialogMessage = getString(R.string.file_save_permission_request);
        new AlertDialog.Builder(this)
          .setMessage(permissionDialogMessage)
          .setPositiveButton(android.R.string.ok, dialogClickListener)
          .setNegativeButton(android.R.string.cancel, dialogClickListener)
          .create()
          .show();
      } else {
        ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          2);
      }
    } else {
      setAsWallpaper(pager.getCurrentItem());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    // Both request paths use code 2. A denial, or an empty result array as Android gives for an
    // interrupted request, does nothing; other codes go to the superclass.
    switch (requestCode) {
      case 2: {
        if (grantResults.length > 0 &&
          grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pager.getCurrentItem());
        }
        return;
      }

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Builds one PhotoViewerFragment per photo from three parallel resource arrays. It keeps a weak
   * reference to each instantiated fragment by position, so the captions toggle can reach the live
   * fragments without keeping them alive.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
      PhotoViewerFragment fragment = null;
      Resources res = getResources();
      if (res != null) {
        // The three arrays are read at the same position, while getCount uses only the file
        // array's length, so the titles and captions arrays need at least as many entries or
        // indexing throws.
        String[] paths = res.getStringArray(R.array.Gallery138822_photo_files);
        String[] titles = res.getStringArray(R.array.Gallery138822_photo_titles);
        String[] captions = res.getStringArray(R.array.Gallery138822_photo_captions);
        if (paths != null && titles != null && captions != null)
          fragment = PhotoViewerFragment.newInstance("Gallery138822/gallery_770050_413703_138822/" + paths[position],
            titles[position],
            captions[position],
            captionsVisible,
            bitmapLoader);
      }
      return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      // Only the referent is cleared and the map entry stays, so its get returns null and the
      // captions loop skips it.
      super.destroyItem(container, position, object);
      WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
      if (fragmentRef != null)
        fragmentRef.clear();
    }

    @Override
    public final int getCount() {
      // Reads the resource array on every call; the result sets the valid range checked in
      // updatePageFragment.
      return getResources().getStringArray(R.array.Gallery138822_photo_files).length;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      // FragmentStatePagerAdapter returns the fragment it already holds for this position if there
      // is one, so updatePageFragment can call this to reach the live page instead of building a
      // new one.
      Object object = super.instantiateItem(container, position);
      if (object != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) object;
        WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
        if (fragmentRef != null)
          fragmentRef.clear();
        // Replaces the earlier reference for this position, which was cleared just above.
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return object;
    }
  }

  /**
   * Listens for ACTION_WALLPAPER_CHANGED; a change made while no direct set is pending is ignored.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    private WallpaperSetReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (awaitingWallpaperResult) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        awaitingWallpaperResult = false;
      }
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
    // Ignore
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // While dragging, the page at position and the next one can both be on screen, so both get the
    // current caption state, without animation.
    updatePageFragment(position, captionsVisible, false);
    updatePageFragment(position + 1, captionsVisible, false);
  }

  @Override
  public final void onPageSelected(int position) {
    this.pager.activeView = null;
    updatePageFragment(position, captionsVisible, false);
  }

  private void updatePageFragment(int position, boolean captionsVisible, boolean animate) {
    // The bounds check drops out-of-range positions, such as position + 1 on the last page; the
    // cast relies on getItem building only PhotoViewerFragment instances.
    if (position >= 0 && position < pagerAdapter.getCount()) {
      PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
      if (fragment != null)
        fragment.setCaptionVisible(captionsVisible, animate);
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery138822_activity_title);
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId() {
    // Swaps the two unpinned detail styles for their pinned counterparts; any other style id is
    // returned unchanged.
    int resId = super.getDetailOverridesResId();
    switch (resId) {
      case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
        resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        break;
      case R.style.DetailOverrides_UnpinnedNoImage:
        resId = R.style.DetailOverrides_PinnedNoImage;
        break;
    }
    return resId;
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return activityHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery138822_activity_title);

    // A saved bundle without CaptionState gives true, not captionsDefault; only a fresh start uses
    // the default.
    if (savedInstanceState != null)
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    else
      captionsVisible = captionsDefault;

    // Made before the adapter so that getItem can pass it to every fragment.
    bitmapLoader = AsyncBitmapLoader.create(this);

    IntentFilter setWallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered for the whole lifetime of the activity, matching the unregister in onDestroy.
    registerReceiver(wallpaperSetReceiver, setWallpaperFilter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager) findViewById(R.id.pager);
    // Puts 16 dp between pages, converted with the display density: at density 2.0 that is 32
    // pixels.
    pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    if (useIntentIndex) {
      int indexPosition = -1;
      Bundle extras = getIntent().getExtras();
      if (extras != null)
        indexPosition = extras.getInt("index_position", -1);

      // -1 marks a missing extra; otherwise the pager jumps to that index without a scroll
      // animation.
      if (indexPosition != -1)
        pager.setCurrentItem(indexPosition, false);
    }

    AdBanner.show(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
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
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperSetReceiver);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Uses the same key and the same missing-key default as onCreate.
    if (savedInstanceState != null)
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Stored under the key that onCreate and onRestoreInstanceState read back.
      outState.putBoolean("CaptionState", captionsVisible);
    }
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // Items are told apart by group id, 1 for wallpaper and 3 for share, which
    // onContextItemSelected switches on; every item id is 0.
    if (wallpaperAllowed)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

    if (shareAllowed)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean handled = false;
    int photoIndex = pager.getCurrentItem();
    if (photoIndex != -1) {
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperAllowed)
            setWallpaperWithPermission();
          handled = true;
          break;
        // Group 2 is consumed without any action.
        case 2:
          handled = true;
          break;
        case 3:
          if (shareAllowed) {
            Intent shareIntent = createShareIntent(photoIndex);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          handled = true;
          break;
      }
    }

    // Groups other than 1 to 3, or a pager index of -1, fall through to the superclass.
    if (!handled) {
      handled = super.onContextItemSelected(item);
    }

    return handled;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // With captionsDefault false the captions toggle is removed, so the R.id.captions case in
      // onOptionsItemSelected can run only when the default is true.
      if (!captionsDefault)
        menu.removeItem(R.id.captions);
      if (!wallpaperAllowed)
        menu.removeItem(R.id.set_as_wallpaper);
    }

    if (shareAllowed) {
      // The share item is added in code with the R.id.share id, so onOptionsItemSelected routes it
      // like an inflated item; it is always shown in the app bar.
      MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (shareMenuItem != null) {
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (shareMenuItem != null) {
          shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        setWallpaperWithPermission();
        handled = true;
        break;
      case R.id.share:
        startActivity(createShareIntent(pager.getCurrentItem()));
        handled = true;
        break;
      case R.id.captions:
        // Flips the one shared flag; the current page animates the change and every other live
        // fragment switches at once.
        captionsVisible = !captionsVisible;
        int currentIndex = pager.getCurrentItem();
        updatePageFragment(currentIndex, captionsVisible, true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          // A position that was never instantiated has no map entry, and a cleared or collected
          // reference gives null; both are skipped.
          WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
          PhotoViewerFragment f = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
          if (i != currentIndex && f != null)
            f.setCaptionVisible(captionsVisible, false);
        }
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }

  /**
   * Builds an ACTION_SEND chooser that carries a content URI made of the FileAssetProvider
   * authority followed by the asset path, typed image/jpeg. Returns null when sharing is off or
   * the index has no asset path.
   */
  private Intent createShareIntent(int photoIndex) {
    Intent shareIntent = null;
    if (shareAllowed) {
      shareIntent = shareAllowed ? new Intent(Intent.ACTION_SEND) : null;
      if (shareIntent != null) {
        shareIntent.setType("image/jpeg");
        String photoAssetPath = getPhotoAssetPath(photoIndex);
        if (photoAssetPath != "")
          shareIntent.putExtra(Intent.EXTRA_STREAM,  Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + photoAssetPath));
        else
          shareIntent = null;
      }

      if (shareIntent != null)
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
    }
    return shareIntent;
  }

  /**
   * Returns the asset path for a pager index, or an empty string when the index is outside the
   * file array or its entry is empty. For example, if entry 0 is a.jpg, index 0 gives the gallery
   * folder prefix followed by a.jpg.
   */
  private String getPhotoAssetPath(int photoIndex) {
    Resources res = getResources();
    String[] assetPaths = res.getStringArray(R.array.Gallery138822_photo_files);
    if (photoIndex >= 0 && photoIndex < assetPaths.length && !"".equals(assetPaths[photoIndex])) {
      return "Gallery138822/gallery_770050_413703_138822/" + assetPaths[photoIndex];
    }
    return "";
  }

  /**
   * Before GINGERBREAD, and without attach-data support, it streams the asset straight to
   * WallpaperManager. Otherwise it exports the photo, gets a media store URI for it and offers it
   * to other apps, with a helper or a direct set as the last resort. An export failure or a failed
   * direct set shows a failure toast.
   */
  private void setAsWallpaper(int photoIndex) {
    if (wallpaperAllowed) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData()) {
        String assetPath = getPhotoAssetPath(photoIndex);
        if (assetPath != "") {
          try {
            // Set before setStream so the change broadcast that follows finds it set; it is reset
            // if the asset cannot be opened or set.
            awaitingWallpaperResult = true;
            InputStream wallpaperStream = getResources().getAssets().open(assetPath);
            try {
              WallpaperManager.getInstance(this).setStream(wallpaperStream);
            } finally {
              wallpaperStream.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            awaitingWallpaperResult = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else {
        if (wallpaperAllowed) {
          String assetPath = getPhotoAssetPath(photoIndex);
          if (assetPath != "") {

            // wallpaperAllowed is true on this path, so the export is named wallpaper with the
            // asset's extension; a null URI means the copy failed.
            Uri imagePathUri = exportPhotoToPictures(photoIndex, wallpaperAllowed);
            if (imagePathUri == null) {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              return;
            }
            Uri insertedImageUri = null;
            File f = new File(imagePathUri.getPath());
            String fAbsPath = f.getAbsolutePath();
            // Looks for a media store row whose file path equals the exported file, in case the
            // scanner has already indexed it. Otherwise a new row is inserted when the file
            // exists, and no URI results when it does not.
            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
              new String[] {fAbsPath}, null);
            if (c != null && c.moveToFirst()) {
              int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
              // For example, row id 42 gives the external images content URI with /42 appended.
              insertedImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (f.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, fAbsPath);
              insertedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (c != null) {
              c.close();
            }

            if (insertedImageUri != null) {
              // ACTION_ATTACH_DATA with the media URI lets the user pick an app that uses the
              // image, and the grant flags give that app read and write access to the URI.
              Intent wallpaperPickerIntent = new Intent(Intent.ACTION_ATTACH_DATA);
              wallpaperPickerIntent.setDataAndType(insertedImageUri, "image/*");
              wallpaperPickerIntent.putExtra("mimeType", "image/*");
              wallpaperPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              wallpaperPickerIntent = Intent.createChooser(wallpaperPickerIntent, getString(R.string.set_as_chooser_title));
              // The chooser itself is started as a new task.
              wallpaperPickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                // The chooser itself always starts, so whether an app takes the photo is asked
                // of the package manager.
                if (!WallpaperSupport.supportsAttachData()) {
                  throw new ActivityNotFoundException();
                }
                startActivity(wallpaperPickerIntent);
              } catch (ActivityNotFoundException e) {
                // Used when no app takes the photo: the helper if it is available, else the
                // same direct setStream path used on older releases.
                if (WallpaperSupport.hasFallback())
                  WallpaperSupport.runFallback(this);
                else {
                  // No app takes the photo; set the wallpaper directly instead
                  try {
                    if (assetPath != "") {
                      try {
                        awaitingWallpaperResult = true;
                        InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                        try {
                          WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        } finally {
                          wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                      } catch (IOException fe) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException npe) {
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
