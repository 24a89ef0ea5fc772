// Small working replacement of the app's backend (which can't be had): serves app.api.ApiService's endpoints on loopback from the state it keeps.
package backend;

import backend.Store.*;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Store.map;

public class BackendServer {
    interface H { Object handle(Req r) throws Exception; }

    static class Req {
        int port;
        String path, host;
        Map<String, String> q = new HashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String s(String k) { return q.getOrDefault(k, ""); }

        int i(String k, int d) {
            try { return Integer.parseInt(q.get(k).trim()); } catch (Exception e) { return d; }
        }
    }

    static class Raw {
        final String type; final byte[] data;
        Raw(String type, byte[] data) { this.type = type; this.data = data; }
    }

    static final Gson GSON = Store.GSON;
    static final long DAY = 86400000L;
    static BackendServer running;
    final Store st;
    final List<HttpServer> servers = new ArrayList<>();
    final Map<String, H> routes = new HashMap<>();
    final Map<String, Object[]> captchas = new HashMap<>(), codes = new HashMap<>();
    final Random rnd = new SecureRandom();

    public static void main(String[] args) throws Exception {
        String dir = args.length > 0 ? args[0] : System.getProperty("symera.data", "target/backend-data");
        int[] ports = new int[Math.max(0, args.length - 1)];
        for (int i = 1; i < args.length; i++) ports[i - 1] = Integer.parseInt(args[i]);
        start(dir, ports);
        System.out.println("backend: ready, data in " + new File(dir).getAbsolutePath());
    }

    /** Starts on 127.0.0.1 on the given ports (first stands for 51702, second for 80), else on -Dsymera.ports (default 51702,80,51701: the ports of the code's URLs). */
    public static synchronized BackendServer start(String dataDir, int... ports) throws IOException {
        if (ports == null || ports.length == 0)
            ports = Arrays.stream(System.getProperty("symera.ports", "51702,80,51701").split(",")).mapToInt(p -> Integer.parseInt(p.trim())).toArray();
        stop();
        System.setProperty("java.awt.headless", "true");
        File dir = new File(dataDir);
        dir.mkdirs();
        BackendServer b = new BackendServer(Store.load(dir));
        try {
            for (int i = 0; i < ports.length; i++) {
                int port = ports[i];
                String service = i == 0 ? "51702" : i == 1 ? "80" : "" + port;
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                s.createContext("/", ex -> b.serve(ex, port, service));
                s.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread t = new Thread(task, "backend-" + port);
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                b.servers.add(s);
                System.out.println("backend: listening on http://127.0.0.1:" + port + "/");
            }
        } catch (IOException e) {
            b.servers.forEach(s -> s.stop(0));
            throw e;
        }
        return running = b;
    }

    public static synchronized void stop() {
        if (running != null) running.servers.forEach(s -> s.stop(0));
        running = null;
    }

    BackendServer(Store st) {
        this.st = st;
        routes();
    }

    // ---------------------------------------------------------------- plumbing

    /** service: "51702" for the first port (sketch, paint-port and www services), "80" for the second (the paint service). */
    void serve(HttpExchange ex, int port, String service) throws IOException {
        Object out;
        try {
            Req r = new Req();
            r.port = port;
            r.path = ex.getRequestURI().getPath().replaceAll("(.)/+$", "$1");
            r.host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("127.0.0.1").replaceAll(":\\d+$", "");
            parseForm(ex.getRequestURI().getRawQuery(), r.q);
            r.body = ex.getRequestBody().readAllBytes();
            String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
            if (ct.contains("boundary=")) parseMultipart(r, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else if (ct.startsWith("application/x-www-form-urlencoded")) parseForm(new String(r.body, StandardCharsets.UTF_8), r.q);
            H h = routes.get(service + ":" + r.path);
            if (h == null) h = routes.get(r.path);
            if (h == null && (r.path.startsWith("/pic/") || r.path.startsWith("/data/"))) h = this::anyFile;
            if (h == null && r.path.matches("/(guess-video/\\w+|video/\\w+/\\w+)\\.mp4")) h = this::video;
            synchronized (st) {
                out = h == null ? null : h.handle(r);
                if (out != null && r.path.matches("/(func|upload|update)/.*|/data/unread")) st.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = e;
        }
        byte[] data;
        int code = 200;
        String type = "application/json; charset=utf-8";
        if (out == null) { code = 404; data = "{\"return_code\":5,\"status\":\"fail\",\"reason\":\"not found\"}".getBytes(StandardCharsets.UTF_8); }
        else if (out instanceof Exception) { code = 500; data = ("{\"return_code\":4,\"status\":\"fail\",\"reason\":" + GSON.toJson("" + out) + "}").getBytes(StandardCharsets.UTF_8); }
        else if (out instanceof Raw) { type = ((Raw) out).type; data = ((Raw) out).data; }
        else data = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    static void parseForm(String s, Map<String, String> q) {
        if (s == null) return;
        if (s.startsWith("text:")) s = s.substring(5);
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            q.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static void parseMultipart(Req r, String boundary) {
        byte[] b = r.body, sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int next = indexOf(b, sep, start);
            if (next < 0) break;
            int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hEnd < 0 || hEnd > next) break;
            String head = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) {
                if (file == null && name.equals("text")) parseForm(new String(data, StandardCharsets.UTF_8), r.q);
                else if (file == null) r.q.put(name, new String(data, StandardCharsets.UTF_8));
                else r.files.put(name, data);
            }
            pos = next;
        }
    }

    static String attr(String head, String a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    void on(String paths, H h) {
        for (String p : paths.split(" ")) routes.put(p, h);
    }

    interface UH { Object handle(Req r, User u) throws Exception; }

    /** A route for a signed-in user: uid and token must match a session, else return_code 3. */
    void onUser(String paths, UH h) {
        on(paths, r -> {
            User u = auth(r);
            return u == null ? noAuth() : h.handle(r, u);
        });
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("return_code", 66, "status", "success", "reason", "");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> err(int code, String reason) {
        return map("return_code", code, "status", "fail", "reason", reason);
    }

    static Map<String, Object> noAuth() { return err(3, "uid or token wrong"); }

    User auth(Req r) { return auth(r.q.get("uid"), r.q.get("token")); }

    User auth(String uid, String token) {
        User u = st.user(uid);
        return u != null && !u.token.isEmpty() && u.token.equals(token) ? u : null;
    }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    static int dayNo() { return (int) (System.currentTimeMillis() / DAY); }

    static int num(Object o, int d) { return o instanceof Number ? ((Number) o).intValue() : d; }

    int setting(String k, int d) { return num(st.settings.get(k), d); }

    /** One page of a list: after the entry whose number is the cursor "number", "length" entries. */
    <T> Map<String, Object> page(Req r, List<T> all, java.util.function.Function<T, Object> view,
                                 java.util.function.ToIntFunction<T> num, String numbersKey, Object... extra) {
        int cursor = r.i("number", 0), len = r.i("length", 20), start = 0;
        if (len <= 0) len = 20;
        if (cursor > 0) {
            start = all.size();
            for (int i = 0; i < all.size(); i++) if (num.applyAsInt(all.get(i)) == cursor) start = i + 1;
        }
        List<T> sub = all.subList(Math.min(start, all.size()), Math.min(start + len, all.size()));
        return withPage(ok(extra), sub.stream().map(view).collect(Collectors.toList()), sub.stream().map(num::applyAsInt).collect(Collectors.toList()), numbersKey);
    }

    static Map<String, Object> withPage(Map<String, Object> m, List<Object> data, List<Integer> numbers, String numbersKey) {
        m.put("data", data);
        m.put(numbersKey, numbers);
        m.put("size", data.size());
        return m;
    }

    // ---------------------------------------------------------------- views

    Map<String, Object> userView(User u) {
        return map("uid", u.uid, "idnumber", u.idnumber, "name", u.name, "gender", u.gender, "signature", u.signature, "vip", u.vip,
                "followNum", u.follows.size(), "fansNum", st.fans(u.uid), "paintNum", st.paintNum(u.uid), "likeNum", st.likeNum(u.uid),
                "loginDays", u.loginDays, "chatSet", u.chatSet);
    }

    Map<String, Object> selfView(User u, int firstToday) {
        Map<String, Object> m = ok("uid", u.uid, "token", u.token, "phone", u.phone, "annualVIP", u.annualVIP, "coin", u.coin,
                "certification", u.certification, "registerDate", new SimpleDateFormat("yyyy_M_d").format(new Date(u.registerDate)), "course", u.course,
                "vipExpire", u.vipExpire == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.vipExpire)),
                "contributeLimit", 3, "banMentor", u.banMentor, "firstLogin", u.firstLogin, "firstToday", firstToday,
                "unreadMessage", st.unread(u.uid), "challengeNoticeVersion", st.list("challenges").size(), "dates", u.dates);
        m.putAll(userView(u));
        return m;
    }

    long commentNum(int picnum) { return st.comments.stream().filter(c -> c.picnum == picnum).count(); }

    Map<String, Object> paintView(Paint p) {
        User a = st.user(p.uid);
        return map("number", p.number, "uid", p.uid, "name", a == null ? "" : a.name, "vip", a == null ? 0 : a.vip, "title", p.title,
                "width", p.width, "height", p.height, "pixel", p.pixel, "playback", p.playback, "time", p.time,
                "likeNum", p.likes.size(), "commentNum", commentNum(p.number), "lookNum", p.looks, "excellent", p.excellent,
                "new_paint", System.currentTimeMillis() - p.time < 2 * DAY ? 1 : 0, "challenge", p.challenge,
                "bole", p.boleSelf > 0 ? p.uid : "", "type", 1, "message", p.message, "idnumber", a == null ? 0 : a.idnumber,
                "reply_title", p.reply, "reply_content", p.reply, "reply_status", p.status);
    }

    List<Paint> visible(Predicate<Paint> f) {
        List<Paint> l = st.paints.stream().filter(p -> p.contribute == 0 && p.status != 2 && p.recommend != 0 && st.user(p.uid) != null && !st.user(p.uid).banned)
                .filter(f).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    Map<String, Object> paints(Req r, List<Paint> l) { return page(r, l, this::paintView, p -> p.number, "numbers"); }

    int score(Paint p) { return p.recommend * 100000 + p.likes.size() * 3 + (int) commentNum(p.number) * 2 + p.looks; }

    Map<String, Object> userList(Req r, Collection<String> uids) {
        List<User> l = uids.stream().map(st::user).filter(Objects::nonNull).collect(Collectors.toList());
        Map<String, Object> m = page(r, l, this::userView, u -> u.idnumber, "numbers");
        m.put("uid", l.stream().map(u -> u.uid).collect(Collectors.toList()));
        m.put("number", l.size());
        return m;
    }

    List<String> fansOf(String uid) {
        return st.users.values().stream().filter(u -> u.follows.contains(uid)).map(u -> u.uid).collect(Collectors.toList());
    }

    List<String> pupilsOf(String uid) {
        return st.users.values().stream().filter(u -> uid.equals(u.mentor)).map(u -> u.uid).collect(Collectors.toList());
    }

    Map<String, Object> challengeView(Map<String, Object> c) {
        int n = num(c.get("number"), 0);
        List<Paint> ps = visible(p -> p.challenge == n);
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.put("number", n);
        m.put("popular", ps.size());
        m.put("people", ps.stream().map(p -> p.uid).distinct().count());
        m.put("thumb", Math.min(3, ps.size()));
        m.put("thumbnumber", ps.stream().sorted(Comparator.comparingInt(p -> -p.likes.size())).limit(3).map(p -> "" + p.number).collect(Collectors.joining("_")));
        m.putIfAbsent("category", 0);
        m.putIfAbsent("title", "");
        return m;
    }

    Map<String, Object> challenges(List<Map<String, Object>> l) {
        List<Map<String, Object>> v = l.stream().map(this::challengeView).collect(Collectors.toList());
        return ok("data", v, "number", v.stream().map(c -> c.get("number")).collect(Collectors.toList()), "size", v.size());
    }

    static String kind(Req r, String kind, Object number) {
        return "http://" + r.host + ":" + r.port + "/pic/" + kind + "?number=" + (number instanceof Number ? ((Number) number).intValue() : number);
    }

    Raw png(BufferedImage img) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return new Raw("image/png", o.toByteArray());
    }

    Raw file(File f) throws IOException {
        if (!f.isFile()) return null;
        byte[] d = Files.readAllBytes(f.toPath());
        String t = d.length > 3 && (d[0] & 0xff) == 0x89 ? "image/png" : d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream";
        return new Raw(t, d);
    }

    void keep(String kind, Object id, Map<String, byte[]> files) throws IOException {
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            File f = st.file(kind, id, e.getKey().replaceAll("[^A-Za-z0-9_]", ""));
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), e.getValue());
        }
    }

    static int[] size(byte[] img) {
        try {
            BufferedImage b = img == null ? null : ImageIO.read(new ByteArrayInputStream(img));
            return b == null ? new int[2] : new int[]{b.getWidth(), b.getHeight()};
        } catch (Exception e) {
            return new int[2];
        }
    }

    void write(String sub, String name, String text) {
        try {
            File f = new File(st.dir, sub + "/" + name.replaceAll("[^A-Za-z0-9_+-]", "_") + ".txt");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("backend: " + e);
        }
    }

    String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    // ---------------------------------------------------------------- accounts

    Map<String, Object> loginVerify(Req r) {
        int kind = r.i("kind", 0);
        if (kind != 2) return err(6, "this sign-in is not available here");
        String phone = r.s("keywords");
        Object[] c = codes.get(phone);
        if (c == null || (long) c[1] < System.currentTimeMillis()) return err(3, "code expired");
        if (!c[0].equals(r.s("token").trim())) return err(6, "code wrong");
        codes.remove(phone);
        User u = st.byPhone(phone);
        if (u == null) {
            u = new User();
            u.uid = UUID.randomUUID().toString().replace("-", "");
            u.phone = phone;
            u.idnumber = 100000 + st.next++;
            u.name = "画友" + u.idnumber;
            u.registerDate = System.currentTimeMillis();
            st.users.put(u.uid, u);
        }
        if (u.banned) return err(4, "account closed");
        u.token = newToken();
        return selfView(u, 0);
    }

    Map<String, Object> sendCode(Req r, boolean bind) {
        String phone = r.s("keywords");
        Object[] c = captchas.remove(r.s("token"));
        if (c == null || !(c[0] instanceof Integer) || Math.abs((int) c[0] - r.i("value", -999)) > 12) return err(6, "slide check failed");
        if (!phone.matches("\\d{11}")) return err(1, "phone number wrong");
        if (bind) {
            User u = auth(r.s("uid"), r.s("spare"));
            if (u == null) return noAuth();
            User other = st.byPhone(phone);
            if (other != null && other != u) return err(4, "phone bound to another account");
        }
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(phone, new Object[]{code, System.currentTimeMillis() + setting("codeTtlSeconds", 600) * 1000L, bind ? r.s("uid") : ""});
        write("sms", phone, code);
        System.out.println("backend: SMS code for " + phone + ": " + code);
        return ok();
    }

    Map<String, Object> login(Req r) {
        User u = st.user(r.s("uid"));
        if (u == null) return err(2, "no such user");
        if (u.banned) return err(4, "account closed");
        if (!u.token.equals(r.s("token")) || u.token.isEmpty()) return noAuth();
        int first = 0;
        if (!today().equals(u.lastLogin)) {
            first = 1;
            u.lastLogin = today();
            u.dates.add(new SimpleDateFormat("yyyy_M_d").format(new Date()));
            u.loginDays++;
        }
        return selfView(u, first);
    }

    Raw captchaText(Req r) throws IOException {
        Object[] c = captchas.get(r.s("token"));
        if (c == null || !(c[0] instanceof String)) return null;
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 240, 250));
        g.fillRect(0, 0, 120, 48);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        Random rr = new Random(r.s("token").hashCode());
        String s = (String) c[0];
        for (int i = 0; i < s.length(); i++) {
            g.setColor(new Color(rr.nextInt(120), rr.nextInt(120), 80 + rr.nextInt(150)));
            g.drawString("" + s.charAt(i), 10 + i * 26, 34 + rr.nextInt(8) - 4);
        }
        return png(img);
    }

    Raw captchaDrag(Req r, boolean piece) throws IOException {
        Object[] c = captchas.get(r.s("token"));
        if (c == null || !(c[0] instanceof Integer)) return null;
        int x = (int) c[0], y = 100, s = 100;
        Random rr = new Random(r.s("token").hashCode());
        BufferedImage base = new BufferedImage(640, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = base.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(rr.nextInt(0xffffff)), 640, 300, new Color(rr.nextInt(0xffffff))));
        g.fillRect(0, 0, 640, 300);
        for (int i = 0; i < 14; i++) {
            g.setColor(new Color(rr.nextInt(0xffffff)));
            g.fillOval(rr.nextInt(640), rr.nextInt(300), 30 + rr.nextInt(90), 30 + rr.nextInt(90));
        }
        if (piece) {
            BufferedImage p = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
            p.createGraphics().drawImage(base.getSubimage(x, y, s, s), 0, 0, null);
            Graphics2D pg = p.createGraphics();
            pg.setColor(Color.WHITE);
            pg.drawRect(0, 0, s - 1, s - 1);
            return png(p);
        }
        g.setColor(new Color(0, 0, 0, 150));
        g.fillRect(x, y, s, s);
        return png(base);
    }

    // ---------------------------------------------------------------- files

    Raw anyFile(Req r) throws IOException {
        String[] seg = r.path.substring(1).split("/");
        String id = !r.s("number").isEmpty() ? r.s("number") : !r.s("picnum").isEmpty() ? r.s("picnum") : r.s("uid");
        if (seg.length < 2 || id.isEmpty()) return null;
        String part = seg.length > 2 ? seg[2] : "picture";
        Raw f = file(st.file(seg[1], id.replaceAll("[^A-Za-z0-9_]", ""), part));
        return f != null || seg.length > 2 ? f : file(st.file(seg[1], id, "picture"));
    }

    /** The videos the code names by path: /guess-video/N.mp4 (the guess game's question N) and /video/N/P.mp4 (course N's video P). */
    Raw video(Req r) throws IOException {
        String[] seg = r.path.replace(".mp4", "").split("/");
        return seg.length > 3 ? file(st.file("course", seg[2], "video" + seg[3])) : file(st.file("guess", seg[2], "video"));
    }

    Raw draftFile(Req r, String part) throws IOException {
        User u = auth(r);
        Draft d = st.drafts.stream().filter(x -> x.number == r.i("number", -1)).findFirst().orElse(null);
        if (u == null || d == null || !d.uid.equals(u.uid)) return null;
        return file(st.file("draft", d.number, part));
    }

    Map<String, Object> upload(Req r, User u, int pixel, int contribute) throws IOException {
        if (u.banned) return err(4, "banned");
        int limit = u.vip > 0 ? 1000 : setting("publishPerDay", 10);
        if (u.publishDay != dayNo()) { u.publishDay = dayNo(); u.publishCount = 0; }
        if (contribute == 0 && u.publishCount >= limit) return err(6, "today's publishing is used up");
        if (!r.files.containsKey("picture") || r.files.get("picture").length == 0) return err(5, "no picture");
        Paint p = new Paint();
        p.number = st.next++;
        p.uid = u.uid;
        p.title = r.s("title");
        p.message = r.s("message");
        p.challenge = r.i("challenge", 0);
        p.recommend = 1;
        p.pixel = pixel;
        p.contribute = contribute;
        p.time = System.currentTimeMillis();
        p.playback = r.files.containsKey("playback") && r.files.get("playback").length > 0 ? 1 : 0;
        int[] wh = size(r.files.get("picture"));
        p.width = wh[0];
        p.height = wh[1];
        keep("paint", p.number, r.files);
        st.paints.add(p);
        int chance = limit - u.publishCount;
        if (contribute == 0) u.publishCount++;
        return ok("number", p.number, "chance", chance);
    }

    Map<String, Object> uploadDraft(Req r, User u, int pixel) throws IOException {
        Draft d = new Draft();
        d.number = st.next++;
        d.uid = u.uid;
        d.pixel = pixel;
        d.uploadTime = System.currentTimeMillis();
        d.fields.putAll(r.q);
        d.fields.remove("token");
        int[] wh = size(r.files.getOrDefault("thumb", r.files.get("picture0")));
        d.width = r.i("ori_width", wh[0]);
        d.height = r.i("ori_height", wh[1]);
        keep("draft", d.number, r.files);
        st.drafts.add(d);
        return ok("number", d.number, "chance", 0);
    }

    Map<String, Object> draftView(Draft d) {
        Map<String, Object> m = ok("number", d.number, "width", d.width, "height", d.height, "pixel", d.pixel, "uploadTime", d.uploadTime);
        for (Map.Entry<String, String> e : d.fields.entrySet()) {
            String v = e.getValue();
            if (e.getKey().equals("uid")) continue;
            if (e.getKey().equals("layerInfo")) {
                try { m.putAll(GSON.fromJson(v, new TypeToken<Map<String, Object>>() {}.getType())); } catch (Exception ignored) { }
            } else if (v.matches("-?\\d+")) m.put(e.getKey(), Long.parseLong(v));
            else if (v.equals("true") || v.equals("false")) m.put(e.getKey(), v.equals("true") ? 1 : 0);
            else m.put(e.getKey(), v);
        }
        return m;
    }

    // ---------------------------------------------------------------- shop

    Map<String, Object> order(Req r, User u, String pay, String what) {
        Order o = new Order();
        o.orderid = st.next++;
        o.uid = u.uid;
        o.pay = pay;
        o.what = what;
        o.number = r.i("number", 0);
        o.kind = r.i("kind", 0);
        o.time = System.currentTimeMillis();
        st.orders.add(o);
        // No merchant account stands behind this replacement: the order is kept, the pay SDK stand-ins answer unpaid.
        String info = pay.equals("wechatpay") ? "" : pay.equals("qqpay") ? GSON.toJson(map("appId", "symera", "serialNumber", "" + o.orderid, "tokenId", "t" + o.orderid, "pubAcc", "", "pubAccHint", "", "nonce", newToken(), "timeStamp", o.time / 1000, "bargainorId", "0", "sig", "unsigned", "sigType", "HMAC-SHA1"))
                : "orderid=" + o.orderid + "&subject=" + what + "&number=" + o.number;
        return ok("orderid", o.orderid, "orderInfo", info);
    }

    Map<String, Object> endOrder(Req r, User u, String state) {
        Order o = st.orders.stream().filter(x -> x.orderid == r.i("number", -1) && x.uid.equals(u.uid)).findFirst().orElse(null);
        if (o == null) return err(4, "no such order");
        o.state = state;
        return ok("orderid", o.orderid, "orderInfo", "");
    }

    Map<String, Object> candy(Req r, User u, boolean click) {
        int done = click ? u.adClicks : u.adViews;
        if (done / 1000 != dayNo()) done = dayNo() * 1000;
        if (done % 1000 >= (click ? 3 : 10)) return err(4, "today's reward is used up");
        int n = click ? 20 : 10;
        u.coin += n;
        if (click) u.adClicks = done + 1; else u.adViews = done + 1;
        return ok("number", n);
    }

    Map<String, Object> spend(User u, int n) {
        if (u.coin < n) return err(6, "not enough candies");
        u.coin -= n;
        return null;
    }

    // ---------------------------------------------------------------- routes

    void routes() {
        on("51702:/paint", r -> {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) st.settings.get("config"));
            m.putIfAbsent("host", r.host);
            return m;
        });

        // accounts
        on("/func/send/captcha", r -> {
            String t = newToken(), a = String.format("%04d", rnd.nextInt(10000));
            captchas.put(t, new Object[]{a});
            write("captcha", t, a);
            return ok("token", t, "url", "http://" + r.host + ":" + r.port + "/pic/captcha?token=" + t);
        });
        on("/pic/captcha", this::captchaText);
        on("/func/send/captcha_drag", r -> {
            String t = newToken();
            int x = 120 + rnd.nextInt(400);
            captchas.put(t, new Object[]{x});
            write("captcha", t, "" + x);
            String base = "http://" + r.host + ":" + r.port + "/pic/captcha/";
            return ok("token", t, "url_base", base + "base?token=" + t, "url_piece", base + "piece?token=" + t);
        });
        on("/pic/captcha/base", r -> captchaDrag(r, false));
        on("/pic/captcha/piece", r -> captchaDrag(r, true));
        on("/func/verificationcode/sendmessage_drag", r -> sendCode(r, false));
        on("/func/bindphone/send_drag", r -> sendCode(r, true));
        onUser("/func/bindphone/verify", (r, u) -> {
            for (Map.Entry<String, Object[]> e : codes.entrySet())
                if (u.uid.equals(e.getValue()[2]) && e.getValue()[0].equals(r.s("keywords").trim()) && (long) e.getValue()[1] > System.currentTimeMillis()) {
                    u.phone = e.getKey();
                    codes.remove(e.getKey());
                    return ok("phone", u.phone);
                }
            return err(6, "code wrong");
        });
        onUser("/func/bindphone/remove", (r, u) -> {
            u.phone = "";
            return ok();
        });
        on("/func/loginverify", this::loginVerify);
        on("/func/login", this::login);
        onUser("/data/unread", (r, u) -> selfView(u, 0));
        onUser("/func/logout", (r, u) -> {
            u.token = "";
            return ok();
        });
        onUser("/func/cancellation", (r, u) -> {
            st.users.remove(u.uid);
            for (User o : st.users.values()) { o.follows.remove(u.uid); o.blocks.remove(u.uid); if (u.uid.equals(o.mentor)) o.mentor = ""; }
            st.paints.removeIf(p -> p.uid.equals(u.uid));
            st.drafts.removeIf(d -> d.uid.equals(u.uid));
            st.messages.removeIf(m -> u.uid.equals(m.to));
            return ok();
        });
        onUser("/data/logindate", (r, u) -> ok("dates", u.dates));
        onUser("/func/buqiancard/use", (r, u) -> {
            if (u.coin < 1000) return err(4, "not enough candies");
            u.coin -= 1000;
            u.loginDays++;
            return ok("logindays", u.loginDays);
        });
        onUser("/func/changeprofile/name", (r, u) -> {
            String n = r.s("name").trim();
            if (n.isEmpty() || n.length() > 20) return err(1, "name empty or too long");
            for (User o : st.users.values()) if (o != u && o.name.equals(n)) return err(4, "name taken");
            u.name = n;
            u.firstLogin = 0;
            return ok();
        });
        onUser("/func/changeprofile/signature", (r, u) -> {
            u.signature = r.s("keywords");
            return ok();
        });
        onUser("/func/changeprofile/gender", (r, u) -> {
            u.gender = r.i("status", 0);
            return ok();
        });
        onUser("/func/changeprofile/avatar /func/changeprofile/banner", (r, u) -> {
            byte[] img = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
            if (img.length == 0) return err(5, "no picture");
            keep("user", u.uid, Collections.singletonMap(r.path.endsWith("avatar") ? "avatar" : "banner", img));
            return ok();
        });
        on("/pic/gouxian", r -> file(st.file("paint", r.s("picnum").replaceAll("\\W", ""), "picture")));
        on("/pic/profile", r -> file(st.file("user", r.s("uid").replaceAll("\\W", ""), "avatar")));
        on("/pic/banner", r -> file(st.file("user", r.s("uid").replaceAll("\\W", ""), "banner")));
        onUser("/func/delete/avator /func/delete/banner /func/delete/writing", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t == null || !(u.admin || u == t)) return err(4, "not allowed");
            if (r.path.endsWith("writing")) t.signature = "";
            else st.file("user", t.uid, r.path.endsWith("avator") ? "avatar" : "banner").delete();
            return ok();
        });
        on("/data/user", r -> {
            User u = st.user(r.s("uid"));
            if (u == null) return err(2, "no such user");
            Map<String, Object> m = ok();
            m.putAll(userView(u));
            return m;
        });
        on("/func/search/user", r -> {
            String k = r.s("keywords").trim();
            List<User> l = st.users.values().stream().filter(u -> !k.isEmpty() && (u.name.contains(k) || ("" + u.idnumber).equals(k))).collect(Collectors.toList());
            return ok("data", l.stream().map(this::userView).collect(Collectors.toList()), "uid", l.stream().map(u -> u.uid).collect(Collectors.toList()), "number", l.size());
        });

        // follows, fans, blocks, mentors
        onUser("/data/relation", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t == null) return err(2, "no such user");
            return ok("follow", u.follows.contains(t.uid) ? 1 : 0, "fans", t.follows.contains(u.uid) ? 1 : 0, "blackList", u.blocks.contains(t.uid) ? 1 : 0,
                    "mentor", u.uid.equals(t.mentor) ? 1 : t.uid.equals(u.mentor) ? 2 : 0,
                    "stranger", u.follows.contains(t.uid) || t.follows.contains(u.uid) ? 0 : 1);
        });
        onUser("/func/follow", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t == null) return err(2, "no such user");
            if (t == u) return err(6, "can't follow yourself");
            if (r.i("status", 1) > 0) {
                if (u.follows.add(t.uid)) st.message(t.uid, u.uid, 2, u.uid, 0, u.name + " 关注了你");
            } else u.follows.remove(t.uid);
            return ok();
        });
        onUser("/func/block", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t == null || t == u) return err(4, "no such user");
            if (r.i("status", 1) > 0) u.blocks.add(t.uid); else u.blocks.remove(t.uid);
            return ok();
        });
        on("/data/followlist", r -> {
            User u = st.user(r.s("uid"));
            return u == null ? err(2, "no such user") : userList(r, u.follows);
        });
        on("/data/fanslist", r -> userList(r, fansOf(r.s("uid"))));
        on("/data/mentorlist", r -> {
            User u = st.user(r.s("uid"));
            return u == null ? err(2, "no such user") : userList(r, u.mentor.isEmpty() ? List.of() : List.of(u.mentor));
        });
        on("/data/pupillist", r -> userList(r, pupilsOf(r.s("uid"))));
        on("/func/find/user_in_list", r -> {
            User u = st.user(r.s("uid"));
            if (u == null) return err(2, "no such user");
            int kind = r.i("kind", 1);
            Collection<String> l = kind == 1 ? u.follows : kind == 2 ? fansOf(u.uid) : kind == 3 ? (u.mentor.isEmpty() ? List.of() : List.of(u.mentor)) : pupilsOf(u.uid);
            String k = r.s("keywords");
            return userList(r, l.stream().filter(x -> st.user(x) != null && st.user(x).name.contains(k)).collect(Collectors.toList()));
        });
        onUser("/func/mentor/request", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            Map<String, Object> e = mentorCheck(u, t);
            if (e != null) return e;
            if (t.mentorRequests.contains(u.uid)) return err(6, "already requested");
            return ok("requestNum", t.mentorRequests.size(), "requestMax", setting("pupilMax", 20), "mentorMinCoin", 1, "mentorMaxCoin", 1000);
        });
        onUser("/func/mentor/deal", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t == null || !u.mentorRequests.remove(t.uid)) return err(4, "no such request");
            if (!t.mentor.isEmpty()) return err(5, "already has a mentor");
            for (Message m : st.messages) if (m.number == r.i("number", -1) && u.uid.equals(m.to)) m.content += r.i("status", 0) == 1 ? "\r\n(已同意)\r\n" : "\r\n(已拒绝)\r\n";
            if (r.i("status", 0) == 1) t.mentor = u.uid;
            st.message(t.uid, u.uid, 2, u.uid, 0, u.name + (r.i("status", 0) == 1 ? " 同意了你的拜师请求" : " 拒绝了你的拜师请求 " + r.s("keywords")));
            return ok();
        });
        onUser("/func/mentor/quit", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t != null && u.uid.equals(t.mentor)) t.mentor = ""; else u.mentor = "";
            return ok();
        });
        onUser("/func/mentor/apply", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            Map<String, Object> e = mentorCheck(u, t);
            if (e != null) return e;
            if (t.mentorRequests.contains(u.uid)) return err(6, "already requested");
            int n = r.i("number", 0);
            if (n < 1 || u.coin < n) return err(9, "not enough candies");
            u.coin -= n;
            t.mentorRequests.add(u.uid);
            st.message(t.uid, u.uid, 3, u.uid, 0, u.name + " 带着 " + n + " 糖果请求拜你为师" + (r.s("keywords").isEmpty() ? "" : "：" + r.s("keywords")));
            return ok("coin", u.coin);
        });
        onUser("/func/set/mentor", (r, u) -> {
            u.banMentor = r.i("status", 0);
            return ok();
        });

        // pictures
        onUser("/upload/new_paint/multipart", (r, u) -> upload(r, u, 0, 0));
        onUser("/upload/pixel_paint/multipart", (r, u) -> upload(r, u, 1, 0));
        onUser("/upload/contribute/multipart", (r, u) -> upload(r, u, 0, 1));
        onUser("/upload/draft/multipart", (r, u) -> uploadDraft(r, u, 0));
        onUser("/upload/pixel_draft/multipart", (r, u) -> uploadDraft(r, u, 1));
        on("/pic/paint /pic/contribute", r -> file(st.file("paint", r.i("number", -1), "picture")));
        // a contribution's proof is its upload's second file, sent under the name "playback"
        on("/pic/contribute/proof", r -> file(st.file("paint", r.i("number", -1), "playback")));
        on("/pic/paint/thumb", r -> Optional.ofNullable(file(st.file("paint", r.i("number", -1), "thumb"))).orElse(file(st.file("paint", r.i("number", -1), "picture"))));
        on("/data/new_paint/playback /data/pixel_paint/playback", r -> file(st.file("paint", r.i("number", -1), "playback")));
        on("/data/paint", r -> {
            Paint p = st.paint(r.i("number", -1));
            return p == null || p.status == 2 ? null : paintView(p);
        });
        on("/update/paint/pageview /update/paint/pageview/admin", r -> {
            Paint p = st.paint(r.i("number", -1));
            if (p == null) return err(5, "no such picture");
            p.looks++;
            return ok();
        });
        on("/list/paint/recent", r -> paints(r, visible(p -> true)));
        on("/list/paint/recommend", r -> {
            List<Paint> l = visible(p -> true);
            l.sort(Comparator.comparingInt(p -> -score(p)));
            return paints(r, l);
        });
        on("/list/paint/excellent", r -> paints(r, visible(p -> p.excellent > 0)));
        on("/list/paint/recommendoneself", r -> paints(r, visible(p -> p.boleSelf > 0)));
        on("/list/paint/category", r -> paints(r, visible(p -> p.category == r.i("kind", -1))));
        on("/list/paint/follow", r -> {
            User u = st.user(r.s("uid"));
            return u == null ? err(2, "no such user") : paints(r, visible(p -> u.follows.contains(p.uid)));
        });
        on("/list/paint/collect", r -> paints(r, visible(p -> p.collectors.contains(r.s("uid")))));
        on("/list/paint/publish", r -> paints(r, visible(p -> p.uid.equals(r.s("uid")))));
        on("/list/paint/publishother", r -> paints(r, visible(p -> p.uid.equals(r.q.getOrDefault("uidtarget", r.s("uid"))))));
        on("/list/challenge/paint/recent", r -> paints(r, visible(p -> p.challenge == r.i("challenge", r.i("kind", -1)))));
        on("/list/challenge/paint/award", r -> paints(r, visible(p -> p.award > 0 && p.challenge == r.i("challenge", r.i("kind", -1)))));
        on("/list/challenge/paint/popular", r -> {
            List<Paint> l = visible(p -> p.challenge == r.i("challenge", r.i("kind", -1)));
            l.sort(Comparator.comparingInt(p -> -p.likes.size()));
            return paints(r, l);
        });
        on("/func/search/paint", r -> {
            String k = r.s("keywords").trim();
            return paints(r, visible(p -> !k.isEmpty() && (p.title.contains(k) || ("" + p.number).equals(k) || st.user(p.uid).name.contains(k))));
        });
        onUser("/func/like/paint /func/collect/paint", (r, u) -> {
            Paint p = st.paint(r.i("number", r.i("picnum", -1)));
            if (p == null) return err(5, "no such picture");
            Set<String> s = r.path.contains("like") ? p.likes : p.collectors;
            boolean on = r.q.containsKey("status") ? r.i("status", 1) > 0 : !s.contains(u.uid);
            if (on) s.add(u.uid); else s.remove(u.uid);
            return ok("likeNum", p.likes.size(), "collection", p.collectors.contains(u.uid) ? 1 : 0);
        });
        onUser("/data/collection", (r, u) -> {
            Paint p = st.paint(r.i("number", -1));
            return p == null ? err(5, "no such picture") : ok("collection", p.collectors.contains(u.uid) ? 1 : 0);
        });
        onUser("/func/delete/paint", (r, u) -> {
            Paint p = st.paint(r.i("number", r.i("picnum", -1)));
            if (p == null || !(p.uid.equals(u.uid) || u.admin)) return err(4, "not allowed");
            st.paints.remove(p);
            st.comments.removeIf(c -> c.picnum == p.number);
            return ok();
        });
        onUser("/func/bole_self/coin /func/bole_self/video", (r, u) -> {
            Paint p = st.paint(r.i("number", -1));
            if (u.banned) return err(4, "banned");
            if (p == null || !p.uid.equals(u.uid)) return err(6, "not your picture");
            if (System.currentTimeMillis() - p.time > 2 * DAY) return err(5, "older than 48 hours");
            if (r.path.contains("coin")) {
                Map<String, Object> e = spend(u, setting("boleSelfPrice", 200));
                if (e != null) return err(7, "not enough candies");
            }
            p.boleSelf = 1;
            return ok();
        });
        onUser("/func/challenge/participate", (r, u) -> {
            Paint p = st.paint(r.i("number", -1));
            if (p == null || !p.uid.equals(u.uid)) return err(4, "not your picture");
            p.challenge = r.i("challenge", 0);
            return ok();
        });
        onUser("/func/report/paper /func/report/user", (r, u) -> {
            Map<String, Object> rep = new LinkedHashMap<>(r.q);
            rep.remove("token");
            rep.put("path", r.path);
            rep.put("time", System.currentTimeMillis());
            st.reports.add(rep);
            if (r.body.length > 0) keep("report", st.reports.size(), Collections.singletonMap("picture", r.body));
            return ok();
        });

        // comments and messages
        on("/list/comment", r -> {
            int pic = r.i("picnum", -1);
            List<Comment> l = st.comments.stream().filter(c -> c.picnum == pic).collect(Collectors.toList());
            if (!"1".equals(r.s("status"))) Collections.reverse(l);
            Paint p = st.paint(pic);
            Map<String, Object> m = page(r, l, c -> {
                User a = st.user(c.uid);
                Comment to = st.comments.stream().filter(x -> x.number == c.link).findFirst().orElse(null);
                User ta = to == null ? null : st.user(to.uid);
                return map("number", c.number, "uid", c.uid, "name", a == null ? "" : a.name, "vip", a == null ? 0 : a.vip, "content", c.content,
                        "time", c.time, "linknumber", c.link, "linkname", ta == null ? "" : ta.name, "linkcontent", to == null ? "" : to.content);
            }, c -> c.number, "number");
            m.put("likeNum", p == null ? 0 : p.likes.size());
            return m;
        });
        onUser("/func/publish/comment", (r, u) -> {
            Paint p = st.paint(r.i("number", -1));
            if (u.banned) return err(4, "banned");
            if (p == null) return err(5, "no such picture");
            String text = r.s("keywords").trim();
            if (text.isEmpty()) return err(1, "empty comment");
            Comment c = new Comment();
            c.number = st.next++;
            c.picnum = p.number;
            c.uid = u.uid;
            c.content = text;
            c.link = r.i("status", 0);
            c.time = System.currentTimeMillis();
            st.comments.add(c);
            if (!p.uid.equals(u.uid)) st.message(p.uid, u.uid, 1, u.uid, p.number, u.name + " 评论了你的作品：" + text);
            st.comments.stream().filter(x -> x.number == c.link && !x.uid.equals(u.uid) && !x.uid.equals(p.uid)).findFirst()
                    .ifPresent(x -> st.message(x.uid, u.uid, 1, u.uid, p.number, u.name + " 回复了你的评论：" + text));
            return ok("number", c.number);
        });
        onUser("/func/delete/comment", (r, u) -> {
            Comment c = st.comments.stream().filter(x -> x.number == r.i("number", -1)).findFirst().orElse(null);
            Paint p = c == null ? null : st.paint(c.picnum);
            if (c == null || !(c.uid.equals(u.uid) || p != null && p.uid.equals(u.uid) || u.admin)) return err(4, "not allowed");
            st.comments.remove(c);
            return ok();
        });
        onUser("/list/message/recent", (r, u) -> {
            List<Message> l = st.messages.stream().filter(m -> u.uid.equals(m.to)).collect(Collectors.toList());
            Collections.reverse(l);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return page(r, l, m -> map("number", m.number, "title", m.title, "content", m.content, "date", f.format(new Date(m.time)),
                    "time", (int) (m.time / 1000), "read", m.read, "uid", m.from == null ? "official_account" : m.from,
                    "attachKind", m.attachKind, "attachUid", m.attachUid, "attachNumber", m.attachNumber), m -> m.number, "number");
        });
        onUser("/func/read/message", (r, u) -> {
            int n = r.i("number", -1);
            st.messages.stream().filter(m -> u.uid.equals(m.to) && (n < 0 || m.number == n)).forEach(m -> m.read = 1);
            return ok("unreadMessage", st.unread(u.uid));
        });
        on("/func/suggestion", r -> {
            User u = st.user(r.s("uid"));
            String text = r.s("keywords").trim();
            if (text.isEmpty()) return err(1, "empty");
            String from = u == null ? r.s("uid") : u.uid;
            Map<String, Object> rep = map("path", r.path, "uid", from, "keywords", text, "spare", r.s("spare"), "time", System.currentTimeMillis());
            st.reports.add(rep);
            for (User a : st.users.values()) if (a.admin) st.message(a.uid, from, 4, from, 0, text + "\r\n" + from);
            return ok();
        });
        on("/func/suggestion/reply", r -> {
            if (st.user(r.s("uidtarget")) == null) return err(2, "no such user");
            st.message(r.s("uidtarget"), r.s("uid"), 0, r.s("uid"), 0, r.s("keywords"));
            return ok();
        });

        // drafts
        onUser("/list/draft", (r, u) -> {
            List<Draft> l = st.drafts.stream().filter(d -> d.uid.equals(u.uid)).collect(Collectors.toList());
            Collections.reverse(l);
            return page(r, l, d -> map("number", d.number, "width", d.width, "height", d.height, "pixel", d.pixel, "uploadTime", d.uploadTime), d -> d.number, "numbers");
        });
        onUser("/data/draft", (r, u) -> {
            return st.drafts.stream().filter(d -> d.number == r.i("number", -1) && d.uid.equals(u.uid)).findFirst().map(this::draftView).orElse(err(5, "no such draft"));
        });
        onUser("/func/delete/draft", (r, u) -> {
            return st.drafts.removeIf(d -> d.number == r.i("number", -1) && d.uid.equals(u.uid)) ? ok() : err(5, "no such draft");
        });
        on("/pic/draft/thumb", r -> draftFile(r, "thumb"));
        on("/pic/draft/layer", r -> draftFile(r, "picture" + r.i("picnum", 0)));
        on("/data/draft/playback", r -> draftFile(r, "playback"));

        // shop: candies, orders, gifts, VIP
        for (String pay : new String[]{"wechatpay", "alipay", "qqpay"}) {
            onUser("/func/" + pay + "/coin", (r, u) -> order(r, u, pay, "coin"));
            onUser("/func/" + pay + "/course", (r, u) -> order(r, u, pay, "course"));
            onUser("/func/" + pay + "/cancel", (r, u) -> endOrder(r, u, "cancelled"));
            onUser("/func/" + pay + "/revoke", (r, u) -> order(r, u, pay, "vip"));
        }
        on("/func/wechatpay/sign", r -> err(6, "no merchant account"));
        onUser("/func/ad/click", (r, u) -> candy(r, u, true));
        onUser("/func/ad/view", (r, u) -> candy(r, u, false));
        onUser("/func/withdraw", (r, u) -> {
            int n = r.i("number", 0);
            if (n <= 0 || u.coin < n) return err(4, "not enough candies");
            u.coin -= n;
            Map<String, Object> rep = map("path", r.path, "uid", u.uid, "number", n, "time", System.currentTimeMillis());
            st.reports.add(rep);
            return ok();
        });
        onUser("/func/vipcharge/coin", (r, u) -> {
            if (u.coin < setting("vipPrice", 10000)) return err(4, "not enough candies");
            u.coin -= setting("vipPrice", 10000);
            u.vip = 1;
            u.vipExpire = Math.max(u.vipExpire, System.currentTimeMillis()) + 31 * DAY;
            return ok("vipExpire", u.vipExpire);
        });
        on("/list/gift/all", r -> ok("data", st.list("gifts")));
        on("/list/gift/user", r -> {
            User u = st.user(r.s("uid"));
            if (u == null) return err(2, "no such user");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : st.list("gifts")) {
                Map<String, Object> m = new LinkedHashMap<>(g);
                m.put("number", u.gifts.getOrDefault("" + num(g.get("id"), 0), 0));
                if (num(m.get("number"), 0) > 0) l.add(m);
            }
            return ok("data", l);
        });
        onUser("/func/gift/coin", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t == null || t == u) return err(2, "no such user");
            int n = r.i("number", 0), fee = n * 8 / 100;
            if (n < 10 || u.coin < n + fee) return err(4, "not enough candies");
            u.coin -= n + fee;
            t.coin += n;
            st.message(t.uid, u.uid, 2, u.uid, 0, u.name + " 送给你 " + n + " 糖果" + (r.s("keywords").isEmpty() ? "" : "：" + r.s("keywords")));
            return ok("coin", u.coin);
        });
        onUser("/func/gift/buy", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t == null) return err(2, "no such user");
            Map<String, Object> g = st.list("gifts").stream().filter(x -> num(x.get("id"), -1) == r.i("number", -2)).findFirst().orElse(null);
            if (g == null) return err(5, "no such gift");
            if (spend(u, num(g.get("price"), 0)) != null) return err(6, "not enough candies");
            t.gifts.merge("" + num(g.get("id"), 0), 1, Integer::sum);
            st.reports.add(map("path", "gift", "from", u.uid, "to", t.uid, "id", num(g.get("id"), 0), "price", num(g.get("price"), 0), "time", System.currentTimeMillis()));
            st.message(t.uid, u.uid, 2, u.uid, 0, u.name + " 送给你 " + g.get("name") + (r.s("keywords").isEmpty() ? "" : "：" + r.s("keywords")));
            return ok("coin", u.coin);
        });
        on("/data/gift/rank", r -> {
            String target = r.q.getOrDefault("uidtarget", r.s("uid"));
            Map<String, Integer> spent = new HashMap<>();
            for (Map<String, Object> e : st.reports) if ("gift".equals(e.get("path")) && target.equals(e.get("to"))) spent.merge((String) e.get("from"), num(e.get("price"), 0), Integer::sum);
            return rank(r, spent);
        });
        on("/data/rank", r -> {
            String k = r.s("keywords").replace('_', '-');
            Map<String, Integer> likes = new HashMap<>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            for (Paint p : visible(p -> true)) if (f.format(new Date(p.time)).startsWith(k)) likes.merge(p.uid, p.likes.size(), Integer::sum);
            return rank(r, likes);
        });
        onUser("/func/reward/coin", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            Paint p = st.paint(r.i("picnum", -1));
            if (t == null || p == null || t == u) return err(5, "can't reward this");
            int n = r.i("number", 0);
            if (n < 1) return err(1, "bad number");
            if (spend(u, n) != null) return err(6, "not enough candies");
            t.coin += n;
            p.rewards.merge(u.uid, n, Integer::sum);
            st.message(t.uid, u.uid, 1, u.uid, p.number, u.name + " 打赏了你的作品 " + n + " 糖果");
            return ok();
        });
        onUser("/func/reward/video", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            Paint p = st.paint(r.i("picnum", -1));
            if (t == null || p == null || t == u) return err(5, "can't reward this");
            if (p.rewards.containsKey("video:" + u.uid)) return err(4, "already rewarded");
            p.rewards.put("video:" + u.uid, 20);
            u.coin += 20;
            t.coin += 20;
            return ok();
        });

        // challenges, courses, banners, sketches
        on("/list/challenge/recent", r -> {
            List<Map<String, Object>> l = new ArrayList<>(st.list("challenges"));
            Collections.reverse(l);
            return challenges(l);
        });
        on("/list/challenge/recommend", r -> {
            List<Map<String, Object>> l = new ArrayList<>(st.list("challenges"));
            l.sort(Comparator.comparingInt(c -> -num(challengeView(c).get("popular"), 0)));
            return challenges(l);
        });
        on("/list/challenge/category", r -> challenges(st.list("challenges").stream().filter(c -> ("" + num(c.get("category"), 0)).equals(r.s("kind"))).collect(Collectors.toList())));
        on("/func/challenge/search", r -> challenges(st.list("challenges").stream().filter(c -> !r.s("keywords").isEmpty() && ("" + c.get("title")).contains(r.s("keywords"))).collect(Collectors.toList())));
        on("/data/challenge", r -> st.list("challenges").stream().filter(c -> num(c.get("number"), 0) == r.i("number", -1)).findFirst()
                .map(c -> { Map<String, Object> m = ok(); m.putAll(challengeView(c)); return m; }).orElse(null));
        on("/list/banner", r -> {
            List<Map<String, Object>> l = st.list("banners").stream().map(LinkedHashMap::new).collect(Collectors.toList());
            for (Map<String, Object> c : st.list("challenges"))
                if (Boolean.TRUE.equals(c.get("banner"))) l.add(map("number", num(c.get("number"), 0), "kind", 3, "challenge", num(c.get("number"), 0), "url", "",
                        "keywords", c.get("title"), "imagePath", kind(r, "challenge", num(c.get("number"), 0))));
            for (Map<String, Object> m : l) m.putIfAbsent("imagePath", kind(r, "homebanner", m.get("number")));
            return ok("data", l, "bannerRatio", setting("bannerRatio", 250), "time_interval", setting("bannerInterval", 4000));
        });
        on("/list/course", r -> ok("data", st.list("courses"), "liveShow", setting("liveShow", 0), "liveTitle", "" + st.settings.getOrDefault("liveTitle", ""),
                "liveNotice", "" + st.settings.getOrDefault("liveNotice", ""), "qqToken", "" + st.settings.getOrDefault("qqToken", "")));
        on("/list/course/user", r -> {
            User u = st.user(r.s("uid"));
            return ok("data", st.list("courses").stream().filter(c -> u != null && (u.courses.contains(num(c.get("id"), 0)) || r.s("uid").equals(c.get("uid")))).collect(Collectors.toList()));
        });
        on("/data/course", r -> st.list("courses").stream().filter(c -> num(c.get("id"), 0) == r.i("number", -1)).findFirst()
                .map(c -> { Map<String, Object> m = ok("data", c); m.putAll(c); return m; }).orElse(null));
        on("/list/sketch/easy /list/sketch/recommend /list/sketch/recent /list/sketch/popular /list/sketch/category", r -> {
            List<Map<String, Object>> l = st.list("sketches").stream().filter(s -> !r.path.endsWith("category") || ("" + num(s.get("category"), 0)).equals(r.s("kind")))
                    .filter(s -> !r.path.endsWith("easy") || num(s.get("level"), 0) <= 1).collect(Collectors.toList());
            if (r.path.endsWith("recent")) Collections.reverse(l);
            if (r.path.endsWith("popular")) l.sort(Comparator.comparingInt(s -> -num(s.get("count"), 0)));
            return page(r, l, s -> s, s -> num(s.get("number"), 0), "numbers");
        });
        // a sketch's list picture: its exposure / example picture if kept, else the sketch's own picture
        on("/pic/sketch/exposure /pic/sketch/example", r -> Optional.ofNullable(file(st.file("sketch", r.i("number", -1), r.path.substring(12))))
                .orElse(file(st.file("sketch", r.i("number", -1), "sketch"))));
        on("/pic/course/thumb", r -> file(st.file("course", r.i("number", -1), "thumb" + r.i("picnum", 0))));
        on("/list/tusegao/recommend", r -> page(r, st.list("tusegao"), s -> s, s -> num(s.get("number"), 0), "numbers"));

        // creation contributions and review (admin accounts: "admin": true in state.json)
        onUser("/list/contribute", (r, u) -> {
            List<Paint> l = st.paints.stream().filter(p -> p.contribute == 1 && (u.admin || p.uid.equals(u.uid))
                    && (r.s("status").isEmpty() || ("" + p.status).equals(r.s("status")))).collect(Collectors.toList());
            Collections.reverse(l);
            Map<String, Object> m = paints(r, l);
            m.put("count", l.size());
            m.put("unRead", "" + l.stream().filter(p -> p.status == 0).count());
            return m;
        });
        onUser("/func/contribute/check", (r, u) -> {
            Paint p = st.paint(r.i("number", -1));
            if (!u.admin || p == null || p.contribute != 1) return err(4, "not allowed");
            p.status = r.i("spare", 1);
            p.reply = r.s("keywords");
            st.message(p.uid, u.uid, 0, u.uid, p.number, "你的投稿有了回复：" + p.reply);
            return ok();
        });
        onUser("/func/contribute/withdraw", (r, u) -> {
            return st.paints.removeIf(p -> p.contribute == 1 && p.number == r.i("number", -1) && p.uid.equals(u.uid)) ? ok() : err(5, "no such contribution");
        });
        onUser("/data/review/paint /data/review/gouxian /data/contribute/review", (r, u) -> {
            List<String> l = (r.path.contains("contribute") ? st.paints.stream().filter(p -> p.contribute == 1 && p.status == 0)
                    : visible(p -> p.status == 0 && p.pixel == (r.path.contains("gouxian") ? 1 : 0)).stream()).map(p -> "" + p.number).collect(Collectors.toList());
            return ok("count", l.size(), "unRead", String.join(",", l));
        });
        on("/list/wait_review /list/gouxian/wait_review", r -> {
            User u = auth(r);
            if (u == null || !u.admin) return err(4, "not allowed");
            return paints(r, visible(p -> p.status == 0 && p.pixel == (r.path.contains("gouxian") ? 1 : 0)));
        });
        UH admin = (r, u) -> {
            if (!u.admin) return err(4, "not allowed");
            String a = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (r.path.startsWith("/func/block/admin") || r.path.startsWith("/func/ban/admin")) {
                User t = st.user(r.s("uidtarget"));
                if (t == null) return err(2, "no such user");
                t.banned = r.i("status", 1) > 0;
                return ok();
            }
            Paint p = st.paint(r.i("number", r.i("picnum", -1)));
            if (p == null) return err(5, "no such picture");
            int s = r.i("status", 1);
            switch (r.path) {
                case "/func/set/category": p.category = r.i("kind", s); break;
                case "/func/set/excellent": p.excellent = s; break;
                case "/func/set/recommend": p.recommend = s; break;
                case "/func/delete/gouxian_review": p.status = 2; break;
                default: p.status = s > 0 ? 1 : 2;
            }
            return ok("done", a);
        };
        // relays (jielong)
        on("/list/jielong /list/jielong/kind /list/jielong/state", r -> {
            int type = r.path.endsWith("kind") ? 2 : r.path.endsWith("state") ? 3 : 1;
            List<Relay> l = st.relays.stream().filter(j -> j.type == type).collect(Collectors.toList());
            Collections.reverse(l);
            return page(r, l, j -> map("number", j.number, "versionNum", j.versionNum, "width", j.width, "height", j.height, "title", j.title), j -> j.number, "numbers");
        });
        on("/data/jielong", r -> Optional.ofNullable(st.relay(r.i("number", -1))).map(this::relayView).orElse(null));
        onUser("/func/jielong/apply", (r, u) -> {
            Relay j = st.relay(r.i("number", -1));
            if (j == null || j.type == 3) return err(4, "no such relay");
            if (!idle(j) && !j.drawing.equals(u.uid)) return err(5, "someone is drawing");
            if (j.uids.contains(u.uid)) return err(6, "already took part");
            if (j.drawing.equals(u.uid)) return ok();
            int d = st.relayDay.getOrDefault(u.uid, 0), lim = setting("jielongPerDay", 3);
            if (d / 1000 != dayNo()) d = dayNo() * 1000;
            if (d % 1000 >= lim) { Map<String, Object> m = err(7, "daily limit"); m.put("limitNum", lim); return m; }
            st.relayDay.put(u.uid, d + 1);
            j.drawing = u.uid;
            j.drawStart = System.currentTimeMillis();
            if (j.haveBegin == 0) { j.haveBegin = 1; j.beginTime = j.drawStart; }
            return ok();
        });
        onUser("/func/jielong/discard", (r, u) -> {
            Relay j = st.relay(r.i("number", -1));
            if (j == null || !u.uid.equals(j.drawing)) return err(4, "not drawing");
            j.drawing = "";
            return ok();
        });
        onUser("/upload/jielong/multipart", (r, u) -> {
            Relay j = st.relay(r.i("number", -1));
            byte[] pic = r.files.getOrDefault("picture", r.files.isEmpty() ? null : r.files.values().iterator().next());
            int[] wh = size(pic);
            if (j == null || !u.uid.equals(j.drawing) || wh[0] == 0) return err(4, "check failed");
            if (j.versionNum == 0 && !st.file("jielong", j.number, "origin").isFile()) keep("jielong", j.number, Collections.singletonMap("origin", pic));
            j.versionNum++;
            keep("jielong", j.number, Collections.singletonMap("v" + j.versionNum, pic));
            j.width = wh[0];
            j.height = wh[1];
            if (j.oriWidth == 0) { j.oriWidth = wh[0]; j.oriHeight = wh[1]; }
            j.uids.add(u.uid);
            j.counts.add(r.i("count", 0));
            j.count++;
            j.useTime += System.currentTimeMillis() - j.drawStart;
            j.drawing = "";
            if (j.count >= j.limitCount) { j.type = 3; j.haveFinish = 1; j.endTime = System.currentTimeMillis(); }
            return ok();
        });
        on("/pic/jielong/pixel", r -> file(st.file("jielong", r.i("number", -1), "v" + r.i("picnum", 0))));
        on("/pic/jielong/origin", r -> file(st.file("jielong", r.i("number", -1), "origin")));

        // guess
        onUser("/data/guess", (r, u) -> {
            int n = setting("guessNumber", 0);
            return ok("number", n, "answer", "" + st.settings.getOrDefault("guessAnswer", ""), "notice", "" + st.settings.getOrDefault("guessNotice", ""),
                    "finish", st.guesses.getOrDefault(u.uid, Set.of()).contains(n));
        });
        onUser("/func/guess/answer", (r, u) -> {
            st.guesses.computeIfAbsent(u.uid, k -> new LinkedHashSet<>()).add(r.i("number", setting("guessNumber", 0)));
            return ok();
        });
        on("/data/guess/rank", r -> {
            Map<String, Integer> score = new HashMap<>();
            st.guesses.forEach((k, v) -> score.put(k, v.size()));
            return rank(r, score);
        });
        on("/func/statistics", r -> {
            Map<String, Object> rep = new LinkedHashMap<>(r.q);
            rep.remove("token");
            rep.put("path", r.path);
            rep.put("time", System.currentTimeMillis());
            st.reports.add(rep);
            return ok();
        });

        // commissions and mentor posts
        on("/list/commission", r -> posts(r, r.i("kind", 1)));
        on("/list/shoutu", r -> posts(r, 3));
        onUser("/func/publish/commission", (r, u) -> {
            Post p = new Post();
            p.number = st.next++;
            p.uid = u.uid;
            p.kind = r.i("kind", 1);
            p.text = r.s("number");
            p.price = r.i("keywords", 0);
            p.time = System.currentTimeMillis();
            st.posts.removeIf(x -> x.kind == p.kind && x.uid.equals(u.uid));
            st.posts.add(p);
            return ok();
        });
        onUser("/func/clear/commission", (r, u) -> {
            st.posts.removeIf(x -> x.kind == r.i("kind", 1) && x.uid.equals(u.uid));
            return ok();
        });
        onUser("/func/publish/shoutu", (r, u) -> {
            String text = r.s("keywords").trim();
            if (text.length() < 10 || text.length() > 100) return err(4, "bad text");
            if (st.fans(u.uid) < minFans(3) || st.paintNum(u.uid) < setting("postMinPaints", 5) || st.likeNum(u.uid) < setting("postMinLikes", 500)) return err(5, "below the thresholds");
            if (st.posts.stream().anyMatch(x -> x.kind == 3 && x.uid.equals(u.uid) && x.time / DAY == dayNo())) return err(6, "already posted today");
            if (u.banMentor == 1) return err(7, "mentor requests switched off");
            if (u.banned) return err(8, "muted");
            Post p = new Post();
            p.number = st.next++;
            p.uid = u.uid;
            p.kind = 3;
            p.text = text;
            p.time = System.currentTimeMillis();
            st.posts.removeIf(x -> x.kind == 3 && x.uid.equals(u.uid));
            st.posts.add(p);
            return ok();
        });

        // private chat
        onUser("/func/chat/permission", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t == null) return err(2, "no such user");
            return t.blocks.contains(u.uid) || u.blocks.contains(t.uid) || t.banned ? err(4, "blocked") : ok("number", u.chats.getOrDefault(t.uid, 0));
        });
        onUser("/func/chat/report", (r, u) -> {
            User t = st.user(r.s("uidtarget"));
            if (t == null) return err(2, "no such user");
            if (t.blocks.contains(u.uid)) return err(4, "blocked");
            u.chats.merge(t.uid, 1, Integer::sum);
            return ok("number", u.chats.get(t.uid));
        });
        onUser("/func/chat/delete", (r, u) -> {
            u.chats.remove(r.s("uidtarget"));
            return ok();
        });
        onUser("/func/set/category /func/set/excellent /func/set/recommend /func/approve/paint /func/approve/gouxian /func/delete/gouxian_review /func/block/admin /func/ban/admin", admin);
        characterRoutes();
    }

    // ---------------------------------------------------------------- characters (设子) and their paintings

    String nameOf(String uid) {
        User a = st.user(uid);
        return a == null ? "" : a.name;
    }

    /** Characters and character paintings show unless their review turned them down (status 2). */
    List<Store.Character> characters(Predicate<Store.Character> f) {
        List<Store.Character> l = st.characters.stream().filter(c -> c.status != 2).filter(f).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    List<Paint> characterPaints(Predicate<Paint> f) {
        List<Paint> l = st.paints.stream().filter(p -> p.contribute == 2 && p.status != 2).filter(f).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    Map<String, Object> characterView(Store.Character c) {
        int likes = characterPaints(p -> p.character == c.number).stream().mapToInt(p -> p.likes.size()).sum();
        return map("number", c.number, "name", c.name, "owner", c.uid, "ownerName", nameOf(c.uid), "likeNum", likes, "width", c.width, "height", c.height);
    }

    Map<String, Object> characterPaintView(Paint p) {
        return map("id", p.number, "character", p.character, "owner", p.uid, "ownerName", nameOf(p.uid), "title", p.title, "likeNum", p.likes.size(),
                "commentNum", commentNum(p.number), "width", p.width, "height", p.height, "time", p.time);
    }

    /** A contribution as the contribution lists show it, with the review's title and reply. */
    Map<String, Object> contributionView(String uid, int number, String title, String message, String replyTitle, String replyContent, int width, int height, long time, String key, Object value) {
        User a = st.user(uid);
        return map("number", number, "uid", uid, "name", a == null ? "" : a.name, "idnumber", a == null ? "" : "" + a.idnumber, "title", title, "message", message,
                "reply_title", replyTitle, "reply_content", replyContent, "width", width, "height", height, "time", time, key, value);
    }

    /** How many contributions of this kind uid has sent today. */
    long sentToday(String uid, java.util.stream.Stream<Long> times) {
        long dayStart = System.currentTimeMillis() / DAY * DAY;
        return times.filter(t -> t >= dayStart).count();
    }

    /** Review of a contribution by an admin: keywords is the verdict, spare the reply; "成功发布" passes it, anything else turns it down. */
    int verdict(Req r) { return r.s("keywords").contains("成功发布") ? 1 : 2; }

    void characterRoutes() {
        on("/list/character", r -> page(r, characters(c -> true), this::characterView, c -> c.number, "numbers"));
        on("/list/character/uid", r -> page(r, characters(c -> c.uid.equals(r.s("uid"))), this::characterView, c -> c.number, "numbers"));
        on("/data/character", r -> {
            Store.Character c = st.character(r.i("number", -1));
            if (c == null || c.status == 2) return err(5, "no such character");
            return ok("name", c.name, "owner", c.uid, "ownerName", nameOf(c.uid), "descript", c.descript);
        });
        onUser("/func/character/descript", (r, u) -> {
            Store.Character c = st.character(r.i("number", -1));
            if (c == null || !(c.uid.equals(u.uid) || u.admin)) return err(4, "not allowed");
            String text = r.s("keywords");
            if (text.trim().isEmpty() || text.length() > 500) return err(1, "description must be 1-500 characters");
            c.descript = text;
            return ok();
        });
        on("/pic/character/origin /pic/character/contribute", r -> file(st.file("character", r.i("number", -1), "picture")));
        on("/pic/character/contribute/proof", r -> file(st.file("character", r.i("number", -1), "proof")));
        on("/pic/character/paint /pic/character_paint/contribute", r -> file(st.file("paint", r.i("number", -1), "picture")));
        on("/pic/character_paint/contribute/proof", r -> file(st.file("paint", r.i("number", -1), "proof")));

        // a character contribution: text fields title (its name), descript, message; files picture and proof
        onUser("/upload/character/multipart", (r, u) -> {
            int limit = setting("contributePerDay", 3);
            long sent = sentToday(u.uid, st.characters.stream().filter(c -> c.uid.equals(u.uid)).map(c -> c.time));
            if (u.banned || sent >= limit) return err(4, "today's contributions are used up");
            if (!r.files.containsKey("picture") || r.files.get("picture").length == 0) return err(5, "no picture");
            if (r.s("title").trim().isEmpty() || r.s("descript").trim().isEmpty()) return err(1, "name and description are needed");
            Store.Character c = new Store.Character();
            c.number = st.next++;
            c.uid = u.uid;
            c.name = r.s("title");
            c.descript = r.s("descript");
            c.message = r.s("message");
            c.time = System.currentTimeMillis();
            int[] wh = size(r.files.get("picture"));
            c.width = wh[0];
            c.height = wh[1];
            keep("character", c.number, r.files);
            st.characters.add(c);
            return ok("number", c.number, "chance", limit - sent);
        });
        onUser("/list/character/contribute", (r, u) -> {
            List<Store.Character> l = st.characters.stream().filter(c -> u.admin && "1".equals(r.s("status")) || c.uid.equals(u.uid)).collect(Collectors.toList());
            Collections.reverse(l);
            return page(r, l, c -> contributionView(c.uid, c.number, c.name, c.message, c.replyTitle, c.replyContent, c.width, c.height, c.time, "descript", c.descript),
                    c -> c.number, "numbers");
        });
        onUser("/func/character/contribute/withdraw", (r, u) ->
                st.characters.removeIf(c -> c.number == r.i("number", -1) && c.uid.equals(u.uid)) ? ok() : err(5, "no such contribution"));
        onUser("/func/character/contribute/check", (r, u) -> {
            Store.Character c = st.character(r.i("number", -1));
            if (!u.admin || c == null) return err(4, "not allowed");
            c.status = verdict(r);
            c.replyTitle = r.s("keywords");
            c.replyContent = r.s("spare");
            st.message(c.uid, u.uid, 0, u.uid, c.number, "你的设子投稿有了回复：" + c.replyContent);
            return ok();
        });
        onUser("/data/character/contribute/review", (r, u) -> {
            List<String> l = st.characters.stream().filter(c -> c.status == 0).map(c -> "" + c.number).collect(Collectors.toList());
            return u.admin ? ok("count", l.size(), "unRead", String.join(",", l)) : err(4, "not allowed");
        });

        // paintings of a character: contributed (text fields number = the character, title, message; files picture and proof), then listed
        on("/list/character_paint", r -> page(r, characterPaints(p -> true), this::characterPaintView, p -> p.number, "numbers"));
        on("/list/character_paint/kind", r -> page(r, characterPaints(p -> p.character == r.i("kind", -1)), this::characterPaintView, p -> p.number, "numbers"));
        on("/data/character_paint", r -> {
            Paint p = st.paint(r.i("number", -1));
            if (p == null || p.contribute != 2 || p.status == 2) return err(5, "no such painting");
            Map<String, Object> m = ok();
            m.putAll(characterPaintView(p));
            return m;
        });
        onUser("/upload/character_paint/multipart", (r, u) -> {
            int limit = setting("contributePerDay", 3);
            long sent = sentToday(u.uid, st.paints.stream().filter(p -> p.contribute == 2 && p.uid.equals(u.uid)).map(p -> p.time));
            if (u.banned || sent >= limit) return err(4, "today's contributions are used up");
            Store.Character c = st.character(r.i("number", -1));
            if (c == null || c.status == 2) return err(5, "no such character");
            if (!r.files.containsKey("picture") || r.files.get("picture").length == 0) return err(5, "no picture");
            Paint p = new Paint();
            p.number = st.next++;
            p.uid = u.uid;
            p.character = c.number;
            p.contribute = 2;
            p.title = r.s("title");
            p.message = r.s("message");
            p.reply = "正在审核";
            p.time = System.currentTimeMillis();
            int[] wh = size(r.files.get("picture"));
            p.width = wh[0];
            p.height = wh[1];
            keep("paint", p.number, r.files);
            st.paints.add(p);
            return ok("number", p.number, "chance", limit - sent);
        });
        onUser("/list/character_paint/contribute", (r, u) -> {
            int kind = r.i("kind", 0);
            List<Paint> l = st.paints.stream().filter(p -> p.contribute == 2 && (kind == 0 || p.character == kind)
                    && (u.admin && "1".equals(r.s("status")) || p.uid.equals(u.uid))).collect(Collectors.toList());
            Collections.reverse(l);
            return page(r, l, p -> contributionView(p.uid, p.number, p.title, p.message, p.reply, p.replyContent, p.width, p.height, p.time, "character_number", p.character),
                    p -> p.number, "numbers");
        });
        onUser("/func/character_paint/contribute/withdraw", (r, u) ->
                st.paints.removeIf(p -> p.contribute == 2 && p.number == r.i("number", -1) && p.uid.equals(u.uid)) ? ok() : err(5, "no such contribution"));
        onUser("/func/character_paint/contribute/check", (r, u) -> {
            Paint p = st.paint(r.i("number", -1));
            if (!u.admin || p == null || p.contribute != 2) return err(4, "not allowed");
            p.status = verdict(r);
            p.reply = r.s("keywords");
            p.replyContent = r.s("spare");
            st.message(p.uid, u.uid, 0, u.uid, p.number, "你的养设作品投稿有了回复：" + p.replyContent);
            return ok();
        });
        onUser("/data/character_paint/contribute/review", (r, u) -> {
            List<String> l = st.paints.stream().filter(p -> p.contribute == 2 && p.status == 0).map(p -> "" + p.number).collect(Collectors.toList());
            return u.admin ? ok("count", l.size(), "unRead", String.join(",", l)) : err(4, "not allowed");
        });
    }

    Map<String, Object> mentorCheck(User u, User t) {
        if (t == null || t == u) return err(2, "no such user");
        if (u.uid.equals(t.mentor) || t.uid.equals(u.mentor)) return err(4, "already mentor and pupil");
        if (t.banMentor == 1) return err(5, "not taking pupils");
        if (u.banned) return err(7, "banned");
        if (t.banned) return err(8, "target banned");
        if (pupilsOf(t.uid).size() >= setting("pupilMax", 20)) return err(10, "mentor full");
        if (!u.mentor.isEmpty()) return err(11, "already has a mentor");
        return null;
    }

    Map<String, Object> relayView(Relay j) {
        return ok("oriWidth", j.oriWidth, "oriHeight", j.oriHeight, "level", j.level, "count", j.count, "limitCount", j.limitCount, "limitTime", j.limitTime,
                "beginTime", j.beginTime, "endTime", j.endTime, "useTime", j.useTime, "idle", idle(j) ? 1 : 0, "width", j.width, "height", j.height,
                "haveBegin", j.haveBegin, "haveFinish", j.haveFinish, "versionNum", j.versionNum, "title", j.title,
                "uidArray", String.join("_!@!_", j.uids), "countArray", j.counts.stream().map(String::valueOf).collect(Collectors.joining("_!@!_")));
    }

    boolean idle(Relay j) {
        if (!j.drawing.isEmpty() && System.currentTimeMillis() - j.drawStart > j.limitTime) j.drawing = "";
        return j.drawing.isEmpty() && j.type != 3;
    }

    Map<String, Object> postView(Post p) {
        User a = st.user(p.uid);
        List<Paint> ps = visible(x -> x.uid.equals(p.uid));
        return map("uid", p.uid, "name", a == null ? "" : a.name, "text", p.text, "price", p.price, "gender", a == null ? 0 : a.gender, "fansNum", st.fans(p.uid),
                "number", p.number, "paintNum", st.paintNum(p.uid), "paintNumber1", ps.size() > 0 ? ps.get(0).number : 0,
                "paintNumber2", ps.size() > 1 ? ps.get(1).number : 0, "paintNumber3", ps.size() > 2 ? ps.get(2).number : 0, "time", p.time);
    }

    /** Fans needed to post: a mentor post (kind 3) asks fewer than a commission offer, as the app's own defaults. */
    int minFans(int kind) {
        return kind == 3 ? setting("shoutuMinFans", 50) : setting("commissionMinFans", 100);
    }

    Map<String, Object> posts(Req r, int kind) {
        List<Post> l = st.posts.stream().filter(p -> p.kind == kind && st.user(p.uid) != null).collect(Collectors.toList());
        Collections.reverse(l);
        // newest first: a page holds the posts after the cursor "number" (the last post the app has), that is the older ones
        int cursor = r.i("number", 0), len = r.i("length", 60);
        List<Post> sub = l.stream().filter(p -> cursor <= 0 || p.number < cursor).limit(Math.max(1, len)).collect(Collectors.toList());
        return ok("minFansNum", minFans(kind), "minPaintNum", setting("postMinPaints", 5), "minLikeNum", setting("postMinLikes", 500),
                "data", sub.stream().map(this::postView).collect(Collectors.toList()), "size", sub.size());
    }

    Map<String, Object> rank(Req r, Map<String, Integer> score) {
        List<String> order = score.entrySet().stream().filter(e -> e.getValue() > 0 && st.user(e.getKey()) != null)
                .sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey).collect(Collectors.toList());
        int per = Math.max(1, r.i("number", 20)), from = Math.max(0, (r.i("page", 1) - 1) * per);
        List<String> sub = order.subList(Math.min(from, order.size()), Math.min(from + per, order.size()));
        List<String> win = order.subList(0, Math.min(3, order.size()));
        return ok("number", order.size(), "uidarray", sub, "namearray", sub.stream().map(u -> st.user(u).name).collect(Collectors.toList()),
                "numberarray", sub.stream().map(score::get).collect(Collectors.toList()), "vipArray", sub.stream().map(u -> st.user(u).vip).collect(Collectors.toList()),
                "winner", win, "winnerVipArray", win.stream().map(u -> st.user(u).vip).collect(Collectors.toList()), "rank", order.indexOf(r.s("uid")) + 1);
    }
}
