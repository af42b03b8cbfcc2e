/*
 * Sends one of three phone-number requests to ServerApi on a background task: bind a phone to the
 * logged-in account, bind a phone to a named account, or change from an old number to a new one.
 * The outcome reaches an ActionCallBack with code 1 for success or 2 for failure. Each public
 * method only wraps its ServerApi call in a Call, and run() does the shared work. Because run()
 * cancels first, starting any request cancels the one still running.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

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

/**
 * 绑定/更换手机号
 */
public class BindPhoneRequest extends BaseAction {
    /**
     * The latest request started by run(). It is replaced on every call, so this object tracks at
     * most one request at a time.
     */
    private RequestTask task;

    public BindPhoneRequest(Context context) {
        super(context);
    }

    /**
     * A null or finished task is left alone; only a task whose status is not FINISHED gets
     * onCancel().
     */
    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * Binds a phone to the logged-in account (the password when the account asks for it).
     */
    public void bindPhone(final String phone, final String code, final String password, ActionCallBack callBack) {
        run(new Call() {
            @Override
            public ResultWrapper request() throws Exception {
                return ServerApi.bindPhone(new TypeToken<ResultWrapper>() {
                }.getType(), phone, code, password);
            }
        }, callBack);
    }

    /**
     * Binds a phone to the named account during login, before the session exists.
     */
    public void bindPhoneAccount(final String phone, final String code, final String userName, ActionCallBack callBack) {
        run(new Call() {
            @Override
            public ResultWrapper request() throws Exception {
                return ServerApi.bindPhoneAccount(new TypeToken<ResultWrapper>() {
                }.getType(), phone, code, userName);
            }
        }, callBack);
    }

    /**
     * The old number with its code and the new number with its code all go to the server in one
     * request.
     */
    public void changePhone(final String oldPhone, final String oldCode, final String newPhone, final String newCode, ActionCallBack callBack) {
        run(new Call() {
            @Override
            public ResultWrapper request() throws Exception {
                return ServerApi.changePhone(new TypeToken<ResultWrapper>() {
                }.getType(), oldPhone, oldCode, newPhone, newCode);
            }
        }, callBack);
    }

    /**
     * One server call, made inside doInBackground. It lets the three public methods share the task
     * setup in run().
     */
    private interface Call {
        ResultWrapper request() throws Exception;
    }

    private void run(final Call call, final ActionCallBack callBack) {
        // An earlier bind or change still running is cancelled before task is overwritten, so it
        // is not left running untracked once task points elsewhere.
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper doInBackground() throws RequestException {
                try {
                    return call.request();
                } catch (Exception e) {
                    if (EnvConfig.offlineMode) {
                        e.printStackTrace();
                    }
                    throw new RequestException("手机号绑定失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                callBack.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper result) {
                // An empty message falls back to a fixed text, but only in the toast. callBack
                // gets the original msg, which may be empty, with code 2. It is called without a
                // null check, so callers must pass one.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)手机号绑定失败，请稍后重试" : msg);
                callBack.onActionResult(2, msg);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
