package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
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
 * (/hss/vgh/relationInfo) and the notice shown before registering (/hlc/hpt). Seed: seed/hospital.json.
 *
 * Periods: "0" morning, "1" afternoon, "2" evening (tmh sends them one higher). A clinic runs on its
 * days (日..六) in its period; from the period's start each patient takes the clinic's minutes, so
 * by the clock (seed "now", yyyy-MM-ddTHH:mm; empty = the real time in Taipei) the numbers below
 * the current one are done, the current one is being seen (看診中), the next one is called
 * (準備就診) and the rest wait (未看診). Lists hold only what runs today in the asked period and
 * branch; an unknown department or clinic gives an empty list, an unknown hospital 404.
 *
 * Registration (/hss/{h}/reg/..., for skh, sns, bet, mmh, uni, tah, tmh; my registrations also
 * for ntu and sys): departments and sub-departments, the duty doctors of a (sub-)department on the
 * asked date (the seed's clinics by weekday and period), a doctor's clinics over the coming two
 * weeks (tmh: the asked dates), and the patient calls (form POST): reg_info (tah reg_info2) checks
 * the identity (national ID by its check digit, or a chart number, passport, residence permit),
 * the birth date (not asked by tmh) and the clinic (runs that day, has room: its limit), keeps the
 * booking with the clinic's next number and answers the success code each hospital's screen reads
 * (z01; tah x01 with 0; tmh 1) or the refusal with its message; order_list (tah order_list2) gives
 * the bookings of that identity and birth date; order_cancel (tah order_cancel2) removes the named
 * booking or refuses an unknown one. Identity and birth arrive Base64 (tmh plain); birth dates are
 * read Western (yyyyMMdd) or ROC (yyyMMdd). Bookings start from the seed's and last until reset.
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
        // registration: tah and tmh ask for their departments without the trailing slash
        routes.get("/CSCP_API/hss/{h}/department", call -> departments(call.segment(0), null, null));
        routes.get("/CSCP_API/hss/{h}/reg/department/{hid}", call -> regDepartments(call.segment(0), call.segment(1)));
        routes.get("/CSCP_API/hss/{h}/reg/sub_department/{hid}/{did}",
                call -> subDepartments(call.segment(0), null, null, call.segment(2)));
        routes.get("/CSCP_API/hss/{h}/reg/duty_doctor/{id}/{date}",
                call -> dutyDoctors(call.segment(0), null, call.segment(1), null, call.segment(2)));
        routes.get("/CSCP_API/hss/{h}/reg/duty_doctor/{hid}/{id}/{date}",
                call -> dutyDoctors(call.segment(0), call.segment(1), call.segment(2), null, call.segment(3)));
        routes.get("/CSCP_API/hss/{h}/reg/duty_doctor/{hid}/{id}/{name}/{date}",
                call -> dutyDoctors(call.segment(0), call.segment(1), call.segment(2), call.segment(3), call.segment(4)));
        routes.get("/CSCP_API/hss/{h}/reg/doctor_schedule/{department_id}/{doctor_id}",
                call -> doctorSchedule(call.segment(0), null, call.segment(1), call.segment(2), null, null));
        // mmh: {hid}/{department_id}/{doctor_id}; tmh: {doctor_id}/{fromdate}/{todate}
        routes.get("/CSCP_API/hss/{h}/reg/doctor_schedule/{a}/{b}/{c}", call -> call.segment(0).equals("tmh")
                ? doctorSchedule("tmh", null, "null", call.segment(1), call.segment(2), call.segment(3))
                : doctorSchedule(call.segment(0), call.segment(1), call.segment(2), call.segment(3), null, null));
        routes.post("/CSCP_API/hss/{h}/reg/patient/{action}", this::patient);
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

    // ---- registration ----

    private static final String[] NOON = {"上午", "下午", "夜間"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String ID_LETTERS = "ABCDEFGHJKLMNPQRSTUVXYWZIO";

    /** The registrations kept: the seed's, then what reg_info adds and order_cancel removes. */
    private List<Booking> bookings;

    /** One patient as a request names them; the identities not given are null. */
    private static final class Patient {
        String id, chart, passport, reside, birth;

        boolean same(Patient p) {
            return (p.birth == null || p.birth.equals(birth)) && (eq(p.id, id) || eq(p.chart, chart)
                    || eq(p.passport, passport) || eq(p.reside, reside));
        }

        private static boolean eq(String asked, String kept) {
            return asked != null && asked.equals(kept);
        }
    }

    private static final class Booking {
        String hospital;
        Patient patient;
        JsonObject clinic;
        LocalDate date;
        int number;
    }

    private List<Booking> bookings(JsonObject seed) {
        if (bookings == null) {
            bookings = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("bookings")) {
                JsonObject o = e.getAsJsonObject();
                Booking b = new Booking();
                b.hospital = o.get("hospital").getAsString();
                b.patient = new Patient();
                b.patient.id = o.has("id") ? o.get("id").getAsString() : null;
                b.patient.chart = o.has("chart") ? o.get("chart").getAsString() : null;
                b.patient.birth = birth(o.get("birth").getAsString());
                b.clinic = regClinic(seed, b.hospital, o.has("hid") ? o.get("hid").getAsString() : null,
                        o.get("doctor_id").getAsString(), null, o.get("period").getAsString());
                b.date = now(seed).toLocalDate().plusDays(o.get("after").getAsInt());
                while (!runsOn(b.clinic, b.date)) {
                    b.date = b.date.plusDays(1);
                }
                b.number = o.get("number").getAsInt();
                bookings.add(b);
            }
        }
        return bookings;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    /** The hospital's name, with the branch for mmh and uni. */
    private static String hospitalName(JsonObject seed, String hospital, String hid) {
        String name = hospital;
        for (JsonElement e : seed.getAsJsonArray("hospitals")) {
            if (e.getAsJsonObject().get("hid").getAsString().equals(hospital)) {
                name = e.getAsJsonObject().get("hospital_name").getAsString();
            }
        }
        JsonObject branches = seed.getAsJsonObject("branches");
        if (hid != null && branches.has(hospital) && branches.getAsJsonObject(hospital).has(hid)) {
            name += branches.getAsJsonObject(hospital).get(hid).getAsString();
        }
        return name;
    }

    /** A clinic of the hospital by doctor or shift code, and branch and period (a null filter keeps all). */
    private static JsonObject regClinic(JsonObject seed, String hospital, String hid, String doctor, String code, String period) {
        if (doctor == null && code == null) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray("clinics")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("hospital").getAsString().equals(hospital) && (hid == null || hid.equals(str(c, "hid")))
                    && (doctor == null || doctor.equals(str(c, "doctor_id"))) && (code == null || code.equals(str(c, "code")))
                    && (period == null || period.equals(c.get("period").getAsString()))) {
                return c;
            }
        }
        return null;
    }

    private static boolean runsOn(JsonObject clinic, LocalDate date) {
        return clinic.get("days").getAsString().indexOf(WEEK.charAt(date.getDayOfWeek().getValue() % 7)) >= 0;
    }

    /** The id a clinic is asked by: its sub-department's, else its department's. */
    private static String unitOf(JsonObject clinic) {
        return clinic.has("sid") ? clinic.get("sid").getAsString() : clinic.get("did").getAsString();
    }

    private List<Booking> bookingsOf(JsonObject seed, JsonObject clinic, LocalDate date) {
        List<Booking> list = new ArrayList<>();
        for (Booking b : bookings(seed)) {
            if (b.date.equals(date) && sameClinic(b.clinic, clinic)) {
                list.add(b);
            }
        }
        return list;
    }

    private static boolean sameClinic(JsonObject a, JsonObject b) {
        for (String key : new String[] {"hospital", "hid", "doctor_id", "period"}) {
            if (!java.util.Objects.equals(str(a, key), str(b, key))) {
                return false;
            }
        }
        return true;
    }

    /** tah and tmh number the periods from 1. */
    private static boolean fromOne(String hospital) {
        return hospital.equals("tah") || hospital.equals("tmh");
    }

    /** Departments open for registration; for mmh and uni those with a clinic in the branch. */
    private Reply regDepartments(String hospital, String hid) {
        JsonObject seed = seed();
        JsonArray departments = departmentsOf(seed, hospital);
        if (departments == null) {
            return Reply.error(404, "no hospital " + hospital);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : departments) {
            JsonObject d = e.getAsJsonObject();
            boolean branched = hospital.equals("mmh") || hospital.equals("uni");
            boolean open = false;
            for (JsonElement c : seed.getAsJsonArray("clinics")) {
                JsonObject clinic = c.getAsJsonObject();
                open |= clinic.get("hospital").getAsString().equals(hospital) && clinic.get("did").equals(d.get("did"))
                        && (!branched || clinic.get("hid").getAsString().equals(hid));
            }
            if (open) {
                JsonObject out = new JsonObject();
                out.add("did", d.get("did"));
                out.add("department_name", d.get("department_name"));
                out.addProperty("has_sub", d.has("subs") ? "true" : "false");
                rows.add(out);
            }
        }
        return data(rows);
    }

    /** [{"request_status_code", "data_from", "data": rows}], the wrapper of duty doctors and schedules. */
    private static Reply regRows(JsonObject seed, String hospital, String hid, JsonArray rows) {
        JsonObject o = new JsonObject();
        o.addProperty("request_status_code", "x01");
        o.addProperty("request_status_desc", "");
        o.addProperty("data_from", hospitalName(seed, hospital, hid));
        o.add("data", rows);
        return Reply.json(list(o));
    }

    /** The clinics of a (sub-)department on the date (yyyyMMdd); uni also names the department. */
    private Reply dutyDoctors(String hospital, String hid, String id, String name, String date) {
        JsonObject seed = seed();
        if (departmentsOf(seed, hospital) == null) {
            return Reply.error(404, "no hospital " + hospital);
        }
        LocalDate day = LocalDate.parse(date, DAY);
        JsonArray rows = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("clinics")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("hospital").getAsString().equals(hospital) && (hid == null || "null".equals(hid) || hid.equals(str(c, "hid")))
                    && (id.equals(unitOf(c)) || id.equals(c.get("did").getAsString()))
                    && (name == null || name.equals(departmentName(seed, c))) && runsOn(c, day)) {
                rows.add(row(seed, c, day));
            }
        }
        return regRows(seed, hospital, hid, rows);
    }

    /** A doctor's clinics from today for two weeks (tmh: the dates asked), of that department unless "null". */
    private Reply doctorSchedule(String hospital, String hid, String department, String doctor, String from, String to) {
        JsonObject seed = seed();
        if (departmentsOf(seed, hospital) == null) {
            return Reply.error(404, "no hospital " + hospital);
        }
        LocalDate first = from == null ? now(seed).toLocalDate() : LocalDate.parse(from, DAY);
        LocalDate last = to == null ? first.plusDays(14) : LocalDate.parse(to, DAY);
        JsonArray rows = new JsonArray();
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            for (JsonElement e : seed.getAsJsonArray("clinics")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("hospital").getAsString().equals(hospital) && doctor.equals(str(c, "doctor_id"))
                        && (hid == null || hid.equals(str(c, "hid")))
                        && ("null".equals(department) || department.equals(unitOf(c)) || department.equals(c.get("did").getAsString()))
                        && runsOn(c, day)) {
                    rows.add(row(seed, c, day));
                }
            }
        }
        return regRows(seed, hospital, hid, rows);
    }

    /** One clinic on one day as the duty-doctor and schedule lists send it, with each hospital's "other" keys. */
    private JsonObject row(JsonObject seed, JsonObject c, LocalDate day) {
        String hospital = c.get("hospital").getAsString();
        int period = c.get("period").getAsInt();
        int taken = bookingsOf(seed, c, day).size();
        boolean full = taken >= c.get("limit").getAsInt();
        JsonObject r = new JsonObject();
        r.addProperty("date", fromOne(hospital) ? day.format(DAY) : day.format(DATE));
        r.addProperty("noon_id", String.valueOf(fromOne(hospital) ? period + 1 : period));
        r.addProperty("noon_name", NOON[period]);
        r.add("room_id", c.get("room_id"));
        r.addProperty("room_name", c.get("room_id").getAsString() + "診");
        r.add("room_num", c.get("room_id"));
        r.add("duty_doctor", c.get("doctor_name"));
        r.add("doctor_name", c.get("doctor_name"));
        r.add("duty_doctor_id", c.get("doctor_id"));
        r.addProperty("department_id", unitOf(c));
        r.addProperty("department_name", departmentName(seed, c));
        r.addProperty("schedule_code", full ? "1" : "0");
        r.addProperty("schedule_status", full ? "額滿" : "");
        JsonObject o = new JsonObject();
        String count = String.valueOf(taken);
        switch (hospital) {
            case "skh":
                o.addProperty("ResistereddQuantity", count);
                o.addProperty("SectionNo", unitOf(c));
                o.addProperty("RegisterNoon", String.valueOf(period));
                o.addProperty("RegisterDate", day.format(DAY));
                o.add("DepartmentNo", c.get("did"));
                o.add("DoctorNo", c.get("doctor_id"));
                break;
            case "mmh":
                o.addProperty("SchDateString", day.format(DAY));
                o.addProperty("ResistereddQuantity", count);
                o.add("DepartmentNo", c.get("did"));
                o.add("Dr", c.get("doctor_id"));
                o.addProperty("Dept", unitOf(c));
                o.addProperty("Memo", "");
                o.addProperty("SchAp", String.valueOf(period));
                break;
            case "uni":
                o.add("HOSP_ID", c.get("hid"));
                o.addProperty("REG_DATE", day.format(DAY));
                o.addProperty("NOON_CODE", String.valueOf(period));
                o.add("HDEPT_CODE", c.get("did"));
                o.add("SECT_NO", c.get("doctor_id"));
                o.addProperty("ResistereddQuantity", count);
                break;
            case "sns":
            case "bet":
                // these two hospitals send dotted keys; their screens rename them
                o.add("Room.id", c.get("room_id"));
                o.addProperty("Dt.lookdt", day.format(DAY));
                o.add("LimitNumber.RESVNORM", c.get("limit"));
                o.addProperty("Status.KndKind", "1");
                o.add("Doctor.id", c.get("doctor_id"));
                o.addProperty("Status.Nrg", "0");
                o.addProperty("CurrentStstus.NowCount", count);
                o.addProperty("CurrentStstus.IsFull", full ? "Y" : "N");
                o.add("LimitNumber.DIAGNORM", c.get("limit"));
                o.add("Shift.id", c.get("code"));
                break;
            default:
                return r;
        }
        JsonArray other = new JsonArray();
        other.add(o);
        r.add("other", other);
        return r;
    }

    /** A form value as sent: "null" (or blank) for none; Base64 decoded unless plain. */
    private static String field(Call call, String key, boolean plain) {
        String v = call.param(key);
        if (v == null || v.equals("null")) {
            return null;
        }
        if (plain) {
            return v;
        }
        try {
            String decoded = new String(java.util.Base64.getDecoder().decode(v.trim()), java.nio.charset.StandardCharsets.UTF_8);
            return decoded.isEmpty() || decoded.equals("null") ? null : decoded;
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    /** A birth or visit date in yyyyMMdd from Western (yyyyMMdd, yyyy/MM/dd) or ROC (yyyMMdd) digits, else null. */
    private static String birth(String v) {
        String digits = v == null ? "" : v.replaceAll("[^0-9]", "");
        if (digits.length() == 7) {
            digits = (Integer.parseInt(digits.substring(0, 3)) + 1911) + digits.substring(3);
        }
        return digits.length() == 8 ? digits : null;
    }

    private static LocalDate day(String v) {
        String digits = birth(v);
        try {
            return digits == null ? null : LocalDate.parse(digits, DAY);
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    /** A national ID: a letter, 1 or 2 (or 8, 9 for residents), eight digits, and the check digit right. */
    static boolean validId(String id) {
        if (id == null || !id.matches("[A-Z][1289][0-9]{8}")) {
            return false;
        }
        int n = ID_LETTERS.indexOf(id.charAt(0)) + 10;
        int sum = n / 10 + (n % 10) * 9;
        for (int i = 1; i < 9; i++) {
            sum += (id.charAt(i) - '0') * (9 - i);
        }
        return (sum + id.charAt(9) - '0') % 10 == 0;
    }

    /** The patient a request names, by each hospital's keys. */
    private static Patient patientOf(String hospital, Call call) {
        Patient p = new Patient();
        boolean plain = hospital.equals("tmh");
        if (plain) {
            String kind = call.param("idtype") != null ? call.param("idtype") : call.param("type");
            if ("1".equals(kind)) {
                p.id = field(call, "pid", true);
            } else {
                p.chart = field(call, "pid", true);
            }
            return p;
        }
        p.id = field(call, call.param("pid") != null ? "pid" : "uid", false);
        p.chart = field(call, "chartno", false);
        p.passport = field(call, "passport", false);
        p.reside = field(call, "reside", false);
        p.birth = birth(field(call, "birth", false));
        if (hospital.equals("sys") && call.param("ChartSeq") != null) {
            // sys cancels by the chart number the list gave, without the birth date
            p.chart = p.id;
        }
        return p;
    }

    /** Why the hospital refuses this patient, or null. */
    private static String refusal(String hospital, Patient p, boolean birthAsked) {
        if (p.id == null && p.chart == null && p.passport == null && p.reside == null) {
            return "請輸入身分證號或病歷號碼";
        }
        if (p.id != null && !validId(p.id.toUpperCase())) {
            return "身分證號錯誤，請重新輸入";
        }
        if (birthAsked && !hospital.equals("tmh") && p.birth == null) {
            return "出生日期錯誤，請重新輸入";
        }
        return null;
    }

    private Reply patient(Call call) {
        JsonObject seed = seed();
        String hospital = call.segment(0);
        String action = call.segment(1).replaceAll("2$", "");
        boolean registers = List.of("skh", "sns", "bet", "mmh", "uni", "tah", "tmh").contains(hospital);
        if (!(registers || hospital.equals("ntu") || hospital.equals("sys"))
                || !(action.equals("reg_info") || action.equals("order_list") || action.equals("order_cancel"))
                || (hospital.equals("tah") != call.segment(1).endsWith("2"))
                || (!registers && action.equals("reg_info")) || (hospital.equals("ntu") && action.equals("order_cancel"))) {
            return Reply.error(404, "not found: " + call.path);
        }
        Patient p = patientOf(hospital, call);
        String no = refusal(hospital, p, !action.equals("order_cancel") || call.param("birth") != null);
        if (no != null) {
            return answer(seed, hospital, action, false, no, new ArrayList<>());
        }
        switch (action) {
            case "reg_info":
                return register(seed, hospital, p, call);
            case "order_list":
                List<Booking> mine = new ArrayList<>();
                for (Booking b : bookings(seed)) {
                    if (b.hospital.equals(hospital) && b.patient.same(p)
                            && (call.param("hid") == null || call.param("hid").equals(str(b.clinic, "hid")))) {
                        mine.add(b);
                    }
                }
                mine.sort(Comparator.comparing((Booking b) -> b.date).thenComparing(b -> b.clinic.get("period").getAsString()));
                return answer(seed, hospital, action, true, "查詢成功", mine);
            default:
                Booking named = named(seed, hospital, p, call);
                if (named == null) {
                    return answer(seed, hospital, action, false, "查無此筆掛號資料，無法取消", new ArrayList<>());
                }
                bookings(seed).remove(named);
                return answer(seed, hospital, action, true, "取消掛號成功", List.of(named));
        }
    }

    /** reg_info: the clinic by each hospital's keys, checked for the day and room, booked with its next number. */
    private Reply register(JsonObject seed, String hospital, Patient p, Call call) {
        String hid = call.param("hid");
        JsonObject clinic;
        LocalDate date;
        switch (hospital) {
            case "sns":
            case "bet":
                clinic = regClinic(seed, hospital, null, null, call.param("shiftid"), null);
                date = day(call.param("lookdt"));
                break;
            case "mmh":
                clinic = regClinic(seed, hospital, hid, call.param("doctorid"), null, call.param("schap"));
                date = day(call.param("lookdt"));
                break;
            case "uni":
                clinic = regClinic(seed, hospital, hid, call.param("sectno"), null, call.param("nooncode"));
                date = day(call.param("regdate"));
                break;
            case "skh":
                clinic = regClinic(seed, hospital, null, call.param("doctorid"), null, call.param("noon"));
                date = day(call.param("lookdt"));
                break;
            default: // tah, tmh
                String noon = call.param("noon");
                clinic = regClinic(seed, hospital, null, call.param("doctorid"), null,
                        noon == null || !noon.matches("[1-3]") ? "-" : String.valueOf(Integer.parseInt(noon) - 1));
                date = day(call.param("regdate"));
        }
        if (clinic == null || date == null || !runsOn(clinic, date)) {
            return answer(seed, hospital, "reg_info", false, "查無此診次，請重新選擇", new ArrayList<>());
        }
        List<Booking> taken = bookingsOf(seed, clinic, date);
        if (taken.size() >= clinic.get("limit").getAsInt()) {
            return answer(seed, hospital, "reg_info", false, "本診次已額滿，請選擇其他診次", new ArrayList<>());
        }
        int number = 0;
        for (Booking b : taken) {
            if (b.patient.same(p)) {
                return answer(seed, hospital, "reg_info", false, "您已掛號此診次", new ArrayList<>());
            }
            number = Math.max(number, b.number);
        }
        Booking b = new Booking();
        b.hospital = hospital;
        b.patient = p;
        b.clinic = clinic;
        b.date = date;
        b.number = number + 1;
        bookings(seed).add(b);
        return answer(seed, hospital, "reg_info", true, "掛號成功", List.of(b));
    }

    /** order_cancel: the patient's booking the form names by each hospital's keys, or null. */
    private Booking named(JsonObject seed, String hospital, Patient p, Call call) {
        String date;
        String noon = null;
        String doctor = null;
        String number = null;
        String code = null;
        switch (hospital) {
            case "skh":
                date = call.param("lookdt");
                noon = call.param("noon");
                doctor = call.param("doctorid");
                number = call.param("reqsn");
                break;
            case "sns":
            case "bet":
                date = call.param("lookdt");
                code = call.param("shiftid");
                number = call.param("seq");
                break;
            case "mmh":
                date = call.param("lookdt");
                noon = call.param("schap");
                doctor = call.param("doctorid");
                break;
            case "uni":
                date = call.param("regdate");
                noon = call.param("nooncode");
                doctor = call.param("sectno");
                break;
            case "sys":
                date = call.param("regdate");
                noon = call.param("nooncode");
                number = field(call, "ChartSeq", false);
                break;
            default: // tah, tmh
                date = call.param("regdate");
                noon = call.param("noon") == null || !call.param("noon").matches("[1-3]") ? "-"
                        : String.valueOf(Integer.parseInt(call.param("noon")) - 1);
                doctor = call.param("doctorid");
                number = call.param("gotno");
        }
        LocalDate day = day(date);
        for (Booking b : bookings(seed)) {
            if (b.hospital.equals(hospital) && b.patient.same(p) && b.date.equals(day)
                    && (noon == null || noon.equals(b.clinic.get("period").getAsString()))
                    && (doctor == null || doctor.equals(str(b.clinic, "doctor_id")))
                    && (code == null || code.equals(str(b.clinic, "code")))
                    && (number == null || number.equals(String.valueOf(b.number)))
                    && (call.param("hid") == null || call.param("hid").equals(str(b.clinic, "hid")))) {
                return b;
            }
        }
        return null;
    }

    /**
     * The answer of a patient call in the shape the hospital's screen reads: tah and tmh their
     * own (RegTahInfoData; tah registration x01 and code 0, the lists code 1, cancel status_desc),
     * the others verification z01 with the bookings as order_* rows.
     */
    private Reply answer(JsonObject seed, String hospital, String action, boolean ok, String message, List<Booking> list) {
        JsonObject o = new JsonObject();
        JsonArray rows = new JsonArray();
        JsonObject v = new JsonObject();
        boolean own = fromOne(hospital);
        String success = !own ? "z01" : hospital.equals("tah") && action.equals("reg_info") ? "0" : "1";
        v.addProperty("code", ok ? success : !own ? "z02" : success.equals("0") ? "1" : "0");
        v.addProperty("msg", message);
        o.addProperty("request_status_code", "x01");
        o.addProperty("request_status_desc", message);
        o.addProperty("data_from", hospitalName(seed, hospital, null));
        JsonArray verification = new JsonArray();
        verification.add(v);
        o.add("verification", verification);
        for (Booking b : list) {
            rows.add(own ? ownRow(seed, b, action, message) : datum(seed, b));
        }
        if (own && action.equals("order_cancel") && !ok) {
            JsonObject r = new JsonObject();
            r.addProperty("status_id", "0");
            r.addProperty("status_desc", message);
            rows.add(r);
        }
        o.add("data", rows);
        return Reply.json(list(o));
    }

    private static String estimated(Booking b) {
        return PERIOD_START[b.clinic.get("period").getAsInt()]
                .plusMinutes((long) (b.number - 1) * b.clinic.get("minutes").getAsInt()).toString();
    }

    /** A tah / tmh booking (RegTahData). */
    private static JsonObject ownRow(JsonObject seed, Booking b, String action, String message) {
        JsonObject c = b.clinic;
        JsonObject r = new JsonObject();
        r.addProperty("reg_date", b.date.format(DAY));
        r.addProperty("reg_noon", String.valueOf(c.get("period").getAsInt() + 1));
        r.addProperty("noonid", String.valueOf(c.get("period").getAsInt() + 1));
        r.add("reg_subj", c.get("did"));
        r.addProperty("reg_subj1", c.has("sid") ? c.get("sid").getAsString() : "null");
        r.add("reg_doc", c.get("doctor_id"));
        r.add("dr_name", c.get("doctor_name"));
        r.addProperty("subj_name", departmentName(seed, c));
        r.addProperty("got_no", String.valueOf(b.number));
        r.add("room_num", c.get("room_id"));
        r.addProperty("estimated_time", estimated(b));
        r.addProperty("status_id", action.equals("order_cancel") ? "1" : "0");
        r.addProperty("status_desc", action.equals("order_cancel") ? message : "已掛號");
        return r;
    }

    /** A booking as the other hospitals' screens read it (RegDatum), with the keys their cancel sends back. */
    private static JsonObject datum(JsonObject seed, Booking b) {
        JsonObject c = b.clinic;
        String period = c.get("period").getAsString();
        JsonObject r = new JsonObject();
        r.addProperty("order_session", period);
        r.addProperty("order_hospital_name", hospitalName(seed, b.hospital, str(c, "hid")));
        r.addProperty("order_date", b.date.format(DATE));
        r.addProperty("order_department", departmentName(seed, c));
        r.add("order_room", c.get("room_id"));
        r.add("order_doctor", c.get("doctor_name"));
        r.addProperty("order_number", String.valueOf(b.number));
        r.add("roomid", c.get("room_id"));
        r.addProperty("lookdt", b.date.format(DAY));
        r.addProperty("shiftid", str(c, "code"));
        r.addProperty("seq", String.valueOf(b.number));
        r.addProperty("noonid", period);
        r.addProperty("departmentid", unitOf(c));
        r.addProperty("section", unitOf(c));
        r.add("doctorid", c.get("doctor_id"));
        r.addProperty("reqsn", String.valueOf(b.number));
        r.addProperty("SchAp", period);
        JsonObject o = new JsonObject();
        o.addProperty("order_number", String.valueOf(b.number));
        o.addProperty("hid", str(c, "hid"));
        o.addProperty("lookdt", b.date.format(DAY));
        o.addProperty("noonid", period);
        o.add("departmentid", c.get("did"));
        o.add("order_room", c.get("doctor_id"));
        o.addProperty("ChartSeq", String.valueOf(b.number));
        o.addProperty("ChartNo", b.patient.id != null ? b.patient.id : b.patient.chart);
        o.addProperty("CancelFlag", "Y");
        JsonArray other = new JsonArray();
        other.add(o);
        r.add("other", other);
        return r;
    }
}
