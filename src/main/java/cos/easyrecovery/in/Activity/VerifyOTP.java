/*
 * Sends the typed code through the ApiInterface returned by Common.getApi_token2. Each Retrofit
 * response is folded into one string code, and the code picks the branch: "200" leads to the
 * Verified dialog, "401" to logout, "402" to nothing visible, and anything else to the try-again
 * toast. The ProgressDialog field is shown before the call and dismissed in each callback path.
 */
package cos.easyrecovery.in.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.irvingryan.VerifyCodeView;

import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.OtpVerifyPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Verifies the OTP through the Retrofit API. On success it saves "agencyid" when nobody is signed
 * in (an admin verifying a new agent keeps his own), and shows a dialog that leads to ProfileView.
 */
public class VerifyOTP extends AppCompatActivity {
    private VerifyCodeView verifyCodeView;
        ApiInterface apiInterface;
        ProgressDialog dialog;

    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        mContext = getApplicationContext();
        intiView();
    }
    private void intiView()
    {
        verifyCodeView = findViewById(R.id.etOTP);
        verifyCodeView.setListener(new VerifyCodeView.OnTextChangListener() {
            @Override
            public void afterTextChanged(String code) {
            }
        });


    }



    /**
     * Layout click handler. An empty code only shows a toast and sends no request.
     */
    public void VerifyOtp(View view)
    {
        String Otp = verifyCodeView.getText();

        if(Otp.isEmpty()) {
            Toast.makeText(this, "Please fill Otp", Toast.LENGTH_SHORT).show();
        }
        else {


            dialog = new ProgressDialog(VerifyOTP.this);
            dialog.setMessage("verifing...");
            dialog.setCancelable(false);
            dialog.show();

            // A new ApiInterface is fetched on every submit and kept in the field.
            apiInterface = Common.getApi_token2();
            Call<OtpVerifyPojo> call = apiInterface.VerifyOTP(Otp);
            call.enqueue(new Callback<OtpVerifyPojo>() {
                @Override
                public void onResponse(Call<OtpVerifyPojo> call, Response<OtpVerifyPojo> response) {

                    dialog.dismiss();
                    // The code comes from the body when there is one: success becomes "200" and
                    // failure becomes its errorCode. With no body, the HTTP status is used. For
                    // example, an HTTP 401 with no body gives "401", and a body with success false
                    // and errorCode 402 gives "402".
                    String code = null;

                    try {
                        if (response.body() != null) {
                            if(response.body().getSuccess()){
                                code = "200";
                            }else{
                                code =  Integer.toString(response.body().getErrorCode());
                            }
                        }else{
                            code =  Integer.toString(response.code());
                        }


                        if (code.equalsIgnoreCase("200")) {
                            if (Prefs.getKey(mContext, "token").isEmpty()) Prefs.putKey(mContext, "agencyid",response.body().getResultObject().getUserId());
                            Verified();


                        }else if(code.equalsIgnoreCase("401")){
                            // Common.logout is given the application context; no toast is shown
                            // for this case.
                            new Common().logout(getApplicationContext());

                        }else if(code.equalsIgnoreCase("402")){
                            // 402: no message is shown


                        }
                        else {
                            Common.makeToast(mContext, getString(R.string.try_again));

                        }
                    }
                    catch (Exception e) {
                        dialog.dismiss();

                    }
                }
                @Override
                public void onFailure(Call<OtpVerifyPojo> call, Throwable t)
                {
                    // Failures with no response at all, such as network errors, get the same
                    // try-again toast as unexpected codes.
                    dialog.dismiss();
                    Common.makeToast(mContext, getString(R.string.try_again));
                }});
        }

    }
    /**
     * Success dialog with no title that cannot be dismissed by touching outside. Its OK button is
     * the only way on, and it opens ProfileView in a fresh task.
     */
    public void Verified() {

        // This local Dialog shadows the ProgressDialog field, so the OK listener dismisses this
        // success dialog rather than the progress one.
        Dialog dialog = new Dialog(VerifyOTP.this);
        // Contains no title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);// false means not dismissed on touching outside
        dialog.setContentView(R.layout.verify_d);// represents layout
        // A transparent window background makes the verify_d layout the only thing drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button ok = dialog.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                Intent i = new Intent(VerifyOTP.this, ProfileView.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        dialog.show();

    }


    /**
     * Leaves for Login in a cleared task, so back cannot return here.
     */
    public void logInScreen(View view) {
        Intent i = new Intent(this, Login.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
