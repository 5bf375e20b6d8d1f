// Part of the in-memory replacement of the app's REST backend and Socket.IO chat server (not the
// app's code): the server's start-up state, all of it, in this one place.
//
// Six accounts near central London (log in with the profile name or the e-mail address):
//   profile name   password      e-mail                      photos
//   SohoSam        soho-pass-1   sam@replacement.example     2 public
//   MarylebonePat  pat-pass-2    pat@replacement.example     1 public, 1 private
//   CamdenAlex     alex-pass-3   alex@replacement.example    2 public
//   ShoreditchJo   jo-pass-4     jo@replacement.example      1 public
//   VauxhallLee    lee-pass-5    lee@replacement.example     1 public, 1 private
//   BermondseyKai  kai-pass-6    kai@replacement.example     1 public
// Their profile ids are 1001 to 1006 in that order. No account has a subscription, micro-payment
// credits or a promotion; VauxhallLee is offered a gift (its activation is refused), and
// BermondseyKai has not confirmed his e-mail address (so has no chat, as a new account). There are
// no VIP hotspots and no maintenance windows. A few student hotspots are listed. Photos are
// solid-colour PNGs made here with javax.imageio; the gift videos are gift.mp4 beside this file.
package replacement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;

import javax.imageio.ImageIO;

final class SeedData {
    private SeedData() {}

    static void fill(Store s) {
        long now = System.currentTimeMillis();
        long min = 60_000L;
        //   name, password, email, birth date, lat, lon, headline, about, minutes since active, days since created,
        //   {list options}, {category options}, public photo colours, private photo colours
        add(s, now, "SohoSam", "soho-pass-1", "sam@replacement.example", "1990-04-12", 51.5136, -0.1365,
                "Coffee first, then everything else", "Designer living in Soho. Into live music and long walks.",
                2, 400, new int[]{0, 0, 1, 3, 2, 2, 3, 1, 4, 0, 5, 0, 6, 1, 7, 1, 8, 0, 9, 0},
                new int[]{0, 0, 1, 2, 4, 0, 4, 1}, new int[]{0x3366CC, 0x6699FF}, new int[]{});
        add(s, now, "MarylebonePat", "pat-pass-2", "pat@replacement.example", "1985-09-30", 51.5202, -0.1546,
                "Bookshops and brunch", "Teacher, reader, occasional runner.",
                5, 200, new int[]{0, 0, 1, 1, 2, 0, 4, 0, 5, 0, 6, 3, 7, 1, 8, 0},
                new int[]{1, 1, 1, 3, 3, 2, 4, 3}, new int[]{0xCC6633}, new int[]{0x993300});
        add(s, now, "CamdenAlex", "alex-pass-3", "alex@replacement.example", "1996-01-20", 51.5390, -0.1426,
                "Gigs most nights", "Guitarist. Ask me about the market's best food stall.",
                45, 30, new int[]{1, 3, 2, 2, 4, 1, 6, 2},
                new int[]{0, 0, 1, 0, 1, 4, 3, 6, 4, 0}, new int[]{0x33AA55, 0x228844}, new int[]{});
        add(s, now, "ShoreditchJo", "jo-pass-4", "jo@replacement.example", "1992-06-05", 51.5265, -0.0780,
                "Start-up by day, DJ by night", "Always up for a new bar.",
                1, 90, new int[]{0, 0, 2, 1, 4, 2, 9, 3},
                new int[]{1, 2, 4, 0, 4, 6, 8, 2}, new int[]{0xAA33AA}, new int[]{});
        add(s, now, "VauxhallLee", "lee-pass-5", "lee@replacement.example", "1980-11-11", 51.4861, -0.1229,
                "Gym, dinner, repeat", "Personal trainer. Looking for someone to share Sunday roasts with.",
                120, 1000, new int[]{0, 0, 1, 4, 2, 3, 3, 2, 4, 0, 6, 0},
                new int[]{0, 0, 1, 3, 3, 3, 4, 2}, new int[]{0xDDAA22}, new int[]{0x886611});
        add(s, now, "BermondseyKai", "kai-pass-6", "kai@replacement.example", "2000-02-29", 51.4980, -0.0637,
                "New in town", "Just moved to London for work. Show me around?",
                10, 3, new int[]{4, 2, 5, 2},
                new int[]{1, 1, 1, 0, 4, 1}, new int[]{0x22BBBB}, new int[]{});

        s.byName("VauxhallLee").giftFeatureId = 12; // a week of incognito mode, offered until taken
        s.byName("BermondseyKai").emailConfirmed = false;

        s.studentHotspots.add(new String[]{"University College London", "51.5246", "-0.1340"});
        s.studentHotspots.add(new String[]{"King's College London", "51.5115", "-0.1160"});
        s.studentHotspots.add(new String[]{"London School of Economics", "51.5144", "-0.1165"});
    }

    private static void add(Store s, long now, String name, String password, String email, String dob,
                            double lat, double lon, String headline, String about, int minutesSinceActive,
                            int daysSinceCreated, int[] lists, int[] cats, int[] publicColours, int[] privateColours) {
        Store.Account a = s.newAccount(name, email, password, dob);
        a.latitude = lat;
        a.longitude = lon;
        a.headline = headline;
        a.aboutMe = about;
        a.lastActive = now - minutesSinceActive * 60_000L;
        a.created = now - daysSinceCreated * 24L * 3600_000L;
        // lists: pairs of list id, option index
        for (int i = 0; i + 1 < lists.length; i += 2) {
            a.lists.put(lists[i], Catalogue.listOption(lists[i], lists[i + 1]));
        }
        // cats: pairs of category id, option index
        for (int i = 0; i + 1 < cats.length; i += 2) {
            a.categories.computeIfAbsent(cats[i], k -> new HashSet<>()).add(Catalogue.categoryOption(cats[i], cats[i + 1]));
        }
        for (int c : publicColours) s.addMedia(a, Store.PUBLIC, png(c), "image/png");
        // a private photo is an adult-rated one (Rating 5), which the app shows hidden until unlocked
        for (int c : privateColours) s.addMedia(a, Store.PRIVATE, png(c), "image/png").rating = 5;
    }

    /** A 320x320 solid-colour PNG. */
    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 320, 320);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The placeholder gift video, stubs/replacement/gift.mp4: one second of a solid colour with one H.264 track, made
     * once with ffmpeg -f lavfi -i color=c=0x336699:s=64x64:d=1:r=1 -c:v libx264 -pix_fmt yuv420p -an gift.mp4
     */
    static byte[] mp4() {
        try {
            return Files.readAllBytes(Paths.get("stubs/replacement/gift.mp4"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
