/*
 * Robolectric tests of the vehicle list screens, run against the stub server: the pending list and
 * the lists opened by status label. Each test signs in, opens a list and checks the first row's
 * cells. It then checks that tapping that row opens SearchDetail with the record's id in the
 * "clientid" pref, and pages to the end through pageToTheEnd. pageToTheEnd drives the list with
 * touch drags while it switches the server's network off and holds the server's lock. The last
 * test ends the session on the server and checks how each list screen reacts.
 */
package cos.easyrecovery.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.Activity.FetchHomeDataResult;
import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.Activity.PendingData;
import cos.easyrecovery.in.Activity.SearchDetail;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class VehicleListsTest extends ServerTest {

    /** A slow finger drag far along the list: by a negative distance towards its end, by a positive one back to its start. */
    static void drag(RecyclerView list, int by) {
        // All three events share one down time, and the up comes 950 ms after the move at the same
        // point, so the gesture ends at rest instead of as a fling.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300 + by, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 300 + by, 0));
    }

    /**
     * Waits until the adapter holds exactly count rows, then idles so the rows are laid out. An
     * exact count lets callers tell a page of 10 from 10 plus the next page.
     */
    static RecyclerView rows(Activity a, int count) {
        RecyclerView list = a.findViewById(R.id.pending_recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        idleFor(100);
        return list;
    }

    static String cell(RecyclerView list, int id) {
        // Child 0 is the top laid-out row. It is the list's first record only while the list sits
        // at its start, as it does before any drag.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Taps the first row and returns the record id the opened SearchDetail will show. */
    String openFirst(Activity a, RecyclerView list) {
        list.getChildAt(0).performClick();
        assertEquals(SearchDetail.class.getName(), nextStarted(a).getComponent().getClassName());
        // The row tap stored the chosen record's id under "clientid", which SearchDetail then
        // shows.
        return Prefs.getKey(app, "clientid");
    }

    /**
     * Scrolls down until the server has no more, then once more: that asks for nothing. A page lost to the network is
     * asked for again, once however often the user drags on before it comes.
     */
    void pageToTheEnd(Activity a, String path, int all) throws InterruptedException {
        // With the network down, the request for page 2 fails and the screen toasts. The count of
        // calls is taken only after that failure.
        StubServer.down = true;
        drag(rows(a, 10), -5000);
        waitUntil(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.down = false;
        long before = VehicleDetailTest.calls(path);
        // StubServer.handle routes each request inside a lock on StubServer.class, so holding that
        // lock here keeps the retried page from being answered. rows(a, 10) confirms that no rows
        // arrive meanwhile.
        synchronized (StubServer.class) { // the page's reply waits while the user drags on at the end
            for (int by : new int[]{5000, -5000, 5000, -5000}) drag(rows(a, 10), by);
        }
        rows(a, all);
        // The pause lets any extra request set off by a drag reach the server before the count is
        // read.
        Thread.sleep(300);
        // Four drags to and from the end, made while the retry was outstanding, still gave exactly
        // one more request.
        assertEquals(before + 1, VehicleDetailTest.calls(path));
        // Dragging back to the start and down again reaches the end of all rows, where the server
        // has no further page.
        drag(rows(a, all), 5000);
        drag(rows(a, all), -5000);
        waitUntil(() -> "No More Data Found".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(300);
        long asked = VehicleDetailTest.calls(path);
        drag(rows(a, all), 5000);
        drag(rows(a, all), -5000);
        Thread.sleep(300);
        // Once the end has been reported, more drags ask for nothing.
        assertEquals(asked, VehicleDetailTest.calls(path));
    }

    /**
     * Builds and resumes the status list for one label, passed as the "labelname" extra, which the
     * screen also shows as its title.
     */
    static Activity byStatus(String label) {
        return Robolectric.buildActivity(FetchHomeDataResult.class, new Intent().putExtra("labelname", label)).setup().get();
    }

    @Test
    public void pendingListPagesAndOpensDetail() throws Exception {
        signIn("office@contoso-recovery.example", "office123");
        VehicleDetailTest.drain();
        PendingData pending = Robolectric.buildActivity(PendingData.class).setup().get();
        RecyclerView list = rows(pending, 10);
        assertEquals("MH12AX1111", cell(list, R.id.pending_number));
        assertEquals("Amit Sharma", cell(list, R.id.pending_name));
        assertEquals("Maruti", cell(list, R.id.pending_make));
        assertEquals("HDFC Bank", cell(list, R.id.pending_bank));
        assertEquals("1001", openFirst(pending, list));
        // There are eleven pending records: page 1 has 10 rows and page 2 holds the last one.
        pageToTheEnd(pending, "Vehicle/pending", 11);

        pending.findViewById(R.id.search_back).performClick();
        Intent back = nextStarted(pending);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back returns to MainActivity with CLEAR_TOP set, and finishes this list.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(pending.isFinishing());
    }

    @Test
    public void statusListsShowTheirLabel() throws Exception {
        signIn("admin@contoso-recovery.example", "admin123");
        VehicleDetailTest.drain();
        // Each entry gives a label, its row count, the first row's registration number and the
        // first row's id. On the stub server "Release" covers statuses 4 to 8, hence its 5 rows.
        Object[][] lists = {{"In Yard", 3, "MH14DZ2332", "1012"}, {"Hold", 2, "MH14GZ2665", "1015"}, {"Release", 5, "MH13AY2887", "1017"}};
        for (Object[] l : lists) {
            Activity a = byStatus((String) l[0]);
            assertEquals(l[0], ((TextView) a.findViewById(R.id.title)).getText().toString());
            RecyclerView list = rows(a, (int) l[1]);
            assertEquals(l[2], cell(list, R.id.pending_number));
            assertEquals(l[3], openFirst(a, list));
        }

        // Status 2 is In Yard in the stub server's table, so records 1001 to 1011 move from
        // pending into In Yard. That makes 3 + 11 = 14 rows: a page of 10 and a page of 4.
        for (int id = 1001; id <= 1011; id++)
            Common.getApi_token().UpdateVehicle(Prefs.getKey(app, "agencyid"), String.valueOf(id), "2").execute();
        pageToTheEnd(byStatus("In Yard"), "Vehicle/GetVehiclesByStatus", 14);
        Robolectric.buildActivity(PendingData.class).setup();
        // With nothing pending left, the first page comes back empty and the screen toasts.
        waitUntil(() -> "no data Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsWithAnEndedSession() {
        signIn("admin@contoso-recovery.example", "admin123");
        VehicleDetailTest.drain();
        // reset reloads the seed and clears the server's tokens. The app's stored token is then no
        // longer known, and calls that need it get 401.
        StubServer.reset();
        Robolectric.buildActivity(PendingData.class).setup();
        waitUntil(() -> app.getString(R.string.unauthorized).equals(ShadowToast.getTextOfLatestToast()));
        // The pending screen only toasts and keeps the token, while the status list sends the user
        // to Login and clears it.
        assertTrue(!Prefs.getKey(app, "token").isEmpty());
        Activity yard = byStatus("In Yard");
        assertEquals(Login.class.getName(), nextStarted(yard).getComponent().getClassName());
        assertEquals("", Prefs.getKey(app, "token"));
    }
}
