/*
 * Lists pending vehicles for the stored agency id and loads them a page at a time as the user
 * scrolls to the bottom. onCreate sets up the views and the shared static list, requests page 1,
 * and adds a scroll listener. When a drag reaches the last item, the listener asks pendingData for
 * the next page number. pendingData appends each page to the list and refreshes the adapter. The
 * loading flag blocks a second request while one is pending, and checkNoMoreData, set on a 302 or
 * 204 reply, stops paging for the life of the screen.
 */
package cos.easyrecovery.in.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.Adapter.PendingAdapter;
import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.GetPendingData;
import cos.easyrecovery.in.Model.GetPendingPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PendingData extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives each activity instance. FindViewBYID clears it before the new adapter
     * wraps it, so a reopened screen starts empty.
     */
    public static List<GetPendingPojo> list = new ArrayList<>();
    ProgressDialog dialog;
    LinearLayoutManager mLayoutManager;
    /**
     * Holds the page number last asked for, starting at 1; count is its string form sent to the
     * API.
     */
    int counter = 1;
    private RecyclerView recyclerView;
    private PendingAdapter mPendingAdapter;
    TextView nodata;
    public Context context;
    public ApiInterface apiInterface;
    public String id;
    public String count;
    ProgressBar processing;
    /**
     * A snapshot of the layout manager taken on each scroll: how many views are laid out, how many
     * items the adapter holds, and the first visible position.
     */
    public int CurrentItems;
    public int TotalItems;
    public int ScrolledItems;
    /**
     * Set when the user starts a drag and cleared on every reply, so paging needs a fresh drag
     * after each page.
     */
    public Boolean isScrolling = false;
    Boolean checkNoMoreData = false;
    /** True while a page request awaits its reply, so further drags ask for no other page. */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_data);

        try {

            FindViewBYID();
            count = String.valueOf(counter);
            pendingData(count);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Only a finger drag arms paging; a fling or a scroll made in code does not
                    // set the flag on its own.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                        isScrolling = true;

                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    CurrentItems = mLayoutManager.getChildCount();
                    TotalItems = mLayoutManager.getItemCount();
                    ScrolledItems = mLayoutManager.findFirstVisibleItemPosition();

                    // The sum equals the total when the last item is on screen. E.g. with 10 items
                    // loaded, 4 laid out and the first visible at position 6, 4 + 6 = 10, so page
                    // 2 is requested.
                    if (isScrolling && !loading && (CurrentItems + ScrolledItems == TotalItems)) {

                        if (!checkNoMoreData) {


                            // counter moves before the request goes out, which is why onFailure
                            // steps it back by one.
                            counter = counter + 1;
                            count = String.valueOf(counter);
                            pendingData(count);
                        }
                    }
                }
            });

        } catch (Exception e) {

            Toast.makeText(context, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }

    }

    private void FindViewBYID() {


        processing = findViewById(R.id.processing);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Fetching...");

        // The static list and the end-of-data flag are reset here, so a new screen pages again
        // from an empty list.
        list.clear();
        checkNoMoreData = false;
        context = getApplicationContext();
        apiInterface = Common.getApi_token();
        // The agency id stored under "agencyid" is sent with every page request.
        id = Prefs.getKey(context, "agencyid");

        nodata = findViewById(R.id.nodata);
        ImageView search_back = findViewById(R.id.search_back);
        search_back.setOnClickListener(this);

        recyclerView = findViewById(R.id.pending_recycler);
        // The adapter wraps this same list object, so addAll followed by notifyDataSetChanged is
        // enough to show new rows.
        mPendingAdapter = new PendingAdapter(list, context);
        mLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mPendingAdapter);

    }

    private void pendingData(final String count) {

        try {
            processing.setVisibility(View.VISIBLE);
            // Set before enqueue so that scroll events arriving while the request is in flight
            // start no second request.
            loading = true;

            Call<GetPendingData> call = apiInterface.pending(id, count);
            call.enqueue(new retrofit2.Callback<GetPendingData>() {
                @Override
                public void onResponse(Call<GetPendingData> call, Response<GetPendingData> response) {

                    processing.setVisibility(View.GONE);
                    // Both flags clear on any reply, whatever its code, so another page can be
                    // requested after the next drag.
                    isScrolling = false;
                    loading = false;
                    String msg;
                    String code;
                    if (response.body() != null) {
                        // A parsed body carries its own reply code and message; without a body,
                        // the HTTP status and reason phrase are used.
                        msg = response.body().getReply().getReplyMessage();
                        code = response.body().getReply().getReplycode();
                    } else {
                        msg = response.message();
                        code = Integer.toString(response.code());
                    }

                    if (code.equalsIgnoreCase("200")) {

                        processing.setVisibility(View.GONE);
                        if (response.body() != null) {

                            // The page's vehicles are appended after earlier pages and never
                            // replace them.
                            list.addAll(response.body().getVehicles());
                            mPendingAdapter.notifyDataSetChanged();

                        }

                    }else if(code.equalsIgnoreCase("401")) {

                        // A 401 only shows a message here; nothing is logged out.
                        Toast.makeText(context, R.string.unauthorized, Toast.LENGTH_SHORT).show();

                    }else if(!code.equalsIgnoreCase("402")){

                        // 302 and 204 both set checkNoMoreData, so onScrolled sends no more
                        // requests until the screen is created again. A 402 shows nothing.
                        if (code.equalsIgnoreCase("302")) {

                            checkNoMoreData = true;
                            Toast.makeText(context, "no data Found", Toast.LENGTH_SHORT).show();

                        }else if (code.equalsIgnoreCase("204")) {

                            processing.setVisibility(View.GONE);
                            Toast.makeText(context, "No More Data Found", Toast.LENGTH_SHORT).show();
                            checkNoMoreData = true;

                        } else {

                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetPendingData> call, Throwable t) {

                    processing.setVisibility(View.GONE);
                    // The failed page is asked for again on the next drag.
                    isScrolling = false;
                    loading = false;
                    // E.g. a failed page 3 sets counter back to 2, and the next drag increments it
                    // to 3 again.
                    counter = counter - 1;
                    Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                Intent intent = new Intent(PendingData.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in this task to the
                // front and closes the activities above it, so back navigation does not return
                // here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
                finish();
                break;
        }
    }
}
