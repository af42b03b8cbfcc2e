/*
 * Shows a full-screen list of notices as pages of a ViewPager, which is vertical in landscape, one
 * H5SimpleView per notice built from its title, detail URL and id. When the layout has a menu
 * container, a NoticeMenuItemView is added for each notice, and tapping one moves the pager to
 * that notice. initDialog has to run initView, initListener and initData in that order, because
 * the listeners need the views and initData fills the pager the listener watches. The menu
 * handler, the page listener and dismiss share currentPage, currentView and the selected flags
 * kept on the notice objects. Up to five dot indicators mark the current page.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.NoticePagerAdapter;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.widget.H5SimpleView;
import com.norlatro.layout.widget.NoticeMenuItemView;
import com.norlatro.layout.widget.VerticalViewPager;

import java.util.ArrayList;

/**
 * 公告列表弹窗
 */
public class NoticeListDialog extends BaseFullScreenDialog implements View.OnClickListener{

    private ViewPager mViewPager;
    private ArrayList<View> mViews;

    private LinearLayout mBodyMenuItem;
    private LinearLayout decorLayout;
    private ImageView closeButton;
    /**
     * Only five indicator views exist; initData shows one per page and hides the rest.
     */
    private ImageView indicator0,indicator1,indicator2,indicator3,indicator4;

    /**
     * The caller's list is kept as given; position and selected flags are written straight onto
     * its elements.
     */
    private ArrayList<NoticeInfo> notices;
    private ArrayList<NoticeMenuItemView> menuItemViews;
    private ArrayList<ImageView> indicators;
    private NoticePagerAdapter pagerAdapter;
    /**
     * Tracks the page currently marked as shown, so dismiss can tell it that it is no longer
     * shown.
     */
    private H5SimpleView currentView;
    private int currentPage = 0;
    public NoticeListDialog(Context context, ArrayList<NoticeInfo> mNotices) {
        super(context);
        // The later calls win, so the dialog ends up neither cancelable nor closed by a touch
        // outside.
        setCanceledOnTouchOutside(true);
        this.notices = mNotices;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Runs only when a menu item exists for every notice; without the menu container menuItemViews
     * stays empty, so this does nothing.
     */
    private void updateMenuSelection() {
        if(menuItemViews.size() == notices.size()) {
            for (int i=0;i<notices.size();i++) {
                if (notices.get(i).isSelected()) {
                    menuItemViews.get(i).selectStyle();
                } else {
                    menuItemViews.get(i).unSelectStyle();
                }
            }
        }
    }


    private void initData() {
        indicators = new ArrayList<>();
        indicators.add(indicator0);
        indicators.add(indicator1);
        indicators.add(indicator2);
        indicators.add(indicator3);
        indicators.add(indicator4);

        mViews = new ArrayList<>();
        menuItemViews = new ArrayList<>();
        if (mBodyMenuItem != null) {
            if (notices != null && notices.size() > 0) {
                for (int i = 0; i < notices.size(); i++) {
                    // Stores the index so the click handler's info.getPosition() maps straight to
                    // a pager page.
                    notices.get(i).setPosition(i);
                    NoticeMenuItemView view = new NoticeMenuItemView(getContext(), notices.get(i));
                    // The first entry starts in the selected style to match page 0.
                    if (i == 0) {
                        view.selectStyle();
                    }
                    final int itemIndex = i;
                    view.setMainMenuItemClickListener(new NoticeMenuItemView.MainMenuItemClickListener() {
                        @Override
                        public void onItemClick(NoticeInfo info) {
                            // Clears every flag before marking the clicked notice, so
                            // updateMenuSelection styles exactly one entry.
                            for (NoticeInfo notice : notices) {
                                notice.setSelected(false);
                            }
                            notices.get(itemIndex).setSelected(true);
                            // Changing the page fires onPageSelected, which updates the indicators
                            // and currentView.
                            mViewPager.setCurrentItem(info.getPosition());
                            updateMenuSelection();
                        }
                    });
                    menuItemViews.add(view);
                    mBodyMenuItem.addView(view);
                    // Hides the divider on the last entry, or on the only one; with three notices
                    // just index 2 loses it.
                    if((notices.size() == 1 && view.getTvBorder()!=null) || (notices.size()>1 && i == notices.size()-1 && view.getTvBorder() != null)){
                        view.getTvBorder().setVisibility(View.GONE);
                    }
                    H5SimpleView tempView = new H5SimpleView(getContext(), notices.get(i).getTitle(), notices.get(i).getDetailUrl(),
                            String.valueOf(notices.get(i).getNoticeId()));
                    mViews.add(tempView);
                    if (i== 0) {
                        currentView = tempView;
                    }
                }
            }
        } else if(notices != null && notices.size()>0){
            for (int i=0;i<notices.size();i++){
                H5SimpleView tempView = new H5SimpleView(getContext(), notices.get(i).getTitle(), notices.get(i).getDetailUrl(),
                        String.valueOf(notices.get(i).getNoticeId()));
                mViews.add(tempView);
                if (i== 0) {
                    currentView = tempView;
                }
            }
        }

        pagerAdapter = new NoticePagerAdapter(mViews);
        mViewPager.setAdapter(pagerAdapter);
        // Shows one dot per page: with two pages, indicators 0 and 1 are visible and 2 to 4 are
        // gone.
        for (int i=0;i<indicators.size();i++){
            if (i < mViews.size()){
                if (indicators.get(i) != null)
                    indicators.get(i).setVisibility(View.VISIBLE);
            }else {
                if (indicators.get(i) != null)
                    indicators.get(i).setVisibility(View.GONE);
            }
        }
        ((H5SimpleView) mViews.get(0)).viewPagePageChangeListener(true);
    }


    private void initListener() {
        decorLayout.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // The previous page is deactivated using currentPage before that field is
                    // overwritten below; this local variable shadows the field.
                    H5SimpleView currentView = (H5SimpleView) mViews.get(currentPage);
                    currentView.viewPagePageChangeListener(false);
                    currentView = (H5SimpleView) mViews.get(position);
                    currentView.viewPagePageChangeListener(true);
                    // Copies the new page into the field so dismiss deactivates the right view.
                    NoticeListDialog.this.currentView = currentView;

                    currentPage = position;

                    // The selected page's dot gets the round_2 drawable and every other dot gets
                    // round_1.
                    for (int i=0;i<mViews.size();i++) {
                        if (i == position) {
                            if (indicators.get(i) == null) continue;
                            indicators.get(i).setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_round_2"));
                        } else {
                            if (indicators.get(i) == null) continue;
                            indicators.get(i).setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_round_1"));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The close button may be absent from the layout, hence the null check.
        if (closeButton != null)
            closeButton.setOnClickListener(this);
    }

    private void initView() {
        mBodyMenuItem = (LinearLayout) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_noticelist_menuitem_body");
        decorLayout = (LinearLayout) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_noticelist_layout_decor_view");
        closeButton = (ImageView) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_iv_notice_close");
        indicator0 = (ImageView) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_notice_round_0");
        indicator1 = (ImageView) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_notice_round_1");
        indicator2 = (ImageView) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_notice_round_2");
        indicator3 = (ImageView) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_notice_round_3");
        indicator4 = (ImageView) ReflectResource.getInstance(getContext()).
                getWidgetView(mContentView, "mixsdk_notice_round_4");

        // This orientation test must match the one in getContentView, because only the landscape
        // layout holds a VerticalViewPager.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            mViewPager = (VerticalViewPager) ReflectResource.getInstance(getContext()).
                    getWidgetView(mContentView, "mixsdk_noticelist_view_pager");
        }else {
            mViewPager = (ViewPager) ReflectResource.getInstance(getContext()).
                    getWidgetView(mContentView, "mixsdk_noticelist_view_pager");
        }

        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        currentPage = 0;

        setTitleText("公告");
        // The title bar's right button closes the dialog through DialogManager2.
        setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager2.getInstance().dismissNoticeDialog();
            }
        });
    }

    @Override
    public void initDialog() {
        // Views first, then listeners, then data; initListener and initData both dereference the
        // views found in initView.
        initView();
        initListener();
        initData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After the dialog closes, the page left on screen is told it is no longer shown.
        if(currentView != null) {
            currentView.viewPagePageChangeListener(false);
        }
    }

    @Override
    public View getContentView() {
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND){
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_notice_list_merged_land");
        }else {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_notice_list_merged");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the close button dismisses; clicks on the decor layout, registered in initListener,
        // do nothing.
        if(id != decorLayout.getId() && id == closeButton.getId()) {
            DialogManager2.getInstance().dismissNoticeDialog();
        }

    }



}
