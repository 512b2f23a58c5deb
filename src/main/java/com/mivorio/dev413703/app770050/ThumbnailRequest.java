/*
 * The view is held weakly, so a pending load never keeps it alive. The tag check drops a late
 * bitmap: for example, a recycled thumbnail now tagged photo_3.jpg ignores the photo_2.jpg it
 * first asked for. A null tag never matches.
 */
package com.mivorio.dev413703.app770050;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Puts a loaded bitmap into its view, unless the view has been retagged for another path since
 * the request.
 */
final class ThumbnailRequest implements AsyncBitmapLoader.LoadCallback {
	private final WeakReference<ImageView> viewRef;
	private final String path;

	ThumbnailRequest(ImageView view, String path) {
		this.viewRef = new WeakReference<ImageView>(view);
		this.path = path;
	}

	public void onLoaded(BitmapDrawable bitmap) {
		final ImageView view = viewRef.get();
		if (view != null && path.equals(view.getTag())) {
			view.setImageDrawable(bitmap);
		}
	}
}
