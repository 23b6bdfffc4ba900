/*
 * Serves requests through one JDK HttpServer context under a single lock: handle reads the form or
 * multipart body into a Request, route dispatches on the path, and the result or a Refusal becomes
 * the {code,msg,data} JSON, sent with HTTP 200 unless setDown makes the answer 503. Users, tokens,
 * codes, balances, orders and uploads live only in this instance's maps. Match, odds and news
 * answers are computed from backend.json against now(), a clock that tests can move with
 * advanceClock. Codes from sendCode are used once through useCode, keyed by phone and type. Orders
 * paid by WeChat or Alipay take effect only when notifyPaid is called.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the app's own HTTP backend, which cannot be had here: plain JDK HttpServer with
 * org.json. It keeps users, access tokens, SMS codes, balances, orders, VIP and company choices in
 * memory and serves the content of backend.json (matches, odds, news, notices, banners, articles,
 * companies), computing each answer from that data and the request.
 * <p>
 * The SMS gateway is a stand-in too: each code it "sends" is printed on the console and kept, so
 * a test can read it ({@link #lastCode}). Orders paid with WeChat or Alipay stay unpaid until the
 * payment service notifies this server ({@link #notifyPaid}), which only a test does here.
 * <p>
 * Every answer is {"code":200,"msg":..,"data":..}; a refusal carries another code and the message
 * the app shows. The access token comes in the "userAccessToken" header.
 */
public class Backend {
    private static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
    private static final String SMS_TEXT = "【赛事预估】您的验证码是%s，请勿告诉他人。";
    private static Backend sRunning;

    private final HttpServer mServer;
    private final String mBaseUrl;
    private final JSONObject mData;
    private final int mPageSize;
    private final Random mRandom = new Random();
    private final Map<String, User> mUsersByPhone = new HashMap<>();
    private final Map<String, User> mUsersByToken = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final List<String> mFeedback = new ArrayList<>();
    private long mClockOffset;
    private boolean mDown;
    private int mNextUserId = 1;

    /** Starts the stand-in once per JVM (class loader) on 127.0.0.1:port and returns it. */
    public static synchronized Backend start(int port) throws IOException {
        // There is one instance per class loader; a later call with another port returns the first
        // server, still on its first port.
        if (sRunning == null) {
            sRunning = new Backend(port);
        }
        return sRunning;
    }

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend.json")) {
            mData = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("backend.json", e);
        }
        mPageSize = mData.optInt("pageSize");
        JSONArray users = mData.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject seed = users.optJSONObject(i);
            User user = newUser(seed.optString("phone"), seed.optString("password"));
            user.balance = new BigDecimal(seed.optString("balance"));
            user.commission = new BigDecimal(seed.optString("commission"));
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBaseUrl = "http://127.0.0.1:" + port + "/";
        mServer.createContext("/", this::handle);
        mServer.start();
        System.out.println("[backend] stand-in listening on " + mBaseUrl);
    }

    /* ---------------- for tests: the SMS inbox, the payment service, the clock ---------------- */

    /** The last code "sent" to this phone for this type, or null. */
    public synchronized String lastCode(String phone, int type) {
        return mCodes.get(phone + "#" + type);
    }

    /** The payment service's notice that an order was paid: applies what the order buys. */
    public synchronized void notifyPaid(String orderNo) {
        Order order = mOrders.get(orderNo);
        if (order == null || order.paid) throw new IllegalArgumentException("no unpaid order " + orderNo);
        order.paid = true;
        User user = order.user;
        switch (order.kind) {
            case "recharge":
                user.balance = user.balance.add(order.amount);
                log(user.balanceLog, "充值", user.balance, order.amount, "balance");
                break;
            case "home":
                buyHome(user, homeMatch(order.target), order.amount);
                break;
            case "vip":
                buyVip(user, order.target, order.amount);
                break;
        }
    }

    /** This user's orders not yet paid, oldest first. */
    public synchronized List<String> unpaidOrders(String phone) {
        List<String> list = new ArrayList<>();
        for (Order order : mOrders.values()) if (!order.paid && order.user.phone.equals(phone)) list.add(order.no);
        return list;
    }

    /** Moves this server's clock forward (VIP expiry is judged by it). */
    public synchronized void advanceClock(long millis) {
        mClockOffset += millis;
    }

    /** While down, every request goes unanswered, as when the network is gone. */
    public synchronized void setDown(boolean down) {
        mDown = down;
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(mFeedback);
    }

    private long now() {
        return System.currentTimeMillis() + mClockOffset;
    }

    /* ---------------- HTTP ---------------- */

    private void handle(HttpExchange exchange) throws IOException {
        // The leading slash is dropped so that paths match route's keys, such as "sms/send".
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if (mDown) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            // Avatars stored by headPic are served from memory by their exact path. Any other
            // "uploads/" path falls through to route and gets the 404 refusal.
            if (path.startsWith("uploads/") && mUploads.containsKey(path)) {
                body = mUploads.get(path);
                type = "image/jpeg";
            } else {
                JSONObject answer = new JSONObject();
                Request request = new Request();
                try {
                    request.read(exchange);
                    Object data = route(path, request);
                    put(answer, "code", 200, "msg", request.message, "data", data == null ? "" : data);
                } catch (Refusal refusal) {
                    put(answer, "code", refusal.code, "msg", refusal.getMessage(), "data", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    put(answer, "code", 500, "msg", "服务器错误", "data", "");
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Request r) {
        switch (path) {
            case "sms/send": return sendCode(r);
            case "user/register": return register(r);
            case "user/login": return login(r);
            case "user/findPwd": return findPassword(r);
            case "user/modifyPwd": return modifyPassword(r);
            case "user/changePhone1": return changePhone1(r);
            case "user/changePhone2": return changePhone2(r);
            case "user/info": return userInfo(r.user());
            case "user/headPic": return headPic(r);
            case "home/banner": return bannerList();
            case "home/bannerDetail": return find(mData.optJSONArray("banners"), "id", r.get("id"), "该内容不存在");
            case "notice/list": return noticeList(r);
            case "notice/detail": return find(mData.optJSONArray("notices"), "id", r.get("id"), "该公告不存在");
            case "home/list": return homeList(r);
            case "home/detail": return homeDetail(r);
            case "home/pay": return homePay(r);
            case "match/list": return matchList(r);
            case "match/detail": return matchDetail(r);
            case "match/history": return matchHistory(r);
            case "match/teamHistory": return teamHistory(r);
            case "match/odds": return matchOdds(r);
            case "company/mine": return companyMine(r);
            case "company/list": return companyList(r);
            case "company/edit": return companyEdit(r);
            case "news/out": return mData.optJSONArray("newsOut");
            case "news/data": return newsData();
            case "news/list": return ranked(find(mData.optJSONArray("newsData"), "name", r.get("name"), "该榜单不存在"), Integer.MAX_VALUE);
            case "article": return obj("content", mData.optJSONObject("articles").optString(r.get("type")));
            case "setting/tel": return obj("phone", mData.optString("customerTel"));
            case "feedback": return feedback(r);
            case "money/info": return money(r.user());
            case "money/balanceDetail": return page(r.user().balanceLog, r.page());
            case "money/brokerageDetail": return page(r.user().commissionLog, r.page());
            case "money/withdraw": return withdraw(r);
            case "money/move": return moveMoney(r);
            case "money/recharge": return recharge(r);
            case "vip/price": return mData.optJSONObject("vipPrice");
            case "vip/open": return openVip(r);
            case "buy/list": return buyList(r);
            default: throw new Refusal(404, "接口不存在");
        }
    }

    /* ---------------- accounts ---------------- */

    private Object sendCode(Request r) {
        String phone = r.phone("phone");
        int type = r.integer("type");
        switch (type) {
            case 1:
            case 5:
                // Type 5, a new phone for changePhone2, needs a login, while type 1, for
                // registration, does not.
                if (type == 5) r.user();
                if (mUsersByPhone.containsKey(phone)) throw new Refusal(400, "该手机号已注册");
                break;
            case 2:
                if (!mUsersByPhone.containsKey(phone)) throw new Refusal(400, "该手机号未注册");
                break;
            case 3:
            case 4:
                if (!r.user().phone.equals(phone)) throw new Refusal(400, "请使用当前账号绑定的手机号");
                break;
            default:
                throw new Refusal(400, "验证码类型错误");
        }
        // Gives six digits with zero padding, so 4217 becomes "004217".
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone + "#" + type, code);
        System.out.println("[sms] to " + phone + " (type " + type + "): " + String.format(SMS_TEXT, code));
        r.message = "验证码已发送";
        return null;
    }

    /** A code is good once, for its own phone and type. */
    private void useCode(String phone, int type, String code) {
        String key = phone + "#" + type;
        // An empty code is refused even when no code is stored. Removing the code after a match
        // makes each code good for one use only.
        if (code.isEmpty() || !code.equals(mCodes.get(key))) throw new Refusal(400, "验证码错误");
        mCodes.remove(key);
    }

    private Object register(Request r) {
        String phone = r.phone("phone");
        String password = r.password("password");
        if (mUsersByPhone.containsKey(phone)) throw new Refusal(400, "该手机号已注册");
        useCode(phone, 1, r.get("code"));
        newUser(phone, password);
        r.message = "注册成功";
        return null;
    }

    private Object login(Request r) {
        User user = mUsersByPhone.get(r.get("phone"));
        if (user == null || !user.password.equals(r.get("password"))) throw new Refusal(400, "手机号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        mUsersByToken.put(token, user);
        if (!r.get("deviceToken").isEmpty()) user.deviceToken = r.get("deviceToken");
        r.message = "登录成功";
        return obj("userAccessToken", token, "user", userInfo(user));
    }

    private Object findPassword(Request r) {
        String phone = r.phone("phone");
        String password = r.password("password");
        User user = mUsersByPhone.get(phone);
        if (user == null) throw new Refusal(400, "该手机号未注册");
        useCode(phone, 2, r.get("code"));
        user.password = password;
        r.message = "密码已重置";
        return null;
    }

    private Object modifyPassword(Request r) {
        User user = r.user();
        String password = r.password("password");
        if (!user.password.equals(r.get("oldPassword"))) throw new Refusal(400, "原密码错误");
        useCode(user.phone, 3, r.get("code"));
        user.password = password;
        // Drops every token of this user, so all of the user's sessions must log in again.
        mUsersByToken.values().removeIf(u -> u == user);
        r.message = "密码已修改，请重新登录";
        return null;
    }

    private Object changePhone1(Request r) {
        User user = r.user();
        useCode(user.phone, 4, r.get("code"));
        user.phoneConfirmed = true;
        r.message = "验证成功";
        return null;
    }

    private Object changePhone2(Request r) {
        User user = r.user();
        String phone = r.phone("phone");
        // changePhone1 must succeed first. The flag is cleared after the swap, so each change
        // needs a fresh confirmation.
        if (!user.phoneConfirmed) throw new Refusal(400, "请先验证原手机号");
        if (mUsersByPhone.containsKey(phone)) throw new Refusal(400, "该手机号已注册");
        useCode(phone, 5, r.get("code"));
        mUsersByPhone.remove(user.phone);
        user.phone = phone;
        user.phoneConfirmed = false;
        mUsersByPhone.put(phone, user);
        r.message = "手机号已更换";
        return null;
    }

    private JSONObject userInfo(User user) {
        boolean vip = isVip(user);
        return obj("id", user.id, "phone", user.phone, "img", user.img, "isVip", vip ? "1" : "0", "level", vip ? String.valueOf(user.vipLevel) : "", "type", "0", "endTime", vip ? format(user.vipEnd, "yyyy-MM-dd HH:mm") : "");
    }

    private Object headPic(Request r) {
        User user = r.user();
        if (r.file == null || r.file.length == 0) throw new Refusal(400, "请选择图片");
        String name = "uploads/" + user.id + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
        mUploads.put(name, r.file);
        user.img = mBaseUrl + name;
        r.message = "头像已更新";
        return obj("path", user.img);
    }

    private User newUser(String phone, String password) {
        User user = new User();
        user.id = mNextUserId++;
        user.phone = phone;
        user.password = password;
        user.companies.addAll(defaultCompanies());
        mUsersByPhone.put(phone, user);
        return user;
    }

    private List<Integer> defaultCompanies() {
        List<Integer> list = new ArrayList<>();
        JSONArray defaults = mData.optJSONArray("defaultCompanies");
        for (int i = 0; i < defaults.length(); i++) list.add(defaults.optInt(i));
        return list;
    }

    private boolean isVip(User user) {
        return user.vipEnd > now();
    }

    /* ---------------- home: banners, notices, model scores ---------------- */

    private Object bannerList() {
        JSONArray list = new JSONArray();
        JSONArray banners = mData.optJSONArray("banners");
        for (int i = 0; i < banners.length(); i++) {
            JSONObject banner = banners.optJSONObject(i);
            list.put(obj("id", banner.optString("id"), "img", banner.optString("img")));
        }
        return list;
    }

    private Object noticeList(Request r) {
        List<JSONObject> notices = new ArrayList<>();
        JSONArray all = mData.optJSONArray("notices");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject notice = all.optJSONObject(i);
            notices.add(obj("id", notice.optInt("id"), "title", notice.optString("title"), "addTime", notice.optString("addTime")));
        }
        return page(notices, r.page());
    }

    private Object homeList(Request r) {
        User user = r.userOrNull();
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = mData.optJSONArray("homeMatches");
        for (int i = 0; i < all.length(); i++) {
            JSONObject match = all.optJSONObject(i);
            JSONObject item = new JSONObject();
            for (String key : new String[]{"id", "player1", "player1logo", "player2", "player2logo", "price"}) {
                put(item, key, match.opt(key));
            }
            long time = matchTime(match);
            put(item, "time", format(time, "MM-dd HH:mm"), "status", status(time));
            // 未登录时不给 isCan，客户端据此先去登录
            if (user != null) put(item, "isCan", canSee(user, match.optInt("id")) ? 1 : 0);
            list.add(item);
        }
        return page(list, r.page());
    }

    private boolean canSee(User user, int homeId) {
        return user.bought.contains(homeId) || isVip(user);
    }

    private JSONObject homeMatch(int id) {
        return find(mData.optJSONArray("homeMatches"), "id", String.valueOf(id), "该比赛不存在");
    }

    private Object homeDetail(Request r) {
        User user = r.user();
        JSONObject match = homeMatch(r.integer("id"));
        if (!canSee(user, match.optInt("id"))) throw new Refusal(403, "请先购买本场模拟比分或开通会员");
        JSONObject detail = new JSONObject();
        for (Iterator<String> keys = match.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("day") && !key.equals("hour")) put(detail, key, match.opt(key));
        }
        long time = matchTime(match);
        return put(detail, "time", format(time, "MM-dd HH:mm"), "status", status(time), "isCan", 1);
    }

    private Object homePay(Request r) {
        User user = r.user();
        JSONObject match = homeMatch(r.integer("id"));
        if (canSee(user, match.optInt("id"))) throw new Refusal(400, "已可查看本场，无需支付");
        BigDecimal price = new BigDecimal(match.optString("price"));
        int payType = r.integer("payType");
        if (payType == 1 || payType == 2) {
            pay(user, payType, price, "购买模拟比分");
            buyHome(user, match, price);
            r.message = "支付成功";
            return null;
        }
        // payType 3 becomes way 1 (WeChat) and 4 becomes way 2 (Alipay); any other value becomes
        // 0, which order refuses.
        return order(r, user, "home", match.optInt("id"), price, payType == 3 ? 1 : payType == 4 ? 2 : 0);
    }

    private void buyHome(User user, JSONObject match, BigDecimal price) {
        user.bought.add(match.optInt("id"));
        user.buyLog.add(0, obj("type", 1, "reason", match.optString("player1") + " VS " + match.optString("player2"), "addTime", format(now(), "yyyy-MM-dd HH:mm"), "ms", price.toPlainString() + "元", "fromId", match.optInt("id")));
    }

    /** Takes the price from the balance (1) or the commission (2), and logs it. */
    private void pay(User user, int payType, BigDecimal price, String reason) {
        if (payType == 1) {
            if (user.balance.compareTo(price) < 0) throw new Refusal(400, "余额不足");
            user.balance = user.balance.subtract(price);
            log(user.balanceLog, reason, user.balance, price.negate(), "balance");
        } else {
            if (user.commission.compareTo(price) < 0) throw new Refusal(400, "佣金不足");
            user.commission = user.commission.subtract(price);
            log(user.commissionLog, reason, user.commission, price.negate(), "commission");
        }
    }

    /* ---------------- payments by WeChat / Alipay ---------------- */

    /**
     * Makes an unpaid order and answers with what the payment SDK needs: for WeChat (way 1) its
     * fields, for Alipay (way 2) the signed order string.
     */
    private Object order(Request r, User user, String kind, int target, BigDecimal amount, int way) {
        if (way != 1 && way != 2) throw new Refusal(400, "支付方式错误");
        Order order = new Order();
        // The number is the current time plus a four-digit count, so the third order ends in
        // "0003".
        order.no = format(now(), "yyyyMMddHHmmss") + String.format("%04d", mOrders.size() + 1);
        order.user = user;
        order.kind = kind;
        order.target = target;
        order.amount = amount;
        mOrders.put(order.no, order);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(now() / 1000);
        TreeMap<String, String> fields = new TreeMap<>();
        Object params;
        if (way == 1) {
            fields.put("appid", mData.optString("wxAppId"));
            fields.put("partnerid", "1900000109");
            fields.put("prepayid", "wx" + order.no);
            fields.put("noncestr", nonce);
            fields.put("timestamp", timestamp);
            fields.put("package", "Sign=WXPay");
            fields.put("sign", sign(fields));
            params = new JSONObject(fields);
        } else {
            fields.put("app_id", mData.optString("alipayAppId"));
            fields.put("method", "alipay.trade.app.pay");
            fields.put("biz_content", obj("out_trade_no", order.no, "total_amount", amount.toPlainString(), "subject", "赛事预估").toString());
            fields.put("timestamp", format(now(), "yyyy-MM-dd HH:mm:ss"));
            fields.put("sign", sign(fields));
            StringBuilder info = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                info.append(info.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            params = info.toString();
        }
        r.message = "订单已创建";
        return obj("orderNo", order.no, "params", params);
    }

    private static String sign(TreeMap<String, String> fields) {
        try {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.append("key=stand-in").toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------------- matches, records, odds, companies ---------------- */

    private Object matchList(Request r) {
        int sport = r.integer("sport");
        int tab = r.integer("tab");
        Calendar day = dayStart(r.get("date").isEmpty() ? now() : Long.parseLong(r.get("date")) * 1000);
        JSONArray lists = new JSONArray();
        JSONArray all = mData.optJSONArray("matches");
        for (int i = 0; i < all.length(); i++) {
            JSONObject match = all.optJSONObject(i);
            if (match.optInt("sport") != sport) continue;
            int status = match.optInt("status");
            boolean sameDay = dayStart(matchTime(match)).equals(day);
            // 1 即时：进行中；2 完场：所选日期已结束；3 赛程：所选日期未开始
            if ((tab == 1 && status == 1) || (tab == 2 && status == 2 && sameDay) || (tab == 3 && status == 0 && sameDay)) {
                lists.put(obj("id", match.optInt("id"), "status", status, "player1", match.optString("player1"), "score1", match.optString("score1"), "player2", match.optString("player2"), "score2", match.optString("score2"), "status_text", statusText(match), "btime", match.optString("league") + " " + match.optString("hour")));
            }
        }
        return obj("date", format(tab == 1 ? now() : day.getTimeInMillis(), "yyyy/MM/dd"), "desc", "共" + lists.length() + "场比赛", "lists", lists);
    }

    private JSONObject match(Request r) {
        int sport = r.integer("sport");
        int id = r.integer("id");
        JSONArray all = mData.optJSONArray("matches");
        for (int i = 0; i < all.length(); i++) {
            JSONObject match = all.optJSONObject(i);
            if (match.optInt("id") == id && match.optInt("sport") == sport) return match;
        }
        throw new Refusal(404, "该比赛不存在");
    }

    private String statusText(JSONObject match) {
        switch (match.optInt("status")) {
            case 1: return match.optString("live");
            case 2: return "完场";
            default: return "未开始";
        }
    }

    private Object matchDetail(Request r) {
        JSONObject match = match(r);
        return obj("id", match.optInt("id"), "name", match.optString("league"), "player1", match.optString("player1"), "player1logo", "", "player2", match.optString("player2"), "player2logo", "", "score1", match.optString("score1"), "score2", match.optString("score2"), "status", match.optInt("status"), "status_text", statusText(match), "time", format(matchTime(match), "yyyy-MM-dd HH:mm"));
    }

    /** Past meetings of the two sides, seen from player1's side. */
    private Object matchHistory(Request r) {
        JSONObject match = match(r);
        String team = match.optString("player1");
        String other = match.optString("player2");
        return record(match.optInt("sport"), team, team + " 对 " + other + " 历史交锋", result ->
                (result.optString("player1").equals(team) && result.optString("player2").equals(other))
                        || (result.optString("player1").equals(other) && result.optString("player2").equals(team)));
    }

    /** One side's recent games: type 0 all, 1 as player1 (away), 2 as player2 (home). */
    private Object teamHistory(Request r) {
        JSONObject match = match(r);
        String side = r.get("player");
        if (!side.equals("player1") && !side.equals("player2")) throw new Refusal(400, "参数错误");
        String team = match.optString(side);
        String type = r.get("type");
        return record(match.optInt("sport"), team, team + " 近期战绩", result ->
                (!type.equals("2") && result.optString("player1").equals(team))
                        || (!type.equals("1") && result.optString("player2").equals(team)));
    }

    private JSONObject record(int sport, String team, String title, java.util.function.Predicate<JSONObject> filter) {
        List<JSONObject> games = new ArrayList<>();
        JSONArray results = mData.optJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.optJSONObject(i);
            if (result.optInt("sport") == sport && filter.test(result)) games.add(result);
        }
        // Sorts by "day", highest first, so -1 (yesterday) comes before -5. At most ten games are
        // kept below.
        games.sort((a, b) -> b.optInt("day") - a.optInt("day"));
        int win = 0, draw = 0, lose = 0;
        JSONArray list = new JSONArray();
        for (JSONObject game : games.subList(0, Math.min(10, games.size()))) {
            String[] score = game.optString("score").split(":");
            int own = Integer.parseInt(score[game.optString("player1").equals(team) ? 0 : 1]);
            int their = Integer.parseInt(score[game.optString("player1").equals(team) ? 1 : 0]);
            String result = own > their ? "胜" : own < their ? "负" : "平";
            if (own > their) win++; else if (own < their) lose++; else draw++;
            Calendar day = dayStart(now());
            day.add(Calendar.DATE, game.optInt("day"));
            list.put(obj("id", String.valueOf(list.length() + 1), "time", format(day.getTimeInMillis(), "yy-MM-dd"), "name", game.optString("name"), "player1", game.optString("player1"), "score", game.optString("score"), "player2", game.optString("player2"), "result", result));
        }
        int total = win + draw + lose;
        // Integer division: 2 wins out of 3 games gives "胜率66%".
        return obj("title", title, "player", team, "sf", win + "胜" + draw + "平" + lose + "负", "desc", total == 0 ? "暂无交战记录" : "胜率" + (win * 100 / total) + "%", "list", list);
    }

    /** The chosen companies' odds for one page (1 欧指, 2 亚盘, 3 让球), each from the match's line and the company's margin. */
    private Object matchOdds(Request r) {
        JSONObject match = match(r);
        JSONArray lines = match.optJSONArray("odds");
        int page = r.integer("page");
        if (page < 1 || page > lines.length()) throw new Refusal(404, "暂无该类指数");
        String[] line = lines.optString(page - 1).split(",");
        User user = r.userOrNull();
        List<Integer> chosen = user != null ? user.companies : defaultCompanies();
        JSONArray list = new JSONArray();
        for (int id : chosen) {
            JSONObject company = company(id);
            BigDecimal factor = BigDecimal.ONE.add(new BigDecimal(company.optString("margin")));
            StringBuilder pl = new StringBuilder();
            for (String value : line) {
                pl.append(pl.length() == 0 ? "" : "  ");
                // Only values of the form digits.digits are scaled; other values pass unchanged.
                // For example, "1.90" with a margin of 0.05 gives 1.995, which rounds HALF_UP to
                // 2.00.
                pl.append(value.matches("\\d+\\.\\d+") ? new BigDecimal(value).multiply(factor).setScale(2, RoundingMode.HALF_UP).toPlainString() : value);
            }
            // Each company's time is the match start moved back by the company's id in hours.
            list.put(obj("title", company.optString("title"), "pl", pl.toString(), "time", format(matchTime(match) - id * 3600_000L, "MM-dd HH:mm")));
        }
        return obj("handicap", page == 3 ? match.optString("handicap") : "", "list", list);
    }

    private JSONObject company(int id) {
        return find(mData.optJSONArray("companies"), "id", String.valueOf(id), "该公司不存在");
    }

    private Object companyMine(Request r) {
        JSONArray list = new JSONArray();
        for (int id : r.user().companies) {
            list.put(obj("id", id, "title", company(id).optString("title")));
        }
        return list;
    }

    /** All companies grouped by letter, A to Z then "#"; status says whether the user chose it. */
    private Object companyList(Request r) {
        User user = r.userOrNull();
        // "#" sorts after every other key; the other keys keep their natural String order.
        TreeMap<String, JSONArray> groups = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
        JSONArray all = mData.optJSONArray("companies");
        for (int i = 0; i < all.length(); i++) {
            JSONObject company = all.optJSONObject(i);
            groups.computeIfAbsent(company.optString("letter"), k -> new JSONArray())
                    .put(obj("id", company.optInt("id"), "title", company.optString("title"), "status", user != null && user.companies.contains(company.optInt("id"))));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            list.put(obj("letter", group.getKey(), "list", group.getValue()));
        }
        return list;
    }

    private Object companyEdit(Request r) {
        User user = r.user();
        // Boxed as Integer so that remove below removes by value, not by index.
        Integer id = company(r.integer("id")).optInt("id");
        if (r.integer("type") == 1) {
            if (user.companies.contains(id)) throw new Refusal(400, "该公司已添加");
            user.companies.add(id);
            r.message = "添加成功";
        } else {
            if (!user.companies.remove(id)) throw new Refusal(400, "该公司未添加");
            r.message = "删除成功";
        }
        return null;
    }

    /* ---------------- news ---------------- */

    private Object newsData() {
        JSONArray sections = mData.optJSONArray("newsData");
        JSONArray list = new JSONArray();
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            list.put(obj("name", section.optString("name"), "title", section.optString("title"), "list", ranked(section, mData.optInt("newsDataTop"))));
        }
        return list;
    }

    /** A section's entries, highest value first, at most limit of them. */
    private JSONArray ranked(JSONObject section, int limit) {
        List<JSONObject> entries = new ArrayList<>();
        JSONArray list = section.optJSONArray("list");
        for (int i = 0; i < list.length(); i++) entries.add(list.optJSONObject(i));
        entries.sort((a, b) -> new BigDecimal(b.optString("value")).compareTo(new BigDecimal(a.optString("value"))));
        return new JSONArray(entries.subList(0, Math.min(limit, entries.size())));
    }

    /* ---------------- wallet, VIP, purchases, feedback ---------------- */

    private Object money(User user) {
        return obj("balance", user.balance.toPlainString(), "commission", user.commission.toPlainString());
    }

    private Object withdraw(Request r) {
        User user = r.user();
        BigDecimal amount = r.amount("amount");
        String[] ways = {"微信", "支付宝", "银行卡"};
        int type = r.integer("type");
        if (type < 0 || type >= ways.length) throw new Refusal(400, "请选择提现方式");
        if (r.get("name").isEmpty() || r.get("account").isEmpty()) throw new Refusal(400, "请填写收款人及账号");
        if (user.commission.compareTo(amount) < 0) throw new Refusal(400, "超过可提现金额");
        user.commission = user.commission.subtract(amount);
        log(user.commissionLog, "提现到" + ways[type] + "（" + r.get("account") + "）", user.commission, amount.negate(), "commission");
        r.message = "提现申请已提交";
        return null;
    }

    private Object moveMoney(Request r) {
        User user = r.user();
        BigDecimal amount = r.amount("amount");
        if (user.commission.compareTo(amount) < 0) throw new Refusal(400, "超过可转入余额");
        user.commission = user.commission.subtract(amount);
        log(user.commissionLog, "转入余额", user.commission, amount.negate(), "commission");
        user.balance = user.balance.add(amount);
        log(user.balanceLog, "佣金转入", user.balance, amount, "balance");
        r.message = "转入成功";
        return null;
    }

    private Object recharge(Request r) {
        User user = r.user();
        return order(r, user, "recharge", 0, r.amount("money"), r.integer("payType"));
    }

    private Object openVip(Request r) {
        User user = r.user();
        int level = r.integer("level");
        if (level != 1 && level != 2) throw new Refusal(400, "会员类型错误");
        BigDecimal price = new BigDecimal(mData.optJSONObject("vipPrice").optString(level == 1 ? "zvip" : "yvip"));
        int payType = r.integer("payType");
        if (payType == 1 || payType == 2) {
            pay(user, payType, price, level == 1 ? "开通周会员" : "开通月会员");
            buyVip(user, level, price);
            r.message = "开通成功";
            return null;
        }
        return order(r, user, "vip", level, price, payType == 3 ? 1 : payType == 4 ? 2 : 0);
    }

    /** VIP runs from now, or on from its end while it lasts, for the level's days. */
    private void buyVip(User user, int level, BigDecimal price) {
        long from = Math.max(now(), user.vipEnd);
        // Adds the level's days from now, or from the current end while it is still ahead, so two
        // weekly purchases stack to 14 days.
        user.vipEnd = from + mData.optJSONObject("vipDays").optInt(String.valueOf(level)) * 24L * 3600_000L;
        user.vipLevel = level;
        user.buyLog.add(0, obj("type", 2, "reason", level == 1 ? "周会员" : "月会员", "addTime", format(now(), "yyyy-MM-dd HH:mm"), "ms", price.toPlainString() + "元", "fromId", 0));
    }

    private Object buyList(Request r) {
        int type = r.integer("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : r.user().buyLog) if (item.optInt("type") == type) list.add(item);
        return page(list, r.page());
    }

    private Object feedback(Request r) {
        r.user();
        String content = r.get("content").trim();
        if (content.isEmpty()) throw new Refusal(400, "请输入反馈内容");
        mFeedback.add(content);
        r.message = "感谢您的反馈";
        return null;
    }

    private void log(List<JSONObject> log, String reason, BigDecimal after, BigDecimal money, String key) {
        log.add(0, obj("reason", reason, "addTime", format(now(), "yyyy-MM-dd HH:mm"), key, after.toPlainString(), "money", money.toPlainString()));
    }

    /* ---------------- helpers ---------------- */

    private JSONArray page(List<JSONObject> list, int page) {
        // With a pageSize of 10, page 2 gives items 10 to 19; a page past the end gives an empty
        // array.
        int from = (page - 1) * mPageSize;
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(list.size(), from + mPageSize); i++) result.put(list.get(i));
        return result;
    }

    private static JSONObject obj(Object... pairs) {
        return put(new JSONObject(), pairs);
    }

    /** Puts name, value, name, value ... into object. */
    private static JSONObject put(JSONObject object, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) object.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private static JSONObject find(JSONArray array, String key, String value, String missing) {
        for (int i = 0; i < array.length(); i++) {
            if (String.valueOf(array.optJSONObject(i).opt(key)).equals(value)) return array.optJSONObject(i);
        }
        throw new Refusal(404, missing);
    }

    /** A match's start: today plus its "day" offset, at its "hour". */
    private long matchTime(JSONObject match) {
        Calendar day = dayStart(now());
        day.add(Calendar.DATE, match.optInt("day"));
        String[] hour = match.optString("hour").split(":");
        day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
        day.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
        return day.getTimeInMillis();
    }

    /** 0 未开始, 1 进行中 (two hours from its start), 2 已结束 */
    private int status(long time) {
        return now() < time ? 0 : now() < time + 2 * 3600_000L ? 1 : 2;
    }

    private static Calendar dayStart(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static class User {
        int id;
        String phone;
        String password;
        String img = "";
        String deviceToken;
        BigDecimal balance = ZERO;
        BigDecimal commission = ZERO;
        int vipLevel;
        long vipEnd;
        boolean phoneConfirmed;
        final List<Integer> bought = new ArrayList<>();
        final List<Integer> companies = new ArrayList<>();
        final List<JSONObject> balanceLog = new ArrayList<>();
        final List<JSONObject> commissionLog = new ArrayList<>();
        final List<JSONObject> buyLog = new ArrayList<>();
    }

    private static class Order {
        String no;
        User user;
        String kind;
        int target;
        BigDecimal amount;
        boolean paid;
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its form fields (or uploaded file) and the user its token names. */
    private class Request {
        final Map<String, String> params = new HashMap<>();
        String token;
        byte[] file;
        String message = "成功";

        void read(HttpExchange exchange) throws IOException {
            token = exchange.getRequestHeaders().getFirst("userAccessToken");
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/form-data")) {
                // The boundary is whatever follows "boundary=" in the Content-Type header.
                file = filePart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
                return;
            }
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** The bytes of the one file part in a multipart body. */
        private byte[] filePart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n") + 4;
            int end = text.lastIndexOf("\r\n--" + boundary);
            // start < 4 means no blank line after the part headers was found, since indexOf
            // returns -1 and -1 + 4 is 3.
            return start < 4 || end < start ? null : text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        int integer(String key) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                throw new Refusal(400, "参数错误");
            }
        }

        int page() {
            return Math.max(1, params.containsKey("page") ? integer("page") : 1);
        }

        String phone(String key) {
            String phone = get(key);
            if (!phone.matches("1\\d{10}")) throw new Refusal(400, "请输入有效的手机号");
            return phone;
        }

        String password(String key) {
            String password = get(key);
            if (password.length() < 6 || password.length() > 16) throw new Refusal(400, "请输入6~16位密码");
            return password;
        }

        BigDecimal amount(String key) {
            try {
                // Cuts amounts down to cents, so "12.349" becomes 12.34. Zero, negative and
                // non-numeric values are refused.
                BigDecimal amount = new BigDecimal(get(key)).setScale(2, RoundingMode.DOWN);
                if (amount.signum() > 0) return amount;
            } catch (NumberFormatException ignored) {
            }
            throw new Refusal(400, "请输入正确的金额");
        }

        User userOrNull() {
            return token == null ? null : mUsersByToken.get(token);
        }

        User user() {
            User user = userOrNull();
            if (user == null) throw new Refusal(401, "请先登录");
            return user;
        }
    }
}
