/*
 * Runs the phone-number confirmation step. An OTP is requested through AgentPaymentApiService as
 * soon as the screen is created, and again from logInScreen. The code typed into the
 * VerifyCodeView is then sent back for checking. Both requests show a non-cancelable
 * ProgressDialog and dismiss it in their callbacks. A replyCode of 200 on verification stores
 * PhoneNumberConfirmed and shows a success dialog leading to MainActivity. Pressing back instead
 * asks for confirmation, then logs out, opens Login and ends the process.
 */
package cos.easyrecovery.in.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.irvingryan.VerifyCodeView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.EasyRecoveryApp;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVerifyOtp extends AppCompatActivity {
    private VerifyCodeView verifyCodeView;
    ApiInterface apiInterface;
    /**
     * SendOtp's callbacks read this field when they run, while the private VerifyOtp dismisses the
     * instance passed to it as a parameter.
     */
    ProgressDialog dialog;
    /**
     * Application context set in onCreate and used for the toasts raised from the network
     * callbacks.
     */
    Context mContext;

    private long backPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verify_otp);
        // The OTP request is sent as soon as the layout is set, with no user action needed.
        SendOtp();
        mContext = getApplicationContext();
        intiView();
    }

    public void SendOtp() {

        dialog = new ProgressDialog(this);
        dialog.setMessage("Sending Otp...");
        dialog.setCancelable(false);
        dialog.show();
        // The handler has three callbacks: a parsed JSON reply, a failure with a JSON body, and a
        // failure whose body is plain text. The two failure callbacks only dismiss the dialog and
        // log, so the user gets no toast for them.
        AgentPaymentApiService.SendOtp(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject SendPinRes) {
                try {
                    dialog.dismiss();
                    // Success is judged by the replyCode field in the body, not by the HTTP
                    // status. A body without an integer replyCode throws JSONException and lands
                    // in the catch, which only logs.
                    int replyCode = SendPinRes.getInt("replyCode");
                    if(replyCode == 200){
                        Common.makeToast(mContext, "Otp Sent");
                    }else {
                        Common.makeToast(mContext, "Unable to send Otp. Please try again.");
                    }



                } catch (JSONException e) {
                    dialog.dismiss();
                    Log.d("Error", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                Log.d("Error", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                dialog.dismiss();
                Log.d("Error", String.valueOf(res));
            }
        });
    }

    /**
     * Dismisses the given dialog in every outcome. On replyCode 200 the confirmation flag is saved
     * before the success dialog appears, so the flag is stored even if the button is never
     * pressed.
     */
    private void VerifyOtp(ProgressDialog dialog, String pin) {
        AgentPaymentApiService.VerifyOtp(pin, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject VerifyOtpRes) {

                try {
                    dialog.dismiss();
                    int replyCode = VerifyOtpRes.getInt("replyCode");
                    if (replyCode == 200) {

                        Prefs.putKey(EasyRecoveryApp.getContext(),
                                "PhoneNumberConfirmed", "1");

                        Common.makeToast(mContext, "Otp Verified");
                        AlertDialog.Builder alertConfirm = new AlertDialog.Builder(
                                UserVerifyOtp.this);
                        alertConfirm.setTitle("Successful");
                        alertConfirm
                                .setMessage("Your account is created Successfully.");
                        // Not cancelable, so Yes is the only way to close the dialog and move on.
                        alertConfirm.setCancelable(false);
                        alertConfirm.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Intent dashboard = new Intent(UserVerifyOtp.this, MainActivity.class);
                                        // NEW_TASK combined with CLEAR_TASK empties the current
                                        // task. MainActivity becomes its root, and back cannot
                                        // return to this screen.
                                        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(dashboard);
                                        overridePendingTransition(R.anim.enter, R.anim.exit);
                                    }
                                });

                        AlertDialog alert11 = alertConfirm.create();
                        alert11.show();


                    } else {
                        // Any replyCode other than 200, for example 400, is reported as a wrong
                        // code.
                        Common.makeToast(mContext, "Invalid OTP. Please try again.");
                    }

                } catch (JSONException e) {

                    // Reached when the body has no integer replyCode; the dialog was already
                    // dismissed at the top of the try.
                    Log.d("Error", e.getMessage());
                    Common.makeToast(mContext, "Something went wrong. Please try again.");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                dialog.dismiss();
                Common.makeToast(mContext, getString(R.string.try_again));

                Log.d("Error", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                dialog.dismiss();
                Common.makeToast(mContext, getString(R.string.try_again));
                Log.d("Error", String.valueOf(res));
            }
        });
    }




    /**
     * Replaces the default back behavior, so nothing is finished unless the user confirms with
     * Yes.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder exitConfirm = new AlertDialog.Builder(this);
        exitConfirm.setTitle("Warning ..!!");
        exitConfirm.setMessage("You are not registered with the agency yet, are you sure you want to exit the application?");
        exitConfirm.setCancelable(false);
        exitConfirm.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {
                    Intent i = new Intent(UserVerifyOtp.this,
                            Login.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // Login is started first, then Common.logout runs, then finish and
                    // System.exit(0) end the process. Any exception in these steps is only
                    // printed.
                    startActivity(i);

                    new Common().logout(EasyRecoveryApp.getContext());

                    finish();
                    System.exit(0);
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }
        });

        exitConfirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        exitConfirm.create().show();
    }

    private void intiView()
    {
        verifyCodeView = findViewById(R.id.etOTP);
        // The listener does nothing. Verification runs only from the VerifyOtp(View) click
        // handler, not when the last digit is typed.
        verifyCodeView.setListener(new VerifyCodeView.OnTextChangListener() {
            @Override
            public void afterTextChanged(String code) {
            }
        });


    }

    /**
     * Click handler bound from the layout. An empty code stops with a toast. Otherwise a fresh
     * dialog is shown and handed to the private VerifyOtp overload, which dismisses it.
     */
    public void VerifyOtp(View view)
    {
        String Otp = verifyCodeView.getText();

        if(Otp.isEmpty()) {
            Toast.makeText(this, "Please fill Otp", Toast.LENGTH_SHORT).show();
        }
        else {
            dialog = new ProgressDialog(this);
            dialog.setMessage("verifing...");
            dialog.setCancelable(false);
            dialog.show();

            VerifyOtp(dialog,Otp);
        }

    }

    /**
     * Resends the OTP by calling SendOtp again, which shows a new progress dialog.
     */
    public void logInScreen(View view) {
        SendOtp();
    }

    public void login_here(View view) {
        // Opens Login on top of this screen without clearing the task and without logging out,
        // unlike the back-press path.
        Intent i = new Intent(this, Login.class);
        startActivity(i);
    }
}
