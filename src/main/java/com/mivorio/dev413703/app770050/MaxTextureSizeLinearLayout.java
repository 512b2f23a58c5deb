/*
 * Records the canvas's maximum bitmap width and height in TextureLimits the first time it draws on
 * a hardware-accelerated canvas on ICE_CREAM_SANDWICH or later, then stops drawing itself. Both
 * constructors turn drawing on so that onDraw runs at least once.
 */
package com.mivorio.dev413703.app770050;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
  }

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setWillNotDraw(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    boolean maxTextureSizeAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    if (maxTextureSizeAvailable && canvas.isHardwareAccelerated()) {
      TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
      TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
    }
    // Turned off after the first draw whatever the outcome, so a first frame drawn in software
    // leaves TextureLimits unwritten.
    setWillNotDraw(true);
  }
}
