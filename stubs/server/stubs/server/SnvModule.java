package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the city API's nearby-facility search (snv), used by the nearby map: the places of
 * one category around a point (POST /snv/distance/lnglat/poi2019, form categoryId, dataType,
 * distance, lng, lat, recordMax) and the detail of one place (GET /snv/{categoryId}/{rowID}/row2016).
 * Seed: seed/snv.json.
 *
 * The search answers {"result":[...]} with the places of the category whose sub-type is in dataType
 * ("null" = every sub-type, "[1,2]" = sub-types 1 and 2) that lie within distance metres of lng/lat,
 * nearest first, at most recordMax, each with its distance in whole metres; TodayRallyCase holds only
 * the cases of today. A search without categoryId, lng or lat, or with a value that is not a number,
 * is a bad request (400). The detail answers {"result":[place]}; an unknown place is 404.
 */
public class SnvModule implements Module {

    private static final double EARTH_RADIUS_M = 6_371_000;

    @Override
    public void register(Routes routes) {
        routes.post("/CSCP_API/snv/distance/lnglat/poi2019", this::search);
        routes.get("/CSCP_API/snv/{categoryId}/{rowID}/row2016", this::detail);
    }

    private static JsonArray places() {
        return StandInServer.filled(StandInServer.seed("snv").get("places")).getAsJsonArray();
    }

    private Reply search(Call call) {
        String category = call.param("categoryId");
        String lng = call.param("lng");
        String lat = call.param("lat");
        if (category == null || lng == null || lat == null) {
            return Reply.error(400, "categoryId, lng and lat are required");
        }
        double x;
        double y;
        int distance;
        int recordMax;
        Set<String> types;
        try {
            x = Double.parseDouble(lng);
            y = Double.parseDouble(lat);
            distance = call.param("distance") == null ? 1000 : Integer.parseInt(call.param("distance"));
            recordMax = call.param("recordMax") == null ? Integer.MAX_VALUE : Integer.parseInt(call.param("recordMax"));
            types = dataTypes(call.param("dataType"));
        } catch (RuntimeException e) {
            return Reply.error(400, "bad parameter: " + e.getMessage());
        }

        String today = StandInServer.today().toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : places()) {
            JsonObject place = e.getAsJsonObject();
            if (!place.get("categoryId").getAsString().equals(category)) {
                continue;
            }
            if (types != null && !types.contains(text(place, "dataType"))) {
                continue;
            }
            if (category.equals("TodayRallyCase") && !text(place, "subtitle").startsWith(today)) {
                continue;
            }
            long metres = metres(y, x, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (metres > distance) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("snvCategoryId", category);
            row.addProperty("rowID", text(place, "rowID"));
            for (String key : new String[]{"title", "subtitle", "dataType", "dataTypeName"}) {
                row.addProperty(key, text(place, key));
            }
            row.addProperty("distance", String.valueOf(metres));
            for (String key : new String[]{"remark", "image_url", "videoUrl"}) {
                row.addProperty(key, text(place, key));
            }
            row.addProperty("lat", place.get("lat").getAsString());
            row.addProperty("lng", place.get("lng").getAsString());
            found.add(row);
        }
        found.sort(Comparator.comparingLong(row -> Long.parseLong(row.get("distance").getAsString())));
        JsonArray result = new JsonArray();
        for (JsonObject row : found.subList(0, Math.min(found.size(), recordMax))) {
            result.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Reply.json(answer);
    }

    private Reply detail(Call call) {
        String category = call.segment(0);
        String rowId = call.segment(1);
        for (JsonElement e : places()) {
            JsonObject place = e.getAsJsonObject();
            if (place.get("categoryId").getAsString().equals(category) && text(place, "rowID").equals(rowId)) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"title", "name_zh", "subtitle", "remark", "tel"}) {
                    out.addProperty(key, text(place, key));
                }
                out.addProperty("lat", place.get("lat").getAsString());
                out.addProperty("lng", place.get("lng").getAsString());
                JsonArray images = new JsonArray();
                if (place.has("images")) {
                    for (JsonElement url : place.getAsJsonArray("images")) {
                        JsonObject link = new JsonObject();
                        link.add("image_url", url);
                        images.add(link);
                    }
                }
                out.add("image_links", images);
                out.add("extra", place.has("extra") ? place.get("extra") : new JsonArray());
                JsonArray result = new JsonArray();
                result.add(out);
                JsonObject answer = new JsonObject();
                answer.add("result", result);
                return Reply.json(answer);
            }
        }
        return Reply.error(404, "no place " + category + "/" + rowId);
    }

    /** The sub-types asked for: null for every one ("null"), else the numbers of a JSON list such as "[1,2]". */
    private static Set<String> dataTypes(String dataType) {
        if (dataType == null || dataType.equals("null")) {
            return null;
        }
        String list = dataType.trim();
        if (!list.startsWith("[") || !list.endsWith("]")) {
            throw new IllegalArgumentException("dataType " + dataType);
        }
        Set<String> types = new HashSet<>();
        for (String t : list.substring(1, list.length() - 1).split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(String.valueOf(Integer.parseInt(t.trim())));
            }
        }
        return types;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Great-circle distance in whole metres. */
    static long metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(EARTH_RADIUS_M * 2 * Math.asin(Math.sqrt(a)));
    }
}
