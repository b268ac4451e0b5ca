/*
 * Exercises SearchDetail, the vehicle record screen, against StubServer under several signed-in
 * roles. The tests cover role-based visibility, the status dialog and its Yard, HoldStatus and
 * ReleasedStatus screens, delete and help confirmations, attachment uploads, SMS, share and call
 * intents, and offline reads from a downloaded database. login drains started screens so that
 * nextStarted reads the next one. open resets toasts and dialogs, stores clientid and waits for
 * the loading dialog to close. record reads the server's copy through the app's API to confirm
 * each change. dropDatabase runs after each test and removes the unzipped database folder.
 */
package cos.easyrecovery.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.Activity.HoldStatus;
import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.Activity.ReleasedStatus;
import cos.easyrecovery.in.Activity.SearchDetail;
import cos.easyrecovery.in.Activity.Yard;
import cos.easyrecovery.in.Adapter.AttachmentAdapter;
import cos.easyrecovery.in.Adapter.GalleryAdapter;
import cos.easyrecovery.in.Model.ClientDetailData;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class VehicleDetailTest extends ServerTest {
    static final String ADMIN = "admin@contoso-recovery.example", AGENT = "agent1@contoso-recovery.example";
    /**
     * The fixed folder where downloadDatabase unzips the archive; dropDatabase removes it after
     * every test.
     */
    static final File DB = new File("/data/data/cos.easyrecovery.in/database");

    /** Drops the screens started so far (sign-in's, Login's permission request), so the next one read is the next one started. */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /**
     * Counts the log lines that contain the text; tests compare the count before and after an
     * action.
     */
    static long calls(String logged) {
        return StubServer.LOG.stream().filter(l -> l.contains(logged)).count();
    }

    /**
     * signIn returns MainActivity's intent, and draining afterwards keeps earlier screens from
     * being read as this test's next screen.
     */
    Intent login(String user, String password) {
        Intent main = signIn(user, password);
        drain();
        return main;
    }

    void offline(String user, String password) {
        Robolectric.buildActivity(MainActivity.class, login(user, password)).setup();
        drain();
        // Status Offline is what switches SearchDetail to offline reads; it is set after
        // MainActivity has started.
        Prefs.putKey(app, "Status", "Offline");
    }

    SearchDetail open(String id) {
        // Resetting first means the latest toast or dialog read after open belongs to this record.
        ShadowToast.reset();
        ShadowDialog.reset();
        // The id goes both into the clientid pref and into the clientDataDetailId extra.
        Prefs.putKey(app, "clientid", id);
        SearchDetail d = Robolectric.buildActivity(SearchDetail.class, new Intent().putExtra("clientDataDetailId", id)).setup().get();
        // The loading dialog is captured right after setup; if no dialog is shown, the wait passes
        // at once.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil(() -> wait == null || !wait.isShowing());
        return d;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Clicks the first view whose text contains the given text, ignoring case; throws if no
        // view matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Opens the status dialog and returns it; with a radio given, picks it and presses Update. */
    static Dialog status(SearchDetail d, int radio) {
        d.findViewById(R.id.Update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 0 means open the dialog only, since a real resource id is never 0.
        if (radio != 0) {
            ((RadioButton) dialog.findViewById(radio)).setChecked(true);
            dialog.findViewById(R.id.update).performClick();
        }
        return dialog;
    }

    ClientDetailData record(String id) throws Exception {
        // Needs the agencyid pref from sign-in. It returns null once the record is deleted, which
        // the delete test asserts.
        return Common.getApi().GetClientDataDetail(id, Prefs.getKey(app, "agencyid")).execute().body().getClientDetail();
    }

    /** The status screen the dialog opened: shows the car number, submits, closes. */
    void submitStatus(Intent intent, Class<? extends Activity> screen, String carNumber) {
        // Checks the intent's target before building the screen from it. The screen must finish on
        // submit and leave "Successfully updated" as the latest toast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(carNumber, text(s, R.id.car_number));
        s.findViewById(R.id.submit).performClick();
        waitUntil(s::isFinishing);
        assertEquals("Successfully updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineRecordFollowsTheRoleRules() {
        login(ADMIN, "admin123");
        SearchDetail d = open("1003");
        // The admin sees allocation, delete, attachments, the confirm details and Update, but not
        // the repo-only confirmer block.
        assertEquals("MH14CZ1333", text(d, R.id.carNumber));
        assertEquals("pending", text(d, R.id.Status));
        assertEquals("Meena Joshi", text(d, R.id.confirmName));
        assertEquals("West", text(d, R.id.tbr));
        for (int id : new int[]{R.id.allocation, R.id.delete_layout, R.id.attachment_button_layout, R.id.confirmByDetail, R.id.Update})
            assertEquals(View.VISIBLE, shown(d, id));
        assertEquals(View.GONE, shown(d, R.id.confirmByDetailForRepo));
        // An unknown id such as 9999 shows "data not found".
        open("9999");
        assertEquals("data not found", ShadowToast.getTextOfLatestToast());

        login("confirmer@contoso-recovery.example", "confirm123");
        // The confirmer sees the confirm details but not allocation or delete.
        d = open("1003");
        assertEquals(View.GONE, shown(d, R.id.allocation));
        assertEquals(View.GONE, shown(d, R.id.delete_layout));
        assertEquals(View.VISIBLE, shown(d, R.id.confirmByDetail));

        login(AGENT, "agent123");
        d = open("1002");
        // The agent sees the first agency confirmer as the name followed by ": ", and the second
        // confirmer is hidden.
        assertEquals("Meena Joshi: ", text(d, R.id.agencyConfirmer1));
        assertEquals(View.GONE, shown(d, R.id.agencyConfirmer2));
        for (int id : new int[]{R.id.Update, R.id.Address, R.id.loanDetail, R.id.confirmByDetail, R.id.delete_layout})
            assertEquals(View.GONE, shown(d, id));
        assertEquals(View.VISIBLE, shown(d, R.id.confirmByDetailForRepo));
    }

    @Test
    public void updateSetsPendingInPlaceAndOpensTheStatusScreens() throws Exception {
        login(ADMIN, "admin123");
        SearchDetail d = open("1012");
        Dialog dialog = status(d, 0);
        // Record 1012's dialog hides the yard choice and offers pending.
        assertEquals(View.GONE, dialog.findViewById(R.id.yardRadio).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pendingRadio).getVisibility());
        ((RadioButton) dialog.findViewById(R.id.pendingRadio)).setChecked(true);
        dialog.findViewById(R.id.update).performClick();
        // Choosing pending restarts SearchDetail and finishes the current one, and the server then
        // holds status 1.
        assertEquals(SearchDetail.class.getName(), nextStarted(d).getComponent().getClassName());
        assertTrue(d.isFinishing());
        assertEquals(1, (int) record("1012").getClientDetailStatusId());
        login("yard@contoso-recovery.example", "yard1234");
        // The yard account's pending update stays on the screen and reports success by toast.
        status(open("1013"), R.id.pendingRadio);
        waitUntil(() -> "Successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) record("1013").getClientDetailStatusId());
        login(ADMIN, "admin123");
        d = open("1014");
        // With the server down, the dialog closes, "Please try again" is shown and record 1014
        // keeps status 2.
        StubServer.down = true;
        status(d, R.id.pendingRadio);
        waitUntil(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StubServer.down = false;
        assertEquals(2, (int) record("1014").getClientDetailStatusId());

        // Each row is {radio, screen it opens, resulting status id}: yard 2, hold 3, release 4.
        // Record 1001 is reopened each round.
        Object[][] steps = {{R.id.yardRadio, Yard.class, 2}, {R.id.holdRadio, HoldStatus.class, 3}, {R.id.releaseRedio, ReleasedStatus.class, 4}};
        for (Object[] step : steps) {
            d = open("1001");
            status(d, (int) step[0]);
            submitStatus(nextStarted(d), (Class<? extends Activity>) step[1], "MH12AX1111");
            assertEquals(step[2], record("1001").getClientDetailStatusId());
        }

        d = open("1002");
        status(d, R.id.holdRadio);
        Intent hold = nextStarted(d);
        // After StubServer.reset(), HoldStatus's submit sends the app to Login and clears the
        // token.
        StubServer.reset();
        Activity s = Robolectric.buildActivity(HoldStatus.class, hold).setup().get();
        s.findViewById(R.id.submit).performClick();
        assertEquals(Login.class.getName(), nextStarted(s).getComponent().getClassName());
        assertEquals("", Prefs.getKey(app, "token"));
    }

    @Test
    public void deleteAndHelpAskFirst() throws Exception {
        login(ADMIN, "admin123");
        SearchDetail d = open("1003");
        d.findViewById(R.id.delete_layout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the record in place; only the positive press deletes it,
        // finishes the screen and makes record() return null.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        d.findViewById(R.id.delete_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(d::isFinishing);
        assertEquals("Vehicle deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(record("1003"));

        d = open("1004");
        // Baseline count of the help alert; cancelling the first dialog must not send, so the
        // count rises by exactly one after OK.
        long sent = calls("Help alert from 101");
        d.findViewById(R.id.Help).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        d.findViewById(R.id.Help).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitUntil(() -> "Help sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent + 1, calls("Help alert from 101"));

        // The same reset sends a delete attempt to Login and clears the token.
        StubServer.reset();
        d.findViewById(R.id.delete_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Login.class.getName(), nextStarted(d).getComponent().getClassName());
        assertEquals("", Prefs.getKey(app, "token"));
    }

    /** Stands in for the device's media store: image id N is the file photoN.jpg in the folder the test names. */
    public static class Media extends ContentProvider {
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            // No id check: any id N returns dir/photoN.jpg, and whether the file exists is not
            // checked. For example, args {"2"} gives photo2.jpg.
            c.addRow(new Object[]{new File(dir, "photo" + args[0] + ".jpg").getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    static Uri image(int id) {
        // For example, image(3) builds a media-documents URI with document id "image:3".
        return DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + id);
    }

    /** Presses the attachment button and answers the image picker it opens with the given result. */
    static void pick(SearchDetail d, int result, Intent picked) {
        d.findViewById(R.id.attachment_button_layout).performClick();
        // The picker is a chooser whose request sits in EXTRA_INTENT; its action and type are
        // joined so one assertion checks both.
        Intent chooser = shadowOf(d).getNextStartedActivityForResult().intent;
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", request.getAction() + " " + request.getType());
        shadowOf(d).receiveResult(chooser, result, picked);
    }

    @Test
    public void attachmentsArePickedAndUploaded() throws Exception {
        Media.dir = Files.createTempDirectory("photos").toFile();
        // Three tiny files, photo1.jpg to photo3.jpg, each with a different last byte.
        for (int i = 1; i <= 3; i++) Files.write(new File(Media.dir, "photo" + i + ".jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
        Robolectric.setupContentProvider(Media.class, "media");
        login(ADMIN, "admin123");
        SearchDetail d = open("1005");
        // A cancelled pick only shows a toast.
        pick(d, Activity.RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        // One picked image shows in a GalleryAdapter, then the screen restarts with "saved
        // Successfully".
        pick(d, Activity.RESULT_OK, new Intent().setData(image(1)));
        RecyclerView list = d.findViewById(R.id.mAttachment);
        assertTrue(list.getAdapter() instanceof GalleryAdapter);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(SearchDetail.class.getName(), nextStarted(d).getComponent().getClassName());
        assertEquals("saved Successfully", ShadowToast.getTextOfLatestToast());

        d = open("1005");
        Intent two = new Intent();
        // Two images picked through ClipData show two items; together with the earlier upload, the
        // server then holds three attachments.
        two.setClipData(new ClipData("images", new String[]{"image/jpeg"}, new ClipData.Item(image(2))));
        two.getClipData().addItem(new ClipData.Item(image(3)));
        pick(d, Activity.RESULT_OK, two);
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.mAttachment)).getAdapter().getItemCount());
        nextStarted(d);
        assertEquals(3, record("1005").getAttchments().size());
        list = open("1005").findViewById(R.id.mAttachment);
        // Once reopened, the saved attachments are listed through AttachmentAdapter instead.
        assertTrue(list.getAdapter() instanceof AttachmentAdapter);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void messagesAndCallsCarryTheRecord() {
        login(ADMIN, "admin123");
        SearchDetail d = open("1002");
        d.findViewById(R.id.sendSms).performClick();
        // The admin's SMS goes to an empty sms: address with a body that includes the branch line
        // and the chosen status.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Not confirmed");
        Intent sms = nextStarted(d);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        assertEquals("Dear Sir,\nBranch: Shivajinagar\nCustomer Name: Rahul More\nRegistration No.: MH13BY1222\nMake: Hyundai"
                + "\nAgency Name: Contoso Recovery Services\nStatus - Not Confirmed.", sms.getStringExtra("sms_body"));

        d.findViewById(R.id.whatsappSms).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK for repo");
        // The share first fails with a toast while no com.whatsapp package is installed. Once one
        // is installed, the chooser's inner intent targets that package and ends with the chosen
        // status.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK for repo");
        Intent share = nextStarted(d).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("_Loan No. :_ *AGR450074*") && share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Status- *Ok For Repo*"));

        login(AGENT, "agent123");
        d = open("1002");
        d.findViewById(R.id.sendSms).performClick();
        String body = nextStarted(d).getStringExtra("sms_body");
        // The agent's SMS body leaves out the branch and bank lines.
        assertTrue(body.startsWith("Dear Sir,\nCustomer Name: Rahul More\nRegistration No.: MH13BY1222") && !body.contains("Bank"));
        d.findViewById(R.id.agencyConfirmerPhone1).performClick();
        // The first call tap asks for CALL_PHONE; once it is granted, the tap starts ACTION_CALL
        // to the confirmer's number.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(d).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.agencyConfirmerPhone1).performClick();
        Intent call = nextStarted(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+9000000004", call.getDataString());
    }

    /** Fetches the agency's archive and unzips it where Home's download puts it. */
    void downloadDatabase() throws Exception {
        // Clears any earlier copy so only this archive's contents are read.
        dropDatabase();
        String url = Common.getApi().GetOfflineDB(Prefs.getKey(app, "agencyid")).execute().body().getFileUrl();
        DB.mkdirs();
        File zip = new File(DB, "20190509-1.zip");
        try (InputStream in = new URL(url).openStream()) {
            Files.write(zip.toPath(), in.readAllBytes());
        }
        // The archive is unzipped into DB, with a trailing slash on the target folder.
        ZipArchive.unzip(zip.getPath(), DB.getPath() + "/", "");
    }

    @After
    public void dropDatabase() throws Exception {
        // Paths are deleted in reverse order, so each directory is already empty when it is
        // deleted.
        if (DB.exists()) Files.walk(DB.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
    }

    @Test
    public void offlineRecordComesFromTheDownloadedFileOrTheServer() throws Exception {
        offline(ADMIN, "admin123");
        downloadDatabase();
        SearchDetail d = open("1001");
        assertEquals("MH12AX1111", text(d, R.id.carNumber));
        // Offline, the record is read from the downloaded file, which gives "2" here where the
        // server gives "West", and the delete and attachment controls are hidden.
        assertEquals("2", text(d, R.id.tbr));
        assertEquals("N/A", text(d, R.id.confirmName));
        assertEquals(View.VISIBLE, shown(d, R.id.allocation));
        assertEquals(View.GONE, shown(d, R.id.delete_layout));
        assertEquals(View.GONE, shown(d, R.id.attachment_button_layout));
        status(d, R.id.holdRadio);
        submitStatus(nextStarted(d), HoldStatus.class, "MH12AX1111");
        // A hold submitted while offline still reaches the server as status 3.
        assertEquals(3, (int) record("1001").getClientDetailStatusId());

        d = open("1012");
        status(d, R.id.pendingRadio);
        Intent again = nextStarted(d);
        assertEquals(1, (int) record("1012").getClientDetailStatusId());
        // Offline pending restarts SearchDetail, and the restarted screen shows record 1012's car
        // number.
        assertEquals("MH14DZ2332", text(Robolectric.buildActivity(SearchDetail.class, again).setup().get(), R.id.carNumber));

        offline(AGENT, "agent123");
        d = open("1017");
        // For the offline agent, a released record hides Update and allocation, and record 1002's
        // dialog hides the release choice.
        assertEquals("release", text(d, R.id.Status));
        assertEquals(View.GONE, shown(d, R.id.Update));
        assertEquals(View.GONE, shown(d, R.id.allocation));
        assertEquals(View.GONE, status(open("1002"), 0).findViewById(R.id.releaseRedio).getVisibility());

        Prefs.putKey(app, "fullOffline", "false");
        // With fullOffline set to false, the record comes from the server again.
        assertEquals("West", text(open("1001"), R.id.tbr));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        d = open("1001");
        // With no active network, the screen shows "Internet is not connected" and leaves the car
        // number empty.
        assertEquals("Internet is not connected", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(d, R.id.carNumber));
    }
}
