/*
 * Lets the user edit four profile fields kept in Prefs. onCreate fills the inputs from the stored
 * ContactPerson, Email, PhoneNumber and Address keys. Save needs all four fields, then a valid
 * e-mail, then exactly ten digits for the mobile, and shows the message of the first rule that
 * fails. updateProfile sends the values with the agency id to UpdateProfile. Only a 200 reply
 * writes them back to Prefs, calls ProfileView.setData and closes the screen; a 401 logs the user
 * out, and any other reply shows the message and leaves Prefs as it was.
 */
package cos.easyrecovery.in.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.Model.ResponseUserProfile;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;
import cos.easyrecovery.in.Utils.Validation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the contact person, email, phone and address of the stored profile.
 */
public class UserProfile extends AppCompatActivity implements View.OnClickListener {
    EditText contact, email, mobile, address;
    /**
     * Application context, used for every Prefs read and write on this screen.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        context = getApplicationContext();
        contact = findViewById(R.id.contact);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        address = findViewById(R.id.address);
        contact.setText(Prefs.getKey(context, "ContactPerson"));
        email.setText(Prefs.getKey(context, "Email"));
        mobile.setText(Prefs.getKey(context, "PhoneNumber"));
        address.setText(Prefs.getKey(context, "Address"));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                String mContact = contact.getText().toString();
                String mEmail = email.getText().toString();
                String mMobile = mobile.getText().toString();
                String mAddress = address.getText().toString();
                // The checks run in order and stop at the first failure, so at most one toast
                // appears.
                if (mContact.isEmpty() || mEmail.isEmpty() || mMobile.isEmpty() || mAddress.isEmpty()) {
                    Toast.makeText(UserProfile.this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
                } else if (!Validation.isValidEmail(mEmail)) {
                    Toast.makeText(UserProfile.this, getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
                } else if (!mMobile.matches("[0-9]{10}")) {
                    Toast.makeText(UserProfile.this, "Please fill valid mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    updateProfile(mContact, mEmail, mMobile, mAddress);
                }
                break;
        }
    }

    private void updateProfile(final String mContact, final String mEmail, final String mMobile, final String mAddress) {
        final ProgressDialog dialog = new ProgressDialog(this);
        // Not cancelable, so Save cannot be pressed again while the update runs.
        dialog.setCancelable(false);
        dialog.setMessage("Updating....");
        dialog.show();
        Common.getApi_token().UpdateProfile(Prefs.getKey(context, "agencyid"), mContact, mEmail, mMobile, mAddress).enqueue(new Callback<ResponseUserProfile>() {
            @Override
            public void onResponse(Call<ResponseUserProfile> call, Response<ResponseUserProfile> response) {
                dialog.dismiss();
                String message, replyCode;
                if (response.body() != null) {
                    message = response.body().getReply().getReplyMessage();
                    // getReplyCode gives an object here, so toString is used instead of
                    // Integer.toString.
                    replyCode = response.body().getReply().getReplyCode().toString();
                } else {
                    message = response.message();
                    replyCode = Integer.toString(response.code());
                }
                if (replyCode.equalsIgnoreCase("200")) {
                    // Prefs change only after the server accepts the update, so a failed save
                    // leaves the stored profile as it was.
                    Prefs.putKey(context, "ContactPerson", mContact);
                    Prefs.putKey(context, "Email", mEmail);
                    Prefs.putKey(context, "PhoneNumber", mMobile);
                    Prefs.putKey(context, "Address", mAddress);
                    // Runs after the four writes, so anything it reads from these keys already has
                    // the new values.
                    ProfileView.setData();
                    Toast.makeText(UserProfile.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (replyCode.equalsIgnoreCase("401")) {
                    new Common().logout(UserProfile.this);
                } else {
                    Toast.makeText(UserProfile.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseUserProfile> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(UserProfile.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
