/*
 * Each handler calls seed() afresh, so every request reads the seed through StandInServer. list
 * filters the seed events, sorts them by start date and then rowID, and cuts out one page. It
 * resolves category and area ids to names by linear scans that give an empty string for an unknown
 * id. row builds the detail page of the first event whose functionID and rowID both match the
 * path.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the city API's event calendar (/acl/...), read by the event calendar screen, its
 * event page and the home screen's event teasers. Seed: seed/acl.json.
 *   GET /acl/{days}/{categories}/{areas}/{page}/{count}/listByPagging2019
 *       days, categories: JSON arrays of dates (yyyy-MM-dd) and category ids; areas: a JSON array of
 *       district ids or null (every district). The events on at least one of the days (sDate <= day
 *       <= eDate) in one of the categories and districts, earliest start first, the page-th (from 0)
 *       slice of count rows: {"result":[...]}. A malformed filter answers 400.
 *   GET /acl/aclCategoryIDs → {"result":[{aclCategoryID, aclCategoryName}]}
 *   GET /acl/area → [{areaId, areaName}]
 *   GET /acl/{functionID}/{rowID}/row → {"result":[the event's page]}; an unknown event answers 404.
 */
public class AclModule implements Module {

    private static final String API = "/CSCP_API";

    @Override
    public void register(Routes routes) {
        routes.get(API + "/acl/aclCategoryIDs", this::categories);
        routes.get(API + "/acl/area", this::areas);
        routes.get(API + "/acl/{days}/{categories}/{areas}/{page}/{count}/listByPagging2019", this::list);
        routes.get(API + "/acl/{function}/{row}/row", this::row);
    }

    private static JsonObject seed() {
        return StandInServer.filled(StandInServer.seed("acl")).getAsJsonObject();
    }

    private Reply categories(Call call) {
        JsonObject answer = new JsonObject();
        answer.add("result", seed().getAsJsonArray("categories"));
        return Reply.json(answer);
    }

    private Reply areas(Call call) {
        return Reply.json(seed().getAsJsonArray("areas"));
    }

    private Reply list(Call call) {
        List<LocalDate> days = new ArrayList<>();
        Set<String> categories;
        Set<String> areas;
        int page;
        int count;
        try {
            for (String day : strings(call.segment(0))) {
                days.add(LocalDate.parse(day));
            }
            categories = new HashSet<>(strings(call.segment(1)));
            areas = "null".equals(call.segment(2)) ? null : new HashSet<>(strings(call.segment(2)));
            page = Integer.parseInt(call.segment(3));
            count = Integer.parseInt(call.segment(4));
        } catch (RuntimeException e) {
            return Reply.error(400, "bad filter: " + call.path);
        }
        if (days.isEmpty() || page < 0 || count <= 0) {
            return Reply.error(400, "bad filter: " + call.path);
        }

        JsonObject seed = seed();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            if (categories.contains(event.get("aclCategoryID").getAsString())
                    && (areas == null || areas.contains(event.get("areaId").getAsString()))
                    && onOneOf(event, days)) {
                found.add(event);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> o.get("sDate").getAsString())
                .thenComparing(o -> o.get("rowID").getAsString()));

        JsonArray result = new JsonArray();
        int from = (int) Math.min((long) page * count, found.size());
        for (JsonObject event : found.subList(from, Math.min(from + count, found.size()))) {
            JsonObject out = new JsonObject();
            out.add("aclCategoryID", event.get("aclCategoryID"));
            out.addProperty("aclCategoryName", categoryName(seed, event.get("aclCategoryID").getAsString()));
            out.add("functionID", event.get("functionID"));
            out.add("rowID", event.get("rowID"));
            out.addProperty("areaName", areaName(seed, event.get("areaId").getAsString()));
            out.add("title", event.get("title"));
            out.add("announcementDate", event.get("announcementDate"));
            JsonArray images = event.getAsJsonArray("images");
            out.addProperty("imageUrl", images.size() == 0 ? "" : imageUrl(images.get(0).getAsString()));
            result.add(out);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Reply.json(answer);
    }

    private Reply row(Call call) {
        JsonObject seed = seed();
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            if (event.get("functionID").getAsString().equals(call.segment(0))
                    && event.get("rowID").getAsString().equals(call.segment(1))) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"title", "hall", "address", "admission", "sDate", "eDate", "summary"}) {
                    out.add(key, event.get(key));
                }
                JsonArray extra = new JsonArray();
                extra.add(extra("類別", "event_type_id", categoryName(seed, event.get("aclCategoryID").getAsString())));
                extra.add(extra("行政區", "area", areaName(seed, event.get("areaId").getAsString())));
                out.add("extra", extra);
                JsonArray links = new JsonArray();
                for (JsonElement image : event.getAsJsonArray("images")) {
                    JsonObject link = new JsonObject();
                    link.addProperty("image_url", imageUrl(image.getAsString()));
                    links.add(link);
                }
                out.add("image_links", links);
                JsonArray result = new JsonArray();
                result.add(out);
                JsonObject answer = new JsonObject();
                answer.add("result", result);
                return Reply.json(answer);
            }
        }
        return Reply.error(404, "no event " + call.segment(0) + "/" + call.segment(1));
    }

    private static JsonObject extra(String chineseName, String englishName, String value) {
        JsonObject extra = new JsonObject();
        extra.addProperty("extraChtName", chineseName);
        extra.addProperty("extraEngName", englishName);
        extra.addProperty("extraValue", value);
        return extra;
    }

    /** A path segment holding a JSON array of strings. */
    private static List<String> strings(String segment) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(segment).getAsJsonArray()) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** True when the event (sDate..eDate, both kept) is on one of the days. */
    private static boolean onOneOf(JsonObject event, List<LocalDate> days) {
        LocalDate start = LocalDate.parse(event.get("sDate").getAsString());
        LocalDate end = LocalDate.parse(event.get("eDate").getAsString());
        for (LocalDate day : days) {
            if (!day.isBefore(start) && !day.isAfter(end)) {
                return true;
            }
        }
        return false;
    }

    private static String categoryName(JsonObject seed, String id) {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("aclCategoryID").getAsString().equals(id)) {
                return e.getAsJsonObject().get("aclCategoryName").getAsString();
            }
        }
        return "";
    }

    private static String areaName(JsonObject seed, String id) {
        for (JsonElement e : seed.getAsJsonArray("areas")) {
            if (e.getAsJsonObject().get("areaId").getAsString().equals(id)) {
                return e.getAsJsonObject().get("areaName").getAsString();
            }
        }
        return "";
    }

    private static String imageUrl(String name) {
        return "{base}/stand-in/img/" + name + ".png";
    }
}
