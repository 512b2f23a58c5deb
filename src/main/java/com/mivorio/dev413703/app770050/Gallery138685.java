/*
 * Shows a scrolling grid of square photo thumbnails read from the app's assets. A long press
 * offers a context menu to set a photo as wallpaper or share it, and a tap opens a detail activity
 * at the tapped position. Setting a wallpaper first makes sure write-storage permission is held,
 * using pendingItemId to carry the photo across the asynchronous permission result. It then
 * exports the asset to the public Pictures folder and offers it through an attach-data chooser, or
 * writes it directly with WallpaperManager. The wallpaperSetPending flag is shared with a receiver
 * that is registered in onCreate and unregistered in onDestroy, so the success toast appears only
 * for wallpaper writes started here.
 */
package com.mivorio.dev413703.app770050;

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

public class Gallery138685 extends MivorioActivity {
    /**
     * Adapter position of the photo whose wallpaper action waits for permission. It is stored
     * before the request because onRequestPermissionsResult receives no item and reads it back
     * from here.
     */
    private int pendingItemId;
    /**
     * -1 means not resolved yet; onCreate fills it once from AppIdResolver.
     */
    int themeId;

    static {
        // Runs before any instance exists, so the helper is ready when isParentReachable is first
        // called.
        activityHelper = new ActivityHelper();
    }

    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    private static ActivityHelper activityHelper;
    private int lastIndex;

    /**
     * Set to 2 on the wallpaper path; the rationale dialog passes it to requestPermissions, and
     * onRequestPermissionsResult matches the same 2.
     */
    int permissionRequestCode;
    /**
     * Gates the wallpaper menu entry, the wallpaper branch of onContextItemSelected and all of
     * applyWallpaper.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * True only while this activity is writing the wallpaper itself through WallpaperManager.
     * WallpaperSetReceiver toasts and clears it, and an IOException clears it.
     */
    private boolean wallpaperSetPending;
    /**
     * Final and created once, so the instance unregistered in onDestroy is the same one registered
     * in onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Edge length in pixels of each square cell; 0 until onCreate derives it from the display.
     */
    private int thumbnailSize;
    private int columnCount;
    /**
     * 0 is a list and 1 is a grid; the constructor fixes it at 1, so onCreate builds the grid with
     * spacing.
     */
    private int layoutType;

    public Gallery138685() {
        this.themeId = -1;
        this.lastIndex = -1;
        // XOR with true negates the check, so wallpapers are offered unless the device check
        // reports them disabled.
        this.wallpaperEnabled = DeviceCheck.isWallpaperDisabled() ^ true;
        this.shareEnabled = true;
        this.wallpaperSetPending = false;
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.thumbnailSize = 0;
        this.columnCount = 0;
        this.layoutType = 1;
    }

    private Uri exportPhotoToGallery(int itemId, boolean isWallpaper) {
        Uri imageUri;
        File attachFile = null;
        String assetPath = getPhotoAssetPath(itemId);
        if (assetPath != "") {
            Uri imageAssetUri = Uri.parse(assetPath);
            if (imageAssetUri != null) {
                String imageFilename = imageAssetUri.getLastPathSegment();
                // The extension keeps its dot, and is ".jpg" for a name without one.
                int dotIndex = (imageFilename == null) ? -1 : imageFilename.lastIndexOf(".");
                String imageExt = (dotIndex < 0) ? ".jpg" : imageFilename.substring(dotIndex);
                if (isWallpaper) {
                    // An empty or missing last path segment has no extension to keep, so the name
                    // falls back to wallpaper.jpg.
                    if (imageFilename == null || ("".equals(imageFilename))) {
                        imageFilename = "wallpaper";
                        imageExt = ".jpg";
                    } else {
                        imageExt = (dotIndex < 0) ? ".jpg" : imageFilename.substring(dotIndex);
                        imageFilename = "wallpaper";
                    }
                } else if (imageFilename == null || ("".equals(imageFilename))) {
                    imageFilename = "image";
                    imageExt = ".jpg";
                }

                File destDir;
                // getExternalStoragePublicDirectory exists only from API 8, so older builds
                // assemble the same Pictures path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Skin ML Wallpaper");
                } else {
                    destDir = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())).append(File.separator).append("Pictures").append(File.separator).append("Free Skin ML Wallpaper").toString());
                }

                // Creates the folder and any missing parents the first time a photo is exported.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                String uriString = destDir.getAbsolutePath();
                if (uriString != null) {
                    uriString = uniqueFileUri(uriString, imageFilename, imageExt);
                }
                if (uriString != null) {
                    imageUri = Uri.parse(uriString);
                    if (imageUri != null) {
                        attachFile = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }
                // A failed copy returns null and leaves no partial file. The media-scan broadcast
                // is sent only after a completed copy, so the gallery indexes the new file.
                if (attachFile != null) {
                    try {
                        // openFd and the copy both report failure as IOException, which the catch
                        // below turns into a deleted file and a null result.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), attachFile);
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        attachFile.delete();
                        return null;
                    }
                }
                return imageUri;
            }
        }
        return null;
    }

    /**
     * Maps an item index to its asset path through the Gallery138685_photo_files array and
     * prefixes the asset subfolder; an empty array entry yields "". The index is an adapter
     * position counted over Gallery138685_photo_index_files, so it relies on photo_files having an
     * entry at each such position, or the array access throws.
     */
    private String getPhotoAssetPath(int itemId) {
        String assetPath = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery138685_photo_files);

        assetPath = photoFiles[itemId];

        if (!"".equals(assetPath)) {
            assetPath = "Gallery138685/gallery_770050_413703_138685/" + assetPath;
        } else {
            // Callers test for the literal "".
            assetPath = "";
        }
        return assetPath;

    }

    private static String uniqueFileUri(String filePath, String filename, String ext) {
        String newFilename = filename + ext;
        File newFile = new File(filePath, newFilename);
        for (int i = 1; newFile.exists(); i += 1) {
            newFilename = filename + i + ext;
            newFile = new File(filePath, newFilename);
        }
        return "file://" + filePath + File.separator + newFilename;
    }

    /**
     * Streams the asset's bytes into file, creating or truncating it, and closes both streams in
     * finally. Any IOException is logged and rethrown so the caller can delete the partial file.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFd, final File file) throws IOException {

        final byte[] buffer = new byte[8192];

        BufferedInputStream is = null;

        BufferedOutputStream bos = null;
        try {

            is = new BufferedInputStream(assetFd.createInputStream());

            bos = new BufferedOutputStream(new FileOutputStream(file));

            int read = -1;
            // read returns -1 only at the end; exactly read bytes are written because the last
            // chunk is usually shorter than the 8 KB buffer.
            while ((read = is.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }

        } catch (final IOException ioe) {
            ioe.printStackTrace();
            throw ioe;

        } finally {

            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }


    }

    /**
     * On API 9+ or when attach-data is supported, it exports the photo, finds or creates its
     * MediaStore row and opens a "set as" chooser on the resulting content URI. When attach-data
     * is not supported, it uses WallpaperSupport's fallback if one exists, or streams the asset
     * straight into WallpaperManager. Below API 9 without attach-data support, only the direct
     * stream is used. A missing MediaStore URI ends the call with no message.
     */
    private void applyWallpaper(int itemId) {
        Uri imageUri = null;
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData()) {
                if (this.wallpaperEnabled) {
                    Intent setAsIntent;
                    String assetPath = getPhotoAssetPath(itemId);
                    if (assetPath != "") {
                        Uri exportedUri = exportPhotoToGallery(itemId, this.wallpaperEnabled);
                        if (exportedUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File attachFile = new File(exportedUri.getPath());
                        String attachFilePath = attachFile.getAbsolutePath();
                        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{attachFilePath}, null);
                        if (cur == null || !cur.moveToFirst()) {
                            if (attachFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put("_data", attachFilePath);
                                // No existing row is found, so a new row is inserted with only the
                                // path; the returned URI names that row.
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        } else {
                            // Builds the row's URI from its id; an _id of 42 gives the images
                            // content URI followed by /42.
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cur.getInt(cur.getColumnIndex("_id"))));
                        }
                        if (cur != null) {
                            cur.close();
                        }
                        if (imageUri != null) {
                            setAsIntent = new Intent("android.intent.action.ATTACH_DATA");
                            setAsIntent.setDataAndType(imageUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            // The read and write grants sit on the inner intent, which carries the
                            // data URI, before createChooser wraps it.
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            setAsIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // The new-task flag is set on the chooser intent itself.
                            setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                // The chooser itself always starts, so whether an app takes the
                                // photo is asked of the package manager.
                                if (!WallpaperSupport.supportsAttachData()) {
                                    throw new ActivityNotFoundException();
                                }
                                startActivity(setAsIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.runFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream because the write fires
                                                // ACTION_WALLPAPER_CHANGED, and the receiver shows
                                                // the success toast only while this is true.
                                                this.wallpaperSetPending = true;
                                                InputStream inputStream = getResources().getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                                } finally {
                                                    // Closed in finally, so the asset stream is released
                                                    // whether or not setStream throws.
                                                    inputStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                this.wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                String assetPath = getPhotoAssetPath(itemId);
                if (assetPath != "") {
                    try {
                        // Same direct write as the fallback above, used on old platforms where no
                        // chooser is attempted.
                        this.wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The activity's title string, reused as its analytics name.
        return getString(R.string.Gallery138685_activity_title);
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
        Resources res = getResources();
        // Parent activity class names come from a string-array resource rather than code.
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing the fixed key "material".
        return activityHelper.isParentReachable(this, "material");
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
     * The menu group picks the action (1 is wallpaper, 3 is share, 2 does nothing) and the item id
     * carries the adapter position set in onCreateContextMenu. NO_POSITION (-1) means the row had
     * no position when the menu was built, so the item is passed to super. Handled groups return
     * true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int groupId = item.getGroupId();
        int itemId = item.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (groupId) {
            case 1:

                if (wallpaperEnabled) {
                    this.permissionRequestCode = 2;
                    // Stored before any permission step because the grant may arrive later in
                    // onRequestPermissionsResult, which reads this field.
                    this.pendingItemId = itemId;
                    // With the permission already granted, both branches are skipped and
                    // applyWallpaper runs at once below.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // True after the user has denied the permission before; a message is shown
                        // first, and only its OK button goes on to request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String permissionMsg = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface di, int which) {
                                    switch (which) {
                                        // Only the positive button requests the permission, and any
                                        // other choice drops the action.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery138685.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder messageBuilder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionMsg);
                            messageBuilder.setPositiveButton(android.R.string.ok, clickListener);
                            messageBuilder.setNegativeButton(android.R.string.cancel, clickListener);
                            messageBuilder.create().show();
                            break;
                        }
                        // Uses the literal 2, the same code permissionRequestCode holds and
                        // onRequestPermissionsResult matches.
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        break;
                    }
                    applyWallpaper(this.pendingItemId);
                }
                break;
            case 2:
                break;
            case 3:
                if (!this.shareEnabled) break;
                Intent shareIntent = null;
                if (this.shareEnabled) {
                    shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/jpeg");

                    String assetPath = getPhotoAssetPath(itemId);
                    if (assetPath != "") {
                        // The shared stream is the asset provider's authority followed by the
                        // asset path, so no file is exported for sharing, unlike the wallpaper
                        // path. The type is fixed at image/jpeg whatever the asset's extension.
                        shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + assetPath));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        // An empty asset entry leaves nothing to share, and the action ends
                        // without starting anything.
                        shareIntent = null;
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    break;
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Register receiver for detecting a wallpaper change made from the app
        final IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every create and paired with the unregister in onDestroy.
        this.registerReceiver(this.wallpaperReceiver, wallpaperIntentFilter);

        if (themeId == -1) {
            themeId = AppIdResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery138685_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Square thumbnails sized so that the columns fill the screen width
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // For 1080x1920 the size is min(360, 640) = 360, 1080 / 360 = 3 columns and the ratio
            // 3.0 adds none, so cells stay 360. For 1000x1800 the size is 333 and 1000 / 333 = 3,
            // but 3.003 is greater than 3, so there are 4 columns.
            columnCount = display.getWidth() / thumbnailSize;
            // Integer division drops the remainder, and comparing with the exact ratio adds one
            // column whenever a remainder exists.
            if (columnCount < ((double) display.getWidth()) / thumbnailSize) {
                columnCount += 1;
            }

            // Recomputed from the final column count, so the cells fill the width: 1000 / 4 = 250
            // in the second example.
            thumbnailSize = display.getWidth() / columnCount;

            // Adapter changes never change the RecyclerView's own size, so it can skip relayout of
            // itself.
            recyclerView.setHasFixedSize(true);

            switch (this.layoutType) {
                case 0: // List
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // Grid
                    layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Created after thumbnailSize is final, because each new view holder reads it to size
            // its thumbnail.
            photoAdapter = new PhotoAdapter(this);

            if (this.layoutType == 1) {
                // Add the margin to separate the grid cells
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(photoAdapter);

        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.show(this, contentAdLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver is a final field, so the same
        // instance is removed.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper permission request, is handled here; other codes go to super.
        switch (requestCode) {
            case 2: // WRITE_EXTERNAL_STORAGE
                // A denial or an empty result (request cancelled) leaves the wallpaper unset.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(this.pendingItemId);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one cell per entry of Gallery138685_photo_index_files and loads its asset thumbnail
     * through AsyncBitmapLoader. Cell positions are the indices used for taps, context-menu items
     * and photo_files lookups.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private AsyncBitmapLoader imageLoader = null;
        int arrayResId = R.array.Gallery138685_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(arrayResId);
        private Context context;
        private final LayoutInflater inflater;

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail;

            public PhotoViewHolder(View v) {
                super(v);
                thumbnail = null;

                v.setOnClickListener(this);
                // The menu listener is attached only when at least one action is enabled, so with
                // both disabled a long press shows no menu.
                if (Gallery138685.this.wallpaperEnabled || Gallery138685.this.shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Change the thumbnail size in runtime
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }

            }

            @Override
            public final void onClick(View v) {
                // May be NO_POSITION (-1) if the row is pending a layout update; the value is
                // passed on unchanged.
                int position = getAdapterPosition();

                try {
                    // The detail class is loaded by name; if it is not found, the tap does
                    // nothing.
                    Class<?> activityClass = Class.forName("com.mivorio.dev413703.app770050.Gallery138685_Content");
                    Intent intent = new Intent(Gallery138685.this, activityClass);
                    // The detail screen receives the tapped position as "index_position".
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ContentLauncher.launch(Gallery138685.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes the menu item id so that onContextItemSelected can recover
                // which photo was pressed.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group ids 1 and 3 match the wallpaper and share cases in
                    // onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }
        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            // One loader per adapter, created from the same context as the inflater.
            this.imageLoader = AsyncBitmapLoader.create(this.context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int listPosition) {
            String assetSubdir = "gallery_770050_413703_138685";

            PhotoViewHolder holder = (PhotoViewHolder) vh;
            if (holder != null && holder.thumbnail != null) {
                String imagePath = "Gallery138685" + "/" + assetSubdir + "/" + photoFiles[listPosition];

                final ThumbnailRequest request = new ThumbnailRequest(holder.thumbnail, imagePath);
                holder.thumbnail.setTag(imagePath);

                BitmapDrawable drawable = imageLoader.load(imagePath, request);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }

            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the cell itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v);

        }
    }

    /**
     * Receives every ACTION_WALLPAPER_CHANGED while registered, but toasts only when
     * wallpaperSetPending shows the change came from this activity's direct write. Changes made
     * through the chooser or by other apps pass without a message.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after one toast, so a later wallpaper change from elsewhere does not
                // repeat it.
                wallpaperSetPending = false;
            }
        }
    }

}
