/*
 * Stand-in for the wave-loading drawable library that the start-up screen uses and that no
 * registry serves here: written from its callers, with only the members that they call.
 */
package com.race604.drawable.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Draws a drawable faintly, and in full below a wave whose height follows the level (0 to 10000).
 * While indeterminate the wave moves sideways by the wave speed every frame.
 */
public class WaveDrawable extends Drawable {

    private static final int FRAME = 16;

    private final Drawable source;
    private int amplitude;
    private int length = 1;
    private int speed;
    private int offset;
    private boolean indeterminate;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            offset = (offset + speed) % Math.max(length, 1);
            invalidateSelf();
            if (indeterminate) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
            }
        }
    };

    public WaveDrawable(Context context, int drawableId) {
        source = context.getResources().getDrawable(drawableId, context.getTheme());
    }

    /**
     * In this stub, indeterminate only starts or stops the sideways wave step, and the water
     * height stays at whatever level was last set. In the library, indeterminate mode animates the
     * water height itself.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        unscheduleSelf(step);
        if (indeterminate) {
            scheduleSelf(step, SystemClock.uptimeMillis() + FRAME);
        }
    }

    public void setWaveAmplitude(int amplitude) {
        this.amplitude = amplitude;
    }

    public void setWaveLength(int length) {
        this.length = length;
    }

    public void setWaveSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        source.setBounds(bounds);
        source.setAlpha(64);
        source.draw(canvas);

        float water = bounds.bottom - bounds.height() * getLevel() / 10000f;
        Path wave = new Path();
        wave.moveTo(bounds.left, bounds.bottom);
        for (int x = bounds.left; x <= bounds.right; x += 4) {
            wave.lineTo(x, water + amplitude * (float) Math.sin(2 * Math.PI * (x + offset) / Math.max(length, 1)));
        }
        wave.lineTo(bounds.right, bounds.bottom);
        wave.close();

        canvas.save();
        canvas.clipPath(wave);
        source.setAlpha(255);
        source.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return source.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return source.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        source.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        source.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
