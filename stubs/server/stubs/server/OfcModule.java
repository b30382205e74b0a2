package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the office (holiday) calendar of the city API: /ofc/{year}/info, the year's
 * holidays, make-up work days and weekends, one record per date in date order
 * ({stateCalendar yyyy-MM-dd, category_code, category_name, name, description}). Years outside the
 * published span (seed years) answer an empty list; a year that is not a number answers 400.
 * While the seed says down, every call answers 503. Seed: seed/ofc.json.
 */
public class OfcModule implements Module {

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/ofc/{year}/info", this::year);
    }

    private Reply year(Call call) {
        int year;
        try {
            year = Integer.parseInt(call.segment(0));
        } catch (NumberFormatException e) {
            return Reply.error(400, "bad year: " + call.segment(0));
        }
        JsonObject seed = StandInServer.filled(StandInServer.seed("ofc")).getAsJsonObject();
        if (seed.get("down").getAsBoolean()) {
            return Reply.error(503, "service unavailable");
        }
        JsonObject categories = seed.getAsJsonObject("categories");
        JsonObject years = seed.getAsJsonObject("years");
        int thisYear = StandInServer.today().getYear();
        JsonArray out = new JsonArray();
        if (year < thisYear - years.get("before").getAsInt() || year > thisYear + years.get("after").getAsInt()) {
            return Reply.json(out);
        }
        Map<LocalDate, JsonObject> days = new TreeMap<>();
        String weekend = seed.get("weekend_code").getAsString();
        for (LocalDate d = LocalDate.of(year, 1, 1); d.getYear() == year; d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
                days.put(d, record(d, weekend, categories, "", ""));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("fixed")) {
            JsonObject h = e.getAsJsonObject();
            LocalDate d = LocalDate.parse(year + "-" + h.get("date").getAsString());
            days.put(d, record(d, h.get("category_code").getAsString(), categories,
                    h.get("name").getAsString(), h.get("description").getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("dated")) {
            JsonObject h = e.getAsJsonObject();
            LocalDate d = LocalDate.parse(h.get("date").getAsString());
            if (d.getYear() == year) {
                days.put(d, record(d, h.get("category_code").getAsString(), categories,
                        h.get("name").getAsString(), h.get("description").getAsString()));
            }
        }
        days.values().forEach(out::add);
        return Reply.json(out);
    }

    private static JsonObject record(LocalDate d, String code, JsonObject categories, String name, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("stateCalendar", d.toString());
        o.addProperty("category_code", code);
        o.addProperty("category_name", categories.get(code).getAsString());
        o.addProperty("name", name);
        o.addProperty("description", description);
        return o;
    }
}
