/*
 * Loads the agent's payment history through AgentPaymentApiService and lists each payment as one
 * text row. onCreateView binds an ArrayAdapter to the rows list and starts the request. The
 * success callback decodes each entry with Gson, appends a formatted line to rows and notifies the
 * adapter. A 401 reply logs out.
 */
package cos.easyrecovery.in.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.Model.Payment.RepoAgentPayment;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Common;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentPaymentHistory extends Fragment {
    ListView payments;
    /**
     * Backing list of the adapter. Rows are appended to it in place, so the adapter must be
     * notified after each batch.
     */
    List<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_payment_history, container, false);
        payments = view.findViewById(R.id.payments);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        payments.setAdapter(adapter);
        getPaymentHistory();
        return view;
    }

    private void getPaymentHistory() {
        AgentPaymentApiService.GetPaymentDetail(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject reply = response.getJSONObject("reply");
                    // get(...).toString() accepts replyCode as either a number or a string, so 200
                    // and "200" both match.
                    String code = reply.get("replyCode").toString();
                    if (code.equalsIgnoreCase("200")) {
                        JSONArray list = response.getJSONArray("repoAgentPaymentViewModels");
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        for (int i = 0; i < list.length(); i++) {
                            // Dates arrive as timestamps with milliseconds, and sdf reformats them
                            // to day-month-year.
                            RepoAgentPayment payment = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create().fromJson(list.get(i).toString(), RepoAgentPayment.class);
                            // A row reads "<from> to <to>", then "Rs <amount>" followed by Paid or
                            // Not paid; a null IsPaid counts as Not paid.
                            rows.add(sdf.format(payment.FromDate) + " to " + sdf.format(payment.ToDate) + "\nRs " + payment.ConfiguredAmount
                                    + (Boolean.TRUE.equals(payment.IsPaid) ? "  Paid" : "  Not paid"));
                        }
                        adapter.notifyDataSetChanged();
                    } else if (code.equalsIgnoreCase("401")) {
                        new Common().logout(getActivity());
                    } else {
                        Toast.makeText(getActivity(), reply.optString("replyMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A 401 HTTP status logs out just as a 401 replyCode does; any other failure only
                // shows a toast.
                if (statusCode == 401) new Common().logout(getActivity());
                else Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
