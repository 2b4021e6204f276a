// A stand-in for the app's server, which can't be had: it answers every path the app's data services call, from its own seed data and the state of the run.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The app's server on 127.0.0.1. Every answer of an app path is one JSON object
 * {"status":1,"errorCode":0,"errorMsg":"","data":...}; a failure has status 0 and its errorCode
 * (2001: the token does not belong to user_id, so the app logs out). The WeChat OAuth paths answer
 * WeChat's own JSON. Pictures, uploaded files and small web pages are served under /images/,
 * /uploads/ and /pages/.
 *
 * Seed data: stubserver/seed.json on the class path; its dates are offsets from the day the
 * server starts. Users, login codes, tokens, orders, binds, balances and uploads live in maps for
 * the run.
 */
public class StubServer {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    /** An unpaid order holds its slot this long; after it, the order is expired. */
    private static final long PAY_WINDOW = 15 * MINUTE;

    // order status
    private static final int UNPAID = 1;
    private static final int PAID = 2;
    private static final int EXPIRED = 5;
    // order type: 1 slot (自助健身), 2 course (团体课), 3 wallet recharge, 4 member card
    private static final int SLOT = 1;
    private static final int COURSE = 2;
    private static final int RECHARGE = 3;
    private static final int CARD = 4;

    /** The paths that need a logged-in user (user_id with its token). */
    private static final Set<String> SESSION_PATHS = new HashSet<>(Arrays.asList(
            "/user/detail/", "/user/bind/phone/", "/user/bind/sns/", "/user/bind/list/", "/user/info/update/",
            "/wallet/money/balance/", "/wallet/money/log/list/", "/wallet/recharge/list/",
            "/wallet/recharge/order/create/", "/wallet/recharge/wechat/", "/wallet/card/info/", "/wallet/card/list/",
            "/wallet/card/order/create/", "/wallet/card/pay/wechat/", "/club/price/spot/calculate/",
            "/club/price/course/calculate/", "/order/spot/create/", "/order/course/create/", "/order/pay/wallet/",
            "/order/pay/wechat/", "/order/info/", "/order/list/"));

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** A user of the app, with what only the server knows about them. */
    private static final class User {
        int userId;
        String nick;
        String avatar;
        int sex;
        int userNum;
        String phone;
        String unionid;
        String token;
        int syncKey;
        double balance;
        int cardType;
        String cardNo;
        long cardBegin;
        long cardEnd;
        /** Money log, oldest first. */
        final List<JSONObject> logs = new ArrayList<>();
        final Map<String, String> device = new HashMap<>();
    }

    private static final class Order {
        String orderId;
        int userId;
        int orderType;
        int status = UNPAID;
        int amount;
        double price;
        double totalFee;
        double discount;
        double actualFee;
        long createTime;
        long payTime;
        int clubId;
        int year;
        int month;
        int day;
        int hour;
        String scheduleId;
        int cardType;
    }

    /** A failed request: its errorCode and errorMsg. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String baseUrl;
    private final long today;
    private final SecureRandom random = new SecureRandom();

    private final JSONObject seed;
    private final Map<Integer, JSONObject> clubs = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> courses = new HashMap<>();
    private final Map<String, JSONObject> coaches = new HashMap<>();
    private final Map<String, JSONObject> schedules = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> cards = new LinkedHashMap<>();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Codes that still log in, by phone; one use each. */
    private final Map<String, String> codes = new HashMap<>();
    /** The last code made for each phone, used or not. */
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, JSONObject> wxTokens = new HashMap<>();
    private final Map<String, Boolean> wxCodesUsed = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    /** How many requests each app path has had in this run. */
    private final Map<String, Integer> requests = new HashMap<>();
    /** The parameters of every request, by path, oldest first (read by tests through received). */
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private int nextUserId = 10001;
    private int nextOrder = 1;
    private int nextLog = 1;
    private int nextUpload = 1;

    private StubServer(int port) throws IOException {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        today = midnight.getTimeInMillis();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        seed = loadSeed();
        loadState();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts on an ephemeral port of 127.0.0.1. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** "http://127.0.0.1:PORT" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** How many requests the app path (e.g. "/user/login/code/") has had in this run. */
    public synchronized int requests(String path) {
        Integer count = requests.get(path);
        return count == null ? 0 : count;
    }

    /** The last login code made for the phone (the stand-in's SMS), or null. */
    public synchronized String lastCode(String phone) {
        return sentCodes.get(phone);
    }

    /** The parameters of each request received on the path (as the app sent it), oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** Runs on the port given as the first argument (8090 without one) until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer server = start(port);
        System.out.println("stub server: " + server.baseUrl());
    }

    // ---------------------------------------------------------------- seed

    private static JSONObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("stubserver/seed.json is not on the class path");
        }
        try {
            return JSON.parseObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    private void loadState() {
        for (JSONObject club : list(seed, "clubs")) {
            clubs.put(club.getInteger("clubId"), club);
        }
        for (JSONObject course : list(seed, "courses")) {
            courses.put(course.getInteger("courseId"), course);
        }
        for (JSONObject coach : list(seed, "coaches")) {
            coaches.put(coach.getString("userId"), coach);
        }
        for (JSONObject card : list(seed, "cards")) {
            cards.put(card.getInteger("type"), card);
        }
        // course schedules fall on the days after the start day
        for (JSONObject s : list(seed, "schedules")) {
            JSONObject schedule = (JSONObject) s.clone();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(today);
            day.add(Calendar.DAY_OF_MONTH, s.getIntValue("dayOffset"));
            schedule.put("year", day.get(Calendar.YEAR));
            schedule.put("month", day.get(Calendar.MONTH) + 1);
            schedule.put("day", day.get(Calendar.DAY_OF_MONTH));
            schedule.put("createTime", today - 7 * DAY);
            schedules.put(schedule.getString("scheduleId"), schedule);
        }
        long now = System.currentTimeMillis();
        for (JSONObject u : list(seed, "users")) {
            User user = new User();
            user.userId = u.getIntValue("userId");
            user.nick = u.getString("userNick");
            user.avatar = u.getString("userAvatar");
            user.sex = u.getIntValue("userSex");
            user.userNum = u.getIntValue("userNum");
            user.phone = u.getString("phone");
            user.unionid = u.getString("unionid");
            user.balance = u.getDoubleValue("balance");
            JSONObject card = u.getJSONObject("card");
            if (card != null) {
                user.cardType = card.getIntValue("type");
                user.cardNo = card.getString("cardNo");
                user.cardBegin = today - card.getIntValue("beginDaysAgo") * DAY;
                user.cardEnd = user.cardBegin + cards.get(user.cardType).getIntValue("duration") * DAY;
            }
            // the log's running balance is counted back from today's balance
            List<JSONObject> logs = list(u, "logs");
            double balance = user.balance;
            for (int i = logs.size() - 1; i >= 0; i--) {
                JSONObject l = logs.get(i);
                JSONObject log = obj("logId", "", "userId", user.userId, "amount", l.getDoubleValue("amount"),
                        "balance", money(balance), "cause", l.getString("cause"),
                        "logTime", today - l.getIntValue("daysAgo") * DAY + 10 * 60 * MINUTE);
                user.logs.add(0, log);
                balance -= l.getDoubleValue("amount");
            }
            for (JSONObject log : user.logs) {
                log.put("logId", "L" + (nextLog++));
            }
            users.put(user.userId, user);
            nextUserId = Math.max(nextUserId, user.userId + 1);
            for (JSONObject o : list(u, "orders")) {
                Order order;
                if (o.getIntValue("orderType") == COURSE) {
                    order = courseOrder(user, schedules.get(o.getString("scheduleId")), 1,
                            now - 2 * DAY);
                } else {
                    Calendar day = Calendar.getInstance();
                    day.setTimeInMillis(today);
                    day.add(Calendar.DAY_OF_MONTH, o.getIntValue("dayOffset"));
                    order = slotOrder(user, clubs.get(o.getInteger("clubId")), day.get(Calendar.YEAR),
                            day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), o.getIntValue("hour"), 1,
                            day.getTimeInMillis() - DAY);
                }
                order.status = o.getIntValue("status");
                if (order.status == PAID) {
                    order.payTime = order.createTime + 5 * MINUTE;
                }
            }
        }
    }

    // ---------------------------------------------------------------- http

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            String path = request.path;
            synchronized (this) {
                if (!received.containsKey(path)) {
                    received.put(path, new ArrayList<Map<String, String>>());
                }
                received.get(path).add(new HashMap<>(request.params));
            }
            if (path.startsWith("/images/") || path.startsWith("/uploads/")) {
                byte[] image = file(path);
                if (image == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
                }
            } else if (path.startsWith("/pages/")) {
                String page = page(path);
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/")) {
                send(exchange, 200, "application/json; charset=utf-8",
                        wechat(path, request).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer = obj("status", 1, "errorCode", 0, "errorMsg", "", "data", null);
                try {
                    answer.put("data", api(path.endsWith("/") ? path : path + "/", request));
                } catch (Fail fail) {
                    answer = obj("status", 0, "errorCode", fail.code, "errorMsg", fail.getMessage(), "data", new JSONObject());
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The data of an app path; a Fail becomes the error answer. */
    private synchronized Object api(String path, Request r) {
        requests.put(path, requests(path) + 1);
        switch (path) {
            // ---- logged out too (user_id 0); a user_id must come with its token
            case "/system/ad/list/":
                optionalUser(r);
                return adList();
            case "/system/upgrade/":
                optionalUser(r);
                return upgrade(r);
            case "/user/device/update/":
                return deviceUpdate(optionalUser(r), r);
            case "/upload/image/":
                optionalUser(r);
                return uploadImage(r);
            case "/feedback/add/":
                return feedbackAdd(optionalUser(r), r);
            case "/club/nearby/list/":
                optionalUser(r);
                return nearbyClubs(r);
            case "/club/detail/":
                optionalUser(r);
                return obj("club", clubDetail(club(r.getInt("club_id", 0))));
            case "/club/course/schedule/":
                optionalUser(r);
                return obj("schedule", scheduleJson(schedule(r.get("schedule_id"))));
            case "/club/course/schedule/group/list/":
                optionalUser(r);
                return groupSchedules(club(r.getInt("club_id", 0)));
            case "/club/price/list/":
                optionalUser(r);
                return priceList(r);
            // ---- signing in: no session yet
            case "/user/register/code/":
                return registerCode(r);
            case "/user/login/code/":
                return loginByCode(r);
            case "/user/login/sns/":
                return loginBySns(r);
            default:
                if (!SESSION_PATHS.contains(path)) {
                    throw new Fail(404, "没有这个接口: " + path);
                }
                break;
        }
        User user = user(r);
        switch (path) {
            case "/user/detail/":
                return obj("user", userJson(someUser(r.getInt("detail_user_id", 0))));
            case "/user/bind/phone/":
                return bindPhone(user, r);
            case "/user/bind/sns/":
                return bindSns(user, r);
            case "/user/bind/list/":
                return bindList(user);
            case "/user/info/update/":
                return updateInfo(user, r);
            case "/wallet/money/balance/":
                return obj("balance", money(user.balance));
            case "/wallet/money/log/list/":
                return moneyLog(user, r);
            case "/wallet/recharge/list/":
                return obj("items", list(seed, "recharges"));
            case "/wallet/recharge/order/create/":
                return rechargeOrder(user, r);
            case "/wallet/recharge/wechat/":
                return obj("info", prepay(payable(user, r, RECHARGE)));
            case "/wallet/card/info/":
                return obj("info", cardInfo(user));
            case "/wallet/card/list/":
                return cardList();
            case "/wallet/card/order/create/":
                return cardOrder(user, r);
            case "/wallet/card/pay/wechat/":
                return obj("info", prepay(payable(user, r, CARD)));
            case "/club/price/spot/calculate/":
                return obj("info", spotPrice(user, r));
            case "/club/price/course/calculate/":
                return obj("info", coursePrice(user, r));
            case "/order/spot/create/":
                return spotOrder(user, r);
            case "/order/course/create/":
                return courseOrderCreate(user, r);
            case "/order/pay/wallet/":
                return payByWallet(user, r);
            case "/order/pay/wechat/":
                return obj("info", prepay(payable(user, r, SLOT, COURSE)));
            case "/order/info/":
                return obj("order", orderJson(ownOrder(user, r.get("order_id")), true));
            case "/order/list/":
                return orderList(user, r);
            default:
                throw new IllegalStateException(path);
        }
    }

    // ---------------------------------------------------------------- session

    /** The user that user_id names, when token is theirs; otherwise errorCode 2001. */
    private User user(Request r) {
        User user = users.get(r.getInt("user_id", 0));
        if (user == null || user.token == null || !user.token.equals(r.get("token"))) {
            throw new Fail(2001, "登录已失效，请重新登录");
        }
        return user;
    }

    /** Null for user_id 0 (logged out); any other user_id is checked as by user(). */
    private User optionalUser(Request r) {
        return r.getInt("user_id", 0) == 0 ? null : user(r);
    }

    private JSONObject registerCode(Request r) {
        String phone = required(r, "phone_num");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        sentCodes.put(phone, code);
        System.out.println("[stub sms] " + phone + " 验证码 " + code);
        return new JSONObject();
    }

    /** Uses up the phone's code; a wrong or missing code fails. */
    private void checkCode(String phone, String code) {
        String expected = codes.get(phone);
        if (expected == null || !expected.equals(code)) {
            throw new Fail(1002, "验证码错误");
        }
        codes.remove(phone);
    }

    private JSONObject loginByCode(Request r) {
        String phone = required(r, "phone_num");
        checkCode(phone, r.get("code"));
        User user = null;
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                user = u;
            }
        }
        if (user == null) {
            String nick = r.get("user_nick");
            user = newUser(nick == null || nick.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nick,
                    r.getInt("user_sex", 1), r.get("user_avatar"));
            user.phone = phone;
        }
        return login(user, r);
    }

    private JSONObject loginBySns(Request r) {
        String openId = required(r, "open_id");
        User user = null;
        for (User u : users.values()) {
            if (openId.equals(u.unionid)) {
                user = u;
            }
        }
        if (user == null) {
            String nick = r.get("user_nick");
            user = newUser(nick == null || nick.isEmpty() ? "微信用户" : nick, r.getInt("user_sex", 1), r.get("user_avatar"));
            user.unionid = openId;
        }
        return login(user, r);
    }

    private User newUser(String nick, int sex, String avatar) {
        User user = new User();
        user.userId = nextUserId++;
        user.nick = nick;
        user.sex = sex;
        user.avatar = avatar == null || avatar.isEmpty() ? "/images/avatar_" + user.userId + ".png" : avatar;
        user.userNum = 880000 + user.userId - 10000;
        users.put(user.userId, user);
        return user;
    }

    /** A new token for the user: an earlier one, on another device, no longer works. */
    private JSONObject login(User user, Request r) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.syncKey++;
        recordDevice(user, r);
        return obj("token", user.token, "syncKey", user.syncKey, "user", userJson(user));
    }

    private JSONObject userJson(User user) {
        return obj("userId", user.userId, "userNick", user.nick, "userAvatar", url(user.avatar),
                "userSex", user.sex, "userNum", user.userNum);
    }

    private User someUser(int userId) {
        User user = users.get(userId);
        if (user == null) {
            throw new Fail(1404, "用户不存在");
        }
        return user;
    }

    private JSONObject bindPhone(User user, Request r) {
        String phone = required(r, "phone_num");
        for (User u : users.values()) {
            if (u != user && phone.equals(u.phone)) {
                throw new Fail(1003, "该手机号已绑定其他账号");
            }
        }
        checkCode(phone, r.get("code"));
        user.phone = phone;
        return bindList(user);
    }

    private JSONObject bindSns(User user, Request r) {
        String openId = required(r, "open_id");
        for (User u : users.values()) {
            if (u != user && openId.equals(u.unionid)) {
                throw new Fail(1003, "该微信已绑定其他账号");
            }
        }
        user.unionid = openId;
        return bindList(user);
    }

    /** bindType 0 phone, 1 WeChat; state 1 bound, 0 not. */
    private JSONObject bindList(User user) {
        JSONArray binds = new JSONArray();
        binds.add(obj("bindType", 0, "state", user.phone == null ? 0 : 1,
                "desc", user.phone == null ? "未绑定" : user.phone.replaceAll("^(\\d{3})\\d+(\\d{4})$", "$1****$2")));
        binds.add(obj("bindType", 1, "state", user.unionid == null ? 0 : 1, "desc", user.unionid == null ? "未绑定" : "已绑定"));
        return obj("binds", binds);
    }

    private JSONObject updateInfo(User user, Request r) {
        if (r.get("user_nick") != null && !r.get("user_nick").isEmpty()) {
            user.nick = r.get("user_nick");
        }
        if (r.getInt("user_sex", 0) > 0) {
            user.sex = r.getInt("user_sex", 0);
        }
        if (r.get("user_avatar") != null && !r.get("user_avatar").isEmpty()) {
            user.avatar = r.get("user_avatar");
        }
        return obj("user", userJson(user));
    }

    private JSONObject deviceUpdate(User user, Request r) {
        recordDevice(user, r);
        return new JSONObject();
    }

    private void recordDevice(User user, Request r) {
        Map<String, String> device = new HashMap<>();
        for (String key : new String[]{"device_id", "app_version", "device_language", "device_model", "market_id", "os_version"}) {
            if (r.get(key) != null) {
                device.put(key, r.get(key));
            }
        }
        if (device.get("device_id") != null) {
            devices.put(device.get("device_id"), device);
        }
        if (user != null) {
            user.device.putAll(device);
        }
    }

    // ---------------------------------------------------------------- system

    private JSONObject adList() {
        JSONArray items = new JSONArray();
        for (JSONObject ad : list(seed, "ads")) {
            String value = ad.getString("value");
            items.add(obj("type", ad.getIntValue("type"), "image", url(ad.getString("image")),
                    "value", ad.getIntValue("type") == 1 ? url(value) : value));
        }
        return obj("items", items);
    }

    /** newVersion 1 when the app's version_code is older than the seed's. */
    private JSONObject upgrade(Request r) {
        JSONObject latest = seed.getJSONObject("upgrade");
        int newer = r.getInt("version_code", 0) < latest.getIntValue("versionCode") ? 1 : 0;
        return obj("info", obj("newVersion", newer, "url", url(latest.getString("url")),
                "title", latest.getString("title"), "desc", latest.getString("desc")));
    }

    /** Keeps the multipart "file" and answers where it is served: path and full url. */
    private JSONObject uploadImage(Request r) {
        Request.Upload upload = r.files.get("file");
        if (upload == null || upload.bytes.length == 0) {
            throw new Fail(1001, "没有收到图片");
        }
        String name = upload.fileName == null ? "" : upload.fileName.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : ".jpg";
        String path = "/uploads/" + (nextUpload++) + ext;
        files.put(path, upload.bytes);
        return obj("path", path, "url", url(path));
    }

    private JSONObject feedbackAdd(User user, Request r) {
        String content = required(r, "content");
        feedback.add(obj("userId", user == null ? 0 : user.userId, "content", content, "time", System.currentTimeMillis()));
        System.out.println("[stub feedback] " + (user == null ? 0 : user.userId) + ": " + content);
        return new JSONObject();
    }

    // ---------------------------------------------------------------- clubs and courses

    private JSONObject club(int clubId) {
        JSONObject club = clubs.get(clubId);
        if (club == null) {
            throw new Fail(1404, "健身房不存在");
        }
        return club;
    }

    private JSONObject schedule(String scheduleId) {
        JSONObject schedule = scheduleId == null ? null : schedules.get(scheduleId);
        if (schedule == null) {
            throw new Fail(1404, "课程不存在");
        }
        return schedule;
    }

    /** The club as a row of the nearby list (the app's Club). */
    private JSONObject clubBrief(JSONObject c) {
        return obj("clubId", c.getIntValue("clubId"), "name", c.getString("name"),
                "address", c.getString("address"), "avatar", url(c.getString("avatar")),
                "lat", c.getIntValue("lat"), "lng", c.getIntValue("lng"));
    }

    private JSONObject nearbyClubs(Request r) {
        final int lat = r.getInt("lat", 23132393);
        final int lng = r.getInt("lng", 113343651);
        List<JSONObject> sorted = new ArrayList<>(clubs.values());
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
            }
        });
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : sorted) {
            rows.add(clubBrief(c));
        }
        return page(rows, "clubs", r);
    }

    private JSONObject clubDetail(JSONObject c) {
        JSONArray banners = new JSONArray();
        for (Object banner : c.getJSONArray("banners")) {
            banners.add(url((String) banner));
        }
        List<JSONObject> upcoming = new ArrayList<>();
        for (JSONObject s : schedules.values()) {
            if (s.getIntValue("clubId") == c.getIntValue("clubId") && start(s) > System.currentTimeMillis()) {
                upcoming.add(scheduleJson(s));
            }
        }
        int visits = c.getIntValue("visitCount");
        for (Order o : orders.values()) {
            if (o.orderType == SLOT && o.clubId == c.getIntValue("clubId") && o.status == PAID) {
                visits++;
            }
        }
        JSONObject detail = obj("clubId", c.getIntValue("clubId"), "name", c.getString("name"),
                "address", c.getString("address"), "avatar", url(c.getString("avatar")), "banners", banners,
                "lat", c.getIntValue("lat"), "lng", c.getIntValue("lng"),
                "province", c.getInteger("province"), "provinceAlias", c.getString("provinceAlias"),
                "city", c.getString("city"), "cityAlias", c.getString("cityAlias"),
                "town", c.getInteger("town"), "townAlias", c.getString("townAlias"),
                "intro", c.getString("intro"), "userGuide", c.getString("userGuide"),
                "promotionInfo", c.getString("promotionInfo"), "cardText", c.getString("cardText"),
                "spotText", c.getString("spotText"), "hasCard", c.getIntValue("hasCard"),
                "status", c.getIntValue("status"), "memberCount", c.getIntValue("memberCount"), "visitCount", visits,
                "createTime", today - c.getIntValue("createDaysAgo") * DAY, "courseSchedules", upcoming);
        detail.put("shareInfo", obj("title", c.getString("name"), "desc", c.getString("promotionInfo"),
                "icon", url(c.getString("avatar")), "url", url("/pages/share.html?club_id=" + c.getIntValue("clubId"))));
        return detail;
    }

    private JSONObject scheduleJson(JSONObject s) {
        int applied = applyCount(s.getString("scheduleId"));
        JSONObject coach = coaches.get(s.getString("coachId"));
        JSONObject course = (JSONObject) courses.get(s.getIntValue("courseId")).clone();
        course.put("courseCover", url(course.getString("courseCover")));
        return obj("scheduleId", s.getString("scheduleId"), "clubId", s.getIntValue("clubId"),
                "courseId", s.getIntValue("courseId"), "coachId", s.getIntValue("coachId"),
                "year", s.getIntValue("year"), "month", s.getIntValue("month"), "day", s.getIntValue("day"),
                "hourBegin", s.getIntValue("hourBegin"), "hourEnd", s.getIntValue("hourEnd"),
                "maxApply", s.getIntValue("maxApply"), "applyCount", applied,
                // status 0: full, 1: open
                "status", applied >= s.getIntValue("maxApply") ? 0 : 1,
                "price", s.getDoubleValue("price"), "createTime", s.getLongValue("createTime"), "operatorId", "1",
                "club", clubBrief(clubs.get(s.getIntValue("clubId"))), "course", course,
                "coach", obj("userId", coach.getString("userId"), "userNick", coach.getString("userNick"),
                        "userAvatar", url(coach.getString("userAvatar")), "userSex", coach.getIntValue("userSex"),
                        "userType", coach.getIntValue("userType")));
    }

    /** One entry per day from today on, seven days, each with that day's courses at the club. */
    private JSONObject groupSchedules(JSONObject club) {
        JSONArray days = new JSONArray();
        for (int offset = 0; offset < 7; offset++) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(today);
            day.add(Calendar.DAY_OF_MONTH, offset);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : schedules.values()) {
                if (s.getIntValue("clubId") == club.getIntValue("clubId") && s.getIntValue("year") == day.get(Calendar.YEAR)
                        && s.getIntValue("month") == day.get(Calendar.MONTH) + 1 && s.getIntValue("day") == day.get(Calendar.DAY_OF_MONTH)) {
                    list.add(scheduleJson(s));
                }
            }
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return a.getIntValue("hourBegin") - b.getIntValue("hourBegin");
                }
            });
            days.add(obj("week", offset == 0 ? "今天" : WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1],
                    "time", (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日", "schedules", list));
        }
        return obj("groupSchedules", days);
    }

    /** The data is the array itself: one row per price band, its hours with their bookings. */
    private JSONArray priceList(Request r) {
        JSONObject club = club(r.getInt("club_id", 0));
        // a request without a date (the select-time screen) asks for today's list
        Calendar now = Calendar.getInstance();
        int year = r.getInt("year", now.get(Calendar.YEAR));
        int month = r.getInt("month", now.get(Calendar.MONTH) + 1);
        int day = r.getInt("day", now.get(Calendar.DAY_OF_MONTH));
        if (year <= 0 || month <= 0 || day <= 0) {
            throw new Fail(1001, "缺少日期");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject band : list(club, "prices")) {
            JSONArray items = new JSONArray();
            for (int hour = band.getIntValue("begin"); hour < band.getIntValue("end"); hour++) {
                int count = slotCount(club.getIntValue("clubId"), year, month, day, hour);
                boolean open = at(year, month, day, hour) > System.currentTimeMillis() && count < club.getIntValue("capacity");
                items.add(obj("hour", String.valueOf(hour), "available", open ? 1 : 0, "orderCount", count));
            }
            rows.add(obj("desc", band.getString("desc"), "price", band.getIntValue("price"), "items", items));
        }
        return rows;
    }

    /** The band of the club's hourly prices that holds the hour. */
    private JSONObject band(JSONObject club, int hour) {
        for (JSONObject band : list(club, "prices")) {
            if (hour >= band.getIntValue("begin") && hour < band.getIntValue("end")) {
                return band;
            }
        }
        throw new Fail(1005, "该时段不开放");
    }

    /** The percent off that the user's member card gives today (0 without a card). */
    private int cardDiscount(User user) {
        long now = System.currentTimeMillis();
        if (user.cardType > 0 && user.cardBegin <= now && now < user.cardEnd) {
            return cards.get(user.cardType).getIntValue("discount");
        }
        return 0;
    }

    private JSONObject priceJson(Order o, String clubName, String clubAddress, String time) {
        return obj("price", o.price, "amount", o.amount, "totalFee", o.totalFee, "discount", o.discount,
                "actualFee", o.actualFee, "clubName", clubName, "clubAddress", clubAddress,
                "orderType", String.valueOf(o.orderType), "time", time);
    }

    private static String slotTime(int month, int day, int hourBegin, int hourEnd) {
        return month + "月" + day + "日 " + hourBegin + ":00-" + hourEnd + ":00";
    }

    private JSONObject spotPrice(User user, Request r) {
        JSONObject club = club(r.getInt("club_id", 0));
        Order o = priced(user, club, r.getInt("year", 0), r.getInt("month", 0), r.getInt("day", 0),
                r.getInt("hour", -1), Math.max(1, r.getInt("amount", 1)));
        return priceJson(o, club.getString("name"), club.getString("address"), slotTime(o.month, o.day, o.hour, o.hour + 1));
    }

    private JSONObject coursePrice(User user, Request r) {
        JSONObject s = schedule(r.get("schedule_id"));
        JSONObject club = clubs.get(s.getIntValue("clubId"));
        Order o = pricedCourse(user, s, Math.max(1, r.getInt("amount", 1)));
        return priceJson(o, club.getString("name"), club.getString("address"),
                slotTime(o.month, o.day, s.getIntValue("hourBegin"), s.getIntValue("hourEnd")));
    }

    // ---------------------------------------------------------------- orders

    /** A slot order's figures (not yet kept): the band's hourly price, less the card's percent. */
    private Order priced(User user, JSONObject club, int year, int month, int day, int hour, int amount) {
        Order o = new Order();
        o.userId = user.userId;
        o.orderType = SLOT;
        o.clubId = club.getIntValue("clubId");
        o.year = year;
        o.month = month;
        o.day = day;
        o.hour = hour;
        o.amount = amount;
        o.price = band(club, hour).getIntValue("price");
        fees(o, cardDiscount(user));
        return o;
    }

    private Order pricedCourse(User user, JSONObject s, int amount) {
        Order o = new Order();
        o.userId = user.userId;
        o.orderType = COURSE;
        o.scheduleId = s.getString("scheduleId");
        o.clubId = s.getIntValue("clubId");
        o.year = s.getIntValue("year");
        o.month = s.getIntValue("month");
        o.day = s.getIntValue("day");
        o.hour = s.getIntValue("hourBegin");
        o.amount = amount;
        o.price = s.getDoubleValue("price");
        fees(o, cardDiscount(user));
        return o;
    }

    private static void fees(Order o, int percentOff) {
        o.totalFee = money(o.price * o.amount);
        o.discount = money(o.totalFee * percentOff / 100.0);
        o.actualFee = money(o.totalFee - o.discount);
    }

    private Order keep(Order o, long createTime) {
        o.createTime = createTime;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(createTime);
        o.orderId = String.format("%04d%02d%02d%06d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), nextOrder++);
        orders.put(o.orderId, o);
        return o;
    }

    private Order slotOrder(User user, JSONObject club, int year, int month, int day, int hour, int amount, long createTime) {
        return keep(priced(user, club, year, month, day, hour, amount), createTime);
    }

    private Order courseOrder(User user, JSONObject s, int amount, long createTime) {
        return keep(pricedCourse(user, s, amount), createTime);
    }

    /** Unpaid past the pay window: expired. */
    private Order refresh(Order o) {
        if (o.status == UNPAID && System.currentTimeMillis() > o.createTime + PAY_WINDOW) {
            o.status = EXPIRED;
        }
        return o;
    }

    private boolean holds(Order o) {
        refresh(o);
        return o.status == UNPAID || o.status == PAID;
    }

    /** People booked into a slot: the amounts of its unpaid (in the pay window) and paid orders. */
    private int slotCount(int clubId, int year, int month, int day, int hour) {
        int count = 0;
        for (Order o : orders.values()) {
            if (o.orderType == SLOT && o.clubId == clubId && o.year == year && o.month == month && o.day == day
                    && o.hour == hour && holds(o)) {
                count += o.amount;
            }
        }
        return count;
    }

    private int applyCount(String scheduleId) {
        int count = 0;
        for (Order o : orders.values()) {
            if (o.orderType == COURSE && scheduleId.equals(o.scheduleId) && holds(o)) {
                count += o.amount;
            }
        }
        return count;
    }

    private JSONObject spotOrder(User user, Request r) {
        JSONObject club = club(r.getInt("club_id", 0));
        int year = r.getInt("year", 0);
        int month = r.getInt("month", 0);
        int day = r.getInt("day", 0);
        int hour = r.getInt("hour", -1);
        int amount = Math.max(1, r.getInt("amount", 1));
        band(club, hour);
        if (year <= 0 || month <= 0 || day <= 0 || at(year, month, day, hour) <= System.currentTimeMillis()) {
            throw new Fail(1006, "该时段已过");
        }
        if (slotCount(club.getIntValue("clubId"), year, month, day, hour) + amount > club.getIntValue("capacity")) {
            throw new Fail(1007, "该时段已约满");
        }
        Order o = slotOrder(user, club, year, month, day, hour, amount, System.currentTimeMillis());
        return obj("orderId", o.orderId);
    }

    private JSONObject courseOrderCreate(User user, Request r) {
        JSONObject s = schedule(r.get("schedule_id"));
        int amount = Math.max(1, r.getInt("amount", 1));
        if (start(s) <= System.currentTimeMillis()) {
            throw new Fail(1006, "课程已开始");
        }
        if (applyCount(s.getString("scheduleId")) + amount > s.getIntValue("maxApply")) {
            throw new Fail(1007, "课程已满");
        }
        Order o = courseOrder(user, s, amount, System.currentTimeMillis());
        return obj("orderId", o.orderId);
    }

    private JSONObject rechargeOrder(User user, Request r) {
        int amount = r.getInt("amount", 0);
        for (JSONObject item : list(seed, "recharges")) {
            if (item.getIntValue("actualFee") == amount) {
                Order o = new Order();
                o.userId = user.userId;
                o.orderType = RECHARGE;
                o.amount = 1;
                o.price = amount;
                o.totalFee = item.getIntValue("totalFee");
                o.discount = item.getIntValue("discount");
                o.actualFee = amount;
                keep(o, System.currentTimeMillis());
                return obj("orderId", o.orderId);
            }
        }
        throw new Fail(1001, "没有这个充值金额");
    }

    private JSONObject cardOrder(User user, Request r) {
        JSONObject card = cards.get(r.getInt("card_type", 0));
        if (card == null) {
            throw new Fail(1001, "没有这种会员卡");
        }
        Order o = new Order();
        o.userId = user.userId;
        o.orderType = CARD;
        o.cardType = card.getIntValue("type");
        o.amount = 1;
        o.price = card.getIntValue("totalFee");
        o.totalFee = card.getIntValue("totalFee");
        o.actualFee = card.getIntValue("actualFee");
        o.discount = money(o.totalFee - o.actualFee);
        keep(o, System.currentTimeMillis());
        return obj("orderId", o.orderId);
    }

    private Order ownOrder(User user, String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null || o.userId != user.userId) {
            throw new Fail(1404, "订单不存在");
        }
        return refresh(o);
    }

    /** The user's order of one of the kinds, still to be paid. */
    private Order payable(User user, Request r, int... types) {
        Order o = ownOrder(user, r.get("order_id"));
        boolean kind = false;
        for (int type : types) {
            kind |= o.orderType == type;
        }
        if (!kind) {
            throw new Fail(1404, "订单不存在");
        }
        if (o.status != UNPAID) {
            throw new Fail(3002, o.status == EXPIRED ? "订单已过期" : "订单已支付");
        }
        return o;
    }

    /** Takes the order's fee from the balance; fails without touching it when it is short. */
    private JSONObject payByWallet(User user, Request r) {
        Order o = payable(user, r, SLOT, COURSE);
        if (user.balance + 1e-9 < o.actualFee) {
            throw new Fail(3001, "余额不足");
        }
        user.balance = money(user.balance - o.actualFee);
        o.status = PAID;
        o.payTime = System.currentTimeMillis();
        String cause = o.orderType == SLOT ? "自助健身 " + clubs.get(o.clubId).getString("name").replace("疯狂健身 ", "")
                : "团体课 " + courses.get(schedules.get(o.scheduleId).getIntValue("courseId")).getString("courseName");
        user.logs.add(obj("logId", "L" + (nextLog++), "userId", user.userId, "amount", -o.actualFee,
                "balance", user.balance, "cause", cause, "logTime", o.payTime));
        return obj("orderId", o.orderId, "balance", user.balance);
    }

    /**
     * WeChat prepay data for the order (the billing stand-in): the order stays unpaid, as no
     * payment ever reaches this server.
     */
    private JSONObject prepay(Order o) {
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", "wx0000000000stub");
        fields.put("partnerid", "1900000109");
        // The prepayid is made up here from the order id and random hex, where WeChat Pay hands it
        // out from its unified order call; appid and partnerid are fixed values.
        fields.put("prepayid", "wx" + o.orderId + Long.toHexString(random.nextLong() & 0xffffffL));
        fields.put("noncestr", Long.toHexString(random.nextLong()));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=stubserverkey");
        JSONObject info = obj("appid", fields.get("appid"), "partnerid", fields.get("partnerid"),
                "prepayid", fields.get("prepayid"), "noncestr", fields.get("noncestr"),
                "timestamp", fields.get("timestamp"), "packageValue", fields.get("package"),
                "sign", md5(text.toString()).toUpperCase());
        return info;
    }

    /** An order as the list gives it (the app's Order); withFees adds totalFee and discount (OrderDetail). */
    private JSONObject orderJson(Order o, boolean withFees) {
        refresh(o);
        JSONObject club = clubs.get(o.clubId);
        int hourEnd = o.orderType == COURSE ? schedules.get(o.scheduleId).getIntValue("hourEnd") : o.hour + 1;
        JSONObject order = obj("orderId", o.orderId, "orderType", o.orderType, "status", o.status,
                "actualFee", o.actualFee, "itemDetail", obj("clubName", club.getString("name"),
                        "clubAddress", club.getString("address"), "month", o.month, "day", o.day,
                        "hour", o.hour, "hourBegin", o.hour, "hourEnd", hourEnd));
        if (withFees) {
            order.put("totalFee", o.totalFee);
            order.put("discount", o.discount);
        }
        return order;
    }

    /** The user's slot and course orders, newest first. */
    private JSONObject orderList(User user, Request r) {
        List<Order> own = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == user.userId && (o.orderType == SLOT || o.orderType == COURSE)) {
                own.add(o);
            }
        }
        Collections.sort(own, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        List<JSONObject> rows = new ArrayList<>();
        for (Order o : own) {
            rows.add(orderJson(o, false));
        }
        return page(rows, "orders", r);
    }

    // ---------------------------------------------------------------- wallet

    private JSONObject moneyLog(User user, Request r) {
        List<JSONObject> rows = new ArrayList<>(user.logs);
        Collections.reverse(rows);
        return page(rows, "logs", r);
    }

    private JSONObject cardList() {
        JSONArray list = new JSONArray();
        for (JSONObject c : cards.values()) {
            list.add(obj("type", c.getIntValue("type"), "duration", c.getIntValue("duration"),
                    "totalFee", c.getIntValue("totalFee"), "actualFee", c.getIntValue("actualFee"),
                    "buttonText", c.getString("buttonText"), "desc", c.getString("desc")));
        }
        return obj("cards", list);
    }

    private JSONObject cardInfo(User user) {
        long now = System.currentTimeMillis();
        if (user.cardType > 0 && user.cardBegin <= now && now < user.cardEnd) {
            return obj("hasCard", 1, "begin", user.cardBegin, "end", user.cardEnd, "cardNo", user.cardNo,
                    "qrcode", "crazyfit:card:" + user.cardNo, "courseDiscount", cardDiscount(user));
        }
        return obj("hasCard", 0, "begin", 0, "end", 0, "cardNo", "", "qrcode", "", "courseDiscount", 0);
    }

    // ---------------------------------------------------------------- WeChat OAuth (its own JSON)

    private JSONObject wechat(String path, Request r) {
        synchronized (this) {
            // Only code is read here: appid, secret and grant_type are not checked, unlike WeChat,
            // which rejects a wrong appid or secret, and any non-empty code not yet used is
            // accepted, where WeChat accepts only codes it issued itself.
            if (path.startsWith("/sns/oauth2/access_token")) {
                String code = r.get("code");
                if (code == null || code.isEmpty()) {
                    return obj("errcode", 40029, "errmsg", "invalid code");
                }
                if (wxCodesUsed.containsKey(code)) {
                    return obj("errcode", 40163, "errmsg", "code been used");
                }
                wxCodesUsed.put(code, Boolean.TRUE);
                List<JSONObject> accounts = list(seed, "wechatUsers");
                JSONObject account = accounts.get((code.hashCode() & 0x7fffffff) % accounts.size());
                String token = "wxat" + UUID.randomUUID().toString().replace("-", "");
                // The token stays valid for the whole run even though expires_in says 7200, unlike
                // WeChat, whose access tokens stop working after that many seconds.
                wxTokens.put(token, account);
                return obj("access_token", token, "expires_in", 7200,
                        "refresh_token", "wxrt" + UUID.randomUUID().toString().replace("-", ""),
                        "openid", account.getString("openid"), "scope", "snsapi_userinfo",
                        "unionid", account.getString("unionid"));
            }
            // The lang parameter is not read, so province, city and country always come as the
            // seed has them, unlike WeChat, which gives them in the language that lang asks for.
            if (path.startsWith("/sns/userinfo")) {
                JSONObject account = wxTokens.get(r.get("access_token"));
                if (account == null || !account.getString("openid").equals(r.get("openid"))) {
                    return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
                }
                return obj("openid", account.getString("openid"), "nickname", account.getString("nickname"),
                        "sex", account.getIntValue("sex"), "province", account.getString("province"),
                        "city", account.getString("city"), "country", account.getString("country"),
                        "headimgurl", url(account.getString("headimgurl")), "privilege", new JSONArray(),
                        "unionid", account.getString("unionid"));
            }
            // Other WeChat OAuth paths, such as /sns/oauth2/refresh_token and /sns/auth, get this
            // error in this stub, although WeChat serves them; the refresh_token handed out above
            // therefore cannot be used.
            return obj("errcode", 40066, "errmsg", "invalid url");
        }
    }

    // ---------------------------------------------------------------- files and pages

    /** An uploaded file, or a placeholder picture for any /images/NAME.png. */
    private synchronized byte[] file(String path) {
        byte[] bytes = files.get(path);
        if (bytes == null && path.matches("/images/[A-Za-z0-9_\\-]+\\.png")) {
            boolean square = path.contains("avatar") || path.contains("coach");
            bytes = Png.solid(path, square ? 120 : 320, square ? 120 : 180);
            files.put(path, bytes);
        }
        return bytes;
    }

    private String page(String path) {
        String name = path.substring("/pages/".length()).replaceAll("\\.html$", "");
        JSONObject page = seed.getJSONObject("pages").getJSONObject(name);
        if (page == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString("title")
                + "</title></head><body><h1>" + page.getString("title") + "</h1><p>" + page.getString("body")
                + "</p></body></html>";
    }

    // ---------------------------------------------------------------- helpers

    /** A path this server serves as a full url; other text as it is. */
    private String url(String path) {
        return path != null && path.startsWith("/") ? baseUrl + path : path;
    }

    private static String required(Request r, String name) {
        String value = r.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(1001, "缺少参数 " + name);
        }
        return value.trim();
    }

    /** A page of rows from the offset in "start": the rows, "more" (1 or 0) and the next "start". */
    private static JSONObject page(List<JSONObject> rows, String key, Request r) {
        int start = Math.max(0, r.getInt("start", 0));
        int size = r.getInt("size", 20);
        if (size <= 0) {
            size = 20;
        }
        int end = Math.min(rows.size(), start + size);
        List<JSONObject> slice = start < end ? rows.subList(start, end) : new ArrayList<JSONObject>();
        return obj(key, new ArrayList<>(slice), "more", end < rows.size() ? 1 : 0, "start", String.valueOf(Math.max(start, end)));
    }

    private static List<JSONObject> list(JSONObject parent, String key) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = parent.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                result.add(array.getJSONObject(i));
            }
        }
        return result;
    }

    /** An ordered JSON object from key, value pairs. */
    private static JSONObject obj(Object... pairs) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    private static long start(JSONObject schedule) {
        return at(schedule.getIntValue("year"), schedule.getIntValue("month"), schedule.getIntValue("day"),
                schedule.getIntValue("hourBegin"));
    }

    /** Metres between a position and a club, both in micro-degrees. */
    private static double distance(int lat, int lng, JSONObject club) {
        double lat1 = Math.toRadians(lat / 1e6);
        double lat2 = Math.toRadians(club.getIntValue("lat") / 1e6);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians((club.getIntValue("lng") - lng) / 1e6);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
