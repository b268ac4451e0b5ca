/*
 * A registration form for a new repo agent under the current agency. Validate checks the required
 * fields, mobile length, email, password and confirmation, in that order. When all pass,
 * CreateRepoAgents sends every field with the agency id from Prefs and the fixed role id "6". A
 * success reply opens VerifyOTP and closes this form. Code 401 logs out, 402 shows nothing, and
 * other codes show the server's message.
 */
package cos.easyrecovery.in.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.Model.AddOfficeStaffPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;
import cos.easyrecovery.in.Utils.Validation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddRepoAgent extends AppCompatActivity implements View.OnClickListener {
    EditText mContactPerson, mMobile, mEmail, mAddress, mCity, mState, mZip, mPassword, mConfirmPassword;
    Button addRepoAgent;
    LinearLayout outside;
    /**
     * Application context, used for the Prefs read of the agency id.
     */
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_addrepoagent );
        context = getApplicationContext();
        FindViewByID();
    }
    /**
     * Looks up views, so it must run after setContentView, and routes the back arrow, submit
     * button and outside layout to onClick.
     */
    private void FindViewByID() {
        ImageView back=findViewById(R.id._back);
        outside = findViewById(R.id.outside);
        mContactPerson = findViewById(R.id.mContactPerson);
        mMobile = findViewById(R.id.mMobile);
        mEmail = findViewById(R.id.mEmail);
        mAddress = findViewById(R.id.mAddress);
        mCity= findViewById(R.id.mCity);
        mState= findViewById(R.id.mState);
        mZip= findViewById(R.id.mZip);
        mPassword = findViewById(R.id.mPassword);
        mConfirmPassword = findViewById(R.id.mConfirmPassword);
        addRepoAgent=findViewById(R.id.addRepoAgent);
        back.setOnClickListener(this);
        addRepoAgent.setOnClickListener(this);
        outside.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id._back:
                finish();
                break;
            case R.id.addRepoAgent:
                Validate();
                break;
            case R.id.outside:
                Common.hideKeyboard(this);
                break;
        }
    }

    private void Validate() {
            String ContactPerson = mContactPerson.getText().toString();
            String Mobile = mMobile.getText().toString();
            String Email = mEmail.getText().toString();
            String Address = mAddress.getText().toString();
            String City = mCity.getText().toString();
            String State = mState.getText().toString();
            String Zip = mZip.getText().toString();
            String Password = mPassword.getText().toString();
            String ConfirmPassword = mConfirmPassword.getText().toString();

            // Address, city, state and zip are optional. The other five must be non-empty before
            // any other check runs.
            if (!ContactPerson.isEmpty() && !Mobile.isEmpty() && !Email.isEmpty() && !Password.isEmpty() && !ConfirmPassword.isEmpty()) {
                // Only the length is checked here: exactly 10 characters are needed, so a 9- or
                // 11-character entry gets the invalid-number toast.
                if (Mobile.length() != 10) {
                    Toast.makeText(AddRepoAgent.this, "Invalid Mobile number", Toast.LENGTH_SHORT).show();
                } else if (!Validation.isValidEmail(Email)) {
                    Toast.makeText(AddRepoAgent.this, getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
                } else if (!Validation.isValidPassword(Password)) {
                    Toast.makeText(AddRepoAgent.this, "Password too short, minimum 6 character required." , Toast.LENGTH_SHORT).show();
                } else if (!ConfirmPassword.equals(Password)) {
                    Toast.makeText(AddRepoAgent.this, "Confirm Password not match." , Toast.LENGTH_SHORT).show();
                } else {
                    CreateRepoAgents(ContactPerson, Mobile, Email, Address, City, State, Zip, Password, ConfirmPassword);
                }
            } else {
                Toast.makeText(AddRepoAgent.this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * ConfirmPassword is sent together with Password, so the request carries both.
     */
    private void CreateRepoAgents(String ContactPerson, String Mobile, String Email, String Address, String City, String State, String Zip, String Password, String ConfirmPassword) {
        // A non-cancelable progress dialog. onResponse dismisses it first thing, and onFailure
        // dismisses it when the request fails.
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Adding....");
        dialog.show();
        try {
            // The agency id saved under "agencyid" in Prefs goes first in the request.
            String agencyId = Prefs.getKey(context, "agencyid");

            // Every agent created here is sent with role id "6".
            Common.getApi_token2().addRepoAgent(agencyId, "6", ContactPerson, Mobile, Email, Address, City, State, Zip, Password, ConfirmPassword).enqueue(new Callback<AddOfficeStaffPojo>() {
                @Override
                public void onResponse(Call<AddOfficeStaffPojo> call, Response<AddOfficeStaffPojo> response) {
                    String ErrorCode, ErrorMessage;
                    // Dismissed before the reply is inspected, so every response path leaves the
                    // dialog closed.
                    dialog.dismiss();
                    // A success body gives code "200", a failure body gives its own error code,
                    // and no body gives the HTTP status. An HTTP 500 with no body, for example,
                    // reaches the final else and shows response.message().
                    if (response.body() != null) {
                        if (response.body().getSuccess()) {
                            ErrorMessage = response.body().getSuccessMessage();
                        } else {
                            ErrorMessage = response.body().getErrorMessage();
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
                    try {
                        // The email is passed on so VerifyOTP knows which agent to verify. The
                        // form is cleared and this screen closed once the OTP screen starts.
                        if (ErrorCode.equalsIgnoreCase("200")) {
                            Toast.makeText(AddRepoAgent.this, "OTP sent please verify.", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(AddRepoAgent.this, VerifyOTP.class);
                            i.putExtra("repoAgentEmail", Email);
                            startActivity(i);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            Clear();
                            finish();
                        } else if (ErrorCode.equalsIgnoreCase("300")) {
                            Toast.makeText(AddRepoAgent.this,ErrorMessage,Toast.LENGTH_SHORT).show();
                        }
                        else if (ErrorCode.equalsIgnoreCase("401")) {
                            new Common().logout( getApplicationContext() );

                        } else if(ErrorCode.equalsIgnoreCase("402")) {

                        } else if (response.body() != null && response.body().getSuccess()) {

                        }  else {
                            Toast.makeText(AddRepoAgent.this, ErrorMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while moving to the OTP screen is shown as a toast with
                        // its message.
                        Toast.makeText(AddRepoAgent.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AddOfficeStaffPojo> call, Throwable t) {
                    // When the request fails with no reply, the form stays filled so the user can
                    // submit again.
                    dialog.dismiss();
                    Toast.makeText(AddRepoAgent.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {
        }
    }
    /**
     * Blanks the contact, mobile, email, address, city, state, zip and password fields and hides
     * the keyboard. It is called after the OTP screen starts and just before finish.
     */
    private void Clear() {
        mContactPerson.setText("");
        mMobile.setText("");
        mEmail.setText("");
        mZip.setText("");
        mState.setText("");
        mCity.setText("");
        mAddress.setText("");
        mPassword.setText("");
        mContactPerson.setText("");
        Common.hideKeyboard(this);
    }
}
