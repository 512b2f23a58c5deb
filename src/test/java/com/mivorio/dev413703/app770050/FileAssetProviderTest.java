/*
 * Exercises the content provider through the ContentResolver, for an asset that exists and one
 * that does not. It covers the query columns, the type, and the failures of both open paths.
 */
package com.mivorio.dev413703.app770050;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	/**
	 * The uri is this authority followed by the asset path inside assets/.
	 */
	private static final String BASE = "content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void queryGivesNameSizeAndType() throws Exception {
		final String asset = "Gallery138675/gallery_770050_413703_138675/photo_2.jpg";
		// openFd needs the asset stored uncompressed; its length is the size the provider must
		// report.
		final long size = RuntimeEnvironment.getApplication().getAssets().openFd(asset).getLength();
		try (Cursor cursor = resolver.query(Uri.parse(BASE + asset), null, null, null, null)) {
			cursor.moveToFirst();
			assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
		}
		assertEquals("image/jpeg", resolver.getType(Uri.parse(BASE + asset)));
	}

	@Test
	public void missingAssetHasNoSizeAndFailsToOpenWithTheErrorText() throws Exception {
		// A missing file inside an existing gallery folder.
		final Uri missing = Uri.parse(BASE + "Gallery138675/none.jpg");
		try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
			cursor.moveToFirst();
			// There is no SIZE column at all rather than a zero, while the name still comes from
			// the last path segment.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
			assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
		try {
			resolver.openInputStream(missing);
			fail("opened a missing asset");
		} catch (FileNotFoundException e) {
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
		try {
			resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
			fail("opened a missing asset");
		} catch (FileNotFoundException e) {
			// Both open paths fail with the same FileNotFoundException, whose message is the
			// unable_to_open_file string filled in with the uri.
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}
}
