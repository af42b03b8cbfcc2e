/*
 * Builds the SDK's HTTP requests, sends them to three kinds of server, and turns each reply into a
 * ResultWrapper or another typed object. Most public methods follow the same sequence:
 * addCommonParams collects shared device and session fields, the method adds its own fields,
 * signParams computes a "sign" pair, the URL is looked up in InterfacePreferences by a fixed key,
 * and postRequest sends it. postRequest AES-wraps the pairs, posts them with headers from
 * buildHeaders, decrypts the reply and parses it into the caller's Type. fetchRole, loginByOpenId
 * and buildOrder instead post plain form pairs to ServerConfig.getJhBaseUrl() with an MD5 "flag",
 * and fetchPlatformInfo uses a separate platform signer and cipher. Nothing is owned here; every
 * call reads ServerConfig static fields, the MixSDK login flag and clock, and the user held by
 * SessionHolder at the moment it runs.
 */
package com.norlatro.layout.realname;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldanor.log.Logger;
import com.raldanor.net28.PuddingException;
import com.raldanor.net28.http.BasicHeader;
import com.raldanor.net28.http.BasicNameValuePair;
import com.raldanor.net28.http.HttpToolkit;
import com.raldanor.net28.http.NameValuePair;
import com.norlatro.layout.bean.PayInfoWrapper;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.layout.bean.pay.MiniProgramParams;
import com.norlatro.layout.bean.response.ResponseData;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.constant.EnvConfig;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.storage.CryptoHelper;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.SecurePreferences;
import com.norlatro.layout.storage.SessionHolder;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.util.Md5Helper;
import com.norlatro.layout.util.crypto.CryptoUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class has no fields, so concurrent calls share only the external
 * state they read. Every network call is synchronous: the HttpToolkit reply string is used
 * directly, so callers must run these methods off any thread that must not block.
 */
public class ServerApi{
	/**
	 * 获取账号中的角色信息
	* @param cls
	* @param userName 用户名
	* @param level  角色等级
	* @param roleId  角色id
	* @param role  角色名称
	* @param serverNum  服务器编号
	* @param serverName  服务器名称
	* @return
	* @throws Exception
	 */
	public static ResultWrapper fetchRole(Class<?> cls, String userName,
                                          String level, String roleId, String role, String serverNum,
                                          String serverName) throws Exception{
		// Legacy role report on the JH server. ServerConfig.screenResolution is sent as "pid".
		// ServerConfig.macAddress never goes out as a pair of its own; it only feeds the flag, as
		// concatenated text in the old scheme or as the signMd5 key in V2.
		String pid = ServerConfig.screenResolution;
		String flag = ServerConfig.macAddress;
		// getTime is read once and the same string is used both in the "time" pair and in the
		// old-style flag. Calling it twice could give two different values, and the flag would
		// then cover a different time than the one sent.
		String time = getTime();

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// The two endpoint styles differ only in the case of the first letter. isV2JHUrl also
		// selects the flag scheme below and the length of getTime's result, so these three choices
		// always switch together.
		String urlPath = MixSDK.isV2JHUrl() ? "Api/getRole" : "api/getRole";
		values.add(new BasicNameValuePair("pid", pid));
		values.add(new BasicNameValuePair("username", userName));
		values.add(new BasicNameValuePair("time", time));

		values.add(new BasicNameValuePair("roleID", roleId));
		// The role name is URL-encoded before it is stored, so in V2 the flag is computed over the
		// encoded text: a role of "A B" is sent and signed as "A+B". URLEncoder.encode throws
		// NullPointerException for a null role, so callers must pass non-null text.
		values.add(new BasicNameValuePair("role", URLEncoder.encode(role,
				"UTF-8")));
		values.add(new BasicNameValuePair("level", level));
		values.add(new BasicNameValuePair("server", serverNum));
		values.add(new BasicNameValuePair("serverName", serverName));
		values.add(new BasicNameValuePair("channel", ServerConfig.packageTag));
		// Old scheme: flag = MD5(pid + time + macAddress), joined with no separators, so it covers
		// only those three values and ignores username, role and server. V2 scheme: signMd5 over
		// every pair collected so far, keyed by macAddress. That call sorts the list in place, so
		// the flag pair ends up last and the form body goes out in name order.
		if (!MixSDK.isV2JHUrl()) {
			values.add(new BasicNameValuePair("flag", Md5Helper.MD5(
					pid + time + flag)));
		} else {
			values.add(new BasicNameValuePair("flag", signMd5(
					(ArrayList<NameValuePair>) values, ServerConfig.macAddress)));
		}
		// A plain form POST with no AES envelope, no header list and no reply decryption, unlike
		// the unified endpoints that go through postEncrypted. The reply text is parsed directly.
		String requestResult = HttpToolkit.doPost(
				ServerConfig.getJhBaseUrl() + urlPath, values, 30 * 1000);
		// The cast requires cls to produce a ResultWrapper. Any other class passes dataSwitch and
		// then fails here with ClassCastException.
		return (ResultWrapper) HttpToolkit.dataSwitch(requestResult, cls);
	}

	/**
	 * 获取封禁列表
	 * @param cls
	 * @param page
	 * @param per_page
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getBannedList(Type cls, int page, int per_page)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// A paged list request. page and per_page are ints sent as decimal text, so even 0 becomes
		// the non-empty "0" and enters the signature. addSignedCommonParams attaches the session
		// username and userid when logged in, and addToken true adds the accessToken header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("per_page", per_page + ""));
		values.add(new BasicNameValuePair("page", page + ""));
		// sign covers only the pairs already in the list, because signParams reads them at this
		// moment. Any pair added after this line would reach the server without being signed,
		// which is why sign is always the last pair added.
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"GET_BANNED_LIST");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取反馈列表
	 * @param cls
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getFeedbackList(Type cls, int page, int per_page, int answer_count_type, int time_desc)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// answer_count_type and time_desc are forwarded as decimal strings with no range check
		// here. Whatever ints the caller passes, including negatives, are signed and sent.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("per_page", per_page + ""));
		values.add(new BasicNameValuePair("page", page + ""));
		values.add(new BasicNameValuePair("answer_count_type", answer_count_type + ""));
		values.add(new BasicNameValuePair("time_desc", time_desc + ""));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"GET_FEEDBACK_LIST");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 提交反馈
	 * @param cls
	 * @param type
	 * @param content
	 * @param picture
	 * @param userZone
	 * @param userRole
	 * @param userEmail
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper addFeedback(Type cls, int type, String content,
			List<String> picture, String userZone, String userRole, String userEmail)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// 图片链接列表，序列化为JSON数组字符串
		String pictures = new Gson().toJson(picture);
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("type", type + ""));
		values.add(new BasicNameValuePair("content", content));
		// Gson turns a null list into the four-letter text "null" and an empty list into "[]". The
		// check drops the first case but still sends "[]" as pics. A non-empty list goes out as
		// one JSON array string, which is signed as a single value.
		if (!TextUtils.isEmpty(pictures) && !pictures.equals("null"))
			values.add(new BasicNameValuePair("pics", pictures));
		if (!TextUtils.isEmpty(userZone))
			values.add(new BasicNameValuePair("user_zone", userZone));
		if (!TextUtils.isEmpty(userRole))
			values.add(new BasicNameValuePair("user_role", userRole));
		// user_email is added unconditionally, unlike zone and role. signParams' empty check still
		// leaves a null or empty email out of the signature, and a null value is also dropped when
		// encryptRequest builds the JSON body.
		values.add(new BasicNameValuePair("user_email", userEmail));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"ADD_FEEDBACK");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 请求订单
	 * @param type
	 * @param wrapper
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper requestPayOrder(Type type,
			PayInfoWrapper wrapper) throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// buildPayParams supplies the common and payment pairs unsigned. This method then signs
		// them and sends them to the BUILD_ORDER URL with the session token header.
		// buildMiniProgramParams starts from the same pairs, adds more, signs them, and returns
		// them without any network call.
		ArrayList<NameValuePair> values = buildPayParams(wrapper);
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"BUILD_ORDER");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * 上传或更新角色信息
	 * @param type
	 * @param roleInfo
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper uploadRoleInfo(Type type, RoleInfo roleInfo)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// level goes through String.valueOf, so it is sent as text whatever its numeric type; a
		// level of 12 becomes "12". The other role fields are sent exactly as RoleInfo returns
		// them, with no URL encoding, unlike the order fields in preCreateOrder and
		// buildPayParams.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("roleid", roleInfo.getRoleId()));
		values.add(new BasicNameValuePair("roleName", roleInfo.getRoleName()));
		values.add(new BasicNameValuePair("serverNum", roleInfo.getServerId()));
		values.add(new BasicNameValuePair("serverName", roleInfo
				.getServerName()));
		values.add(new BasicNameValuePair("level", String.valueOf(roleInfo
				.getLevel())));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"INSERT_GAME_INFO");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * 更新个人信息
	 * @param type
	 * @param userMsgEditInfo
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper updateUserInfo(Type type, UserMsgEditInfo userMsgEditInfo)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Every profile field is added whether or not it is set. Null values are dropped from both
		// the signature and the JSON body. Empty strings are left out of the signature but still
		// present in the body as "". This lets a partial edit send only what the caller filled in.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("image", userMsgEditInfo.getImage()));
		values.add(new BasicNameValuePair("nickname", userMsgEditInfo.getNickname()));
		values.add(new BasicNameValuePair("birthday", userMsgEditInfo.getBirthday()));
		values.add(new BasicNameValuePair("email", userMsgEditInfo.getEmail()));
		values.add(new BasicNameValuePair("address", userMsgEditInfo.getAddress()));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"UPDATE_USER_OTHER");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 *获取充值记录
	 * @param type
	 * @param t1
	 * @param t2
	 * @param page
	 * @param per_page
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getUserRecharges(Type type, String t1, String t2,
			int page, int per_page) throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// t1 and t2 are passed through as given, with no format check here. Paging values become
		// decimal text like the other list calls.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("t1", t1));
		values.add(new BasicNameValuePair("t2", t2));
		values.add(new BasicNameValuePair("page", String.valueOf(page)));
		values.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"GET_USER_RECHARGES");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * 注册账号
	 * @param type
	 * @param userName 用户名
	 * @param pass   密码
	 * @param phoneCode
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper registerAccount(Type type, String userName, String pass, String phoneCode)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Registration runs before a session exists, so addCommonParams is called with addUserName
		// false and postRequest with addToken false. The password is transformed by
		// CryptoUtil.encryptPassword before signing, so the signature covers the transformed text,
		// never the plain one. type is fixed to "3" here and to "1" in registerWithPassword, which
		// sends no code pair.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addCommonParams(values,false);
		values.add(new BasicNameValuePair("username", userName));
		values.add(new BasicNameValuePair("password", CryptoUtil.encryptPassword(pass)));
		values.add(new BasicNameValuePair("type", "3"));
		values.add(new BasicNameValuePair("code", phoneCode));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("REGISTER");
		return postRequest(type, urlPath, values, false);
	}

	/**
	 * 账号密码登录
	* @param type
	* @param userName
	* @param pwd
	* @param token
	* @param scene
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper loginWithPassword(Type type, String userName, String pwd, String token, String scene)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// vaptchaToken and scene are added together or not at all. A token without a scene, or a
		// scene without a token, is dropped silently rather than sent half-filled. loginType "1"
		// marks password login; loginWithToken sends "4" to the same LOGIN URL.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addCommonParams(values, false);
		values.add(new BasicNameValuePair("username", userName));
		values.add(new BasicNameValuePair("password", CryptoUtil.encryptPassword(pwd)));
		if(!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(scene)){
			values.add(new BasicNameValuePair("vaptchaToken", token));
			values.add(new BasicNameValuePair("scene", scene));
		}
		values.add(new BasicNameValuePair("loginType", "1"));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("LOGIN");
		return postRequest(type, urlPath, values, false);
	}

	/**
	 * 提交实名认证
	* @param type
	* @param realName
	* @param identityCard
	* @param tel
	* @param code
	* @param userName
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper submitRealName(Type type, String realName, String identityCard, String tel, String code, String userName)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// At most one username is sent. addSignedCommonParams adds the session username only when
		// logged in, and the explicit userName is added only when not logged in. If isLogin is
		// true but SessionHolder has no user, neither is added. The packageTag is sent as
		// channelSign.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		if(!MixSDK.isLogin()){
			values.add(new BasicNameValuePair("username", userName));
		}
		values.add(new BasicNameValuePair("channelSign", ServerConfig.packageTag));
		values.add(new BasicNameValuePair("realName", realName));
		values.add(new BasicNameValuePair("idCard", identityCard));
		values.add(new BasicNameValuePair("phone", tel));
		values.add(new BasicNameValuePair("code", code));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("REAL_NAME");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * 令牌登录
	* @param type
	* @param accessToken
	* @param refreshToken
	* @param userId
	* @param userName
	* @param vaptchaToken
	* @param scene
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper loginWithToken(Type type, String accessToken, String refreshToken,
			String userId, String userName, String vaptchaToken, String scene
			 ) throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// userId, not userName, is sent under the name "username". userName never goes to the
		// server; it is only stored on the returned wrapper through setAccount. The same
		// all-or-nothing rule as password login applies to vaptchaToken and scene.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addCommonParams(values, false);
		values.add(new BasicNameValuePair("accessToken", accessToken));
		values.add(new BasicNameValuePair("refreshToken", refreshToken));
		values.add(new BasicNameValuePair("username", userId));
		if(!TextUtils.isEmpty(vaptchaToken)&&!TextUtils.isEmpty(scene)){
			values.add(new BasicNameValuePair("vaptchaToken", vaptchaToken));
			values.add(new BasicNameValuePair("scene", scene));
		}
		values.add(new BasicNameValuePair("loginType", "4"));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("LOGIN");
		ResultWrapper resultWrapper = postRequest(type, urlPath, values, false);
		// The LOGIN URL is read from InterfacePreferences a second time and recorded on the
		// result. The result therefore names the endpoint that produced it, and the same lookup
		// key is used for both the post and the record.
		resultWrapper.setLocalHostURL(InterfacePreferences.getInstance().getString("LOGIN"));
		resultWrapper.setAccount(userName);
		return resultWrapper;
	}

	/**
	 * 发送验证码
	 * @param type
	 * @param userId
	* @param tel
	* @param isakipod
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper sendPhoneCode(Type type, String tel, String userId, boolean isakipod)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// isakipod controls two things at once. When true, the session username and userid are
		// added by addCommonParams if logged in, and the explicit userId is never added. When
		// false, the session identity is skipped, and userId is added only if there is no login
		// and it is non-empty. Either way at most one username pair is present.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addCommonParams(values, isakipod);
		if(!MixSDK.isLogin() && !TextUtils.isEmpty(userId) && !isakipod){
			values.add(new BasicNameValuePair("username", userId));
		}
		values.add(new BasicNameValuePair("phone", tel));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("SEND_PHONE_CODE");
		return postRequest(type, urlPath, values, false);
	}

	/**
	 * Shorthand for postEncrypted with no override token. With addToken true, the accessToken
	 * header is therefore sent only for a logged-in user whose session info exists, and no token
	 * is sent otherwise.
	 */
	private static ResultWrapper postRequest(Type type, String urlPath,
			ArrayList<NameValuePair> values, boolean addToken)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		return postEncrypted(type, urlPath, values, addToken, null);
	}

	/**
	 * The shared send path for the unified endpoints. It wraps the signed pairs with
	 * encryptRequest and posts them with buildHeaders. It then parses the reply envelope as
	 * ResponseData, decrypts its payload with CryptoHelper, and parses that JSON into the caller's
	 * Type. overrideToken is used only when addToken is true and no logged-in session supplies a
	 * token.
	 */
	private static ResultWrapper postEncrypted(Type type, String urlPath,
		ArrayList<NameValuePair> values, boolean addToken, String overrideToken)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// 请求前记下当前登录用户的access_token
		String accessToken = null;
		// The token is read before sending and later set on the parsed wrapper. Callers therefore
		// see the token that was current when the request went out, even if the session changes
		// while the request is in flight. When no user is logged in, nothing is set on the result.
		if (MixSDK.isLogin() && SessionHolder.getUserInfo() != null) {
			accessToken = SessionHolder.getUserInfo().getAccessToken();
		}
		// encryptRequest builds a new two-pair list and does not change values. The name order
		// that signParams left in values only affects the insertion order of keys in the JSON it
		// builds.
		ArrayList<NameValuePair> params = encryptRequest(values);
		String responseData = HttpToolkit.doPostAll(urlPath, params,
				buildHeaders(addToken, overrideToken));
		// The reply is parsed twice. The outer text becomes ResponseData, whose getResponseData()
		// holds the encrypted payload. After decryption with the application context, the inner
		// JSON is parsed into the requested type.
		ResponseData responseResult = (ResponseData) HttpToolkit.dataSwitch(responseData, new TypeToken<ResponseData>() {
		}.getType());
		String jsonData = CryptoHelper.decryptResponseData(responseResult.getResponseData(), MixSDK.getApplicationContext());
		Object results = HttpToolkit.dataSwitch(jsonData, type);
		// The cast requires type to describe a ResultWrapper. Passing any other type makes this
		// line throw ClassCastException after the request has already been sent.
		ResultWrapper resultWrapper = (ResultWrapper) results;
		// 设置当前登录用户的access_token
		if (!TextUtils.isEmpty(accessToken)) {
			resultWrapper.setAccessToken(accessToken);
		}
		return resultWrapper;
	}

	/**
	 * OpenID登录
	 * @param cls
	 * @param openId
	 * @param token
	 * @param imei
	 * @return
	 * @throws Exception
	 */
	public static Object loginByOpenId(Class<?> cls, String openId, String token, String imei)
			throws Exception {
		// Same legacy path as fetchRole, with the old flag MD5(screenResolution + time +
		// macAddress). The result is returned without a cast, so cls may name any class dataSwitch
		// can build.
		String time = getTime();
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		String urlPath = MixSDK.isV2JHUrl() ? "Api/login" : "api/login";
		values.add(new BasicNameValuePair("openid", openId));
		values.add(new BasicNameValuePair("token", token));
		values.add(new BasicNameValuePair("imei", imei));
		values.add(new BasicNameValuePair("channel", ServerConfig.packageTag));
		values.add(new BasicNameValuePair("pid", ServerConfig.screenResolution));
		values.add(new BasicNameValuePair("time", time));
		if (!MixSDK.isV2JHUrl()) {
			values.add(new BasicNameValuePair("flag", Md5Helper
					.MD5(ServerConfig.screenResolution + time + ServerConfig.macAddress)));
		} else {
			values.add(new BasicNameValuePair("flag", signMd5(
					(ArrayList<NameValuePair>) values, ServerConfig.macAddress)));
		}
		String requestResult = HttpToolkit.doPost(
				ServerConfig.getJhBaseUrl() + urlPath,
				values, 30 * 1000);
		return HttpToolkit.dataSwitch(requestResult, cls);
	}

	/**
	 * 创建订单
	 * @param cls
	 * @param order   订单号
	 * @param userName
	 * @param amount
	 * @param extra
	 * @param serverNum
	 * @param serverName
	 * @param role
	 * @param roleId
	 * @return
	 * @throws Exception
	 */
	public static Object buildOrder(Class<?> cls, String order, String userName, String amount,
			String extra, String serverNum, String serverName, String role,
			String roleId) throws Exception {

		// Legacy order creation. Its old-style flag puts userName first: MD5(userName + time + pid
		// + macAddress). Only role is URL-encoded; amount, extra and the server fields are sent as
		// the caller passes them.
		String pid = ServerConfig.screenResolution;
		String flag = ServerConfig.macAddress;
		String time = getTime();

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		String urlPath = MixSDK.isV2JHUrl() ? "Api/buildOrder" : "api/buildOrder";
		values.add(new BasicNameValuePair("pid", pid));
		values.add(new BasicNameValuePair("time", time));
		values.add(new BasicNameValuePair("order", order));
		values.add(new BasicNameValuePair("username", userName));
		// Encoding role before the flag is computed means the V2 signMd5 flag covers the encoded
		// text, as in fetchRole. A null role throws NullPointerException here, before any request
		// is made.
		values.add(new BasicNameValuePair("role", URLEncoder.encode(role,
				"UTF-8")));

		values.add(new BasicNameValuePair("roleid", roleId));
		values.add(new BasicNameValuePair("serverNum", serverNum));
		values.add(new BasicNameValuePair("serverName", serverName));
		values.add(new BasicNameValuePair("extra", extra));
		values.add(new BasicNameValuePair("amount", amount));
		values.add(new BasicNameValuePair("channel", ServerConfig.packageTag));
		if (!MixSDK.isV2JHUrl()) {
			values.add(new BasicNameValuePair("flag", Md5Helper.MD5(
					userName + time + pid + flag)));
		} else {
			values.add(new BasicNameValuePair("flag", signMd5(
					(ArrayList<NameValuePair>) values, ServerConfig.macAddress)));
		}
		String requestResult = HttpToolkit.doPost(
				ServerConfig.getJhBaseUrl() + urlPath,
				values, 30 * 1000);
		Object results = HttpToolkit.dataSwitch(requestResult, cls);
		return results;
	}

	/**
	 * 预创建订单
	 * @param cls
	 * @param order
	 * @param amount
	 * @param productName  商品名
	 * @param serverNum
	 * @param serverName
	 * @param playerId
	 * @param playerName
	 * @param extra
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static Object preCreateOrder(Type cls, String order, double amount, String productName,
			String serverNum, String serverName, String playerId,
			String playerName, String extra) throws PuddingException,
			IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Every text field except order is URL-encoded, so each must be non-null or URLEncoder
		// throws NullPointerException. amount is a double turned into text by String.valueOf: 6
		// becomes "6.0" and 0.1 becomes "0.1", and that exact text is what the signature covers.
		// mode is fixed to "1", as in buildPayParams.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("order", order));
		values.add(new BasicNameValuePair("amount", String.valueOf(amount)));
		values.add(new BasicNameValuePair("productName", URLEncoder.encode(
				productName, "UTF-8")));
		values.add(new BasicNameValuePair("serverNum", URLEncoder.encode(serverNum,
				"UTF-8")));
		values.add(new BasicNameValuePair("serverName", URLEncoder.encode(serverName,
				"UTF-8")));
		values.add(new BasicNameValuePair("playerId", URLEncoder.encode(playerId,
				"UTF-8")));
		values.add(new BasicNameValuePair("playerName", URLEncoder.encode(
				playerName, "UTF-8")));
		values.add(new BasicNameValuePair("mode", "1"));
		values.add(new BasicNameValuePair("extra", URLEncoder.encode(extra,
				"UTF-8")));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"PRE_CREATE_ORDER");
		return postRequest(cls, urlPath, values, true);
	}

	private static String signParams(ArrayList<NameValuePair> values, String signKey) {
        String privateKey = SecurePreferences.getInstance().getString("String_RSA_General");

		// 参数排序
		Collections.sort(values, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair first, NameValuePair last) {
				return first.getName().compareTo(last.getName());
			}
		});

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			// A value that is null, empty or begins with "@" is skipped here, but the pair stays
			// in the list. For example, a content of "@team" is still placed in the request body,
			// just not covered by the signature.
			if(!TextUtils.isEmpty(values.get(i).getValue()) && !values.get(i).getValue().startsWith("@")){
				sb.append(values.get(i).getName());
				sb.append("=");
				sb.append(values.get(i).getValue());
				sb.append("&");
			}
		}
		// Every kept pair, including the last, ends with "&", so "key=" follows it directly. With
		// no kept pairs at all, the hashed text is just "key=" plus signKey.
		String newSb = sb.toString() + "key=" + signKey;

		Logger.i("统一接口RSA签名前：" + newSb);

		// The MD5 text is RSA-signed as it comes from Md5Helper. signPlatformParams upper-cases
		// its digest first, so the two signers produce different signatures for the same input and
		// cannot be swapped.
		String Sign = CryptoHelper.rsaSign(Md5Helper.MD5(newSb), privateKey);

		Logger.i("统一接口RSA签名后：" + Sign);

		return Sign;
	}
	
	/**
	 * Builds the payment pairs without signing them. Callers must add their own extra pairs and
	 * then call signParams. Product, server and player fields are URL-encoded, so each must be
	 * non-null. bank and extra are sent raw. amount and orderSign go through "" + ..., so a null
	 * orderSign becomes the text "null", which is non-empty and therefore signed.
	 */
	private static ArrayList<NameValuePair> buildPayParams(PayInfoWrapper wrapper) throws UnsupportedEncodingException,
			JSONException {
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("mode", "1"));
		values.add(new BasicNameValuePair("cps", "2"));
		values.add(new BasicNameValuePair("order", wrapper.getOrder()));
		values.add(new BasicNameValuePair("productName", URLEncoder.encode(
				wrapper.getProductName(), "UTF-8")));
		values.add(new BasicNameValuePair("serverNum", URLEncoder.encode(
				wrapper.getServerNum(), "UTF-8")));
		values.add(new BasicNameValuePair("serverName", URLEncoder.encode(
				wrapper.getServerName(), "UTF-8")));
		values.add(new BasicNameValuePair("playerName", URLEncoder.encode(
				wrapper.getPlayerName(), "UTF-8")));
		values.add(new BasicNameValuePair("playerId", URLEncoder.encode(
				wrapper.getPlayerId(), "UTF-8")));
		values.add(new BasicNameValuePair("bank", wrapper.getBank()));
		values.add(new BasicNameValuePair("extra", wrapper.getExtra()));
		values.add(new BasicNameValuePair("amount", "" + wrapper.getAmount()));
		values.add(new BasicNameValuePair("orderSign", ""
				+ wrapper.getOrderSign()));
		// The voucher fields are present only when a voucher is used. buildMiniProgramParams adds
		// empty ones in the other case, so that list always carries all three names.
		if (wrapper.isUseVoucher()) {
			values.add(new BasicNameValuePair("vouType", wrapper.getVouType()));
			values.add(new BasicNameValuePair("deduction", wrapper.getDeduction()));
			values.add(new BasicNameValuePair("vouKey", wrapper.getVouKey()));
		}
		// 支付方式17需要页面形式
		if (wrapper.getPayMethod() == 17) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("isPage","1");
			values.add(new BasicNameValuePair("ext1", jsonObject.toString()));
		} else {
			values.add(new BasicNameValuePair("ext1", ServerConfig.brand));
		}
		return values;
	}
	
	/**
	 * Adds the device and app fields shared by every unified request: 11 pairs always, tel when an
	 * application context exists, and username plus userid when addUserName is set and a user is
	 * logged in. Pair names do not match the ServerConfig fields they read; for example "imei"
	 * carries ServerConfig.brand and "pid" carries ServerConfig.imei. buildHeaders and
	 * reportEventTracking read the same fields under yet other names, so check all three when a
	 * mapping changes.
	 */
	private static void addCommonParams(ArrayList<NameValuePair> values, boolean addUserName) {
		values.add(new BasicNameValuePair("isVM", String.valueOf(ServerConfig.loginCount)));
		values.add(new BasicNameValuePair("introduction", ServerConfig.userToken));
		values.add(new BasicNameValuePair("version", FixVersionConstants.SDK_VERSION));
		values.add(new BasicNameValuePair("imei", ServerConfig.brand));
        values.add(new BasicNameValuePair("android_id", ServerConfig.ANDROID_ID));
		values.add(new BasicNameValuePair("mac", ServerConfig.manufacturer));
		values.add(new BasicNameValuePair("pid", ServerConfig.imei));
		values.add(new BasicNameValuePair("platform", "Android"));
		values.add(new BasicNameValuePair("unit", ServerConfig.MODEL));
		// tel follows the same application-context condition as the tel header in buildHeaders, so
		// the body and the headers either both carry it or both leave it out.
		if (MixSDK.getApplicationContext() != null)
			values.add(new BasicNameValuePair("tel", ServerConfig.osVersion));

		// The time comes from MixSDK.getNewTime() and is formatted in the device's default time
		// zone at one-second precision. Unlike getTime, no GMT+8 conversion is applied. A new
		// formatter is created on every call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatTimestamp = simpleDateFormat.format(new Date(MixSDK.getNewTime()));
		Logger.i("上传服务器时间：" + formatTimestamp);
		values.add(new BasicNameValuePair("timestamp", formatTimestamp));

        values.add(new BasicNameValuePair("signType", "RSA"));

		// All three conditions must hold. With addUserName false, as used by login, register,
		// reset and verifyVaptcha, the session identity is never added, so those calls can set
		// their own username without creating a second one.
		if (MixSDK.isLogin() && SessionHolder.getUserInfo() != null && addUserName) {
			values.add(new BasicNameValuePair("username", SessionHolder.getUserInfo().getUserName()));
			values.add(new BasicNameValuePair("userid", SessionHolder.getUserInfo().getUserId()));
		}
	}

	/**
	 * Builds the signed parameters for a mini-program payment without contacting any server. It
	 * reuses buildPayParams, adds channel and environment fields, signs everything, and returns
	 * the list inside a ResultWrapper already marked state "0" with success messages. The caller
	 * hands these pairs on instead of receiving a server reply.
	 */
	public static ResultWrapper buildMiniProgramParams(PayInfoWrapper wrapper) throws UnsupportedEncodingException, JSONException {
		ArrayList<NameValuePair> values = buildPayParams(wrapper);
		// The empty voucher values are skipped by signParams, so the signature equals the one
		// computed without them. They still make the returned list always include vouType,
		// deduction and vouKey.
		if (!wrapper.isUseVoucher()) {
            values.add(new BasicNameValuePair("vouType",""));
            values.add(new BasicNameValuePair("deduction",""));
            values.add(new BasicNameValuePair("vouKey",""));
		}
		values.add(new BasicNameValuePair("deep_channel", ServerConfig.packageTag));
		values.add(new BasicNameValuePair("environment_code", EnvConfig.ENVIRONMENT_CODE + ""));

        values.add(new BasicNameValuePair("result_code", "0"));

		// sign is appended after the sort, so the list placed in MiniProgramParams is in name
		// order followed by sign.
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));

		ResultWrapper<MiniProgramParams> wrapperData = new ResultWrapper<MiniProgramParams>();
		wrapperData.setState("0");
		wrapperData.setErrMsg("SUCCESS");
		wrapperData.setErrcMsg("请求成功");

		MiniProgramParams miniProgramParams = new MiniProgramParams();
		miniProgramParams.setParams(values);

		wrapperData.setData(miniProgramParams);

		return wrapperData;
	}

	/**
	 * 查询平台服务器
	* @param cls
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper fetchPlatformInfo(Type cls)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {

		// Queries the platform service, which differs from the unified path at every step. It uses
		// signPlatformParams instead of signParams and encryptPlatformRequest instead of
		// encryptRequest. It posts to the fixed path "api/v1/handler" under
		// ServerConfig.getPlatformBaseUrl() rather than an InterfacePreferences URL, and decrypts
		// the reply with decryptPlatformData using MixSDK.getContext(). No access token is sent,
		// and none is set on the result.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("pfmId", ServerConfig.appVersionCode));
		values.add(new BasicNameValuePair("sign", signPlatformParams(values)));
		String responseData = HttpToolkit.doPostAll(ServerConfig.getPlatformBaseUrl() + "api/v1/handler", encryptPlatformRequest(values), buildHeaders(false, null));
		ResponseData responseResult = (ResponseData) HttpToolkit.dataSwitch(responseData, new TypeToken<ResponseData>() {
		}.getType());
		String jsonData = CryptoHelper.decryptPlatformData(responseResult.getResponseData(), MixSDK.getContext());
		Object results = HttpToolkit.dataSwitch(jsonData, cls);
		ResultWrapper accountInfoResult = (ResultWrapper) results;
		return accountInfoResult;
	}

	/**
	 * 获取角色列表
	 * @param cls
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getRoleList(Type cls) throws PuddingException,
			IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign. The user is identified by the session username
		// and userid from addSignedCommonParams and by the accessToken header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("ROLE_LIST");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取礼包列表
	 * @param cls
	 * @param page
	 * @param per_page
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getGiftList(Type cls, int page, int per_page) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Same paging shape as getBannedList, with page added before per_page; the order does not
		// matter because signParams sorts them anyway.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("page", page + ""));
		values.add(new BasicNameValuePair("per_page", per_page + ""));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("GET_GIFT_LIST");
		return postRequest(cls, urlPath, values, true);
	}
	
	/**
	 * 获取用户信息
	 * @param cls
	 * @param password
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getUserInfo(Type cls, String password)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// password is optional. When present, it is transformed by CryptoUtil.encryptPassword
		// before signing. When empty, no password pair exists at all, rather than an empty one.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		if(!TextUtils.isEmpty(password))
			values.add(new BasicNameValuePair("password", CryptoUtil.encryptPassword(password)));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("GET_USER_INFO");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获得用户优惠券列表
	 * @param cls
	 * @param sid
	 * @param page
	 * @param per_page
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getUserVouchers(Type cls, String sid, int page, int per_page)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// sid is passed through unencoded. A null sid is skipped by the signature and dropped from
		// the JSON body, so the request then carries only the paging values.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sid", sid));
		values.add(new BasicNameValuePair("page", String.valueOf(page)));
		values.add(new BasicNameValuePair("per_page", String.valueOf(per_page)));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"GET_USER_VOUCHER");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 重置密码
	 * @param cls
	 * @param username
	 * @param pass
	 * @param code
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper resetPassword(Type cls, String username, String pass,
			String code) throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// A password reset without a session: addUserName false and no token header. The explicit
		// username and the transformed newPassword identify the account, together with the
		// verification code.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addCommonParams(values,false);
		values.add(new BasicNameValuePair("username", username));
		values.add(new BasicNameValuePair("newPassword", CryptoUtil.encryptPassword(pass)));
		values.add(new BasicNameValuePair("code", code));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"UPDATE_PWD");
		return postRequest(cls, urlPath, values, false);
	}

	/**
	 * 盒子登录
	* @param cls
	* @param compositeToken
	* @param userName
	* @param vaptchaToken
	* @param scene
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper boxLogin(Type cls, String compositeToken, String userName,
			String vaptchaToken, String scene)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// compositeToken is sent in the body as boxToken, and no loginType pair is added, unlike
		// the password and token logins. The captcha pair follows the same both-or-neither rule.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addCommonParams(values, false);
		values.add(new BasicNameValuePair("boxToken", compositeToken));
		values.add(new BasicNameValuePair("username", userName));

		if(!TextUtils.isEmpty(vaptchaToken)&&!TextUtils.isEmpty(scene)){
			values.add(new BasicNameValuePair("vaptchaToken", vaptchaToken));
			values.add(new BasicNameValuePair("scene", scene));
		}
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));

		String urlPath = InterfacePreferences.getInstance().getString(
				"BOX_LOGIN");
		return postRequest(cls, urlPath, values, false);
	}

	/**
	 * Builds the header list used by postEncrypted and by the direct posts in getServerTime,
	 * checkHotUpdate and fetchPlatformInfo. It always adds six device headers, adds tel when an
	 * application context exists, and adds accessToken only when addToken is true and a token is
	 * available.
	 */
	private static ArrayList<BasicHeader> buildHeaders(boolean addToken, String otherToken) {
		ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();
		headers.add(new BasicHeader("userImei", ServerConfig.brand));
		headers.add(new BasicHeader("userUnit", ServerConfig.MODEL));
		headers.add(new BasicHeader("systemOs", "android"));
		// osVersion carries the numeric SDK level, for example "33", while the separate tel header
		// carries ServerConfig.osVersion.
		headers.add(new BasicHeader("osVersion", String.valueOf(Build.VERSION.SDK_INT)));
		if (MixSDK.getApplicationContext() != null)
			headers.add(new BasicHeader("tel", ServerConfig.osVersion));
		headers.add(new BasicHeader("userMac", ServerConfig.manufacturer));
		headers.add(new BasicHeader("userLang", ServerConfig.LANGUAGE));
		// The session token takes precedence. otherToken is used only when no user is logged in or
		// SessionHolder has no user info. An empty otherToken leaves the header out entirely
		// rather than sending it empty.
		if (addToken) {
			if (MixSDK.isLogin() && SessionHolder.getUserInfo() != null) {
				headers.add(new BasicHeader("accessToken", SessionHolder.getUserInfo().getAccessToken()));
			} else if (!TextUtils.isEmpty(otherToken)) {
				headers.add(new BasicHeader("accessToken", otherToken));
			}
		}
		return headers;
	}

	/**
	 * Used by every endpoint that must identify the current user. It is identical to
	 * addCommonParams(values, true), so the session username and userid are added whenever a user
	 * is logged in with session info.
	 */
	private static void addSignedCommonParams(ArrayList<NameValuePair> values) {
		addCommonParams(values, true);
	}

	/**
	 * 获取服务器时间
	 * @param cls
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getServerTime(Type cls) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Bypasses postEncrypted. It sends no accessToken header, sets no token on the result, and
		// decrypts with MixSDK.getContext() instead of the application context. Otherwise the
		// signing, AES envelope and two-step parse match postRequest.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("NOW_TIME");

		String responseData = HttpToolkit.doPostAll(urlPath, encryptRequest(values), buildHeaders(false, null));
		ResponseData responseResult = (ResponseData) HttpToolkit.dataSwitch(responseData, new TypeToken<ResponseData>() {
		}.getType());
		String jsonData = CryptoHelper.decryptResponseData(responseResult.getResponseData(), MixSDK.getContext());
		Object results = HttpToolkit.dataSwitch(jsonData, cls);
		ResultWrapper resultWrapper = (ResultWrapper) results;
		return resultWrapper;
	}

	/**
	 * 获取反馈信息
	* @param cls
	* @param id
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getFeedback(Type cls, int id) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// id is an int sent as decimal text, so 0 becomes "0" and is signed.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("id", id + ""));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("GET_FEEDBACK");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取礼包Keys
	* @param cls
	* @param page
	* @param per_page
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getMyGiftKeys(Type cls, int page, int per_page) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Same paging fields as getGiftList, sent to the GET_MY_GIFT_KEYS URL with the session
		// token header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("page", page + ""));
		values.add(new BasicNameValuePair("per_page", per_page + ""));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("GET_MY_GIFT_KEYS");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * Includes the session username and userid in the body, but postRequest is called with
	 * addToken false, so no accessToken header goes with this report.
	 */
	public static ResultWrapper reportClickLocation(Type cls, String clickType)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// clickType is sent under the name "clickType" here, while reportClickData sends its value
		// as "type".
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("clickType", clickType));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"CLICK_LOCATION_STATISTICS");
		return postRequest(cls, urlPath, values, false);
	}

	/**
	 * 获取不可用的优惠券
	* @param cls
	* @param sid
	* @param page
	* @param perPage
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getUnavailableVouchers(Type cls, String sid, int page, int perPage)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The perPage argument is sent under the same "per_page" name as the other paged calls, so
		// the server sees the same field as in getUserVouchers.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sid", sid));
		values.add(new BasicNameValuePair("page", String.valueOf(page)));
		values.add(new BasicNameValuePair("per_page", String.valueOf(perPage)));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"USER_UNAVAILABLE_VOUCHERS");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 绑定手机号
	 * @param cls
	 * @param tel
	 * @param code
	 * @param password
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper bindPhone(Type cls, String tel, String code, String password)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The optional password is transformed before signing, as in getUserInfo. With an empty
		// password, the pair is absent rather than empty.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("phone", tel));
		values.add(new BasicNameValuePair("code", code));
		if(!TextUtils.isEmpty(password))
			values.add(new BasicNameValuePair("password", CryptoUtil.encryptPassword(password)));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"BIND_PHONE");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * Used when the caller holds a composite token that may not be in the session. postEncrypted
	 * puts compositeToken in the accessToken header only when no logged-in session supplies one.
	 * relKey is optional and left out when empty.
	 */
	public static ResultWrapper setRedDotData(Type cls, String dotType, String relKey, String username, String compositeToken)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("username", username));
		values.add(new BasicNameValuePair("dotType", dotType));
		if(!TextUtils.isEmpty(relKey))
			values.add(new BasicNameValuePair("relKey", relKey));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("SET_RED_DOT_DATA");
		return postEncrypted(cls, urlPath, values, true, compositeToken);
	}

	/**
	 * The legacy JH flag signer. Unlike signParams, it keeps every pair, even empty ones and ones
	 * starting with "@", writes a null value as the text "null", and returns the plain MD5 with no
	 * RSA step. Example with key K and pairs time="t", pid="p": after sorting the text is
	 * "pid=p&time=t&key=K", and its MD5 is the flag.
	 */
	private static String signMd5(ArrayList<NameValuePair> values, String key) {
		// 参数排序
		Collections.sort(values, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair first, NameValuePair last) {
				return first.getName().compareTo(last.getName());
			}
		});

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			sb.append(values.get(i).getName());
			sb.append("=");
			sb.append(values.get(i).getValue());
			sb.append("&");
		}
		String newSb = sb.toString() + "key=" + key;
		Logger.d("签名之前:" + newSb);
		String Sign = Md5Helper.MD5(newSb);
		Logger.d("签名之后:" + Sign);
		return Sign;
	}

	/**
	 * Turns the signed pairs into the AES envelope every unified endpoint posts. All pairs go into
	 * one JSON object, CryptoHelper encrypts its text, and the result is two pairs: requestType
	 * "AES" and requestData holding the ciphertext.
	 */
	private static ArrayList<NameValuePair> encryptRequest(ArrayList<NameValuePair> values) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("requestType", "AES"));
		JSONObject jsonObject = new JSONObject();
		Iterator<NameValuePair> iterator = values.iterator();
		while (iterator.hasNext()) {
			NameValuePair nameValuePair = iterator.next();
			// JSONObject.put replaces an earlier value with the same name, and a null value
			// removes the name. The body therefore holds one value per name and leaves out pairs
			// whose value is null.
			jsonObject.put(nameValuePair.getName(), nameValuePair.getValue());
		}
		String jsonData = jsonObject.toString();
		Logger.e("AES加密前长度：" + jsonData.length());
		String responseData = CryptoHelper.encryptRequestData(jsonData, MixSDK.getContext());
		Logger.e("AES加密后：" + responseData);
		params.add(new BasicNameValuePair("requestData", responseData));
		return params;
	}

	/**
	 * 刷新登录
	* @param type
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper refreshToken(Type type) throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The stored refresh token from SessionHolder.getRefreshToken() comes first; the logged-in
		// user's own refresh token is used only when that one is empty. If both are missing, a
		// null pair is added, which the signature and JSON body both omit. addToken is false, so
		// no access token header is sent.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		String refreshToken = SessionHolder.getRefreshToken();
		if (TextUtils.isEmpty(refreshToken) && MixSDK.isLogin() && SessionHolder.getUserInfo() != null) {
			refreshToken = SessionHolder.getUserInfo().getRefreshToken();
		}
		values.add(new BasicNameValuePair("refreshToken", refreshToken));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"REFRESH_TOKEN");
		return postRequest(type, urlPath, values, false);
	}

	/**
	 * adType is sent as decimal text under "type". The request carries the session identity but no
	 * accessToken header.
	 */
	public static ResultWrapper getAdData(Type type, int adType) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("type", String.valueOf(adType)));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String serverUrl = InterfacePreferences.getInstance().getString("AD_DATA");
		return postRequest(type, serverUrl, values, false);
	}

	/**
	 * 兑换优惠券
	* @param type
	* @param code
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper exchangeVoucher(Type type, String code) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The voucher code is sent under the name "key". signParams then produces a string
		// containing "key=" twice: "...key=CODE&...&key=SERIAL", where the second is the appended
		// sign key. A code starting with "@" would be left out of the signature.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("key", code));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("EXCHANGE_VOUCHER");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * 检查热更新
	* @param type
	* @param sdkVersion
	* @param usdkVersion
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper checkHotUpdate(Type type, String sdkVersion, String usdkVersion) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Like getServerTime, this bypasses postEncrypted: no token header, no token set on the
		// result, and decryption with MixSDK.getContext(). ServerConfig.appVersionCode is sent as
		// pfmId, the same value fetchPlatformInfo uses.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("pfmId", ServerConfig.appVersionCode));
		values.add(new BasicNameValuePair("sdkver", sdkVersion));
		values.add(new BasicNameValuePair("usdkver", usdkVersion));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("HOT_UPDATE");
		String responseData = HttpToolkit.doPostAll(urlPath, encryptRequest(values), buildHeaders(false, null));
		ResponseData responseResult = (ResponseData) HttpToolkit.dataSwitch(responseData, new TypeToken<ResponseData>() {
		}.getType());
		String jsonData = CryptoHelper.decryptResponseData(responseResult.getResponseData(), MixSDK.getContext());
		return (ResultWrapper) HttpToolkit.dataSwitch(jsonData, type);
	}

	/**
	 * 绑定手机号
	 * @param cls
	 * @param tel
	 * @param code
	 * @param userId
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper bindPhoneAccount(Type cls, String tel, String code,String userId) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The no-session variant of phone binding. The explicit userId is sent as username only
		// when nobody is logged in and it is non-empty, and addToken is false. bindPhone posts to
		// the same BIND_PHONE URL with the token header and an optional password.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("phone", tel));
		values.add(new BasicNameValuePair("code", code));
		if (!MixSDK.isLogin() && !TextUtils.isEmpty(userId)) {
			values.add(new BasicNameValuePair("username", userId));
		}
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("BIND_PHONE");
		return postRequest(cls, urlPath, values, false);
	}

	/**
	 * 修改绑定手机号
	 * @param cls
	 * @param oldPhone
	 * @param oldPhoneCode
	 * @param newPhone
	 * @param newPhoneCode
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper changePhone(Type cls, String oldPhone, String oldPhoneCode, String newPhone, String newPhoneCode)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Both the old and the new phone number carry their own verification code, and all four
		// are sent even when empty. Empty ones are left out of the signature.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("old_phone", oldPhone));
		values.add(new BasicNameValuePair("old_phone_code", oldPhoneCode));
		values.add(new BasicNameValuePair("new_phone", newPhone));
		values.add(new BasicNameValuePair("new_phone_code", newPhoneCode));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("CHANGE_PHONE");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * The platform-service counterpart of encryptRequest. It builds the same JSON-and-envelope
	 * shape, but encrypts with encryptPlatformData, whose counterpart is the decryptPlatformData
	 * call in fetchPlatformInfo.
	 */
	private static ArrayList<NameValuePair> encryptPlatformRequest(ArrayList<NameValuePair> values) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("requestType", "AES"));
		JSONObject jsonObject = new JSONObject();
		Iterator<NameValuePair> iterator = values.iterator();
		while (iterator.hasNext()) {
			NameValuePair nameValuePair = iterator.next();
			jsonObject.put(nameValuePair.getName(), nameValuePair.getValue());
		}
		String jsonData = jsonObject.toString();
		Logger.e("总台接口AES加密前长度：" + jsonData.length());
		String responseData = CryptoHelper.encryptPlatformData(jsonData, MixSDK.getContext());
		Logger.e("总台接口AES加密后：" + responseData);
		params.add(new BasicNameValuePair("requestData", responseData));
		return params;
	}

	/**
	 * 获取浮游球的数据
	* @param type
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getFloatBallData(Type type) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign, with the token header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("FLOAT_BALL_DATA");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * The click type is sent under "type" to CLICK_DATA_COLLECTION, with the token header, whereas
	 * reportClickLocation sends it as "clickType" without one.
	 */
	public static ResultWrapper reportClickData(Type type, String clickType)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("type", clickType));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"CLICK_DATA_COLLECTION");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * 账号密码注册
	 * @param cls
	 * @param userName
	 * @param pwd
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper registerWithPassword(Type cls, String userName,
			String pwd) throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Plain username and password registration: type "1" and no verification code, compared
		// with type "3" and a code in registerAccount. Both post to the same REGISTER URL without
		// a session identity or token.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addCommonParams(values,false);
		values.add(new BasicNameValuePair("username", userName));
		values.add(new BasicNameValuePair("password", CryptoUtil.encryptPassword(pwd)));
		values.add(new BasicNameValuePair("type", "1"));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("REGISTER");
		return postRequest(cls, urlPath, values, false);
	}

	/**
	 * 提交账号实名认证
	* @param type
	* @param realName
	* @param identityCard
	* @param userName
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper submitRealNameAccount(Type type, String realName, String identityCard, String userName)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Same identity rule as submitRealName, with at most one username sent, but only name and
		// ID card are submitted, with no phone or code.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		if(!MixSDK.isLogin()){
			values.add(new BasicNameValuePair("username", userName));
		}
		values.add(new BasicNameValuePair("channelSign", ServerConfig.packageTag));
		values.add(new BasicNameValuePair("realName", realName));
		values.add(new BasicNameValuePair("idCard", identityCard));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("REAL_NAME");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * 校验账号注销
	* @param type
	* @param code
	* @param pwd
	* @param sendCode
	* @param phoneNum
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper verifyCancellation(Type type, String code, String pwd, 
			String sendCode, String phoneNum)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// All four inputs are optional, and each is added only when non-empty. The code argument
		// is sent as "confirmation", while sendCode is sent as "code".
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		if(!TextUtils.isEmpty(pwd))
			values.add(new BasicNameValuePair("password", CryptoUtil.encryptPassword(pwd)));
		if(!TextUtils.isEmpty(code))
			values.add(new BasicNameValuePair("confirmation", code));
		if(!TextUtils.isEmpty(sendCode))
			values.add(new BasicNameValuePair("code", sendCode));
		if(!TextUtils.isEmpty(phoneNum))
			values.add(new BasicNameValuePair("phone", phoneNum));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("VERIFY_CANCELLATION");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * The platform-service signature. The key here is the MD5 of the platform id, not the sign key, and
	 * the RSA key comes from CryptoHelper's platform key, not from SecurePreferences. The skipping
	 * of empty and "@" values is the same as in signParams.
	 */
	private static String signPlatformParams(ArrayList<NameValuePair> values) {
		String signKey = Md5Helper.MD5(ServerConfig.appVersionCode);
		String privateKey = CryptoHelper.getPlatformPrivateKey(MixSDK.getContext());

		// 参数排序
		Collections.sort(values, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair first, NameValuePair last) {
				return first.getName().compareTo(last.getName());
			}
		});

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (!TextUtils.isEmpty(values.get(i).getValue()) && !values.get(i).getValue().startsWith("@")) {
				sb.append(values.get(i).getName());
				sb.append("=");
				sb.append(values.get(i).getValue());
				sb.append("&");
			}
		}
		String newSb = sb.toString() + "key=" + signKey;
		Logger.i("总台接口RSA签名前：" + newSb);
		// The digest is upper-cased before signing, for example "ab12..." becomes "AB12...". This
		// is the step that makes this signer differ from signParams even for identical input and
		// key.
		String preSign = Md5Helper.MD5(newSb);
		String Sign = CryptoHelper.rsaSign(preSign.toUpperCase(), privateKey);

		Logger.i("总台接口RSA签名后：" + Sign);

		return Sign;
	}

	/**
	 * 获取用户信息
	 *
	 * @param cls
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getUserOtherInfo(Type cls) throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to GET_USER_OTHER, the read side of the fields
		// updateUserInfo writes to UPDATE_USER_OTHER.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("GET_USER_OTHER");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 上传图片（Base64 编码的 JPEG），返回图片在服务器上的地址
	 */
	public static ResultWrapper uploadImage(Type cls, String image) throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		// The whole image text is part of the signature string and of the AES JSON body, so
		// hashing and encryption time grow with the image size.
		values.add(new BasicNameValuePair("image", image));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("UPLOAD_IMAGE");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取用户实名信息
	* @param type
	* @param userId
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getUserRealName(Type type, String userId)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The explicit userId is sent only when nobody is logged in and it is non-empty. A
		// logged-in user is identified by the session pairs and the token header instead.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		if(!MixSDK.isLogin() && !TextUtils.isEmpty(userId)){
			values.add(new BasicNameValuePair("username", userId));
		}
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("GET_USER_REAL_NAME");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * 获取用户列表
	 * @param cls
	 * @param tel
	 * @param code
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getUserList(Type cls, String tel, String code)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// A session-less lookup by phone and code: addUserName false and addToken false, so no
		// session identity is attached even if a user is logged in.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addCommonParams(values,false);
		values.add(new BasicNameValuePair("phone", tel));
		values.add(new BasicNameValuePair("code", code));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("USER_LIST");
		return postRequest(cls, urlPath, values, false);
	}

	/**
	 * 通过code更新密码
	 * @param cls
	 * @param old_pwd
	 * @param new_pwd
	 * @param code 按code
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper updatePasswordWithCode(Type cls, String old_pwd, String new_pwd, String code)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// old_pwd and code are alternative proofs, and each is added only when non-empty.
		// newPassword is always added after being transformed by CryptoUtil.encryptPassword.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		if(!TextUtils.isEmpty(old_pwd))
			values.add(new BasicNameValuePair("password", CryptoUtil.encryptPassword(old_pwd)));
		if(!TextUtils.isEmpty(code))
			values.add(new BasicNameValuePair("code", code));
		values.add(new BasicNameValuePair("newPassword", CryptoUtil.encryptPassword(new_pwd)));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"UPDATE_PWD");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取用户币信息
	* @param cls
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getUserCoin(Type cls) throws PuddingException,
			IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to GET_USER_ZS_COIN, with the token header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"GET_USER_ZS_COIN");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取礼包详情
	 * @param cls
	 * @param gift_id
	 * @return
	 * @throws PuddingException
	 * @throws IOException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws JSONException
	 */
	public static ResultWrapper getGiftDetail(Type cls, String gift_id)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The gift id is sent under the name "id", as in getFeedback.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("id", gift_id));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString(
				"GET_GIFT_DETAIL");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 校验vaptcha
	* @param cls
	* @param token
	* @param scene
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper verifyVaptcha(Type cls,String token,String scene)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Verifies a captcha before login, so there is no session identity and no token header.
		// Both vaptchaToken and scene are always added here, even when empty.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addCommonParams(values,false);
		values.add(new BasicNameValuePair("vaptchaToken", token));
		values.add(new BasicNameValuePair("scene", scene));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("VAPTCHA_VERIFY");
		return postRequest(cls, urlPath, values, false);
	}

	/**
	 * 获取时间
	 */
	public static String getTime() {
		// Produces the time text used by the legacy JH endpoints. MixSDK.getNewTime() is formatted
		// in the device's default time zone and then parsed back as GMT+8. If the device is
		// already in GMT+8, the result is the same instant with its milliseconds set to 000. If
		// the device is in UTC, the result is 28,800,000 ms earlier.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String nowTime = formatter.format(new Date(MixSDK.getNewTime()));
		// The time zone is changed between format and parse. This is what reinterprets the
		// wall-clock text; setting it before the format call would return the input instant.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		Date date = null;
		try {
			date = formatter.parse(nowTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time = date.getTime();
		// The V2 endpoints get the first 10 digits, which turns a 13-digit millisecond value such
		// as 1234567890123 into 1234567890. The old endpoints get all the digits.
		if (MixSDK.isV2JHUrl()) {
			String t = time + "";
			return t.length() >= 10 ? t.substring(0, 10) : t;
		} else {
			return time + "";
		}
	}

	/**
	 * 公告列表
	* @param cls
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getNoticeList(Type cls) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to NOTICE_LIST, with the token header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("NOTICE_LIST");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 选择特权礼包
	* @param cls
	* @param giftId
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper selectGift(Type cls, String giftId) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The gift id is sent under the name "gift_id" here, unlike getGiftDetail's "id".
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("gift_id", giftId));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("SEL_GIFT");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 标记公告阅读
	* @param cls
	* @param noticeId
	* @param readSecond
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper markNoticeRead(Type cls, String noticeId, String readSecond) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// readSecond is sent as the caller's text, with no numeric check.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("noticeId", noticeId));
		values.add(new BasicNameValuePair("readSecond", readSecond));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("READ_NOTICE");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取首页置顶公告
	* @param cls
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getTopProclamation(Type cls) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to TOP_PROCLAMATION, with the token header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("TOP_PROCLAMATION");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 查询订单
	* @param cls
	* @param order
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper queryOrder(Type cls, String order) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The order number is sent under the name "orderNum", unlike "order" in the order-creation
		// calls.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("orderNum", order));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("QUERY_ORDER");
		return postRequest(cls, urlPath, values, true);
	}

	public static ResultWrapper reportRedDotData(Type cls, String dotType, String relKey)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Posts to the same SET_RED_DOT_DATA URL as setRedDotData, but sends no explicit username
		// and uses only the session token in the header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("dotType", dotType));
		if(!TextUtils.isEmpty(relKey))
			values.add(new BasicNameValuePair("relKey", relKey));
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("SET_RED_DOT_DATA");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取客服信息
	* @param cls
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getCustomerServiceInfo(Type cls) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to CUSTOMER_SERVICE_INFO, with the token
		// header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign", signParams(values, ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("CUSTOMER_SERVICE_INFO");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 在线时长上报
	* @param cls
	* @param clickType
	* @param browse_time
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper reportOnlineTime(Type cls,String clickType, String browse_time)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// The click type goes out as "type" and browse_time as "browseTime", both as text exactly
		// as the caller passes them.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("type",clickType));
		values.add(new BasicNameValuePair("browseTime",browse_time));
		values.add(new BasicNameValuePair("sign",signParams(values,ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("CLICK_OL_TIME_COLLECTION");
		return postRequest(cls,urlPath,values,true);
	}

	/**
	 * 兑换检查提示
	* @param cls
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getExchangeNotice(Type cls)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to USER_EXCHANGE_NOTICE, with the token header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign",signParams(values,ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("USER_EXCHANGE_NOTICE");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 注销账号
	* @param cls
	* @param pwdCode
	* @param phoneCode
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper cancelAccount(Type cls, String pwdCode, String phoneCode)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Either code may be empty, and each is sent only when present. With neither, the request
		// carries just the common pairs and the sign.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		if(!TextUtils.isEmpty(pwdCode))
			values.add(new BasicNameValuePair("password_code", pwdCode));
		if(!TextUtils.isEmpty(phoneCode))
			values.add(new BasicNameValuePair("phone_code", phoneCode));
		values.add(new BasicNameValuePair("sign",signParams(values,ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("CANCELLATION");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取实名与防沉迷信息
	* @param type
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper queryAuth(Type type)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to AUTH_QUERY, with the token header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign",signParams(values,ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("AUTH_QUERY");
		return postRequest(type, urlPath, values, true);
	}

	/**
	 * 删除注册信息
	* @param cls
	* @param userName
	* @param compositeToken
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper deleteCancellation(Type cls, String userName,String compositeToken)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// type is fixed to "1". compositeToken goes through postEncrypted as the header fallback
		// used when no logged-in session supplies a token, and the explicit username is sent only
		// without a login.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		if(!MixSDK.isLogin() && !TextUtils.isEmpty(userName)){
			values.add(new BasicNameValuePair("username", userName));
		}
		values.add(new BasicNameValuePair("type","1"));
		values.add(new BasicNameValuePair("sign",signParams(values,ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("DELETE_CANCELLATION");
		return postEncrypted(cls, urlPath, values, true, compositeToken);
	}

	/**
	 * 获取用户协议
	* @param cls
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getUserProtocol(Type cls)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to USER_PROTOCOL, with the token header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign",signParams(values,ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("USER_PROTOCOL");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 事件埋点上报
	* @param cls
	* @param evenId
	* @param highInfo
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper reportEventTracking(Type cls,String evenId,String highInfo)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Packs the event and a snapshot of device, app and session fields into one JSON object
		// sent as the single pair jsonStr. Its values repeat ServerConfig fields that
		// addCommonParams also sends, under other names: imeiId is ServerConfig.brand, gameId is
		// ServerConfig.imei, and platId is ServerConfig.appVersionCode.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("evenId",evenId);
		jsonObject.put("fromId","1");
		jsonObject.put("highInfo",highInfo);
		jsonObject.put("platId",ServerConfig.appVersionCode);
		jsonObject.put("userName", SessionHolder.getUserInfo().getUserName());
		jsonObject.put("userId", SessionHolder.getUserInfo().getUserId());
		jsonObject.put("gameId", ServerConfig.imei);
		jsonObject.put("introduction", ServerConfig.userToken);
		jsonObject.put("isVM",String.valueOf(ServerConfig.loginCount));
		jsonObject.put("imeiId", ServerConfig.brand);
		jsonObject.put("imeiUnit", ServerConfig.MODEL);
		jsonObject.put("sdkVersion", MixSDK.getSDKVersion());
		jsonObject.put("languageEnv", ServerConfig.LANGUAGE);
		jsonObject.put("mac", ServerConfig.manufacturer);
		jsonObject.put("loginType","account");
		jsonObject.put("systemOs", "Android");
		jsonObject.put("phoneOs", DeviceInfo.getSystemVersion());
		jsonObject.put("phoneMake", DeviceInfo.getManufacturer());
		jsonObject.put("phoneNum", ServerConfig.osVersion);
		// elapsedRealtime is milliseconds since boot, sent as text with an "ms" suffix, for
		// example "5000ms" for five seconds.
		jsonObject.put("phoneStartTime", SystemClock.elapsedRealtime() + "ms");
		jsonObject.put("appVersion", DeviceInfo.getVersionName(MixSDK.getApplicationContext()));
		if (MixSDK.getApplicationContext() != null) {
			jsonObject.put("appPackage", DeviceInfo.getPackageName(MixSDK.getApplicationContext()));
			// Used heap in MiB: (total minus free) divided by 1024*1024, as a float with "MB"
			// appended. A total of 64 MiB with 16 MiB free gives "48.0MB".
			jsonObject.put("appMemory", (float) (1.0*Runtime.getRuntime().totalMemory()/(1024*1024)) - (float) (1.0*Runtime.getRuntime().freeMemory()/(1024*1024))+"MB");
			jsonObject.put("networkType", DeviceInfo.getNetworkType(MixSDK.getApplicationContext()));
			jsonObject.put("appLowOs", DeviceInfo.getAppMinOsVersion());
		}
		// The whole JSON text is one value. The signature covers it verbatim, and encryptRequest
		// embeds it as a string inside the outer JSON, so it is escaped a second time.
		values.add(new BasicNameValuePair("jsonStr", jsonObject.toString()));
		values.add(new BasicNameValuePair("sign",signParams(values,ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("REPORT_EVENT_TRACKING");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取注销协议
	* @param cls
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getCancellationProtocol(Type cls)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to CANCELLATION_PROTOCOL, with the token
		// header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign",signParams(values,ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("CANCELLATION_PROTOCOL");
		return postRequest(cls, urlPath, values, true);
	}

	/**
	 * 获取隐私协议
	* @param cls
	* @return
	* @throws PuddingException
	* @throws IOException
	* @throws InvalidAlgorithmParameterException
	* @throws InvalidKeyException
	* @throws NoSuchAlgorithmException
	* @throws BadPaddingException
	* @throws IllegalBlockSizeException
	* @throws NoSuchPaddingException
	* @throws JSONException
	 */
	public static ResultWrapper getPrivacyProtocol(Type cls)
			throws PuddingException, IOException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Sends only the common pairs and the sign to PRIVACY_PROTOCOL, with the token header.
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		addSignedCommonParams(values);
		values.add(new BasicNameValuePair("sign",signParams(values,ServerConfig.serialNumber)));
		String urlPath = InterfacePreferences.getInstance().getString("PRIVACY_PROTOCOL");
		return postRequest(cls,urlPath,values,true);
	}

}
