package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the beacon library's server (com.ZenlaVan.USBeacon.App.Lib.USBeaconConnection),
 * GET /api/func?func=...: managerLogin (login_type=normal, account, password) lets in a seeded
 * account and gives its data query uuid; getDataquery (dataquery_uuid, time_stamp in Unix seconds)
 * links the data set's list zip when the set was updated after time_stamp and says no_update
 * otherwise; /api/dataquery/UUID.zip is that zip, built from the seed, holding myxml.xml with the
 * set's beacons. Answers are XML: {@code <result><status>success|no_update|fail|error</status>...}.
 * Seed: seed/beacon.json.
 */
public class BeaconModule implements Module {
    private static final String XML = "text/xml; charset=utf-8";
    private static final DateTimeFormatter UPDATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Routes routes) {
        routes.get("/api/func", this::func);
        routes.get("/api/dataquery/{uuid}.zip", this::zip);
        // The library sends its download as a GET with doOutput set, which Android's client turns into a POST.
        routes.post("/api/dataquery/{uuid}.zip", this::zip);
    }

    private Reply func(Call call) {
        String func = call.param("func");
        if ("managerLogin".equals(func)) {
            return login(call);
        }
        if ("getDataquery".equals(func)) {
            return dataquery(call);
        }
        return result("error", "message", "unknown func: " + func);
    }

    private Reply login(Call call) {
        if (!"normal".equals(call.param("login_type"))) {
            return result("fail", "message", "login type not accepted: " + call.param("login_type"));
        }
        for (JsonElement e : StandInServer.seed("beacon").getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("account").getAsString().equals(call.param("account"))
                    && account.get("password").getAsString().equals(call.param("password"))) {
                return result("success", "data_uuid", account.get("data_uuid").getAsString());
            }
        }
        return result("fail", "message", "wrong account or password");
    }

    private Reply dataquery(Call call) {
        JsonObject set = dataSet(call.param("dataquery_uuid"));
        if (set == null) {
            return result("error", "message", "unknown dataquery_uuid: " + call.param("dataquery_uuid"));
        }
        long since;
        try {
            since = Long.parseLong(call.param("time_stamp"));
        } catch (NumberFormatException e) {
            return result("error", "message", "bad time_stamp: " + call.param("time_stamp"));
        }
        if (updated(set) <= since) {
            return result("no_update", "message", "data set not changed since " + since);
        }
        return result("success", "zip_path", "{base}/api/dataquery/" + call.param("dataquery_uuid") + ".zip");
    }

    private Reply zip(Call call) throws Exception {
        JsonObject set = dataSet(call.segment(0));
        if (set == null) {
            return Reply.error(404, "not found: " + call.path);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<beacons>\n");
        for (JsonElement e : set.getAsJsonArray("beacons")) {
            JsonObject b = e.getAsJsonObject();
            xml.append("<beacon uuid=\"").append(escape(b.get("uuid").getAsString()))
                    .append("\" major=\"").append(b.get("major").getAsInt())
                    .append("\" minor=\"").append(b.get("minor").getAsInt())
                    .append("\" name=\"").append(escape(b.get("name").getAsString())).append("\"/>\n");
        }
        xml.append("</beacons>\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("myxml.xml"));
            zip.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes("application/zip", out.toByteArray());
    }

    /** The seeded data set of a query uuid (placeholders filled), or null. */
    private static JsonObject dataSet(String uuid) {
        JsonObject sets = StandInServer.seed("beacon").getAsJsonObject("dataqueries");
        return uuid == null || !sets.has(uuid) ? null : StandInServer.filled(sets.get(uuid)).getAsJsonObject();
    }

    /** When the data set was last changed, in Unix seconds. */
    private static long updated(JsonObject set) {
        return LocalDateTime.parse(set.get("updated").getAsString(), UPDATED).atZone(StandInServer.ZONE).toEpochSecond();
    }

    private static Reply result(String status, String field, String value) {
        return Reply.text(200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><status>" + status
                + "</status><" + field + ">" + escape(value) + "</" + field + "></result>\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
