/*
 * The wrapper is the only adapter the grid sees. Changes in the wrapped adapter, in the footer
 * list and in the measured column count all lead to notifyDataSetChanged on it, so the grid asks
 * for the count again. getCount stores the column count it used in adapterColumns. getView uses
 * that count to map positions: real items first, then padding cells, then one row per footer in
 * list order.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView that also takes footer views, each shown under the items across the whole width. The
 * adapter given to setAdapter is wrapped: the last row of items is filled up with empty cells, and
 * each footer takes a row of its own (the footer in the first cell, stretched to the grid's width,
 * and empty cells of its height after it).
 */
public class HeadAndFooterGridView extends GridView {

    private final ArrayList<View> footerViews = new ArrayList<>();
    /**
     * Null while no adapter is set; footers added then are only stored, and they are counted once
     * setAdapter wraps an adapter.
     */
    private FooterAdapter footerAdapter;
    /**
     * Column count used by the last getCount; onMeasure compares the current count with it to
     * notice a change.
     */
    private int adapterColumns;

    public HeadAndFooterGridView(Context context) {
        super(context);
    }

    public HeadAndFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadAndFooterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeFooterView(View view) {
        boolean removed = footerViews.remove(view);
        if (removed && footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
        return removed;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The number of columns is known only once measured; the rows are counted again with it.
        if (footerAdapter != null && columns() != adapterColumns) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        // A value below 1 counts as one column, which keeps the divisions and remainders in the
        // adapter valid.
        return Math.max(1, getNumColumns());
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        FooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwarding the wrapped adapter's notifications makes the grid recount the padding
            // and footers whenever the items change.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /** Items plus the empty cells that complete their last row. */
        private int paddedItemCount() {
            int columns = columns();
            // Rounds up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9, and 0 items
            // give 0, so the footers then start at position 0.
            return (adapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            adapterColumns = columns();
            // With 7 items, 3 columns and two footers this is 9 + 2 * 3 = 15 positions.
            return paddedItemCount() + footerViews.size() * adapterColumns;
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because padding and footer cells are never enabled; only real items the
            // wrapped adapter enables take clicks.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // One extra type for the empty padding cells, numbered right after the wrapped
            // adapter's own types.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < adapter.getCount()) {
                return adapter.getItemViewType(position);
            }
            // Footer rows are made anew each time, the fillers may be reused.
            return position < paddedItemCount() ? adapter.getViewTypeCount() : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            if (position < paddedItemCount()) {
                return convertView != null ? convertView : new View(getContext());
            }
            // With 9 padded items and 3 columns, position 12 gives cell 3, which is footer 1 in
            // the first cell of its row; position 13 gives a filler of that footer's row.
            int footerCell = position - paddedItemCount();
            View footer = footerViews.get(footerCell / adapterColumns);
            if (footerCell % adapterColumns != 0) {
                View filler = new View(getContext());
                // Fillers take the footer's last measured height, which is 0 before its first
                // measure, so the row's other cells match its height.
                filler.setMinimumHeight(footer.getMeasuredHeight());
                return filler;
            }
            // A view can have only one parent, so the footer is taken out of the row it was put in
            // before; otherwise addView would throw.
            if (footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            FrameLayout row = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The row is measured at exactly the grid's inner width instead of the
                    // one-column width its cell offers, so the footer spans the whole grid; the
                    // height spec is passed through unchanged.
                    int width = HeadAndFooterGridView.this.getMeasuredWidth() - HeadAndFooterGridView.this.getPaddingLeft()
                            - HeadAndFooterGridView.this.getPaddingRight();
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            row.addView(footer);
            return row;
        }
    }
}
