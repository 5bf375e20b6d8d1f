// Part of the in-memory replacement of the app's REST backend and Socket.IO chat server (not the
// app's code): the fixed option lists the backend serves (profile lists and categories, profile
// details, settings, the free tier's feature flags, membership packages, micro-payment products).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;

final class Catalogue {
    private Catalogue() {}

    /** Single-choice lists (Profile.Lists), numbered as the app's profile edit reads them: id, description, options. Option ids are 1000 + 100 * id + n. */
    static final Object[][] LISTS = {
            {0, "Relationship", new String[]{"Single", "Dating", "In a relationship", "Open relationship", "Married"}},
            {1, "Height", new String[]{"Under 160 cm", "160-170 cm", "170-180 cm", "180-190 cm", "Over 190 cm"}},
            {2, "Body type", new String[]{"Slim", "Average", "Athletic", "Muscular", "Stocky", "Large"}},
            {3, "Body hair", new String[]{"Smooth", "Some hair", "Hairy", "Very hairy"}},
            {4, "Orientation", new String[]{"Gay", "Bi", "Queer", "Curious"}},
            {5, "Out", new String[]{"Out", "Not out", "Out to some"}},
            {6, "Role", new String[]{"Top", "Versatile", "Bottom", "Side"}},
            {7, "Drink", new String[]{"Never", "Socially", "Often"}},
            {8, "Smoke", new String[]{"Never", "Socially", "Often"}},
            {9, "Style", new String[]{"Casual", "Smart", "Sporty", "Alternative"}},
            {11, "Safer sex", new String[]{"Always", "Needs discussion", "PrEP"}},
            {12, "HIV status", new String[]{"Negative", "Negative, on PrEP", "Positive, undetectable", "Positive", "Don't know"}},
    };

    /** Multi-choice categories (Profile.Categories, the grid's kw filter): option ids are 100 * (id + 1) + n. */
    static final Object[][] CATEGORIES = {
            {0, "Like to meet", new String[]{"Men", "Couples", "Groups"}},
            {1, "Looking for", new String[]{"Chat", "Friends", "Dates", "Relationship", "Fun"}},
            {2, "In the bedroom", new String[]{"Vanilla", "Adventurous", "Ask me"}},
            {3, "Tribes", new String[]{"Bear", "Cub", "Geek", "Jock", "Leather", "Otter", "Twink"}},
            {4, "Interests", new String[]{"Music", "Travel", "Sport", "Film", "Food", "Art", "Gaming"}},
            {6, "Languages", new String[]{"English", "French", "German", "Spanish", "Italian"}},
            {7, "Services", new String[]{"Massage", "Personal training", "Photography", "Styling"}},
            {8, "Availability", new String[]{"Can host", "Can travel", "Either"}},
    };

    /** Free-text profile details (Profile.Details): id, description, character limit. 0, 1 and 2 are headline, about me and date of birth. */
    static final Object[][] DETAILS = {
            {9, "Where I go out", 100},
            {10, "Partner", 50},
            {11, "Business", 200},
    };

    static int listOption(int listId, int n) {
        return 1000 + 100 * listId + n;
    }

    static int categoryOption(int categoryId, int n) {
        return 100 * (categoryId + 1) + n;
    }

    static Object[] list(int id) {
        for (Object[] l : LISTS) if ((Integer) l[0] == id) return l;
        return null;
    }

    static Object[] category(int id) {
        for (Object[] c : CATEGORIES) if ((Integer) c[0] == id) return c;
        return null;
    }

    /** The multi category an option id belongs to, or -1. */
    static int categoryOf(int optionId) {
        for (Object[] c : CATEGORIES) {
            int id = (Integer) c[0];
            int n = ((String[]) c[2]).length;
            if (optionId >= categoryOption(id, 0) && optionId < categoryOption(id, n)) return id;
        }
        return -1;
    }

    static JsonArray lists(Store.Account a) {
        JsonArray out = new JsonArray();
        for (Object[] l : LISTS) {
            int id = (Integer) l[0];
            String[] names = (String[]) l[2];
            Integer sel = a == null ? null : a.lists.get(id);
            JsonArray opts = new JsonArray();
            for (int i = 0; i < names.length; i++) {
                int oid = listOption(id, i);
                opts.add(Json.obj("Id", oid, "Description", names[i], "Selected", sel != null && sel == oid));
            }
            out.add(Json.obj("Id", id, "Description", l[1], "Multiple", false, "Required", id == 0, "Options", opts));
        }
        return out;
    }

    static JsonArray categories(Store.Account a) {
        JsonArray out = new JsonArray();
        for (Object[] c : CATEGORIES) {
            int id = (Integer) c[0];
            String[] names = (String[]) c[2];
            Set<Integer> sel = a == null ? null : a.categories.get(id);
            JsonArray opts = new JsonArray();
            for (int i = 0; i < names.length; i++) {
                int oid = categoryOption(id, i);
                opts.add(Json.obj("Id", oid, "Description", names[i], "Selected", sel != null && sel.contains(oid)));
            }
            out.add(Json.obj("Id", id, "Description", c[1], "Multiple", true, "Required", false, "Options", opts));
        }
        return out;
    }

    static JsonArray details(Store.Account a, boolean own) {
        JsonArray out = new JsonArray();
        for (Object[] d : DETAILS) {
            int id = (Integer) d[0];
            String v = a.details.get(id);
            if (!own && (v == null || v.isEmpty())) continue;
            out.add(Json.obj("DetailId", id, "TypeId", 0, "Description", d[1], "SubTitle", null,
                    "Placeholder", d[1], "CharLimit", d[2], "Editable", own, "Value", v == null ? "" : v));
        }
        return out;
    }

    /** Settings as the app reads them: 2 unit of measure (option 0 miles, 1 kilometres); 3 incognito; 4, 7, 8, 9, 10 on/off (option 1 on). */
    static final Object[][] SETTINGS = {
            {2, "Unit of measure"},
            {3, "Incognito"},
            {4, "Allow winks"},
            {7, "News and updates"},
            {8, "Competitions and promotions"},
            {9, "E-mail notifications"},
            {10, "Private profile"},
    };

    static JsonArray settings(Store.Account a) {
        JsonArray out = new JsonArray();
        for (Object[] s : SETTINGS) {
            int id = (Integer) s[0];
            int sel = a.settings.getOrDefault(id, 0);
            JsonArray opts = new JsonArray();
            if (id == 2) {
                opts.add(Json.obj("Id", 0, "Description", "Miles", "Selected", sel == 0));
                opts.add(Json.obj("Id", 1, "Description", "Kilometres", "Selected", sel == 1));
            } else {
                opts.add(Json.obj("Id", 0, "Description", "Off", "Selected", sel == 0));
                opts.add(Json.obj("Id", 1, "Description", "On", "Selected", sel == 1));
            }
            boolean editable = id != 3 || feature(a, 12);
            out.add(Json.obj("Id", id, "Description", s[1], "Editable", editable, "Options", opts));
        }
        return out;
    }

    /**
     * The feature list (FeaturesHTTP) of the free tier, the only tier this server knows: nothing here
     * grants membership. {id, description, selected, limit, upgradeable}. Chat (9) also needs a confirmed
     * e-mail address (see feature).
     */
    static final Object[][] FEATURES = {
            {0, "Log in to the website", true, 0, false},
            {1, "Appear in the grid", true, 0, false},
            {2, "Member private photos", false, 5, true},
            {3, "VIP private photos", false, 0, true},
            {4, "Member public photos", false, 5, true},
            {5, "VIP public photos", false, 0, true},
            {6, "Videos", false, 0, true},
            {9, "Chat", true, 0, false},
            {10, "Hide adverts", false, 0, true},
            {11, "Hide upgrades", false, 0, true},
            {12, "Incognito mode", false, 0, true},
            {13, "Who viewed me", false, 0, true},
            {14, "Filter by online", false, 0, true},
            {15, "Filter by categories", false, 0, true},
            {16, "Limited grid pages", true, 3, false},
            {17, "Unlimited grid", false, 0, true},
            {20, "Power search", false, 0, true},
            {23, "Who winked at me", false, 0, true},
            {24, "Who favourited me", false, 0, true},
            {25, "Who I viewed", false, 0, true},
            {30, "Read receipts", false, 0, true},
            {31, "Adult pictures", false, 0, true},
    };

    static boolean feature(Store.Account a, int id) {
        if (id == 9 && !a.emailConfirmed) return false;
        for (Object[] f : FEATURES) if ((Integer) f[0] == id) return (Boolean) f[2];
        return false;
    }

    static int featureLimit(int id) {
        for (Object[] f : FEATURES) if ((Integer) f[0] == id) return (Integer) f[3];
        return 0;
    }

    static JsonArray features(Store.Account a) {
        JsonArray out = new JsonArray();
        for (Object[] f : FEATURES) {
            out.add(Json.obj("FeatureId", f[0], "FeatureGroupId", null, "Description", f[1],
                    "Selected", feature(a, (Integer) f[0]), "Limit", f[3], "Upgradeable", f[4]));
        }
        return out;
    }

    /** Subscription packages (api/android/packages): Name is the store product id. */
    static final Object[][] PACKAGES = {
            {"membership_1_month", "Membership for 1 month", 1},
            {"membership_3_months", "Membership for 3 months", 3},
            {"membership_12_months", "Membership for 12 months", 12},
    };

    /**
     * Micro-payment products, under the feature ids the app offers them for (17 grid, 24 favourites, 25 views,
     * 30 chat, 31 hidden photos): {featureId, productName, title, subtitle, group, items, days, tier}.
     */
    static final Object[][] MICRO = {
            {31, "unlock_private_photos_5", "Unlock private photos", "See 5 private photos", "PrivatePhotos", 5, 0, 1},
            {17, "unlimited_grid_1_day", "Endless grid", "Scroll the whole grid for a day", "Grid", 0, 1, 1},
            {24, "favourited_me_7_days", "Who favourited you", "See who added you to their favourites", "Favourites", 0, 7, 1},
            {25, "viewed_me_7_days", "Who viewed you", "See who looked at your profile", "Views", 0, 7, 1},
            {30, "read_receipts_7_days", "Read receipts", "See when your messages are read", "ReadReceipts", 0, 7, 1},
    };

    /** The micro-payment feature whose uses unlock private photos. */
    static final int UNLOCK_FEATURE = 31;

    static JsonObject micro(Object[] p, boolean showPopup) {
        return Json.obj("FeatureId", p[0], "ProductName", p[1], "Title", p[2], "Subtitle", p[3],
                "Description", p[3], "Group", p[4], "AmountOfItems", p[5], "DurationDays", p[6], "Tier", p[7],
                "ShowPopup", showPopup, "TopText", p[2]);
    }
}
