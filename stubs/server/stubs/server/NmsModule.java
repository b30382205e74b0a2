package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the city API's push-notification service (nms): device registration and channel
 * subscriptions (POST /nms/AppService, form field ask), and the inbox of new messages
 * (POST /nms/getNewMsg, then /nms/getNewMsg/ack, form field token_id). Seed: seed/nms.json.
 *
 * A device registered with a token gets an auth code; it receives the messages of the channels it
 * subscribed to (the ch_sn sent at registration counts as one) that are already sent (CreateTime not
 * after now) and that it has not acknowledged. An ack acknowledges what the last getNewMsg returned.
 * A request that names an unknown device, auth code or channel, or lacks a field, is answered
 * {"IsSuccess":false,"Description":...}.
 */
public class NmsModule implements Module {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static class Device {
        String token;
        String authCode;
        int userNo;
        final Set<String> channels = new LinkedHashSet<>();
        final Set<String> acked = new LinkedHashSet<>();
        final List<String> delivered = new ArrayList<>();
    }

    private final Map<String, Device> byToken = new HashMap<>();
    private final Map<String, Device> byAuthCode = new HashMap<>();

    @Override
    public void register(Routes routes) {
        routes.post("/CSCP_API/nms/AppService", this::appService);
        routes.post("/CSCP_API/nms/getNewMsg", this::newMessages);
        routes.post("/CSCP_API/nms/getNewMsg/ack", this::ack);
    }

    private Reply appService(Call call) {
        loadSeedDevices();
        String ask = call.param("ask");
        if (ask == null) {
            return Reply.json(failure("缺少參數 ask"));
        }
        switch (ask) {
            case "registerDeviceToken": {
                String token = call.param("device_token");
                if (token == null || call.param("device_type") == null) {
                    return Reply.json(failure("缺少參數 device_token 或 device_type"));
                }
                Device device = byToken.get(token);
                if (device == null) {
                    int n = byAuthCode.size();
                    String authCode;
                    do {
                        authCode = String.format("AC%06d", ++n);
                    } while (byAuthCode.containsKey(authCode));
                    device = add(token, authCode);
                }
                String channel = call.param("ch_sn");
                if (channel != null && channelName(channel) != null) {
                    device.channels.add(channel);
                }
                JsonObject ok = success();
                ok.addProperty("IsOpened", true);
                ok.addProperty("FailTimes", 0);
                ok.addProperty("AuthCode", device.authCode);
                ok.addProperty("UserNo", device.userNo);
                ok.addProperty("SelfMobile", "");
                return Reply.json(ok);
            }
            case "setPushNotificationDeviceToken": {
                Device device = byAuthCode.get(String.valueOf(call.param("auth_code")));
                String token = call.param("device_token");
                if (device == null) {
                    return Reply.json(failure("auth_code 不存在"));
                }
                if (token == null || call.param("device_type") == null) {
                    return Reply.json(failure("缺少參數 device_token 或 device_type"));
                }
                byToken.remove(device.token);
                device.token = token;
                byToken.put(token, device);
                return Reply.json(success());
            }
            case "registerChannel":
            case "unRegisterChannel": {
                Device device = byAuthCode.get(String.valueOf(call.param("auth_code")));
                String channel = call.param("ch_sn");
                if (device == null) {
                    return Reply.json(failure("auth_code 不存在"));
                }
                if (channel == null || channelName(channel) == null) {
                    return Reply.json(failure("頻道不存在：" + channel));
                }
                if (ask.equals("registerChannel")) {
                    device.channels.add(channel);
                } else {
                    device.channels.remove(channel);
                }
                return Reply.json(success());
            }
            default:
                return Reply.json(failure("不支援的 ask：" + ask));
        }
    }

    /** The device's unacknowledged, already sent messages of its channels, newest first. */
    private Reply newMessages(Call call) {
        loadSeedDevices();
        Device device = byToken.get(String.valueOf(call.param("token_id")));
        if (device == null) {
            return urlSafe(failure("裝置尚未註冊"));
        }
        String now = LocalDateTime.now(StandInServer.ZONE).format(TIME);
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : StandInServer.filled(StandInServer.seed("nms").get("messages")).getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            String channel = m.get("ch_sn").getAsString();
            if (device.channels.contains(channel) && !device.acked.contains(m.get("nmsId").getAsString())
                    && m.get("CreateTime").getAsString().substring(0, 19).compareTo(now) <= 0) {
                m.addProperty("ch_name", channelName(channel));
                messages.add(m);
            }
        }
        messages.sort(Comparator.comparing((JsonObject m) -> m.get("CreateTime").getAsString()).reversed());
        device.delivered.clear();
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) {
            device.delivered.add(m.get("nmsId").getAsString());
            list.add(m);
        }
        JsonObject result = success();
        result.add("MessageList", list);
        return urlSafe(result);
    }

    private Reply ack(Call call) {
        loadSeedDevices();
        Device device = byToken.get(String.valueOf(call.param("token_id")));
        if (device == null) {
            return urlSafe(failure("裝置尚未註冊"));
        }
        device.acked.addAll(device.delivered);
        device.delivered.clear();
        return urlSafe(success());
    }

    /** Devices registered before the app starts (seed devices: device_token, auth_code, channels), taken in once each. */
    private void loadSeedDevices() {
        for (JsonElement e : StandInServer.seed("nms").getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (byAuthCode.containsKey(d.get("auth_code").getAsString())) {
                continue;
            }
            Device device = add(d.get("device_token").getAsString(), d.get("auth_code").getAsString());
            for (JsonElement c : d.getAsJsonArray("channels")) {
                device.channels.add(c.getAsString());
            }
        }
    }

    private Device add(String token, String authCode) {
        Device device = new Device();
        device.token = token;
        device.authCode = authCode;
        device.userNo = byAuthCode.size() + 1;
        byToken.put(token, device);
        byAuthCode.put(authCode, device);
        return device;
    }

    private static String channelName(String chSn) {
        for (JsonElement e : StandInServer.seed("nms").getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("ch_sn").getAsString().equals(chSn)) {
                return c.get("ch_name").getAsString();
            }
        }
        return null;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", true);
        o.addProperty("Description", "");
        return o;
    }

    private static JsonObject failure(String description) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", false);
        o.addProperty("Description", description);
        return o;
    }

    /** The inbox client URL-decodes the body before reading it: '%' and '+' go escaped. */
    private static Reply urlSafe(JsonObject body) {
        String json = StandInServer.fill(body.toString()).replace("%", "%25").replace("+", "%2B");
        return Reply.text(200, Reply.JSON, json);
    }
}
