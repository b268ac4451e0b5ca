/*
 * Robolectric tests that drive the signed-in admin's and an agent's screens against StubServer.
 * Each checks both the toast the app shows and the state the server keeps afterwards. Helpers
 * build each activity from the intent the previous screen fired, type into views, click, and then
 * either read a toast raised at once by local checks or wait for one a server reply brings. Many
 * tests confirm an effect by calling the login API directly and asserting its reply code.
 */
package cos.easyrecovery.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cos.easyrecovery.in.Activity.Activate;
import cos.easyrecovery.in.Activity.AddOfficeStaff;
import cos.easyrecovery.in.Activity.AddRepoAgent;
import cos.easyrecovery.in.Activity.AddVehicle;
import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.Activity.OfficeStaffDetails;
import cos.easyrecovery.in.Activity.ProfileView;
import cos.easyrecovery.in.Activity.UserProfile;
import cos.easyrecovery.in.Activity.VerifyOTP;
import cos.easyrecovery.in.Model.ResponseAgentLogin;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Profile and the admin's screens, reached from the drawer or the profile picture after signing in. */
public class AdminTest extends ServerTest {
    /**
     * Sign-in names of the admin and of one repo agent, used with the passwords admin123 and
     * agent123.
     */
    static final String ADMIN = "9000000001", AGENT = "9000000005";

    /**
     * Kept from main so a test can pause and resume the same MainActivity to make its list reload.
     */
    ActivityController<MainActivity> controller;

    MainActivity main(String user, String password) {
        // signIn supplies the intent MainActivity starts with, and setup drives it through create,
        // start and resume.
        controller = Robolectric.buildActivity(MainActivity.class, signIn(user, password)).setup();
        MainActivity main = controller.get();
        // Waits for drawerFragment so that drawer clicks do not reach a list that is not yet
        // wired.
        waitUntil(() -> main.drawerFragment != null);
        return main;
    }

    /** Picks a drawer entry and returns the fragment it shows. */
    static Fragment drawer(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.drawerList);
        // The shadow's performItemClick goes through the list's item click listener, as a tap
        // would.
        shadowOf(list).performItemClick(position);
        // Lets the posted fragment change run before container_body is queried, so the new
        // fragment is returned rather than the old one.
        idleFor(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Starts the activity the given one has just started, as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        // The target class is checked first, so a wrong navigation fails here before the activity
        // is built with the intent's extras.
        Intent next = nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen, String extra, String value) {
        // Starts a screen on its own with one string extra, skipping the screen that would
        // normally pass it.
        return Robolectric.buildActivity(screen, new Intent().putExtra(extra, value)).setup().get();
    }

    static View view(Object screen, int id) {
        // Activities are searched from their decor view and fragments from their root view, so one
        // lookup serves both; any other object throws ClassCastException.
        return (screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : ((Fragment) screen).getView()).findViewById(id);
    }

    static void type(Object screen, int id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks and returns the toast shown at once (checks made before any request). */
    static String click(Object screen, int id) {
        // Resetting first means a null result shows the click raised no toast at all.
        ShadowToast.reset();
        view(screen, id).performClick();
        // The idle is short, which is enough for a toast from local checks but not for one from a
        // network reply.
        idleFor(10);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits for the toast the server's reply brings. */
    static String reply(Object screen, int id) {
        ShadowToast.reset();
        view(screen, id).performClick();
        // Returns once any toast appears, so a second toast shown later is not seen.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static ResponseAgentLogin login(String user, String password, String device) throws Exception {
        // Calls the login endpoint synchronously and returns the parsed body. The third argument
        // is the device id some tests vary, and the rest are fixed values.
        return Common.getApi().login(user, password, device, "", "", "android", 10236).execute().body();
    }

    static String loginCode(String user, String password, String device) throws Exception {
        // The code comes back as text because Reply stores it as a String, so tests compare it
        // with literals such as "200".
        return login(user, password, device).getReply().getReplyCode();
    }

    static String row(ListView list, int position) {
        // Builds a fresh row view with no convert view and expects that row to be a single
        // TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * Goes from the main screen's image to ProfileView and then to UserProfile, saves there, and
     * checks that each screen left behind shows the new data.
     */
    @Test
    public void profileEditSavesAndRefreshesProfile() {
        MainActivity main = main(ADMIN, "admin123");
        main.findViewById(R.id.img).performClick();
        ProfileView profile = open(main, ProfileView.class);
        assertEquals("Asha Kulkarni", text(profile, R.id.name));
        profile.findViewById(R.id.update).performClick();
        UserProfile edit = open(profile, UserProfile.class);
        assertEquals("9000000001", text(edit, R.id.mobile));
        type(edit, R.id.contact, "Asha K");
        type(edit, R.id.mobile, "9000000099");
        // After the server's toast the edit screen must be finishing, and the new number must be
        // stored under the PhoneNumber preference.
        assertEquals("Profile updated", reply(edit, R.id.save));
        assertTrue(edit.isFinishing());
        assertEquals("9000000099", Prefs.getKey(app, "PhoneNumber"));
        // ProfileView shows the saved name and number without being rebuilt.
        assertEquals("Asha K", text(profile, R.id.name));
        assertEquals("9000000099", text(profile, R.id.mobile));
        // AgencyName is changed only locally. Going back must make the main screen reread it and
        // show "contoso" as "Contoso".
        Prefs.putKey(app, "AgencyName", "contoso");
        profile.findViewById(R.id.back).performClick();
        assertEquals("Contoso", text(main, R.id.name));
        assertTrue(profile.isFinishing());
    }

    /**
     * Covers each local check on the profile screens and a save the server refuses.
     */
    @Test
    public void profileEditChecksAndServerRefusal() {
        MainActivity main = main(ADMIN, "admin123");
        main.findViewById(R.id.img).performClick();
        ProfileView profile = open(main, ProfileView.class);
        // With Status set to Offline, the update button only shows the not_include toast and
        // starts nothing.
        Prefs.putKey(app, "Status", "Offline");
        // Clears earlier starts so the null check below reflects only this click.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(app.getString(R.string.not_include), click(profile, R.id.update));
        assertNull(shadowOf(profile).getNextStartedActivity());
        // Built directly rather than from ProfileView. Fields are then broken one at a time: blank
        // address, bad email, a nine-digit mobile, and finally a number the server already holds.
        UserProfile edit = Robolectric.buildActivity(UserProfile.class).setup().get();
        type(edit, R.id.address, "");
        assertEquals(app.getString(R.string.fill_all_fields), click(edit, R.id.save));
        type(edit, R.id.address, "Camp, Pune");
        type(edit, R.id.email, "asha@");
        assertEquals(app.getString(R.string.valid_email), click(edit, R.id.save));
        type(edit, R.id.email, "asha@contoso.example");
        type(edit, R.id.mobile, "900000001");
        assertEquals("Please fill valid mobile number", click(edit, R.id.save));
        type(edit, R.id.mobile, "9000000002");
        // A refused save leaves the screen open and the stored phone number unchanged.
        assertEquals("Phone number 9000000002 is already registered", reply(edit, R.id.save));
        assertFalse(edit.isFinishing());
        assertEquals("9000000001", Prefs.getKey(app, "PhoneNumber"));
    }

    /**
     * Drawer entry 5 shows the change-password fragment.
     */
    @Test
    public void changePasswordChecksThenChanges() throws Exception {
        Fragment change = drawer(main(ADMIN, "admin123"), 5);
        // Local checks run in this order: empty fields, a new password under six characters, then
        // a confirmation that does not match.
        assertEquals(app.getString(R.string.fill_all_fields), click(change, R.id.change));
        type(change, R.id.oldPassword, "admin123");
        type(change, R.id.newPassword, "short");
        type(change, R.id.confirmPassword, "short");
        assertEquals("Password too short, minimum 6 character required.", click(change, R.id.change));
        type(change, R.id.newPassword, "secret99");
        assertEquals("Confirm Password not match.", click(change, R.id.change));
        type(change, R.id.confirmPassword, "secret99");
        // A wrong old password passes every local check and is refused only by the server.
        type(change, R.id.oldPassword, "wrong123");
        assertEquals("Old password is incorrect", reply(change, R.id.change));
        type(change, R.id.oldPassword, "admin123");
        assertEquals("Password changed", reply(change, R.id.change));
        // On success the new password field is cleared, and a direct login with the new password
        // returns "200".
        assertEquals("", ((TextView) view(change, R.id.newPassword)).getText().toString());
        assertEquals("200", loginCode(ADMIN, "secret99", ""));
    }

    /**
     * Opens the change-password fragment, AddVehicle and UserProfile while signed in, then resets
     * the stub server. Each screen's next request must then send the app back to Login.
     */
    @Test
    public void endedSessionSignsOut() {
        MainActivity main = main(ADMIN, "admin123");
        Fragment change = drawer(main, 5);
        drawer(main, 3);
        AddVehicle vehicle = open(main, AddVehicle.class);
        UserProfile edit = Robolectric.buildActivity(UserProfile.class).setup().get();
        StubServer.reset();
        edit.findViewById(R.id.save).performClick();
        assertEquals(Login.class.getName(), nextStarted(edit).getComponent().getClassName());
        // The first redirect also leaves the stored token empty.
        assertEquals("", Prefs.getKey(app, "token"));
        type(change, R.id.oldPassword, "admin123");
        type(change, R.id.newPassword, "secret99");
        type(change, R.id.confirmPassword, "secret99");
        view(change, R.id.change).performClick();
        // The fragment's redirect is started through its host activity, so the intent is read from
        // main.
        assertEquals(Login.class.getName(), nextStarted(main).getComponent().getClassName());
        type(vehicle, R.id.registration, "MH12ZZ0001");
        type(vehicle, R.id.chassis, "MA1CH000000001");
        vehicle.findViewById(R.id.addVehicle).performClick();
        assertEquals(Login.class.getName(), nextStarted(vehicle).getComponent().getClassName());
    }

    /**
     * Drawer entry 3 starts the AddVehicle activity instead of showing a fragment.
     */
    @Test
    public void addVehicleFromDrawer() {
        MainActivity main = main(ADMIN, "admin123");
        drawer(main, 3);
        AddVehicle vehicle = open(main, AddVehicle.class);
        type(vehicle, R.id.registration, "MH12ZZ0001");
        // With the chassis missing, the local check answers before any request is sent.
        assertEquals("Please fill registration and chassis number", click(vehicle, R.id.addVehicle));
        type(vehicle, R.id.chassis, "MA1CH000000001");
        type(vehicle, R.id.make, "Tata");
        assertEquals("Vehicle added", reply(vehicle, R.id.addVehicle));
        assertTrue(vehicle.isFinishing());
        // A second vehicle with the same registration but a different chassis is refused by the
        // server, and the screen stays open.
        AddVehicle again = Robolectric.buildActivity(AddVehicle.class).setup().get();
        type(again, R.id.registration, "MH12ZZ0001");
        type(again, R.id.chassis, "MA1CH000000002");
        assertEquals("Vehicle MH12ZZ0001 already exists", reply(again, R.id.addVehicle));
        assertFalse(again.isFinishing());
    }

    /**
     * Drawer entry 1 shows the office staff list under the clients title.
     */
    @Test
    public void officeStaffListOpensDetailsAndAddsStaff() throws Exception {
        MainActivity main = main(ADMIN, "admin123");
        Fragment staff = drawer(main, 1);
        assertEquals(app.getString(R.string.clients), main.getSupportActionBar().getTitle());
        ListView list = (ListView) view(staff, R.id.list);
        // Rows arrive from the server, so the test waits until there are four.
        waitUntil(() -> list.getCount() == 4);
        assertTrue(row(list, 0).contains("Ravi Deshmukh"));
        // Tapping row 0 opens OfficeStaffDetails with that row's id, here "102", as the officeId
        // extra.
        list.performItemClick(null, 0, 0);
        Intent details = nextStarted(main);
        assertEquals(OfficeStaffDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("officeId"));
        view(staff, R.id.add).performClick();
        AddOfficeStaff add = open(main, AddOfficeStaff.class);
        type(add, R.id.contact, "Neha Rao");
        type(add, R.id.email, "neha@contoso-recovery.example");
        type(add, R.id.mobile, "9000000021");
        ((Spinner) add.findViewById(R.id.mRole)).setSelection(2);
        // Gives the spinner's selection time to take effect before the save click.
        idleFor(10);
        assertEquals("Staff member added, the password was sent to neha@contoso-recovery.example", reply(add, R.id.addData));
        assertTrue(add.isFinishing());
        // Pausing and resuming the main screen makes the list reload and show the new fifth row.
        controller.pause().resume();
        waitUntil(() -> list.getCount() == 5);
        // The stub server logs the password it generated for the new email. The last word of that
        // log line is used to log in, and the stored role id must be 2.
        String sent = StubServer.LOG.stream().filter(l -> l.startsWith("Password for neha@")).findFirst().get();
        assertEquals(2, (int) login("neha@contoso-recovery.example", sent.substring(sent.lastIndexOf(' ') + 1), "").getAgencyUserViewModels().getRoleId());
    }

    /**
     * Checks run in this order: empty fields, mobile length, email form, role chosen, then the
     * server's refusal of a number that is already registered.
     */
    @Test
    public void addOfficeStaffChecksRoleAndServerRefusal() {
        signIn(ADMIN, "admin123");
        AddOfficeStaff add = Robolectric.buildActivity(AddOfficeStaff.class).setup().get();
        assertEquals("Please fill all fields", click(add, R.id.addData));
        type(add, R.id.contact, "Neha Rao");
        type(add, R.id.email, "neha@contoso-recovery.example");
        type(add, R.id.mobile, "900000002");
        assertEquals("Please fill valid mobile number", click(add, R.id.addData));
        type(add, R.id.mobile, "9000000002");
        type(add, R.id.email, "neha@");
        assertEquals("Please fill valid email", click(add, R.id.addData));
        type(add, R.id.email, "neha@contoso-recovery.example");
        assertEquals("Please Select Role", click(add, R.id.addData));
        ((Spinner) add.findViewById(R.id.mRole)).setSelection(1);
        idleFor(10);
        assertEquals("Phone number 9000000002 is already registered", reply(add, R.id.addData));
        assertFalse(add.isFinishing());
    }

    @Test
    public void officeStaffDetailsUnlocksChecksAndSaves() {
        signIn(ADMIN, "admin123");
        // Started directly with officeId "103"; the fields fill once the detail request returns.
        OfficeStaffDetails details = start(OfficeStaffDetails.class, "officeId", "103");
        waitUntil(() -> text(details, R.id.contact).equals("Sunil Patil"));
        // Fields start disabled, and the first tap on updateData only enables them, without any
        // toast.
        assertFalse(details.findViewById(R.id.contact).isEnabled());
        assertNull(click(details, R.id.updateData));
        assertTrue(details.findViewById(R.id.contact).isEnabled());
        type(details, R.id.city, "");
        assertEquals("Please fill all fields", click(details, R.id.updateData));
        type(details, R.id.city, "Nashik");
        type(details, R.id.email, "sunil@");
        assertEquals("Please fill valid email", click(details, R.id.updateData));
        type(details, R.id.email, "office@contoso-recovery.example");
        // An email already held by another account is refused by the server.
        assertEquals("Email office@contoso-recovery.example is already registered", reply(details, R.id.updateData));
        type(details, R.id.email, "sunil@contoso-recovery.example");
        assertEquals("Sucessfully Updated", reply(details, R.id.updateData));
        assertTrue(details.isFinishing());
        // A fresh screen for the same id shows the saved city and email, which proves the update
        // reached the server.
        OfficeStaffDetails again = start(OfficeStaffDetails.class, "officeId", "103");
        waitUntil(() -> text(again, R.id.city).equals("Nashik"));
        assertEquals("sunil@contoso-recovery.example", text(again, R.id.email));
    }

    @Test
    public void repoAgentsListMakeInactiveAndAdd() throws Exception {
        MainActivity main = main(ADMIN, "admin123");
        // Drawer entry 2 lists repo agents; each row has name, phone and status texts and an
        // inactive button.
        Fragment agents = drawer(main, 2);
        ListView list = (ListView) view(agents, R.id.list);
        waitUntil(() -> list.getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Vikram Shinde", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("9000000005", ((TextView) first.findViewById(R.id.phone)).getText().toString());
        assertEquals("Active", ((TextView) first.findViewById(R.id.status)).getText().toString());
        // GetRepoAgentList calls are counted before the tap, so each tap can be matched to exactly
        // one list reload.
        long reloads = MainScreenTest.count("GetRepoAgentList");
        first.findViewById(R.id.inactive).performClick();
        // one tap at a time: two loopj requests at once share its HttpContext and may break each other
        waitUntil(() -> MainScreenTest.count("GetRepoAgentList") == reloads + 1);
        // A second tap on the same row view also completes a reload, and afterwards the row must
        // read Inactive with its button disabled.
        first.findViewById(R.id.inactive).performClick();
        waitUntil(() -> MainScreenTest.count("GetRepoAgentList") == reloads + 2);
        MainScreenTest.settle();
        assertEquals("Inactive", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.status)).getText().toString());
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.inactive).isEnabled());
        // Once deactivated, the agent's direct login returns "600".
        assertEquals("600", loginCode(AGENT, "agent123", ""));
        view(agents, R.id.add).performClick();
        AddRepoAgent add = open(main, AddRepoAgent.class);
        type(add, R.id.mContactPerson, "Omkar Jadhav");
        type(add, R.id.mMobile, "9000000031");
        type(add, R.id.mEmail, "omkar@contoso-recovery.example");
        type(add, R.id.mPassword, "agent789");
        type(add, R.id.mConfirmPassword, "agent789");
        // Adding an agent sends an OTP and opens VerifyOTP with the new email as repoAgentEmail.
        assertEquals("OTP sent please verify.", reply(add, R.id.addRepoAgent));
        Intent otp = nextStarted(add);
        assertEquals(VerifyOTP.class.getName(), otp.getComponent().getClassName());
        assertEquals("omkar@contoso-recovery.example", otp.getStringExtra("repoAgentEmail"));
        // Enters the newest code sent to the new number.
        List<String> codes = SignInTest.otps("9000000031");
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class, otp).setup().get();
        SignInTest.enterOtp(verify, codes.get(codes.size() - 1));
        // Success shows a dialog with an ok button, and "101" is then stored as agencyid.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        assertEquals("101", Prefs.getKey(app, "agencyid"));
        // Signing in as the new agent reaches MainActivity, which then starts Activate.
        MainActivity agent = MainScreenTest.open(signIn("omkar@contoso-recovery.example", "agent789"));
        assertEquals(Activate.class.getName(), MainScreenTest.started(agent));
    }

    @Test
    public void addRepoAgentChecksInOrderAndServerRefusal() {
        signIn(ADMIN, "admin123");
        AddRepoAgent add = Robolectric.buildActivity(AddRepoAgent.class).setup().get();
        type(add, R.id.mContactPerson, "Omkar Jadhav");
        // Only the name is filled, so the empty-field check answers first.
        assertEquals(app.getString(R.string.fill_all_fields), click(add, R.id.addRepoAgent));
        // Every remaining field is filled badly at once, and each fix then uncovers the next
        // check: mobile, email, password length, confirmation, and finally the server.
        type(add, R.id.mMobile, "900000003");
        type(add, R.id.mEmail, "omkar@");
        type(add, R.id.mPassword, "agent");
        type(add, R.id.mConfirmPassword, "agent78");
        assertEquals("Invalid Mobile number", click(add, R.id.addRepoAgent));
        type(add, R.id.mMobile, "9000000006");
        assertEquals(app.getString(R.string.valid_email), click(add, R.id.addRepoAgent));
        type(add, R.id.mEmail, "omkar@contoso-recovery.example");
        assertEquals("Password too short, minimum 6 character required.", click(add, R.id.addRepoAgent));
        type(add, R.id.mPassword, "agent789");
        assertEquals("Confirm Password not match.", click(add, R.id.addRepoAgent));
        type(add, R.id.mConfirmPassword, "agent789");
        assertEquals("Phone number 9000000006 is already registered", reply(add, R.id.addRepoAgent));
        assertFalse(add.isFinishing());
    }

    @Test
    public void agentClearsDeviceThenDeletesAccount() throws Exception {
        // The device id is set before sign-in, so a later login from phone-2 returns "601".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        signIn(AGENT, "agent123");
        assertEquals("601", loginCode(AGENT, "agent123", "phone-2"));
        ProfileView profile = Robolectric.buildActivity(ProfileView.class).setup().get();
        // A stored authDeviceId of phone-9 makes clearDevice fail with a toast, and phone-2 is
        // still refused.
        Prefs.putKey(app, "authDeviceId", "phone-9");
        profile.findViewById(R.id.clearDevice).performClick();
        waitUntil(() -> "Some Thing Went Wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("601", loginCode(AGENT, "agent123", "phone-2"));
        Prefs.putKey(app, "authDeviceId", "phone-1");
        // With the matching id, clearing succeeds and a login from phone-2 returns "200".
        profile.findViewById(R.id.clearDevice).performClick();
        assertEquals("200", loginCode(AGENT, "agent123", "phone-2"));
        profile.findViewById(R.id.deleteAccount).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation dialog deletes nothing, so login still returns "200".
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertEquals("200", loginCode(AGENT, "agent123", "phone-2"));
        profile.findViewById(R.id.deleteAccount).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming deletes the account, and login then returns "301".
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Account Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("301", loginCode(AGENT, "agent123", "phone-2"));
        // A second delete must fail with exactly one new toast; counting toasts catches a
        // duplicate that the text check would miss.
        int toasts = ShadowToast.shownToastCount();
        profile.findViewById(R.id.deleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Some Thing Went Wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
