/*
 * Every lookup rescans the "homesvc" seed on each call, and refusals come back as ordinary JSON
 * replies (success false with error message and type, or for wps a one-element array whose
 * isSuccess is the string "false") rather than an HTTP error status, unlike the GTS routes' 400
 * answers. Reported readings and device registrations live only in this instance's HashMaps, keyed
 * by water number, "category/tgsNo" or tokenId; nothing shown clears them except wps/unregister.
 * Geocoding reads only the seed's "A" district list and offsets the matched street's point by the
 * house number.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the city API's home services: water fees and self-reported water meter readings
 * (/wfs), gas companies, accounts, bills and readings (/tgs), Taipei districts and streets
 * (/trf/rbs/address) and address geocoding (/tas/addressing), water-outage topics, their details
 * and areas (/tgi/wsi) and the outage-alert registrations of a device (/wps). Seed: seed/homesvc.json.
 *
 * Water numbers and gas accounts are looked up in the seed; an unknown one, a malformed number or a
 * missing field is answered {"success":false,"error":{"message","type"}}. A reading reported through
 * a POST is kept: the account then takes no second report this period, and the water account's
 * previous-reading answer says so. A device's registered points (wps/register) are kept per tokenId
 * until it unregisters.
 */
public class HomeServiceModule implements Module {

    private static final String API = "/CSCP_API";
    private static final Pattern NUMBER = Pattern.compile("(\\d+)號");

    /** Readings reported this period: water number → reading, "category/tgsNo" → reading. */
    private final Map<String, String> waterReadings = new HashMap<>();
    private final Map<String, String> gasReadings = new HashMap<>();
    /** Registered points (the content JSON array) per tokenId. */
    private final Map<String, JsonArray> registrations = new HashMap<>();

    @Override
    public void register(Routes routes) {
        routes.get(API + "/wfs/{no}/validWaterNo", this::validWaterNo);
        routes.get(API + "/wfs/{no}/queryWaterFee", this::queryWaterFee);
        routes.get(API + "/wfs/{no}/getWaterPreDegree", this::waterPreDegree);
        routes.post(API + "/wfs/{no}//inputWaterRecord", this::inputWaterRecord);
        routes.get(API + "/tgs/category", call -> Reply.json(seed().get("gasCategories")));
        routes.post(API + "/tgs/validTgsNo", this::validTgsNo);
        routes.post(API + "/tgs/queryTgsFee", this::queryTgsFee);
        routes.post(API + "/tgs/inputTgsRecord", this::inputTgsRecord);
        routes.get(API + "/trf/rbs/address/{city}/area", this::areas);
        routes.get(API + "/trf/rbs/address/{city}/{area}/street", this::streets);
        routes.get(API + "/tas/addressing", this::addressing);
        routes.get(API + "/tgi/wsi/topics", this::topics);
        routes.get(API + "/tgi/wsi/rows/{topic}", this::outageRows);
        routes.get(API + "/tgi/wsi/rows/{topic}/latlngs", this::outageLatLngs);
        routes.post(API + "/wps/register", this::wpsRegister);
        routes.post(API + "/wps/unregister", this::wpsUnregister);
    }

    // ---- water fees (wfs)

    private Reply validWaterNo(Call call) {
        JsonObject account = waterAccount(call.segment(0));
        if (account == null) {
            return Reply.json(failure(waterNoError(call.segment(0)), "validWaterNo"));
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return Reply.json(ok);
    }

    private Reply queryWaterFee(Call call) {
        JsonObject account = waterAccount(call.segment(0));
        if (account == null) {
            return Reply.json(failure(waterNoError(call.segment(0)), "queryWaterFee"));
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        ok.add("result", StandInServer.filled(account.get("fees")));
        return Reply.json(ok);
    }

    private Reply waterPreDegree(Call call) {
        String no = call.segment(0);
        JsonObject account = waterAccount(no);
        if (account == null) {
            return Reply.json(failure(waterNoError(no), "getWaterPreDegree"));
        }
        if (!account.get("selfReport").getAsBoolean()) {
            return Reply.json(failure("該用戶目前期間內無法自報度數", "getWaterPreDegree"));
        }
        if (waterReadings.containsKey(no)) {
            return Reply.json(failure("本期已完成自報度數（" + waterReadings.get(no) + "度）", "getWaterPreDegree"));
        }
        JsonObject item = new JsonObject();
        item.addProperty("preNumber", account.get("preNumber").getAsString());
        item.addProperty("preDegree", account.get("preDegree").getAsString());
        JsonArray result = new JsonArray();
        result.add(item);
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        ok.add("result", result);
        return Reply.json(ok);
    }

    private Reply inputWaterRecord(Call call) {
        String no = call.segment(0);
        JsonObject account = waterAccount(no);
        if (account == null || !no.equals(call.param("water_no"))) {
            return Reply.json(failure(account == null ? waterNoError(no) : "水號不一致", "inputWaterRecord"));
        }
        if (!account.get("selfReport").getAsBoolean() || waterReadings.containsKey(no)) {
            return Reply.json(failure(waterReadings.containsKey(no) ? "本期已完成自報度數" : "該用戶目前期間內無法自報度數",
                    "inputWaterRecord"));
        }
        String error = readingError(call.param("currDegree"), account.get("preDegree").getAsString());
        if (error != null) {
            return Reply.json(failure(error, "inputWaterRecord"));
        }
        waterReadings.put(no, call.param("currDegree"));
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return Reply.json(ok);
    }

    private JsonObject waterAccount(String no) {
        for (JsonElement e : seed().getAsJsonArray("waterAccounts")) {
            if (e.getAsJsonObject().get("waterNo").getAsString().equals(no)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String waterNoError(String no) {
        return no.matches("\\d{10}") ? "查無此水號，請確認後再輸入" : "水號格式錯誤，應為 10 碼數字";
    }

    // ---- gas (tgs)

    private Reply validTgsNo(Call call) {
        String error = gasAccountError(call);
        if (error != null) {
            return Reply.json(failure(error, "validTgsNo"));
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return Reply.json(ok);
    }

    private Reply queryTgsFee(Call call) {
        String error = gasAccountError(call);
        if (error != null) {
            return Reply.json(failure(error, "queryTgsFee"));
        }
        JsonArray bills = StandInServer.filled(gasAccount(call).get("bills")).getAsJsonArray();
        if (bills.isEmpty()) {
            // No bill: one entry with empty fields, the shape the app reads as "no bill".
            JsonObject empty = new JsonObject();
            for (String key : new String[]{"billingDate", "deadline", "pay", "payStatus"}) {
                empty.addProperty(key, "");
            }
            empty.add("extra", new JsonArray());
            bills.add(empty);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        ok.add("result", bills);
        return Reply.json(ok);
    }

    private Reply inputTgsRecord(Call call) {
        String error = gasAccountError(call);
        if (error == null && (call.param("phoneNumber") == null || call.param("address") == null)) {
            error = "請填寫聯絡電話與用戶地址";
        }
        String key = call.param("tgsCategory") + "/" + call.param("tgsNo");
        if (error == null && gasReadings.containsKey(key)) {
            error = "本期已完成自報度數";
        }
        if (error == null) {
            error = readingError(call.param("currDegree"), gasAccount(call).get("preDegree").getAsString());
        }
        if (error != null) {
            return Reply.json(failure(error, "inputTgsRecord"));
        }
        gasReadings.put(key, call.param("currDegree"));
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return Reply.json(ok);
    }

    private String gasAccountError(Call call) {
        String category = call.param("tgsCategory");
        String no = call.param("tgsNo");
        if (category == null || no == null) {
            return "請選擇瓦斯公司並輸入用戶編號";
        }
        boolean known = false;
        for (JsonElement e : seed().getAsJsonArray("gasCategories")) {
            known |= e.getAsJsonObject().get("tgsCategory").getAsString().equals(category);
        }
        if (!known) {
            return "查無此瓦斯公司";
        }
        return gasAccount(call) == null ? "查無此用戶編號，請確認後再輸入" : null;
    }

    private JsonObject gasAccount(Call call) {
        for (JsonElement e : seed().getAsJsonArray("gasAccounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("tgsCategory").getAsString().equals(call.param("tgsCategory"))
                    && a.get("tgsNo").getAsString().equals(call.param("tgsNo"))) {
                return a;
            }
        }
        return null;
    }

    /** A reading must be a whole number not below the previous one. */
    private static String readingError(String reading, String previous) {
        if (reading == null || !reading.matches("\\d+")) {
            return "度數格式錯誤";
        }
        return Long.parseLong(reading) < Long.parseLong(previous) ? "本期度數不可小於上期度數（" + previous + "）" : null;
    }

    // ---- districts, streets, geocoding

    private Reply areas(Call call) {
        JsonElement areas = seed().getAsJsonObject("areas").get(call.segment(0));
        return Reply.json(areas == null ? new JsonArray() : areas);
    }

    private Reply streets(Call call) {
        JsonArray list = new JsonArray();
        JsonElement streets = seed().getAsJsonObject("areas").has(call.segment(0))
                ? seed().getAsJsonObject("streets").get(call.segment(1)) : null;
        if (streets != null) {
            for (JsonElement e : streets.getAsJsonArray()) {
                JsonObject s = new JsonObject();
                s.addProperty("sn", e.getAsJsonObject().get("sn").getAsString());
                s.addProperty("street", e.getAsJsonObject().get("street").getAsString());
                list.add(s);
            }
        }
        return Reply.json(list);
    }

    /**
     * Geocodes "臺北市" + district + street + [lane 巷][alley 弄] number 號 [之 room]: the street's
     * point moved along the street by the house number. An address outside the seed gives [].
     */
    private Reply addressing(Call call) {
        JsonArray list = new JsonArray();
        String address = call.param("address");
        Matcher number = NUMBER.matcher(address == null ? "" : address);
        if (address == null || !address.startsWith("臺北市") || !number.find()) {
            return Reply.json(list);
        }
        String rest = address.substring(3);
        for (JsonElement a : seed().getAsJsonObject("areas").getAsJsonArray("A")) {
            String areaName = a.getAsJsonObject().get("area_name").getAsString();
            JsonElement streets = seed().getAsJsonObject("streets").get(a.getAsJsonObject().get("area_id").getAsString());
            if (!rest.startsWith(areaName) || streets == null) {
                continue;
            }
            for (JsonElement s : streets.getAsJsonArray()) {
                JsonObject street = s.getAsJsonObject();
                if (rest.substring(areaName.length()).startsWith(street.get("street").getAsString())) {
                    int n = Integer.parseInt(number.group(1));
                    JsonObject found = new JsonObject();
                    found.addProperty("address", address);
                    found.addProperty("lat", String.format("%.6f", street.get("lat").getAsDouble() + n * 0.00001));
                    found.addProperty("lng", String.format("%.6f", street.get("lng").getAsDouble() + n * 0.00002));
                    list.add(found);
                    return Reply.json(list);
                }
            }
        }
        return Reply.json(list);
    }

    // ---- water outages (tgi/wsi) and alert registrations (wps)

    /** Outages not yet over, soonest first. */
    private Reply topics(Call call) {
        JsonArray list = new JsonArray();
        String today = StandInServer.today().toString();
        JsonArray outages = StandInServer.filled(seed().get("outages")).getAsJsonArray();
        List<JsonObject> current = new ArrayList<>();
        for (JsonElement e : outages) {
            if (e.getAsJsonObject().get("fcDate").getAsString().compareTo(today) >= 0) {
                current.add(e.getAsJsonObject());
            }
        }
        current.sort(Comparator.comparing((JsonObject o) -> o.get("fsDate").getAsString()));
        for (JsonObject o : current) {
            JsonObject t = new JsonObject();
            for (String key : new String[]{"topicId", "fsDate", "fcDate", "description"}) {
                t.add(key, o.get(key));
            }
            list.add(t);
        }
        return Reply.json(list);
    }

    private Reply outageRows(Call call) {
        JsonArray list = new JsonArray();
        JsonObject outage = outage(call.segment(0));
        if (outage != null) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"pb_organization", "fsDate", "fcDate", "description"}) {
                row.add(key, outage.get(key));
            }
            list.add(row);
        }
        return Reply.json(list);
    }

    private Reply outageLatLngs(Call call) {
        JsonObject outage = outage(call.segment(0));
        return Reply.json(outage == null ? new JsonArray() : outage.get("latlngs"));
    }

    private JsonObject outage(String topicId) {
        for (JsonElement e : StandInServer.filled(seed().get("outages")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("topicId").getAsString().equals(topicId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply wpsRegister(Call call) {
        String token = call.param("tokenId");
        JsonArray points = null;
        try {
            JsonElement content = JsonParser.parseString(String.valueOf(call.param("content")));
            points = content.isJsonArray() ? content.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            points = null;
        }
        if (token == null || !"1".equals(call.param("platform")) || points == null || points.isEmpty()) {
            return Reply.json(wpsAnswer(false, "缺少參數 platform、tokenId 或 content"));
        }
        for (JsonElement p : points) {
            try {
                Double.parseDouble(p.getAsJsonObject().get("lat").getAsString());
                Double.parseDouble(p.getAsJsonObject().get("lng").getAsString());
            } catch (RuntimeException e) {
                return Reply.json(wpsAnswer(false, "座標格式錯誤"));
            }
        }
        registrations.put(token, points);
        return Reply.json(wpsAnswer(true, "已登錄 " + points.size() + " 個地址"));
    }

    private Reply wpsUnregister(Call call) {
        String token = call.param("tokenId");
        if (token == null || registrations.remove(token) == null) {
            return Reply.json(wpsAnswer(false, "此裝置尚未登錄"));
        }
        return Reply.json(wpsAnswer(true, "已取消登錄"));
    }

    private static JsonArray wpsAnswer(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", String.valueOf(success));
        o.addProperty("requestMessage", message);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonObject failure(String message, String type) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("error", error);
        return o;
    }

    private static JsonObject seed() {
        return StandInServer.seed("homesvc");
    }
}
