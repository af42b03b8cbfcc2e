/*
 * Shows a notice page from a NoticeBean in an embedded WebView with a title bar, a back button and
 * a loading overlay. onCreate looks up the views by name, installs the WebView clients, wires the
 * back button and cancel listener, and then loads the notice URL. Both ways out, the back button
 * and a cancel, send code 1 with the message "show login dialog" to the callback. The back button
 * closes the dialog through DialogManager, while a cancel relies on the dialog dismissing itself.
 */
package com.lanritra.basicprj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanritra.basicprj.base.BaseDialog;
import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.util.DensityUtils;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.WebSettingsHelper;

public class NoticeDialog extends BaseDialog implements DialogInterface.OnCancelListener {

    private NoticeBean notice;
    private WebView webView;
    private TextView titleText;
    private ImageView backButton;
    private RelativeLayout loadingLayout;

    private View contentView;
    private ActionCallBack callback;

    /**
     * notice must not be null, because its URL and title are read when the dialog is created.
     */
    public NoticeDialog(Context context, NoticeBean notice, ActionCallBack callback) {
        super(context);
        this.notice = notice;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = ReflectResource.getInstance(context).getLayoutView("ylcsdk_dialog_notice");
        setContentView(contentView);

        initWebView();

        bindBackButton();

        // The back key cancels the dialog and triggers onCancel below; touches outside it are
        // ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);

        // The URL is loaded only after the clients are installed, so the finish and error handlers
        // also cover the first page.
        webView.loadUrl(notice.getUrl());
    }

    private void initWebView() {
        backButton = (ImageView) ReflectResource.getInstance(context).getWidgetView(contentView, "ylcsdk_back");
        titleText = (TextView) ReflectResource.getInstance(context).getWidgetView(contentView, "ylcsdk_title");
        webView = (WebView) ReflectResource.getInstance(context).getWidgetView(contentView, "ylcsdk_webview");
        loadingLayout = (RelativeLayout) ReflectResource.getInstance(context).getWidgetView(contentView, "ylcsdk_rlay_loading");

        // Falls back to a default title when the notice has none.
        titleText.setText(notice.getTitle() != null ? notice.getTitle() : "公告");

        // WebView加载web资源
        WebSettingsHelper.applySettings(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are handled here: links ending in .apk or in the
                // ?wbtype=1 query open in an outside app through ACTION_VIEW, other links load in
                // place, and any other scheme is only logged. The suffix check is case-sensitive,
                // unlike the scheme check. Returning true in every case stops the WebView from
                // handling the link on its own.
                if (url.toLowerCase().startsWith("http://")
                        || url.toLowerCase().startsWith("https://")) {
                    if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    LogUtil.i("未知协议！");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 加载结束的时候，隐藏加载网页的进度条
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 加载失败的时候，在WebView上出现面板提示（“500”）

                String msg = "<h2 style='font-size:172px;text-align: center;'>500</h2>";
                // Replaces the failed page with an inline HTML panel showing 500.
                view.loadData(msg, "text/html", "UTF-8");
            }

            // The SSL decision is left to the user through a system alert on the dialog's context.
            // Continue calls proceed, while close shows an inline 404 panel and cancels the
            // request.
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // 提示用户选择是否继续访问
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("溫馨提示");
                dialog.setMessage("SSL认证失败，是否继续访问？");
                dialog.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed(); //继续访问
                    }
                });
                dialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String msg = "<h2 style='font-size:172px;text-align: center;'>404</h2>";
                        view.loadData(msg, "text/html", "UTF-8");
                        handler.cancel(); //停止访问
                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        });
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed through DialogManager first, and then the callback gets
                // code 1, the same result that onCancel sends.
                DialogManager.getInstance().closeNoticeDialog();
                if (callback != null) {
                    callback.onActionResult(1, "show login dialog");
                }
            }
        });
    }

    @Override
    public void show() {
        // Sizing follows super.show(), so the dialog has been created before the window attributes
        // are changed.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int width = DensityUtils.getScreenWidth(context);
        int height = DensityUtils.getScreenHeight(context);
        // Landscape takes 80% of both the width and the height; portrait takes 90% of the width
        // and half the height, e.g. a 1080x2340 screen gives a 972 by 1170 px window.
        if (width > height) {
            layoutParams.width = width * 8 / 10;
            layoutParams.height = height * 8 / 10;
        } else {
            layoutParams.width = width * 9 / 10;
            layoutParams.height = height * 5 / 10;
        }

        getWindow().setAttributes(layoutParams);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the back key cancels the dialog, and passes the callback the same code and
        // message that the back button sends.
        if (callback != null) {
            callback.onActionResult(1, "show login dialog");
        }
    }
}
