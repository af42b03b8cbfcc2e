/*
 * Builds, signs and sends the SDK's form POST requests for notices, the pre-login channel token
 * check, login, token verification, order creation and role data upload. ChannelConfig.channelType
 * picks the variant: types 2 to 8 use a ten-digit seconds timestamp, the "Api" endpoints and a
 * getSign signature over all sorted parameters, while any other type uses a millisecond timestamp,
 * the plain endpoints and a short MD5 over a few fixed fields. Except for checkLogin, each request
 * adds a channelParam JSON from MainSDK.setChannelParams, or shuhaigid on one deepLogin path, and
 * gives up with null when that JSON is null. The reply string goes through HttpToolkit.doPost and
 * HttpToolkit.dataSwitch and is cast to ResultWrapper.
 */
package com.lanritra.basicprj.utils.http;

import android.text.TextUtils;
import android.util.Log;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.ResultWrapper;
import com.lanritra.basicprj.common.ApiEndpoints;
import com.lanritra.basicprj.common.ChannelConfig;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.LogUtil;
import com.norlatro.layout.util.Md5Helper;
import com.google.gson.JsonIOException;
import com.raldanor.net28.PuddingException;
import com.raldanor.net28.http.BasicNameValuePair;
import com.raldanor.net28.http.HttpToolkit;
import com.raldanor.net28.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields of its own; every request reads the shared static values
 * in CsdkContants, ChannelConfig and UserHelper.
 */
public class RequestApi {
    /**
     * Cuts the millisecond clock string to its first ten characters, which is whole seconds; for
     * example 1234567890123 becomes 1234567890.
     */
    public static String getTime() {
        String time = System.currentTimeMillis() + "";
        if (time.length() >= 10) {
            time = time.substring(0, 10);
        }
        return time;
    }

    /**
     * Changes the caller's list in place: entries with a null or blank value are removed and the
     * rest are reordered by name. Callers add the flag after this call, so the flag never signs
     * itself. Example: b=2, a=1, c=" " with key K gives "a=1&b=2&key=K" before the MD5.
     */
    public static String getSign(RequestArrayList<NameValuePair> params, String pKey) {
        for (int i = 0; i < params.size(); i++) {
            NameValuePair nvp = params.get(i);
            LogUtil.i("参数详情:" + nvp.getName() + "=" + nvp.getValue() + "--end");
            // Removing shifts later elements down one index, which is why the index steps back
            // after the removal.
            if (strIsNull(nvp.getValue())) {
                params.remove(i);
                // stay on the same index, the next element has shifted into it
                i--;
            }
        }
        // String.compareTo is case-sensitive, so an upper-case letter sorts before a lower-case
        // one. For example, "serverName" comes before "serverNum" because 'a' is less than 'u'.
        // Collections.sort is stable, so entries with the same name keep their order.
        Collections.sort(params, new Comparator<NameValuePair>() {

            public int compare(NameValuePair lhs, NameValuePair rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            // Values that start with "@" stay in the list and are still posted, but they are left
            // out of the signed string.
            if (!params.get(i).getValue().startsWith("@")) {
                sb.append(params.get(i).getName() + "=" + params.get(i).getValue() + "&");
            }
        }
        // Each pair ends with "&", so the string always ends in "&key=" plus the key. An empty
        // list signs just "key=" plus the key.
        String str = sb.toString() + "key=" + pKey;
        LogUtil.i("签名之前:" + sb.toString());
        str = Md5Helper.MD5(str);
        LogUtil.i("签名之后:" + str);
        return str;
    }

    /**
     * Returns true for null, for the empty string and for whitespace only, because trim drops
     * leading and trailing characters up to the space character.
     */
    public static boolean strIsNull(String str) {
        return null == str || str.trim().length() == 0;
    }


    /**
     * 获取公告列表
     */
    public static Object getNoticeData(Class<?> classes) throws JSONException, PuddingException {
        // isUpperCase_Api channels get the ten-digit seconds value. Other channels get the full
        // millisecond string, and the same value is used later in the simple flag.
        String time;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String httpurl = (isUpperCase_Api() ? ApiEndpoints.noticeApiUrl : ApiEndpoints.noticeUrl);
        RequestArrayList<NameValuePair> params = new RequestArrayList<NameValuePair>();
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        UserInfoBean userInfoBean = UserHelper.getUserInfo();
        // Sends username only when a stored user exists and has a non-empty name. Otherwise the
        // field is left out, and so it is also absent from the signature.
        if(userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getUsername())){
            params.checkAndAdd(new BasicNameValuePair("username", UserHelper.getUserInfo().getUsername()));
        }
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("logintime", String.valueOf(System.currentTimeMillis()));
        // The JSON starts with the current millisecond time as logintime. setChannelParams returns
        // the object that is actually sent. A null from it stops the request before anything is
        // posted.
        JSONObject channelParams = MainSDK.setChannelParams(jsonObject);
        if (channelParams == null) {
            Log.e("error", "获取公告列表：channelParam is null");
            return null;
        }
        LogUtil.i(channelParams.toString());
        params.checkAndAdd(new BasicNameValuePair("channelParam", channelParams.toString()));

        // On channels outside types 2 to 8 the flag is the upper-case MD5 of PID + time + PKEY.
        // Otherwise getSign signs every parameter added so far, channelParam included.
        if (isSingerSome())
            params.checkAndAdd(new BasicNameValuePair("flag", Md5Helper.MD5(CsdkContants.PID + time + CsdkContants.PKEY).toUpperCase()));
        else
            params.checkAndAdd(new BasicNameValuePair("flag", getSign(params, CsdkContants.PKEY)));

        String result = HttpToolkit.doPost(httpurl, params);
        // dataSwitch parses the reply into the given class. The cast requires that class to be a
        // ResultWrapper type, or a ClassCastException is thrown here.
        return (ResultWrapper) HttpToolkit.dataSwitch(result, classes);
    }

    /**
     * 登录前准备和获取openid
     *
     * @throws JSONException
     */
    public static Object beforeLogin(Class<?> classes, String channeltoken) throws JSONException, PuddingException {
        // The timestamp is chosen the same way as in getNoticeData, by channel type.
        String time;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String httpurl = (isUpperCase_Api() ? ApiEndpoints.checkChannelTokenApiUrl : ApiEndpoints.checkChannelTokenUrl);
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        params.checkAndAdd(new BasicNameValuePair("channelToken", channeltoken));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        //channelParam
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("logintime", String.valueOf(System.currentTimeMillis()));
        // Builds channelParam the same way as getNoticeData and returns null without posting when
        // setChannelParams gives null.
        JSONObject channelParams = MainSDK.setChannelParams(jsonObject);
        if (channelParams == null) {
            Log.e("error", "登录前准备接口：channelParam is null");
            return null;
        }
        LogUtil.i(channelParams.toString());
        params.checkAndAdd(new BasicNameValuePair("channelParam", channelParams.toString()));
        // No flag parameter is added to this request. The pid, time, channelToken, channel and
        // channelParam fields are posted unsigned.
        String result = HttpToolkit.doPost(httpurl, params);
        return (ResultWrapper) HttpToolkit.dataSwitch(result, classes);
    }

    //深度接口

    /**
     * 登陆时添加签名
     *
     * @throws JSONException
     */
    public static Object deepLogin(Class<?> classes, String openid, String token, String logintime, String mImei) throws JSONException, PuddingException {
        String time;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String httpurl = (isUpperCase_Api() ? ApiEndpoints.loginApiUrl : ApiEndpoints.loginUrl);
        RequestArrayList<NameValuePair> params = new RequestArrayList<NameValuePair>();
        params.checkAndAdd(new BasicNameValuePair("openid", openid));
        params.checkAndAdd(new BasicNameValuePair("token", token));
        params.checkAndAdd(new BasicNameValuePair("imei", mImei));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        params.checkAndAdd(new BasicNameValuePair("time", time));
        JSONObject jsonObject = new JSONObject();
        // When the channel is "shuowan" and channelType is 1, the logintime argument is replaced
        // by the "logintime" read back from setChannelParams' result and sent as shuhaigid. No
        // channelParam is sent on this path. Only JsonIOException is caught here, so a
        // JSONException from getString reaches the caller.
        if (CsdkContants.DEEP_CHANNEL.equals("shuowan") && (ChannelConfig.channelType == 1)) {
            try {
                jsonObject = MainSDK.setChannelParams(jsonObject);
                logintime = jsonObject.getString("logintime");
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            params.checkAndAdd(new BasicNameValuePair("shuhaigid", logintime));
        } else {
            // The object is still empty at this point, so this logs "{}". Unlike the other
            // requests, logintime here is the caller's argument, not the current time.
            LogUtil.i(jsonObject.toString());
            jsonObject.put("logintime", logintime);
            jsonObject = MainSDK.setChannelParams(jsonObject);
            if (jsonObject == null) {
                Log.e("error", "登录接口：channelParam is null");
                return null;
            }
            params.checkAndAdd(new BasicNameValuePair("channelParam", jsonObject.toString()));
        }
        // The simple flag is the MD5 of PID + time + PKEY. Here it is not upper-cased, unlike in
        // getNoticeData.
        if (isSingerSome())
            params.checkAndAdd(new BasicNameValuePair("flag", Md5Helper.MD5(CsdkContants.PID + time + CsdkContants.PKEY)));
        else
            params.checkAndAdd(new BasicNameValuePair("flag", getSign(params, CsdkContants.PKEY)));
        String result = HttpToolkit.doPost(httpurl, params);
        return (ResultWrapper) HttpToolkit.dataSwitch(result, classes);
    }

    /**
     * 验证token
     */
    public static Object checkLogin(Class<?> classes, String pid, String token) throws PuddingException {
        // Only pid, taken from the argument rather than CsdkContants, and token are posted. No
        // time, channelParam or flag is added.
        String httpurl = (isUpperCase_Api() ? ApiEndpoints.checkTokenApiUrl : ApiEndpoints.checkTokenUrl);
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("pid", pid));
        params.checkAndAdd(new BasicNameValuePair("token", token));
        String result = HttpToolkit.doPost(httpurl, params);
        return (ResultWrapper) HttpToolkit.dataSwitch(result, classes);
    }

    /**
     * 生成订单--添加签名
     *
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    public static Object deepCreateOrder(Class<?> classes, PayOrderInfoBean mPayOrderInfo) throws UnsupportedEncodingException, JSONException, PuddingException {
        String time;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String httpurl = (isUpperCase_Api() ? ApiEndpoints.buildOrderApiUrl : ApiEndpoints.buildOrderUrl);
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        // Order fields are added as they come from the bean. Text fields that could be empty are
        // replaced by fixed placeholder text and then URL-encoded as UTF-8 before they are stored.
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));//游戏id
        params.checkAndAdd(new BasicNameValuePair("time", time));//当前时间
        params.checkAndAdd(new BasicNameValuePair("order", mPayOrderInfo.getOrder()));//订单号
        params.checkAndAdd(new BasicNameValuePair("username", mPayOrderInfo.getUserName()));//用户
        // The value is stored already URL-encoded, so getSign signs the encoded form, not the raw
        // player name.
        params.checkAndAdd(new BasicNameValuePair("role", URLEncoder.encode((TextUtils.isEmpty(mPayOrderInfo.getPlayerName()) ? "无角色名" : mPayOrderInfo.getPlayerName()), "UTF-8")));//角色
        params.checkAndAdd(new BasicNameValuePair("serverNum", mPayOrderInfo.getServerNum()));//角色所在服务器ID
        params.checkAndAdd(new BasicNameValuePair("serverName", URLEncoder.encode((TextUtils.isEmpty(mPayOrderInfo.getServerName()) ? "无区服名" : mPayOrderInfo.getServerName()), "UTF-8")));//区服名
        params.checkAndAdd(new BasicNameValuePair("extra", mPayOrderInfo.getExtra()));//透传参数
        // The amount becomes a string by concatenation, so it is sent in Java's default text form
        // for its type.
        params.checkAndAdd(new BasicNameValuePair("amount", mPayOrderInfo.getAmount() + ""));//充值金额
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));//渠道号
        params.checkAndAdd(new BasicNameValuePair("subject", URLEncoder.encode((TextUtils.isEmpty(mPayOrderInfo.getProductName()) ? "无商品名" : mPayOrderInfo.getProductName()), "UTF-8")));//订单名称
        params.checkAndAdd(new BasicNameValuePair("sleve", mPayOrderInfo.getPlayerLevel()));//等级
        params.checkAndAdd(new BasicNameValuePair("roleid", mPayOrderInfo.getPlayerCode()));//角色ID
        params.checkAndAdd(new BasicNameValuePair("levename", URLEncoder.encode((TextUtils.isEmpty(mPayOrderInfo.getPlayerLevelName()) ? "无等级名" : mPayOrderInfo.getPlayerLevelName()), "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("subjectDesc", URLEncoder.encode((TextUtils.isEmpty(mPayOrderInfo.getProductDesc()) ? "无商品简介" : mPayOrderInfo.getProductDesc()), "UTF-8")));//订单详情
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("logintime", String.valueOf(System.currentTimeMillis()));
        // Same channelParam step as the other requests; a null result ends the call with null and
        // no order is posted.
        JSONObject jsonObject2 = MainSDK.setChannelParams(jsonObject);
        if (jsonObject2 == null) {
            Log.e("error", "数据采集接口：channelParam is null");
            return null;
        }
        LogUtil.i(jsonObject2.toString());
        params.checkAndAdd(new BasicNameValuePair("channelParam", jsonObject2.toString()));
        // The simple flag for orders uses a different field order: username + time + PID + PKEY.
        if (isSingerSome())
            params.checkAndAdd(new BasicNameValuePair("flag", Md5Helper.MD5(mPayOrderInfo.getUserName() + time + CsdkContants.PID + CsdkContants.PKEY)));
        else
            params.checkAndAdd(new BasicNameValuePair("flag", getSign(params, CsdkContants.PKEY)));//签名
        String result = HttpToolkit.doPost(httpurl, params);
        // The parsed wrapper is returned unchanged; callers must check the returned wrapper, and
        // must also handle a null return from the channelParam step.
        ResultWrapper resultWrapper = (ResultWrapper) HttpToolkit.dataSwitch(result, classes);
        return resultWrapper;
    }

    /**
     * 上传角色信息接口--添加签名
     *
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    public static ResultWrapper deepSubmitGameData(Class<?> classes, String mUserName, String mRoleLv,
                                                   String mRoleId, String mRoleName, String mServerId, String mServerName) throws UnsupportedEncodingException, JSONException, PuddingException {
        // pid and key are read once into locals so that the simple flag below uses the same values
        // that are sent.
        String pid = CsdkContants.PID;
        String key = CsdkContants.PKEY;
        String time;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String httpurl = (isUpperCase_Api() ? ApiEndpoints.getRoleApiUrl : ApiEndpoints.getRoleUrl);
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("pid", pid));
        params.checkAndAdd(new BasicNameValuePair("username", mUserName));
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("roleID", mRoleId));
        // mRoleName and mServerName are URL-encoded directly with no placeholder, so callers must
        // pass non-null values.
        params.checkAndAdd(new BasicNameValuePair("role", URLEncoder.encode(mRoleName, "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("level", mRoleLv));
        params.checkAndAdd(new BasicNameValuePair("server", mServerId));
        params.checkAndAdd(new BasicNameValuePair("serverName", URLEncoder.encode(mServerName, "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("logintime", String.valueOf(System.currentTimeMillis()));
        // Same channelParam step as the other requests, with the same null return when
        // setChannelParams gives null.
        JSONObject channelParams = MainSDK.setChannelParams(jsonObject);
        if (channelParams == null) {
            Log.e("error", "聚合下单接口接口：channelParam is null");
            return null;
        }
        LogUtil.i(channelParams.toString());
        params.checkAndAdd(new BasicNameValuePair("channelParam", channelParams.toString()));

        // The simple flag is the MD5 of pid + time + key.
        if (isSingerSome())
            params.checkAndAdd(new BasicNameValuePair("flag", Md5Helper.MD5(pid + time + key)));
        else
            params.checkAndAdd(new BasicNameValuePair("flag", getSign(params, CsdkContants.PKEY)));
        String result = HttpToolkit.doPost(httpurl, params);
        return (ResultWrapper) HttpToolkit.dataSwitch(result, classes);
    }

    /**
     * Returns true for every channelType outside 2 to 8, including 0, 1 and negative values. It is
     * the exact opposite of isUpperCase_Api.
     */
    private static boolean isSingerSome() {
        return ChannelConfig.channelType != 2
                && ChannelConfig.channelType != 3
                && ChannelConfig.channelType != 4
                && ChannelConfig.channelType != 5
                && ChannelConfig.channelType != 6
                && ChannelConfig.channelType != 7
                && ChannelConfig.channelType != 8;
    }

    /**
     * True only for channelType 2 to 8. Those channels get the seconds timestamp, the "Api" URLs
     * and a getSign flag, so for any type exactly one of the two modes applies.
     */
    private static boolean isUpperCase_Api() {
        return ChannelConfig.channelType == 2
                || ChannelConfig.channelType == 3
                || ChannelConfig.channelType == 4
                || ChannelConfig.channelType == 5
                || ChannelConfig.channelType == 6
                || ChannelConfig.channelType == 7
                || ChannelConfig.channelType == 8;
    }

}
