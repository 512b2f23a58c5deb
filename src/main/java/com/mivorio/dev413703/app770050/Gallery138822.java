/*
 * Shows a grid of photos bundled as app assets and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square thumbnails from the display and connects a RecyclerView to the
 * inner PhotoAdapter, which loads each thumbnail by asset path. A tap opens the content activity
 * at the tapped position. A long press builds a context menu whose item id is that position and
 * whose group picks the action. Setting wallpaper may first request external-storage write
 * permission, keeping the position in pendingItemId for onRequestPermissionsResult. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast when the wallpaper
 * changes while wallpaperPending is set.
 */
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
import android.content.res.AssetManager;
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
import android.support.v7.app.AlertDialog;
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

public class Gallery138822 extends MivorioActivity {
    /**
     * A single static helper shared by every instance of this screen; isParentReachable asks it
     * whether the parent screen can be reached.
     */
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
    /**
     * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
     */
    int contentId = -1;

    private int selectedIndex = -1;

    /**
     * Computed once when the activity object is built. It decides whether holders register a
     * context menu, whether the wallpaper item is added, and whether setAsWallpaper does anything.
     */
    private boolean wallpaperSupported = !DeviceCheck.isWallpaperDisabled();
    private boolean shareSupported = true;

    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared when that call
     * fails or when the receiver has shown its toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * The adapter position waiting on the permission result. It is stored before permission is
     * requested so onRequestPermissionsResult can resume with the same photo.
     */
    private int pendingItemId;
    int permissionRequestCode;

    /**
     * Both values are set in onCreate before the adapter is created. Every holder reads
     * thumbnailSize in its constructor, so the size has to be known before any view holder exists.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value select a vertical linear
     * list.
     */
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * The index string array supplies the item count and the per-cell file names. Its field
     * initializers run at construction, so the adapter can only be built once the activity has its
     * resources.
     */
    public final class PhotoAdapter
        extends RecyclerView.Adapter
    {
        Resources resources = getResources();
        int photoArrayId = R.array.Gallery138822_photo_index_files;
        /**
         * Holds one entry per grid cell. Each entry is a file name that onBindViewHolder appends
         * to the gallery asset folder.
         */
        String[] photoTitles = resources.getStringArray(photoArrayId);

        private Context context;
        private final LayoutInflater inflater;
        private AsyncBitmapLoader imageLoader = null;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = AsyncBitmapLoader.create(context);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            // The parent is passed only so the layout params are resolved against it.
            View layout = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(layout);
        }

        /**
         * Handles taps and long presses for one grid cell. The context-menu listener is registered
         * only when wallpaper or sharing is enabled, so a long press never opens a menu with only
         * a header.
         */
        public final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);
                if (wallpaperSupported || shareSupported) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces each thumbnail into a square of thumbnailSize pixels, so columnCount
                    // cells fill one row of the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // being removed or rebound. The value is passed on unchanged.
                int position = getAdapterPosition();

                try
                {
                    // The content activity is looked up by name at run time. If the class is
                    // absent, the exception is caught and the tap does nothing.
                    Class<?> contentClass = Class.forName("com.mivorio.dev413703.app770050.Gallery138822_Content");

                    Intent i = new Intent(Gallery138822.this, contentClass);

                    // With CLEAR_TOP, an instance of the content activity already in the task is
                    // reused, and the activities above it are finished instead of another copy
                    // being stacked.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    i.putExtra("index_position", position);

                    ContentLauncher.launch(Gallery138822.this, i);
                }
                catch (ClassNotFoundException e)
                {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperSupported) {
                    // The adapter position becomes the menu item id, and the group tells
                    // onContextItemSelected which action to run: 1 for wallpaper, 3 for share.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareSupported) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

            if ((holder != null) && (holder.thumbnail != null)) {
                // The path is stored as the view's tag before the load starts. On an immediate
                // result the drawable is set at once and the tag is cleared.
                String assetPath = "Gallery138822/gallery_770050_413703_138822/" + photoTitles[position];

                ThumbnailRequest thumbnailRequest = new ThumbnailRequest(holder.thumbnail, assetPath);

                holder.thumbnail.setTag(assetPath);

                // A non-null result is shown straight away. With null, nothing is set here, and
                // the request object holds the view and path for the loader.
                BitmapDrawable cachedBitmap = imageLoader.load(assetPath, thumbnailRequest);

                if (cachedBitmap != null) {
                    holder.thumbnail.setImageDrawable(cachedBitmap);
                    holder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final int getItemCount() {
            // The count comes from the index array, while getAssetPath indexes a second array by
            // the same position. The two arrays must therefore have the same length and order.
            return photoTitles.length;
        }
    }

    private Uri prepareImageUri(int position, boolean wallpaper) {
        File imageFile = null;

        String sourceFile = getAssetPath(position);

        // An empty path from getAssetPath, meaning a blank entry in the photo array, skips
        // straight to returning null.
        if (sourceFile != "") {
            Uri sourceUri = Uri.parse(sourceFile);
            if (sourceUri != null) {
                String lastPathSegment = sourceUri.getLastPathSegment();
                // The extension keeps its dot, and is ".jpg" for a name without one.
                int dotIndex = (lastPathSegment == null) ? -1 : lastPathSegment.lastIndexOf(".");
                String extension = (dotIndex < 0) ? ".jpg" : lastPathSegment.substring(dotIndex);
                String fileNameBase = "image";
                String fileNameExtension = ".jpg";

                // For wallpaper, the base name is fixed as "wallpaper" and the source extension is
                // kept. Otherwise the base is the whole last path segment.
                if (wallpaper) {
                    if ((lastPathSegment != null) && (!"".equals(lastPathSegment))) {
                        fileNameExtension = extension;
                        fileNameBase = "wallpaper";
                    } else {
                        fileNameBase = "wallpaper";
                        fileNameExtension = ".jpg";
                    }
                } else {
                    if ((lastPathSegment != null) && (!"".equals(lastPathSegment))) {
                        fileNameBase = lastPathSegment;
                        fileNameExtension = extension;
                    }
                }

                File destinationDir = null;

                // On API 8 and later the folder sits under the public Pictures directory. Older
                // builds reach the same Pictures path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Free Skin ML Wallpaper");
                } else {
                    destinationDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Free Skin ML Wallpaper");
                }

                if (!destinationDir.exists()) {
                    destinationDir.mkdirs();
                }

                String destFile = null;
                String destinationDirPath = destinationDir.getAbsolutePath();
                if (destinationDirPath != null) {
                    destFile = uniqueFileName(destinationDirPath, fileNameBase, fileNameExtension);
                }

                Uri destUri = null;
                if (destFile != null) {
                    destUri = Uri.parse(destFile);
                    if (destUri != null) {
                        imageFile = new File(destUri.getPath());
                    }
                }

                if (imageFile != null) {
                    AssetManager assetManager = getResources().getAssets();
                    AssetFileDescriptor assetFileDescriptor = null;

                    try {
                        // openFd works only for assets stored uncompressed in the package. For any
                        // other asset it throws, which lands in the catch below.
                        assetFileDescriptor = assetManager.openFd(sourceFile);
                        copyAssetToFile(assetFileDescriptor, imageFile);
                        // The scan request lets the media store index the new file, so
                        // setAsWallpaper's MediaStore query by path can find a row for it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                        return destUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file and no URI.
                        imageFile.delete();
                        return null;
                    }
                }

                return destUri;
            }
        }

        return null;
    }

    /**
     * Maps a position to its asset path in the photo file array. The position must be within the
     * array or indexing throws. A blank entry yields "" rather than a folder path.
     */
    private String getAssetPath(int i) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery138822_photo_files);

        return (!"".equals(photoFiles[i]))
                ? "Gallery138822/gallery_770050_413703_138822/" + photoFiles[i]
                : "";
    }

    private static String uniqueFileName(String destinationDir, String baseName, String extension) {
        String result = baseName + extension;
        File file = new File(destinationDir, result);

        int counter = 0;
        while (file.exists()) {
            counter++;
            result = baseName + counter + extension;
            file = new File(destinationDir, result);
        }

        return "file://" + destinationDir + File.separator + result;
    }

    /**
     * Streams the asset into destinationFile in chunks until read returns -1. Any IOException is
     * logged and rethrown, so the caller can delete the partial file and report failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destinationFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // 8 KiB buffer: each read copies up to 8192 bytes, and only the n bytes actually read
            // are written.
            byte[] buffer = new byte[8 * 1024];

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }


    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // An item id of RecyclerView.NO_POSITION means the holder had no adapter position
        // when the menu was built. Such items go to the superclass.
        if (itemId == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);

        boolean handled = false;

        // Group 1 sets wallpaper, group 3 shares, and group 2 is accepted as handled with no
        // action. Any other group falls through to the superclass.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperSupported) {
                    // The request code and the position are saved before any permission request,
                    // because the result arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Only the OK button starts the permission request; Cancel just closes
                            // the dialog, so the pending wallpaper is dropped.
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery138822.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }

                            };

                            String message = getString(R.string.file_save_permission_request);

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create()
                                    .show();
                        } else {
                            // Uses request code 2 directly, the same value stored in
                            // permissionRequestCode, so onRequestPermissionsResult handles both
                            // request paths.
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set at once without
                        // waiting for a callback.
                        setAsWallpaper(itemId);
                    }
                }
                handled = true;
                break;
            case 2:

                handled = true;
                break;
            case 3:
                if (shareSupported) {
                    Intent intent = null;

                    if (shareSupported) {
                        // Shares the asset through the app's content provider: the EXTRA_STREAM
                        // URI carries the asset path after the provider authority, and a chooser
                        // lets the user pick the receiving app.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String sourceFile = getAssetPath(itemId);

                        if (sourceFile != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + sourceFile));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                handled = true;
                break;
        }
        if (!handled) handled = super.onContextItemSelected(item);

        return handled;
    }

    /**
     * Takes one of two paths. Before Gingerbread, when attach-data is unsupported, the asset is
     * streamed straight into WallpaperManager. Otherwise the asset is copied to storage, given a
     * MediaStore Uri, and offered through an ATTACH_DATA chooser. If no app can take it, the code
     * runs a fallback or falls back to the direct stream.
     */
    private void setAsWallpaper(int position) {
        Uri imageUri = null;

        if (wallpaperSupported) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.supportsAttachData()) {
                String sourceFile = getAssetPath(position);

                if (sourceFile != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast caused by this
                        // call shows the success toast. A failed read resets it so no toast
                        // appears.
                        wallpaperPending = true;
                        AssetManager assetManager = getResources().getAssets();
                        InputStream inputStream = assetManager.open(sourceFile);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery138822.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperSupported) {

                String sourceFile = getAssetPath(position);

                if (sourceFile != "") {
                    // wallpaperSupported is true here, so the copy is named wallpaper plus the
                    // source extension.
                    Uri preparedUri = prepareImageUri(position, wallpaperSupported);
                    if (preparedUri == null) {
                        Toast.makeText(Gallery138822.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    File f = new File(preparedUri.getPath());
                    String imgPath = f.getAbsolutePath();

                    ContentResolver cr = getContentResolver();

                    // Looks up an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path. If none is found and the file exists, a new row is
                    // inserted. Either way the result is a content Uri under the external images
                    // collection.
                    Cursor cursor = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{imgPath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // The row id is appended to the images collection Uri to form the item Uri
                        // passed to the chooser.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (f.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imgPath);
                        imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageUri != null) {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        // The grant flags let whichever app the user picks open the content Uri
                        // without holding storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app run in its own task.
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
                            // No app takes the photo: set the wallpaper directly instead
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.runFallback(this);
                            } else {
                                try {
                                    if (sourceFile != "") {
                                        try {
                                            wallpaperPending = true;
                                            AssetManager assetManager = getResources().getAssets();
                                            InputStream inputStream = assetManager.open(sourceFile);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery138822.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Shows the toast only for a change this screen started, then clears the flag so a
            // later wallpaper change from elsewhere shows nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery138822_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver outlives the activity.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, intentFilter);

        if (contentId == -1) contentId = AppIdResolver.resolve(this);

        setToolbarTitle(R.string.Gallery138822_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // The thumbnail starts at a third of the shorter side, the column count is rounded up,
            // and the size is then shrunk so the columns span the width. On 1080x1920: min(360,
            // 640) = 360, 1080/360 = 3 columns, 3 < 3.0 is false, size 360. On 1920x1080: 360,
            // 1920/360 = 5, 5 < 5.33 gives 6 columns, size 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (((double) display.getWidth()) / thumbnailSize)) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, so it can skip a full relayout of
            // its own bounds.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case (0):
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case (1):
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                // The spacing decoration is added only in grid mode, with 4.0f passed as its
                // spacing value.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        AdBanner.show(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy and matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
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
        // Code 2 is the storage permission asked for before setting wallpaper. On a grant, the
        // saved pendingItemId resumes the same photo. A denial leaves the request unanswered and
        // no wallpaper is set.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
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
}
