package com.fenmenix.sveafordon.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the maximum at the top. A drag moves the progress and reaches the
 * OnSeekBarChangeListener as a user change.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    private OnSeekBarChangeListener listener;

    /** The listener is kept here, and told of drags by onTouchEvent as changes from the user. */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                // fall through: the touch point sets the progress too
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float fromBottom = Math.max(0, Math.min(getHeight(), getHeight() - event.getY()));
                int progress = Math.round(getMax() * fromBottom / Math.max(1, getHeight()));
                setProgress(progress);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (listener != null) {
                    listener.onProgressChanged(this, progress, true);
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return true;
    }
}
