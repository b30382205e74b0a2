package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the card sign-in server that the card SDK (gov.alvavo.card.oauth) calls: OAuth's
 * authorization-code flow and the account API.
 * - GET /tpcd/oauth/authorize?response_type=code&client_id=&scope=&redirectUri= : the sign-in page.
 *   The seeded account (signed_in) is signed in, so the page sends the browser straight on (meta
 *   refresh) to redirectUri?code=CODE; a client that is not seeded or is refused goes on to
 *   redirectUri?error=access_denied. No redirectUri answers 400.
 * - POST /tpcd/oauth/token (form grant_type=authorization_code, client_id, client_secret, code): trades
 *   a code this server issued to that client for {access_token, token_type, refresh_token, expires_in,
 *   scope}. A wrong client or secret answers 401 invalid_client, another grant type 400, an unknown
 *   code 400 invalid_grant; a code used twice is refused and the token it gave is revoked (RFC 6749
 *   4.1.2).
 * - GET /api/v1.0.3/my?access_token= : the token's account; POST /api/v1.0.3/verify/qrSignature
 *   (form qrcode, query access_token): the account whose card shows that QR text, 400 {code 604} for
 *   an unknown one. A missing, unknown, revoked or expired token answers 401 on both.
 * Seed: seed/card.json. Codes and tokens live until StandInServer.reset().
 */
public class CardModule implements Module {

    private record Grant(String clientId, String username, String scope, String[] token) {
    }

    private final Map<String, Grant> codes = new HashMap<>();
    /** access token → {username, expiry in epoch ms}. */
    private final Map<String, String[]> tokens = new HashMap<>();

    @Override
    public void register(Routes routes) {
        routes.get("/tpcd/oauth/authorize", this::authorize);
        routes.post("/tpcd/oauth/token", this::token);
        routes.get("/api/v1.0.3/my", call -> user(call, null));
        routes.post("/api/v1.0.3/verify/qrSignature", call -> user(call, call.param("qrcode") == null ? "" : call.param("qrcode")));
    }

    private Reply authorize(Call call) {
        String redirect = call.param("redirectUri");
        if (redirect == null) {
            return Reply.error(400, "redirectUri missing");
        }
        String next = redirect + (redirect.contains("?") ? "&" : "?");
        JsonObject client = client(call.param("client_id"));
        if (client == null || client.get("refused").getAsBoolean()) {
            next += "error=access_denied";
        } else if (!"code".equals(call.param("response_type"))) {
            next += "error=unsupported_response_type";
        } else {
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            String scope = call.param("scope") == null ? "" : call.param("scope");
            codes.put(code, new Grant(call.param("client_id"), StandInServer.seed("card").get("signed_in").getAsString(), scope, new String[1]));
            next += "code=" + code;
        }
        String href = next.replace("&", "&amp;").replace("\"", "&quot;");
        return Reply.html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + href + "\"></head>"
                + "<body><a href=\"" + href + "\">繼續</a></body></html>");
    }

    private Reply token(Call call) {
        JsonObject client = client(call.param("client_id"));
        if (client == null || !client.get("client_secret").getAsString().equals(call.param("client_secret"))) {
            return Reply.text(401, Reply.JSON, "{\"error\":\"invalid_client\"}");
        }
        if (!"authorization_code".equals(call.param("grant_type"))) {
            return Reply.text(400, Reply.JSON, "{\"error\":\"unsupported_grant_type\"}");
        }
        Grant grant = call.param("code") == null ? null : codes.get(call.param("code"));
        if (grant == null || !grant.clientId.equals(call.param("client_id"))) {
            return Reply.text(400, Reply.JSON, "{\"error\":\"invalid_grant\"}");
        }
        if (grant.token[0] != null) {
            tokens.remove(grant.token[0]);
            return Reply.text(400, Reply.JSON, "{\"error\":\"invalid_grant\",\"error_description\":\"code already used\"}");
        }
        long expiresIn = StandInServer.seed("card").get("expires_in").getAsLong();
        grant.token[0] = UUID.randomUUID().toString();
        tokens.put(grant.token[0], new String[]{grant.username, String.valueOf(System.currentTimeMillis() + expiresIn * 1000)});
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", grant.token[0]);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("refresh_token", UUID.randomUUID().toString());
        answer.addProperty("expires_in", expiresIn);
        answer.addProperty("scope", grant.scope);
        return Reply.json(answer);
    }

    /** The account of the token (qrcode null), or of the QR text. */
    private Reply user(Call call, String qrcode) {
        String[] holder = call.param("access_token") == null ? null : tokens.get(call.param("access_token"));
        if (holder == null || Long.parseLong(holder[1]) < System.currentTimeMillis()) {
            return Reply.text(401, Reply.JSON, "{\"code\":401,\"message\":\"invalid access token\"}");
        }
        for (JsonElement e : StandInServer.filled(StandInServer.seed("card").get("users")).getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            if (qrcode == null ? user.get("username").getAsString().equals(holder[0]) : user.get("qrcode").getAsString().equals(qrcode)) {
                user.remove("qrcode");
                return Reply.json(user);
            }
        }
        return qrcode == null ? Reply.error(404, "no account " + holder[0])
                : Reply.text(400, Reply.JSON, "{\"code\":604,\"message\":\"QR signature not verified\"}");
    }

    private static JsonObject client(String clientId) {
        for (JsonElement e : StandInServer.seed("card").getAsJsonArray("clients")) {
            if (e.getAsJsonObject().get("client_id").getAsString().equals(clientId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
