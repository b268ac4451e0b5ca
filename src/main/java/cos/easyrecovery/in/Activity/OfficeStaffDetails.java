/*
 * Shows one office staff record, fetched with the officeId intent extra, and lets the user edit it
 * and send it back. onCreate binds seven disabled fields and reads the id, then getOfficeStaff
 * fills the fields from the server reply. The updateData button acts on its own label: a press on
 * "Update" enables the fields and relabels the button "Submit", and the next press runs
 * validateFields. When both checks pass, validateFields sends all seven values with the same
 * officeId through UpdateOfficeStaff. Both network callbacks turn the reply into a code string in
 * the same way and branch on 200, 401 and 402.
 */
package cos.easyrecovery.in.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.GetOfficeStaffDetail;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Validation;

import retrofit2.Response;

public class OfficeStaffDetails extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    Button updateData;
    /**
     * Obtained once when the activity object is built and shared by the fetch and the edit
     * request.
     */
    ApiInterface service = Common.getApi_token();
    /**
     * Sent unchanged with both the fetch and the edit, so both calls address the same record.
     */
    String officeId;
    EditText contact, address, state, city, zip, email, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officestaff);

        try {

            init();

            officeId = getIntent().getStringExtra("officeId");
        } catch (Exception e) {

            Toast.makeText(OfficeStaffDetails.this, "Please try again later", Toast.LENGTH_SHORT).show();
        }
        getOfficeStaff();
    }

    private void init() {
        contact = findViewById(R.id.contact);
        address = findViewById(R.id.address);
        state = findViewById(R.id.state);
        city = findViewById(R.id.city);
        zip = findViewById(R.id.zip);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        back = findViewById(R.id.back);
        updateData = findViewById(R.id.updateData);
        back.setOnClickListener(this);
        updateData.setOnClickListener(this);

        // Fields start read-only and show the fetched values; only seteditable turns them on,
        // after the user presses Update.
        contact.setEnabled(false);
        address.setEnabled(false);
        state.setEnabled(false);
        city.setEnabled(false);
        zip.setEnabled(false);
        email.setEnabled(false);
        mobile.setEnabled(false);

    }

    private void getOfficeStaff() {

        try {
            // enqueue returns at once and the reply arrives later in a callback; Retrofit on
            // Android runs that callback on the main thread, which lets it set the field text.
            retrofit2.Call<GetOfficeStaffDetail> call = service.GetOfficeStaff(officeId);
            call.enqueue(new retrofit2.Callback<GetOfficeStaffDetail>() {
                @Override
                public void onResponse(retrofit2.Call<GetOfficeStaffDetail> call, Response<GetOfficeStaffDetail> response) {

                    try {
                        String msg;
                        String code;

                        // A parsed body is mapped to a code string: success becomes "200",
                        // otherwise the body's error code is used; with no body, the HTTP status
                        // and its reason phrase are used. E.g. a body with success false and error
                        // code 401 gives "401", the same branch a bare HTTP 401 takes.
                        if (response.body() != null) {
                            msg = response.body().getSuccessMessage();
                            if (response.body().getSuccess()) {
                                code = "200";
                            } else code = Integer.toString(response.body().getErrorCode());
                        } else {
                            msg = response.message();
                            code = Integer.toString(response.code());
                        }


                        if (code.equalsIgnoreCase("200")) {

                            // A success with no result object leaves the fields as they are.
                            if (response.body().getResultObject() != null) {
                                contact.setText(response.body().getResultObject().getContactPerson());
                                address.setText(response.body().getResultObject().getAddress());
                                state.setText(response.body().getResultObject().getState());
                                city.setText(response.body().getResultObject().getCity());
                                zip.setText(response.body().getResultObject().getZip());
                                email.setText(response.body().getResultObject().getEmail());
                                mobile.setText(response.body().getResultObject().getPhoneNumber());
                            }
                        } else if (code.equalsIgnoreCase("401")) {

                            // An unauthorized reply calls Common.logout with the application
                            // context.
                            new Common().logout(getApplicationContext());
                        } else if (!code.equalsIgnoreCase("402")) {

                            // Reached for any code other than 200, 401 and 402, since a 402 shows
                            // nothing. msg is the body's success message when a body was parsed,
                            // and the HTTP reason phrase otherwise.
                            Toast.makeText(OfficeStaffDetails.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(retrofit2.Call<GetOfficeStaffDetail> call, Throwable t) {

                    // A transport failure shows the throwable's own message when it has one, and a
                    // fixed text otherwise.
                    Toast.makeText(OfficeStaffDetails.this, t.getMessage() != null ? t.getMessage() : "Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.updateData:
                // The label is read once, before either branch runs. A press on "Update" therefore
                // relabels the button to "Submit" without also falling into the submit branch
                // below. Both checks ignore case.
                String btnTxt = updateData.getText().toString();

                if (btnTxt.equalsIgnoreCase("update")) {
                    seteditable();
                    updateData.setText("Submit");
                }
                if (btnTxt.equalsIgnoreCase("submit")) {
                    validateFields();
                }
                break;
        }
    }

    /**
     * Only enables the fields; the label change to "Submit" is done by onClick.
     */
    private void seteditable() {
        contact.setEnabled(true);
        address.setEnabled(true);
        state.setEnabled(true);
        city.setEnabled(true);
        zip.setEnabled(true);
        email.setEnabled(true);
        mobile.setEnabled(true);
    }

    /**
     * Checks run in order. Any empty field stops with one message before the email is tested, and
     * UpdateOfficeStaff is called only when both checks pass. Text made only of spaces counts as
     * filled, since only isEmpty is tested.
     */
    private void validateFields() {

        String contactStr = contact.getText().toString();
        String addressStr = address.getText().toString();
        String stateStr = state.getText().toString();
        String cityStr = city.getText().toString();
        String zipStr = zip.getText().toString();
        String phoneStr = mobile.getText().toString();
        String emailStr = email.getText().toString();


        if (contactStr.isEmpty() || addressStr.isEmpty() || stateStr.isEmpty() || cityStr.isEmpty() || zipStr.isEmpty() || phoneStr.isEmpty() || emailStr.isEmpty()) {
            Toast.makeText(OfficeStaffDetails.this, "Please fill all fields", Toast.LENGTH_SHORT).show();
        } else if (!(Validation.isValidEmail(emailStr))) {
            Toast.makeText(OfficeStaffDetails.this, "Please fill valid email", Toast.LENGTH_SHORT).show();
        } else {
            // UpdateOfficeStaff takes phone before email, but it passes email before phone to
            // EditOfficeStaff. Keep both orders in step when changing either signature.
            UpdateOfficeStaff(contactStr, addressStr, stateStr, cityStr, zipStr, phoneStr, emailStr);
        }
    }

    private void UpdateOfficeStaff(String contactStr, String addressStr, String stateStr, String cityStr, String zipStr, String phoneStr, String emailStr) {

        try {
            retrofit2.Call<GetOfficeStaffDetail> call = service.EditOfficeStaff(officeId, contactStr, addressStr, stateStr, cityStr, zipStr, emailStr, phoneStr);
            call.enqueue(new retrofit2.Callback<GetOfficeStaffDetail>() {
                @Override
                public void onResponse(retrofit2.Call<GetOfficeStaffDetail> call, Response<GetOfficeStaffDetail> response) {
                    try {
                        String msg;
                        String code;

                        if (response.body() != null) {
                            msg = response.body().getSuccessMessage();
                            if (response.body().getSuccess()) {
                                code = "200";
                            } else code = Integer.toString(response.body().getErrorCode());
                        } else {
                            msg = response.message();
                            code = Integer.toString(response.code());
                        }

                        // On success it queues a fresh getOfficeStaff, shows the toast and
                        // finishes at once, so the screen closes right after the update.
                        if (code.equalsIgnoreCase("200")) {

                            getOfficeStaff();
                            Toast.makeText(OfficeStaffDetails.this, "Sucessfully Updated", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (code.equalsIgnoreCase("401")) {

                            new Common().logout(getApplicationContext());
                        } else if (!code.equalsIgnoreCase("402")) {

                            Toast.makeText(OfficeStaffDetails.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<GetOfficeStaffDetail> call, Throwable t) {
                    // Unlike the fetch, a failed update always shows the fixed message and ignores
                    // the throwable's text.
                    Toast.makeText(OfficeStaffDetails.this, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }
}
