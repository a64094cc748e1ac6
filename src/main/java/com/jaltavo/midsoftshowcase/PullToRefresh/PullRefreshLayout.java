/*
 * Wraps a single child view and moves it down with setTranslationY as the finger pulls, drawing
 * the refresh drawable in the gap above it. Interception and onTouchEvent share downY and
 * dragging: a drag starts only once the finger has gone down more than the touch slop while
 * canPull holds, and offset follows half the finger's travel. Releasing at or past the threshold
 * calls setRefreshing(true) and then the listener; the layout stays lowered at the threshold until
 * the owner calls setRefreshing(false). setOffset is the one place that moves the child, sets the
 * drawable's level and redraws.
 */
package com.jaltavo.midsoftshowcase.PullToRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds one scrolling view. Pulling it down past a threshold while it shows its top calls the
 * listener's onRefresh and keeps it lowered, with the refresh drawable above it, until
 * setRefreshing(false) puts it back.
 */
public class PullRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Package-visible so SmartisanDrawable reads the current scheme on every draw; the default
     * holds one grey.
     */
    int[] colors = new int[]{0xFF757575};
    private Drawable refreshDrawable;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;
    private final int touchSlop;
    /**
     * 64 density-independent pixels; at density 2 this is 128 px, the pull needed to refresh and
     * the height held while refreshing.
     */
    private final int threshold;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setRefreshDrawable(Drawable drawable) {
        if (refreshDrawable != null) {
            refreshDrawable.setCallback(null);
        }
        refreshDrawable = drawable;
        // Together with verifyDrawable this lets the drawable's invalidateSelf and scheduleSelf
        // redraw and animate through this view.
        drawable.setCallback(this);
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Refreshing holds the child lowered by exactly the threshold; ending it puts it back at
        // 0.
        setOffset(refreshing ? threshold : 0);
        if (refreshDrawable instanceof Animatable) {
            if (refreshing) ((Animatable) refreshDrawable).start();
            else ((Animatable) refreshDrawable).stop();
        }
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPull() {
        View target = target();
        // A pull is allowed only when enabled, not already refreshing, with a child present that
        // is scrolled to its top (it can't scroll further up).
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
    }

    private void setOffset(int offset) {
        this.offset = offset;
        View target = target();
        if (target != null) target.setTranslationY(offset);
        // Maps the offset onto the drawable level range 0 to 10000; with threshold 128, offset 64
        // gives 5000. The cap matters because offset can reach twice the threshold.
        if (refreshDrawable != null) refreshDrawable.setLevel(Math.min(10000, offset * 10000 / threshold));
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture from the child; that happens only after the
        // finger has moved more than the touch slop below downY, so taps and upward scrolls stay
        // with the child.
        if (!canPull()) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Reached when no child took the DOWN; claiming it only if a pull is possible lets
                // the following MOVE events arrive here.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && ev.getY() - downY > touchSlop) dragging = true;
                // Offset is half the finger's travel, kept between 0 and twice the threshold; with
                // threshold 128, a travel of 300 gives 150 and a travel of 600 gives 256.
                if (dragging) setOffset((int) Math.min(2 * threshold, Math.max(0, (ev.getY() - downY) / 2)));
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                // At or past the threshold the refresh starts and the listener runs after the
                // layout is already held open; a shorter pull springs back to 0.
                if (offset >= threshold) {
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                } else {
                    setOffset(0);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = target();
        if (target != null) {
            // The child is measured to exactly this layout's own size, whatever its layout params
            // say.
            target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        // The child always fills the layout; the pull moves it only through its translation.
        if (target != null) target.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset > 0 && refreshDrawable != null) {
            // The indicator is a square two thirds of min(offset, threshold), centred across the
            // width and in the gap above the child. With threshold 128 and offset 150: size 85,
            // left (width-85)/2, top (150-85)/2 = 32.
            int size = Math.min(offset, threshold) * 2 / 3;
            int left = (getWidth() - size) / 2;
            int top = (offset - size) / 2;
            refreshDrawable.setBounds(left, top, left + size, top + size);
            refreshDrawable.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations coming from the refresh drawable would not redraw this view.
        return who == refreshDrawable || super.verifyDrawable(who);
    }
}
