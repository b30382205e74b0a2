/*
 * Runs the card SDK's sign-in flow end to end under Robolectric, with StandInServer answering
 * sign-in, token and API requests. openLogin clicks the SDK's login button in a bare host activity
 * and builds the login screen it starts. signInPage and follow then play the browser: they fetch
 * the loaded page, pull out its redirect, and hand that redirect to the screen's WebViewClient.
 * result passes the screen's outcome to the singleton client, and the listeners registered in host
 * record each event in heard, in order. signInPage and follow are package-visible so another class
 * in the package can drive the same flow.
 */
package gov.alvavo.card.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvavo.cloud.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gov.alvavo.card.oauth.api.TaipeiCardService;
import gov.alvavo.card.oauth.api.data.UserInfo;
import gov.alvavo.card.oauth.login.OAuthLoginActivity;
import gov.alvavo.card.oauth.view.TaipeiCardLoginButton;
import stubs.server.StandInServer;

/** The card SDK signs in against the stand-in: the login button to a stored token and the account. */
@RunWith(RobolectricTestRunner.class)
public class CardSignInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The client is a process-wide singleton, so listeners registered here stay on it until
     * tearDown removes them.
     */
    private final TaipeiCardOAuthClient client = TaipeiCardOAuthClient.getInstance();
    /**
     * Events from both listeners, in the order they fire, e.g. ["success"] or ["error
     * access_denied"].
     */
    private final List<String> heard = new ArrayList<>();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void host() {
        client.init(app);
        client.registerLoginEvent("test", () -> heard.add("success"), (text, e) -> heard.add("error " + text));
        client.registerTokenEvent("test", () -> heard.add("invalidated"));
    }

    @After
    public void tearDown() {
        // Removes this test's listeners from the shared client so a later test's heard list does
        // not get events from an earlier one.
        client.unregisterLoginEvent("test");
        client.unregisterTokenEvent("test");
        StandIn.reset();
    }

    /** A host screen with the login button, clicked: the built-in login screen it opens. */
    private static OAuthLoginActivity openLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaipeiCardLoginButton button = new TaipeiCardLoginButton(host);
        host.setContentView(button);
        button.performClick();
        // The button starts the SDK's login screen for a result; this is the intent it passes.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OAuthLoginActivity.class, intent).setup().get();
    }

    /** As a browser: fetches the page the login screen's web view loaded and gives the address it sends the browser on to. */
    static String signInPage(OAuthLoginActivity screen) throws IOException {
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        // Spaces in the loaded address are encoded as %20, since the URL is opened directly rather
        // than through the WebView.
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            // The page sends the browser on through a url=...\" attribute; the capture runs up to
            // the closing quote.
            Matcher m = Pattern.compile("url=([^\"]*)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            // Unescapes &quot; before &amp;, so a literal "&amp;quot;" comes out as "&quot;"
            // instead of a quote, e.g. code=a&amp;state=b becomes code=a&state=b.
            return m.group(1).replace("&quot;", "\"").replace("&amp;", "&");
        }
    }

    /** As a browser: hands the address to the web view client and waits for the screen to close. */
    static void follow(OAuthLoginActivity screen, String url) {
        WebView web = screen.findViewById(R.id.webView);
        WebViewClient webClient = shadowOf(web).getWebViewClient();
        // If the client does not take the address in shouldOverrideUrlLoading, it gets it through
        // onPageStarted, the other place a WebView reports a new address.
        if (!webClient.shouldOverrideUrlLoading(web, url)) {
            webClient.onPageStarted(web, url, null);
        }
        // The screen finishes itself once it has handled the redirect, so that marks the end of
        // the sign-in.
        StandIn.waitUntil(screen::isFinishing);
    }

    /** The host's onActivityResult hands the screen's result to the client. */
    private void result(OAuthLoginActivity screen) {
        client.onActivityResult(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void loginStoresTokenAndGivesTheAccount() throws Exception {
        OAuthLoginActivity screen = openLogin();
        follow(screen, signInPage(screen));
        result(screen);

        assertEquals(List.of("success"), heard);
        // The code is exchanged at the token endpoint under the client id "alvavo-cloud".
        assertEquals("alvavo-cloud", StandInServer.requestsTo("/tpcd/oauth/token").get(0).params().get("client_id"));
        assertNotEquals("", client.getAccessToken());
        UserInfo me = new TaipeiCardService(client).getUserInfo().blockingGet();
        assertEquals("林美華", me.getRealName());
        assertEquals("TC-55012", me.getTpCards().get(0).getId());
        // The account request carries the stored token as its access_token parameter.
        assertEquals(client.getAccessToken(), StandInServer.requestsTo("/api/v1.0.3/my").get(0).params().get("access_token"));
    }

    /** A refused client, a code the server did not issue, and an expired token. */
    @Test
    public void refusalsReachTheHost() throws Exception {
        // Marking the first seeded client as refused makes the sign-in page redirect with an
        // error, so no token request is made.
        StandInServer.seed("card").getAsJsonArray("clients").get(0).getAsJsonObject().addProperty("refused", true);
        OAuthLoginActivity screen = openLogin();
        follow(screen, signInPage(screen));
        result(screen);
        assertEquals(List.of("error access_denied"), heard);
        assertEquals("", client.getAccessToken());
        assertTrue(StandInServer.requestsTo("/tpcd/oauth/token").isEmpty());

        screen = openLogin();
        // A code the server never issued is still sent for exchange, but the screen ends with
        // RESULT_CANCELED and the host's listeners hear nothing new.
        follow(screen, "your://redirect?code=made-up");
        result(screen);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(List.of("error access_denied"), heard);
        assertEquals("", client.getAccessToken());
        assertEquals("made-up", StandInServer.requestsTo("/tpcd/oauth/token").get(0).params().get("code"));

        StandInServer.seed("card").getAsJsonArray("clients").get(0).getAsJsonObject().addProperty("refused", false);
        // Tokens issued from here on are already expired, so the first API call fails, clears the
        // token and fires the invalidation listener after the success listener.
        StandInServer.seed("card").addProperty("expires_in", 0);
        screen = openLogin();
        follow(screen, signInPage(screen));
        result(screen);
        assertNotEquals("", client.getAccessToken());
        assertThrows(RuntimeException.class, () -> new TaipeiCardService(client).getUserInfo().blockingGet());
        assertEquals("", client.getAccessToken());
        assertEquals(List.of("error access_denied", "success", "invalidated"), heard);
    }
}
