/*
 * Shows the agency's vehicles in one status, page by page, and loads the next page when the user
 * drags the list to its end. onCreate reads the label extra and the agency id, attaches the
 * adapter to the shared list and requests page 1. Three flags gate paging: isScrolling is set by a
 * drag, loading by a request in flight, and checkNoMoreData by a 204 or 302 reply. A new page is
 * requested only after a drag, with no request running and the end not yet reached. Each 200 page
 * is appended, so the list holds every page loaded so far.
 */
package cos.easyrecovery.in.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.Adapter.PendingAdapter;
import cos.easyrecovery.in.Model.GetPendingData;
import cos.easyrecovery.in.Model.GetPendingPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Pages of the agency's vehicles in the status named by the "labelname" extra ("In Yard", "Release" or "Hold"). */
public class FetchHomeDataResult extends AppCompatActivity {
    List<GetPendingPojo> list = new ArrayList<>();
    PendingAdapter mPendingAdapter;
    LinearLayoutManager mLayoutManager;
    ProgressBar processing;
    String id, label;
    /**
     * Number of the last page requested, starting at 1; it goes up before each paging request and
     * back down when one fails.
     */
    int counter = 1;
    boolean isScrolling = false, checkNoMoreData = false, loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_home_data_result);
        label = getIntent().getStringExtra("labelname");
        ((TextView) findViewById(R.id.title)).setText(label);
        findViewById(R.id.search_back).setOnClickListener(v -> finish());
        processing = findViewById(R.id.processing);
        id = Prefs.getKey(this, "agencyid");
        RecyclerView recyclerView = findViewById(R.id.pending_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        mPendingAdapter = new PendingAdapter(list, getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mPendingAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) isScrolling = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The end is reached when visible children plus the first visible index equal the
                // item count; for example, 10 rows visible from index 40 of 50 gives 50 == 50, so
                // page counter+1 is requested.
                if (isScrolling && !loading && !checkNoMoreData && mLayoutManager.getChildCount() + mLayoutManager.findFirstVisibleItemPosition() == mLayoutManager.getItemCount()) {
                    counter = counter + 1;
                    fetchData(String.valueOf(counter));
                }
            }
        });
        fetchData(String.valueOf(counter));
    }

    private void fetchData(String count) {
        processing.setVisibility(View.VISIBLE);
        // Set before enqueueing so that further scroll events while this request runs cannot ask
        // for the same page again.
        loading = true;
        Common.getApi_token().GetVehiclesByStatus(id, label, count).enqueue(new Callback<GetPendingData>() {
            @Override
            public void onResponse(Call<GetPendingData> call, Response<GetPendingData> response) {
                processing.setVisibility(View.GONE);
                // Cleared on every reply, so the next page needs a new drag.
                isScrolling = false;
                loading = false;
                String msg, code;
                if (response.body() != null) {
                    msg = response.body().getReply().getReplyMessage();
                    code = response.body().getReply().getReplycode();
                } else {
                    msg = response.message();
                    code = Integer.toString(response.code());
                }
                if (code.equalsIgnoreCase("200")) {
                    // Appended rather than replaced, so the rows follow the order in which the
                    // pages arrived.
                    list.addAll(response.body().getVehicles());
                    mPendingAdapter.notifyDataSetChanged();
                } else if (code.equalsIgnoreCase("401")) {
                    new Common().logout(FetchHomeDataResult.this);
                } else if (code.equalsIgnoreCase("204") || code.equalsIgnoreCase("302")) {
                    // Nothing in this activity clears it again, so paging stops for the rest of
                    // the screen's life.
                    checkNoMoreData = true;
                    Toast.makeText(getApplicationContext(), "No More Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetPendingData> call, Throwable t) {
                processing.setVisibility(View.GONE);
                // The failed page is asked for again on the next drag.
                isScrolling = false;
                loading = false;
                counter = counter - 1;
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
