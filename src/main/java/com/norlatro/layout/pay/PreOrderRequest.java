/*
 * Sends a pre-order request built from a PayOrderInfo through ServerApi.preCreateOrder on a
 * RequestTask and hands the outcome to an ActionCallBack. Each requestPreOrder call stores the
 * callback, cancels any unfinished earlier task and starts a new one. On success, six text fields
 * of the returned PreOrderInfo are passed through decode() and the info is reported with code 1;
 * on error the message is reported with code 2. Whether decode() changes anything is read from a
 * properties asset on every call.
 */
package com.norlatro.layout.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.log.Logger;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.realname.ServerApi;
import com.norlatro.layout.util.KeyboardUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * 预下单请求
 */
public class PreOrderRequest extends BaseAction {
    /**
     * Callback of the latest requestPreOrder call. The task reads this field rather than a
     * captured parameter, so a result from any task goes to the callback that was set last.
     */
    private ActionCallBack callback;
    private RequestTask requestTask;

    public PreOrderRequest(Context context) {
        super(context);
    }

    /**
     * Returns null or empty input unchanged; otherwise it URL-decodes as UTF-8 unless the asset
     * turns decoding off. If the asset cannot be opened or read, the error is logged and flag
     * stays true, so decoding still happens. A missing isDecode key gives "null" and a value other
     * than "true" (case ignored) gives false, and either one skips decoding.
     */
    private String decode(String str) {
        boolean flag = true;
        if(!TextUtils.isEmpty(str)){
            try {
                Properties properties = new Properties();
                InputStream inputStream = mContext.getResources().getAssets().open("MixBackDoor.ini");
                properties.load(inputStream);
                flag = Boolean.parseBoolean(String.valueOf(properties.get("isDecode")));
            }catch (Exception e){
                Logger.e(e.getMessage());
            }

            if(flag){
                // A % not followed by two hex digits becomes %25 and each + becomes %2B, so
                // URLDecoder does not throw on a bad escape and does not turn + into a space. For
                // example, "a+b%zz" becomes "a%2Bb%25zz" and decodes back to "a+b%zz".
                str = str.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");
                try {
                    return URLDecoder.decode(str,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
        return str;
    }

    /**
     * Only a task that exists and has not reached FINISHED gets onCancel(); a pending or running
     * task is stopped and a finished one is left alone.
     */
    public void cancelRequest() {
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.onCancel();
        }
    }

    /**
     * @param orderInfo 订单信息
     * @param callback  结果回调
     */
    public void requestPreOrder(final PayOrderInfo orderInfo, ActionCallBack callback) {
        this.callback = callback;

        cancelRequest();
        requestTask = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public ResultWrapper<PreOrderInfo> doInBackground() throws RequestException {
                try {
                    // The TypeToken keeps the generic type at runtime, so the response is parsed
                    // into ResultWrapper<PreOrderInfo>.
                    Type type = new TypeToken<ResultWrapper<PreOrderInfo>>() {}.getType();
                    return (ResultWrapper<PreOrderInfo>) ServerApi.preCreateOrder(type, orderInfo.getOrder(), orderInfo.getAmount(), orderInfo.getProductName(),
                            orderInfo.getServerNum(), orderInfo.getServerName(), orderInfo.getPlayerId(), orderInfo.getPlayerName(),
                            orderInfo.getExtra());
                } catch (Exception e) {
                    // Any failure, including a parse error, is replaced by this one message and
                    // the original exception is dropped.
                    throw new RequestException("预下单失败，请稍后重试");
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String msg, Object obj) {
                // The success payload is cast to PreOrderInfo, so the server data must map to that
                // type.
                onPreOrderResult(msg, (PreOrderInfo) obj);
            }

            @Override
            public void onError(String err, ResultWrapper resultWrapper) {
                if (PreOrderRequest.this.callback != null) {
                    PreOrderRequest.this.callback.onActionResult(2, err);
                }
            }

            private void onPreOrderResult(String msg, PreOrderInfo info) {
                if (PreOrderRequest.this.callback != null) {
                    // The fields are decoded in place on the returned object before it is reported
                    // with code 1. If no callback is set, nothing is decoded.
                    info.setProductName(decode(info.getProductName()));
                    info.setServerNum(decode(info.getServerNum()));
                    info.setServerName(decode(info.getServerName()));
                    info.setPlayerId(decode(info.getPlayerId()));
                    info.setPlayerName(decode(info.getPlayerName()));
                    info.setExtra(decode(info.getExtra()));
                    PreOrderRequest.this.callback.onActionResult(1, info);
                }
            }
        });

        // When supportsExecutor() is true, the task runs on the shared THREAD_POOL_EXECUTOR;
        // otherwise execute() uses AsyncTask's default executor.
        if (KeyboardUtils.supportsExecutor()) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestTask.execute();
        }
    }
}
