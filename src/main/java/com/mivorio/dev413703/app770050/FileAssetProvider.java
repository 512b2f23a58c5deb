/*
 * Serves files bundled in the application's APK assets through a content provider, mapping each
 * URI path to an asset name. The asset-opening methods return descriptors from AssetManager.openFd
 * and turn any failure into FileNotFoundException. query returns a one-row cursor describing the
 * asset, and getType reports image/jpeg for every URI. insert, delete and update change nothing.
 */
package com.mivorio.dev413703.app770050;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /** Reference to apk assets. */
    private AssetManager assetManager;

    /** Message returned if file opening fails. */
    private static String errorMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI, which relies on the application
        // instance being available.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /** The asset path: the URI's path less its leading slash, or null where it has none. */
    private static String assetName(Uri uri) {
        String path = uri.getPath();
        // Example: a URI whose path is "/img/a.jpg" gives the asset name "img/a.jpg".
        return (path == null || path.isEmpty()) ? null : path.substring(1);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filename = assetName(uri);
        if (filename != null) {
            try {
                // openFd only succeeds for assets stored uncompressed in the APK; anything else
                // throws IOException, which ends up as the exception below.
                return assetManager.openFd(filename);
            } catch (IOException e) {}
        }
        throw new FileNotFoundException(errorMessage(uri));
    }
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filename = assetName(uri);
        if (filename != null) {
            try {
                return assetManager.openFd(filename);
            } catch (IOException e) {}
        }
        throw new FileNotFoundException(errorMessage(uri));
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Find the length of the asset.
        long length = 0;
        String filename = assetName(uri);
        if (filename != null) {
            try {
                // The descriptor is opened only to read its length and is closed at once.
                AssetFileDescriptor fd = assetManager.openFd(filename);
                if (fd != null) {
                    length = fd.getLength();
                    fd.close();
                }
            } catch (IOException e) {}
        }

        // The size column is only reported when the length is known.
        String [] cols;
        // A length of 0 covers both an empty asset and one that failed to open, and in either case
        // the size column is left out.
        if (length == 0) {
            cols = new String[] {OpenableColumns.DISPLAY_NAME, "mime_type", "_data"};
        } else {
            cols = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"};
        }

        MatrixCursor cursor = new MatrixCursor(cols);
        if (length == 0) {
            // The last path segment fills both the display name and _data, so "/img/a.jpg" reports
            // "a.jpg" for each.
            cursor.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[] {uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    // Required method stubs.
    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
