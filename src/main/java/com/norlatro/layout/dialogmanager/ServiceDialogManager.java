package com.norlatro.layout.dialogmanager;

import android.content.Context;

import com.norlatro.layout.request.RedDotUpdateRequest;
import com.norlatro.layout.callback.function.ActionCallBack;

public class ServiceDialogManager {
    private static ServiceDialogManager instance;
    private RedDotUpdateRequest serviceDialog;

    private ServiceDialogManager() {
    }

    public static ServiceDialogManager getInstance() {
        if (instance == null) {
            instance = new ServiceDialogManager();
        }
        return instance;
    }
//多参数客服弹窗
public void showServiceDialogWithFour(Context context, String httpUrl, String jsonUrl, String check, String para) {
    // Only one service request is tracked: a new request of either kind cancels the previous one
    // first.
    if (serviceDialog != null) {
        serviceDialog.cancelTask();;
        serviceDialog = null;
    }
    serviceDialog = new RedDotUpdateRequest(context);
    // The result callback is empty, so this manager ignores the outcome.
    serviceDialog.updateRedDotState(new ActionCallBack() {
        @Override
        public void onActionResult(int status, Object data) {
        }
    },httpUrl,jsonUrl,check,para);
}
    //简单客服弹窗
    public void showServiceDialog(Context context, String Url,String para ) {
        if (serviceDialog != null) {
            serviceDialog.cancelTask();;
            serviceDialog = null;
        }
        serviceDialog = new RedDotUpdateRequest(context);
        // Uses the two-argument simple variant; it shares the same field as the four-parameter
        // call.
        serviceDialog.updateRedDotStateSimple(new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object data) {
            }
        },Url,para);
    }

}
