/*
 * Shows the bundled asset photos as a grid of square thumbnails in a RecyclerView and opens a
 * detail activity when one is tapped. A long press opens a context menu that can set the photo as
 * wallpaper or share it. The wallpaper route runs from onContextItemSelected through a
 * storage-permission check, and possibly onRequestPermissionsResult, to setWallpaper. setWallpaper
 * copies the asset into a Pictures album, registers it with MediaStore and opens a "Set as"
 * chooser, or otherwise writes the asset straight to WallpaperManager. pendingItemId carries the
 * tapped position across the permission round trip. wallpaperSetPending links a direct write to
 * the receiver, which is registered in onCreate and unregistered in onDestroy.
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

/**
 * Layout metrics computed in onCreate and the wallpaper and share flags are read later by the
 * adapter's view holders, so onCreate must set them before the adapter builds any holder.
 */
public class Gallery138819 extends MivorioActivity {

    /**
     * Used by both requestPermissions calls and matched in onRequestPermissionsResult;
     * pendingRequestCode is set to this value before the rationale dialog reads it.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    /**
     * Built in the constructor, registered for ACTION_WALLPAPER_CHANGED in onCreate, and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Static, so one helper serves every instance; only isParentReachable uses it.
     */
    private static MivorioActivity.ActivityHelper reachabilityChecker = new MivorioActivity.ActivityHelper();
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * -1 means not yet resolved; onCreate resolves it only while it is still -1.
     */
    int appId = -1;
    GridAdapter adapter;
    private int pendingIndex = -1;
    /**
     * Fixed when the activity is constructed; when false, no wallpaper menu entry is added and
     * setWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Set to true just before a direct WallpaperManager write and cleared when that write fails or
     * when the receiver reports the change, so only changes this activity made produce the success
     * toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Edge length in pixels of each square thumbnail, set in onCreate; every holder constructor
     * reads it.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    public Gallery138819() {
        wallpaperReceiver = new WallpaperReceiver();
    }

    private Uri copyAssetToPictures(int index, boolean wallpaper)
    {
        Uri result = null;
        File destFile = null;
        String path = getAssetPath(index);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String name = uri.getLastPathSegment();
                // The extension keeps its dot, and is ".jpg" for a name without one.
                int dotIndex = (name == null) ? -1 : name.lastIndexOf(".");
                String extension = (dotIndex < 0) ? ".jpg" : name.substring(dotIndex);
                if (wallpaper) {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = (dotIndex < 0) ? ".jpg" : name.substring(dotIndex);
                        name = "wallpaper";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }

                File albumDir;

                // From FROYO on, the public Pictures directory comes from the platform; older
                // versions build the same location under the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    albumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Skin ML Wallpaper");
                } else {
                    albumDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Free Skin ML Wallpaper");
                }
                //Create the directory if it doesn't already exist
                if (!albumDir.exists()) {
                    // The mkdirs result is not checked; if the directory is still missing, opening
                    // the output file throws an IOException, which the catch below handles.
                    albumDir.mkdirs();
                }

                String destPath = albumDir.getAbsolutePath();
                if (destPath != null) {
                    // uniqueFilePath never returns null, so this is the point where an existing
                    // file's name gets a number added.
                    destPath = uniqueFilePath(destPath, name, extension);
                }

                if (destPath != null) {
                    // result is set before the copy, and cleared again when the copy below
                    // throws.
                    result = Uri.parse(destPath);
                    if (result != null) {
                        destFile = new File(result.getPath());
                    }
                }
            }
            if (destFile != null) {
                try {
                    // openFd throws FileNotFoundException for an asset stored compressed in the
                    // package, so such assets also end in the catch block.
                    copyStream(getResources().getAssets().openFd(path), destFile);
                    // The scan broadcast asks the media scanner to index the new file so that
                    // gallery apps can see it.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy leaves no partial file and no URI.
                    destFile.delete();
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Maps a position to an asset path, or "" when that array entry is empty; for an entry "a.jpg"
     * it returns the fixed folder prefix followed by "a.jpg". An index outside the array throws.
     */
    private String getAssetPath(int index) {
        String result = "";
        String[] paths = getResources().getStringArray(R.array.Gallery138819_photo_files);
        if (!"".equals(paths[index])) {
            result = "Gallery138819/gallery_770050_413703_138819/" + paths[index];
        }
        return result;
    }

    private static String uniqueFilePath(String dirPath, String name, String ext) {
        int n = 0;
        String newName = name + ext;
        File file = new File(dirPath, newName);
        while (file.exists()) {
            n++;
            newName = name + n + ext;
            file = new File(dirPath, newName);
        }
        return "file://"+dirPath+File.separator+newName;
    }

    /**
     * Copies in chunks of up to 8192 bytes, prints and rethrows any read or write error, and
     * closes both streams in the finally block, where a failing close also throws to the caller.
     */
    private static void copyStream(AssetFileDescriptor afd, File destLocation) throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destLocation));
            int n = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ex) {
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
     * The attach-data route is taken from GINGERBREAD on, or when attach-data is supported. Any
     * other device writes the asset directly through WallpaperManager.
     */
    private void setWallpaper(int itemIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData()) {
                Uri uri = null;
                if (wallpaperEnabled) {
                    String path = getAssetPath(itemIndex);
                    if (path != "") {
                        Uri fileUri = copyAssetToPictures(itemIndex, wallpaperEnabled);
                        if (fileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(fileUri.getPath());
                        String filePath = file.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's path and reuses its _ID. Only when no row is found is one
                        // inserted, so a content URI is available either way.
                        Cursor c = getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whether or not the lookup found a row.
                        if (c != null) {
                            c.close();
                        }
                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image MIME type makes the chooser list
                            // the apps that can use the photo, such as wallpaper pickers; the read
                            // grant lets the chosen app open the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            // The chooser itself always starts, so whether an app takes the
                            // photo is asked of the package manager.
                            boolean wallpaperActivityFound = WallpaperSupport.supportsAttachData();
                            try {
                                if (wallpaperActivityFound) {
                                    startActivity(chooserIntent);
                                }
                            } catch (ActivityNotFoundException anfe) {
                                wallpaperActivityFound = false;
                            }
                            // When no attach-data handler is reported, or starting the chooser
                            // throws, the helper's fallback runs if it has one; otherwise the
                            // asset is written directly.
                            if (!wallpaperActivityFound) {
                                if (!WallpaperSupport.hasFallback()) {
                                    try {
                                        if (path != "") {
                                            try {
                                                // The flag is raised before setStream so that the
                                                // WALLPAPER_CHANGED broadcast caused by this write
                                                // finds it set.
                                                wallpaperSetPending = true;
                                                InputStream is = getResources().getAssets().open(path);
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                try {
                                                    wm.setStream(is);
                                                } finally {
                                                    // The asset stream is closed in finally, even when
                                                    // setStream throws.
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                } else {
                                    WallpaperSupport.runFallback(this);
                                }
                            }
                        }
                    }
                }
            } else {
                // Same direct write as the fallback above: the flag is raised first and dropped
                // again, with a failure toast, on IOException.
                String path = getAssetPath(itemIndex);
                if (path != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Turns the system's wallpaper-changed broadcast into a success toast for writes this activity
     * started.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        /**
         * A change made by another app while the flag is false shows nothing; after one toast the
         * flag is cleared, so repeated broadcasts are ignored.
         */
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery138819_activity_title);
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing this activity and the fixed key
        // "material".
        return reachabilityChecker.isParentReachable(this, "material");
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

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (appId == -1) {
            appId = AppIdResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery138819_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // On a 1080x1920 display, min(360, 640) = 360 gives 3 columns exactly and thumbnails
            // of 360. On 1000x1920, 333 gives 1000/333 = 3, but 3.003 exceeds 3, so there are 4
            // columns and thumbnails of 1000/4 = 250. Columns round up and the thumbnails shrink
            // to fill the width.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            if (columnCount < (double)display.getWidth()/thumbSize) {
                columnCount += 1;
            }
            thumbSize = display.getWidth() / columnCount;
            // Item size does not depend on the adapter's content, so the RecyclerView can skip
            // remeasuring when the data changes.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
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
            adapter = new GridAdapter(this);
            if (layoutType == 1) {
                // Spacing of 4.0 is added only in grid mode, matching the GridLayoutManager case
                // above.
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);

        }

        // The banner goes into the contentAdLayout view of photo_index_main.
        AdBanner.show(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a string array resource rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Holds the position chosen in the context menu while the permission request is pending, so
     * onRequestPermissionsResult can set the same photo.
     */
    private int pendingItemId;
    /**
     * Read by the rationale dialog's listener when it requests the permission.
     */
    int pendingRequestCode;

    /**
     * Item positions index photo_index_files here, while getAssetPath uses the same position to
     * index photo_files and onClick passes it to the detail activity. The two arrays must
     * therefore stay the same length and in the same order.
     */
    final public class GridAdapter extends RecyclerView.Adapter {
        String[] fileNames;
        private Context context;
        private final LayoutInflater inflater;
        private AsyncBitmapLoader imageLoader = null;
        int photoFilesRes = R.array.Gallery138819_photo_index_files;
        /**
         * Initialized from the enclosing activity before the constructor body runs, so fileNames
         * can be read from it there.
         */
        Resources resources = getResources();

        public GridAdapter(Context context) {
            fileNames = resources.getStringArray(photoFilesRes);
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.imageLoader = AsyncBitmapLoader.create(context);
        }

        @Override
        public int getItemCount() {
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                String assetName = "Gallery138819/gallery_770050_413703_138819/" + fileNames[position];
                BitmapDrawable thumbDrawable = null;
                ThumbnailRequest request = new ThumbnailRequest(thumbHolder.thumbnail, assetName);
                thumbHolder.thumbnail.setTag(assetName);
                thumbDrawable = imageLoader.load(assetName, request);
                if (thumbDrawable != null) {
                    thumbHolder.thumbnail.setImageDrawable(thumbDrawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false keeps the parent's layout params
            // and lets RecyclerView attach the view itself.
            View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        final public class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            /**
             * Every item is clickable, but it gets a context menu only while wallpaper or share is
             * enabled. The thumbnail is given square thumbSize LinearLayout params, so its parent
             * in index_grid_entry is expected to be a LinearLayout.
             */
            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(thumbSize,thumbSize);
                    thumbnail.setLayoutParams(thumbParams);
                }
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                try {
                    @SuppressWarnings("rawtypes")
                    Class contentClass = Class.forName("com.mivorio.dev413703.app770050.Gallery138819_Content");
                    Intent intent = new Intent(Gallery138819.this, contentClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ContentLauncher.launch(Gallery138819.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean handled = true;
        int position = menuItem.getItemId();
        // NO_POSITION comes from a holder no longer bound to an item. Such items go
        // to the superclass instead of indexing the asset arrays.
        if (position != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Saved before the permission check because the grant arrives
                        // asynchronously in onRequestPermissionsResult, which needs the same
                        // position.
                        pendingRequestCode = PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
                        pendingItemId = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // When a rationale is due, a dialog explains why the permission is
                            // needed; only the OK button goes on to request it, and cancel leaves
                            // the request unmade.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery138819.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                };
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            }

                        } else {
                            // The permission is already held, so the wallpaper is set immediately
                            // without a round trip.
                            setWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // Shares through a content URI built from the provider authority plus
                            // the asset path; the type is always image/jpeg, whatever the file's
                            // extension.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = getAssetPath(position);
                            if (path != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + path));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty asset entry means there is nothing to share, so no
                                // chooser is started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(menuItem);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        // The inflated layout must contain the recycler and contentAdLayout ids that onCreate
        // looks up; when recycler is missing, no grid is built.
        setContentView(R.layout.photo_index_main);
    }

}
