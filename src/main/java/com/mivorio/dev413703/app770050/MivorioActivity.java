/*
 * Every screen's onCreate follows one order. It lays the detail style over the theme unless the
 * screen colours its window itself, drops the title bar when no toolbar is wanted, and calls
 * super. It then lets the subclass set its layout, and shows Up only if isParentReachable() and a
 * parent class resolves. The defaults give a screen with a toolbar, no Up and no analytics type.
 * onStart logs a page view on every start.
 */
package com.mivorio.dev413703.app770050;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.Window;

/**
 * Base of every screen: applies the detail overrides, sets the layout and the toolbar, offers Up
 * to the parent named by getParentClassNamesArray(), and reports sessions and page views.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	public static class ActivityHelper {
		/**
		 * The "material" style is the AppCompat material theme, whose action bar carries the Up
		 * arrow; the parent is reachable only while the activity's theme is that one.
		 */
		public boolean isParentReachable(Activity activity, String style) {
			// resolveAttribute returns false when the theme defines no colorPrimary, so the style
			// name alone is not enough.
			return "material".equals(style)
					&& activity.getTheme().resolveAttribute(R.attr.colorPrimary, new TypedValue(), true);
		}
	}

	protected abstract void setContentView();

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isParentReachable() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return new String[0];
	}

	protected String getActivityTitleForAnalytics() {
		return String.valueOf(getTitle());
	}

	protected String getActivityTypeForAnalytics() {
		return null;
	}

	/**
	 * True when the activity colours its window itself, so the detail overrides are not applied.
	 */
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * The style laid over the theme of a detail activity; 0 for none.
	 */
	protected int getDetailOverridesResId() {
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
	}

	protected void setToolbarTitle(int resId) {
		setTitle(resId);
	}

	/**
	 * The parent named by getParentClassNamesArray(): the listed class whose name this one extends
	 * (a gallery's photo pager goes up to its gallery), or, for a listed class itself, the home
	 * screen that lists them.
	 */
	Class<?> getParentActivityClass() {
		// Entries must be fully qualified, since getName() is. For example, listing
		// com.mivorio.dev413703.app770050.Gallery138432 makes Gallery138432_Content return
		// Gallery138432, and makes Gallery138432 itself return Activity000. The underscore keeps
		// Gallery1384320 from matching.
		final String name = getClass().getName();
		for (String parentName : getParentClassNamesArray()) {
			if (name.equals(parentName)) {
				return Activity000.class;
			}
			if (name.startsWith(parentName + "_")) {
				try {
					return Class.forName(parentName);
				} catch (ClassNotFoundException e) {
					// A parent that cannot be loaded gives null, which hides and disables Up
					// instead of failing.
					return null;
				}
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so every view inflated afterwards sees the overridden
		// style.
		final int overridesResId = getDetailOverridesResId();
		if (overridesResId != 0 && !getHandleCustomWindowColor()) {
			getTheme().applyStyle(overridesResId, true);
		}
		// A window feature must be requested before any content is set, hence before
		// setContentView().
		if (!isToolbarEnabled()) {
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable() && getParentActivityClass() != null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.startSession();
		AnalyticsTracker.logPageView(getActivityTypeForAnalytics());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			final Class<?> parentClass = getParentActivityClass();
			if (parentClass != null) {
				startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				// CLEAR_TOP returns to a parent already in the task, and finish() closes this
				// screen even when the parent had to be created anew.
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
