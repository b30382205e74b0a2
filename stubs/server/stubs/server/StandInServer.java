package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for every server the app calls (the city API under /CSCP_API, the offline-notice JSON,
 * ...): one HTTP server on the loopback address and a free port, started in-process by the tests and
 * by the start command. The app reaches it through ApiList.onServer: start() sets the system property
 * cloud.server to this server's base URL, so each address keeps its path and loses its host.
 *
 * Each module of the app has a class here (see MODULES) that registers its paths and answers from
 * its seed file, stubs/server/seed/NAME.json, read once and then kept in memory as a mutable
 * JsonObject (seed(NAME)), so a test can change a value and see the app change. Texts sent back have
 * their placeholders filled: {base} becomes this server's base URL, {today}, {today+N}, {today-N}
 * become dates (yyyy-MM-dd, Taipei time).
 *
 * For tests: start() / baseUrl() / stop(), seed(name), requests() / requestsTo(path), reset().
 */
public final class StandInServer {

    /** The module registry: one entry per module of the app. */
    private static final List<Supplier<Module>> MODULES = List.of(
            AssetModule::new,
            PpsModule::new,
            WeatherModule::new,
            AclModule::new,
            HomeModule::new,
            NmsModule::new,
            TbsModule::new,
            HospitalModule::new,
            SnvModule::new,
            ProblemModule::new,
            GtsModule::new,
            BusModule::new,
            HomeServiceModule::new,
            OfcModule::new,
            TgiModule::new,
            ZooModule::new,
            IvcModule::new,
            BeaconModule::new,
            CardModule::new,
            TbdModule::new,
            PcdModule::new,
            WpaModule::new
    );

    public static final ZoneId ZONE = ZoneId.of("Asia/Taipei");
    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");

    /** One request as the server received it. path is decoded; query is the decoded query string. */
    public record Recorded(String method, String path, String query, String body, Map<String, String> params) {
        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static HttpServer server;
    private static String base;
    private static final Map<String, JsonObject> seeds = new HashMap<>();
    private static final List<Recorded> recorded = new ArrayList<>();
    private static Module.Routes routes;

    private StandInServer() {
    }

    /**
     * Starts the server once (later calls return the same address), sets the system property
     * cloud.server to it and returns the base URL, "http://127.0.0.1:PORT".
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server: " + e, e);
            }
            server.createContext("/", StandInServer::exchange);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            buildRoutes();
        }
        System.setProperty("cloud.server", base);
        return base;
    }

    public static synchronized String baseUrl() {
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            base = null;
        }
    }

    /**
     * The seed of one module (seed/NAME.json), mutable: a change is seen by the next request.
     */
    public static synchronized JsonObject seed(String name) {
        JsonObject seed = seeds.get(name);
        if (seed == null) {
            File file = new File(seedDir(), name + ".json");
            try {
                seed = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in seed missing: " + file, e);
            }
            seeds.put(name, seed);
        }
        return seed;
    }

    /** Every request received since start (or the last reset), oldest first. */
    public static synchronized List<Recorded> requests() {
        return new ArrayList<>(recorded);
    }

    /** The requests whose decoded path ends with pathEnd, oldest first. */
    public static synchronized List<Recorded> requestsTo(String pathEnd) {
        List<Recorded> list = new ArrayList<>();
        for (Recorded r : recorded) {
            if (r.path().endsWith(pathEnd)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Forgets the recorded requests, reloads the seeds from their files and drops what POSTs kept. */
    public static synchronized void reset() {
        recorded.clear();
        seeds.clear();
        buildRoutes();
    }

    /** Fills {base} and {today±N} in a text. */
    public static String fill(String text) {
        if (base != null) {
            text = text.replace("{base}", base);
        }
        Matcher m = TODAY.matcher(text);
        if (!m.find()) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        do {
            long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            m.appendReplacement(sb, today().plusDays(days).toString());
        } while (m.find());
        m.appendTail(sb);
        return sb.toString();
    }

    /** A seed value with its placeholders filled (a copy; the seed keeps its placeholders). */
    public static JsonElement filled(JsonElement element) {
        return JsonParser.parseString(fill(element.toString()));
    }

    public static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    private static void buildRoutes() {
        routes = new Module.Routes();
        for (Supplier<Module> module : MODULES) {
            module.get().register(routes);
        }
    }

    /** stubs/server/seed, found from the working folder upwards, or the property standin.seed. */
    private static File seedDir() {
        String dir = System.getProperty("standin.seed");
        if (dir != null) {
            return new File(dir);
        }
        for (File f = new File(System.getProperty("user.dir")).getAbsoluteFile(); f != null; f = f.getParentFile()) {
            File seed = new File(f, "stubs/server/seed");
            if (seed.isDirectory()) {
                return seed;
            }
        }
        throw new IllegalStateException("stand-in: no stubs/server/seed above " + System.getProperty("user.dir"));
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Call call = new Call(ex.getRequestMethod(), ex.getRequestURI(),
                    ex.getRequestHeaders().getFirst("Content-Type"), new String(body, StandardCharsets.UTF_8));
            synchronized (StandInServer.class) {
                recorded.add(new Recorded(call.method, call.path, call.query, call.body, call.params()));
                reply = routes.answer(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "stand-in server error: " + e);
        }
        byte[] bytes = reply.text != null ? fill(reply.text).getBytes(StandardCharsets.UTF_8) : reply.bytes;
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
