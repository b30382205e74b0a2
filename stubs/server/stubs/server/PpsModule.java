package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the city API's city-message service (pps): the message categories
 * (GET /tgi/pps/categories → [{category_id, category_name}]) and the messages of one category, newest
 * first, a page at a time (GET /tgi/pps/categories/{category_id}/{page}/{count}/topics, page from 1 →
 * [GovCityMsg], each with its category_name). Seed: seed/pps.json (categories; topics, each with its
 * category_id and a date "yyyy-MM-dd HH:mm" that may use {today-N}).
 * An unknown category answers 404; a page or count that is not a whole number from 1 answers 400.
 */
public class PpsModule implements Module {

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/tgi/pps/categories", this::categories);
        routes.get("/CSCP_API/tgi/pps/categories/{category_id}/{page}/{count}/topics", this::topics);
    }

    private Reply categories(Call call) {
        return Reply.json(StandInServer.seed("pps").getAsJsonArray("categories"));
    }

    private Reply topics(Call call) {
        String categoryId = call.segment(0);
        String categoryName = categoryName(categoryId);
        if (categoryName == null) {
            return Reply.error(404, "no category " + categoryId);
        }
        int page;
        int count;
        try {
            page = Integer.parseInt(call.segment(1));
            count = Integer.parseInt(call.segment(2));
        } catch (NumberFormatException e) {
            return Reply.error(400, "page and count must be numbers");
        }
        if (page < 1 || count < 1) {
            return Reply.error(400, "page and count start at 1");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : StandInServer.filled(StandInServer.seed("pps").get("topics")).getAsJsonArray()) {
            JsonObject topic = e.getAsJsonObject();
            if (topic.get("category_id").getAsString().equals(categoryId)) {
                topic.addProperty("category_name", categoryName);
                list.add(topic);
            }
        }
        list.sort(Comparator.comparing((JsonObject t) -> t.get("date").getAsString()).reversed());
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) {
            answer.add(list.get(i));
        }
        return Reply.json(answer);
    }

    private static String categoryName(String categoryId) {
        for (JsonElement e : StandInServer.seed("pps").getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("category_id").getAsString().equals(categoryId)) {
                return c.get("category_name").getAsString();
            }
        }
        return null;
    }
}
