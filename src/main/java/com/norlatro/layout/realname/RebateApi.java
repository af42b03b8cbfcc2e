/*
 * Builds the rebate and gift-package requests, sends them all to one dispatch endpoint, and turns
 * the encrypted reply into a ResultWrapper. Each public method packs its arguments into a JSON
 * string and hands it, with a rule name, to postDispatchCps. That method adds the shared device,
 * version, timestamp and user parameters, signs the sorted list with an RSA key over an MD5
 * digest, and posts it. sendRequest folds every parameter into one requestData field encrypted by
 * CryptoHelper and attaches device headers plus a session token when one exists. It then decrypts
 * the reply and converts it to the caller's type. The class keeps no state of its own and reads
 * ServerConfig, SessionHolder, the preference stores and MixSDK afresh on every call.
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
import com.norlatro.layout.bean.request.RebateGearListRequestBody;
import com.norlatro.layout.bean.request.RebateIssueListRequestBody;
import com.norlatro.layout.bean.response.ResponseData;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.storage.CryptoHelper;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.SecurePreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.Md5Helper;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateApi {

    public RebateApi() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 礼包入口CPS
     *
     * @param type 响应类型
     * @return ResultWrapper
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper postDispatchCps(Type type, String ruleName, String queryJson)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        // The order of steps matters. The default parameters, ruleName and queryJson must all be
        // in the list before signParams runs, because the signature covers exactly the pairs
        // present at that moment. sign is appended afterwards, so it is never part of its own
        // input. signParams also sorts this list by name in place; encryptParams later turns the
        // list into a JSON object keyed by name.
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        paramsList.add(new BasicNameValuePair("ruleName", ruleName));
        paramsList.add(new BasicNameValuePair("queryJson", queryJson));
        paramsList.add(new BasicNameValuePair("sign", signParams(paramsList, ServerConfig.serialNumber)));
        // The URI is read from InterfacePreferences under DISPATCH_CPS on each call, so every
        // public method here posts to that same address and only the ruleName value tells the
        // requests apart.
        String uri = InterfacePreferences.getInstance().getString("DISPATCH_CPS");
        // isTakeToken is true here, so buildHeaders adds the logged-in user's access token as a
        // header whenever MixSDK reports a login and SessionHolder holds user info.
        return postRequest(type, uri, paramsList, true);
    }

    /***
     * 获取礼包详情接口
     *
     * @param type     响应类型
     * @param activeId 活动id
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper getRebateDetail(Type type, int activeId)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        // Requires a session. If SessionHolder.getUserInfo() returns null, this chained call
        // throws NullPointerException before any parameters are signed or sent.
        subParams.put("playerAccount", SessionHolder.getUserInfo().getUserName());
        subParams.put("activeId", activeId);
        // queryJson travels as a string holding the serialised object, with activeId kept as a
        // JSON number, e.g. 7 rather than "7".
        return postDispatchCps(type, "rebateDetail", subParams.toString());
    }

    /***
     * 专享礼包转盘接口
     *
     * @param type        响应类型
     * @param currentPage 当前页数
     * @param pageSize    当前每页条数
     * @param gearId      礼包档位ID
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper getRebateTitleTempList(Type type,
                                                       int currentPage, int pageSize, int gearId)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        // All three paging and gear values go in as JSON numbers. This differs from
        // getRebateTitleIssueList, which sends its paging fields as strings.
        subParams.put("currentPage", currentPage);
        subParams.put("pageSize", pageSize);
        subParams.put("gearId", gearId);
        return postDispatchCps(type, "rebateTitleTempList", subParams.toString());
    }

    /***
     * 专享礼包申请列表接口
     *
     * @param type
     * @param issueStatus   领取状态
     * @param gearId        礼包档位ID
     * @param roleId        角色ID
     * @param playerAccount 玩家账号
     * @param severId       服务器ID
     * @param pageSize      每页条数
     * @param currentPage   每页第几页
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper getRebateTitleIssueList(Type type, int issueStatus,
                                                        int gearId, String roleId, String playerAccount,
                                                        String severId, int pageSize, int currentPage)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        // platId is filled from ServerConfig.appVersionCode and originalGamePid from
        // ServerConfig.imei. The same two fields appear in several other rules below.
        subParams.put("platId", ServerConfig.appVersionCode);
        subParams.put("originalGamePid", ServerConfig.imei);
        subParams.put("gearId", gearId);
        // Concatenating with an empty string makes the server receive JSON strings. issueStatus 1,
        // pageSize 20 and currentPage 2 arrive as "1", "20" and "2", while gearId stays a number.
        subParams.put("issueStatus", issueStatus + "");
        subParams.put("roleId", roleId);
        subParams.put("playerAccount", playerAccount);
        subParams.put("serverId", severId);
        subParams.put("pageSize", pageSize + "");
        subParams.put("currentPage", currentPage + "");
        return postDispatchCps(type, "rebateTitleIssueList", subParams.toString());
    }

    /***
     * 创建角色后刷新数据接口
     *
     * @param type       响应类型
     * @param titleId    专享礼包ID
     * @param serverName 创建角色服务器
     * @param roleName   创建角色
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper refreshCreateRole(Type type, int titleId,
                                                  String serverName, String roleName)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        subParams.put("platId", ServerConfig.appVersionCode);
        subParams.put("roleId", roleName);
        subParams.put("activeId", titleId);
        subParams.put("serverId", serverName);
        subParams.put("originalGamePid", ServerConfig.imei);
        // As in getRebateDetail, the player account comes from the session, so a null user info
        // throws NullPointerException here.
        subParams.put("playerAccount", SessionHolder.getUserInfo().getUserName());
        return postDispatchCps(type, "refreshCreateRole", subParams.toString());
    }

    /***
     * 道具充值返利申请接口
     *
     * @param type          响应类型
     * @param gearId        返利礼包ID
     * @param propListArray 道具数组
     * @param playerAccount 玩家账号
     * @param roleId        目标充值角色ID
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper applyRebate(Type type, int gearId, JSONArray propListArray,
                                            String playerAccount, String roleId)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        subParams.put("gearId", gearId);
        subParams.put("roleId", roleId);
        // The JSONArray is nested as a real array inside queryJson, not as its string form. If
        // propListArray is null, JSONObject.put removes the key and propList is absent from the
        // request.
        subParams.put("propList", propListArray);
        subParams.put("playerAccount", playerAccount);
        return postDispatchCps(type, "rebateApply", subParams.toString());
    }

    /***
     * 返利专享礼包档位接口
     *
     * @param type 响应类型
     * @param body 请求参数
     * @return
     */
    public static ResultWrapper getRebateGearList(Type type, RebateGearListRequestBody body)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        // The request body serialises itself via toJsonString(). A null body throws
        // NullPointerException here before anything is sent.
        return postDispatchCps(type, "rebateGearList", body.toJsonString());
    }

    /***
     * 返利专享礼包申请列表接口
     *
     * @param type 响应类型
     * @param body 请求参数
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper getRebateIssueList(Type type, RebateIssueListRequestBody body)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        // Same contract as getRebateGearList: body must be non-null and supplies the whole
        // queryJson.
        return postDispatchCps(type, "rebateIssueList", body.toJsonString());
    }

    /**
     * 获取激活码
     *
     * @param type
     * @param issueId
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper getActivationCode(Type type, String issueId)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        // issueId is passed through as given, so its JSON value is a string even when it holds
        // only digits.
        subParams.put("issueId", issueId);
        return postDispatchCps(type, "getActivationCode", subParams.toString());
    }

    /***
     * 我的返利礼包列表接口
     *
     * @param type          响应类型
     * @param playerAccount 玩家账号
     * @param pageSize      每页条数
     * @param currentPage   当前第几页
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper getRebateList(Type type, String playerAccount, int pageSize, int currentPage)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        subParams.put("platId", ServerConfig.appVersionCode);
        subParams.put("originalGamePid", ServerConfig.imei);
        subParams.put("playerAccount", playerAccount);
        // Here pageSize and currentPage stay JSON numbers, so page 2 with 10 rows arrives as 2 and
        // 10, unlike the issue-list rules that send "2" and "10".
        subParams.put("pageSize", pageSize);
        subParams.put("currentPage", currentPage);
        return postDispatchCps(type, "rebateList", subParams.toString());
    }

    /***
     * 专享礼包申请接口
     *
     * @param type        响应类型
     * @param roleId      角色ID
     * @param gearId      礼包档位ID
     * @param severId     服务器ID
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper applyRebateIssue(Type type, String roleId, int gearId,
                                                 String severId)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        subParams.put("platId", ServerConfig.appVersionCode);
        subParams.put("roleId", roleId);
        // playerAccount is taken from the session, not from a parameter, so this call throws
        // NullPointerException when SessionHolder has no user info.
        subParams.put("playerAccount", SessionHolder.getUserInfo().getUserName());
        subParams.put("gearId", gearId);
        subParams.put("serverId", severId);
        subParams.put("originalGamePid", ServerConfig.imei);
        return postDispatchCps(type, "rebateIssue", subParams.toString());
    }

    /***
     * 专享礼包申请接口
     *
     * @param type        响应类型
     * @param tempId      转盘ID
     * @param gearId      礼包档位ID
     * @param severId     服务器ID
     * @param roleId      角色ID
     * @param titleName   称号
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper applyRebateTitle(Type type, String titleName, String roleId,
                                                 int tempId, String severId, int gearId)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        // titleName, roleId and serverId are sent as the strings passed in, while tempId and
        // gearId are JSON numbers. playerAccount again comes from the session user.
        subParams.put("titleName", titleName);
        subParams.put("platId", ServerConfig.appVersionCode);
        subParams.put("roleId", roleId);
        subParams.put("playerAccount", SessionHolder.getUserInfo().getUserName());
        subParams.put("tempId", tempId);
        subParams.put("serverId", severId);
        subParams.put("originalGamePid", ServerConfig.imei);
        subParams.put("gearId", gearId);
        return postDispatchCps(type, "rebateApplyTitle", subParams.toString());
    }

    /***
     * 服务器名字列表接口
     *
     * @param type          响应类型
     * @param roleId        角色ID
     * @param playerAccount 玩家账户
     * @param gearId        礼包档位ID
     * @param severId       服务器ID
     * @param pageSize      每页条数
     * @param currentPage   当前第几页
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper getRebateServerNameIssueList(Type type, String roleId,
                                                             String playerAccount, int gearId, String severId,
                                                             int pageSize, int currentPage)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        subParams.put("platId", ServerConfig.appVersionCode);
        subParams.put("originalGamePid", ServerConfig.imei);
        subParams.put("roleId", roleId);
        subParams.put("playerAccount", playerAccount);
        subParams.put("gearId", gearId);
        subParams.put("serverId", severId);
        // Paging values are sent as strings here, e.g. pageSize 15 becomes "15", matching
        // getRebateTitleIssueList rather than getRebateList.
        subParams.put("pageSize", pageSize + "");
        subParams.put("currentPage", currentPage + "");
        return postDispatchCps(type, "rebateServerNameIssueList", subParams.toString());
    }

    /***
     * 专享礼包申请接口
     *
     * @param type          响应类型
     * @param roleId        角色ID
     * @param playerAccount 玩家账户
     * @param serverName    服务器名字
     * @param gearId        礼包档位ID
     * @param serverId      服务器ID
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper applyRebateServerName(Type type, String roleId,
                                                      String playerAccount, String serverName,
                                                      int gearId, String serverId)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        subParams.put("platId", ServerConfig.appVersionCode);
        subParams.put("originalGamePid", ServerConfig.imei);
        subParams.put("roleId", roleId);
        subParams.put("playerAccount", playerAccount);
        // In the shown code, this is the only rule that sends a serverName key alongside serverId.
        subParams.put("serverName", serverName);
        subParams.put("gearId", gearId);
        subParams.put("serverId", serverId);
        return postDispatchCps(type, "rebateApplyServerName", subParams.toString());
    }

    /***
     * 返利礼包道具列表
     *
     * @param type   响应类型
     * @param gearId 礼包档位ID
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     * @throws PuddingException
     * @throws IOException
     */
    public static ResultWrapper getRebateGearPropList(Type type, int gearId)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            PuddingException, IOException {
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        addDefaultParams(paramsList);
        JSONObject subParams = new JSONObject();
        // Only gearId goes into queryJson. The device and user details still reach the server
        // through the default parameters that postDispatchCps adds.
        subParams.put("gearId", gearId);
        return postDispatchCps(type, "rebateGearPropList", subParams.toString());
    }

    private static ResultWrapper postRequest(Type type, String uri, ArrayList<NameValuePair> params, boolean isTakeToken)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
            JSONException, PuddingException, IOException {
        // Always passes a null external token, so the only token source on this path is the
        // logged-in session checked in buildHeaders and sendRequest.
        return sendRequest(type, uri, params, isTakeToken, null);
    }

    private static ResultWrapper sendRequest(Type type, String uri, ArrayList<NameValuePair> params, boolean isTakeToken, String extAccessToken)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
            JSONException, PuddingException, IOException {

        // The token is read before the request goes out. The wrapper therefore receives the token
        // that was current when the call started, even if the session changes while the response
        // is awaited.
        String accessToken = null;
        if (MixSDK.isLogin() && SessionHolder.getUserInfo() != null) {
            accessToken = SessionHolder.getUserInfo().getAccessToken();
        }
        // post请求
        ResponseData responseData = (ResponseData) HttpToolkit.dataSwitch(
                HttpToolkit.doPostAll(uri, encryptParams(params), buildHeaders(isTakeToken, extAccessToken)), new TypeToken<ResponseData>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }
                }.getType());
        // Decoding has two stages. dataSwitch first maps the raw reply onto the ResponseData
        // envelope, then only its responseData field is decrypted with the application context and
        // converted to the caller's type. type must describe ResultWrapper or a subclass, or the
        // cast throws ClassCastException. A null envelope makes getResponseData() throw
        // NullPointerException.
        ResultWrapper resultWrapper = (ResultWrapper) HttpToolkit.dataSwitch(
                CryptoHelper.decryptResponseData(responseData.getResponseData(), MixSDK.getApplicationContext()), type);

        // The token is copied only when it is non-empty, so calls made without a session return
        // the wrapper exactly as decoded.
        if (!TextUtils.isEmpty(accessToken)) {
            resultWrapper.setAccessToken(accessToken);
        }
        return resultWrapper;
    }


    private static ArrayList<BasicHeader> buildHeaders(boolean isTakeToken, String extAccessToken) {
        // Each header takes its value from a ServerConfig field: userImei from brand, userUnit
        // from MODEL, userMac from manufacturer, userLang from LANGUAGE and tel from osVersion.
        // The same fields feed the imei, unit, mac and tel body parameters in addCommonParams.
        ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();
        headers.add(new BasicHeader("userImei", ServerConfig.brand));
        headers.add(new BasicHeader("userUnit", ServerConfig.MODEL));
        headers.add(new BasicHeader("systemOs", "android"));
        // The API level is sent as text, e.g. SDK_INT 30 becomes "30".
        headers.add(new BasicHeader("osVersion", String.valueOf(Build.VERSION.SDK_INT)));
        // tel is added only once MixSDK has an application context, so an earlier call sends one
        // header fewer. addCommonParams applies the same rule to its tel parameter.
        if (MixSDK.getApplicationContext() != null) {
            headers.add(new BasicHeader("tel", ServerConfig.osVersion));
        }
        headers.add(new BasicHeader("userMac", ServerConfig.manufacturer));
        headers.add(new BasicHeader("userLang", ServerConfig.LANGUAGE));
        // The session token wins over extAccessToken, which is used only when no logged-in user is
        // available. With isTakeToken false, no accessToken header is sent at all.
        if (isTakeToken == true) {
            if (MixSDK.isLogin() && SessionHolder.getUserInfo() != null) {
                headers.add(new BasicHeader("accessToken", SessionHolder.getUserInfo().getAccessToken()));
            } else if (!TextUtils.isEmpty(extAccessToken)) {
                headers.add(new BasicHeader("accessToken", extAccessToken));
            }
        }
        return headers;
    }

    /**
     * SDK接口通用请求数据
     *
     * @param params     请求参数列表
     * @param isTakeUser 是否需要携带用户相关参数
     */
    private static void addCommonParams(ArrayList<NameValuePair> params, boolean isTakeUser) {
        // Appends to the caller's list in place without checking for existing names. Calling it
        // twice on one list adds each name twice: both copies are signed, but encryptParams keeps
        // only the later value per name.
        params.add(new BasicNameValuePair("isVM", String.valueOf(ServerConfig.loginCount)));
        params.add(new BasicNameValuePair("introduction", ServerConfig.userToken));
        params.add(new BasicNameValuePair("version", FixVersionConstants.SDK_VERSION));
        params.add(new BasicNameValuePair("imei", ServerConfig.brand));
        params.add(new BasicNameValuePair("android_id", ServerConfig.ANDROID_ID));
        params.add(new BasicNameValuePair("mac", ServerConfig.manufacturer));
        params.add(new BasicNameValuePair("pid", ServerConfig.imei));
        params.add(new BasicNameValuePair("platform", "Android"));
        params.add(new BasicNameValuePair("unit", ServerConfig.MODEL));
        if (MixSDK.getApplicationContext() != null) {
            params.add(new BasicNameValuePair("tel", ServerConfig.osVersion));
        }
        // 注：日期格式中的HH是时分秒，为24小时制的写法，hh为12小时制写法。
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The millisecond value from MixSDK.getNewTime() is formatted in the device's default time
        // zone. A fresh formatter per call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared between calls.
        String newTimeStr = simpleDateFormat.format(new Date(MixSDK.getNewTime()));
        Logger.i("上传服务器时间：" + newTimeStr);
        params.add(new BasicNameValuePair("timestamp", newTimeStr));
        // signType names RSA, matching the signature that signParams later computes over these
        // same pairs.
        params.add(new BasicNameValuePair("signType", "RSA"));
        // 不是所有的接口都需要用户用户名
        if (MixSDK.isLogin() && SessionHolder.getUserInfo() != null && isTakeUser) {
            // Both user fields need a logged-in MixSDK, non-null session info and isTakeUser. If
            // any is missing, the request goes without them and the signature covers fewer pairs.
            params.add(new BasicNameValuePair("username", SessionHolder.getUserInfo().getUserName()));
            params.add(new BasicNameValuePair("userid", SessionHolder.getUserInfo().getUserId()));
        }
    }

    /**
     * 携带所有用户信息的公共请求参数
     *
     * @param params
     */
    private static void addDefaultParams(ArrayList<NameValuePair> params) {
        // Every public method in this class reaches this wrapper through postDispatchCps, so user
        // fields are always requested. Whether they are actually added still depends on the login
        // check in addCommonParams.
        addCommonParams(params, true);
    }

    /**
     * 签名生成
     *
     * @param subParamsList
     * @param signSecret
     * @return
     */
    private static String signParams(ArrayList<NameValuePair> subParamsList, String signSecret) {
        // The RSA private key string is read from SecurePreferences under String_RSA_General on
        // every call. The signSecret argument is a separate value, appended as key= at the end of
        // the digested string.
        String rsaPri = SecurePreferences.getInstance().getString("String_RSA_General");
        // Sorting by name makes the signed string independent of insertion order. It reorders the
        // caller's list, and String.compareTo compares by character code, so a name starting with
        // an uppercase letter would sort before every lowercase one.
        Collections.sort(subParamsList, new Comparator<NameValuePair>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public int compare(NameValuePair item0, NameValuePair item1) {
                return item0.getName().compareTo(item1.getName());
            }
        });
        StringBuilder signBuilder = new StringBuilder();
        for (int iCount = 0; iCount < subParamsList.size(); iCount++) {
            // Pairs whose value is null, empty or starts with @ are left out of the signed string
            // but stay in the list and are still sent. For a=1, b="", c=@x, d=4 the loop builds
            // a=1&d=4&.
            if (!TextUtils.isEmpty(subParamsList.get(iCount).getValue()) && !subParamsList.get(iCount).getValue().startsWith("@")) {
                signBuilder.append(subParamsList.get(iCount).getName());
                signBuilder.append("=");
                signBuilder.append(subParamsList.get(iCount).getValue());
                signBuilder.append("&");
            }
        }
        // 只记录参数部分，签名密钥不写入日志
        Logger.i("统一接口RSA签名前：" + signBuilder.toString());
        // The loop's trailing & separates the last pair from key=, so the full input reads
        // a=1&d=4&key=secret. With no signable pairs it is just key=secret.
        signBuilder.append("key=");
        signBuilder.append(signSecret);
        // The MD5 digest string, not the raw parameter string, is what gets RSA-signed with
        // rsaPri. Verifying the signature therefore needs the same sort, filter, concatenation and
        // digest.
        String sign = CryptoHelper.rsaSign(Md5Helper.MD5(signBuilder.toString()), rsaPri);
        Logger.i("统一接口RSA签名后：" + sign);
        return sign;
    }

    /**
     * 参数加密
     *
     * @param params
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws JSONException
     */
    private static ArrayList<NameValuePair> encryptParams(ArrayList<NameValuePair> params)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
            JSONException {
        // Every incoming pair, sign included, is folded into one JSON object. The request body
        // then carries exactly two form fields: requestType=AES and requestData with the encrypted
        // JSON.
        ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("requestType", "AES"));
        JSONObject subParams = new JSONObject();
        for (NameValuePair item : params) {
            // JSONObject.put replaces an existing key, so a repeated name keeps only its last
            // value. A null value removes the key instead of storing JSON null.
            subParams.put(item.getName(), item.getValue());
        }
        String subParamJson = subParams.toString();
        // Only the plaintext length is logged here, not its content.
        Logger.e("AES加密前长度：" + subParamJson.length());
        // Encryption is given MixSDK.getContext(), whereas sendRequest decrypts the reply with
        // MixSDK.getApplicationContext().
        String encryptParams = CryptoHelper.encryptRequestData(subParamJson, MixSDK.getContext());
        Logger.e("AES加密后：" + encryptParams);
        paramsList.add(new BasicNameValuePair("requestData", encryptParams));
        return paramsList;
    }
}
