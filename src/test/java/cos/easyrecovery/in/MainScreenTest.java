/*
 * Drives MainActivity end to end against StubServer: each test signs in through ServerTest.signIn,
 * builds the activity with the intent that sign-in returns, and then checks drawer entries, back
 * handling, the payment gate, logout, location reporting and the version check. The static helpers
 * are shared with the other test classes, which import or call them. open waits for the payment
 * check to reach the server, count reads StubServer.LOG, settle lets late replies land, and
 * started pops the next started intent. Server-side effects are read from log lines, so tests
 * compare counts taken before and after an action rather than totals.
 */
package cos.easyrecovery.in;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cos.easyrecovery.in.Activity.Activate;
import cos.easyrecovery.in.Activity.AddVehicle;
import cos.easyrecovery.in.Activity.FloatingWidgetService;
import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.Activity.Notifications;
import cos.easyrecovery.in.Activity.ProfileView;
import cos.easyrecovery.in.Activity.UserVerifyOtp;
import cos.easyrecovery.in.Fragment.AgentPaymentHistory;
import cos.easyrecovery.in.Fragment.ChangePassword;
import cos.easyrecovery.in.Fragment.Home;
import cos.easyrecovery.in.Fragment.OfficeStaff;
import cos.easyrecovery.in.Fragment.RepoAgentManagement;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MainScreenTest extends ServerTest {
    /**
     * The two sign-ins used by more than one test: ADMIN gets the widest drawer, and AGENT is the
     * repo agent whose payment check lets it reach Home.
     */
    static final String ADMIN = "admin@contoso-recovery.example", AGENT = "agent1@contoso-recovery.example";

    /** Starts MainActivity and waits for its payment check (onResume's runs too unless the first reply came before it). */
    static MainActivity open(Intent intent) {
        // Counted before building because setup() already runs create, start and resume, so the
        // first check can reach the log before the activity is returned.
        int before = count("CurrentPaymentDetails");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One new line is enough because the onResume check may or may not add a second; waiting
        // for two could hang, and waitUntil fails with "timed out" after 500 rounds of about 20
        // ms.
        waitUntil(() -> count("CurrentPaymentDetails") >= before + 1);
        settle();
        return main;
    }


    /**
     * Matches the text anywhere in a line, so a method name counts every line that mentions it;
     * the list's own monitor is held so the stream reads a stable list.
     */
    static int count(String text) {
        synchronized (StubServer.LOG) {
            return (int) StubServer.LOG.stream().filter(l -> l.contains(text)).count();
        }
    }

    /** Lets replies already on their way arrive. */
    static void settle() {
        // The condition turns true on its 16th call, so waitUntil idles the main looper 16 times
        // with 15 sleeps of 20 ms between them, about 300 ms in all, and never times out.
        int[] n = {0};
        waitUntil(() -> ++n[0] > 15);
    }

    static Fragment shown(MainActivity main) {
        // Null when no fragment has been put in the container, as when the payment gate sends the
        // user to Activate instead of loading Home.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    static List<String> titles(MainActivity main) {
        ListView list = main.findViewById(R.id.drawerList);
        List<String> titles = new ArrayList<>();
        // Items are cast to String, so this relies on the drawer adapter holding plain titles;
        // their order is kept so tests can compare the result with asList.
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add((String) list.getAdapter().getItem(i));
        return titles;
    }

    static void pick(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.drawerList);
        // The title must be one that titles(main) returns; the position doubles as the id argument
        // of performItemClick.
        int i = titles(main).indexOf(title);
        list.performItemClick(list.getChildAt(i), i, i);
        // Settling afterwards lets a fragment transaction or request started by the pick run
        // before the caller checks shown or started.
        settle();
    }

    static String started(Context from) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk the
        // starts in order and each start is checked once; the caller expects one to be waiting.
        Intent next = shadowOf((ContextWrapper) from).getNextStartedActivity();
        // Explicit intents are compared by class name; implicit ones such as the privacy link are
        // compared by their data URI.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    /** Signs in, checks the drawer's entries, then picks each (title, screen it opens) pair in turn. */
    private void drawer(String user, String password, List<String> titles, Object... picks) {
        // Every role starts on Home, the fragment MainActivity loads once its payment check lets
        // the user in.
        MainActivity main = open(signIn(user, password));
        assertTrue(shown(main) instanceof Home);
        assertEquals(titles, titles(main));
        // picks alternates a title with its expected target, so picks[i] is a title and picks[i +
        // 1] is its target.
        for (int i = 0; i < picks.length; i += 2) {
            pick(main, (String) picks[i]);
            Object target = picks[i + 1];
            // A Fragment class is matched against the container, any other class against the
            // started activity's name, and a string against the started intent's data, e.g. the
            // Privacy Policy URL for the agent.
            if (target instanceof Class && Fragment.class.isAssignableFrom((Class<?>) target)) assertEquals(target, shown(main).getClass());
            else assertEquals(target instanceof Class ? ((Class<?>) target).getName() : target, started(main));
        }
    }

    @Test
    public void eachRolesDrawerListsItsEntriesAndEachOpensItsScreen() {
        // Admin and office roles see the management and Add Vehicle entries, and the three other
        // roles share the staff list; each role picks some of its entries, and Logout is left to
        // drawerLogoutAsksThenSignsOutOnTheServer.
        drawer(ADMIN, "admin123", asList("Home", "Office Staff", "Repo Agent Management", "Add Vehicle", "Profile", "Change Password", "Logout"),
                "Office Staff", OfficeStaff.class, "Repo Agent Management", RepoAgentManagement.class, "Change Password", ChangePassword.class,
                "Home", Home.class, "Add Vehicle", AddVehicle.class, "Profile", ProfileView.class);
        drawer("office@contoso-recovery.example", "office123", asList("Home", "Add Vehicle", "Profile", "Change Password", "Logout"),
                "Change Password", ChangePassword.class, "Home", Home.class, "Add Vehicle", AddVehicle.class, "Profile", ProfileView.class);
        List<String> staff = asList("Home", "Profile", "Change Password", "Payment History", "Privacy Policy", "Logout");
        drawer("yard@contoso-recovery.example", "yard1234", staff, "Payment History", AgentPaymentHistory.class);
        drawer("confirmer@contoso-recovery.example", "confirm123", staff, "Change Password", ChangePassword.class);
        drawer(AGENT, "agent123", staff, "Payment History", AgentPaymentHistory.class, "Change Password", ChangePassword.class,
                "Home", Home.class, "Profile", ProfileView.class, "Privacy Policy", "https://portal.example/Privacy/SamplePartner");
    }

    /** Whether the drawer stays open once its slide has run (frames are not drawn here, so the slide is stepped by hand). */
    static boolean open(DrawerLayout drawer) {
        // Three rounds of 400 ms, 1200 ms in all, each followed by computeScroll so the drawer's
        // slide advances to where the moved clock puts it.
        for (int i = 0; i < 3; i++) {
            idleFor(400);
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void aTapClosesTheDrawerAndBackClosesItPopsAFragmentThenAsksForASecondBack() {
        MainActivity main = open(signIn("yard@contoso-recovery.example", "yard1234"));
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // false skips the animation, so the drawer is already open when pick runs.
        drawer.openDrawer(GravityCompat.START, false);
        pick(main, "Change Password");
        // Picking an entry closes the drawer as well as replacing the fragment and the action bar
        // title.
        assertFalse(open(drawer));
        assertEquals("Change Password", main.getSupportActionBar().getTitle());
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it and the fragment stays Change Password.
        main.onBackPressed();
        assertFalse(open(drawer));
        assertTrue(shown(main) instanceof ChangePassword);
        // With the drawer shut, back pops the fragment back stack to Home without any toast; only
        // from Home does back warn first and then finish on the next press.
        main.onBackPressed();
        assertTrue(shown(main) instanceof Home);
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theGateSendsUnconfirmedPhonesToOtpUnpaidAgentsToActivateAndLetsPaidOnesIn() {
        // The unconfirmed staff member is sent to OTP verification by MainActivity itself, so it
        // is built without the sign-in intent and checked at once.
        signIn("newstaff@contoso-recovery.example", "staff123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(UserVerifyOtp.class.getName(), started(main));

        // Location permission is granted so the agent path that schedules location updates runs,
        // which the idle below then drives.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = open(signIn("agent2@contoso-recovery.example", "agent456"));
        // open has already waited for the payment reply, and the Activate intent carries that
        // reply as JSON in paymentData, here agent2's unpaid order.
        Intent activate = shadowOf(main).getNextStartedActivity();
        assertEquals(Activate.class.getName(), activate.getComponent().getClassName());
        assertTrue(activate.getStringExtra("paymentData").contains("\"OrderId\":\"ORD-502-0002\""));
        // No fragment at all: Home is loaded only for users who pass the gate.
        assertNull(shown(main));
        idleFor(60_000); // the minute's location update, with Home never loaded

        ActivityController<MainActivity> paid = Robolectric.buildActivity(MainActivity.class, signIn(AGENT, "agent123")).setup();
        main = paid.get();
        // A set drawerFragment shows the paid agent got past the gate; settle then lets the
        // remaining replies finish before the resume below.
        waitUntil(() -> paid.get().drawerFragment != null);
        settle();
        // The pause and resume run onResume's payment check again, and the count of exactly one
        // Home shows the repeated check does not add a second Home fragment.
        paid.pause().resume();
        settle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Home).count());
        assertTrue(shown(main) instanceof Home);
        // The paid agent's payment reply is kept in prefs under paymentData, which the next test
        // falls back on when the server cannot be reached.
        assertTrue(Prefs.getKey(app, "paymentData").contains("\"OrderId\":\"ORD-501-0002\""));
    }

    static AlertDialog cannotCheck() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into "null", so a dialog without one is never
        // matched; any other latest dialog also yields null.
        return dialog != null && String.valueOf(shadowOf(dialog).getMessage()).startsWith("We are unable to verify your payment status") ? dialog : null;
    }

    @Test
    public void withoutTheServerAStoredPaidPeriodLetsInElseTheDialogSaysItCannotCheck() throws Exception {
        Intent intent = signIn(AGENT, "agent123");
        // A first open with the server reachable stores AGENT's current paid period in
        // paymentData.
        open(intent);
        // A copy with ToDate moved into the past, held back until the second activity so the first
        // one still sees the valid period.
        JSONObject expired = new JSONObject(Prefs.getKey(app, "paymentData")).put("ToDate", "2020-01-31T00:00:00.000");
        String url = System.getProperty("api.url");
        // A .invalid host never resolves, so every call fails and MainActivity has only the stored
        // paymentData to go on; the finally block restores the URL for later tests.
        System.setProperty("api.url", "http://repo-service.invalid/api/MobileAPI/");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // With the unexpired period still stored, Home loads and no cannot-check dialog
            // appears.
            waitUntil(() -> shown(main) instanceof Home);
            assertNull(cannotCheck());

            Prefs.putKey(app, "paymentData", expired.toString());
            MainActivity locked = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // With the lapsed period stored and no reply possible, the activity shows the dialog
            // and loads no fragment, and the dialog's positive button finishes it.
            waitUntil(() -> cannotCheck() != null);
            assertNull(shown(locked));
            AlertDialog dialog = cannotCheck();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            assertTrue(locked.isFinishing());
        } finally {
            System.setProperty("api.url", url);
        }
    }

    @Test
    public void menusAndPictureOpenNotificationsTheFloatingWidgetAndProfile() {
        MainActivity main = open(signIn(ADMIN, "admin123"));
        // The notification menu item opens Notifications, and the profile picture opens
        // ProfileView.
        shadowOf(main).clickMenuItem(R.id.notification);
        assertEquals(Notifications.class.getName(), started(main));
        main.findViewById(R.id.img).performClick();
        assertEquals(ProfileView.class.getName(), started(main));
        // Without overlay permission the shortcut asks for it through the settings action, and the
        // activity stays open.
        shadowOf(main).clickMenuItem(R.id.shortcut_button);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(main.isFinishing());
        // Once overlays are allowed, the same item starts FloatingWidgetService and finishes
        // MainActivity.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).clickMenuItem(R.id.shortcut_button);
        assertEquals(FloatingWidgetService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerLogoutAsksThenSignsOutOnTheServer() throws Exception {
        MainActivity main = open(signIn("office@contoso-recovery.example", "office123"));
        String token = Prefs.getKey(app, "token");
        // Logout opens a confirmation dialog, and cancel closes it while keeping the stored token.
        pick(main, "Logout");
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals(token, Prefs.getKey(app, "token"));
        pick(main, "Logout");
        // OK signs out: the token empties, Login is started and RoleId is cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitUntil(() -> Prefs.getKey(app, "token").isEmpty());
        assertEquals(Login.class.getName(), started(main));
        assertEquals("", Prefs.getKey(app, "RoleId"));
        // The old token is put back to prove the server ended the session too: the notifications
        // call with it is refused with 401, so it was not only forgotten locally.
        Prefs.putKey(app, "token", token);
        assertEquals(401, Common.getApi_token().GetNotificationsForUser("102", "10", "1").execute().code());
    }

    @Test
    public void commonSignsOutAndLogsAtTheServer() throws Exception {
        MainActivity main = open(signIn(ADMIN, "admin123"));
        String token = Prefs.getKey(app, "token");
        // Common.DoLogout signs out the same way without the drawer's dialog.
        new Common().DoLogout(main);
        waitUntil(() -> Prefs.getKey(app, "token").isEmpty());
        assertEquals(Login.class.getName(), started(main));
        assertEquals("", Prefs.getKey(app, "token"));
        Prefs.putKey(app, "token", token);
        assertEquals(401, Common.getApi_token().GetNotificationsForUser("101", "10", "1").execute().code());
        // logAtServer sends the message with its tag, and the server logs it as "client log [tag]:
        // message"; exactly one such line is expected.
        Common.logAtServer("zip not found", "FileURL");
        waitUntil(() -> count("client log [FileURL]: zip not found") == 1);
    }

    @Test
    public void aRepoAgentsLocationReachesTheServerAndAForeignDeviceIsSignedOut() {
        // The last GPS fix, location permission and ANDROID_ID are all set before sign-in, so the
        // device registered at sign-in is phone-a and the first update has a fix to send.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
        Intent intent = signIn(AGENT, "agent123");
        open(intent);
        // One minute of looper time fires the periodic location update, and the server logs the
        // user id with the coordinates set above.
        idleFor(60_000);
        waitUntil(() -> count("Location of 105: 18.52, 73.85") > 0);

        // A stored authDeviceId that differs from ANDROID_ID makes the next MainActivity sign out,
        // start Login and show the toast below.
        Prefs.putKey(app, "authDeviceId", "phone-b");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(() -> Prefs.getKey(app, "token").isEmpty());
        assertEquals(Login.class.getName(), started(main));
        assertEquals("This device is not registered for this repo agent", ShadowToast.getTextOfLatestToast());
        assertEquals("", Prefs.getKey(app, "token"));
    }

    @Test
    public void anOutdatedVersionIsSentToTheStore() {
        Intent intent = signIn(ADMIN, "admin123");
        // Lowering the installed versionName before open makes the version check find the app
        // outdated.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = open(intent);
        Intent store;
        // Other activities may be started first, so intents are popped until the first
        // ACTION_VIEW, which must open the store page for this package.
        do store = shadowOf(main).getNextStartedActivity(); while (!Intent.ACTION_VIEW.equals(store.getAction()));
        assertEquals("https://play.google.com/store/apps/details?id=cos.easyrecovery.in", store.getDataString());
    }
}
