/*
 * Sends a user's real name and ID card number to a remote authentication service for either the
 * login or the online check, and returns the decoded reply. verifyLogin and verifyOnline read the
 * appid and secret key from preferences, take a seconds timestamp from getTime, build the
 * parameter list and sign it with buildSign before passing it to sendAuthRequest. sendAuthRequest
 * packs the parameters into JSON and encrypts it with an IV made from the timestamp and the key's
 * first six characters. It posts the result with the headers from buildHeaders, then decrypts the
 * reply using the server's own timestamp header.
 */
package com.norlatro.layout.realname;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldanor.log.Logger;
import com.raldanor.net28.PuddingException;
import com.raldanor.net28.http.BasicHeader;
import com.raldanor.net28.http.BasicNameValuePair;
import com.raldanor.net28.http.HttpToolkit;
import com.raldanor.net28.http.NameValuePair;
import com.raldanor.net28.http.Response;
import com.norlatro.layout.bean.response.ResponseData;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.SecurePreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.Md5Helper;
import com.norlatro.layout.util.crypto.CryptoUtil;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuth {
    public RealNameAuth() {
        // This branch never runs because Boolean.FALSE unboxes to false; it only keeps a reference
        // to AntilazyLoad in the constructor's code.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    private static ResultWrapper sendAuthRequest(
            Type el,
            String url,
            ArrayList<NameValuePair> valuePairs,
            String secretKey,
            String timestamp,
            String sign,
            String appid)
            throws PuddingException,
                    IOException,
                    InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException,
                    JSONException {
        // The IV is the request timestamp followed by the key's first six characters, so a
        // 10-digit timestamp from getTime gives 16 characters; secretKey needs at least six
        // characters or substring throws.
        String iv = timestamp + secretKey.substring(0, 6);
        Logger.i("实名认证中心 加密向量已生成");

        ArrayList<NameValuePair> request = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        // Every pair becomes a JSON field, including time and the optional username; a repeated
        // name keeps its last value because put overwrites.
        for (NameValuePair nameValuePair : valuePairs) {
            jsonObject.put(nameValuePair.getName(), nameValuePair.getValue());
        }

        Logger.i("实名认证中心 加密前：参数数量 " + jsonObject.length());

        String encrypt;

        //加密
        encrypt = CryptoUtil.encrypt(jsonObject.toString(), secretKey, iv);

        Logger.i("实名认证中心 加密后：" + encrypt);

        // The ciphertext is the only form field; the sign and timestamp travel in headers built
        // from the same values used for signing.
        request.add(new BasicNameValuePair("requestData", encrypt));

        //调用接口
        Response response = HttpToolkit.doPostAllAndHeader(url, request, buildHeaders(timestamp, sign, appid));
        String dataSwitch = null;

        // Decryption uses the timestamp the server returns, not the request's, so both header
        // spellings are checked and the lowercase one wins when present.
        if (response.getHeaders().containsKey("timestamp")) {
            dataSwitch = response.getHeaders().get("timestamp").get(0) + secretKey.substring(0, 6);
        } else {
            dataSwitch = response.getHeaders().get("Timestamp").get(0) + secretKey.substring(0, 6);
        }
        Logger.i("实名认证中心 解密向量已生成");
        Type type = new TypeToken<ResponseData>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }
        }.getType();

        // The body is first read as a ResponseData envelope whose responseData field holds the
        // ciphertext.
        ResponseData data = (ResponseData) HttpToolkit.dataSwitch(response.getBody(), type);

        String results = CryptoUtil.decrypt(data.getResponseData(), secretKey, dataSwitch);
        Logger.i("实名认证中心 返回：" + results);
        // el must describe a type that deserializes to ResultWrapper, otherwise the cast throws
        // ClassCastException.
        return (ResultWrapper) HttpToolkit.dataSwitch(results, el);
    }

    public static ResultWrapper verifyLogin(
            Type el, String userName, String userId)
            throws PuddingException,
                    IOException,
                    InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException,
                    JSONException {
        // The appid serves both as the signing key in buildSign and as the appId header value.
        String appid = InterfacePreferences.getInstance().getString("String_Auth_Center_Appid");
        String secretKey = SecurePreferences.getInstance().getString("String_Auth_Center_Secretkey");
        String time = getTime();

        ArrayList<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("pid", ServerConfig.imei));
        // username is added only when a session exists, so the signed string differs between
        // logged-in and anonymous calls.
        if (MixSDK.isLogin()) {
            valuePairs.add(new BasicNameValuePair("username", SessionHolder.getUserInfo().getUserName()));
        }
        valuePairs.add(new BasicNameValuePair("realName", userName));
        valuePairs.add(new BasicNameValuePair("idCard", userId));
        valuePairs.add(new BasicNameValuePair("time", time));

        // buildSign sorts valuePairs in place, so sendAuthRequest receives the pairs in name
        // order.
        String sign = buildSign(valuePairs, appid);

        return sendAuthRequest(
                el,
                InterfacePreferences.getInstance().getString("REPORT_BEHAVIOR_LOGIN"),
                valuePairs,
                secretKey,
                time, sign, appid);
    }

    private static String buildSign(ArrayList<NameValuePair> list, String appid) {
        // Names are ordered with String.compareTo, which is case-sensitive, so uppercase initials
        // would sort before lowercase ones.
        Collections.sort(list, new Comparator<NameValuePair>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public int compare(NameValuePair o1, NameValuePair o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Pairs whose value is null or empty are left out of the signature but still go into
            // the JSON; with pid=p, realName=r, idCard=c and time=t the string becomes
            // idCard=c&pid=p&realName=r&time=t&key=appid.
            if (!TextUtils.isEmpty(list.get(i).getValue())) {
                stringBuilder.append(list.get(i).getName());
                stringBuilder.append("=");
                stringBuilder.append(list.get(i).getValue());
                stringBuilder.append("&");
            }
        }
        // The trailing ampersand from the loop separates the last pair from the key suffix; with
        // no non-empty pairs the string is just key= followed by the appid.
        String sign = stringBuilder.toString() + "key=" + appid;

        Logger.i("实名认证中心接口MD5前：参数数量 " + list.size());
        String md5 = Md5Helper.MD5(sign);
        Logger.i("实名认证中心接口MD5后：" + md5);
        return md5;
    }

    public static ResultWrapper verifyOnline(
            Type el, String userName, String userId)
            throws PuddingException,
                    IOException,
                    InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException,
                    JSONException {
        // Same flow as verifyLogin; only the endpoint, read from REPORT_BEHAVIOR_ONLINE, differs.
        String appid = InterfacePreferences.getInstance().getString("String_Auth_Center_Appid");
        String secretKey = SecurePreferences.getInstance().getString("String_Auth_Center_Secretkey");

        String time = getTime();
        ArrayList<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("pid", ServerConfig.imei));
        if (MixSDK.isLogin()) {
            valuePairs.add(new BasicNameValuePair("username", SessionHolder.getUserInfo().getUserName()));
        }
        valuePairs.add(new BasicNameValuePair("realName", userName));
        valuePairs.add(new BasicNameValuePair("idCard", userId));
        valuePairs.add(new BasicNameValuePair("time", time));

        String sign = buildSign(valuePairs, appid);

        return sendAuthRequest(
                el, InterfacePreferences.getInstance().getString("REPORT_BEHAVIOR_ONLINE"),
                valuePairs, secretKey,
                time, sign, appid);
    }

    /**
     * signType and imeiType arrive as the sign and appid; the tel header is added only when MixSDK
     * has an application context, and every other header is always sent in this order.
     */
    private static ArrayList<BasicHeader> buildHeaders(String timestamp, String signType, String imeiType) {

        ArrayList<BasicHeader> headers = new ArrayList<>();
        headers.add(new BasicHeader("appId", imeiType));
        headers.add(new BasicHeader("timestamp", timestamp)); //时间
        headers.add(new BasicHeader("sign", signType)); //签名
        headers.add(new BasicHeader("introduction", ServerConfig.userToken));
        headers.add(new BasicHeader("isVM", String.valueOf(ServerConfig.loginCount)));
        headers.add(new BasicHeader("userImei", ServerConfig.brand));
        headers.add(new BasicHeader("userUnit", ServerConfig.MODEL)); //设备型号
        headers.add(new BasicHeader("systemOs", "android")); //设备操作系统
        headers.add(new BasicHeader("osVersion", String.valueOf(Build.VERSION.SDK_INT)));//操作系统版本
        if (MixSDK.getApplicationContext() != null) {
            headers.add(new BasicHeader("tel", ServerConfig.osVersion));
        }
        headers.add(new BasicHeader("userMac", ServerConfig.manufacturer));

        headers.add(new BasicHeader("userLang", ServerConfig.LANGUAGE));
        return headers;
    }

    /**
     * 获取时间
     */
    public static String getTime() {

        Date date = null;
        // Formatting to whole seconds drops the milliseconds of MixSDK.getNewTime before the value
        // is parsed back.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = fmt.format(new Date(MixSDK.getNewTime()));
        // The zone is set after formatting, so the wall-clock text from the device's default zone
        // is read back as GMT+8; on a GMT+8 device the instant is unchanged, elsewhere it shifts
        // by the zone difference.
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        try {
            date = fmt.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A 13-digit millisecond value keeps its leading 10 digits, which is whole seconds;
        // shorter values are returned unchanged.
        String t1 = date.getTime() + "";
        if (t1.length() >= 10) {
            t1 = t1.substring(0, 10);
        }
        return t1;
    }
}
