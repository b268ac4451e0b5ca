/*
 * Asks the server to start password recovery for a user name typed as an e-mail address or a
 * 10-digit mobile number. Submit checks the text locally, and only a valid value reaches
 * sendRequest. sendRequest calls ForgotPassword and shows a progress dialog until the reply
 * arrives. The returned message is always shown, and a 200 code also closes the screen.
 */
package cos.easyrecovery.in.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.ForgotPasswordPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {

    /**
     * Uses Common.getApi, while the other screens here use getApi_token.
     */
    ApiInterface apiInterface = Common.getApi();
    ProgressDialog dialog;
    TextView user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        user = findViewById(R.id.username);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.submit:
                // The length test below counts the untrimmed text. For example, "9876543210"
                // passes, while "98765" fails on length and leads to the toast.
                String username = user.getText().toString();
                // Same rule as Login: an e-mail address or a 10-digit mobile number
                if (Patterns.EMAIL_ADDRESS.matcher(username).matches() || (username.trim().matches("^[0-9]*$") && username.length() == 10)) {
                    sendRequest(username);
                } else {
                    Toast.makeText(this, "Invalid username or mobile number.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void sendRequest(String username) {
        // Each request gets a new dialog, stored in the field so the callback can dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("processing...");
        dialog.show();
        apiInterface.ForgotPassword(username).enqueue(new Callback<ForgotPasswordPojo>() {
            @Override
            public void onResponse(Call<ForgotPasswordPojo> call, Response<ForgotPasswordPojo> response) {
                dialog.dismiss();
                String message, replyCode;
                if (response.body() != null) {
                    message = response.body().getReplyMessage();
                    replyCode = Integer.toString(response.body().getReplyCode());
                } else {
                    message = response.message();
                    replyCode = Integer.toString(response.code());
                }
                // Shown for every reply, success or not, before deciding whether to close.
                Toast.makeText(ForgotPassword.this, message, Toast.LENGTH_SHORT).show();
                if (replyCode.equalsIgnoreCase("200")) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordPojo> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(ForgotPassword.this, "Try again Later", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
