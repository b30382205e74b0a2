package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the city-hall indoor navigation's floor service (GET /locapi/get_floor?b=BUILDING):
 * the floors of one building, lowest first, each with its POIs ordered by id and each POI's icon as
 * a list of sizes (s100 = the 100 px image URL, "" when the POI has none). Seed: seed/tbd.json.
 *
 * Answers {"result":true,"data":[...]}; a missing or unknown building gets
 * {"result":false,"message":...} (what the real service sends for a building it does not know).
 */
public class TbdModule implements Module {

    @Override
    public void register(Routes routes) {
        routes.get("/locapi/get_floor", this::floors);
    }

    private Reply floors(Call call) {
        String building = call.param("b");
        JsonObject buildings = StandInServer.seed("tbd").getAsJsonObject("buildings");
        JsonObject answer = new JsonObject();
        if (building == null || !buildings.has(building)) {
            answer.addProperty("result", false);
            answer.addProperty("message", "unknown building: " + building);
            return Reply.json(answer);
        }
        List<JsonObject> floors = new ArrayList<>();
        for (JsonElement e : buildings.getAsJsonArray(building)) {
            floors.add(e.getAsJsonObject());
        }
        floors.sort(Comparator.comparingInt(f -> f.get("number").getAsInt()));
        JsonArray data = new JsonArray();
        for (JsonObject floor : floors) {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"number", "name", "desc", "plan_id", "is_map"}) {
                out.add(key, floor.get(key));
            }
            List<JsonObject> pois = new ArrayList<>();
            for (JsonElement e : floor.getAsJsonArray("pois")) {
                pois.add(e.getAsJsonObject());
            }
            pois.sort(Comparator.comparingInt(p -> p.get("id").getAsInt()));
            JsonArray poiArray = new JsonArray();
            for (JsonObject poi : pois) {
                JsonObject p = new JsonObject();
                p.add("id", poi.get("id"));
                p.add("puid", poi.get("puid"));
                p.add("name", poi.get("name"));
                String icon = poi.get("icon").getAsString();
                JsonObject size = new JsonObject();
                size.addProperty("s100", icon.isEmpty() ? "" : StandInServer.fill("{base}/stand-in/img/" + icon + ".png"));
                JsonArray icons = new JsonArray();
                icons.add(size);
                p.add("icon", icons);
                poiArray.add(p);
            }
            out.add("pois", poiArray);
            data.add(out);
        }
        answer.addProperty("result", true);
        answer.add("data", data);
        return Reply.json(answer);
    }
}
