/*
 * Stand-in for the platform's account calls and the JH (aggregation) server's login and role
 * calls, as MixSDK's login, registration, SMS, password, real-name, notice, role and event jobs
 * use them. Accounts live in memory with their passwords, phones and tokens; SMS codes are made up
 * per request and printed, as a phone would show them; roles, events and the notices each account
 * has read are recorded. The platform calls come through PlatformEndpoints' envelope; the JH
 * calls are plain forms signed with the game's key.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthEndpoints {
    /** One platform account. */
    public static class Account {
        public String userName;
        public String userId;
        public String password;
        public String phone;
        public String token;
        public String accessToken;
        public String refreshToken;
        public String boxToken;
        public String realName;
        public String idCard;
        public String isIdVerified = "0";
        public String cancellationStatus = "0";
        /** "1" when the platform makes this account bind a phone at login. */
        public String forceBindPhone = "0";
        /** The JH server's user and token for this account, once it has logged in there. */
        public String jhToken;
    }

    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Roles and events reported, newest last. */
    public static final List<Map<String, String>> ROLES = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();
    /** The notices each account has read, by id, in the order read. */
    public static final Map<String, List<String>> NOTICE_READS = new ConcurrentHashMap<>();
    /** Settings the platform hands out with the server time (NowTimeInfo). */
    public static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    static {
        SETTINGS.put("boxLoginStatus", "1");
        SETTINGS.put("verificationStatus", "0");
        SETTINGS.put("scene", "1");
        SETTINGS.put("noticeReadSecond", "5");
        SETTINGS.put("pfmCoinName", "平台币");
        // real-name verification off; "1" turns it on, authTiming "2" asks after the login is saved
        SETTINGS.put("certification", "0");
        SETTINGS.put("authTiming", "1");
        SETTINGS.put("payRestrict", "0");
    }

    /** Creates an account with a password; a test's own call, like a user registered earlier. */
    public static Account addAccount(String userName, String password, String phone) {
        Account account = new Account();
        account.userName = userName;
        account.userId = String.valueOf(100000 + ACCOUNTS.size());
        account.password = password;
        account.phone = phone;
        ACCOUNTS.put(userName, account);
        return account;
    }

    /** The token the box app hands to the game for its signed-in account. */
    public static String grantBoxToken(String userName) {
        Account account = ACCOUNTS.get(userName);
        account.boxToken = UUID.randomUUID().toString();
        return account.boxToken;
    }

    static void register(HttpServer s) {
        PlatformEndpoints.on("LOGIN", AuthEndpoints::login);
        PlatformEndpoints.on("REGISTER", AuthEndpoints::registerAccount);
        PlatformEndpoints.on("BOX_LOGIN", AuthEndpoints::boxLogin);
        PlatformEndpoints.on("REFRESH_TOKEN", AuthEndpoints::refreshToken);
        PlatformEndpoints.on("SEND_PHONE_CODE", AuthEndpoints::sendCode);
        PlatformEndpoints.on("USER_LIST", AuthEndpoints::userList);
        PlatformEndpoints.on("UPDATE_PWD", AuthEndpoints::updatePassword);
        PlatformEndpoints.on("BIND_PHONE", AuthEndpoints::bindPhone);
        // Any non-empty vaptchaToken passes in this stub, because the token is never checked with
        // the captcha service that issued it. An empty or missing token fails.
        PlatformEndpoints.on("VAPTCHA_VERIFY", call -> present(call, "vaptchaToken")
                ? PlatformEndpoints.ok(null) : PlatformEndpoints.fail("1", "手势验证未通过"));
        PlatformEndpoints.on("DELETE_CANCELLATION", AuthEndpoints::revokeCancellation);
        PlatformEndpoints.on("GET_USER_REAL_NAME", AuthEndpoints::realNameStatus);
        PlatformEndpoints.on("REAL_NAME", AuthEndpoints::realName);
        PlatformEndpoints.on("GET_USER_INFO", AuthEndpoints::userInfo);
        PlatformEndpoints.on("NOW_TIME", AuthEndpoints::nowTime);
        PlatformEndpoints.on("AUTH_QUERY", AuthEndpoints::authSwitches);
        PlatformEndpoints.on("NOTICE_LIST", AuthEndpoints::notices);
        PlatformEndpoints.on("READ_NOTICE", AuthEndpoints::readNotice);
        PlatformEndpoints.on("TOP_PROCLAMATION", call -> PlatformEndpoints.ok(topNotice()));
        PlatformEndpoints.on("INSERT_GAME_INFO", call -> record(ROLES, call));
        PlatformEndpoints.on("REPORT_EVENT_TRACKING", AuthEndpoints::event);
        PlatformEndpoints.on("CLICK_LOCATION_STATISTICS", call -> record(EVENTS, call));
        PlatformEndpoints.on("REPORT_BEHAVIOR_LOGIN", AuthEndpoints::onlineRate);
        PlatformEndpoints.on("REPORT_BEHAVIOR_ONLINE", AuthEndpoints::onlineRate);
        for (String v : new String[]{"api", "Api"}) {
            s.createContext("/" + v + "/login", ex -> jh(ex, AuthEndpoints::jhLogin));
            s.createContext("/" + v + "/getRole", ex -> jh(ex, AuthEndpoints::jhRole));
        }
    }

    // ---- platform calls ----

    private static Object login(PlatformEndpoints.Call call) throws Exception {
        Account account;
        if ("4".equals(call.param("loginType"))) {
            account = byToken(call.param("accessToken"));
            if (account == null || !call.param("refreshToken").equals(account.refreshToken)) {
                return PlatformEndpoints.fail("1", "登录已失效，请重新登录");
            }
        } else {
            account = find(call.param("username"));
            if (account == null || !account.password.equals(PlatformEndpoints.password(call.param("password")))) {
                return PlatformEndpoints.fail("1", "账号或密码错误");
            }
        }
        return PlatformEndpoints.ok(signIn(account));
    }

    private static Object registerAccount(PlatformEndpoints.Call call) throws Exception {
        String userName = call.param("username");
        String phone = null;
        if ("3".equals(call.param("type"))) {
            if (!checkCode(userName, call.param("code"))) {
                return PlatformEndpoints.fail("1", "验证码错误");
            }
            phone = userName;
        }
        if (find(userName) != null) {
            return PlatformEndpoints.fail("1", "账号已存在");
        }
        return PlatformEndpoints.ok(signIn(addAccount(userName, PlatformEndpoints.password(call.param("password")), phone)));
    }

    private static Object boxLogin(PlatformEndpoints.Call call) {
        Account account = ACCOUNTS.get(call.param("username"));
        if (account == null || account.boxToken == null || !account.boxToken.equals(call.param("boxToken"))) {
            return PlatformEndpoints.fail("1", "授权已失效，请重新授权");
        }
        return PlatformEndpoints.ok(signIn(account));
    }

    private static Object refreshToken(PlatformEndpoints.Call call) {
        for (Account account : ACCOUNTS.values()) {
            if (account.refreshToken != null && account.refreshToken.equals(call.param("refreshToken"))) {
                return PlatformEndpoints.ok(signIn(account));
            }
        }
        return PlatformEndpoints.fail("4", "登录已失效，请重新登录");
    }

    private static Object sendCode(PlatformEndpoints.Call call) {
        String phone = call.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return PlatformEndpoints.fail("1", "手机号格式错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        // The code is only printed to standard output in this stub and no text message is sent. A
        // test reads the code from the console or from CODES, and each new request replaces the
        // phone's earlier code.
        System.out.println("[stand-in] SMS to " + phone + ": code " + code);
        return PlatformEndpoints.ok(null);
    }

    private static Object userList(PlatformEndpoints.Call call) {
        String phone = call.param("phone");
        if (!checkCode(phone, call.param("code"))) {
            return PlatformEndpoints.fail("1", "验证码错误");
        }
        List<String> names = new ArrayList<>();
        for (Account account : ACCOUNTS.values()) {
            if (phone.equals(account.phone)) names.add(account.userName);
        }
        Collections.sort(names);
        return names.isEmpty() ? PlatformEndpoints.fail("1", "该手机号未绑定账号") : PlatformEndpoints.ok(names);
    }

    /** A new password, allowed by the old one or by a code sent to the account's phone. */
    private static Object updatePassword(PlatformEndpoints.Call call) throws Exception {
        Account account = ACCOUNTS.get(call.param("username"));
        if (account == null) {
            return PlatformEndpoints.fail("1", "账号不存在");
        }
        if (present(call, "password")) {
            if (!account.password.equals(PlatformEndpoints.password(call.param("password")))) {
                return PlatformEndpoints.fail("1", "原密码错误");
            }
        } else if (account.phone == null || !checkCode(account.phone, call.param("code"))) {
            return PlatformEndpoints.fail("1", "验证码错误");
        }
        account.password = PlatformEndpoints.password(call.param("newPassword"));
        account.accessToken = null;
        account.refreshToken = null;
        return PlatformEndpoints.ok(null);
    }

    private static Object bindPhone(PlatformEndpoints.Call call) throws Exception {
        Account account = ACCOUNTS.get(call.param("username"));
        String phone = call.param("phone");
        if (account == null) {
            return PlatformEndpoints.fail("1", "账号不存在");
        }
        if (present(call, "password") && !account.password.equals(PlatformEndpoints.password(call.param("password")))) {
            return PlatformEndpoints.fail("1", "密码错误");
        }
        if (!checkCode(phone, call.param("code"))) {
            return PlatformEndpoints.fail("1", "验证码错误");
        }
        account.phone = phone;
        return PlatformEndpoints.ok(null);
    }

    private static Object revokeCancellation(PlatformEndpoints.Call call) {
        Account account = ACCOUNTS.get(call.param("username"));
        if (account == null) {
            return PlatformEndpoints.fail("1", "账号不存在");
        }
        account.cancellationStatus = "0";
        return PlatformEndpoints.ok(null);
    }

    private static Object realNameStatus(PlatformEndpoints.Call call) {
        Account account = ACCOUNTS.get(call.param("username"));
        if (account == null) {
            return PlatformEndpoints.fail("1", "账号不存在");
        }
        return PlatformEndpoints.ok(realNameInfo(account));
    }

    /** A name of two or more characters and an 18-character ID card number pass. */
    private static Object realName(PlatformEndpoints.Call call) {
        Account account = ACCOUNTS.get(call.param("username"));
        String name = call.param("realName");
        String idCard = call.param("idCard");
        if (account == null) {
            return PlatformEndpoints.fail("1", "账号不存在");
        }
        if (present(call, "phone") && !checkCode(call.param("phone"), call.param("code"))) {
            return PlatformEndpoints.fail("1", "验证码错误");
        }
        if (name == null || name.length() < 2 || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return PlatformEndpoints.fail("1", "姓名或身份证号码有误");
        }
        account.realName = name;
        account.idCard = idCard;
        account.isIdVerified = "1";
        if (present(call, "phone")) account.phone = call.param("phone");
        return PlatformEndpoints.ok(realNameInfo(account));
    }

    private static Object userInfo(PlatformEndpoints.Call call) {
        Account account = ACCOUNTS.get(call.param("username"));
        if (account == null || (call.header("accessToken") != null && !call.header("accessToken").equals(account.accessToken))) {
            return PlatformEndpoints.fail("10", "登录已失效");
        }
        Map<String, Object> user = user(account);
        Map<String, String> verified = new LinkedHashMap<>();
        verified.put("realName", account.realName);
        verified.put("identityCard", account.idCard);
        user.put("verifiedData", verified);
        user.putAll(FloatEndpoints.userDetails(account.userName));
        return PlatformEndpoints.ok(user);
    }

    private static Object nowTime(PlatformEndpoints.Call call) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Map<String, Object> info = new LinkedHashMap<>(SETTINGS);
        info.put("nowTime1", format.format(new Date()));
        info.put("vaptchaUrl", base(call) + "page/VAPTCHA");
        info.put("appUrl", base(call) + "page/BOX_APP");
        return PlatformEndpoints.ok(info);
    }

    private static Object authSwitches(PlatformEndpoints.Call call) {
        Map<String, String> info = new LinkedHashMap<>();
        for (String key : new String[]{"certification", "authTiming", "payRestrict"}) info.put(key, SETTINGS.get(key));
        return PlatformEndpoints.ok(info);
    }

    private static Object notices(PlatformEndpoints.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] titles = {"开服公告", "活动公告"};
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("noticeId", String.valueOf(i + 1));
            notice.put("title", titles[i]);
            notice.put("detailUrl", base(call) + "page/NOTICE_" + (i + 1));
            notice.put("position", i);
            list.add(notice);
        }
        return PlatformEndpoints.ok(list);
    }

    private static Object readNotice(PlatformEndpoints.Call call) {
        Account account = ACCOUNTS.get(String.valueOf(call.param("username")));
        if (account == null) {
            return PlatformEndpoints.fail("1", "账号不存在");
        }
        NOTICE_READS.computeIfAbsent(account.userName, k -> new CopyOnWriteArrayList<>()).add(call.param("noticeId"));
        return PlatformEndpoints.ok(null);
    }

    private static Map<String, Object> topNotice() {
        Map<String, Object> top = new LinkedHashMap<>();
        top.put("id", 1);
        top.put("topContent", "欢迎来到游戏，请合理安排游戏时间");
        return top;
    }

    private static Object onlineRate(PlatformEndpoints.Call call) {
        return PlatformEndpoints.ok(Collections.singletonMap("onlineRate", "1.5"));
    }

    /** An event comes as one JSON field, jsonStr (evenId, highInfo, the user and the device). */
    private static Object event(PlatformEndpoints.Call call) {
        Map<String, String> event = GSON.fromJson(call.param("jsonStr"), new TypeToken<Map<String, String>>() {}.getType());
        EVENTS.add(new TreeMap<>(event));
        return PlatformEndpoints.ok(null);
    }

    private static Object record(List<Map<String, String>> list, PlatformEndpoints.Call call) {
        list.add(new TreeMap<>(call.params));
        return PlatformEndpoints.ok(null);
    }

    // ---- JH server ----

    private interface JhCall {
        Map<String, Object> handle(Map<String, String> params);
    }

    /** Checks the flag: v1 (api/…) MD5(pid+time+key); v2 (Api/…) the MD5 of all sorted fields. */
    private static void jh(HttpExchange ex, JhCall call) throws IOException {
        Map<String, String> params = StandInServer.params(ex);
        String key = PlatformEndpoints.GAMES.get(params.get("pid"));
        Map<String, Object> reply;
        if (key == null) {
            reply = PlatformEndpoints.fail("-1", "游戏不存在");
        } else if (!jhFlag(ex.getRequestURI().getPath().startsWith("/Api/"), params, key).equals(params.get("flag"))) {
            reply = PlatformEndpoints.fail("-1", "flag错误");
        } else {
            reply = call.handle(params);
        }
        StandInServer.reply(ex, GSON.toJson(reply));
    }

    private static String jhFlag(boolean v2, Map<String, String> params, String key) {
        if (!v2) {
            return md5(params.get("pid") + params.get("time") + key);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"flag".equals(e.getKey())) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(sb + "key=" + key);
    }

    /** The platform user (openid) logs in with its platform token and gets a JH token. */
    private static Map<String, Object> jhLogin(Map<String, String> params) {
        Account account = ACCOUNTS.get(params.get("openid"));
        if (account == null || account.token == null || !account.token.equals(params.get("token"))) {
            return PlatformEndpoints.fail("1", "渠道登录校验失败");
        }
        account.jhToken = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> reply = PlatformEndpoints.ok(null);
        reply.put("username", account.userName);
        reply.put("token", account.jhToken);
        return reply;
    }

    private static Map<String, Object> jhRole(Map<String, String> params) {
        if (!ACCOUNTS.containsKey(params.get("username"))) {
            return PlatformEndpoints.fail("1", "用户不存在");
        }
        Map<String, String> role = new TreeMap<>(params);
        role.put("source", "jh");
        ROLES.add(role);
        return PlatformEndpoints.ok(null);
    }

    // ---- helpers ----

    private static Map<String, Object> signIn(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.accessToken = UUID.randomUUID().toString();
        account.refreshToken = UUID.randomUUID().toString();
        return user(account);
    }

    private static Map<String, Object> user(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userName", account.userName);
        user.put("userId", account.userId);
        user.put("token", account.token);
        user.put("accessToken", account.accessToken);
        user.put("refreshToken", account.refreshToken);
        user.put("bindingPhone", account.phone);
        user.put("isIdVerified", account.isIdVerified);
        user.put("cancellationStatus", account.cancellationStatus);
        user.put("agreePrivacy", "1");
        user.put("forceBindPhone", account.forceBindPhone);
        return user;
    }

    private static Map<String, String> realNameInfo(Account account) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("isIdVerified", account.isIdVerified);
        info.put("realName", account.realName);
        info.put("identityCard", account.idCard);
        return info;
    }

    /** An account by its name or by its bound phone. */
    private static Account find(String name) {
        Account account = ACCOUNTS.get(name);
        if (account != null || name == null) return account;
        for (Account a : ACCOUNTS.values()) {
            if (name.equals(a.phone)) return a;
        }
        return null;
    }

    private static Account byToken(String accessToken) {
        for (Account account : ACCOUNTS.values()) {
            if (accessToken != null && accessToken.equals(account.accessToken)) return account;
        }
        return null;
    }

    private static boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(CODES.get(phone));
    }

    private static boolean present(PlatformEndpoints.Call call, String key) {
        String value = call.param(key);
        return value != null && !value.isEmpty();
    }

    private static String base(PlatformEndpoints.Call call) {
        return "http://" + call.header("Host") + "/";
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
