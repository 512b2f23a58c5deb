/*
 * Shows bundled asset photos as a grid or list of square thumbnails, opens a content screen when
 * one is tapped, and offers a long-press menu to set the photo as wallpaper or share it.
 * Thumbnails come from one string array and full photos from another, and both are read by the
 * same adapter position. Setting a wallpaper first makes sure the app may write to external
 * storage, keeping the chosen position in pendingItemId so onRequestPermissionsResult can carry on
 * later. It then copies the asset into a public pictures folder, registers the copy with the media
 * store and offers it to a "set as" chooser, and if no chooser can be used it writes the asset
 * straight to WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy
 * turns the wallpaperPending flag into a success toast when the system reports a wallpaper change.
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

public class Gallery138815 extends MivorioActivity {

    /**
     * Put in front of the generated path by uniqueFileUri, so that Uri.parse on the result gives
     * back the absolute path through getPath() when the destination file is created.
     */
    private static final String FILE_URI_PREFIX = "file://";
    /**
     * Request code for the storage permission. It is copied into storagePermissionRequest before
     * each request and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;
    /**
     * Possible values of layoutType. In onCreate any other value falls back to a linear layout.
     */
    private static final int LAYOUT_TYPE_LINEAR = 0;
    private static final int LAYOUT_TYPE_GRID = 1;

    /**
     * Static, so every instance of this screen shares one helper. Here it is used only by
     * isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    /**
     * -1 means not resolved yet; onCreate fills it in from AppIdResolver.
     */
    int sourceId = -1;

    private int parentId = -1;

    /**
     * Read once when the instance is built. It gates the wallpaper context-menu entry, the menu
     * handler and setAsWallpaper itself.
     */
    private boolean wallpaperAllowed = !DeviceCheck.isWallpaperDisabled();
    private boolean shareAllowed = true;

    /**
     * Set to true just before a direct WallpaperManager write, and set back to false when that
     * write fails or once WallpaperReceiver has shown its toast. A wallpaper change reported while
     * nothing is pending shows no toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Request code handed to requestPermissions. The rationale dialog's listener reads it only
     * when the button is clicked.
     */
    int storagePermissionRequest;

    /**
     * Adapter position of the photo picked from the context menu. It is kept here because the
     * permission request answers asynchronously, in onRequestPermissionsResult.
     */
    private int pendingItemId;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are worked out in onCreate. If the layout has no recycler view they stay 0, and view
     * holders use thumbnailSize as the width and height of each square thumbnail.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    private int layoutType = LAYOUT_TYPE_GRID;

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Copy content of a file to a destination file.
     *
     * @param sourceFileDescriptor  Source file descriptor.
     * @param destinationFile   Destination file that will be written with the file descriptor content.
     *
     * @throws IOException  If file cannot be copied.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFileDescriptor, File destinationFile)
            throws IOException {
        // 8 KB buffer. Each pass writes only the number of bytes just read, so a final short read
        // of, say, 1000 bytes writes exactly those 1000 bytes.
        final byte[] buffer = new byte[8192];
        int read;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(sourceFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

        } catch (IOException e) {
            // The error is logged and then rethrown, so prepareImageUri can delete the partial
            // destination file and return null.
            e.printStackTrace();
            throw e;

        } finally {

            // The input is closed before the output. Closing the buffered output flushes its
            // remaining bytes into the destination file.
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

    /**
     * Tries fileName plus extension first, then puts 1, 2, 3 and so on between them until no such
     * file exists. With wallpaper.jpg and wallpaper1.jpg already in the folder it returns the file
     * URI for wallpaper2.jpg. It only checks existence; the caller creates the file.
     */
    private static String uniqueFileUri(String parentPath, String fileName, String extension) {

        String newName;
        File file;
        int count = 0;
        newName = fileName + extension;
        file = new File(parentPath, newName);
        while (file.exists()) {
            count++;
            newName = fileName + count + extension;
            file = new File(parentPath, newName);
        }

        // The counter goes before the extension, so the extension always stays at the end of the
        // name.
        return FILE_URI_PREFIX + parentPath + File.separator + newName;
    }

    /**
     * Copy asset specified by position to a different destination file. A unique filename will be
     * automatically generated every time. Destination is always the app's folder in the Pictures folder.
     *
     * @return File URI or null.
     */
    private Uri prepareImageUri(int position, boolean temporary ) {
        // Stays null when the photo path is empty, when the destination cannot be built or when
        // the copy throws.
        Uri imageUri = null;
        File destinationFile = null;

        // Asset path relative to the assets root, or "" when the array entry for this position is
        // empty.
        String photoFileName = getPhotoPath(position);

        // If selected photo position is valid, copy file to the app's pictures folder.
        if (photoFileName != "") {

            Uri uri, fileUri;
            // The asset path is parsed as a URI only to take its last segment as the file name.
            uri = Uri.parse(photoFileName);
            if (uri != null) {
                String name = uri.getLastPathSegment();
                // The extension is taken from the last dot, so "photo.jpg" gives ".jpg", as does
                // a name without one.
                int dotIndex = (name == null) ? -1 : name.lastIndexOf(".");
                String extension = (dotIndex < 0) ? ".jpg" : name.substring(dotIndex);

                // Temporary copies are all named "wallpaper" with the source's extension. A source
                // "dir/sunset.png" gives wallpaper.png, then wallpaper1.png on the next call, so
                // repeated wallpaper picks never overwrite one another.
                if (temporary) {
                    if ( name == null || "".equals(name) ) {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        extension = (dotIndex < 0) ? ".jpg" : name.substring(dotIndex);
                        name = "wallpaper";
                    }
                }
                else {
                    if ( name == null || "".equals(name) ) {
                        name = "image";
                        extension = ".jpg";
                    }
                }
                // Create a unique image file
                String wallpaperDirPath;
                File wallpaperDir;
                // If device supports (previous) Environment.DIRECTORY_PICTURES constants.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Skin ML Wallpaper");
                }
                // Build custom Pictures folder
                else {
                    wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Free Skin ML Wallpaper");

                }

                // The result of mkdirs is not checked. If the folder cannot be made, opening the
                // output stream throws and the catch below clears the URI.
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }

                wallpaperDirPath = wallpaperDir.getAbsolutePath();

                if (wallpaperDirPath != null) {
                    fileUri = Uri.parse(uniqueFileUri(wallpaperDirPath, name, extension));
                }
                else {
                    fileUri = null;
                }

                if (fileUri != null) {
                    destinationFile = new File(fileUri.getPath());
                }

                if (destinationFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoFileName), destinationFile);
                        // Asks the media scanner to index the new file so it can be found in the
                        // media store. Scanning runs asynchronously, which is why setAsWallpaper
                        // also inserts a row itself when its lookup finds none.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file and no URI.
                        destinationFile.delete();
                        fileUri = null;
                    }
                }

                imageUri = fileUri;
            }

        }

        return imageUri;
    }

    /**
     * Turns an adapter position into an asset path by prefixing the gallery's asset folder to the
     * photo_files entry. An empty entry gives "". A position outside the array throws instead of
     * returning.
     */
    private String getPhotoPath(int position) {

        String photoFileName = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery138815_photo_files);

        // Example: an entry "p1.jpg" becomes the gallery folder, a slash, then p1.jpg.
        photoFileName = (!"".equals(photoFiles[position]))
                ? "Gallery138815/gallery_770050_413703_138815" + "/" + photoFiles[position]
                : "";

        return photoFileName;
    }

    /**
     * Does nothing unless wallpapers are allowed. It either streams the asset directly into
     * WallpaperManager or hands a media store copy to a "set as" chooser, and shows a failure
     * toast when the copy or the stream write fails.
     */
    private void setAsWallpaper(int position) {

        String filePath;

        if ( wallpaperAllowed ) {

            // Use the old way on old systems when WallpaperSupport is not available.
            if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData() ) {
                filePath = getPhotoPath(position);
                if (filePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(filePath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(is);
                        } finally {
                            // The stream is closed in finally whether or not setStream throws. An
                            // IOException from either call lands in the catch below.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperAllowed) {

                Uri photoUri;
                filePath = getPhotoPath(position);
                if (filePath != "") {
                    // The asset is copied into the pictures folder because a receiving app can
                    // only open a real file through the media store, not an asset inside this
                    // package.
                    photoUri = prepareImageUri(position, wallpaperAllowed);
                    if (photoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File imageFile = new File(photoUri.getPath());
                    String filePathName = imageFile.getAbsolutePath();

                    Uri contentUri = null;
                    String[] projection = {MediaStore.Images.Media._ID};
                    // Looks for a media store row whose DATA column equals the copy's absolute
                    // path, so a file the scanner has already indexed is reused instead of being
                    // inserted a second time.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[] { filePathName }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // The file is not yet indexed, so add it to the media store if it exists.
                        if (imageFile.exists() ) {
                            // Inserting only the DATA path registers the file that is already on
                            // disk and returns its content URI.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePathName);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed on both branches once the content URI has been settled.
                    if (cursor != null) {
                        cursor.close();
                    }

                    // If no content URI could be found or made, the method ends here with no
                    // chooser and no toast.
                    if (contentUri != null) {

                        // ACTION_ATTACH_DATA with an image type is the "set as" request. The read
                        // and write grant flags let whichever app is chosen open the media store
                        // item.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as its own task.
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
                            // When no chooser can be used, the WallpaperSupport fallback runs if
                            // there is one. Otherwise the asset is written directly, the same way
                            // as on old systems, with the same pending flag and failure toast.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.runFallback(this);
                            } else {
                                try {
                                    if (filePath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(filePath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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

    @Override
    protected boolean isParentReachable() {

        // Delegates to the shared helper, passing the key "material".
        return activityHelper.isParentReachable(this, "material");

    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The array of class names the base activity treats as possible parents of this screen.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery138815_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label this screen reports for analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set callback for the notification when the set wallpapaer operation is done.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered straight after super.onCreate, so a wallpaper change during the whole life of
        // the screen reaches the receiver. The matching unregister is in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // An id already set before onCreate runs is kept; only the -1 default is resolved here.
        if (sourceId == -1) {
            sourceId = AppIdResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery138815_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Size thumbnails so that whole columns fill the display width
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starting size is a third of the shorter side. Example: 1000x1800 gives min(333, 600)
            // = 333, then 1000/333 = 3 columns, but 3 is less than 3.003, so 4 columns. In
            // landscape, 1920x1080 gives 360, then 5 columns raised to 6.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth()/thumbnailSize;
            if (columnCount < (double)(display.getWidth())/thumbnailSize) {
                columnCount++;
            }
            // The final size is the width divided by the column count, so the columns fill the
            // width up to the integer remainder: 1000/4 = 250 and 1920/6 = 320.
            thumbnailSize = display.getWidth()/columnCount;
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LAYOUT_TYPE_LINEAR:
                    // use a linear layout manager
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_TYPE_GRID:
                    // use a grid layout manager
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    // use a linear layout manager
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Add adapter to RecycledView
            photoAdapter = new PhotoAdapter(this);

            if (layoutType == LAYOUT_TYPE_GRID) {
                // Spacing is added only in grid mode, where the thumbnails sit side by side.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner goes into the content area's own layout, which may be null if the layout has
        // none.
        AdBanner.show(this, contentAdLayout);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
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
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Feeds thumbnails to the recycler view. Thumbnails come from the photo_index_files array, and
     * tap, wallpaper and share look up photo_files at the same position, so the two arrays must
     * match entry for entry.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        private Context context = null;
        private AsyncBitmapLoader imageLoader = null;
        private int photoArrayId = R.array.Gallery138815_photo_index_files;
        Resources resources = getResources();
        /**
         * Read once when the adapter is built, so the item count stays fixed for the adapter's
         * lifetime.
         */
        String[] photoFiles = resources.getStringArray(photoArrayId);

        /** Constructor */
        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            // One loader per adapter serves every thumbnail request made in onBindViewHolder.
            imageLoader = AsyncBitmapLoader.create(this.context);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent,false);
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;

            if (photoViewHolder != null && photoViewHolder.thumbnail != null ) {
                final String URI_PREFIX = "Gallery138815/gallery_770050_413703_138815";
                String thumbnailPath = photoFiles[position];
                String imageUri = URI_PREFIX + "/" + thumbnailPath;
                ThumbnailRequest thumbnailRequest = new ThumbnailRequest(photoViewHolder.thumbnail, imageUri);
                // The thumbnail view is tagged with the URI it is waiting for. If the loader
                // returns a cached drawable at once, it is shown here and the tag is cleared;
                // otherwise the ThumbnailRequest holds the view for the later result.
                photoViewHolder.thumbnail.setTag(imageUri);
                BitmapDrawable cachedImage;
                cachedImage = imageLoader.load(imageUri, thumbnailRequest);
                if (cachedImage != null) {
                    photoViewHolder.thumbnail.setImageDrawable(cachedImage);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Count of thumbnail entries, which also bounds every position passed to getPhotoPath.
            return photoFiles.length;
        }

        /**
         * Photo Viewholder
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one of its actions is
                // allowed, so a long-press otherwise shows no menu.
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Every thumbnail is made square using the size worked out in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Called when a view has been clicked.
             */
            @Override
            public void onClick(View v) {
                // The position is passed to the content screen as the "index_position" extra.
                int position = getAdapterPosition();

                try {
                    // The content class is looked up by name. If it cannot be found, the tap does
                    // nothing.
                    Class<?> contentClass = Class.forName("com.mivorio.dev413703.app770050.Gallery138815_Content");

                    Intent intent = new Intent(Gallery138815.this, contentClass);
                    // CLEAR_TOP brings back an existing content screen, closing whatever sits
                    // above it, rather than stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ContentLauncher.launch(Gallery138815.this, intent);
                }
                catch (ClassNotFoundException ex) {
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item id carries the adapter position and the group id picks the action.
                // onContextItemSelected reads both back.
                int position = getAdapterPosition(); // Figure out which position we got setup in.

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // setup menu items
                if ( wallpaperAllowed ) {
                    menu.add(ContextMenu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if ( shareAllowed ) {
                    menu.add(ContextMenu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
                }

            }
        }

    } // End photo index adapter class

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // getAdapterPosition returns NO_POSITION when the holder is not bound to an item at that
        // moment. Such items go to the base class unhandled.
        if(item.getItemId() != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case ContextMenu.FIRST: {
                    // Don't do anything if we can't add the wallpaper.
                    if ( wallpaperAllowed ) {
                        // Set permission request context
                        storagePermissionRequest = PERMISSION_WRITE_EXTERNAL_STORAGE;
                        // Stash the photo position for later use if needed.
                        pendingItemId = item.getItemId();

                        // Without the storage permission, either a rationale dialog is shown
                        // first, whose OK button asks for the permission and whose Cancel does
                        // nothing, or the permission is asked for directly. Either way the
                        // wallpaper is set later, in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(
                                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an expanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                // Use a build in dialog to prompt the user.
                                String promptMessage = getString(R.string.file_save_permission_request);
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Gallery138815.this);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // User agreed. Ask for permission to write to external storage
                                                ActivityCompat.requestPermissions(Gallery138815.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        storagePermissionRequest);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                builder.setMessage(promptMessage)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();

                            } else {
                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequest);
                            }
                        }
                        // Permission was previously granted. Go ahead and do our business.
                        else {
                            // With the permission already granted, the wallpaper is set at once
                            // for the stashed position.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                }
                case ContextMenu.FIRST + 1: {
                    break;
                }
                case ContextMenu.FIRST + 2: {
                    if ( shareAllowed ) {
                        String imagePath;
                        Intent shareIntent = null;
                        if ( shareAllowed ) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            imagePath = getPhotoPath(item.getItemId());
                            if (imagePath != "") {
                                // The photo is shared as a content URI from the app's own asset
                                // provider, built from the asset path, so it needs no copy to
                                // storage and no storage permission.
                                Uri photoURI = Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + imagePath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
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
                default: {
                    // Groups not known here, including the unused FIRST + 1, are passed to the
                    // base class.
                    return super.onContextItemSelected(item);
                }
            }
        } else {
            return super.onContextItemSelected(item);
        }

        // true tells the framework that the selection has been handled.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            // Request code for the WRITE_EXTERNAL_STORAGE permission.
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Carries on the wallpaper action with the position stored when the menu item
                    // was chosen.
                    setAsWallpaper(pendingItemId);

                }
                return;
            }

            default: {
                // Other request codes belong to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

    /**
     * Set Wallpaper callback class
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast is shown only for changes that follow a direct write from this screen.
            // Clearing the flag afterwards keeps later changes from showing it again.
            if ( wallpaperPending ) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
