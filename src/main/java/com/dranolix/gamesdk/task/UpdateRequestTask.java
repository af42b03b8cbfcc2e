package com.dranolix.gamesdk.task;

import android.content.Context;

import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.model.bean.UpdataResponse;

/**
 * The update check of the first server generation: only state "1" is a success.
 */
public class UpdateRequestTask extends NetworkTask {
    public UpdateRequestTask(Context context, OUniRequestCallBack callBack) {
        super(context, callBack);
    }

    @Override
    protected boolean isSuccess(Object result) {
        // Any other state, including null, is a failure. NetworkTask has already ruled out a null
        // result.
        return "1".equals(((UpdataResponse) result).getState());
    }
}
