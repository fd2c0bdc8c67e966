/*
 * Stand-in for the shop's server, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver, on loopback) that speaks the protocol the app implements (an
 * AES/ECB/PKCS5 "request" parameter with the build's key from target/native/aes.key, "_v", "_t"
 * and the MD5 "sign"; replies {"status":10000,"info":"获取成功","data":{...}}) and answers every
 * method the app calls from the state in ShopState, seeded from stubs/shopserver/data.json.
 * Paths: BASE + "api?" (all methods), "payuser/<method>?" (the quick-pay card methods), "upload"
 * (plain multipart upload), "img/" (uploaded files and generated PNG placeholders), "doc/<key>".
 * The SMS gateway is stood in for by the log: each code is printed, and lastSmsCode(phone) reads
 * it. Alipay and WeChat orders only get their order strings; quick pay by card stays unpaid unless
 * a test calls setQuickPayPaid(true). Tests: ShopServer.start(0), baseUrl(), stop().
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import shopserver.ShopState.Address;
import shopserver.ShopState.Card;
import shopserver.ShopState.Cart;
import shopserver.ShopState.Coupon;
import shopserver.ShopState.Item;
import shopserver.ShopState.Msg;
import shopserver.ShopState.Order;
import shopserver.ShopState.Pay;
import shopserver.ShopState.User;

import static java.nio.charset.StandardCharsets.UTF_8;
import static shopserver.ShopState.cents;
import static shopserver.ShopState.date;
import static shopserver.ShopState.now;
import static shopserver.ShopState.yuan;

public class ShopServer {

    /** Methods a guest may call; every other one needs the uid and token of a login. */
    private static final Set<String> GUEST = new HashSet<>(Arrays.asList("com.mapi.get.system.init",
            "com.biz.get.version.app_version", "com.mapi.get.member.popinfo", "com.document.get.doc.key",
            "com.mapi.post.sms.send", "com.mapi.post.member.register", "com.mapi.get.member.login",
            "com.mapi.post.member.findpwd", "com.mapi.get.city.list", "com.mapi.get.goods.topcate",
            "com.mapi.get.goods.list", "com.mapi.get.goods.detail", "com.mapi.get.goods.search",
            "com.mapi.get.member.index", "com.mapi.get.goods.promotion", "com.mapi.get.goods.get_comment",
            "com.mapi.get.order.province_city", "com.mapi.get.member.shoptype", "com.mapi.post.member.applog"));
    /** The quick-pay card methods, served on BASE + "payuser/" + method. */
    private static final Set<String> PAY_USER = new HashSet<>(Arrays.asList("getCardNoBypayCode", "ReadBind",
            "ConfirmBind", "getBandingUser", "RelieveBind", "ReadPay", "ConfirmPay"));
    private static final Set<String> READS = new HashSet<>(Arrays.asList("getCardNoBypayCode", "getBandingUser"));

    private final HttpServer http;
    private final ShopState st;
    private final String key;
    private final SecureRandom random = new SecureRandom();
    private volatile boolean quickPayPaid;

    private ShopServer(int port) throws IOException {
        key = new String(Files.readAllBytes(Paths.get(System.getProperty("zjr.aes.key.file", "target/native/aes.key"))), UTF_8).trim();
        st = new ShopState(new String(Files.readAllBytes(Paths.get(System.getProperty("zjr.shop.data", "stubs/shopserver/data.json"))), UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                log("error " + e);
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        log("shop server stand-in on " + server.baseUrl() + " (set -Dzjr.api.base=" + server.baseUrl() + ")");
    }

    /** The last SMS code sent to this phone and not used yet, or null. */
    public String lastSmsCode(String phone) {
        synchronized (st) {
            return st.sms.get(phone);
        }
    }

    /** Quick pay by card answers unpaid unless a test sets this (default false). */
    public void setQuickPayPaid(boolean paid) {
        quickPayPaid = paid;
    }

    /** The shop's back office ships a paid order (待发货 -> 待收货); false if it isn't waiting to ship. */
    public boolean shipOrder(String orderId) {
        synchronized (st) {
            Order o = st.orders.get(orderId);
            if (o == null || o.status != 5) return false;
            o.status = 6;
            st.message(st.users.get(o.uid), "订单已发货", "订单" + o.sn + "已发货，请注意查收。", "delivery", o.id);
            return true;
        }
    }

    /** The last crash log the app sent (applog), or null. */
    public String lastCrashLog() {
        synchronized (st) {
            return st.crashLogs.isEmpty() ? null : st.crashLogs.get(st.crashLogs.size() - 1);
        }
    }

    /**
     * The back office publishes an app version: the version check offers it with these notes (forced or not),
     * and its package (none: no download address) is served under img/.
     */
    public void releaseVersion(int version, String notes, boolean forced, byte[] apk) {
        synchronized (st) {
            JSONObject v = st.data.getJSONObject("version");
            v.put("serverVersion", version);
            v.put("android_upgrade", notes);
            v.put("forced_upgrade", forced ? 1 : 0);
            v.put("filename", apk == null ? "" : "app_" + version + ".apk");
            if (apk != null) st.uploads.put("app_" + version + ".apk", apk);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.equals("/api") || path.startsWith("/payuser/")) {
            body = api(ex, path.startsWith("/payuser/") ? path.substring(9) : null).getBytes(UTF_8);
        } else if (path.equals("/upload")) {
            body = upload(ex).getBytes(UTF_8);
        } else if (path.startsWith("/img/")) {
            synchronized (st) {
                body = st.uploads.get(path.substring(5));
            }
            if (body == null && path.endsWith(".png")) body = png(path);
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (path.startsWith("/doc/") && st.data.getJSONObject("documents").containsKey(path.substring(5))) {
            JSONObject doc = st.data.getJSONObject("documents").getJSONObject(path.substring(5));
            body = ("<html><head><meta charset=\"utf-8\"><title>" + doc.getString("title") + "</title></head><body>"
                    + doc.getString("content") + "</body></html>").getBytes(UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            body = null;
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private String api(HttpExchange ex, String payPath) throws IOException {
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        Map<String, String> form = new HashMap<>();
        if (post) {
            for (Part p : multipart(ex)) if (p.filename == null) form.put(p.name, new String(p.data, UTF_8));
        } else if (ex.getRequestURI().getRawQuery() != null) {
            for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String method = "?";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            JSONObject base = JSON.parseObject(new String(cipher.doFinal(Base64.getMimeDecoder().decode(form.get("request"))), UTF_8));
            method = base.getString("method");
            String params = base.getString("params");
            JSONObject p = params == null || params.isEmpty() ? new JSONObject() : JSON.parseObject(params);
            StringBuilder sign = new StringBuilder();
            for (Map.Entry<String, Object> e : new TreeMap<>(p).entrySet())
                sign.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
            if (sign.length() == 0) sign.append('&');
            sign.append("51yush=").append(form.get("_t"));
            String expected = md5(sign.toString().replace("*", "%2A"));
            if (!(post ? expected : expected.toUpperCase()).equals(form.get("sign"))) throw new Fail(40003, "签名错误");
            if (PAY_USER.contains(method) ? !method.equals(payPath) : payPath != null) throw new Fail(40004, "接口地址错误");
            Req r = new Req(method, base, p);
            Object data;
            synchronized (st) {
                r.user = session(r, !GUEST.contains(method));
                data = call(r);
            }
            log(method + " -> 10000");
            boolean write = method.contains(".post.") || PAY_USER.contains(method) && !READS.contains(method)
                    || method.endsWith(".login") || method.endsWith(".logout") || method.endsWith(".exchange_coupon");
            return envelope(10000, write ? "操作成功" : "获取成功", data);
        } catch (Fail e) {
            log(method + " -> " + e.status + " " + e.getMessage());
            return envelope(e.status, e.getMessage(), null);
        } catch (Exception e) {
            log(method + " -> bad request " + e);
            return envelope(40001, "请求无效", null);
        }
    }

    /** Plain multipart upload (no encryption): files kept in memory, served under img/u/. */
    private String upload(HttpExchange ex) throws IOException {
        Map<String, Object> list = new LinkedHashMap<>();
        List<Part> files = new ArrayList<>();
        for (Part p : multipart(ex)) if (p.filename != null && p.data.length > 0) files.add(p);
        if (files.isEmpty()) return envelope(40000, "请选择要上传的文件", null);
        synchronized (st) {
            for (Part p : files) {
                String name = p.filename.toLowerCase();
                String file = "u/" + (++st.seq) + (name.endsWith(".png") ? ".png" : ".jpg");
                st.uploads.put(file, p.data);
                list.put(p.name, m("filename", img(file)));
            }
        }
        log("upload " + list);
        // One file: data is the file itself (FileUploadRequest wraps it); several: {"list":{part:file}}.
        return envelope(10000, "操作成功", files.size() == 1 ? list.values().iterator().next() : m("list", list));
    }

    // ------------------------------------------------------------------ methods

    private Object call(Req r) {
        User u = r.user;
        switch (r.method) {
            case "com.mapi.get.system.init": {
                String appKey = st.appKeys.computeIfAbsent(r.s("uuid"), k -> md5("app" + k + random.nextLong()));
                return m("app_key", appKey, "img_host", baseUrl() + "img/");
            }
            case "com.biz.get.version.app_version": {
                JSONObject v = st.data.getJSONObject("version");
                String file = v.getString("filename");
                return m("serverVersion", v.get("serverVersion"), "filename", file.isEmpty() ? "" : img(file),
                        "android_upgrade", v.get("android_upgrade"), "forced_upgrade", v.get("forced_upgrade"),
                        "hasfile", file.isEmpty() ? 0 : 1);
            }
            case "com.mapi.get.member.popinfo": {
                JSONObject pop = st.data.getJSONObject("start_pop"), ad = pop.getJSONObject("ad");
                return m("slidetime", pop.get("slidetime"), "adlist", Arrays.asList(m("image_url", img(ad.getString("image")),
                        "title", ad.get("title"), "link_url", ad.get("link"), "action_type", ad.get("action_type"),
                        "md5_file", md5(ad.getString("image")), "show_times", "1")));
            }
            case "com.document.get.doc.key": {
                JSONObject doc = st.data.getJSONObject("documents").getJSONObject(r.s("key"));
                if (doc == null) throw fail("文档不存在");
                return m("key", r.s("key"), "title", doc.get("title"), "content", doc.get("content"), "url", baseUrl() + "doc/" + r.s("key"));
            }
            case "com.mapi.post.sms.send": {
                String phone = phone(r.s("mobile"));
                if ("1".equals(r.s("send_type")) && st.byPhone.containsKey(phone)) throw fail("该手机号已注册");
                sendSms(phone);
                return m();
            }
            case "com.mapi.post.member.register": {
                String phone = phone(r.s("phone"));
                if (st.byPhone.containsKey(phone)) throw fail("该手机号已注册");
                password(r.s("user_pwd"));
                if (!st.byPhone.containsKey(r.s("ref_phone"))) throw fail("推荐人不存在");
                if (!st.cities.containsKey(r.i("city_id"))) throw fail("请选择城市");
                useCode(phone, r.s("sms_vety"));
                st.newUser(phone, r.s("user_pwd"), r.i("city_id"), r.s("ref_phone"));
                return m();
            }
            case "com.mapi.get.member.login": {
                User l = st.byPhone.get(r.s("user_key"));
                if (l == null || !l.pwd.equals(r.s("user_pwd"))) throw fail("账号或密码错误");
                if (l.token != null) st.supersededTokens.add(l.token);
                l.token = md5(l.uid + random.nextLong());
                return m("uid", l.uid, "token", l.token, "city_id", l.cityId, "city_name", st.cityName(l.cityId));
            }
            case "com.mapi.get.member.getcity":
                return m("uid", u.uid, "city_id", u.cityId, "city_name", st.cityName(u.cityId));
            case "com.mapi.post.member.updatecity":
                if (!st.cities.containsKey(r.i("city_id"))) throw fail("城市不存在");
                u.cityId = r.i("city_id");
                return m();
            case "com.mapi.get.member.logout":
                u.token = null;
                return m();
            case "com.mapi.post.member.findpwd": {
                User f = st.byPhone.get(r.s("mobile"));
                if (f == null) throw fail("该手机号未注册");
                password(r.s("new_pwd"));
                useCode(f.phone, r.s("sms_verify"));
                f.pwd = r.s("new_pwd");
                f.token = null;
                return m();
            }
            case "com.mapi.post.member.editpwd":
                if (!u.pwd.equals(r.s("oldpwd"))) throw fail("原密码错误");
                if (!r.s("newpwd").equals(r.s("renewpwd"))) throw fail("两次输入的密码不一致");
                password(r.s("newpwd"));
                useCode(u.phone, r.s("code"));
                u.pwd = r.s("newpwd");
                return m();
            case "com.mapi.post.member.editpaypassword":
                if (!r.s("newpwd").equals(r.s("renewpwd"))) throw fail("两次输入的密码不一致");
                if (!r.s("newpwd").matches("\\d{6}")) throw fail("支付密码须为6位数字");
                useCode(u.phone, r.s("code"));
                u.payPwd = r.s("newpwd");
                return m();
            case "com.mapi.get.city.list": {
                List<Object> list = new ArrayList<>();
                for (JSONObject c : st.cities.values()) list.add(m("id", c.get("id"), "city_name", c.get("city_name"), "province_id", c.get("province_id")));
                return m("list", list);
            }
            case "com.mapi.get.goods.topcate": {
                List<Object> list = new ArrayList<>();
                for (Object o : st.data.getJSONArray("categories")) {
                    JSONObject c = (JSONObject) o;
                    list.add(m("id", c.get("id"), "name", c.get("name"), "icon_url", img(c.getString("icon")), "child", c.get("child")));
                }
                return m("list", list);
            }
            case "com.mapi.get.goods.list": {
                List<Object> list = new ArrayList<>();
                for (JSONObject g : st.goods.values()) {
                    if (g.getString("cid").equals(r.s("cid")) && st.inCity(g, city(r))) {
                        JSONObject spec = firstSpec(g);
                        Map<String, Object> item = goodsItem(spec);
                        item.put("unit_price", yuan(st.price(spec)));
                        item.put("unit", spec.get("name"));
                        list.add(item);
                    }
                }
                return paged(r, list, 20, m());
            }
            case "com.mapi.get.goods.search": {
                List<Object> list = new ArrayList<>();
                String word = r.s("gname");
                for (JSONObject g : st.goods.values())
                    if (!word.isEmpty() && g.getString("name").contains(word) && st.inCity(g, city(r))) list.add(goodsItem(firstSpec(g)));
                return paged(r, list, 10, m());
            }
            case "com.mapi.get.goods.detail":
                return detail(r);
            case "com.mapi.post.goods.addcart": {
                JSONObject spec = spec(r.s("gid"), r.s("spec_id"));
                if (!st.inCity(st.goods.get(spec.getIntValue("gid")), city(r))) throw fail("该商品在当前城市暂不销售");
                int n = r.i("number");
                if (n < 1) throw fail("商品数量有误");
                Cart line = null;
                for (Cart c : u.cart) if (c.specId == spec.getIntValue("id")) line = c;
                int qty = r.i("type") == 1 && line != null ? line.number + n : n;
                if (qty > st.stock.get(spec.getIntValue("id"))) throw fail("库存不足");
                JSONObject promo = st.promo(spec);
                if (promo != null && qty > promo.getIntValue("limit")) throw fail("该商品每人限购" + promo.get("limit") + "件");
                if (line == null) {
                    line = new Cart();
                    line.id = ++st.seq;
                    line.gid = spec.getIntValue("gid");
                    line.specId = spec.getIntValue("id");
                    u.cart.add(line);
                }
                line.number = qty;
                return m("num", cartNum(u));
            }
            case "com.mapi.get.goods.cartnum":
                return m("num", cartNum(u));
            case "com.mapi.get.goods.cart_list": {
                List<Object> list = new ArrayList<>();
                for (Cart c : u.cart) {
                    Map<String, Object> item = goodsItem(st.specs.get(c.specId));
                    String problem = problem(c, city(r));
                    item.put("id", String.valueOf(c.id));
                    item.put("number", c.number);
                    item.put("status", problem == null ? 0 : 1);
                    if (problem != null) item.put("remark", problem);
                    list.add(item);
                }
                return paged(r, list, 50, m());
            }
            case "com.mapi.post.goods.delcart":
                if (r.i("type") == 1) {
                    u.cart.clear();
                } else if (!u.cart.removeIf(c -> Arrays.asList(r.s("id").split(",")).contains(String.valueOf(c.id)))) {
                    throw fail("购物车商品不存在");
                }
                return m();
            case "com.mapi.post.goods.add": {
                JSONObject g = st.goods.get(r.i("gid"));
                if (g == null) throw fail("商品不存在");
                for (int[] row : u.stockList) if (row[1] == r.i("gid")) throw fail("该商品已在盘点单中");
                u.stockList.add(new int[]{++st.seq, r.i("gid")});
                return m();
            }
            case "com.mapi.get.goods.glist": {
                List<Object> list = new ArrayList<>();
                for (int[] row : u.stockList) {
                    Map<String, Object> item = goodsItem(firstSpec(st.goods.get(row[1])));
                    item.put("id", String.valueOf(row[0]));
                    list.add(item);
                }
                return paged(r, list, 10, m());
            }
            case "com.mapi.post.goods.del": {
                List<String> ids = Arrays.asList(r.s("id").split(","));
                if (!u.stockList.removeIf(row -> ids.contains(String.valueOf(row[0])))) throw fail("盘点单商品不存在");
                return m();
            }
            case "com.mapi.get.goods.promotion": {
                List<Object> list = new ArrayList<>();
                for (JSONObject spec : promoSpecs(city(r))) list.add(goodsItem(spec));
                return paged(r, list, 10, m("expire_time", String.valueOf(st.promoEnd())));
            }
            case "com.mapi.get.member.index":
                return home(r);
            case "com.mapi.get.order.province_city": {
                List<Object> list = new ArrayList<>();
                for (Object o : st.data.getJSONArray("regions")) {
                    JSONObject p = (JSONObject) o;
                    List<Object> cities = new ArrayList<>();
                    for (Object c : p.getJSONArray("cities")) {
                        JSONObject city = (JSONObject) c;
                        cities.add(m("id", city.getString("id"), "name", city.get("name"), "_area", city.get("areas")));
                    }
                    list.add(m("id", p.getString("id"), "name", p.get("name"), "_city", cities));
                }
                return m("list", list);
            }
            case "com.mapi.get.order.consignee_list": {
                List<Object> list = new ArrayList<>();
                for (Address a : u.addresses) {
                    int[] path = st.areaPath.get(a.area);
                    list.add(m("id", String.valueOf(a.id), "consignee", a.consignee, "mobile", a.mobile,
                            "address", st.region(a) + " " + a.address, "short_address", a.address, "shop_name", a.shopName,
                            "is_default", a.isDefault ? "1" : "0", "province_city_area", st.region(a),
                            "region_lv2", String.valueOf(path[0]), "region_lv3", String.valueOf(path[1]), "region_lv4", String.valueOf(a.area)));
                }
                return m("list", list);
            }
            case "com.mapi.post.order.add_consignee":
            case "com.mapi.post.order.edit_consignee": {
                Address a = r.method.endsWith("add_consignee") ? new Address() : address(u, r.s("id"));
                if (r.s("consignee").isEmpty()) throw fail("请填写收货人");
                phone(r.s("mobile"));
                int[] path = st.areaPath.get(r.i("area"));
                if (path == null || path[1] != r.i("city")) throw fail("请选择所在地区");
                if (r.s("address").isEmpty()) throw fail("请填写详细地址");
                if (r.s("shop_name").isEmpty()) throw fail("请填写店铺名称");
                a.consignee = r.s("consignee");
                a.mobile = r.s("mobile");
                a.area = r.i("area");
                a.address = r.s("address");
                a.shopName = r.s("shop_name");
                if (a.id == 0) {
                    a.id = ++st.seq;
                    u.addresses.add(a);
                }
                if (r.i("is_default") == 1 || u.addresses.size() == 1) makeDefault(u, a);
                return m();
            }
            case "com.mapi.post.order.del_consignee": {
                Address a = address(u, r.s("id"));
                u.addresses.remove(a);
                if (a.isDefault && !u.addresses.isEmpty()) makeDefault(u, u.addresses.get(0));
                return m();
            }
            case "com.mapi.post.order.default":
                makeDefault(u, address(u, r.s("id")));
                return m();
            case "com.mapi.get.order.settlement":
                return settlement(u, cartLines(u, r.s("id"), city(r)));
            case "com.mapi.get.goods.goodslist": {
                if (!"1".equals(r.s("type"))) throw fail("参数错误");
                List<Object> list = new ArrayList<>();
                long total = 0;
                int nums = 0;
                for (Cart c : cartLines(u, r.s("id"), city(r))) {
                    Item it = item(c);
                    list.add(showGoods(it, null));
                    total += it.price * it.number;
                    nums += it.number;
                }
                return m("other_data", m("total_money", yuan(total), "total_nums", String.valueOf(nums)), "list", list);
            }
            case "com.mapi.get.member.couponslist":
                return coupons(r, u);
            case "com.mapi.post.order.submit_order":
                return submit(r, u);
            case "com.mapi.get.pay.pay_list": {
                List<Object> list = new ArrayList<>();
                for (Object o : st.data.getJSONArray("pay_types")) {
                    JSONObject t = (JSONObject) o;
                    if (r.i("type") == 1 && t.getIntValue("order_only") == 1) continue;
                    Map<String, Object> item = m("type", t.get("type"), "name", t.get("name"));
                    if ("usermoney".equals(t.get("type"))) item.put("money", num(u.money));
                    list.add(item);
                }
                return m("is_pay_password", u.payPwd.isEmpty() ? 0 : 1, "list", list);
            }
            case "com.mapi.post.paytest.alipay":
            case "com.mapi.post.paytest.weixin": {
                Order o = order(u, r.s("order_id"));
                if (o.status != 1) throw fail("订单状态已改变，请刷新");
                return prepay(r.method.endsWith("alipay") ? "alipay" : "weixin", o.sn, o.total, "订单" + o.sn);
            }
            case "com.mapi.post.paytest.account_charge": {
                String type = r.s("type");
                if (!type.equals("alipay") && !type.equals("weixin")) throw fail("请选择支付方式");
                long amount = r.s("charge_id").isEmpty() ? amount(r.s("money")) : cents(offer(r.s("charge_id")).getString("money"));
                String sn = "CZ" + date(now(), "yyyyMMddHHmmss") + (++st.seq);
                st.charges.put(sn, (JSONObject) JSON.toJSON(m("uid", u.uid, "amount", amount, "type", type, "charge_id", r.s("charge_id"), "paid", false)));
                return prepay(type, sn, amount, "账户充值");
            }
            case "com.mapi.post.pay.balance_pay2": {
                Order o = order(u, r.s("order_id"));
                if (o.status != 1) throw fail("订单状态已改变，请刷新");
                if (u.payPwd.isEmpty()) throw fail("您还未设置支付密码，请先设置支付密码");
                if (!u.payPwd.equals(r.s("pay_pwd"))) throw fail("支付密码错误");
                if (u.money < o.total) throw fail("余额不足,请选择其他支付方式");
                u.money -= o.total;
                st.bill(u, "订单支付", o.total, false);
                paid(u, o);
                return m();
            }
            case "com.mapi.get.order.orderlist": {
                List<Object> list = new ArrayList<>();
                String s = r.s("status");
                List<Order> all = new ArrayList<>(st.orders.values());
                for (int i = all.size() - 1; i >= 0; i--) {
                    Order o = all.get(i);
                    if (!o.uid.equals(u.uid) || o.deleted) continue;
                    if (!s.isEmpty() && !s.equals("0") && !s.equals(String.valueOf(o.status)) && !(s.equals("8") && o.status > 8)) continue;
                    List<Object> imgs = new ArrayList<>();
                    for (Item it : o.items) imgs.add(m("deal_id", String.valueOf(it.gid), "spec_id", String.valueOf(it.specId), "cover_img", it.img, "number", String.valueOf(it.number)));
                    list.add(m("id", o.id, "order_sn", o.sn, "create_time", date(o.time, "yyyy-MM-dd HH:mm"), "total_price", num(o.total),
                            "status", String.valueOf(o.status), "goods", imgs));
                }
                return paged(r, list, 10, m());
            }
            case "com.mapi.get.order.order_detail":
                return orderDetail(order(u, r.s("id")));
            case "com.mapi.post.order.receive": {
                Order o = order(u, r.s("id"));
                if (o.status != 6) throw fail("该订单不能确认收货");
                o.status = 7;
                int points = (int) (o.total / 100);
                if (points > 0) st.score(u, "订单" + o.sn + "确认收货", points, true);
                st.message(u, "确认收货", "订单" + o.sn + "已确认收货，获得" + points + "积分。", "receive", o.id);
                return m();
            }
            case "com.mapi.post.order.cancle": {
                Order o = order(u, r.s("id"));
                if (o.status != 1 && o.status != 5) throw fail("该订单不能取消");
                o.status = 3;
                o.reason = r.i("reason");
                for (Item it : o.items) st.stock.merge(it.specId, it.number, Integer::sum);
                if (o.coupon != null) o.coupon.used = false;
                if (o.paid) {
                    u.money += o.total;
                    st.bill(u, "订单退款", o.total, true);
                    st.message(u, "订单退款", "订单" + o.sn + "已取消，¥" + yuan(o.total) + "已退回余额。", "refund", o.id);
                }
                st.message(u, "订单已取消", "订单" + o.sn + "已取消。", "cancel_order", o.id);
                return m();
            }
            case "com.mapi.post.order.deleteorder": {
                Order o = order(u, r.s("id"));
                if (o.status != 3 && o.status < 7) throw fail("该订单不能删除");
                o.deleted = true;
                return m();
            }
            case "com.mapi.get.member.userindex": {
                int[] counts = new int[11];
                int total = 0;
                for (Order o : st.orders.values()) {
                    if (o.uid.equals(u.uid) && !o.deleted) {
                        counts[o.status]++;
                        total++;
                    }
                }
                int usable = 0;
                for (Coupon c : u.coupons) if (!c.used && c.end > now()) usable++;
                List<Object> charge = new ArrayList<>();
                for (Object o : st.data.getJSONArray("charges")) {
                    JSONObject c = (JSONObject) o;
                    charge.add(m("id", c.getString("id"), "charge_money", c.get("money"), "charge_text", "充" + plain(c.getString("money")) + "元",
                            "giving_text", "送" + plain(c.getString("giving")) + "元"));
                }
                JSONObject group = group(u);
                JSONObject phones = st.data.getJSONObject("phones");
                return m("user_name", u.userName, "avatar", u.avatar, "group_name", group.get("name"), "group_avatar", img(group.getString("pic")),
                        "money", yuan(u.money), "coupons_num", String.valueOf(usable), "customer_tel", phones.get("customer_tel"),
                        "sales_tel", phones.get("sales_tel"), "charge", charge, "unpay_total", String.valueOf(counts[1]),
                        "undelivery_total", String.valueOf(counts[5]), "unreceive_total", String.valueOf(counts[6]),
                        "uncomment_total", String.valueOf(counts[7]), "order_total", String.valueOf(total));
            }
            case "com.mapi.get.member.wallet":
                return m("money", yuan(u.money), "isopen_bankcard", 1);
            case "com.mapi.get.member.usermoneylog": {
                List<Object> list = new ArrayList<>();
                for (ShopState.Log l : u.bills)
                    list.add(m("type", l.title, "add_time", date(l.time, "yyyy-MM-dd HH:mm"), "is_increase", l.in ? "1" : "2", "money", num(l.amount)));
                return paged(r, list, 10, m());
            }
            case "com.mapi.get.member.messagelist": {
                List<Object> list = new ArrayList<>();
                for (Msg g : u.msgs)
                    list.add(m("mid", String.valueOf(g.mid), "id", g.id, "title", g.title, "content", g.content, "type", g.type,
                            "url", g.url, "add_time", date(g.time, "yyyy-MM-dd HH:mm")));
                return paged(r, list, 10, m());
            }
            case "com.mapi.post.member.delmessage":
                if (!u.msgs.removeIf(g -> String.valueOf(g.mid).equals(r.s("id")))) throw fail("消息不存在");
                return m();
            case "com.mapi.get.member.detail":
                for (Msg g : u.msgs)
                    if (String.valueOf(g.mid).equals(r.s("notice_id")))
                        return m("mid", String.valueOf(g.mid), "title", g.title, "content", g.content, "add_time", date(g.time, "yyyy-MM-dd HH:mm"));
                throw fail("消息不存在");
            case "com.mapi.post.goods.comment": {
                Order o = order(u, r.s("order_id"));
                Item it = null;
                for (Item i : o.items) if (String.valueOf(i.gid).equals(r.s("gid")) && !i.commented) it = i;
                if (o.status != 7 || it == null) throw fail("该商品不能评价");
                if (r.s("comment").isEmpty()) throw fail("请输入评价内容");
                int star = (int) Math.round(Double.parseDouble(r.s("star").isEmpty() ? "0" : r.s("star")));
                if (star < 1 || star > 5) throw fail("请选择评分");
                ShopState.Comment c = new ShopState.Comment();
                c.uid = u.uid;
                c.gid = it.gid;
                c.star = star;
                c.text = r.s("comment");
                c.img = r.s("img");
                c.time = now();
                st.comments.add(0, c);
                for (Item i : o.items) if (i.gid == it.gid) i.commented = true;
                boolean all = true;
                for (Item i : o.items) all &= i.commented;
                if (all) o.status = 8;
                return m("iscomment", all ? "1" : "0");
            }
            case "com.mapi.get.goods.get_comment": {
                List<Object> list = new ArrayList<>();
                for (ShopState.Comment c : st.comments) {
                    if (String.valueOf(c.gid).equals(r.s("gid"))) {
                        User w = st.users.get(c.uid);
                        list.add(m("avatar", w.avatar, "user_name", w.userName, "star", String.valueOf(c.star),
                                "add_time", date(c.time, "yyyy-MM-dd"), "comment", c.text, "img", c.img.replaceAll("(^|,)(?!http)([^,]+)", "$1" + img("$2"))));
                    }
                }
                return paged(r, list, 10, m());
            }
            case "com.mapi.get.member.userinfo": {
                List<Object> types = new ArrayList<>();
                for (Object o : st.data.getJSONArray("shop_types"))
                    if (u.types.contains(((JSONObject) o).getInteger("id"))) types.add(o);
                return m("avatar", u.avatar, "shop_name", u.shopName, "user_name", u.userName, "mobile", u.phone, "bd", u.bd, "type", types);
            }
            case "com.mapi.get.member.shoptype":
                return m("list", st.data.getJSONArray("shop_types"));
            case "com.mapi.post.member.edituserinfo": {
                if (r.s("user_name").length() > 15 || r.s("shop_name").length() > 15) throw fail("最多15字");
                List<Integer> types = new ArrayList<>();
                for (String t : r.s("usertype").split(",")) {
                    if (t.isEmpty()) continue;
                    boolean known = false;
                    for (Object o : st.data.getJSONArray("shop_types")) known |= ((JSONObject) o).getString("id").equals(t);
                    if (!known) throw fail("店铺类型不存在");
                    types.add(Integer.valueOf(t));
                }
                if (types.size() > 5) throw fail("最多选择5种");
                if (!r.s("avatar").isEmpty()) u.avatar = r.s("avatar").startsWith("http") ? r.s("avatar") : img(r.s("avatar"));
                if (!r.s("user_name").isEmpty()) u.userName = r.s("user_name");
                if (!r.s("shop_name").isEmpty()) u.shopName = r.s("shop_name");
                if (!types.isEmpty()) u.types = types;
                return m();
            }
            case "com.mapi.post.member.applog":
                st.crashLogs.add(r.s("crash_content"));
                log("crash log from " + r.s("moblie_type") + " (" + r.s("crash_content").length() + " chars)");
                return m();
            case "com.mapi.get.member.user_home": {
                List<Object> rights = new ArrayList<>();
                for (Object o : st.data.getJSONArray("rights"))
                    rights.add(m("name", ((JSONObject) o).get("name"), "pic", img(((JSONObject) o).getString("pic"))));
                return m("rule_url", baseUrl() + "doc/member_rule", "user_name", u.userName, "score", String.valueOf(u.score),
                        "group_pic", img(group(u).getString("pic")), "avatar", u.avatar, "rights", rights);
            }
            case "com.mapi.get.member.exchange_list": {
                List<Object> list = new ArrayList<>();
                for (JSONObject t : st.couponTpls.values()) {
                    if (t.getIntValue("score") <= 0) continue;
                    list.add(m("id", t.getString("id"), "pic", img("coupon_" + t.get("id") + ".png"), "prefer_money", plain(t.getString("prefer_money")),
                            "full_reduc_money", "满" + plain(t.getString("full_reduc_money")), "coupons_title", t.get("title"),
                            "effective_time", "领取后" + t.get("days") + "天内有效", "score", t.getString("score"),
                            "total_limit", t.getString("total_limit"), "inventory", String.valueOf(st.exchangeLeft.get(t.getIntValue("id")))));
                }
                return paged(r, list, 10, m());
            }
            case "com.mapi.get.member.exchange_coupon": {
                JSONObject t = st.couponTpls.get(r.i("id"));
                if (t == null || t.getIntValue("score") <= 0) throw fail("该优惠券不能兑换");
                if (st.exchangeLeft.get(t.getIntValue("id")) <= 0) throw fail("该优惠券已兑完");
                if (u.score < t.getIntValue("score")) throw fail("积分不足");
                st.exchangeLeft.merge(t.getIntValue("id"), -1, Integer::sum);
                st.score(u, "兑换" + t.getString("title"), t.getIntValue("score"), false);
                st.giveCoupon(u, t);
                st.message(u, "优惠券到账", "您兑换的" + t.getString("title") + "已到账。", "send_coupons", "");
                return m();
            }
            case "com.mapi.get.member.store_detail": {
                List<Object> list = new ArrayList<>();
                for (ShopState.Log l : u.scores)
                    list.add(m("title", l.title, "create_date", date(l.time, "yyyy-MM-dd HH:mm"), "is_increase", l.in ? "1" : "2", "use_score", String.valueOf(l.amount)));
                return paged(r, list, 10, m("store", String.valueOf(u.score)));
            }
            case "getCardNoBypayCode": {
                JSONObject bank = bank(r.s("acc_no"));
                return m("acc_no", r.s("acc_no"), "bankName", bank.get("bankName"), "cardType", bank.get("cardType"),
                        "isFirstBind", u.idCard != null ? 1 : 0);
            }
            case "ReadBind": {
                JSONObject bank = bank(r.s("acc_no"));
                for (Card c : u.cards) if (c.accNo.equals(r.s("acc_no"))) throw fail("该银行卡已绑定");
                if (u.idCard == null && (r.s("id_holder").isEmpty() || r.s("id_card").isEmpty())) throw fail("请填写持卡人姓名和证件号");
                if ("信用卡".equals(bank.get("cardType")) && (r.s("valid_date").isEmpty() || r.s("valid_no").isEmpty())) throw fail("请填写有效期和安全码");
                Card c = new Card();
                c.id = String.valueOf(++st.seq);
                c.accNo = r.s("acc_no");
                c.bankName = bank.getString("bankName");
                c.cardType = bank.getString("cardType");
                c.mobile = phone(r.s("mobile"));
                c.holder = r.s("id_holder");
                c.idCard = r.s("id_card");
                st.pendingBinds.put(c.id, c);
                return m("id", c.id);
            }
            case "ConfirmBind": {
                Card c = st.pendingBinds.get(r.s("id"));
                if (c == null || !c.mobile.equals(r.s("mobile"))) throw fail("绑卡信息不存在，请重新绑定");
                useCode(c.mobile, r.s("sms_code"));
                st.pendingBinds.remove(c.id);
                u.cards.add(c);
                if (u.idCard == null) {
                    u.idHolder = c.holder;
                    u.idCard = c.idCard;
                }
                return m();
            }
            case "getBandingUser": {
                List<Object> list = new ArrayList<>();
                for (Card c : u.cards)
                    list.add(m("id", c.id, "acc_no", c.accNo, "bankName", c.bankName, "cardType", c.cardType, "mobile", c.mobile));
                return m("list", list);
            }
            case "RelieveBind": {
                Card c = card(u, r.s("id"));
                useCode(c.mobile, r.s("sms_code"));
                u.cards.remove(c);
                return m();
            }
            case "ReadPay": {
                Pay p = new Pay();
                p.uid = u.uid;
                p.card = card(u, r.s("id"));
                if (!r.s("order_id").isEmpty()) {
                    p.order = order(u, r.s("order_id"));
                    if (p.order.status != 1) throw fail("订单状态已改变，请刷新");
                    p.amount = p.order.total;
                } else if (!r.s("aid").isEmpty()) {
                    JSONObject offer = offer(r.s("aid"));
                    p.amount = cents(offer.getString("money"));
                    p.giving = cents(offer.getString("giving"));
                } else {
                    p.amount = amount(r.s("txn_amt"));
                }
                p.businessNo = "BF" + date(now(), "yyyyMMddHHmmss") + (++st.seq);
                st.pendingPays.put(p.businessNo, p);
                sendSms(p.card.mobile);
                return m("business_no", p.businessNo);
            }
            case "ConfirmPay": {
                Pay p = st.pendingPays.get(r.s("business_no"));
                if (p == null || !p.uid.equals(u.uid) || !p.card.id.equals(r.s("id"))) throw fail("支付信息不存在，请重新支付");
                if (r.s("sms_code").isEmpty() || !r.s("sms_code").equals(st.sms.get(p.card.mobile))) throw fail("验证码错误");
                if (!quickPayPaid) throw fail("银行未确认扣款，支付未完成");
                st.sms.remove(p.card.mobile);
                st.pendingPays.remove(p.businessNo);
                if (p.order != null) {
                    if (p.order.status != 1) throw fail("订单状态已改变，请刷新");
                    paid(u, p.order);
                } else {
                    u.money += p.amount + p.giving;
                    st.bill(u, "银行卡充值", p.amount, true);
                    if (p.giving > 0) st.bill(u, "充值赠送", p.giving, true);
                    st.message(u, "充值成功", "充值¥" + yuan(p.amount) + "已到账。", "charge", "");
                }
                return m();
            }
            default:
                throw new Fail(40002, "接口不存在");
        }
    }

    private Object home(Req r) {
        int city = city(r);
        List<Object> recommend = new ArrayList<>();
        for (Object id : st.data.getJSONArray("recommend")) {
            JSONObject g = st.goods.get(id);
            if (g != null && st.inCity(g, city)) recommend.add(goodsItem(firstSpec(g)));
        }
        Map<String, Object> out = m();
        if (r.page() == 1) {
            List<Object> banners = new ArrayList<>(), entrance = new ArrayList<>(), promotion = new ArrayList<>();
            for (Object o : st.data.getJSONArray("banners")) {
                JSONObject b = (JSONObject) o;
                banners.add(m("img", img(b.getString("img")), "title", b.get("title"), "type", b.get("type"),
                        "id", b.getString("goods"), "spec_id", b.getString("spec"),
                        "url", b.containsKey("doc") ? baseUrl() + "doc/" + b.getString("doc") : ""));
            }
            for (Object o : st.data.getJSONArray("entrances")) {
                JSONObject e = (JSONObject) o;
                entrance.add(m("icon", img(e.getString("icon")), "text", e.get("text"), "type", e.get("type")));
            }
            for (JSONObject spec : promoSpecs(city)) promotion.add(goodsItem(spec));
            out.put("banner", banners);
            out.put("entrance", entrance);
            if (!promotion.isEmpty()) {
                out.put("promotion", promotion);
                out.put("expire_time", String.valueOf(st.promoEnd()));
            }
        }
        paged(r, recommend, 10, out);
        out.put("recommend", out.remove("list"));
        return out;
    }

    private Object detail(Req r) {
        JSONObject g = st.goods.get(r.i("gid"));
        if (g == null) throw fail("商品不存在");
        JSONObject chosen = st.specs.get(r.i("spec_id"));
        if (chosen == null || chosen.getIntValue("gid") != r.i("gid")) chosen = firstSpec(g);
        List<Object> groups = new ArrayList<>(), promote = new ArrayList<>();
        Map<String, List<Object>> byAttr = new LinkedHashMap<>();
        int index = 0;
        for (Object o : g.getJSONArray("specs")) {
            JSONObject s = (JSONObject) o;
            long origin = st.origin(s);
            byAttr.computeIfAbsent(s.getString("attr"), k -> new ArrayList<>()).add(m("spec_id", s.getString("id"),
                    "spec_name", s.get("name"), "preview_img", img("spec_" + s.get("id") + ".png"), "brief", g.get("feature"),
                    "current_price", yuan(st.price(s)), "origin_price", origin > 0 ? yuan(origin) : "",
                    "unit_price", "¥" + yuan(st.price(s)) + "/" + s.get("name"), "stock", st.stock.get(s.getIntValue("id"))));
            JSONObject p = st.promo(s);
            if (p != null) promote.add(m("promote", p.get("text"), "promote_text", s.get("name") + "特价¥" + p.get("price") + "，每人限购" + p.get("limit") + "件"));
        }
        for (Map.Entry<String, List<Object>> e : byAttr.entrySet()) {
            boolean has = e.getKey().equals(chosen.getString("attr"));
            if (has) index = groups.size() + 1;
            groups.add(m("attr_id", String.valueOf(groups.size() + 1), "attr_name", e.getKey(),
                    "attr_selected", has ? chosen.getString("id") : "0", "specs", e.getValue()));
        }
        boolean joined = false;
        if (r.user != null) for (int[] row : r.user.stockList) joined |= row[1] == g.getIntValue("id");
        int comments = 0;
        for (ShopState.Comment c : st.comments) if (c.gid == g.getIntValue("id")) comments++;
        return m("id", g.getString("id"), "gid", g.getString("id"), "spec_id", chosen.getString("id"), "spec_index", index,
                "name", g.get("name"), "origin", g.get("origin"), "feature", g.get("feature"), "price", yuan(st.price(chosen)),
                "is_standard", g.get("standard"), "product_flag", g.getString("green"), "type_name", g.get("type_name"),
                "goods_type", g.getString("type"), "goods_type_name", g.get("type_name"), "unit", g.get("unit"),
                "cover_img", img("goods_" + g.get("id") + ".png"),
                "images", Arrays.asList(img("goods_" + g.get("id") + ".png"), img("goods_" + g.get("id") + "_2.png")),
                "detail", "<p>" + g.get("name") + "，产地" + g.get("origin") + "，" + g.get("feature") + "。</p>",
                "spec", groups, "promote", promote, "is_join", joined ? 1 : 0, "comment_num", comments,
                "cart_num", r.user == null ? 0 : cartNum(r.user), "on_sale", st.inCity(g, city(r)) ? 1 : 0);
    }

    private Object settlement(User u, List<Cart> lines) {
        long goods = 0;
        List<Object> img = new ArrayList<>();
        Map<Integer, Long> byGoods = new HashMap<>();
        for (Cart c : lines) {
            Item it = item(c);
            goods += it.price * it.number;
            byGoods.merge(it.gid, it.price * it.number, Long::sum);
            img.add(m("deal_id", String.valueOf(c.gid), "spec_id", String.valueOf(c.specId), "cover_img", it.img, "number", String.valueOf(c.number)));
        }
        JSONObject d = st.data.getJSONObject("delivery");
        long fee = fee(goods);
        int usable = 0;
        for (Coupon c : u.coupons) if (usable(c, byGoods)) usable++;
        List<Object> times = new ArrayList<>();
        for (Object t : d.getJSONArray("times")) times.add(m("time", t));
        Map<String, Object> out = m("real_amount", yuan(goods + fee), "feedesc", d.get("feedesc"), "couponsnum", usable, "img", img,
                "settlement", Arrays.asList(m("amount_text", "商品金额", "amount", "¥" + yuan(goods)), m("amount_text", "配送费", "amount", "¥" + yuan(fee))),
                "delivery_time", times, "diff_money", num(Math.max(0, cents(d.getString("free_over")) - goods)));
        for (Address a : u.addresses)
            if (a.isDefault) out.put("address", m("id", String.valueOf(a.id), "consignee", a.consignee, "mobile", a.mobile, "address", st.region(a) + " " + a.address));
        return out;
    }

    private Object submit(Req r, User u) {
        Address a = address(u, r.s("address_id"));
        List<Cart> lines = cartLines(u, r.s("cartid"), city(r));
        if (!st.data.getJSONObject("delivery").getJSONArray("times").contains(r.s("delivery_time"))) throw fail("请选择配送时间");
        Order o = new Order();
        Map<Integer, Long> byGoods = new HashMap<>();
        for (Cart c : lines) {
            Item it = item(c);
            o.items.add(it);
            o.goods += it.price * it.number;
            byGoods.merge(it.gid, it.price * it.number, Long::sum);
        }
        o.fee = fee(o.goods);
        if (!r.s("coupons_id").isEmpty()) {
            for (Coupon c : u.coupons) if (String.valueOf(c.id).equals(r.s("coupons_id"))) o.coupon = c;
            if (o.coupon == null || !usable(o.coupon, byGoods)) throw fail("该优惠券不可用");
            o.coupon.used = true;
            o.discount = cents(o.coupon.tpl.getString("prefer_money"));
        }
        for (Cart c : lines) st.stock.merge(c.specId, -c.number, Integer::sum);
        u.cart.removeAll(lines);
        o.id = String.valueOf(++st.seq);
        o.sn = date(now(), "yyyyMMddHHmmss") + o.id;
        o.uid = u.uid;
        o.time = now();
        o.total = o.goods + o.fee - o.discount;
        o.consignee = a.consignee;
        o.mobile = a.mobile;
        o.address = st.region(a) + " " + a.address;
        o.delivery = r.s("delivery_time");
        o.note = r.s("note");
        st.orders.put(o.id, o);
        return m("order_id", o.id, "order_amount", num(o.total));
    }

    private Object orderDetail(Order o) {
        List<Object> goods = new ArrayList<>();
        for (Item it : o.items) goods.add(showGoods(it, o));
        List<Object> settlement = new ArrayList<>(Arrays.asList(m("amount_text", "商品金额", "amount", "¥" + yuan(o.goods)),
                m("amount_text", "配送费", "amount", "¥" + yuan(o.fee))));
        if (o.discount > 0) settlement.add(m("amount_text", "优惠券", "amount", "-¥" + yuan(o.discount)));
        return m("address", m("consignee", o.consignee, "mobile", o.mobile, "address", o.address), "goods", goods,
                "order", m("id", o.id, "total_price", num(o.total), "order_sn", o.sn, "note", o.note,
                        "create_time", date(o.time, "yyyy-MM-dd HH:mm"), "delivery_time", o.delivery, "status", String.valueOf(o.status)),
                "settlement", settlement);
    }

    private Object coupons(Req r, User u) {
        int tab = r.i("is_use");
        Map<Integer, Long> byGoods = null;
        if (tab == 0 && !r.s("gid").isEmpty()) {
            byGoods = new HashMap<>();
            List<String> gids = Arrays.asList(r.s("gid").split(",")), specIds = Arrays.asList(r.s("spec_id").split(","));
            for (Cart c : u.cart) {
                int at = gids.indexOf(String.valueOf(c.gid));
                if (at >= 0 && (specIds.size() <= at || specIds.get(at).equals(String.valueOf(c.specId))) && problem(c, city(r)) == null)
                    byGoods.merge(c.gid, st.price(st.specs.get(c.specId)) * c.number, Long::sum);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            boolean expired = !c.used && c.end <= now();
            if (tab == 0 ? c.used || expired : tab == 1 ? !c.used : !expired) continue;
            int cid = c.tpl.getIntValue("cid");
            String category = "全场通用";
            for (Object o : st.data.getJSONArray("categories"))
                if (((JSONObject) o).getIntValue("id") == cid) category = "限" + ((JSONObject) o).getString("name") + "类商品";
            boolean canUse = tab == 0 && (byGoods == null || usable(c, byGoods));
            list.add(m("id", String.valueOf(c.id), "coupons_title", c.tpl.get("title"), "prefer_money", c.tpl.get("prefer_money"),
                    "full_reduc_money", c.tpl.get("full_reduc_money"), "category_name", category,
                    "begin_time", date(c.begin, "yyyy-MM-dd"), "end_time", date(c.end, "yyyy-MM-dd"),
                    "is_can_use", canUse ? "1" : "0", "is_use", c.used ? 1 : expired ? 2 : 0));
        }
        return paged(r, list, 10, m());
    }

    // ------------------------------------------------------------------ helpers on the state

    private User session(Req r, boolean need) {
        String uid = r.base.getString("uid"), token = r.base.getString("token");
        User u = uid == null ? null : st.users.get(uid);
        if (u != null && token != null && token.equals(u.token)) return u;
        if (!need) return null;
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) throw new Fail(30105, "您还未登录,请先登录");
        if (st.supersededTokens.contains(token)) throw new Fail(30103, "您的账号已在其他设备登录,请重新登录");
        throw new Fail(30102, "登录已过期,请重新登录");
    }

    private int city(Req r) {
        if (r.i("city_id") > 0) return r.i("city_id");
        if (r.base.getIntValue("cityid") > 0) return r.base.getIntValue("cityid");
        return r.user != null ? r.user.cityId : 235;
    }

    private void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        st.sms.put(phone, code);
        log("SMS to " + phone + ": 验证码 " + code);
    }

    private void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.sms.get(phone))) throw fail("验证码错误");
        st.sms.remove(phone);
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw fail("手机号码格式不正确");
        return phone;
    }

    private static void password(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) throw fail("密码长度为6-20位");
    }

    private static long amount(String money) {
        try {
            long c = cents(money);
            if (c > 0) return c;
        } catch (NumberFormatException ignored) {
        }
        throw fail("请输入正确的充值金额");
    }

    private JSONObject offer(String id) {
        for (Object o : st.data.getJSONArray("charges")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        throw fail("充值活动不存在");
    }

    private JSONObject bank(String accNo) {
        if (!accNo.matches("\\d{12,19}")) throw fail("请输入正确的银行卡号");
        for (Object o : st.data.getJSONArray("banks")) if (accNo.startsWith(((JSONObject) o).getString("prefix"))) return (JSONObject) o;
        throw fail("暂不支持该银行卡");
    }

    private Card card(User u, String id) {
        for (Card c : u.cards) if (c.id.equals(id)) return c;
        throw fail("银行卡不存在");
    }

    private Order order(User u, String id) {
        Order o = st.orders.get(id);
        if (o == null || !o.uid.equals(u.uid) || o.deleted) throw fail("订单不存在");
        return o;
    }

    private Address address(User u, String id) {
        for (Address a : u.addresses) if (String.valueOf(a.id).equals(id)) return a;
        throw fail("请选择收货地址");
    }

    private static void makeDefault(User u, Address a) {
        for (Address x : u.addresses) x.isDefault = x == a;
    }

    private JSONObject spec(String gid, String specId) {
        JSONObject s = st.specs.get(specId.matches("\\d+") ? Integer.valueOf(specId) : -1);
        if (s == null || !s.getString("gid").equals(gid)) throw fail("商品不存在");
        return s;
    }

    private static JSONObject firstSpec(JSONObject g) {
        return g.getJSONArray("specs").getJSONObject(0);
    }

    private List<JSONObject> promoSpecs(int city) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : st.promos.values()) {
            JSONObject s = st.specs.get(p.getIntValue("spec_id"));
            if (st.promo(s) != null && st.inCity(st.goods.get(s.getIntValue("gid")), city)) list.add(s);
        }
        return list;
    }

    private JSONObject group(User u) {
        JSONObject g = null;
        for (Object o : st.data.getJSONArray("groups")) if (u.score >= ((JSONObject) o).getIntValue("score")) g = (JSONObject) o;
        return g;
    }

    private int cartNum(User u) {
        int n = 0;
        for (Cart c : u.cart) n += c.number;
        return n;
    }

    /** Why a cart line can't be bought now in the city, or null. */
    private String problem(Cart c, int city) {
        if (!st.inCity(st.goods.get(c.gid), city)) return "该商品在当前城市暂不销售";
        if (st.stock.get(c.specId) < c.number) return st.stock.get(c.specId) == 0 ? "已售罄" : "库存不足";
        return null;
    }

    /** The user's cart lines named by a comma list of ids, each buyable now in the city. */
    private List<Cart> cartLines(User u, String ids, int city) {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<Cart> lines = new ArrayList<>();
        for (Cart c : u.cart) {
            if (!wanted.contains(String.valueOf(c.id))) continue;
            String problem = problem(c, city);
            if (problem != null) throw fail(st.goods.get(c.gid).getString("name") + problem);
            lines.add(c);
        }
        if (lines.isEmpty()) throw fail("请选择商品");
        return lines;
    }

    private Item item(Cart c) {
        JSONObject s = st.specs.get(c.specId), g = st.goods.get(c.gid);
        Item it = new Item();
        it.gid = c.gid;
        it.specId = c.specId;
        it.number = c.number;
        it.name = g.getString("name");
        it.specName = s.getString("name");
        it.attr = s.getString("attr");
        it.img = img("goods_" + c.gid + ".png");
        it.goodsType = g.getString("type");
        it.typeName = g.getString("type_name");
        it.price = st.price(s);
        it.origin = st.origin(s);
        return it;
    }

    private long fee(long goods) {
        JSONObject d = st.data.getJSONObject("delivery");
        return goods >= cents(d.getString("free_over")) ? 0 : cents(d.getString("fee"));
    }

    private boolean usable(Coupon c, Map<Integer, Long> byGoods) {
        if (c.used || c.end <= now()) return false;
        int cid = c.tpl.getIntValue("cid");
        long sum = 0;
        for (Map.Entry<Integer, Long> e : byGoods.entrySet())
            if (cid == 0 || st.topCate.get(st.goods.get(e.getKey()).getIntValue("cid")) == cid) sum += e.getValue();
        return sum > 0 && sum >= cents(c.tpl.getString("full_reduc_money"));
    }

    private void paid(User u, Order o) {
        o.paid = true;
        o.status = 5;
        st.message(u, "支付成功", "订单" + o.sn + "支付成功，我们将尽快为您发货。", "pay_success", o.id);
    }

    /** What the app hands to its Alipay / WeChat stand-ins; nothing here ever marks it paid. */
    private Object prepay(String type, String sn, long amount, String subject) {
        String nonce = md5(sn + random.nextLong()), time = String.valueOf(now());
        if (type.equals("alipay")) {
            String biz = JSON.toJSONString(m("out_trade_no", sn, "total_amount", yuan(amount), "subject", subject, "product_code", "QUICK_MSECURITY_PAY"));
            String order = "app_id=2016000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + enc(date(now(), "yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
            return m("orderString", order + "&sign=" + md5(order + key));
        }
        String appId = "wx0000000000000000", partner = "1900000109", prepay = "wx" + sn;
        String sign = md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepay
                + "&timestamp=" + time + "&key=" + key).toUpperCase();
        return m("appId", appId, "partnerId", partner, "prepayId", prepay, "package", "Sign=WXPay", "nonceStr", nonce, "timeStamp", time, "sign", sign);
    }

    /** A row of ShowGoodsModel; is_comment "2" = may be reviewed now, "1" = reviewed. */
    private Map<String, Object> showGoods(Item it, Order o) {
        return m("gid", String.valueOf(it.gid), "spec_id", String.valueOf(it.specId), "name", it.name, "cover_img", it.img,
                "specs", it.specName, "attr_name", it.attr, "current_price", yuan(it.price), "origin_price", it.origin > 0 ? yuan(it.origin) : "",
                "number", String.valueOf(it.number), "goods_type", it.goodsType, "goods_type_name", it.typeName, "user_limit", "",
                "is_comment", it.commented ? "1" : o != null && o.status == 7 ? "2" : "0");
    }

    /** The fields every goods row carries (HomeRecommendModel, PromotionModel, InventoryListModel, CartListModel ...). */
    private Map<String, Object> goodsItem(JSONObject spec) {
        JSONObject g = st.goods.get(spec.getIntValue("gid")), promo = st.promo(spec);
        long price = st.price(spec), origin = st.origin(spec);
        Map<String, Object> m = m("id", g.getString("id"), "gid", g.getString("id"), "deal_id", g.getString("id"),
                "spec_id", spec.getString("id"), "name", g.get("name"), "cover_img", img("goods_" + g.get("id") + ".png"),
                "specs", spec.get("name"), "attr_name", spec.get("attr"), "current_price", yuan(price), "price", yuan(price),
                "origin_price", origin > 0 ? yuan(origin) : "", "unit_price", "¥" + yuan(price) + "/" + spec.get("name"),
                "unit", g.get("unit"), "goods_type", g.getString("type"), "goods_type_name", g.get("type_name"));
        if (promo != null) {
            m.put("promote_text", promo.get("text"));
            m.put("user_limit", "每人限购" + promo.get("limit") + "件");
            m.put("icon", img("tag_promotion.png"));
            m.put("promote_image_url", img("tag_promotion.png"));
        }
        return m;
    }

    /** Pages a list: {"page":{"currpage":n,"totalpage":m},"list":[...]} added to out. */
    private static Map<String, Object> paged(Req r, List<Object> all, int defaultSize, Map<String, Object> out) {
        int size = r.i("pagesize") > 0 ? r.i("pagesize") : defaultSize, page = r.page();
        int pages = Math.max(1, (all.size() + size - 1) / size);
        out.put("page", m("currpage", page, "totalpage", pages, "pagesize", size, "total", all.size()));
        out.put("list", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
        return out;
    }

    private String img(String name) {
        return baseUrl() + "img/" + name;
    }

    // ------------------------------------------------------------------ plumbing

    static final class Req {
        final String method;
        final JSONObject base, p;
        User user;

        Req(String method, JSONObject base, JSONObject p) {
            this.method = method;
            this.base = base;
            this.p = p;
        }

        String s(String k) {
            Object v = p.get(k);
            return v == null ? "" : String.valueOf(v).trim();
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return Math.max(1, i("page"));
        }
    }

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String info) {
            super(info);
            this.status = status;
        }
    }

    static Fail fail(String info) {
        return new Fail(40000, info);
    }

    static final class Part {
        String name, filename;
        byte[] data;
    }

    private static List<Part> multipart(HttpExchange ex) throws IOException {
        List<Part> parts = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        while (at >= 0) {
            int head = at + next.length - 2;
            if (head + 1 >= body.length || body[head] == '-' && body[head + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String headers = new String(body, head, headEnd - head, UTF_8);
            Part p = new Part();
            p.name = headerAttr(headers, "name");
            p.filename = headerAttr(headers, "filename");
            p.data = Arrays.copyOfRange(body, headEnd + 4, end);
            parts.add(p);
            at = end + 2;
        }
        return parts;
    }

    private static String headerAttr(String headers, String attr) {
        Matcher m = Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String envelope(int status, String info, Object data) {
        return "{\"status\":" + status + ",\"info\":" + JSON.toJSONString(info) + (data == null ? "" : ",\"data\":" + JSON.toJSONString(data)) + "}";
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String plain(String yuan) {
        return new BigDecimal(yuan).stripTrailingZeros().toPlainString();
    }

    private static BigDecimal num(long cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 96x96 PNG of one solid colour picked from the file name, standing in for the shop's pictures. */
    private static byte[] png(String name) throws IOException {
        int[] palette = {0x4CAF50, 0xFF9800, 0x2196F3, 0xE91E63, 0x9C27B0, 0x009688, 0xFFC107, 0x795548};
        int rgb = palette[Math.floorMod(name.hashCode(), palette.length)], size = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, data.length);
        out.write(t);
        out.write(data);
        int32(out, crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, long v) {
        out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}, 0, 4);
    }

    private static void log(String line) {
        System.out.println("[shopserver] " + line);
    }
}
