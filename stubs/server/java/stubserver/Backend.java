// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The frame: an HTTP server on 127.0.0.1, a fresh in-memory H2 database seeded from /seed.sql,
// routing from a path to an Api, lenient PHP-like query parsing, and small SQL/JSON helpers.
// The HTTP part is a minimal GET server of its own (one request per connection) rather than
// com.sun.net.httpserver: the app puts values into URLs unencoded and the JVM's HttpURLConnection
// sends them raw (spaces, '|', a lone '%', UTF-8 bytes); com.sun.net.httpserver cuts the query at
// a raw space and answers 400 to the rest before any handler runs, while PHP would take them.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class Backend {

    /** One script: gets the decoded query (plus ":host" and ":path"), returns the body.
     *  String → JSON (if it starts with { or [) or text; byte[] → typed by the path's extension;
     *  null → empty 200. Throw {@link Fail} for an HTTP error status; any other exception → 500. */
    public interface Api {
        Object answer(Map<String, String> q) throws Exception;
    }

    /** An HTTP error answer, e.g. throw new Backend.Fail(401, "bad password"). */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;
        public Fail(int status, String message) { super(message); this.status = status; }
    }

    /** The business areas. Each adds its paths in its own class; add one line per area here. */
    private void registerAreas() {
        Session.register(this);
        Clients.register(this);
        Sales.register(this);
        Orders.register(this);
        WorkOrders.register(this);
        Indicators.register(this);
    }

    private static final AtomicInteger COUNT = new AtomicInteger();

    private final Map<String, Api> routes = new ConcurrentHashMap<>();
    private final Map<String, Api> prefixes = new ConcurrentHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final String jdbcUrl;
    private final Connection db;
    private ServerSocket server;
    private ExecutorService pool;

    private Backend() throws SQLException {
        // No query cache: a cached query may keep the result it read while another connection's
        // insert was not yet committed, and a test polling with it would never see the row.
        jdbcUrl = "jdbc:h2:mem:backend" + COUNT.incrementAndGet() + "_" + System.nanoTime()
                + ";DB_CLOSE_DELAY=-1;MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;QUERY_CACHE_SIZE=0";
        db = DriverManager.getConnection(jdbcUrl, "sa", "");
        try (java.sql.Statement st = db.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/seed.sql' CHARSET 'UTF-8'");
        }
    }

    /** Starts a fresh backend on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) {
        try {
            final Backend b = new Backend();
            b.registerAreas();
            b.server = new ServerSocket();
            b.server.setReuseAddress(true);
            b.server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            b.pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            Thread acceptor = new Thread(() -> {
                while (!b.server.isClosed()) {
                    try {
                        final Socket s = b.server.accept();
                        b.pool.execute(() -> b.serve(s));
                    } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                        // closed by stop()
                    }
                }
            }, "backend-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            return b;
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    public int port() { return server.getLocalPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    /** The database (shared connection, autocommit), e.g. for tests to read what the app stored. */
    public Connection db() { return db; }

    /** Every request target so far ("path?rawquery", as sent), in arrival order. */
    public List<String> calls() {
        synchronized (calls) { return new ArrayList<>(calls); }
    }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { /* closing anyway */ }
        pool.shutdownNow();
        try (java.sql.Statement st = db.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException ignored) {
            // already closed
        }
    }

    public static void main(String[] args) throws InterruptedException {
        final Backend b = start(Integer.getInteger("backend.port", 8080));
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { b.stop(); done.countDown(); }));
        System.out.println("Backend at " + b.url());
        done.await();
    }

    // ---------- routing ----------

    /** Registers a script, e.g. on("/ventasapp/php/inicio.php", q -> ...). */
    public void on(String path, Api api) {
        if (routes.put(path, api) != null) throw new IllegalStateException("registered twice: " + path);
    }

    /** Registers a handler for every path starting with prefix (exact paths win). */
    public void onPrefix(String prefix, Api api) { prefixes.put(prefix, api); }

    /** Serves a classpath resource (e.g. "/static/load.gif") at path. */
    public void file(String path, final String resource) {
        on(path, q -> {
            try (InputStream in = Backend.class.getResourceAsStream(resource)) {
                if (in == null) throw new Fail(404, "missing resource " + resource);
                return readAll(in);
            }
        });
    }

    /** Serves a small generated solid image for every .png/.jpg/.jpeg/.gif under prefix. */
    public void images(String prefix) {
        onPrefix(prefix, q -> {
            String p = q.get(":path").toLowerCase();
            if (!p.matches(".*\\.(png|jpe?g|gif)$")) throw new Fail(404, "not an image");
            return image(q.get(":path"));
        });
    }

    /** One connection, one request: GET/HEAD, answered with Connection: close. */
    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(15000);
            InputStream in = sock.getInputStream();
            // The head as bytes, kept as ISO-8859-1 chars so the query's raw bytes survive.
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c, last4 = 0;
            while ((c = in.read()) >= 0 && head.size() < 65536) {
                head.write(c);
                last4 = (last4 << 8) | c;
                if (last4 == 0x0d0a0d0a || (last4 & 0xffff) == 0x0a0a) break;
            }
            String[] lines = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).split("\r?\n");
            String line = lines[0].trim();
            int sp1 = line.indexOf(' '), sp2 = line.lastIndexOf(' ');
            if (sp1 < 0) return;
            // Everything between the method and " HTTP/x" is the target, raw spaces included.
            String target = sp2 > sp1 && line.substring(sp2 + 1).startsWith("HTTP/") ? line.substring(sp1 + 1, sp2) : line.substring(sp1 + 1);
            String host = null;
            for (int i = 1; i < lines.length; i++)
                if (lines[i].regionMatches(true, 0, "Host:", 0, 5)) host = lines[i].substring(5).trim();
            Object[] r = answer(target, host);
            byte[] body = (byte[]) r[2];
            String h = "HTTP/1.1 " + r[0] + " " + reason((Integer) r[0]) + "\r\nContent-Type: " + r[1]
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
            OutputStream out = sock.getOutputStream();
            out.write(h.getBytes(StandardCharsets.ISO_8859_1));
            if (!line.startsWith("HEAD ")) out.write(body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** {status, content type, body} for a request target "path?query". */
    private Object[] answer(String target, String host) {
        int qm = target.indexOf('?');
        String path = decodePath(qm < 0 ? target : target.substring(0, qm));
        String raw = qm < 0 ? null : target.substring(qm + 1);
        calls.add(target);
        try {
            Api api = routes.get(path);
            if (api == null) {
                String best = null;
                for (String p : prefixes.keySet())
                    if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                if (best != null) api = prefixes.get(best);
            }
            if (api == null) throw new Fail(404, "Not Found: " + path);
            Map<String, String> q = parse(raw);
            q.put(":host", host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
            q.put(":path", path);
            Object out = api.answer(q);
            if (out instanceof byte[]) return new Object[] {200, typeOf(path), out};
            String s = out == null ? "" : out.toString();
            String t = s.trim();
            return new Object[] {200, t.startsWith("{") || t.startsWith("[") ? "application/json; charset=utf-8" : "text/html; charset=utf-8",
                    s.getBytes(StandardCharsets.UTF_8)};
        } catch (Fail f) {
            return new Object[] {f.status, "text/plain; charset=utf-8", String.valueOf(f.getMessage()).getBytes(StandardCharsets.UTF_8)};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[] {500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)};
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 409: return "Conflict";
            case 500: return "Internal Server Error";
            default: return "Status";
        }
    }

    /** Lenient query parsing as PHP does it: split on &, first = splits, %XX and + decoded, later keys win. */
    static Map<String, String> parse(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return q;
    }

    static String decode(String s) { return decode(s, true); }

    static String decodePath(String s) { return decode(s, false); }

    /** %XX → byte (a lone % stays), '+' → space (query only), other chars below 0x100 are raw bytes; read as UTF-8. */
    static String decode(String s, boolean plus) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+' && plus) {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c < 0x100) {
                out.write(c);
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
                byte[] b = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i = end - 1;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) { return Character.digit(c, 16); }

    private static String typeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ---------- helpers for the areas ----------

    /** A new connection to this backend's database (close it). */
    public Connection connect() throws SQLException { return DriverManager.getConnection(jdbcUrl, "sa", ""); }

    /** Rows of a query; every value goes in as a ? parameter. */
    public List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        try (Connection c = connect(); PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
            return Json.rows(rs);
        }
    }

    /** {"key":[rows]} — column labels become the JSON keys. */
    public String list(String key, String sql, Object... args) throws SQLException {
        return Json.under(key, rows(sql, args));
    }

    /** The first row, or null. */
    public Map<String, Object> first(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> r = rows(sql, args);
        return r.isEmpty() ? null : r.get(0);
    }

    /** The first column of the first row, or null. */
    public Object value(String sql, Object... args) throws SQLException {
        Map<String, Object> r = first(sql, args);
        return r == null ? null : r.values().iterator().next();
    }

    /** INSERT / UPDATE / DELETE / MERGE; returns the update count. */
    public int update(String sql, Object... args) throws SQLException {
        try (Connection c = connect(); PreparedStatement ps = prepare(c, sql, args)) {
            return ps.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    /** A request parameter, or "" when absent (as PHP code would mostly see it). */
    public static String arg(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    /** PHP intval-like: the leading integer of the parameter, or 0. */
    public static int intArg(Map<String, String> q, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*([+-]?\\d+)").matcher(arg(q, key));
        try { return m.find() ? Integer.parseInt(m.group(1)) : 0; } catch (NumberFormatException e) { return 0; }
    }

    /** PHP floatval-like: the leading number of the parameter, or 0. */
    public static double doubleArg(Map<String, String> q, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*([+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)").matcher(arg(q, key));
        return m.find() ? Double.parseDouble(m.group(1)) : 0;
    }

    /** "http://host:port" as the app addressed us (for answers that carry full URLs). */
    public static String base(Map<String, String> q) { return "http://" + q.get(":host"); }

    /** A small solid image whose colour comes from the path; PNG, or JPEG/GIF by the extension. */
    public static byte[] image(String path) throws IOException {
        String p = path.toLowerCase();
        String fmt = p.endsWith(".jpg") || p.endsWith(".jpeg") ? "jpg" : p.endsWith(".gif") ? "gif" : "png";
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, fmt, out);
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
