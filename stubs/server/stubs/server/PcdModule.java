package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the parent-child centres' (親子館) server on the city API (/pcd/V2), used by the
 * Pcd screens: member login (account and password sent Base64), member info, suspension (ban)
 * records, login records, no-show records, the member's room bookings (type 1) and activity
 * sign-ups (type 2) and their cancelling, the centres taking bookings or sign-ups, each centre's
 * activities with the places left, one activity for a member (the member and the kids that may
 * come), signing up, the rooms' slots per day, one slot for a member, booking it, the rules and
 * sign-up pages, the centres and friendly parks near a point, one centre, news per centre, the
 * FAQ and the special-needs and support-service lists. Seed: seed/pcd.json (its _about tells the
 * rules).
 *
 * POSTs are form fields. Answers carry result "0" when done and "-1" with error_msg when refused:
 * an unknown member, activity, slot or record, a centre where the member is suspended, a sign-up
 * outside its period, a combination of adults and kids the activity or room does not take, a kid
 * not of the member or out of the age limit, a second booking of one slot or sign-up for one
 * activity, more kids than places left, cancelling a past record. Bookings and sign-ups are kept
 * in the seed's records (new ones numbered from next_record), so they show in the record lists and
 * take their places; cancelling gives them back. A booking with savekidinfo y keeps the kids'
 * special needs. Everything kept is forgotten on StandInServer.reset().
 */
public class PcdModule implements Module {

    private static final String V2 = "/CSCP_API/pcd/V2";
    private static final String WEEK = "一二三四五六日";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Routes routes) {
        routes.post(V2 + "/member/login", this::login);
        routes.post(V2 + "/member/banRecord", this::banRecord);
        routes.post(V2 + "/member/addLoginRecord", this::addLoginRecord);
        routes.get(V2 + "/member/reference/list", call -> Reply.json(object("loginURL", "{base}/stand-in/pcd/page/member")));
        routes.get(V2 + "/{member_id}/member/info", this::memberInfo);
        routes.get(V2 + "/{member_id}/arrive/list", this::arriveList);
        routes.get(V2 + "/{member_id}/{type}/record/list", this::recordList);
        routes.get(V2 + "/{member_id}/{type}/{record_id}/record/cancel", this::cancel);
        routes.get(V2 + "/pf/list2", call -> venues(false));
        routes.get(V2 + "/pf/list", call -> venues(true));
        routes.get(V2 + "/news/pf/list", this::newsVenues);
        routes.post(V2 + "/activity/list2", call -> activities(call.param("pfid"), call.param("member_id")));
        routes.get(V2 + "/{pfid}/activity/list", call -> activities(call.segment(0), null));
        routes.get(V2 + "/{pfid}/activityinfo/list", this::actRule);
        routes.get(V2 + "/{pfid}/{member_id}/{act_id}/activity/info", this::activityInfo);
        routes.post(V2 + "/activity/apply", this::applyActivity);
        routes.post(V2 + "/room/list2", this::rooms);
        routes.get(V2 + "/room/reserve/{pfid}/desc", this::roomReadme);
        routes.post(V2 + "/room/info", this::roomInfo);
        routes.post(V2 + "/room/apply", this::applyRoom);
        routes.get(V2 + "/accessible_list", call -> Reply.json(object("accessible", view().get("accessible"))));
        routes.get(V2 + "/support_list", call -> Reply.json(object("support", view().get("support"))));
        routes.get(V2 + "/center/info/lbs/{type}/distance/{metres}/lnglat/{lng}/{lat}/list", this::centers);
        routes.get(V2 + "/center/info/{pfid}/detail", this::centerDetail);
        routes.get(V2 + "/faq/list", call -> Reply.json(object("item", view().get("faq"))));
        routes.get(V2 + "/{pfid}/{mcname}/news/list", this::newsList);
        routes.get(V2 + "/{message_id}/news/content", this::newsContent);
        routes.get("/stand-in/pcd/page/{name}", this::page);
        routes.get("/stand-in/pcd/img/{name}", this::image);
        routes.get("/stand-in/pcd/{kind}/{pfid}", this::centerPage);
    }

    /** The seed as kept (records and logins are added here). */
    private static JsonObject raw() {
        return StandInServer.seed("pcd");
    }

    /** The seed with its dates filled, to read. */
    private static JsonObject view() {
        return StandInServer.filled(raw()).getAsJsonObject();
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return LocalDateTime.now(StandInServer.ZONE).format(TIME);
    }

    private static LocalDate today() {
        return StandInServer.today();
    }

    /** {"result":"-1","error_msg":...} with the time, plus the empty keys the caller's list needs. */
    private static Reply refuse(String message, String... emptyLists) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "-1");
        o.addProperty("error_msg", message);
        o.addProperty("time", now());
        for (String key : emptyLists) {
            o.add(key, new JsonArray());
        }
        return Reply.json(o);
    }

    private static JsonObject find(JsonObject seed, String list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject member(JsonObject seed, String memberId) {
        return find(seed, "members", "member_id", memberId);
    }

    private static JsonObject center(JsonObject seed, String pfid) {
        return find(seed, "centers", "pfid", pfid);
    }

    private static JsonObject area(JsonObject center, String area) {
        if (center == null || !center.has("areas")) {
            return null;
        }
        for (JsonElement e : center.getAsJsonArray("areas")) {
            if (str(e.getAsJsonObject(), "area").equals(area == null ? "" : area)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The member's bans still running (end today or later), of one centre or (pfid null) all. */
    private static List<JsonObject> bans(JsonObject seed, JsonObject member, String pfid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : member.getAsJsonArray("bans")) {
            JsonObject ban = e.getAsJsonObject();
            if (!LocalDate.parse(str(ban, "end")).isBefore(today()) && (pfid == null || str(ban, "pfid").equals(pfid))) {
                JsonObject out = new JsonObject();
                out.addProperty("pfid", str(ban, "pfid"));
                JsonObject c = center(seed, str(ban, "pfid"));
                out.addProperty("pfname", c == null ? "" : str(c, "pfname"));
                out.addProperty("content", str(ban, "content"));
                out.addProperty("start", str(ban, "start"));
                out.addProperty("end", str(ban, "end"));
                list.add(out);
            }
        }
        return list;
    }

    private static boolean banned(JsonObject seed, JsonObject member, String pfid) {
        return member != null && ("Y".equals(str(member, "ban")) || !bans(seed, member, pfid).isEmpty());
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- members ----

    private Reply login(Call call) {
        String account = call.param("account") == null ? null : decode(call.param("account"));
        String password = call.param("password") == null ? null : decode(call.param("password"));
        JsonObject answer = new JsonObject();
        answer.addProperty("member_id", "");
        answer.addProperty("result", "-1");
        if (account == null || account.trim().isEmpty() || password == null || password.isEmpty()) {
            answer.addProperty("error_msg", "請輸入帳號及密碼");
            return Reply.json(answer);
        }
        JsonObject member = find(view(), "members", "account", account.trim());
        if (member == null || !str(member, "password").equals(password)) {
            answer.addProperty("error_msg", "帳號或密碼錯誤");
            return Reply.json(answer);
        }
        answer.addProperty("member_id", str(member, "member_id"));
        answer.addProperty("result", "0");
        answer.addProperty("error_msg", "");
        return Reply.json(answer);
    }

    private Reply banRecord(Call call) {
        JsonObject seed = view();
        JsonObject member = member(seed, call.param("member_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("result", member == null ? "-1" : "0");
        answer.addProperty("error_msg", member == null ? "查無會員資料" : "");
        answer.addProperty("time", now());
        answer.addProperty("ban", member == null ? "N" : str(member, "ban"));
        JsonArray items = new JsonArray();
        if (member != null) {
            String pfid = call.param("pfid");
            bans(seed, member, "null".equals(pfid) ? null : pfid).forEach(items::add);
        }
        answer.add("item", items);
        return Reply.json(answer);
    }

    private Reply addLoginRecord(Call call) {
        JsonObject member = member(raw(), call.param("member_id"));
        if (member == null) {
            return refuse("查無會員資料");
        }
        member.getAsJsonArray("logins").add(now());
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "0");
        answer.addProperty("error_msg", "");
        return Reply.json(answer);
    }

    private Reply memberInfo(Call call) {
        JsonObject member = member(view(), call.segment(0));
        if (member == null) {
            return refuse("查無會員資料");
        }
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"name", "account", "phone", "telephone", "email", "gender"}) {
            answer.addProperty(key, str(member, key));
        }
        answer.addProperty("result", "0");
        return Reply.json(answer);
    }

    // ---- records ----

    private static List<JsonObject> records(JsonObject seed, String memberId, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            if ((memberId == null || str(r, "member_id").equals(memberId)) && (type == null || str(r, "type").equals(type))) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((JsonObject r) -> str(r, "date")).thenComparing(r -> str(r, "time")));
        return list;
    }

    /** The area's name; a sign-up, which has no area, is named after its centre. */
    private static String areaname(JsonObject seed, JsonObject record) {
        JsonObject center = center(seed, str(record, "pfid"));
        JsonObject area = area(center, str(record, "area"));
        return area != null ? str(area, "areaname") : center == null ? "" : str(center, "pfname");
    }

    private Reply recordList(Call call) {
        JsonObject seed = view();
        if (member(seed, call.segment(0)) == null) {
            return refuse("查無會員資料", "item");
        }
        JsonArray items = new JsonArray();
        for (JsonObject r : records(seed, call.segment(0), call.segment(1))) {
            JsonObject out = new JsonObject();
            out.addProperty("record_id", str(r, "record_id"));
            out.addProperty("name", str(r, "name"));
            out.addProperty("date", str(r, "date"));
            out.addProperty("time", str(r, "time"));
            out.addProperty("pfname", str(center(seed, str(r, "pfid")), "pfname"));
            out.addProperty("areaname", areaname(seed, r));
            // a record of a past day can no longer be cancelled
            out.addProperty("status", LocalDate.parse(str(r, "date")).isBefore(today()) ? "2" : "1");
            out.add("adult", r.get("adult"));
            out.add("kids", r.get("kids"));
            items.add(out);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "0");
        answer.add("item", items);
        return Reply.json(answer);
    }

    private Reply cancel(Call call) {
        JsonObject seed = view();
        JsonObject record = null;
        for (JsonObject r : records(seed, call.segment(0), call.segment(1))) {
            if (str(r, "record_id").equals(call.segment(2))) {
                record = r;
            }
        }
        if (record == null) {
            return refuse("查無此筆紀錄");
        }
        if (LocalDate.parse(str(record, "date")).isBefore(today())) {
            return refuse("已逾取消期限");
        }
        JsonArray kept = raw().getAsJsonArray("records");
        for (int i = 0; i < kept.size(); i++) {
            if (str(kept.get(i).getAsJsonObject(), "record_id").equals(call.segment(2))) {
                kept.remove(i);
                break;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "0");
        answer.addProperty("item", "取消成功");
        answer.addProperty("time", now());
        answer.addProperty("error_msg", "");
        return Reply.json(answer);
    }

    /** The member's past bookings and sign-ups not arrived at. */
    private Reply arriveList(Call call) {
        JsonObject seed = view();
        JsonArray list = new JsonArray();
        for (JsonObject r : records(seed, call.segment(0), null)) {
            if ("N".equals(str(r, "arrived")) && LocalDate.parse(str(r, "date")).isBefore(today())) {
                JsonObject out = new JsonObject();
                out.addProperty("record_id", str(r, "record_id"));
                out.addProperty("type", "1".equals(str(r, "type")) ? "空間預約" : "活動報名");
                out.addProperty("pfname", str(center(seed, str(r, "pfid")), "pfname"));
                out.addProperty("areaname", areaname(seed, r));
                out.addProperty("name", str(r, "name"));
                out.addProperty("date", str(r, "date"));
                out.addProperty("time", str(r, "time"));
                list.add(out);
            }
        }
        return Reply.json(list);
    }

    /** The next record id, counted in the seed. */
    private static String nextRecordId() {
        JsonObject seed = raw();
        int next = seed.get("next_record").getAsInt();
        seed.addProperty("next_record", next + 1);
        return "R" + next;
    }

    // ---- centres, venues ----

    /** The centres that take bookings: for rooms one row per area, for activities one per centre. */
    private Reply venues(boolean rooms) {
        JsonArray items = new JsonArray();
        for (JsonElement e : view().getAsJsonArray("centers")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("areas")) {
                continue;
            }
            if (rooms) {
                for (JsonElement a : c.getAsJsonArray("areas")) {
                    items.add(venue(c, str(a.getAsJsonObject(), "area"), str(a.getAsJsonObject(), "areaname")));
                }
            } else {
                items.add(venue(c, "", str(c, "pfname")));
            }
        }
        return Reply.json(object("item", items));
    }

    private static JsonObject venue(JsonObject center, String area, String areaname) {
        JsonObject out = new JsonObject();
        out.addProperty("pfid", str(center, "pfid"));
        out.addProperty("pfname", str(center, "pfname"));
        out.addProperty("area", area);
        out.addProperty("areaname", areaname);
        return out;
    }

    private Reply newsVenues(Call call) {
        JsonObject seed = view();
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("centers")) {
            JsonObject c = e.getAsJsonObject();
            if (find(seed, "news", "pfid", str(c, "pfid")) != null) {
                items.add(venue(c, "", str(c, "pfname")));
            }
        }
        return Reply.json(object("item", items));
    }

    private Reply centers(Call call) {
        double metres;
        double lng;
        double lat;
        try {
            metres = Double.parseDouble(call.segment(1));
            lng = Double.parseDouble(call.segment(2));
            lat = Double.parseDouble(call.segment(3));
        } catch (NumberFormatException e) {
            return Reply.error(400, "bad distance or position: " + call.path);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : view().getAsJsonArray("centers")) {
            JsonObject c = e.getAsJsonObject();
            double d = TgiModule.metres(lat, lng, Double.parseDouble(str(c, "latitude")), Double.parseDouble(str(c, "longitude")));
            if (str(c, "type").equals(call.segment(0)) && d <= metres) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"pfid", "pfname", "address", "latitude", "longitude"}) {
                    out.addProperty(key, str(c, key));
                }
                out.addProperty("distance", Math.round(d));
                list.add(out);
            }
        }
        list.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return Reply.json(out);
    }

    private Reply centerDetail(Call call) {
        JsonArray list = new JsonArray();
        JsonObject c = center(view(), call.segment(0));
        if (c != null) {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"pfname", "type", "address", "contact_tel", "contact_fax", "contact_email",
                    "contact_time", "data_from", "latitude", "longitude"}) {
                out.addProperty(key, str(c, key));
            }
            out.addProperty("contents", "{base}/stand-in/pcd/intro/" + str(c, "pfid"));
            list.add(out);
        }
        return Reply.json(list);
    }

    // ---- activities ----

    /** Months of age a kid must have reached for an agelimit_start code (null: adults only). */
    private static Integer fromMonths(String code) {
        switch (code) {
            case "0": return null;
            case "1": return 4;
            case "2": return 12;
            case "3": return 18;
            case "4": case "5": case "6": case "7": case "8": return (Integer.parseInt(code) - 2) * 12;
            default: return 0;
        }
    }

    /** Months of age a kid must be under for an agelimit_end code. */
    private static int toMonths(String code) {
        switch (code) {
            case "1": return 12;
            case "2": case "3": return 24;
            case "4": case "5": case "6": case "7": case "8": return (Integer.parseInt(code) - 1) * 12;
            case "9": return 84;
            default: return 144;
        }
    }

    private static int ageMonths(JsonObject kid) {
        return (int) Period.between(LocalDate.parse(str(kid, "birth")), today()).toTotalMonths();
    }

    private static String yearText(int months) {
        return months < 12 ? months + "個月" : months / 12 + "歲";
    }

    /** A member's kid as the sign-up and booking screens read it, canApply 1 when the kid may come. */
    private static JsonObject kid(JsonObject kid, boolean canApply) {
        JsonObject out = new JsonObject();
        out.addProperty("kids_id", str(kid, "kids_id"));
        out.addProperty("name", str(kid, "name"));
        out.addProperty("gender", str(kid, "gender"));
        out.addProperty("year", yearText(ageMonths(kid)));
        out.addProperty("canApply", canApply ? "1" : "2");
        out.addProperty("accessible_check", str(kid, "accessible_check"));
        out.add("accessible", kid.has("accessible") ? kid.get("accessible") : new JsonArray());
        out.addProperty("accessible_remark", str(kid, "accessible_remark"));
        return out;
    }

    private static boolean fitsActivity(JsonObject activity, JsonObject kid) {
        Integer from = fromMonths(str(activity, "agelimit_start"));
        int age = ageMonths(kid);
        return from != null && age >= from && age < toMonths(str(activity, "agelimit_end"));
    }

    /** People an activity counts against its quota: adults for condition 1, else kids. */
    private static int counted(String condition, JsonArray adults, JsonArray kids) {
        return "1".equals(condition) ? adults.size() : kids.size();
    }

    private static int placesLeft(JsonObject seed, JsonObject activity) {
        int taken = 0;
        for (JsonObject r : records(seed, null, "2")) {
            if (str(r, "act_id").equals(str(activity, "act_id"))) {
                taken += counted(str(activity, "condition"), r.getAsJsonArray("adult"), r.getAsJsonArray("kids"));
            }
        }
        return Math.max(0, activity.get("quota").getAsInt() - taken);
    }

    /** 0 not yet open, 2 ended, 3 closed by the centre, 1 open. */
    private static String canApply(JsonObject activity) {
        if (today().isBefore(LocalDate.parse(str(activity, "start_date")))) {
            return "0";
        }
        if (today().isAfter(LocalDate.parse(str(activity, "end_date")))) {
            return "2";
        }
        return activity.has("closed") && activity.get("closed").getAsBoolean() ? "3" : "1";
    }

    private static JsonObject activityRow(JsonObject seed, JsonObject a) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"act_id", "title", "limit", "condition", "agelimit_start", "agelimit_end",
                "start_date", "end_date", "address", "content"}) {
            out.addProperty(key, str(a, key));
        }
        out.addProperty("act_date", str(a, "act_day") + " " + str(a, "act_time"));
        out.addProperty("canapply", canApply(a));
        out.addProperty("qty", String.valueOf(placesLeft(seed, a)));
        return out;
    }

    /** A centre's activities; with a member, ban says whether the member is suspended there. */
    private Reply activities(String pfid, String memberId) {
        JsonObject seed = view();
        if (center(seed, pfid) == null) {
            return refuse("查無此館", "item");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            if (str(e.getAsJsonObject(), "pfid").equals(pfid)) {
                items.add(activityRow(seed, e.getAsJsonObject()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "0");
        answer.addProperty("time", now());
        answer.addProperty("error_msg", "");
        answer.addProperty("ban", banned(seed, member(seed, memberId), pfid) ? "Y" : "N");
        answer.add("item", items);
        return Reply.json(answer);
    }

    private Reply actRule(Call call) {
        JsonArray list = new JsonArray();
        if (center(view(), call.segment(0)) != null) {
            list.add(object("act_rule", "{base}/stand-in/pcd/act-rule/" + call.segment(0)));
        }
        return Reply.json(list);
    }

    private Reply activityInfo(Call call) {
        JsonObject seed = view();
        JsonObject member = member(seed, call.segment(1));
        if (member == null) {
            return refuse("查無會員資料");
        }
        JsonObject activity = find(seed, "activities", "act_id", call.segment(2));
        if (activity == null || !str(activity, "pfid").equals(call.segment(0))) {
            return refuse("查無此活動");
        }
        JsonObject item = new JsonObject();
        for (String key : new String[]{"name", "telephone", "gender", "phone"}) {
            item.addProperty(key, str(member, key));
        }
        item.addProperty("condition", str(activity, "condition"));
        JsonArray kids = new JsonArray();
        for (JsonElement k : member.getAsJsonArray("kids")) {
            kids.add(kid(k.getAsJsonObject(), fitsActivity(activity, k.getAsJsonObject())));
        }
        item.add("kids", kids);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "0");
        answer.addProperty("error_msg", "");
        answer.addProperty("time", now());
        answer.add("item", item);
        return Reply.json(answer);
    }

    /** The rule the sign-up screen checks for a condition, as its message, or null when met. */
    private static String conditionBroken(String condition, int adults, int kids) {
        switch (condition) {
            case "1": return adults == 1 && kids == 0 ? null : "該活動僅需求1位大人參加";
            case "2": return adults == 1 && kids == 1 ? null : "該活動僅1位大人與1位小孩參加";
            case "3": return adults == 1 && kids >= 1 && kids <= 2 ? null : "該活動需1位大人且至少1~2位小孩參加";
            case "4": return kids == 1 && adults >= 1 && adults <= 2 ? null : "該活動需1位小孩且至少1~2位大人參加";
            case "5": return kids >= 1 && kids <= 2 && adults >= 1 && adults <= 2 ? null : "該活動需1~2位小孩且至少1~2位大人參加";
            default: return kids >= 1 && adults >= 1 ? null : "該活動需至少1位大人與1位小孩參加";
        }
    }

    private static JsonArray jsonList(String text) {
        try {
            JsonElement e = text == null ? null : JsonParser.parseString(text);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The member's kids named in the sent list (by kids_id), or null when one is not the member's. */
    private static List<JsonObject> ownKids(JsonObject member, JsonArray sent) {
        List<JsonObject> kids = new ArrayList<>();
        for (JsonElement e : sent) {
            String id = e.isJsonObject() ? str(e.getAsJsonObject(), "kids_id") : "";
            JsonObject kid = null;
            for (JsonElement k : member.getAsJsonArray("kids")) {
                if (str(k.getAsJsonObject(), "kids_id").equals(id)) {
                    kid = k.getAsJsonObject();
                }
            }
            if (kid == null || kids.contains(kid)) {
                return null;
            }
            kids.add(kid);
        }
        return kids;
    }

    /** The record's copy of the adults and kids that come. */
    private static JsonObject newRecord(String type, JsonObject member, String pfid, JsonArray adults, List<JsonObject> kids) {
        JsonObject record = new JsonObject();
        record.addProperty("record_id", nextRecordId());
        record.addProperty("type", type);
        record.addProperty("member_id", str(member, "member_id"));
        record.addProperty("pfid", pfid);
        record.addProperty("arrived", "");
        JsonArray adultCopy = new JsonArray();
        for (JsonElement e : adults) {
            JsonObject a = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("name", str(a, "name"));
            out.addProperty("gender", str(a, "gender"));
            out.addProperty("phone", str(a, "phone"));
            adultCopy.add(out);
        }
        record.add("adult", adultCopy);
        JsonArray kidCopy = new JsonArray();
        for (JsonObject k : kids) {
            JsonObject out = new JsonObject();
            out.addProperty("kids_id", str(k, "kids_id"));
            out.addProperty("name", str(k, "name"));
            out.addProperty("gender", str(k, "gender"));
            out.addProperty("year", yearText(ageMonths(k)));
            kidCopy.add(out);
        }
        record.add("kids", kidCopy);
        return record;
    }

    private static Reply done(String item, JsonObject record) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "0");
        answer.addProperty("item", item);
        answer.addProperty("time", now());
        answer.addProperty("record_id", str(record, "record_id"));
        answer.addProperty("error_msg", "");
        return Reply.json(answer);
    }

    private Reply applyActivity(Call call) {
        JsonObject seed = view();
        JsonObject member = member(seed, call.param("member_id"));
        if (member == null) {
            return refuse("查無會員資料");
        }
        JsonObject activity = find(seed, "activities", "act_id", call.param("act_id"));
        if (activity == null || !str(activity, "pfid").equals(call.param("pfid"))) {
            return refuse("查無此活動");
        }
        switch (canApply(activity)) {
            case "0": return refuse("報名尚未開始");
            case "2": return refuse("報名已結束");
            case "3": return refuse("報名已額滿");
            default: break;
        }
        if (banned(seed, member, str(activity, "pfid"))) {
            return refuse("您在本館停權中，無法報名");
        }
        JsonArray adults = jsonList(call.param("adult"));
        JsonArray sentKids = jsonList(call.param("kids"));
        if (adults == null || sentKids == null) {
            return refuse("報名資料不完整");
        }
        String broken = conditionBroken(str(activity, "condition"), adults.size(), sentKids.size());
        if (broken != null) {
            return refuse(broken);
        }
        List<JsonObject> kids = ownKids(member, sentKids);
        if (kids == null) {
            return refuse("幼兒資料不符");
        }
        for (JsonObject k : kids) {
            if (!fitsActivity(activity, k)) {
                return refuse(str(k, "name") + " 不符合活動年齡限制");
            }
        }
        for (JsonObject r : records(seed, str(member, "member_id"), "2")) {
            if (str(r, "act_id").equals(str(activity, "act_id"))) {
                return refuse("您已報名此活動");
            }
        }
        if (counted(str(activity, "condition"), adults, sentKids) > placesLeft(seed, activity)) {
            return refuse("剩餘名額不足");
        }
        JsonObject record = newRecord("2", member, str(activity, "pfid"), adults, kids);
        record.addProperty("act_id", str(activity, "act_id"));
        record.addProperty("name", str(activity, "title"));
        record.addProperty("date", str(activity, "act_day"));
        record.addProperty("time", str(activity, "act_time"));
        raw().getAsJsonArray("records").add(record);
        return done("報名成功\n" + str(activity, "title") + "\n活動日期：" + str(activity, "act_day") + " " + str(activity, "act_time"), record);
    }

    // ---- rooms ----

    /** A slot's qty on a day: -1 closed, -2 taken by an event, else the kids places left. */
    private static String slotQty(JsonObject seed, String pfid, JsonObject area, LocalDate day, String start, String end) {
        JsonObject room = area.getAsJsonObject("room");
        if (day.getDayOfWeek().getValue() == room.get("closed_weekday").getAsInt()) {
            return "-1";
        }
        if (special(room, day, start) != null) {
            return "-2";
        }
        int taken = 0;
        for (JsonObject r : records(seed, null, "1")) {
            if (str(r, "pfid").equals(pfid) && str(r, "area").equals(str(area, "area"))
                    && str(r, "date").equals(day.toString()) && str(r, "time").equals(start + "~" + end)) {
                taken += r.getAsJsonArray("kids").size();
            }
        }
        return String.valueOf(Math.max(0, room.get("kids").getAsInt() - taken));
    }

    private static JsonObject special(JsonObject room, LocalDate day, String start) {
        for (JsonElement e : room.getAsJsonArray("specials")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "date").equals(day.toString()) && str(s, "start").equals(start)) {
                return s;
            }
        }
        return null;
    }

    private Reply rooms(Call call) {
        JsonObject seed = view();
        String pfid = call.param("pfid");
        JsonObject area = area(center(seed, pfid), call.param("area"));
        if (area == null) {
            return refuse("查無此館", "items");
        }
        JsonObject room = area.getAsJsonObject("room");
        JsonArray items = new JsonArray();
        for (int d = 1; d <= seed.get("booking_days").getAsInt(); d++) {
            LocalDate day = today().plusDays(d);
            JsonArray slots = new JsonArray();
            for (JsonElement e : room.getAsJsonArray("slots")) {
                String start = e.getAsJsonArray().get(0).getAsString();
                String end = e.getAsJsonArray().get(1).getAsString();
                JsonObject slot = new JsonObject();
                slot.addProperty("start", start);
                slot.addProperty("end", end);
                slot.addProperty("qty", slotQty(seed, pfid, area, day, start, end));
                JsonObject special = special(room, day, start);
                slot.addProperty("remark", special != null ? str(special, "remark") : str(room, "remark"));
                slots.add(slot);
            }
            JsonObject out = new JsonObject();
            out.addProperty("orderDate", day.toString());
            out.addProperty("week", String.valueOf(WEEK.charAt(day.getDayOfWeek().getValue() - 1)));
            out.add("orderInfo", slots);
            items.add(out);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "0");
        answer.addProperty("ban", banned(seed, member(seed, call.param("member_id")), pfid) ? "Y" : "N");
        answer.add("items", items);
        return Reply.json(answer);
    }

    private Reply roomReadme(Call call) {
        if (center(view(), call.segment(0)) == null) {
            return Reply.error(404, "no centre " + call.segment(0));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", "使用規則");
        answer.addProperty("description", "{base}/stand-in/pcd/room-rule/" + call.segment(0));
        return Reply.json(answer);
    }

    /** The slot asked by start and end ("yyyy-MM-dd HH:mm"): {date, start, end}, or null when the room has none such. */
    private static String[] slotOf(JsonObject area, String start, String end) {
        if (area == null || start == null || end == null || !start.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")
                || !end.startsWith(start.substring(0, 11))) {
            return null;
        }
        for (JsonElement e : area.getAsJsonObject("room").getAsJsonArray("slots")) {
            if (e.getAsJsonArray().get(0).getAsString().equals(start.substring(11))
                    && e.getAsJsonArray().get(1).getAsString().equals(end.substring(11))) {
                return new String[]{start.substring(0, 10), start.substring(11), end.substring(11)};
            }
        }
        return null;
    }

    private static boolean fitsRoom(JsonObject area, JsonObject kid) {
        return ageMonths(kid) < area.getAsJsonObject("room").get("max_age_months").getAsInt();
    }

    private Reply roomInfo(Call call) {
        JsonObject seed = view();
        JsonObject member = member(seed, call.param("member_id"));
        if (member == null) {
            return refuse("查無會員資料", "item");
        }
        JsonObject area = area(center(seed, call.param("pfid")), call.param("area"));
        if (slotOf(area, call.param("start"), call.param("end")) == null) {
            return refuse("查無此預約時段", "item");
        }
        JsonObject item = new JsonObject();
        for (String key : new String[]{"name", "gender", "phone"}) {
            item.addProperty(key, str(member, key));
        }
        item.addProperty("support_check", "n");
        JsonArray kids = new JsonArray();
        for (JsonElement k : member.getAsJsonArray("kids")) {
            kids.add(kid(k.getAsJsonObject(), fitsRoom(area, k.getAsJsonObject())));
        }
        item.add("kids", kids);
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "0");
        answer.addProperty("error_msg", "");
        answer.add("item", list);
        return Reply.json(answer);
    }

    private Reply applyRoom(Call call) {
        JsonObject seed = view();
        JsonObject member = member(seed, call.param("member_id"));
        if (member == null) {
            return refuse("查無會員資料");
        }
        String pfid = call.param("pfid");
        JsonObject center = center(seed, pfid);
        JsonObject area = area(center, call.param("area"));
        String[] slot = slotOf(area, call.param("start"), call.param("end"));
        if (slot == null) {
            return refuse("查無此預約時段");
        }
        LocalDate day = LocalDate.parse(slot[0]);
        if (!day.isAfter(today()) || day.isAfter(today().plusDays(seed.get("booking_days").getAsInt()))) {
            return refuse("非開放預約日期");
        }
        String qty = slotQty(seed, pfid, area, day, slot[1], slot[2]);
        if ("-1".equals(qty)) {
            return refuse("該時段休館");
        }
        if ("-2".equals(qty)) {
            return refuse("該時段不開放預約");
        }
        if (banned(seed, member, pfid)) {
            return refuse("您在本館停權中，無法預約");
        }
        JsonArray adults = jsonList(call.param("adult"));
        JsonArray sentKids = jsonList(call.param("kids"));
        if (adults == null || sentKids == null) {
            return refuse("預約資料不完整");
        }
        int a = adults.size();
        int k = sentKids.size();
        String broken = k < 1 ? "至少1位小孩參加" : a < 1 ? "空間預約需有大人陪同" : a > 8 ? "最多8位大人陪同"
                : k > 4 ? "空間預約最多4位小孩" : k * 2 < a ? "1位小孩最多2位大人陪同" : null;
        if (broken != null) {
            return refuse(broken);
        }
        List<JsonObject> kids = ownKids(member, sentKids);
        if (kids == null) {
            return refuse("幼兒資料不符");
        }
        for (JsonObject kid : kids) {
            if (!fitsRoom(area, kid)) {
                return refuse(str(kid, "name") + " 不符合空間年齡限制");
            }
        }
        String time = slot[1] + "~" + slot[2];
        for (JsonObject r : records(seed, str(member, "member_id"), "1")) {
            if (str(r, "pfid").equals(pfid) && str(r, "area").equals(str(area, "area"))
                    && str(r, "date").equals(slot[0]) && str(r, "time").equals(time)) {
                return refuse("您已預約此時段");
            }
        }
        if (k > Integer.parseInt(qty)) {
            return refuse("剩餘名額不足");
        }
        JsonObject record = newRecord("1", member, pfid, adults, kids);
        record.addProperty("area", str(area, "area"));
        record.addProperty("name", "");
        record.addProperty("date", slot[0]);
        record.addProperty("time", time);
        record.addProperty("support_check", call.param("support_check") == null ? "n" : call.param("support_check"));
        record.add("support", call.param("support") == null || jsonList(call.param("support")) == null
                ? new JsonArray() : jsonList(call.param("support")));
        record.addProperty("support_other", call.param("support_other") == null ? "" : call.param("support_other"));
        raw().getAsJsonArray("records").add(record);
        if ("y".equals(call.param("savekidinfo"))) {
            saveKidNeeds(str(member, "member_id"), sentKids);
        }
        return done("預約成功\n" + str(center, "pfname") + " " + str(area, "areaname") + "\n" + slot[0] + " " + time, record);
    }

    /** Keeps the special needs sent with each kid on the member's kid. */
    private static void saveKidNeeds(String memberId, JsonArray sentKids) {
        JsonObject member = member(raw(), memberId);
        for (JsonElement e : sentKids) {
            JsonObject sent = e.getAsJsonObject();
            for (JsonElement k : member.getAsJsonArray("kids")) {
                JsonObject kid = k.getAsJsonObject();
                if (str(kid, "kids_id").equals(str(sent, "kids_id"))) {
                    kid.addProperty("accessible_check", str(sent, "accessible_check").isEmpty() ? "n" : str(sent, "accessible_check"));
                    kid.add("accessible", sent.has("accessible") && sent.get("accessible").isJsonArray() ? sent.get("accessible") : new JsonArray());
                    kid.addProperty("accessible_remark", str(sent, "accessible_remark"));
                }
            }
        }
    }

    // ---- news ----

    private Reply newsList(Call call) {
        JsonObject seed = view();
        JsonObject center = center(seed, call.segment(0));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "pfid").equals(call.segment(0)) && ("null".equals(call.segment(1)) || str(n, "mcname").equals(call.segment(1)))) {
                JsonObject out = new JsonObject();
                out.addProperty("message_id", str(n, "message_id"));
                out.addProperty("pfname", str(center, "pfname"));
                out.addProperty("mcname", str(n, "mcname"));
                boolean fresh = !LocalDate.parse(str(n, "startdt")).isBefore(today().minusDays(seed.get("new_days").getAsInt()));
                out.addProperty("flag", fresh ? "Y" : "N");
                out.addProperty("startdt", str(n, "startdt"));
                out.addProperty("title", str(n, "title"));
                list.add(out);
            }
        }
        list.sort(Comparator.comparing((JsonObject n) -> str(n, "startdt")).reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return Reply.json(out);
    }

    private Reply newsContent(Call call) {
        JsonObject seed = view();
        JsonObject n = find(seed, "news", "message_id", call.segment(0));
        if (n == null) {
            return Reply.error(404, "no news " + call.segment(0));
        }
        JsonObject out = new JsonObject();
        for (String key : new String[]{"message_id", "title", "mcname", "startdt", "telephone", "unit", "picpath", "contents", "iframe"}) {
            out.addProperty(key, str(n, key));
        }
        out.addProperty("pfname", str(center(seed, str(n, "pfid")), "pfname"));
        JsonArray files = new JsonArray();
        for (JsonElement f : n.getAsJsonArray("files")) {
            files.add(object("path", "{base}/stand-in/pcd/page/" + f.getAsString()));
        }
        out.add("item", files);
        return Reply.json(out);
    }

    // ---- pages ----

    private Reply page(Call call) {
        JsonObject pages = view().getAsJsonObject("pages");
        if (!pages.has(call.segment(0))) {
            return Reply.error(404, "no page " + call.segment(0));
        }
        return Reply.html(pages.get(call.segment(0)).getAsString());
    }

    private Reply image(Call call) throws Exception {
        String name = call.segment(0).replaceFirst("\\.png$", "");
        JsonObject images = view().getAsJsonObject("images");
        if (!images.has(name)) {
            return Reply.error(404, "no image " + name);
        }
        JsonObject img = images.getAsJsonObject(name);
        return Reply.bytes("image/png", AssetModule.png(img.get("width").getAsInt(), img.get("height").getAsInt(),
                Integer.parseInt(str(img, "color"), 16), Integer.parseInt(str(img, "band"), 16)));
    }

    /** A centre's activity rules (act-rule), room rules (room-rule) or introduction (intro). */
    private Reply centerPage(Call call) {
        JsonObject c = center(view(), call.segment(1));
        String key = switch (call.segment(0)) {
            case "act-rule" -> "act_rule";
            case "room-rule" -> "room_rule";
            case "intro" -> "intro";
            default -> null;
        };
        if (c == null || key == null || !c.has(key)) {
            return Reply.error(404, "no page " + call.path);
        }
        String title = str(c, "pfname") + switch (key) {
            case "act_rule" -> " 活動規則";
            case "room_rule" -> " 空間使用規則";
            default -> " 簡介";
        };
        return Reply.html("<html><body><h1>" + title + "</h1><p>" + str(c, key) + "</p></body></html>");
    }
}
