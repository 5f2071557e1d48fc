// Stand-in for the app's wallpaper API server, which can't be had here: a small HTTP server on this
// machine that answers the app's three calls from a generated catalogue, really filtering, sorting
// and paging it, and serves each wallpaper's thumbnail and image as a solid PNG of its size.
//   GET /api/wallpapers?method=&sort=&id=&page=   pages of 30   {"wallpapers":[...]}
//   GET /api/subcategories?id=<category id>                     {"sub_categories":[...]}
//   GET /other/wallpapers?category=&skip=&orderby=  up to 150   [...]
//   GET /thumb/<id>.png, /image/<id>.png
// It listens on 127.0.0.1:8089, the endpoint the app's string resources name.
package wallpaperapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class WallpaperApiServer {
    public static final int DEFAULT_PORT = 8089;
    static final int PAGE = 30, BLOCK = 150;

    /** Category names by id (index id - 1), the same as the app's category_names array. */
    static final String[] CATEGORIES = {"Abstract", "Animal", "Anime", "Artistic", "Celebrity", "Comics", "Dark",
            "Earth", "Fantasy", "Flower", "Food", "Games", "Holiday", "Humor", "Man Made", "Men", "Military", "Misc",
            "Movie", "Music", "Photography", "Products", "Religious", "Sci Fi", "Sports", "TV Show", "Technology",
            "Vehicles", "Video Game", "Weapons", "Women", "Pattern", "City", "Space"};
    /** Three subcategory names for each category; categories 5 and 21 have none and no wallpapers. */
    static final String[][] SUBCATEGORIES = {
            {"Colorful", "Shapes", "Fractal"}, {"Cats", "Dogs", "Birds"}, {"Original", "Sword Art", "Mecha"},
            {"Painting", "Drawing", "Sketch"}, {}, {"Heroes", "Villains", "Manga Panels"},
            {"Skull", "Gothic", "Creepy"}, {"Mountain", "Ocean", "Forest"}, {"Dragon", "Castle", "Wizard"},
            {"Rose", "Tulip", "Lily"}, {"Fruit", "Dessert", "Coffee"}, {"Cards", "Chess", "Board Games"},
            {"Christmas", "Halloween", "Easter"}, {"Funny", "Meme", "Cartoon"}, {"Bridge", "Tower", "Lighthouse"},
            {"Beard", "Suit", "Athlete"}, {"Tank", "Soldier", "Aircraft"}, {"Clock", "Keys", "Umbrella"},
            {"Action", "Comedy", "Horror"}, {"Guitar", "Piano", "Concert"}, {},
            {"Watches", "Shoes", "Phones"}, {"Church", "Temple", "Angel"}, {"Robot", "Spaceship", "Alien"},
            {"Soccer", "Basketball", "Tennis"}, {"Drama", "Sitcom", "Cartoon"}, {"Computer", "Circuit", "Code"},
            {"Cars", "Motorcycle", "Truck"}, {"Dragon", "Racing", "Shooter"}, {"Sword", "Gun", "Bow"},
            {"Model", "Dancer", "Portrait"}, {"Stripes", "Dots", "Waves"}, {"Skyline", "Street", "Night"},
            {"Galaxy", "Planet", "Nebula"}};
    static final String[][] AUTHORS = {{"11", "pixelpainter"}, {"12", "nightowl"}, {"13", "lensmaker"},
            {"14", "skywalker88"}, {"15", "colorstorm"}, {"16", "mono_chrome"}};
    static final int[][] SIZES = {{1920, 1080}, {2560, 1440}, {1080, 1920}, {3840, 2160}, {1440, 2560}, {1280, 800}};
    static final String HOME = "Home_Wall_HD";

    static class Wallpaper {
        int id, width, height, categoryId, subCategoryId, userId, views, favorites;
        long fileSize, date;
        double rating;
        boolean featured, home;
    }

    static class SubCategory {
        int id, categoryId, count;
        String name;
    }

    final List<Wallpaper> wallpapers = new ArrayList<>();
    final List<SubCategory> subCategories = new ArrayList<>();
    HttpServer server;
    String base;

    /** Builds the catalogue: the counts of the subcategories, and their wallpapers, follow from ids alone. */
    public WallpaperApiServer() {
        int next = 100001;
        for (int c = 1; c <= CATEGORIES.length; c++) {
            for (int k = 0; k < SUBCATEGORIES[c - 1].length; k++) {
                SubCategory sub = new SubCategory();
                sub.id = c * 100 + k + 1;
                sub.categoryId = c;
                sub.name = SUBCATEGORIES[c - 1][k];
                // the third subcategory of every third category has fewer than 5 wallpapers; every
                // category holds at least 6 blocks of 150 and the home collection at least 14, the
                // random offsets the app draws, but Men, whose 2 blocks are 150 and 1
                sub.count = c == 16 ? new int[]{100, 41, 10}[k]
                        : k == 0 ? 600 + c * 7 : k == 1 ? 290 + c * 3 : (c % 3 == 0 ? 3 : 20 + c);
                subCategories.add(sub);
                for (int n = 0; n < sub.count; n++) {
                    Random random = new Random(next);
                    Wallpaper w = new Wallpaper();
                    w.id = next++;
                    int[] size = SIZES[random.nextInt(SIZES.length)];
                    w.width = size[0];
                    w.height = size[1];
                    w.categoryId = c;
                    w.subCategoryId = sub.id;
                    w.userId = w.id % 5 == 0 ? 0 : Integer.parseInt(AUTHORS[w.id % AUTHORS.length][0]);
                    w.fileSize = (long) w.width * w.height / 4 + random.nextInt(400000);
                    w.date = 1_500_000_000_000L + random.nextInt(200_000_000) * 1000L;
                    w.rating = Math.round(random.nextDouble() * 50) / 10.0;
                    w.views = random.nextInt(100000);
                    w.favorites = random.nextInt(5000);
                    w.featured = w.id % 7 == 0;
                    w.home = w.id % 2 == 0;
                    wallpapers.add(w);
                }
            }
        }
    }

    static Comparator<Wallpaper> order(String sort) {
        switch (sort == null ? "" : sort) {
            case "rating": case "highest_rated": case "1":
                return Comparator.comparingDouble((Wallpaper w) -> w.rating).reversed().thenComparingInt(w -> w.id);
            case "views": case "by_views": case "2":
                return Comparator.comparingInt((Wallpaper w) -> w.views).reversed().thenComparingInt(w -> w.id);
            case "favorites": case "by_favorites": case "3":
                return Comparator.comparingInt((Wallpaper w) -> w.favorites).reversed().thenComparingInt(w -> w.id);
            default:
                return Comparator.comparingLong((Wallpaper w) -> w.date).reversed().thenComparingInt(w -> w.id);
        }
    }

    List<Wallpaper> select(Predicate<Wallpaper> filter, String sort) {
        List<Wallpaper> result = wallpapers.stream().filter(filter).collect(Collectors.toList());
        if ("random".equals(sort)) {
            Collections.shuffle(result);
        } else {
            result.sort(order(sort));
        }
        return result;
    }

    static List<Wallpaper> slice(List<Wallpaper> list, int from, int size) {
        return from >= list.size() || from < 0 ? List.of() : list.subList(from, Math.min(list.size(), from + size));
    }

    /** One page of 30 of the API's pure listing. */
    List<Wallpaper> page(String method, String sort, String id, int page) {
        int itemId = id == null || id.isEmpty() ? -1 : Integer.parseInt(id);
        Predicate<Wallpaper> filter;
        switch (method) {
            case "category": filter = w -> w.categoryId == itemId; break;
            case "sub_category": filter = w -> w.subCategoryId == itemId; break;
            case "user": filter = w -> w.userId == itemId; break;
            case "featured": filter = w -> w.featured; break;
            case "newest": case "highest_rated": case "by_views": case "by_favorites":
                filter = w -> true;
                sort = method;
                break;
            default: return List.of();
        }
        return slice(select(filter, sort), (page - 1) * PAGE, PAGE);
    }

    /** A block of up to 150 of a category by name (or of the home collection), from skip, in order 0..3. */
    List<Wallpaper> block(String category, int skip, String orderby) {
        String name = category.replace('_', ' ');
        Predicate<Wallpaper> filter = HOME.equals(category) ? w -> w.home : w -> CATEGORIES[w.categoryId - 1].equals(name);
        return slice(select(filter, orderby), skip, BLOCK);
    }

    Map<String, Object> json(Wallpaper w) {
        Map<String, Object> m = new LinkedHashMap<>();
        SubCategory sub = subCategories.stream().filter(s -> s.id == w.subCategoryId).findFirst().get();
        m.put("server_id", String.valueOf(w.id));
        m.put("width", String.valueOf(w.width));
        m.put("height", String.valueOf(w.height));
        m.put("file_size", String.valueOf(w.fileSize));
        m.put("url_thumb", base + "/thumb/" + w.id + ".png");
        m.put("url_image", base + "/image/" + w.id + ".png");
        m.put("category", CATEGORIES[w.categoryId - 1]);
        m.put("category_id", String.valueOf(w.categoryId));
        m.put("sub_category", sub.name);
        m.put("sub_category_id", String.valueOf(sub.id));
        if (w.userId != 0) {
            m.put("user_id", String.valueOf(w.userId));
            m.put("user_name", AUTHORS[w.id % AUTHORS.length][1]);
        }
        return m;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange);
        try {
            Object body;
            if (path.equals("/api/wallpapers")) {
                List<Object> list = new ArrayList<>();
                for (Wallpaper w : page(q.getOrDefault("method", ""), q.get("sort"), q.get("id"),
                        Integer.parseInt(q.getOrDefault("page", "1")))) {
                    list.add(json(w));
                }
                body = Map.of("wallpapers", list);
            } else if (path.equals("/api/subcategories")) {
                int categoryId = Integer.parseInt(q.get("id"));
                List<Object> list = new ArrayList<>();
                for (SubCategory s : subCategories) {
                    if (s.categoryId == categoryId) {
                        list.add(Map.of("name", s.name, "server_id", s.id, "count", s.count));
                    }
                }
                body = Map.of("sub_categories", list);
            } else if (path.equals("/other/wallpapers")) {
                List<Object> list = new ArrayList<>();
                for (Wallpaper w : block(q.getOrDefault("category", ""), Integer.parseInt(q.getOrDefault("skip", "0")),
                        q.get("orderby"))) {
                    list.add(json(w));
                }
                body = list;
            } else if (path.matches("/(thumb|image)/\\d+\\.png")) {
                int id = Integer.parseInt(path.replaceAll("\\D", ""));
                Wallpaper w = wallpapers.stream().filter(x -> x.id == id).findFirst().orElse(null);
                if (w == null) {
                    send(exchange, 404, "text/plain", "no such wallpaper".getBytes(StandardCharsets.UTF_8));
                } else {
                    int scale = path.startsWith("/thumb") ? 8 : 1;
                    send(exchange, 200, "image/png", solidPng(w.width / scale, w.height / scale, w.id));
                }
                return;
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", new com.google.gson.Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] solidPng(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((seed * 0.137f) % 1f, 0.6f, 0.8f);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public WallpaperApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    private static WallpaperApiServer running;

    /** Starts the server once per JVM on the app's port; a server already listening there is used as it is. */
    public static synchronized void ensureRunning() throws IOException {
        if (running == null) {
            try {
                running = new WallpaperApiServer().start(DEFAULT_PORT);
            } catch (BindException alreadyThere) {
                running = new WallpaperApiServer();
            }
        }
    }
}
