/*
 * Displays a set of bundled photo assets in a swipeable pager, one page per file name in the
 * Gallery138675_photo_files string array, with matching title and caption arrays. Each photo can
 * be shared through a content Uri or set as wallpaper. Wallpaper requests from the options or
 * context menu go through ensureStoragePermission, then possibly onRequestPermissionsResult, into
 * setAsWallpaper. That method either streams the asset to WallpaperManager or copies it to
 * Pictures with copyPhotoToPictures and offers a MediaStore Uri through an ATTACH_DATA chooser.
 * The captionsVisible flag is shared with every page fragment, saved under "CaptionState", and
 * pushed to live pages through the adapter's weak references. The wallpaperPending flag links a
 * direct wallpaper set to the success toast from WallpaperSetReceiver.
 */
package com.mivorio.dev413703.app770050;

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

/**
 * The activity is also its own pager listener, registered in onCreate, so that scrolling and page
 * selection keep captions on the visible pages in step with captionsVisible.
 */
public class Gallery138675_Content extends MivorioActivity
implements ViewPager.OnPageChangeListener {
    /**
     * Registered for WALLPAPER_CHANGED in onCreate and unregistered in onDestroy. It toasts only
     * when this activity streamed the wallpaper itself and set wallpaperPending. The ATTACH_DATA
     * chooser path leaves the flag false, so no toast shows there.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context ctx, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag makes a repeated broadcast, or a later change made by another
                // app, stay silent.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment per photo. It records each instantiated fragment by
     * position so the caption toggle can reach pages that are still alive without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter
    extends FragmentStatePagerAdapter {
        /**
         * Entries are cleared but never removed, so a lookup can return null or a reference whose
         * get() is null. Readers must check both.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The weak reference is cleared after the base class drops the fragment, so the
            // caption loop in onOptionsItemSelected skips this position.
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count comes from the files array alone. getItem indexes the titles and
            // captions arrays by the same position, so those arrays need at least as many entries.
            return Gallery138675_Content.this.getResources().getStringArray(R.array.Gallery138675_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = null;
            Fragment fragment = null;
            res = Gallery138675_Content.this.getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery138675_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery138675_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery138675_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The asset path uses the same folder prefix as getPhotoPath. The fragment
                    // receives the current caption state and the shared loader, so a page created
                    // mid-session matches the pages already shown. If any array is null, the
                    // result is null.
                    fragment = PhotoViewerFragment.newInstance("Gallery138675/gallery_770050_413703_138675/" + files[position], titles[position], captions[position], Gallery138675_Content.this.captionsVisible, Gallery138675_Content.this.bitmapLoader);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds for this position or builds one
            // through getItem. The cast assumes every page is a PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if (null != obj) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (null != ref) {
                    ref.clear();
                }
                // Any older reference for the position is cleared first, so the map holds only the
                // fragment returned most recently.
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    /**
     * One helper is shared by all instances. It is used here only for isParentReachable.
     */
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    int currentPosition = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean restoreIndex = true;
    /**
     * Decided once per instance. It hides the wallpaper menu items and is checked again inside
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Start value for captionsVisible on a fresh launch. While it is false, onCreateOptionsMenu
     * also removes the captions toggle item.
     */
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private boolean wallpaperPending = false;
    private boolean captionsVisible;
    private AsyncBitmapLoader bitmapLoader;
    /**
     * Set to 2 in ensureStoragePermission before any request is made. onRequestPermissionsResult
     * matches the same 2.
     */
    private int permissionRequestCode;

    public Gallery138675_Content() {
        // The loader stays null until onCreate creates it, and it must exist before the adapter
        // asks for fragments.
        this.captionsVisible = this.captionsDefault;
        this.bitmapLoader = null;
    }

    private Uri copyPhotoToPictures(int idx, boolean forWallpaper) {
        Uri imgUri;
        String imgPath = this.getPhotoPath(idx);
        if (imgPath != "" && (imgUri = Uri.parse(imgPath)) != null) {
            // For "Gallery138675/.../beach.png" this gives "beach.png".
            String imgFile = imgUri.getLastPathSegment();
            // ext keeps the dot, e.g. "sunset.jpg" gives ".jpg", as does a name without one.
            int dot = imgFile == null ? -1 : imgFile.lastIndexOf(".");
            String ext = dot < 0 ? ".jpg" : imgFile.substring(dot);
            String prefix = imgFile;
            if (forWallpaper) {
                if (imgFile != null && !"".equals(imgFile)) {
                    ext = dot < 0 ? ".jpg" : imgFile.substring(dot);
                    prefix = "wallpaper";
                } else {
                    prefix = "wallpaper";
                    ext = ".jpg";
                }
            } else if (imgFile == null || "".equals(imgFile)) {
                prefix = "image";
                ext = ".jpg";
            }
            // From API 8 on, the public Pictures directory is used. Earlier versions build the
            // same path under the external storage root. A failed mkdirs is not checked here; it
            // surfaces later as an IOException from the copy.
            File wallpaperDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Skin ML Wallpaper") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Free Skin ML Wallpaper");
            if (!wallpaperDir.exists()) {
                wallpaperDir.mkdirs();
            }
            String dirStr = wallpaperDir.getAbsolutePath();
            String destPhotoPath = null;
            if (dirStr != null) {
                destPhotoPath = Gallery138675_Content.uniqueFileUri(dirStr, prefix, ext);
            }
            Uri destUri = null;
            File destFile = null;
            if (destPhotoPath != null && (destUri = Uri.parse(destPhotoPath)) != null) {
                destFile = new File(destUri.getPath());
            }
            if (destFile != null) {
                try {
                    // openFd throws an IOException for an asset it cannot open as a descriptor,
                    // and that case lands in the catch below.
                    AssetFileDescriptor input = this.getResources().getAssets().openFd(imgPath);
                    Gallery138675_Content.copyStream(input, destFile);
                    // Asks the media scanner to index the new file. Scanning runs asynchronously,
                    // which is why setAsWallpaper both queries MediaStore and falls back to
                    // inserting a row.
                    this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destUri));
                }
                catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy leaves no partial file and no Uri.
                    destFile.delete();
                    destUri = null;
                }
            }
            return destUri;
        }
        return null;
    }

    private static String uniqueFileUri(String dirStr, String prefix, String ext) {
        String output = prefix + ext;
        int count = 0;
        File finalFile = new File(dirStr, output);
        while (finalFile.exists()) {
            output = prefix + ++count + ext;
            finalFile = new File(dirStr, output);
        }
        return "file://" + dirStr + File.separator + output;
    }

    /**
     * Has three outcomes. If permission is already granted, the current page is set as wallpaper
     * at once. If a rationale is due, a dialog asks first and OK requests the permission.
     * Otherwise the permission is requested directly. Requests finish in
     * onRequestPermissionsResult, which uses whatever page is current when the answer arrives.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Any other button only closes the dialog, and the wallpaper is not set.
                            case DialogInterface.BUTTON_POSITIVE: {
                                // Uses the field, which was set to 2 just above, so the result is
                                // routed to the case in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(Gallery138675_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery138675_Content.this.permissionRequestCode);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                return;
            }
            // The literal 2 matches permissionRequestCode and the case in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }
        this.setAsWallpaper(this.viewPager.getCurrentItem());
    }

    /**
     * Pages below zero or at or past the count are ignored. For example, onPageScrolled on the
     * last page passes position + 1, which equals the count and is skipped. The fragment is
     * fetched through instantiateItem, so it is created through getItem if needed and its weak
     * reference is refreshed.
     */
    private void updateFragmentCaptions(int page, boolean makeVisible, boolean checkVisibility) {
        if (page >= 0) {
            PhotoViewerFragment fragment;
            int nPages = this.pagerAdapter.getCount();
            if (page < nPages && null != (fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, page))) {
                fragment.setCaptionVisible(makeVisible, checkVisibility);
            }
        }
    }

    /**
     * Copies the asset into the file in 8 KB chunks until read returns -1. Errors are printed and
     * rethrown so that copyPhotoToPictures can delete the partial file. Closing the buffered
     * output flushes its remaining bytes, so a failure at close also reaches the caller.
     */
    private static void copyStream(AssetFileDescriptor afd, File output) throws IOException {
        BufferedInputStream fInput = null;
        BufferedOutputStream fOutput = null;
        byte[] buffer = new byte[8192];
        try {
            fInput = new BufferedInputStream(afd.createInputStream());
            fOutput = new BufferedOutputStream(new FileOutputStream(output));
            int len;
            while ((len = fInput.read(buffer)) != -1) {
                fOutput.write(buffer, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (fInput != null) {
                    fInput.close();
                }
                if (fOutput != null) {
                    fOutput.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser around a SEND intent of type image/jpeg. The stream extra points at the
     * file asset provider's authority followed by the asset path. The result is null when sharing
     * is off or the position has no photo. onContextItemSelected checks for null before starting
     * it.
     */
    private Intent createShareIntent(int currentItem) {
        if (this.shareEnabled) {
            if (this.shareEnabled) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/jpeg");
                String imagePath = this.getPhotoPath(currentItem);
                if (imagePath != "") {
                    shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://" + "com.mivorio.dev413703.app770050.provider.FileAssetProvider" + "/" + imagePath));
                } else {
                    shareIntent = null;
                }
                Intent chooser = null;
                if (shareIntent != null) {
                    chooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                }
                return chooser;
            }
            return null;
        }
        return null;
    }

    /**
     * Maps a page to its asset path, for example entry "a.jpg" at position 0 gives
     * "Gallery138675/gallery_770050_413703_138675/a.jpg". Out-of-range positions and blank entries
     * give "", which every caller treats as no photo.
     */
    private String getPhotoPath(int position) {
        String[] photoList = this.getResources().getStringArray(R.array.Gallery138675_photo_files);
        String photoPath = "";
        if (position >= 0 && position < photoList.length && !"".equals(photoList[position])) {
            photoPath = "Gallery138675/gallery_770050_413703_138675/" + photoList[position];
        }
        return photoPath;
    }

    /**
     * Sets the photo as wallpaper. Before API 9, unless WallpaperSupport.supportsAttachData() is true, the
     * asset is streamed straight into WallpaperManager. Otherwise the photo is copied to Pictures
     * and a MediaStore content Uri is found or inserted for it. That Uri is offered through an
     * ATTACH_DATA chooser, with WallpaperSupport's fallback or a direct set if no app takes
     * ATTACH_DATA. A failed copy shows the failure toast.
     */
    private void setAsWallpaper(int currentItem) {
        Uri uri = null;
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData()) {
                // set the wallpaper directly from the asset
                String filePath = this.getPhotoPath(currentItem);
                if (filePath != "") {
                    try {
                        // The flag is set before setStream, so the WALLPAPER_CHANGED broadcast
                        // finds it and shows the success toast. It is reset on failure so a later
                        // unrelated change stays silent.
                        this.wallpaperPending = true;
                        InputStream input = this.getResources().getAssets().open(filePath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(input);
                        }
                        finally {
                            // The asset stream is closed even when setStream throws, and that
                            // IOException still reaches the catch below.
                            input.close();
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String filePath = this.getPhotoPath(currentItem);
                if (filePath != "") {
                    // wallpaperEnabled is true on this path, so the copy is named from the
                    // "wallpaper" prefix.
                    Uri copyUri = this.copyPhotoToPictures(currentItem, this.wallpaperEnabled);
                    if (copyUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(copyUri.getPath());
                    String copyPath = file.getAbsolutePath();
                    ContentResolver contentResolver = this.getContentResolver();
                    String[] imgProjection = new String[]{"_id"};
                    String where = "_data=? ";
                    String[] selectionArgs = new String[]{copyPath};
                    // Looks up the copy by its absolute path. If the scanner has already indexed
                    // it, the existing row is reused. Otherwise a row holding only _data is
                    // inserted. If neither applies, uri stays null and the method ends without a
                    // toast.
                    Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgProjection, where, selectionArgs, null);
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        int id = imageCursor.getInt(imageCursor.getColumnIndex("_id"));
                        // The row id is appended to the images collection, for example id 42 gives
                        // the images Uri ending in "/42".
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", copyPath);
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed after either branch, since the cursor is read only inside the first
                    // one.
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                    if (uri != null) {
                        Intent wallpaperIntent = new Intent("android.intent.action.ATTACH_DATA");
                        wallpaperIntent.setDataAndType(uri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // Lets the receiving app open the content Uri.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            // The chooser itself always starts, so whether an app takes the
                            // photo is asked of the package manager.
                            if (!WallpaperSupport.supportsAttachData()) {
                                throw new ActivityNotFoundException();
                            }
                            this.startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex) {
                            // If no app takes ATTACH_DATA, WallpaperSupport's own fallback is used
                            // when present. Otherwise the asset is streamed into WallpaperManager,
                            // as in the pre-API-9 branch.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.runFallback(this);
                            } else {
                                try {
                                    if (filePath != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            InputStream input = this.getResources().getAssets().open(filePath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(input);
                                            }
                                            finally {
                                                input.close();
                                            }
                                            this.getActivityTitleForAnalytics();
                                        }
                                        catch (IOException e) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int scrollState) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, both the left page and the one entering from the right get the current
        // caption state without a visibility check.
        this.updateFragmentCaptions(position, this.captionsVisible, false);
        this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.viewPager.activeView = null;
        // A newly selected page gets the current caption state without the visibility check that
        // the menu toggle uses.
        this.updateFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery138675_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart, for example UnpinnedNoImage
        // becomes PinnedNoImage. Any other style is returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the "material" key.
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

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ret;
        // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
        // Group 2 is accepted and does nothing. Any other group goes to super. Handled groups
        // return true even when their feature is off.
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                        this.ensureStoragePermission();
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            ret = true;
        } else {
            ret = super.onContextItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters below. The caption state and the bitmap loader are set before the
        // adapter exists, so the first fragments it builds get both.
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery138675_activity_title);
        if (savedInstanceState != null) {
            // A restored bundle without the key defaults to true, while a fresh launch uses
            // captionsDefault.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }
        this.bitmapLoader = AsyncBitmapLoader.create(this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy. Each created instance registers exactly
        // once.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = (PhotoViewPager)this.findViewById(R.id.pager);
        // A 16 dp gap between pages, e.g. 32 px at density 2.0.
        this.viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // A missing extra or -1 leaves the pager on page 0. The jump is made without animation.
        if (this.restoreIndex) {
            Bundle extras = this.getIntent().getExtras();
            int position = -1;
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                this.viewPager.setCurrentItem(position, false);
            }
        }
        // Shows a content-placement banner inside the contentAdLayout container.
        AdBanner.show(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Both items use item id 0, so onContextItemSelected tells them apart by group id: 1 for
     * wallpaper and 3 for share.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // With captionsDefault false, the captions toggle is removed from the inflated menu.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // The share item is added in code with R.id.share, so onOptionsItemSelected handles it
            // in its share case.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Leaving it out would keep the receiver, and
        // through it this activity, registered after destruction.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.captions: {
                // The current page is updated with checkVisibility true. Every other page with a
                // live weak reference is updated with false, and cleared references are skipped.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.viewPager.getCurrentItem();
                this.updateFragmentCaptions(currentItem, this.captionsVisible, true);
                int i = 0;
                while (i < this.pagerAdapter.getCount()) {
                    PhotoViewerFragment fragment = null;
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
                    if (null != ref) {
                        fragment = (PhotoViewerFragment)ref.get();
                    }
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                    ++i;
                }
                break;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent(this.viewPager.getCurrentItem()));
                break;
            }
            case R.id.set_as_wallpaper: {
                // Not gated by wallpaperEnabled here, because the item is removed from the menu
                // when wallpaper is off and setAsWallpaper checks the flag again.
                this.ensureStoragePermission();
                break;
            }
            default: {
                ret = super.onOptionsItemSelected(item);
            }
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the request made by ensureStoragePermission. Other codes go to super.
        switch (requestCode) {
            case 2: {
                // Proceeds only when the first result is granted. A denial, or an interrupted
                // request with empty results, does nothing.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) break;
                this.setAsWallpaper(this.viewPager.getCurrentItem());
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the caption flag before super. As in onCreate, a missing key defaults to true.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
            // Written after super, under the same "CaptionState" key that onCreate and
            // onRestoreInstanceState read.
            outState.putBoolean("CaptionState", this.captionsVisible);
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
        // The casts in onCreate require this layout to hold R.id.pager as a PhotoViewPager and
        // R.id.contentAdLayout as a LinearLayout.
        this.setContentView(R.layout.photo_main);
    }
}
