/*
 * Draws an adapter's items as a vertical wheel and turns it by dragging. onMeasure sizes the view
 * to visibleItems rows of itemHeight, which is twice the text size in pixels. onDraw paints the
 * two centre lines and the rows around currentItem, shifted by scrollOffset. onTouchEvent adds the
 * drag to scrollOffset and, each time it passes half a row, moves currentItem by one through
 * setCurrentItem, which tells the changing listeners. Until an adapter is set the wheel shows only
 * its lines and ignores touches.
 */
package com.norlatro.layout.widget.selectzoneutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: the current item in the middle between two lines, its neighbours above and
 * below; dragging turns it item by item.
 */
public class WheelView extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter<?> adapter;
    /**
     * Number of rows the view asks for in height; onDraw also paints one extra row above and below
     * it.
     */
    private int visibleItems = 5;
    private int currentItem;
    /** Drag not yet turned into whole items, in pixels. */
    private float scrollOffset;
    private float lastY;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item (kept within the adapter's items) and tells the changing listeners when it
     * differs from the current one. Without items nothing changes.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamped into the item range, e.g. index 40 with 31 items becomes 30 and index -2 becomes
        // 0; an equal index notifies nobody.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates a copy, so a listener may add listeners while being told without disturbing
            // this loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private float textSize() {
        // Adapter text size (sp, default 18) times scaledDensity gives pixels, e.g. 18 at density
        // 2 gives 36px text and a 72px row.
        return (adapter != null ? adapter.getTextSize() : 18) * getResources().getDisplayMetrics().scaledDensity;
    }

    private float itemHeight() {
        return textSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for visibleItems rows, e.g. 5 rows of 72px gives 360px, then resolveSize
        // lets the parent's spec cap or fix it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * visibleItems), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float center = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
        if (adapter == null) {
            return;
        }
        paint.setTextSize(textSize());
        paint.setTextAlign(Paint.Align.CENTER);
        // Runs from one row past each edge, e.g. -3..3 for 5 rows, so rows sliding in during a
        // drag are already drawn.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            paint.setColor(i == 0 ? 0xFF4D4D4D : 0xFF999999);
            // Subtracting half of descent plus ascent puts the text's vertical middle on the row's
            // centre line.
            float y = center + i * itemHeight + scrollOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the rest of the gesture once the finger is
                // down on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                // Dragged down by half an item: the previous one comes to the middle, and so on.
                while (scrollOffset > itemHeight / 2 && currentItem > 0) {
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action drop the leftover drag, so the current row snaps
                // back to the centre.
                scrollOffset = 0;
                invalidate();
                break;
        }
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }
}
