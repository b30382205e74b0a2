package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the hospitals' clinic-progress calls on the city API (hss) and the registration
 * notice (hlc): the hospital list (/hss/ths/hospitals), departments and sub-departments of a
 * hospital for a period of the day, today's clinics of a (sub-)department with the numbers still
 * to be seen, the per-hospital variants of those (ntu room_list / schedule_list, sns and bet
 * doctor lists and number lists, chn, tah and tmh paths without branch), the sys hospital's
 * traffic and night notes (/hss/sys/traffic), the vgh hospital's contact summary
 * (/hss/vgh/relationInfo) and the notice shown before registering (/hlc/hpt). Registration itself
 * (/hss/{h}/reg/...) is not served. Seed: seed/hospital.json.
 *
 * Periods: "0" morning, "1" afternoon, "2" evening (tmh sends them one higher). A clinic runs on its
 * days (日..六) in its period; from the period's start each patient takes the clinic's minutes, so
 * by the clock (seed "now", yyyy-MM-ddTHH:mm; empty = the real time in Taipei) the numbers below
 * the current one are done, the current one is being seen (看診中), the next one is called
 * (準備就診) and the rest wait (未看診). Lists hold only what runs today in the asked period and
 * branch; an unknown department or clinic gives an empty list, an unknown hospital 404.
 */
public class HospitalModule implements Module {

    private static final String WEEK = "日一二三四五六";
    private static final LocalTime[] PERIOD_START = {LocalTime.of(9, 0), LocalTime.of(14, 0), LocalTime.of(18, 30)};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/hss/ths/hospitals", this::hospitals);
        routes.get("/CSCP_API/hlc/hpt", this::notice);
        routes.get("/CSCP_API/hss/sys/traffic", call -> Reply.json(list(seed().get("sys_traffic"))));
        routes.get("/CSCP_API/hss/vgh/relationInfo", call -> Reply.json(list(seed().get("vgh_relation"))));
        routes.get("/CSCP_API/hss/{h}/department/", call -> departments(call.segment(0), null, null));
        routes.get("/CSCP_API/hss/{h}/department/{hid}/{period}",
                call -> departments(call.segment(0), call.segment(1), call.segment(2)));
        routes.get("/CSCP_API/hss/{h}/sub_department/{did}", call -> subDepartments(call.segment(0), null, null, call.segment(1)));
        routes.get("/CSCP_API/hss/{h}/sub_department/{hid}/{period}/{did}",
                call -> subDepartments(call.segment(0), call.segment(1), call.segment(2), call.segment(3)));
        routes.get("/CSCP_API/hss/chn/schedule/{sid}", call -> schedule("chn", null, null, call.segment(0)));
        routes.get("/CSCP_API/hss/tah/schedule/{did}/{sid}",
                call -> schedule("tah", null, null, "null".equals(call.segment(1)) ? call.segment(0) : call.segment(1)));
        // tmh numbers the periods from 1
        routes.get("/CSCP_API/hss/tmh/schedule/{sid}/{period}/", call -> schedule("tmh", null,
                call.segment(1).matches("[1-3]") ? String.valueOf(Integer.parseInt(call.segment(1)) - 1) : call.segment(1),
                call.segment(0)));
        routes.get("/CSCP_API/hss/{h}/schedule/{hid}/{period}/{sid}",
                call -> schedule(call.segment(0), call.segment(1), call.segment(2), call.segment(3)));
        routes.get("/CSCP_API/hss/{h}/schedule_list/{pid}/{shift_id}/{room_id}", this::doctorNumbers);
        routes.get("/CSCP_API/hss/ntu/room_list/{pid}/{period}/{did}", this::ntuRooms);
        routes.get("/CSCP_API/hss/ntu/schedule_list/{pid}/{period}/{did}/{serviceid}", this::ntuNumbers);
    }

    private static JsonObject seed() {
        return StandInServer.filled(StandInServer.seed("hospital")).getAsJsonObject();
    }

    private static JsonArray list(JsonElement one) {
        JsonArray list = new JsonArray();
        list.add(one);
        return list;
    }

    /** [{"data": rows}], the wrapper every list of this API comes in. */
    private static Reply data(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("data", rows);
        return Reply.json(list(o));
    }

    private static LocalDateTime now(JsonObject seed) {
        String now = seed.has("now") ? seed.get("now").getAsString() : "";
        return now.isEmpty() ? LocalDateTime.now(StandInServer.ZONE).withSecond(0).withNano(0) : LocalDateTime.parse(now);
    }

    private Reply hospitals(Call call) {
        return Reply.json(seed().getAsJsonArray("hospitals"));
    }

    /** The registration notices, newest first. */
    private Reply notice(Call call) {
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement e : seed().getAsJsonArray("hpt")) {
            notices.add(e.getAsJsonObject());
        }
        notices.sort(Comparator.comparing((JsonObject n) -> n.get("date").getAsString()).reversed());
        JsonArray list = new JsonArray();
        notices.forEach(list::add);
        return Reply.json(list);
    }

    /** The hospital's departments, or null for a hospital the seed does not know. */
    private static JsonArray departmentsOf(JsonObject seed, String hospital) {
        JsonObject all = seed.getAsJsonObject("departments");
        return all.has(hospital) ? all.getAsJsonArray(hospital) : null;
    }

    /**
     * Today's clinics of a hospital, kept when they match the branch (hid, for mmh and uni), period
     * and (sub-)department id given; a null filter keeps all.
     */
    private static List<JsonObject> clinics(JsonObject seed, String hospital, String hid, String period, String id) {
        String today = String.valueOf(WEEK.charAt(now(seed).getDayOfWeek().getValue() % 7));
        boolean branched = hospital.equals("mmh") || hospital.equals("uni");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("clinics")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("hospital").getAsString().equals(hospital) && c.get("days").getAsString().contains(today)
                    && (!branched || hid == null || c.get("hid").getAsString().equals(hid))
                    && (period == null || c.get("period").getAsString().equals(period))
                    && (id == null || id.equals(c.has("sid") ? c.get("sid").getAsString() : c.get("did").getAsString()))) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((JsonObject c) -> c.get("period").getAsString()).thenComparing(c -> c.get("room_id").getAsString()));
        return list;
    }

    private static boolean hasClinic(JsonObject seed, String hospital, String hid, String period, String did, String sid) {
        for (JsonObject c : clinics(seed, hospital, hid, period, null)) {
            if (c.get("did").getAsString().equals(did) && (sid == null || (c.has("sid") && c.get("sid").getAsString().equals(sid)))) {
                return true;
            }
        }
        return false;
    }

    /** Departments with a clinic today in the period and branch asked; without a period, all of them. */
    private Reply departments(String hospital, String hid, String period) {
        JsonObject seed = seed();
        JsonArray departments = departmentsOf(seed, hospital);
        if (departments == null) {
            return Reply.error(404, "no hospital " + hospital);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : departments) {
            JsonObject d = e.getAsJsonObject();
            if (period == null || hasClinic(seed, hospital, hid, period, d.get("did").getAsString(), null)) {
                JsonObject out = new JsonObject();
                out.add("did", d.get("did"));
                out.add("department_name", d.get("department_name"));
                out.addProperty("has_sub", d.has("subs") ? "true" : "false");
                rows.add(out);
            }
        }
        return data(rows);
    }

    private Reply subDepartments(String hospital, String hid, String period, String did) {
        JsonObject seed = seed();
        JsonArray departments = departmentsOf(seed, hospital);
        if (departments == null) {
            return Reply.error(404, "no hospital " + hospital);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : departments) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("did").getAsString().equals(did) || !d.has("subs")) {
                continue;
            }
            for (JsonElement s : d.getAsJsonArray("subs")) {
                JsonObject sub = s.getAsJsonObject();
                if (period == null || hasClinic(seed, hospital, hid, period, did, sub.get("sid").getAsString())) {
                    JsonObject out = new JsonObject();
                    out.add("sid", sub.get("sid"));
                    out.add("sub_department_name", sub.get("sub_department_name"));
                    rows.add(out);
                }
            }
        }
        return data(rows);
    }

    /** The name a clinic is listed under: its sub-department's, else its department's. */
    private static String departmentName(JsonObject seed, JsonObject clinic) {
        for (JsonElement e : departmentsOf(seed, clinic.get("hospital").getAsString())) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("did").getAsString().equals(clinic.get("did").getAsString())) {
                if (clinic.has("sid")) {
                    for (JsonElement s : d.getAsJsonArray("subs")) {
                        if (s.getAsJsonObject().get("sid").getAsString().equals(clinic.get("sid").getAsString())) {
                            return s.getAsJsonObject().get("sub_department_name").getAsString();
                        }
                    }
                }
                return d.get("department_name").getAsString();
            }
        }
        return "";
    }

    /**
     * Today's clinics of a (sub-)department: for sns and bet the doctors (name, room, shift), for
     * the others each clinic with the numbers still to be seen.
     */
    private Reply schedule(String hospital, String hid, String period, String id) {
        JsonObject seed = seed();
        if (departmentsOf(seed, hospital) == null) {
            return Reply.error(404, "no hospital " + hospital);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject c : clinics(seed, hospital, hid, period, id)) {
            JsonObject out = new JsonObject();
            out.add("doctor_name", c.get("doctor_name"));
            out.add("room_id", c.get("room_id"));
            if (hospital.equals("sns") || hospital.equals("bet")) {
                out.add("shift_id", c.get("code"));
            } else {
                out.addProperty("date", now(seed).format(DATE));
                out.addProperty("department_name", departmentName(seed, c));
                out.addProperty("areaName", c.has("area") ? c.get("area").getAsString() : "");
                out.add("schedule", numbers(seed, c));
            }
            rows.add(out);
        }
        return data(rows);
    }

    /** sns / bet: the numbers of the clinic with that shift and room. */
    private Reply doctorNumbers(Call call) {
        JsonObject seed = seed();
        String hospital = call.segment(0);
        if (departmentsOf(seed, hospital) == null) {
            return Reply.error(404, "no hospital " + hospital);
        }
        for (JsonObject c : clinics(seed, hospital, null, null, null)) {
            if (c.get("code").getAsString().equals(call.segment(2)) && c.get("room_id").getAsString().equals(call.segment(3))) {
                return data(numbers(seed, c));
            }
        }
        return data(new JsonArray());
    }

    private Reply ntuRooms(Call call) {
        JsonObject seed = seed();
        JsonArray rows = new JsonArray();
        for (JsonObject c : clinics(seed, "ntu", null, call.segment(1), call.segment(2))) {
            JsonObject out = new JsonObject();
            out.add("doctor_name", c.get("doctor_name"));
            out.add("room_id", c.get("room_id"));
            out.addProperty("date", now(seed).format(DATE));
            out.add("service_id", c.get("code"));
            rows.add(out);
        }
        return data(rows);
    }

    private Reply ntuNumbers(Call call) {
        JsonObject seed = seed();
        for (JsonObject c : clinics(seed, "ntu", null, call.segment(1), call.segment(2))) {
            if (c.get("code").getAsString().equals(call.segment(3))) {
                return data(numbers(seed, c));
            }
        }
        return data(new JsonArray());
    }

    /**
     * The clinic's numbers not yet seen, by the clock: the current one (看診中), the next
     * (準備就診), the rest (未看診). Hospitals with status_rows (seed) send one row with an empty
     * number and a status text before the clinic opens and after its last number.
     */
    private static JsonArray numbers(JsonObject seed, JsonObject clinic) {
        int registered = clinic.get("registered").getAsInt();
        LocalDateTime now = now(seed);
        LocalDateTime start = now.toLocalDate().atTime(PERIOD_START[clinic.get("period").getAsInt()]);
        boolean open = !now.isBefore(start);
        int seen = open ? (int) Math.min(registered, Duration.between(start, now).toMinutes() / clinic.get("minutes").getAsInt()) : 0;
        String hospital = clinic.get("hospital").getAsString();
        JsonObject texts = seed.getAsJsonObject("status_rows");
        JsonArray rows = new JsonArray();
        if (texts.has(hospital) && (!open || seen == registered)) {
            rows.add(number("", texts.getAsJsonObject(hospital).get(open ? "closed" : "not_open").getAsString()));
            return rows;
        }
        String suffix = seed.getAsJsonObject("number_suffix").has(hospital)
                ? seed.getAsJsonObject("number_suffix").get(hospital).getAsString() : "";
        for (int n = seen + 1; n <= registered; n++) {
            String status = !open ? "未看診" : n == seen + 1 ? "看診中" : n == seen + 2 ? "準備就診" : "未看診";
            rows.add(number(n + suffix, status));
        }
        return rows;
    }

    private static JsonObject number(String id, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("wait_id", id);
        o.addProperty("wait_status", status);
        return o;
    }
}
