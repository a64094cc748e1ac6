/*
 * Draws the pull indicator as an arc inside its bounds: while idle its sweep follows the level
 * that PullRefreshLayout sets from the pull, and once started a fixed 270 degree arc turns. The
 * step runnable, scheduled through the drawable's callback every 16 ms, advances angle and counts
 * whole turns; turns picks the colour from the layout's colors array, read again on each draw.
 * start must come after the drawable has a callback (PullRefreshLayout.setRefreshDrawable sets
 * it), or nothing gets scheduled.
 */
package com.jaltavo.midsoftshowcase.PullToRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The pull indicator: an arc in the layout's scheme colours that grows with the pull (the level)
 * and turns, changing colour each turn, while refreshing.
 */
public class SmartisanDrawable extends Drawable implements Animatable {

    private static final int FRAME = 16;

    private final PullRefreshLayout layout;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int angle;
    private int turns;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // 12 degrees a 16 ms frame makes a whole turn in 30 frames, about 480 ms.
            angle += 12;
            if (angle >= 360) {
                angle -= 360;
                turns++;
            }
            invalidateSelf();
            // Rescheduling only while running lets stop end the loop after at most the current
            // frame.
            if (running) scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
        }
    };

    public SmartisanDrawable(Context context, PullRefreshLayout layout) {
        this.layout = layout;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF oval = new RectF(getBounds());
        // Pulling the oval in by half the stroke keeps the whole stroke inside the bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.inset(inset, inset);
        int[] colors = layout.colors;
        // Cycles through the scheme one colour a turn; with 3 colours the fourth turn is back on
        // the first.
        paint.setColor(colors[turns % colors.length]);
        // A level of 5000 gives a 180 degree arc, 10000 a full circle.
        float sweep = running ? 270 : 360f * getLevel() / 10000;
        // Canvas angles start at 3 o'clock, so subtracting 90 starts the arc at 12 o'clock.
        canvas.drawArc(oval, angle - 90, sweep, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void start() {
        // Without this guard a second start would schedule a second runnable and double the spin
        // speed.
        if (running) return;
        running = true;
        scheduleSelf(step, SystemClock.uptimeMillis() + FRAME);
    }

    @Override
    public void stop() {
        running = false;
        // Removes any pending frame; the redraw then shows the level-based arc again.
        unscheduleSelf(step);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
