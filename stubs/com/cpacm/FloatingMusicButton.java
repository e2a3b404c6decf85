/*
 * Stand-in for FloatingMusicMenu's button (com.cpacm), a widget no registry serves:
 * a round button that shows a cover drawable inside a progress ring.
 */
package com.cpacm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class FloatingMusicButton extends ImageView {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress;

    public FloatingMusicButton(Context context) {
        super(context);
        backgroundPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        ringPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        setScaleType(ScaleType.CENTER_INSIDE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
    }

    public void setCoverDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /** Progress in percent, 0..100. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        ring.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(ring, backgroundPaint);
        canvas.drawArc(ring, -90, 360 * progress / 100, false, ringPaint);
        super.onDraw(canvas);
    }
}
