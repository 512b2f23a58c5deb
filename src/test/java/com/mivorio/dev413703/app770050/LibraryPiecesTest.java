/*
 * Robolectric tests of small app pieces. They cover IndexedArray's bounds, null handling, toString
 * and equality, and ColumnGridLayoutManager's span choice on a laid-out RecyclerView. They also
 * check the texture limits that MaxTextureSizeLinearLayout records while drawing, and how
 * TextureLimits then scales decoded photos. The rest check Singleton's shared instance and Glide's
 * decode format. Only the texture test touches shared state: it overwrites TextureLimits' static
 * fields and restores them in finally, so later tests see the old limits.
 */
package com.mivorio.dev413703.app770050;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

	/**
	 * Gives value equality by name and prints as its name, so the expected toString strings and
	 * the equality checks below depend on these three overrides.
	 */
	private static final class Item implements IndexedItem {
		final String name;

		Item(String name) {
			this.name = name;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Item && ((Item) other).name.equals(name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}

		@Override
		public String toString() {
			return name;
		}
	}

	@Test
	public void indexedArrayKeepsItsRangeAndComparesByContent() {
		final IndexedStore store = new IndexedArray(3);
		// Capacity 3 allows indices 0 to 2, so -1 and 3 are dropped; the empty braces in the
		// toString check prove neither write landed.
		store.set(-1, new Item("x"));
		store.set(3, new Item("x"));
		assertEquals(IndexedArray.class.getName() + "{}", store.toString());
		store.set(1, new Item("b"));
		assertNull(store.get(0));
		assertNull("beyond the highest write", store.get(2));
		store.set(1, null);
		assertEquals("storing null keeps the size", IndexedArray.class.getName() + "{0:null, 1:null}", store.toString());
		store.set(1, new Item("b"));
		store.set(0, new Item("a"));
		assertEquals(IndexedArray.class.getName() + "{0:a, 1:b}", store.toString());

		final IndexedArray same = new IndexedArray(3);
		same.set(0, new Item("a"));
		same.set(1, new Item("b"));
		// Same capacity and same items give equal stores with equal hashes; changing one item must
		// break both.
		assertEquals(store, same);
		assertEquals(store.hashCode(), same.hashCode());
		final IndexedArray larger = new IndexedArray(4);
		larger.set(0, new Item("a"));
		larger.set(1, new Item("b"));
		assertNotEquals("capacities differ", store, larger);
		same.set(1, new Item("c"));
		assertNotEquals(store, same);
		assertNotEquals(store.hashCode(), same.hashCode());
		// Capacity 0 accepts no index at all, so even index 0 is dropped and reads back null.
		final IndexedArray none = new IndexedArray(0);
		none.set(0, new Item("a"));
		assertNull(none.get(0));
	}

	/**
	 * Builds a real activity holding a RecyclerView with a 2-span manager, then idles the main
	 * looper so the pending layout pass runs before callers read the span.
	 */
	private static ColumnGridLayoutManager managerOnLaidOutRecycler() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final RecyclerView recycler = new RecyclerView(activity);
		final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
		recycler.setLayoutManager(manager);
		activity.setContentView(recycler);
		shadowOf(Looper.getMainLooper()).idle();
		return manager;
	}

	@Test
	public void columnGridLayoutManagerPicksTheSpanNearestTheTargetWidth() {
		assertEquals("portrait keeps the span given", 2, managerOnLaidOutRecycler().getSpanCount());
		// 470 x 320 px: the target column is a third of 320, 106; 470 / 4 = 117 is nearest.
		RuntimeEnvironment.setQualifiers("w470dp-h320dp-land-mdpi");
		final ColumnGridLayoutManager manager = managerOnLaidOutRecycler();
		assertEquals(4, manager.getSpanCount());
		// Feeding the chosen span back in must return it unchanged, so a later relayout does not
		// switch between spans.
		assertEquals("recalculating keeps the span", 4, manager.calculateSpanCount(manager.getSpanCount()));
	}

	@Test
	public void recordedTextureLimitsScaleDecodedPhotosDown() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// Saves the static limits first, because drawing below overwrites them for the whole test
		// process; finally puts them back.
		final int width = TextureLimits.maxBitmapWidth;
		final int height = TextureLimits.maxBitmapHeight;
		try {
			final MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) android.view.LayoutInflater.from(context)
					.inflate(R.layout.photo_main, null);
			// A canvas that claims hardware acceleration and reports a 300 x 150 maximum bitmap
			// size; drawing the inflated root onto it is what stores those limits in
			// TextureLimits.
			final Canvas hardwareCanvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
				@Override
				public boolean isHardwareAccelerated() {
					return true;
				}

				@Override
				public int getMaximumBitmapWidth() {
					return 300;
				}

				@Override
				public int getMaximumBitmapHeight() {
					return 150;
				}
			};
			root.draw(hardwareCanvas);
			assertEquals(300, TextureLimits.maxBitmapWidth);
			assertEquals(150, TextureLimits.maxBitmapHeight);

			try (InputStream photo = context.getAssets().open("Gallery138432/gallery_770050_413703_138432/photo_1.jpg")) {
				// Height is the tighter bound, since 150 / 480 is below 300 / 640, so both sides
				// shrink by that factor: 640 x 150 / 480 = 200.
				final Bitmap bitmap = TextureLimits.decodeBitmap(photo);
				assertEquals("640 x 480 fits 300 x 150 as 200 x 150", 200, bitmap.getWidth());
				assertEquals(150, bitmap.getHeight());
			}
			try (InputStream thumb = context.getAssets().open("Gallery138432/gallery_770050_413703_138432/thumb_1.jpg")) {
				assertEquals("not scaled up", 160, TextureLimits.decodeBitmap(thumb).getWidth());
			}
		} finally {
			TextureLimits.maxBitmapWidth = width;
			TextureLimits.maxBitmapHeight = height;
		}
	}

	@Test
	public void singletonHandsOutItsOneInstance() {
		assertSame(Singleton.getInstance(), Singleton.getInstance());
	}

	@Test
	public void glideLoadsTheManifestModuleAndDecodesInArgb8888() throws Exception {
		// Glide.get builds the instance from the application context; the decode format it ends up
		// with is read by reflection, with setAccessible, and must be PREFER_ARGB_8888.
		final Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		decodeFormat.setAccessible(true);
		assertSame(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
	}
}
