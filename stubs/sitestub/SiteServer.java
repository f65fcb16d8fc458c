package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Stand-in for the photo site (www.pexels.com and images.pexels.com), the config file host
 * (www.dropbox.com) and the store page (play.google.com). It serves pages in the shape
 * WallpaperRepositoryImpl reads, built from its own small generated data. The app's HTTP clients
 * reach it when the system property "pexels.site" holds url() (see SiteHostInterceptor); the links
 * it writes are absolute links on its own address.
 *
 * Paths (query "page=N" on lists, 6 photos a page):
 * /discover/ categories; / Trend; /new-photos/; /popular-photos/; /popular-photos/all-time/;
 * /search/KEYWORD/ and /search/color:NAME-or-#RRGGBB/; /popular-searches/; /photo/SLUG-ID/ detail;
 * /photos/ID/pexels-photo-ID.jpeg photo file; /avatars/N.png; /s/ANY/NAME.json config;
 * /store/apps/details?id=... store page.
 */
public final class SiteServer {

    static final String[] COLOR_NAMES = {"red", "orange", "yellow", "green", "turquoise", "blue",
            "violet", "pink", "brown", "black", "gray", "white"};
    static final int[] COLOR_CODES = {0xE53935, 0xFB8C00, 0xFDD835, 0x43A047, 0x1DE9B6, 0x1E88E5,
            0x8E24AA, 0xEC407A, 0x6D4C41, 0x212121, 0x9E9E9E, 0xFAFAFA};
    static final String[] CATEGORIES = {"Nature", "City", "Animals", "Food", "Technology", "Sea"};
    /** Three nouns per category, in the order of CATEGORIES. */
    static final String[] NOUNS = {"forest", "mountain", "flower", "street", "bridge", "skyline",
            "cat", "dog", "bird", "coffee", "apple", "bread", "laptop", "phone", "camera",
            "beach", "wave", "boat"};
    static final String[] ADJECTIVES = {"quiet", "bright", "old", "small", "wild"};
    static final String[] AUTHORS = {"Anna Berg", "Luis Ortega", "Mei Chen", "Tom Walker", "Sara Novak"};
    static final int PHOTO_COUNT = 36;
    static final int PAGE_SIZE = 6;
    static final int WIDTH = 120;
    static final int HEIGHT = 180;

    // Test hooks: shared by every running server.
    private static volatile String storeVersion = "1.0";
    private static volatile boolean forceUpdate = false;
    private static volatile boolean adsEnabled = false;
    private static volatile boolean down = false;

    /** Version shown on the store page. */
    public static void setStoreVersion(String version) {
        storeVersion = version;
    }

    /** force_update in the config JSON. */
    public static void setForceUpdate(boolean value) {
        forceUpdate = value;
    }

    /** is_ad_enabled in the config JSON. */
    public static void setAdsEnabled(boolean value) {
        adsEnabled = value;
    }

    /** While true every request gets 503, as if the site could not be reached. */
    public static void setDown(boolean value) {
        down = value;
    }

    static final class Photo {
        final int index;
        final String id;
        final String name;
        final String noun;
        final String category;
        final int color;
        final int author;
        final List<String> tags;

        Photo(int index) {
            this.index = index;
            this.id = String.valueOf(1000 + index);
            this.noun = NOUNS[(index - 1) % NOUNS.length];
            this.category = CATEGORIES[((index - 1) % NOUNS.length) / 3];
            this.color = (index - 1) % COLOR_NAMES.length;
            this.author = (index - 1) % AUTHORS.length;
            String adjective = ADJECTIVES[(index - 1) % ADJECTIVES.length];
            this.name = capitalize(adjective) + " " + noun;
            this.tags = Arrays.asList(category.toLowerCase(Locale.US), noun, COLOR_NAMES[color], adjective);
        }
    }

    static final List<Photo> PHOTOS = new ArrayList<>();

    static {
        for (int i = 1; i <= PHOTO_COUNT; i++) {
            PHOTOS.add(new Photo(i));
        }
    }

    private final HttpServer server;

    private SiteServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static SiteServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final SiteServer site = new SiteServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                site.handle(exchange);
            }
        });
        http.start();
        return site;
    }

    /** Address like http://127.0.0.1:PORT, the value for the "pexels.site" property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            if (down) {
                send(exchange, 503, "text/plain", bytes("down"));
            } else if (path.startsWith("/photos/")) {
                // Ignores the size query of large links, so every photo path gives the same 120 by
                // 180 file; the Pexels image host scales to the requested w and h.
                send(exchange, 200, "image/jpeg", image(findPhoto(path.split("/")[2])));
            } else if (path.startsWith("/avatars/")) {
                // Every avatar path, whatever N, gets one grey 32 by 32 PNG, unlike the site's
                // per-user pictures.
                send(exchange, 200, "image/png", avatar());
            } else if (path.startsWith("/s/") && path.endsWith(".json")) {
                // Answers any .json path under /s/ with the config directly, whatever the query; a
                // Dropbox shared link gives the file only with dl=1 or raw=1 and otherwise a
                // preview page.
                send(exchange, 200, "application/json", bytes(configJson()));
            } else if (path.startsWith("/store/apps/details")) {
                // Any id, or none, gets the same page; Google Play answers an unknown app id with
                // not found.
                send(exchange, 200, "text/html", bytes(storePage()));
            } else {
                String html = page(path, pageNumber(query));
                if (html == null) {
                    send(exchange, 404, "text/plain", bytes("not found"));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", bytes(html));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", bytes(String.valueOf(e)));
        }
    }

    private String page(String path, int page) {
        List<Photo> ordered = new ArrayList<>(PHOTOS);
        switch (path) {
            case "/":
                ordered.sort(Comparator.comparingInt(p -> (p.index * 7) % 37));
                return listPage("Trending", ordered, page);
            case "/new-photos/":
                ordered.sort(Comparator.comparingInt(p -> -p.index));
                return listPage("New photos", ordered, page);
            case "/popular-photos/":
                ordered.sort(Comparator.comparingInt(p -> (p.index * 11) % 37));
                return listPage("Popular photos", ordered, page);
            case "/popular-photos/all-time/":
                ordered.sort(Comparator.comparingInt(p -> (p.index * 5) % 37));
                return listPage("All time popular photos", ordered, page);
            case "/discover/":
                return categoriesPage();
            case "/popular-searches/":
                return popularSearchesPage();
            default:
                break;
        }
        if (path.startsWith("/search/")) {
            String term = path.substring("/search/".length()).replace("/", "").trim();
            return listPage(term, search(term), page);
        }
        if (path.startsWith("/photo/")) {
            String slug = path.substring("/photo/".length()).replace("/", "");
            Photo photo = findPhoto(slug.substring(slug.lastIndexOf('-') + 1));
            return photo == null ? null : detailPage(photo);
        }
        return null;
    }

    static List<Photo> search(String term) {
        List<Photo> result = new ArrayList<>();
        String lower = term.toLowerCase(Locale.US);
        if (lower.startsWith("color:")) {
            String color = lower.substring("color:".length()).trim();
            int wanted = color.startsWith("#")
                    ? nearestColor(Integer.parseInt(color.substring(1), 16))
                    : Arrays.asList(COLOR_NAMES).indexOf(color);
            for (Photo photo : PHOTOS) {
                if (photo.color == wanted) {
                    result.add(photo);
                }
            }
            return result;
        }
        String[] words = lower.split("\\s+");
        for (Photo photo : PHOTOS) {
            List<String> text = Arrays.asList((photo.name + " " + String.join(" ", photo.tags))
                    .toLowerCase(Locale.US).split(" "));
            boolean all = !lower.isEmpty();
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                result.add(photo);
            }
        }
        return result;
    }

    static int nearestColor(int rgb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < COLOR_CODES.length; i++) {
            long dr = ((rgb >> 16) & 0xFF) - ((COLOR_CODES[i] >> 16) & 0xFF);
            long dg = ((rgb >> 8) & 0xFF) - ((COLOR_CODES[i] >> 8) & 0xFF);
            long db = (rgb & 0xFF) - (COLOR_CODES[i] & 0xFF);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    static Photo findPhoto(String id) {
        for (Photo photo : PHOTOS) {
            if (photo.id.equals(id)) {
                return photo;
            }
        }
        return null;
    }

    // ---- page shapes (WallpaperRepositoryImpl reads these) ----

    private String listPage(String title, List<Photo> photos, int page) {
        StringBuilder html = head(title);
        html.append("<div class=\"photos\">\n");
        int from = (page - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, photos.size()); i++) {
            photoItem(html, photos.get(i));
        }
        html.append("</div>\n");
        return html.append("</body></html>\n").toString();
    }

    /**
     * article.photo-item[data-photo-id] > a.js-photo-link[href=detail] > img[alt=name][src=large]
     * [data-original=original]
     */
    private void photoItem(StringBuilder html, Photo photo) {
        html.append("<article class=\"photo-item\" data-photo-id=\"").append(photo.id).append("\">")
                .append("<a class=\"js-photo-link\" href=\"").append(detailLink(photo)).append("\">")
                .append("<img class=\"photo-item__img\" alt=\"").append(photo.name)
                .append("\" src=\"").append(largeLink(photo))
                .append("\" data-original=\"").append(originalLink(photo)).append("\">")
                .append("</a></article>\n");
    }

    /** a.category[href=search link] > img.category__img[src=thumb] + span.category__name */
    private void categoryItem(StringBuilder html, String name, String term, Photo thumb) {
        html.append("<a class=\"category\" href=\"").append(url()).append("/search/").append(term).append("/\">")
                .append("<img class=\"category__img\" src=\"").append(largeLink(thumb)).append("\">")
                .append("<span class=\"category__name\">").append(name).append("</span></a>\n");
    }

    private String categoriesPage() {
        StringBuilder html = head("Discover");
        html.append("<div class=\"categories\">\n");
        for (String category : CATEGORIES) {
            categoryItem(html, category, category.toLowerCase(Locale.US), search(category).get(0));
        }
        return html.append("</div></body></html>\n").toString();
    }

    private String popularSearchesPage() {
        StringBuilder html = head("Popular searches");
        html.append("<div class=\"categories\">\n");
        for (String noun : NOUNS) {
            categoryItem(html, capitalize(noun), noun, search(noun).get(0));
        }
        return html.append("</div></body></html>\n").toString();
    }

    private String detailPage(Photo photo) {
        byte[] file = image(photo);
        StringBuilder html = head(photo.name);
        html.append("<div class=\"photo-detail\">\n");
        photoItem(html, photo);
        html.append("<h1 class=\"photo-detail__title\">").append(photo.name).append("</h1>\n")
                .append("<a class=\"photo-detail__author\"><img class=\"photo-detail__avatar\" src=\"")
                .append(url()).append("/avatars/").append(photo.author).append(".png\">")
                .append("<span class=\"photo-detail__author-name\">").append(AUTHORS[photo.author]).append("</span></a>\n")
                .append("<span class=\"photo-detail__dimen\">").append(WIDTH).append(" x ").append(HEIGHT).append("</span>\n")
                .append("<span class=\"photo-detail__size\">")
                .append(String.format(Locale.US, "%.1f KB", file.length / 1024.0)).append("</span>\n");
        html.append("<ul class=\"photo-detail__colors\">\n");
        for (int rgb : palette(photo)) {
            String hex = String.format("#%06X", rgb);
            html.append("<li><a class=\"photo-detail__color\" style=\"background-color: ").append(hex).append("\">")
                    .append(hex).append("</a></li>\n");
        }
        html.append("</ul>\n<ul class=\"photo-detail__tags\">\n");
        for (String tag : photo.tags) {
            html.append("<li><a class=\"photo-detail__tag\" href=\"").append(url()).append("/search/").append(tag)
                    .append("/\">").append(tag).append("</a></li>\n");
        }
        html.append("</ul>\n</div>\n<div class=\"similar-photos\">\n");
        for (Photo other : search(photo.category)) {
            if (other != photo) {
                photoItem(html, other);
            }
        }
        return html.append("</div></body></html>\n").toString();
    }

    private String storePage() {
        return head("Pexels Wallpapers - Apps on Google Play")
                .append("<div class=\"details\"><div class=\"title\">Current Version</div>")
                .append("<div itemprop=\"softwareVersion\"> ").append(storeVersion).append(" </div></div>\n")
                .append("</body></html>\n").toString();
    }

    /** The JSON RemoteConfig is read from. */
    private String configJson() {
        return "{\n"
                + "  \"version\": 1,\n"
                + "  \"force_update\": " + forceUpdate + ",\n"
                + "  \"update_message\": \"New version is available. Need update to continue\",\n"
                + "  \"update_link\": \"https://play.google.com/store/apps/details?id=lorretia.wallpaper.pexels\",\n"
                + "  \"download_count_to_prompt\": 5,\n"
                + "  \"open_count_to_prompt\": 12,\n"
                + "  \"is_ad_enabled\": " + adsEnabled + ",\n"
                + "  \"detail_banner\": \"detail-banner-placeholder\",\n"
                + "  \"list_banner\": \"list-banner-placeholder\",\n"
                + "  \"interstitial\": \"interstitial-placeholder\"\n"
                + "}\n";
    }

    private StringBuilder head(String title) {
        return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body>\n");
    }

    String detailLink(Photo photo) {
        return url() + "/photo/" + photo.name.toLowerCase(Locale.US).replace(' ', '-') + "-" + photo.id + "/";
    }

    String originalLink(Photo photo) {
        return url() + "/photos/" + photo.id + "/pexels-photo-" + photo.id + ".jpeg";
    }

    String largeLink(Photo photo) {
        return originalLink(photo) + "?auto=compress&cs=tinysrgb&h=650&w=940";
    }

    // ---- generated files ----

    static int[] palette(Photo photo) {
        int base = COLOR_CODES[photo.color];
        Color color = new Color(base);
        return new int[]{base, color.darker().getRGB() & 0xFFFFFF, color.brighter().getRGB() & 0xFFFFFF};
    }

    /** A JPEG in the photo's colour with a darker band, the same bytes on every call. */
    static byte[] image(Photo photo) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        int[] colors = palette(photo);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                image.setRGB(x, y, y < HEIGHT * 2 / 3 ? colors[0] : colors[1]);
            }
        }
        return encode(image, "jpeg");
    }

    static byte[] avatar() {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, 0x9E9E9E);
            }
        }
        return encode(image, "png");
    }

    private static byte[] encode(BufferedImage image, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int pageNumber(String query) {
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("page=")) {
                    return Integer.parseInt(part.substring("page=".length()));
                }
            }
        }
        return 1;
    }

    private static String capitalize(String word) {
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
