/*
 * A stand-in for the YouTube Data API v3 and for the host of its thumbnail images, for runs and tests
 * on machines that can't reach the real service. It serves the videos of stubs/videos.txt (one
 * "videoId title" a line) on the JDK's own HTTP server:
 *   GET /youtube/v3/search (part, q, maxResults, pageToken, key)
 *   GET /youtube/v3/videos (part, id, key)
 *   GET /vi/<videoId>/<size>.jpg
 * Start it from the project's folder with: java stubs/YouTubeStandIn.java <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class YouTubeStandIn {

    /** Thumbnail sizes: name, width, height. */
    static final Object[][] SIZES = {
        {"default", 120, 90}, {"medium", 320, 180}, {"high", 480, 360}, {"standard", 640, 480}, {"maxres", 1280, 720}
    };

    final Map<String, String> titles = new LinkedHashMap<>();
    final HttpServer server;

    public YouTubeStandIn(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs", "videos.txt"))) {
            String[] fields = line.split(" ", 2);
            titles.put(fields[0], fields[1]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving on port " + new YouTubeStandIn(Integer.parseInt(args[0])).port());
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/vi/")) {
                image(exchange, path.split("/"));
            } else if (!params.containsKey("key")) {
                error(exchange, 403, "forbidden", "The request is missing a valid API key.");
            } else if (path.equals("/youtube/v3/search")) {
                search(exchange, params, base);
            } else if (path.equals("/youtube/v3/videos")) {
                List<String> items = new ArrayList<>();
                // The part parameter is ignored here and in search, so the snippet is always sent,
                // whereas the real API returns only the parts requested.
                for (String id : params.getOrDefault("id", "").split(",")) {
                    if (titles.containsKey(id)) {
                        // Details always list all five thumbnail sizes, while the real API lists
                        // only the sizes a video actually has.
                        items.add("{\"kind\":\"youtube#video\",\"id\":\"" + id + "\",\"snippet\":" + snippet(base, id, 5) + "}");
                    }
                }
                send(exchange, 200, "application/json", ("{\"items\":" + items + "}").getBytes(StandardCharsets.UTF_8));
            } else {
                error(exchange, 404, "notFound", "Not found");
            }
        } catch (NumberFormatException e) {
            error(exchange, 400, "invalidParameter", "Not a number: " + e.getMessage());
        }
    }

    void search(HttpExchange exchange, Map<String, String> params, String base) throws IOException {
        int maxResults = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        if (maxResults < 0 || maxResults > 50) {
            error(exchange, 400, "invalidParameter", "maxResults must be between 0 and 50.");
            return;
        }
        List<String> hits = new ArrayList<>();
        for (Map.Entry<String, String> video : titles.entrySet()) {
            String title = video.getValue().toLowerCase();
            boolean holdsAll = true;
            // A video matches only when its title contains every word of q, ignoring case. The
            // real search ranks results by relevance rather than filtering titles this way.
            for (String word : params.getOrDefault("q", "").toLowerCase().split("\\s+")) {
                holdsAll &= title.contains(word);
            }
            if (holdsAll) {
                hits.add(video.getKey());
            }
        }
        // A page token is the index of the page's first hit.
        int start = Integer.parseInt(params.getOrDefault("pageToken", "0"));
        int end = Math.min(hits.size(), start + maxResults);
        List<String> items = new ArrayList<>();
        for (String id : hits.subList(Math.min(start, end), end)) {
            items.add("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"" + id
                + "\"},\"snippet\":" + snippet(base, id, 3) + "}");
        }
        String next = end < hits.size() ? "\"nextPageToken\":\"" + end + "\"," : "";
        send(exchange, 200, "application/json", ("{" + next + "\"items\":" + items + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** The snippet with the title and the first sizeCount thumbnail sizes. */
    String snippet(String base, String id, int sizeCount) {
        StringBuilder thumbnails = new StringBuilder();
        for (int i = 0; i < sizeCount; i++) {
            thumbnails.append(i == 0 ? "" : ",").append(String.format("\"%s\":{\"url\":\"%s/vi/%s/%1$s.jpg\",\"width\":%d,\"height\":%d}",
                SIZES[i][0], base, id, SIZES[i][1], SIZES[i][2]));
        }
        String title = titles.get(id).replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"title\":\"" + title + "\",\"thumbnails\":{" + thumbnails + "}}";
    }

    /** A JPEG of the named size in one colour of the video's own; parts are "", "vi", id, "size.jpg". */
    void image(HttpExchange exchange, String[] parts) throws IOException {
        for (Object[] size : SIZES) {
            if (parts.length == 4 && titles.containsKey(parts[2]) && parts[3].equals(size[0] + ".jpg")) {
                BufferedImage image = new BufferedImage((int) size[1], (int) size[2], BufferedImage.TYPE_INT_RGB);
                int[] pixels = new int[image.getWidth() * image.getHeight()];
                Arrays.fill(pixels, parts[2].hashCode() | 0x404040);
                image.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpeg);
                send(exchange, 200, "image/jpeg", jpeg.toByteArray());
                return;
            }
        }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    void error(HttpExchange exchange, int code, String reason, String message) throws IOException {
        send(exchange, code, "application/json", String.format(
            "{\"error\":{\"code\":%d,\"message\":\"%s\",\"errors\":[{\"reason\":\"%s\",\"message\":\"%2$s\"}]}}",
            code, message, reason).getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
