/*
 * Robolectric tests that drive MainActivity's Home fragment and the SearchResult screen against
 * the StubServer, using the signIn, waitUntil and app members inherited from ServerTest. Each test
 * signs in, calls openMain to wait for Home's view and for the server log to stop growing, then
 * clicks views, answers dialogs and checks toasts, Prefs keys, started intents and files under
 * APP_DIR. Offline cases first run switchOfflineAndDownload, which must leave the database at DB.
 * The search helpers chain: search returns the started intent, result builds SearchResult from it
 * and lays out its list, and rows and row read the laid-out children.
 */
package cos.easyrecovery.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.Activity.FetchHomeDataResult;
import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.Activity.PendingData;
import cos.easyrecovery.in.Activity.SearchDetail;
import cos.easyrecovery.in.Activity.SearchResult;
import cos.easyrecovery.in.Fragment.Home;
import cos.easyrecovery.in.Utils.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Home (counts, switch, download, search fields, cards) and SearchResult, online and on the downloaded database. */
public class HomeSearchTest extends ServerTest {
    /**
     * The app's data folder as seen under Robolectric; it is deleted before and after every test,
     * so no downloaded database carries over between tests.
     */
    static final File APP_DIR = new File("/data/data/cos.easyrecovery.in");
    /**
     * Where an unpacked archive must put the database; tests check whether this file exists to
     * tell if a download was accepted.
     */
    static final File DB = new File(APP_DIR, "database/files/EasyRecoveryDbFile.db");
    static final String ADMIN = "admin@contoso-recovery.example";
    /**
     * Set by openMain; every view and intent helper reads from it, so openMain must run before
     * them.
     */
    MainActivity main;

    @Before
    public void device() {
        // Equal total, free and available block counts for the data directory let the app's
        // free-space check pass; the update test registers zero free blocks to make it fail.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 250000, 250000, 250000);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // Deleting here as well as in cleanUp also clears anything an aborted run left behind.
        delete(APP_DIR);
    }

    @After
    public void cleanUp() {
        delete(APP_DIR);
    }

    /**
     * Depth first: listFiles returns null for a plain or missing file, which ends the recursion,
     * and children go before their parent because a folder must be empty to be deleted; failures
     * are ignored.
     */
    static void delete(File f) {
        File[] in = f.listFiles();
        if (in != null) for (File c : in) delete(c);
        f.delete();
    }

    /** Opens MainActivity, waits until its Home has shown and the server has gone quiet, and drops the screens started so far. */
    void openMain(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Home and its view may not exist right after setup, and home() returns null until a Home
        // is attached.
        waitUntil(() -> home() != null && home().getView() != null);
        // Starting n at -1 forces at least one pass; each pass waits 25 times 20 ms, about half a
        // second, and another pass follows whenever the log grew meanwhile, e.g. from 3 to 5
        // entries, so the loop ends only after a quiet window.
        for (int n = -1; n != StubServer.LOG.size(); ) {
            n = StubServer.LOG.size();
            for (int i = 0; i < 25; i++) waitUntil(() -> sleep(20));
        }
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    static long calls(String line) {
        // The log is read under its own monitor while the server may still be adding lines; tests
        // compare counts before and after an action, e.g. an unchanged GetOfflineDB count after a
        // cancelled switch.
        synchronized (StubServer.LOG) {
            return StubServer.LOG.stream().filter(l -> l.contains(line)).count();
        }
    }

    /**
     * Returning true makes this usable as a waitUntil condition that holds on the first check, so
     * each such wait is a fixed pause; an interruption fails the test.
     */
    static boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /** The Home a person sees: the last one added. */
    Home home() {
        Home last = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof Home) last = (Home) f;
        return last;
    }

    View view(int id) {
        // getView is null until the fragment's view exists, so callers depend on openMain having
        // waited for it.
        return home().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    String counts() {
        // Order is pending, in yard, holds, release, so "11 3 2 5" means 11 pending and 5
        // released; tests compare the whole string.
        return text(R.id.pending_count) + " " + text(R.id.inyard_count) + " " + text(R.id.holds_count) + " " + text(R.id.relase_count);
    }

    /** Checks the latest dialog's question and presses a button. */
    void answer(String question, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is compared exactly, so any change in the dialog wording fails the test
        // here.
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the main-thread work the button posted, such as closing the dialog and updating the
        // switch, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String toastAfterDownload() {
        // Any toast ends the wait, so callers reset ShadowToast first or an earlier toast would be
        // returned.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Switches a fresh Home offline: the first switch asks, then downloads the agency's archive. */
    void switchOfflineAndDownload() {
        ShadowToast.reset();
        view(R.id.dataSwitch).performClick();
        answer("Are you sure you want to switch offline?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Download Completed!", toastAfterDownload());
    }

    /** Searches from Home's first (chassis) or second (registration) field as a person would. */
    Intent search(String term, boolean chassis) {
        // A click comes before typing so the field gets the same focus and click handling it would
        // get on a device.
        EditText field = (EditText) view(chassis ? R.id.search_one : R.id.search_second);
        field.performClick();
        field.setText(term);
        // Typing alone starts the search only in the registration field with four or more
        // characters, as with "1111"; other cases need the IME search action, and the result is
        // null when nothing started, as for an empty term.
        if (chassis || term.length() < 4) field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(main).getNextStartedActivity();
    }

    SearchResult result(Intent intent) {
        assertEquals(SearchResult.class.getName(), intent.getComponent().getClassName());
        SearchResult result = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
        // The processing view turning GONE marks the end of loading; reading rows before that
        // would see an empty list.
        waitUntil(() -> result.findViewById(R.id.processing).getVisibility() == View.GONE);
        RecyclerView list = result.findViewById(R.id.search_recycler);
        // RecyclerView creates children only after measure and layout; a box 800 by 20000 pixels
        // is tall enough for every row, so rows sees all results, such as the 19 in the
        // restricted-client test.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 20000);
        return result;
    }

    static List<String> rows(SearchResult result) {
        RecyclerView list = result.findViewById(R.id.search_recycler);
        List<String> out = new ArrayList<>();
        // Reads each laid-out child's search_number text, in list order.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.search_number)).getText().toString());
        return out;
    }

    List<String> rows(String term, boolean chassis) {
        return rows(result(search(term, chassis)));
    }

    static String row(SearchResult result) {
        View row = ((RecyclerView) result.findViewById(R.id.search_recycler)).getChildAt(0);
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.search_number, R.id.search_name, R.id.search_make, R.id.search_status})
            s.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.search_status ? "" : ", ");
        return s.toString();
    }

    static Intent tapFirstRow(SearchResult result) {
        ((RecyclerView) result.findViewById(R.id.search_recycler)).getChildAt(0).performClick();
        // The first row must start SearchDetail; the intent is returned so callers can check its
        // extras.
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(SearchDetail.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static Field field(Class<?> in, String name) throws NoSuchFieldException {
        // Reflection reaches private members of StubServer and its records; a renamed field
        // surfaces as NoSuchFieldException.
        Field f = in.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void homeShowsTheCountsAndItsCardsOpenTheLists() {
        openMain(signIn(ADMIN, "admin123"));
        waitUntil(() -> counts().equals("11 3 2 5"));
        // The release count is also kept in Prefs under "releaseCount".
        assertEquals("5", Prefs.getKey(app, "releaseCount"));
        // Each row holds a card's view id, the activity it must start and the expected "labelname"
        // extra; the pending card sends none, so null is expected.
        Object[][] cards = {{R.id.pend, PendingData.class, null}, {R.id.yards, FetchHomeDataResult.class, "In Yard"},
                {R.id.rel, FetchHomeDataResult.class, "Release"}, {R.id.holds, FetchHomeDataResult.class, "Hold"}};
        for (Object[] card : cards) {
            view((int) card[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), next.getComponent().getClassName());
            assertEquals(card[2], next.getStringExtra("labelname"));
        }
    }

    @Test
    public void searchFieldsOpenSearchResultWhichAsksTheServer() {
        openMain(signIn(ADMIN, "admin123"));
        // An empty term starts nothing and shows a toast instead.
        assertNull(search("", true));
        assertEquals("please type something", ShadowToast.getTextOfLatestToast());
        Intent chassis = search("ch441015542", true);
        // Only the chassis field marks its intent with isOneSearched; the registration intent
        // leaves it unset.
        assertEquals("yes", chassis.getStringExtra("isOneSearched"));
        Intent registration = search("1111", false);
        assertEquals("1111", registration.getStringExtra("searchitem"));
        assertNull(registration.getStringExtra("isOneSearched"));

        assertEquals("MH13BY1222, Rahul More, Hyundai, Pending", row(result(chassis)));
        SearchResult found = result(registration);
        assertEquals("MH12AX1111, Amit Sharma, Maruti, Pending", row(found));
        tapFirstRow(found);
        // Tapping a result row stores the record's id in Prefs under "clientid".
        assertEquals("1001", Prefs.getKey(app, "clientid"));
        SearchResult none = result(search("9999", false));
        assertEquals(View.VISIBLE, none.findViewById(R.id.nodata).getVisibility());
        assertEquals("No Data Found", ((TextView) none.findViewById(R.id.nodata)).getText().toString());
    }

    @Test
    public void switchAsksDownloadsTheArchiveThenFlipsTheStatus() {
        openMain(signIn(ADMIN, "admin123"));
        // Baseline of archive requests, so the cancelled switch can be shown to request none.
        long downloads = calls("GetOfflineDB");
        Switch dataSwitch = (Switch) view(R.id.dataSwitch);
        dataSwitch.performClick();
        answer("Are you sure you want to switch offline?", DialogInterface.BUTTON_NEGATIVE);
        // Cancelling keeps the switch checked and the status Online, so checked means online here.
        assertTrue(dataSwitch.isChecked());
        assertEquals("Online", Prefs.getKey(app, "Status"));
        assertEquals(downloads, calls("GetOfflineDB"));

        switchOfflineAndDownload();
        assertTrue(DB.isFile());
        assertEquals("Offline", Prefs.getKey(app, "Status"));
        assertEquals("Offline", dataSwitch.getText().toString());

        dataSwitch.performClick();
        // After the first download the dialog asks a different question, and cancelling it
        // unchecks the switch yet keeps the stored status Offline.
        answer("Are you sure you want to switch offline to online ?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dataSwitch.isChecked());
        assertEquals("Offline", Prefs.getKey(app, "Status"));
        dataSwitch.performClick();
        answer("Are you sure you want to switch offline to online ?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Online", Prefs.getKey(app, "Status"));
        // Switching back offline only asks and sets the status; the first-switch question and its
        // download are not repeated.
        dataSwitch.performClick();
        answer("Are you sure you want to switch online to offline ?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Offline", Prefs.getKey(app, "Status"));
    }

    @Test
    public void updateDatabaseDownloadsTheArchiveAndKeepsTheStatus() {
        // Zero free and available blocks make the app refuse the download with a space toast and
        // write no file.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 250000, 0, 0);
        openMain(signIn(ADMIN, "admin123"));
        ShadowToast.reset();
        view(R.id.updateDb).performClick();
        answer("Are you sure you want to update database?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please make space to save data in your device", toastAfterDownload());
        assertFalse(DB.exists());

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 250000, 250000, 250000);
        // A plain intent opens Home again without signing in again.
        openMain(new Intent(app, MainActivity.class));
        ShadowToast.reset();
        view(R.id.updateDb).performClick();
        answer("Are you sure you want to update database?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Download Completed!", toastAfterDownload());
        assertTrue(DB.isFile());
        // Updating the database downloads it but leaves the status Online, unlike the switch.
        assertEquals("Online", Prefs.getKey(app, "Status"));
    }

    @Test
    public void subscriptionExpiredAndAwaitingApprovalShowTheirViews() throws Exception {
        openMain(signIn(ADMIN, "admin123"));
        // the agency's subscription ends while its admin is signed in
        Object db = field(StubServer.class, "db").get(null);
        // Edits the server's in-memory agency records by reflection so its next reply shows an
        // ended subscription.
        for (Object agency : (List<?>) field(db.getClass(), "agencies").get(db))
            if (field(agency.getClass(), "Id").getInt(agency) == 10236) field(agency.getClass(), "SubscriptionEnd").setLong(agency, 0);
        // Opening again makes Home fetch the agency state anew and show the expired view.
        openMain(new Intent(app, MainActivity.class));
        waitUntil(() -> view(R.id.include_subscription_expired).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.fragmentHome).getVisibility());

        // Clearing Prefs drops the first sign-in before another agency's admin signs in.
        Prefs.clearSharedPreferences(app);
        openMain(signIn("admin@hilltop-recovery.example", "hill1234"));
        waitUntil(() -> view(R.id.includeapprovalPendingLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.fragmentHome).getVisibility());
    }

    @Test
    public void offlineSearchReadsTheDatabaseWithItsWildcardForms() {
        openMain(signIn(ADMIN, "admin123"));
        switchOfflineAndDownload();
        SearchResult chassis = result(search("CH4410077", true));
        assertEquals("MH12AX1111, Amit Sharma, Maruti, Pending", row(chassis));
        // An offline row tap passes the record id as clientDataDetailId.
        assertEquals("1001", tapFirstRow(chassis).getStringExtra("clientDataDetailId"));
        // Star forms give these counts: "MA*1" in the chassis field finds three rows, plain "11"
        // two, "*11" one and "X*11" none.
        assertEquals(Arrays.asList("MH12AX1111", "MH13CY2221", "MH14EZ3331"), rows("MA*1", true));
        assertEquals(Arrays.asList("MH12AX1111", "MH12BX2110"), rows("11", false));
        assertEquals(Arrays.asList("MH12AX1111"), rows("*11", false));
        assertEquals(Arrays.asList(), rows("X*11", false));
    }

    @Test
    public void packageTypeTwoFindsOnlyTwoWheelersOffline() {
        openMain(signIn("admin@riverside-recovery.example", "river123"));
        switchOfflineAndDownload();
        // For this agency only one row matches "MH11" offline.
        assertEquals(Arrays.asList("MH11AB5001"), rows("MH11", false));
    }

    @Test
    public void restrictedClientIdsAreFetchedOfflineAndLeftOutOfResults() {
        openMain(signIn("agent1@contoso-recovery.example", "agent123"));
        // This agent sees 3 released where the admin saw 5.
        waitUntil(() -> counts().equals("11 3 2 3"));
        for (int card : new int[]{R.id.pend, R.id.yards, R.id.rel, R.id.holds}) view(card).performClick();
        // None of the four cards starts a screen for this agent.
        assertNull(shadowOf(main).getNextStartedActivity());
        switchOfflineAndDownload();

        openMain(new Intent(app, MainActivity.class));
        // After opening again the restricted ids are stored in Prefs as a JSON array; waiting for
        // that value ensures searches run after it arrived.
        waitUntil(() -> Prefs.getKey(app, "RestrictedClientData").equals("[\"2019\",\"2020\"]"));
        assertEquals("11 3 2 3", counts());
        List<String> found = rows("MH1", false);
        assertEquals(19, found.size());
        // The 19 rows leave out these two registration numbers.
        assertFalse(found.contains("MH12CX3109") || found.contains("MH13DY3220"));
    }

    @Test
    public void archiveWithAnEntryOutsideTheDatabaseFolderIsRefused() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Two entries, each holding its own name: the expected database path and one whose
            // ".." climbs out of the database folder into a sibling database2 folder.
            for (String name : new String[]{"files/EasyRecoveryDbFile.db", "../database2/evil.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        openMain(signIn(ADMIN, "admin123"));
        // Baseline of successful archive downloads, used to detect the app's own request.
        long downloads = calls("GetOfflineDB -> 200");
        ShadowToast.reset();
        view(R.id.dataSwitch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the main looper runs one task at a time only until the archive is asked for, so the app's reply waits and fetches it after it is tampered with
        for (int i = 0; calls("GetOfflineDB -> 200") == downloads; i++) {
            // Caps the loop at 5000 steps; when the looper is idle a 2 ms sleep lets the
            // background request move on.
            assertTrue("timed out", i < 5000);
            if (shadowOf(Looper.getMainLooper()).isIdle()) sleep(2);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        @SuppressWarnings("unchecked")
        Map<String, byte[]> files = (Map<String, byte[]>) field(StubServer.class, "files").get(null);
        synchronized (StubServer.class) {
            // Every file whose name starts with "offline" is swapped for the crafted archive
            // before the app receives it.
            files.replaceAll((name, data) -> name.startsWith("offline") ? zip.toByteArray() : data);
        }
        assertEquals("Please contact agency to re-generate file and try again", toastAfterDownload());
        // Neither the climbing entry nor the database may be written once the archive is refused.
        assertFalse(new File(APP_DIR, "database2/evil.txt").exists());
        assertFalse(DB.exists());

        // The status still reads Offline although no database was unpacked.
        assertEquals("Offline", Prefs.getKey(app, "Status"));
        result(search("1111", false));
        // Searching offline without a database shows this toast.
        assertEquals("Database is not updated. Please contact your agency.", ShadowToast.getTextOfLatestToast());
    }
}
