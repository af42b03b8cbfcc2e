/*
 * Builds a floating-menu screen: a side list of MainMenuItemView entries and a ViewPager with a
 * page fragment for each menu item of a recognized module type, both built from the serialized
 * "menu_item_lists" intent extra. initActivity runs four steps in order: widgets are found first,
 * then the menu list is read and its views added, then the pages are built from that list, then
 * the listeners are attached. A menu click goes through setIndexSelected, which moves the pager.
 * The page-change listener then unselects the old page, reports online time, clears the red dot in
 * the SessionHolder float info and selects the new page. The shared input bar, activity results
 * and dot callbacks go through listeners held by the FloatCallbackManager singleton, and onDestroy
 * clears them.
 */
package com.norlatro.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.adapter.FloatFragmentPagerAdapter;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.base.BaseViewPagerFragment;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.callback.InputListener;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.FloatCallbackManager;
import com.norlatro.layout.dialogmanager.FloatViewManager;
import com.norlatro.layout.dialogmanager.PhoneDialogManager;
import com.norlatro.layout.dialogmanager.ServiceDialogManager;
import com.norlatro.layout.gift.FloatSimpleFragment;
import com.norlatro.layout.h5.FloatWebFragment;
import com.norlatro.layout.integral.FloatTitledWebFragment;
import com.norlatro.layout.fragment.PersonalCenterEntryFragment;
import com.norlatro.layout.servicecenter.ServiceCenterLauncher;
import com.norlatro.layout.welfare2.FloatWelfareFragment;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.widget.HorizontalViewPager;
import com.norlatro.layout.widget.MainMenuItemView;
import com.norlatro.layout.widget.VerticalViewPager;
import com.ylwl.fixpatch.AntilazyLoad;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Float$TransPluginActivity extends BaseActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

	/**
	 * Pages in menu order, filled by initFragment. Several methods cast each one to
	 * BaseViewPagerFragment.
	 */
	private ArrayList<Fragment> mFragments;
	/**
	 * Menu views indexed by menu position, in the same order as mMenuItemLists.
	 * setRedIvIsVisibility relies on both lists having the same size.
	 */
	private ArrayList<MainMenuItemView> mMainMenuItemViewList;

	private ViewPager mVerticalViewPager;
	private LinearLayout mBodyMenuItem;

	private RelativeLayout mLayoutInput;

	private EditText mEtInput;

	private TextView mTvSend;
	private View mRootView;

	/**
	 * mIndex is the selected position. mIndexOld keeps the previous one, which onPageSelected
	 * reads to unselect that page.
	 */
	private int mIndexOld = 0, mIndex = 0;
	private ArrayList<FloatItemInfo> mMenuItemLists;

	// 外部两次点击时间间隔值
	private long mTwiceClickTimeOffset = 0;

	/**
	 * onResume reads this flag so that page 0 gets onSelected only once, on the first resume.
	 */
	private boolean firstOpenTheActivity = true;// 第一次打开浮游主页

	/**
	 * The branch never runs because Boolean.FALSE unboxes to false. It only keeps a class
	 * reference to AntilazyLoad.
	 */
	public Float$TransPluginActivity() {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Order matters: initData must run before initFragment, which iterates mMenuItemLists, and
	 * initView must run first because initData adds views into mBodyMenuItem.
	 */
	@Override
	public void initActivity() {
		initView();
		initData();
		initFragment();

		initListener();
	}

	/**
	 * The transparent window background is set before the layout is chosen. SCREEN_LAND selects
	 * the landscape layout, and any other orientation value falls back to the portrait one.
	 */
	@Override
	public View getContentView() {
		getWindow().setBackgroundDrawable(ReflectResource.getInstance(this).getDrawable("mixsdk_background_transparent"));
		if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
			return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_float_main_land");
		} else {
			return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_float_main");
		}
	}

	/**
	 * Every widget is looked up by resource name inside mContentView through ReflectResource, so a
	 * renamed layout id gives a null field here.
	 */
	private void initView() {
		mRootView = ReflectResource.getInstance(this).getWidgetView(
				mContentView, "mixsdk_float_layout_decor_view");
		mBodyMenuItem = ((LinearLayout) ReflectResource.getInstance(this)
				.getWidgetView(mContentView,
						"mixsdk_float_main_menuitem_body"));
		mVerticalViewPager = (ViewPager) ReflectResource.getInstance(this)
				.getWidgetView(mContentView,
						"mixsdk_float_view_pager");
			// Writes ViewPager's private offscreen-limit fields to 0 by reflection and then calls
			// populate, because the public setter raises values below 1 to the default. Any
			// failure is logged, and the pager keeps its default preloading.
			try {
				Field[] mFields = ViewPager.class.getDeclaredFields();
				for (Field field : mFields) {
					if(field.getName().equals("mOffscreenPageLimit")) {
						//暂时设置不会预加载任何Fragment，如果想要修改预加载个数，在后期将0修改成指定的值
						field.setAccessible(true);
						field.setInt(mVerticalViewPager, 0);
					}else if(field.getName().equals("DEFAULT_OFFSCREEN_PAGES")) {
						//暂时设置不会预加载任何Fragment，如果想要修改预加载个数，在后期将0修改成指定的值
						field.setAccessible(true);
						field.setInt(mVerticalViewPager, 0);
					}
				}

				Method mPopulate = ViewPager.class.getDeclaredMethod("populate");
				mPopulate.setAccessible(true);
				mPopulate.invoke(mVerticalViewPager);
			}catch (Exception e) {
				e.printStackTrace();
				Logger.e("悬浮球Tab-VerticalViewPager修改默认预加载页面失败");
			}

		if (mVerticalViewPager instanceof VerticalViewPager) {
			mVerticalViewPager = (VerticalViewPager) ReflectResource.getInstance(this).getWidgetView(mContentView,
					"mixsdk_float_view_pager");
		}else if (mVerticalViewPager instanceof HorizontalViewPager) {
			mVerticalViewPager = (HorizontalViewPager) ReflectResource.getInstance(this).getWidgetView(mContentView,
					"mixsdk_float_view_pager");
		}

		mLayoutInput = ((RelativeLayout) ReflectResource.getInstance(this)
				.getWidgetView(mContentView,
						"mixsdk_float_layout_input"));
		mEtInput = ((EditText) ReflectResource.getInstance(this).getWidgetView(
				mContentView,
				"mixsdk_float_layout_et_msg_detail_input"));
		mTvSend = ((TextView) ReflectResource.getInstance(this).getWidgetView(
				mContentView, "mixsdk_float_layout_tv_msg_detail_send"));
	}

	/**
	 * Creates one page for each item whose module type is 2 to 9; other types add no page. Only
	 * the item at index 0 reports online time here, and later selections report it from
	 * onPageSelected. The codes are type 2→"1", 3→"3", 4→"5", 5→"4", 6→"6", 7→"2" and 9→"7".
	 */
	private void initFragment() {
		mFragments = new ArrayList<Fragment>();
		for (int i = 0; (mMenuItemLists != null && i < mMenuItemLists.size()); i++) {
			FloatItemInfo info = mMenuItemLists.get(i);
			if ("2".equals(info.getModuleType())) {
				FloatWebFragment fragment = new FloatWebFragment();
				// Without a logged-in user, the literal "userinfo_is_null" is sent as the token.
				// For example, zone "page?id=3" with token "abc" gives "page?id=3&token=abc".
				String token = SessionHolder.getUserInfo() != null ? SessionHolder
						.getUserInfo().getToken() : "userinfo_is_null";
				String mUrl = info.getZone() + "&token=" + token;
				// The from-where value is 1 for type 2, 2 for type 7 and -1 for type 8.
				setArguments(fragment, info, mUrl, 1, false);
				fragment.initFragment();
				mFragments.add(fragment);
				if (i == 0) {
					PhoneDialogManager.getInstance().uploadOnlineTime(this,
							"1");
				}
				continue;
			}

			if ("3".equals(info.getModuleType())) {
				FloatSimpleFragment tempFragment = new FloatSimpleFragment();
				tempFragment.initFragment();
				mFragments.add(tempFragment);
				if (i == 0) {
					PhoneDialogManager.getInstance().uploadOnlineTime(this,
							"3");
				}
				continue;
			}
			
			// This bundle carries only the title and the URL built from getIntegral, without the
			// extra flags that setArguments adds.
			if ("4".equals(info.getModuleType())) {
				FloatTitledWebFragment fragment = new FloatTitledWebFragment();
				Bundle args = new Bundle();
				args.putString("KEY_TITLE", info.getModuleName());
				String token = SessionHolder.getUserInfo() != null ? SessionHolder
						.getUserInfo().getToken() : "userinfo_is_null";
				String mUrl = info.getIntegral() + "&token=" + token;
				args.putString("KEY_URL", mUrl);
				fragment.setArguments(args);
				fragment.initFragment();
				mFragments.add(fragment);
				if (i == 0) {
					PhoneDialogManager.getInstance().uploadOnlineTime(this,
							"5");
				}
				continue;
			}

			if ("5".equals(info.getModuleType())) {
				PersonalCenterEntryFragment fragment = new PersonalCenterEntryFragment();
				fragment.initFragment();
				mFragments.add(fragment);
				if (i == 0) {
					PhoneDialogManager.getInstance().uploadOnlineTime(this,
							"4");
				}
				continue;
			}
			
			if ("6".equals(info.getModuleType())) {
				ServiceCenterLauncher fragment = new ServiceCenterLauncher();
				fragment.initFragment();
				mFragments.add(fragment);
				if (i == 0) {
					// The first tab is never selected through setIndexSelected, so it opens here.
					fragment.openServiceCenter();
					PhoneDialogManager.getInstance().uploadOnlineTime(this,
							"6");
				}
				continue;
			}

			if ("7".equals(info.getModuleType())) {
				FloatWebFragment fragment = new FloatWebFragment();
				String token = SessionHolder.getUserInfo() != null ? SessionHolder
						.getUserInfo().getToken() : "userinfo_is_null";
				String mUrl = info.getInformation() + "&token=" + token;
				setArguments(fragment, info, mUrl, 2, false);
				fragment.initFragment();
				mFragments.add(fragment);
				if (i == 0) {

					PhoneDialogManager.getInstance().uploadOnlineTime(this,
							"2");
				}
				continue;
			}

			if ("9".equals(info.getModuleType())) {
				FloatWelfareFragment fragment = new FloatWelfareFragment();
				fragment.initFragment();
				mFragments.add(fragment);
				// A non-blank link URL is stored under this preference key. A blank or null link
				// removes the key, so no value from an earlier session is left behind.
				if(info.getLinkUrl() != null && info.getLinkUrl().trim().length() > 0)	ChannelPreferences.getInstance(this).saveKey("KEY_FuLiKeFuDiZhi", info.getLinkUrl());
				else ChannelPreferences.getInstance(this).removeKey("KEY_FuLiKeFuDiZhi");
				if (i == 0) {
					PhoneDialogManager.getInstance().uploadOnlineTime(this,
							"7");
				}
				continue;
			}

			// Type 8 uses the link URL as is, with no token appended and no online-time report.
			if ("8".equals(info.getModuleType())) {
				FloatWebFragment fragment = new FloatWebFragment();
				String mUrl = info.getLinkUrl();
				setArguments(fragment, info, mUrl, -1, false);
				fragment.initFragment();
				mFragments.add(fragment);
				continue;
			}

		}

		// The title list is empty, so the pager shows no page titles.
		FloatFragmentPagerAdapter adapter = new FloatFragmentPagerAdapter(
				getSupportFragmentManager());
		adapter.setData(mFragments, new ArrayList<String>());
		mVerticalViewPager.setAdapter(adapter);
	}

	/**
	 * Unchecked cast of the extra. When it is absent, mMenuItemLists stays null, no menu views are
	 * built and initFragment creates no pages.
	 */
	private void initData() {
		mMainMenuItemViewList = new ArrayList<MainMenuItemView>();
		mMenuItemLists = (ArrayList<FloatItemInfo>) getIntent().getSerializableExtra("menu_item_lists");
		for (int i = 0; (mMenuItemLists != null && mMenuItemLists.size() > 0 && i < mMenuItemLists.size()); i++) {
			// The index is copied into a final local so that the callbacks below can capture it.
			// Each item also stores it as its position, so a click maps back to its index.
			final int positionFinal = i;
			mMenuItemLists.get(i).setPosition(i);
			// Only one buoy-show callback is kept, so if several items have type 5 the last
			// one wins.
			if("5".equals(mMenuItemLists.get(i).getModuleType())) {
				FloatCallbackManager.getInstance().setBuoyShowCallback(new PointVisibilityCallBack() {
					{
						if (Boolean.FALSE) {
							System.out.println(AntilazyLoad.class);
						}
					}

					@Override
					public void onShow(int mIsVisibility) {
						// Indexes the float info list by menu position, so it expects that list to
						// be in menu order. A visibility of 0 (View.VISIBLE) stores dot tag "1";
						// any other value stores "0".
						mMainMenuItemViewList.get(positionFinal).getIvRedView().setVisibility(mIsVisibility);

						FloatInfoResponse mInfoResponse = SessionHolder.getFloatInfo();
						if(mInfoResponse != null && mInfoResponse.getFloatBallAnother() != null
								&& mInfoResponse.getFloatBallAnother().size() > 0) {
								mInfoResponse.getFloatBallAnother().get(positionFinal).setDotTag(mIsVisibility == 0 ? "1" : "0");
								SessionHolder.setFloatInfo(mInfoResponse);
						}
					}

				});
			}
			// A click passes the item's stored position to setIndexSelected.
			MainMenuItemView view = new MainMenuItemView(
					this, mMenuItemLists.get(i));
			view.setMainMenuItemClickListener(new MainMenuItemView.MainMenuItemClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(AntilazyLoad.class);
					}
				}

				@Override
				public void onItemClick(FloatItemInfo info) {
					setIndexSelected(info.getPosition());
				}
			});
			// Only the first item is styled as selected, matching the initial mIndex of 0.
			if (i == 0) {
				view.reSetItemMenuStyleToTrue();
			} else {
				view.reSetItemMenuStyle();
			}
			mMainMenuItemViewList.add(view);
			mBodyMenuItem.addView(view);
		}
	}
	
	/**
	 * Packs title, URL, origin and close-all flag into the fragment's arguments. KEY_PORT is
	 * always false and key_isshowinmain is always true here.
	 */
	private void setArguments(Fragment fragment, FloatItemInfo info, String mUrl, int mFromWhere, boolean mShowCloseAll) {
		Bundle args = new Bundle();
		args.putString("KEY_TITLE", info.getModuleName());
		args.putString("KEY_URL", mUrl);
		args.putInt("KEY_FROM_WHERE", mFromWhere);
		args.putBoolean("KEY_SHOW_CLOSE_ALL", mShowCloseAll);
		args.putBoolean("KEY_PORT", false);
		args.putBoolean("key_isshowinmain", true);//布尔值：Fragment加载在主页面上
		fragment.setArguments(args);
	}

	/**
	 * The root, input-bar and send views all share this activity's onClick.
	 */
	private void initListener() {
		mLayoutInput.setOnClickListener(this);
		mRootView.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		mVerticalViewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					{
						if (Boolean.FALSE) {
							System.out.println(AntilazyLoad.class);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					// Steps run in this order: unselect the old page, throttle the reports, clear
					// the dot, record the time, then select the new page.
					@Override
					public void onPageSelected(int position) {
						try {
							BaseViewPagerFragment fragmentold = (BaseViewPagerFragment) mFragments
									.get(mIndexOld);
							BaseViewPagerFragment fragmentFor = (BaseViewPagerFragment) mFragments
									.get(position);

							fragmentold.onUnselected();
							// The field holds the time of the previous selection, stored at the
							// end of this method, so the subtraction gives the elapsed
							// milliseconds. Example: previous 10,000, now 10,800 → 800, and no
							// report is sent; now 11,500 → 1,500, and reports are sent. On the
							// first call the field is 0, so the check passes.
							long mTwiceClickTime = System.currentTimeMillis();
							mTwiceClickTimeOffset = mTwiceClickTime
									- mTwiceClickTimeOffset;
							if (mTwiceClickTimeOffset > 1000) {
								FloatItemInfo info = mMenuItemLists.get(position);
								if ("2".equals(info.getModuleType())) {
									PhoneDialogManager.getInstance()
											.uploadOnlineTime(
													Float$TransPluginActivity.this,
													"1");
								} else if ("3".equals(info.getModuleType())) {
									PhoneDialogManager.getInstance()
											.uploadOnlineTime(
													Float$TransPluginActivity.this,
													"3");
									ServiceDialogManager.getInstance()
											.updateRedDotStateSimple(
													Float$TransPluginActivity.this,
													"2", null);
								} else if ("4".equals(info.getModuleType())) {
									PhoneDialogManager.getInstance()
											.uploadOnlineTime(
													Float$TransPluginActivity.this,
													"5");
								} else if ("5".equals(info.getModuleType())) {
									PhoneDialogManager.getInstance()
											.uploadOnlineTime(
													Float$TransPluginActivity.this,
													"4");
								} else if ("6".equals(info.getModuleType())) {
									PhoneDialogManager.getInstance()
											.uploadOnlineTime(
													Float$TransPluginActivity.this,
													"6");
								} else if ("7".equals(info.getModuleType())) {
									PhoneDialogManager.getInstance()
											.uploadOnlineTime(
													Float$TransPluginActivity.this,
													"2");
									ServiceDialogManager.getInstance()
											.updateRedDotStateSimple(
													Float$TransPluginActivity.this,
													"1", null);
								} else if ("8".equals(info.getModuleType())) {

								}

								// Types 5 and 9 keep their red dot on selection. Every other type
								// clears its dot and stores tag "0" at the same position.
								if(!"5".equals(info.getModuleType()) && !"9".equals(info.getModuleType())) {
									mMainMenuItemViewList.get(position).getIvRedView().setVisibility(View.GONE);

									FloatInfoResponse mInfoResponse = SessionHolder.getFloatInfo();
									if(mInfoResponse != null && mInfoResponse.getFloatBallAnother() != null
											&& mInfoResponse.getFloatBallAnother().size() > 0) {
										mInfoResponse.getFloatBallAnother().get(position).setDotTag("0");
										SessionHolder.setFloatInfo(mInfoResponse);
									}
								}

							}
							mTwiceClickTimeOffset = mTwiceClickTime;
							fragmentFor.onSelected();

						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
		// Selects page 0 after the listener is attached.
		mVerticalViewPager.setCurrentItem(0);
	}

	/**
	 * Acts only when the item and view lists have the same size. Every item with the given module
	 * type is updated. VISIBLE stores tag "1", GONE stores "0", and any other visibility changes
	 * only the view.
	 */
	public void setRedIvIsVisibility(String moduleType, int isVisibility) {
		if(mMenuItemLists != null && mMenuItemLists.size() > 0 && mMenuItemLists.size() == mMainMenuItemViewList.size()) {
			for(int j = 0; j < mMenuItemLists.size(); j++) {
				if(mMenuItemLists.get(j).getModuleType().equals(moduleType)) {
					mMainMenuItemViewList.get(j).getIvRedView().setVisibility(isVisibility);

					FloatInfoResponse mInfoResponse = SessionHolder.getFloatInfo();
					if(isVisibility == View.VISIBLE) {
						if(mInfoResponse != null && mInfoResponse.getFloatBallAnother() != null
								&& mInfoResponse.getFloatBallAnother().size() > 0) {
							mInfoResponse.getFloatBallAnother().get(j).setDotTag("1");
							SessionHolder.setFloatInfo(mInfoResponse);
						}
					}else if(isVisibility == View.GONE) {
						if(mInfoResponse != null && mInfoResponse.getFloatBallAnother() != null
								&& mInfoResponse.getFloatBallAnother().size() > 0) {
							mInfoResponse.getFloatBallAnother().get(j).setDotTag("0");
							SessionHolder.setFloatInfo(mInfoResponse);
						}
					}

					continue;
				}
			}
		}
	}
	
	/**
	 * 重新设置所有menu的选项
	 */
	private void reSetItemMenuStyle() {
		// Clears the selected style from every menu item before setIndexSelected highlights one.
		for (MainMenuItemView view : mMainMenuItemViewList) {
			view.reSetItemMenuStyle();
		}
	}

	/**
	 * When isClear is true, any earlier draft text is dropped before the bar and keyboard are
	 * shown.
	 */
	public void showInputView(boolean isClear) {
		if (isClear) {
			mEtInput.setText("");
		}
		mLayoutInput.setVisibility(View.VISIBLE);
		KeyboardUtils.showKeyboard(this, mContentView);
	}

	/**
	 * A repeat click on the selected item does nothing. mIndexOld is saved before mIndex changes
	 * so that onPageSelected can unselect the right page. A service-center page is opened again on
	 * each selection.
	 */
	public void setIndexSelected(int position) {
		if (mIndex == position) {
			return;
		}
		reSetItemMenuStyle();
		mMainMenuItemViewList.get(position).reSetItemMenuStyleToTrue();
		mIndexOld = mIndex;
		mIndex = position;
		mVerticalViewPager.setCurrentItem(mIndex);

		Fragment mFragment = mFragments.get(mIndex);
		if (mFragment instanceof ServiceCenterLauncher) {
			((ServiceCenterLauncher) mFragment).openServiceCenter();
		}

	}

	public void clearInput() {
		mEtInput.setText("");
	}

	// 当前下标越界时退回第一个Fragment
	public void goChildFragmentBack() {
		// Falls back to page 0 when mIndex is out of range. With no pages, get(0) throws
		// IndexOutOfBoundsException.
		Fragment fragment;
		if (mIndex < mFragments.size() && mIndex >= 0) {
			fragment = mFragments.get(mIndex);
		} else {
			fragment = mFragments.get(0);
		}
		((BaseViewPagerFragment) fragment).goBack();
	}

	/**
	 * Pushes childFragment onto the stack of the current page, or of page 0 when mIndex is out of
	 * range.
	 */
	public void goChildFragmentForword(Fragment childFragment) {
		Fragment fragment;
		if (mIndex < mFragments.size() && mIndex >= 0) {
			fragment = mFragments.get(mIndex);
		} else {
			fragment = mFragments.get(0);
		}
		((BaseViewPagerFragment) fragment).addFragment(childFragment);
	}

	/**
	 * Same page choice as goChildFragmentForword, but it delegates to goForwordAndClose on that
	 * page.
	 */
	public void goForwordAndClose(Fragment childFragment) {
		Fragment fragment;
		if (mIndex < mFragments.size() && mIndex >= 0) {
			fragment = mFragments.get(mIndex);
		} else {
			fragment = mFragments.get(0);
		}
		((BaseViewPagerFragment) fragment).goForwordAndClose(childFragment);
	}

	/**
	 * When the bar is visible, the keyboard is hidden from the edit field and the bar is removed.
	 * Otherwise only the keyboard is hidden, using the content view.
	 */
	public void hideInputView() {
		if (mLayoutInput.getVisibility() == View.VISIBLE) {
			KeyboardUtils.hideKeyboard(this, mEtInput);
			mLayoutInput.setVisibility(View.GONE);
		}else{
			KeyboardUtils.hideKeyboard(this, mContentView);
		}
	}

	/**
	 * A tap on the root closes the screen, and a tap on the input bar's background hides the bar.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mRootView.getId()) {
			cancelActivity();
		} else if (v.getId() == mTvSend.getId()) {
			// Text is trimmed, so input made only of spaces counts as empty and shows a toast.
			String note = mEtInput.getText().toString().trim();

			if (TextUtils.isEmpty(note)) {
				ToastUtils.show("(MixSDK)请输入内容");
			} else {
				InputListener inputListener;
				// A child listener takes priority over the main one. With neither set, the text is
				// dropped silently.
				if (FloatCallbackManager.getInstance().getChildInputListener() != null) {
					inputListener = FloatCallbackManager.getInstance().getChildInputListener();
				} else if (FloatCallbackManager.getInstance().getInputListener() != null) {
					inputListener = FloatCallbackManager.getInstance().getInputListener();
				} else {
					return;
				}

				inputListener.send(note);
			}
		} else if (v.getId() == mLayoutInput.getId()) {
			hideInputView();
		}
	}

	/**
	 * The system back action is never passed to super, so closing always goes through
	 * cancelActivity's checks.
	 */
	@Override
	public void onBackPressed() {
		cancelActivity();
	}

	/**
	 * Refuses to close while any page reports a back navigation in progress.
	 */
	public void cancelActivity() {

		if (mFragments != null && mFragments.size() > 0) {
			for (Fragment fragment : mFragments) {
				if (fragment instanceof BaseViewPagerFragment) {
					if (((BaseViewPagerFragment) fragment).isBackInProgress()) {
						return;
					}
				}
			}
		}

		finish();

		// System slide animations are looked up by name. If a name is not found, getIdentifier
		// returns 0, which means no animation for that side.
		int enter_anim = android.content.res.Resources.getSystem().getIdentifier("slide_in_left", "anim", "android");
		int exit_anim = android.content.res.Resources.getSystem().getIdentifier("slide_out_left", "anim", "android");
		overridePendingTransition(enter_anim, exit_anim);
	}

	@Override
	public void onDestroy() {
		// Unselects the current page, the last one too.
		if (mFragments != null && mFragments.size() > mIndex) {
			((BaseViewPagerFragment) mFragments.get(mIndex)).onUnselected();
		}
		
		// The singleton callbacks are cleared so they no longer refer to this activity's views
		// after it is destroyed.
		super.onDestroy();
		KeyboardUtils.hideKeyboard(this, mContentView);
		FloatCallbackManager.getInstance().setInputListener(null);
		FloatCallbackManager.getInstance().setChildInputListener(null);
		FloatCallbackManager.getInstance().setWebPicSelectCallBack(null);
		FloatCallbackManager.getInstance().setBuoyShowCallback(null);
		FloatCallbackManager.getInstance().setRedDotShowCallback(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only one listener receives the result, and a child listener takes priority over the main
		// one.
		if (FloatCallbackManager.getInstance().getChildActivityResultListener() != null) {
			FloatCallbackManager.getInstance().getChildActivityResultListener().onActivityResult(requestCode,
					resultCode, data);
		} else if (FloatCallbackManager.getInstance().getActivityResultListener() != null) {
			FloatCallbackManager.getInstance().getActivityResultListener().onActivityResult(requestCode,
					resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Each page receives every permission result and must check requestCode itself.
		if (mFragments != null && mFragments.size() > 0) {
			for (Fragment fragment : mFragments) {
				fragment.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Floating views are removed on every resume, not only the first one.
		super.onResume();
		//隐藏悬浮球
		FloatViewManager.getInstance().removeAllFloatViews();

		// Page 0 is shown without a page change, so it gets onSelected here once.
		if(mFragments != null && mFragments.size() > 0 && firstOpenTheActivity) {
			firstOpenTheActivity = false;
    		((BaseViewPagerFragment) mFragments.get(0)).onSelected();
    	}
	}

	/**
	 * Returns false when a matching item was found and selected, and true when none matched or the
	 * list or type is null. Example: type "6" at index 2 calls setIndexSelected(2) and returns
	 * false.
	 */
	public boolean selectMainItemPage(String type) {
		for(int i = 0; mMenuItemLists != null && i < mMenuItemLists.size(); i++) {
			FloatItemInfo info = mMenuItemLists.get(i);
			if(type != null && type.equals(info.getModuleType())) {
				setIndexSelected(i);
				return false;
			}
		}
		return true;
	}

}
