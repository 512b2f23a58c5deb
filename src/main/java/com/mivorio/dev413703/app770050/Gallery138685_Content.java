/*
 * Shows a fixed gallery of bundled asset photos in a swipeable pager, with optional captions,
 * sharing and set-as-wallpaper. Each page is a fragment built from three parallel string arrays:
 * photo file, title and caption. onCreate builds the adapter and opens the page given by the
 * "index_position" extra. Page-change callbacks and the captions menu item push the shared
 * captionsVisible flag into live fragments, which are found through the adapter's map of weak
 * references. Setting a wallpaper first checks the external-storage write permission. It then
 * copies the asset into a public Pictures subfolder, resolves a MediaStore URI and offers an
 * ATTACH_DATA chooser, or falls back to WallpaperManager.setStream, with wallpaperPending telling
 * the broadcast receiver when to confirm success.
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

public class Gallery138685_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Created in onCreate; the menu, page and caption handlers all dereference it, so they rely on
     * onCreate having run.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastIndex = -1;
    /**
     * When true, onCreate moves the pager to the page index passed in the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance. It hides the wallpaper menu item, omits the wallpaper context
     * entry and makes setWallpaperAt do nothing.
     */
    private boolean canSetWallpaper = !DeviceCheck.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Also decides whether the captions menu item exists at all, and is the starting caption state
     * when there is no saved state.
     */
    private boolean captionsDefault = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call. It is cleared by the receiver when
     * the change broadcast arrives, or by the IOException handler.
     */
    private boolean wallpaperPending = false;
    /**
     * Single caption state shared by every page; saved under "CaptionState" across recreation.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Created in onCreate and handed to every fragment that getItem builds.
     */
    private AsyncBitmapLoader bitmapLoader = null;

    /**
     * Set to 2 before each permission check; the rationale dialog sends it as the request code
     * that onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;

    /**
     * Removes inflated items that are switched off, then adds the share action in code so it only
     * exists when sharing is enabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsDefault)
                menu.removeItem(R.id.captions);
            if (!canSetWallpaper)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (canShare) {
            // Given id R.id.share so that onOptionsItemSelected routes it to the share chooser.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                break;
            case R.id.share:
                // Shares the photo on the page that is visible when the item is tapped.
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            case R.id.captions:
                // The visible page animates its caption change. Other fragments still alive are
                // updated without animation so they already match when swiped in. Entries whose
                // weak reference was cleared in destroyItem are skipped; new fragments pick up
                // captionsVisible in getItem.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                setFragmentCaptions(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i)
                {
                    WeakReference<Fragment> fragWeak = pagerAdapter.photoFragments.get(i);
                    PhotoViewerFragment frag = (PhotoViewerFragment) (fragWeak != null ? fragWeak.get() : null);
                    if (i != currentIndex && frag != null)
                        frag.setCaptionVisible(captionsVisible, false);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Stores the caption toggle so a rotated or recreated activity keeps it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState)
    {
        super.onSaveInstanceState(savedState);
        if (savedState != null)
        {
            savedState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState)
    {
        if (savedState != null)
        {
            // A missing key restores captions as visible (true), not as captionsDefault.
            captionsVisible = savedState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedState);
    }

    /**
     * Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed
     * without any action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = false;
        int currentIndex = pager.getCurrentItem();
        // If the pager reports no current page, the event goes to the superclass unhandled.
        if (currentIndex != -1)
        {
            switch (item.getGroupId())
            {
                case 2:
                    break;
                case 1:
                    if (canSetWallpaper)
                        checkPermissionAndSetWallpaper();
                    break;
                case 3:
                    if (canShare)
                    {
                        Intent intent = createShareIntent(currentIndex);
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
                default:
                    // Unknown groups return straight away, skipping the result = true below.
                    return super.onContextItemSelected(item);
            }
            result = true;
        }
        else
            result = super.onContextItemSelected(item);

        return result;
    }



    /**
     * Caption state comes from the saved bundle when there is one, otherwise from captionsDefault.
     * Then the wallpaper receiver is registered and the pager is wired to this activity for page
     * callbacks.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery138685_activity_title);
        if (savedInstanceState != null)
        {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsDefault;
        }
        bitmapLoader = AsyncBitmapLoader.create(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels for the current density; for example,
        // density 2.0 gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The activity itself is the listener, so page scrolls and selections keep captions in
        // step.
        pager.setOnPageChangeListener(this);
        if (useIntentIndex)
        {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null)
                index = extras.getInt("index_position", -1);
            if (index != -1)
                pager.setCurrentItem(index, false);
        }
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Fills the layout's ad container with the banner for the content placement.
        AdBanner.show(this, adLayout, AdConfig.Placement.CONTENT);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Items are told apart only by group id (1 wallpaper, 3 share); their item ids are all 0.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (canShare)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Supplies the photo_main layout, which holds the pager and the ad container looked up in
     * onCreate.
     */
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }


    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * While dragging, both the page at position and the next one can be partly on screen, so both
     * get the current caption state without animation. setFragmentCaptions ignores position + 1
     * past the last page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int position)
    {
        // Nothing to do
    }

    @Override
    public void onPageSelected(int position)
    {
        // Drops the pager's activeView before the newly selected page gets its caption state.
        pager.activeView = null;
        setFragmentCaptions(position, captionsVisible, false);
    }


    /**
     * Fixed activity type reported to the analytics base class.
     */
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // Analytics title is the same string resource used as the toolbar title.
        return getString(R.string.Gallery138685_activity_title);
    }


    // Internal methods

    private final class WallpaperReceiver extends BroadcastReceiver
    {
        /**
         * Shows the success toast only while wallpaperPending is set, so wallpaper changes made
         * elsewhere stay silent. Clearing the flag stops a second broadcast from showing it again.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }



    /**
     * Pages come from the photo-files array; getCount and getItem both index it. photoFragments
     * lets the activity reach pages that are alive without holding them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page index. Entries are never removed; their references are cleared when the
         * page is destroyed or replaced.
         */
        Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int index)
        {
            PhotoViewerFragment frag = null;
            Resources res = getResources();
            if (res != null)
            {
                String[] photoFiles = res.getStringArray(R.array.Gallery138685_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery138685_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery138685_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    // Same asset folder prefix as getPhotoPath, so pages, sharing and wallpaper
                    // all point at the same file.
                    String assetFile = "Gallery138685/gallery_770050_413703_138685/" + photoFiles[index];
                    frag = PhotoViewerFragment.newInstance(assetFile, photoTitles[index], photoCaptions[index], captionsVisible, bitmapLoader);
                }
            }

            return frag;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object)
        {
            super.destroyItem(container, index, object);
            WeakReference<Fragment> weakRef = photoFragments.get(index);
            if (weakRef != null)
                weakRef.clear();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index)
        {
            Object item = super.instantiateItem(container, index);
            if (item != null)
            {
                PhotoViewerFragment frag = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakRef = photoFragments.get(index);
                if (weakRef != null)
                    weakRef.clear();
                photoFragments.put(index, new WeakReference<Fragment>(frag));
            }
            return item;
        }

        @Override
        public int getCount()
        {
            Resources res = getResources();
            return res.getStringArray(R.array.Gallery138685_photo_files).length;
        }
    }

    private Uri copyPhotoToPictures(int index, boolean wallpaper)
    {
        Uri result = null;
        File targetFile = null;

        String assetName = getPhotoPath(index);

        if (assetName != "") {
            Uri fileUri = Uri.parse(assetName);
            if (fileUri != null) {
                String photoFileName = fileUri.getLastPathSegment();
                // The extension keeps its dot, and is ".jpg" for a name without one.
                int dotIndex = photoFileName == null ? -1 : photoFileName.lastIndexOf(".");
                // Example: "sunset.png" gives ".png"; "sunset" gives ".jpg".
                String fileNameExt = dotIndex < 0 ? ".jpg" : photoFileName.substring(dotIndex);

                // Example: "sunset.png" becomes "wallpaper.png" here. Without the wallpaper flag
                // it stays "sunset.png", and an empty name becomes "image.jpg".
                if (wallpaper) {
                    // Wallpaper file with photo extension
                    if (photoFileName != null && !"".equals(photoFileName)) {
                        fileNameExt = dotIndex < 0 ? ".jpg" : photoFileName.substring(dotIndex);
                        photoFileName = "wallpaper";
                    } else {
                        photoFileName = "wallpaper";
                        fileNameExt = ".jpg";
                    }
                } else {
                    if (photoFileName == null || "".equals(photoFileName)) {
                        photoFileName = "image";
                        fileNameExt = ".jpg";
                    }
                }

                File targetPath = null;
                // Newer builds ask the platform for the Pictures directory; older ones build the
                // same path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Skin ML Wallpaper");
                } else {
                    targetPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Free Skin ML Wallpaper");
                }

                // Creates the folder and any missing parents before a unique name is chosen inside
                // it.
                if (!targetPath.exists()) {
                    targetPath.mkdirs();
                }

                String targetDir = targetPath.getAbsolutePath();

                String targetUriString = null;
                if (targetDir != null)
                    targetUriString = uniqueFileUri(targetDir, photoFileName, fileNameExt);
                if (targetUriString != null) {
                    // result is set before the copy runs, and cleared again when copyAsset
                    // throws.
                    result = Uri.parse(targetUriString);
                    if (result != null) {
                        targetFile = new File(result.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetName);
                        copyAsset(afd, targetFile);

                        // Asks the media scanner to index the new file; setWallpaperAt then looks
                        // its row up by path.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(scanFileIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file and no URI.
                        targetFile.delete();
                        result = null;
                    }
                }
            }
        }

        return result;
    }

    private static String uniqueFileUri(String targetDir, String photoFileName, String fileNameExt)
    {
        String finalName = photoFileName + fileNameExt;
        File dupeTest = new File(targetDir, finalName);
        int num = 0;
        while (dupeTest.exists()) {
            ++num;
            finalName = photoFileName + num + fileNameExt;
            dupeTest = new File(targetDir, finalName);
        }
        return "file://" + targetDir + File.separator + finalName;
    }

    /**
     * Streams the asset through an 8 KB buffer until read returns -1. Any IOException is logged
     * and rethrown so the caller can delete the partial file. Both streams are closed in finally,
     * input first.
     */
    private static void copyAsset(AssetFileDescriptor afd, File targetFile) throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try
        {
            byte buffer[] = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            do
            {
                int bytesRead = in.read(buffer);
                if (bytesRead == -1)
                    break;
                out.write(buffer, 0, bytesRead);
            } while (true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * If the write permission is held, sets the current page as wallpaper at once. Otherwise it
     * shows a rationale dialog whose OK button requests the permission, or requests it directly.
     * Either request returns code 2, which onRequestPermissionsResult turns back into
     * setWallpaperAt.
     */
    private void checkPermissionAndSetWallpaper()
    {
        permissionRequestCode = 2;
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            // The platform returns true here when the user has denied the permission before and
            // not chosen to stop being asked.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which)
                    {
                        switch (which)
                        {
                            // BUTTON_POSITIVE requests the permission. BUTTON_NEGATIVE and any
                            // other button do nothing.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery138685_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else
            {
                // Literal 2 is the same code that permissionRequestCode holds and that
                // onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else
        {
            setWallpaperAt(pager.getCurrentItem());
        }
    }

    /**
     * Only code 2 is handled here. On grant it uses the page current when the result arrives,
     * which may differ from the page shown when the request started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    setWallpaperAt(pager.getCurrentItem());
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Builds an ACTION_SEND for image/jpeg wrapped in a chooser. Returns null when sharing is off
     * or the index has no photo file.
     */
    private Intent createShareIntent(int photoIndex)
    {
        Intent intent = null;
        if (canShare) {
            if (canShare) {
                Intent imageIntent = new Intent(Intent.ACTION_SEND);
                imageIntent.setType("image/jpeg");
                String assetName = getPhotoPath(photoIndex);
                if (assetName != "") {
                    // The stream URI is the app's file-asset provider authority followed by the
                    // asset-relative path, so the receiving app reads the photo through that
                    // provider.
                    Uri uri = Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + assetName);
                    imageIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent = imageIntent;
                }
            }
            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Returns the asset-relative path for index, or an empty string when index is out of range or
     * the array entry is empty; callers test for that empty result.
     */
    private String getPhotoPath(int index) {
        String assetName = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery138685_photo_files);
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            assetName = "Gallery138685/gallery_770050_413703_138685/" + photoFiles[index];
        }
        return assetName;
    }

    /**
     * Sets the photo at index as wallpaper by one of two routes. On Gingerbread and later, or when
     * ATTACH_DATA is supported, it copies the photo out and offers a "set as" chooser. On other
     * builds it streams the asset straight to WallpaperManager. Failures show a toast.
     */
    private void setWallpaperAt(int index) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData()) {
                if (canSetWallpaper) {
                    String assetName = getPhotoPath(index);
                    if (assetName != "") {
                        // canSetWallpaper is true here, so the copy is named "wallpaper" plus the
                        // original extension.
                        Uri photoUrl = copyPhotoToPictures(index, canSetWallpaper);
                        if (photoUrl == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File photoFile = new File(photoUrl.getPath());
                        String filePath = photoFile.getAbsolutePath();
                        // Looks up the copied file's MediaStore row by its path. If the scanner
                        // has not indexed it yet, a row is inserted for that path below, so the
                        // chooser always gets a content URI.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            {
                                Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                setAsIntent.setDataAndType(uri, "image/*");
                                setAsIntent.putExtra("mimeType", "image/*");
                                // Lets the activity picked from the chooser read and write the
                                // image through the MediaStore URI.
                                setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Intent wallpaperIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                                // Needed when the chooser could be started from a context outside
                                // this activity's task.
                                wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();
                                try {
                                    // If no activity can take ACTION_ATTACH_DATA, the system
                                    // wallpaper picker is tried, then setting the asset stream
                                    // directly. The chooser itself always starts, so that is
                                    // asked of the package manager.
                                    if (!WallpaperSupport.supportsAttachData()) {
                                        throw new ActivityNotFoundException();
                                    }
                                    startActivity(wallpaperIntent);
                                } catch (ActivityNotFoundException anf) {
                                    // The helper's own fallback wins; only when it has none is the
                                    // asset streamed directly to the wallpaper manager.
                                    if (WallpaperSupport.hasFallback())
                                        WallpaperSupport.runFallback(this);
                                    else
                                        try {
                                            if (assetName != "") {
                                                try {
                                                    // Set before setStream so the change broadcast that
                                                    // follows shows the success toast; reset below if
                                                    // the stream cannot be opened or applied.
                                                    wallpaperPending = true;
                                                    InputStream ins = getResources().getAssets().open(assetName);
                                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                                    try {
                                                        wm.setStream(ins);
                                                    } finally {
                                                        ins.close();
                                                    }
                                                    getActivityTitleForAnalytics();
                                                } catch (IOException io) {
                                                    wallpaperPending = false;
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
            } else {
                // Direct route for builds without ATTACH_DATA: the asset is applied to the
                // wallpaper with no copy or chooser.
                String assetName = getPhotoPath(index);
                if (assetName != "") {
                    try {
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(assetName);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(ins);
                        } finally {
                            ins.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException io) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Applies caption visibility to the page at index, ignoring indexes outside 0 to count minus
     * one. instantiateItem hands back the existing fragment, or creates one if the page does not
     * exist yet.
     */
    private void setFragmentCaptions(int index, boolean visible, boolean animate)
    {
        if (index >= 0 && index < pagerAdapter.getCount())
        {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (frag != null)
                frag.setCaptionVisible(visible, animate);
        }
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned versions; any other style is
        // returned unchanged.
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (result == R.style.DetailOverrides_UnpinnedNoImage)
            result = R.style.DetailOverrides_PinnedNoImage;
        return result;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * One helper shared by all instances of this activity.
     */
    private static MivorioActivity.ActivityHelper themeHelper = new MivorioActivity.ActivityHelper();

    @Override
    protected boolean isParentReachable() {
        // Delegates the parent-reachability decision to the shared helper, passing the "material"
        // key.
        return themeHelper.isParentReachable(this, "material");
    }

    public String[] getParentClassNamesArray()
    {
        // Names of the activities treated as parents of this one, read from a string array
        // resource.
        return getResources().getStringArray(R.array.activity_000_classes);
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
