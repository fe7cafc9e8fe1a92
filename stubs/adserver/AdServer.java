// Stand-in for the WM ad server: answers the head/config/ip/SSP-ad/report/file endpoints from a slots JSON file on 127.0.0.1.
package adserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class AdServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> slotOfRequest = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private boolean print;

    public AdServer(File slotsFile) throws IOException {
        this(new String(Files.readAllBytes(slotsFile.toPath()), StandardCharsets.UTF_8));
    }

    public AdServer(String slotsJson) {
        data = JsonParser.parseString(slotsJson).getAsJsonObject();
    }

    /** Binds 127.0.0.1 (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String line = ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query);
            received.add(line);
            if (print) {
                System.out.println(line);
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 1 && body[0] == 0x1f && body[1] == (byte) 0x8b) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String p = path.substring(1);
            if (p.equals("wm/head")) {
                json(ex, head(new String(body, StandardCharsets.UTF_8)));
            } else if (p.equals("wm/config")) {
                JsonObject o = new JsonObject();
                o.add("platformInfo", data.get("platformInfo"));
                o.add("configInfo", data.get("configInfo"));
                json(ex, GSON.toJson(o));
            } else if (p.equals("wm/ip")) {
                send(ex, 200, "application/javascript", ("var returnCitySN = {\"cip\":\"" + ex.getRemoteAddress().getAddress().getHostAddress() + "\"};").getBytes(StandardCharsets.UTF_8));
            } else if (p.startsWith("wm/ad/") && p.endsWith(".api")) {
                byte[] out = gzip(withBase(sspAd(p.substring(6, p.length() - 4))).getBytes(StandardCharsets.UTF_8));
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
                send(ex, 200, "application/json; charset=utf-8", out);
            } else if (p.startsWith("wm/report/")) {
                json(ex, "{\"stats\":0}");
            } else if (p.startsWith("wm/exception") || p.startsWith("track/")) {
                json(ex, "{}");
            } else if (p.startsWith("app/report")) {
                json(ex, "{\"code\":0}");
            } else if (p.startsWith("files/")) {
                file(ex, p.substring(6));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The slot's head object (without its "ad") with a fresh requestId; an unknown slot gives {}, a
     * slot given as a string gives that string as it is (e.g. "" for an empty answer).
     */
    private String head(String body) {
        String slotId = null;
        try {
            JsonElement id = JsonParser.parseString(body).getAsJsonObject().get("adslotId");
            slotId = id == null || id.isJsonNull() ? null : id.getAsString();
        } catch (RuntimeException ignored) {
            // not the JSON we expect: no slot
        }
        JsonElement raw = slotId == null || !data.has("slots") ? null : data.getAsJsonObject("slots").get(slotId);
        if (raw != null && raw.isJsonPrimitive()) {
            return raw.getAsString();
        }
        JsonObject slot = slot(slotId);
        if (slot == null) {
            return "{}";
        }
        JsonObject o = slot.deepCopy();
        o.remove("ad");
        String requestId = UUID.randomUUID().toString().replace("-", "");
        slotOfRequest.put(requestId, slotId);
        o.addProperty("requestId", requestId);
        return GSON.toJson(o);
    }

    private String sspAd(String requestId) {
        String slotId = slotOfRequest.get(requestId);
        JsonObject slot = slot(slotId);
        JsonObject o = new JsonObject();
        JsonElement ad = slot == null ? null : slot.get("ad");
        o.addProperty("error_code", ad == null || ad.isJsonNull() ? 1 : 0);
        o.addProperty("request_id", requestId);
        if (ad != null && !ad.isJsonNull()) {
            o.add("wxad", ad);
        }
        return GSON.toJson(o);
    }

    private JsonObject slot(String slotId) {
        JsonObject slots = data.has("slots") ? data.getAsJsonObject("slots") : null;
        if (slotId == null || slots == null || !slots.has(slotId)) {
            return null;
        }
        return slots.getAsJsonObject(slotId);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        String n = name.toLowerCase();
        if (n.endsWith(".gif")) {
            send(ex, 200, "image/gif", image(name.hashCode(), "gif"));
        } else if (n.endsWith(".mp4")) {
            byte[] b = new byte[64];
            System.arraycopy(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, b, 0, 12);
            send(ex, 200, "video/mp4", b);
        } else if (n.endsWith(".html") || n.endsWith(".htm")) {
            String page = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            send(ex, 200, "image/png", image(name.hashCode(), "png"));
        } else {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An 8x8 image of one colour (rgb) in the format ("png", "gif"). */
    private static byte[] image(int rgb, String format) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", withBase(s).getBytes(StandardCharsets.UTF_8));
    }

    private String withBase(String s) {
        return s.replace("{base}", base());
    }

    private void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static byte[] gzip(byte[] b) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(b);
        }
        return bos.toByteArray();
    }

    /** args: slotsFile [port, default 8686]; prints each request as it arrives. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: AdServer <slots.json> [port]");
            System.exit(2);
        }
        AdServer s = new AdServer(new File(args[0]));
        s.print = true;
        s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8686);
        System.out.println("WM ad server stand-in at " + s.base());
        Thread.currentThread().join();
    }
}
