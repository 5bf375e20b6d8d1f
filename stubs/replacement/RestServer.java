// Part of the in-memory replacement of the app's REST backend and Socket.IO chat server (not the
// app's code): the HTTPS server for every REST host the app names (account, registration,
// profile, chatter, feature, media, media read, comms, billing, website, help desk, web pages,
// public IP). One server serves them all: paths decide, and the Host header where paths collide
// (image reads on media-live-r.app.example, api.ipify.org, www.app.example, support.example).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

final class RestServer {

    /** A finished answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A parsed request. */
    static final class Req {
        String method;
        String host;
        String[] seg;
        Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, List<String>> form = Collections.emptyMap();
        String contentType = "";
        String authorization;
        byte[] body = new byte[0];
        String remote;

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int qi(String name, int dflt) {
            try {
                return Integer.parseInt(q(name).trim());
            } catch (Exception e) {
                return dflt;
            }
        }

        double qd(String name, double dflt) {
            try {
                return Double.parseDouble(q(name).trim());
            } catch (Exception e) {
                return dflt;
            }
        }

        String f(String name) {
            List<String> v = form.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            try {
                return JsonParser.parseString(text());
            } catch (Exception e) {
                return null;
            }
        }

        boolean is(String m, String... path) {
            if (!method.equals(m) || seg.length != path.length) return false;
            for (int i = 0; i < path.length; i++) {
                if (!"*".equals(path[i]) && !path[i].equalsIgnoreCase(seg[i])) return false;
            }
            return true;
        }
    }

    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** The gift videos' paths on the web site (the app prefixes its site address). */
    private static final String[] GIFT_VIDEOS = {"videos/gift-present.mp4", "videos/gift-activate.mp4"};

    private final Store store;
    private HttpsServer server;
    private ExecutorService executor;

    RestServer(Store store) {
        this.store = store;
    }

    void start(String host, int port, SSLContext ssl) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(host, port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-rest");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req q = parse(ex);
            r = route(q);
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, Json.obj("Success", false, "StatusCode", 500, "FailureReason", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        byte[] body = r.body == null ? new byte[0] : r.body;
        ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String host = ex.getRequestHeaders().getFirst("Host");
        q.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String rawPath = ex.getRequestURI().getRawPath();
        List<String> segs = new ArrayList<>();
        for (String s : rawPath.split("/")) if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        q.seg = segs.toArray(new String[0]);
        q.query = decodePairs(ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        q.contentType = ct == null ? "" : ct;
        q.authorization = ex.getRequestHeaders().getFirst("Authorization");
        q.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        try (InputStream in = ex.getRequestBody()) {
            q.body = in.readAllBytes();
        }
        if (q.contentType.startsWith("application/x-www-form-urlencoded")) {
            q.form = decodePairs(q.text());
        }
        return q;
    }

    static Map<String, List<String>> decodePairs(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    // ------------------------------------------------------------------------------ answers

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(JsonElement body) {
        return json(200, body);
    }

    static Reply okStatus() {
        return ok(Json.obj("Success", true, "StatusCode", 200, "IsValid", true, "ErrorCodes", new JsonArray(), "FailureReason", null));
    }

    /** A refused call: HttpStatus shape with Success false. */
    static Reply fail(int status, String reason, Integer... codes) {
        JsonArray c = new JsonArray();
        for (Integer x : codes) c.add(x);
        return json(status, Json.obj("Success", false, "StatusCode", status, "IsValid", false, "ErrorCodes", c, "FailureReason", reason));
    }

    static Reply notFound() {
        return fail(404, "Not found");
    }

    static Reply unauthorized() {
        return json(401, Json.obj("Message", "Authorization has been denied for this request."));
    }

    // ------------------------------------------------------------------------------ routing

    private Reply route(Req q) {
        // Hosts whose paths would collide with the backend's.
        if (q.host.equals("media-live-r.app.example")) return mediaRead(q);
        if (q.host.equals("api.ipify.org")) return publicIp(q);
        if (q.host.equals("www.app.example")) return webPage(q);
        if (q.host.equals("support.example")) return helpDesk(q);

        // Calls made before signing in.
        if (q.is("POST", "auth", "token")) return token(q);
        if (q.is("POST", "externalauth", "token")) return externalToken(q);
        if (q.is("POST", "android", "register", "guy")) return register(q);
        if (q.is("GET", "heartbeat", "maintenance")) return ok(Json.obj("Past", new JsonArray(), "Current", new JsonArray(), "Future", new JsonArray()));
        if (q.is("GET", "profile", "validate", "name")) return validateName(q.q("profileName"));
        if (q.is("GET", "email", "validate")) return validateEmail(q.q("email"));
        if (q.is("POST", "password", "validate")) return validatePassword(q);
        if (q.is("POST", "password", "resetemail")) return resetPassword(q);
        if (q.is("GET", "api", "android", "packages")) return packages();
        if (q.is("GET", "locations", "Hotspots")) return studentHotspots();

        Store.Account me = store.bearer(bearerOf(q));
        if (me == null) return unauthorized();
        Reply r = account(q, me);
        if (r == null) r = profile(q, me);
        if (r == null) r = relations(q, me);
        if (r == null) r = media(q, me);
        if (r == null) r = chat(q, me);
        if (r == null) r = billing(q, me);
        return r != null ? r : notFound();
    }

    // ------------------------------------------------------------------------------ account

    private Reply token(Req q) {
        if (!"password".equals(q.f("grant_type"))) return json(400, Json.obj("error", "unsupported_grant_type"));
        Store.Account a = store.byNameOrEmail(q.f("username"));
        String pass = q.f("password");
        synchronized (store) {
            if (a == null || pass == null || !pass.equals(a.password)) {
                // No error_description: the app then shows its own login-failed message.
                return json(400, Json.obj("error", "invalid_grant"));
            }
            return ok(tokenBody(a));
        }
    }

    private JsonObject tokenBody(Store.Account a) {
        a.lastActive = System.currentTimeMillis();
        return Json.obj("access_token", store.issueAccessToken(a), "token_type", "bearer",
                "expires_in", Store.TOKEN_SECONDS, "username", a.profileName, "id", String.valueOf(a.id));
    }

    private Reply externalToken(Req q) {
        String token = q.f("access_token");
        String provider = q.f("provider");
        synchronized (store) {
            for (Store.Account a : store.accounts.values()) {
                if (token != null && token.equals(a.providerKey) && provider != null && provider.equalsIgnoreCase(a.provider)) {
                    return ok(tokenBody(a));
                }
            }
        }
        return json(400, Json.obj("error", "invalid_grant"));
    }

    private Reply register(Req q) {
        JsonElement e = q.json();
        if (e == null || !e.isJsonObject()) return fail(400, null, 0);
        JsonObject b = e.getAsJsonObject();
        String recaptcha = Json.str(b, "RecaptchaToken");
        // The SafetyNet stand-in's tokens start with this prefix; nothing else passes the check.
        if (recaptcha == null || !recaptcha.startsWith("standin-recaptcha.")) return fail(400, null, 5);
        String name = Json.str(b, "ProfileName");
        String email = Json.str(b, "Email");
        String password = Json.str(b, "Password");
        String provider = Json.str(b, "Provider");
        String providerKey = Json.str(b, "ProviderKey");
        String dob = Json.str(b, "DateOfBirth");
        synchronized (store) {
            Integer nameError = nameError(name);
            if (nameError != null) return fail(400, null, nameError);
            if (dob == null || Store.age(dob) < 18) return fail(400, null, 2);
            if (email == null || !EMAIL.matcher(email).matches() || store.byEmail(email) != null) return fail(400, null, 5);
            if ((password == null || password.length() < 6) && providerKey == null) return fail(400, null, 5);
            Store.Account a = store.newAccount(name.trim(), email.trim(), password, Store.normalizeDate(dob));
            a.provider = provider;
            a.providerKey = providerKey;
            a.emailConfirmed = false; // until the link in the confirmation mail is followed
            a.profileType = intOf(b, "ProfileType", 0);
            a.headline = nz(Json.str(b, "Headline"));
            a.aboutMe = nz(Json.str(b, "AboutMe"));
            a.latitude = dbl(b, "Latitude");
            a.longitude = dbl(b, "Longitude");
            String[] keys = {"RelationshipStatus", "Height", "BodyType", "BodyHair", "SexualOrientation", "Out", "Role", "Drink", "Smoke", "Style"};
            for (int i = 0; i < keys.length; i++) {
                int n = intOf(b, keys[i], -1);
                String[] opts = (String[]) Catalogue.list(i)[2];
                if (n >= 0 && n < opts.length) a.lists.put(i, Catalogue.listOption(i, n));
                else if (n >= Catalogue.listOption(i, 0) && n < Catalogue.listOption(i, opts.length)) a.lists.put(i, n);
            }
            String image = Json.str(b, "ImageFile");
            if (image != null && !image.isEmpty()) {
                try {
                    byte[] bytes = Base64.getMimeDecoder().decode(image);
                    store.addMedia(a, Store.PUBLIC, bytes, "image/jpeg");
                } catch (IllegalArgumentException ignored) {
                    // not an image: the account is made without a photo
                }
            }
        }
        return okStatus();
    }

    /** ErrorCodes value for a profile name, or null when it is free and well formed. */
    private Integer nameError(String name) {
        if (name == null) return 1;
        String n = name.trim();
        if (n.length() < 3 || n.length() > 20) return 1;
        if (!NAME.matcher(n).matches()) return 3;
        String lower = n.toLowerCase(Locale.ROOT);
        if (lower.contains("www") || lower.contains("http")) return 7;
        if (store.byName(n) != null) return 4;
        return null;
    }

    /** The registration screen reads Success (and ErrorCodes when it is false). */
    private Reply validateName(String name) {
        synchronized (store) {
            Integer err = nameError(name);
            if (err != null) return fail(400, null, err);
        }
        return okStatus();
    }

    /** The registration screen reads Success; a refusal carries its reason. */
    private Reply validateEmail(String email) {
        if (email == null || !EMAIL.matcher(email.trim()).matches()) return fail(400, null);
        if (store.byEmail(email) != null) return fail(400, "This e-mail address is already registered.");
        return okStatus();
    }

    /**
     * Signed in (settings), IsValid says whether the password is the account's own. Signed out
     * (registration), Success says whether it is acceptable for a new account (6 to 64 characters).
     */
    private Reply validatePassword(Req q) {
        String p = q.f("Password");
        Store.Account me = store.bearer(bearerOf(q));
        if (me != null) {
            boolean valid = p != null && p.equals(me.password);
            return ok(Json.obj("Success", true, "StatusCode", 200, "IsValid", valid, "ErrorCodes", new JsonArray(), "FailureReason", null));
        }
        if (p == null || p.length() < 6 || p.length() > 64) return fail(400, null);
        return okStatus();
    }

    private static String bearerOf(Req q) {
        return q.authorization != null && q.authorization.startsWith("Bearer ") ? q.authorization.substring(7).trim() : null;
    }

    private Reply resetPassword(Req q) {
        // The answer does not tell whether the name and address matched.
        return okStatus();
    }

    private Reply account(Req q, Store.Account me) {
        if (q.is("GET", "auth", "chat")) {
            return ok(Json.obj("Authenticated", true, "Success", true, "StatusCode", 200, "Token", store.issueChatToken(me)));
        }
        if (q.is("GET", "auth", "postlogin")) {
            synchronized (store) {
                me.lastActive = System.currentTimeMillis();
            }
            return okStatus();
        }
        if (q.is("GET", "account", "me")) {
            return ok(Json.obj("username", me.profileName, "email", me.email, "Success", true, "StatusCode", 200));
        }
        if (q.is("GET", "email")) {
            return ok(Json.obj("Email", me.email, "Success", true, "StatusCode", 200, "Status", 0, "Message", null, "FailureReason", null, "ErrorCodes", new JsonArray()));
        }
        if (q.is("GET", "email", "confirm")) {
            // Asks for the confirmation mail again: recorded (no mail leaves this machine).
            synchronized (store) {
                if (!me.emailConfirmed) me.confirmationMailsSent++;
            }
            return ok(Json.obj("Success", true, "StatusCode", 200, "IsValid", me.emailConfirmed, "ErrorCodes", new JsonArray(), "FailureReason", null));
        }
        if (q.is("POST", "email", "update")) {
            String newEmail = q.f("NewEmail");
            String oldEmail = q.f("OldEmail");
            String password = q.f("Password");
            String providerToken = q.f("ProviderToken");
            synchronized (store) {
                boolean allowed = (password != null && password.equals(me.password))
                        || (providerToken != null && providerToken.equals(me.providerKey));
                if (!allowed || oldEmail == null || !oldEmail.equalsIgnoreCase(me.email)) {
                    return ok(Json.obj("Success", false, "StatusCode", 400, "Status", 1, "Email", me.email, "FailureReason", "The password or current e-mail address is wrong.", "ErrorCodes", new JsonArray()));
                }
                Store.Account other = store.byEmail(newEmail);
                if (newEmail == null || !EMAIL.matcher(newEmail.trim()).matches() || (other != null && other != me)) {
                    return ok(Json.obj("Success", false, "StatusCode", 400, "Status", 2, "Email", me.email, "FailureReason", "That e-mail address can't be used.", "ErrorCodes", new JsonArray()));
                }
                me.email = newEmail.trim();
            }
            return ok(Json.obj("Success", true, "StatusCode", 200, "Status", 0, "Email", me.email, "Message", null, "FailureReason", null, "ErrorCodes", new JsonArray()));
        }
        if (q.is("POST", "password", "update")) {
            String current = q.f("Password");
            String next = q.f("NewPassword");
            String confirm = q.f("ConfirmNewPassword");
            synchronized (store) {
                if (current == null || !current.equals(me.password)) return fail(422, "The current password is wrong.");
                if (next == null || next.length() < 6 || !next.equals(confirm)) return fail(422, "The new passwords don't match or are too short.");
                me.password = next;
            }
            return okStatus();
        }
        if (q.is("DELETE", "profile")) {
            store.deleteAccount(me);
            return okStatus();
        }
        if (q.is("PUT", "language")) {
            String code = q.q("code");
            if (code == null || code.isEmpty()) return fail(400, "No language code");
            synchronized (store) {
                me.language = code;
            }
            return okStatus();
        }
        if (q.is("POST", "profile", "DeviceInfo")) {
            synchronized (store) {
                me.deviceInfo = q.text();
            }
            return okStatus();
        }
        if (q.is("GET", "features")) {
            // The free tier's flags: nothing on this server grants membership features.
            return ok(Json.obj("Features", Catalogue.features(me), "Success", true, "StatusCode", 200));
        }
        if (q.is("PUT", "action", "PaywallShown")) {
            synchronized (store) {
                me.paywallsShown.add(q.qi("featureId", -1));
            }
            return ok(Json.status(true, 200));
        }
        return null;
    }

    // ------------------------------------------------------------------------------ profiles

    JsonObject profileJson(Store.Account viewer, Store.Account p, boolean full) {
        synchronized (store) {
            boolean own = viewer.id == p.id;
            double metres = Store.distance(Store.lat(viewer), Store.lon(viewer), Store.lat(p), Store.lon(p));
            boolean miles = viewer.settings.getOrDefault(2, 0) == 0;
            String distance = miles
                    ? String.format(Locale.UK, "%.1f miles", metres / 1609.344)
                    : String.format(Locale.UK, "%.1f km", metres / 1000d);
            Store.Rel wink = store.winks.get(Store.key(viewer.id, p.id));
            JsonObject o = Json.obj(
                    "ProfileId", String.valueOf(p.id),
                    "ProfileName", p.profileName,
                    "ProfileType", p.profileType,
                    "Age", Store.age(p.dateOfBirth),
                    "DateOfBirth", own ? p.dateOfBirth + "T00:00:00" : null,
                    "Headline", p.headline,
                    "AboutMe", p.aboutMe,
                    "LastActive", Json.date(p.lastActive),
                    "MainMediaId", p.mainMediaId,
                    "Distance", distance,
                    "NumericDistance", (int) Math.round(metres),
                    "PartnerProfileName", p.partnerProfileName,
                    "HasPublicAdultPictures", false,
                    "IsOnline", store.isOnline(p),
                    "IsFavourite", store.favourites.containsKey(Store.key(viewer.id, p.id)),
                    "IsTravelling", p.tempLatitude != null,
                    "WinkStatus", wink != null ? 2 : 1,
                    "WinkDate", wink == null ? null : Json.date(wink.added),
                    "WinkSeenDate", wink == null ? null : Json.dateOrNull(wink.seen));
            if (full) {
                o.add("Lists", Catalogue.lists(p));
                o.add("Categories", Catalogue.categories(p));
                o.add("Details", Catalogue.details(p, own));
            }
            return o;
        }
    }

    private Reply profileReply(Store.Account viewer, Store.Account p) {
        if (p == null || store.blockedEitherWay(viewer.id, p.id)) {
            return json(404, Json.obj("Success", false, "StatusCode", 404, "ErrorCodes", new JsonArray(), "Profile", null));
        }
        return ok(Json.obj("Success", true, "StatusCode", 200, "ErrorCodes", new JsonArray(), "Profile", profileJson(viewer, p, true)));
    }

    private Reply profile(Req q, Store.Account me) {
        if (q.is("GET", "profile")) {
            String id = q.q("profileId");
            Store.Account p = id == null || id.isEmpty() ? me : store.account(id);
            return profileReply(me, p);
        }
        if (q.is("GET", "profile", "edit")) return profileReply(me, me);
        if (q.is("GET", "profile", "id")) {
            Store.Account p = store.byName(q.q("profileName"));
            if (p == null || store.blockedEitherWay(me.id, p.id)) return json(404, Json.obj("ProfileId", null, "Success", false, "StatusCode", 404));
            return ok(Json.obj("ProfileId", String.valueOf(p.id), "Success", true, "StatusCode", 200));
        }
        if (q.is("PUT", "profile", "list")) {
            int listId = q.qi("listId", -1);
            int optionId = q.qi("optionId", -1);
            Object[] l = Catalogue.list(listId);
            if (l == null) return fail(400, "Unknown list");
            int n = ((String[]) l[2]).length;
            if (optionId < Catalogue.listOption(listId, 0) || optionId >= Catalogue.listOption(listId, n)) return fail(400, "Unknown option");
            synchronized (store) {
                me.lists.put(listId, optionId);
            }
            return okStatus();
        }
        if (q.is("PUT", "profile", "category")) {
            int categoryId = q.qi("categoryId", -1);
            if (Catalogue.category(categoryId) == null) return fail(400, "Unknown category");
            JsonElement e = q.json();
            Set<Integer> chosen = new HashSet<>();
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    if (x.isJsonPrimitive() && Catalogue.categoryOf(x.getAsInt()) == categoryId) chosen.add(x.getAsInt());
                }
            }
            synchronized (store) {
                me.categories.put(categoryId, chosen);
            }
            return okStatus();
        }
        if ((q.is("PUT", "profile", "details", "*") || q.is("PUT", "details", "*"))) {
            int id;
            try {
                id = Integer.parseInt(q.seg[q.seg.length - 1]);
            } catch (NumberFormatException e) {
                return fail(400, "Unknown detail");
            }
            JsonElement e = q.json();
            String value;
            if (e != null && e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                value = id == 2 && Json.str(o, "Text") != null ? Json.str(o, "Text") : Json.str(o, "value");
            } else if (e != null && e.isJsonPrimitive()) {
                value = e.getAsString();
            } else {
                value = q.text();
            }
            if (value == null) value = "";
            synchronized (store) {
                switch (id) {
                    case 0:
                        me.headline = value;
                        break;
                    case 1:
                        me.aboutMe = value;
                        break;
                    case 2:
                        if (Store.normalizeDate(value) == null || Store.age(value) < 18) return fail(400, "Date of birth not accepted", 2);
                        me.dateOfBirth = Store.normalizeDate(value);
                        break;
                    default:
                        boolean known = false;
                        for (Object[] d : Catalogue.DETAILS) known |= (Integer) d[0] == id;
                        if (!known) return fail(400, "Unknown detail");
                        me.details.put(id, value);
                        if (id == 10) me.partnerProfileName = value.isEmpty() ? null : value;
                }
            }
            return okStatus();
        }
        if (q.is("GET", "profile", "category", "edit", "all")) {
            JsonArray cats = Catalogue.categories(me);
            return ok(Json.obj("Categories", cats, "Success", true, "StatusCode", 200));
        }
        if (q.is("GET", "search", "closest")) return closest(q, me);
        if (q.is("GET", "search", "freetext")) return freetext(q, me);
        if (q.is("GET", "settings")) {
            return ok(Json.obj("ProfileId", me.id, "Settings", Catalogue.settings(me), "Success", true, "StatusCode", 200, "ErrorCodes", new JsonArray()));
        }
        if (q.is("PUT", "settings")) return updateSettings(q, me);
        if (q.is("PUT", "location", "current")) {
            double lat = q.qd("latitude", Double.NaN);
            double lon = q.qd("longitude", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                return json(400, Json.obj("Success", false, "StatusCode", 400, "IsValid", false, "IsInVipHotspot", false, "VipHotspot", null, "Location", null));
            }
            synchronized (store) {
                me.latitude = lat;
                me.longitude = lon;
                me.tempLatitude = null;
                me.tempLongitude = null;
            }
            return locationReply();
        }
        if (q.is("PUT", "location", "temporary")) {
            double lat = q.qd("latitude", Double.NaN);
            double lon = q.qd("longitude", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                return json(400, Json.obj("Success", false, "StatusCode", 400, "IsValid", false, "IsInVipHotspot", false, "VipHotspot", null, "Location", null));
            }
            synchronized (store) {
                me.tempLatitude = lat;
                me.tempLongitude = lon;
            }
            return locationReply();
        }
        return null;
    }

    /** No VIP hotspot is known to this server, so no location is inside one (and no hotspot gift is offered). */
    private Reply locationReply() {
        return ok(Json.obj("Success", true, "StatusCode", 200, "IsValid", true, "IsInVipHotspot", false,
                "VipHotspot", null, "Location", new JsonObject()));
    }

    private Reply updateSettings(Req q, Store.Account me) {
        JsonElement e = q.json();
        List<JsonObject> items = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) items.add(x.getAsJsonObject());
        } else if (e != null && e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("Settings") && o.get("Settings").isJsonArray()) {
                for (JsonElement x : o.getAsJsonArray("Settings")) if (x.isJsonObject()) items.add(x.getAsJsonObject());
            } else {
                items.add(o);
            }
        }
        if (items.isEmpty()) return fail(400, "No setting");
        synchronized (store) {
            for (JsonObject o : items) {
                String id = Json.str(o, "Id");
                if (id == null) id = Json.str(o, "SettingId");
                String value = Json.str(o, "Value");
                if (value == null) value = Json.str(o, "OptionId");
                if (value == null) value = Json.str(o, "Selected");
                int sid;
                int v;
                try {
                    sid = (int) Double.parseDouble(id);
                    v = "true".equalsIgnoreCase(value) ? 1 : "false".equalsIgnoreCase(value) ? 0 : (int) Double.parseDouble(value);
                } catch (Exception ex) {
                    return fail(400, "Setting not understood");
                }
                boolean known = false;
                for (Object[] s : Catalogue.SETTINGS) known |= (Integer) s[0] == sid;
                if (!known || v < 0 || v > 1) return fail(400, "Setting not understood");
                if (sid == 3 && !Catalogue.feature(me, 12)) return fail(403, "Incognito mode is a membership feature");
                me.settings.put(sid, v);
            }
        }
        return okStatus();
    }

    private List<Store.Account> visibleOthers(Store.Account me) {
        List<Store.Account> out = new ArrayList<>();
        for (Store.Account a : store.accounts.values()) {
            if (a.id == me.id || store.blockedEitherWay(me.id, a.id) || store.incognito(a)) continue;
            out.add(a);
        }
        return out;
    }

    private Reply closest(Req q, Store.Account me) {
        double lat = q.qd("lat", Store.lat(me));
        double lon = q.qd("lon", Store.lon(me));
        int distanceKm = q.qi("distance", 500);
        int pageSize = Math.max(1, q.qi("pageSize", 30));
        int rowOffset = Math.max(0, q.qi("rowOffset", 0));
        int minAge = q.qi("minAge", 18);
        int maxAge = q.qi("maxAge", 99);
        boolean onlineOnly = q.qi("ol", 0) == 1 && Catalogue.feature(me, 14);
        int createdDays = q.qi("pc", 0);
        // kw options, grouped by category: a profile must hold one of each group's options.
        Map<Integer, Set<Integer>> kw = new LinkedHashMap<>();
        if (Catalogue.feature(me, 15)) {
            for (String k : q.query.getOrDefault("kw", List.of())) {
                try {
                    int o = Integer.parseInt(k);
                    int c = Catalogue.categoryOf(o);
                    if (c >= 0) kw.computeIfAbsent(c, x -> new HashSet<>()).add(o);
                } catch (NumberFormatException ignored) {
                    // not an option id
                }
            }
        }
        List<Store.Account> hits = new ArrayList<>();
        Map<Integer, Double> dist = new LinkedHashMap<>();
        synchronized (store) {
            long now = System.currentTimeMillis();
            for (Store.Account a : visibleOthers(me)) {
                double d = Store.distance(lat, lon, Store.lat(a), Store.lon(a));
                if (d > distanceKm * 1000d) continue;
                int age = Store.age(a.dateOfBirth);
                if (age < minAge || age > maxAge) continue;
                if (onlineOnly && !store.isOnline(a)) continue;
                if (createdDays > 0 && now - a.created > createdDays * 24L * 3600_000L) continue;
                boolean match = true;
                for (Map.Entry<Integer, Set<Integer>> g : kw.entrySet()) {
                    Set<Integer> has = a.categories.getOrDefault(g.getKey(), Set.of());
                    if (Collections.disjoint(has, g.getValue())) match = false;
                }
                if (!match) continue;
                dist.put(a.id, d);
                hits.add(a);
            }
        }
        hits.sort((a, b) -> Double.compare(dist.get(a.id), dist.get(b.id)));
        return gridPage(me, hits, pageSize, rowOffset);
    }

    /** One page of grid profiles. The free tier sees its limited number of pages of 30. */
    private Reply gridPage(Store.Account me, List<Store.Account> hits, int pageSize, int rowOffset) {
        boolean limited = !Catalogue.feature(me, 17) && Catalogue.feature(me, 16);
        int cap = limited ? Catalogue.featureLimit(16) * 30 : Integer.MAX_VALUE;
        boolean limitReached = limited && rowOffset + pageSize >= cap && hits.size() > cap;
        int end = Math.min(Math.min(hits.size(), rowOffset + pageSize), cap);
        JsonArray profiles = new JsonArray();
        for (int i = rowOffset; i < end; i++) profiles.add(profileJson(me, hits.get(i), false));
        boolean hasMore = end < Math.min(hits.size(), cap);
        return ok(Json.obj("Profiles", profiles, "HasMore", hasMore, "LimitReached", limitReached,
                "LimitMessage", limitReached ? "Upgrade to see more profiles" : null, "Success", true, "StatusCode", 200));
    }

    private Reply freetext(Req q, Store.Account me) {
        String s = q.q("searchString");
        int pageSize = Math.max(1, q.qi("pageSize", 30));
        int rowOffset = Math.max(0, q.qi("rowOffset", 0));
        String needle = s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
        List<Store.Account> hits = new ArrayList<>();
        synchronized (store) {
            for (Store.Account a : visibleOthers(me)) {
                if (needle.isEmpty()) continue;
                String hay = (a.profileName + "\n" + a.headline + "\n" + a.aboutMe).toLowerCase(Locale.ROOT);
                if (hay.contains(needle)) hits.add(a);
            }
        }
        hits.sort((a, b) -> Double.compare(
                Store.distance(Store.lat(me), Store.lon(me), Store.lat(a), Store.lon(a)),
                Store.distance(Store.lat(me), Store.lon(me), Store.lat(b), Store.lon(b))));
        return gridPage(me, hits, pageSize, rowOffset);
    }

    // ------------------------------------------------------------------------------ favourites, winks, views, blocks, reports, counters

    private Reply relations(Req q, Store.Account me) {
        if (q.seg.length >= 1 && q.seg[0].equalsIgnoreCase("favourites")) {
            if (q.is("PUT", "favourites") || q.is("DELETE", "favourites")) {
                Store.Account other = store.account(nz(q.q("profileId")));
                if (other == null || other.id == me.id) return notFound();
                synchronized (store) {
                    if (q.method.equals("PUT")) {
                        if (store.blockedEitherWay(me.id, other.id)) return fail(403, "Blocked");
                        store.relate(store.favourites, me.id, other.id);
                    } else {
                        store.favourites.remove(Store.key(me.id, other.id));
                    }
                }
                return okStatus();
            }
            if (q.is("GET", "favourites")) return idList(store.from(store.favourites, me.id), false, q);
            if (q.is("GET", "favourites", "favourited")) return idList(store.to(store.favourites, me.id), true, q);
        }
        if (q.is("GET", "fendazo")) return winkList(store.to(store.winks, me.id), true, q, "Fendazo");
        if (q.is("GET", "fendazo", "winked")) return winkList(store.from(store.winks, me.id), false, q, "Fendazo");
        if (q.is("GET", "fendazo", "status") || q.is("POST", "fendazo")) {
            Store.Account other = store.account(nz(q.q("theirProfileId")));
            if (other == null || other.id == me.id) return json(404, Json.obj("Success", false, "StatusCode", 404, "WinkStatus", 3));
            synchronized (store) {
                boolean done = store.winks.containsKey(Store.key(me.id, other.id));
                if (store.blockedEitherWay(me.id, other.id)) return ok(Json.obj("Success", true, "StatusCode", 200, "WinkStatus", 3));
                if (q.method.equals("GET")) return ok(Json.obj("Success", true, "StatusCode", 200, "WinkStatus", done ? 2 : 1));
                if (done) return ok(Json.obj("Success", true, "StatusCode", 200, "WinkStatus", 2));
                store.relate(store.winks, me.id, other.id);
                return ok(Json.obj("Success", true, "StatusCode", 200, "WinkStatus", 0));
            }
        }
        if (q.is("GET", "tracks")) return winkList(store.to(store.views, me.id), true, q, "Tracks");
        if (q.is("GET", "tracks", "tracked")) return winkList(store.from(store.views, me.id), false, q, "Tracks");
        if (q.is("PUT", "tracks")) {
            Store.Account other = store.account(nz(q.q("profileId")));
            if (other == null || other.id == me.id) return notFound();
            synchronized (store) {
                if (!store.incognito(me) && !store.blockedEitherWay(me.id, other.id)) {
                    Store.Rel r = store.relate(store.views, me.id, other.id);
                    r.added = System.currentTimeMillis();
                    r.seen = null;
                }
            }
            return okStatus();
        }
        if (q.is("GET", "block")) {
            List<Store.Rel> rels = store.from(store.blocks, me.id);
            int pageSize = Math.max(1, q.qi("pageSize", 30));
            int rowOffset = Math.max(0, q.qi("rowOffset", 0));
            JsonArray out = new JsonArray();
            synchronized (store) {
                for (int i = rowOffset; i < Math.min(rels.size(), rowOffset + pageSize); i++) {
                    Store.Rel r = rels.get(i);
                    Store.Account a = store.accounts.get(r.to);
                    out.add(Json.obj("id", String.valueOf(a.id), "userName", a.profileName, "blockedDate", Json.date(r.added)));
                }
            }
            return ok(Json.obj("Profiles", out, "Success", true, "StatusCode", 200, "ErrorCodes", new JsonArray()));
        }
        if (q.is("POST", "block") || q.is("DELETE", "block")) {
            Store.Account other = store.account(nz(q.q("profileId")));
            if (other == null || other.id == me.id) return notFound();
            synchronized (store) {
                if (q.method.equals("POST")) {
                    store.relate(store.blocks, me.id, other.id);
                    store.favourites.remove(Store.key(me.id, other.id));
                } else {
                    store.blocks.remove(Store.key(me.id, other.id));
                }
            }
            return okStatus();
        }
        if (q.is("POST", "report")) {
            JsonElement e = q.json();
            if (e == null || !e.isJsonObject() || store.account(nz(Json.str(e.getAsJsonObject(), "ProfileId"))) == null) return fail(400, "Unknown profile");
            synchronized (store) {
                store.reports.add(me.id + ": " + e);
            }
            return okStatus();
        }
        if (q.is("GET", "counters")) {
            synchronized (store) {
                int unreadConversations = store.unreadConversations(me.id).size();
                int winksNew = 0;
                for (Store.Rel r : store.to(store.winks, me.id)) if (r.seen == null) winksNew++;
                int viewsNew = 0;
                for (Store.Rel r : store.to(store.views, me.id)) if (r.seen == null) viewsNew++;
                int favouritedNew = 0;
                for (Store.Rel r : store.to(store.favourites, me.id)) if (r.seen == null) favouritedNew++;
                int favouritesOnline = 0;
                for (Store.Rel r : store.from(store.favourites, me.id)) if (store.isOnline(store.accounts.get(r.to))) favouritesOnline++;
                return ok(Json.obj("Badge", unreadConversations + winksNew + viewsNew, "Conversations", unreadConversations,
                        "Favourited", favouritedNew, "FavouritesOnline", favouritesOnline, "Tracks", viewsNew,
                        "Fendazo", winksNew, "Success", true, "StatusCode", 200));
            }
        }
        return null;
    }

    /** FavouriteProfiles: the ids only. Listing the ones that point at me marks them seen. */
    private Reply idList(List<Store.Rel> rels, boolean towardsMe, Req q) {
        int pageSize = Math.max(1, q.qi("pageSize", 30));
        int rowOffset = Math.max(0, q.qi("rowOffset", 0));
        JsonArray ids = new JsonArray();
        synchronized (store) {
            for (int i = rowOffset; i < Math.min(rels.size(), rowOffset + pageSize); i++) {
                Store.Rel r = rels.get(i);
                ids.add(towardsMe ? r.from : r.to);
                if (towardsMe && r.seen == null) r.seen = System.currentTimeMillis();
            }
        }
        return ok(Json.obj("Profiles", ids, "Success", true, "StatusCode", 200, "ErrorCodes", new JsonArray()));
    }

    /** FendazoViewsHTTP: Wink entries under key. Listing the ones that point at me marks them seen. */
    private Reply winkList(List<Store.Rel> rels, boolean towardsMe, Req q, String key) {
        int pageSize = Math.max(1, q.qi("pageSize", 30));
        int rowOffset = Math.max(0, q.qi("rowOffset", 0));
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (int i = rowOffset; i < Math.min(rels.size(), rowOffset + pageSize); i++) {
                Store.Rel r = rels.get(i);
                int other = towardsMe ? r.from : r.to;
                if (store.blockedEitherWay(r.from, r.to)) continue;
                out.add(Json.obj("ProfileId", other, "DateAdded", Json.date(r.added), "DateSeen", Json.dateOrNull(r.seen)));
                if (towardsMe && r.seen == null) r.seen = System.currentTimeMillis();
            }
        }
        return ok(Json.obj(key, out, "Success", true, "StatusCode", 200));
    }

    // ------------------------------------------------------------------------------ media

    JsonObject mediaJson(Store.Media m, int viewerId) {
        boolean hidden = store.hiddenFor(m, viewerId);
        Store.Account viewer = store.accounts.get(viewerId);
        int uses = viewer == null ? 0 : viewer.credits.getOrDefault(Catalogue.UNLOCK_FEATURE, 0);
        return Json.obj("DisplayId", m.id, "StorageId", m.id, "ProfileId", m.ownerId, "MediaType", 0,
                "GalleryType", m.galleryType, "GalleryId", galleryId(m.ownerId, m.galleryType),
                "DisplayOrder", m.displayOrder, "Rating", m.rating, "MetaData", JsonParser.parseString(m.metaData),
                "IsHidden", hidden, "IsUnlockableForFree", false, "CanBeUnlockedSpendingCalbedex", hidden && uses > 0);
    }

    private int galleryId(int ownerId, int galleryType) {
        Store.Account a = store.accounts.get(ownerId);
        if (a == null) return 0;
        return galleryType == Store.PRIVATE ? a.galleryPrivate : a.galleryPublic;
    }

    private Reply galleryList(Store.Account owner, int galleryType, int viewerId, int pageSize, int rowOffset) {
        synchronized (store) {
            List<Store.Media> g = store.gallery(owner.id, galleryType);
            JsonArray out = new JsonArray();
            for (int i = rowOffset; i < Math.min(g.size(), rowOffset + pageSize); i++) out.add(mediaJson(g.get(i), viewerId));
            return ok(Json.obj("GalleryId", galleryId(owner.id, galleryType), "HasMoreMedia", rowOffset + pageSize < g.size(),
                    "Media", out, "Success", true, "StatusCode", 200));
        }
    }

    private JsonObject mediaUpdate(Store.Media m, boolean success, String message) {
        return Json.obj("DisplayId", m.id, "ProfileId", m.ownerId, "Rating", m.rating,
                "GalleryId", galleryId(m.ownerId, m.galleryType), "Type", m.galleryType, "Message", message,
                "MetaData", JsonParser.parseString(m.metaData), "Success", success, "StatusCode", success ? 200 : 400);
    }

    private Reply media(Req q, Store.Account me) {
        if (q.is("GET", "usermedia", "images", "public")) {
            return galleryList(me, Store.PUBLIC, me.id, Math.max(1, q.qi("pageSize", 30)), Math.max(0, q.qi("rowOffset", 0)));
        }
        if (q.is("GET", "usermedia", "images", "private")) {
            return galleryList(me, Store.PRIVATE, me.id, Math.max(1, q.qi("pageSize", 30)), Math.max(0, q.qi("rowOffset", 0)));
        }
        if (q.is("GET", "media", "*", "images")) {
            Store.Account owner = store.account(q.seg[1]);
            if (owner == null || store.blockedEitherWay(me.id, owner.id)) return notFound();
            int pageSize = Math.max(1, q.qi("pageSize", 30));
            int rowOffset = Math.max(0, q.qi("rowOffset", 0));
            synchronized (store) {
                List<Store.Media> all = new ArrayList<>(store.gallery(owner.id, Store.PUBLIC));
                all.addAll(store.gallery(owner.id, Store.PRIVATE));
                JsonArray out = new JsonArray();
                for (int i = rowOffset; i < Math.min(all.size(), rowOffset + pageSize); i++) out.add(mediaJson(all.get(i), me.id));
                return ok(Json.obj("GalleryId", owner.galleryPublic, "HasMoreMedia", rowOffset + pageSize < all.size(),
                        "Media", out, "Success", true, "StatusCode", 200));
            }
        }
        if (q.is("POST", "usermedia", "media")) return upload(q, me);
        if (q.seg.length >= 3 && q.seg[0].equalsIgnoreCase("usermedia") && q.seg[1].equalsIgnoreCase("media")) {
            Store.Media m;
            synchronized (store) {
                m = store.media.get(q.seg[2]);
            }
            if (m == null || m.ownerId != me.id) return notFound();
            if (q.is("GET", "usermedia", "media", "*")) {
                synchronized (store) {
                    return ok(mediaUpdate(m, true, null));
                }
            }
            if (q.is("DELETE", "usermedia", "media", "*")) {
                store.deleteMedia(me, m);
                return okStatus();
            }
            if (q.is("PUT", "usermedia", "media", "*", "makemain")) {
                synchronized (store) {
                    if (m.galleryType != Store.PUBLIC) return json(400, mediaUpdate(m, false, "Only a public photo can be the main photo"));
                    me.mainMediaId = m.id;
                    store.moveMedia(me, m, Store.PUBLIC, 0);
                    return ok(mediaUpdate(m, true, null));
                }
            }
            if (q.is("PUT", "usermedia", "media", "*", "gallery", "*", "order", "*")) {
                int gallery;
                int order;
                try {
                    gallery = Integer.parseInt(q.seg[4]);
                    order = Integer.parseInt(q.seg[6]);
                } catch (NumberFormatException e) {
                    return fail(400, "Bad gallery or order");
                }
                int type = gallery == me.galleryPrivate ? Store.PRIVATE : gallery == me.galleryPublic ? Store.PUBLIC : -1;
                if (type < 0) return fail(400, "Unknown gallery");
                store.moveMedia(me, m, type, order);
                return okStatus();
            }
            if (q.is("PUT", "usermedia", "media", "*")) {
                JsonElement e = q.json();
                synchronized (store) {
                    JsonElement list = e != null && e.isJsonObject() && e.getAsJsonObject().has("MetaData") ? e.getAsJsonObject().get("MetaData") : e;
                    if (list == null || !list.isJsonArray()) return json(400, mediaUpdate(m, false, "MetaData not understood"));
                    // a "displayorder" entry ({"name":"displayorder","DisplayOrder":{"Order":n}}) moves the photo within its gallery
                    for (JsonElement entry : list.getAsJsonArray()) {
                        if (entry.isJsonObject() && "displayorder".equalsIgnoreCase(Json.str(entry.getAsJsonObject(), "name"))
                                && entry.getAsJsonObject().get("DisplayOrder") != null && entry.getAsJsonObject().get("DisplayOrder").isJsonObject()) {
                            store.moveMedia(me, m, m.galleryType, intOf(entry.getAsJsonObject().getAsJsonObject("DisplayOrder"), "Order", m.displayOrder));
                            return ok(mediaUpdate(m, true, null));
                        }
                    }
                    m.metaData = list.toString();
                    return ok(mediaUpdate(m, true, null));
                }
            }
        }
        if (q.is("GET", "media", "*", "status") || q.is("PUT", "media", "*", "UnlockSpendingCalbedex")) {
            Store.Media m;
            synchronized (store) {
                m = store.media.get(q.seg[1]);
            }
            if (m == null || store.blockedEitherWay(me.id, m.ownerId)) return notFound();
            synchronized (store) {
                int uses = me.credits.getOrDefault(Catalogue.UNLOCK_FEATURE, 0);
                if (q.method.equals("PUT") && store.hiddenFor(m, me.id)) {
                    if (uses <= 0) {
                        // Unlocking spends micro-payment uses; without any it is refused.
                        return json(402, Json.obj("Success", false, "StatusCode", 402, "IsHidden", true,
                                "IsUnlockableForFree", false, "CanBeUnlockedSpendingCalbedex", false, "UsesLeft", 0));
                    }
                    uses--;
                    me.credits.put(Catalogue.UNLOCK_FEATURE, uses);
                    m.unlockedFor.add(me.id);
                }
                boolean hidden = store.hiddenFor(m, me.id);
                return ok(Json.obj("Success", true, "StatusCode", 200, "IsHidden", hidden, "IsUnlockableForFree", false,
                        "CanBeUnlockedSpendingCalbedex", hidden && uses > 0, "UsesLeft", uses));
            }
        }
        return null;
    }

    private Reply upload(Req q, Store.Account me) {
        String galleryParam = q.q("galleryId");
        int type;
        try {
            int g = Integer.parseInt(nz(galleryParam).trim());
            type = g == me.galleryPrivate ? Store.PRIVATE : g == me.galleryPublic ? Store.PUBLIC : -1;
        } catch (NumberFormatException e) {
            type = "private".equalsIgnoreCase(galleryParam) ? Store.PRIVATE : "public".equalsIgnoreCase(galleryParam) ? Store.PUBLIC : -1;
        }
        if (type < 0) return json(400, Json.obj("DisplayId", null, "GalleryId", 0, "Success", false, "StatusCode", 400));
        Multipart.Part part = Multipart.find(q.contentType, q.body, "fileData");
        if (part == null || part.data.length == 0) return json(400, Json.obj("DisplayId", null, "GalleryId", galleryId(me.id, type), "Success", false, "StatusCode", 400));
        synchronized (store) {
            Store.Media m = store.addMedia(me, type, part.data, part.contentType == null || part.contentType.contains("*") ? sniff(part.data) : part.contentType);
            m.rotation = q.qi("rotation", 0);
            return ok(Json.obj("DisplayId", m.id, "GalleryId", galleryId(me.id, type), "Success", true, "StatusCode", 200));
        }
    }

    private static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
        if (b.length > 12 && b[8] == 'W' && b[9] == 'E') return "image/webp";
        return "image/jpeg";
    }

    /** media-live-r.app.example: GET media/{id}/{variant}: the stored bytes of the photo. */
    private Reply mediaRead(Req q) {
        if (!q.method.equals("GET") || q.seg.length < 2 || !q.seg[0].equalsIgnoreCase("media")) return new Reply(404, "text/plain", new byte[0]);
        Store.Media m;
        synchronized (store) {
            m = store.media.get(q.seg[1]);
            // a profile id stands for that profile's main photo (the own gallery's header)
            Store.Account owner = m == null ? store.account(q.seg[1]) : null;
            if (owner != null && owner.mainMediaId != null) m = store.media.get(owner.mainMediaId);
        }
        if (m == null) return new Reply(404, "text/plain", new byte[0]);
        return new Reply(200, m.contentType, m.bytes);
    }

    // ------------------------------------------------------------------------------ chat

    JsonObject messageJson(Store.Msg m) {
        return Json.obj("MessageId", String.valueOf(m.id), "FromId", String.valueOf(m.from), "ToId", String.valueOf(m.to),
                "MessageType", m.type, "Message", m.text, "DateSent", Json.chatDate(m.sent), "DateRead", m.read == null ? null : Json.chatDate(m.read),
                "IPCountry", "GB");
    }

    private Reply chat(Req q, Store.Account me) {
        if (q.is("POST", "messages", "send", "*", "*")) {
            String type = q.seg[2];
            if (!type.equals("Text") && !type.equals("Image") && !type.equals("Location")) return fail(400, "Unknown message type");
            Store.Account to = store.account(q.seg[3]);
            if (to == null || to.id == me.id) return notFound();
            String text = q.text();
            if (text.isEmpty()) return fail(400, "Empty message");
            Store.Msg m;
            synchronized (store) {
                if (store.blockedEitherWay(me.id, to.id)) return fail(403, "Blocked");
                if (!Catalogue.feature(me, 9)) return fail(403, "Chat is not available");
                m = store.send(me, to, type, text);
                // A photo sent in a chat (its media id as the message) is shown to the recipient.
                Store.Media photo = type.equals("Image") ? store.media.get(text.trim()) : null;
                if (photo != null && photo.ownerId == me.id) photo.unlockedFor.add(to.id);
            }
            Store.Listener l = store.listener;
            if (l != null) l.messageSent(m);
            return ok(Json.obj("MessageId", m.id, "ClientId", String.valueOf(me.id)));
        }
        if (q.is("GET", "profiles", "*", "messages")) {
            Store.Account other = store.account(q.seg[1]);
            if (other == null) return notFound();
            long before = 0;
            try {
                before = Long.parseLong(nz(q.q("timestamp")).trim());
            } catch (NumberFormatException ignored) {
                // first page
            }
            int pageSize = 20;
            synchronized (store) {
                List<Store.Msg> all = store.conversation(me.id, other.id);
                List<Store.Msg> older = new ArrayList<>();
                for (Store.Msg m : all) if (before == 0 || m.sent < before) older.add(m);
                int from = Math.max(0, older.size() - pageSize);
                List<Store.Msg> page = older.subList(from, older.size());
                JsonArray out = new JsonArray();
                for (Store.Msg m : page) out.add(messageJson(m));
                long stamp = page.isEmpty() ? before : page.get(0).sent;
                return ok(Json.obj("Messages", out, "HasMore", from > 0, "OtherProfileId", String.valueOf(other.id), "Timestamp", stamp));
            }
        }
        if (q.is("PUT", "messages", "read", "*")) {
            Store.Msg m;
            synchronized (store) {
                try {
                    m = store.message(Integer.parseInt(q.seg[2]));
                } catch (NumberFormatException e) {
                    m = null;
                }
                if (m == null || m.to != me.id) return notFound();
                if (m.read != null) return okStatus();
                m.read = System.currentTimeMillis();
            }
            Store.Listener l = store.listener;
            if (l != null) l.messageRead(m);
            return okStatus();
        }
        if (q.is("PUT", "conversations", "read", "*")) {
            Store.Account other = store.account(q.seg[2]);
            if (other == null) return notFound();
            markRead(me, other.id);
            return okStatus();
        }
        if (q.is("PUT", "conversations", "allread")) {
            for (int other : store.unreadConversations(me.id)) markRead(me, other);
            return okStatus();
        }
        if (q.is("DELETE", "conversations", "*")) {
            Store.Account other = store.account(q.seg[1]);
            if (other == null) return notFound();
            synchronized (store) {
                for (Store.Msg m : store.conversation(me.id, other.id)) m.deletedFor.add(me.id);
            }
            Store.Listener l = store.listener;
            if (l != null) l.conversationDeleted(me.id, other.id);
            return okStatus();
        }
        if (q.is("GET", "conversations", "list")) {
            // Pages of 20, numbered from 0.
            int page = Math.max(0, q.qi("page", 0));
            int pageSize = 20;
            synchronized (store) {
                List<Integer> partners = store.partners(me.id);
                JsonArray out = new JsonArray();
                for (int i = page * pageSize; i < Math.min(partners.size(), (page + 1) * pageSize); i++) {
                    Store.Account o = store.accounts.get(partners.get(i));
                    List<Store.Msg> conv = store.conversation(me.id, o.id);
                    out.add(Json.obj("LastMessage", messageJson(conv.get(conv.size() - 1)),
                            "Other", Json.obj("ProfileId", String.valueOf(o.id), "ProfileName", o.profileName,
                                    "MainMediaId", o.mainMediaId, "IsOnline", store.isOnline(o)),
                            "Unread", store.unreadFrom(me.id, o.id)));
                }
                return ok(Json.obj("Conversations", out, "HasMore", (page + 1) * pageSize < partners.size(), "User", String.valueOf(me.id)));
            }
        }
        return null;
    }

    private void markRead(Store.Account me, int other) {
        long now = System.currentTimeMillis();
        boolean any = false;
        synchronized (store) {
            for (Store.Msg m : store.conversation(me.id, other)) {
                if (m.to == me.id && m.read == null) {
                    m.read = now;
                    any = true;
                }
            }
        }
        Store.Listener l = store.listener;
        if (any && l != null) l.conversationRead(me.id, other, now);
    }

    // ------------------------------------------------------------------------------ membership, micro-payments, gifts, hotspots

    private Reply packages() {
        JsonArray out = new JsonArray();
        for (Object[] p : Catalogue.PACKAGES) out.add(Json.obj("Name", p[0], "Description", p[1], "MonthsDuration", p[2]));
        return ok(out);
    }

    private Reply studentHotspots() {
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (String[] h : store.studentHotspots) {
                out.add(Json.obj("title", h[0], "latitude", Double.parseDouble(h[1]), "longitude", Double.parseDouble(h[2])));
            }
        }
        return ok(Json.obj("StudentHotspots", out));
    }

    private Reply billing(Req q, Store.Account me) {
        if (q.is("GET", "api", "android", "subscriptions")) {
            // No account holds a subscription: the only way to get one is a verified receipt.
            return ok(Json.obj("subscriptions", new JsonArray()));
        }
        if (q.is("POST", "api", "android", "receipts") || q.is("POST", "api", "android", "Calbedex")) {
            // With no real store behind the billing stand-in, no receipt can be verified: all are refused.
            return fail(422, "The purchase could not be verified.");
        }
        if (q.is("GET", "api", "android", "AvailableMicropayments")) {
            JsonArray out = new JsonArray();
            synchronized (store) {
                for (Object[] p : Catalogue.MICRO) out.add(Catalogue.micro(p, !me.popupsShown.contains((Integer) p[0])));
            }
            return ok(out);
        }
        if (q.is("GET", "api", "android", "PopupInfo")) {
            synchronized (store) {
                for (Object[] p : Catalogue.MICRO) {
                    if (!me.popupsShown.contains((Integer) p[0])) {
                        return ok(Json.obj("ShowPopup", true, "TopText", p[2], "Product", Catalogue.micro(p, true)));
                    }
                }
            }
            return ok(Json.obj("ShowPopup", false, "TopText", null, "Product", null));
        }
        if (q.is("PUT", "api", "android", "MicropaymentPopupShown")) {
            int featureId = q.qi("featureId", -1);
            boolean known = false;
            for (Object[] p : Catalogue.MICRO) known |= (Integer) p[0] == featureId;
            if (!known) return fail(400, "Unknown product");
            synchronized (store) {
                me.popupsShown.add(featureId);
            }
            return okStatus();
        }
        if (q.is("GET", "membership", "information")) {
            return ok(Json.obj("IsMember", false, "IsActiveSubscriber", false, "IsHistoricSubscriber", false));
        }
        if (q.is("GET", "membership", "MissingPaymentCheck")) {
            return ok(Json.obj("HasMissingPayment", false, "Info", null));
        }
        if (q.is("GET", "micropayments", "ActiveMicropurchases")) {
            JsonArray out = new JsonArray();
            synchronized (store) {
                for (Object[] p : Catalogue.MICRO) {
                    int uses = me.credits.getOrDefault((Integer) p[0], 0);
                    if (uses > 0) {
                        out.add(Json.obj("FeatureId", p[0], "FeatureGroupId", 0, "Group", p[4], "Title", p[2],
                                "Subtitle", p[3], "UsesLeft", uses, "EndDate", null));
                    }
                }
            }
            return ok(Json.obj("ActiveMicropurchases", out));
        }
        if (q.is("GET", "promotions", "GetGift")) {
            synchronized (store) {
                if (me.giftFeatureId == null) return ok(Json.obj("GiftAvailable", false, "GiftInfo", null));
                JsonObject before = Json.obj("Title", "A gift for you", "Subtitle", null,
                        "VideoPrompt", "Watch a short video to open it?",
                        "AcceptText", "Yes please", "LaterText", "Later", "DismissText", "No thanks");
                return ok(Json.obj("GiftAvailable", true, "GiftInfo", Json.obj("FeatureId", me.giftFeatureId, "DurationDays", 7,
                        "StartDate", null, "EndDate", null, "PresentationVideo", GIFT_VIDEOS[0], "ActivationVideo", GIFT_VIDEOS[1],
                        "BeforeVideoTexts", before, "AfterVideoTexts", null)));
            }
        }
        if (q.is("PUT", "promotions", "ActivateGift")) {
            // Taking the gift ends the offer; like a receipt, it is refused: nothing here grants a feature.
            synchronized (store) {
                if (me.giftFeatureId != null && me.giftFeatureId == q.qi("featureId", -1)) me.giftFeatureId = null;
            }
            return ok(Json.obj("Activated", false, "FeatureId", q.qi("featureId", 0), "Schedule", new JsonArray(), "Texts", null));
        }
        if (q.is("PUT", "location", "ActivateGift")) {
            // No VIP hotspot, so no hotspot gift to activate.
            return fail(404, "No gift here");
        }
        if (q.is("POST", "locations", "SuggestedHotspot")) {
            JsonElement e = q.json();
            if (e == null) return fail(400, "Not understood");
            synchronized (store) {
                store.hotspotSuggestions.add(me.id + ": " + e);
            }
            return ok(Json.obj("Success", true, "StatusCode", 200));
        }
        return null;
    }

    // ------------------------------------------------------------------------------ other hosts

    /** support.example: POST /api/v2/requests stores a ticket; anonymous requests are taken. */
    private Reply helpDesk(Req q) {
        if (!q.is("POST", "api", "v2", "requests")) return new Reply(404, "application/json", "{\"error\":\"InvalidEndpoint\"}".getBytes(StandardCharsets.UTF_8));
        JsonElement e = q.json();
        if (e == null || !e.isJsonObject() || !e.getAsJsonObject().has("request")) {
            return new Reply(422, "application/json", "{\"error\":\"RecordInvalid\"}".getBytes(StandardCharsets.UTF_8));
        }
        int id;
        synchronized (store) {
            store.supportTickets.add(e.toString());
            id = store.supportTickets.size();
        }
        JsonObject request = e.getAsJsonObject().getAsJsonObject("request").deepCopy();
        request.addProperty("id", id);
        request.addProperty("status", "new");
        request.addProperty("created_at", Json.date(System.currentTimeMillis()) + "Z");
        return json(201, Json.obj("request", request));
    }

    /** api.ipify.org: the caller's address, as text or as {"ip": ...} with format=json. */
    private Reply publicIp(Req q) {
        // Gives the remote address of the connection as this local server sees it, unlike
        // api.ipify.org, which reports the caller's public internet address; as with that service,
        // format=json wraps it as {"ip": ...} and the plain form is bare text.
        if ("json".equals(q.q("format"))) return ok(Json.obj("ip", q.remote));
        return new Reply(200, "text/plain; charset=utf-8", q.remote.getBytes(StandardCharsets.UTF_8));
    }

    /** www.app.example: content/terms, content/privacy, content/photoguidelines, and the gift videos. */
    private Reply webPage(Req q) {
        for (String video : GIFT_VIDEOS) {
            if (q.method.equals("GET") && String.join("/", q.seg).equals(video)) return new Reply(200, "video/mp4", SeedData.mp4());
        }
        if (q.seg.length == 2 && q.seg[0].equals("content") && q.method.equals("GET")) {
            String title;
            switch (q.seg[1]) {
                case "terms":
                    title = "Terms and conditions";
                    break;
                case "privacy":
                    title = "Privacy policy";
                    break;
                case "photoguidelines":
                    title = "Photo guidelines";
                    break;
                default:
                    title = null;
            }
            if (title != null) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>This page is served by the local replacement server.</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Reply(404, "text/html; charset=utf-8", "<h1>Not found</h1>".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------ small helpers

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int intOf(JsonObject o, String key, int dflt) {
        try {
            return (int) Double.parseDouble(Json.str(o, key));
        } catch (Exception e) {
            return dflt;
        }
    }

    private static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(Json.str(o, key));
        } catch (Exception e) {
            return 0d;
        }
    }
}
