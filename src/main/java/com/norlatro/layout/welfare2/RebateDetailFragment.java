/*
 * Shows the detail page of one rebate activity and the paged list of reward gears the player can
 * act on for a chosen server role. Creating the view starts a chain of calls: the activity detail
 * request fills the header and then asks for the role list. The role callback restores the role
 * saved in preferences and triggers a refresh, and refresh and load-more fill the gear list
 * through one shared callback. The role selection is an index into roleList, stored in preferences
 * as a "&&&"-joined record, and every gear action and list request reads it. A broadcast receiver
 * registered on attach either refreshes the list or leaves the page.
 */
package com.norlatro.layout.welfare2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.RebateGearAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateGearListRequestBody;
import com.norlatro.layout.bean.welfare.RebateGearItemBean;
import com.norlatro.layout.bean.welfare.RebateGearListInfo;
import com.norlatro.layout.bean.welfare.WelfareRebateDetailInfo;
import com.norlatro.layout.bean.welfare.WelfareRoleItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.fragment2.WebViewFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.welfare.GearClaimLoader;
import com.norlatro.layout.welfare.GearFetchLoader;
import com.norlatro.layout.welfare.RebateDetailRequest;
import com.norlatro.layout.welfare.RebateListLoader;
import com.norlatro.layout.welfare.RoleListRequest;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;
import com.yzleru.pickwheellibrary.pickview.builder.OptionsPickerBuilder;
import com.yzleru.pickwheellibrary.pickview.listener.CustomListener;
import com.yzleru.pickwheellibrary.pickview.listener.OnOptionsSelectListener;
import com.yzleru.pickwheellibrary.pickview.view.OptionsPickerView;

import java.util.ArrayList;

/**
 * Child fragment inside Float$TransPluginActivity; it handles clicks itself for the rule text and
 * the server selector, and receives pull-to-refresh and load-more events from refreshLayout.
 */
public class RebateDetailFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * Hidden in initView and shown only once the role-list request answers, so the page body stays
     * invisible until then.
     */
    private View contentLayout;
    private ActionCallBack detailCallBack;
    private WelfareRebateDetailInfo detailInfo;
    private RebateDetailRequest detailLoader;
    /**
     * Activity id read from the fragment arguments; it is sent with the detail, gear-list and
     * fetch requests.
     */
    private int activeId;

    private TextView titleView;
    private TextView timeView;
    private TextView typeView;
    private TextView ruleView;
    private ImageView tagView;
    private TextView serverHintView;
    private TextView serverInfoView;
    private LinearLayout serverLayout;
    private PullableRelativeLayout dataLayout;
    private PullableListView listView;
    private View footerView;
    private View topButton;

    /**
     * Roles returned by RoleListRequest; it is null until the first successful answer and reset to
     * null when a role request fails.
     */
    private ArrayList<WelfareRoleItemBean> roleList;
    private ActionCallBack roleCallBack;
    private RoleListRequest roleLoader;
    /**
     * Null when the role list is requested automatically after the detail loads. It holds a
     * message only when the user taps the server selector with no roles loaded, and is then shown
     * if the answer is an empty list.
     */
    private String roleErrorMessage;
    /**
     * Index into roleList of the chosen role, or -1 when none is chosen; list requests and gear
     * actions index roleList with it.
     */
    private int selectedRoleIndex;

    private RebateListLoader rebateLoader;
    /**
     * Page to request next; it starts at 1, is reset to 1 on refresh and advanced by one after
     * each successful page.
     */
    private int currentPage;
    private int pageSize;
    /**
     * False once the loaded items reach the server's total count; onLoadMore then sends no
     * request.
     */
    private boolean hasMore;

    private RebateGearAdapter adapter;
    /**
     * Items shown so far across all loaded pages; each new page is appended, and the whole list is
     * passed to the adapter again.
     */
    private ArrayList<RebateGearItemBean> gearList;
    private ActionCallBack gearCallBack;

    private ContinueReturnReceiver receiver;

    private PullToRefreshLayout refreshLayout;
    /**
     * Package-private so the confirm and cancel listeners built inside showRolePicker can reach
     * the picker after build() returns.
     */
    OptionsPickerView pickerView;

    /**
     * Argument key under which start() stores the activity id and initData reads it back.
     */
    public static String ACTIVE_ID_KEY = "KEY_ACTIVE_ID";

    /**
     * These defaults are set again in initData, which runs from onCreateView.
     */
    public RebateDetailFragment() {
        currentPage = 1;
        hasMore = true;
        selectedRoleIndex = -1;
        roleErrorMessage = null;
    }

    /**
     * Builds the fragment with the activity id in its arguments and pushes it onto the host
     * activity's child fragment stack; initData needs those arguments.
     */
    public static void start(Float$TransPluginActivity activity, int activeId) {
        RebateDetailFragment fragment = new RebateDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ACTIVE_ID_KEY, activeId);
        fragment.setArguments(bundle);
        activity.goChildFragmentForword(fragment);
    }

    /**
     * Sends a claim request for one gear with the fixed arguments 1 and 5 plus the gear id. On
     * success it opens TitleApplyFragment with the gear's numbers and the currently selected role;
     * otherwise it shows the returned message. A role must be selected, because the success branch
     * indexes roleList with selectedRoleIndex.
     */
    private void receiveGearReward(final RebateGearItemBean gearItem) {
        showLoading();
        new GearClaimLoader(getContext()).requestClaim(new ActionCallBack() {
            @Override
            public void onActionResult(int actionKey, Object result) {
                // Runs on both outcomes, matching the showLoading call made before the request.
                hideEmptyLayout();
                if (1 == actionKey) {
                    TitleApplyFragment.start(((Float$TransPluginActivity) getActivity()), gearItem.getNumUp(), gearItem.getNumDown(),
                            roleList.get(selectedRoleIndex).getRole_id(), roleList.get(selectedRoleIndex).getServer_num(), gearItem.getGearId());
                } else {
                    ToastUtils.show(result);
                }
            }
        }, 1, 5, gearItem.getGearId());
    }

    /**
     * Opens one of four follow-up pages for a gear, using the saved server-role record instead of
     * roleList. The record is the string written in showRolePicker: user name, server number, role
     * id and server name joined by "&&&". So dataInfo[0] is the user name, [1] the server number
     * and [2] the role id.
     */
    private void openGearAction(RebateGearItemBean gearItem, int actionType) {
        String lastData = ChannelPreferences.getInstance(getContext()).loadKey(ChannelPreferences.lastSelectServerRoleKey);
        if (null != lastData) {
            String[] dataInfo = lastData.split("&&&");
            // Needs all four saved fields. A missing or shorter record falls through to the toast
            // below, while an actionType outside 1 to 4 returns silently.
            if (dataInfo.length >= 4) {
                if (actionType == 1) {
                    ServiceNameFragment.start(((Float$TransPluginActivity) getActivity()), gearItem.getNumUp(), gearItem.getNumDown(),
                            gearItem.getGearId(), dataInfo[2], dataInfo[0], dataInfo[1]);
                } else if (actionType == 2) {
                    ServiceNameApplyListFragment.open(((Float$TransPluginActivity) getActivity()),
                            gearItem.getGearId(), dataInfo[2], dataInfo[1]);
                } else if (actionType == 3) {
                    WelfareTabFragment.open(((Float$TransPluginActivity) getActivity()),
                            gearItem.getGearId(), dataInfo[2], dataInfo[1]);
                } else if (actionType == 4) {
                    ApplyWelfareFragment.open(((Float$TransPluginActivity) getActivity()), gearItem.getGearId(), dataInfo[2]);
                }
                // Ends the method once any branch runs, so the toast below is reached only when
                // the record is missing or too short.
                return;
            }
        }
        ToastUtils.show("缺少角色信息！");
    }

    /**
     * Builds the three network callbacks; it must run before initData, which starts the detail
     * request with detailCallBack.
     */
    private void initCallBacks() {
        detailCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int actionKey, Object result) {
                // Success: fill the header from the detail. The finish tag shows for any nonzero
                // finish flag. The rule text only becomes clickable now, because onClick reads
                // detailInfo.
                if (1 == actionKey) {
                    detailInfo = (WelfareRebateDetailInfo) result;
                    titleView.setText(detailInfo.getActiveName());
                    timeView.setText(detailInfo.getActiveTimeType());
                    typeView.setText(detailInfo.getActiveTypeName());
                    tagView.setVisibility(0 == detailInfo.getFinishFlag() ? View.GONE : View.VISIBLE);
                    ruleView.setOnClickListener(RebateDetailFragment.this);

                    // The role list is requested only after the detail loads, with no error
                    // message set. An empty result then toasts a null message instead of the
                    // selector text.
                    roleLoader = new RoleListRequest(getContext());
                    roleErrorMessage = null;
                    roleLoader.requestRoleList(roleCallBack);
                } else {
                    // On a failed detail load, the page closes itself and shows the error.
                    hideEmptyLayout();
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                    ToastUtils.show(result);
                }
            }
        };
        roleCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int actionKey, Object result) {
                // The page body becomes visible on every answer, success or failure, before the
                // login check.
                contentLayout.setVisibility(View.VISIBLE);
                hideEmptyLayout();
                if (!MixSDK.isLogin()) {
                    return;
                }
                if (1 == actionKey) {
                    roleList = (ArrayList<WelfareRoleItemBean>) result;
                    // An empty list stops here without touching the selection or the list.
                    if (0 == roleList.size()) {
                        ToastUtils.show(roleErrorMessage);
                        return;
                    }
                    // Restores the last chosen role: the saved record must exist and have at least
                    // three fields. Its first field must equal the current user name, so one
                    // account's choice is never applied to another.
                    String lastData = ChannelPreferences.getInstance(getContext()).loadKey(ChannelPreferences.lastSelectServerRoleKey);
                    if (TextUtils.isEmpty(lastData)) {
                        return;
                    }
                    String[] dataInfo = lastData.split("&&&");
                    if (3 > dataInfo.length) {
                        return;
                    }
                    if (!SessionHolder.getUserInfo().getUserName().equals(dataInfo[0])) {
                        return;
                    }
                    // Matches on both server number and role id, compared as strings against the
                    // saved fields. Example: a saved record "u&&&12&&&3456&&&S" selects the role
                    // whose server_num is 12 and role_id is 3456. If no role matches, the
                    // selection and list stay as they were.
                    for (int index = 0; index < roleList.size(); index++) {
                        if (String.valueOf(roleList.get(index).getServer_num()).equals(dataInfo[1]) &&
                                String.valueOf(roleList.get(index).getRole_id()).equals(dataInfo[2])) {
                            selectedRoleIndex = index;
                            serverInfoView.setText(roleList.get(selectedRoleIndex).getServer_name() + "-" + roleList.get(selectedRoleIndex).getRole_name());
                            serverHintView.setText("区服角色");
                            if (null != refreshLayout) {
                                // autoRefresh leads to onRefresh, which now passes its
                                // selectedRoleIndex check and loads page 1.
                                refreshLayout.autoRefresh();
                            }
                            return;
                        }
                    }
                } else {
                    // A failed role request clears the roles and selection, so the selector shows
                    // its prompt again.
                    roleList = null;
                    selectedRoleIndex = -1;
                    serverInfoView.setText("");
                    serverHintView.setText("请先选择区服角色");
                    ToastUtils.show(result);
                }
            }
        };
        // Shared by refresh and load-more; the refresh layout's state tells them apart. State 2 is
        // handled as a pull-down refresh and any other state as a load-more.
        gearCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int actionKey, Object result) {
                // For a refresh answer, the old items and the "no more" footer are dropped first,
                // so page 1 replaces the list instead of being appended to it.
                if (2 == refreshLayout.getState()) {
                    gearList.clear();
                    adapter.setGearItems(gearList);
                    listView.removeFooterView(footerView);
                    hideEmptyLayout();
                }
                if (1 == actionKey) {
                    // Advanced on every successful answer, even an empty one, so the next
                    // load-more asks for the following page.
                    currentPage++;
                    RebateGearListInfo listInfo = (RebateGearListInfo) result;
                    ArrayList<RebateGearItemBean> tempData = listInfo.getList();
                    if (null != tempData && 0 < tempData.size()) {
                        // Checks whether this page reaches the total. Example with count 45 and
                        // pageSize 20: after page 1, 0+20<45; after page 2, 20+20<45. Page 3
                        // returns 5, giving 40+5>=45, so hasMore turns false, load-more is
                        // disabled and the footer is added.
                        if (gearList.size() + tempData.size() >= listInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        gearList.addAll(tempData);
                        adapter.setGearItems(gearList);
                    } else {
                        // An empty page ends paging once the list already covers the count. The
                        // footer is added only when the count is at least 1, so a list with zero
                        // items shows just the no-data view.
                        if (gearList.size() >= listInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (listInfo.getCount() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }
                    // Closes whichever gesture is running, using the same state check as above.
                    if (2 == refreshLayout.getState()) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    if (null == gearList || 0 == gearList.size()) {
                        dataLayout.showNoDataView();
                    } else {
                        dataLayout.showDataView();
                    }
                } else {
                    // A failed refresh shows the error view. A failed load-more only ends the
                    // gesture and keeps the items already loaded, and currentPage is not advanced,
                    // so the same page is asked for again.
                    if (2 == refreshLayout.getState()) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) result);
                        dataLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        };
    }

    /**
     * Shows a bottom-sheet wheel picker over roleList, using the landscape layout when the screen
     * is landscape.
     */
    private void showRolePicker() {
        String layId = "mixsdk_dialog_select_role_new";
        if (ScreenType.SCREEN_LAND == ServerConfig.screenOrientation) {
            layId = "mixsdk_dialog_select_role_new_land";
        }
        pickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                selectedRoleIndex = options1;
                serverInfoView.setText(roleList.get(options1).getServer_name() + "-" + roleList.get(options1).getRole_name());
                serverHintView.setText("区服角色");
                if (null != refreshLayout) {
                    refreshLayout.autoRefresh();
                }
                // Saves the choice as user name, server number, role id and server name joined by
                // "&&&". This is the record roleCallBack parses to restore the selection and
                // openGearAction reads for its page arguments.
                ChannelPreferences.getInstance(getContext()).saveKey(
                        ChannelPreferences.lastSelectServerRoleKey, (SessionHolder.getUserInfo().getUserName() + "&&&" +
                                roleList.get(options1).getServer_num() + "&&&" +
                                roleList.get(options1).getRole_id() + "&&&" + roleList.get(options1).getServer_name()));
            }
        })
                .setLayoutRes(ReflectResource.getInstance(getActivity()).getLayoutId(layId), new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The layout's own confirm and cancel buttons replace the picker's default
                        // ones. Confirm passes the wheel position to the select listener through
                        // returnData and then closes the picker.
                        TextView tvSubmit = (TextView) ReflectResource.getInstance(getActivity()).getWidgetView(v, "mixsdk_id_btn_confirm");
                        TextView ivCancel = (TextView) ReflectResource.getInstance(getActivity()).getWidgetView(v, "mixsdk_id_btn_cancel");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .setTitleText("选择角色")
                .setLineSpacingMultiplier(2)
                .setDividerColor(Color.TRANSPARENT)
                .setTextColorOut(Color.parseColor("#999999"))
                .setTextColorCenter(Color.parseColor("#4894FF"))
                .setCyclic(false, false, false)
                .build();
        // In dialog mode the picker's container is pinned to the bottom at full width, and its
        // window slides in from the bottom with a light dim.
        Dialog mDialog = pickerView.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (null != dialogWindow) {
                dialogWindow.setWindowAnimations(ReflectResource.getInstance(getActivity()).getAnimId("mixsdk_anim_pickerview_slide_in_bottom"));    //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);   //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        // Uses the roles as the wheel items, so roleList must be non-empty before this is called,
        // which onClick checks first.
        pickerView.setPicker(roleList);
        pickerView.show();
    }

    /**
     * Resets the paging and selection state, then builds the adapter with three action callbacks.
     * It ends by starting the detail request, which begins the load chain.
     */
    private void initData() {
        currentPage = 1;
        pageSize = 20;
        selectedRoleIndex = -1;
        hasMore = true;
        // Throws if the fragment was created without arguments; start() is the path that sets
        // them.
        activeId = getArguments().getInt(ACTIVE_ID_KEY);

        // The first callback handles the gear's main action: active type 21 claims directly, type
        // 22 opens follow-up page 1, and every other type opens page 4.
        adapter = new RebateGearAdapter(getActivity(), new ArrayList<RebateGearItemBean>(),
                new ActionCallBack() {
                    @Override
                    public void onActionResult(int actionKey, Object result) {
                        RebateGearItemBean gearItem = (RebateGearItemBean) result;
                        if (21 == gearItem.getActiveType()) {
                            receiveGearReward(gearItem);
                        } else if (22 == gearItem.getActiveType()) {
                            openGearAction(gearItem, 1);
                        } else {
                            openGearAction(gearItem, 4);
                        }
                    }
                },
                new ActionCallBack() {
                    @Override
                    public void onActionResult(int actionKey, Object result) {
                        RebateGearItemBean gearItem = (RebateGearItemBean) result;
                        if (21 == gearItem.getActiveType()) {
                            openGearAction(gearItem, 3);
                        } else if (22 == gearItem.getActiveType()) {
                            openGearAction(gearItem, 2);
                        } else {
                            DistributionDetailFragment.open(((Float$TransPluginActivity) getActivity()), roleList.get(selectedRoleIndex).getRole_id(),
                                    gearItem.getGearId(), roleList.get(selectedRoleIndex).getServer_num(),
                                    gearItem.getIngIssueCount(), gearItem.getFailIssueCount(),
                                    gearItem.getActiveType() == 12 || gearItem.getActiveType() == 18 ? false : true);
                        }
                    }
                }, new ActionCallBack() {
            @Override
            public void onActionResult(int actionKey, Object result) {
                final RebateGearItemBean gearItem = (RebateGearItemBean) result;
                showLoading();
                new GearFetchLoader(getContext()).requestFetch(new ActionCallBack() {
                    @Override
                    public void onActionResult(int actionKey, Object result) {
                        hideEmptyLayout();
                        if (1 == actionKey) {
                            if (refreshLayout != null) {
                                refreshLayout.autoRefresh();
                            }
                            ToastUtils.show("(MixSDK)获取成功");
                        } else {
                            ToastUtils.show(result);
                        }
                    }
                }, activeId, roleList.get(selectedRoleIndex).getServer_num(), roleList.get(selectedRoleIndex).getRole_id());
            }
        });
        // Kept separate from the empty list given to the adapter; the adapter receives gearList
        // through setGearItems in gearCallBack.
        gearList = new ArrayList<>();
        listView.setAdapter(adapter);

        // The loading shown here is cleared by detailCallBack on failure or by roleCallBack later
        // in the chain.
        showLoading();
        detailLoader = new RebateDetailRequest(getContext());
        detailLoader.requestRebateDetail(detailCallBack, activeId);
    }

    /**
     * Wires the scroll-to-top button, the back action, the optional help page and the two list and
     * selector listeners.
     */
    private void initListener() {
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        // The top button appears on any downward scroll and hides only when the first item is
        // reached again.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollToFirstItem() {
                topButton.setVisibility(View.GONE);
            }

            @Override
            public void scrollUp() {

            }

            @Override
            public void scrollDown() {
                topButton.setVisibility(View.VISIBLE);
            }
        });
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        // The help entry is added only when the stored address is non-blank after trimming;
        // otherwise the title bar gets no right-hand action.
        String helpPage = ChannelPreferences.getInstance(getContext()).loadKey("KEY_FuLiKeFuDiZhi");
        if (!TextUtils.isEmpty(helpPage) && helpPage.trim().length() > 0) {
            setRightTextAndListener("客服", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewFragment webViewFragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "在线客服");
                    bundle.putString("url", helpPage);
                    bundle.putBoolean("is_show_close_btn", true);
                    webViewFragment.setArguments(bundle);
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(webViewFragment);
                }
            });
        }
        // Both listeners are this fragment: onClick handles the selector, and onRefresh and
        // onLoadMore handle the list gestures.
        serverLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Looks up every view by resource name through ReflectResource in the inflated layout. It must
     * run before initListener and initData, which use these fields.
     */
    private void initView() {
        setTitleText("福利详情");
        contentLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_content_layout");
        titleView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_title");
        timeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_time");
        typeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_specail");
        ruleView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_des");
        tagView = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_tag");
        serverHintView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_select_server_hint");
        serverInfoView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_select_server_info");
        serverLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_select_server_layout");
        dataLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_list");
        // Load-more starts enabled; gearCallBack disables it when the total is reached, and
        // onRefresh enables it again.
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_apply_refresh_view_body");
        listView.setOnItemClickListener(this);

        dataLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前没有记录哦");
        dataLayout.setErrorViewData("mixsdk_bg_errdata", "加载失败");
        // Inflated once and reused; gearCallBack adds it at the end of the data and removes it on
        // each refresh.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        topButton = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_top_layout_gotop");
        topButton.setVisibility(View.GONE);
        serverHintView.setText("请先选择区服角色");
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the header texts and the role selection. Each view is null-checked, so this works
     * whether or not initView has run.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (null != serverInfoView) serverInfoView.setText("");
        if (null != typeView) typeView.setText("");
        if (null != ruleView) ruleView.setText("规则");
        if (null != timeView) timeView.setText("");
        if (null != titleView) titleView.setText("");
        selectedRoleIndex = -1;
    }

    /**
     * Registers the receiver on the application context for an action equal to the receiver
     * class's name. Any earlier instance is unregistered first, so attaching again never leaves
     * two receivers.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null != receiver) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        receiver = new ContinueReturnReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ContinueReturnReceiver.class.getName());
        getContext().getApplicationContext().registerReceiver(receiver, filter);
    }

    /**
     * The rule text opens the activity's rule page from detailInfo; its listener is set only after
     * the detail loads.
     */
    @Override
    public void onClick(View v) {
        int item_id = v.getId();
        if (item_id == ruleView.getId()) {
            WebPageFragment.open(((Float$TransPluginActivity) getActivity()), detailInfo.getActiveRuleUrl());
        } else if (item_id == serverLayout.getId()) {
            // With no roles loaded and none chosen, the tap loads the roles instead of opening the
            // picker. The error message is set so an empty answer is reported, and the picker
            // opens on a later tap.
            if (null == roleList || 0 == roleList.size()) {
                if (-1 == selectedRoleIndex) {
                    showLoading("正在加载区服角色列表");
                    roleLoader = new RoleListRequest(getContext());
                    roleErrorMessage = "(MixSDK)当前区服角色信息不存在";
                    roleLoader.requestRoleList(roleCallBack);
                    return;
                }
            }
            // Blocks changing the role while a refresh is running, since the answer being loaded
            // belongs to the current role.
            if (refreshLayout.getState() == 2) {
                ToastUtils.show("(MixSDK)数据正在刷新，请等待刷新完成操作");
                return;
            }
            showRolePicker();
        }
    }

    /**
     * Inflates the landscape or portrait layout, then runs the setup steps in order: views first,
     * then callbacks, then listeners, and data last, because initData starts the first request.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (ScreenType.SCREEN_LAND == ServerConfig.screenOrientation) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_act_detail_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_act_detail");
        }
        initBaseView();
        initView();
        initCallBacks();
        initListener();
        initData();
        return mContentView;
    }

    /**
     * Cancels any pending detail, role and list requests and unregisters the receiver, so no
     * callback reaches a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (null != detailLoader) {
            detailLoader.cancelRequest();
            detailLoader = null;
        }
        if (null != roleLoader) {
            roleLoader.cancelRequest();
            roleLoader = null;
        }
        if (null != rebateLoader) {
            rebateLoader.cancelRequest();
            rebateLoader = null;
        }
        if (null != receiver) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Sends a request only while hasMore is true. Any list request still running is cancelled so
     * only one answer reaches gearCallBack. It uses currentPage, which the last successful answer
     * advanced, and the selected role.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (hasMore) {
            if (null != rebateLoader) {
                rebateLoader.cancelRequest();
            }
            rebateLoader = new RebateListLoader(getContext());
            RebateGearListRequestBody requestBody = new RebateGearListRequestBody();
            requestBody.setPageSize(pageSize);
            requestBody.setCurrentPage(currentPage);
            requestBody.setOriginalGamePid(ServerConfig.imei);
            requestBody.setPlatId(ServerConfig.appVersionCode);
            requestBody.setPlayerAccount(SessionHolder.getUserInfo().getUserName());
            requestBody.setActiveId(activeId);
            requestBody.setRoleId(roleList.get(selectedRoleIndex).getRole_id());
            requestBody.setServerId(roleList.get(selectedRoleIndex).getServer_num());
            rebateLoader.requestRebateList(gearCallBack, requestBody);
        }
    }

    /**
     * Reloads from page 1 for the selected role; with no role selected it ends the gesture at once
     * and asks the user to choose one.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (selectedRoleIndex < 0) {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            ToastUtils.show("(MixSDK)请先选择区服角色");
            return;
        }
        // State 4 is ended as a load-more before the new request replaces any pending one.
        if (refreshLayout.getState() == 4) {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        // Paging is reset before the request; gearCallBack clears the old items once the answer
        // arrives while the layout is still in state 2.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        if (null != rebateLoader) {
            rebateLoader.cancelRequest();
        }
        rebateLoader = new RebateListLoader(getContext());
        RebateGearListRequestBody requestBody = new RebateGearListRequestBody();
        requestBody.setPageSize(pageSize);
        requestBody.setCurrentPage(currentPage);
        requestBody.setOriginalGamePid(ServerConfig.imei);
        requestBody.setPlatId(ServerConfig.appVersionCode);
        requestBody.setPlayerAccount(SessionHolder.getUserInfo().getUserName());
        requestBody.setActiveId(activeId);
        requestBody.setRoleId(roleList.get(selectedRoleIndex).getRole_id());
        requestBody.setServerId(roleList.get(selectedRoleIndex).getServer_num());
        rebateLoader.requestRebateList(gearCallBack, requestBody);
    }

    /**
     * Listens for the action equal to its own class name, as registered in onAttach.
     */
    public class ContinueReturnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String strAction = intent.getAction();
            String info = intent.getStringExtra("continue_return");
            if (ContinueReturnReceiver.class.getName().equals(strAction)) {
                // When the "continue_return" extra equals "100", the page waits 900 ms, then
                // broadcasts to WelfareCenterFragment's refresh receiver and leaves this page. Any
                // other value reloads the list.
                if ("100".equals(info)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent it = new Intent();
                            // Uses that receiver's class name as the action, the same convention
                            // this class uses for its own receiver.
                            it.setAction(WelfareCenterFragment.RefreshReceiver.class.getName());
                            context.getApplicationContext().sendBroadcast(it);
                            // The fragment may have been detached during the delay, so the
                            // activity is checked before navigating back.
                            if (null != getActivity()) {
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                            }
                        }
                    }, 900);
                    return;
                }
                if (null != refreshLayout) {
                    refreshLayout.autoRefresh();
                }
            }
        }
    }
}
