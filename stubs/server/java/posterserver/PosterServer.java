// Stand-in for the app's own server (not to be had): a small HTTP server on 127.0.0.1 with the
// endpoints the app posts to, answering from the data set in stubs/server/data, and the static
// files (thumbnails, template files, backgrounds, stickers, fonts) under /assets/.
package posterserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class PosterServer {
    static final int CATEGORIES_PER_PAGE = 2;
    static final int POSTERS_PER_PAGE = 2;

    private final File data;
    private final JsonObject catalogue;
    private final HttpServer http;
    private final Map<String, Integer> users = new ConcurrentHashMap<>();
    private final Map<Integer, String> purchases = new ConcurrentHashMap<>();
    private final Map<Integer, String> fcmIds = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1);
    /** Every request as "endpoint param=value ...", in order. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public PosterServer(int port, File data) throws IOException {
        this.data = data;
        this.catalogue = new Gson().fromJson(new String(Files.readAllBytes(new File(data, "catalogue.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
        endpoints.put("app_user", this::appUser);
        endpoints.put("app_purchase_status", this::purchaseStatus);
        endpoints.put("add_app_purchase", this::addPurchase);
        endpoints.put("fonts", p -> fonts());
        endpoints.put("tranding", p -> tags());
        endpoints.put("tranding_keyword", p -> tags());
        endpoints.put("home_category", this::homeCategory);
        endpoints.put("cover_by_category", this::coverByCategory);
        endpoints.put("related_cover", this::relatedCover);
        endpoints.put("search_cover", this::searchCover);
        endpoints.put("cover", this::cover);
        endpoints.put("sticker", p -> stickers());
        http.createContext("/api/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> params = form(exchange);
            log.add(name + " " + params);
            System.out.println("server: " + name + " " + params);
            Function<Map<String, String>, Object> endpoint = endpoints.get(name);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", "no endpoint " + name);
            } else {
                send(exchange, 200, "application/json", new Gson().toJson(endpoint.apply(params)));
            }
        });
        http.createContext("/assets/", exchange -> {
            File file = new File(new File(data, "assets"), exchange.getRequestURI().getPath().substring("/assets/".length()));
            log.add("GET " + exchange.getRequestURI().getPath());
            if (!file.getCanonicalPath().startsWith(new File(data, "assets").getCanonicalPath()) || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found");
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
        });
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The Remote Config values the app reads: key poster_maker, the URL parts pointing here. */
    public String remoteConfigJson() {
        JsonObject parts = new JsonObject();
        parts.addProperty("base_url", baseUrl());
        parts.addProperty("prefix_api", "api/");
        parts.addProperty("prefix_path", "");
        parts.addProperty("prefix_assets", "assets");
        parts.addProperty("prefix_assets_data", "/data");
        parts.addProperty("prefix_banner_thumb", "/thumb/");
        parts.addProperty("prefix_banner_social_thumb", "/thumb/");
        parts.addProperty("prefix_fonts", "/fonts/");
        JsonObject config = new JsonObject();
        config.addProperty("poster_maker", parts.toString());
        return config.toString();
    }

    /** A test's own call: the user's next purchase check answers premium. */
    public void recordPurchase(int userId, String orderId) {
        purchases.put(userId, orderId);
    }

    /** The app settings app_user hands out; a test may change them (e.g. app_chnage_link). */
    public JsonObject appData() {
        return catalogue.getAsJsonObject("app");
    }

    public String fcmIdOf(int userId) {
        return fcmIds.get(userId);
    }

    private Object appUser(Map<String, String> params) {
        String device = params.getOrDefault("device_id", "");
        int userId = users.computeIfAbsent(device, d -> nextUserId.getAndIncrement());
        String fcm = params.get("fcm_id");
        if (fcm != null && !fcm.isEmpty()) {
            fcmIds.put(userId, fcm);
        }
        JsonObject body = new JsonObject();
        JsonArray apps = new JsonArray();
        apps.add(catalogue.getAsJsonObject("app"));
        body.addProperty("user_id", userId);
        body.add("app_list", apps);
        return status(body);
    }

    private Object purchaseStatus(Map<String, String> params) {
        JsonObject body = new JsonObject();
        body.addProperty("in_app_purchase", purchases.containsKey(toInt(params.get("user_id"))) ? 1 : 0);
        return status(body);
    }

    private Object addPurchase(Map<String, String> params) {
        int userId = toInt(params.get("user_id"));
        if (!users.containsValue(userId) || params.getOrDefault("in_app_purchase_id", "").isEmpty()) {
            return status(null, "0");
        }
        recordPurchase(userId, params.get("in_app_purchase_id"));
        return status(null);
    }

    private Object fonts() {
        JsonObject body = new JsonObject();
        JsonArray names = new JsonArray();
        String[] files = new File(data, "assets/fonts").list();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (String name : files) {
                names.add(name);
            }
        }
        body.add("fonts", names);
        return body;
    }

    private Object tags() {
        JsonArray tags = new JsonArray();
        for (JsonElement tag : catalogue.getAsJsonArray("tags")) {
            JsonObject item = new JsonObject();
            item.addProperty("keyword_name", tag.getAsString());
            tags.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("tags", tags);
        return status(body);
    }

    private List<JsonObject> categories() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            list.add(category.getAsJsonObject());
        }
        return list;
    }

    private Object homeCategory(Map<String, String> params) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject category : categories()) {
            rows.add(row(category, category.getAsJsonArray("posters")));
        }
        return page(rows, toInt(params.get("page")), CATEGORIES_PER_PAGE);
    }

    /** One category's posters, POSTERS_PER_PAGE at a time, in a single row. */
    private Object coverByCategory(Map<String, String> params) {
        int id = toInt(params.get("category_id"));
        for (JsonObject category : categories()) {
            if (category.get("id").getAsInt() == id) {
                List<JsonObject> posters = new ArrayList<>();
                for (JsonElement poster : category.getAsJsonArray("posters")) {
                    posters.add(poster.getAsJsonObject());
                }
                JsonObject body = page(posters, toInt(params.get("page")), POSTERS_PER_PAGE);
                JsonArray rows = new JsonArray();
                rows.add(row(category, body.getAsJsonArray("data")));
                body.add("data", rows);
                return body;
            }
        }
        return page(new ArrayList<>(), 1, CATEGORIES_PER_PAGE);
    }

    /** The other categories under the same parent, a page at a time. */
    private Object relatedCover(Map<String, String> params) {
        int parent = toInt(params.get("parent_id"));
        String name = params.getOrDefault("category_name", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject category : categories()) {
            if (category.get("parent_id").getAsInt() == parent && !category.get("name").getAsString().equalsIgnoreCase(name)) {
                rows.add(row(category, category.getAsJsonArray("posters")));
            }
        }
        return page(rows, toInt(params.get("page")), CATEGORIES_PER_PAGE);
    }

    /** Categories whose name, or one of whose posters' names, contains the keyword. */
    private Object searchCover(Map<String, String> params) {
        String keyword = params.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject category : categories()) {
                JsonArray posters = category.getAsJsonArray("posters");
                if (category.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    rows.add(row(category, posters));
                    continue;
                }
                JsonArray matching = new JsonArray();
                for (JsonElement poster : posters) {
                    if (poster.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                        matching.add(poster);
                    }
                }
                if (matching.size() > 0) {
                    rows.add(row(category, matching));
                }
            }
        }
        return page(rows, 1, Integer.MAX_VALUE);
    }

    /** A poster's template: its background and sticker files under assets/data/p{id}, and its texts. */
    private Object cover(Map<String, String> params) {
        int id = toInt(params.get("post_id"));
        JsonArray list = new JsonArray();
        for (JsonObject category : categories()) {
            for (JsonElement element : category.getAsJsonArray("posters")) {
                JsonObject poster = element.getAsJsonObject();
                if (poster.get("id").getAsInt() == id) {
                    JsonObject template = new JsonObject();
                    template.addProperty("ratio", poster.get("ratio").getAsString());
                    template.addProperty("post_thumb", "p" + id + ".png");
                    template.addProperty("filename", "p" + id);
                    template.addProperty("back_image", "bg.png");
                    JsonArray texts = new JsonArray();
                    texts.add(text(poster.get("name").getAsString(), 0.08f, 0.07f, 0.09f));
                    texts.add(text(category.get("name").getAsString(), 0.78f, 0.1f, 0.06f));
                    template.add("text_info", texts);
                    // A poster's "stickers" names its sticker images ("" for one with no image).
                    JsonArray stickers = new JsonArray();
                    JsonArray images = poster.has("stickers") ? poster.getAsJsonArray("stickers") : new JsonArray();
                    if (images.size() == 0) {
                        images.add("sticker.png");
                    }
                    for (JsonElement image : images) {
                        JsonObject sticker = new JsonObject();
                        sticker.addProperty("st_image", image.getAsString());
                        sticker.addProperty("x", 0.35f);
                        sticker.addProperty("y", 0.4f);
                        sticker.addProperty("width", 0.3f);
                        sticker.addProperty("height", 0.25f);
                        sticker.addProperty("rotation", 0f);
                        stickers.add(sticker);
                    }
                    template.add("sticker_info", stickers);
                    list.add(template);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", list);
        return body;
    }

    private JsonObject text(String text, float y, float height, float size) {
        JsonObject info = new JsonObject();
        info.addProperty("text", text);
        info.addProperty("font_name", "font_regular.ttf");
        info.addProperty("text_color", "#FFFFFF");
        info.addProperty("text_size", size);
        info.addProperty("x", 0.05f);
        info.addProperty("y", y);
        info.addProperty("width", 0.9f);
        info.addProperty("height", height + 0.04f);
        info.addProperty("rotation", 0f);
        info.addProperty("bgDrawable", "0");
        info.addProperty("bgAlpha", 255);
        return info;
    }

    private Object stickers() {
        JsonArray categories = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("sticker_categories")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject category = new JsonObject();
            category.add("category_id", source.get("category_id"));
            category.add("category_name", source.get("category_name"));
            JsonArray images = new JsonArray();
            int n = 0;
            for (JsonElement image : source.getAsJsonArray("images")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", source.get("category_id").getAsInt() * 100 + ++n);
                item.add("category_name", source.get("category_name"));
                item.addProperty("thumb_url", image.getAsString() + "_thumb.png");
                item.addProperty("image_url", image.getAsString() + ".png");
                images.add(item);
            }
            category.add("category_list", images);
            categories.add(category);
        }
        JsonObject body = new JsonObject();
        body.add("thumbnail_bg", categories);
        return body;
    }

    private JsonObject row(JsonObject category, JsonArray posters) {
        JsonObject row = new JsonObject();
        row.addProperty("cat_id", String.valueOf(category.get("id").getAsInt()));
        row.add("cat_name", category.get("name"));
        row.add("parent_id", category.get("parent_id"));
        row.add("banner_ratio", category.get("banner_ratio"));
        row.add("isBusiness", category.get("isBusiness"));
        JsonArray list = new JsonArray();
        for (JsonElement element : posters) {
            JsonObject poster = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("post_id", poster.get("id"));
            item.addProperty("post_thumb", "p" + poster.get("id").getAsInt() + ".png");
            item.add("ratio", poster.get("ratio"));
            item.add("isFeature", poster.get("isFeature"));
            list.add(item);
        }
        row.add("poster_list", list);
        return row;
    }

    private JsonObject page(List<JsonObject> rows, int pageNo, int perPage) {
        pageNo = Math.max(1, pageNo);
        JsonArray slice = new JsonArray();
        int from = (int) Math.min(rows.size(), (long) (pageNo - 1) * perPage);
        int to = (int) Math.min(rows.size(), (long) pageNo * perPage);
        for (int i = from; i < to; i++) {
            slice.add(rows.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("data", slice);
        body.addProperty("total", rows.size());
        body.addProperty("last_page", Math.max(1, (int) ((rows.size() + (long) perPage - 1) / perPage)));
        return body;
    }

    private static JsonObject status(JsonObject body) {
        return status(body, "1");
    }

    private static JsonObject status(JsonObject body, String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (body != null) {
            answer.add("data", body);
        }
        return answer;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: port (0 = any free port), data folder, and the file to write the Remote Config JSON to. */
    public static void main(String[] args) throws IOException {
        PosterServer server = new PosterServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        server.start();
        System.out.println("server: " + server.baseUrl());
        if (args.length > 2) {
            Files.write(new File(args[2]).toPath(), server.remoteConfigJson().getBytes(StandardCharsets.UTF_8));
        }
    }
}
