/*
 * Exercises the payment gate and the screens around it: Activate for an unpaid agent, the payment
 * history list, the paged notifications list and the floating widget service. activate() reuses
 * MainScreenTest.open to reach MainActivity as agent2 and rebuilds Activate from the intent
 * MainActivity starts. payAgent2 changes the server's record partway through a test, so the same
 * screens are checked before and after payment. Server state is read through log line counts from
 * MainScreenTest.count, and settle or waitUntil lets replies arrive before each check.
 */
package cos.easyrecovery.in;

import static cos.easyrecovery.in.MainScreenTest.count;
import static cos.easyrecovery.in.MainScreenTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.Activity.Activate;
import cos.easyrecovery.in.Activity.FloatingWidgetService;
import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Activity.MainActivity;
import cos.easyrecovery.in.Activity.Notifications;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

public class PaymentGateTest extends ServerTest {

    private Activate activate() {
        // agent2 is unpaid, so MainActivity's gate starts Activate with the payment reply
        // attached.
        MainActivity main = MainScreenTest.open(signIn("agent2@contoso-recovery.example", "agent456"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Clearing the queue leaves only Activate's own starts for later started() calls, such as
        // MainActivity after payment.
        shadowOf(main).clearNextStartedActivities();
        return Robolectric.buildActivity(Activate.class, intent).setup().get();
    }

    /** The test's own payment of agent2's current period, as the gateway's server would report it. */
    static void payAgent2() throws Exception {
        // The count taken before the call lets the wait below tell this payment's log line from
        // any earlier one for the same order.
        int paid = count("Payment ORD-502-0002 paid");
        // The handler ignores the reply; completion is detected from the server log instead.
        AgentPaymentApiService.UpdateRazorPayPaymentStatus("ORD-502-0002", "pay_1", "sig_1", new JsonHttpResponseHandler());
        waitUntil(() -> count("Payment ORD-502-0002 paid") > paid);
    }

    static String text(View parent, int id) {
        // The view must be a TextView, and its text is converted so styled text compares as a
        // plain string.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String day(int fromToday) {
        // The multiplier is a long, so day(25), 2,160,000,000 ms, does not overflow int; for
        // example, day(-5) formats the date five days ago as dd-MM-yyyy in the default time zone.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + fromToday * 86_400_000L));
    }

    /** A finger drag over the list: dy < 0 moves the content up, towards its end. */
    static void drag(RecyclerView list, int dy) {
        long t = SystemClock.uptimeMillis();
        // Touches start at the list's centre, so the gesture lands on the list whatever its size.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10 each: with dy -1000 the finger goes up 100 px per step, 1000 px in
        // all.
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 10f, 0));
        // The up event, 200 ms after the down, ends the gesture at the last move's position;
        // settle then lets any page request the scroll started go out and return.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    @Test
    public void activateShowsThePeriodPaytmAnswersUnpaidAndRefreshLetsInOncePaid() throws Exception {
        Activate activate = activate();
        View screen = activate.getWindow().getDecorView();
        // Activate shows the period and amount from paymentData: agent2's period runs from five
        // days ago to 25 days ahead, at 500.0.
        assertEquals(day(-5), text(screen, R.id.fromDate));
        assertEquals(day(25), text(screen, R.id.toDate));
        assertEquals("500.0", text(screen, R.id.amount));
        // Pay Now cannot complete here, so the failure path shows a toast asking for a refresh.
        activate.findViewById(R.id.payNow).performClick();
        settle();
        assertEquals("Something went wrong. Press refresh button", ShadowToast.getTextOfLatestToast());
        // Back does not finish this screen, so an unpaid agent cannot leave it that way.
        activate.onBackPressed();
        assertFalse(activate.isFinishing());
        int toasts = ShadowToast.shownToastCount();
        // A refresh and a direct call give two status checks at once; each ends in its own toast,
        // and no progress dialog may be left showing.
        activate.findViewById(R.id.refresh).performClick();
        activate.UpdatePaymentStatus(); // a second check at once, as the SDK's callback and its result both start one
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("Please pay to continue.", ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());

        // Once the payment is recorded, a refresh stores a paid paymentData and opens
        // MainActivity.
        payAgent2();
        activate.findViewById(R.id.refresh).performClick();
        waitUntil(() -> Prefs.getKey(app, "paymentData").contains("\"IsPaid\":true"));
        assertEquals(MainActivity.class.getName(), MainScreenTest.started(activate));
    }

    @Test
    public void activateLogoutAsksThenSignsOut() {
        Activate activate = activate();
        // The Logout view is located by its visible text.
        ArrayList<View> found = new ArrayList<>();
        activate.getWindow().getDecorView().findViewsWithText(found, "Logout", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The negative button leaves the session in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(Prefs.getKey(app, "token").isEmpty());
        found.get(0).performClick();
        // The positive button clears the token, and Login is found among the application's started
        // activities.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Prefs.getKey(app, "token"));
    }

    @Test
    public void paymentHistoryListsTheCallersPeriodsAmountsAndWhetherPaid() throws Exception {
        MainActivity main = MainScreenTest.open(signIn("agent1@contoso-recovery.example", "agent123"));
        MainScreenTest.pick(main, "Payment History");
        ListView list = main.findViewById(R.id.payments);
        // The list fills when the history reply arrives: agent1 has two paid periods, newest
        // first, each row giving the dates, then the amount and status.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(day(-10) + " to " + day(20) + "\nRs 500.0  Paid", list.getAdapter().getItem(0));
        assertEquals(day(-40) + " to " + day(-11) + "\nRs 500.0  Paid", list.getAdapter().getItem(1));

        // Each MainActivity checks its own user's payment: the unpaid agent who signs in next gets Activate.
        Intent agent2 = signIn("agent2@contoso-recovery.example", "agent456");
        // Before payment, agent2 is gated to Activate, which shows the check uses the signed-in
        // user and not the one before.
        assertEquals(Activate.class.getName(), MainScreenTest.started(MainScreenTest.open(agent2)));
        payAgent2();
        // After payAgent2 the same sign-in intent reaches Home, and the current period heads
        // agent2's history.
        MainActivity next = MainScreenTest.open(agent2);
        MainScreenTest.pick(next, "Payment History");
        ListView mine = next.findViewById(R.id.payments);
        waitUntil(() -> mine.getAdapter().getCount() == 2);
        assertEquals(day(-5) + " to " + day(25) + "\nRs 500.0  Paid", mine.getAdapter().getItem(0));
    }

    @Test
    public void notificationsShowTenAPageAndTheNextWhenADragReachesTheEndUntilAnEmptyPage() throws Exception {
        signIn("agent1@contoso-recovery.example", "agent123");
        // Eight help notifications sent as agent 105 give the admin enough entries to need a
        // second page.
        for (int i = 0; i < 8; i++) Common.getApi_token().HelpNotification("105", "18.52", "73.85").execute();
        signIn("admin@contoso-recovery.example", "admin123");
        Notifications screen = Robolectric.buildActivity(Notifications.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notifications);
        // The first page holds ten rows, and the newest is a help request from the agent dated
        // today.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Help needed", text(row, R.id.notification_title));
        assertTrue(text(row, R.id.notification_message).startsWith("Vikram Shinde"));
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(row, R.id.notification_date));
        // With the server down, reaching the end asks for the next page, which fails and toasts,
        // and the list keeps its ten rows.
        StubServer.down = true;
        drag(list, -1000);
        waitUntil(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.down = false;
        // Counted before the drags so that only requests made from here on are compared.
        int before = count("GetNotificationsForUser");
        synchronized (StubServer.class) { // the page's reply waits while the user drags on at the end
            drag(list, 300);
            drag(list, -1000);
            drag(list, 300);
            drag(list, -1000);
        }
        // The held reply then lands once and adds the second page's single row; only one request
        // went out however many drags reached the end meanwhile.
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        settle();
        assertEquals(before + 1, count("GetNotificationsForUser"));
        // A further drag to the end gets an empty page, which produces the no-more-data toast.
        drag(list, -1000);
        waitUntil(() -> "no more data found".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // After an empty page, further drags send no request and the list stays at 11 rows.
        int asked = count("GetNotificationsForUser");
        drag(list, -1000);
        drag(list, 300);
        assertEquals(asked, count("GetNotificationsForUser"));
        assertEquals(11, list.getAdapter().getItemCount());
        // The back view finishes the screen.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationsAskNothingOfflineAndShowTheExpiredViewOn402() throws Exception {
        signIn("admin@contoso-recovery.example", "admin123");
        // An Offline status shows the nodata view with the not_include text and sends no request.
        Prefs.putKey(app, "Status", "Offline");
        int asked = count("GetNotificationsForUser");
        Notifications offline = Robolectric.buildActivity(Notifications.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.nodata).getVisibility());
        assertEquals(app.getString(R.string.not_include), text(offline.getWindow().getDecorView(), R.id.nodata));
        assertEquals(asked, count("GetNotificationsForUser"));

        Prefs.putKey(app, "Status", "Online");
        // Reflection into StubServer's private static db sets every agency's SubscriptionEnd to 0,
        // so the notification request is answered as expired.
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object seed = db.get(null);
        Field agencies = seed.getClass().getDeclaredField("agencies");
        agencies.setAccessible(true);
        for (Object agency : (List<?>) agencies.get(seed)) {
            Field end = agency.getClass().getDeclaredField("SubscriptionEnd");
            end.setAccessible(true);
            end.setLong(agency, 0);
        }
        Notifications expired = Robolectric.buildActivity(Notifications.class).setup().get();
        // On that answer the expired-subscription view is shown and the notification container is
        // hidden.
        waitUntil(() -> expired.findViewById(R.id.include_subscription_expired).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, expired.findViewById(R.id.fragmentNotification).getVisibility());
    }

    @Test
    public void theFloatingButtonOpensMainAndLeavesWithTheService() {
        // create() alone adds the floating button through the service's window manager, which the
        // shadow records.
        ServiceController<FloatingWidgetService> service = Robolectric.buildService(FloatingWidgetService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        Button button = (Button) windows.getViews().get(0);
        assertEquals("Open", button.getText().toString());
        // The button is added as an application overlay, the window type that needs the overlay
        // permission MainActivity asks for.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) button.getLayoutParams()).type);
        button.performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A start from a service context needs FLAG_ACTIVITY_NEW_TASK, and the click also makes
        // the service stop itself.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Destroying the service removes the button from the window manager, so no overlay is left
        // behind.
        service.destroy();
        assertTrue(windows.getViews().isEmpty());
    }
}
