/*
 * A form for adding an office staff member, taking a contact name, mobile, email and a role chosen
 * from a spinner. The spinner listener turns the chosen label into a role id held in selectedId.
 * Submitting runs validateFields, which checks the inputs in order and only then calls
 * addOfficeStaff. That method sends the fields and the agency id from Prefs through the Retrofit
 * service. A success reply clears the form and closes the screen, and code 401 logs the user out.
 */
package cos.easyrecovery.in.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.AddOfficeStaffPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;
import cos.easyrecovery.in.Utils.Validation;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOfficeStaff extends AppCompatActivity implements View.OnClickListener {
    Context mContext;
    NiceSpinner mRole;
    EditText contact, email, mobile;
    ImageView back;
    Button addData;
    LinearLayout outside;
    /**
     * Created once per activity instance, when the object is constructed and before onCreate runs.
     */
    ApiInterface service= Common.getApi_token2();
    /**
     * Raw list of role labels. Its positions match the spinner positions read in onItemSelected.
     */
    ArrayList list = new ArrayList();
    String selected;
    /**
     * Starts empty, so submitting before a role is chosen is rejected in validateFields.
     */
    String selectedId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_office_staff);
        try {
                // Position 0 is a prompt rather than a role. Selecting it clears selectedId.
                this.list.add(0, "Select Role");
                this.list.add(1, "In Yard");
                this.list.add(2, "Sub Admin");
                this.list.add(3, "Vehicle Confirmer");

            // Set before init and used for every toast and for the Prefs read.
            mContext = getApplicationContext();
            init();

            ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
            mRole.setAdapter(arrayAdapter);
            mRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps each label to a role id: In Yard gives "4", Sub Admin "2" and Vehicle
                    // Confirmer "5". Picking the prompt instead resets the id to empty and shows a
                    // toast.
                    selected = (String) list.get(position);
                    if (selected.equalsIgnoreCase("Select Role")){
                        selectedId = "";
                        Common.makeToast(mContext, "Please Select Role");                    }
                    else if (selected.equalsIgnoreCase("In Yard")) {

                        selectedId = "4";
                    } else if (selected.equalsIgnoreCase("Sub Admin")) {

                        selectedId = "2";
                    } else if (selected.equalsIgnoreCase("Vehicle Confirmer")) {
                        selectedId = "5";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {

        }
    }

    private void init() {
        outside = findViewById(R.id.outside);
        mRole = findViewById(R.id.mRole);
        contact = findViewById(R.id.contact);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        back = findViewById(R.id.back);
        addData = findViewById(R.id.addData);
        back.setOnClickListener(this);
        addData.setOnClickListener(this);
        outside.setOnClickListener(this);
    }

    /**
     * Checks run in order and the first failure shows its toast. All three fields must be filled,
     * the mobile must be exactly 10 characters, the email must be valid, and then a role must be
     * picked.
     */
    private void validateFields() {
        String mContact = contact.getText().toString();
        String mMobile = mobile.getText().toString();
        String mEmail = email.getText().toString();
        if (!mContact.isEmpty() && !mMobile.isEmpty() && !mEmail.isEmpty()) {
            // The two bounds together require a length of exactly 10, so a 9-character or an
            // 11-character entry both get the invalid-mobile toast.
            if (mMobile.length()<=10 && mMobile.length()>=10){
                if (!Validation.isValidEmail(mEmail)) {
                  Common.makeToast(mContext,"Please fill valid email");
                } else {
                    if (!selectedId.isEmpty()) {
                        addOfficeStaff(mContact, mMobile, mEmail,selectedId);
                    }
                    else {
                        Common.makeToast(mContext, "Please Select Role");
                    }
                }
            }
            else{
                Common.makeToast(mContext,"Please fill valid mobile number");
            }
        } else {
            Common.makeToast(mContext,"Please fill all fields");
        }
    }

    private void addOfficeStaff(String mContact,String mMobile, String mEmail, String mRoleId) {
        // Non-cancelable, so it blocks the form while the request runs. It is dismissed in
        // onFailure, and in onResponse once the reply is decoded.
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Adding....");
        dialog.show();
        try {
            // The agency id saved in Prefs under "agencyid" is sent as the last request field.
            String agencyId = Prefs.getKey( mContext, "agencyid" );
            Common.hideKeyboard(this);
            service.AddOfficeStaff(mContact, mEmail, mMobile, mRoleId,agencyId).enqueue(new Callback<AddOfficeStaffPojo>() {
                @Override
                public void onResponse(Call<AddOfficeStaffPojo> call, Response<AddOfficeStaffPojo> response) {
                    try {
                        String ErrorMessage;
                        String ErrorCode;
                        // A success body maps to code "200" with its success message, and a
                        // failure body gives its own error code and message. With no body, the
                        // code falls back to the HTTP status and message, so an HTTP 401 with no
                        // body still reaches logout.
                        if (response.body() != null) {
                            if (response.body().getSuccess()) {
                                ErrorMessage = response.body().getSuccessMessage();
                            } else {
                                ErrorMessage = response.body().getErrorMessage()
                                ;
                            }
                            if (response.body().getSuccess()) {
                                ErrorCode = "200";
                            } else {
                                ErrorCode = Integer.toString(response.body().getErrorCode());
                            }
                        } else {
                            ErrorMessage = response.message();
                            ErrorCode = Integer.toString(response.code());
                        }
                        // Dismissed before branching, so each outcome, including logout, runs with
                        // the dialog closed.
                        dialog.dismiss();
                        // On success the fields and role id are reset before finish closes the
                        // screen.
                        if (ErrorCode.equalsIgnoreCase("200")){
                            selectedId = "";
                            contact.setText("");
                            mobile.setText("");
                            email.setText("");
                            Common.makeToast(mContext,ErrorMessage);
                            finish();
                        } else if (ErrorCode.equalsIgnoreCase("401")) {
                            new Common().logout( getApplicationContext() );

                        } else if(ErrorCode.equalsIgnoreCase("402")) {

                        }
                        else {
                            Common.makeToast(mContext,ErrorMessage);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(Call<AddOfficeStaffPojo> call, Throwable t) {
                    // A network or conversion failure ends here with the generic try-again toast.
                    dialog.dismiss();
                    Common.makeToast(mContext,getString(R.string.try_again));
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the outside layout only hides the keyboard.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.outside:
                Common.hideKeyboard(this);
                break;
            case R.id.addData:
                validateFields();
                break;
        }
    }
}
