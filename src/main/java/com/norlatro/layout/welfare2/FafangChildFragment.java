/*
 * Shows a paged, pull-to-refresh list of rebate issue items for the role, gear and server passed
 * in the fragment arguments, and lets the user claim activation codes from a row. onCreateView
 * runs initView, initListener and initData in that order, then an automatic refresh starts the
 * first load. onRefresh and onLoadMore build a request from currentPage and pageSize and run a
 * RebateIssueListTask that reports to listCallback. listCallback appends the page, advances the
 * page number, settles hasMore and the footer, and switches the state view. A claim runs
 * ActivationCodeTask, copies the codes to the clipboard and shows a dialog, and tapping that
 * dialog fires the secondary float callback that this fragment registers to reset and reload its
 * list.
 */
package com.norlatro.layout.welfare2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.adapter.FafangZAdapter;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.welfare.ActivationCodeListInfo;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.bean.welfare.RebateIssueListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.FloatCallbackManager;
import com.norlatro.layout.network.welfare.ActivationCodeTask;
import com.norlatro.layout.welfare.RebateIssueListTask;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class FafangChildFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, OnRefreshListener,
        View.OnClickListener {

    /**
     * currentPage is 1-based. It goes up by one after each result-code-1 list response and is
     * reset to 1 by initData and onRefresh.
     */
    private int currentPage = 1;
    private int pageSize;
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;
    private View footerView;
    private FafangZAdapter adapter;
    private String roleId;
    private int gearId;
    private String serverId;
    private boolean hasMore = true;
    /**
     * This holds the list request still in flight, or null. listCallback clears it, onRefresh and
     * onLoadMore replace it, and onDetach cancels it.
     */
    private RebateIssueListTask currentRequest;
    private FafangZAdapter.LingquListener lingquListener;
    private ActionCallBack listCallback;
    private ArrayList<RebateIssueItemBean> items;
    private PullableRelativeLayout stateLayout;
    private View topButton;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The landscape and portrait layouts are expected to hold the same named widgets, because
        // initView looks them up by name in whichever one was inflated.
        if (ServerConfig.screenOrientation == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_child_list");
        }
        initBaseView();
        // initListener must run before initData because initData hands lingquListener to the
        // adapter, and lingquListener is still null until initListener assigns it.
        initView();
        initListener();
        initData();
        return mContentView;

    }

    private void initView() {
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list_body");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_list");
        listView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_apply_refresh_view_body");
        listView.setOnItemClickListener(this);
        stateLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前没有记录哦");
        stateLayout.setErrorViewData("mixsdk_bg_errdata", "加载失败");
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        topButton = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafang_child_list_gotop");
        // The go-to-top button stays hidden until the scroll listener in initListener shows it on
        // a downward scroll.
        topButton.setVisibility(View.GONE);
    }

    private void initData() {
        currentPage = 1;
        pageSize = 20;
        hasMore = true;
        // The fragment must be created with an arguments Bundle; if getArguments returns null, the
        // getString call throws.
        Bundle bundle = getArguments();
        roleId = bundle.getString(DistributionDetailFragment.ARG_ROLE_ID);
        gearId = bundle.getInt(DistributionDetailFragment.ARG_GEAR_ID);
        serverId = bundle.getString(DistributionDetailFragment.ARG_SERVER_ID);
        // The adapter starts out empty. listCallback later hands it the shared items list through
        // setItems.
        adapter = new FafangZAdapter(new ArrayList<RebateIssueItemBean>(), getContext(), lingquListener);
        items = new ArrayList<>();
        listView.setAdapter(adapter);
        if (currentRequest == null && refreshLayout != null) {
            // The first page load is started through the refresh layout, and only when no list
            // request is already tracked.
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollDown() {
                topButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollToFirstItem() {
                topButton.setVisibility(View.GONE);
            }

            @Override
            public void scrollUp() {

            }
        });
        refreshLayout.setOnRefreshListener(this);
        lingquListener = new FafangZAdapter.LingquListener() {
            @Override
            public void lingqu(RebateIssueItemBean bean) {
                // The progress dialog is dismissed first thing in the task callback, whatever the
                // result code.
                DialogManager2.getInstance().showMessageDialog(getActivity(), "正在领取中，请稍候...");
                new ActivationCodeTask(getContext()).execute(bean.getIssueId(), new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object object) {
                        DialogManager2.getInstance().dismissMessageDialog();
                        if (resultCode == 1) {
                            ActivationCodeListInfo info = (ActivationCodeListInfo) object;
                            String result = "";
                            // A null info, a null array or an empty array all lead to the same
                            // empty-code message instead of an empty clipboard entry.
                            if (info == null || info.getList() == null || info.getList().length == 0) {
                                result = "激活码为空";
                            } else {
                                String activeCode = "";
                                for (int i = 0; i < info.getList().length; i++) {
                                    activeCode += info.getList()[i] + "、";
                                }
                                // The substring drops the separator appended after the last code,
                                // so codes A and B become "A、B、" and then "A、B".
                                result = activeCode.substring(0, activeCode.length() - 1);
                            }

                            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Label", result);
                            // If the clipboard service is unavailable, nothing is copied and no
                            // dialog appears, though the progress dialog is already gone.
                            if (cmb != null) {
                                cmb.setPrimaryClip(clip);
                                DialogManager2.getInstance().showCopySuccessDialog(getActivity(), "激活码为：\n" + result, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogManager2.getInstance().dismissCopySuccessDialog();
                                        if (FloatCallbackManager.getInstance().getPrimaryCallback() != null) {
                                            FloatCallbackManager.getInstance().getPrimaryCallback().onActionResult(1, null);
                                        }
                                        // When this fragment is attached, the secondary callback
                                        // is its own reset handler from initListener, so tapping
                                        // the dialog scrolls the list to the top and reloads it.
                                        if (FloatCallbackManager.getInstance().getSecondaryCallback() != null) {
                                            FloatCallbackManager.getInstance().getSecondaryCallback().onActionResult(1, null);
                                        }

                                    }
                                });
                            }
                        } else {
                            // On any result code other than 1, the callback object must be a
                            // String message, or this cast fails.
                            String message = (String) object;
                            ToastUtils.show(message);
                        }
                    }
                });
            }
        };
        listCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object object) {
                // currentRequest is cleared first so the null checks in initData and the secondary
                // callback let a new load start.
                currentRequest = null;
                // state 2: a pull-to-refresh is in progress
                if (refreshLayout.getState() == 2) {
                    // For a refresh, old rows are cleared only when the response arrives, so they
                    // stay on screen while the request runs.
                    items.clear();
                    adapter.setItems(items);
                    listView.removeFooterView(footerView);
                }
                if (resultCode == 1) {
                    // The page advances even when the returned page is empty. Example: after page
                    // 1 succeeds, the next buildRequestBody asks for page 2.
                    currentPage++;
                    RebateIssueListInfo info = (RebateIssueListInfo) object;
                    ArrayList<RebateIssueItemBean> loadList = info.getList();
                    if (loadList == null || loadList.size() <= 0) {
                        // An empty page ends paging only once the rows already held reach the
                        // total count. The footer is added only when the total is at least 1, so a
                        // total of 0 shows the no-data view without a footer.
                        if (items.size() >= info.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(hasMore);
                            if (info.getCount() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    } else {
                        // Example: 20 rows held, 5 loaded and a count of 25 gives 25 >= 25, so
                        // paging stops and the footer is added before the rows are appended.
                        if (items.size() + loadList.size() >= info.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(hasMore);
                            listView.addFooterView(footerView);
                        }
                        items.addAll(loadList);
                        adapter.setItems(items);
                    }

                    // The layout is still in refresh state 2 here because nothing has finished it
                    // yet, so the same check picks refreshFinish or loadmoreFinish.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    if (items == null || items.size() == 0) {
                        stateLayout.showNoDataView();
                        // The point callback gets INVISIBLE when the list is empty and VISIBLE
                        // when it has rows.
                        if (FloatCallbackManager.getInstance().getFfzPointCallBack() != null) {
                            FloatCallbackManager.getInstance().getFfzPointCallBack().onShow(View.INVISIBLE);
                        }
                    } else {
                        stateLayout.showDataView();
                        if (FloatCallbackManager.getInstance().getFfzPointCallBack() != null) {
                            FloatCallbackManager.getInstance().getFfzPointCallBack().onShow(View.VISIBLE);
                        }
                    }
                } else {
                    // A failed refresh shows the error view, while a failed load-more keeps the
                    // rows already shown.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) object);
                        stateLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        };

        // The manager holds this single secondary callback globally, and onDetach sets it back to
        // null. It stops any pending load, ends the layout's refresh or load state, empties the
        // list and starts a fresh load.
        FloatCallbackManager.getInstance().setSecondaryCallback(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object object) {
                if (listView == null || refreshLayout == null || refreshLayout == null) {
                    return;
                }
                if (listView != null) {
                    listView.smoothScrollToPosition(0);
                    topButton.setVisibility(View.GONE);
                }
                if (currentRequest != null) {
                    // The request is nulled right after it is cancelled so the autoRefresh guard
                    // below passes.
                    currentRequest.cancel();
                    currentRequest = null;
                }
                if (refreshLayout.getState() == 2) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else if (refreshLayout.getState() == 4) {
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                items.clear();
                adapter.setItems(items);
                listView.removeFooterView(footerView);
                if (currentRequest == null && refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }


            }
        });
    }

    /**
     * The body is built from currentPage and pageSize as they are at call time, plus the session's
     * user name, the fixed issue status and the ids from the arguments.
     */
    private RebateIssueListRequestBody buildRequestBody() {
        RebateIssueListRequestBody rebateIssueListRequestBody = new RebateIssueListRequestBody();
        rebateIssueListRequestBody.setPlatId(ServerConfig.appVersionCode);
        rebateIssueListRequestBody.setOriginalGamePid(ServerConfig.imei);
        rebateIssueListRequestBody.setPlayerAccount(SessionHolder.getUserInfo().getUserName());
        rebateIssueListRequestBody.setPageSize(pageSize);
        rebateIssueListRequestBody.setCurrentPage(currentPage);
        rebateIssueListRequestBody.setIssueStatus(3);
        rebateIssueListRequestBody.setRoleId(roleId);
        rebateIssueListRequestBody.setGearId(gearId);
        rebateIssueListRequestBody.setServerId(serverId);
        return rebateIssueListRequestBody;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh restores paging from page 1 and re-enables load-more that an earlier last page
        // turned off.
        hasMore = true;
        listView.setCanLoadMore(true);
        currentPage = 1;
        // Any running request is cancelled before it is replaced, so currentRequest always refers
        // to the newest task.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = new RebateIssueListTask(getContext());
        currentRequest.execute(listCallback, buildRequestBody());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The secondary callback is unregistered so the global manager no longer calls into this
        // detached fragment.
        FloatCallbackManager.getInstance().setSecondaryCallback(null);
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once hasMore is false, load-more requests are ignored until a refresh resets it.
        if (!hasMore) {
            return;
        }
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = new RebateIssueListTask(getContext());
        currentRequest.execute(listCallback, buildRequestBody());

    }
}
