/*
 * Checks where the start screens lead. Splash picks MainActivity or Login depending on whether a
 * token is stored, and fills in a missing role. Welcome stores the chosen role and opens that
 * role's screen. The Test screen is checked only for having content. Prefs are cleared after each
 * test, so a token or role written by one test cannot decide the routing in the next.
 */
package cos.easyrecovery.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.Activity.Splash;
import cos.easyrecovery.in.Activity.Test;
import cos.easyrecovery.in.Activity.VerifyOTP;
import cos.easyrecovery.in.Activity.Welcome;
import cos.easyrecovery.in.Utils.Prefs;

import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @After
    public void clear() {
        Prefs.clearSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs two simulated seconds of main-looper work so Splash starts its next screen, then
     * returns that intent; if nothing was started, callers fail on the null.
     */
    private Intent splashTarget() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @org.junit.Test
    public void splashOpensLoginWithoutToken() {
        // With no token stored, Splash routes to Login.
        assertEquals(Login.class.getName(), splashTarget().getComponent().getClassName());
    }

    @org.junit.Test
    public void splashOpensMainWithToken() {
        Prefs.putKey(RuntimeEnvironment.getApplication(), "token", "abc");
        // With a token and no stored role, Splash goes to MainActivity and writes agency as
        // whichUser.
        assertEquals(MainActivity.class.getName(), splashTarget().getComponent().getClassName());
        assertEquals("agency", Prefs.getKey(RuntimeEnvironment.getApplication(), "whichUser"));
        Prefs.putKey(RuntimeEnvironment.getApplication(), "whichUser", "repo");
        // A second run keeps a role that is already stored instead of resetting it to agency.
        splashTarget();
        assertEquals("repo", Prefs.getKey(RuntimeEnvironment.getApplication(), "whichUser"));
    }

    @org.junit.Test
    public void welcomeChoicesStoreRoleAndOpenTheirScreens() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // The agency choice leads to Login, and the repo choice leads to VerifyOTP; each choice
        // stores its role under whichUser.
        welcome.findViewById(R.id.agency).performClick();
        assertEquals("agency", Prefs.getKey(welcome, "whichUser"));
        assertEquals(Login.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.repo).performClick();
        assertEquals("repo", Prefs.getKey(welcome, "whichUser"));
        assertEquals(VerifyOTP.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @org.junit.Test
    public void testScreenShowsItsLayout() {
        Test test = Robolectric.buildActivity(Test.class).setup().get();
        ViewGroup content = test.findViewById(android.R.id.content);
        // Only checks that the layout inflated something into the content frame.
        assertTrue(content.getChildCount() > 0);
    }
}
