package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the city API's district weather that the weather screen reads
 * (GET /CSCP_API/wfp/area/{district}/all, the district in Chinese). Seed: seed/weather.json.
 * Each answer is worked out for the district asked and the present hour (Taipei time): the city's
 * hourly values plus the district's temperature offset give the current conditions and the 24-hour
 * list (every three hours from the present slot), the city's week gives the seven days from today,
 * and the district's air-quality stations give its AQI (their mean) and its station list; a district
 * without a station gets the city's mean and every station. An unknown district answers 404.
 */
public class WeatherModule implements Module {

    private static final String API = "/CSCP_API";
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    @Override
    public void register(Routes routes) {
        routes.get(API + "/wfp/area/{district}/all", this::all);
    }

    private Reply all(Call call) {
        JsonObject seed = StandInServer.seed("weather");
        String district = call.segment(0);
        JsonObject districts = seed.getAsJsonObject("districts");
        if (!districts.has(district)) {
            return Reply.error(404, "unknown district: " + district);
        }
        JsonObject area = districts.getAsJsonObject(district);
        double offset = area.get("offset").getAsDouble();
        JsonObject hourly = seed.getAsJsonObject("hourly");
        ZonedDateTime now = ZonedDateTime.now(StandInServer.ZONE);
        int hour = now.getHour();

        List<JsonObject> sites = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("sites")) {
            if (e.getAsJsonObject().get("district").getAsString().equals(district)) {
                sites.add(e.getAsJsonObject());
            }
        }
        if (sites.isEmpty()) {
            for (JsonElement e : seed.getAsJsonArray("sites")) {
                sites.add(e.getAsJsonObject());
            }
        }
        JsonArray aqiStatus = new JsonArray();
        double aqiSum = 0;
        for (JsonObject site : sites) {
            int aqi = site.get("aqi").getAsInt();
            aqiSum += aqi;
            JsonObject out = new JsonObject();
            out.addProperty("site_name", site.get("site_name").getAsString());
            out.addProperty("aqi", String.valueOf(aqi));
            out.addProperty("status", HomeModule.aqiState(aqi));
            aqiStatus.add(out);
        }
        int aqi = (int) Math.round(aqiSum / sites.size());

        double uvi = at(hourly, "uvi", hour).getAsDouble();
        JsonObject current = new JsonObject();
        current.addProperty("temperture", String.format(Locale.ROOT, "%.1f", at(hourly, "temperature", hour).getAsDouble() + offset));
        current.addProperty("humd", area.get("humidity").getAsString());
        current.addProperty("uvi", String.format(Locale.ROOT, "%.1f", uvi));
        current.addProperty("uvi_Level", HomeModule.uviState((int) Math.round(uvi)));
        current.addProperty("aqi", String.valueOf(aqi));
        current.addProperty("aqi_Status", HomeModule.aqiState(aqi));
        current.addProperty("obsTime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00")));

        JsonArray daily = new JsonArray();
        for (int slot = 0; slot < 8; slot++) {
            int h = (hour / 3 * 3 + slot * 3) % 24;
            JsonObject out = new JsonObject();
            out.addProperty("time", String.format(Locale.ROOT, "%02d:00", h));
            out.addProperty("temperature", String.valueOf(Math.round(at(hourly, "temperature", h).getAsDouble() + offset)));
            out.addProperty("weatherStatusCode", at(hourly, "code", h).getAsString());
            out.addProperty("rain", at(hourly, "rain", h).getAsString());
            daily.add(out);
        }

        JsonArray weekly = new JsonArray();
        LocalDate day = StandInServer.today();
        for (JsonElement e : seed.getAsJsonArray("weekly")) {
            JsonObject w = e.getAsJsonObject();
            double dayUvi = w.get("uvi").getAsDouble();
            JsonObject out = new JsonObject();
            out.addProperty("date", day.format(DateTimeFormatter.ofPattern("MM/dd")));
            out.addProperty("weekDay", WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
            out.addProperty("temperature", Math.round(w.get("low").getAsDouble() + offset) + "~" + Math.round(w.get("high").getAsDouble() + offset));
            out.addProperty("uvi", String.format(Locale.ROOT, "%.1f", dayUvi));
            out.addProperty("uvi_Level", HomeModule.uviState((int) Math.round(dayUvi)));
            out.addProperty("weatherStatusCode", w.get("code").getAsString());
            weekly.add(out);
            day = day.plusDays(1);
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("area_name", district);
        answer.add("currentWeather", current);
        answer.add("dailyWeather", daily);
        answer.add("weeklyWeather", weekly);
        answer.add("aqiStatus", aqiStatus);
        return Reply.json(answer);
    }

    private static JsonElement at(JsonObject hourly, String key, int hour) {
        return hourly.getAsJsonArray(key).get(hour);
    }
}
