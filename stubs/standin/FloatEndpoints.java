/*
 * Stand-in for the platform calls of MixSDK's float ball and personal centre: the float menu, the
 * profile and its edit with the avatar upload, changing the bound phone, the account
 * cancellation, claiming vouchers by code, the exclusive coins, the trading records, the gifts
 * and their codes, the messages and their red dot, the agreements, the points mall's exchange
 * notice and the click and online-time reports. Accounts come from AuthEndpoints, coins, vouchers and orders from
 * PayEndpoints; what the centre adds (profile, messages, gift codes, uploads) lives here in memory.
 * The gifts and the voucher codes are a little seed data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FloatEndpoints {
    /** What the personal centre keeps of an account beyond its sign-in data. */
    public static class Profile {
        public String nickname;
        public String avatar;
        public String birthday;
        public String email;
        public String address;
        /** "1" while the account has messages not yet read. */
        public String bannedStatus = "0";
        /** "1" while a newer user agreement or privacy policy is not yet read. */
        public String newUserAgreement = "0";
        public String newPrivacyPolicy = "0";
        public final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
        /** The codes of the gifts the account has received: gift id to code. */
        public final Map<String, String> giftCodes = new ConcurrentHashMap<>();
        /** The voucher codes it has claimed already. */
        public final List<String> claimedCodes = new CopyOnWriteArrayList<>();
        /** The one-use tokens of the cancellation steps. */
        public final List<String> checkTokens = new CopyOnWriteArrayList<>();
    }

    /** A gift of the game: its stock and how to use its code. */
    public static class Gift {
        public String id;
        public String name;
        public String content;
        public String method;
        public int total;
        public int left;
    }

    public static final Map<String, Profile> PROFILES = new ConcurrentHashMap<>();
    public static final List<Gift> GIFTS = new CopyOnWriteArrayList<>();
    /** Voucher codes an account may claim once: code to name, face value, least order amount. */
    public static final Map<String, String[]> VOUCHER_CODES = new ConcurrentHashMap<>();
    /** The images uploaded, by file name. */
    public static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    /** The click reports (CLICK_DATA_COLLECTION), online times and red dots read, newest last. */
    public static final List<Map<String, String>> CLICKS = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> ONLINE_TIMES = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> RED_DOTS = new CopyOnWriteArrayList<>();

    static {
        gift("1", "新手礼包", "金币x1000，体力药水x5", "在游戏设置-兑换码中输入礼包码", 100);
        gift("2", "每日礼包", "钻石x20", "在游戏设置-兑换码中输入礼包码", 50);
        gift("3", "限量礼包", "坐骑碎片x10", "在游戏设置-兑换码中输入礼包码", 0);
        VOUCHER_CODES.put("WELCOME10", new String[]{"新人代金券", "10", "30"});
    }

    private static void gift(String id, String name, String content, String method, int total) {
        Gift gift = new Gift();
        gift.id = id;
        gift.name = name;
        gift.content = content;
        gift.method = method;
        gift.total = Math.max(total, 1);
        gift.left = total;
        GIFTS.add(gift);
    }

    public static Profile profile(String userName) {
        return PROFILES.computeIfAbsent(userName, k -> new Profile());
    }

    /** A message about the account (a ban or a cancellation result); the red dot comes on. */
    public static void addMessage(String userName, String status, String reason) {
        Map<String, String> message = new LinkedHashMap<>();
        message.put("bannedTime", now());
        message.put("bannedStatus", status);
        message.put("bannedReason", reason);
        message.put("serviceName", "一区");
        message.put("roleName", "勇者");
        message.put("expireTime", "永久");
        Profile profile = profile(userName);
        profile.messages.add(0, message);
        profile.bannedStatus = "1";
    }

    /** The fields of the user info the personal centre shows. */
    public static Map<String, Object> userDetails(String userName) {
        Profile profile = profile(userName);
        PayEndpoints.Wallet wallet = PayEndpoints.wallet(userName);
        int vouchers = 0;
        for (PayEndpoints.Voucher voucher : wallet.vouchers) {
            if (!voucher.used) vouchers++;
        }
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("nikeName", profile.nickname);
        details.put("avatarPicture", profile.avatar);
        details.put("birthday", profile.birthday);
        details.put("bannedStatus", profile.bannedStatus);
        details.put("giftNum", String.valueOf(profile.giftCodes.size()));
        details.put("voucherNum", String.valueOf(vouchers));
        details.put("PTB", Collections.singletonMap("PTBNum", wallet.ptb));
        details.put("ZSB", Collections.singletonMap("ZSBNum", wallet.zsb));
        details.put("gameName", "示例游戏");
        Map<String, String> protocol = new LinkedHashMap<>();
        protocol.put("user", profile.newUserAgreement);
        protocol.put("privacy", profile.newPrivacyPolicy);
        details.put("newProtocol", protocol);
        return details;
    }

    static void register(HttpServer s) {
        PlatformEndpoints.INTERFACES.add("UPLOAD_IMAGE");
        PlatformEndpoints.on("FLOAT_BALL_DATA", FloatEndpoints::floatMenu);
        PlatformEndpoints.on("GET_USER_OTHER", call -> signedIn(call, FloatEndpoints::otherInfo));
        PlatformEndpoints.on("UPDATE_USER_OTHER", call -> signedIn(call, FloatEndpoints::updateInfo));
        PlatformEndpoints.on("UPLOAD_IMAGE", call -> signedIn(call, FloatEndpoints::upload));
        PlatformEndpoints.on("CHANGE_PHONE", call -> signedIn(call, FloatEndpoints::changePhone));
        PlatformEndpoints.on("VERIFY_CANCELLATION", call -> signedIn(call, FloatEndpoints::checkCancellation));
        PlatformEndpoints.on("CANCELLATION", call -> signedIn(call, FloatEndpoints::cancel));
        PlatformEndpoints.on("EXCHANGE_VOUCHER", call -> signedIn(call, FloatEndpoints::exchangeVoucher));
        PlatformEndpoints.on("GET_USER_ZS_COIN", call -> signedIn(call, FloatEndpoints::coins));
        PlatformEndpoints.on("GET_USER_RECHARGES", call -> signedIn(call, FloatEndpoints::recharges));
        PlatformEndpoints.on("GET_GIFT_LIST", call -> signedIn(call, FloatEndpoints::gifts));
        PlatformEndpoints.on("GET_GIFT_DETAIL", call -> signedIn(call, FloatEndpoints::giftDetail));
        PlatformEndpoints.on("SEL_GIFT", call -> signedIn(call, FloatEndpoints::receiveGift));
        PlatformEndpoints.on("GET_MY_GIFT_KEYS", call -> signedIn(call, FloatEndpoints::myGifts));
        PlatformEndpoints.on("GET_BANNED_LIST", call -> signedIn(call, FloatEndpoints::messages));
        PlatformEndpoints.on("SET_RED_DOT_DATA", call -> signedIn(call, FloatEndpoints::readRedDot));
        PlatformEndpoints.on("USER_PROTOCOL", call -> agreement(call, "USER_AGREEMENT"));
        PlatformEndpoints.on("PRIVACY_PROTOCOL", call -> agreement(call, "PRIVACY_AGREEMENT"));
        PlatformEndpoints.on("CLICK_DATA_COLLECTION", call -> record(CLICKS, call));
        PlatformEndpoints.on("CLICK_OL_TIME_COLLECTION", call -> record(ONLINE_TIMES, call));
        // the points mall here holds no exchanges, so leaving it has nothing to tell
        PlatformEndpoints.on("USER_EXCHANGE_NOTICE", call -> signedIn(call, (c, account) -> PlatformEndpoints.ok(null)));
        s.createContext("/upload/", FloatEndpoints::image);
    }

    private interface UserCall {
        Object handle(PlatformEndpoints.Call call, AuthEndpoints.Account account) throws Exception;
    }

    /** Answers a call of a signed-in account (its name and its access token); else "10". */
    private static Object signedIn(PlatformEndpoints.Call call, UserCall userCall) throws Exception {
        AuthEndpoints.Account account = AuthEndpoints.ACCOUNTS.get(String.valueOf(call.param("username")));
        if (account == null || account.accessToken == null || !account.accessToken.equals(call.header("accessToken"))) {
            return PlatformEndpoints.fail("10", "登录已失效，请重新登录");
        }
        return userCall.handle(call, account);
    }

    /**
     * The float menu: personal centre first, then gifts, points mall, zone, news, welfare and
     * service. The personal centre (and so the ball) has a red dot while the user has unread
     * messages or a newer agreement not yet read; the stand-in has no news for the other tabs.
     */
    private static Object floatMenu(PlatformEndpoints.Call call) {
        String base = base(call);
        String query = "?pid=" + call.param("pid");
        Profile profile = profile(String.valueOf(call.param("username")));
        String dot = "1".equals(profile.bannedStatus) || "1".equals(profile.newUserAgreement)
                || "1".equals(profile.newPrivacyPolicy) ? "1" : "0";
        List<Map<String, String>> menu = new ArrayList<>();
        menu.add(item("5", "我的", null, null));
        menu.add(item("3", "礼包", null, null));
        menu.add(item("4", "积分商城", "integral", base + "page/INTEGRAL" + query));
        menu.add(item("2", "专区", "zone", base + "page/ZONE" + query));
        menu.add(item("7", "资讯", "information", base + "page/INFORMATION" + query));
        menu.add(item("9", "福利", "linkUrl", base + "page/WELFARE_SERVICE"));
        menu.add(item("6", "客服", null, null));
        menu.get(0).put("dotTag", dot);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("floatBall", item("1", "悬浮球", null, null));
        data.put("floatBallAnother", menu);
        return PlatformEndpoints.ok(data);
    }

    /** A menu entry; a web tab names its page under urlKey (zone, integral or information). */
    private static Map<String, String> item(String type, String name, String urlKey, String url) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("moduleType", type);
        item.put("moduleName", name);
        if (urlKey != null) item.put(urlKey, url);
        item.put("dotTag", "0");
        return item;
    }

    private static Object otherInfo(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        Profile profile = profile(account.userName);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("other_email", profile.email);
        info.put("other_address", profile.address);
        return PlatformEndpoints.ok(info);
    }

    /** The profile edit: the fields sent replace the ones kept; a nickname of 1 to 15 characters. */
    private static Object updateInfo(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        String nickname = call.param("nickname");
        if (nickname != null && (nickname.trim().isEmpty() || nickname.length() > 15)) {
            return PlatformEndpoints.fail("1", "昵称长度为1-15个字符");
        }
        Profile profile = profile(account.userName);
        if (nickname != null) profile.nickname = nickname;
        if (present(call, "image")) profile.avatar = call.param("image");
        if (present(call, "birthday")) profile.birthday = call.param("birthday");
        if (present(call, "email")) profile.email = call.param("email");
        if (present(call, "address")) profile.address = call.param("address");
        return PlatformEndpoints.ok(null);
    }

    /** An image (Base64 JPEG) kept under a new name; the answer is its address. */
    private static Object upload(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        byte[] data = Base64.getMimeDecoder().decode(call.param("image"));
        if (data.length < 4 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8) {
            return PlatformEndpoints.fail("1", "图片格式错误");
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        IMAGES.put(name, data);
        return PlatformEndpoints.ok(base(call) + "upload/" + name);
    }

    private static void image(HttpExchange ex) throws IOException {
        byte[] data = IMAGES.get(ex.getRequestURI().getPath().substring("/upload/".length()));
        if (data == null) {
            StandInServer.reply(ex, 404, "text/plain", new byte[0]);
        } else {
            StandInServer.reply(ex, 200, "image/jpeg", data);
        }
    }

    /** A new phone for the account: the code of its old phone and the code of the new one. */
    private static Object changePhone(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        if (account.phone == null || !account.phone.equals(call.param("old_phone"))
                || !code(account.phone, call.param("old_phone_code"))) {
            return PlatformEndpoints.fail("1", "原手机号验证码错误");
        }
        String phone = call.param("new_phone");
        if (!code(phone, call.param("new_phone_code"))) {
            return PlatformEndpoints.fail("1", "新手机号验证码错误");
        }
        account.phone = phone;
        return PlatformEndpoints.ok(null);
    }

    /**
     * The identity checks before a cancellation: with no credential the account state is checked
     * and a token handed out; then the token with the password, or with a code sent to the bound
     * phone, gives the token of the application (a failed check keeps the token for a retry).
     */
    private static Object checkCancellation(PlatformEndpoints.Call call, AuthEndpoints.Account account) throws Exception {
        Profile profile = profile(account.userName);
        if (!present(call, "confirmation")) {
            return PlatformEndpoints.ok(token(profile));
        }
        if (!profile.checkTokens.contains(call.param("confirmation"))) {
            return PlatformEndpoints.fail("1", "校验已失效，请重新开始");
        }
        if (present(call, "password")) {
            if (!account.password.equals(PlatformEndpoints.password(call.param("password")))) {
                return PlatformEndpoints.fail("1", "密码错误");
            }
        } else if (account.phone == null || !account.phone.equals(call.param("phone")) || !code(account.phone, call.param("code"))) {
            return PlatformEndpoints.fail("1", "验证码错误");
        }
        profile.checkTokens.remove(call.param("confirmation"));
        return PlatformEndpoints.ok(token(profile));
    }

    /** The cancellation application, with the token of the identity check. */
    private static Object cancel(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        Profile profile = profile(account.userName);
        String token = present(call, "password_code") ? call.param("password_code") : call.param("phone_code");
        if (token == null || !profile.checkTokens.remove(token)) {
            return PlatformEndpoints.fail("1", "身份校验已失效，请重新验证");
        }
        account.cancellationStatus = "1";
        return PlatformEndpoints.ok(Collections.singletonMap("auditDays", "15"));
    }

    private static Map<String, String> token(Profile profile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        profile.checkTokens.add(token);
        return Collections.singletonMap("code", token);
    }

    /** A voucher code: a new voucher in the account's wallet, once per account. */
    private static Object exchangeVoucher(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        String code = String.valueOf(call.param("key")).trim().toUpperCase();
        String[] voucher = VOUCHER_CODES.get(code);
        Profile profile = profile(account.userName);
        if (voucher == null) {
            return PlatformEndpoints.fail("1", "激活码无效");
        }
        if (profile.claimedCodes.contains(code)) {
            return PlatformEndpoints.fail("1", "该激活码已领取");
        }
        profile.claimedCodes.add(code);
        PayEndpoints.addVoucher(account.userName, voucher[0], Double.parseDouble(voucher[1]), Double.parseDouble(voucher[2]));
        return PlatformEndpoints.ok(null);
    }

    /** This game's exclusive coins (the wallet's ZSB); other games' coins are not held here. */
    private static Object coins(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("selfCoinNum", String.valueOf(PayEndpoints.wallet(account.userName).zsb));
        data.put("otherCoinNumList", new ArrayList<>());
        return PlatformEndpoints.ok(data);
    }

    /** The account's paid orders between t1 and t2 (seconds), newest first, a page at a time. */
    private static Object recharges(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        long from = Long.parseLong(call.param("t1")) * 1000;
        long to = Long.parseLong(call.param("t2")) * 1000 + 999;
        List<Map<String, String>> all = new ArrayList<>();
        for (PayEndpoints.Order order : PayEndpoints.ORDERS.values()) {
            if (order.paid && account.userName.equals(order.user) && order.time >= from && order.time <= to) {
                Map<String, String> record = new LinkedHashMap<>();
                record.put("rechargeOrder", order.id);
                record.put("bankName", order.bank);
                record.put("rechargeFinishTime", time(order.time));
                // the orders here are all purchases in the game: no platform-coin recharge is made here
                record.put("isCoinRecharge", "0");
                record.put("pidName", "示例游戏");
                record.put("rechargeAmount", String.valueOf(order.amount));
                all.add(record);
            }
        }
        all.sort((a, b) -> b.get("rechargeFinishTime").compareTo(a.get("rechargeFinishTime")));
        return PlatformEndpoints.ok(page(call, all, "list"));
    }

    private static Object gifts(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        Profile profile = profile(account.userName);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Gift gift : GIFTS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("giftId", gift.id);
            item.put("giftName", gift.name);
            item.put("giftContent", gift.content);
            item.put("giftEndTime", "2099-12-31");
            item.put("receiveGift", profile.giftCodes.containsKey(gift.id));
            item.put("giftNumber", String.valueOf(gift.left));
            item.put("giftTotal", String.valueOf(gift.total));
            all.add(item);
        }
        return PlatformEndpoints.ok(page(call, all, "giftBeanList"));
    }

    private static Object giftDetail(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        Gift gift = findGift(call.param("id"));
        if (gift == null) {
            return PlatformEndpoints.fail("1", "礼包不存在");
        }
        String code = profile(account.userName).giftCodes.get(gift.id);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("giftName", gift.name);
        detail.put("giftContent", gift.content);
        detail.put("giftMethod", gift.method);
        detail.put("giftStartTime", "2024-01-01");
        detail.put("giftEndTime", "2099-12-31");
        detail.put("giftNumber", String.valueOf(gift.left));
        detail.put("receiveGift", code != null);
        detail.put("giftKey", code);
        return PlatformEndpoints.ok(detail);
    }

    /** A gift's code: one per account, while the stock lasts. */
    private static Object receiveGift(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        Gift gift = findGift(call.param("gift_id"));
        Profile profile = profile(account.userName);
        if (gift == null) {
            return PlatformEndpoints.fail("1", "礼包不存在");
        }
        if (profile.giftCodes.containsKey(gift.id)) {
            return PlatformEndpoints.fail("1", "您已领取过该礼包");
        }
        synchronized (gift) {
            if (gift.left <= 0) {
                return PlatformEndpoints.fail("1", "礼包已领完");
            }
            gift.left--;
        }
        String code = "GIFT" + gift.id + UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
        profile.giftCodes.put(gift.id, code);
        Map<String, String> got = new LinkedHashMap<>();
        got.put("giftKey", code);
        got.put("giftMethod", gift.method);
        return PlatformEndpoints.ok(got);
    }

    private static Object myGifts(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        List<Map<String, String>> all = new ArrayList<>();
        for (Map.Entry<String, String> e : profile(account.userName).giftCodes.entrySet()) {
            Gift gift = findGift(e.getKey());
            Map<String, String> item = new LinkedHashMap<>();
            item.put("giftId", gift.id);
            item.put("giftName", gift.name);
            item.put("giftCode", e.getValue());
            item.put("giftEndTime", "2099-12-31");
            item.put("giftMethod", gift.method);
            all.add(item);
        }
        return PlatformEndpoints.ok(page(call, all, "giftBeanList"));
    }

    private static Object messages(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        Map<String, Object> data = page(call, profile(account.userName).messages, "bannedMessageInfoList");
        Map<String, String> service = new LinkedHashMap<>();
        service.put("linkName", "联系客服");
        service.put("urlLink", base(call) + "page/SERVICE");
        data.put("customerService", service);
        return PlatformEndpoints.ok(data);
    }

    /** A red dot read: "3" the messages, "5" the user agreement, "4" the privacy policy. */
    private static Object readRedDot(PlatformEndpoints.Call call, AuthEndpoints.Account account) {
        Profile profile = profile(account.userName);
        String type = call.param("dotType");
        if ("3".equals(type)) profile.bannedStatus = "0";
        if ("5".equals(type)) profile.newUserAgreement = "0";
        if ("4".equals(type)) profile.newPrivacyPolicy = "0";
        return record(RED_DOTS, call);
    }

    private static Object agreement(PlatformEndpoints.Call call, String page) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("url", base(call) + "page/" + page);
        info.put("updatedAt", "2024-01-01 00:00:00");
        return PlatformEndpoints.ok(info);
    }

    private static Object record(List<Map<String, String>> list, PlatformEndpoints.Call call) {
        list.add(new LinkedHashMap<>(call.params));
        return PlatformEndpoints.ok(null);
    }

    // ---- helpers ----

    private static Gift findGift(String id) {
        for (Gift gift : GIFTS) {
            if (gift.id.equals(id)) return gift;
        }
        return null;
    }

    /** One page (page from 1, per_page rows) of a list, with the total. */
    private static Map<String, Object> page(PlatformEndpoints.Call call, List<?> all, String listName) {
        int page = Integer.parseInt(call.param("page"));
        int size = Integer.parseInt(call.param("per_page"));
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(listName, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        data.put("total", all.size());
        return data;
    }

    private static boolean code(String phone, String code) {
        return phone != null && code != null && code.equals(AuthEndpoints.CODES.get(phone));
    }

    private static boolean present(PlatformEndpoints.Call call, String key) {
        String value = call.param(key);
        return value != null && !value.isEmpty();
    }

    private static String base(PlatformEndpoints.Call call) {
        return "http://" + call.header("Host") + "/";
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return format.format(new Date(millis));
    }
}
