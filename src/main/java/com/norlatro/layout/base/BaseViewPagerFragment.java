/*
 * Runs a horizontal ViewPager as a back stack of fragment pages. createHomeFragment builds the
 * first page by reflection; onCreateView loads the pager layout by name, and initView seeds
 * mFragments with the home page and wires the adapter and page listener. addFragment appends a
 * page and scrolls to it. goBack scrolls to the previous page and removes the top one 400 ms
 * later, with backInProgress blocking pushes and backs in between. goForwordAndClose replaces the
 * top page. A blank Fragment spacer is inserted when the same class is pushed twice in a row, and
 * back or replace removes it together with the page. mIndex tracks the current page and also
 * routes permission results.
 */
package com.norlatro.layout.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.FloatFragmentPagerAdapter;
import com.norlatro.layout.widget.HorizontalViewPager;

import java.util.ArrayList;

/**
 * 基于ViewPager的Fragment容器，用于页面的前进与后退切换
 */
@SuppressLint("ValidFragment")
public abstract class BaseViewPagerFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback {

  /** 默认打开的界面 */
  public BaseFragment homeFragment;

  /**
   * Hides BaseFragment's field of the same name. Because onCreateView is overridden without
   * calling super, BaseFragment's getContentView, initBaseView and initFragment never run here.
   */
  public View mContentView;

  public HorizontalViewPager viewPager;

  public ArrayList<Fragment> mFragments;

  /**
   * Position of the current page; 0 is the home page.
   */
  public int mIndex = 0;

  public FloatFragmentPagerAdapter pageAdapter;

  /**
   * Class of the most recently pushed page, used to detect two pushes of the same class in a row.
   */
  private Class lastFragmentClass;

  /**
   * True during the 400 ms between a back scroll and the removal of the popped page.
   */
  private boolean backInProgress = false;

  @Override
  public void onSelected() {
    // Pager selection is forwarded to the home page only while it is the current page.
    if (mIndex == 0){
      if (homeFragment != null){
        homeFragment.onSelected();
      }
    }
  }

  @Override
  public void onUnselected() {
    if (mIndex == 0){
      if (homeFragment != null){
        homeFragment.onUnselected();
      }
    }
  }

  public boolean isBackInProgress(){
    return backInProgress;
  }


  public BaseViewPagerFragment(){

  }

  /**
   * Returns this so it can be chained. The class needs an accessible no-arg constructor; if
   * instantiation fails, homeFragment stays as it was, and initView skips building the pager when
   * it is null.
   */
  public Fragment createHomeFragment(Class<? extends BaseFragment> clazz, Bundle bundle){

    try {
      this.homeFragment = clazz.newInstance();
      this.homeFragment.setArguments(bundle);
    } catch (IllegalAccessException | java.lang.InstantiationException e) {
      e.printStackTrace();
    }
    return this;
  }

  public void addFragment(Fragment targetFragment){
    // Null or already-added fragments are ignored, as are pushes made while a back is still
    // pending.
    if (targetFragment == null || targetFragment.isAdded()){
      return;
    }

    if (backInProgress){
      return;
    }

    // A spacer keeps two same-class pages apart: with [Home, Detail], pushing another Detail gives
    // [Home, Detail, blank, Detail].
    if (targetFragment.getClass().equals(lastFragmentClass)){
      pageAdapter.addFragment(new Fragment(), "");
      //更新UI
    }

    pageAdapter.addFragment(targetFragment, "");
    //更新UI

    mIndex = mFragments.size() - 1;
    viewPager.setCurrentItem(mIndex);
    lastFragmentClass = targetFragment.getClass();
  }

  @Override
  public View getContentView() {
    // Returns null; onCreateView below loads the layout by name instead.
    return null;
  }



  public void goBack(){
    if (this.mFragments.size() <= 1){
      return;
    }
    if (backInProgress){
      return;
    }
    // A spacer below the top is skipped: [Home, Detail, blank, Detail] scrolls to index 1, and
    // after the delay two removals leave [Home, Detail] with lastFragmentClass set to Detail.
    if ( this.mFragments.size() > 2 && this.mFragments.get(this.mFragments.size() - 2).getClass().equals(Fragment.class)){
      lastFragmentClass = this.mFragments.get(this.mFragments.size() - 3).getClass();
      backInProgress = true;
      mIndex = mFragments.size() - 3;
      this.viewPager.setCurrentItem(mIndex);
      // The popped pages are removed 400 ms after the scroll starts; until then backInProgress
      // rejects further pushes and backs.
      this.viewPager.postDelayed(new Runnable() {
        @Override
        public void run() {
          pageAdapter.removeFragment(mFragments.get(mFragments.size() - 1));
          pageAdapter.removeFragment(mFragments.get(mFragments.size() - 1));
          //更新UI
          mIndex = mFragments.size() - 1;
          backInProgress = false;
        }
      },400);
    }else{
      if (this.mFragments.size() <= 1){
        return;
      }
      // Plain pop: [Home, A, B] scrolls to index 1 and removes B after the delay.
      lastFragmentClass = this.mFragments.get(this.mFragments.size() - 2).getClass();
      backInProgress = true;
      mIndex = mFragments.size() - 2;
      this.viewPager.setCurrentItem(mIndex);
      this.viewPager.postDelayed(new Runnable() {
        @Override
        public void run() {
          pageAdapter.removeFragment(mFragments.get(mFragments.size() - 1));

          //更新UI
          mIndex = mFragments.size() - 1;
          backInProgress = false;
        }
      },400);
    }
  }



  /**
   * Replaces the top page without a scroll back: the top page is removed, along with a spacer
   * under it, and then the target is pushed as in addFragment. lastFragmentClass is not changed by
   * the removals, so the same-class check compares against the page just removed; replacing A in
   * [Home, A] with another A gives [Home, blank, A].
   */
  public void goForwordAndClose(Fragment targetFragment){
    if (targetFragment == null || targetFragment.isAdded()){
      return;
    }

    if (backInProgress){
      return;
    }

    pageAdapter.removeFragment(mFragments.get(mFragments.size() - 1));
    if(mFragments.size() > 0 && mFragments.get(mFragments.size() - 1).getClass().equals(Fragment.class)) {
      pageAdapter.removeFragment(mFragments.get(mFragments.size() - 1));
    }

    if (targetFragment.getClass().equals(lastFragmentClass)){
      pageAdapter.addFragment(new Fragment(), "");
      //更新UI
    }

    pageAdapter.addFragment(targetFragment, "");
    //更新UI

    mIndex = mFragments.size() - 1;
    viewPager.setCurrentItem(mIndex);
    lastFragmentClass = targetFragment.getClass();
  }

  public void initView() {

    // Without a home fragment, the pager, list and adapter are not created and stay null.
    if (homeFragment == null){
      return;
    }

    viewPager = (HorizontalViewPager) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_view_pager_home");

    mFragments = new ArrayList<Fragment>();

    // Keeps up to 20 pages on each side of the current one alive, so stacked pages keep their
    // views.
    viewPager.setOffscreenPageLimit(20);

    mFragments.add(homeFragment);
    pageAdapter = new FloatFragmentPagerAdapter(getChildFragmentManager());
    // Titles start empty; every page is added with an empty title.
    pageAdapter.setFragments(mFragments, new ArrayList<String>());

    viewPager.setAdapter(pageAdapter);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // mIndex follows every selection, including swipes. Home gets onSelected on page 0 and
        // onUnselected on each selection of any other page; homeFragment is non-null here because
        // initView returned early otherwise.
        mIndex = position;
        if (mIndex == 0){
          BaseViewPagerFragment.this.homeFragment.onSelected();
        }else{
          BaseViewPagerFragment.this.homeFragment.onUnselected();
        }
      }
      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    viewPager.setCurrentItem(0);


  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The layout is looked up by resource name; initView then fills the pager inside it.
    mContentView = ReflectResource.getInstance(getActivity()).getLayoutView("mixsdk_fragment_viewpager_base_h");
    initView();
    return mContentView;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Permission results go only to the current page, after checking that mIndex is inside the
    // list.
    if(mFragments != null && mIndex < mFragments.size()){
      if (mFragments.size() > 0 && mFragments.get(mIndex) != null) {
        mFragments.get(mIndex).onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }
}
