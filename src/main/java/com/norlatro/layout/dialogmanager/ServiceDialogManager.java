/*
 * Tracks a single red-dot update request behind a lazily created singleton. Both public methods
 * cancel the tracked request, create a new one with the given context and start it with an empty
 * callback. They differ only in which request call they make and which strings they pass through.
 */
package com.norlatro.layout.dialogmanager;

import android.content.Context;

import com.norlatro.layout.request.RedDotUpdateRequest;
import com.norlatro.layout.callback.function.ActionCallBack;

public class ServiceDialogManager {
    private static ServiceDialogManager instance;
    /**
     * Null until the first call; afterwards it holds the most recent request and is never left
     * null.
     */
    private RedDotUpdateRequest redDotRequest;

    private ServiceDialogManager() {
    }

    public static ServiceDialogManager getInstance() {
        if (instance == null) {
            instance = new ServiceDialogManager();
        }
        return instance;
    }
//多参数客服弹窗
public void updateRedDotState(Context context, String httpUrl, String jsonUrl, String check, String para) {
    // Only one red-dot request is tracked: a new request of either kind cancels the previous one
    // first.
    if (redDotRequest != null) {
        redDotRequest.cancelTask();;
        redDotRequest = null;
    }
    redDotRequest = new RedDotUpdateRequest(context);
    // The callback does nothing, so this manager ignores the request's status and data.
    redDotRequest.updateRedDotState(new ActionCallBack() {
        @Override
        public void onActionResult(int status, Object data) {
        }
    },httpUrl,jsonUrl,check,para);
}
    //简单客服弹窗
    public void updateRedDotStateSimple(Context context, String Url,String para ) {
        if (redDotRequest != null) {
            redDotRequest.cancelTask();;
            redDotRequest = null;
        }
        redDotRequest = new RedDotUpdateRequest(context);
        // The callback here is empty as well, so the simple request's outcome is also ignored.
        redDotRequest.updateRedDotStateSimple(new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object data) {
            }
        },Url,para);
    }

}
