/*
 * Collects a name for a welfare application tied to a role, a server and a gear id, and submits it
 * through ServerNameRequest. Callers open it with start, which packs length limits and ids into
 * the arguments and pushes it as a child fragment. onCreateView then inflates the layout, binds
 * widgets, reads the arguments and wires clicks, in that order. A submit checks the name length,
 * disables the button while the request runs, and on success or on failure codes "1" and "2"
 * broadcasts an intent whose action is the detail fragment's receiver class name, then goes back.
 * A pending request is cancelled in onDestroy.
 */
package com.norlatro.layout.welfare2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.welfare.ServerNameRequest;
import com.norlatro.layout.storage.SessionHolder;
import com.ylwl.fixpatch.AntilazyLoad;

public class ServiceNameFragment extends BaseFragment2 implements View.OnClickListener {

	private EditText           nameInput;
	private TextView           submitButton;
	private TextView           hintView;
	private ServerNameRequest submitTask;
	/**
	 * Lower and upper name lengths from the arguments; both bounds are inclusive in onClick.
	 */
	private int numDown;
	private int numUp;
	private int gearId;
	private String roleId;
	private String serviceId;
	private String serviceName;

	public ServiceNameFragment() {
		// Reference for the patch loader; never executed
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * numUp comes before numDown in the parameters, the reverse of how they are read back in
	 * initData.
	 */
	public static void start(Float$TransPluginActivity activity,
							 int numUp,
							 int numDown,
							 int gearId,
							 String roleId,
							 String serviceName,
							 String serviceId) {
		ServiceNameFragment serviceNameFragment = new ServiceNameFragment();
		Bundle              bundle              = new Bundle();
		bundle.putInt("KEY_QuFuMingZiShuXiaXian", numDown);
		bundle.putInt("KEY_QuFuMingZiShuShangXian", numUp);
		bundle.putInt("KEY_DangWeiID", gearId);
		bundle.putString("KEY_JueSeID", roleId);
		bundle.putString("KEY_QuFuID", serviceId);
		bundle.putString("KEY_QuFuMing", serviceName);
		serviceNameFragment.setArguments(bundle);
		activity.goChildFragmentForword(serviceNameFragment);
	}

	/**
	 * Uses nameInput and hintView, so it must run after initView. Bundle.getInt returns 0 for a
	 * missing key.
	 */
	private void initData() {
		numDown = getArguments().getInt("KEY_QuFuMingZiShuXiaXian");
		numUp = getArguments().getInt("KEY_QuFuMingZiShuShangXian");
		// With numUp above 0, typing and pasting are cut at numUp characters. With 0 no filter is
		// set, but every non-empty name then fails the upper check in onClick.
		if (numUp > 0)
			nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numUp)});
		// For example, numDown 2 and numUp 8 put "2-8" into the hint.
		hintView.setText("最多申请" + numDown + "-" + numUp + "个字");
		hintView.setTextColor(0xFF6B748F);
		hintView.setVisibility(View.VISIBLE);
		nameInput.setHint("中文、字母、数字或组合");
		gearId = getArguments().getInt("KEY_DangWeiID");
		roleId = getArguments().getString("KEY_JueSeID");
		serviceId = getArguments().getString("KEY_QuFuID");
		serviceName = getArguments().getString("KEY_QuFuMing");
	}

	private void initListener() {
		submitButton.setOnClickListener(this);
		setBackOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				// The input is cleared before going back, so a later visit starts empty.
				nameInput.setText("");
				((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
			}
		});
	}

	private void initView() {
		nameInput = (EditText) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_et_apply_sname_name");
		submitButton = (TextView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_tv_apply_submit");
		hintView = (TextView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_tv_apply_sname_hint");
		hintView.setTextColor(0xFF6B748F);
		setTitleText("申请福利");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContentView =
				ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ? ReflectResource.getInstance(getContext())
						.getLayoutView(
								"mixsdk_fragment_apply_service_name_land"
						)
						: ReflectResource.getInstance(getContext())
								.getLayoutView(
										"mixsdk_fragment_apply_service_name"
								);
		initBaseView();
		initView();
		initData();
		initListener();
		return mContentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a request still in flight; the callback would otherwise touch this fragment's
		// views after it is gone.
		if (submitTask != null)
			submitTask.cancelRequest();
	}

	@Override
	public void onClick(View v) {
		// This fragment is only registered as the submit button's listener, so the id check passes
		// for submit taps.
		if (v.getId() == submitButton.getId()) {
			String name = nameInput.getText()
					.toString();
			if (!TextUtils.isEmpty(name)) {
				System.out.println("name=" + name + "&length=" + name.getBytes().length);
				// Length counts UTF-16 chars, so one Chinese character counts as one. With numDown
				// 2, "a" is rejected; with numUp 8, nine characters are rejected.
				if (name.length() < numDown) {
					hintView.setText("不能少于" + numDown + "个字");
					hintView.setTextColor(0xFFFF7474);
					hintView.setVisibility(View.VISIBLE);
					return;
				} else if (name.length() > numUp) {
					hintView.setText("不能大于" + numUp + "个字");
					hintView.setTextColor(0xFFFF7474);
					hintView.setVisibility(View.VISIBLE);
					return;
				}
				hintView.setVisibility(View.INVISIBLE);
				// The button stays disabled until the callback enables it again, which blocks a
				// second submit while one is pending.
				submitButton.setEnabled(false);
				showLoading();
				if (submitTask == null) {
					submitTask = new ServerNameRequest(getContext());
				}
				// The callback comes first, then role id, the session user's name, the entered
				// name, gear id and server id; getUserInfo is dereferenced without a null check.
				submitTask.requestServerName(new ActionCallBack() {
					{
						if (Boolean.FALSE) {
							System.out.println(AntilazyLoad.class);
						}
					}

					@Override
					public void onActionResult(int flag, Object obj) {
						if (flag == 1) {
							ToastUtils.show("(MixSDK)提交成功");
							Intent intent = new Intent();
							// Success sends the detail page's action through the application context,
							// and the listening screen refreshes on it.
							intent.setAction(RebateDetailFragment.ContinueReturnReceiver.class.getName());
							getContext().getApplicationContext()
									.sendBroadcast(intent);
							nameInput.setText("");
							((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
						} else if (flag == 2) {
							// On flag 2 the payload is cast to FailPublicBean. Code "1" adds
							// continue_return "100" to the broadcast, code "2" sends it without
							// the extra, and any other code only shows the message and stays on
							// this screen.
							FailPublicBean bean = (FailPublicBean) obj;
							if (bean != null && "1".equals(bean.getCode())) {
								ToastUtils.show(bean.getMsg());
								Intent intent = new Intent();
								intent.putExtra("continue_return", "100");
								intent.setAction(RebateDetailFragment.ContinueReturnReceiver.class.getName());
								getContext().getApplicationContext()
										.sendBroadcast(intent);
								((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
							} else if (bean != null && "2".equals(bean.getCode())) {
								ToastUtils.show(bean.getMsg());
								Intent intent = new Intent();
								intent.setAction(RebateDetailFragment.ContinueReturnReceiver.class.getName());
								getContext().getApplicationContext()
										.sendBroadcast(intent);
								((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
							} else if (bean != null) {
								ToastUtils.show(bean.getMsg());
							}
						}
						// Runs for every flag, so the button is enabled again after both success
						// and failure.
						hideEmptyLayout();
						submitButton.setEnabled(true);
					}
				}, roleId, SessionHolder.getUserInfo().getUserName(), name, gearId, serviceId);
			} else {
				// An empty name is caught here, in the same red as the length errors, and no
				// request is sent.
				hintView.setText("区服名不能为空");
				hintView.setTextColor(0xFFFF7474);
				hintView.setVisibility(View.VISIBLE);
			}
		}
	}
}
