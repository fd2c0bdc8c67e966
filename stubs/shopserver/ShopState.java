/*
 * Stand-in for the shop's server (state half): the shop's data in memory, seeded from the plain
 * file stubs/shopserver/data.json, and the accounts, carts, orders, wallets and cards the app
 * builds up while it runs. ShopServer reads and changes it under its own lock.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShopState {

    static class User {
        String uid, phone, pwd, payPwd = "", userName, shopName = "", avatar = "", bd = "", token, idHolder, idCard;
        int cityId, score;
        long money;
        List<Integer> types = new ArrayList<>();
        List<Cart> cart = new ArrayList<>();
        List<int[]> stockList = new ArrayList<>();      // {row id, goods id}
        List<Address> addresses = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Log> bills = new ArrayList<>(), scores = new ArrayList<>();
        List<Msg> msgs = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
    }

    static class Cart { int id, gid, specId, number; }

    static class Address {
        int id, area;
        String consignee, mobile, address, shopName;
        boolean isDefault;
    }

    /** A coupon a user holds; tpl is its entry in data.json's "coupons". */
    static class Coupon { int id; JSONObject tpl; long begin, end; boolean used; }

    /** A bill or score line: title, amount (cents or points), in (true) or out. */
    static class Log { String title; long amount; boolean in; long time; }

    static class Msg { int mid; String id = "", title, content, type, url = ""; long time; }

    static class Card { String id, accNo, bankName, cardType, mobile, holder, idCard; }

    static class Item {
        int gid, specId, number;
        String name, specName, attr, img, goodsType, typeName;
        long price, origin;
        boolean commented;
    }

    static class Order {
        String id, sn, uid, consignee, mobile, address, delivery = "", note = "";
        int status = 1, reason = -1;
        List<Item> items = new ArrayList<>();
        long goods, fee, discount, total, time;
        Coupon coupon;
        boolean paid, deleted;
    }

    /** A quick pay waiting for its SMS code: an order, or a recharge (order == null). */
    static class Pay { String businessNo, uid; Card card; Order order; long amount, giving; }

    static class Comment { String uid, img; int gid, star; String text; long time; }

    final JSONObject data;
    final long start = System.currentTimeMillis() / 1000;
    final Map<Integer, JSONObject> cities = new LinkedHashMap<>(), goods = new LinkedHashMap<>(),
            specs = new HashMap<>(), promos = new HashMap<>(), couponTpls = new LinkedHashMap<>();
    final Map<Integer, Integer> stock = new HashMap<>(), topCate = new HashMap<>(), exchangeLeft = new HashMap<>();
    final Map<Integer, String> regionNames = new HashMap<>();
    final Map<Integer, int[]> areaPath = new HashMap<>();   // area id -> {province id, city id}
    final Map<String, User> users = new LinkedHashMap<>(), byPhone = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> sms = new HashMap<>(), appKeys = new HashMap<>();
    final Map<String, Card> pendingBinds = new HashMap<>();
    final Map<String, Pay> pendingPays = new HashMap<>();
    final Map<String, JSONObject> charges = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Set<String> supersededTokens = new HashSet<>();
    final List<Comment> comments = new ArrayList<>();
    final List<String> crashLogs = new ArrayList<>();
    int seq = 1000;

    ShopState(String json) {
        data = JSON.parseObject(json);
        for (Object o : data.getJSONArray("cities")) cities.put(((JSONObject) o).getIntValue("id"), (JSONObject) o);
        for (Object o : data.getJSONArray("regions")) {
            JSONObject p = (JSONObject) o;
            regionNames.put(p.getIntValue("id"), p.getString("name"));
            for (Object c : p.getJSONArray("cities")) {
                JSONObject city = (JSONObject) c;
                regionNames.put(city.getIntValue("id"), city.getString("name"));
                for (Object a : city.getJSONArray("areas")) {
                    JSONObject area = (JSONObject) a;
                    regionNames.put(area.getIntValue("id"), area.getString("name"));
                    areaPath.put(area.getIntValue("id"), new int[]{p.getIntValue("id"), city.getIntValue("id")});
                }
            }
        }
        for (Object o : data.getJSONArray("categories"))
            for (Object c : ((JSONObject) o).getJSONArray("child"))
                topCate.put(((JSONObject) c).getIntValue("id"), ((JSONObject) o).getIntValue("id"));
        for (Object o : data.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            goods.put(g.getIntValue("id"), g);
            for (Object s : g.getJSONArray("specs")) {
                JSONObject spec = (JSONObject) s;
                spec.put("gid", g.getIntValue("id"));
                specs.put(spec.getIntValue("id"), spec);
                stock.put(spec.getIntValue("id"), spec.getIntValue("stock"));
            }
        }
        for (Object o : data.getJSONArray("promotions")) promos.put(((JSONObject) o).getIntValue("spec_id"), (JSONObject) o);
        for (Object o : data.getJSONArray("coupons")) {
            JSONObject t = (JSONObject) o;
            couponTpls.put(t.getIntValue("id"), t);
            exchangeLeft.put(t.getIntValue("id"), t.getIntValue("total_limit"));
        }
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            User u = newUser(a.getString("phone"), a.getString("pwd"), a.getIntValue("city_id"), "");
            u.payPwd = a.getString("pay_pwd");
            u.userName = a.getString("user_name");
            u.shopName = a.getString("shop_name");
            u.money = cents(a.getString("money"));
            u.score = a.getIntValue("score");
            for (Object t : a.getJSONArray("types")) u.types.add((Integer) t);
            JSONObject ad = a.getJSONObject("address");
            Address addr = new Address();
            addr.id = ++seq;
            addr.consignee = ad.getString("consignee");
            addr.mobile = ad.getString("mobile");
            addr.area = ad.getIntValue("area");
            addr.address = ad.getString("address");
            addr.shopName = ad.getString("shop_name");
            addr.isDefault = true;
            u.addresses.add(addr);
        }
        for (Object o : data.getJSONArray("comments")) {
            JSONObject j = (JSONObject) o;
            Comment c = new Comment();
            c.uid = byPhone.get(j.getString("phone")).uid;
            c.gid = j.getIntValue("gid");
            c.star = j.getIntValue("star");
            c.text = j.getString("text");
            c.img = j.getString("img");
            c.time = start - j.getIntValue("days") * 86400L;
            comments.add(c);
        }
    }

    User newUser(String phone, String pwd, int cityId, String referrer) {
        User u = new User();
        u.uid = String.valueOf(++seq);
        u.phone = phone;
        u.pwd = pwd;
        u.cityId = cityId;
        u.bd = referrer;
        u.userName = "用户" + phone.substring(phone.length() - 4);
        users.put(u.uid, u);
        byPhone.put(phone, u);
        for (JSONObject t : couponTpls.values()) if (t.getIntValue("new_user") == 1) giveCoupon(u, t);
        message(u, "欢迎加入", "注册成功，新人优惠券已放入您的账户。", "send_coupons", "");
        return u;
    }

    void giveCoupon(User u, JSONObject tpl) {
        Coupon c = new Coupon();
        c.id = ++seq;
        c.tpl = tpl;
        c.begin = now();
        c.end = c.begin + tpl.getIntValue("days") * 86400L;
        u.coupons.add(c);
    }

    void message(User u, String title, String content, String type, String id) {
        Msg m = new Msg();
        m.mid = ++seq;
        m.title = title;
        m.content = content;
        m.type = type;
        m.id = id;
        m.time = now();
        u.msgs.add(0, m);
    }

    void bill(User u, String title, long amount, boolean in) {
        Log l = new Log();
        l.title = title;
        l.amount = amount;
        l.in = in;
        l.time = now();
        u.bills.add(0, l);
    }

    void score(User u, String title, int points, boolean in) {
        Log l = new Log();
        l.title = title;
        l.amount = points;
        l.in = in;
        l.time = now();
        u.scores.add(0, l);
        u.score += in ? points : -points;
    }

    /** The price a spec sells at now: its promotion price while the promotion runs. */
    long price(JSONObject spec) {
        JSONObject p = promo(spec);
        return cents(p != null ? p.getString("price") : spec.getString("price"));
    }

    /** The crossed-out price: the usual price under a promotion, else the data's origin_price. */
    long origin(JSONObject spec) {
        return promo(spec) != null ? cents(spec.getString("price")) : cents(spec.getString("origin_price"));
    }

    JSONObject promo(JSONObject spec) {
        return now() < promoEnd() ? promos.get(spec.getIntValue("id")) : null;
    }

    long promoEnd() {
        return start + data.getIntValue("promotion_hours") * 3600L;
    }

    boolean inCity(JSONObject g, int cityId) {
        JSONArray c = g.getJSONArray("cities");
        return c == null || c.contains(cityId);
    }

    String cityName(int id) {
        JSONObject c = cities.get(id);
        return c == null ? "" : c.getString("city_name");
    }

    String region(Address a) {
        int[] p = areaPath.get(a.area);
        return p == null ? "" : regionNames.get(p[0]) + " " + regionNames.get(p[1]) + " " + regionNames.get(a.area);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long cents(String yuan) {
        return yuan == null || yuan.trim().isEmpty() ? 0 : new BigDecimal(yuan.trim()).movePointRight(2).longValue();
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static String date(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }
}
