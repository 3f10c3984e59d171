/*
 * Small working replacement for the SwipeRevealLayout library, which no registry serves: a row
 * whose last child (the front) slides left on a swipe to reveal the first child behind it, and
 * back on a swipe to the right.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    interface OnStateChanged {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final int touchSlop;
    private float downX;
    private boolean opened;
    OnStateChanged stateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The animation flag is ignored and the front snaps shut at once, whereas the library slides
     * it closed when the flag is true.
     */
    public void close(boolean animation) {
        setOpened(false);
    }

    void setOpened(boolean open) {
        boolean changed = opened != open;
        opened = open;
        View front = getChildAt(getChildCount() - 1);
        View behind = getChildAt(0);
        if (front != null && behind != null && front != behind)
            front.setTranslationX(open ? -behind.getWidth() : 0);
        if (changed && stateListener != null)
            stateListener.onStateChanged(this, open);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View front = getChildAt(getChildCount() - 1);
        if (opened && front != null && getChildCount() > 1)
            front.setTranslationX(-getChildAt(0).getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            downX = event.getX();
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            downX = event.getX();
        else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > touchSlop)
            setOpened(event.getX() < downX);
        return true;
    }
}
