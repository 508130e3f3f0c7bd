// Stands in for the app's REST server (rest/dyr/* and oauth/token), which can't be had. It keeps
// the contract of ../shared/api.md with real state held in memory, seeded from stubs/seed.json
// (system property dyr.seed overrides the path), and serves the seed's pages, the images under
// stubs/files/, the uploads and the apk of the version entry from its own address.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    private static final String REST = "/rest/dyr/";
    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final long ACCESS_TOKEN_SECONDS = 12 * 3600;
    private static final BigDecimal TRIBUTE_RATE = new BigDecimal("0.10");
    private static final BigDecimal ZERO = money(0);
    private static final String[] WITHDRAWAL_TYPES = {"话费", "银行卡", "支付宝"};
    private static final int[] WITHDRAWAL_MINIMUM = {20, 50, 10};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final File filesDir;
    private final Seed seed;

    // state
    private final Map<Long, Seed.Account> accounts = new LinkedHashMap<Long, Seed.Account>();
    private final Map<Long, Seed.Task> tasks = new LinkedHashMap<Long, Seed.Task>();
    private final Map<Long, Seed.MyTask> myTasks = new LinkedHashMap<Long, Seed.MyTask>();
    private final List<Seed.Tribute> tributes = new ArrayList<Seed.Tribute>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Set<String> verifiedPhones = new HashSet<String>();
    private final Map<String, Object[]> accessTokens = new HashMap<String, Object[]>(); // token -> {accountId, expiry}
    private final Map<String, Long> refreshTokens = new HashMap<String, Long>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final List<String> feedback = new ArrayList<String>();
    private int versionCode;
    private String versionName;
    private byte[] apk;
    private long nextId = 1000;

    private StubServer(int port) throws IOException {
        File seedFile = new File(System.getProperty("dyr.seed", "stubs/seed.json"));
        Reader r = new InputStreamReader(new java.io.FileInputStream(seedFile), StandardCharsets.UTF_8);
        try {
            seed = gson.fromJson(r, Seed.class);
        } finally {
            r.close();
        }
        filesDir = new File(seedFile.getAbsoluteFile().getParentFile(), "files");
        loadSeed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable job) {
                Thread t = new Thread(job, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    private void loadSeed() {
        long now = System.currentTimeMillis();
        for (Seed.Task t : seed.tasks) {
            t.onboardTime = now - (long) (t.onboardHoursAgo * HOUR);
            tasks.put(t.id, t);
        }
        for (Seed.Account a : seed.accounts) {
            a.init();
            for (Seed.Withdrawal w : a.withdrawals) {
                w.time = now - (long) (w.daysAgo * DAY);
                w.amount = money(w.amount);
            }
            Collections.sort(a.withdrawals, new Comparator<Seed.Withdrawal>() {
                public int compare(Seed.Withdrawal x, Seed.Withdrawal y) { return Long.compare(y.time, x.time); }
            });
            accounts.put(a.id, a);
            nextId = Math.max(nextId, a.id + 1);
        }
        for (Seed.MyTask m : seed.myTasks) {
            Seed.Task t = tasks.get(m.taskId);
            m.sharedTime = now - (long) (m.sharedHoursAgo * HOUR);
            m.updateTime = m.sharedTime;
            m.deadline = now + (long) (m.deadlineMinutes * MINUTE);
            m.uploadDeadline = m.status == 0 ? now + (long) (m.uploadDeadlineMinutes * MINUTE) : m.deadline;
            m.sharedPay = money(t.price);
            myTasks.put(m.id, m);
            accounts.get(m.account).sharedTasks.add(m.taskId);
            nextId = Math.max(nextId, m.id + 1);
            if (m.status == 10) credit(m, now - (long) (m.passedDaysAgo * DAY));
        }
        versionCode = seed.androidVersion.versionCode;
        versionName = seed.androidVersion.versionName;
        apk = makeApk(4096);
    }

    // ---------------------------------------------------------------- public API

    /** Loads the seed, binds 127.0.0.1:port and answers from then on. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued to that number, or null. */
    public synchronized String smsCode(String telephone) {
        return smsCodes.get(telephone);
    }

    /** The operator's review of an uploaded screenshot (the my-task must be reviewing, status 5). */
    public synchronized void review(long consumedHistoryId, boolean pass, String auditInfo) {
        Seed.MyTask m = myTasks.get(consumedHistoryId);
        if (m == null) throw new IllegalArgumentException("no my-task " + consumedHistoryId);
        if (m.status != 5) throw new IllegalStateException("my-task " + consumedHistoryId + " is not reviewing (status " + m.status + ")");
        long now = System.currentTimeMillis();
        m.auditInfo = auditInfo == null ? "" : auditInfo;
        m.updateTime = now;
        if (pass) {
            m.status = 10;
            credit(m, now);
        } else {
            m.status = 4;
            m.deadline = m.uploadDeadline = now + DAY; // a day to upload a better screenshot
        }
    }

    /** Every access token issued so far becomes invalid; refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** Every refresh token becomes invalid. */
    public synchronized void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    /** The operator publishes a newer apk. */
    public synchronized void publishVersion(int versionCode, String versionName) {
        publishVersion(versionCode, versionName, 4096);
    }

    /** The operator publishes a newer apk whose classes take the given number of bytes. */
    public synchronized void publishVersion(int versionCode, String versionName, int classesBytes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apk = makeApk(classesBytes);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println("Server replacement listening on " + s.base + " (REST under " + s.base + "rest/dyr/)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) { serveFile(ex, URLDecoder.decode(path.substring(7), "UTF-8")); return; }
            if (path.startsWith("/pages/")) { servePage(ex, path.substring(7)); return; }
            Map<String, Object> answer;
            int status = 200;
            synchronized (this) {
                // The grant is read from the URL query alone, for any HTTP method, and no client
                // credentials are checked. RFC 6749 requires a POST whose parameters travel in a
                // form-encoded body, and that body is never read for this path.
                if (path.equals("/oauth/token")) {
                    answer = token(q);
                    if (answer.containsKey("error")) status = 400;
                } else if (path.startsWith(REST + "noauth/")) {
                    answer = noauth(method, path.substring(REST.length() + 7), q, json(body));
                } else if (path.startsWith(REST)) {
                    Seed.Account a = authenticate(q.get("access_token"));
                    if (a == null) {
                        answer = new LinkedHashMap<String, Object>();
                        // The 401 answer carries only a JSON body. RFC 6750 requires a
                        // WWW-Authenticate header on it, and send never sets one.
                        answer.put("error", "invalid_token");
                        answer.put("error_description", "Invalid access token: " + q.get("access_token"));
                        status = 401;
                    } else {
                        String ct = ex.getRequestHeaders().getFirst("Content-Type");
                        answer = member(a, method, path.substring(REST.length()), q, body, ct);
                    }
                } else {
                    answer = null;
                }
            }
            if (answer == null) { answer = err(404, "no such endpoint: " + method + " " + path); status = 404; }
            send(ex, status, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8",
                    gson.toJson(err(500, "server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = name.equals("daiyanren-" + versionName + ".apk") ? apk : uploads.get(name);
        }
        if (bytes == null) {
            File f = new File(filesDir, name).getCanonicalFile();
            if (f.isFile() && f.getPath().startsWith(filesDir.getCanonicalPath() + File.separator)) bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) { send(ex, 404, "text/plain; charset=UTF-8", ("no file " + name).getBytes(StandardCharsets.UTF_8)); return; }
        String n = name.toLowerCase(Locale.ROOT);
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private void servePage(HttpExchange ex, String file) throws IOException {
        String name = file.endsWith(".html") ? file.substring(0, file.length() - 5) : file;
        String title = null, body = null;
        synchronized (this) {
            if (name.startsWith("task-") || name.startsWith("notice-")) {
                long id = parseLong(name.substring(name.indexOf('-') + 1));
                if (name.startsWith("task-") && tasks.containsKey(id)) {
                    Seed.Task t = tasks.get(id);
                    title = t.title;
                    body = t.page != null ? t.page : "<h1>" + t.title + "</h1>";
                }
                for (Seed.Notice n : seed.notices) if (name.startsWith("notice-") && n.id == id) {
                    title = n.title;
                    body = "<h1>" + n.title + "</h1><p>" + n.displayDate + "</p>" + n.content;
                }
            } else if (seed.pages.containsKey(name)) {
                title = name;
                body = seed.pages.get(name);
            }
        }
        if (body == null) { send(ex, 404, "text/plain; charset=UTF-8", ("no page " + file).getBytes(StandardCharsets.UTF_8)); return; }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- oauth/token

    private Map<String, Object> token(Map<String, String> q) {
        String grant = q.get("grant_type");
        Long accountId = null;
        String refresh = null;
        if ("password".equals(grant)) {
            Seed.Account a = byPhone(q.get("username"));
            String pw = q.get("password");
            if (a != null && pw != null && pw.equalsIgnoreCase(a.password)) {
                accountId = a.id;
                refresh = newToken();
                refreshTokens.put(refresh, a.id);
            }
        } else if ("refresh_token".equals(grant)) {
            refresh = q.get("refresh_token");
            accountId = refresh == null ? null : refreshTokens.get(refresh);
        } else {
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            e.put("error", "unsupported_grant_type");
            e.put("error_description", "Unsupported grant type: " + grant);
            return e;
        }
        if (accountId == null) {
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            e.put("error", "invalid_grant");
            e.put("error_description", "password".equals(grant) ? "Bad credentials" : "Invalid refresh token: " + refresh);
            return e;
        }
        String access = newToken();
        accessTokens.put(access, new Object[] {accountId, System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000});
        Map<String, Object> r = ok("ok");
        r.put("access_token", access);
        r.put("refresh_token", refresh);
        r.put("token_type", "bearer");
        r.put("expires_in", ACCESS_TOKEN_SECONDS);
        r.put("scope", "read write");
        return r;
    }

    private Seed.Account authenticate(String token) {
        Object[] t = token == null ? null : accessTokens.get(token);
        if (t == null) return null;
        if ((Long) t[1] < System.currentTimeMillis()) { accessTokens.remove(token); return null; }
        return accounts.get((Long) t[0]);
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---------------------------------------------------------------- noauth

    private Map<String, Object> noauth(String method, String p, Map<String, String> q, JsonObject b) {
        String key = method + " " + p;
        if (key.equals("GET register/protocolUrl")) return ok("ok", "protocolUrl", base + "pages/protocol.html");
        if (key.equals("GET positionList")) {
            List<Object> list = new ArrayList<Object>();
            for (Seed.Position pos : seed.positions) list.add(map("id", pos.id, "name", pos.name));
            return ok("ok", "positionList", list);
        }
        if (key.equals("GET systemTime")) return ok("ok", "time", System.currentTimeMillis());
        if (key.equals("GET androidVersion")) {
            Map<String, Object> r = ok(versionCode > parseLong(q.get("localVersion")) ? "有新版本" : "已是最新版本");
            r.put("versionCode", versionCode);
            r.put("versionName", versionName);
            r.put("downloadUrl", base + "files/daiyanren-" + versionName + ".apk");
            return r;
        }
        if (key.equals("GET register/verifyCode") || key.equals("GET forget/verifyCode")) {
            String tel = q.get("telephone");
            if (tel == null || !tel.matches("1\\d{10}")) return err(103, "短信发送失败：手机号格式不正确");
            boolean registering = p.startsWith("register");
            if (registering && byPhone(tel) != null) return err(101, "该手机号已注册");
            if (!registering && byPhone(tel) == null) return err(107, "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(tel, code);
            System.out.println("[SMS to " + tel + "] 代言人验证码：" + code);
            return ok("验证码已发送");
        }
        if (key.equals("POST verifyCode")) {
            String tel = str(b, "telephone"), code = str(b, "verifycode");
            if (code.isEmpty() || !code.equals(smsCodes.get(tel))) return err(104, "验证码错误");
            verifiedPhones.add(tel);
            return ok("验证成功");
        }
        if (key.equals("POST finishRegister")) {
            String tel = str(b, "telephone"), pw = str(b, "password"), rec = str(b, "recommander").trim();
            if (byPhone(tel) != null) return err(101, "该手机号已注册");
            if (!verifiedPhones.contains(tel)) return err(105, "请先验证手机号");
            if (pw.isEmpty()) return err(108, "密码不能为空");
            Seed.Account recommander = null;
            if (!rec.isEmpty()) {
                for (Seed.Account a : accounts.values()) if (a.recommandCode.equalsIgnoreCase(rec)) recommander = a;
                if (recommander == null) return err(106, "邀请码不存在");
            }
            Seed.Account a = new Seed.Account();
            a.id = nextId++;
            a.telephone = tel;
            a.password = md5(pw);
            a.recommandCode = newInviteCode();
            a.recommander = recommander == null ? "" : recommander.recommandCode;
            a.init();
            accounts.put(a.id, a);
            verifiedPhones.remove(tel);
            return ok("注册成功");
        }
        if (key.equals("PUT finishForget")) {
            String tel = str(b, "telephone"), pw = str(b, "password");
            Seed.Account a = byPhone(tel);
            if (a == null) return err(107, "该手机号未注册");
            if (!verifiedPhones.contains(tel)) return err(105, "请先验证手机号");
            if (pw.isEmpty()) return err(108, "密码不能为空");
            a.password = md5(pw);
            verifiedPhones.remove(tel);
            return ok("密码重置成功");
        }
        return null;
    }

    private String newInviteCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 6; i++) s.append(alphabet.charAt(random.nextInt(alphabet.length())));
            boolean taken = false;
            for (Seed.Account a : accounts.values()) taken |= a.recommandCode.equalsIgnoreCase(s.toString());
            if (!taken) return s.toString();
        }
    }

    // ---------------------------------------------------------------- endpoints that need a token

    private Map<String, Object> member(Seed.Account a, String method, String p, Map<String, String> q, byte[] body, String contentType) {
        String key = method + " " + p;
        JsonObject b = method.equals("POST") || method.equals("PUT") ? json(body) : new JsonObject();
        long now = System.currentTimeMillis();
        for (Seed.MyTask m : myTasks.values()) advance(m, now);

        // myinfo
        if (key.equals("GET myinfo/userInfo")) {
            Map<String, Object> u = map("account", a.telephone, "headPicture", url(a.headPicture), "wechatName", a.wechatName,
                    "wechatNickname", a.wechatNickname, "gender", a.gender, "age", a.age, "provinceId", a.provinceId,
                    "cityId", a.cityId, "positionId", a.positionId, "recommandCode", a.recommandCode, "fansCount", a.fansCount,
                    "fansIsVerified", a.fansIsVerified, "fansAuditStatus", a.fansAuditStatus, "fansImgUrl", url(a.fansImgUrl));
            return ok("ok", "userInfo", u);
        }
        if (key.equals("PUT myinfo/personalInfo")) {
            if (b.has("provinceId")) a.provinceId = (int) num(b, "provinceId");
            if (b.has("cityId")) a.cityId = (int) num(b, "cityId");
            if (b.has("wechatNickname")) a.wechatNickname = str(b, "wechatNickname");
            if (b.has("wechatName")) a.wechatName = str(b, "wechatName");
            if (b.has("age")) a.age = (int) num(b, "age");
            if (b.has("positionId")) a.positionId = (int) num(b, "positionId");
            if (b.has("gender")) a.gender = str(b, "gender");
            return ok("保存成功");
        }
        if (key.equals("POST myinfo/headPicture") || key.equals("POST myinfo/fansScreenShot")) {
            Multipart mp = Multipart.parse(contentType, body);
            if (mp.file == null || mp.file.length == 0) return err(304, "没有收到图片");
            String photo = store(mp);
            if (p.endsWith("headPicture")) {
                a.headPicture = photo;
                return ok("头像上传成功", "photoUrl", url(photo));
            }
            a.fansImgUrl = photo;
            a.fansAuditStatus = 1;
            return ok("截图已提交，请等待审核", "photoUrl", url(photo));
        }
        if (key.equals("GET myinfo/fansStandardScreenShot")) return ok("ok", "standardPath", url(seed.fansStandardScreenShot));
        if (key.equals("GET myinfo/totalIncome")) return ok("ok", "total", selfEarned(a).add(childrenEarned(a)));
        if (key.equals("GET myinfo/mypackage")) {
            BigDecimal self = selfEarned(a), children = childrenEarned(a), total = self.add(children), out = withdrawn(a);
            return ok("ok", "total", total, "selfEarned", self, "childrenEarned", children, "withdrawlAmount", out,
                    "canWithdrawl", total.subtract(out));
        }
        if (key.equals("GET myinfo/bankCardAndAlipayInfo")) {
            Seed.BankCard c = a.bankCard;
            return ok("ok", "bankCardAndAlipayInfo", map("bankName", nz(c.bankName), "subBranch", nz(c.subBranch),
                    "cardProvinceId", c.cardProvinceId, "cardCityId", c.cardCityId, "receiptName", nz(c.receiptName),
                    "receiptAccount", nz(c.receiptAccount), "alipayAccount", nz(a.alipayAccount)));
        }
        if (key.equals("PUT myinfo/bankCard")) {
            Seed.BankCard c = new Seed.BankCard();
            c.bankName = str(b, "bankName");
            c.subBranch = str(b, "subBranch");
            c.cardProvinceId = (long) num(b, "cardProvinceId");
            c.cardCityId = (long) num(b, "cardCityId");
            c.receiptName = str(b, "receiptName");
            c.receiptAccount = str(b, "receiptAccount");
            if (c.bankName.isEmpty() || c.receiptName.isEmpty() || c.receiptAccount.replace(" ", "").length() < 4) return err(409, "银行卡信息不完整");
            a.bankCard = c;
            return ok("银行卡保存成功");
        }
        if (key.equals("PUT myinfo/alipayAccount")) {
            String acc = str(b, "alipayAccount").trim();
            if (acc.isEmpty()) return err(409, "支付宝账号不能为空");
            a.alipayAccount = acc;
            return ok("支付宝账号保存成功");
        }
        if (key.equals("POST myinfo/withdrawal")) return withdraw(a, b, now);
        if (key.equals("GET myinfo/withdrawalHistoryList")) {
            List<Object> rows = new ArrayList<Object>();
            for (Seed.Withdrawal w : page(a.withdrawals, q)) {
                rows.add(map("type", WITHDRAWAL_TYPES[w.type], "withdrawalTime", format("yyyy-MM-dd HH:mm", w.time),
                        "amount", w.amount, "status", w.status));
            }
            return ok("ok", "withdrawalHistoryList", rows);
        }
        if (key.equals("GET myinfo/weekIncomeRanking")) return ok("ok", "resultList", ranking(now - 7 * DAY));
        if (key.equals("GET myinfo/monthIncomeRanking")) return ok("ok", "resultList", ranking(now - 30 * DAY));
        if (key.equals("GET myinfo/noticeList")) {
            List<Object> rows = new ArrayList<Object>();
            for (Seed.Notice n : seed.notices) {
                rows.add(map("id", n.id, "title", n.title, "displayDate", n.displayDate, "isReaded", a.readNotices.contains(n.id),
                        "content", n.content, "url", base + "pages/notice-" + n.id + ".html"));
            }
            return ok("ok", "resultList", rows);
        }
        if (method.equals("POST") && p.startsWith("myinfo/noticeList/")) {
            long id = parseLong(p.substring(18));
            for (Seed.Notice n : seed.notices) if (n.id == id) {
                if (!a.readNotices.contains(id)) a.readNotices.add(id);
                return ok("ok");
            }
            return err(501, "通知不存在");
        }
        if (key.equals("GET myinfo/newbieGuideUrl")) return ok("ok", "newbieGuideUrl", base + "pages/newbieGuide.html");
        if (key.equals("POST myinfo/feedback")) {
            String text = str(b, "feedback").trim();
            if (text.isEmpty()) return err(409, "反馈内容不能为空");
            feedback.add(a.telephone + ": " + text);
            System.out.println("[feedback from " + a.telephone + "] " + text);
            return ok("感谢您的反馈");
        }
        if (key.equals("PUT myinfo/password")) {
            if (!md5(str(b, "oldPassword")).equals(a.password)) return err(403, "原密码错误");
            if (str(b, "newPassword").isEmpty()) return err(108, "密码不能为空");
            a.password = md5(str(b, "newPassword"));
            return ok("密码修改成功");
        }

        // taskcenter
        if (key.equals("GET taskcenter/bannerTip")) return ok("ok", "bannerTip", seed.bannerTip);
        if (key.equals("GET taskcenter/unreadNoticeCount")) {
            int unread = 0;
            for (Seed.Notice n : seed.notices) if (!a.readNotices.contains(n.id)) unread++;
            return ok("ok", "unreadNoticeCount", unread);
        }
        if (key.equals("GET taskcenter/maxSharedCount")) return ok("ok", "maxSharedCount", seed.maxSharedCount, "todaySharedCount", quota(a, now));
        if (key.equals("GET taskcenter/list/all") || key.equals("GET taskcenter/list/available")) {
            List<Seed.Task> list = new ArrayList<Seed.Task>();
            for (Seed.Task t : tasks.values()) {
                if (p.endsWith("all") || (!t.ended && t.unfinishedNum > 0 && !a.sharedTasks.contains(t.id))) list.add(t);
            }
            Collections.sort(list, new Comparator<Seed.Task>() {
                public int compare(Seed.Task x, Seed.Task y) { return Long.compare(y.onboardTime, x.onboardTime); }
            });
            List<Object> rows = new ArrayList<Object>();
            for (Seed.Task t : page(list, q)) {
                rows.add(map("id", t.id, "title", t.title, "link", base + "pages/task-" + t.id + ".html",
                        "onboardTime", format("yyyy-MM-dd HH:mm", t.onboardTime), "price", t.price, "publisherName", t.publisherName,
                        "imgUrl", url(t.imgUrl), "sourceImgurl", url(t.sourceImgurl), "totalShare", t.totalShare,
                        "unfinishedNum", t.unfinishedNum, "showNew", now - t.onboardTime < 2 * DAY, "isEnd", t.ended,
                        "hasShared", a.sharedTasks.contains(t.id), "needShare", t.needShare, "shareComment", t.shareComment,
                        "type", t.type));
            }
            return ok("ok", "taskList", rows);
        }
        if (key.equals("GET taskcenter/list/originSharedTask")) {
            Seed.Task t = tasks.get(parseLong(q.get("id")));
            List<Object> images = new ArrayList<Object>();
            if (t == null) return err(203, "任务不存在", "imageList", images, "shareComment", "");
            if (t.imageList != null) for (String i : t.imageList) images.add(url(i));
            return ok("ok", "imageList", images, "shareComment", nz(t.shareComment));
        }
        if (method.equals("POST") && p.startsWith("taskcenter/tasks/")) return grab(a, tasks.get(parseLong(p.substring(17))), now);

        // mytask
        if (method.equals("GET") && p.startsWith("mytask/list/")) {
            String tab = p.substring(12);
            List<Seed.MyTask> list = new ArrayList<Seed.MyTask>();
            int count = 0; // unfinish counts the tasks still waiting for the member, not those under review
            for (Seed.MyTask m : myTasks.values()) {
                if (m.account != a.id) continue;
                boolean in = tab.equals("unfinish") ? m.status == 0 || m.status == 1 || m.status == 5
                        : tab.equals("notpass") ? m.status == 4 : tab.equals("passed") && m.status == 10;
                if (in) list.add(m);
                if (in && m.status != 5) count++;
            }
            if (!tab.equals("unfinish") && !tab.equals("notpass") && !tab.equals("passed")) return null;
            Collections.sort(list, new Comparator<Seed.MyTask>() {
                public int compare(Seed.MyTask x, Seed.MyTask y) { return Long.compare(y.updateTime, x.updateTime); }
            });
            List<Object> rows = new ArrayList<Object>();
            for (Seed.MyTask m : page(list, q)) rows.add(myTaskInfo(m));
            return ok("ok", "count", count, "myTaskList", rows);
        }
        if (key.equals("GET mytask/undoCount")) {
            int n = 0;
            for (Seed.MyTask m : myTasks.values()) if (m.account == a.id && (m.status == 0 || m.status == 1 || m.status == 4)) n++;
            return ok("ok", "taskCount", n);
        }
        if (key.equals("GET mytask/standardUrl")) return ok("ok", "standardUrl", base + "pages/standard.html");
        if (key.equals("POST mytask/screenShot")) {
            Multipart mp = Multipart.parse(contentType, body);
            Seed.MyTask m = myTasks.get(parseLong(mp.fields.get("consumedHistoryId")));
            if (m == null || m.account != a.id) return err(301, "任务不存在");
            if (m.status == 0 && m.deadline > now) return err(300, "还未到上传截图的时间");
            if (m.status == 10) return err(302, "任务已审核通过");
            if ((m.status == 1 || m.status == 4) && m.deadline < now || m.status == 0 && m.uploadDeadline < now) return err(302, "已超过上传截图的期限");
            if (mp.file == null || mp.file.length == 0) return err(304, "没有收到图片");
            m.photoUrl = store(mp);
            m.status = 5;
            m.updateTime = now;
            return ok("截图上传成功，请等待审核", "photoUrl", url(m.photoUrl));
        }
        if (method.equals("PUT") && p.startsWith("mytask/")) {
            Seed.MyTask m = myTasks.get(parseLong(p.substring(7)));
            if (m == null || m.account != a.id) return err(301, "任务不存在");
            if (m.status != 0 && m.status != 1 && m.status != 4) return err(303, "该任务不能回收");
            myTasks.remove(m.id);
            return ok("任务已回收");
        }

        // mytribe
        if (key.equals("GET mytribe/personalInfo")) {
            int members = tribe(a).size();
            String grade = members >= 30 ? "王者部落" : members >= 10 ? "高级部落" : members >= 3 ? "中级部落" : "初级部落";
            return ok("ok", "grade", grade, "totalTribute", childrenEarned(a).doubleValue(), "totalMember", members);
        }
        if (key.equals("GET mytribe/list")) {
            final Map<Long, BigDecimal> income = new HashMap<Long, BigDecimal>();
            Map<Long, Integer> count = new HashMap<Long, Integer>();
            List<Seed.Account> members = tribe(a);
            for (Seed.Account m : members) { income.put(m.id, ZERO); count.put(m.id, 0); }
            for (Seed.Tribute t : tributes) if (t.to == a.id && income.containsKey(t.from)) {
                income.put(t.from, income.get(t.from).add(t.amount));
                count.put(t.from, count.get(t.from) + 1);
            }
            Collections.sort(members, new Comparator<Seed.Account>() {
                public int compare(Seed.Account x, Seed.Account y) {
                    int c = income.get(y.id).compareTo(income.get(x.id));
                    return c != 0 ? c : Long.compare(x.id, y.id);
                }
            });
            List<Object> rows = new ArrayList<Object>();
            for (Seed.Account m : page(members, q)) {
                rows.add(map("consumerId", m.id, "headPicture", url(m.headPicture), "telephone", m.telephone,
                        "wechatName", m.wechatName, "totalIncome", income.get(m.id), "recordCount", count.get(m.id)));
            }
            return ok("ok", "myTribeList", rows);
        }
        if (method.equals("GET") && p.startsWith("mytribe/tribeDetail/")) {
            long from = parseLong(p.substring(20));
            List<Seed.Tribute> list = new ArrayList<Seed.Tribute>();
            for (Seed.Tribute t : tributes) if (t.to == a.id && t.from == from) list.add(t);
            Collections.sort(list, new Comparator<Seed.Tribute>() {
                public int compare(Seed.Tribute x, Seed.Tribute y) { return Long.compare(y.time, x.time); }
            });
            List<Object> rows = new ArrayList<Object>();
            for (Seed.Tribute t : page(list, q)) {
                rows.add(map("title", t.title, "finishDate", format("MM-dd HH:mm", t.time), "sharedPay", t.amount,
                        "time", format("yyyy年MM月", t.time)));
            }
            return ok("ok", "tribeDetailList", rows);
        }
        return null;
    }

    private Map<String, Object> grab(Seed.Account a, Seed.Task t, long now) {
        if (t == null) return err(203, "任务不存在");
        if (a.sharedTasks.contains(t.id)) return err(200, "您已经领取过该任务");
        if (t.ended || t.unfinishedNum <= 0) return err(201, t.ended ? "任务已结束" : "任务已被抢完");
        if (quota(a, now) >= seed.maxSharedCount) return err(202, "今日分享次数已用完，明天再来吧");
        Seed.MyTask m = new Seed.MyTask();
        m.id = nextId++;
        m.account = a.id;
        m.taskId = t.id;
        m.sharedTime = m.updateTime = now;
        m.sharedPay = money(t.price);
        m.auditInfo = "";
        if (t.uploadOpenMinutes > 0) {
            m.status = 0;
            m.deadline = now + t.uploadOpenMinutes * MINUTE;
            m.uploadDeadline = m.deadline + t.uploadHours * HOUR;
        } else {
            m.status = 1;
            m.deadline = m.uploadDeadline = now + t.uploadHours * HOUR;
        }
        myTasks.put(m.id, m);
        a.sharedTasks.add(t.id);
        a.quotaCount++;
        t.unfinishedNum--;
        t.totalShare++;
        return ok("抢单成功", "shareToWechat", t.needShare);
    }

    private Map<String, Object> withdraw(Seed.Account a, JsonObject b, long now) {
        if (!md5(str(b, "password")).equals(a.password)) return err(406, "提现密码错误");
        BigDecimal amount = money(num(b, "amount"));
        int type = (int) num(b, "type");
        BigDecimal balance = selfEarned(a).add(childrenEarned(a)).subtract(withdrawn(a));
        if (type < 0 || type > 2) return err(400, "提现方式不正确", "canWithdrawl", balance);
        if (amount.compareTo(money(WITHDRAWAL_MINIMUM[type])) < 0)
            return err(400, WITHDRAWAL_TYPES[type] + "提现金额不能少于" + WITHDRAWAL_MINIMUM[type] + "元", "canWithdrawl", balance);
        if (type == 0 && amount.remainder(BigDecimal.TEN).signum() != 0) return err(402, "话费提现金额须为10的整数倍", "canWithdrawl", balance);
        if (amount.compareTo(balance) > 0) return err(401, "提现金额超过可提现余额", "canWithdrawl", balance);
        Seed.Withdrawal w = new Seed.Withdrawal();
        w.type = type;
        w.amount = amount;
        w.status = "处理中";
        w.time = now;
        a.withdrawals.add(0, w);
        return ok("提现申请已提交", "canWithdrawl", balance.subtract(amount));
    }

    // ---------------------------------------------------------------- derived figures

    /** A passed my-task: its pay is the member's, a tribute goes to the member who recommended them. */
    private void credit(Seed.MyTask m, long when) {
        m.passTime = when;
        m.updateTime = when;
        Seed.Account a = accounts.get(m.account);
        Seed.Account rec = byCode(a.recommander);
        if (rec != null) {
            BigDecimal share = m.sharedPay.multiply(TRIBUTE_RATE).setScale(2, RoundingMode.HALF_UP);
            tributes.add(new Seed.Tribute(rec.id, a.id, tasks.get(m.taskId).title, when, share));
        }
    }

    /** A status-0 my-task whose upload time has come waits for the upload (status 1). */
    private static void advance(Seed.MyTask m, long now) {
        if (m.status == 0 && m.deadline <= now) {
            m.status = 1;
            m.deadline = m.uploadDeadline;
        }
    }

    private int quota(Seed.Account a, long now) {
        String today = format("yyyy-MM-dd", now);
        if (!today.equals(a.quotaDay)) { a.quotaDay = today; a.quotaCount = 0; }
        return a.quotaCount;
    }

    private BigDecimal selfEarned(Seed.Account a) {
        BigDecimal sum = ZERO;
        for (Seed.MyTask m : myTasks.values()) if (m.account == a.id && m.status == 10) sum = sum.add(m.sharedPay);
        return sum;
    }

    private BigDecimal childrenEarned(Seed.Account a) {
        BigDecimal sum = ZERO;
        for (Seed.Tribute t : tributes) if (t.to == a.id) sum = sum.add(t.amount);
        return sum;
    }

    private static BigDecimal withdrawn(Seed.Account a) {
        BigDecimal sum = ZERO;
        for (Seed.Withdrawal w : a.withdrawals) sum = sum.add(w.amount);
        return money(sum);
    }

    private List<Seed.Account> tribe(Seed.Account a) {
        List<Seed.Account> list = new ArrayList<Seed.Account>();
        for (Seed.Account m : accounts.values()) if (m.recommander.equalsIgnoreCase(a.recommandCode)) list.add(m);
        return list;
    }

    private List<Object> ranking(long since) {
        final Map<Long, BigDecimal> income = new HashMap<Long, BigDecimal>();
        for (Seed.MyTask m : myTasks.values()) {
            if (m.status != 10 || m.passTime < since) continue;
            BigDecimal before = income.get(m.account);
            income.put(m.account, (before == null ? ZERO : before).add(m.sharedPay));
        }
        List<Long> ids = new ArrayList<Long>(income.keySet());
        Collections.sort(ids, new Comparator<Long>() {
            public int compare(Long x, Long y) {
                int c = income.get(y).compareTo(income.get(x));
                return c != 0 ? c : Long.compare(x, y);
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (Long id : ids) {
            Seed.Account a = accounts.get(id);
            String name = nz(a.wechatNickname).isEmpty() ? a.telephone.substring(0, 3) + "****" + a.telephone.substring(7) : a.wechatNickname;
            rows.add(map("headPicture", url(a.headPicture), "userName", name, "income", income.get(id)));
        }
        return rows;
    }

    private Map<String, Object> myTaskInfo(Seed.MyTask m) {
        Seed.Task t = tasks.get(m.taskId);
        return map("consumedHistoryId", m.id, "consumerId", m.account, "taskId", m.taskId, "title", t.title,
                "sourceImgurl", url(t.sourceImgurl), "imgUrl", url(t.imgUrl), "contentUrl", base + "pages/task-" + t.id + ".html",
                "photoUrl", url(m.photoUrl), "sharedPay", m.sharedPay, "status", m.status, "auditInfo", nz(m.auditInfo),
                "sharedDate", format("yyyy-MM-dd HH:mm", m.sharedTime), "updateDate", format("yyyy-MM-dd HH:mm", m.updateTime),
                "deadline", m.deadline, "uploadDeadline", m.uploadDeadline, "needShare", t.needShare, "shareComment", t.shareComment);
    }

    // ---------------------------------------------------------------- helpers

    private Seed.Account byPhone(String tel) {
        for (Seed.Account a : accounts.values()) if (a.telephone.equals(tel)) return a;
        return null;
    }

    private Seed.Account byCode(String code) {
        if (code == null || code.isEmpty()) return null;
        for (Seed.Account a : accounts.values()) if (a.recommandCode.equalsIgnoreCase(code)) return a;
        return null;
    }

    /** Keeps an upload and answers its path relative to the server (files/up/...). */
    private String store(Multipart mp) {
        String n = mp.fileName.toLowerCase(Locale.ROOT);
        String ext = n.endsWith(".png") ? ".png" : n.endsWith(".gif") ? ".gif" : ".jpg";
        String name = "up/" + (nextId++) + ext;
        uploads.put(name, mp.file);
        return "files/" + name;
    }

    /** An absolute URL on this server for a path the seed or the state keeps relative. */
    private String url(String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static <T> List<T> page(List<T> list, Map<String, String> q) {
        long index = Math.max(1, parseLong(q.get("pageIndex")));
        long size = q.containsKey("pageSize") ? Math.max(1, parseLong(q.get("pageSize"))) : 10;
        long from = (index - 1) * size;
        if (from >= list.size()) return new ArrayList<T>();
        return new ArrayList<T>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    private static Map<String, Object> ok(String description, Object... kv) {
        return err(0, description, kv);
    }

    private static Map<String, Object> err(int result, String description, Object... kv) {
        Map<String, Object> m = map("result", result, "description", description);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static BigDecimal money(Object v) {
        return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), k.equals("access_token") ? v : URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Zip bytes standing in for the published apk. */
    private byte[] makeApk(int classesBytes) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            // Unlike a real apk, the manifest here is plain text, classes.dex is random filler
            // seeded by versionCode, and there is no signature, so Android cannot install the
            // file. The same versionCode and size always give the same bytes.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("daiyanren versionCode=" + versionCode + " versionName=" + versionName).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[classesBytes];
            new Random(versionCode).nextBytes(filler);
            zip.write(filler);
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
