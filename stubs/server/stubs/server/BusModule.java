/*
 * Each handler rebuilds the seed through seed(), which re-reads bus.json with its placeholders
 * filled, and looks routes up by id and city. Stop ids are not stored in the seed: stopId() builds
 * them from the route id, the direction digit and the stop's index, and routesAtStop and
 * favourites find a stop by rebuilding every id and comparing. dynamic and favourites both get
 * their times from arrival() at the same minute-of-day. That minute comes from now(), where a seed
 * "clock" value replaces the time of day but keeps today's date.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the bus servers, used by the bus screens (公車動態): the route table
 * (GET /CSCP_API/trf/bus/{name}/topics_all2, name a LIKE pattern, the app sends %25 = every route),
 * the stops within some metres of a point with the routes passing them
 * (GET /CSCP_API/trf/bus/distance/{metres}/lnglat/{lng}/{lat}/stations), stops whose name holds a
 * keyword (GET /CSCP_API/trf/bus/keyword/{keyword}/stations), the routes passing the stop of a stop id
 * (GET /CSCP_API/trf/bus/stationid/{stopId}/routes), the live arrivals along a route in both
 * directions (GET /CSCP_API/trf/bus/body/bus/dynamicInfo/stations/topics/{routeId}/{city}, and with
 * /{lon}/{lat}/{metres}/ appended, which also marks the stops within metres of that point near = "1"),
 * the route's timetable head (GET /CSCP_API/trf/bus/head/topics/{routeId}/{city}/detail_103), its
 * stops on a map (GET /CSCP_API/trf/bus/route/map/{routeId}/{city}/info), the arrivals at favourite
 * stops (POST /CSCP_API/cms/mybus/status, form bus_param = JSON [{"routeId","stopId","city"},...]) and
 * the fare page (GET /CSCP_API/trr/busFare/mobile). Seed: seed/bus.json.
 *
 * Arrivals are computed from each route's schedule and the clock (see the seed's _about). Stops come
 * nearest first; a route or city that does not exist is 404, metres/lng/lat that are not numbers or a
 * missing or unreadable bus_param are 400. An unknown favourite stop answers status "" (no data), so
 * the answer keeps one result per item asked, in order.
 */
public class BusModule implements Module {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/trf/bus/{name}/topics_all2", this::routeTable);
        routes.get("/CSCP_API/trf/bus/distance/{metres}/lnglat/{lng}/{lat}/stations", this::nearby);
        routes.get("/CSCP_API/trf/bus/keyword/{keyword}/stations", this::keyword);
        routes.get("/CSCP_API/trf/bus/stationid/{stopId}/routes", this::routesAtStop);
        routes.get("/CSCP_API/trf/bus/body/bus/dynamicInfo/stations/topics/{routeId}/{city}", this::dynamic);
        routes.get("/CSCP_API/trf/bus/body/bus/dynamicInfo/stations/topics/{routeId}/{city}/{lon}/{lat}/{metres}/", this::dynamic);
        routes.get("/CSCP_API/trf/bus/head/topics/{routeId}/{city}/detail_103", this::head);
        routes.get("/CSCP_API/trf/bus/route/map/{routeId}/{city}/info", this::map);
        routes.post("/CSCP_API/cms/mybus/status", this::favourites);
        routes.get("/CSCP_API/trr/busFare/mobile", call -> Reply.json(seed().get("fare")));
    }

    private static JsonObject seed() {
        return StandInServer.filled(StandInServer.seed("bus")).getAsJsonObject();
    }

    private static JsonObject station(JsonObject seed, String stationId) {
        for (JsonElement s : seed.getAsJsonArray("stations")) {
            if (s.getAsJsonObject().get("stationId").getAsString().equals(stationId)) {
                return s.getAsJsonObject();
            }
        }
        throw new IllegalStateException("seed names an unknown station: " + stationId);
    }

    private static JsonObject route(JsonObject seed, String routeId, String city) {
        for (JsonElement r : seed.getAsJsonArray("routes")) {
            JsonObject route = r.getAsJsonObject();
            if (route.get("routeId").getAsString().equals(routeId)
                    && (city == null || route.get("city").getAsString().equals(city))) {
                return route;
            }
        }
        return null;
    }

    private static JsonArray direction(JsonObject route, int status) {
        return route.getAsJsonArray(status == 0 ? "go" : "back");
    }

    /** routeId + direction digit + two-digit index. */
    private static String stopId(JsonObject route, int status, int index) {
        return route.get("routeId").getAsString() + status + String.format("%02d", index);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static LocalDateTime now(JsonObject seed) {
        LocalDateTime now = LocalDateTime.now(StandInServer.ZONE);
        JsonElement clock = seed.get("clock");
        if (clock != null && !clock.isJsonNull()) {
            now = now.toLocalDate().atTime(LocalTime.parse(clock.getAsString()));
        }
        return now;
    }

    private static double minutes(String hhmm) {
        LocalTime t = LocalTime.parse(hhmm);
        return t.getHour() * 60 + t.getMinute();
    }

    /** Route-table row. */
    private static JsonObject row(JsonObject route) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"routeId", "routeNameZh", "departureZh", "destinationZh", "city"}) {
            out.add(key, route.get(key));
        }
        return out;
    }

    private Reply routeTable(Call call) {
        // SQL LIKE: % any text, _ one character.
        StringBuilder regex = new StringBuilder();
        for (char c : call.segment(0).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        JsonArray list = new JsonArray();
        for (JsonElement r : seed().getAsJsonArray("routes")) {
            JsonObject route = r.getAsJsonObject();
            if (route.get("routeNameZh").getAsString().matches(regex.toString())) {
                list.add(row(route));
            }
        }
        return Reply.json(list);
    }

    /** The routes passing a station, one entry per direction that stops there. */
    private static JsonArray routesAt(JsonObject seed, String stationId, String nameKey) {
        JsonArray routes = new JsonArray();
        for (JsonElement r : seed.getAsJsonArray("routes")) {
            JsonObject route = r.getAsJsonObject();
            for (int status = 0; status <= 1; status++) {
                for (JsonElement s : direction(route, status)) {
                    if (s.getAsString().equals(stationId)) {
                        JsonObject out = new JsonObject();
                        out.add("routeId", route.get("routeId"));
                        out.add(nameKey, route.get("routeNameZh"));
                        out.add("departureZh", route.get("departureZh"));
                        out.add("destinationZh", route.get("destinationZh"));
                        out.add("city", route.get("city"));
                        out.addProperty("status", String.valueOf(status));
                        routes.add(out);
                        break;
                    }
                }
            }
        }
        return routes;
    }

    private Reply nearby(Call call) {
        double metres, lng, lat;
        try {
            metres = Double.parseDouble(call.segment(0));
            lng = Double.parseDouble(call.segment(1));
            lat = Double.parseDouble(call.segment(2));
        } catch (NumberFormatException e) {
            return Reply.error(400, "metres, lng and lat must be numbers: " + call.path);
        }
        JsonObject seed = seed();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement s : seed.getAsJsonArray("stations")) {
            JsonObject station = s.getAsJsonObject();
            long distance = SnvModule.metres(lat, lng, station.get("lat").getAsDouble(), station.get("lng").getAsDouble());
            if (distance > metres) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.add("stopNameZh", station.get("nameZh"));
            out.add("lat", station.get("lat"));
            out.add("lng", station.get("lng"));
            out.addProperty("distance", distance);
            out.add("routes", routesAt(seed, station.get("stationId").getAsString(), "routeName"));
            found.add(out);
        }
        found.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return Reply.json(list);
    }

    private Reply keyword(Call call) {
        String keyword = call.segment(0).trim();
        JsonArray list = new JsonArray();
        for (JsonElement s : seed().getAsJsonArray("stations")) {
            JsonObject station = s.getAsJsonObject();
            if (!keyword.isEmpty() && station.get("nameZh").getAsString().contains(keyword)) {
                JsonObject out = new JsonObject();
                out.add("stopNameZh", station.get("nameZh"));
                out.add("lng", station.get("lng"));
                out.add("lat", station.get("lat"));
                list.add(out);
            }
        }
        return Reply.json(list);
    }

    private Reply routesAtStop(Call call) {
        String stopId = call.segment(0);
        JsonObject seed = seed();
        for (JsonElement r : seed.getAsJsonArray("routes")) {
            JsonObject route = r.getAsJsonObject();
            for (int status = 0; status <= 1; status++) {
                JsonArray stops = direction(route, status);
                for (int i = 0; i < stops.size(); i++) {
                    if (stopId(route, status, i).equals(stopId)) {
                        return Reply.json(routesAt(seed, stops.get(i).getAsString(), "route"));
                    }
                }
            }
        }
        return Reply.json(new JsonArray());
    }

    /**
     * One stop's arrival: status, estimatetime and the buses standing at or just past it, from the
     * route's schedule at the given time (minutes since midnight).
     */
    private static JsonObject arrival(JsonObject route, int status, int index, double now) {
        double first = minutes(route.get("firstBus").getAsString());
        double last = minutes(route.get("lastBus").getAsString());
        double headway = route.get("headway").getAsDouble();
        double perStop = route.get("minutesPerStop").getAsDouble();
        int stops = direction(route, status).size();
        JsonArray buses = route.getAsJsonArray("buses");

        JsonObject out = new JsonObject();
        out.addProperty("status", "-1");
        out.addProperty("estimatetime", "");
        List<String> ids = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (int k = 0; first + k * headway <= last; k++) {
            double leave = first + k * headway;
            double at = leave + index * perStop;
            // Before the first bus of the day leaves, every stop shows not started.
            if (at >= now && now >= first && "-1".equals(out.get("status").getAsString())) {
                long eta = (long) Math.floor(at - now);
                out.addProperty("status", eta < 1 ? "0" : "1");
                out.addProperty("estimatetime", String.valueOf(eta));
            }
            // A running bus is shown at the last stop it reached.
            if (leave <= now && now < leave + (stops - 1) * perStop && (int) Math.floor((now - leave) / perStop) == index) {
                JsonObject bus = buses.get(k % buses.size()).getAsJsonObject();
                ids.add(bus.get("busID").getAsString());
                types.add(bus.get("carType").getAsString());
            }
        }
        out.addProperty("busID", String.join(",", ids));
        out.addProperty("carType", String.join(",", types));
        return out;
    }

    private Reply dynamic(Call call) {
        JsonObject seed = seed();
        JsonObject route = route(seed, call.segment(0), call.segment(1));
        if (route == null) {
            return Reply.error(404, "no such route: " + call.path);
        }
        double[] near = null;
        if (call.path.endsWith("/")) {
            try {
                near = new double[]{Double.parseDouble(call.segment(2)), Double.parseDouble(call.segment(3)),
                        Double.parseDouble(call.segment(4))};
            } catch (NumberFormatException e) {
                return Reply.error(400, "lon, lat and metres must be numbers: " + call.path);
            }
        }
        LocalDateTime now = now(seed);
        double minute = now.getHour() * 60 + now.getMinute() + now.getSecond() / 60.0;
        String stamp = now.format(STAMP);
        JsonObject out = new JsonObject();
        out.addProperty("update_time", stamp);
        for (int status = 0; status <= 1; status++) {
            JsonArray list = new JsonArray();
            JsonArray stops = direction(route, status);
            for (int i = 0; i < stops.size(); i++) {
                JsonObject station = station(seed, stops.get(i).getAsString());
                JsonObject stop = arrival(route, status, i, minute);
                stop.addProperty("stopId", stopId(route, status, i));
                stop.add("stopNameZh", station.get("nameZh"));
                stop.addProperty("near", near != null && SnvModule.metres(near[1], near[0],
                        station.get("lat").getAsDouble(), station.get("lng").getAsDouble()) <= near[2] ? "1" : "0");
                stop.addProperty("updateTime", stamp);
                list.add(stop);
            }
            out.add(status == 0 ? "forward" : "backward", list);
        }
        return Reply.json(out);
    }

    private Reply head(Call call) {
        JsonObject route = route(seed(), call.segment(0), call.segment(1));
        if (route == null) {
            return Reply.error(404, "no such route: " + call.path);
        }
        JsonObject out = row(route);
        out.add("goFirstBusTime", route.get("firstBus"));
        out.add("backFirstBusTime", route.get("firstBus"));
        out.add("goLastBusTime", route.get("lastBus"));
        out.add("backLastBusTime", route.get("lastBus"));
        for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("info").entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return Reply.json(out);
    }

    private Reply map(Call call) {
        JsonObject seed = seed();
        JsonObject route = route(seed, call.segment(0), call.segment(1));
        if (route == null) {
            return Reply.error(404, "no such route: " + call.path);
        }
        JsonObject out = new JsonObject();
        for (int status = 0; status <= 1; status++) {
            JsonArray list = new JsonArray();
            JsonArray stops = direction(route, status);
            for (int i = 0; i < stops.size(); i++) {
                JsonObject station = station(seed, stops.get(i).getAsString());
                JsonObject stop = new JsonObject();
                stop.addProperty("stopId", stopId(route, status, i));
                stop.add("namezh", station.get("nameZh"));
                // Text as Java writes a double, which the app compares with its markers' positions.
                stop.addProperty("lat", String.valueOf(station.get("lat").getAsDouble()));
                stop.addProperty("lon", String.valueOf(station.get("lng").getAsDouble()));
                list.add(stop);
            }
            out.add(status == 0 ? "go" : "back", list);
        }
        return Reply.json(out);
    }

    private Reply favourites(Call call) {
        String param = call.param("bus_param");
        JsonArray asked;
        try {
            asked = param == null ? null : JsonParser.parseString(param).getAsJsonArray();
        } catch (RuntimeException e) {
            asked = null;
        }
        if (asked == null) {
            return Reply.error(400, "bus_param must be a JSON list of {routeId, stopId, city}");
        }
        JsonObject seed = seed();
        LocalDateTime now = now(seed);
        double minute = now.getHour() * 60 + now.getMinute() + now.getSecond() / 60.0;
        JsonArray result = new JsonArray();
        for (JsonElement a : asked) {
            JsonObject item = a.getAsJsonObject();
            String stopId = str(item, "stopId");
            JsonObject out = new JsonObject();
            out.addProperty("routeId", str(item, "routeId"));
            out.addProperty("stopId", stopId);
            out.addProperty("city", str(item, "city"));
            out.addProperty("status", "");
            out.addProperty("estimatetime", "");
            JsonObject route = route(seed, str(item, "routeId"), str(item, "city"));
            if (route != null) {
                out.add("routeNameZh", route.get("routeNameZh"));
                for (int status = 0; status <= 1; status++) {
                    JsonArray stops = direction(route, status);
                    for (int i = 0; i < stops.size(); i++) {
                        if (stopId(route, status, i).equals(stopId)) {
                            JsonObject stop = arrival(route, status, i, minute);
                            out.add("status", stop.get("status"));
                            out.add("estimatetime", stop.get("estimatetime"));
                            out.add("busID", stop.get("busID"));
                            out.add("stopNameZh", station(seed, stops.get(i).getAsString()).get("nameZh"));
                            out.add("lastStation", station(seed, stops.get(stops.size() - 1).getAsString()).get("nameZh"));
                        }
                    }
                }
            }
            result.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return Reply.json(reply);
    }
}
