package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the city API's water park guide (/wpa/...), its MRT look-ups (/trf/mrt/...) and
 * the file host's live-traffic KML zip (/kml/traffic.zip). Seed: seed/wpa.json.
 *
 * Lists that take a lng/lat in the path give each row its distance from there (metres, haversine)
 * and sort by name or by distance; the MRT station and exit look-ups keep only what lies within
 * the given radius. The keyword search matches service-point titles. The fare is computed from
 * the straight-line distance between the two stations. An unknown id gets an empty list (what the
 * screens read as "no data"); an unknown category, station in a fare, sort order or a malformed
 * coordinate gets 404/400.
 */
public class WpaModule implements Module {

    private static final String API = "/CSCP_API";
    /** Service categories in the order of the keyword search's nav types (nav_1..nav_4). */
    private static final String[] NAV_CATEGORIES = {"tickets", "medical", "infrastructure", "drinking"};
    private static final String[] SERVICE_KEYS = {"title", "summary", "icon_color", "category_name", "subCategory_name",
            "location", "brief", "remark", "activeRelation", "web_url"};

    @Override
    public void register(Routes routes) {
        routes.get(API + "/wpa/news/list", this::newsList);
        routes.get(API + "/wpa/news/{id}/content", this::news);
        routes.get(API + "/wpa/brief/{page}/mobile/staticpage", this::page);
        routes.get(API + "/wpa/map/tourist", call -> categories("tourist"));
        routes.get(API + "/wpa/map/medical/services", call -> categories("medical"));
        routes.get(API + "/wpa/map/infrastructure/services", call -> categories("infrastructure"));
        // Registered before /wpa/map/{category}/{sub}/services/poi-like patterns that could also match.
        routes.get(API + "/wpa/map/keyword/poi/{pid}/nav/{nav}/content", this::searchHit);
        routes.get(API + "/wpa/map/keyword/{keyword}/list/{lng}/{lat}/{order}", this::search);
        routes.get(API + "/wpa/map/tourist/{sub}/list/{lng}/{lat}/{order}", this::spots);
        routes.get(API + "/wpa/map/tourist/{id}/poi", this::spot);
        routes.get(API + "/wpa/map/{category}/{sub}/services/poi", this::servicePois);
        routes.get(API + "/trf/mrt/distance/{radius}/lnglat/{lng}/{lat}/station", this::stationsNear);
        routes.get(API + "/trf/mrt/distance/{radius}/lnglat/{lng}/{lat}/exit", this::exitsNear);
        routes.get(API + "/trf/mrt/station/{id}", this::station);
        routes.get(API + "/trf/mrt/fareInquiry/{from}/{to}", this::fare);
        routes.get("/kml/traffic.zip", this::trafficZip);
    }

    private static JsonObject seed() {
        return StandInServer.filled(StandInServer.seed("wpa")).getAsJsonObject();
    }

    // ---- news and intro pages ----

    private Reply newsList(Call call) {
        List<JsonObject> list = objects(seed().getAsJsonArray("news"));
        list.sort(Comparator.comparing((JsonObject o) -> o.get("post_date").getAsString()).reversed());
        return Reply.json(toArray(list));
    }

    private Reply news(Call call) {
        for (JsonObject o : objects(seed().getAsJsonArray("news"))) {
            if (o.get("data_id").getAsString().equals(call.segment(0))) {
                return Reply.json(o);
            }
        }
        return Reply.error(404, "unknown news: " + call.segment(0));
    }

    private Reply page(Call call) {
        JsonObject pages = seed().getAsJsonObject("pages");
        if (!pages.has(call.segment(0))) {
            return Reply.error(404, "unknown page: " + call.segment(0));
        }
        return Reply.html(pages.get(call.segment(0)).getAsString());
    }

    // ---- map ----

    private Reply categories(String category) {
        return Reply.json(seed().getAsJsonObject("categories").getAsJsonArray(category));
    }

    /** The service points of one category and sub-category ("null" = all of a category without one). */
    private Reply servicePois(Call call) {
        String category = call.segment(0);
        if (!List.of(NAV_CATEGORIES).contains(category)) {
            return Reply.error(404, "unknown category: " + category);
        }
        String sub = call.segment(1);
        JsonArray out = new JsonArray();
        for (JsonObject s : objects(seed().getAsJsonArray("services"))) {
            String ownSub = s.get("sub").isJsonNull() ? "null" : s.get("sub").getAsString();
            if (s.get("category").getAsString().equals(category) && ownSub.equals(sub)) {
                out.add(servicePoi(s));
            }
        }
        return Reply.json(out);
    }

    private static JsonObject servicePoi(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String key : SERVICE_KEYS) {
            o.add(key, s.has(key) ? s.get(key) : JsonNull.INSTANCE);
        }
        JsonArray coordinates = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("coordinate")) {
            JsonObject c = new JsonObject();
            c.addProperty("lat", e.getAsJsonArray().get(0).getAsString());
            c.addProperty("lng", e.getAsJsonArray().get(1).getAsString());
            coordinates.add(c);
        }
        o.add("coordinate", coordinates);
        o.add("images_file", s.getAsJsonArray("images"));
        return o;
    }

    private Reply spots(Call call) {
        double[] here = point(call, 1, 2);
        if (here == null) {
            return Reply.error(400, "bad coordinate");
        }
        String order = call.segment(3);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : objects(seed().getAsJsonArray("spots"))) {
            if (s.get("sub").getAsString().equals(call.segment(0))) {
                JsonObject row = new JsonObject();
                row.addProperty("tourist_id", s.get("tourist_id").getAsString());
                row.addProperty("tourist_name", s.get("tourist_name").getAsString());
                row.addProperty("distance", String.valueOf(metres(here, s.getAsJsonArray("coordinate"))));
                rows.add(row);
            }
        }
        return sorted(rows, "tourist_name", order);
    }

    private Reply spot(Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject s : objects(seed().getAsJsonArray("spots"))) {
            if (s.get("tourist_id").getAsString().equals(call.segment(0))) {
                JsonObject o = new JsonObject();
                o.addProperty("tourist_name", s.get("tourist_name").getAsString());
                o.addProperty("summary", s.get("summary").getAsString());
                o.addProperty("subCategory_name", s.get("subCategory_name").getAsString());
                o.addProperty("lat", s.getAsJsonArray("coordinate").get(0).getAsString());
                o.addProperty("lng", s.getAsJsonArray("coordinate").get(1).getAsString());
                boolean pic = !s.get("image").isJsonNull();
                o.addProperty("Pic_URL", pic ? StandInServer.baseUrl() + "/stand-in/img/" + s.get("image").getAsString() + ".png" : "");
                o.addProperty("Pic_ALT", pic ? s.get("tourist_name").getAsString() : "");
                out.add(o);
            }
        }
        return Reply.json(out);
    }

    /** Service points whose title holds the keyword, with their distance and nav type. */
    private Reply search(Call call) {
        double[] here = point(call, 1, 2);
        if (here == null) {
            return Reply.error(400, "bad coordinate");
        }
        String keyword = call.segment(0).trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : objects(seed().getAsJsonArray("services"))) {
            if (!keyword.isEmpty() && s.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                JsonObject row = new JsonObject();
                row.addProperty("item_name", s.get("title").getAsString());
                row.addProperty("distance", String.valueOf(metres(here, s.getAsJsonArray("coordinate").get(0).getAsJsonArray())));
                row.addProperty("pid", s.get("pid").getAsString());
                row.addProperty("nav_type", "nav_" + (List.of(NAV_CATEGORIES).indexOf(s.get("category").getAsString()) + 1));
                rows.add(row);
            }
        }
        return sorted(rows, "item_name", call.segment(3));
    }

    private Reply searchHit(Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject s : objects(seed().getAsJsonArray("services"))) {
            String nav = "nav_" + (List.of(NAV_CATEGORIES).indexOf(s.get("category").getAsString()) + 1);
            if (s.get("pid").getAsString().equals(call.segment(0)) && nav.equals(call.segment(1))) {
                out.add(servicePoi(s));
            }
        }
        return Reply.json(out);
    }

    // ---- MRT ----

    private Reply stationsNear(Call call) {
        return near(call, false);
    }

    private Reply exitsNear(Call call) {
        return near(call, true);
    }

    private Reply near(Call call, boolean exits) {
        double[] here = point(call, 1, 2);
        double radius;
        try {
            radius = Double.parseDouble(call.segment(0));
        } catch (NumberFormatException e) {
            return Reply.error(400, "bad distance");
        }
        if (here == null) {
            return Reply.error(400, "bad coordinate");
        }
        JsonObject mrt = seed().getAsJsonObject("mrt");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : objects(mrt.getAsJsonArray(exits ? "exits" : "stations"))) {
            long d = metres(here, o.getAsJsonArray("coordinate"));
            if (d > radius) {
                continue;
            }
            JsonObject station = exits ? stationById(mrt, o.get("stationId").getAsString()) : o;
            JsonObject row = new JsonObject();
            if (exits) {
                row.addProperty("exitId", o.get("exitId").getAsString());
                row.addProperty("exitName", o.get("exitName").getAsString());
            }
            row.addProperty("stationId", station.get("stationId").getAsString());
            row.addProperty("stationName", station.get("stationName").getAsString());
            row.addProperty("address", station.get("address").getAsString());
            row.addProperty("lat", o.getAsJsonArray("coordinate").get(0).getAsString());
            row.addProperty("lng", o.getAsJsonArray("coordinate").get(1).getAsString());
            if (!exits) {
                row.addProperty("distance", String.valueOf(d));
            }
            row.addProperty("_d", d);
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong(r -> r.get("_d").getAsLong()));
        rows.forEach(r -> r.remove("_d"));
        return Reply.json(toArray(rows));
    }

    private Reply station(Call call) {
        JsonObject mrt = seed().getAsJsonObject("mrt");
        JsonObject s = stationById(mrt, call.segment(0));
        JsonArray out = new JsonArray();
        if (s != null) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"stationName", "address", "elevator", "informationCounter", "bicycleAccess"}) {
                o.addProperty(key, s.get(key).getAsString());
            }
            o.addProperty("updatetime", mrt.get("updatetime").getAsString());
            o.addProperty("pb_organization", mrt.get("pb_organization").getAsString());
            o.addProperty("floorMap", images(s.getAsJsonArray("floorMap")));
            o.addProperty("locationMap", images(s.getAsJsonArray("locationMap")));
            o.addProperty("lat", s.getAsJsonArray("coordinate").get(0).getAsString());
            o.addProperty("lng", s.getAsJsonArray("coordinate").get(1).getAsString());
            out.add(o);
        }
        return Reply.json(out);
    }

    /** Single-ticket fare by the straight-line distance between the two stations. */
    private Reply fare(Call call) {
        JsonObject mrt = seed().getAsJsonObject("mrt");
        JsonObject from = stationById(mrt, call.segment(0));
        JsonObject to = stationById(mrt, call.segment(1));
        if (from == null || to == null) {
            return Reply.error(404, "unknown station");
        }
        JsonObject rule = mrt.getAsJsonObject("fare");
        JsonArray a = from.getAsJsonArray("coordinate");
        double km = metres(new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()}, to.getAsJsonArray("coordinate")) / 1000.0;
        int fare = rule.get("base").getAsInt();
        if (km > rule.get("baseKm").getAsDouble()) {
            fare += (int) Math.ceil((km - rule.get("baseKm").getAsDouble()) / rule.get("stepKm").getAsDouble()) * rule.get("step").getAsInt();
        }
        fare = Math.min(fare, rule.get("max").getAsInt());
        int card = Math.round(fare * (100 - rule.get("cardDiscount").getAsInt()) / 100f);
        int concession = Math.round(fare * rule.get("concessionPercent").getAsInt() / 100f);
        JsonObject o = new JsonObject();
        o.addProperty("ticketName", "單程票");
        o.addProperty("ticketFare", String.valueOf(fare));
        o.addProperty("cardName", "電子票證");
        o.addProperty("cardFare", String.valueOf(card));
        o.addProperty("sCardName", "敬老/愛心票");
        o.addProperty("sCardFare", String.valueOf(concession));
        o.addProperty("notes", rule.get("notes").getAsString());
        o.addProperty("updateTime", mrt.get("updatetime").getAsString());
        o.addProperty("pb_organization", mrt.get("pb_organization").getAsString());
        return Reply.json(o);
    }

    // ---- live traffic ----

    /** A zip holding traffic.kml: one coloured line per road segment (red under 20 km/h, amber under 40). */
    private Reply trafficZip(Call call) throws Exception {
        StringBuilder kml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>\n");
        for (JsonObject road : objects(seed().getAsJsonArray("traffic"))) {
            int speed = road.get("speed").getAsInt();
            String colour = speed < 20 ? "ff0000ff" : speed < 40 ? "ff00a5ff" : "ff00c800";
            kml.append("<Placemark><name>").append(road.get("name").getAsString()).append("</name>")
                    .append("<description>").append(speed).append(" km/h</description>")
                    .append("<Style><LineStyle><color>").append(colour).append("</color><width>5</width></LineStyle></Style>")
                    .append("<LineString><coordinates>");
            for (JsonElement p : road.getAsJsonArray("path")) {
                kml.append(p.getAsJsonArray().get(1).getAsString()).append(',')
                        .append(p.getAsJsonArray().get(0).getAsString()).append(",0 ");
            }
            kml.append("</coordinates></LineString></Placemark>\n");
        }
        kml.append("</Document></kml>\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("traffic.kml"));
            zip.write(kml.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes("application/zip", out.toByteArray());
    }

    // ---- helpers ----

    private static JsonObject stationById(JsonObject mrt, String id) {
        for (JsonObject s : objects(mrt.getAsJsonArray("stations"))) {
            if (s.get("stationId").getAsString().equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static String images(JsonArray names) {
        List<String> urls = new ArrayList<>();
        for (JsonElement n : names) {
            urls.add(StandInServer.baseUrl() + "/stand-in/img/" + n.getAsString() + ".png");
        }
        return String.join(",", urls);
    }

    /** [lat, lng] from the path segments lngIndex and latIndex, or null when they are not numbers. */
    private static double[] point(Call call, int lngIndex, int latIndex) {
        try {
            return new double[]{Double.parseDouble(call.segment(latIndex)), Double.parseDouble(call.segment(lngIndex))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long metres(double[] here, JsonArray latLng) {
        double lat1 = Math.toRadians(here[0]);
        double lat2 = Math.toRadians(latLng.get(0).getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(latLng.get(1).getAsDouble() - here[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static Reply sorted(List<JsonObject> rows, String nameKey, String order) {
        if ("name".equals(order)) {
            Collator collator = Collator.getInstance(Locale.TAIWAN);
            rows.sort((a, b) -> collator.compare(a.get(nameKey).getAsString(), b.get(nameKey).getAsString()));
        } else if ("distance".equals(order)) {
            rows.sort(Comparator.comparingLong(r -> Long.parseLong(r.get("distance").getAsString())));
        } else {
            return Reply.error(400, "unknown order: " + order);
        }
        return Reply.json(toArray(rows));
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }
}
