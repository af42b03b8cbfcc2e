/*
 * A FragmentPagerAdapter whose pages can be added and removed. getItemId gives each fragment a
 * lasting id from an identity map. getItemPosition returns POSITION_NONE for fragments no longer
 * in the list. destroyItem collects those fragments, and finishUpdate removes them from the
 * FragmentManager in one transaction. A list change plus notifyDataSetChanged therefore runs
 * through the pager's update cycle: position check, destroy, then finish.
 */
package com.norlatro.layout.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of fragments with their titles, kept in the lists handed to setData (not copied: a caller
 * that keeps the list sees pages added and removed here). Each fragment is its own page (its id
 * follows the fragment, not the position), kept while hidden; a page taken out of the list is
 * removed from the fragment manager, the others keep their place.
 */
public class DistributionPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Uses identity keys, so two fragments that are equals() still get separate ids. Entries are
     * never removed, so an id is never handed out twice.
     */
    private final Map<Fragment, Long> itemIds = new IdentityHashMap<>();
    /**
     * Fragments the pager destroyed after they left the list, held only until the next
     * finishUpdate.
     */
    private final List<Fragment> removedFragments = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public DistributionPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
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
        // indexOf compares with equals, and the title at the same index is removed only if there
        // is one, so a shorter title list doesn't throw.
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
    public long getItemId(int position) {
        // The id is the map's size when the fragment is first seen. Example: fragments A, B and C
        // get 0, 1 and 2. If B is removed and D is added, D gets 3, because B's entry stays in the
        // map.
        Fragment fragment = fragments.get(position);
        Long id = itemIds.get(fragment);
        if (id == null) {
            id = (long) itemIds.size();
            itemIds.put(fragment, id);
        }
        return id;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // super detaches the fragment. Only a fragment that has gone from the list is also queued
        // for removal, so a page that merely scrolled out keeps its fragment.
        super.destroyItem(container, position, object);
        if (!fragments.contains(object)) {
            removedFragments.add((Fragment) object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // super commits the pager's own pending transaction first; the removals follow in a
        // separate transaction.
        super.finishUpdate(container);
        if (!removedFragments.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : removedFragments) {
                transaction.remove(fragment);
            }
            removedFragments.clear();
            // Runs at once and doesn't fail if state has already been saved, so the fragments are
            // gone before the pager asks for pages again.
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // POSITION_NONE makes the pager destroy the page; a fragment still in the list reports its
        // current index, so pages that moved are put in their new place.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page with no title shows an empty title instead of throwing.
        return position < titles.size() ? titles.get(position) : "";
    }
}
