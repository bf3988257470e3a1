// Stand-in for the recipe API backend, which can't be had here: one HTTP endpoint (/api) answering every operation
// the app's Api* classes send, picked by the method and content params, from the catalogue in catalogue.json and from
// what earlier requests changed (purchases, favourites, linked devices, read messages); /images/<name> serves the
// placeholder pictures. Run it with: java -cp <classes>:<gson jar> standin.api.ApiServer [port, default 8089]
package standin.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

public class ApiServer {

    /** How many devices one e-mail may have active at a time. */
    public static final int MAX_DEVICES = 2;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SKU = "com.galretec.bookrecipes.";

    private final int port;
    private HttpServer server;
    /** host:port the current request was sent to; the image links point there. */
    private String host;

    private final JsonObject cat;
    private final Map<Integer, JsonObject> authors = new TreeMap<>(), books = new TreeMap<>(),
            recipes = new TreeMap<>(), restos = new TreeMap<>();

    // What earlier requests changed; reset() clears it.
    private final Map<String, String> links = new HashMap<>();                  // device id -> e-mail
    private final Map<String, Map<String, Purchase>> bought = new HashMap<>();  // buyer -> "book:1" / "recipe:5"
    private final Map<String, Set<Integer>> favourites = new HashMap<>();       // buyer -> recipe ids
    private final Map<String, Integer> userIds = new HashMap<>();
    private final List<Device> devices = new ArrayList<>();                     // the active ones
    private final Map<String, String[]> pushDevices = new HashMap<>();          // device id -> {token, e-mail}
    private final Map<String, Boolean> notificationOn = new HashMap<>();        // token -> on
    private final Set<String> readMessages = new HashSet<>();                   // msg_send_id
    private int lastId;

    private static class Purchase {
        int tranId;
        String date;
    }

    private static class Device {
        String tranId, email, deviceId, name, date;
    }

    public ApiServer(int port) {
        this.port = port;
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            cat = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        index(authors, "authors");
        index(books, "books");
        index(recipes, "recipes");
        index(restos, "restos");
    }

    private void index(Map<Integer, JsonObject> items, String key) {
        for (JsonElement e : cat.getAsJsonArray(key)) {
            items.put(i(e.getAsJsonObject(), "Id"), e.getAsJsonObject());
        }
    }

    public static void main(String[] args) {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.start();
        System.out.println("API stand-in answering on port " + server.server.getAddress().getPort() + " (/api, /images/)");
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/api", this::handle);
        server.createContext("/images/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every purchase, favourite, device, link and read flag: back to the catalogue as it is on file. */
    public synchronized void reset() {
        links.clear();
        bought.clear();
        favourites.clear();
        userIds.clear();
        devices.clear();
        pushDevices.clear();
        notificationOn.clear();
        readMessages.clear();
        lastId = 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                try (InputStream in = ApiServer.class.getResourceAsStream("images/" + path.substring(8))) {
                    if (in == null) {
                        throw new NoSuchElementException("no image " + path);
                    }
                    body = in.readAllBytes();
                }
                type = "image/png";
            } else {
                Map<String, String> p = new HashMap<>();
                params(exchange.getRequestURI().getRawQuery(), p);
                params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                JsonArray reply = new JsonArray();
                reply.add(answer(p, exchange.getRequestHeaders().getFirst("Host")));
                body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = e instanceof NoSuchElementException ? 404 : e instanceof IllegalArgumentException ? 400 : 500;
            body = GSON.toJson(obj("error", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string or form body; the first value of a name wins. */
    private static void params(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            p.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Element 0 of the reply. */
    private synchronized JsonObject answer(Map<String, String> p, String requestHost) {
        host = requestHost != null ? requestHost
                : InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        String method = p.getOrDefault("method", ""), content = p.getOrDefault("content", "");
        int language = num(p, "language", 0) == 0 ? 1 : num(p, "language", 0);
        if (language < 1 || language > cat.getAsJsonArray("languages").size()) {
            throw new IllegalArgumentException("unknown language " + language);
        }
        String who = who(p.get("email"));
        Set<Integer> provinces = ids(p.get("province"));
        String keyword = p.getOrDefault("contentid", "").toLowerCase();
        switch (method) {
            case "getPushMessage":
                return pushMessages(p);
            case "putPushMessageAsRead": {
                String id = need(p, "pushmsgid");
                if (message(id.substring(0, Math.max(id.indexOf('-'), 0))) == null) {
                    throw new NoSuchElementException("no message " + id);
                }
                int added = readMessages.add(id) ? 1 : 0;
                return obj("SycnResult", sync(p, true, 1, added, readMessages.size(), "message " + id + " read"));
            }
            case "putPushChannelDeviceOnOrOff": {
                String token = need(p, "devregid"), status = need(p, "status");
                if (!status.matches("[01]")) {
                    throw new IllegalArgumentException("status must be 1 or 0");
                }
                notificationOn.put(token, status.equals("1"));
                return obj("SycnResult", sync(p, true, 1, 1, notificationOn.size(), "notification " + (status.equals("1") ? "on" : "off")));
            }
            case "postPushDeviceIdandEmail": {
                String token = p.get("devregid");
                pushDevices.put(need(p, "deviceid"), new String[]{token, p.get("email")});
                if (token != null) {
                    notificationOn.putIfAbsent(token, true);
                }
                return obj("SycnResult", sync(p, true, 1, 1, pushDevices.size(), "device registered"));
            }
        }
        switch (method + "/" + content) {
            case "getMaster/language": {
                JsonArray list = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("languages")) {
                    JsonObject l = e.getAsJsonObject();
                    list.add(obj("Id", l.get("Id"), "Code", l.get("Code"), "Description", l.get("Description"),
                            "Message", l.get("Message"), "ImageUri", image(s(l, "ImageUri"))));
                }
                return obj("Language", list);
            }
            case "getMaster/province": {
                JsonArray list = new JsonArray();
                for (int id = 1; id <= cat.getAsJsonArray("provinces").size(); id++) {
                    list.add(obj("Id", id, "Description", province(id)));
                }
                return obj("Province", list);
            }
            case "getMaster/general": {
                JsonObject about = cat.getAsJsonArray("about").get(language - 1).getAsJsonObject().deepCopy();
                for (String key : new String[]{"App", "Developer"}) {
                    JsonObject o = about.getAsJsonObject(key);
                    o.addProperty("ImageUrl", image(s(o, "ImageUrl")));
                }
                return obj("AboutApp", about, "SocialLogin", cat.get("socialLogin"));
            }
            case "getMaster/banner": {
                JsonObject banner = cat.getAsJsonObject("banner");
                return obj("Banner", obj("Id", banner.get("Id"), "ImageUri", image(s(banner, "ImageUri"))));
            }
            case "getMaster/author":
                return obj("Author", page(select(authors.values(),
                        a -> booksOf(a, 0).stream().anyMatch(b -> inProvinces(b, provinces)), p.get("typesubhead"),
                        this::authorPopularity, a -> booksOf(a, 0).stream().anyMatch(ApiServer::free))
                        .stream().map(a -> authorRow(a, 0)).collect(Collectors.toList()), p));
            case "getBookAndRecipe/recipe":
                return obj("Recipe", page(select(recipes.values(),
                        r -> languageOf(r) == language && (provinces == null || provinces.contains(i(r, "Province"))),
                        p.get("typesubhead"), this::recipePopularity, ApiServer::free)
                        .stream().map(r -> recipeRow(r, who)).collect(Collectors.toList()), p, "RecipeIndex"));
            case "getBookAndRecipe/book":
                return obj("Book", page(select(books.values(),
                        b -> i(b, "Language") == language && inProvinces(b, provinces),
                        p.get("typesubhead"), this::bookPopularity, ApiServer::free)
                        .stream().map(b -> bookRow(b, who)).collect(Collectors.toList()), p, "BookIndex"));
            case "getBookAndRecipe/recipebyid":
                return obj("Recipe", recipeDetail(find(recipes, p), who));
            case "getBookAndRecipe/bookbyid": {
                JsonObject b = find(books, p), row = bookRow(b, who);
                row.add("Recipe", GSON.toJsonTree(page(recipesOf(b).stream().map(r -> recipeRow(r, who))
                        .collect(Collectors.toList()), p, "RecipeIndex")));
                return obj("Book", row);
            }
            case "getBookAndRecipe/authorbyid": {
                JsonObject a = find(authors, p), row = authorRow(a, language);
                row.add("Book", GSON.toJsonTree(page(booksOf(a, language).stream().map(b -> bookRow(b, who))
                        .collect(Collectors.toList()), p, "BookIndex")));
                return obj("Author", row);
            }
            case "getBookAndRecipe/recipesearch": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : select(recipes.values(), r -> languageOf(r) == language
                        && (s(r, "Title") + " " + s(r, "Story")).toLowerCase().contains(keyword), null, null, null)) {
                    JsonObject row = recipeRow(r, who);
                    row.add("RecipeId", row.get("Id"));
                    row.add("RecipeTitleDescription", row.get("RecipeTitle"));
                    row.addProperty("LanguageId", language);
                    row.add("LanguageDescription", row.get("Language"));
                    rows.add(row);
                }
                return obj("RecipeSearchResult", page(rows, p, "RecipeIndex", "SearchIndex"));
            }
            case "getBookAndRecipe/booksearch":
                return obj("BookSearchResult", page(select(books.values(), b -> i(b, "Language") == language
                        && (s(b, "Title") + " " + s(authors.get(i(b, "Author")), "Name")).toLowerCase().contains(keyword), null, null, null)
                        .stream().map(b -> bookRow(b, who)).collect(Collectors.toList()), p, "BookIndex"));
            case "getBookAndRecipe/authorsearch":
                return obj("AuthorSearchResult", page(select(authors.values(), a -> !booksOf(a, language).isEmpty()
                        && s(a, "Name").toLowerCase().contains(keyword), null, null, null)
                        .stream().map(a -> authorRow(a, language)).collect(Collectors.toList()), p));
            case "getBookAndRecipe/recipetitlemaster4search": {
                JsonArray list = new JsonArray();
                recipes.values().stream().filter(r -> languageOf(r) == language).sorted(Comparator.comparing(r -> s(r, "Title")))
                        .forEach(r -> list.add(obj("RecipeTitleId", r.get("Id"), "RecipeTitleDescription", r.get("Title"))));
                return obj("RecipeTitle", list);
            }
            case "getMyTran/myprofile":
                return myProfile(who, p);
            case "putMyTran4Sync/booksync":
                return buy(who(need(p, "email")), books, "book", p);
            case "putMyTran4Sync/recipesync":
                return buy(who(need(p, "email")), recipes, "recipe", p);
            case "putMyTran4Sync/favoriterecipesync": {
                Set<Integer> favourite = favourites.computeIfAbsent(who(need(p, "email")), k -> new TreeSet<>());
                Set<Integer> ids = ids(p.get("contentid"));
                int added = 0;
                for (int id : ids == null ? Set.<Integer>of() : ids) {
                    added += recipes.containsKey(id) && favourite.add(id) ? 1 : 0;
                }
                return obj("SycnResult", sync(p, true, ids == null ? 0 : ids.size(), added, favourite.size(), added + " favourites added"));
            }
            case "putMyTran4Sync/useremailsync": {
                String email = need(p, "email"), device = need(p, "deviceid");
                int moved = link(device, email);
                return obj("SycnResult", sync(p, true, 1, moved, bought.getOrDefault(email, Map.of()).size(),
                        "device " + device + " linked, " + moved + " purchases moved"));
            }
            case "putMyTran4Sync/deviceinfosync":
                return deviceSync(p);
            case "putMyTran4Sync/devicelist": {
                List<Device> active = active(p.get("email"));
                return obj("SyncUserDeviceListActiv", deviceRows(active), "SycnResult",
                        sync(p, true, 0, 0, active.size(), active.size() + " active devices"));
            }
            case "putMyTran4Sync/devicerelease": {
                String tranId = need(p, "contentid"), email = p.get("email");
                Device d = devices.stream().filter(x -> x.tranId.equals(tranId) && (email == null || x.email.equals(email)))
                        .findFirst().orElse(null);
                devices.remove(d);
                return obj("SyncUserDeviceReleased", obj("UserDeviceTransactionId", tranId, "Released", d != null),
                        "SycnResult", sync(p, d != null, 1, 0, d == null ? 0 : active(d.email).size(),
                                d != null ? "device released" : "no such active device"));
            }
        }
        throw new IllegalArgumentException("unknown method/content " + method + "/" + content);
    }

    // ---- catalogue rows ----

    private JsonObject recipeRow(JsonObject r, String who) {
        JsonObject b = books.get(i(r, "Book"));
        int id = i(r, "Id");
        Purchase x = purchase(who, "recipe", id);
        if (x == null) {
            x = purchase(who, "book", i(b, "Id"));
        }
        String title = s(r, "Title"), first = "<p>" + s(r, "Story").split("(?<=\\.) ", 2)[0] + "</p>";
        return obj("Id", id, "RecipeTitle", title, "Language", languageName(i(b, "Language")), "BookTitle", s(b, "Title"),
                "PayOrFree", s(r, "PayOrFree"), "DescriptionShort", first, "PurchasedBy", x == null ? null : who,
                "ProvinceName", province(i(r, "Province")), "Author", s(authors.get(i(b, "Author")), "Name"),
                "ImageUri", image(s(cat.getAsJsonObject("images"), "recipe")), "Purchased", x == null ? null : x.date,
                "SnackBar", free(r) ? first : String.format(s(language(i(b, "Language")), "SnackBar"), title, s(b, "Title")),
                "InAppId4Recipe", SKU + "recipe." + id);
    }

    private JsonObject recipeDetail(JsonObject r, String who) {
        JsonObject b = books.get(i(r, "Book")), row = recipeRow(r, who);
        row.addProperty("DescriptionLong", "<p>" + s(r, "Story").split("(?<=\\.) ", 2)[1] + "</p>");
        row.addProperty("Source", s(b, "Title") + ", " + s(authors.get(i(b, "Author")), "Name"));
        row.addProperty("AuthorId", i(b, "Author"));
        row.addProperty("BookId", i(b, "Id"));
        row.add("Seasoning", parts(r, "Seasoning"));
        row.add("Ingredients", parts(r, "Ingredients"));
        row.add("HowTo", parts(r, "HowTo"));
        JsonArray list = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("Resto")) {
            JsonObject o = restos.get(e.getAsInt());
            String[] xy = s(o, "GeoXY").split(",");
            list.add(obj("RestoId", o.get("Id"), "RestoName", o.get("Name"), "RestoAddress", o.get("Address"),
                    "RestoAdress", o.get("Address"), "RestoAddressHint", o.get("Hint"), "RestoProvince", province(i(o, "Province")),
                    "RestoPhone", o.get("Phone"), "RestoGeoXY", o.get("GeoXY"),
                    "RestoGeoX", Double.parseDouble(xy[0]), "RestoGeoY", Double.parseDouble(xy[1])));
        }
        row.add("Resto", list);
        return row;
    }

    /** Seasoning, Ingredients or HowTo: "a|b|c" on file, [{"<key>Id":…,"<key>Description":"a"},…] here. */
    private static JsonArray parts(JsonObject r, String key) {
        JsonArray list = new JsonArray();
        String[] texts = s(r, key).split("\\|");
        for (int k = 0; k < texts.length; k++) {
            list.add(obj(key + "Id", i(r, "Id") * 100L + k + 1, key + "Description", texts[k]));
        }
        return list;
    }

    private JsonObject bookRow(JsonObject b, String who) {
        int id = i(b, "Id");
        Purchase x = purchase(who, "book", id);
        return obj("Id", id, "Language", languageName(i(b, "Language")), "Title", s(b, "Title"), "PayOrFree", s(b, "PayOrFree"),
                "About", s(b, "About"), "ImageUri", image(s(cat.getAsJsonObject("images"), "book")),
                "Author", s(authors.get(i(b, "Author")), "Name"), "Purchased", x == null ? null : x.date,
                "PurchasedBy", x == null ? null : who, "InAppId4Book", SKU + "book." + id);
    }

    /** BookCount counts the books in that language, or all of them for language 0. */
    private JsonObject authorRow(JsonObject a, int language) {
        return obj("Id", a.get("Id"), "Name", a.get("Name"), "About", a.get("About"),
                "ImageUri", image(s(cat.getAsJsonObject("images"), "author")), "BioUri", a.get("BioUri"),
                "BookCount", booksOf(a, language).size());
    }

    private List<JsonObject> booksOf(JsonObject a, int language) {
        return books.values().stream().filter(b -> i(b, "Author") == i(a, "Id") && (language == 0 || i(b, "Language") == language))
                .collect(Collectors.toList());
    }

    private List<JsonObject> recipesOf(JsonObject b) {
        return recipes.values().stream().filter(r -> i(r, "Book") == i(b, "Id")).collect(Collectors.toList());
    }

    private boolean inProvinces(JsonObject b, Set<Integer> provinces) {
        return provinces == null || recipesOf(b).stream().anyMatch(r -> provinces.contains(i(r, "Province")));
    }

    /** The catalogue's Pop, plus one for each buyer and each favourite. */
    private int recipePopularity(JsonObject r) {
        int n = i(r, "Pop");
        for (Map<String, Purchase> m : bought.values()) {
            n += m.containsKey("recipe:" + i(r, "Id")) || m.containsKey("book:" + i(r, "Book")) ? 1 : 0;
        }
        for (Set<Integer> f : favourites.values()) {
            n += f.contains(i(r, "Id")) ? 1 : 0;
        }
        return n;
    }

    private int bookPopularity(JsonObject b) {
        return recipesOf(b).stream().mapToInt(this::recipePopularity).sum();
    }

    private int authorPopularity(JsonObject a) {
        return booksOf(a, 0).stream().mapToInt(this::bookPopularity).sum();
    }

    /** Filtered and ordered by typesubhead: latest (or none) = newest id first, popular, free = only Free ones. */
    private static List<JsonObject> select(Collection<JsonObject> items, Predicate<JsonObject> keep, String type,
                                           ToIntFunction<JsonObject> popularity, Predicate<JsonObject> free) {
        Comparator<JsonObject> order = Comparator.comparingInt(o -> -i(o, "Id"));
        if ("popular".equals(type)) {
            order = Comparator.<JsonObject>comparingInt(o -> -popularity.applyAsInt(o)).thenComparing(order);
        } else if ("free".equals(type)) {
            keep = keep.and(free);
        } else if (type != null && !type.equals("latest")) {
            throw new IllegalArgumentException("unknown typesubhead " + type);
        }
        return items.stream().filter(keep).sorted(order).collect(Collectors.toList());
    }

    /** Rows start..offset, 1-based and inclusive, numbered in indexKeys; a missing offset means to the end. */
    private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p, String... indexKeys) {
        List<JsonObject> out = new ArrayList<>();
        for (int k = Math.max(num(p, "start", 1), 1) - 1; k < Math.min(num(p, "offset", rows.size()), rows.size()); k++) {
            for (String key : indexKeys) {
                rows.get(k).addProperty(key, k + 1);
            }
            out.add(rows.get(k));
        }
        return out;
    }

    // ---- purchases, devices, messages ----

    /** A device id linked to an e-mail stands for that e-mail. */
    private String who(String email) {
        return email == null || email.isEmpty() ? null : links.getOrDefault(email, email);
    }

    /** Links the device id to the e-mail and moves what was bought and kept under the device id to it. */
    private int link(String device, String email) {
        if (device.equals(email)) {
            return 0;
        }
        links.put(device, email);
        int moved = 0;
        Map<String, Purchase> from = bought.remove(device);
        if (from != null) {
            Map<String, Purchase> to = bought.computeIfAbsent(email, k -> new LinkedHashMap<>());
            for (Map.Entry<String, Purchase> e : from.entrySet()) {
                moved += to.putIfAbsent(e.getKey(), e.getValue()) == null ? 1 : 0;
            }
        }
        Set<Integer> favourite = favourites.remove(device);
        if (favourite != null) {
            favourites.computeIfAbsent(email, k -> new TreeSet<>()).addAll(favourite);
        }
        return moved;
    }

    private Purchase purchase(String who, String kind, int id) {
        Map<String, Purchase> m = who == null ? null : bought.get(who);
        return m == null ? null : m.get(kind + ":" + id);
    }

    /** booksync / recipesync: records each known id of contentid (a CSV) once for the buyer. */
    private JsonObject buy(String who, Map<Integer, JsonObject> items, String kind, Map<String, String> p) {
        Map<String, Purchase> m = bought.computeIfAbsent(who, k -> new LinkedHashMap<>());
        Set<Integer> ids = ids(need(p, "contentid"));
        int added = 0;
        for (int id : ids == null ? Set.<Integer>of() : ids) {
            if (items.containsKey(id) && !m.containsKey(kind + ":" + id)) {
                Purchase x = new Purchase();
                x.tranId = ++lastId;
                x.date = now();
                m.put(kind + ":" + id, x);
                added++;
            }
        }
        int total = (int) m.keySet().stream().filter(k -> k.startsWith(kind + ":")).count();
        return obj("SycnResult", sync(p, true, ids == null ? 0 : ids.size(), added, total, added + " " + kind + " purchases recorded"));
    }

    /** Both lists newest first, each paged on its own. */
    private JsonObject myProfile(String who, Map<String, String> p) {
        List<JsonObject> bookRows = new ArrayList<>(), recipeRows = new ArrayList<>();
        bought.getOrDefault(who, Map.of()).forEach((key, x) -> {
            int id = Integer.parseInt(key.substring(key.indexOf(':') + 1));
            if (key.startsWith("book:")) {
                JsonObject b = books.get(id);
                bookRows.add(0, obj("TranId", x.tranId, "BookId", id, "Language", languageName(i(b, "Language")),
                        "BookTitle", s(b, "Title"), "PurchasedDate", x.date));
            } else {
                JsonObject r = recipes.get(id);
                recipeRows.add(0, obj("TranId", x.tranId, "RecipeId", id, "Language", languageName(languageOf(r)),
                        "Title", s(r, "Title"), "PurchasedDate", x.date));
            }
        });
        return obj("Id", !bought.containsKey(who) ? 0 : userIds.computeIfAbsent(who, k -> userIds.size() + 1), "Email", who,
                "BookBuyHistory", page(bookRows, p), "RecipeBuyHistory", page(recipeRows, p));
    }

    private List<Device> active(String email) {
        return devices.stream().filter(d -> d.email.equals(email)).collect(Collectors.toList());
    }

    /** deviceinfosync: refreshes an active device, or adds it while the e-mail has fewer than MAX_DEVICES. */
    private JsonObject deviceSync(Map<String, String> p) {
        String email = need(p, "email"), device = need(p, "deviceid");
        link(device, email);
        List<Device> active = active(email);
        Device d = active.stream().filter(x -> x.deviceId.equals(device)).findFirst().orElse(null);
        boolean allow = d != null || active.size() < MAX_DEVICES, added = d == null && allow;
        if (d == null) {
            d = new Device();
            d.email = email;
            d.deviceId = device;
            d.tranId = allow ? String.valueOf(++lastId) : "";
        }
        if (added) {
            devices.add(d);
            active.add(d);
        }
        d.name = p.getOrDefault("devname", d.name != null ? d.name : device);
        d.date = now();
        return obj("SyncUserThisDeviceInfo", deviceRow(d, allow ? "Active" : "Denied"),
                "SyncUserPermission", obj("AllowThisDevice", allow, "Active", active.size(), "Max", MAX_DEVICES),
                "SyncUserDeviceListActiv", deviceRows(active),
                "SycnResult", sync(p, allow, 1, added ? 1 : 0, active.size(), allow ? "device active" : "device limit reached"));
    }

    private static JsonObject deviceRow(Device d, String status) {
        return obj("UserDeviceTransactionId", d.tranId, "Email", d.email, "DeviceId", d.deviceId, "DeviceName", d.name,
                "os", "android", "modifieddate", d.date, "StatusAkses", status);
    }

    private static JsonArray deviceRows(List<Device> list) {
        JsonArray rows = new JsonArray();
        list.forEach(d -> rows.add(deviceRow(d, "Active")));
        return rows;
    }

    /** Every catalogue message, newest first, sent to the device as "<message id>-<device id>". */
    private JsonObject pushMessages(Map<String, String> p) {
        String device = p.getOrDefault("deviceid", "");
        String[] registration = pushDevices.getOrDefault(device, new String[2]);
        List<JsonObject> rows = new ArrayList<>();
        int unread = 0;
        for (JsonElement e : cat.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            String sendId = i(m, "Id") + "-" + device;
            boolean read = readMessages.contains(sendId);
            unread += read ? 0 : 1;
            rows.add(obj("msg_send_id", sendId, "msg_send_status", "sent", "msg_read_status", read ? "read" : "unread",
                    "msg_modifieddate", s(m, "Date"), "app", "recipe", "os", "android", "msg_notif", s(m, "Notif"),
                    "msg_body", s(m, "Body"), "device_id", device,
                    "device_email", registration[1] != null ? registration[1] : links.get(device), "device_regid", registration[0],
                    "campaign_name", s(m, "Campaign"), "msg_imageuri", image(s(cat.getAsJsonObject("banner"), "ImageUri")),
                    "goto_page", s(m, "Goto"), "goto_page_detailid", s(m, "GotoId"), "language_id", i(m, "Language")));
        }
        rows.sort(Comparator.comparing((JsonObject m) -> s(m, "msg_modifieddate")).reversed());
        return obj("PushNotifStatistic", obj("msg_unread_count", unread), "PushNotifMessage", page(rows, p, "RecordIndex"));
    }

    private JsonObject message(String id) {
        for (JsonElement e : cat.getAsJsonArray("messages")) {
            if (s(e.getAsJsonObject(), "Id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject sync(Map<String, String> p, boolean ok, int input, int inserted, int total, String message) {
        return obj("strRecEmailInput", p.get("email"), "bolStatus", ok, "strContent", p.getOrDefault("content", p.get("method")),
                "intRecCountContentIdInput", input, "intRecCountContentIdInserted", inserted, "intRecCountTotal", total,
                "strMessage", message);
    }

    // ---- small helpers ----

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            o.add((String) keysAndValues[k], GSON.toJsonTree(keysAndValues[k + 1]));
        }
        return o;
    }

    private static int i(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private static boolean free(JsonObject o) {
        return "Free".equals(s(o, "PayOrFree"));
    }

    private static int num(Map<String, String> p, String key, int missing) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? missing : Integer.parseInt(v.trim());
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException(key + " is required");
        }
        return v;
    }

    /** A CSV of ids such as " 5,  12"; null when there is none. */
    private static Set<Integer> ids(String csv) {
        if (csv == null || csv.trim().isEmpty()) {
            return null;
        }
        Set<Integer> ids = new LinkedHashSet<>();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return ids;
    }

    private static JsonObject find(Map<Integer, JsonObject> items, Map<String, String> p) {
        JsonObject o = items.get(num(p, "contentid", 0));
        if (o == null) {
            throw new NoSuchElementException("no item " + p.get("contentid"));
        }
        return o;
    }

    private JsonObject language(int id) {
        return cat.getAsJsonArray("languages").get(id - 1).getAsJsonObject();
    }

    private String languageName(int id) {
        return s(language(id), "Description");
    }

    private int languageOf(JsonObject recipe) {
        return i(books.get(i(recipe, "Book")), "Language");
    }

    private String province(int id) {
        return cat.getAsJsonArray("provinces").get(id - 1).getAsString();
    }

    private String image(String file) {
        return "http://" + host + "/images/" + file;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
