/*
 * Shows a paged, three-column grid of title templates under an input header, lets the user pick
 * one template and type a custom title name, and submits the application. onCreateView inflates
 * the layout, then runs initView, initListener and initData in that order, because the listeners
 * and the adapter need the views found first. Pull-to-refresh and load-more go through onRefresh
 * and onLoadMore into requestTitles. Its callback packs each page into titleRows and, on the first
 * page, selects the first item. selectedRow and selectedColumn are shared by the adapter callback,
 * the image click and the confirm button. A successful apply, or a failure with server code 1 or
 * 2, sends a broadcast and returns to the previous child fragment.
 */
package com.norlatro.layout.welfare2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.CustomTitleAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.CustomTitleItemBean;
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.bean.welfare.RebateTitleListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.welfare.GearClaimLoader;
import com.norlatro.layout.welfare.TitleApplyRequest;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.MathUtils;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;
import com.norlatro.layout.widget.selecttimeutils.ScreenInfo;

import java.util.ArrayList;

public class TitleApplyFragment extends BaseFragment2 implements OnRefreshListener {
    /**
     * Argument keys that start writes and initData reads back; both sides must use these same
     * fields.
     */
    public static String minLengthKey = "KEY_MIN_LENGTH";
    public static String maxLengthKey = "KEY_MAX_LENGTH";
    public static String roleIdKey = "KEY_ROLE_ID";
    public static String serverIdKey = "KEY_SERVER_ID";
    public static String gearIdKey = "KEY_GEAR_ID";
    private PullableListView listView;
    private CustomTitleAdapter titleAdapter;
    /**
     * Each entry is one list row with exactly three slots. When a page does not divide by three,
     * the spare slots in its last row stay null, and the slot counting in requestTitles expects
     * nulls only at the end of a row.
     */
    private ArrayList<CustomTitleItemBean[]> titleRows;
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout dataLayout;
    private GearClaimLoader requestTask;//称号列表请求类
    /**
     * Next page to request. Refresh resets it to 1, and each successful response increments it
     * once.
     */
    private int currentPage = 1;//当前页面
    private int pageSize = 15;//每页数量
    private boolean hasMore = true;//是否有更多
    private View noMoreView; //没有更多
    /**
     * Row and column of the chosen template in titleRows. A value of -1 means nothing is chosen,
     * and both are reset whenever titleRows is cleared by a refresh.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;
    /**
     * Name length bounds taken from the arguments. They are -1 when absent, and in that case no
     * length filter is installed.
     */
    private int minLength = -1;
    private int maxLength = -1;
    private int gearId;//阶段id
    private String roleId;//角色id
    private String serverId;//服务器id
    private EditText nameInput;//称号输入框
    private TextView tipView;//提示
    private ImageView templateImage;//称号模板
    private TextView templateNameView;//称号模板名字
    private TextView confirmButton;//确定按钮
    private View headerView;
    private View scrollTopView;
    private View confirmLayout;

    /**
     * Loads page currentPage of the templates for gearId. Whether the response replaces titleRows
     * or extends it depends on the refresh state at the time the callback runs.
     */
    private void requestTitles() {
        // The previous loader is cancelled before a new one replaces it, so only the newest
        // request is kept in requestTask.
        if (requestTask != null) {
            requestTask.cancel();
        }
        requestTask = new GearClaimLoader(getContext());
        requestTask.loadTitleList(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object o) {
                hideEmptyLayout();
                // 状态 2：下拉刷新中
                if (refreshLayout.getState() == 2) {
                    // A pull-down refresh starts over, so rows from earlier pages are dropped
                    // before the new page is counted and added.
                    titleRows.clear();
                    noMoreView.setVisibility(View.INVISIBLE);
                }
                if (code == 1) {
                    currentPage++;
                    RebateTitleListInfo info = (RebateTitleListInfo) o;
                    ArrayList<CustomTitleItemBean> itemBeans = info.getList();
                    // Counts the items already held by adding up the filled slots in each row; for
                    // example, rows [a,b,c] and [d,e,null] give 3 + 2 = 5.
                    int currentSize = 0;
                    for (int i = 0; i < titleRows.size(); i++) {
                        CustomTitleItemBean[] beans = titleRows.get(i);
                        if (beans[0] != null && beans[1] == null && beans[2] == null) {
                            currentSize++;
                        } else if (beans[0] != null && beans[1] != null && beans[2] == null) {
                            currentSize += 2;
                        } else if (beans[0] != null && beans[1] != null && beans[2] != null) {
                            currentSize += 3;
                        }
                    }
                    if (itemBeans != null && itemBeans.size() > 0) {
                        // With 5 items held, a page of 4 and a server count of 9, the test 5 + 4
                        // >= 9 holds, so paging stops and the no-more footer is shown.
                        if (currentSize + itemBeans.size() >= info.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            noMoreView.setVisibility(View.VISIBLE);
                        }
                        // Packs the page three at a time. Because i is a multiple of 3, i % 3 is 0
                        // and the slots fill 0, 1, 2 in order. A page of 7 gives [0,1,2], [3,4,5],
                        // [6,null,null].
                        for (int i = 0; i < itemBeans.size(); i += 3) {
                            CustomTitleItemBean[] rowBeans = new CustomTitleItemBean[3];
                            rowBeans[i % 3] = itemBeans.get(i);
                            if (i + 1 < itemBeans.size()) {
                                rowBeans[(i + 1) % 3] = itemBeans.get(i + 1);
                                if (i + 2 < itemBeans.size()) {
                                    rowBeans[(i + 2) % 3] = itemBeans.get(i + 2);
                                }
                            }
                            titleRows.add(rowBeans);
                        }
                        // currentPage has already been incremented, so a value of at most 2 means
                        // this was the first page, and its first template becomes the default
                        // selection.
                        if (currentPage <= 2) {
                            selectedRow = 0;
                            selectedColumn = 0;
                            titleRows.get(selectedRow)[selectedColumn].setSelect(true);
                            // The template image loads after one second, and only if the selection
                            // still points into titleRows, because onRefresh may have cleared the
                            // rows and reset the selection in the meantime.
                            mContentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (selectedRow >= 0 && selectedColumn >= 0 && selectedRow < titleRows.size()) {
                                        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(titleRows.get(selectedRow)[selectedColumn].getTitlePicture(), templateImage, true);
                                    }
                                }
                            }, 1000);
                        }
                        titleAdapter.notifyDataSetChanged();
                    } else {
                        // On an empty page, paging stops once the items shown reach the server
                        // total. Load-more is only switched off when the total is at least 1.
                        if (currentSize >= info.getCount()) {
                            hasMore = false;
                            if (info.getCount() >= 1) {
                                listView.setCanLoadMore(false);
                            }
                        }
                    }
                    // Closes whichever indicator started this request: the refresh header in state
                    // 2, otherwise the load-more footer.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // The confirm bar is shown only when there is at least one row to choose from.
                    if (titleRows == null || titleRows.size() == 0) {
                        dataLayout.showNoDataView(true);
                    } else {
                        dataLayout.showDataView();
                        confirmLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed refresh replaces the list with the error view and hides the confirm
                    // bar. A failed load-more keeps the rows already shown.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) o);
                        dataLayout.showErrDataView(true);
                        confirmLayout.setVisibility(View.GONE);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        }, currentPage, pageSize, gearId);

    }

    /**
     * Resets paging, reads the arguments and sizes a page so that the first request can fill the
     * screen.
     */
    private void initData() {
        currentPage = 1;
        ScreenInfo screenInfo = new ScreenInfo(KeyboardUtils.getActivity(getContext()));
        // 一屏可显示的行数，每行3个
        double height = MathUtils.div(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? screenInfo.getHeight() : MathUtils.mul(MathUtils.div(screenInfo.getHeight(), 6), 5), DensityUtils.dip2px(getContext(), 42));
        // height is the number of 42dp rows that fit. For example, 8.57 rows give (int)(3 * 8.57)
        // + 3 = 25 + 3 = 28 items per page, which is one spare row of three beyond the visible
        // ones.
        pageSize = (int) (3 * height) + 3;
        hasMore = true;
        setTitleText("申请福利");
        Bundle bundle = getArguments();
        minLength = bundle.getInt(minLengthKey, -1);
        maxLength = bundle.getInt(maxLengthKey, -1);
        roleId = bundle.getString(roleIdKey);
        serverId = bundle.getString(serverIdKey);
        gearId = bundle.getInt(gearIdKey, -1);
        titleRows = new ArrayList<>();
        titleAdapter = new CustomTitleAdapter(titleRows, getContext());
        titleAdapter.setSelectCallback(new CustomTitleAdapter.SelectCallback() {
            @Override
            public void onSelect(int row, int column) {
                // 状态 2：刷新中，4：加载更多中
                if (refreshLayout.getState() == 2
                        || refreshLayout.getState() == 4) {
                    ToastUtils.show("(MixSDK)数据正在加载，请稍后尝试");
                } else {
                    // Ignores taps outside the stored rows or slots. The old selection is cleared
                    // first, so only one item carries the selected flag, and the tip and template
                    // name go back to their normal colour and text.
                    if (row < titleRows.size() && column < titleRows.get(row).length) {
                        if (selectedRow >= 0 && selectedColumn >= 0) {
                            titleRows.get(selectedRow)[selectedColumn].setSelect(false);
                        }
                        selectedRow = row;
                        selectedColumn = column;
                        titleRows.get(selectedRow)[selectedColumn].setSelect(true);
                        titleAdapter.notifyDataSetChanged();
                        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(titleRows.get(selectedRow)[selectedColumn].getTitlePicture(), templateImage, true);
                        tipView.setTextColor(Color.parseColor("#6B748F"));
                        tipView.setText(String.format("最多申请%d-%d个字", minLength, maxLength));
                        templateNameView.setTextColor(Color.parseColor("#6B748F"));
                        templateNameView.setText(titleRows.get(selectedRow)[selectedColumn].getTitleTempName());
                    }
                }
            }
        });
        // LengthFilter caps typing at maxLength. The minimum is checked only when the user
        // confirms.
        if (maxLength >= 0) {
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        listView.setAdapter(titleAdapter);
    }

    /**
     * Wires every click and scroll handler. The views from initView must exist before this runs.
     */
    private void initListener() {
        scrollTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        // The go-to-top button appears while the list scrolls down and hides again once the first
        // item is reached.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollDown() {
                scrollTopView.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollUp() {

            }

            @Override
            public void scrollToFirstItem() {
                scrollTopView.setVisibility(View.GONE);
            }
        });
        templateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chosen template picture in a preview dialog with a single item. With
                // no selection, a toast asks the user to pick one.
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(titleRows.get(selectedRow)[selectedColumn].getTitlePicture());
                    DialogManager2.getInstance().showCheckListDialog(getContext(), 0, stringArrayList);
                } else {
                    ToastUtils.show("(MixSDK)请选择称号模板图片");
                }
            }
        });
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showKeyboard(getActivity(), nameInput);
                tipView.setTextColor(Color.parseColor("#6B748F"));
                tipView.setText(String.format("最多申请%d-%d个字", minLength, maxLength));
            }
        });
        refreshLayout.setOnRefreshListener(this);
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in order: the name is not empty, it has at least minLength characters,
                // and a template is chosen. Each failure reports the problem and returns before
                // any request is sent.
                String nameString = nameInput.getText().toString();
                if (TextUtils.isEmpty(nameString)) {
                    tipView.setTextColor(Color.parseColor("#FF7474"));
                    tipView.setText("定制称号不得为空");
                    return;
                } else if (nameString.length() < minLength) {
                    ToastUtils.show(String.format("(MixSDK)不能少于%d个字", minLength));
                    return;
                }
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    tipView.setTextColor(Color.parseColor("#6B748F"));
                    tipView.setText(String.format("最多申请%d-%d个字", minLength, maxLength));
                    templateNameView.setTextColor(Color.parseColor("#6B748F"));
                    templateNameView.setText(titleRows.get(selectedRow)[selectedColumn].getTitleTempName());
                } else {
                    templateNameView.setTextColor(Color.parseColor("#FF7474"));
                    templateNameView.setText("称号模板不得为空");
                    return;
                }
                showLoading("正在申请中...");
                // Submits the name, role id, the chosen template's id, server id and gear id.
                TitleApplyRequest applyRequest = new TitleApplyRequest(getContext());
                applyRequest.requestTitleApply(new ActionCallBack() {
                    //提交称号申请
                    @Override
                    public void onActionResult(int code, Object o) {
                        hideEmptyLayout();
                        Intent apply;
                        // Code 1 means success. Code 2 carries a FailPublicBean whose server code
                        // 1 or 2 still ends the flow. Any other result only shows a message and
                        // keeps the user on this screen.
                        if (code == 1) {
                            ToastUtils.show("(MixSDK)提交成功");
                            apply = new Intent();
                        } else if (code == 2) {
                            FailPublicBean failPublicBean = (FailPublicBean) o;
                            if (failPublicBean != null && "1".equals(failPublicBean.getCode())) {
                                ToastUtils.show(failPublicBean.getMsg());
                                apply = new Intent();
                                // Only the server code 1 path adds the continue_return extra, with
                                // the value 100.
                                apply.putExtra("continue_return", "100");
                            } else if (failPublicBean != null && "2".equals(failPublicBean.getCode())) {
                                ToastUtils.show(failPublicBean.getMsg());
                                apply = new Intent();
                            } else {
                                if (failPublicBean != null) {
                                    ToastUtils.show(failPublicBean.getMsg());
                                }
                                return;
                            }
                        } else {
                            ToastUtils.show(o);
                            return;
                        }
                        // The broadcast action is the class name of
                        // RebateDetailFragment.ContinueReturnReceiver, the receiver that registers
                        // that exact name.
                        apply.setAction(RebateDetailFragment.ContinueReturnReceiver.class.getName());
                        // The broadcast is sent through the application context, and then the
                        // fragment returns to the previous child fragment.
                        getContext().getApplicationContext().sendBroadcast(apply);
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                    }
                }, nameString, roleId, titleRows.get(selectedRow)[selectedColumn].getTempId(), serverId, gearId);
            }
        });
    }

    /**
     * Finds views by resource name through ReflectResource. The header holding the input, tip,
     * template image and template name is inflated separately for each screen orientation and
     * added above the list, and the no-more view is added as the footer.
     */
    private void initView() {
        confirmButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_confirm");
        confirmLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_confirm_layout");
        // The confirm bar starts hidden until data arrives, and the go-to-top button stays hidden
        // until the user scrolls down.
        confirmLayout.setVisibility(View.GONE);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_refresh_view_body");
        dataLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_id_layout_benefits_apply");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_lv_listview");
        listView.setCanLoadMore(true);
        dataLayout.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_all_view"));
        dataLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前游戏没有称号哦");
        dataLayout.setErrorViewData("mixsdk_bg_errdata", "获取称号失败！");
        noMoreView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        headerView = ReflectResource.getInstance(getContext()).getLayoutView(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? "mixsdk_view_custom_title_top_land" : "mixsdk_view_custom_title_top");
        nameInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(headerView, "mixsdk_benefits_apply_et_chenghao");
        tipView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(headerView, "mixsdk_benefits_apply_tv_tip_chenghao");
        templateImage = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(headerView, "mixsdk_benefits_apply_img_chenhao");
        templateNameView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(headerView, "mixsdk_benefits_apply_tv_name_chenghao");
        nameInput.setHint("中文、字母、数字或组合");
        scrollTopView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_gotop");
        scrollTopView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        listView.addFooterView(noMoreView);
    }

    /**
     * Builds the argument bundle and pushes a new fragment onto the activity's child stack.
     * maxLeight comes before minLength in the parameter list, so callers must keep that order.
     */
    public static void start(Float$TransPluginActivity context, int maxLeight, int minLength, String roleId, String serverId, int gearId) {
        TitleApplyFragment fragment = new TitleApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(minLengthKey, minLength);
        bundle.putInt(maxLengthKey, maxLeight);
        bundle.putString(roleIdKey, roleId);
        bundle.putString(serverIdKey, serverId);
        bundle.putInt(gearIdKey, gearId);
        fragment.setArguments(bundle);
        context.goChildFragmentForword(fragment);
    }

    @Override
    public void onLazyLoad() {
        // Each time the lazy-load hook runs, clears the name, tip, template image and template
        // name and drops the selection indices. titleRows itself is kept. The resets are skipped
        // while the views do not yet exist.
        super.onLazyLoad();
        if (nameInput != null) {
            nameInput.setText("");
        }
        if (nameInput != null) {
            tipView.setText("");
        }
        if (nameInput != null) {
            templateImage.setImageDrawable(null);
        }
        if (nameInput != null) {
            templateNameView.setText("请选择称号模板图片");
        }
        selectedRow = -1;
        selectedColumn = -1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load through autoRefresh only when no loader has been created yet, so
        // an already loaded fragment is not reloaded here.
        if (requestTask == null) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Landscape and portrait use different layouts. The init steps run in this order because
        // each one uses views found by the step before it.
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView(ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? "mixsdk_fragment_benefits_apply_land" : "mixsdk_fragment_benefits_apply");
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (requestTask != null) {
            requestTask.cancel();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once the server total has been reached, no request is made and the footer is closed.
        if (hasMore) {
            requestTitles();
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging, selection and the header to their starting state before requesting page
        // 1. Clearing titleRows here empties the list at once, and the callback clears it again
        // when it sees the refreshing state.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        titleRows.clear();
        titleAdapter.notifyDataSetChanged();
        selectedRow = -1;
        selectedColumn = -1;
        noMoreView.setVisibility(View.INVISIBLE);
        templateImage.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_c7c7c7"));
        tipView.setTextColor(Color.parseColor("#6B748F"));
        tipView.setText(String.format("最多申请%d-%d个字", minLength, maxLength));
        templateNameView.setTextColor(Color.parseColor("#6B748F"));
        templateNameView.setText("请选择称号模板图片");
        requestTitles();
    }
}
