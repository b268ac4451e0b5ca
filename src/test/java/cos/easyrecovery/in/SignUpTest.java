/*
 * Drives the agency sign-up flow under Robolectric against StubServer. The flow goes from Login's
 * sign-up link to SelectPlan, then to Signup, then to UserVerifyOtp. Typing, clicking, toast
 * reading and log reading come from SignInTest's static helpers, and app, waitUntil and
 * nextStarted come from ServerTest. Before each test the current size of StubServer.LOG is stored
 * in SignInTest.logStart, the device gets a fixed ANDROID_ID, and storage permissions are granted.
 * FIELDS fixes the order in which fill types values, so every value array passed to fill must
 * follow that order.
 */
package cos.easyrecovery.in;

import static cos.easyrecovery.in.SignInTest.click;
import static cos.easyrecovery.in.SignInTest.log;
import static cos.easyrecovery.in.SignInTest.opens;
import static cos.easyrecovery.in.SignInTest.seedAgency;
import static cos.easyrecovery.in.SignInTest.toast;
import static cos.easyrecovery.in.SignInTest.toastAfter;
import static cos.easyrecovery.in.SignInTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Activity.SelectPlan;
import cos.easyrecovery.in.Activity.Signup;
import cos.easyrecovery.in.Activity.UserVerifyOtp;
import cos.easyrecovery.in.Utils.Prefs;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class SignUpTest extends ServerTest {
    /**
     * The order here is shared by fill and by the bad-value table below: index 1 is email, 2
     * mobile, 5 zipcode, 6 aadhar, 7 password, 8 confirm password and 9 first name. For example,
     * the entry {"5", "41100"} types into FIELDS[5], the zipcode field.
     */
    static final int[] FIELDS = {R.id.agency_owner_lastName, R.id.email, R.id.mobile, R.id.address, R.id.city, R.id.zipcode,
            R.id.aadhar_number, R.id.password, R.id.confirm_password, R.id.agency_owner_firstName};

    /** The device's media store: answers the picker's document id with the picture's file path. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is created; query hands it back as the only value of
         * its single row.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Reads args[0], so it needs at least one selection argument. Only the id "42" gets a row,
         * and any other id gets an empty cursor with the requested columns.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // The test uses 42 both as the document id "image:42" and as the last segment of the
            // plain media URI, so both picks resolve to the same picture.
            if ("42".equals(args[0])) c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void markLogAndSetUpDevice() {
        // Marks where this test's entries in StubServer.LOG begin, in the field that SignInTest's
        // helpers share.
        SignInTest.logStart = StubServer.LOG.size();
        // A fixed device id, so each sign-up in these tests comes from the same device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
        // Granted before each test, so Signup already holds both permissions when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    SelectPlan selectPlan() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View link = login.findViewById(R.id.signup);
        // The link's visibility is set after Login starts, so it is polled until visible before
        // being clicked.
        waitUntil(() -> link.getVisibility() == View.VISIBLE);
        link.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Building SelectPlan from the started intent, rather than a fresh one, carries over
        // whatever extras Login put on it.
        opens(SelectPlan.class, next);
        return Robolectric.buildActivity(SelectPlan.class, next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * values needs at least FIELDS.length (ten) entries, matched to FIELDS by position; any extra
     * entries are ignored. The intent's extras, such as Plan, reach Signup at creation.
     */
    static Signup fill(Intent intent, String... values) {
        Signup signup = Robolectric.buildActivity(Signup.class, intent).setup().get();
        for (int i = 0; i < FIELDS.length; i++) type(signup, FIELDS[i], values[i]);
        return signup;
    }

    byte[] profileImage() throws Exception {
        // Reads the URL the app stored under ProfileImage and downloads its bytes, so the photo is
        // compared as the server received it.
        return new URL(Prefs.getKey(app, "ProfileImage")).openStream().readAllBytes();
    }

    @Test
    public void selectPlanRequiresTermsAndPlanThenOpensSignup() {
        SelectPlan plan = selectPlan();
        // The prices come from the server, so the test waits for the standard price before reading
        // the premium one.
        waitUntil(() -> text(plan, R.id.standardPlan).equals("Rs 3541 /- only"));
        assertEquals("Rs 5901 /- only", text(plan, R.id.premiumPlan));
        // Register checks the terms box first and the plan pick second: with neither done, only
        // the terms message shows.
        click(plan, "Register");
        assertEquals("Please Accept Terms & Conditions", toast());
        ((CheckBox) plan.findViewById(R.id.checkBox)).setChecked(true);
        click(plan, "Register");
        assertEquals("Please Select a plan", toast());
        plan.findViewById(R.id.premiumPlanView).performClick();
        assertEquals(View.VISIBLE, plan.findViewById(R.id.p_check).getVisibility());
        click(plan, "Register");
        Intent next = shadowOf(plan).getNextStartedActivity();
        opens(Signup.class, next);
        // Picking the premium view sends Plan 1 to Signup.
        assertEquals(1, next.getIntExtra("Plan", -1));

        // The contact link dials a fixed number, and the terms link opens the terms page.
        plan.findViewById(R.id.contactInfo).performClick();
        Intent dial = shadowOf(plan).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91-0000000000", dial.getDataString());
        plan.findViewById(R.id.visitTermsConditions).performClick();
        assertEquals("https://portal.example/Privacy/Terms", shadowOf(plan).getNextStartedActivity().getDataString());
        click(plan, "Back");
        opens(Login.class, shadowOf(plan).getNextStartedActivity());
    }

    @Test
    public void selectPlanOffersNormalPlanWhenStandardIsZero() throws Exception {
        // With the agency's StandardPlanAmonut set to "0", SelectPlan shows only the normal plan
        // at Rs 500.
        seedAgency("StandardPlanAmonut", "0");
        SelectPlan plan = selectPlan();
        waitUntil(() -> text(plan, R.id.normalPlanText).equals("Rs 500 /- only"));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.normalPlanView).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.standardPlanView).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.premiumPlanView).getVisibility());
        ((CheckBox) plan.findViewById(R.id.checkBox)).setChecked(true);
        click(plan, "Register");
        Intent next = shadowOf(plan).getNextStartedActivity();
        opens(Signup.class, next);
        // In this mode Register opens Signup without a plan pick, and no Plan extra is sent.
        assertFalse(next.hasExtra("Plan"));
    }

    @Test
    public void signupSendsPickedPhotoAndOpensOtp() throws Exception {
        // A small file whose bytes are later compared byte for byte with the uploaded profile
        // image.
        File picture = new File(app.getFilesDir(), "me.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
        Media.path = picture.getPath();
        Robolectric.buildContentProvider(Media.class).create("media");
        Signup signup = fill(new Intent().putExtra("Plan", 2), "Patil", "owner@fast-recovery.example", "9876543210",
                "12 MG Road", "Pune", "411001", "123412341234", "secret12", "secret12", "Fast Recovery");
        Spinner states = signup.findViewById(R.id.spinnerState);
        // The state list has 36 entries, with the first one selected by default.
        assertEquals(36, states.getCount());
        assertEquals("Andhra Pradesh", states.getSelectedItem());

        click(signup, "Add your photo");
        Intent picker = shadowOf(signup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The profile photo comes back as a media-documents URI with id image:42, which Media
        // resolves to the picture's path.
        shadowOf(signup).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42")));
        click(signup, "Add Aadhar card photo");
        shadowOf(signup).receiveResult(shadowOf(signup).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertEquals("file://" + picture.getPath(), Prefs.getKey(app, "aadhar_img"));
        signup.findViewById(R.id.submit).performClick();
        opens(UserVerifyOtp.class, nextStarted(signup));
        // A successful sign-up stores a token, RoleId 1 and whichUser agency, and the server logs
        // the agency name with plan 2 from the intent.
        assertFalse(Prefs.getKey(app, "token").isEmpty());
        assertEquals("1", Prefs.getKey(app, "RoleId"));
        assertEquals("agency", Prefs.getKey(app, "whichUser"));
        assertTrue(log().stream().anyMatch(l -> l.matches("Signed up agency \\d+ \\(Fast Recovery, plan 2\\).*")));
        // The server's stored profile image must equal the picked file's six bytes.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), profileImage());
    }

    @Test
    public void signupChecksInOrderShowsRefusalAndSendsPlaceholder() throws Exception {
        String[] good = {"Patil", "owner@fast-recovery.example", "9876543210", "12 MG Road", "Pune", "411001",
                "123412341234", "secret12", "secret12", "Fast Recovery"};
        // Each pair is {FIELDS index, bad value}, and says gives the expected message at the same
        // position. For example, {"6", "12341234123"} puts 11 digits in the Aadhar field and
        // expects "Aadhar number must be of 12 digits". Each message can appear only if every
        // earlier check passes.
        String[][] bad = {{"1", ""}, {"1", "owner@"}, {"5", "41100"}, {"2", "987654321"}, {"6", "12341234123"}, {"7", "abc"}, {"8", "secret13"}};
        String[] says = {"Please fill all fields", "Please fill valid email", "Zip Code must be 6 digits", "Mobile number must be of 10 digits",
                "Aadhar number must be of 12 digits", "Password must be atleast 6 characters", "Password & Confirm Password are not same"};
        Signup signup = fill(new Intent(), good);
        for (int i = 0; i < bad.length; i++) {
            int field = Integer.parseInt(bad[i][0]);
            type(signup, FIELDS[field], bad[i][1]);
            // A short password is copied into the confirm field too, so the length check fires
            // instead of the mismatch check. The last entry changes only the confirm field (index
            // 8) to reach the mismatch message.
            if (field == 7) type(signup, R.id.confirm_password, bad[i][1]);
            signup.findViewById(R.id.submit).performClick();
            assertEquals(says[i], toast());
            // All fields are restored after each case, so every case breaks exactly one check.
            for (int f = 0; f < FIELDS.length; f++) type(signup, FIELDS[f], good[f]);
        }
        type(signup, R.id.mobile, "9000000001");
        // The server refuses 9000000001 as already registered; the refusal is shown as a toast and
        // no token is stored.
        assertEquals("Phone number 9000000001 is already registered", toastAfter(() -> signup.findViewById(R.id.submit).performClick()));
        assertTrue(Prefs.getKey(app, "token").isEmpty());

        type(signup, R.id.mobile, "9876543210");
        signup.findViewById(R.id.submit).performClick();
        opens(UserVerifyOtp.class, nextStarted(signup));
        // With no photo picked, the uploaded profile image equals the app's noImage.jpg asset.
        assertArrayEquals(app.getAssets().open("noImage.jpg").readAllBytes(), profileImage());
    }
}
