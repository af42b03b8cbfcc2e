/*
 * Defines a three-step request: setup in onPreExecute, work in doInBackground, and result delivery
 * through onResponse.
 */
package com.lanritra.basicprj.callback;

import com.lanritra.basicprj.base.CsdkException;

public interface RequestCallBack {
    /**
     * 请求开始前调用，用于数据初始化
     */
    void onPreExecute();

    /**
     * 执行请求，返回获取的数据
     */
    Object doInBackground() throws CsdkException;

    /**
     * 接收doInBackground()返回的数据
     */
    void onResponse(int error, String msg, Object data);
}
