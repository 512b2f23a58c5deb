/*
 * One pager page. newInstance packs the photo path, title, caption and caption flag into the
 * arguments, and onCreateView reads them back, asks the bitmap loader for the photo and fills in
 * the texts. The arguments double as the page's state: setCaptionVisible writes the flag there
 * before touching the view, so a page built or rebuilt later starts with the current choice.
 */
package com.mivorio.dev413703.app770050;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_ASSET_PATH = "asset_path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "caption_visible";

	/** Not kept across a restore; a restored page creates its own. */
	private AsyncBitmapLoader bitmapLoader;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, AsyncBitmapLoader bitmapLoader) {
		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		fragment.bitmapLoader = bitmapLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		if (bitmapLoader == null) {
			bitmapLoader = AsyncBitmapLoader.create(getActivity());
		}
		final String assetPath = args.getString(ARG_ASSET_PATH);
		final ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// The tag must be set before the load, because ThumbnailRequest only delivers a bitmap to
		// a view still tagged with the same path.
		photo.setTag(assetPath);
		// A non-null result is shown at once; the ThumbnailRequest covers a bitmap that arrives
		// later.
		final BitmapDrawable cachedPhoto = bitmapLoader.load(assetPath, new ThumbnailRequest(photo, assetPath));
		if (cachedPhoto != null) {
			photo.setImageDrawable(cachedPhoto);
		}
		// The photo's long press opens the screen's context menu.
		registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		captionView = (TextView) view.findViewById(R.id.photo_caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// Passing false means a page coming into view shows its stored caption state without the
		// fade.
		setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that a later setCaptionVisible only records the flag instead of touching a
		// view that is gone.
		captionView = null;
	}

	/**
	 * Shows or hides the caption; a caption shown fromStart fades in. The state is kept for a
	 * page whose view does not exist yet.
	 */
	public void setCaptionVisible(boolean visible, boolean fromStart) {
		// Relies on the Bundle made by newInstance; getArguments() is null for a page created any
		// other way.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (captionView == null) {
			return;
		}
		captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible && fromStart) {
			// Posted, so the animation starts from the view's message queue after this call
			// returns.
			captionView.post(new AnimationStarter(captionView,
					AnimationUtils.loadAnimation(captionView.getContext(), android.R.anim.fade_in)));
		}
	}
}
