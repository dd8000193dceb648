package stubs;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the video portal server of Video Hot, not the real service: a plain HTTP server on
 * this machine, started as "java -cp target/classes stubs.PortalServer 8089". The game reaches it
 * through http.proxyHost/http.proxyPort, which point the portal's host name here. It answers the
 * network check, issues a new uid with our placeholder channel, command code and shortcode at
 * /register, tells at /status?uid= that an issued uid is EXPIRED (unpaid) and any other NOTEXIST,
 * gives the portal address at /login?uid=, serves the clip list of clips.txt beside it at /clips
 * and a blank picture for each clip. A uid is WORKING only when a test puts it in
 * {@link #working}.
 */
public final class PortalServer {
    /** uids reported as WORKING; only tests add to it. */
    public static final Set<String> working = ConcurrentHashMap.newKeySet();
    private static final String SHORTCODE = "0000";
    private final Set<String> issued = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Starts the server on this machine's loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PortalServer portal = new PortalServer();
        server.createContext("/", portal::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String uid = uri.getQuery() == null ? "" : uri.getQuery().substring(uri.getQuery().indexOf('=') + 1);
        byte[] body;
        String type = "text/xml; charset=UTF-8";
        if (path.equals("/register")) {
            synchronized (issued) {
                uid = "u" + (1001 + issued.size());
                issued.add(uid);
            }
            body = utf8("<info>" + element("channel_id", "1") + element("command_code", "VH")
                    + element("shortcode", SHORTCODE) + element("uid", uid) + "</info>");
        } else if (path.equals("/status")) {
            String status = working.contains(uid) ? "WORKING" : issued.contains(uid) ? "EXPIRED" : "NOTEXIST";
            body = utf8("<uid>" + element("status", status) + "</uid>");
        } else if (path.equals("/login")) {
            body = utf8("<auto_login>" + element("url", "http://portal.example/home?uid=" + uid) + "</auto_login>");
        } else if (path.equals("/clips")) {
            body = utf8(clips());
        } else if (path.startsWith("/thumb/")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
            body = png.toByteArray();
            type = "image/png";
        } else {
            body = utf8("OK");
            type = "text/plain; charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The clip list from clips.txt, one clip a line: title|description|image|view|length. */
    private static String clips() throws IOException {
        String[] fields = { "title", "description", "image", "view", "length" };
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><clips>");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PortalServer.class.getResourceAsStream("clips.txt"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] values = line.split("\\|");
                xml.append("<clip>");
                for (int i = 0; i < fields.length; i++) {
                    xml.append(element(fields[i], values[i]));
                }
                xml.append("</clip>");
            }
        }
        return xml.append("</clips>").toString();
    }

    private static String element(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
