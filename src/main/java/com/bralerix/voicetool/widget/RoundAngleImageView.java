/*
 * Before ImageView draws its content, clips the canvas to a rounded rectangle the size of the
 * view. The radius defaults to 8 dp.
 */
package com.bralerix.voicetool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose corners are clipped round.
 */
public class RoundAngleImageView extends ImageView {
    private final Path path = new Path();
    private float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8 dp to pixels: at density 3 this is 24 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        // Takes pixels, not dp; callers convert first.
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so size and radius changes need no other bookkeeping.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
