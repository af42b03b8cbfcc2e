package com.dranolix.gamesdk.task;

import android.content.Context;

import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.model.bean.UpdataResponse;

/**
 * The update check of the V2 channels (OUniApi.isV2JHState): state "0" is a failure, any other
 * state is a success and is set to "1".
 */
public class UpdateRequestTaskV2 extends NetworkTask {
    public UpdateRequestTaskV2(Context context, OUniRequestCallBack callBack) {
        super(context, callBack);
    }

    @Override
    protected boolean isSuccess(Object result) {
        UpdataResponse response = (UpdataResponse) result;
        if ("0".equals(response.getState())) {
            return false;
        }
        // Set to "1" so that callers testing for "1", as UpdateRequestTask does, see a success. A
        // null state also ends up here and becomes "1".
        response.setState("1");
        return true;
    }
}
