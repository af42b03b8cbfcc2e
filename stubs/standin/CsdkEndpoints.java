/*
 * Stand-in for the csdk server (lanritra ApiEndpoints), under /csdk/ on the stand-in server: the
 * notice, the channel-token exchange, login, the token check, orders and role reports, each in
 * its v1 ("api/...") and v2 ("Api/...") form with that form's flag check. It knows one game
 * (GAMES) and keeps accounts, sessions, orders and roles in memory. A channel user's first login
 * records the channel token; a later login with another token is refused. Orders stay unpaid.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class CsdkEndpoints {
    /** pid -> key of the games this server serves (the MainSDK example's). */
    static final Map<String, String> GAMES = new HashMap<>();
    static {
        GAMES.put("10001", "ylcsdk-demo-key");
    }
    static final String NOTICE_PAGE = "http://127.0.0.1:" + StandInServer.PORT + "/csdk/notice";

    static final Map<String, String> channelTokens = new ConcurrentHashMap<>(); // openid -> channel token
    static final Map<String, String> sessions = new ConcurrentHashMap<>(); // token -> username
    static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    static final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    private static final AtomicLong orderNo = new AtomicLong();

    interface Call {
        Map<String, Object> answer(Map<String, String> p, String key, boolean v2);
    }

    static void register(HttpServer s) {
        s.createContext("/csdk/notice", ex -> StandInServer.reply(ex, 200, "text/html; charset=utf-8",
                "<html><body><h3>公告</h3><p>欢迎来到游戏。</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        for (String v : new String[]{"api", "Api"}) {
            s.createContext("/csdk/" + v + "/noticeUrl", handler(CsdkEndpoints::notice, "PIDTIMEKEY"));
            s.createContext("/csdk/" + v + "/checkChannelToken", handler(CsdkEndpoints::checkChannelToken, null));
            s.createContext("/csdk/" + v + "/login", handler(CsdkEndpoints::login, "PIDTIMEKEY"));
            s.createContext("/csdk/" + v + "/checkToken", handler(CsdkEndpoints::checkToken, null));
            s.createContext("/csdk/" + v + "/buildOrder", handler(CsdkEndpoints::buildOrder, "USERTIMEPIDKEY"));
            s.createContext("/csdk/" + v + "/getRole", handler(CsdkEndpoints::getRole, "PIDTIMEKEY"));
        }
    }

    /** v1Flag names the fields of the v1 flag's MD5 in their order; null: the call carries no flag. */
    private static HttpHandler handler(Call call, String v1Flag) {
        return ex -> {
            Map<String, String> p = StandInServer.params(ex);
            boolean v2 = ex.getRequestURI().getPath().contains("/Api/");
            String key = GAMES.get(p.get("pid"));
            Map<String, Object> out;
            if (key == null) {
                out = fail("未知的游戏");
            } else if (v1Flag != null && !flagOk(p, key, v2, v1Flag)) {
                out = fail("签名错误");
            } else {
                out = call.answer(p, key, v2);
            }
            StandInServer.reply(ex, new Gson().toJson(out));
        };
    }

    private static boolean flagOk(Map<String, String> p, String key, boolean v2, String v1Flag) {
        String flag = p.get("flag");
        if (flag == null) return false;
        String expected;
        if (v2) {
            // getSign: the other non-blank pairs sorted by name, "@" values left out, then the key
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
                String value = e.getValue();
                if (e.getKey().equals("flag") || value.trim().isEmpty() || value.startsWith("@")) continue;
                sb.append(e.getKey()).append('=').append(value).append('&');
            }
            expected = md5(sb + "key=" + key);
        } else if (v1Flag.equals("USERTIMEPIDKEY")) {
            expected = md5(p.get("username") + p.get("time") + p.get("pid") + key);
        } else {
            expected = md5(p.get("pid") + p.get("time") + key);
        }
        // the notice's v1 flag comes upper-cased
        return flag.equalsIgnoreCase(expected);
    }

    private static Map<String, Object> notice(Map<String, String> p, String key, boolean v2) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", NOTICE_PAGE);
        data.put("title", "游戏公告");
        data.put("showWhere", 0);
        Map<String, Object> out = ok();
        out.put("data", data);
        return out;
    }

    private static Map<String, Object> checkChannelToken(Map<String, String> p, String key, boolean v2) {
        String token = p.get("channelToken");
        for (Map.Entry<String, String> e : channelTokens.entrySet()) {
            if (e.getValue().equals(token)) {
                Map<String, Object> data = new HashMap<>();
                data.put("userId", e.getKey());
                Map<String, Object> out = ok();
                out.put("data", data);
                return out;
            }
        }
        return fail("渠道token无效");
    }

    private static Map<String, Object> login(Map<String, String> p, String key, boolean v2) {
        String openid = p.get("openid");
        String token = p.get("token");
        if (openid == null || token == null) return fail("缺少openid或token");
        String known = channelTokens.putIfAbsent(openid, token);
        if (known != null && !known.equals(token)) return fail("token验证失败");
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, openid);
        Map<String, Object> out = ok();
        out.put("token", session);
        out.put("username", openid);
        return out;
    }

    private static Map<String, Object> checkToken(Map<String, String> p, String key, boolean v2) {
        return sessions.containsKey(String.valueOf(p.get("token"))) ? ok() : fail("token已失效");
    }

    private static Map<String, Object> buildOrder(Map<String, String> p, String key, boolean v2) {
        // An order is refused only when no open session belongs to the username. Neither the
        // amount nor the rest of the order's fields are checked in this stub.
        if (!sessions.containsValue(String.valueOf(p.get("username")))) return fail("用户未登录");
        String orderid = "CS" + System.currentTimeMillis() + orderNo.incrementAndGet();
        orders.put(orderid, p);
        Map<String, Object> out = ok();
        out.put("orderid", orderid);
        return out;
    }

    private static Map<String, Object> getRole(Map<String, String> p, String key, boolean v2) {
        roles.put(p.get("username") + "/" + p.get("roleID"), p);
        return ok();
    }

    private static Map<String, Object> ok() {
        Map<String, Object> out = new HashMap<>();
        out.put("state", "1");
        out.put("errcMsg", "");
        return out;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> out = new HashMap<>();
        out.put("state", "0");
        out.put("errcMsg", msg);
        return out;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
