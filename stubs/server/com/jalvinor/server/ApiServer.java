// Stand-in for the app's backend API (test build only): answers the app's endpoints from stubs/server/data.json.
package com.jalvinor.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.stream.*;
import javax.imageio.ImageIO;

public class ApiServer {
    public static final String BASE = "http://127.0.0.1:18321/";
    public static JsonObject data;
    public static String userAgent;
    static HttpServer server;

    // Starts once; reloads the data each time.
    public static synchronized void start() throws IOException {
        userAgent = null;
        data = new Gson().fromJson(Files.readString(Path.of("stubs/server/data.json")).replace("$/", BASE), JsonObject.class);
        for (JsonElement a : data.getAsJsonArray("articles")) {
            ((JsonObject) a).addProperty("cover_picture", BASE + "img/a" + s((JsonObject) a, "article_id") + ".png");
            if (!((JsonObject) a).has("money_view_user")) ((JsonObject) a).addProperty("money_view_user", "0.10");
        }
        if (server != null) return;
        try { server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18321), 0); } catch (BindException e) { return; }
        server.createContext("/", ex -> {
            JsonObject r;
            try { r = answer(ex); } catch (Exception e) { r = env(500, e.toString(), null); }
            if (r != null) send(ex, "application/json; charset=utf-8", r);
        });
        server.start();
    }

    static synchronized JsonObject answer(HttpExchange ex) throws Exception {
        Map<String, String> q = new HashMap<>();
        userAgent = ex.getRequestHeaders().getFirst("User-Agent");
        String raw = ex.getRequestURI().getRawQuery(), html = "text/html; charset=utf-8";
        if (raw != null) for (String p : raw.split("&")) q.put(p.split("=")[0], URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
        String[] path = (ex.getRequestURI().getPath() + "/ ").substring(1).split("/");
        String arg = path[1], key = q.getOrDefault("key", ""), today = LocalDate.now().toString();
        JsonArray users = data.getAsJsonArray("users"), articles = data.getAsJsonArray("articles");
        JsonObject user = null, art = null;
        for (JsonElement u : users) if (s((JsonObject) u, "token").equals(q.get("token"))) user = (JsonObject) u;
        for (JsonElement a : articles) if (s((JsonObject) a, "article_id").equals(q.getOrDefault("article_id", arg))) art = (JsonObject) a;
        if (user == null && List.of("my_search", "collect", "contribute", "delete", "invite", "user", "ad", "sign").contains(path[0]))
            return env(401, "请先登录", null);
        String uid = user == null ? "" : s(user.getAsJsonObject("data"), "user_id");
        Stream<JsonObject> all = StreamSupport.stream(articles.spliterator(), false).map(a -> (JsonObject) a);
        switch (path[0]) {
        case "login":
            String phone = q.getOrDefault("phone", "");
            if (phone.isEmpty()) return env(400, "请输入手机号", null);
            for (JsonElement u : users) if (phone.equals(s(((JsonObject) u).getAsJsonObject("data"), "phone"))) user = (JsonObject) u;
            if (user == null) users.add(user = new Gson().fromJson(String.format("{token:'tk%1$s',data:{phone:'%1$s',nickname:'%1$s',user_id:'%2$d'}}", phone, 1001 + users.size()), JsonObject.class));
            return env(200, "登录成功", user.get("token"));
        case "category": return put(env(200, "ok", data.get("categories")), "to_lead", data.get("to_lead"));
        case "articles":
            int c = n(q, "category_id"), t = n(q, "artice_type");
            return list(all.filter(a -> (c == 0 || n(a, "category_id") == c) && (t == 0 || n(a, "item_type") == t)), q);
        case "search": return list(all.filter(a -> s(a, "title").contains(key)), q);
        case "my_search": return list(all.filter(a -> uid.equals(s(a, "author")) && s(a, "title").contains(key)), q);
        case "seniority":
            int h = Map.of("day", 24, "week", 168, "month", 720).getOrDefault(q.getOrDefault("type", ""), -1);
            return list(all.filter(a -> n(a, "age_hours") <= h).sorted(Comparator.comparingInt(a -> -n(a, "view_count"))), q);
        case "collect": return list(all.filter(a -> String.valueOf(a.get("collected_by")).contains('"' + uid + '"')), q);
        case "contribute": return list(all.filter(a -> uid.equals(s(a, "author"))), q);
        case "today_article":
            long count = all.filter(a -> LocalDateTime.now().minusHours(n(a, "age_hours")).toLocalDate().toString().equals(today)).count();
            return put(env(200, "ok", null), "count", new JsonPrimitive("" + count));
        case "delete":
            if (art == null) return env(404, "文章不存在", null);
            if (n(art, "artice_type_del") < 100) return env(400, "该文章不能删除", null);
            articles.remove(art);
            return env(200, "删除成功", null);
        case "share":
            if (art == null) return env(404, "文章不存在", null);
            return env(200, "ok", new Gson().toJsonTree(Map.of("shareTitle", s(art, "title"), "shareDescribe", "好文分享，阅读赚钱",
                    "shareLink", BASE + "article/" + s(art, "article_id"), "shareLogo", s(art, "cover_picture"))));
        case "invite":
            return put(top(data.getAsJsonObject("invite")), "count_invite", user.get("count_invite"));
        case "user": return top(user);
        case "ad": return top(data.getAsJsonObject("ad"));
        case "notice": return env(200, "ok", data.get("notice"));
        case "sign":
            if (today.equals(s(user, "sign_day"))) return env(400, "今天已经签到过了", null);
            user.addProperty("sign_day", today);
            return env(200, "签到成功，获得0.10元", null);
        case "version": return top(data.getAsJsonObject("version"));
        case "download": return send(ex, "application/vnd.android.package-archive", "APK".repeat(999));
        case "article": return send(ex, html, art == null ? "文章不存在" : "<h2>" + s(art, "title") + "</h2>阅读奖励 " + s(art, "money_view_user") + " 元");
        case "help": return send(ex, html, s(data.getAsJsonObject("help"), arg));
        case "img":
            BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int k = 0; k < 256; k++) im.setRGB(k % 16, k / 16, arg.hashCode() & 0xffffff);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(im, "png", o);
            return send(ex, "image/png", o.toByteArray());
        }
        return env(404, "未知请求", null);
    }

    static String s(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }

    static int n(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }

    static int n(Map<String, String> q, String k) { return Integer.parseInt(q.getOrDefault(k, "0")); }

    // Five articles a page; a page past the end is empty.
    static JsonObject list(Stream<JsonObject> s, Map<String, String> q) {
        JsonArray a = new JsonArray();
        s.skip(5L * Math.max(0, n(q, "page") - 1)).limit(5).forEach(a::add);
        return env(200, "ok", a);
    }

    static JsonObject put(JsonObject o, String k, JsonElement v) {
        o.add(k, v);
        return o;
    }

    static JsonObject env(int code, String msg, JsonElement d) {
        JsonObject r = put(new JsonObject(), "data", d);
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    static JsonObject top(JsonObject fields) {
        return put(put(fields.deepCopy(), "code", new JsonPrimitive(200)), "msg", new JsonPrimitive("ok"));
    }

    static JsonObject send(HttpExchange ex, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
        return null;
    }
}
