/*
 * Hosts three WelfareListFragment pages in a ViewPager under a three-tab bar. Each page filters by
 * a different issue status, 0, 1 or 3, and all share the rank, role and server passed through
 * open. open packs those values into arguments and pushes the fragment through the activity, and
 * onCreateView then runs initView, initData and initListener in that order. Tab clicks move the
 * pager, page changes restyle the tabs through resetTabs, and onLazyLoad jumps to the third page.
 */
package com.norlatro.layout.welfare2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.DistributionPagerAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class WelfareTabFragment extends BaseFragment2 implements View.OnClickListener {
    List<Fragment> fragments;

    private ViewPager mViewPager;
    private LinearLayout pendingTab;
    private LinearLayout approvedTab;
    private LinearLayout issuedTab;
    private TextView pendingTabText;
    private TextView approvedTabText;
    private TextView issuedTabText;
    private ImageView pendingIndicator;
    private ImageView approvedIndicator;
    private ImageView issuedIndicator;

    int rankId;
    String roleId;
    String serverId;

    public WelfareTabFragment() {
    }

    /**
     * The argument keys written here must match the ones initData reads back.
     */
    public static void open(Float$TransPluginActivity activity,
                            int rankId,
                            String roleId,
                            String serverId){
        Bundle params = new Bundle();
        params.putInt("KEY_DangWeiID",rankId);
        params.putString("KEY_JueSeID",roleId);
        params.putString("KEY_QuFuID",serverId);

        WelfareTabFragment fragment = new WelfareTabFragment();
        fragment.setArguments(params);
        activity.goChildFragmentForword(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_title_mainlist_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_title_mainlist");
        }
        initBaseView();
        initView();
        initData();
        initListener();
        return mContentView;
    }

    /**
     * Selects the third, issued page, which initView has already styled as active.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        mViewPager.setCurrentItem(2);
    }

    /**
     * Returns all three tabs to the unselected style: grey text at 14sp and a hidden indicator.
     * onPageSelected calls it before highlighting one tab.
     */
    private void resetTabs(){
        pendingIndicator.setVisibility(View.INVISIBLE);
        pendingTabText.setTextColor(0xFF969EB7);
        pendingTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        approvedIndicator.setVisibility(View.INVISIBLE);
        approvedTabText.setTextColor(0xFF969EB7);
        approvedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        issuedIndicator.setVisibility(View.INVISIBLE);
        issuedTabText.setTextColor(0xFF969EB7);
        issuedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
    }

    /**
     * Needs the arguments set by open and must run after initView, because it uses mViewPager.
     * Pager positions 0, 1 and 2 map to statuses 0, 1 and 3.
     */
    private void initData(){
        fragments = new ArrayList<>();

        //获取参数
        Bundle params = getArguments();

        rankId = params.getInt("KEY_DangWeiID");
        roleId = params.getString("KEY_JueSeID");

        serverId = params.getString("KEY_QuFuID");

        DistributionPagerAdapter adapter = new DistributionPagerAdapter(getChildFragmentManager());

        WelfareListFragment wait = new WelfareListFragment();
        Bundle params_wait = new Bundle();
        params_wait.putInt("KEY_FaFangZhuangTai", 0);
        params_wait.putInt("KEY_DangWeiID",rankId);
        params_wait.putString("KEY_JueSeID",roleId);
        params_wait.putString("KEY_QuFuID",serverId);
        wait.setArguments(params_wait);
        fragments.add(wait);

        WelfareListFragment assess = new WelfareListFragment();
        Bundle params_assess = new Bundle();
        params_assess.putInt("KEY_FaFangZhuangTai",1);
        params_assess.putInt("KEY_DangWeiID",rankId);
        params_assess.putString("KEY_JueSeID",roleId);
        params_assess.putString("KEY_QuFuID",serverId);
        assess.setArguments(params_assess);
        fragments.add(assess);


        WelfareListFragment publish = new WelfareListFragment();
        Bundle params_publish= new Bundle();
        params_publish.putInt("KEY_FaFangZhuangTai",3);
        params_publish.putInt("KEY_DangWeiID",rankId);
        params_publish.putString("KEY_JueSeID",roleId);
        params_publish.putString("KEY_QuFuID",serverId);
        publish.setArguments(params_publish);
        fragments.add(publish);
        // An empty title list is passed because the tab labels come from the layout, not the
        // adapter.
        adapter.setFragments(fragments,new ArrayList<String>());
        // The offscreen limit equals the page count, 3, so every page stays alive and keeps its
        // loaded rows when tabs switch.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(adapter);
    }

    private void initListener(){
        pendingTab.setOnClickListener(this);
        approvedTab.setOnClickListener(this);
        issuedTab.setOnClickListener(this);

        // The back action clears the adapter's fragments before the activity steps back.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DistributionPagerAdapter adapter = (DistributionPagerAdapter) mViewPager.getAdapter();
                adapter.clearFragments();
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For position 1, all tabs are reset first, then the approved tab gets blue 16sp
                // text and a visible indicator.
                resetTabs();
                if(position == 0){
                    pendingTabText.setTextColor(0xFF4894FF);
                    pendingTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    pendingIndicator.setVisibility(View.VISIBLE);
                }else if(position == 1){
                    approvedTabText.setTextColor(0xFF4894FF);
                    approvedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    approvedIndicator.setVisibility(View.VISIBLE);
                }else if(position == 2){
                    issuedTabText.setTextColor(0xFF4894FF);
                    issuedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    issuedIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private void initView(){
        mViewPager = (ViewPager) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_viewpager");
        pendingTab = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_viewpage_tab_1");
        approvedTab = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_viewpage_tab_2");
        issuedTab = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_viewpage_tab_3");
        pendingTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_tv_tab_dsh");
        approvedTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_tv_tab_ysh");
        issuedTabText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_tv_tab_yff");
        pendingIndicator = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_iv_tab_dsh");
        approvedIndicator = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_iv_tab_ysh");
        issuedIndicator = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_iv_tab_yff");

        // The issued tab is highlighted at start, before any page change has fired, to match the
        // page onLazyLoad selects.
        resetTabs();
        issuedTabText.setTextColor(0xFF4894FF);
        issuedTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        issuedIndicator.setVisibility(View.VISIBLE);

        setTitleText("发放详情");
    }

    /**
     * Maps the three tab views to positions 0 to 2 and ignores any other view. The page change
     * listener then applies the styling.
     */
    @Override
    public void onClick(View v) {
        int currentPosition = -1;
        if(v.getId() == pendingTab.getId()){//待审核标签
            currentPosition = 0;
        }else if(v.getId() == approvedTab.getId()){//已审核标签
            currentPosition = 1;
        }else if(v.getId() == issuedTab.getId()){//已发放标签
            currentPosition = 2;
        }else {
            return;
        }
        mViewPager.setCurrentItem(currentPosition);
    }
}
