package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Stands in for the city API's zoo guide (/zoo/...) and the district temperature the zoo screen
 * shows (/wfp/today/area/{district}). Seed: seed/zoo.json.
 *
 * The park data set (/zoo/brief/area_info_manual_update) is built from the seed's pavilions,
 * species, services, lockers and guide pages; /zoo/data/updatedate gives the newest modify_date of
 * the animals and of the plants. The map answers compute distances (metres, haversine) from the
 * lng/lat in the path and sort by name or distance; the keyword answers search names; the calendar
 * answers filter events by date (yyyy-M-d, padded or not) or keyword. The panda-house info follows
 * the clock (Taipei time): open hours, closing days, ticket-draw days and the tickets left.
 * An unknown id gets an empty list (what the screens read as "no data"); an unknown type, district
 * or a malformed date or coordinate gets 404/400.
 */
public class ZooModule implements Module {

    private static final String API = "/CSCP_API";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter LOOSE_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
    /** Service types in the order of the data set's service_subcategories; type i is nav_(i+1). */
    private static final String[] SERVICE_TYPES = {"food", "infrastructure", "medical", "transportation", "desk"};
    private static final String[] SPECIES_KEYS = {"id", "chinese_name", "summary", "pavilion_name", "aliases",
            "english_name", "scientific_name", "category_phylum", "category_class", "category_order", "category_family",
            "category_genus", "conservation_level", "geo_distribution", "habitat_types", "mor_feature", "feature",
            "ecology_habits", "feeding_habits", "problems_faced", "comment", "function_application", "modify_date",
            "youtube_url", "url_link", "url_link_name", "adopt_species"};
    private static final String[] SERVICE_KEYS = {"title", "summary", "icon_color", "category_name", "subCategory_name",
            "location", "brief", "dining_category", "commodity_category", "remark", "activeRelation", "web_url"};

    @Override
    public void register(Routes routes) {
        routes.get(API + "/wfp/today/area/{district}", this::temperature);
        routes.get(API + "/zoo/mucha/info/new", this::pandaHouse);
        routes.get(API + "/zoo/data/updatedate", this::updateDate);
        routes.get(API + "/zoo/brief/area_info_manual_update", this::dataSet);
        routes.get(API + "/zoo/brief/questions/cgs_and_qst", this::questions);
        routes.get(API + "/zoo/brief/questions/{id}/content", this::answer);
        routes.get(API + "/zoo/brief/calendar/keyword/{keyword}/list", this::eventsByKeyword);
        routes.get(API + "/zoo/brief/calendar/title/{id}/list", this::eventRuns);
        routes.get(API + "/zoo/brief/calendar/{date}/list2", this::eventsOfDate);
        routes.get(API + "/zoo/brief/calendar/{id}/content", this::event);
        routes.get(API + "/zoo/map/travel/list", this::routeList);
        routes.get(API + "/zoo/map/travel/route/{id}/content", this::route);
        // Registered before the /zoo/map/{type}/... patterns, which the same paths would also match.
        routes.get(API + "/zoo/map/keyword/poi/{pid}/nav/{nav}/content", this::searchHit);
        routes.get(API + "/zoo/map/keyword/{keyword}/list/{lng}/{lat}/{order}", this::search);
        routes.get(API + "/zoo/map/{type}/{sub}/services/poi", this::servicePois);
        routes.get(API + "/zoo/map/{type}/{pavilion}/list/{lng}/{lat}/{order}", this::speciesOfPavilion);
        routes.get(API + "/zoo/map/{type}/{pavilion}/{cid}/poi", this::speciesPois);
        routes.get(API + "/zoo/map/{type}/{lng}/{lat}/name", call -> pavilionsOfKind(call, "name"));
        routes.get(API + "/zoo/map/{type}/{lng}/{lat}/distance", call -> pavilionsOfKind(call, "distance"));
    }

    private static JsonObject seed() {
        return StandInServer.filled(StandInServer.seed("zoo")).getAsJsonObject();
    }

    // ---- weather and panda house ----

    private Reply temperature(Call call) {
        JsonObject temps = seed().getAsJsonObject("districtTemperature");
        String district = call.segment(0);
        if (!temps.has(district)) {
            return Reply.error(404, "unknown district: " + district);
        }
        JsonObject out = new JsonObject();
        out.addProperty("temperature", temps.get(district).getAsString());
        return Reply.json(out);
    }

    /** The panda house now: open or not, drawing tickets or not, tickets left. */
    private Reply pandaHouse(Call call) {
        JsonObject panda = seed().getAsJsonObject("panda");
        LocalDateTime now = LocalDateTime.now(StandInServer.ZONE);
        LocalDate today = now.toLocalDate();
        LocalTime open = LocalTime.parse(panda.get("open").getAsString());
        // "24:00" closes at the end of the day.
        String closing = panda.get("close").getAsString();
        LocalTime close = closing.equals("24:00") ? LocalTime.MAX : LocalTime.parse(closing);
        boolean closedDay = contains(panda.getAsJsonArray("closedDates"), today.toString())
                || (panda.get("closedFirstMonday").getAsBoolean() && today.getDayOfWeek() == DayOfWeek.MONDAY
                && today.getDayOfMonth() <= 7);
        boolean isOpen = !closedDay && !now.toLocalTime().isBefore(open) && now.toLocalTime().isBefore(close);
        boolean draw = isOpen && (contains(panda.getAsJsonArray("drawWeekdays"), String.valueOf(today.getDayOfWeek().getValue()))
                || contains(panda.getAsJsonArray("drawDates"), today.toString()));
        int daily = panda.get("dailyTickets").getAsInt();
        long minutes = isOpen ? ChronoUnit.MINUTES.between(open, now.toLocalTime()) : 0;
        long left = Math.max(0, daily - panda.get("issuedPerHour").getAsLong() * minutes / 60);

        String state = closedDay ? "closed" : !isOpen ? "afterHours" : draw ? null : "noDraw";
        JsonObject info = new JsonObject();
        info.addProperty("is_open", isOpen ? "Y" : "N");
        info.addProperty("is_draw", draw ? "Y" : "N");
        info.addProperty("on_service", isOpen ? "Y" : "N");
        info.addProperty("start_date", today.toString());
        info.addProperty("server_time", now.format(TIME));
        info.addProperty("news_title", panda.get("newsTitle").getAsString());
        info.addProperty("news_from", panda.get("newsFrom").getAsString());
        info.addProperty("info1", String.valueOf(daily));
        info.addProperty("info2", "入館時間 " + open + "–" + closing);
        info.addProperty("info3", String.valueOf(left));
        info.addProperty("zoo_doc", draw ? panda.get("doc").getAsString() : "");
        info.addProperty("zoo_description_zh", state == null ? "" : panda.get(state + "Zh").getAsString());
        info.addProperty("zoo_description_en", state == null ? "" : panda.get(state + "En").getAsString());
        JsonArray list = new JsonArray();
        list.add(info);
        return Reply.json(list);
    }

    // ---- the park data set ----

    /** The newest modify_date of the animals and of the plants. */
    private Reply updateDate(Call call) {
        JsonObject seed = seed();
        JsonObject out = new JsonObject();
        out.addProperty("animal_update_date", newest(seed, "animal"));
        out.addProperty("plant_update_date", newest(seed, "plant"));
        JsonArray list = new JsonArray();
        list.add(out);
        return Reply.json(list);
    }

    private static String newest(JsonObject seed, String kind) {
        String newest = "";
        for (JsonObject s : objects(seed.getAsJsonArray("species"))) {
            if (kind.equals(str(s, "kind")) && str(s, "modify_date").compareTo(newest) > 0) {
                newest = str(s, "modify_date");
            }
        }
        return newest;
    }

    private Reply dataSet(Call call) {
        JsonObject seed = seed();
        JsonObject set = new JsonObject();
        String animals = newest(seed, "animal");
        String plants = newest(seed, "plant");
        set.addProperty("data_update_date", animals.compareTo(plants) > 0 ? animals : plants);

        JsonArray specific = new JsonArray();
        JsonArray contents = new JsonArray();
        JsonArray lists = new JsonArray();
        JsonArray animalCategories = new JsonArray();
        JsonArray plantCategories = new JsonArray();
        for (JsonObject p : objects(seed.getAsJsonArray("pavilions"))) {
            String id = str(p, "pavilion_id");
            JsonObject pavilion = new JsonObject();
            pavilion.addProperty("pavilion_id", id);
            pavilion.addProperty("pavilion_name", str(p, "pavilion_name"));
            pavilion.add("coordinate", point(p.getAsJsonArray("at")));
            JsonArray items = new JsonArray();
            for (JsonObject s : speciesOf(seed, "animal", id)) {
                JsonObject item = new JsonObject();
                item.addProperty("c_id", str(s, "id"));
                item.addProperty("c_name", str(s, "chinese_name"));
                items.add(item);
            }
            pavilion.add("pavilion_items", items);
            specific.add(pavilion);

            JsonObject content = pick(p, "pavilion_id", "pavilion_name", "region_name", "related_links", "remark", "tour");
            content.addProperty("images_url", "");
            content.addProperty("latitude", p.getAsJsonArray("at").get(0).getAsDouble());
            content.addProperty("longitude", p.getAsJsonArray("at").get(1).getAsDouble());
            contents.add(content);
            lists.add(pick(p, "pavilion_id", "pavilion_name", "region_name"));

            for (String kind : new String[]{"animal", "plant"}) {
                if (!speciesOf(seed, kind, id).isEmpty()) {
                    JsonObject category = pick(p, "pavilion_name", "pavilion_id");
                    category.addProperty("distance", "");
                    (kind.equals("animal") ? animalCategories : plantCategories).add(category);
                }
            }
        }
        set.add("specific_pavilion_list", specific);

        JsonArray navTypes = new JsonArray();
        JsonArray subcategories = new JsonArray();
        for (int i = 0; i < SERVICE_TYPES.length; i++) {
            JsonObject type = serviceType(seed, SERVICE_TYPES[i]);
            JsonArray categories = new JsonArray();
            for (JsonObject sub : objects(type.getAsJsonArray("subcategories"))) {
                categories.add(pick(sub, "subCategory_id", "subCategory_name"));
            }
            JsonObject holder = new JsonObject();
            holder.add(SERVICE_TYPES[i] + "_categories", categories);
            subcategories.add(holder);
            navTypes.add(navType("nav_" + (i + 1), str(type, "category_name")));
        }
        navTypes.add(navType("nav_6", "動物"));
        navTypes.add(navType("nav_7", "植物"));
        set.add("nav_type_collection", navTypes);
        set.add("service_subcategories", subcategories);
        set.add("plant_categories", plantCategories);
        set.add("animal_categories", animalCategories);
        set.add("pavilion_content_collection", contents);
        set.add("pavilion_list_collection", lists);
        set.add("about_collection", seed.get("about"));
        set.add("related_links_collection", seed.get("links"));
        JsonObject guide = seed.getAsJsonObject("guide");
        set.add("visit_notice_collection", html(guide, "visit_notice"));
        set.add("baby_carriage_collection", html(guide, "baby_carriage"));
        set.add("visit_train_collection", html(guide, "visit_train"));
        set.add("visit_discount_collection", html(guide, "visit_discount"));
        set.add("ticket_price4visit_collection", html(guide, "ticket_price"));
        set.add("opening_hours_collection", html(guide, "opening_hours"));

        JsonObject lockers = seed.getAsJsonObject("lockers");
        JsonObject collection = pick(lockers, "locker_desc");
        collection.addProperty("locker_map_url", "");
        JsonArray lockerList = new JsonArray();
        for (JsonObject l : objects(lockers.getAsJsonArray("list"))) {
            JsonObject locker = pick(l, "locker_id", "locker_location");
            locker.addProperty("locker_large", l.get("locker_large").getAsInt());
            locker.addProperty("locker_small", l.get("locker_small").getAsInt());
            locker.addProperty("lat", l.getAsJsonArray("at").get(0).getAsDouble());
            locker.addProperty("lng", l.getAsJsonArray("at").get(1).getAsDouble());
            lockerList.add(locker);
        }
        collection.add("lockers", lockerList);
        JsonArray lockerCollection = new JsonArray();
        lockerCollection.add(collection);
        set.add("locker_collection", lockerCollection);

        JsonArray list = new JsonArray();
        list.add(set);
        return Reply.json(list);
    }

    private static JsonObject navType(String nav, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("nav_type", nav);
        o.addProperty("nav_name", name);
        return o;
    }

    private static JsonArray html(JsonObject guide, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("htmlStr", str(guide, key));
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    // ---- FAQ ----

    private Reply questions(Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject c : objects(seed().getAsJsonArray("faq"))) {
            JsonObject category = pick(c, "categories_name");
            JsonArray questions = new JsonArray();
            for (JsonObject q : objects(c.getAsJsonArray("questions"))) {
                questions.add(pick(q, "question_id", "question_name", "post_date"));
            }
            category.add("questions", questions);
            out.add(category);
        }
        return Reply.json(out);
    }

    private Reply answer(Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject c : objects(seed().getAsJsonArray("faq"))) {
            for (JsonObject q : objects(c.getAsJsonArray("questions"))) {
                if (str(q, "question_id").equals(call.segment(0))) {
                    out.add(pick(q, "question_name", "contact", "telephone", "publish_organ", "answer"));
                }
            }
        }
        return Reply.json(out);
    }

    // ---- event calendar ----

    /** The events running on the date, earliest session first. */
    private Reply eventsOfDate(Call call) {
        LocalDate date;
        try {
            date = LocalDate.parse(call.segment(0), LOOSE_DATE);
        } catch (RuntimeException e) {
            return Reply.error(400, "bad date: " + call.segment(0));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : objects(seed().getAsJsonArray("events"))) {
            if (!LocalDate.parse(str(e, "s_date")).isAfter(date) && !LocalDate.parse(str(e, "e_date")).isBefore(date)) {
                hits.add(e);
            }
        }
        hits.sort(Comparator.comparing(e -> str(e, "time")));
        return Reply.json(eventRows(hits));
    }

    /** The events not over yet whose name, place, category or summary holds the keyword, soonest first. */
    private Reply eventsByKeyword(Call call) {
        String keyword = call.segment(0).trim();
        LocalDate today = StandInServer.today();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : objects(seed().getAsJsonArray("events"))) {
            boolean matches = false;
            for (String key : new String[]{"title_name", "location", "category_name", "summary"}) {
                matches |= !keyword.isEmpty() && str(e, key).contains(keyword);
            }
            if (matches && !LocalDate.parse(str(e, "e_date")).isBefore(today)) {
                hits.add(e);
            }
        }
        hits.sort(Comparator.comparing(e -> str(e, "s_date")));
        return Reply.json(eventRows(hits));
    }

    private static JsonArray eventRows(List<JsonObject> events) {
        JsonArray out = new JsonArray();
        for (JsonObject e : events) {
            JsonObject row = pick(e, "title_id", "title_name", "location", "category_name", "image_url",
                    "image_description", "point_color");
            row.addProperty("activity_time", str(e, "time").replace(";", "、"));
            row.add("coordinate", points(e.getAsJsonArray("coordinate")));
            out.add(row);
        }
        return out;
    }

    private Reply event(Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject e : objects(seed().getAsJsonArray("events"))) {
            if (str(e, "title_id").equals(call.segment(0))) {
                JsonObject detail = pick(e, "title_name", "location", "category_name", "address", "s_date", "e_date",
                        "summary", "brief", "url_link", "image_url", "image_description", "time");
                detail.add("coordinate", points(e.getAsJsonArray("coordinate")));
                out.add(detail);
            }
        }
        return Reply.json(out);
    }

    /** Every run of the activity the id belongs to (the events of the same name), in date order. */
    private Reply eventRuns(Call call) {
        List<JsonObject> events = objects(seed().getAsJsonArray("events"));
        String name = null;
        for (JsonObject e : events) {
            if (str(e, "title_id").equals(call.segment(0))) {
                name = str(e, "title_name");
            }
        }
        List<JsonObject> runs = new ArrayList<>();
        for (JsonObject e : events) {
            if (str(e, "title_name").equals(name)) {
                runs.add(e);
            }
        }
        runs.sort(Comparator.comparing(e -> str(e, "s_date")));
        JsonArray out = new JsonArray();
        for (JsonObject e : runs) {
            out.add(pick(e, "s_date", "e_date"));
        }
        return Reply.json(out);
    }

    // ---- map: routes ----

    private Reply routeList(Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject r : objects(seed().getAsJsonArray("routes"))) {
            out.add(pick(r, "routeId", "routeName"));
        }
        return Reply.json(out);
    }

    /** The route's points: pavilion stops ("館區") and named spots ("景點") numbered in order, via points ("經過點"). */
    private Reply route(Call call) {
        JsonObject seed = seed();
        JsonArray out = new JsonArray();
        for (JsonObject r : objects(seed.getAsJsonArray("routes"))) {
            if (!str(r, "routeId").equals(call.segment(0))) {
                continue;
            }
            int seq = 0;
            for (JsonObject p : objects(r.getAsJsonArray("points"))) {
                JsonArray at;
                String type;
                String name;
                if (p.has("pavilion_id")) {
                    JsonObject pavilion = pavilion(seed, str(p, "pavilion_id"));
                    at = pavilion.getAsJsonArray("at");
                    type = "館區";
                    name = str(pavilion, "pavilion_name");
                } else if (p.has("spot")) {
                    at = p.getAsJsonArray("at");
                    type = "景點";
                    name = str(p, "spot");
                } else {
                    at = p.getAsJsonArray("via");
                    type = "經過點";
                    name = "";
                }
                JsonObject point = new JsonObject();
                point.addProperty("latitude", at.get(0).getAsString());
                point.addProperty("longitude", at.get(1).getAsString());
                point.addProperty("seq", type.equals("經過點") ? "" : String.valueOf(++seq));
                point.addProperty("spotType", type);
                point.addProperty("E_Name", name);
                out.add(point);
            }
        }
        return Reply.json(out);
    }

    // ---- map: services ----

    private Reply servicePois(Call call) {
        JsonObject type = serviceType(seed(), call.segment(0));
        if (type == null) {
            return Reply.error(404, "unknown service type: " + call.segment(0));
        }
        JsonArray out = new JsonArray();
        for (JsonObject sub : objects(type.getAsJsonArray("subcategories"))) {
            if (str(sub, "subCategory_id").equals(call.segment(1))) {
                for (JsonObject poi : objects(sub.getAsJsonArray("pois"))) {
                    out.add(servicePoi(type, sub, poi));
                }
            }
        }
        return Reply.json(out);
    }

    private static JsonObject servicePoi(JsonObject type, JsonObject sub, JsonObject poi) {
        JsonObject full = poi.deepCopy();
        full.addProperty("category_name", str(type, "category_name"));
        full.addProperty("subCategory_name", str(sub, "subCategory_name"));
        JsonObject out = pick(full, SERVICE_KEYS);
        out.add("images_file", list(poi, "images_file"));
        out.add("coordinate", points(poi.getAsJsonArray("coordinate")));
        return out;
    }

    private static JsonObject serviceType(JsonObject seed, String type) {
        for (JsonObject t : objects(seed.getAsJsonArray("services"))) {
            if (str(t, "type").equals(type)) {
                return t;
            }
        }
        return null;
    }

    // ---- map: animals and plants ----

    /** The pavilions holding species of the kind, each with its distance from the given point. */
    private Reply pavilionsOfKind(Call call, String order) {
        String kind = call.segment(0);
        double[] from = lngLat(call, 1);
        if (!isKind(kind)) {
            return Reply.error(404, "unknown type: " + kind);
        }
        if (from == null) {
            return Reply.error(400, "bad coordinates: " + call.path);
        }
        JsonObject seed = seed();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : objects(seed.getAsJsonArray("pavilions"))) {
            if (!speciesOf(seed, kind, str(p, "pavilion_id")).isEmpty()) {
                JsonObject row = pick(p, "pavilion_name", "pavilion_id");
                row.addProperty("_m", metres(from, p.getAsJsonArray("at")));
                rows.add(row);
            }
        }
        return Reply.json(sorted(rows, order, "pavilion_name", true));
    }

    /** The species of the kind in the pavilion, each with its distance (nearest spot) from the given point. */
    private Reply speciesOfPavilion(Call call) {
        String kind = call.segment(0);
        double[] from = lngLat(call, 2);
        String order = call.segment(4);
        if (!isKind(kind)) {
            return Reply.error(404, "unknown type: " + kind);
        }
        if (from == null || !(order.equals("name") || order.equals("distance"))) {
            return Reply.error(400, "bad request: " + call.path);
        }
        JsonObject seed = seed();
        JsonObject pavilion = pavilion(seed, call.segment(1));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : speciesOf(seed, kind, call.segment(1))) {
            JsonObject row = new JsonObject();
            row.addProperty("c_id", str(s, "id"));
            row.addProperty("c_name", str(s, "chinese_name"));
            row.addProperty("pavilion_id", call.segment(1));
            row.addProperty("pavilion_name", str(pavilion, "pavilion_name"));
            row.addProperty("_m", nearest(from, spotsOf(seed, str(s, "id"))));
            rows.add(row);
        }
        return Reply.json(sorted(rows, order, "c_name", true));
    }

    /** The spots that hold the species (of that kind, in that pavilion), each with all the species found there. */
    private Reply speciesPois(Call call) {
        if (!isKind(call.segment(0))) {
            return Reply.error(404, "unknown type: " + call.segment(0));
        }
        JsonObject seed = seed();
        JsonObject species = species(seed, call.segment(2));
        JsonArray out = new JsonArray();
        if (species != null && str(species, "kind").equals(call.segment(0))
                && str(species, "pavilion_id").equals(call.segment(1))) {
            for (JsonObject poi : poisOf(seed, call.segment(2))) {
                out.add(poiData(seed, poi));
            }
        }
        return Reply.json(out);
    }

    // ---- map: keyword search ----

    /** Species (by Chinese, other or English name) and service points (by title) holding the keyword. */
    private Reply search(Call call) {
        String keyword = call.segment(0).trim().toLowerCase(Locale.ROOT);
        double[] from = lngLat(call, 1);
        String order = call.segment(3);
        if (from == null || !(order.equals("name") || order.equals("distance"))) {
            return Reply.error(400, "bad request: " + call.path);
        }
        JsonObject seed = seed();
        List<JsonObject> rows = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject s : objects(seed.getAsJsonArray("species"))) {
                String names = str(s, "chinese_name") + "\n" + str(s, "aliases") + "\n" + str(s, "english_name").toLowerCase(Locale.ROOT);
                if (names.contains(keyword)) {
                    rows.add(hit(str(s, "id"), str(s, "kind").equals("animal") ? "nav_6" : "nav_7",
                            str(s, "chinese_name"), nearest(from, spotsOf(seed, str(s, "id")))));
                }
            }
            for (int i = 0; i < SERVICE_TYPES.length; i++) {
                for (JsonObject sub : objects(serviceType(seed, SERVICE_TYPES[i]).getAsJsonArray("subcategories"))) {
                    for (JsonObject poi : objects(sub.getAsJsonArray("pois"))) {
                        if (str(poi, "title").contains(keyword)) {
                            List<JsonArray> at = new ArrayList<>();
                            for (JsonElement c : poi.getAsJsonArray("coordinate")) {
                                at.add(c.getAsJsonArray());
                            }
                            rows.add(hit(str(poi, "id"), "nav_" + (i + 1), str(poi, "title"), nearest(from, at)));
                        }
                    }
                }
            }
        }
        return Reply.json(sorted(rows, order, "item_name", false));
    }

    private static JsonObject hit(String pid, String nav, String name, double metres) {
        JsonObject row = new JsonObject();
        row.addProperty("pid", pid);
        row.addProperty("nav_type", nav);
        row.addProperty("item_name", name);
        row.addProperty("_m", metres);
        return row;
    }

    /** One search hit's content: the spots of a species (nav_6 animal, nav_7 plant) or a service point (nav_1..nav_5). */
    private Reply searchHit(Call call) {
        JsonObject seed = seed();
        String pid = call.segment(0);
        String nav = call.segment(1);
        JsonArray out = new JsonArray();
        if (nav.equals("nav_6") || nav.equals("nav_7")) {
            JsonObject species = species(seed, pid);
            if (species != null && str(species, "kind").equals(nav.equals("nav_6") ? "animal" : "plant")) {
                for (JsonObject poi : poisOf(seed, pid)) {
                    out.add(poiData(seed, poi));
                }
            }
            return Reply.json(out);
        }
        int n = nav.startsWith("nav_") ? parseInt(nav.substring(4)) : -1;
        if (n < 1 || n > SERVICE_TYPES.length) {
            return Reply.error(404, "unknown nav type: " + nav);
        }
        JsonObject type = serviceType(seed, SERVICE_TYPES[n - 1]);
        for (JsonObject sub : objects(type.getAsJsonArray("subcategories"))) {
            for (JsonObject poi : objects(sub.getAsJsonArray("pois"))) {
                if (str(poi, "id").equals(pid)) {
                    out.add(servicePoi(type, sub, poi));
                }
            }
        }
        return Reply.json(out);
    }

    // ---- helpers over the seed ----

    private static boolean isKind(String kind) {
        return kind.equals("animal") || kind.equals("plant");
    }

    private static JsonObject pavilion(JsonObject seed, String id) {
        for (JsonObject p : objects(seed.getAsJsonArray("pavilions"))) {
            if (str(p, "pavilion_id").equals(id)) {
                return p;
            }
        }
        return new JsonObject();
    }

    private static JsonObject species(JsonObject seed, String id) {
        for (JsonObject s : objects(seed.getAsJsonArray("species"))) {
            if (str(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static List<JsonObject> speciesOf(JsonObject seed, String kind, String pavilionId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : objects(seed.getAsJsonArray("species"))) {
            if (kind.equals(str(s, "kind")) && pavilionId.equals(str(s, "pavilion_id"))) {
                list.add(s);
            }
        }
        return list;
    }

    private static List<JsonObject> poisOf(JsonObject seed, String speciesId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject poi : objects(seed.getAsJsonArray("pois"))) {
            if (contains(poi.getAsJsonArray("species"), speciesId)) {
                list.add(poi);
            }
        }
        return list;
    }

    private static List<JsonArray> spotsOf(JsonObject seed, String speciesId) {
        List<JsonArray> spots = new ArrayList<>();
        for (JsonObject poi : poisOf(seed, speciesId)) {
            for (JsonElement c : poi.getAsJsonArray("coordinate")) {
                spots.add(c.getAsJsonArray());
            }
        }
        return spots;
    }

    /** A spot as the screens read it: its species in full, each with the coordinates of all its spots. */
    private static JsonObject poiData(JsonObject seed, JsonObject poi) {
        JsonObject out = pick(poi, "poi_name");
        JsonArray ids = poi.getAsJsonArray("species");
        out.addProperty("poi_group", ids.size() > 1 ? "true" : "false");
        out.add("coordinate", points(poi.getAsJsonArray("coordinate")));
        JsonArray data = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject s = species(seed, id.getAsString());
            JsonObject full = s.deepCopy();
            full.addProperty("pavilion_name", str(pavilion(seed, str(s, "pavilion_id")), "pavilion_name"));
            JsonObject d = pick(full, SPECIES_KEYS);
            for (String key : new String[]{"images_file", "pdf_file", "voice_file"}) {
                d.add(key, list(s, key));
            }
            JsonArray coordinates = new JsonArray();
            for (JsonArray at : spotsOf(seed, id.getAsString())) {
                coordinates.add(point(at));
            }
            d.add("coordinate", coordinates);
            data.add(d);
        }
        out.add("data", data);
        return out;
    }

    /**
     * Rows carrying "_m" (metres), sorted by name (Chinese collation) or distance; "_m" becomes
     * "distance", as the lists show it ("350m", "1.2km") or in whole metres.
     */
    private static JsonArray sorted(List<JsonObject> rows, String order, String nameKey, boolean shown) {
        Collator collator = Collator.getInstance(Locale.TRADITIONAL_CHINESE);
        Function<JsonObject, Double> metres = r -> r.get("_m").getAsDouble();
        rows.sort(order.equals("distance") ? Comparator.comparing(metres)
                : (a, b) -> collator.compare(str(a, nameKey), str(b, nameKey)));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            double m = row.remove("_m").getAsDouble();
            row.addProperty("distance", shown ? shownDistance(m) : String.valueOf(Math.round(m)));
            out.add(row);
        }
        return out;
    }

    static String shownDistance(double metres) {
        return metres >= 1000 ? Math.round(metres / 100.0) / 10.0 + "km" : Math.round(metres) + "m";
    }

    /** The lng/lat pair at path segments i, i+1 as {lat, lng}, or null when they are not coordinates. */
    private static double[] lngLat(Call call, int i) {
        try {
            double lng = Double.parseDouble(call.segment(i));
            double lat = Double.parseDouble(call.segment(i + 1));
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double nearest(double[] from, List<JsonArray> spots) {
        double best = Double.MAX_VALUE;
        for (JsonArray at : spots) {
            best = Math.min(best, metres(from, at));
        }
        return best;
    }

    /** Great-circle distance in metres from {lat, lng} to [lat, lng]. */
    static double metres(double[] from, JsonArray at) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(at.get(0).getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(at.get(1).getAsDouble() - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject point(JsonArray at) {
        JsonObject p = new JsonObject();
        p.addProperty("latitude", at.get(0).getAsDouble());
        p.addProperty("longitude", at.get(1).getAsDouble());
        return p;
    }

    private static JsonArray points(JsonArray ats) {
        JsonArray out = new JsonArray();
        for (JsonElement at : ats) {
            out.add(point(at.getAsJsonArray()));
        }
        return out;
    }

    /** The keys of o as text, a missing one sent as "" (the real answers carry every key). */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(o, key));
        }
        return out;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
