/*
 * Shows the signed-in user's notifications in a RecyclerView that loads ten items per page. On
 * create it either shows an offline message, when the Status pref reads Offline, or requests page
 * 1. A scroll listener then asks for the next page once a user drag brings the last item into
 * view, unless a request is pending or the end has been reached. Each reply appends to the list
 * shared with the adapter and resets the loading and drag flags. A 401 logs out, a 402 swaps in
 * the subscription-expired layout, and other errors stop paging.
 */
package cos.easyrecovery.in.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.Adapter.NotificationAdapter;
import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.GetNotifications;
import cos.easyrecovery.in.Model.GetNotificationsPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notifications extends AppCompatActivity implements View.OnClickListener {

    RecyclerView notifications;
    Context mContext;
    /**
     * The same list instance is handed to the adapter, so addAll followed by notifyDataSetChanged
     * is how new rows appear.
     */
    List<GetNotificationsPojo> list = new ArrayList<>();
    NotificationAdapter adapter;
    ProgressBar progress;
    /**
     * The string form of counter, which is what the API call takes.
     */
    public String count;
    TextView nodata;

    public int ScrolledItems, CurrentItems, TotalItems;
    /**
     * Set true only on a user drag and reset when a reply arrives, so a new page needs a fresh
     * drag after each load.
     */
    public Boolean isScrolling = false;

    LinearLayoutManager mLayoutManager;
    /**
     * The page number is 1-based. It goes back by one when a page request fails, so that page is
     * asked for again. Each load appends to the same list.
     */
    int counter = 1;
    /**
     * Once true, this stays set for the life of the screen. It is set by an empty page or by an
     * unhandled status code.
     */
    Boolean checkNoMoreData = false;
    /** True while a page request awaits its reply, so further drags ask for no other page. */
    boolean loading = false;
    ImageView not;
    RelativeLayout fragmentNotification;
    RelativeLayout includeSubscriptionLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        try {

            init();
            count = String.valueOf(counter);
            // Uses the Status key that Login writes as Online. In the offline case no page is
            // requested, but the scroll listener below is still added.
            if (Prefs.getKey(mContext,"Status").equalsIgnoreCase("Offline")){
                not.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.VISIBLE);
                nodata.setText(R.string.not_include);
            }
            else {
                getNotification(count);
            }



            notifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isScrolling = true;
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    CurrentItems = mLayoutManager.getChildCount();
                    TotalItems = mLayoutManager.getItemCount();
                    ScrolledItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Fires when the visible rows reach the end of the list. For example, with 10
                    // items loaded, 6 visible and the first at position 4, 6 + 4 = 10, so page 2
                    // is requested.
                    if (isScrolling == true && !loading && (CurrentItems + ScrolledItems) == TotalItems) {

                        if (!checkNoMoreData) {

                            counter += 1;
                            count = String.valueOf(counter);
                            getNotification(count);
                            // load the next page of notifications
                        }

                    }
                }
            });
        }
        catch (Exception ex){

        }


    }

    private void init() {
        mContext = getApplicationContext();
        not = findViewById(R.id.not);
        nodata = findViewById(R.id.nodata);
        fragmentNotification = findViewById(R.id.fragmentNotification);
        includeSubscriptionLayout = findViewById(R.id.include_subscription_expired);
        fragmentNotification.setVisibility(View.VISIBLE);
        includeSubscriptionLayout.setVisibility(View.GONE);
        (findViewById(R.id.back)).setOnClickListener(this);
        progress = findViewById(R.id.progress);
        notifications = findViewById(R.id.notifications);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notifications.setLayoutManager(mLayoutManager);
        adapter = new NotificationAdapter(list, mContext);
        notifications.setAdapter(adapter);
    }

    /**
     * The parameter named counter hides the page field, which is why the failure handler writes
     * Notifications.this.counter.
     */
    private void getNotification(String counter) {
        try {
            String AgencyId = Prefs.getKey(mContext,"agencyid");
            ApiInterface apiInterface = Common.getApi_token();
            progress.setVisibility(View.VISIBLE);
            loading = true;
            // Sends the agency id saved at login, a page size of 10 and the page number.
            apiInterface.GetNotificationsForUser(AgencyId,"10",counter).enqueue(new Callback<GetNotifications>() {
                @Override
                public void onResponse(Call<GetNotifications> call, Response<GetNotifications> response) {
                    try {

                        int statusCode = response.code();

                        // The flags are cleared before the status is checked, so every reply,
                        // whatever its code, allows the next request.
                        isScrolling = false;
                        loading = false;
                        progress.setVisibility(View.GONE);

                        if (statusCode == 200) {
                            if (response.body().getResultObject() != null) {

                                list.addAll(response.body().getResultObject());
                            }

                            adapter.notifyDataSetChanged();
                            // A null or empty page ends paging. Rows from earlier pages stay in
                            // the list.
                            if (response.body().getResultObject() == null || response.body().getResultObject().size() == 0) {
                                checkNoMoreData = true;
                                Toast.makeText(mContext, "no more data found", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (statusCode == 401){
                            // Logs out using the application context.
                            new Common().logout(mContext);
                        }
                        else if (statusCode == 402){
                            fragmentNotification.setVisibility(View.GONE);
                            includeSubscriptionLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            // Any other status ends paging and shows the no-data text alongside
                            // rows already loaded.
                            checkNoMoreData = true;
                            nodata.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailure(Call<GetNotifications> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    // The failed page is asked for again on the next drag.
                    isScrolling = false;
                    loading = false;
                    // For example, if page 3 fails, counter drops back to 2, and the next trigger
                    // raises it to 3 again. A failed first page leaves counter at 0, so the next
                    // trigger asks for page 1.
                    Notifications.this.counter -= 1;
                    count = String.valueOf(Notifications.this.counter);
                    Toast.makeText(mContext, "Please try again later", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }
}
