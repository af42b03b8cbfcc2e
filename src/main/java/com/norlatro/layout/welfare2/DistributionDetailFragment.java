/*
 * Shows a titled screen with a ViewPager of distribution list pages and a row of tab headers that
 * is kept in step with the pager. open packs the role, gear, server, two counts and the dff flag
 * into arguments and pushes the fragment onto the owner activity. onCreateView inflates a layout
 * chosen by orientation, then binds the views, installs the listeners and builds the pages. The
 * dff flag decides whether an extra first page exists, so the index mapping in selectTab, onClick
 * and onLazyLoad shifts by one depending on it. Two point views are set from the initial counts
 * and later from callbacks registered with FloatCallbackManager, which are cleared on detach.
 */
package com.norlatro.layout.welfare2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.DistributionPagerAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.FloatCallbackManager;

import java.util.ArrayList;

public class DistributionDetailFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * These argument keys are also used for the bundles handed to each child page, so the children
     * receive roleId, gearId and serverId under the same key names.
     */
    public static String ARG_ROLE_ID = "roleId";
    public static String ARG_SERVER_ID = "serverId";
    public static String ARG_GEAR_ID = "gearId";
    public static String ARG_FFSB_NUM = "ffsbNum";
    public static String ARG_FFZ_NUM = "ffzNum";
    public static String ARG_DFF_VISIBILITY = "dFFVisibility";
    private String roleId;
    private int gearId;
    private String serverId;
    private int ffsbNum;
    private RelativeLayout layoutFfsb;
    private View pointFfsb;
    private int ffzNum;
    /**
     * When true, an extra page sits at index 0 and every other page moves one index to the right.
     * It is read in initData and then used by selectTab, onClick and onLazyLoad.
     */
    private boolean dffVisible;
    private RelativeLayout layoutDff;
    private TextView tabDff;
    private View indicatorDff;
    private RelativeLayout layoutFfz;
    private TextView tabFfz;
    private View indicatorFfz;
    private RelativeLayout layoutFfcg;
    private TextView tabFfcg;
    private View indicatorFfcg;
    private TextView tabFfsb;
    private View indicatorFfsb;
    private ViewPager mViewPager;
    private View pointFfz;

    /**
     * The arguments set here are read only later, in initData during onCreateView. A fragment
     * built without them would get null from getArguments() there.
     */
    public static void open(Float$TransPluginActivity ownerActivity, String roleId, int gearId, String serverId, int ffzNum, int ffsbNum,boolean dffVisible) {
        DistributionDetailFragment fragment = new DistributionDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ROLE_ID, roleId);
        args.putInt(ARG_GEAR_ID, gearId);
        args.putString(ARG_SERVER_ID, serverId);
        args.putInt(ARG_FFZ_NUM, ffzNum);
        args.putInt(ARG_FFSB_NUM, ffsbNum);
        args.putBoolean(ARG_DFF_VISIBILITY,dffVisible);
        fragment.setArguments(args);
        ownerActivity.goChildFragmentForword(fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout name depends on the global orientation setting, so both layouts must contain
        // every widget name that initView looks up.
        if (ServerConfig.screenOrientation== ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_list_land");
        }else{
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_list");
        }
        // The order matters. initListener attaches listeners to views found by initView, and
        // initData fills mViewPager and the point views, so both must run after initView. The back
        // handler reads the adapter that initData sets, but only when it is clicked.
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    private void initView() {

        // Each tab has a clickable container, a label that selectTab restyles, and an indicator
        // that is shown only under the selected tab. The two point views mark the ffz and ffsb
        // tabs.
        mViewPager = (ViewPager) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_pager");
        layoutDff = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_layout_dff");
        tabDff = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_tab_dff");
        indicatorDff = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_indicator_dff");
        layoutFfz = (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_layout_ffz");
        tabFfz = (TextView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_tab_ffz");
        indicatorFfz = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_indicator_ffz");
        layoutFfcg = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_layout_ffcg");
        tabFfcg = (TextView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_tab_ffcg");
        indicatorFfcg = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_indicator_ffcg");
        layoutFfsb = (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_layout_ffsb");
        tabFfsb = (TextView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_tab_ffsb");
        indicatorFfsb = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_indicator_ffsb");
        pointFfsb = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_point_ffsb");
        pointFfz = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_fafanglist_view_point_ffz");
    }

    private void initListener() {
        setTitleText("发放详情");
        // Back releases the pager adapter before popping this fragment from the activity's child
        // stack.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DistributionPagerAdapter)mViewPager.getAdapter()).release();
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });

        layoutDff.setOnClickListener(this);
        layoutFfz.setOnClickListener(this);
        layoutFfcg.setOnClickListener(this);
        layoutFfsb.setOnClickListener(this);
        // Lets other code toggle the ffsb and ffz points while this screen is attached. onDetach
        // sets both callbacks back to null, so the manager stops reaching these views.
        FloatCallbackManager.getInstance().setFfsbPointCallBack(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                pointFfsb.setVisibility(visibility);
            }
        });
        FloatCallbackManager.getInstance().setFfzPointCallBack(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                pointFfz.setVisibility(visibility);
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Bundle getters return 0 for missing int keys and false for a missing boolean key.
        // Without the flag, the pages therefore start at the ffz page.
        roleId = bundle.getString(ARG_ROLE_ID);
        gearId = bundle.getInt(ARG_GEAR_ID);
        serverId = bundle.getString(ARG_SERVER_ID);
        ffzNum = bundle.getInt(ARG_FFZ_NUM);
        ffsbNum = bundle.getInt(ARG_FFSB_NUM);
        dffVisible = bundle.getBoolean(ARG_DFF_VISIBILITY);

        // Pages and titles are built in parallel lists, so the same index refers to a page and its
        // title. With dffVisible true there are four pages: RebateIssueListFragment,
        // FafangChildFragment, RebateIssueListFragment2, RebateConfirmListFragment. With it false
        // there are three, because the first is left out.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        if (dffVisible){
            RebateIssueListFragment fragment = new RebateIssueListFragment();
            Bundle bundleForFFFragment = new Bundle();
            bundleForFFFragment.putString(ARG_ROLE_ID,roleId);
            bundleForFFFragment.putInt(ARG_GEAR_ID,gearId);
            bundleForFFFragment.putString(ARG_SERVER_ID,serverId);
            fragment.setArguments(bundleForFFFragment);
            fragments.add(fragment);
            titles.add("待发放");
        }
        // The dff header is set to GONE when its page does not exist, so the header row matches
        // the page list. A GONE view also cannot be clicked, which keeps onClick from reaching
        // index 0 in the wrong case.
        layoutDff.setVisibility(dffVisible ? View.VISIBLE :View.GONE);
        // Every child page gets its own fresh Bundle holding the same three identifiers.
        FafangChildFragment fragmentFafang = new FafangChildFragment();
        Bundle bundleForFafangFragment = new Bundle();
        bundleForFafangFragment.putString(ARG_ROLE_ID,roleId);
        bundleForFafangFragment.putInt(ARG_GEAR_ID,gearId);
        bundleForFafangFragment.putString(ARG_SERVER_ID,serverId);
        fragmentFafang.setArguments(bundleForFafangFragment);
        fragments.add(fragmentFafang);
        titles.add("发放中");

        RebateIssueListFragment2 fragment = new RebateIssueListFragment2();
        Bundle bundleForFFFragment = new Bundle();
        bundleForFFFragment.putString(ARG_ROLE_ID,roleId);
        bundleForFFFragment.putInt(ARG_GEAR_ID,gearId);
        bundleForFFFragment.putString(ARG_SERVER_ID,serverId);
        fragment.setArguments(bundleForFFFragment);
        fragments.add(fragment);
        titles.add("发放成功");

        RebateConfirmListFragment fragmentZorrect = new RebateConfirmListFragment();
        Bundle bundleForFZorrectFragment = new Bundle();
        bundleForFZorrectFragment.putString(ARG_ROLE_ID,roleId);
        bundleForFZorrectFragment.putInt(ARG_GEAR_ID,gearId);
        bundleForFZorrectFragment.putString(ARG_SERVER_ID,serverId);
        fragmentZorrect.setArguments(bundleForFZorrectFragment);
        fragments.add(fragmentZorrect);
        titles.add("发放失败");

        // The initial point visibility comes from the counts. For example, ffzNum 0 hides the ffz
        // point and ffzNum 3 shows it. The callbacks registered in initListener can change it
        // later.
        pointFfz.setVisibility(ffzNum > 0 ?View.VISIBLE : View.GONE);
        pointFfsb.setVisibility(ffsbNum > 0 ? View.VISIBLE : View.GONE);

        DistributionPagerAdapter adapter = new DistributionPagerAdapter((getChildFragmentManager()));
        adapter.setData(fragments,titles);
        mViewPager.setAdapter(adapter);
        // An offscreen limit of 3 keeps up to three pages on each side of the current one. With at
        // most four pages, each page, once created, is kept rather than destroyed when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(3);

        // Only onPageSelected does work here. Because selectTab runs only on a page change, the
        // header style before the first change is whatever the layout declares.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Maps a pager position to a tab, using the dff shift. The selected tab gets 16sp bold blue
     * text and a visible indicator; every other tab gets 14sp normal gray text and a hidden
     * indicator. For example, position 1 selects ffz when dffVisible is true, and ffcg when it is
     * false. A position that no branch matches leaves every style as it was.
     */
    private void selectTab(int position) {
        if(dffVisible && 0 == position){
            tabDff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tabDff.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabDff.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            indicatorDff.setVisibility(View.VISIBLE);

            tabFfz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabFfz.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabFfz.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorFfz.setVisibility(View.GONE);

            tabFfcg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabFfcg.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabFfcg.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorFfcg.setVisibility(View.GONE);

            tabFfsb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabFfsb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabFfsb.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorFfsb.setVisibility(View.GONE);

        }else if((dffVisible && 1 == position) || (!dffVisible && 0 == position)) {
            tabDff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabDff.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabDff.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorDff.setVisibility(View.GONE);

            tabFfz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tabFfz.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabFfz.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            indicatorFfz.setVisibility(View.VISIBLE);

            tabFfcg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabFfcg.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabFfcg.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorFfcg.setVisibility(View.GONE);

            tabFfsb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabFfsb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabFfsb.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorFfsb.setVisibility(View.GONE);
        }else if((dffVisible && 2 == position) || (!dffVisible && 1 == position)){
            tabDff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabDff.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabDff.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorDff.setVisibility(View.GONE);

            tabFfz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabFfz.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabFfz.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorFfz.setVisibility(View.GONE);

            tabFfcg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tabFfcg.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabFfcg.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            indicatorFfcg.setVisibility(View.VISIBLE);

            tabFfsb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabFfsb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabFfsb.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorFfsb.setVisibility(View.GONE);
        }else if((dffVisible && 3 == position) || (!dffVisible && 2 == position)){
            tabDff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabDff.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabDff.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorDff.setVisibility(View.GONE);

            tabFfz.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabFfz.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabFfz.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorFfz.setVisibility(View.GONE);

            tabFfcg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabFfcg.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabFfcg.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            indicatorFfcg.setVisibility(View.GONE);

            tabFfsb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tabFfsb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabFfsb.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            indicatorFfsb.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the screen on the RebateIssueListFragment2 page, which is index 2 with the dff page
     * and index 1 without it. The pager starts at 0, so this change fires onPageSelected, and
     * selectTab then styles the ffcg header.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (dffVisible){
            mViewPager.setCurrentItem(2);
        }else{
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting both callbacks to null undoes the registrations made in initListener, so later
        // visibility updates no longer reach this fragment's views.
        FloatCallbackManager.getInstance().setFfsbPointCallBack(null);
        FloatCallbackManager.getInstance().setFfzPointCallBack(null);
    }

    /**
     * Maps each header container to a pager index, using the same dff shift as selectTab. No
     * styling happens here, because setCurrentItem triggers onPageSelected, which restyles the
     * headers. For example, with dffVisible false, tapping ffsb selects index 2.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == layoutDff.getId()){
            mViewPager.setCurrentItem(0);
        }else if (v.getId() == layoutFfz.getId()){
            if (dffVisible){
                mViewPager.setCurrentItem(1);
            }else {
                mViewPager.setCurrentItem(0);
            }
        }else if (v.getId() == layoutFfcg.getId()){
            if (dffVisible){
                mViewPager.setCurrentItem(2);
            }else {
                mViewPager.setCurrentItem(1);
            }
        }else if (v.getId() == layoutFfsb.getId()){
            if (dffVisible){
                mViewPager.setCurrentItem(3);
            }else {
                mViewPager.setCurrentItem(2);
            }
        }
    }
}
