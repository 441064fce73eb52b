/*
 * Draws a sine line across the view whose amplitude is proportional to the clamped volume. After
 * startAnim, every draw advances the phase and schedules the next draw about 16 ms later, so the
 * line keeps moving.
 */
package com.bralerix.voicetool.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving sine line whose height follows the last volume given, from 0 (flat) to 100 (full
 * height).
 */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;
    private boolean running;

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#03DAC5"));
    }

    public void setVolume(int volume) {
        // Clamps to the range 0 to 100: 150 becomes 100 and −5 becomes 0. invalidate redraws with
        // the new height.
        this.volume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        // At height 200 and volume 50, middle is 100 and amplitude is 50, so the line swings
        // between y 50 and y 150.
        float amplitude = middle * volume / 100f;
        path.reset();
        path.moveTo(0, middle);
        for (int x = 0; x <= width; x += 4) {
            // 4π across the width gives two full waves, sampled every 4 px. When the width is not
            // a multiple of 4, the last point falls short of the right edge.
            path.lineTo(x, (float) (middle + amplitude * Math.sin(4 * Math.PI * x / width + phase)));
        }
        canvas.drawPath(path, paint);
        if (running) {
            // Each frame moves the phase 0.3 rad, so the wave appears to travel left.
            phase += 0.3f;
            postInvalidateDelayed(16);
        }
    }
}
