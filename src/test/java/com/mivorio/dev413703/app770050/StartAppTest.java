/*
 * Robolectric test that finds the launcher intent through the package manager, starts that
 * activity and checks the gallery list it shows. It then taps an entry and checks which activity
 * was started. saveScreenshot renders the window to a PNG after the list has laid out. Native
 * graphics mode makes that drawing produce real pixels.
 */
package com.mivorio.dev413703.app770050;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does: the MAIN/LAUNCHER activity of the manifest. Run alone it is
 * the app's start command; it leaves a screenshot in target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	/**
	 * Draws the decor view into a bitmap of its own size and writes it losslessly to
	 * target/screenshots/<name>.png under the working directory. The view must already be laid
	 * out: a zero width or height makes createBitmap throw.
	 */
	static void saveScreenshot(Activity activity, String name) throws Exception {
		final View decor = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		final File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void launcherListsGalleriesAndOpensTheChosenOne() throws Exception {
		final android.content.Context context = RuntimeEnvironment.getApplication();
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class is taken from the launch intent's component, so the test follows
		// whatever the manifest marks as launcher, and the intent is handed to the activity as it
		// would be at launch.
		final Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Runs posted work, such as the list's layout, so its child rows exist before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		final ListView list = (ListView) home.findViewById(R.id.gallery_list);
		final String[] titles = home.getResources().getStringArray(R.array.activity_000_titles);
		assertEquals(6, list.getCount());
		// getChildAt only sees rows that are laid out; position 2 is the third title of the array.
		assertEquals(titles[2], ((TextView) list.getChildAt(2)).getText().toString());
		saveScreenshot(home, "home");

		// Robolectric does not really start the next activity but records the intent, which
		// getNextStartedActivity returns.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(Gallery138685.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
