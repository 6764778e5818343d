/*
 * A stand-in for the shop's server (https://api.example/app/android/155/), because that server
 * can't be had here. It answers every endpoint of me.velterio.xxx.api.rest.ApiInterface under
 * BASE, with the keys of the app's Response models, from the data file (-Dshop.data, default
 * stubs/server/shop.json: configuration, topics, top items, stamps, members with their stamp cards
 * and visits, popup, invite code, store version). Members, API keys, clips, devices, password
 * tokens and last logins are kept in memory while it runs. It also answers carreto's
 * store-version look-up when that request reaches it as an HTTP proxy (the app run with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). The images that the data names are answered,
 * by their path on any host, with the placeholder PNGs kept beside the data file.
 *
 * Errors: a status other than 0 with a message, or an HTTP error code with the same body.
 * Start: main (port from -Dshop.port, default 8155) or start(port)/stop() in-process; the app is
 * pointed at it with -Dapi.base=http://127.0.0.1:<port>/app/android/155/ (read by ApiManager).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class ShopServer {
    static final String BASE = "/app/android/155/";
    static final String STORE_HOST = "carreto.pt";
    static final int TOP_PAGE_SIZE = 4;
    static final String NEED_LOGIN = "ログインしてください";
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    /** Multipart part name -> member key. */
    static final Map<String, String> PROFILE = Map.of("tel", "tel", "email", "email",
            "last_name", "lastName", "last_name_kana", "lastNameKana",
            "first_name", "firstName", "first_name_kana", "firstNameKana");
    /** Member keys that stay on the server. */
    static final List<String> PRIVATE = List.of("password", "stampCards", "histories");
    static final ObjectMapper JSON = new ObjectMapper();

    private static HttpServer server;
    public static JsonNode data;
    public static List<ObjectNode> members;
    private static Map<String, ObjectNode> apiKeys;
    private static Map<Integer, Set<String>> clips;
    private static List<ObjectNode> devices;
    private static Map<String, ObjectNode> passwordTokens;
    private static Map<String, Long> lastLogins;
    /** The folder of the data file, and the image paths (relative to it) that the data names. */
    private static File folder;
    private static Set<String> images;

    public static void main(String[] args) throws IOException {
        System.out.println("shop server on http://127.0.0.1:" + start(Integer.getInteger("shop.port", 8155)) + BASE);
    }

    /** Starts on port (0: a free one) and returns the port it listens on. */
    public static synchronized int start(int port) throws IOException {
        File file = new File(System.getProperty("shop.data", "stubs/server/shop.json"));
        data = JSON.readTree(file);
        folder = file.getAbsoluteFile().getParentFile();
        images = new HashSet<>();
        collectImages(data);
        members = new ArrayList<>();
        for (JsonNode m : data.get("members")) {
            members.add(fill(m.deepCopy()));
        }
        apiKeys = new HashMap<>();
        clips = new HashMap<>();
        devices = new ArrayList<>();
        passwordTokens = new HashMap<>();
        lastLogins = new HashMap<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ShopServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String image = ex.getRequestURI().getPath().substring(1);
        if (ex.getRequestMethod().equals("GET") && images.contains(image)) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(folder, image).toPath()), "image/png");
            return;
        }
        int code = 200;
        ObjectNode body;
        try {
            body = route(ex);
        } catch (HttpError e) {
            code = e.code;
            body = e.body;
        } catch (RuntimeException e) {
            code = 500;
            body = fail(500, String.valueOf(e));
        }
        send(ex, code, "application/json; charset=UTF-8", JSON.writeValueAsBytes(body), String.valueOf(body));
    }

    /** Logs the request with its code and what (shown), and answers with the bytes of type. */
    private static void send(HttpExchange ex, int code, String type, byte[] bytes, String shown) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " " + shown);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static ObjectNode route(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Headers h = ex.getRequestHeaders();
        String path = uri.getPath();
        if (STORE_HOST.equals(h.getFirst("Host")) && path.equals("/tools/android-store-version/")) {
            return storeVersion(query(uri).get("package"));
        }
        if (!path.startsWith(BASE)) {
            throw new HttpError(404, fail(404, "not found"));
        }
        path = path.substring(BASE.length());
        Map<String, String> f = form(ex);
        switch (path) {
            case "api": return config(h);
            case "api/lastlogin": return lastLogin(h);
            case "api/v1/customer/user/create": return userCreate(h, f);
            case "api/v1/customer/user/auth": return userAuth(h, f);
            case "api/v1/customer/user/verify": return member(h) != null ? ok() : fail(1, NEED_LOGIN);
            case "api/v1/customer/user/read": return userRead(h);
            case "api/v1/customer/user/update": return userUpdate(h, f);
            case "api/v1/customer/password/forgot": return passwordForgot(f);
            case "api/v1/customer/password/update": return passwordUpdate(f);
            case "api/v1/customer/publication/read": return topics(f);
            case "api/v1/top/read": return top(h, f);
            case "api/v1/clip/read": return clipRead(h);
            case "api/v1/customer/stamp": return stamps(h);
            case "api/v1/customer/histories/read": return histories(h, f);
            case "api/v1/customer/popup/read": return popup(h);
            case "api/v1/device/create": return deviceCreate(h, f);
            default: break;
        }
        String[] seg = path.split("/");
        if (path.startsWith("api/v1/clip/") && seg.length == 6) {
            return clipChange(h, seg[3], seg[4], seg[5]);
        }
        if (path.startsWith("api/v1/device/update/") && seg.length == 5) {
            return deviceUpdate(seg[4], f);
        }
        throw new HttpError(404, fail(404, "not found"));
    }

    // ---- members

    private static ObjectNode userCreate(Headers h, Map<String, String> f) {
        if (f.getOrDefault("tel", "").isEmpty() || f.getOrDefault("password", "").isEmpty()) {
            return fail(1, "電話番号とパスワードを入力してください");
        }
        if (taken(f, null)) {
            return fail(1, "この電話番号またはメールアドレスは登録済みです");
        }
        ObjectNode m = JSON.createObjectNode();
        m.put("id", members.stream().mapToInt(x -> x.get("id").asInt()).max().orElse(0) + 1);
        m.put("status", "1");
        m.put("password", f.get("password"));
        members.add(profile(m, f));
        return login(m, h);
    }

    private static ObjectNode userAuth(Headers h, Map<String, String> f) {
        String id = f.get("login_id");
        for (ObjectNode m : members) {
            if ((Objects.equals(id, m.path("tel").textValue()) || Objects.equals(id, m.path("email").textValue()))
                    && m.get("password").asText().equals(f.get("password"))) {
                return login(m, h);
            }
        }
        return fail(1, "ログインIDまたはパスワードが正しくありません");
    }

    /** A new API key and the device of the deviceToken header, bound to the member. */
    private static ObjectNode login(ObjectNode m, Headers h) {
        String key = UUID.randomUUID().toString();
        apiKeys.put(key, m);
        ObjectNode device = device(h.getFirst("deviceToken"));
        if (device == null) {
            device = newDevice(h.getFirst("deviceToken"));
        }
        device.put("member", m.get("id").asInt());
        ObjectNode out = ok();
        out.put("apiKey", key);
        out.set("user", memberOut(m));
        out.put("deviceId", device.get("id").asText());
        return out;
    }

    private static ObjectNode userRead(Headers h) {
        ObjectNode m = member(h);
        if (m == null) {
            return fail(1, NEED_LOGIN);
        }
        ObjectNode out = ok();
        out.set("member", memberOut(m));
        return out;
    }

    private static ObjectNode userUpdate(Headers h, Map<String, String> f) {
        ObjectNode m = member(h);
        if (m == null) {
            return fail(1, NEED_LOGIN);
        }
        if (taken(f, m)) {
            return fail(1, "この電話番号またはメールアドレスは登録済みです");
        }
        profile(m, f);
        if (!f.getOrDefault("password", "").isEmpty()) {
            m.put("password", f.get("password"));
        }
        return userRead(h);
    }

    private static ObjectNode passwordForgot(Map<String, String> f) {
        for (ObjectNode m : members) {
            if (Objects.equals(f.get("tel"), m.path("tel").textValue())
                    && Objects.equals(f.get("last_name"), m.path("lastName").textValue())
                    && Objects.equals(f.get("first_name"), m.path("firstName").textValue())
                    && m.hasNonNull("birthdateTimestamp")
                    && day(m.get("birthdateTimestamp").asText()).equals(day(f.get("birthdatetimestamp")))) {
                String token = UUID.randomUUID().toString();
                passwordTokens.put(token, m);
                ObjectNode out = ok();
                out.putObject("member").put("id", m.get("id").asInt()).put("passwordToken", token);
                return out;
            }
        }
        return fail(1, "入力された会員情報が見つかりません");
    }

    private static ObjectNode passwordUpdate(Map<String, String> f) {
        ObjectNode m = passwordTokens.remove(f.getOrDefault("passwordToken", ""));
        if (m == null || f.getOrDefault("password", "").isEmpty()) {
            return fail(1, "パスワードを変更できませんでした");
        }
        m.put("password", f.get("password"));
        return ok();
    }

    private static ObjectNode member(Headers h) {
        return apiKeys.get(h.getFirst("apikey"));
    }

    /** True when another member already has the tel or (non-empty) email of the form. */
    private static boolean taken(Map<String, String> f, ObjectNode self) {
        return members.stream().anyMatch(m -> m != self
                && (Objects.equals(f.get("tel"), m.path("tel").textValue())
                || !f.getOrDefault("email", "").isEmpty() && f.get("email").equals(m.path("email").textValue())));
    }

    /** Copies the profile parts of a create or update request onto the member. */
    private static ObjectNode profile(ObjectNode m, Map<String, String> f) {
        PROFILE.forEach((part, key) -> m.put(key, f.get(part)));
        m.put("gender", Integer.parseInt(f.getOrDefault("gender", "0")));
        String birth = f.getOrDefault("birthdatetimestamp", "");
        m.put("birthdateTimestamp", birth.isEmpty() ? null : birth);
        return fill(m);
    }

    /** Sets the keys derived from others: name, nameKana and birthday. */
    private static ObjectNode fill(ObjectNode m) {
        m.put("name", join(m, "lastName", "firstName"));
        m.put("nameKana", join(m, "lastNameKana", "firstNameKana"));
        m.put("birthday", m.hasNonNull("birthdateTimestamp") ? day(m.get("birthdateTimestamp").asText()).toString() : null);
        return m;
    }

    private static String join(ObjectNode m, String... keys) {
        return Stream.of(keys).map(k -> m.path(k).textValue()).filter(Objects::nonNull).collect(Collectors.joining(" "));
    }

    private static ObjectNode memberOut(ObjectNode m) {
        return m.deepCopy().without(PRIVATE);
    }

    /** The day of an epoch-seconds string, in this machine's time zone (the app's too). */
    private static LocalDate day(String seconds) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(Long.parseLong(seconds)), ZoneId.systemDefault());
    }

    // ---- configuration

    private static ObjectNode config(Headers h) {
        ObjectNode c = data.get("config").deepCopy();
        c.with("invite").put("authResult", data.get("inviteCode").asText().equals(h.getFirst("inviteCode")));
        c.with("authrequired").put("authrequiredResult", member(h) != null);
        Map<String, String> contents = Map.of("TOP", "topItems", "TOPIC", "topics");
        for (JsonNode page : c.get("pagesObject")) {
            String source = contents.get(page.get("id").asText());
            if (source != null) {
                ((ObjectNode) page).put("lastUpdate", each(data.get(source)).mapToLong(t -> t.get("date").asLong()).max().orElse(0));
            }
        }
        return c.setAll(ok());
    }

    private static ObjectNode storeVersion(String packageName) {
        JsonNode store = data.get("storeVersion");
        if (!store.get("package").asText().equals(packageName)) {
            throw new HttpError(404, fail(404, "not found"));
        }
        return JSON.createObjectNode().put("version", store.get("version").asText());
    }

    // ---- contents

    private static ObjectNode topics(Map<String, String> f) {
        String type = f.getOrDefault("type", "");
        String keyword = f.getOrDefault("keyword", "");
        List<JsonNode> list = newestFirst(each(data.get("topics"))
                .filter(t -> type.isEmpty() || type.equals(t.get("type").asText()))
                .filter(t -> t.get("title").asText().contains(keyword) || t.get("tagDescription").asText().contains(keyword)));
        return page(ok(), "result", list, Long.parseLong(f.get("limit")), Long.parseLong(f.get("page")));
    }

    /** Top items; clip marks those the member of this device has clipped. */
    private static ObjectNode top(Headers h, Map<String, String> f) {
        ObjectNode device = device(h.getFirst("deviceToken"));
        int member = device != null ? device.path("member").asInt() : 0;
        List<JsonNode> list = newestFirst(each(data.get("topItems")).<JsonNode>map(t -> clipOut(t, member)));
        return page(ok(), "items", list, TOP_PAGE_SIZE, Long.parseLong(f.get("page")));
    }

    private static ObjectNode clipRead(Headers h) {
        ObjectNode m = member(h);
        if (m == null) {
            throw new HttpError(401, fail(1, NEED_LOGIN));
        }
        int member = m.get("id").asInt();
        ObjectNode out = ok();
        ArrayNode list = out.putArray("clips");
        for (String key : clips.getOrDefault(member, Set.of())) {
            list.add(clipOut(topItem(key), member));
        }
        return out;
    }

    private static ObjectNode clipChange(Headers h, String type, String id, String action) {
        ObjectNode m = member(h);
        if (m == null) {
            return fail(1, NEED_LOGIN);
        }
        String key = type + "/" + id;
        if (topItem(key) == null) {
            return fail(1, "コンテンツが見つかりません");
        }
        Set<String> set = clips.computeIfAbsent(m.get("id").asInt(), k -> new LinkedHashSet<>());
        if (action.equals("clip")) {
            set.add(key);
        } else if (action.equals("unclip")) {
            set.remove(key);
        } else {
            return fail(1, "不明な操作です: " + action);
        }
        return clipOut(topItem(key), m.get("id").asInt()).setAll(ok());
    }

    private static JsonNode topItem(String key) {
        return each(data.get("topItems"))
                .filter(t -> key.equals(t.get("itemType").asText() + "/" + t.get("id").asText()))
                .findFirst().orElse(null);
    }

    private static ObjectNode clipOut(JsonNode item, int member) {
        String key = item.get("itemType").asText() + "/" + item.get("id").asText();
        return ((ObjectNode) item.deepCopy()).put("clip", clips.getOrDefault(member, Set.of()).contains(key));
    }

    private static ObjectNode stamps(Headers h) {
        ObjectNode m = member(h);
        if (m == null) {
            return fail(1, NEED_LOGIN);
        }
        ObjectNode out = ok();
        ArrayNode cards = out.putArray("stamp_cards");
        // newest card first: the app shows the first card as the member's latest
        each(m.path("stampCards")).sorted(Comparator.comparing((JsonNode c) -> c.get("created").asText()).reversed())
                .forEach(card -> cards.add(stampCard(card)));
        return out;
    }

    /** A card as the app reads it: expiry dates and statuses worked out from its marks and the stamp. */
    private static ObjectNode stampCard(JsonNode card) {
        JsonNode stamp = each(data.get("stamps")).filter(s -> s.get("id").equals(card.get("stamp"))).findFirst().get();
        JsonNode marks = card.get("marks");
        LocalDateTime expired = plus(card.get("created").asText(), stamp.get("lifetime").asInt(), stamp.get("lifetime_unit").asText());
        ObjectNode out = JSON.createObjectNode();
        out.put("id", card.get("id").asText());
        out.put("created", card.get("created").asText());
        out.put("card_count", marks.size());
        out.put("expired", expired.format(DATE));
        goal(out, "prize_expired", marks, stamp.get("complete_count").asInt(), card.get("used"), expired, stamp);
        out.set("stamp", ((ObjectNode) stamp.deepCopy()).without("goals"));
        ArrayNode goals = out.putArray("stamp_card_goals");
        for (int i = 0; i < stamp.get("goals").size(); i++) {
            JsonNode stampGoal = stamp.get("goals").get(i);
            ObjectNode g = goals.addObject();
            goal(g, "goal_prize_expired", marks, stampGoal.get("goal_count").asInt(), card.path("goalsUsed").get(i), expired, stamp);
            g.set("stamp_goal", stampGoal);
        }
        ArrayNode outMarks = out.putArray("stamp_marks");
        marks.forEach(mark -> outMarks.addObject().set("created", mark));
        return out;
    }

    /** Status, used date and prize expiry of reaching count stamps on a card. */
    private static void goal(ObjectNode out, String prizeKey, JsonNode marks, int count, JsonNode used,
                             LocalDateTime expired, JsonNode stamp) {
        LocalDateTime now = LocalDateTime.now();
        String status;
        if (marks.size() >= count) {
            LocalDateTime prize = plus(marks.get(count - 1).asText(), stamp.get("prize_expire").asInt(), stamp.get("prize_expire_unit").asText());
            out.put(prizeKey, prize.format(DATE));
            status = used != null ? "used" : now.isAfter(prize) ? "prize_expired" : "complete";
        } else {
            status = now.isAfter(expired) ? "expired" : "available";
        }
        out.put("status", status);
        out.set("used", used);
    }

    /** date plus amount units ("day", "month", "year"). */
    private static LocalDateTime plus(String date, int amount, String unit) {
        return LocalDateTime.parse(date, DATE).plus(amount, ChronoUnit.valueOf(unit.toUpperCase() + "S"));
    }

    private static ObjectNode histories(Headers h, Map<String, String> f) {
        ObjectNode m = member(h);
        if (m == null) {
            return fail(1, NEED_LOGIN);
        }
        List<JsonNode> list = newestFirst(each(m.path("histories")));
        return page(ok(), "histories", list, Long.parseLong(f.get("limit")), Long.parseLong(f.get("page")));
    }

    /** The popup, until this device reports a login after the popup's date. */
    private static ObjectNode popup(Headers h) {
        JsonNode popup = data.get("popup");
        long last = lastLogins.getOrDefault(Objects.toString(h.getFirst("deviceToken"), ""), 0L);
        ObjectNode out = ok();
        out.set("popup", last < popup.get("date").asLong() ? popup : null);
        return out;
    }

    private static ObjectNode lastLogin(Headers h) {
        lastLogins.put(Objects.toString(h.getFirst("deviceToken"), ""), Instant.now().getEpochSecond());
        return ok();
    }

    // ---- devices

    private static ObjectNode deviceCreate(Headers h, Map<String, String> f) {
        ObjectNode device = device(f.get("deviceToken"));
        if (device != null) {
            throw new HttpError(409, fail(1, "登録済みの端末です").put("device_id", device.get("id").asText()));
        }
        device = newDevice(f.get("deviceToken"));
        ObjectNode m = member(h);
        if (m != null) {
            device.put("member", m.get("id").asInt());
        }
        return deviceOut(device);
    }

    private static ObjectNode deviceUpdate(String id, Map<String, String> f) {
        ObjectNode device = devices.stream().filter(d -> d.get("id").asText().equals(id)).findFirst()
                .orElseThrow(() -> new HttpError(404, fail(1, "端末が見つかりません")));
        device.put("token", f.get("deviceToken"));
        return deviceOut(device);
    }

    private static ObjectNode device(String token) {
        return token == null ? null : devices.stream().filter(d -> token.equals(d.path("token").textValue())).findFirst().orElse(null);
    }

    private static ObjectNode newDevice(String token) {
        ObjectNode device = JSON.createObjectNode().put("id", String.valueOf(devices.size() + 1)).put("token", token);
        devices.add(device);
        return device;
    }

    private static ObjectNode deviceOut(ObjectNode device) {
        ObjectNode out = ok();
        out.putObject("device").put("id", device.get("id").asText());
        return out;
    }

    // ---- helpers

    private static ObjectNode ok() {
        return fail(0, "");
    }

    private static ObjectNode fail(int status, String message) {
        return JSON.createObjectNode().put("status", status).put("message", message);
    }

    /** Adds the path of every PNG (a URL's path, or a relative path as it stands) named below node. */
    private static void collectImages(JsonNode node) {
        if (node.asText().endsWith(".png")) {
            images.add(URI.create(node.asText()).getPath().replaceFirst("^/", ""));
        }
        node.forEach(ShopServer::collectImages);
    }

    private static Stream<JsonNode> each(JsonNode array) {
        return StreamSupport.stream(array.spliterator(), false);
    }

    private static List<JsonNode> newestFirst(Stream<JsonNode> items) {
        return items.sorted(Comparator.comparingLong((JsonNode t) -> t.get("date").asLong()).reversed()).collect(Collectors.toList());
    }

    /** One page (numbered from 1; 0 reads as 1) of list under key, and nextPage (0 when none follows). */
    private static ObjectNode page(ObjectNode out, String key, List<JsonNode> list, long limit, long page) {
        long p = Math.max(page, 1);
        int from = (int) Math.min((p - 1) * limit, list.size());
        int to = (int) Math.min(from + limit, list.size());
        out.putArray(key).addAll(list.subList(from, to));
        out.put("nextPage", to < list.size() ? p + 1 : 0);
        return out;
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        for (String pair : Objects.toString(uri.getRawQuery(), "").split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    /** The parts of a multipart/form-data body (what Retrofit's @Multipart @Part sends), by name. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (!type.startsWith("multipart/form-data")) {
            return form;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String value = part.substring(head + 4, part.length() - 2);
            form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Answered with its code and body instead of the endpoint's normal answer. */
    static class HttpError extends RuntimeException {
        final int code;
        final ObjectNode body;

        HttpError(int code, ObjectNode body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }
}
