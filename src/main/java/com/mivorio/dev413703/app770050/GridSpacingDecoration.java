/*
 * The constructor converts dp to pixels once, then halves and rounds the result. For example, 4dp
 * at density 2 is 8px, so each side gets 4px and neighbours sit 8px apart. Outer edges get the
 * half spacing as well.
 */
package com.mivorio.dev413703.app770050;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces grid items: half the spacing on every side, so neighbours are the whole spacing apart.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	GridSpacingDecoration(Context context, float dp) {
		halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
