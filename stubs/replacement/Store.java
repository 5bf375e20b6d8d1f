// Part of the in-memory replacement of the app's REST backend and Socket.IO chat server (not the
// app's code): the whole server state (accounts, profiles, photos, relations, chat) in memory.
// Everything a call stores is what later calls read; SeedData fills it once at start-up.
package replacement;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class Store {

    /** Gallery types as the media lists name them. */
    static final int PUBLIC = 0;
    static final int PRIVATE = 1;

    /** Access tokens live this long (seconds): expires_in of auth/token. */
    static final int TOKEN_SECONDS = 14 * 24 * 3600;

    /** A profile counts as online while it has a chat socket or was active this recently. */
    static final long ONLINE_WINDOW_MS = 15 * 60 * 1000L;

    static final class Account {
        int id;
        String profileName;
        String email;
        String password;
        String provider;      // external sign-in provider linked at registration (e.g. Facebook)
        String providerKey;   // the provider access token given at registration
        String dateOfBirth;   // yyyy-MM-dd
        int profileType;
        String headline = "";
        String aboutMe = "";
        String partnerProfileName;
        double latitude;
        double longitude;
        Double tempLatitude;
        Double tempLongitude;
        long created;
        long lastActive;
        String language = "en";
        String mainMediaId;
        boolean emailConfirmed = true;
        int confirmationMailsSent;  // confirmation mails asked for again (email/confirm) while unconfirmed
        final Map<Integer, Integer> lists = new LinkedHashMap<>();          // single list id -> option id
        final Map<Integer, Set<Integer>> categories = new LinkedHashMap<>(); // multi category id -> option ids
        final Map<Integer, String> details = new LinkedHashMap<>();          // detail id -> value (9, 10, 11)
        final Map<Integer, Integer> settings = new LinkedHashMap<>();        // setting id -> selected option id
        final Map<Integer, Integer> credits = new HashMap<>();               // micro-payment feature id -> uses left
        Integer giftFeatureId;      // the feature of the gift offered (promotions/GetGift) until it is taken, or null
        final Set<Integer> popupsShown = new HashSet<>();
        final Set<Integer> paywallsShown = new HashSet<>();
        final List<String> pushTokens = new ArrayList<>();
        String deviceInfo;
        int galleryPublic;
        int galleryPrivate;
    }

    static final class Media {
        String id;
        int ownerId;
        int galleryType;
        int displayOrder;
        int rating;
        int rotation;
        byte[] bytes;
        String contentType = "image/png";
        String metaData = "[]"; // JSON array of MediaMetaData as last stored
        final Set<Integer> unlockedFor = new HashSet<>();
    }

    static final class Msg {
        int id;
        int from;
        int to;
        String type;
        String text;
        long sent;
        Long read;
        final Set<Integer> deletedFor = new HashSet<>();
    }

    /** A directed relation (favourite, wink, view, block) with when it was made and first seen. */
    static final class Rel {
        final int from;
        final int to;
        long added;
        Long seen;

        Rel(int from, int to, long added) {
            this.from = from;
            this.to = to;
            this.added = added;
        }
    }

    /** Notified of chat changes, so the socket server can tell the connected users. */
    interface Listener {
        void messageSent(Msg m);
        void messageRead(Msg m);
        void conversationRead(int reader, int other, long when);
        void conversationDeleted(int owner, int other);
    }

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Media> media = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<String, Rel> favourites = new LinkedHashMap<>();
    final Map<String, Rel> winks = new LinkedHashMap<>();
    final Map<String, Rel> views = new LinkedHashMap<>();
    final Map<String, Rel> blocks = new LinkedHashMap<>();
    final List<String> reports = new ArrayList<>();
    final List<String> hotspotSuggestions = new ArrayList<>();
    final List<String> supportTickets = new ArrayList<>();
    final List<String[]> studentHotspots = new ArrayList<>(); // title, latitude, longitude
    final Map<String, Integer> accessTokens = new ConcurrentHashMap<>();
    final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    final Map<String, Integer> chatTokens = new ConcurrentHashMap<>();
    final Map<Integer, Integer> socketsOpen = new ConcurrentHashMap<>();

    private int nextAccountId = 1001;
    private int nextMediaId = 50001;
    private int nextMessageId = 1;
    private int nextGalleryId = 9001;
    private final SecureRandom random = new SecureRandom();
    volatile Listener listener;

    // ---------------------------------------------------------------- accounts and tokens

    synchronized Account newAccount(String profileName, String email, String password, String dateOfBirth) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.profileName = profileName;
        a.email = email;
        a.password = password;
        a.dateOfBirth = dateOfBirth;
        a.created = System.currentTimeMillis();
        a.lastActive = a.created;
        a.galleryPublic = nextGalleryId++;
        a.galleryPrivate = nextGalleryId++;
        a.settings.put(2, 0); // unit of measure: option 0 (miles)
        a.settings.put(3, 0); // incognito off
        a.settings.put(4, 1);
        a.settings.put(7, 1);
        a.settings.put(8, 1);
        a.settings.put(9, 1);
        a.settings.put(10, 1);
        accounts.put(a.id, a);
        return a;
    }

    synchronized Account byName(String name) {
        if (name == null) return null;
        for (Account a : accounts.values()) {
            if (a.profileName.equalsIgnoreCase(name.trim())) return a;
        }
        return null;
    }

    synchronized Account byNameOrEmail(String name) {
        Account a = byName(name);
        if (a != null || name == null) return a;
        for (Account x : accounts.values()) {
            if (x.email != null && x.email.equalsIgnoreCase(name.trim())) return x;
        }
        return null;
    }

    synchronized Account byEmail(String email) {
        if (email == null) return null;
        for (Account x : accounts.values()) {
            if (x.email != null && x.email.equalsIgnoreCase(email.trim())) return x;
        }
        return null;
    }

    Account account(String id) {
        try {
            return account(Integer.parseInt(id.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    synchronized Account account(int id) {
        return accounts.get(id);
    }

    String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String issueAccessToken(Account a) {
        String t = newToken();
        accessTokens.put(t, a.id);
        tokenExpiry.put(t, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        return t;
    }

    /** The account a bearer token belongs to, or null when it is unknown or expired. */
    synchronized Account bearer(String token) {
        if (token == null) return null;
        Integer id = accessTokens.get(token);
        Long exp = tokenExpiry.get(token);
        if (id == null || exp == null || exp < System.currentTimeMillis()) return null;
        Account a = accounts.get(id);
        if (a != null) a.lastActive = System.currentTimeMillis();
        return a;
    }

    String issueChatToken(Account a) {
        String t = newToken();
        chatTokens.put(t, a.id);
        return t;
    }

    synchronized void deleteAccount(Account a) {
        accounts.remove(a.id);
        media.values().removeIf(m -> m.ownerId == a.id);
        messages.removeIf(m -> m.from == a.id || m.to == a.id);
        for (Map<String, Rel> rels : List.of(favourites, winks, views, blocks)) {
            rels.values().removeIf(r -> r.from == a.id || r.to == a.id);
        }
        accessTokens.values().removeIf(id -> id == a.id);
        chatTokens.values().removeIf(id -> id == a.id);
    }

    // ---------------------------------------------------------------- profile facts

    /** A birth date as yyyy-MM-dd, from yyyy-MM-dd, yyyy/MM/dd (the sign-up form), dd/MM/yyyy or d MMMM yyyy (the profile editor), with or without a time part; null if unreadable. */
    static String normalizeDate(String date) {
        if (date == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})").matcher(date.trim());
        java.util.regex.Matcher r = java.util.regex.Pattern.compile("^(\\d{1,2})[-/.](\\d{1,2})[-/.](\\d{4})").matcher(date.trim());
        int y;
        int mo;
        int d;
        if (m.find()) {
            y = Integer.parseInt(m.group(1));
            mo = Integer.parseInt(m.group(2));
            d = Integer.parseInt(m.group(3));
        } else if (r.find()) {
            y = Integer.parseInt(r.group(3));
            mo = Integer.parseInt(r.group(2));
            d = Integer.parseInt(r.group(1));
        } else {
            java.text.SimpleDateFormat named = new java.text.SimpleDateFormat("d MMMM yyyy", java.util.Locale.ENGLISH);
            named.setLenient(false);
            try {
                return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(named.parse(date.trim()));
            } catch (java.text.ParseException e) {
                return null;
            }
        }
        if (mo < 1 || mo > 12 || d < 1 || d > 31) return null;
        return String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", y, mo, d);
    }

    static int age(String dateOfBirth) {
        String iso = normalizeDate(dateOfBirth);
        if (iso == null) return 0;
        String[] p = iso.split("-");
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int age = now.get(Calendar.YEAR) - Integer.parseInt(p[0]);
        int m = now.get(Calendar.MONTH) + 1;
        int d = now.get(Calendar.DAY_OF_MONTH);
        if (m < Integer.parseInt(p[1]) || (m == Integer.parseInt(p[1]) && d < Integer.parseInt(p[2]))) age--;
        return age;
    }

    boolean isOnline(Account a) {
        return socketsOpen.getOrDefault(a.id, 0) > 0 || System.currentTimeMillis() - a.lastActive < ONLINE_WINDOW_MS;
    }

    static double lat(Account a) {
        return a.tempLatitude != null ? a.tempLatitude : a.latitude;
    }

    static double lon(Account a) {
        return a.tempLongitude != null ? a.tempLongitude : a.longitude;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    static String key(int from, int to) {
        return from + ">" + to;
    }

    synchronized boolean blockedEitherWay(int a, int b) {
        return blocks.containsKey(key(a, b)) || blocks.containsKey(key(b, a));
    }

    /** Incognito (setting 3) hides a profile from searches and views, if its features allow it. */
    boolean incognito(Account a) {
        return a.settings.getOrDefault(3, 0) == 1 && Catalogue.feature(a, 12);
    }

    // ---------------------------------------------------------------- relations

    synchronized Rel relate(Map<String, Rel> rels, int from, int to) {
        Rel r = rels.get(key(from, to));
        if (r == null) {
            r = new Rel(from, to, System.currentTimeMillis());
            rels.put(key(from, to), r);
        }
        return r;
    }

    synchronized List<Rel> from(Map<String, Rel> rels, int from) {
        List<Rel> out = new ArrayList<>();
        for (Rel r : rels.values()) if (r.from == from && accounts.containsKey(r.to)) out.add(r);
        out.sort(Comparator.comparingLong((Rel r) -> r.added).reversed());
        return out;
    }

    synchronized List<Rel> to(Map<String, Rel> rels, int to) {
        List<Rel> out = new ArrayList<>();
        for (Rel r : rels.values()) if (r.to == to && accounts.containsKey(r.from)) out.add(r);
        out.sort(Comparator.comparingLong((Rel r) -> r.added).reversed());
        return out;
    }

    // ---------------------------------------------------------------- media

    synchronized Media addMedia(Account owner, int galleryType, byte[] bytes, String contentType) {
        Media m = new Media();
        m.id = String.valueOf(nextMediaId++);
        m.ownerId = owner.id;
        m.galleryType = galleryType;
        m.bytes = bytes;
        if (contentType != null) m.contentType = contentType;
        m.displayOrder = gallery(owner.id, galleryType).size();
        media.put(m.id, m);
        if (galleryType == PUBLIC && owner.mainMediaId == null) owner.mainMediaId = m.id;
        return m;
    }

    synchronized List<Media> gallery(int ownerId, int galleryType) {
        List<Media> out = new ArrayList<>();
        for (Media m : media.values()) if (m.ownerId == ownerId && m.galleryType == galleryType) out.add(m);
        out.sort(Comparator.comparingInt(m -> m.displayOrder));
        return out;
    }

    synchronized void renumber(int ownerId, int galleryType) {
        List<Media> g = gallery(ownerId, galleryType);
        for (int i = 0; i < g.size(); i++) g.get(i).displayOrder = i;
    }

    synchronized void deleteMedia(Account owner, Media m) {
        media.remove(m.id);
        renumber(owner.id, m.galleryType);
        if (m.id.equals(owner.mainMediaId)) {
            List<Media> pub = gallery(owner.id, PUBLIC);
            owner.mainMediaId = pub.isEmpty() ? null : pub.get(0).id;
        }
    }

    /** Moves a photo to a gallery and position; the rest of both galleries close up around it. */
    synchronized void moveMedia(Account owner, Media m, int galleryType, int order) {
        int oldGallery = m.galleryType;
        List<Media> target = gallery(owner.id, galleryType);
        target.remove(m);
        m.galleryType = galleryType;
        order = Math.max(0, Math.min(order, target.size()));
        target.add(order, m);
        for (int i = 0; i < target.size(); i++) target.get(i).displayOrder = i;
        if (oldGallery != galleryType) renumber(owner.id, oldGallery);
        if (galleryType != PUBLIC && m.id.equals(owner.mainMediaId)) {
            List<Media> pub = gallery(owner.id, PUBLIC);
            owner.mainMediaId = pub.isEmpty() ? null : pub.get(0).id;
        } else if (galleryType == PUBLIC && owner.mainMediaId == null) {
            owner.mainMediaId = m.id;
        }
    }

    /** Whether viewer sees the photo hidden: another's private photo that viewer has not unlocked. */
    synchronized boolean hiddenFor(Media m, int viewerId) {
        return m.galleryType == PRIVATE && m.ownerId != viewerId && !m.unlockedFor.contains(viewerId);
    }

    // ---------------------------------------------------------------- chat

    synchronized Msg send(Account from, Account to, String type, String text) {
        Msg m = new Msg();
        m.id = nextMessageId++;
        m.from = from.id;
        m.to = to.id;
        m.type = type;
        m.text = text;
        m.sent = System.currentTimeMillis();
        messages.add(m);
        from.lastActive = m.sent;
        return m;
    }

    synchronized List<Msg> conversation(int me, int other) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : messages) {
            if (m.deletedFor.contains(me)) continue;
            if ((m.from == me && m.to == other) || (m.from == other && m.to == me)) out.add(m);
        }
        return out;
    }

    /** Conversation partners of me, newest last message first. */
    synchronized List<Integer> partners(int me) {
        Map<Integer, Long> last = new LinkedHashMap<>();
        for (Msg m : messages) {
            if (m.deletedFor.contains(me)) continue;
            int other = m.from == me ? m.to : (m.to == me ? m.from : -1);
            if (other < 0 || !accounts.containsKey(other)) continue;
            last.merge(other, m.sent, Math::max);
        }
        List<Integer> out = new ArrayList<>(last.keySet());
        out.sort((a, b) -> Long.compare(last.get(b), last.get(a)));
        return out;
    }

    synchronized Msg message(int id) {
        for (Msg m : messages) if (m.id == id) return m;
        return null;
    }

    synchronized int unreadFrom(int me, int other) {
        int n = 0;
        for (Msg m : messages) if (m.to == me && m.from == other && m.read == null && !m.deletedFor.contains(me)) n++;
        return n;
    }

    synchronized Set<Integer> unreadConversations(int me) {
        Set<Integer> out = new LinkedHashSet<>();
        for (Msg m : messages) if (m.to == me && m.read == null && !m.deletedFor.contains(me)) out.add(m.from);
        return out;
    }
}
