package com.alvavo.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The start command (README): does the host's part and no more. Starts the stand-in server, points
 * the app at it, creates the manifest's providers, delivers the push token to the app's messaging
 * service as the push service does on a fresh install, launches the launcher activity, lets it hand
 * over, and writes what the screen shows (PNG and texts) under target/. Asserts nothing; `mvn test`
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("stand-in server: " + StandInServer.start());
        PackageManager pm = app.getPackageManager();
        ProviderInfo[] providers = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // The push service's part on a fresh install: it hands the token it issued for the app to
        // the app's messaging service, which registers the device with the server.
        Intent messaging = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (ResolveInfo service : pm.queryIntentServices(messaging, 0)) {
            Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN").setClassName(app, service.serviceInfo.name)
                    .putExtra("token", FirebaseInstanceId.getInstance().getToken());
            Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), newToken).create().startCommand(0, 1);
        }

        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        // Each screen that hands over to another within a few seconds is followed to the next.
        for (int step = 0; step < 5; step++) {
            run(5000);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || !screen.isFinishing()) {
                break;
            }
            screen = launch(next);
        }
        run(3000);
        System.out.println("push registration: auth code " + ProfileStorageUtil.getInstance().getAuthCode());
        write(screen, "app-start");
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
            run(1000);
            write(screen, "app-start-drawer");
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen: " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Runs the main looper for about the given time, so answers from the stand-in arrive. */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void write(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        String text = screen.getClass().getName() + "\n" + String.join("\n", texts) + "\n";
        Files.write(new File(dir, name + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("== " + name + " (target/" + name + ".png)\n" + text);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
