/*
 * Shows a gallery of photos, read from app assets listed in a string array, in a paging viewer
 * with one fragment per photo, and offers sharing and setting a photo as wallpaper. The pager, its
 * adapter and the page-change callbacks share the captionsShown flag: page moves and the captions
 * menu item push it to fragments, and the saved-instance bundle carries it across recreation.
 * Setting a wallpaper first checks storage permission, then copies the asset into a public
 * Pictures folder, finds or adds it in MediaStore and opens an ATTACH_DATA chooser, falling back
 * to WallpaperManager.setStream. A wallpaper-changed receiver, registered in onCreate and
 * unregistered in onDestroy, shows a success toast only when the direct setStream path raised the
 * pending flag.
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
 * Listens to its own pager's page changes so that scrolling and selection can refresh caption
 * visibility on the fragments at and after the current position.
 */
public class Gallery138815_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Subfolder of the Pictures directory that prepareImageUri creates if needed and writes photo
     * copies into.
     */
    public static final String APP_DIRECTORY = "Free Skin ML Wallpaper";
    /**
     * Intent extra with the page index to open at; onCreate reads it with -1 meaning absent.
     */
    private static final String EXTRA_INDEX_POSITION = "index_position";
    /**
     * Bundle key for captionsShown, written in onSaveInstanceState and read both in onCreate and
     * in onRestoreInstanceState.
     */
    private static final String KEY_CAPTIONS_SHOWN = "CaptionState";
    /**
     * Context-menu group ids; onContextItemSelected switches on getGroupId rather than the item
     * id, and it also consumes group 2 without any action.
     */
    private static final int CONTEXT_MENU_WALLPAPER = 1;
    private static final int CONTEXT_MENU_SHARE = 3;


    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult;
     * permissionRequestCode is set to the same value before each request.
     */
    private static final int MEDIA_PERMISSION_REQUEST_GROUP = 2;
    int sourceId = -1;
    /**
     * Both are set in onCreate, and every menu, permission and page callback below reads them, so
     * none of those may run before onCreate.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * One static helper shared by every instance of this activity, used only to answer
     * isParentReachable.
     */
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

    /**
     * When true, onCreate jumps to the page index passed in the launch intent.
     */
    private boolean scrollToExtraIndex = true;
    /**
     * Evaluated once, when the instance is created, and it gates the wallpaper menu items and
     * setWallpaper.
     */
    private boolean wallpaperAllowed = !DeviceCheck.isWallpaperDisabled();
    private boolean shareAllowed = true;
    /**
     * Besides seeding captionsShown, this decides whether the captions toggle stays in the options
     * menu.
     */
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Raised just before a direct setStream and lowered on IOException or when the receiver
     * reports the change, so the success toast shows once per direct set.
     */
    private boolean wallpaperPending = false;
    private boolean captionsShown = captionsDefault;
    /**
     * Created in onCreate and handed to every fragment the adapter builds, so one loader serves
     * all pages.
     */
    private AsyncBitmapLoader bitmapLoader = null;
    private int permissionRequestCode;

    private Uri prepareImageUri(int index, boolean setWallpaper) {
        String uriStr = getPhotoPath(index);
        if (uriStr != "") {
            Uri uri = Uri.parse(uriStr);
            if (uri != null) {
                String uriLastPath = uri.getLastPathSegment();
                String fileName = uriLastPath;
                // The extension keeps its dot, and is ".jpg" for a name without one.
                int dotIndex = (fileName == null) ? -1 : fileName.lastIndexOf(".");
                String extension = (dotIndex < 0) ? ".jpg" : fileName.substring(dotIndex);
                // dotIndex was taken from the same last segment, so the substring here yields the
                // same extension computed above.
                if (setWallpaper) {
                    if (uriLastPath == null || "".equals(uriLastPath)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        fileName = "wallpaper";
                        extension = (dotIndex < 0) ? ".jpg" : uriLastPath.substring(dotIndex);
                    }
                } else {
                    // A plain copy keeps the asset's last segment as its base name whenever there
                    // is one.
                    if (uriLastPath == null || "".equals(uriLastPath)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File file = null;
                // FROYO and later ask the platform for the public Pictures directory; older
                // releases build the equivalent path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + APP_DIRECTORY);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + APP_DIRECTORY);
                }

                // The result of mkdirs is not checked; if the folder still does not exist, opening
                // the output file in copyAssetToFile throws and the catch below returns null.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String parentDir = file.getAbsolutePath();
                String destUriStr = null;
                if (parentDir != null) {
                    // Picks a name that no existing file uses, so earlier copies are never
                    // overwritten.
                    destUriStr = uniqueFileUri(parentDir, fileName, extension);
                }

                Uri wallpaperUri = null;
                File wallpaperFile = null;
                if (destUriStr != null) {
                    wallpaperUri = Uri.parse(destUriStr);
                    if (wallpaperUri != null) {
                        wallpaperFile = new File(wallpaperUri.getPath());
                    }
                }

                // A failed copy is logged, its partial file deleted, and null returned.
                if (wallpaperFile != null) {
                    try {
                        // openFd takes the asset path built by getPhotoPath; it throws for assets
                        // stored compressed in the package, which also lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(uriStr), wallpaperFile);
                        // The scan broadcast asks the media scanner to index the new file so
                        // gallery apps can list it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        wallpaperFile.delete();
                        wallpaperUri = null;
                    }
                }

                return wallpaperUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String parentDir, String name, String extension) {
        int ix = 0;
        String fileName = name + extension;
        File file = new File(parentDir, fileName);
        while (file.exists()) {
            // Pre-increment makes the first numbered candidate use 1, not 0.
            fileName = name + ++ix + extension;
            file = new File(parentDir, fileName);
        }
        return "file://" + parentDir + File.separator + fileName;
    }

    /**
     * Sets the current page as wallpaper at once when WRITE_EXTERNAL_STORAGE is already granted,
     * since the copy goes to shared storage; otherwise it asks for the permission, and
     * onRequestPermissionsResult resumes the work under the same request code.
     */
    private void requestWallpaperPermission() {
        permissionRequestCode = MEDIA_PERMISSION_REQUEST_GROUP;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user; the permission is requested
                // again once the user accepts it.

                final String message = getString(R.string.file_save_permission_request);
                // Only the positive button fires the permission request; the negative button just
                // lets the dialog close without asking.
                DialogInterface.OnClickListener permisssionRequestDialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery138815_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // The rationale dialog is non-blocking; this method returns at once and the
                // request waits for the user's choice.
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, permisssionRequestDialogListener)
                        .setNegativeButton(android.R.string.cancel, permisssionRequestDialogListener)
                        .create()
                        .show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MEDIA_PERMISSION_REQUEST_GROUP);

                // The callback method gets the result of the request.
            }
        } else {
            // Permission is already granted
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Indexes outside the adapter's range are ignored, so callers may pass position + 1 on the
     * last page. instantiateItem returns the fragment already held for that position or creates
     * one through getItem, and also refreshes the adapter's weak map.
     */
    private void updateFragmentCaption(int ix, boolean setCaptionVisible, boolean force) {
        if (ix >= 0 && ix < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, ix);
            if (fragment != null) {
                fragment.setCaptionVisible(setCaptionVisible, force);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page being left and the one entering from the right are
        // updated, so a page sliding into view already shows the current caption state.
        updateFragmentCaption(position, captionsShown, false);
        updateFragmentCaption(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.activeView = null;
        updateFragmentCaption(position, captionsShown, false);
    }

    /**
     * Streams the asset into destFile in 8 KB chunks, replacing any previous contents of that
     * file. Errors are printed and rethrown so prepareImageUri can delete the partial copy, and
     * both streams are closed in the finally block, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAssetFd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int length;
            in = new BufferedInputStream(sourceAssetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 only at end of stream, and each chunk writes just the bytes actually
            // read.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch(IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND of the photo typed image/jpeg, or null when sharing
     * is off or the index has no photo. The stream Uri names the app's asset content provider with
     * the asset path appended, so receiving apps read the photo through that provider rather than
     * from a copied file.
     */
    private Intent createShareIntent(int index) {
        Intent output = null;
        if (shareAllowed) {
            Intent sendIntent = null;
            if (shareAllowed) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    Uri uri = Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + photoPath);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    sendIntent = null;
                }
            }
            if (sendIntent != null) {
                output = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return output;
    }

    /**
     * Maps a page index to its asset path under the gallery folder, or to an empty string for an
     * index out of range or an empty array entry; every caller tests for that empty result before
     * opening assets.
     */
    private String getPhotoPath(int index) {
        String output = "";
        String photos[] = getResources().getStringArray(R.array.Gallery138815_photo_files);
        if (index >= 0 && index < photos.length && !"".equals(photos[index])) {
            output = "Gallery138815/gallery_770050_413703_138815/"
                    + photos[index];
        }
        return output;
    }

    /**
     * Chooses among three routes. On GINGERBREAD and later, or where WallpaperSupport reports
     * attach-data support, the asset is copied out, found in or added to MediaStore and offered
     * through an ATTACH_DATA chooser, with WallpaperSupport's fallback or a direct setStream when
     * no app takes it. Older devices without that support call setStream straight away. Nothing
     * happens when wallpaper is disabled or the index has no photo.
     */
    private void setWallpaper(int index) {
        if (wallpaperAllowed) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.supportsAttachData()) {
                if (wallpaperAllowed) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        // code to Change wallpaper using Intent
                        // prepare uri for the image
                        Uri imageUri = prepareImageUri(index, wallpaperAllowed);
                        if (imageUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // wallpaperAllowed is true on this path, so the copy behind imageUri is
                        // named wallpaper plus the asset's extension, and getPath gives its
                        // absolute path for the MediaStore lookup.
                        File file = new File(imageUri.getPath());
                        String filePath = file.getAbsolutePath();

                        Uri wallpaperUri = null;
                        // find if the image is already added to gallery, if so use its uri
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        // The row is matched on the DATA column, the absolute file path, so a copy
                        // that the scanner has already indexed is reused instead of being inserted
                        // a second time.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            // else create new entry in the gallery
                            ContentValues images = new ContentValues();
                            images.put(MediaStore.Images.Media.DATA, filePath);
                            // Only the DATA column is filled in; insert returns the new content
                            // Uri, or null when the provider refuses the row.
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (wallpaperUri != null) {
                            // The MediaStore content Uri goes out with read and write grants so
                            // the chosen app can open it; the same type is also put as a mimeType
                            // extra.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(
                                    wallpaperIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as a separate task from this
                            // activity.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                // The chooser itself always starts, so whether an app takes the
                                // photo is asked of the package manager.
                                if (!WallpaperSupport.supportsAttachData()) {
                                    throw new ActivityNotFoundException();
                                }
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // This runs only when no app takes ATTACH_DATA. The fallback is
                                // tried first, then a direct setStream from the asset.
                                if (WallpaperSupport.hasFallback()) {
                                    // WallpaperSupport decides the fallback, and when it runs,
                                    // wallpaperPending stays unset, so no success toast follows.
                                    WallpaperSupport.runFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // The flag is raised before setStream so the
                                                // WALLPAPER_CHANGED broadcast that the call causes
                                                // finds it set and shows the success toast.
                                                wallpaperPending = true;
                                                final InputStream is = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    // The asset stream is closed whether or not
                                                    // setStream succeeds, and a failure still reaches
                                                    // the IOException handler below.
                                                    is.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Same direct route as the fallback above, with the same pending-flag and
                // failure-toast handling, for old devices that cannot attach data.
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        final InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery138815_activity_title);
    }

    @Override protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps each of the two unpinned detail styles for its pinned counterpart and returns any
     * other style from the base class unchanged, so this screen always uses a pinned variant of
     * those two.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resourceId = super.getDetailOverridesResId();
        if (resourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resourceId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resourceId;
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

    /**
     * Delegates to the shared static helper with the "material" argument.
     */
    @Override
    protected boolean isParentReachable()
    {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id that onCreateContextMenu gave each item. The three known groups
     * report the event handled even when their action is switched off, and any other group goes to
     * the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int index = pager.getCurrentItem();
        // With the pager reporting -1 there is no page to act on, so the event goes to the base
        // class.
        if (index != -1) {
            switch (item.getGroupId()) {
                case CONTEXT_MENU_WALLPAPER:
                    if (wallpaperAllowed) {
                        requestWallpaperPermission();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case CONTEXT_MENU_SHARE:
                    if (shareAllowed) {
                        // createShareIntent returns null when the page has no photo, in which case
                        // nothing is started.
                        Intent chooserIntent = createShareIntent(index);
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Caption state and bitmapLoader are set before the adapter is attached, since getItem passes
     * both into each new fragment. The wallpaper receiver is registered here and unregistered in
     * onDestroy, so it lives as long as the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery138815_activity_title);

        if (savedInstanceState != null) {
            // A saved bundle that lacks the key yields true here, not captionsDefault.
            captionsShown = savedInstanceState.getBoolean(KEY_CAPTIONS_SHOWN, true);
        } else {
            captionsShown = captionsDefault;
        }
        bitmapLoader = AsyncBitmapLoader.create(this);

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // 16 dp converted to pixels for the current screen density; at density 2.0 this gives 32
        // px between pages.
        int spacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(spacing);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // setCurrentItem with smooth scrolling off jumps straight to the requested page, and
        // ViewPager clamps an index past the last page.
        if (scrollToExtraIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt(EXTRA_INDEX_POSITION, -1);
            }

            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        // The banner is placed into the contentAdLayout container from photo_main under the
        // CONTENT placement.
        LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdBanner.show(this, layout, AdConfig.Placement.CONTENT);
    }

    /**
     * Both items use item id 0 and order 0, so only their group id tells them apart in
     * onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(
            ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            menu.add(CONTEXT_MENU_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            menu.add(CONTEXT_MENU_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The captions item survives only when captionsDefault is true; with the current false
            // default the toggle is removed from the menu.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {

            // Added in code with the R.id.share id so onOptionsItemSelected handles it, and shown
            // on the bar with its icon.
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Handles the captions toggle, share and set-as-wallpaper items; anything else goes to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.captions:
                // The flag is flipped first so every update below and every fragment created later
                // gets the new value.
                captionsShown = !captionsShown;
                int index = pager.getCurrentItem();
                updateFragmentCaption(index, captionsShown, true);

                // The current page was forced above; other live fragments in the weak map are
                // updated without force, and collected ones pick up the new value when getItem
                // rebuilds them.
                for (int ix = 0; ix < pagerAdapter.getCount(); ++ix) {
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragments.get(ix);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ?
                            fragmentRef.get() : null);
                    if (ix != index && fragment != null) {
                        fragment.setCaptionVisible(captionsShown, false);
                    }
                }

                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                handled = true;
                break;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Only a grant for the wallpaper request continues; a denial or a cancelled request, which
     * leaves grantResults empty, just returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MEDIA_PERMISSION_REQUEST_GROUP: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The current page is read again here, so if the user swiped while the dialog
                    // was open, the newly shown page becomes the wallpaper.
                    setWallpaper(pager.getCurrentItem());

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Reads the flag again from the bundle onCreate already used, so both paths agree; a missing
     * key again defaults to true.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean(KEY_CAPTIONS_SHOWN, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Stores captionsShown so that onCreate and onRestoreInstanceState can bring it back after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(KEY_CAPTIONS_SHOWN, captionsShown);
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

    /**
     * Supplies the photo_main layout; onCreate looks up R.id.pager and R.id.contentAdLayout in it,
     * so both ids must exist there.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo file array, with the state-saving
     * adapter keeping only nearby pages alive. Live fragments are tracked by position through weak
     * references so the captions toggle can reach them without holding them in memory.
     */
    public final class PhotoPagerAdapter
            extends FragmentStatePagerAdapter {

        /**
         * Entries are never removed; a destroyed or collected fragment leaves an entry whose get
         * returns null, which callers check.
         */
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<Integer, WeakReference<Fragment>>();
        }

        /**
         * Clears the weak reference but keeps the map entry, so later lookups for this position
         * yield null until instantiateItem records a new fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragments.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        /**
         * Reads the string array on each call, so the page count always equals the number of photo
         * file entries.
         */
        @Override
        public int getCount() {
            Resources resources = getResources();
            String[] photoNames = resources.getStringArray(R.array.Gallery138815_photo_files);
            return photoNames.length;
        }

        /**
         * Looks up path, title and caption by the same index, so the title and caption arrays must
         * be at least as long as the file array. The current captionsShown value is passed into
         * each new fragment.
         */
        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                final String[] photoPaths =
                        resources.getStringArray(R.array.Gallery138815_photo_files);
                final String[] photoTitles =
                        resources.getStringArray(R.array.Gallery138815_photo_titles);
                final String[] photoCaptions =
                        resources.getStringArray(R.array.Gallery138815_photo_captions);
                // The path is built with the same folder prefix as getPhotoPath, so the fragment
                // shows the same asset that sharing and wallpaper use.
                if (photoPaths != null && photoTitles != null && photoCaptions != null) {
                    final String path = "Gallery138815/" +
                            "gallery_770050_413703_138815/" + photoPaths[index];
                    final String title = photoTitles[index];
                    final String caption = photoCaptions[index];
                    fragment = PhotoViewerFragment.newInstance(
                            path, title, caption,
                            captionsShown, bitmapLoader);
                }
            }
            return fragment;
        }

        /**
         * Records both restored and newly created fragments, clearing the old reference for that
         * position before replacing it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            Object item = super.instantiateItem(container, i);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> fragmentRef = fragments.get(i);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragments.put(i, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    /**
     * Runs on every WALLPAPER_CHANGED broadcast while the activity is alive, but toasts only after
     * a direct setStream has raised wallpaperPending; the chooser route never sets it, and the
     * flag is lowered so one change gives one toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
