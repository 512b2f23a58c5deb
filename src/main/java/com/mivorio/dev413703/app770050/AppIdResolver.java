/*
 * UserHandle.getAppId drops the per-user offset, so every user profile on the device yields the
 * same number.
 */
package com.mivorio.dev413703.app770050;

import android.content.Context;
import android.os.UserHandle;

final class AppIdResolver {
	private AppIdResolver() {
	}

	/**
	 * The app's id on the device: its uid without the user part.
	 */
	static int resolve(Context context) {
		return UserHandle.getAppId(context.getApplicationInfo().uid);
	}
}
