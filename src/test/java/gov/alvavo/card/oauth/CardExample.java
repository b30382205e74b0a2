package gov.alvavo.card.oauth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gov.alvavo.card.oauth.api.TaipeiCardService;
import gov.alvavo.card.oauth.login.OAuthLoginActivity;
import gov.alvavo.card.oauth.view.TaipeiCardLoginButton;
import stubs.server.StandInServer;

/**
 * The card SDK's example (README): uses the SDK as a host app does, against the stand-in sign-in
 * server, and prints what comes back. init, the login button → the built-in login screen, the
 * sign-in page answered by the stand-in and its redirect handed to the screen's web view client as a
 * browser would (CardSignInTest's signInPage/follow), the result handed to the client → token stored
 * and the success listener called, user info, QR check, invalidate. Asserts nothing; `mvn test`
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class CardExample {

    @Test
    public void example() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start());
        Application app = RuntimeEnvironment.getApplication();
        TaipeiCardOAuthClient client = TaipeiCardOAuthClient.getInstance();
        client.init(app);
        client.registerLoginEvent("example", () -> System.out.println("success listener called"),
                (text, e) -> System.out.println("error listener called: " + text));
        client.registerTokenEvent("example", () -> System.out.println("token event: onInvalidateToken"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaipeiCardLoginButton button = new TaipeiCardLoginButton(host);
        host.setContentView(button);
        button.performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        System.out.println("login button started: " + intent.getComponent().getClassName() + " " + intent.getExtras());

        OAuthLoginActivity screen = Robolectric.buildActivity(OAuthLoginActivity.class, intent).setup().get();
        System.out.println("login screen loads: " + shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        String redirect = CardSignInTest.signInPage(screen);
        System.out.println("sign-in page sends the browser on to: " + redirect);
        CardSignInTest.follow(screen, redirect);
        System.out.println("login screen result: " + shadowOf(screen).getResultCode() + " "
                + shadowOf(screen).getResultIntent().getSerializableExtra("tokenContent"));
        client.onActivityResult(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        System.out.println("stored access token: " + client.getAccessToken());

        TaipeiCardService service = new TaipeiCardService(client);
        System.out.println("user info: " + service.getUserInfo().blockingGet());
        String qr = StandInServer.seed("card").getAsJsonArray("users").get(1).getAsJsonObject().get("qrcode").getAsString();
        System.out.println("QR check of " + qr + ": " + service.verifySignature(qr).blockingGet());

        client.invalidateToken();
        System.out.println("after invalidateToken, stored access token: \"" + client.getAccessToken() + "\"");
        System.out.println("stand-in received: " + StandInServer.requests());
    }
}
