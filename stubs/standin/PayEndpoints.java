/*
 * Stand-in for the platform's pay calls and the JH (aggregation) server's buildOrder, as MixSDK's
 * pay centre uses them: the JH order, the pre-order (the order with its pay ways, the user's
 * vouchers and coin balances), the pay request of each pay way, the order query, the voucher
 * lists and the adverts. Balances and vouchers live in memory per account (a test's own call sets
 * them); coins and vouchers are settled from them at once. Alipay, web/H5 and mini-program orders
 * stay unpaid: only a test's own call (markPaid) marks an order paid, as the payment's
 * notification would.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class PayEndpoints {
    /** A voucher of an account: face value, the least order amount it may pay, used or not. */
    public static class Voucher {
        public String key;
        public String typeId;
        public String name;
        public double amount;
        public double minAmount;
        public boolean used;
    }

    /** An account's coins (platform coins PTB, gift coins ZSB; state "0" = frozen) and vouchers. */
    public static class Wallet {
        public double ptb;
        public double zsb;
        public String ptbState = "1";
        public String zsbState = "1";
        public final List<Voucher> vouchers = new CopyOnWriteArrayList<>();
    }

    /** An order: the JH order or the game's own, as the pre-order named it. */
    public static class Order {
        public String id;
        public String user;
        public double amount;
        public String bank;
        public Voucher voucher;
        public boolean paid;
        /** When it was made, then when it was paid (ms). */
        public long time = System.currentTimeMillis();
    }

    public static final Map<String, Wallet> WALLETS = new ConcurrentHashMap<>();
    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** The pay ways offered, in order: id, name, bank (the coins' bank is chosen by the client). */
    static final String[][] PAY_WAYS = {
            {"3", "平台币", "YLSDK"}, {"1", "支付宝", "ALIPAY"}, {"12", "微信支付", "WXH5"},
            {"13", "扫码支付", "QRPAY"}, {"27", "微信小程序", "WXMINI"}};
    /** The mini program the WeChat pay way opens. */
    static final String MINI_APP_ID = "wx5d8b0e7c1a2f3b4c";
    static final String MINI_ORIGIN_ID = "gh_3a7c9e1b5d2f";
    private static final AtomicLong NEXT = new AtomicLong(1);

    /** The wallet of an account, made empty on first use; a test's own call fills it. */
    public static Wallet wallet(String userName) {
        return WALLETS.computeIfAbsent(userName, k -> new Wallet());
    }

    public static Voucher addVoucher(String userName, String name, double amount, double minAmount) {
        Voucher voucher = new Voucher();
        voucher.key = "V" + NEXT.getAndIncrement();
        voucher.typeId = String.valueOf(amount >= 10 ? 2 : 1);
        voucher.name = name;
        voucher.amount = amount;
        voucher.minAmount = minAmount;
        wallet(userName).vouchers.add(voucher);
        return voucher;
    }

    /** A test's own call: the payment of an unpaid order has come in. */
    public static void markPaid(String orderId) {
        Order order = ORDERS.get(orderId);
        order.paid = true;
        order.time = System.currentTimeMillis();
        if (order.voucher != null) order.voucher.used = true;
    }

    static void register(HttpServer s) {
        PlatformEndpoints.on("PRE_CREATE_ORDER", PayEndpoints::preOrder);
        PlatformEndpoints.on("BUILD_ORDER", PayEndpoints::payOrder);
        PlatformEndpoints.on("QUERY_ORDER", PayEndpoints::queryOrder);
        PlatformEndpoints.on("GET_USER_VOUCHER", call -> vouchers(call, false));
        PlatformEndpoints.on("USER_UNAVAILABLE_VOUCHERS", call -> vouchers(call, true));
        PlatformEndpoints.on("AD_DATA", PayEndpoints::advert);
        for (String v : new String[]{"api", "Api"}) {
            s.createContext("/" + v + "/buildOrder", PayEndpoints::jhBuildOrder);
        }
        s.createContext("/pay/page", PayEndpoints::payPage);
    }

    // ---- platform calls ----

    private static Object preOrder(PlatformEndpoints.Call call) {
        String user = signedIn(call);
        if (user == null) return PlatformEndpoints.fail("10", "登录已失效，请重新登录");
        double amount = Double.parseDouble(call.param("amount"));
        Order order = ORDERS.get(call.param("order"));
        if (order == null) {
            order = new Order();
            order.id = call.param("order");
            order.user = user;
            order.amount = amount;
            ORDERS.put(order.id, order);
        } else if (!user.equals(order.user) || order.amount != amount) {
            return PlatformEndpoints.fail("1", "订单信息不符");
        }
        if (order.paid) return PlatformEndpoints.fail("1", "订单已支付");
        Wallet wallet = wallet(user);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("order", order.id);
        info.put("orderSign", orderSign(order));
        info.put("amount", amount);
        info.put("pidName", "示例游戏");
        info.put("pidVouBanned", "1");
        // the text fields go back as they came, URL-encoded
        for (String key : new String[]{"productName", "serverNum", "serverName", "playerId", "playerName", "extra"}) {
            info.put(key, call.param(key));
        }
        List<Map<String, Object>> payList = new ArrayList<>();
        for (String[] way : PAY_WAYS) {
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("id", Integer.parseInt(way[0]));
            pay.put("payname", way[1]);
            pay.put("paybank", way[2]);
            pay.put("isSelect", "0");
            payList.add(pay);
        }
        info.put("payList", payList);
        List<Map<String, Object>> voucherList = new ArrayList<>();
        for (Voucher voucher : wallet.vouchers) {
            if (!voucher.used) voucherList.add(voucher(voucher, amount >= voucher.minAmount ? "1" : "0"));
        }
        info.put("voucherList", voucherList);
        Map<String, Object> biData = new LinkedHashMap<>();
        biData.put("PTBNum", wallet.ptb);
        biData.put("PTBState", wallet.ptbState);
        biData.put("ZSBNum", wallet.zsb);
        biData.put("ZSBState", wallet.zsbState);
        info.put("biData", biData);
        Map<String, Object> mini = new LinkedHashMap<>();
        mini.put("appId", MINI_APP_ID);
        mini.put("originId", MINI_ORIGIN_ID);
        info.put("miniProgram", mini);
        return PlatformEndpoints.ok(info);
    }

    /**
     * One pay way for a pre-order: a voucher that covers all (VOUYL) and the coins (YLSDK,
     * YLZS, both: NORLATRO) are settled here (internalPay 4, 1, 2, 3); Alipay gets its order
     * string, the web and H5 ways a pay page, and the order stays unpaid.
     */
    private static Object payOrder(PlatformEndpoints.Call call) {
        String user = signedIn(call);
        if (user == null) return PlatformEndpoints.fail("10", "登录已失效，请重新登录");
        Order order = ORDERS.get(call.param("order"));
        if (order == null || !user.equals(order.user) || !orderSign(order).equals(call.param("orderSign"))) {
            return PlatformEndpoints.fail("1", "订单不存在");
        }
        if (order.paid) return PlatformEndpoints.fail("1", "订单已支付");
        Wallet wallet = wallet(user);
        Voucher voucher = null;
        double rest = order.amount;
        if (call.param("vouKey") != null && !call.param("vouKey").isEmpty()) {
            for (Voucher v : wallet.vouchers) {
                if (v.key.equals(call.param("vouKey")) && !v.used && order.amount >= v.minAmount) voucher = v;
            }
            if (voucher == null) return PlatformEndpoints.fail("1", "代金券不可用");
            rest = Math.max(0, rest - voucher.amount);
        }
        String bank = String.valueOf(call.param("bank"));
        Map<String, Object> params = new LinkedHashMap<>();
        if (bank.equals("VOUYL") || bank.equals("YLSDK") || bank.equals("YLZS") || bank.equals("NORLATRO")) {
            double ptb = 0;
            double zsb = 0;
            if (bank.equals("YLSDK") || bank.equals("NORLATRO")) {
                ptb = usable(wallet.ptbState, wallet.ptb, rest);
            }
            if (bank.equals("YLZS") || bank.equals("NORLATRO")) {
                zsb = usable(wallet.zsbState, wallet.zsb, rest - ptb);
            }
            if (rest - ptb - zsb > 0) {
                return PlatformEndpoints.fail("1", bank.equals("VOUYL") ? "代金券金额不足" : "余额不足，请先充值");
            }
            wallet.ptb -= ptb;
            wallet.zsb -= zsb;
            if (voucher != null) voucher.used = true;
            order.paid = true;
            order.time = System.currentTimeMillis();
            params.put("internalPay", bank.equals("VOUYL") ? "4" : bank.equals("YLSDK") ? "1" : bank.equals("YLZS") ? "2" : "3");
        } else {
            String id = null;
            for (String[] way : PAY_WAYS) {
                if (way[2].equals(bank)) id = way[0];
            }
            if (id == null || id.equals("3")) return PlatformEndpoints.fail("1", "当前充值方式未开通");
            params.put("internalPay", "0");
            if (id.equals("1")) {
                String alipayOrder = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                        + order.id + "&total_amount=" + String.format("%.2f", rest);
                params.put("orderInfo", Base64.getEncoder().encodeToString(alipayOrder.getBytes(StandardCharsets.UTF_8)));
            } else {
                params.put("payUrl", "http://" + call.header("Host") + "/pay/page?order=" + order.id + "&bank=" + bank);
            }
        }
        order.bank = bank;
        order.voucher = voucher;
        return PlatformEndpoints.ok(params);
    }

    /** The coins of one kind that pay toward rest: whole coins, none when frozen. */
    private static double usable(String state, double balance, double rest) {
        if ("0".equals(state) || rest <= 0) return 0;
        return Math.min(balance, Math.ceil(rest));
    }

    private static Object queryOrder(PlatformEndpoints.Call call) {
        Order order = ORDERS.get(String.valueOf(call.param("orderNum")));
        if (order == null) return PlatformEndpoints.fail("1", "订单不存在");
        if (!order.paid) return PlatformEndpoints.fail("1", "订单未支付");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order", order.id);
        data.put("payStatus", "1");
        return PlatformEndpoints.ok(data);
    }

    /** The account's vouchers a page at a time: usable ones (vouDataList) or used ones (list). */
    private static Object vouchers(PlatformEndpoints.Call call, boolean used) {
        String user = signedIn(call);
        if (user == null) return PlatformEndpoints.fail("10", "登录已失效，请重新登录");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Voucher voucher : wallet(user).vouchers) {
            if (voucher.used == used) all.add(voucher(voucher, used ? "0" : "1"));
        }
        int page = Integer.parseInt(call.param("page"));
        int size = Integer.parseInt(call.param("per_page"));
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(used ? "list" : "vouDataList", all.subList(from, Math.min(all.size(), from + size)));
        data.put("total", all.size());
        return PlatformEndpoints.ok(data);
    }

    /** The advert of a place (3 login, 4 pay, 6 exit …): its name and link; it has no image. */
    private static Object advert(PlatformEndpoints.Call call) {
        Map<String, Object> advert = new LinkedHashMap<>();
        advert.put("carouselName", "活动");
        advert.put("carouselImage", "");
        advert.put("carouselLink", "http://" + call.header("Host") + "/page/ADVERT_" + call.param("type"));
        return PlatformEndpoints.ok(advert);
    }

    private static Map<String, Object> voucher(Voucher voucher, String useStatus) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type_id", voucher.typeId);
        map.put("type_name", voucher.name);
        map.put("type_amount", new BigDecimal(String.valueOf(voucher.amount)).stripTrailingZeros().toPlainString());
        map.put("voucher_key", voucher.key);
        map.put("voucher_use_status", useStatus);
        map.put("voucherStatus", voucher.used ? 1 : 0);
        return map;
    }

    // ---- JH server ----

    /**
     * The JH order: flag v1 (api/) MD5(username + time + pid + key), v2 (Api/) the MD5 of all the
     * sorted fields and the key. The user is a platform account; the answer's state "1" is the
     * JH success.
     */
    private static void jhBuildOrder(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String key = PlatformEndpoints.GAMES.get(p.get("pid"));
        Map<String, Object> reply = new LinkedHashMap<>();
        String flag;
        if (ex.getRequestURI().getPath().startsWith("/Api/")) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
                if (!"flag".equals(e.getKey())) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            flag = md5(sb + "key=" + key);
        } else {
            flag = md5(p.get("username") + p.get("time") + p.get("pid") + key);
        }
        if (key == null || !flag.equals(p.get("flag"))) {
            reply.put("state", "0");
            reply.put("errcMsg", "flag错误");
        } else if (!AuthEndpoints.ACCOUNTS.containsKey(String.valueOf(p.get("username")))) {
            reply.put("state", "0");
            reply.put("errcMsg", "用户不存在");
        } else {
            Order order = new Order();
            order.id = "JH" + System.currentTimeMillis() + NEXT.getAndIncrement();
            order.user = p.get("username");
            order.amount = Double.parseDouble(p.get("amount"));
            ORDERS.put(order.id, order);
            reply.put("state", "1");
            reply.put("errcMsg", "下单成功");
            reply.put("orderid", order.id);
        }
        StandInServer.reply(ex, new Gson().toJson(reply));
    }

    // ---- pages ----

    /** The cashier page of a web/H5 pay way: the order and the link into the pay app. */
    private static void payPage(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Order order = ORDERS.get(String.valueOf(p.get("order")));
        String html = order == null ? "<html><body>订单不存在</body></html>"
                : "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><h3>订单 " + order.id
                + "</h3><p>金额 " + order.amount + "</p><a href=\"weixin://wap/pay?prepayid=" + order.id
                + "\">去支付</a></body></html>";
        StandInServer.reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    /** The signed-in account a platform call names (username, with its accessToken header). */
    private static String signedIn(PlatformEndpoints.Call call) {
        AuthEndpoints.Account account = AuthEndpoints.ACCOUNTS.get(String.valueOf(call.param("username")));
        if (account == null || account.accessToken == null || !account.accessToken.equals(call.header("accessToken"))) {
            return null;
        }
        return account.userName;
    }

    private static String orderSign(Order order) {
        return md5(order.id + order.user + order.amount + PlatformEndpoints.GAMES.get("10001"));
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
