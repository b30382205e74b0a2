package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the home screen's server calls: the city API's home info (/amg/info), service
 * notices (/ipn/{app}/message) and privacy statement (/pip/show), and the offline-notice JSON the
 * app polls on every return to the home screen (/itaipei/offlineHandle.json). Seed: seed/home.json.
 */
public class HomeModule implements Module {

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/amg/info", this::info);
        routes.get("/CSCP_API/ipn/{app}/message", this::ipnMessages);
        routes.post("/CSCP_API/pip/show", this::privacy);
        routes.get("/itaipei/offlineHandle.json", this::offlineNotice);
    }

    private static JsonObject seed() {
        return StandInServer.filled(StandInServer.seed("home")).getAsJsonObject();
    }

    /** Air state words from the AQI and UV index in the seed, the banner's running activities, the events not yet over. */
    private Reply info(Call call) {
        JsonObject seed = seed();
        JsonObject air = seed.getAsJsonObject("air");
        JsonObject airInfo = new JsonObject();
        airInfo.addProperty("aqiState", aqiState(air.get("aqi").getAsInt()));
        airInfo.addProperty("uviState", uviState(air.get("uvi").getAsInt()));

        JsonObject banner = seed.getAsJsonObject("banner").deepCopy();
        JsonArray activities = new JsonArray();
        for (JsonElement e : banner.remove("activities").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            if (running(a)) {
                JsonObject out = new JsonObject();
                out.add("activityImageUrl", a.get("activityImageUrl"));
                out.add("activityUrl", a.get("activityUrl"));
                activities.add(out);
            }
        }
        banner.add("activities", activities);

        LocalDate today = StandInServer.today();
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("acl")) {
            JsonObject event = e.getAsJsonObject();
            if (!LocalDate.parse(event.get("eDate").getAsString()).isBefore(today)) {
                events.add(event);
            }
        }
        events.sort(Comparator.comparing(o -> o.get("sDate").getAsString()));
        JsonArray aclInfo = new JsonArray();
        for (JsonObject event : events.subList(0, Math.min(events.size(), seed.get("aclLimit").getAsInt()))) {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"aclID", "aclTitle", "aclCategory", "functionID"}) {
                out.add(key, event.get(key));
            }
            aclInfo.add(out);
        }

        JsonObject home = new JsonObject();
        home.add("airInfo", airInfo);
        home.add("bannerInfo", banner);
        home.add("aclInfo", aclInfo);
        home.add("versionStatus_1", seed.get("versionStatus_1"));
        return Reply.json(home);
    }

    /** The notices of one app (the path's id) whose from..to period holds today. */
    private Reply ipnMessages(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed().getAsJsonArray("ipn")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("app").getAsString().equals(call.segment(0)) && running(n)) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"fun_id", "cate_id", "title", "content"}) {
                    out.add(key, n.get(key));
                }
                list.add(out);
            }
        }
        return Reply.json(list);
    }

    /** The statement for the platformType sent; none sent or an unknown one is a bad request. */
    private Reply privacy(Call call) {
        String platform = call.param("platformType");
        JsonObject privacy = StandInServer.seed("home").getAsJsonObject("privacy");
        if (platform == null) {
            return Reply.error(400, "platformType is required");
        }
        if (!privacy.has(platform)) {
            return Reply.error(400, "unknown platformType: " + platform);
        }
        return Reply.html(privacy.get(platform).getAsString());
    }

    private Reply offlineNotice(Call call) {
        JsonObject offline = seed().getAsJsonObject("offline");
        JsonObject notice = new JsonObject();
        notice.add("url", offline.get("url"));
        notice.add("offlineHelpEanble", offline.get("offlineHelpEanble"));
        JsonArray list = new JsonArray();
        list.add(notice);
        return Reply.json(list);
    }

    /** True when today lies in the item's optional from..to dates (yyyy-MM-dd, both ends kept). */
    static boolean running(JsonObject item) {
        LocalDate today = StandInServer.today();
        return !(item.has("from") && LocalDate.parse(item.get("from").getAsString()).isAfter(today))
                && !(item.has("to") && LocalDate.parse(item.get("to").getAsString()).isBefore(today));
    }

    /** The air-quality index bands of the environment ministry. */
    static String aqiState(int aqi) {
        if (aqi <= 50) return "良好";
        if (aqi <= 100) return "普通";
        if (aqi <= 150) return "對敏感族群不健康";
        if (aqi <= 200) return "對所有族群不健康";
        if (aqi <= 300) return "非常不健康";
        return "危害";
    }

    /** The UV index bands of the weather bureau. */
    static String uviState(int uvi) {
        if (uvi <= 2) return "低量級";
        if (uvi <= 5) return "中量級";
        if (uvi <= 7) return "高量級";
        if (uvi <= 10) return "過量級";
        return "危險級";
    }
}
