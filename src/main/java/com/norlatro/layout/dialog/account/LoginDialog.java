/*
 * Shows the password login form, prefilled from the constructor's account and password, with a
 * dropdown of saved accounts read through AccountHelper and an optional scrolling advert.
 * initDialog binds widgets from the dialog layout and from a separately inflated popup layout,
 * then loads data, then wires the listeners. The login button hands the typed account and password
 * to LoginFlow. The forgot, register and other-login buttons close this dialog through
 * DialogManager2 and open the matching dialog. Picking a saved account copies its stored
 * credentials into the inputs and into this dialog's own account and password fields. Cancelling
 * reports onLoginCancel to the registered login callback.
 */
package com.norlatro.layout.dialog.account;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.AccountAdapter;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.dialogmanager.CallbackManager;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.dialogmanager.LinkOpener;
import com.norlatro.layout.login.LoginFlow;
import com.norlatro.layout.request.report.ActionReporter;
import com.norlatro.layout.storage.AccountHelper;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.ScrollTextView;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class LoginDialog extends BaseNothingDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * These start as the constructor arguments and are overwritten by onItemClick and fillAccount;
     * initData reads them only once, to fill the inputs.
     */
    private String account;
    private String password;
    /**
     * Created per dialog; it runs the password login and the advert lookup, and its advert work is
     * cancelled when the dialog is detached.
     */
    private LoginFlow loginPresenter;

    public LoginDialog(Context context, String account, String password) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        setCancelable(true);
        this.account = account;
        this.password = password;
        this.loginPresenter = new LoginFlow();
    }

    /**
     * The public widget fields are bound in initView; fillAccount reaches accountSelectArrow
     * directly on the dialog held by DialogManager2.
     */
    public TextView tvTitle;

    public ImageView logoView;

    public EditText accountInput;
    public EditText passwordInput;
    public ImageView accountSelectArrow;
    public TextView forgotButton;
    public TextView loginButton;
    public TextView registerButton;
    public TextView otherLoginButton;
    private ListView accountListView;
    public LinearLayout advertLayout;
    public ScrollTextView advertText;

    /**
     * popupView is inflated once in initView and hosts accountListView; accountPopup is built from
     * it on the first toggle and then reused.
     */
    private View popupView;
    private PopupWindow accountPopup;
    /**
     * Loaded once in initData and shared with accountAdapter, so a list position in onItemClick
     * indexes the same entry that the row shows.
     */
    private ArrayList<UserInfo> userList;
    private AccountAdapter accountAdapter;

    private void toggleAccountList() {
        // Each toggle rotates the arrow from 0 to -180 degrees over 500 ms; the dismiss listener
        // rotates it back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(accountSelectArrow, "rotation", 0, -180f);
        animator.setDuration(500);
        animator.start();

        // Reads the input, not the field of the same name. It marks the saved entry whose account
        // equals the typed text as selected and clears the rest; with an empty input the earlier
        // selection flags are kept.
        String account = accountInput.getText().toString();
        if (!TextUtils.isEmpty(account)) {
            for (UserInfo userInfo : userList) {
                if (account.equals(userInfo.getAccount())) {
                    userInfo.setLoginSelect(true);
                } else {
                    userInfo.setLoginSelect(false);
                }
            }
        }
        accountAdapter.notifyDataSetChanged();

        // Sized 234 by 158 dp, focusable and outside-touchable, with a transparent background
        // drawable set alongside.
        if (accountPopup == null) {
            accountPopup = new PopupWindow(popupView, DensityUtils.dip2px(mContext, 234), DensityUtils.dip2px(mContext, 158), true);
            accountPopup.setOutsideTouchable(true);
            accountPopup.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_transparent"));
            accountPopup.setFocusable(true);
        }
        accountPopup.showAsDropDown(accountInput, 0, 0);
        // The dismiss listener is set again on every toggle; PopupWindow keeps only the latest
        // one.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(accountSelectArrow, "rotation", -180f, 0);
                animator.setDuration(500);
                animator.start();
            }
        });

        accountAdapter.notifyDataSetChanged();
    }

    private void initData() {
        // Null or empty arguments become empty text.
        accountInput.setText(TextUtils.isEmpty(account) ? "" : account);
        passwordInput.setText(TextUtils.isEmpty(password) ? "" : password);

        // The helper is closed as soon as the list is read.
        AccountHelper db = new AccountHelper(mContext);
        userList = db.getAccountList();
        db.close();
        accountAdapter = new AccountAdapter(mContext, userList);
        accountListView.setAdapter(accountAdapter);
        // With no logo URL from the session the text title shows; otherwise the logo loads into
        // the image view and the title is hidden.
        if (TextUtils.isEmpty(SessionHolder.getNowTimeInfo().getLogo())) {
            tvTitle.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.GONE);
            logoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(SessionHolder.getNowTimeInfo().getLogo(), logoView, true);
        }
        // The dropdown arrow shows only when more than one account is saved; with zero or one
        // there is nothing to pick from.
        if (userList.size() > 1) {
            accountSelectArrow.setVisibility(View.VISIBLE);
        } else {
            accountSelectArrow.setVisibility(View.GONE);
        }
        // Hands this dialog to LoginFlow for the advert.
        loginPresenter.showLoginAdvert(this);
    }

    private void initListener() {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager2.getInstance().dismissLoginDialog();
                // The login callback is optional; when none is registered, cancelling only closes
                // the dialog.
                if (CallbackManager.getInstance().getLoginCallBack() != null) {
                    CallbackManager.getInstance().getLoginCallBack().onLoginCancel();
                }
            }
        });

        accountSelectArrow.setOnClickListener(this);
        forgotButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);
        accountListView.setOnItemClickListener(this);
    }

    private void initView() {

        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_tv_title");
        logoView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_iv_title");
        accountInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_et_account");
        passwordInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_et_passwd");
        accountSelectArrow = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_iv_account_select");
        forgotButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_tv_forgot");
        loginButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_tv_confirm");
        registerButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_tv_register");
        otherLoginButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_tv_other");
        advertLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_layout_advert");
        advertText = (ScrollTextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_login_tv_advert");

        popupView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_layout_pop_account_list");
        // The list lives in the popup layout, so it is looked up in popupView rather than
        // mContentView.
        accountListView = (ListView) ReflectResource.getInstance(mContext).getWidgetView(popupView, "mixsdk_layout_pop_account_lv");
        
        ValidateUtils.setNoSpaceFilter(accountInput);
        ValidateUtils.setNoSpaceFilter(passwordInput);

        // The other-login entry shows only when the session's box login status is exactly "1";
        // null or any other value hides it.
        if ("1".equals(SessionHolder.getNowTimeInfo().getBoxLoginStatus())) {
            otherLoginButton.setVisibility(View.VISIBLE);
        } else {
            otherLoginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDialog() {
        // initView must run first because initData and initListener use the bound widgets.
        initView();
        initData();
        initListener();
    }

    public void dismissPopup() {
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_login");
    }

    /**
     * Fills the fields from an outside source. It acts on the dialog held by
     * DialogManager2.getLoginDialog(), closing its account popup and hiding its arrow. An empty
     * argument leaves that field unchanged.
     */
    public void fillAccount(String account, String password) {
        DialogManager2.getInstance().getLoginDialog().dismissPopup();
        DialogManager2.getInstance().getLoginDialog().accountSelectArrow.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(account)) {
            this.account = account;
            accountInput.setText(account);
        }
        if (!TextUtils.isEmpty(password)) {
            this.password = password;
            passwordInput.setText(password);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == accountSelectArrow.getId()) {
            toggleAccountList();
        } else if (id == forgotButton.getId()) {
            DialogManager2.getInstance().dismissLoginDialog();
            DialogManager2.getInstance().showForgotPasswordStepOneDialog(mContext);
        } else if (id == loginButton.getId()) {
			// The keyboard is hidden using the password field, then the raw texts go to LoginFlow;
			// this dialog does no validation itself.
			KeyboardUtils.hideKeyboard(mContext, passwordInput);
            loginPresenter.loginWithPassword(mContext, accountInput.getText().toString(), passwordInput.getText().toString());
        } else if (id == registerButton.getId()) {
            DialogManager2.getInstance().dismissLoginDialog();
            DialogManager2.getInstance().showAccountLoginDialog(mContext);
        } else if (id == otherLoginButton.getId()) {
            DialogManager2.getInstance().dismissLoginDialog();
            DialogManager2.getInstance().showOtherLoginDialog(mContext);
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Stops the advert work started from initData once the dialog leaves the window.
    	loginPresenter.cancelAdvert();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies both stored credentials into the fields and the inputs, then closes the popup,
        // which rotates the arrow back through the dismiss listener.
        UserInfo info = userList.get(position);
        account = info.getAccount();
        password = info.getPassword();
        accountInput.setText(info.getAccount());
        passwordInput.setText(info.getPassword());

        dismissPopup();
    }

    public void showAdvert(final AdvertInfo info) {
        // A null info or an empty carousel name leaves the advert layout untouched. Otherwise the
        // text scrolls at speed -3 and gets a click listener bound to this info.
        if (info != null && !TextUtils.isEmpty(info.getCarouselName())) {
            advertLayout.setVisibility(View.VISIBLE);
            advertText.setText(info.getCarouselName());
            advertText.setSpeed(-3);
            advertText.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // An empty link makes the tap do nothing; otherwise a report with type "1" is
                    // sent before the link opens.
                    if (TextUtils.isEmpty(info.getCarouselLink())) {
                        return;
                    }
                    // 轮播点击日志
                    new ActionReporter(mContext).report(null, "1");
                    LinkOpener.openLink(mContext, "", info.getCarouselLink(), false, -1, false);
                }
            });
        }
    }
}
