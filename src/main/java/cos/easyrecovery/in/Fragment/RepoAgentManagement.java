/*
 * Lists the agency's repo agents each time the fragment resumes, using an ArrayAdapter whose
 * getView fills in the name, phone and an Active or Inactive label for each agent. Each row's
 * inactive button calls makeInactive with the agent id, which sends the change through
 * AgentPaymentApiService. On success it reloads the whole list from the server so the row shows
 * the new state. Replies use the same success-or-errorCode rule as the office staff list: 200
 * shows rows, 401 logs out, and other codes show a toast.
 */
package cos.easyrecovery.in.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.Activity.AddRepoAgent;
import cos.easyrecovery.in.Model.GetRepoAgentList;
import cos.easyrecovery.in.Model.RepoAgentPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The agency's repo agents (name, phone, active or not); each row can make its agent inactive.
 */
public class RepoAgentManagement extends Fragment {
    /**
     * The adapter is replaced on each load and holds its own list, so no list field is kept here.
     */
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repo_agent_management, container, false);
        listView = view.findViewById(R.id.list);
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddRepoAgent.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so agents added in AddRepoAgent appear on return.
        getRepoAgentList();
    }

    private void getRepoAgentList() {
        Common.getApi_token().GetRepoAgentList(Prefs.getKey(getActivity(), "agencyid")).enqueue(new Callback<GetRepoAgentList>() {
            @Override
            public void onResponse(Call<GetRepoAgentList> call, Response<GetRepoAgentList> response) {
                if (getActivity() == null) return;
                String msg, code;
                if (response.body() != null) {
                    msg = response.body().getErrorMessage();
                    // success true maps to 200 regardless of errorCode. A false success uses
                    // errorCode, so a 401 there logs out.
                    code = response.body().getSuccess() ? "200" : Integer.toString(response.body().getErrorCode());
                } else {
                    msg = response.message();
                    code = Integer.toString(response.code());
                }
                if (code.equalsIgnoreCase("200")) {
                    // A null resultObject yields an empty list, which still replaces the previous
                    // adapter.
                    List<RepoAgentPojo> list = response.body().getResultObject() != null ? response.body().getResultObject() : new ArrayList<RepoAgentPojo>();
                    listView.setAdapter(new ArrayAdapter<RepoAgentPojo>(getActivity(), R.layout.item_repo_agent, list) {
                        @NonNull
                        @Override
                        public View getView(int position, View row, @NonNull ViewGroup parent) {
                            // Recycled rows are reused when offered. Every field and the listener
                            // are set again below, so nothing from the row's earlier agent
                            // remains.
                            if (row == null) row = LayoutInflater.from(getContext()).inflate(R.layout.item_repo_agent, parent, false);
                            final RepoAgentPojo agent = getItem(position);
                            ((TextView) row.findViewById(R.id.name)).setText(agent.getContactPerson());
                            ((TextView) row.findViewById(R.id.phone)).setText(agent.getPhoneNumber());
                            ((TextView) row.findViewById(R.id.status)).setText(agent.getIsActive() ? "Active" : "Inactive");
                            View inactive = row.findViewById(R.id.inactive);
                            // The button is disabled for agents that are already inactive, so only
                            // active agents can be switched off from this screen.
                            inactive.setEnabled(agent.getIsActive());
                            // agent is final and captured per bind, so the listener sends the id
                            // of the agent this row now shows.
                            inactive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    makeInactive(agent.getId());
                                }
                            });
                            return row;
                        }
                    });
                } else if (code.equalsIgnoreCase("401")) {
                    new Common().logout(getActivity());
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetRepoAgentList> call, Throwable t) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void makeInactive(String repoId) {
        AgentPaymentApiService.changeAgentStatus(repoId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Success triggers a fresh fetch instead of editing the row locally, so the list
                // reflects the server's state; a detached fragment skips it.
                if (getActivity() != null) getRepoAgentList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure the list is left as it was and only a toast appears.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
