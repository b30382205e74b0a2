package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the garbage-truck servers, used by the garbage-truck map: the collection points near
 * a point (GET /CSCP_API/les/gts/route/{metres}/{lng}/{lat}/topic), the trucks near it
 * (GET /CSCP_API/les/gts/truck/{metres}/{lng}/{lat}/topic), and on the truck host the announcements
 * (GET /i/gts/announce) and the route coordinates of collection points (POST /i/GTS/coordinates, JSON
 * {"collectionId":[...]}). Seed: seed/gts.json.
 *
 * Points and trucks come within the asked metres of lng/lat, nearest first; a point carries its
 * route's name and truck number, its distance in whole metres and expired ("true" once its
 * departure time has passed today, Taipei time). The coordinates answer [{"coordinates":[[lng,lat],...]}]
 * with one entry per route holding any of the ids; unknown ids add none. Metres, lng or lat that are
 * not numbers, or a coordinates body without a collectionId list, are bad requests (400).
 */
public class GtsModule implements Module {

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/les/gts/route/{metres}/{lng}/{lat}/topic", this::points);
        routes.get("/CSCP_API/les/gts/truck/{metres}/{lng}/{lat}/topic", this::trucks);
        routes.get("/i/gts/announce", this::announcements);
        routes.post("/i/GTS/coordinates", this::coordinates);
    }

    private static JsonObject seed() {
        return StandInServer.filled(StandInServer.seed("gts")).getAsJsonObject();
    }

    /** metres, lng, lat from the path, or null when one is not a number. */
    private static double[] where(Call call) {
        try {
            return new double[]{Double.parseDouble(call.segment(0)), Double.parseDouble(call.segment(1)),
                    Double.parseDouble(call.segment(2))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Reply points(Call call) {
        double[] at = where(call);
        if (at == null) {
            return Reply.error(400, "metres, lng and lat must be numbers: " + call.path);
        }
        LocalTime now = LocalTime.now(StandInServer.ZONE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement r : seed().getAsJsonArray("routes")) {
            JsonObject route = r.getAsJsonObject();
            for (JsonElement p : route.getAsJsonArray("points")) {
                JsonObject point = p.getAsJsonObject();
                long metres = SnvModule.metres(at[2], at[1], point.get("lat").getAsDouble(), point.get("lng").getAsDouble());
                if (metres > at[0]) {
                    continue;
                }
                JsonObject out = new JsonObject();
                out.add("collectionId", point.get("collectionId"));
                out.add("collectionName", point.get("collectionName"));
                out.add("routeName", route.get("routeName"));
                out.add("truckNumber", route.get("truckNumber"));
                out.add("arriveTime", point.get("arriveTime"));
                out.add("departureTime", point.get("departureTime"));
                out.addProperty("expired", String.valueOf(LocalTime.parse(point.get("departureTime").getAsString()).isBefore(now)));
                out.add("lat", point.get("lat"));
                out.add("lng", point.get("lng"));
                out.addProperty("distance", metres);
                found.add(out);
            }
        }
        found.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return Reply.json(list);
    }

    private Reply trucks(Call call) {
        double[] at = where(call);
        if (at == null) {
            return Reply.error(400, "metres, lng and lat must be numbers: " + call.path);
        }
        List<JsonObject> found = new ArrayList<>();
        List<Long> distances = new ArrayList<>();
        for (JsonElement t : seed().getAsJsonArray("trucks")) {
            JsonObject truck = t.getAsJsonObject();
            long metres = SnvModule.metres(at[2], at[1], truck.get("lat").getAsDouble(), truck.get("lng").getAsDouble());
            if (metres <= at[0]) {
                int i = 0;
                while (i < distances.size() && distances.get(i) <= metres) {
                    i++;
                }
                distances.add(i, metres);
                found.add(i, truck);
            }
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return Reply.json(list);
    }

    private Reply announcements(Call call) {
        String today = StandInServer.today().toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement a : seed().getAsJsonArray("announcements")) {
            JsonObject announce = a.getAsJsonObject();
            if (announce.get("AnnounceDate").getAsString().compareTo(today) <= 0) {
                found.add(announce);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> o.get("AnnounceDate").getAsString()).reversed());
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return Reply.json(list);
    }

    private Reply coordinates(Call call) {
        JsonElement body = call.json();
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("collectionId")
                || !body.getAsJsonObject().get("collectionId").isJsonArray()) {
            return Reply.error(400, "body must be {\"collectionId\":[...]}");
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement id : body.getAsJsonObject().getAsJsonArray("collectionId")) {
            ids.add(id.getAsString());
        }
        JsonArray list = new JsonArray();
        for (JsonElement r : seed().getAsJsonArray("routes")) {
            JsonObject route = r.getAsJsonObject();
            for (JsonElement p : route.getAsJsonArray("points")) {
                if (ids.contains(p.getAsJsonObject().get("collectionId").getAsString())) {
                    JsonObject out = new JsonObject();
                    out.add("coordinates", route.get("path"));
                    list.add(out);
                    break;
                }
            }
        }
        return Reply.json(list);
    }
}
