/*
 * Each layout pass asks the adapter for a fresh view for every item, measures them side by side,
 * and keeps only those that overlap the view, shifted left by scrollOffset. Touch drags and
 * setSelection change scrollOffset and request a layout, which rebuilds the children. Data changes
 * reach it through the registered observer, which also requests a layout. Child index i always
 * stands for adapter position firstVisiblePosition + i.
 */
package com.fenmenix.sveafordon.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row, scrolled by a horizontal drag. A tap on an item, or setSelection,
 * selects that position and reports it to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Stays INVALID_POSITION until a tap or setSelection.
     */
    private int selectedPosition = INVALID_POSITION;
    private int firstVisiblePosition;
    /**
     * Pixels of content scrolled off the left edge; a drag keeps it between 0 and contentWidth
     * minus the view width.
     */
    private int scrollOffset;
    private int contentWidth;
    /**
     * Left edge of each item in content coordinates from the last layout; empty before the first
     * layout.
     */
    private int[] itemLefts = new int[0];
    private float downX;
    /**
     * downX is used to test the touch slop, and lastX to find each move's step.
     */
    private float lastX;
    private boolean dragging;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A new layout reads the current count and views from the adapter.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        // A new adapter always starts scrolled to its first item.
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        int index = selectedPosition - firstVisiblePosition;
        // Returns null when the selected item is scrolled out of view or nothing is selected.
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    /** Selects the position, scrolls it into view and reports it as a click; others are ignored. */
    @Override
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount())
            return;
        selectedPosition = position;
        // itemLefts is from the last layout and can be shorter than the current count; without an
        // entry, only the selection is stored.
        if (position < itemLefts.length) {
            int left = itemLefts[position];
            // The right edge is the next item's left, or contentWidth for the last item. With
            // lefts {0,100,250}, contentWidth 400, width 200 and offset 0, selecting 2 gives left
            // 250, right 400 > 200, so the offset becomes 200.
            int right = position + 1 < itemLefts.length ? itemLefts[position + 1] : contentWidth;
            if (left < scrollOffset)
                scrollOffset = left;
            else if (right > scrollOffset + getWidth())
                scrollOffset = right - getWidth();
        }
        requestLayout();
        // The view comes from the current children before the requested layout runs, so it is null
        // when the item was off screen.
        performItemClick(getSelectedView(), position, adapter.getItemId(position));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All children are dropped and rebuilt on each pass.
        removeAllViewsInLayout();
        if (adapter == null)
            return;
        int count = adapter.getCount();
        int height = bottom - top;
        int x = 0;
        itemLefts = new int[count];
        firstVisiblePosition = -1;
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            // The width is left unspecified so each item takes its own width; the height is forced
            // to the view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int width = child.getMeasuredWidth();
            itemLefts[i] = x;
            int childLeft = x - scrollOffset;
            // An item is kept if any part of it is inside the view. With width 100 at x 100 and
            // offset 150, childLeft is -50 and its right edge is 50 > 0, so it is added and drawn
            // clipped.
            if (childLeft + width > 0 && childLeft < right - left) {
                if (firstVisiblePosition < 0)
                    firstVisiblePosition = i;
                LayoutParams params = child.getLayoutParams();
                // addViewInLayout adds the child without asking for another layout while this one
                // is running.
                addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
                child.layout(childLeft, 0, childLeft + width, height);
            }
            x += width;
        }
        contentWidth = x;
        // With no visible items, such as an empty adapter, it falls back to 0.
        if (firstVisiblePosition < 0)
            firstVisiblePosition = 0;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the slop from where it went down, the gesture
                // stays a drag until the next ACTION_DOWN.
                if (Math.abs(event.getX() - downX) > touchSlop)
                    dragging = true;
                if (dragging) {
                    int maxOffset = Math.max(0, contentWidth - getWidth());
                    // Moving the finger left raises the offset: with lastX 300, x 280 and offset
                    // 50 it becomes 70, clamped to between 0 and maxOffset.
                    scrollOffset = (int) Math.max(0, Math.min(maxOffset, scrollOffset + lastX - event.getX()));
                    requestLayout();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a touch that never became a drag counts as a tap; child bounds are in this
                // view's coordinates, as laid out at childLeft.
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                            int position = firstVisiblePosition + i;
                            selectedPosition = position;
                            performItemClick(child, position, adapter.getItemId(position));
                            break;
                        }
                    }
                }
                return true;
        }
        // Other actions, such as a cancel, go to the default handling.
        return super.onTouchEvent(event);
    }
}
