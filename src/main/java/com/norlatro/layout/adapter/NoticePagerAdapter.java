/*
 * A PagerAdapter over views that already exist. instantiateItem adds the list's view to the
 * container and returns it as the page key, so isViewFromObject is an identity check, and
 * destroyItem removes the view again. The views are kept rather than rebuilt, so a page keeps its
 * state across scrolling.
 */
package com.norlatro.layout.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * One page per notice view, in the list's order.
 */
public class NoticePagerAdapter extends PagerAdapter {

    private final ArrayList<View> views;

    public NoticePagerAdapter(ArrayList<View> views) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // addView refuses a view that already has a parent, so a page must have been removed by
        // destroyItem before it is added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
