/*
 * Stand-in for the account (passport) server, in memory, for tests and the example only (not shipped).
 * It keeps guest, passport, mobile and third-party accounts and issues uids, auth codes, stk tokens,
 * SMS codes and captchas itself. Only tests set the public switches.
 */
package passportstub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PassportServer {
    /** Guest logins must carry a solved captcha (verify_key, verify_value), else 403 {"verify": true}. */
    public volatile boolean captchaForGuests;
    /** Every POST answers 412. */
    public volatile boolean unsupported;

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>(); // uid -> account
    private final Map<String, Account> authCodes = new HashMap<String, Account>(); // every code issued
    private final Map<String, String> smsCodes = new HashMap<String, String>(); // mobile -> last code
    private final Map<String, String> captchas = new HashMap<String, String>(); // key -> answer
    private final Random random = new Random();
    private HttpServer server;

    // The JSON of "account", which the SDK reads into AccountBean.
    static class Account {
        String uid, stk, view_name, mobile, nationcode, authcode, account;
        int type;
        transient String password;
    }

    public void start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized String captchaAnswer(String key) {
        return captchas.get(key);
    }

    /**
     * Saved logins expire: their auth codes answer 401 until the account logs in another way.
     */
    public synchronized void expireLogins() {
        for (Account a : accounts.values()) {
            a.authcode = null;
        }
    }

    private synchronized void answer(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String path = ex.getRequestURI().getPath();
        Account a;
        if ("GET".equals(ex.getRequestMethod())) {
            if ("/captcha".equals(path)) {
                String key = UUID.randomUUID().toString();
                captchas.put(key, String.valueOf(1000 + random.nextInt(9000)));
                json(ex, 200, "key", key, "image", Base64.getEncoder().encodeToString(png(captchas.get(key))));
            } else if ("/password".equals(path)) {
                // The form posts the new password back here, keeping the query.
                html(ex, 200, "<form method=\"post\" action=\"/password?account=" + URLEncoder.encode(p.get("account"), "UTF-8")
                        + "&amp;authcode=" + URLEncoder.encode(p.get("authcode"), "UTF-8")
                        + "\">新密码 <input type=\"password\" name=\"password\"> <button>确定</button></form>");
            } else {
                json(ex, 404, "detail", "not found");
            }
            return;
        }
        if (unsupported) {
            json(ex, 412, "detail", "暂不支持该登录方式");
            return;
        }
        if ("/login/guest".equals(path)) {
            if (captchaForGuests && !solved(p)) {
                json(ex, 403, "verify", true, "detail", "请输入图片验证码");
                return;
            }
            a = find(p.get("account"), 0);
            login(ex, a == null ? create(0, null) : a, a == null);
        } else if ("/login/auth".equals(path)) {
            a = authCodes.get(p.get("auth_code"));
            if (a == null || !p.get("auth_code").equals(a.authcode)) {
                json(ex, 401, "detail", "登录已过期，请重新登录", "phonenum", a == null ? null : a.mobile);
                return;
            }
            login(ex, a, false);
        } else if ("/login/password".equals(path)) {
            a = find(p.get("account"), 2);
            if (a == null) {
                a = find(p.get("account"), 1);
            }
            if (a == null) {
                // An unknown account is registered as a passport account.
                a = create(1, p.get("account"));
                a.password = p.get("password");
                login(ex, a, true);
            } else if (p.get("password").equals(a.password)) {
                login(ex, a, false);
            } else {
                json(ex, 403, "detail", "账号或密码错误");
            }
        } else if ("/sms/send".equals(path)) {
            smsCodes.put(p.get("mobile"), String.valueOf(100000 + random.nextInt(900000)));
            json(ex, 200);
        } else if ("/sms/login".equals(path)) {
            String sent = smsCodes.get(p.get("mobile"));
            if (sent == null || !sent.equals(p.get("code"))) {
                json(ex, 403, "detail", "验证码错误");
                return;
            }
            smsCodes.remove(p.get("mobile"));
            a = find(p.get("mobile"), 2);
            if (a == null) {
                a = create(2, p.get("mobile"));
                a.nationcode = p.get("nationcode");
                login(ex, a, true);
            } else {
                login(ex, a, false);
            }
        } else if ("/password/set".equals(path)) {
            a = accounts.get(p.get("uid"));
            if (a == null || !a.stk.equals(p.get("stk"))) {
                json(ex, 401, "detail", "登录已失效，请重新登录");
                return;
            }
            a.password = p.get("password");
            json(ex, 200);
        } else if ("/login/third".equals(path)) {
            // The platform token names the account.
            int type = Integer.parseInt(p.get("type"));
            a = find(p.get("token"), type);
            login(ex, a == null ? create(type, p.get("token")) : a, a == null);
        } else if ("/password".equals(path)) {
            a = authCodes.get(p.get("authcode"));
            if (a != null && p.get("authcode").equals(a.authcode) && a.account.equals(p.get("account"))) {
                a.password = p.get("password");
                html(ex, 200, "密码已修改");
            } else {
                html(ex, 403, "链接已失效");
            }
        } else {
            json(ex, 404, "detail", "not found");
        }
    }

    private Account find(String name, int type) {
        for (Account a : accounts.values()) {
            if (a.type == type && a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    // Guests (account null) are named after their uid; third-party accounts show as 用户<uid>.
    private Account create(int type, String account) {
        Account a = new Account();
        a.uid = String.valueOf(10001 + accounts.size());
        a.type = type;
        a.account = account == null ? "guest" + a.uid : account;
        a.view_name = type > 2 ? "用户" + a.uid : a.account;
        if (type == 2) {
            a.mobile = account;
        }
        accounts.put(a.uid, a);
        return a;
    }

    // Each login issues a new stk; the auth code stays until expireLogins().
    private void login(HttpExchange ex, Account a, boolean isNew) throws IOException {
        if (a.authcode == null) {
            a.authcode = UUID.randomUUID().toString();
            authCodes.put(a.authcode, a);
        }
        a.stk = UUID.randomUUID().toString();
        json(ex, 200, "account", a, "is_new", isNew);
    }

    // A captcha answers once.
    private boolean solved(Map<String, String> p) {
        String answer = captchas.remove(p.get("verify_key"));
        return answer != null && answer.equals(p.get("verify_value"));
    }

    // Query and form body, both x-www-form-urlencoded.
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : ((query == null ? "" : query) + "&" + (scanner.hasNext() ? scanner.next() : "")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    // The answer as a 4-digit PNG.
    private static byte[] png(String text) throws IOException {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(text, 16, 22);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // keyValues: key, value, ...; Gson leaves out null values.
    private static void json(HttpExchange ex, int code, Object... keyValues) throws IOException {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        send(ex, code, "application/json; charset=utf-8", new Gson().toJson(map));
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
