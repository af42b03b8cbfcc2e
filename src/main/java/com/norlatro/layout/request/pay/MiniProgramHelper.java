/*
 * Builds a WeChat mini-program launch request whose path carries the order parameters as a query
 * string, and sends it through the WeChat open SDK. Only setup failures reach the callback here;
 * the payment result does not come back through this class.
 */
package com.norlatro.layout.request.pay;

import android.app.Activity;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ServerConfig;
import com.raldanor.net28.http.NameValuePair;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Opens the pay mini program in WeChat (app id ServerConfig.APP_ID, origin id ServerConfig.appKey)
 * with the order's parameters; WeChat reports the outcome to the WXEntryActivity. Without WeChat
 * the callback gets 2 with the reason.
 */
public class MiniProgramHelper {
    private final Activity activity;
    private final List<NameValuePair> params;
    private final ActionCallBack callBack;

    public MiniProgramHelper(Activity activity, List<NameValuePair> params, ActionCallBack callBack) {
        this.activity = activity;
        this.params = params;
        this.callBack = callBack;
    }

    public void start() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ServerConfig.APP_ID);
        if (!api.isWXAppInstalled()) {
            callBack.onActionResult(2, "请先安装微信");
            return;
        }
        // Example: pairs (a,1) and (b,2) give "?a=1&b=2". Names and values are appended without
        // URL encoding, and an empty list leaves the path without a query.
        StringBuilder query = new StringBuilder();
        for (NameValuePair pair : params) {
            query.append(query.length() == 0 ? "?" : "&").append(pair.getName()).append('=').append(pair.getValue());
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ServerConfig.appKey;
        req.path = "pages/pay/pay" + query;
        // Always targets the released version of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // sendReq returning false means the request was not handed to WeChat; on true nothing is
        // reported here.
        if (!api.sendReq(req)) {
            callBack.onActionResult(2, "微信支付启动失败");
        }
    }
}
