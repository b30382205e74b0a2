package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the city radio's server calls (tbs) on the city API: the programmes on air now
 * (/tbs/2/live), the station news (/tbs/news/{page}/page, /tbs/news/{topicId}/content), the
 * programme table of a channel and weekday (/tbs/{FM|AM}/{日..六}/program), the weekdays a
 * programme airs (/tbs/play/{channel}/{program}/{start}/weekday), the recordings of a day
 * (/tbs/{channel}/{yyyy-MM-dd}/reocrd, sic) and of one programme (POST /tbs/collection/records),
 * and the audio those answers link (/stand-in/tbs/live/{channel}, /stand-in/tbs/record/...).
 * Seed: seed/tbs.json.
 *
 * Everything follows from the seed's weekly programme table and the station's clock (seed "now",
 * "yyyy-MM-ddTHH:mm"; empty = the real time in Taipei): on air is the programme whose slot holds
 * the clock; a programme is recorded once its slot is over, and recordings are kept archive_days
 * days. News is sent newest first, news_page_size a page. Unknown channels, weekdays, programmes
 * or topics give an empty list; a POST without its fields is a bad request.
 */
public class TbsModule implements Module {

    private static final String WEEK = "日一二三四五六";

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/tbs/2/live", this::live);
        routes.get("/CSCP_API/tbs/news/{page}/page", this::newsPage);
        routes.get("/CSCP_API/tbs/news/{topicId}/content", this::newsContent);
        routes.get("/CSCP_API/tbs/play/{channel}/{program}/{start}/weekday", this::weekdays);
        routes.get("/CSCP_API/tbs/{channel}/{week}/program", this::programTable);
        routes.get("/CSCP_API/tbs/{channel}/{date}/reocrd", this::dayRecords);
        routes.post("/CSCP_API/tbs/collection/records", this::programRecords);
        routes.get("/stand-in/tbs/live/{channel}", this::liveAudio);
        routes.get("/stand-in/tbs/record/{channel}/{date}/{file}", this::recordAudio);
    }

    private static JsonObject seed() {
        return StandInServer.filled(StandInServer.seed("tbs")).getAsJsonObject();
    }

    /** The station's clock: the seed's "now" when set, else the time in Taipei. */
    private static LocalDateTime now(JsonObject seed) {
        String now = seed.has("now") ? seed.get("now").getAsString() : "";
        return now.isEmpty() ? LocalDateTime.now(StandInServer.ZONE).withSecond(0).withNano(0) : LocalDateTime.parse(now);
    }

    /** 日 for Sunday, 一 for Monday ... 六 for Saturday. */
    private static String weekChar(DayOfWeek day) {
        return String.valueOf(WEEK.charAt(day.getValue() % 7));
    }

    private static JsonObject channel(JsonObject seed, String name) {
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("channel").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The programmes of a channel on a weekday (日..六), earliest first. */
    private static List<JsonObject> table(JsonObject seed, String channel, String week) {
        List<JsonObject> list = new ArrayList<>();
        if (week.length() != 1 || WEEK.indexOf(week) < 0) {
            return list;
        }
        for (JsonElement e : seed.getAsJsonArray("programs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("channel").getAsString().equals(channel) && p.get("days").getAsString().contains(week)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing(p -> p.get("start_time").getAsString()));
        return list;
    }

    private static LocalTime start(JsonObject p) {
        return LocalTime.parse(p.get("start_time").getAsString());
    }

    /** When the slot of p on date ends; an end of 00:00 is the following midnight. */
    private static LocalDateTime end(JsonObject p, LocalDate date) {
        LocalTime end = LocalTime.parse(p.get("end_time").getAsString());
        return end.equals(LocalTime.MIDNIGHT) ? date.plusDays(1).atStartOfDay() : date.atTime(end);
    }

    /** For each channel, the programme whose slot holds the station's clock. */
    private Reply live(Call call) {
        JsonObject seed = seed();
        LocalDateTime now = now(seed);
        JsonArray list = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("channels")) {
            JsonObject channel = c.getAsJsonObject();
            String name = channel.get("channel").getAsString();
            for (JsonObject p : table(seed, name, weekChar(now.getDayOfWeek()))) {
                if (!now.toLocalTime().isBefore(start(p)) && now.isBefore(end(p, now.toLocalDate()))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("channel", name);
                    out.add("type", channel.get("type"));
                    out.add("program", p.get("program_name"));
                    out.add("dj", p.get("dj_name"));
                    out.add("start_time", p.get("start_time"));
                    out.add("end_time", p.get("end_time"));
                    out.add("img_url", p.get("img_url"));
                    out.add("live_url", channel.get("live_url"));
                    list.add(out);
                    break;
                }
            }
        }
        return Reply.json(list);
    }

    /** News newest first, one page (0-based) of news_page_size; past the end an empty list. */
    private Reply newsPage(Call call) {
        JsonObject seed = seed();
        int page;
        try {
            page = Integer.parseInt(call.segment(0));
        } catch (NumberFormatException e) {
            return Reply.json(new JsonArray());
        }
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("news")) {
            news.add(e.getAsJsonObject());
        }
        news.sort(Comparator.comparing((JsonObject n) -> n.get("postDate").getAsString())
                .thenComparing(n -> n.get("topicId").getAsString()).reversed());
        int size = seed.get("news_page_size").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = Math.max(page, 0) * size; page >= 0 && i < Math.min(news.size(), (page + 1) * size); i++) {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"topicId", "topicName", "postDate"}) {
                out.add(key, news.get(i).get(key));
            }
            list.add(out);
        }
        return Reply.json(list);
    }

    private Reply newsContent(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed().getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("topicId").getAsString().equals(call.segment(0))) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"topicName", "postDate", "content"}) {
                    out.add(key, n.get(key));
                }
                list.add(out);
            }
        }
        return Reply.json(list);
    }

    /** The weekdays ("1" = Sunday .. "7" = Saturday) on which the programme starts at that time on that channel. */
    private Reply weekdays(Call call) {
        JsonObject seed = seed();
        JsonArray list = new JsonArray();
        for (int day = 0; day < 7; day++) {
            for (JsonObject p : table(seed, call.segment(0), String.valueOf(WEEK.charAt(day)))) {
                if (p.get("program_name").getAsString().equals(call.segment(1))
                        && p.get("start_time").getAsString().equals(call.segment(2))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("weekday", String.valueOf(day + 1));
                    list.add(out);
                    break;
                }
            }
        }
        return Reply.json(list);
    }

    private Reply programTable(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject p : table(seed(), call.segment(0), call.segment(1))) {
            JsonObject out = new JsonObject();
            out.add("channel", p.get("channel"));
            out.addProperty("week", call.segment(1));
            for (String key : new String[]{"program_name", "dj_name", "start_time", "end_time"}) {
                out.add(key, p.get(key));
            }
            list.add(out);
        }
        return Reply.json(list);
    }

    /** The recordings of one day on a channel: the day's programmes already over, if the day is still kept. */
    private Reply dayRecords(Call call) {
        JsonObject seed = seed();
        JsonArray list = new JsonArray();
        LocalDate date;
        try {
            date = LocalDate.parse(call.segment(1));
        } catch (DateTimeParseException e) {
            return Reply.json(list);
        }
        for (JsonObject p : recorded(seed, call.segment(0), date)) {
            list.add(record(p, date));
        }
        return Reply.json(list);
    }

    /** The recordings of one programme on one weekday, newest first. */
    private Reply programRecords(Call call) {
        String channel = call.param("channel");
        String week = call.param("week");
        String program = call.param("program");
        if (channel == null || week == null || program == null) {
            return Reply.error(400, "channel, week and program are required");
        }
        JsonObject seed = seed();
        LocalDate today = now(seed).toLocalDate();
        JsonArray list = new JsonArray();
        for (LocalDate date = today; !date.isBefore(today.minusDays(seed.get("archive_days").getAsInt())); date = date.minusDays(1)) {
            if (!weekChar(date.getDayOfWeek()).equals(week)) {
                continue;
            }
            for (JsonObject p : recorded(seed, channel, date)) {
                if (p.get("program_name").getAsString().equals(program)) {
                    list.add(record(p, date));
                }
            }
        }
        return Reply.json(list);
    }

    /** The programmes of a channel on a date that are over by the station's clock, if the date is in the archive. */
    private static List<JsonObject> recorded(JsonObject seed, String channel, LocalDate date) {
        LocalDateTime now = now(seed);
        List<JsonObject> list = new ArrayList<>();
        if (channel(seed, channel) == null || date.isAfter(now.toLocalDate())
                || date.isBefore(now.toLocalDate().minusDays(seed.get("archive_days").getAsInt()))) {
            return list;
        }
        for (JsonObject p : table(seed, channel, weekChar(date.getDayOfWeek()))) {
            if (!end(p, date).isAfter(now)) {
                list.add(p);
            }
        }
        return list;
    }

    private static JsonObject record(JsonObject p, LocalDate date) {
        JsonObject out = new JsonObject();
        out.add("program_name", p.get("program_name"));
        out.add("dj_name", p.get("dj_name"));
        out.addProperty("play_date", date.toString());
        out.add("play_time_s", p.get("start_time"));
        out.add("play_time_e", p.get("end_time"));
        out.addProperty("play_link", "{base}/stand-in/tbs/record/" + p.get("channel").getAsString()
                + "/" + date + "/" + fileName(p));
        out.add("img_url", p.get("img_url"));
        return out;
    }

    /** The recording's file: its start time, e.g. 0900.wav. */
    private static String fileName(JsonObject p) {
        return p.get("start_time").getAsString().replace(":", "") + ".wav";
    }

    /** The live stream of a channel: a short stretch of silence stands in for it. */
    private Reply liveAudio(Call call) {
        if (channel(seed(), call.segment(0)) == null) {
            return Reply.error(404, "no channel " + call.segment(0));
        }
        return Reply.bytes("audio/wav", silence(2));
    }

    /** A recording exists only where dayRecords lists it. */
    private Reply recordAudio(Call call) {
        try {
            for (JsonObject p : recorded(seed(), call.segment(0), LocalDate.parse(call.segment(1)))) {
                if (fileName(p).equals(call.segment(2))) {
                    return Reply.bytes("audio/wav", silence(2));
                }
            }
        } catch (DateTimeParseException e) {
            // no recording has such an address
        }
        return Reply.error(404, "no recording " + call.path);
    }

    /** A mono 8 kHz 8-bit WAV of the given seconds of silence. */
    private static byte[] silence(int seconds) {
        int samples = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }
}
