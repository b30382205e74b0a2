package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the service-counter queue numbers of the city API (tgi): the offices of a kind
 * (cgs land, dos district, eso employment, hrs household, tax) nearest first from a position
 * (/tgi/{kind}/lnglat/{lng}/{lat}/all: department, current_time, department_status, {kind}_code,
 * distance in metres, services), one office's contact (/tgi/{kind}/contact/{code}: a list of one,
 * empty for an unknown code), the household business guide (/tgi/hrs/guide_url), and the
 * reservation and booking pages (/tgi/hrs/reservation_url, /tgi/tax/booking_url,
 * /tgi/tax/reservation_url), answered with the page URL as plain text; the pages themselves are
 * served under /stand-in/tgi/page/. An unknown kind answers 404, a position that is not a number
 * 400. Seed: seed/tgi.json.
 */
public class TgiModule implements Module {

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/tgi/hrs/guide_url", call -> Reply.json(seed().get("hrs_guide")));
        routes.get("/CSCP_API/tgi/hrs/reservation_url", call -> pageUrl("hrs-reservation"));
        routes.get("/CSCP_API/tgi/tax/booking_url", call -> pageUrl("tax-booking"));
        routes.get("/CSCP_API/tgi/tax/reservation_url", call -> pageUrl("tax-reservation"));
        routes.get("/CSCP_API/tgi/{kind}/lnglat/{lng}/{lat}/all", this::nearby);
        routes.get("/CSCP_API/tgi/{kind}/contact/{code}", this::contact);
        routes.get("/stand-in/tgi/page/{name}", this::page);
    }

    private static JsonObject seed() {
        return StandInServer.filled(StandInServer.seed("tgi")).getAsJsonObject();
    }

    private static Reply pageUrl(String name) {
        return Reply.text(200, Reply.TEXT, StandInServer.baseUrl() + "/stand-in/tgi/page/" + name);
    }

    private Reply page(Call call) {
        JsonElement title = seed().getAsJsonObject("pages").get(call.segment(0));
        String text = title == null ? call.segment(0) : title.getAsString();
        return Reply.html("<html><body><h1>" + text + "</h1></body></html>");
    }

    private Reply nearby(Call call) {
        JsonArray offices = seed().getAsJsonObject("offices").getAsJsonArray(call.segment(0));
        if (offices == null) {
            return Reply.error(404, "unknown kind: " + call.segment(0));
        }
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(call.segment(1));
            lat = Double.parseDouble(call.segment(2));
        } catch (NumberFormatException e) {
            return Reply.error(400, "bad position: " + call.segment(1) + "/" + call.segment(2));
        }
        String now = java.time.LocalDateTime.now(StandInServer.ZONE).withNano(0).toString().replace('T', ' ');
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : offices) {
            JsonObject office = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("department", office.get("department"));
            out.addProperty("current_time", now);
            out.add("department_status", office.get("department_status"));
            out.add(call.segment(0) + "_code", office.get("code"));
            out.addProperty("distance", Math.round(metres(lat, lng,
                    office.get("lat").getAsDouble(), office.get("lng").getAsDouble())));
            out.add("services", office.get("services"));
            list.add(out);
        }
        list.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return Reply.json(out);
    }

    private Reply contact(Call call) {
        JsonArray offices = seed().getAsJsonObject("offices").getAsJsonArray(call.segment(0));
        if (offices == null) {
            return Reply.error(404, "unknown kind: " + call.segment(0));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : offices) {
            JsonObject office = e.getAsJsonObject();
            if (office.get("code").getAsString().equals(call.segment(1))) {
                JsonObject c = new JsonObject();
                for (String key : new String[]{"department", "address", "tel", "fax", "web_url", "facebook_url", "email", "lat", "lng"}) {
                    c.add(key, office.get(key));
                }
                c.add(call.segment(0) + "_code", office.get("code"));
                out.add(c);
            }
        }
        return Reply.json(out);
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
