/*
 * Checks the fields in a fixed order: username, amount, order id, role, server, product name. It
 * returns the message of the first failed check, so each call reports only one problem.
 */
package com.dranolix.gamesdk.utils;

import android.text.TextUtils;

import com.dranolix.gamesdk.model.params.OUniPayParams;

/**
 * 支付参数检查：返回空串表示通过，否则返回提示信息
 */
public class CheckUtil {
    /**
     * A null params throws NullPointerException at the first getter.
     */
    public static String checkPayParamsVaild(OUniPayParams params) {
        if (TextUtils.isEmpty(params.getUsername())) return "OUni-支付账号不得为空";
        if (params.getAmount() <= 0) return "OUni-支付金额必须大于0";
        if (TextUtils.isEmpty(params.getOrderid())) return "OUni-订单号不得为空";
        if (TextUtils.isEmpty(params.getRolenid()) || TextUtils.isEmpty(params.getRolename())) return "OUni-角色信息不得为空";
        if (TextUtils.isEmpty(params.getGameServerId()) || TextUtils.isEmpty(params.getGameServerName())) return "OUni-区服信息不得为空";
        if (TextUtils.isEmpty(params.getProductname())) return "OUni-商品名称不得为空";
        return "";
    }
}
