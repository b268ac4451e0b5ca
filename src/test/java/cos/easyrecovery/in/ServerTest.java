package cos.easyrecovery.in;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.Utils.Prefs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Base of the tests that run the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected Application app;

    @Before
    public void startServer() {
        System.setProperty("api.url", StubServer.start());
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        Prefs.clearSharedPreferences(app);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper until the condition holds, letting replies from the server arrive. */
    protected static void waitUntil(BooleanSupplier done) {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", i < 500);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for the given time, as the app's delayed steps need. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity the given one starts, passing over permission requests. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    /** Runs the steps behind a gateway that answers every call with the given status and body, as a failing proxy does. */
    protected static void behindGateway(int status, String body, Runnable steps) throws IOException {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            byte[] page = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        System.setProperty("api.url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/api/MobileAPI/");
        try {
            steps.run();
        } finally {
            System.setProperty("api.url", StubServer.start());
            gateway.stop(0);
        }
    }

    /** Signs in through the Login screen as a person would and returns the screen it opens. */
    protected Intent signIn(String username, String password) {
        Prefs.clearSharedPreferences(app);
        shadowOf(app).clearNextStartedActivities();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        waitUntil(() -> !Prefs.getKey(app, "token").isEmpty());
        idleFor(1000);
        return nextStarted(login);
    }
}
