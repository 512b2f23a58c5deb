package com.mivorio.dev413703.app770050;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import adnetwork.BannerView;

/**
 * What each gallery carries its own code for, run over the six galleries: the index, opening
 * a photo, the pager, sharing, setting a wallpaper and Up.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryScreensTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
	public static Collection<Object[]> galleries() {
		// Six ids, each with its own index and _Content classes and its own asset folder; a
		// gallery is covered only once its id is listed here.
		return Arrays.asList(new Object[][] {{"138432"}, {"138675"}, {"138685"}, {"138815"}, {"138819"}, {"138822"}});
	}

	private final String id;
	private Application app;
	/**
	 * A fresh instance per test. Its paths list holds one stored file path per row, with row n at
	 * index n - 1.
	 */
	private final LegacyMediaStore mediaStore = new LegacyMediaStore();

	public GalleryScreensTest(String id) {
		this.id = id;
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		com.flurry.android.a.events.clear();
		com.flurry.android.a.eventParameters.clear();
		// Routes every MediaStore.AUTHORITY call the app makes to mediaStore, so the rows the app
		// reads or inserts land there.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
		// An app that takes a photo through the "set as" chooser.
		addActivityFor(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"), "com.example.setas");
	}

	/**
	 * A ResolveInfo with a package and a class name is enough for queryIntentActivities and
	 * resolveActivity to report a handler.
	 */
	private void addActivityFor(Intent intent, String packageName) {
		final ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	/**
	 * For example, id 138432 with suffix _Content gives
	 * com.mivorio.dev413703.app770050.Gallery138432_Content. asSubclass fails at once if the class
	 * is not an Activity.
	 */
	private Class<? extends Activity> screen(String suffix) throws Exception {
		return Class.forName("com.mivorio.dev413703.app770050.Gallery" + id + suffix).asSubclass(Activity.class);
	}

	/**
	 * Positions count from 0 and photo files from 1, so position 1 is photo_2.jpg in that
	 * gallery's folder.
	 */
	private String asset(int position) {
		return "Gallery" + id + "/gallery_770050_413703_" + id + "/photo_" + (position + 1) + ".jpg";
	}

	/**
	 * getIdentifier returns 0 for a name with no resource, e.g. a gallery lacking
	 * Gallery<id>_photo_titles, and getStringArray then throws.
	 */
	private int array(String name) {
		return app.getResources().getIdentifier("Gallery" + id + "_" + name, "array", app.getPackageName());
	}

	static void idle() {
		// Runs the tasks posted to the main looper, which Robolectric otherwise leaves queued in
		// paused mode.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the loader's thread to deliver a bitmap into the view. */
	static void awaitImage(ImageView view) throws InterruptedException {
		// 500 rounds of 10ms allow about five seconds. Each round also runs the main-looper tasks,
		// so a delivery posted there gets through.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNotNull("image loaded", view.getDrawable());
	}

	private Activity startIndex() throws Exception {
		// setup() takes the screen through create, start, resume and visible.
		final Activity index = Robolectric.buildActivity(screen("")).setup().get();
		idle();
		return index;
	}

	private ActivityController<? extends Activity> pagerController(int position) throws Exception {
		// The index_position extra picks the page the pager opens at.
		return Robolectric.buildActivity(screen("_Content"),
				new Intent(app, screen("_Content")).putExtra("index_position", position));
	}

	private Activity startPager(int position) throws Exception {
		final Activity pager = pagerController(position).setup().get();
		idle();
		return pager;
	}

	private PhotoViewerFragment currentPage(Activity pager) {
		final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
		// Outside an adapter update, instantiateItem hands back the fragment already made for that
		// position.
		return (PhotoViewerFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
	}

	/**
	 * Returns null when no item has that title, which the disabled-wallpaper test relies on.
	 */
	private static MenuItem itemTitled(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	/** The index's long-press menu on the thumbnail at position. */
	private static ContextMenuBuilder indexMenu(Activity index, int position) {
		// Holders exist only for laid-out positions; position 1 has one once the index is set up.
		final RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
		final ContextMenuBuilder menu = new ContextMenuBuilder(index);
		// createContextMenu runs the screen's onCreateContextMenu for this view, as a long press
		// would, without showing a popup.
		recycler.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
		return menu;
	}

	/** The pager's context menu, from a long press on the current photo. */
	private ContextMenuBuilder pagerMenu(Activity pager) {
		final ContextMenuBuilder menu = new ContextMenuBuilder(pager);
		currentPage(pager).getView().findViewById(R.id.photo).createContextMenu(menu);
		return menu;
	}

	private byte[] assetBytes(int position) throws Exception {
		try (InputStream in = app.getAssets().open(asset(position))) {
			return in.readAllBytes();
		}
	}

	private void assertSharesSecondPhoto(Intent chooser) throws Exception {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual share as EXTRA_INTENT.
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev413703.app770050.provider.FileAssetProvider/" + asset(1), stream.toString());
		// Reading the stream back through the resolver proves the provider serves the asset's
		// bytes, not just a well-formed uri.
		try (InputStream in = app.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(assetBytes(1), in.readAllBytes());
		}
	}

	@Test
	public void indexShowsThumbnailsAndBannerAndOpensTappedPhoto() throws Exception {
		final AppCompatActivity index = (AppCompatActivity) startIndex();
		// The toolbar title is the gallery's own Gallery<id>_activity_title string.
		assertEquals(app.getString(app.getResources().getIdentifier("Gallery" + id + "_activity_title", "string",
				app.getPackageName())), String.valueOf(index.getSupportActionBar().getTitle()));

		final RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
		assertEquals(3, recycler.getAdapter().getItemCount());
		final View second = recycler.findViewHolderForAdapterPosition(1).itemView;
		final ImageView thumbnail = (ImageView) second.findViewById(R.id.thumbnail);
		awaitImage(thumbnail);
		// Thumbnails are laid out square.
		assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
		final Rect offsets = new Rect();
		recycler.getLayoutManager().calculateItemDecorationsForChild(second, offsets);
		// Left plus right equals the whole 4dp spacing in pixels, e.g. 8 at density 2, made of
		// half on each side.
		assertEquals(Math.round(4 * app.getResources().getDisplayMetrics().density), offsets.left + offsets.right);

		final LinearLayout adLayout = (LinearLayout) index.findViewById(R.id.contentAdLayout);
		assertTrue(adLayout.getChildAt(0) instanceof BannerView);
		assertTrue(com.flurry.android.a.events.contains("banner_ad"));
		// indexOf finds the page_view of the index, the only screen started in this test.
		final int pageView = com.flurry.android.a.events.indexOf("page_view");
		assertEquals("Photo Index", com.flurry.android.a.eventParameters.get(pageView).get("activity_type"));

		second.performClick();
		final Intent opened = shadowOf(index).getNextStartedActivity();
		assertEquals(screen("_Content").getName(), opened.getComponent().getClassName());
		// The tapped position travels as index_position, so the pager opens on the same photo.
		assertEquals(1, opened.getIntExtra("index_position", -1));
	}

	@Test
	public void pagerOpensAtIndexPagesAndKeepsCaptionState() throws Exception {
		final Activity pager = startPager(1);
		final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
		final String[] titles = app.getResources().getStringArray(array("photo_titles"));
		assertEquals(1, viewPager.getCurrentItem());
		// A 16dp page margin, in pixels.
		assertEquals(Math.round(16 * app.getResources().getDisplayMetrics().density), viewPager.getPageMargin());
		final View page = currentPage(pager).getView();
		assertEquals(titles[1], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
		// Captions start hidden.
		assertEquals(View.GONE, page.findViewById(R.id.photo_caption).getVisibility());
		awaitImage((ImageView) page.findViewById(R.id.photo));

		// setCurrentItem followed by idle lets the adapter create and attach the next page.
		viewPager.setCurrentItem(2);
		idle();
		assertEquals(titles[2], ((TextView) currentPage(pager).getView().findViewById(R.id.photo_title)).getText().toString());

		// Captions shown in a saved state stay shown across recreation.
		final Bundle saved = new Bundle();
		// The key the pager reads its caption choice from on restore.
		saved.putBoolean("CaptionState", true);
		// setup(saved) hands the Bundle to both onCreate and onRestoreInstanceState.
		final ActivityController<? extends Activity> controller = pagerController(0).setup(saved);
		idle();
		assertEquals(View.VISIBLE, currentPage(controller.get()).getView().findViewById(R.id.photo_caption).getVisibility());
		// Counted before recreation. An equal count afterwards means the destroyed pager
		// unregistered what it had registered on create.
		final int receivers = shadowOf(app).getRegisteredReceivers().size();
		// recreate() saves state, then destroys and rebuilds the activity, as a configuration
		// change does.
		controller.recreate();
		idle();
		assertEquals("the destroyed pager leaves no receiver behind", receivers, shadowOf(app).getRegisteredReceivers().size());
		assertEquals(View.VISIBLE, currentPage(controller.get()).getView().findViewById(R.id.photo_caption).getVisibility());
	}

	@Test
	public void shareFromPagerAndIndexOffersTheProviderUri() throws Exception {
		final Activity pager = startPager(1);
		// The same share must go out from three places: the pager's options item, the pager's
		// context menu and the index's context menu.
		pager.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		assertSharesSecondPhoto(shadowOf(pager).getNextStartedActivity());
		pager.onContextItemSelected(itemTitled(pagerMenu(pager), app.getString(R.string.photo_context_menu_share)));
		assertSharesSecondPhoto(shadowOf(pager).getNextStartedActivity());

		final Activity index = startIndex();
		index.onContextItemSelected(itemTitled(indexMenu(index, 1), app.getString(R.string.photo_context_menu_share)));
		assertSharesSecondPhoto(shadowOf(index).getNextStartedActivity());
	}

	private void assertChooserForNewCopy(Activity activity, String copyName, Uri row) throws Exception {
		final File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Free Skin ML Wallpaper/" + copyName);
		assertArrayEquals(assetBytes(1), Files.readAllBytes(copy.toPath()));
		final List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		final Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(row, attach.getData());
	}

	private File copyFile(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Free Skin ML Wallpaper/" + name);
	}

	/**
	 * Checks one finished wallpaper request: the photo copied byte for byte, and a media scan for
	 * that file as the last broadcast. It also checks the file's path at the given row of
	 * mediaStore, and a chooser over ATTACH_DATA pointing at that row's images uri.
	 */
	private void assertChooserForNewCopy(Activity activity, String copyName, int row) throws Exception {
		final File copy = copyFile(copyName);
		assertArrayEquals(assetBytes(1), Files.readAllBytes(copy.toPath()));
		final List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		final Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
		assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(row - 1));
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(row)), attach.getData());
	}

	@Test
	public void wallpaperWithPermissionCopiesThePhotoAndOffersTheMediaStoreRow() throws Exception {
		// Granted up front, so no request or dialog comes between the tap and the copy.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final Activity index = startIndex();
		index.onContextItemSelected(itemTitled(indexMenu(index, 1), app.getString(R.string.photo_context_menu_wallpaper)));
		// The first copy takes the plain name and is inserted as row 1.
		assertChooserForNewCopy(index, "wallpaper.jpg", 1);

		// A row the media scanner already holds is found rather than inserted; the second copy
		// takes the next free name.
		mediaStore.paths.add(copyFile("wallpaper1.jpg").getAbsolutePath());
		final Activity pager = startPager(1);
		pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		assertChooserForNewCopy(pager, "wallpaper1.jpg", 2);
		assertEquals(2, mediaStore.paths.size());
	}

	@Test
	public void wallpaperWithoutPermissionAsksThroughTheRationaleDialog() throws Exception {
		final Activity pager = startPager(1);
		pager.onContextItemSelected(itemTitled(pagerMenu(pager), app.getString(R.string.photo_context_menu_wallpaper)));
		assertNull("no rationale due: no dialog", ShadowDialog.getLatestDialog());
		assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);

		// From here on, shouldShowRequestPermissionRationale answers true for the storage
		// permission.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		final Activity index = startIndex();
		index.onContextItemSelected(itemTitled(indexMenu(index, 1), app.getString(R.string.photo_context_menu_wallpaper)));
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No request has been made yet; the dialog comes first and asks only when its positive
		// button is pressed.
		assertNull(shadowOf(index).getLastRequestedPermission());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		final String[] requested = shadowOf(index).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requested);

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The result goes back with the recorded code, so the screen takes it as the answer to its
		// own request and goes on with the copy.
		index.onRequestPermissionsResult(shadowOf(index).getLastRequestedPermission().requestCode, requested,
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertChooserForNewCopy(index, "wallpaper.jpg", 1);
	}

	@Test
	public void wallpaperWithNothingToTakeTheChooserUsesThePickerOrSetsItDirectly() throws Exception {
		// Granted so that each path gets as far as choosing how to set the wallpaper.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The chooser itself always starts; what counts is that no app takes ATTACH_DATA.
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"), "com.example.setas");
		addActivityFor(new Intent(Intent.ACTION_SET_WALLPAPER), "com.example.picker");
		final Activity index = startIndex();
		index.onContextItemSelected(itemTitled(indexMenu(index, 1), app.getString(R.string.photo_context_menu_wallpaper)));
		// With no app for ATTACH_DATA but a picker present, the system picker starts instead.
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());

		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), "com.example.picker");
		final Activity pager = startPager(1);
		pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		// With neither, the bitmap is set directly through WallpaperManager.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertNull(ShadowToast.getTextOfLatestToast());
		// The success toast waits for the wallpaper-changed broadcast, which the test sends by
		// hand.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperItemsAreLeftOutWhereWallpapersAreDisabled() throws Exception {
		// Makes DeviceCheck.isWallpaperDisabled() return true.
		shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
		final Activity index = startIndex();
		final ContextMenuBuilder menu = indexMenu(index, 1);
		assertNull(itemTitled(menu, app.getString(R.string.photo_context_menu_wallpaper)));
		assertNotNull(itemTitled(menu, app.getString(R.string.photo_context_menu_share)));

		final Activity pager = startPager(1);
		assertNull(itemTitled(pagerMenu(pager), app.getString(R.string.photo_context_menu_wallpaper)));
		final RoboMenu options = new RoboMenu(pager);
		// The options menu is built into a RoboMenu so its items can be looked up by id.
		pager.onCreateOptionsMenu(options);
		assertNull(options.findItem(R.id.set_as_wallpaper));
		assertNotNull(options.findItem(R.id.share));
	}

	@Test
	public void upGoesToTheParentNamedByTheClassNamesArray() throws Exception {
		final AppCompatActivity pager = (AppCompatActivity) startPager(0);
		// Up shows on the pager, since its parent class resolves.
		assertTrue((pager.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(pager.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		Intent up = shadowOf(pager).getNextStartedActivity();
		assertEquals(screen("").getName(), up.getComponent().getClassName());
		// CLEAR_TOP together with finish() makes Up return to the existing index instead of
		// stacking a new one.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(pager.isFinishing());

		final Activity index = startIndex();
		assertTrue(index.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		up = shadowOf(index).getNextStartedActivity();
		// The index's own class is in the parent list, so its Up leads to the home screen.
		assertEquals(Activity000.class.getName(), up.getComponent().getClassName());
	}
}
