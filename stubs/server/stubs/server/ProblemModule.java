package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the city API's service-problem reports (ipn function list, sqr), used by the problem
 * report form: the services one can report on (GET /ipn/{app}/functions), the problem categories of
 * one service (GET /sqr/qType/{functionID}) and the report itself (POST /sqr/saveInfo, multipart
 * form with an optional photo part imageFile). Seed: seed/problem.json.
 *
 * The function list answers {"result":[{functionID, functionName}]} (an unknown platform: an empty
 * list); the categories answer [{qType}] (an unknown function: none). A report is checked as the
 * seed's _about says and answers {"success":true} when kept, else
 * {"success":false,"error":{"message":...}}. Kept reports: reports().
 */
public class ProblemModule implements Module {

    private static final DateTimeFormatter REPORT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The reports accepted since the last reset, oldest first: their fields, caseNo and the photo's file name and type. */
    private static final List<Map<String, String>> reports = new ArrayList<>();

    public ProblemModule() {
        synchronized (reports) {
            reports.clear();
        }
    }

    /** The accepted reports, oldest first. */
    public static List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    @Override
    public void register(Routes routes) {
        routes.get("/CSCP_API/ipn/{app}/functions", this::functions);
        routes.get("/CSCP_API/sqr/qType/{functionID}", this::categories);
        routes.post("/CSCP_API/sqr/saveInfo", this::save);
    }

    private static JsonArray functionsOf(String app) {
        JsonObject all = StandInServer.seed("problem").getAsJsonObject("functions");
        return all.has(app) ? all.getAsJsonArray(app) : new JsonArray();
    }

    private static JsonObject function(String functionId) {
        for (Map.Entry<String, JsonElement> app : StandInServer.seed("problem").getAsJsonObject("functions").entrySet()) {
            for (JsonElement e : app.getValue().getAsJsonArray()) {
                if (e.getAsJsonObject().get("functionID").getAsString().equals(functionId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private Reply functions(Call call) {
        JsonArray result = new JsonArray();
        for (JsonElement e : functionsOf(call.segment(0))) {
            JsonObject out = new JsonObject();
            out.add("functionID", e.getAsJsonObject().get("functionID"));
            out.add("functionName", e.getAsJsonObject().get("functionName"));
            result.add(out);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Reply.json(answer);
    }

    private Reply categories(Call call) {
        JsonArray list = new JsonArray();
        JsonObject function = function(call.segment(0));
        if (function != null) {
            for (JsonElement q : function.getAsJsonArray("qTypes")) {
                JsonObject out = new JsonObject();
                out.add("qType", q);
                list.add(out);
            }
        }
        return Reply.json(list);
    }

    private Reply save(Call call) {
        Map<String, Part> form = multipart(call);
        if (form == null) {
            return failure("請以 multipart/form-data 送出");
        }
        JsonObject function = function(value(form, "functionID"));
        if (function == null) {
            return failure("功能名稱不存在");
        }
        String qType = value(form, "qType");
        boolean known = false;
        for (JsonElement q : function.getAsJsonArray("qTypes")) {
            known |= q.getAsString().equals(qType);
        }
        if (!known) {
            return failure("問題類別不存在");
        }
        String content = value(form, "qContent").trim();
        int max = StandInServer.seed("problem").get("maxContentLength").getAsInt();
        if (content.isEmpty()) {
            return failure("請填寫問題描述");
        }
        if (content.codePointCount(0, content.length()) > max) {
            return failure("問題描述請勿超過 " + max + " 字");
        }
        String lng = value(form, "lng");
        String lat = value(form, "lat");
        if (lng.isEmpty() != lat.isEmpty() || (!lng.isEmpty() && !(number(lng) && number(lat)))) {
            return failure("定位資料錯誤");
        }
        try {
            LocalDateTime.parse(value(form, "reportTime"), REPORT_TIME);
        } catch (DateTimeParseException e) {
            return failure("回報時間格式錯誤");
        }
        Part photo = form.get("imageFile");
        if (photo != null && (photo.fileName == null || !photo.type.startsWith("image/"))) {
            return failure("附加檔案須為圖片");
        }

        Map<String, String> report = new LinkedHashMap<>();
        for (Map.Entry<String, Part> e : form.entrySet()) {
            if (e.getValue().fileName == null) {
                report.put(e.getKey(), e.getValue().value);
            }
        }
        if (photo != null) {
            report.put("imageFile", photo.fileName + " " + photo.type);
        }
        synchronized (reports) {
            report.put("caseNo", String.format("R%04d", reports.size() + 1));
            reports.add(report);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return Reply.json(ok);
    }

    private static Reply failure(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.add("error", error);
        return Reply.json(answer);
    }

    private static boolean number(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String value(Map<String, Part> form, String name) {
        Part part = form.get(name);
        return part == null || part.value == null ? "" : part.value;
    }

    /** One part of a multipart form: a field's text, or a file's name and type. */
    private static final class Part {
        String value;
        String fileName;
        String type = "";
    }

    /** The parts of a multipart/form-data body by name, or null when the body is not one. */
    private static Map<String, Part> multipart(Call call) {
        int at = call.contentType.indexOf("boundary=");
        if (!call.contentType.startsWith("multipart/form-data") || at < 0) {
            return null;
        }
        String boundary = "--" + call.contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        Map<String, Part> parts = new LinkedHashMap<>();
        for (String chunk : call.body.split(Pattern.quote(boundary))) {
            if (chunk.startsWith("--") || chunk.trim().isEmpty()) {
                continue;
            }
            String text = chunk.startsWith("\r\n") ? chunk.substring(2) : chunk;
            int end = text.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = text.substring(0, end);
            String content = text.substring(end + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = null;
            Part part = new Part();
            for (String header : headers.split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = header.substring("content-type:".length()).trim();
                }
            }
            if (name == null) {
                continue;
            }
            if (part.fileName == null) {
                part.value = content;
            }
            parts.put(name, part);
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }
}
