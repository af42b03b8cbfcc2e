package com.norlatro.layout.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their titles, kept in the lists handed to setData (not copied: a caller
 * that keeps the list sees pages added and removed here). A page taken out of the list is
 * destroyed; the others keep their place.
 */
public class DistributionPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public DistributionPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public void setData(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments, List<String> titles) {
        setData(fragments, titles);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void removeFragment(Fragment fragment) {
        int index = fragments.indexOf(fragment);
        if (index < 0) {
            return;
        }
        fragments.remove(index);
        if (index < titles.size()) {
            titles.remove(index);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops every page; the pager destroys their fragments.
     */
    public void clearFragments() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    public void release() {
        clearFragments();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : "";
    }
}
