/*
 * Lists the vehicles that match the "searchitem" extra. The search uses chassis numbers when
 * "isOneSearched" is "yes" and the registration lookups otherwise. If the stored Status is Offline
 * and fullOffline is "true", the local database is queried and its rows are copied into
 * VehiclesList items; otherwise the SearchVehicle API is called with the agency id. Both paths
 * fill one shared list and end in showList, which switches the no-data label and refreshes the
 * inner adapter. Tapping a row stores its client detail id in Prefs and opens SearchDetail with
 * the same id as an extra.
 */
package cos.easyrecovery.in.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.VehicleSearchResponsePojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.DatabaseHelper;
import cos.easyrecovery.in.Utils.Prefs;
import cos.easyrecovery.in.database.VehiclesList;
import cos.easyrecovery.in.database.VehiclesListData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResult extends AppCompatActivity implements View.OnClickListener {

    List<VehiclesList> list = new ArrayList<>();
    RecyclerView recyclerView;
    TextView nodata;
    ProgressBar processing;
    Context context;
    String searchItem;
    boolean isChassis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        context = getApplicationContext();
        searchItem = getIntent().getStringExtra("searchitem");
        // The literal is the receiver, so a missing extra gives false instead of throwing. Only a
        // case-insensitive "yes" gives true.
        isChassis = "yes".equalsIgnoreCase(getIntent().getStringExtra("isOneSearched"));
        nodata = findViewById(R.id.nodata);
        processing = findViewById(R.id.processing);
        findViewById(R.id.search_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SearchAdapter());

        // Both preferences must match. A Status of Offline with fullOffline "false" still takes
        // the online path.
        if (Prefs.getKey(context, "Status").equalsIgnoreCase("Offline") && Prefs.getKey(context, "fullOffline").equalsIgnoreCase("true")) {
            offlineSearch();
        } else {
            onlineSearch();
        }
    }

    private void offlineSearch() {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, this);
        try {
            List<VehiclesListData> rows;
            if (isChassis) {
                // A "*" anywhere in the text selects the filtered queries; without it, the plain
                // lookups run. For example, "AB12*" goes to
                // getAllFilteredVehiclesListDatasByChassisNumber.
                rows = searchItem.contains("*") ? databaseHelper.getAllFilteredVehiclesListDatasByChassisNumber(searchItem)
                        : databaseHelper.getAllVehiclesListDatasByChassisNumber(searchItem);
            } else {
                rows = searchItem.contains("*") ? databaseHelper.getAllFilteredVehiclesListDatas(searchItem)
                        : databaseHelper.getAllVehiclesListDatas(searchItem);
            }
            // Copies only the five fields that the row and its tap handler use.
            for (VehiclesListData row : rows) {
                VehiclesList item = new VehiclesList();
                item.clientDataDetailId = row.getClientDataDetailId();
                item.registrationNumber = row.getRegistrationNumber();
                item.customerName = row.getCustomerName();
                item.make = row.getMake();
                item.statusName = row.getStatusName();
                list.add(item);
            }
            showList();
        } catch (NullPointerException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onlineSearch() {
        processing.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = Common.getApi_token();
        Call<VehicleSearchResponsePojo> call = apiInterface.SearchVehicle(Prefs.getKey(context, "agencyid"), searchItem, isChassis);
        call.enqueue(new retrofit2.Callback<VehicleSearchResponsePojo>() {
            @Override
            public void onResponse(Call<VehicleSearchResponsePojo> call, Response<VehicleSearchResponsePojo> response) {
                processing.setVisibility(View.GONE);
                String msg;
                String code;
                if (response.body() != null) {
                    msg = response.body().getReply().getReplyMessage();
                    code = response.body().getReply().getReplyCode();
                } else {
                    msg = response.message();
                    code = Integer.toString(response.code());
                }
                if (code.equalsIgnoreCase("200")) {
                    // A 200 reply without vehicles still reaches showList, which then shows the
                    // no-data label.
                    if (response.body().getVehicles() != null) {
                        list.addAll(response.body().getVehicles());
                    }
                    showList();
                } else if (code.equalsIgnoreCase("401")) {
                    new Common().logout(SearchResult.this);
                } else if (code.equalsIgnoreCase("302") || code.equalsIgnoreCase("204")) {
                    showList();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<VehicleSearchResponsePojo> call, Throwable t) {
                processing.setVisibility(View.GONE);
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showList() {
        // The label is visible only when the list is empty; the recycler itself is never hidden.
        nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                finish();
                break;
        }
    }

    /**
     * An inner class, so it reads the activity's list and context directly. Its row count follows
     * list.size, so it must be notified after every change to list.
     */
    class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final VehiclesList item = list.get(position);
            holder.number.setText(item.getRegistrationNumber());
            holder.name.setText(item.getCustomerName());
            holder.make.setText(item.getMake());
            holder.status.setText(item.getStatusName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored in Prefs as well as passed as the intent extra.
                    Prefs.putKey(context, "clientid", item.getClientDataDetailId());
                    Intent intent = new Intent(SearchResult.this, SearchDetail.class);
                    intent.putExtra("clientDataDetailId", item.getClientDataDetailId());
                    startActivity(intent);
                    // Called right after startActivity so the enter and exit animations apply to
                    // this transition.
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView number, name, make, status;

            Holder(View v) {
                super(v);
                number = v.findViewById(R.id.search_number);
                name = v.findViewById(R.id.search_name);
                make = v.findViewById(R.id.search_make);
                status = v.findViewById(R.id.search_status);
            }
        }
    }
}
