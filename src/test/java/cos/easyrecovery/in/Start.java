/*
 * Starts StubServer, launches Splash and runs the main looper for two simulated seconds so that
 * Splash starts its next screen. It then builds that screen from the started intent, waits for
 * Login's sign-up link if the screen has one, and prints the screen's visible text tree to
 * standard output.
 */
package cos.easyrecovery.in;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cos.easyrecovery.in.Activity.Splash;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The start command: starts the stand-in server, launches Splash under Robolectric (the app's host here) and prints the screen it lands on. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        StubServer.start();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class to build comes from the started intent, so the printout follows whichever
        // screen Splash chose.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        View signup = screen.findViewById(R.id.signup);
        // Login shows its sign-up link once the server's sign-up check has answered.
        ServerTest.waitUntil(() -> signup == null || signup.getVisibility() == View.VISIBLE);
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\n");
        print(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, StringBuilder out) {
        // A view that is GONE or INVISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only text views with non-empty text are printed, one per line as two spaces, the simple
        // class name in brackets, then the text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
