/*
 * Uploads one Bitmap as a Base64 JPEG string through ServerApi on a background task. On success
 * the server's data goes to the callback with code 1. On failure a toast is shown and the message
 * goes to the callback with code 2. Compressing and encoding happen inside doInBackground,
 * together with the request.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.base.BaseAction;
import com.norlatro.layout.base.RequestException;
import com.norlatro.layout.base.RequestTask;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.realname.ServerApi;

import java.io.ByteArrayOutputStream;

/**
 * 上传一张图片（头像、反馈截图），成功时返回图片在服务器上的地址
 */
public class ImageUploader extends BaseAction {
    private RequestTask task;

    public ImageUploader(Context context) {
        super(context);
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void uploadImage(final Bitmap bitmap, final ActionCallBack callBack) {
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Compresses to JPEG at quality 90 of 100. The image is held in memory as
                    // bytes and then as a Base64 string about 4/3 that size; for example, 300,000
                    // compressed bytes become a 400,000-character string.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // NO_WRAP keeps the Base64 output on one line with no line breaks.
                    return ServerApi.uploadImage(new TypeToken<ResultWrapper<String>>() {
                    }.getType(), Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("图片上传失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // callBack is used without a null check on both paths, so a caller must supply
                // one.
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)图片上传失败" : msg);
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
