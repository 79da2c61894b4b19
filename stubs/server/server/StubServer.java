// Stand-in for the app's backend, which is not part of this project and has no public copy: the API
// server behind app.api.ImeService (paths and form fields of app.api.service.ImeApi), the phone
// number sign-in service's token step (auth/token, user/login), WeChat's OAuth API behind
// app.api.WechatApi (sns/oauth2/access_token, sns/userinfo), WeChat Pay ordering (billing: an order
// stays unpaid; only a test's own Java call markPaid(orderId) pays it) and the web pages the app
// opens (see Pages). Everything lives in memory and is gone when the process ends. It runs on
// 127.0.0.1; point the app at it with -Dime.server.url=<baseUrl()> and -Dime.wechat.url=<baseUrl()>sns/.
// Not part of the app: a test source, started by the tests and by main(String[]).
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {
    /** BaseResp.INVALID_TOKEN_CODE and BaseResp.MAX_FEEDBACK_CODE; any other failure is FAIL. */
    public static final int INVALID_TOKEN = -10000, MAX_FEEDBACK = -10001, FAIL = 1;
    public static final int FEEDBACK_PER_DAY = 3;
    /** Days added to the inviter's active org when an invited phone signs in for the first time. */
    public static final int INVITE_REWARD_DAYS = 7;
    static final long DAY_S = 24 * 3600, SESSION_MS = 30 * DAY_S * 1000;
    /** RequestSigner's salt (redacted in the app to this same placeholder). */
    static final String SIGN_SALT = "<SIGN_SALT>";
    static final String WX_PARTNER = "1900000109";

    static final class Org {
        int id; String uuid, name, publicSign; boolean active, admin, everPay; long validity;
    }
    static final class Conv { int id; String content; int type; List<String> imgs = new ArrayList<>(); }
    static final class User {
        int id; String phone, name, head = "", openid = "";
        final List<Org> orgs = new ArrayList<>();
        final Map<Integer, String> signs = new LinkedHashMap<>();
        final List<Conv> convs = new ArrayList<>();
        final Map<String, Integer> feedbackPerDay = new HashMap<>();
        final List<String> feedback = new ArrayList<>();
        final Map<String, Integer> status = new HashMap<>();
        int pendingReward;
    }
    record Session(User user, long expires) { }
    static final class Order { String id, amount, goldId; User user; Org org; boolean paid; }
    interface Api { Object call(User u, Map<String, String> p) throws Exception; }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Api> open = new HashMap<>(), authed = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> sdkTokens = new HashMap<>(), wxTokens = new HashMap<>();
    /** Verify tokens and WeChat codes already taken: each works once. */
    private final Set<String> usedTokens = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Use, onboarding-step and install logs, as received. */
    public final List<Map<String, String>> logs = new ArrayList<>();
    private final List<Map<String, Object>> industries = new ArrayList<>();
    private String devicePhone = "13800138000";
    private int nextId = 1000, releaseCode = 0;
    private String releaseName = "1.0.0", releaseNotes = "";
    private byte[] apk;
    private String logoffRefusal;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        seed();
        routes();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) s.setDevicePhone(args[1]);
        s.start();
        System.out.println(s.baseUrl());
    }

    public StubServer start() { http.start(); return this; }
    public void stop() { http.stop(0); }
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** The number the sign-in service "sees" on this device: the phone that auth/token's tokens log in. */
    public synchronized void setDevicePhone(String phone) { devicePhone = phone; }

    /** The newest release that app/version reports and download/app.apk serves. */
    public synchronized void setRelease(int versionCode, String versionName, String notes, byte[] apkBytes) {
        releaseCode = versionCode; releaseName = versionName; releaseNotes = notes; apk = apkBytes;
    }

    /** The payment notice that only WeChat Pay could send: pays the order and extends its org by a year. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        o.paid = true;
        o.org.everPay = true;
        o.org.validity = Math.max(o.org.validity, now()) + 365 * DAY_S;
        return true;
    }

    /** Makes user/logoff refuse with this message (null: log-off goes through again). */
    public synchronized void refuseLogoff(String msg) { logoffRefusal = msg; }

    public synchronized boolean isPaid(String orderId) { Order o = orders.get(orderId); return o != null && o.paid; }

    // ---------------------------------------------------------------- state

    private void seed() throws IOException {
        files.put("files/share_thumb.png", thumbnail());
        User u = user(devicePhone);
        u.name = "演示用户";
        addOrg(u, "演示门店", false, now() + 7 * DAY_S).publicSign = "—— 演示门店，用心服务每一位顾客";
        addOrg(u, "旗舰店", true, now() + 365 * DAY_S).publicSign = "—— 旗舰店欢迎您";
        u.orgs.get(0).active = true;
        u.signs.put(++nextId, "—— 演示用户的个人签名");
        conv(u, "您好，欢迎光临！本周新品上架，欢迎到店体验。", List.of());
        conv(u, "感谢您的支持，祝您生活愉快！", List.of());
        industries.add(industry(1, "美业", "丽人坊"));
        industries.add(industry(2, "教育培训", "启航教育", "明德学堂", "知行课堂"));
    }

    private Map<String, Object> industry(int id, String name, String... brands) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < brands.length; i++) {
            list.add(m("brand_id", id * 10 + i + 1, "brand_name", brands[i], "brand_type", 1, "create_time", "2024-01-01",
                    "delete_time", 0, "industry_id", id, "last_user", "", "remark", "", "update_time", "2024-01-01"));
        }
        return m("industry_id", id, "industry_name", name, "brand_list", list);
    }

    private User user(String phone) {
        return users.computeIfAbsent(phone, k -> {
            User u = new User();
            u.id = ++nextId; u.phone = k; u.name = "用户" + k.substring(Math.max(0, k.length() - 4));
            return u;
        });
    }

    private Org addOrg(User u, String name, boolean paid, long validity) {
        Org o = new Org();
        o.id = ++nextId; o.uuid = UUID.randomUUID().toString(); o.name = name; o.admin = true;
        o.everPay = paid; o.validity = validity; o.publicSign = "—— " + name;
        u.orgs.add(o);
        return o;
    }

    private Conv conv(User u, String content, List<String> imgs) {
        Conv c = new Conv();
        c.id = ++nextId; c.content = content; c.type = 1; c.imgs.addAll(imgs);
        u.convs.add(0, c);
        return c;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static Org active(User u) {
        for (Org o : u.orgs) if (o.active) return o;
        return u.orgs.isEmpty() ? null : u.orgs.get(0);
    }

    private static Org org(User u, String uuid) {
        if (uuid == null || uuid.isEmpty()) return active(u);
        for (Org o : u.orgs) if (o.uuid.equals(uuid)) return o;
        return null;
    }

    private static Conv find(User u, String id) {
        for (Conv c : u.convs) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    // ---------------------------------------------------------------- JSON shapes

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object data) { return m("code", 0, "msg", "success", "data", data); }
    static Map<String, Object> fail(int code, String msg) { return m("code", code, "msg", msg); }

    private Map<String, Object> orgJson(User u, Org o) {
        boolean expired = o.validity < now();
        return m("is_active", o.active ? 1 : 0, "is_admin_vip", o.admin ? 1 : 0, "is_vip", o.everPay && !expired ? 1 : 0,
                "org_id", o.id, "org_name", o.name, "org_uuid", o.uuid, "relation_id", o.id * 10 + 1, "userid", u.id,
                "validity_date", o.validity, "is_ever_pay", o.everPay ? 1 : 0, "is_expire", expired ? 1 : 0);
    }

    private Map<String, Object> userJson(User u, boolean withOrgs) {
        Map<String, Object> j = m("userid", u.id, "phone_number", u.phone, "full_name", u.name, "head_img", u.head);
        if (withOrgs) {
            List<Object> list = new ArrayList<>();
            for (Org o : u.orgs) list.add(orgJson(u, o));
            j.putAll(m("org_status", u.orgs.size() > 1 ? 2 : 1, "org_list2", list, "distributionSwitch", 1, "openTeamShare", 1));
        }
        return j;
    }

    private Map<String, Object> convJson(Conv c) {
        List<Object> imgs = new ArrayList<>();
        for (int i = 0; i < c.imgs.size(); i++) imgs.add(m("id", i + 1, "img_path", c.imgs.get(i), "img_local_path", ""));
        return m("my_content_id", c.id, "content", c.content, "moments_type", c.type, "img_list", imgs);
    }

    static Map<String, Object> signJson(int id, String content) { return m("id", id, "content", content); }

    /** The thumbnail of the panel page's shared articles: a plain blue square. */
    private static byte[] thumbnail() throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 120 * 120; i++) image.setRGB(i % 120, i / 120, 0x1677ff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private String inviteCode(User u) { return "IME" + u.id; }

    // ---------------------------------------------------------------- routes (ImeApi's paths)

    private void routes() {
        open.put("auth/token", (u, p) -> {
            if (!signed(p.get("sign"), "@input")) return fail(FAIL, "签名错误");
            String token = "sdk-" + UUID.randomUUID();
            sdkTokens.put(token, devicePhone);
            return ok(m("Code", "OK", "Model", token, "RequestId", UUID.randomUUID().toString(), "Success", true));
        });
        open.put("user/login", (u, p) -> {
            if (!"phone".equals(p.get("type"))) return fail(FAIL, "不支持的登录方式");
            // A verify token is "<SDK token>.<verification>" (see the number-auth stand-in); each is taken once.
            String verify = p.getOrDefault("token", ""), phone = sdkTokens.get(verify.replaceFirst("\\.[^.]*$", ""));
            if (phone == null || !verify.contains(".") || !usedTokens.add(verify)) return fail(FAIL, "号码认证失败，请重试");
            boolean first = !users.containsKey(phone);
            User me = user(phone);
            if (first) reward(me, p.getOrDefault("clipboard", ""));
            String access = "at-" + UUID.randomUUID();
            sessions.put(access, new Session(me, System.currentTimeMillis() + SESSION_MS));
            return ok(m("acess_token", access, "refresh_token", "rt-" + UUID.randomUUID(), "user", userJson(me, true)));
        });
        open.put("log/step", (u, p) -> signed(p.get("sign"), "@record_use_log") ? log("step", p) : fail(FAIL, "签名错误"));
        open.put("log/install", (u, p) -> log("install", p));
        open.put("course/content", (u, p) -> "moment".equals(p.get("type"))
                ? ok(m("content", Pages.MOMENT_COURSE)) : fail(FAIL, "没有这个教程"));

        authed.put("log/use", (u, p) -> log("use", p));
        authed.put("user/logoff", (u, p) -> {
            if (logoffRefusal != null) return fail(FAIL, logoffRefusal);
            users.remove(u.phone);
            sessions.values().removeIf(s -> s.user() == u);
            return ok(null);
        });
        authed.put("user/status", (u, p) -> {
            u.status.put(p.getOrDefault("type", ""), Integer.parseInt(p.getOrDefault("status", "0")));
            return ok(null);
        });
        authed.put("org/mine", (u, p) -> {
            List<Object> list = new ArrayList<>();
            for (Org o : u.orgs) list.add(orgJson(u, o));
            return ok(m("list", list, "config", m("distribution_switch", 1, "is_open_team_share", 1), "user_data", userJson(u, false)));
        });
        authed.put("org/switch", (u, p) -> {
            Org o = org(u, p.getOrDefault("org_uuid", "-"));
            if (o == null) return fail(FAIL, "没有这个机构");
            for (Org x : u.orgs) x.active = x == o;
            return ok(null);
        });
        authed.put("org/industries", (u, p) -> ok(industries));
        authed.put("org/choose", (u, p) -> {
            for (Map<String, Object> ind : industries) {
                for (Object b : (List<?>) ind.get("brand_list")) {
                    Map<?, ?> brand = (Map<?, ?>) b;
                    if (String.valueOf(brand.get("brand_id")).equals(p.get("brand_id"))) {
                        Org o = addOrg(u, (String) brand.get("brand_name"), false, now() + 7 * DAY_S);
                        for (Org x : u.orgs) x.active = x == o;
                        return ok(null);
                    }
                }
            }
            return fail(FAIL, "没有这个品牌");
        });
        authed.put("sign/public", (u, p) -> {
            Org o = org(u, p.get("org_uuid"));
            return o == null ? fail(FAIL, "没有这个机构") : ok(signJson(o.id, o.publicSign));
        });
        authed.put("sign/personal", (u, p) -> {
            Integer last = null;
            for (Integer id : u.signs.keySet()) last = id;
            return ok(last == null ? null : signJson(last, u.signs.get(last)));
        });
        authed.put("sign/list", (u, p) -> {
            List<Object> list = new ArrayList<>();
            u.signs.forEach((id, c) -> list.add(signJson(id, c)));
            return ok(list);
        });
        authed.put("sign/detail", (u, p) -> {
            String c = u.signs.get(Integer.valueOf(p.getOrDefault("id", "0")));
            return c == null ? fail(FAIL, "签名不存在") : ok(signJson(Integer.parseInt(p.get("id")), c));
        });
        authed.put("sign/save", (u, p) -> {
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) return fail(FAIL, "签名不能为空");
            String id = p.get("id");
            if (id == null) { u.signs.put(++nextId, content); return ok(null); }
            if (!u.signs.containsKey(Integer.valueOf(id))) return fail(FAIL, "签名不存在");
            u.signs.put(Integer.valueOf(id), content);
            return ok(null);
        });
        authed.put("sign/delete", (u, p) -> u.signs.remove(Integer.valueOf(p.getOrDefault("id", "0"))) == null
                ? fail(FAIL, "签名不存在") : ok(null));
        authed.put("conversation/list", (u, p) -> {
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
            int size = Math.max(1, Integer.parseInt(p.getOrDefault("page_size", "30")));
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(u.convs.size(), page * size); i++) list.add(convJson(u.convs.get(i)));
            return ok(m("list", list));
        });
        authed.put("conversation/detail", (u, p) -> {
            Conv c = find(u, p.get("my_content_id"));
            return c == null ? fail(FAIL, "话术不存在") : ok(convJson(c));
        });
        authed.put("conversation/delete", (u, p) -> u.convs.remove(find(u, p.get("my_content_id"))) ? ok(null) : fail(FAIL, "话术不存在"));
        authed.put("conversation/save", (u, p) -> {
            String content = p.getOrDefault("change_content", "").trim();
            if (content.isEmpty()) return fail(FAIL, "话术不能为空");
            List<String> imgs = new ArrayList<>();
            for (int i = 1; p.containsKey("file_" + i); i++) imgs.add(p.get("file_" + i));
            String id = p.getOrDefault("my_content_id", "0");
            Conv c = "0".equals(id) || id.isEmpty() ? conv(u, content, imgs) : find(u, id);
            if (c == null) return fail(FAIL, "话术不存在");
            c.content = content; c.type = Integer.parseInt(p.getOrDefault("moments_type", "1"));
            c.imgs.clear(); c.imgs.addAll(imgs);
            return ok(null);
        });
        authed.put("ai/rewrite", (u, p) -> {
            if (!"change".equals(p.get("action"))) return fail(FAIL, "不支持的操作");
            String text = Rewriter.rewrite(p.getOrDefault("content", ""));
            if (text.isEmpty()) return fail(FAIL, "内容不能为空");
            Conv c = find(u, p.get("my_content_id"));
            if (c == null) c = conv(u, text, List.of());
            c.content = text;
            return ok(m("my_content_id", c.id));
        });
        authed.put("ai/triggers", (u, p) -> ok(m("version", 3L, "rolePromptList", List.of(
                m("prompt", "帮我写一段开场白", "prompt_res", "您好！很高兴为您服务，请问有什么可以帮您？"),
                m("prompt", "写一句感谢语", "prompt_res", "感谢您的信任与支持，我们会继续努力！")))));
        authed.put("feedback/submit", (u, p) -> {
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) return fail(FAIL, "反馈内容不能为空");
            String today = LocalDate.now().toString();
            int n = u.feedbackPerDay.getOrDefault(today, 0);
            if (n >= FEEDBACK_PER_DAY) return fail(MAX_FEEDBACK, "今日反馈次数已达上限");
            u.feedbackPerDay.put(today, n + 1);
            u.feedback.add(content + " / " + p.getOrDefault("tel", ""));
            return ok(null);
        });
        authed.put("app/version", (u, p) -> ok(m("version", m("content", releaseNotes, "file_path", baseUrl() + "download/app.apk",
                "version", String.valueOf(releaseCode), "version_name", releaseName))));
        authed.put("moment/permission", (u, p) -> {
            Org o = active(u);
            return ok(m("is_can_use_prevent_folding", o != null && o.validity >= now() ? 1 : 0));
        });
        authed.put("suggest/info", (u, p) -> {
            String link = baseUrl() + "distribution/home?inviter=" + inviteCode(u);
            return ok(m("invite_link", link, "invite_str", "我在用这款输入法写话术，很方便！登录时复制这段话即可领取会员，邀请码：" + inviteCode(u)));
        });
        authed.put("suggest/reward", (u, p) -> {
            int days = u.pendingReward;
            u.pendingReward = 0;
            return ok(m("alert_tips", days > 0 ? "邀请好友成功，会员有效期已延长" + days + "天" : "", "sum_give_day", days));
        });
        authed.put("pay/wechat/order", (u, p) -> {
            Org o = org(u, p.get("org_uuid"));
            if (o == null) return fail(FAIL, "请先选择机构");
            Order order = new Order();
            order.id = "wx" + UUID.randomUUID().toString().replace("-", "");
            order.user = u; order.org = o; order.amount = p.get("amount"); order.goldId = p.get("gold_id");
            orders.put(order.id, order);
            String ts = String.valueOf(now()), nonce = UUID.randomUUID().toString().replace("-", "");
            return ok(m("appId", p.get("appid"), "timeStamp", ts, "nonceStr", nonce, "prepayId", order.id,
                    "app_sign", md5(p.get("appid") + ts + nonce + order.id + WX_PARTNER), "partner_id", WX_PARTNER));
        });
    }

    /** Credits the inviter whose code the new user's clipboard holds. */
    private void reward(User me, String clipboard) {
        for (User inviter : users.values()) {
            if (inviter != me && clipboard.contains(inviteCode(inviter))) {
                Org o = active(inviter);
                if (o != null) o.validity = Math.max(o.validity, now()) + INVITE_REWARD_DAYS * DAY_S;
                inviter.pendingReward += INVITE_REWARD_DAYS;
                return;
            }
        }
    }

    private Object log(String kind, Map<String, String> p) {
        Map<String, String> entry = new LinkedHashMap<>(p);
        entry.remove("token");
        entry.put("kind", kind);
        logs.add(entry);
        return ok(null);
    }

    /** RequestSigner's sign; the device's date may differ from ours by a day either way. */
    private static boolean signed(String sign, String tag) throws Exception {
        for (int d = -1; d <= 1; d++) {
            if (md5(SIGN_SALT + tag + LocalDate.now().plusDays(d)).equals(sign)) return true;
        }
        return false;
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    // ---------------------------------------------------------------- WeChat OAuth (sns/...)

    private Object wechat(String route, Map<String, String> p) throws Exception {
        if (route.equals("sns/oauth2/access_token")) {
            // Any non-empty appid and secret pass here, unlike WeChat, which turns away an unknown
            // appid or a secret that does not belong to that appid.
            if (p.getOrDefault("appid", "").isEmpty() || p.getOrDefault("secret", "").isEmpty()
                    || p.getOrDefault("code", "").isEmpty() || !"authorization_code".equals(p.get("grant_type"))) {
                return m("errcode", 40029, "errmsg", "invalid code");
            }
            // Any non-empty code not seen before is taken here and never lapses, unlike WeChat,
            // which takes only a code it issued for that appid and lets it lapse if it is unused
            // for five minutes.
            if (!usedTokens.add("wx:" + p.get("code"))) return m("errcode", 40163, "errmsg", "code been used");
            // The code stands for the WeChat user who agreed to the login.
            String openid = "o" + md5(p.get("appid") + ":" + p.get("code")).substring(0, 24), token = "wx-" + UUID.randomUUID();
            wxTokens.put(token, openid);
            // The access token is never dropped here, so it works past the 7200 seconds reported,
            // and the refresh token is stored nowhere; WeChat lets the access token lapse after
            // that time and renews it through the refresh token. The scope is always
            // snsapi_userinfo here whatever the app asked for, while WeChat reports the scope the
            // user granted.
            return m("access_token", token, "expires_in", 7200, "refresh_token", "wxr-" + UUID.randomUUID(),
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid);
        }
        if (route.equals("sns/userinfo")) {
            String openid = wxTokens.get(p.getOrDefault("access_token", ""));
            if (openid == null || !openid.equals(p.get("openid"))) return m("errcode", 40001, "errmsg", "invalid credential");
            return m("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 0, "province", "广东", "city", "中山", "country", "中国",
                    "headimgurl", "", "privilege", List.of(), "unionid", "u" + openid, "language", "zh_CN");
        }
        // Any other sns/ path, sns/oauth2/refresh_token among them, gives null, so handle falls
        // through to Pages.page, which has no such page, and answers 404, while WeChat serves that
        // path.
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            String route = path.substring(1);
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            synchronized (this) {
                if (type.startsWith("multipart/form-data")) multipart(type, body, p);
                else form(new String(body, StandardCharsets.UTF_8), p);
                Object json = null;
                if (open.containsKey(route)) json = open.get(route).call(null, p);
                else if (authed.containsKey(route)) {
                    Session s = sessions.get(p.getOrDefault("token", ""));
                    if (s == null || s.expires() < System.currentTimeMillis()) {
                        sessions.remove(p.getOrDefault("token", ""));
                        json = fail(INVALID_TOKEN, "登录已过期，请重新登录");
                    } else json = authed.get(route).call(s.user(), p);
                } else if (route.startsWith("sns/")) json = wechat(route, p);
                if (json != null) { send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8)); return; }
                if (route.startsWith("files/") && files.containsKey(route)) { send(ex, 200, mime(route), files.get(route)); return; }
                if (route.equals("download/app.apk") && apk != null) { send(ex, 200, "application/vnd.android.package-archive", apk); return; }
            }
            String html = Pages.page(path);
            if (html == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail(FAIL, "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts go into p; file parts are stored and p gets their URL under the part's name. */
    private void multipart(String type, byte[] body, Map<String, String> p) {
        String boundary = "--" + type.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = FILENAME.matcher(part.substring(0, h));
            if (file.find()) {
                String key = "files/" + (++nextId) + file.group(1).replaceAll(".*?(\\.[A-Za-z0-9]+)?$", "$1");
                files.put(key, value);
                p.put(name.group(1), baseUrl() + key);
            } else {
                p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }
}
