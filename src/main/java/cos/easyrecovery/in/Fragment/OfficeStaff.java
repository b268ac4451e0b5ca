/*
 * Fetches the agency's office staff list each time the fragment resumes and shows one
 * "name\nphone" row per member in a ListView. The list field is replaced on each successful load,
 * and the row click reads from it, so a tapped position maps to the member it shows. That member's
 * id goes to OfficeStaffDetails as the "officeId" extra. Replies are reduced to a code: 200
 * rebuilds the rows, 401 logs out, and other codes show a toast.
 */
package cos.easyrecovery.in.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cos.easyrecovery.in.Activity.AddOfficeStaff;
import cos.easyrecovery.in.Activity.OfficeStaffDetails;
import cos.easyrecovery.in.Model.GetOfficeStaffList;
import cos.easyrecovery.in.Model.OfficeStaffPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The agency's office staff; a row opens its details, Add opens AddOfficeStaff. Reloads when shown.
 */
public class OfficeStaff extends Fragment {
    ListView listView;
    /**
     * Replaced, not modified, on each successful load; the click handler indexes into it with the
     * row position.
     */
    List<OfficeStaffPojo> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_office_staff, container, false);
        listView = view.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), OfficeStaffDetails.class);
                intent.putExtra("officeId", list.get(position).getId());
                startActivity(intent);
            }
        });
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddOfficeStaff.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView refreshes the list after returning from
        // AddOfficeStaff or OfficeStaffDetails.
        getOfficeStaffList();
    }

    private void getOfficeStaffList() {
        Common.getApi_token().GetOfficeStaffList(Prefs.getKey(getActivity(), "agencyid")).enqueue(new Callback<GetOfficeStaffList>() {
            @Override
            public void onResponse(Call<GetOfficeStaffList> call, Response<GetOfficeStaffList> response) {
                if (getActivity() == null) return;
                String msg, code;
                if (response.body() != null) {
                    msg = response.body().getErrorMessage();
                    // A body with success true counts as 200 whatever its errorCode. Otherwise
                    // errorCode is used, so success false with errorCode 401 logs out.
                    code = response.body().getSuccess() ? "200" : Integer.toString(response.body().getErrorCode());
                } else {
                    msg = response.message();
                    code = Integer.toString(response.code());
                }
                if (code.equalsIgnoreCase("200")) {
                    // A null resultObject becomes an empty list, so the adapter is still replaced
                    // and the old rows disappear.
                    list = response.body().getResultObject() != null ? response.body().getResultObject() : new ArrayList<OfficeStaffPojo>();
                    List<String> rows = new ArrayList<>();
                    for (OfficeStaffPojo staff : list) rows.add(staff.getContactPerson() + "\n" + staff.getPhoneNumber());
                    // Reuses the drawer's row layout and its title view to show each two-line
                    // entry.
                    listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.nav_drawer_row, R.id.title, rows));
                } else if (code.equalsIgnoreCase("401")) {
                    new Common().logout(getActivity());
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetOfficeStaffList> call, Throwable t) {
                // Network or conversion failures only show a toast, leaving the previous rows in
                // place.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
