/*
 * Lets the signed-in user change their password by one of two routes chosen from the session. If
 * the user has a bound phone, the old-password row is hidden and an SMS verification code is
 * required; otherwise the old password is required. onCreateView inflates the layout, initView
 * binds the widgets and picks the route, and initListener wires the send-code and confirm buttons.
 * Confirming validates the fields, shows a loading dialog and submits through PasswordUpdateTask;
 * on success it turns auto-login off and logs out after a second. Both request objects are created
 * on first use and cancelled in onDestroy.
 */
package com.norlatro.layout.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment2;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.request.SmsCodeRequest;
import com.norlatro.layout.request.account.PasswordUpdateTask;
import com.norlatro.layout.storage.ChannelPreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.widget.TimeTextView;
import com.ylwl.fixpatch.AntilazyLoad;

public class UpdatePasswordFragment extends BaseFragment2 {

	private EditText            oldPasswordInput;
	private EditText            newPasswordInput;
	private EditText            confirmPasswordInput;
	private TimeTextView        sendCodeView;
	private EditText            verifyCodeInput;
	private TextView            confirmButton;
	/**
	 * Both tasks are created on the first tap that needs them, reused on later taps, and cancelled
	 * and cleared in onDestroy.
	 */
	private SmsCodeRequest      smsTask;
	private PasswordUpdateTask passwordTask;

	public UpdatePasswordFragment() {
		// Reference for the patch loader; never executed
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	@Override
	public void onLazyLoad() {
		super.onLazyLoad();
		// The inputs stay null until initView runs, so each clear is skipped if this fires before
		// the view exists; the verification code field is left as it is.
		if (oldPasswordInput != null)
			oldPasswordInput.setText("");
		if (newPasswordInput != null)
			newPasswordInput.setText("");
		if (confirmPasswordInput != null)
			confirmPasswordInput.setText("");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Both layout variants must hold every widget id that initView looks up, since the casts
		// and later calls assume each one is present.
		mContentView = ServerConfig.screenOrientation == ScreenType.SCREEN_LAND ?
				ReflectResource.getInstance(getContext())
						.getLayoutView("mixsdk_fragment_update_password_land")
				:
				ReflectResource.getInstance(getContext())
						.getLayoutView("mixsdk_fragment_update_password");
		initBaseView();
		// initView must run before initListener, because the listeners dereference sendCodeView
		// and confirmButton.
		initView();
		initListener();
		return mContentView;
	}

	private void startCountdown() {
		sendCodeView.starRun();
	}

	private void stopCountdown() {
		sendCodeView.stopRun();
	}

	private void initListener() {
		setBackOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
			}
		});

		sendCodeView.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				// With no session user there is no bound phone to send to, so the tap does nothing
				// and no countdown starts.
				if (SessionHolder.getUserInfo() == null)
					return;
				if (smsTask == null)
					smsTask = new SmsCodeRequest(getContext());
				// The countdown starts before the request is sent, and only a non-1 result or
				// onDestroy stops it early.
				startCountdown();
				smsTask.sendCode(SessionHolder.getUserInfo().getBindingPhone(),
						true,
						new ActionCallBack() {
							{
								if (Boolean.FALSE) {
									System.out.println(AntilazyLoad.class);
								}
							}

							@Override
							public void onActionResult(int resultCode, Object obj) {
								// Result 1 leaves the countdown running; any other result stops it
								// at once.
								if (resultCode != 1)
									stopCountdown();
							}
						});
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				String oldPassword = oldPasswordInput.getText()
						.toString();
				String verificationCode = verifyCodeInput.getText()
						.toString();
				String newPassword;
				// Old-password route, taken when there is no user or no bound phone: an empty old
				// password is rejected first. On the phone route the old password is not checked
				// and may be empty.
				if ((SessionHolder.getUserInfo() == null ||
						TextUtils.isEmpty(SessionHolder.getUserInfo()
								.getBindingPhone())) &&
						TextUtils.isEmpty(oldPassword)) {
					ToastUtils.show("(MixSDK)请输入原密码");
					return;
				} else {
					newPassword = newPasswordInput.getText()
							.toString();

					if (TextUtils.isEmpty(newPassword)) {
						ToastUtils.show("(MixSDK)请输入6-20位新密码");
						return;
					}

					// Both bounds are inclusive: 6 and 20 characters pass, while 5 or 21 are
					// rejected.
					if (newPassword.length() > 20 || newPassword.length() < 6) {
						ToastUtils.show("(MixSDK)新密码请输入6-20位数字、字母、字符或组合");
						return;
					}

					// The "same as old" check applies only on the old-password path, which is
					// also taken when there is no user.
					if ((SessionHolder.getUserInfo() == null ||
							TextUtils.isEmpty(SessionHolder.getUserInfo()
									.getBindingPhone())) && oldPassword.equals(newPassword)) {
						ToastUtils.show("(MixSDK)新密码不能与原密码一致");
						return;
					}

					// The confirmation must be non-empty and match the new password exactly under
					// String.equals, so case and spaces count.
					if (TextUtils.isEmpty(confirmPasswordInput.getText()
							.toString())) {
						ToastUtils.show("(MixSDK)请输入确认新密码");
						return;
					}
					if (!confirmPasswordInput.getText()
							.toString()
							.equals(newPassword)) {
						ToastUtils.show("(MixSDK)两次密码不一致");
						return;
					}

				}
				// Only the phone route requires a verification code; on the other route the hidden
				// code field's text is sent as it is.
				if (SessionHolder.getUserInfo() != null &&
						!TextUtils.isEmpty(SessionHolder.getUserInfo()
								.getBindingPhone())) {
					if (TextUtils.isEmpty(verificationCode)) {
						ToastUtils.show("(MixSDK)请输入验证码");
						return;
					}
				}
				if (passwordTask == null) {
					passwordTask = new PasswordUpdateTask(getContext());
				}
				// The dialog is dismissed first thing in the callback, whatever the result.
				DialogManager2.getInstance()
						.showMessageDialog(getContext(), "加载中...");
				// All three values are sent on both routes, so the phone route sends whatever the
				// old-password field holds, possibly empty.
				passwordTask.updatePassword(oldPassword,
						newPassword,
						verificationCode,
						new ActionCallBack() {
							{
								if (Boolean.FALSE) {
									System.out.println(AntilazyLoad.class);
								}
							}

							@Override
							public void onActionResult(int resultCode, Object obj) {
								DialogManager2.getInstance()
										.dismissMessageDialog();
								if (resultCode == 1) {
									ToastUtils.show("(MixSDK)密码修改成功");
									// After 1000 ms the auto-login flag is saved as false before
									// logoutAccount runs, so the next sign-in is not automatic.
									new Handler().postDelayed(new Runnable() {
										{
											if (Boolean.FALSE) {
												System.out.println(AntilazyLoad.class);
											}
										}

										@Override
										public void run() {
											ChannelPreferences.getInstance(getContext())
													.saveBooleanKey(ChannelPreferences.isAutoLoginKey,
															false);
											MixSDK.logoutAccount();
										}
									}, 1000);
								} else {
									// A failure shows obj's toString when obj is present, else a
									// fixed fallback message.
									ToastUtils.show(obj != null ?
											obj.toString() :
											"(MixSDK)修改密码失败，请稍后再试");
								}
							}
						});
			}
		});
	}

	private void initView() {
		oldPasswordInput = (EditText) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_old_password");
		newPasswordInput = (EditText) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_new_password");
		confirmPasswordInput = (EditText) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_confirm_password");
		verifyCodeInput = (EditText) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_verification_code");
		LinearLayout oldPasswordLayout = (LinearLayout) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_old_password_layout");
		LinearLayout newPasswordLayout = (LinearLayout) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_new_password_layout");
		ImageView oldPasswordLayoutShadow = (ImageView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_old_password_layout_shadow");
		LinearLayout certificationLayout = (LinearLayout) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_certification_layout");
		ImageView certificationLayoutShadow = (ImageView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_certification_layout_shadow");
		sendCodeView = (TimeTextView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_send_verification_code");
		confirmButton = (TextView) ReflectResource.getInstance(getContext())
				.getWidgetView(mContentView, "mixsdk_confirm");

		// The cast assumes the new-password row sits in a LinearLayout. Its top margin is 15 dp on
		// the phone route and -13 dp on the old-password route.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) newPasswordLayout.getLayoutParams();
		// The route is decided once, when the view is built; the click handlers read the session
		// again on each tap.
		if (SessionHolder.getUserInfo() != null &&
				!TextUtils.isEmpty(SessionHolder.getUserInfo()
						.getBindingPhone())) {
			layoutParams.topMargin = DensityUtils.dip2px(getContext(), 15.0F);
			oldPasswordLayout.setVisibility(View.GONE);
			oldPasswordLayoutShadow.setVisibility(View.GONE);
			certificationLayout.setVisibility(View.VISIBLE);
			certificationLayoutShadow.setVisibility(View.VISIBLE);
		} else {
			layoutParams.topMargin = DensityUtils.dip2px(getContext(), -13.0F);
			oldPasswordLayout.setVisibility(View.VISIBLE);
			oldPasswordLayoutShadow.setVisibility(View.VISIBLE);
			certificationLayout.setVisibility(View.GONE);
			certificationLayoutShadow.setVisibility(View.GONE);
		}
		newPasswordLayout.setLayoutParams(layoutParams);

		setTitleText("修改密码");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (smsTask != null) {
			smsTask.cancel();
			smsTask = null;
		}
		if (passwordTask != null) {
			passwordTask.cancelRequest();
			passwordTask = null;
		}
		// This runs even if no countdown was started.
		stopCountdown();
	}
}
