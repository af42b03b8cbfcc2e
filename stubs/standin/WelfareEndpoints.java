/*
 * Stand-in for the platform's welfare (rebate) rules behind DISPATCH_CPS (RebateApi: rebateList,
 * rebateDetail, rebateGearList, rebateGearPropList, rebateApply, rebateApplyTitle,
 * rebateTitleTempList, rebateTitleIssueList, rebateApplyServerName, rebateServerNameIssueList,
 * rebateIssueList, rebateIssue, refreshCreateRole, getActivationCode), the role list the welfare
 * pages pick from (the roles the game reported) and the service centre (its info and FAQ,
 * feedback sent, feedback records and details). A few activities are seeded; applications,
 * issues and feedback are kept in memory per account and role. No operator works here: a props
 * application is issued at once (its issues wait "发放中" for their codes), title and server-name
 * applications stay "待审核".
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WelfareEndpoints {
    /** One welfare activity and its gears. */
    public static class Activity {
        public int activeId;
        public int activeType;
        public String name;
        public String typeName;
        public String timeType;
        public final List<Gear> gears = new ArrayList<>();
    }

    /** One gear: an amount, the name length range, the props to pick or the title templates. */
    public static class Gear {
        public int gearId;
        public Activity activity;
        public String amount;
        public int numUp;
        public int numDown;
        public double maxValue;
        /** Props by day: dayNum → [propName, propType, propValue, propNum, rebateGearPropId]. */
        public final Map<Integer, List<Object[]>> props = new LinkedHashMap<>();
        /** Title templates: [tempId, titleTempName]. */
        public final List<Object[]> titles = new ArrayList<>();
    }

    /** One application or issue of an account's role: kind "issue", "title" or "serverName". */
    public static class Record {
        public String kind;
        public String id;
        public String account;
        public String roleId;
        public String serverId;
        public int gearId;
        public String name;
        public int status;
        public String createTime;
        public String failReason;
        public List<String> codes;
    }

    /** One feedback sent to the service centre. */
    public static class Feedback {
        public int id;
        public String account;
        public Map<String, String> fields;
        public String createTime;
        public final List<Map<String, Object>> answers = new CopyOnWriteArrayList<>();
    }

    public static final List<Activity> ACTIVITIES = new ArrayList<>();
    public static final List<Record> RECORDS = new CopyOnWriteArrayList<>();
    public static final List<Feedback> FEEDBACKS = new CopyOnWriteArrayList<>();
    private static final Gson GSON = new Gson();

    static {
        Activity props = activity(101, 1, "单日充值返利", "道具自选");
        Gear gear = gear(props, 1011, "100", 0, 0);
        gear.maxValue = 30;
        gear.props.put(1, new ArrayList<>(java.util.Arrays.asList(
                new Object[]{"元宝", "货币", 1.0, 20, 10111}, new Object[]{"强化石", "材料", 5.0, 4, 10112})));
        gear.props.put(3, new ArrayList<>(Collections.singletonList(new Object[]{"坐骑碎片", "道具", 10.0, 2, 10113})));
        Activity title = activity(102, 21, "定制称号", "称号定制");
        gear = gear(title, 1021, "-1", 6, 2);
        for (int i = 1; i <= 4; i++) gear.titles.add(new Object[]{i, "称号模板" + i});
        Activity serverName = activity(103, 22, "区服冠名", "区服冠名");
        gear(serverName, 1031, "-1", 8, 2);
    }

    /** The service centre's kind ("0" problem list, "1" web page, "2" email, "3" QR code) and its address. */
    public static final Map<String, String> SERVICE = new ConcurrentHashMap<>();

    static {
        SERVICE.put("serviceType", "0");
    }

    static void register(HttpServer s) {
        on("ROLE_LIST", call -> PlatformEndpoints.ok(roles(call.param("username"))));
        on("rebateList", WelfareEndpoints::rebateList);
        on("rebateDetail", WelfareEndpoints::rebateDetail);
        on("rebateGearList", WelfareEndpoints::gearList);
        on("rebateGearPropList", WelfareEndpoints::propList);
        on("rebateApply", WelfareEndpoints::applyProps);
        on("rebateTitleTempList", WelfareEndpoints::titleTemplates);
        on("rebateApplyTitle", call -> applyName(call, "title", "titleName"));
        on("rebateApplyServerName", call -> applyName(call, "serverName", "serverName"));
        on("rebateTitleIssueList", call -> records(call, "title"));
        on("rebateServerNameIssueList", call -> records(call, "serverName"));
        on("rebateIssueList", call -> records(call, "issue"));
        on("getActivationCode", WelfareEndpoints::activationCodes);
        on("rebateIssue", WelfareEndpoints::reissue);
        on("refreshCreateRole", call -> role(query(call)) == null
                ? PlatformEndpoints.fail("1", "角色不存在") : PlatformEndpoints.ok(null));
        PlatformEndpoints.on("CUSTOMER_SERVICE_INFO", WelfareEndpoints::serviceInfo);
        on("ADD_FEEDBACK", WelfareEndpoints::addFeedback);
        on("GET_FEEDBACK_LIST", WelfareEndpoints::feedbackList);
        on("GET_FEEDBACK", WelfareEndpoints::feedbackDetail);
    }

    /** Serves a call of a signed-in account (its name and its access token); else "10". */
    private static void on(String name, PlatformEndpoints.Endpoint endpoint) {
        PlatformEndpoints.on(name, call -> {
            AuthEndpoints.Account account = AuthEndpoints.ACCOUNTS.get(String.valueOf(call.param("username")));
            if (account == null || account.accessToken == null || !account.accessToken.equals(call.header("accessToken"))) {
                return PlatformEndpoints.fail("10", "登录已失效，请重新登录");
            }
            return endpoint.handle(call);
        });
    }

    // ---- welfare ----

    private static Object rebateList(PlatformEndpoints.Call call) {
        Map<String, String> q = query(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Activity a : ACTIVITIES) {
            boolean applied = false;
            for (Gear g : a.gears) applied |= !mine(q.get("playerAccount"), null, null, g.gearId, null).isEmpty();
            Map<String, Object> item = detail(call, a);
            item.put("activeId", a.activeId);
            item.put("applyFlag", applied ? 0 : 1);
            list.add(item);
        }
        return PlatformEndpoints.ok(page(list, q));
    }

    private static Object rebateDetail(PlatformEndpoints.Call call) {
        Activity a = activity(Integer.parseInt(query(call).get("activeId")));
        return a == null ? PlatformEndpoints.fail("1", "活动不存在") : PlatformEndpoints.ok(detail(call, a));
    }

    private static Object gearList(PlatformEndpoints.Call call) {
        Map<String, String> q = query(call);
        Activity a = activity(Integer.parseInt(q.get("activeId")));
        if (a == null) return PlatformEndpoints.fail("1", "活动不存在");
        if (role(q) == null) return PlatformEndpoints.fail("1", "角色不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gear g : a.gears) {
            List<Record> records = mine(q.get("playerAccount"), q.get("roleId"), q.get("serverId"), g.gearId, null);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("gearId", g.gearId);
            item.put("gearAmount", g.amount);
            item.put("activeType", a.activeType);
            item.put("activeTypeName", a.typeName);
            item.put("adapterItemType", a.activeType == 21 ? 0 : a.activeType == 22 ? 2 : 1);
            // 1 = apply, 2 = check what was applied
            item.put("optType", records.isEmpty() ? 1 : 2);
            item.put("unApplyCount", records.isEmpty() ? 1 : 0);
            item.put("numUp", g.numUp);
            item.put("numDown", g.numDown);
            String[] counts = {"unIssueCount", "successIssueCount", "failIssueCount", "ingIssueCount"};
            for (int status = 0; status < counts.length; status++) {
                int n = 0;
                for (Record r : records) if ("issue".equals(r.kind) && r.status == status) n++;
                item.put(counts[status], n);
            }
            list.add(item);
        }
        return PlatformEndpoints.ok(page(list, q));
    }

    private static Object propList(PlatformEndpoints.Call call) {
        Gear g = gear(Integer.parseInt(query(call).get("gearId")));
        if (g == null) return PlatformEndpoints.fail("1", "挡位不存在");
        List<Map<String, Object>> days = new ArrayList<>();
        for (Map.Entry<Integer, List<Object[]>> e : g.props.entrySet()) {
            List<Map<String, Object>> props = new ArrayList<>();
            for (Object[] p : e.getValue()) {
                Map<String, Object> prop = new LinkedHashMap<>();
                prop.put("propName", p[0]);
                prop.put("propType", p[1]);
                prop.put("propValue", p[2]);
                prop.put("propNum", p[3]);
                prop.put("rebateGearPropId", p[4]);
                props.add(prop);
            }
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("dayNum", e.getKey());
            day.put("propList", props);
            days.add(day);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("maxValue", g.maxValue);
        data.put("list", days);
        return PlatformEndpoints.ok(data);
    }

    /** propList [{propNum, rebateGearPropId}]: each within its stock, the sum within maxValue. */
    private static Object applyProps(PlatformEndpoints.Call call) {
        Map<String, Object> q = GSON.fromJson(call.param("queryJson"), new TypeToken<Map<String, Object>>() {}.getType());
        Gear g = gear(((Number) q.get("gearId")).intValue());
        String account = (String) q.get("playerAccount");
        String roleId = (String) q.get("roleId");
        Map<String, String> role = role(account, roleId, null);
        if (g == null || role == null) return refuse("0", "挡位或角色不存在");
        if (!mine(account, roleId, null, g.gearId, null).isEmpty()) return refuse("2", "该挡位已申请");
        List<Record> issues = new ArrayList<>();
        double total = 0;
        for (Map<?, ?> chosen : (List<Map<?, ?>>) q.get("propList")) {
            int num = ((Number) chosen.get("propNum")).intValue();
            Object[] prop = null;
            for (List<Object[]> day : g.props.values()) {
                for (Object[] p : day) if (((Number) chosen.get("rebateGearPropId")).intValue() == (Integer) p[4]) prop = p;
            }
            if (prop == null || num <= 0 || num > (Integer) prop[3]) return refuse("0", "道具数量有误");
            total += num * (Double) prop[2];
            Record r = record("issue", account, roleId, role.get("serverNum"), g.gearId, prop[0] + "×" + num);
            r.status = 3;
            issues.add(r);
        }
        if (issues.isEmpty()) return refuse("0", "请选择道具");
        if (total > g.maxValue) return refuse("0", "超出额度");
        RECORDS.addAll(issues);
        return PlatformEndpoints.ok(null);
    }

    private static Object titleTemplates(PlatformEndpoints.Call call) {
        Map<String, String> q = query(call);
        Gear g = gear(Integer.parseInt(q.get("gearId")));
        if (g == null) return PlatformEndpoints.fail("1", "挡位不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] t : g.titles) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tempId", t[0]);
            item.put("titleTempName", t[1]);
            item.put("titlePicture", base(call) + "page/TITLE_" + t[0]);
            list.add(item);
        }
        return PlatformEndpoints.ok(page(list, q));
    }

    /** A title or server name: its length within the gear's range, not taken, once per role. */
    private static Object applyName(PlatformEndpoints.Call call, String kind, String key) {
        Map<String, String> q = query(call);
        Gear g = gear(Integer.parseInt(q.get("gearId")));
        String account = q.get("playerAccount");
        String name = q.get(key);
        if (g == null || role(account, q.get("roleId"), q.get("serverId")) == null) return refuse("0", "挡位或角色不存在");
        if (name == null || name.length() < g.numDown || name.length() > g.numUp) return refuse("0", "名称长度不符");
        if (!mine(account, q.get("roleId"), q.get("serverId"), g.gearId, kind).isEmpty()) return refuse("2", "该挡位已申请");
        for (Record r : RECORDS) if (kind.equals(r.kind) && name.equals(r.name)) return refuse("0", "该名称已被申请");
        RECORDS.add(record(kind, account, q.get("roleId"), q.get("serverId"), g.gearId, name));
        return PlatformEndpoints.ok(null);
    }

    /** The applications or issues of a role and gear, of one status when one is asked for. */
    private static Object records(PlatformEndpoints.Call call, String kind) {
        Map<String, String> q = query(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Record r : mine(q.get("playerAccount"), q.get("roleId"), q.get("serverId"), Integer.parseInt(q.get("gearId")), kind)) {
            if (q.containsKey("issueStatus") && r.status != Integer.parseInt(q.get("issueStatus"))) continue;
            Map<String, String> role = role(r.account, r.roleId, r.serverId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("issueId", r.id);
            item.put("issueName", r.name);
            if ("title".equals(kind)) item.put("titleName", r.name);
            item.put("serverName", "serverName".equals(kind) ? r.name : role.get("serverName"));
            item.put("roleName", role.get("roleName"));
            item.put("createTime", r.createTime);
            item.put("failReason", r.failReason);
            list.add(item);
        }
        return PlatformEndpoints.ok(page(list, q));
    }

    /** The codes of an issue waiting for them; fetching them completes the issue. */
    private static Object activationCodes(PlatformEndpoints.Call call) {
        String issueId = query(call).get("issueId");
        for (Record r : RECORDS) {
            if (r.id.equals(issueId) && r.account.equals(call.param("username"))) {
                if (r.codes == null) {
                    r.codes = Collections.singletonList(UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase());
                    r.status = 1;
                }
                return PlatformEndpoints.ok(Collections.singletonMap("list", r.codes));
            }
        }
        return PlatformEndpoints.fail("1", "发放记录不存在");
    }

    /** Failed issues of the role and gear go back to be issued. */
    private static Object reissue(PlatformEndpoints.Call call) {
        Map<String, String> q = query(call);
        int n = 0;
        for (Record r : mine(q.get("playerAccount"), q.get("roleId"), q.get("serverId"), Integer.parseInt(q.get("gearId")), "issue")) {
            if (r.status == 2) {
                r.status = 0;
                r.failReason = null;
                n++;
            }
        }
        return n == 0 ? PlatformEndpoints.fail("1", "没有发放失败的记录") : PlatformEndpoints.ok(null);
    }

    // ---- service centre ----

    private static Object serviceInfo(PlatformEndpoints.Call call) {
        List<Map<String, Object>> faq = new ArrayList<>();
        String[][] groups = {{"账号问题", "如何找回密码", "如何绑定手机"}, {"充值问题", "充值未到账怎么办"}};
        for (String[] group : groups) {
            List<Map<String, String>> problems = new ArrayList<>();
            for (int i = 1; i < group.length; i++) {
                Map<String, String> p = new LinkedHashMap<>();
                p.put("title", group[i]);
                p.put("url", base(call) + "page/FAQ_" + (faq.size() + 1) + "_" + i);
                problems.add(p);
            }
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("typeName", group[0]);
            g.put("problemInfoList", problems);
            faq.add(g);
        }
        Map<String, Object> data = new LinkedHashMap<>(SERVICE);
        data.putIfAbsent("serviceTypeDesc", base(call) + "page/ONLINE_SERVICE");
        data.put("faqInfoList", faq);
        return PlatformEndpoints.ok(data);
    }

    private static Object addFeedback(PlatformEndpoints.Call call) {
        String content = call.param("content");
        if (call.param("type") == null || content == null || content.trim().isEmpty()) {
            return PlatformEndpoints.fail("1", "请填写问题类型和描述");
        }
        Feedback f = new Feedback();
        f.id = FEEDBACKS.size() + 1;
        f.account = call.param("username");
        f.fields = new LinkedHashMap<>(call.params);
        f.createTime = now();
        FEEDBACKS.add(f);
        return PlatformEndpoints.ok(null);
    }

    /** answer_count_type 0 all, 1 answered, 2 not; time_desc 1 newest first. */
    private static Object feedbackList(PlatformEndpoints.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Feedback f : FEEDBACKS) {
            String type = call.param("answer_count_type");
            if (!f.account.equals(call.param("username"))
                    || "1".equals(type) && f.answers.isEmpty() || "2".equals(type) && !f.answers.isEmpty()) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("feedback_id", f.id);
            item.put("feedback_type", Integer.parseInt(f.fields.get("type")));
            item.put("feedback_content", f.fields.get("content"));
            item.put("feedback_created_at", f.createTime);
            item.put("feedback_answer_count", f.answers.size());
            list.add(item);
        }
        if ("1".equals(call.param("time_desc"))) Collections.reverse(list);
        Map<String, String> q = new LinkedHashMap<>();
        q.put("currentPage", call.param("page"));
        q.put("pageSize", call.param("per_page"));
        Map<String, Object> paged = page(list, q);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("feedbackRecordInfoList", paged.get("list"));
        data.put("total", paged.get("count"));
        return PlatformEndpoints.ok(data);
    }

    private static Object feedbackDetail(PlatformEndpoints.Call call) {
        for (Feedback f : FEEDBACKS) {
            if (String.valueOf(f.id).equals(call.param("id")) && f.account.equals(call.param("username"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("feedback_id", f.id);
                data.put("feedback_type", Integer.parseInt(f.fields.get("type")));
                data.put("feedback_content", f.fields.get("content"));
                data.put("feedback_pics", f.fields.get("pics"));
                data.put("feedback_user_email", f.fields.get("user_email"));
                data.put("feedback_user_zone", f.fields.get("user_zone"));
                data.put("feedback_user_name", f.account);
                data.put("feedback_user_role", f.fields.get("user_role"));
                data.put("feedback_created_at", f.createTime);
                data.put("feedback_answers", f.answers);
                return PlatformEndpoints.ok(data);
            }
        }
        return PlatformEndpoints.fail("1", "反馈不存在");
    }

    // ---- helpers ----

    /** The roles this account reported (INSERT_GAME_INFO), one per server and role id. */
    public static List<Map<String, String>> roles(String account) {
        Map<String, Map<String, String>> roles = new LinkedHashMap<>();
        for (Map<String, String> reported : AuthEndpoints.ROLES) {
            // the platform's reports (INSERT_GAME_INFO), not the JH server's
            if (account == null || !account.equals(reported.get("username")) || reported.get("roleid") == null) continue;
            Map<String, String> role = new LinkedHashMap<>();
            role.put("role_id", reported.get("roleid"));
            role.put("role_name", reported.get("roleName"));
            role.put("server_num", reported.get("serverNum"));
            role.put("server_name", reported.get("serverName"));
            roles.put(reported.get("serverNum") + "/" + reported.get("roleid"), role);
        }
        return new ArrayList<>(roles.values());
    }

    private static Map<String, String> role(Map<String, String> q) {
        return role(q.get("playerAccount"), q.get("roleId"), q.get("serverId"));
    }

    /** A reported role of the account (any server when serverId is null), by the reported keys. */
    private static Map<String, String> role(String account, String roleId, String serverId) {
        for (Map<String, String> r : roles(account)) {
            if (r.get("role_id").equals(roleId) && (serverId == null || serverId.equals(r.get("server_num")))) {
                Map<String, String> role = new LinkedHashMap<>();
                role.put("roleName", r.get("role_name"));
                role.put("serverNum", r.get("server_num"));
                role.put("serverName", r.get("server_name"));
                return role;
            }
        }
        return null;
    }

    private static List<Record> mine(String account, String roleId, String serverId, int gearId, String kind) {
        List<Record> list = new ArrayList<>();
        for (Record r : RECORDS) {
            if (r.account.equals(account) && r.gearId == gearId && (roleId == null || roleId.equals(r.roleId))
                    && (serverId == null || serverId.equals(r.serverId)) && (kind == null || kind.equals(r.kind))) {
                list.add(r);
            }
        }
        return list;
    }

    private static Record record(String kind, String account, String roleId, String serverId, int gearId, String name) {
        Record r = new Record();
        r.kind = kind;
        r.id = String.valueOf(RECORDS.size() + 1) + UUID.randomUUID().toString().substring(0, 4);
        r.account = account;
        r.roleId = roleId;
        r.serverId = serverId;
        r.gearId = gearId;
        r.name = name;
        r.createTime = now();
        return r;
    }

    /** A refusal as the welfare requests read it: the FailPublicBean inside the data's wrapper. */
    private static Map<String, Object> refuse(String code, String msg) {
        Map<String, String> bean = new LinkedHashMap<>();
        bean.put("code", code);
        bean.put("msg", msg);
        Map<String, Object> reply = PlatformEndpoints.fail("1", msg);
        reply.put("data", Collections.singletonMap("data", bean));
        return reply;
    }

    private static Map<String, Object> detail(PlatformEndpoints.Call call, Activity a) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("activeName", a.name);
        item.put("activeTypeName", a.typeName);
        item.put("activeTimeType", a.timeType);
        item.put("finishFlag", 0);
        item.put("activeRuleUrl", base(call) + "page/WELFARE_RULE_" + a.activeId);
        return item;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> q) {
        int size = q.get("pageSize") == null ? all.size() : Integer.parseInt(q.get("pageSize"));
        int from = q.get("currentPage") == null ? 0 : (Integer.parseInt(q.get("currentPage")) - 1) * size;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + size)));
        data.put("count", all.size());
        return data;
    }

    /** The rule's queryJson with every value as text, the account from the session if not named. */
    private static Map<String, String> query(PlatformEndpoints.Call call) {
        Map<String, Object> json = GSON.fromJson(call.param("queryJson"), new TypeToken<Map<String, Object>>() {}.getType());
        Map<String, String> q = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object v = e.getValue();
            q.put(e.getKey(), v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue())
                    : v == null ? null : String.valueOf(v));
        }
        q.putIfAbsent("playerAccount", call.param("username"));
        return q;
    }

    private static Activity activity(int activeId, int activeType, String name, String typeName) {
        Activity a = new Activity();
        a.activeId = activeId;
        a.activeType = activeType;
        a.name = name;
        a.typeName = typeName;
        a.timeType = "长期活动";
        ACTIVITIES.add(a);
        return a;
    }

    private static Gear gear(Activity a, int gearId, String amount, int numUp, int numDown) {
        Gear g = new Gear();
        g.gearId = gearId;
        g.activity = a;
        g.amount = amount;
        g.numUp = numUp;
        g.numDown = numDown;
        a.gears.add(g);
        return g;
    }

    private static Activity activity(int activeId) {
        for (Activity a : ACTIVITIES) if (a.activeId == activeId) return a;
        return null;
    }

    private static Gear gear(int gearId) {
        for (Activity a : ACTIVITIES) for (Gear g : a.gears) if (g.gearId == gearId) return g;
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String base(PlatformEndpoints.Call call) {
        return "http://" + call.header("Host") + "/";
    }
}
