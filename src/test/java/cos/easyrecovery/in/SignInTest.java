/*
 * Covers sign-in and account recovery end to end: Login's local checks and server refusals, the
 * session, device and inactive-user branches, the sign-up link, ForgotPassword, and the two OTP
 * screens. Each test begins by recording where StubServer.LOG stands, so log() returns only the
 * lines written since, and otps pulls from them the codes the server sent. Helpers drive screens
 * as a user would, typing into fields and clicking views found by their text, while toastAfter
 * waits for a new toast. Failure paths use behindGateway and seedAgency to change what the server
 * answers.
 */
package cos.easyrecovery.in;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.Activity.ForgotPassword;
import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.Activity.ProfileView;
import cos.easyrecovery.in.Activity.UserVerifyOtp;
import cos.easyrecovery.in.Activity.VerifyOTP;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import cz.msebera.android.httpclient.Header;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class SignInTest extends ServerTest {
    static final String ADMIN = "admin@contoso-recovery.example";

    /**
     * Static so that the static log() can read it; markLog sets it before each test.
     */
    static int logStart;

    @Before
    public void markLog() {
        // JUnit runs the base class's @Before first, so this mark comes after startServer and
        // log() sees only lines this test caused.
        logStart = StubServer.LOG.size();
    }

    /** The server's log lines since this test began. */
    static List<String> log() {
        synchronized (StubServer.LOG) {
            // The sub-range is copied under LOG's lock, giving a snapshot that later appends
            // cannot change.
            return new ArrayList<>(StubServer.LOG.subList(logStart, StubServer.LOG.size()));
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next toast after running the action, and returns its text. */
    static String toastAfter(Runnable action) {
        // The count taken before the action keeps an earlier toast from being taken as the answer;
        // waitUntil fails after about 10 s if no new toast comes.
        int n = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > n);
        return toast();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view showing this text (or described so), as a person would. */
    static void click(Activity a, String text) {
        assertTrue(text, click(a.getWindow().getDecorView(), text));
    }

    private static boolean click(View v, String text) {
        // A visible view matches on its content description or, for a TextView, its text; its
        // performClick result is returned, so a match with no click listener reports false and the
        // search moves on to later siblings.
        if (v.isShown() && (text.contentEquals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) return v.performClick();
        // Children are searched depth first in order, so the first matching view in layout order
        // is the one clicked.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void opens(Class<?> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    static List<String> otps(String phone) {
        List<String> codes = new ArrayList<>();
        // Each OTP line ends with the six-digit code, taken as the last six characters; codes are
        // kept in send order, so get(1) is the code sent after a resend.
        for (String line : log()) if (line.startsWith("OTP for " + phone + ": ")) codes.add(line.substring(line.length() - 6));
        return codes;
    }

    static void enterOtp(Activity a, String code) {
        ((TextView) ((ViewGroup) a.findViewById(R.id.etOTP)).getChildAt(0)).setText(code);
        click(a, "Verify");
    }

    static String wrong(String code) {
        // Adds one modulo 1,000,000 and pads to six digits, so the result always differs from the
        // real code: 123456 gives 123457 and 999999 gives 000000.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000);
    }

    /** Reloads the server with agency 10236 (the app's agency) changed, through the seed path it reads. */
    static void seedAgency(String field, Object value) throws Exception {
        // Only the first agency in seed.json is changed, and Gson serialises the value so booleans
        // and numbers keep their JSON type.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)).getAsJsonObject();
        seed.getAsJsonArray("agencies").get(0).getAsJsonObject().add(field, new Gson().toJsonTree(value));
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(UTF_8));
        // reset reads the file named by stub.seed, and the property is cleared right after so
        // later resets go back to the default seed.
        System.setProperty("stub.seed", file.toString());
        StubServer.reset();
        System.clearProperty("stub.seed");
    }

    Login login(String username, String password) {
        // Submits without waiting, so each caller decides what to wait for: a toast, a cleared
        // token or a started screen.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.submit).performClick();
        return login;
    }

    String refused(String username, String password) {
        // The refusal text is the toast the submission produces.
        return toastAfter(() -> login(username, password));
    }

    void setDevice(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void loginStoresSessionAndOpensMain() {
        // A phone number works as the username; the stored prefs show an agency admin with a
        // confirmed phone and Online status, whose token is also kept as jwtToken.
        opens(MainActivity.class, signIn("9000000001", "admin123"));
        assertEquals("101", Prefs.getKey(app, "agencyid"));
        assertEquals("1", Prefs.getKey(app, "RoleId"));
        assertEquals("agency", Prefs.getKey(app, "whichUser"));
        assertEquals("1", Prefs.getKey(app, "PhoneNumberConfirmed"));
        assertEquals("true", Prefs.getKey(app, "fullOffline"));
        assertEquals("Online", Prefs.getKey(app, "Status"));
        assertEquals(Prefs.getKey(app, "token"), Prefs.getKey(app, "jwtToken"));
    }

    @Test
    public void loginChecksInputInOrderBeforeSending() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Each case fails one check, in order: empty username, empty password, a password under
        // six characters, then a nine-digit number as the username.
        String[][] cases = {{"", "admin123", "Enter the username"}, {ADMIN, "", "Please enter the  password"},
                {ADMIN, "admin", "Password must 6 chracters"}, {"900000000", "admin123", "Invalid username or mobile number."}};
        for (String[] c : cases) {
            type(login, R.id.username, c[0]);
            type(login, R.id.password, c[1]);
            login.findViewById(R.id.submit).performClick();
            // The toast is read at once with no waiting, so these checks run locally; the username
            // serves as the assertion message.
            assertEquals(c[0], c[2], toast());
        }
        // No dialog was ever opened, so none of the cases got as far as a request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginRefusalsShowTheirMessages() throws Exception {
        assertEquals("You are not registered into the system, please contact Contoso support", refused("nobody@example.com", "secret1"));
        // Three wrong passwords lock the account, so even the right password is refused
        // afterwards.
        assertEquals("Please enter the valid Password ", refused(ADMIN, "wrong12"));
        refused(ADMIN, "wrong34");
        refused(ADMIN, "wrong56");
        assertEquals("Your account is locked after 3 wrong passwords, use Forgot password", refused(ADMIN, "admin123"));
        // Another agency's admin is refused because its subscription has ended, and none of the
        // refusals left a token behind.
        assertEquals(app.getString(R.string.subscriptionExpired), refused("admin@oldtown-recovery.example", "oldtown123"));
        assertTrue(Prefs.getKey(app, "token").isEmpty());
        // A 502 from the gateway shows its body as the toast, and a 200 whose reply lacks user
        // data gives the generic retry message; the progress dialog is closed in both cases.
        behindGateway(502, "Bad Gateway", () -> assertEquals("Bad Gateway", refused(ADMIN, "admin123")));
        behindGateway(200, "{\"reply\":{\"replyCode\":\"200\",\"replyMessage\":\"Success\"}}",
                () -> assertEquals("Try again Later", refused(ADMIN, "admin123")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginSessionDeviceAndInactiveBranches() {
        signIn(ADMIN, "admin123");
        boolean[] done = {false};
        // As admin, the status of agent 105 is changed; the handler only records that the server
        // answered, and the inactive refusal below depends on that change.
        AgentPaymentApiService.changeAgentStatus("105", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        // a session the server no longer knows signs out and reopens Login
        Prefs.putKey(app, "token", "forgotten-session");
        Login login = login("agent1@contoso-recovery.example", "agent123");
        waitUntil(() -> Prefs.getKey(app, "token").isEmpty());
        opens(Login.class, shadowOf(login).getNextStartedActivity());
        assertEquals("Your account is inactive, please contact your agency", refused("agent1@contoso-recovery.example", "agent123"));

        // The first sign-in from phone-a registers that device for agent2, so the same account
        // from phone-b is refused.
        setDevice("phone-a");
        opens(MainActivity.class, signIn("agent2@contoso-recovery.example", "agent456"));
        setDevice("phone-b");
        assertEquals("This device is not authorized to use the system by this repo agent user, please contact your agency Administrator",
                refused("agent2@contoso-recovery.example", "agent456"));
    }

    @Test
    public void signUpLinkFollowsServerAndForgotOpensForgotPassword() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View signup = login.findViewById(R.id.signup);
        // The sign-up link appears only once the server's answer allows it.
        waitUntil(() -> signup.getVisibility() == View.VISIBLE);
        login.findViewById(R.id.forgot).performClick();
        opens(ForgotPassword.class, shadowOf(login).getNextStartedActivity());

        // With sign-ups turned off for the agency, the next Login asks again and hides the link.
        seedAgency("TakesSignups", false);
        long asked = log().stream().filter(l -> l.contains("IsPaymentEnabled")).count();
        View closed = Robolectric.buildActivity(Login.class).setup().get().findViewById(R.id.signup);
        waitUntil(() -> log().stream().filter(l -> l.contains("IsPaymentEnabled")).count() > asked);
        // The log line appears when the request arrives, before the answer is handled, so a short
        // pause and idleFor(0) let the answer reach the view.
        Thread.sleep(300);
        idleFor(0);
        assertEquals(View.GONE, closed.getVisibility());
    }

    @Test
    public void forgotPasswordSendsNewPasswordAndFinishes() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        // Five digits fail the local check at once with no request, while an unknown email gets
        // the server's refusal and leaves the screen open.
        type(forgot, R.id.username, "12345");
        forgot.findViewById(R.id.submit).performClick();
        assertEquals("Invalid username or mobile number.", toast());
        type(forgot, R.id.username, "nobody@example.com");
        assertEquals("No user is registered with nobody@example.com", toastAfter(() -> forgot.findViewById(R.id.submit).performClick()));
        assertFalse(forgot.isFinishing());
        // A registered phone number gets a new password, which the server logs for the matching
        // email, and the screen finishes.
        type(forgot, R.id.username, "9000000002");
        assertEquals("A new password has been sent to your registered email",
                toastAfter(() -> forgot.findViewById(R.id.submit).performClick()));
        assertTrue(forgot.isFinishing());
        assertTrue(log().stream().anyMatch(l -> l.startsWith("Password for office@contoso-recovery.example: ")));

        ForgotPassword back = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        // The Back control is found by its text or content description.
        click(back, "Back");
        assertTrue(back.isFinishing());
    }

    UserVerifyOtp unconfirmedSignIn() {
        // newstaff has not confirmed a phone, so sign-in leads to UserVerifyOtp, which sends a
        // code when it starts and shows the Otp Sent toast.
        Intent next = signIn("newstaff@contoso-recovery.example", "staff123");
        opens(UserVerifyOtp.class, next);
        UserVerifyOtp otp = Robolectric.buildActivity(UserVerifyOtp.class, next).setup().get();
        waitUntil(() -> "Otp Sent".equals(toast()));
        return otp;
    }

    @Test
    public void userVerifyOtpConfirmsPhoneAndOpensMain() throws Exception {
        UserVerifyOtp otp = unconfirmedSignIn();
        // So far only one code has been sent to the account's phone.
        assertEquals(1, otps("9000000007").size());
        click(otp, "Verify");
        assertEquals("Please fill Otp", toast());
        // Through a failing gateway the code is never checked: the retry message shows and the
        // progress dialog is closed.
        behindGateway(502, "Bad Gateway", () -> assertEquals(app.getString(R.string.try_again), toastAfter(() -> enterOtp(otp, "123456"))));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String code = otps("9000000007").get(0);
        // A wrong code is refused, and the phone stays unconfirmed.
        assertEquals("Invalid OTP. Please try again.", toastAfter(() -> enterOtp(otp, wrong(code))));
        assertEquals("0", Prefs.getKey(app, "PhoneNumberConfirmed"));
        // Resend logs a second code, and that second code confirms the phone and shows the success
        // dialog, whose OK opens MainActivity.
        click(otp, "Resend OTP");
        waitUntil(() -> otps("9000000007").size() == 2);
        enterOtp(otp, otps("9000000007").get(1));
        waitUntil(() -> "1".equals(Prefs.getKey(app, "PhoneNumberConfirmed")));
        assertEquals("Your account is created Successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        opens(MainActivity.class, nextStarted(otp));
    }

    @Test
    public void userVerifyOtpBackAsksFirstAndLoginHereOpensLogin() {
        UserVerifyOtp otp = unconfirmedSignIn();
        // Back asks before leaving, and the negative button closes the dialog while keeping the
        // session.
        otp.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("You are not registered with the agency yet, are you sure you want to exit the application?",
                shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(ask.isShowing());
        assertFalse(Prefs.getKey(app, "token").isEmpty());
        // Login here opens Login directly.
        click(otp, "Login here");
        opens(Login.class, shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void verifyOtpStoresAgentAndOpensProfile() throws Exception {
        signIn(ADMIN, "admin123");
        // Adding the agent as admin makes the server send a code to the new phone; prefs are then
        // cleared so VerifyOTP starts with no session.
        assertTrue(Common.getApi_token().addRepoAgent("101", "6", "Ajay More", "9000000021", "ajay@contoso-recovery.example", "Baner",
                "Pune", "Maharashtra", "411045", "agent789", "agent789").execute().body().getSuccess());
        Prefs.clearSharedPreferences(app);
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class).setup().get();
        click(verify, "Verify");
        assertEquals("Please fill Otp", toast());
        String code = otps("9000000021").get(0);
        // A wrong code gives the generic retry message rather than an OTP-specific one.
        assertEquals(app.getString(R.string.try_again), toastAfter(() -> enterOtp(verify, wrong(code))));
        enterOtp(verify, code);
        // The right code stores the new account's id under agencyid, and the profile fetched with
        // that id has the agent's phone.
        waitUntil(() -> !Prefs.getKey(app, "agencyid").isEmpty());
        String id = Prefs.getKey(app, "agencyid");
        assertEquals("9000000021", Common.getApi().getProfile(id).execute().body().getAppUser().getPhoneNumber());
        Dialog done = ShadowDialog.getLatestDialog();
        // OK on the final dialog opens ProfileView.
        done.findViewById(R.id.ok).performClick();
        opens(ProfileView.class, shadowOf(verify).getNextStartedActivity());
    }
}
