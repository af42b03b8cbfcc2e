/*
 * Stand-in for MixSDK's platform server (com.norlatro.layout.realname.ServerApi, RebateApi,
 * RealNameAuth): the bootstrap api/v1/handler that hands out the interface table, the encrypted
 * and signed envelope of every platform call (/platform/<KEY>), the real-name centre's scheme
 * (/auth/<KEY>) and plain pages (/page/<KEY>). Each request is decrypted and its sign checked;
 * the call is then answered by the endpoint registered under its name (on), in the ResultWrapper
 * shape, encrypted. The keys are the ones the SDK was given (CryptoUtil, CryptoHelper,
 * SecurePreferences): the tree holds none, so they were chosen once for both sides.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlatformEndpoints {
    /** The bootstrap's AES key and IV and the public half of the SDK's platform RSA key. */
    static final String PLATFORM_AES_KEY = "Pm4XwA9eTz2rKc7h";
    static final String PLATFORM_AES_IV = "sG5nV1bQ8jE3yW6o";
    static final String PLATFORM_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdh/zaI8NMM55psGvIOcbXcg8YSLkhXHJ2tfDTPc8cr+v42gjeKiWSTc7miNwAtMvc3Qr3BPmOwod0Mk4Rdjl1yDjDy6nH17WWB2NAPGIA3oXbgum3lt9jFA9REMPRcAt3nU5NuhqTTxQU7oAyQYviW2zpna+hejmzxkAp7kO1CwIDAQAB";
    /** The other calls' AES key and IV and the public half of String_RSA_General. */
    static final String AES_KEY = "R8vK2mQx7ZpL4sWd";
    static final String AES_IV = "c3Fh9TbN6yJe1UaG";
    static final String GENERAL_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNqxetDaihL6zGKzuRmKfzVWU5uKJcco7Rv7N/2R4HOnlU+MOqd1bu7Ew61gYzXPF7pktEYe0d4M0n/NA1FuTbqx6tDu3IOpwGz6DrAChM474pU02xGYw8fMWtM57iEsw8JkLaAXNWe6ryXTRJlOvAomFhnIhMV4fotflccgCFBQIDAQAB";
    /** The key of the passwords (CryptoUtil.encryptPassword). */
    static final String PASSWORD_KEY = "nT7qLw2xVb9RkP4e";
    static final String PASSWORD_IV = "Hq3ZsN8mYc5FdJ1u";
    /** The real-name centre's app id and secret, handed out by the bootstrap. */
    static final String AUTH_APPID = "stand-in-auth-app";
    static final String AUTH_SECRET = "Zk6Wq2Lr9Ty4Mb7Xp3Nc8Vd1";

    /** The games the platform knows: PID to signing key (the SDK's Pid and PKey, as ouni_config.info gives them). */
    public static final Map<String, String> GAMES = new ConcurrentHashMap<>();

    static {
        GAMES.put("10001", "AKFKsndgxBCOioJBdJplhlGnMCxkFSW5doYl5/T104c=");
    }

    /** The interface keys the bootstrap hands out: API calls, real-name centre, web pages. */
    public static final List<String> INTERFACES = new ArrayList<>(Arrays.asList(
            "ADD_FEEDBACK", "AD_DATA", "AUTH_QUERY", "BIND_PHONE", "BOX_LOGIN", "BUILD_ORDER",
            "CANCELLATION", "CANCELLATION_PROTOCOL", "CHANGE_PHONE", "CLICK_DATA_COLLECTION",
            "CLICK_LOCATION_STATISTICS", "CLICK_OL_TIME_COLLECTION", "CUSTOMER_SERVICE_INFO",
            "DELETE_CANCELLATION", "DISPATCH_CPS", "EXCHANGE_VOUCHER", "FLOAT_BALL_DATA",
            "GET_BANNED_LIST", "GET_FEEDBACK", "GET_FEEDBACK_LIST", "GET_GIFT_DETAIL",
            "GET_GIFT_LIST", "GET_MY_GIFT_KEYS", "GET_USER_INFO", "GET_USER_OTHER",
            "GET_USER_REAL_NAME", "GET_USER_RECHARGES", "GET_USER_VOUCHER", "GET_USER_ZS_COIN",
            "HOT_UPDATE", "INSERT_GAME_INFO", "LOGIN", "NOTICE_LIST", "NOW_TIME",
            "PRE_CREATE_ORDER", "PRIVACY_PROTOCOL", "QUERY_ORDER", "READ_NOTICE", "REAL_NAME",
            "REFRESH_TOKEN", "REGISTER", "REPORT_EVENT_TRACKING", "ROLE_LIST", "SEL_GIFT",
            "SEND_PHONE_CODE", "SET_RED_DOT_DATA", "TOP_PROCLAMATION", "UPDATE_PWD",
            "UPDATE_USER_OTHER", "USER_EXCHANGE_NOTICE", "USER_LIST", "USER_PROTOCOL",
            "USER_UNAVAILABLE_VOUCHERS", "VAPTCHA_VERIFY", "VERIFY_CANCELLATION"));
    public static final List<String> AUTH_INTERFACES = new ArrayList<>(Arrays.asList(
            "REPORT_BEHAVIOR_LOGIN", "REPORT_BEHAVIOR_ONLINE"));
    public static final List<String> PAGES = new ArrayList<>(Arrays.asList(
            "USER_AGREEMENT", "PRIVACY_AGREEMENT", "CANCELLATION_AGREEMENT", "PAY"));

    /** One platform call, decrypted: its endpoint name, fields and request headers. */
    public static class Call {
        public final String name;
        public final Map<String, String> params;
        public final HttpExchange exchange;

        Call(String name, Map<String, String> params, HttpExchange exchange) {
            this.name = name;
            this.params = params;
            this.exchange = exchange;
        }

        public String param(String key) {
            return params.get(key);
        }

        public String header(String key) {
            return exchange.getRequestHeaders().getFirst(key);
        }
    }

    /** Answers one call; the result is sent as the ResultWrapper JSON (see ok and fail). */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    /**
     * Serves the calls named name: an interface key (LOGIN, NOW_TIME, REPORT_BEHAVIOR_LOGIN …) or,
     * for DISPATCH_CPS, the ruleName (rebateList …). Returns the endpoint it replaces; a null
     * endpoint takes the name's endpoint away.
     */
    public static Endpoint on(String name, Endpoint endpoint) {
        return endpoint == null ? ENDPOINTS.remove(name) : ENDPOINTS.put(name, endpoint);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", "0");
        reply.put("errMsg", "SUCCESS");
        reply.put("errcMsg", "请求成功");
        reply.put("data", data);
        return reply;
    }

    public static Map<String, Object> fail(String state, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", state);
        reply.put("errMsg", "FAIL");
        reply.put("errcMsg", message);
        return reply;
    }

    /** A password field as the user typed it. */
    public static String password(String encrypted) throws GeneralSecurityException {
        return aes(Cipher.DECRYPT_MODE, encrypted, PASSWORD_KEY, PASSWORD_IV);
    }

    static void register(HttpServer s) {
        s.createContext("/api/v1/handler", PlatformEndpoints::bootstrap);
        s.createContext("/platform/", PlatformEndpoints::platform);
        s.createContext("/auth/", PlatformEndpoints::authCenter);
        s.createContext("/page/", PlatformEndpoints::page);
    }

    /** The bootstrap: signed with the platform key over the MD5 of pfmId, answers the tables. */
    private static void bootstrap(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Map<String, String> params = json(aes(Cipher.DECRYPT_MODE, StandInServer.params(ex).get("requestData"),
                    PLATFORM_AES_KEY, PLATFORM_AES_IV));
            String signed = md5(signText(params, md5(params.get("pfmId")))).toUpperCase();
            if (!verify(signed, params.get("sign"), PLATFORM_PUBLIC_KEY)) {
                reply = fail("-1", "签名错误");
            } else {
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                Map<String, String> interfaces = new LinkedHashMap<>();
                for (String key : INTERFACES) interfaces.put(key, base + "platform/" + key);
                for (String key : AUTH_INTERFACES) interfaces.put(key, base + "auth/" + key);
                for (String key : PAGES) interfaces.put(key, base + "page/" + key);
                interfaces.put("String_Auth_Center_Appid", AUTH_APPID);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("interfaces", interfaces);
                data.put("secretKeys", Collections.singletonMap("String_Auth_Center_Secretkey", AUTH_SECRET));
                reply = ok(data);
            }
            StandInServer.reply(ex, envelope(aes(Cipher.ENCRYPT_MODE, GSON.toJson(reply), PLATFORM_AES_KEY, PLATFORM_AES_IV)));
        } catch (GeneralSecurityException | RuntimeException e) {
            StandInServer.reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A platform call: signed over the MD5 with the game's key, dispatched by its name. */
    private static void platform(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/platform/".length());
            Map<String, String> params = json(aes(Cipher.DECRYPT_MODE, StandInServer.params(ex).get("requestData"), AES_KEY, AES_IV));
            String key = GAMES.get(params.get("pid"));
            Object reply;
            if (key == null) {
                reply = fail("-1", "游戏不存在");
            } else if (!verify(md5(signText(params, key)), params.get("sign"), GENERAL_PUBLIC_KEY)) {
                reply = fail("-1", "签名错误");
            } else {
                reply = dispatch("DISPATCH_CPS".equals(name) ? params.get("ruleName") : name, params, ex);
            }
            StandInServer.reply(ex, envelope(aes(Cipher.ENCRYPT_MODE, GSON.toJson(reply), AES_KEY, AES_IV)));
        } catch (GeneralSecurityException | RuntimeException e) {
            StandInServer.reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The real-name centre: headers appId, timestamp and sign (the MD5 of the fields with the app
     * id as key); data encrypted under the secret with the IV timestamp + the secret's first six
     * characters. The reply names its own timestamp, the IV of its data.
     */
    private static void authCenter(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/auth/".length());
            String timestamp = ex.getRequestHeaders().getFirst("timestamp");
            Map<String, String> params = json(aes(Cipher.DECRYPT_MODE, StandInServer.params(ex).get("requestData"),
                    AUTH_SECRET, timestamp + AUTH_SECRET.substring(0, 6)));
            Object reply;
            if (!AUTH_APPID.equals(ex.getRequestHeaders().getFirst("appId"))) {
                reply = fail("-1", "appId错误");
            } else if (!md5(signText(params, AUTH_APPID)).equals(ex.getRequestHeaders().getFirst("sign"))) {
                reply = fail("-1", "签名错误");
            } else {
                reply = dispatch(name, params, ex);
            }
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            ex.getResponseHeaders().set("timestamp", now);
            StandInServer.reply(ex, envelope(aes(Cipher.ENCRYPT_MODE, GSON.toJson(reply), AUTH_SECRET, now + AUTH_SECRET.substring(0, 6))));
        } catch (GeneralSecurityException | RuntimeException e) {
            StandInServer.reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The web pages of the interface table, plain. */
    private static void page(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/page/".length());
        String html = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>"
                + name + "</h3></body></html>";
        StandInServer.reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Object dispatch(String name, Map<String, String> params, HttpExchange ex) {
        Endpoint endpoint = ENDPOINTS.get(name);
        if (endpoint == null) {
            return fail("-1", "stand-in serves no " + name);
        }
        try {
            return endpoint.handle(new Call(name, params, ex));
        } catch (Exception e) {
            return fail("-1", String.valueOf(e));
        }
    }

    /** The signed text: fields sorted by name, empty ones and "@…" left out, then key=. */
    private static String signText(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            String value = e.getValue();
            if (!"sign".equals(e.getKey()) && value != null && !value.isEmpty() && !value.startsWith("@")) {
                sb.append(e.getKey()).append('=').append(value).append('&');
            }
        }
        return sb + "key=" + key;
    }

    private static boolean verify(String text, String sign, String publicKey) throws GeneralSecurityException {
        if (sign == null || sign.isEmpty()) return false;
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.getMimeDecoder().decode(sign));
    }

    private static String md5(String text) throws GeneralSecurityException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** AES/CBC/PKCS5Padding, Base64; the key text cut or zero-padded to 16 bytes. */
    private static String aes(int mode, String data, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> json(String text) {
        return GSON.fromJson(text, new TypeToken<Map<String, String>>() {}.getType());
    }

    private static String envelope(String data) {
        return GSON.toJson(Collections.singletonMap("responseData", data));
    }
}
