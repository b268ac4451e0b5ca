/*
 * Runs the sign-in screen. On create it requests runtime permissions and asks the server whether
 * sign-up is offered. On submit it checks the typed credentials and sends them, with device
 * details, to the login endpoint. A 200 reply stores the returned user fields in Prefs and starts
 * a profile fetch that overwrites several of them. After one second it opens either the main
 * screen or the OTP screen, chosen by whether the phone number is confirmed. The shared dialog
 * field is created in doLogin and dismissed by the callbacks that follow it, while profileDialog
 * lets onDestroy close the profile dialog.
 */
package cos.easyrecovery.in.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.GetRegisterDevice;
import cos.easyrecovery.in.Model.ResponseAgentLogin;
import cos.easyrecovery.in.Model.ResponseUserProfile;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;
import cos.easyrecovery.in.Utils.Validation;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the submit, forgot and sign-up clicks itself through the View.OnClickListener it
 * implements.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    /**
     * apiInterface serves the profile and device-registration calls, and loginInterface, built by
     * a different Common factory, serves the login call.
     */
    ApiInterface apiInterface = Common.getApi();
    ApiInterface loginInterface = Common.getApi_token3();
    ProgressDialog dialog;
    ProgressDialog profileDialog;
    TextView user, pass;
    String UserName, Password;
    /**
     * Holds the Settings.Secure ANDROID_ID, which is read in onCreate and again in doLogin, sent
     * with login and device registration, and saved as authDeviceId.
     */
    String DeviceId;
    Button login;
    private static final String COURSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String CALL_PERMISSION = Manifest.permission.CALL_PHONE;
    Context context;
    /**
     * The full array is requested under request code 100 whichever single permission triggered the
     * request.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };

    TextView signup, forgot;

    /**
     * Static, so one value is shared by every Login instance in the process. It is set from the
     * login reply and read by the delayed runnables to pick the next screen.
     */
    private static boolean isNumberVerified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the permissive thread policy already applies to the rest of
        // setup, lifting StrictMode penalties on main-thread disk and network work.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        user = findViewById(R.id.username);
        pass = findViewById(R.id.password);
        // The branches work like this. If fine location is missing while storage is granted,
        // permissions are requested. Otherwise, if coarse location is granted, they are requested
        // only when CALL_PHONE is missing. In every other case they are requested. For example, if
        // fine, coarse and storage are all missing, the last branch requests. If fine and storage
        // are missing but coarse and call are granted, nothing is requested.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Login.this, permissions, 100);
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), COURSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), CALL_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Login.this, permissions, 100);
            }
        } else {
            ActivityCompat.requestPermissions(Login.this, permissions, 100);
        }
        DeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        context = getApplicationContext();
        signup = findViewById(R.id.signup);
        // Starts hidden, and the asynchronous CheckIfSignUpAllowed reply may reveal it.
        signup.setVisibility(View.GONE);
        forgot = findViewById(R.id.forgot);
        login = findViewById(R.id.submit);
        login.setOnClickListener(this);
        signup.setOnClickListener(this);
        forgot.setOnClickListener(this);
        CheckIfSignUpAllowed();
    }

    /**
     * Shows the sign-up link when the reply's replyCode is 200 and hides it for any other code. A
     * JSON error or a failed request only logs, which leaves the link as onCreate set it.
     */
    private void CheckIfSignUpAllowed() {
        try {
            AgentPaymentApiService.CheckIfRegistrationAllowed(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        if (response.getInt("replyCode") == 200) {
                            signup.setVisibility(View.VISIBLE);
                        } else {
                            signup.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // A reply without an integer replyCode arrives here, and the visibility
                        // stays unchanged.
                        Log.d("Error", e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.d("Error", String.valueOf(errorResponse));
                }
            });
        } catch (Exception ex) {
            Log.d("Error", ex.getMessage());
        }
    }


    /**
     * Shows a toast and then throws deliberately, so any click wired to it ends in an uncaught
     * ArrayIndexOutOfBoundsException.
     */
    public void forceCrash(View view) {
        Toast.makeText(context, "hello kabiutar", Toast.LENGTH_SHORT).show();
        throw new ArrayIndexOutOfBoundsException("This is a crash");
    }

    @Override
    public void onClick(View view) {
        // Submit runs validation and never calls doLogin directly, while forgot and sign-up open
        // their screens with the shared enter and exit animations.
        switch (view.getId()) {
            case R.id.forgot:
                startActivity(new Intent(this, ForgotPassword.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.submit:
                validate();
                break;

            case R.id.signup:
                startActivity(new Intent(this, SelectPlan.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

        }

    }

    /**
     * Copies each top-level key into a TreeMap, storing the toString of its value, so keys come
     * out in natural string order and nested objects become JSON text. For example,
     * {"b":1,"a":{"x":2}} becomes {a={"x":2}, b=1}. A JSONObject.NULL value is stored as the text
     * null.
     */
    public static TreeMap<String, String> toMap(JSONObject object) throws JSONException {
        TreeMap<String, String> map = new TreeMap<String, String>();
        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);
            map.put(key, value.toString());
        }
        return map;
    }

    /**
     * Ignores the request and result codes and toasts the two string extras joined together. A
     * missing extra yields null, which string concatenation shows as the text null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            Toast.makeText(this, data.getStringExtra("nativeSdkForMerchantMessage") + data.getStringExtra("response"), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checks run in order and stop at the first failure: empty username, empty password,
     * Validation.isValidPassword, then the username format.
     */
    private void validate() {
        String username = user.getText().toString();
        String password = pass.getText().toString();

        if (username.isEmpty()) {
            Toast.makeText(this, "Enter the username", Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, "Please enter the  password", Toast.LENGTH_SHORT).show();
        } else if (!Validation.isValidPassword(password)) {
            Toast.makeText(this, "Password must 6 chracters", Toast.LENGTH_SHORT).show();
        } else {
            // Username may be an e-mail address or a 10-digit mobile number
            if (Patterns.EMAIL_ADDRESS.matcher(username).matches() || (username.matches("^[0-9]*$") && username.length() == 10)) {

                // Reached only for an e-mail pattern match or exactly ten digits. For example,
                // 0123456789 passes, while 012345678 (nine digits) or 01234-56789 gets the error
                // toast.
                doLogin(username, password);
            } else {
                Toast.makeText(this, "Invalid username or mobile number.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Shows a blocking progress dialog stored in the dialog field, collects the OS release and the
     * Wi‑Fi MAC string, and enqueues the login call. Retrofit delivers its callbacks on the main
     * thread, so they can touch views and Prefs directly.
     */
    private void doLogin(String username, String password) {
        dialog = new ProgressDialog(this);
        dialog.setMessage("processing...");
        dialog.setTitle("Login");
        dialog.show();
        final String androidOsVersion = Build.VERSION.RELEASE;
        WifiManager wm = (WifiManager) getApplicationContext().getApplicationContext().getSystemService(WIFI_SERVICE);
        final String macAddress = wm.getConnectionInfo().getMacAddress();


        try {
            UserName = username;
            Password = password;

            // Reads ANDROID_ID again so the value sent and stored matches the one current at the
            // moment of login.
            DeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            // Passed unchanged as the final login argument.
            int packagename = 10236;
            loginInterface.login(username, password, DeviceId, androidOsVersion, macAddress, "android", packagename).enqueue(new Callback<ResponseAgentLogin>() {

                @Override
                public void onResponse(Call<ResponseAgentLogin> call, Response<ResponseAgentLogin> response) {
                    try {
                        Log.i("mesBody", "response.bodey = " + String.valueOf(response.body()));

                        String message;
                        String replyCode;
                        // Without a body, the HTTP status text and code stand in for the reply.
                        // For example, an HTTP 401 with no body gives replyCode "401" and takes
                        // the logout branch, while an HTTP 500 goes to the final else and toasts
                        // response.message().
                        if (response.body() != null) {
                            message = response.body().getReply().getReplyMessage();
                            replyCode = response.body().getReply().getReplycode();
                        } else {
                            message = response.message();
                            replyCode = Integer.toString(response.code());
                        }

                        // If HTTP 200 arrives with no body, replyCode is "200" but response.body()
                        // is null here, so the exception handler below dismisses the dialog and
                        // shows the retry toast.
                        if (replyCode.equalsIgnoreCase("200")) {

                            int packageType = response.body().getAgencyUserViewModels().getPackageType();
                            String userID = response.body().getAgencyUserViewModels().getUserID();
                            Integer repoAgentId = response.body().getAgencyUserViewModels().getRepoAgentID();
                            String token = response.body().getAgencyUserViewModels().getToken();//token
                            String userName = response.body().getAgencyUserViewModels().getUserName();//username
                            String agencyName = response.body().getAgencyUserViewModels().getAgencyName();//agency name
                            String contactPerson = response.body().getAgencyUserViewModels().getContactPerson();//contact person
                            String email = response.body().getAgencyUserViewModels().getEmail();//email
                            String address = response.body().getAgencyUserViewModels().getAddress();//address
                            String phoneNumber = response.body().getAgencyUserViewModels().getPhoneNumber();//phonenumber
                            // Any positive PhoneNumberConfirmed counts as verified. For example, 1
                            // gives true and 0 gives false.
                            isNumberVerified = response.body().getAgencyUserViewModels().getPhoneNumberConfirmed() > 0;
                            String profileImage = response.body().getAgencyUserViewModels().getProfileImgPath();//profile image
                            Integer roleId = response.body().getAgencyUserViewModels().getRoleId();//role id
                            boolean allowOfflile = response.body().getAgencyUserViewModels().getAllowOffline();
                            boolean FullOffline = response.body().getAgencyUserViewModels().getFullOffline();
                            // Role 1 maps to agency, 2 to office and 6 to repo. Any other role
                            // leaves whichUser untouched by this call. A null roleId throws on
                            // unboxing and lands in the catch.
                            if (roleId == 1) {
                                Prefs.putKey(getApplicationContext(), "whichUser", "agency");
                            } else if (roleId == 2) {
                                Prefs.putKey(getApplicationContext(), "whichUser", "office");
                            } else if (roleId == 6) {
                                Prefs.putKey(getApplicationContext(), "whichUser", "repo");
                            }
                            // These keys are what later screens read. Notifications, for example,
                            // uses agencyid for its requests.
                            Prefs.putKey(context, "packageTypeID", Integer.toString(packageType));
                            Prefs.putKey(context, "authDeviceId", DeviceId);
                            Prefs.putKey(context, "agencyid", userID);
                            Prefs.putKey(context, "RepoAgentID", String.valueOf(repoAgentId));
                            Prefs.putKey(context, "token", token);
                            Prefs.putKey(context, "AgencyName", agencyName);
                            Prefs.putKey(context, "ContactPerson", contactPerson);
                            Prefs.putKey(context, "Email", email);
                            Prefs.putKey(context, "Address", address);
                            Prefs.putKey(context, "PhoneNumber", phoneNumber);
                            Prefs.putKey(context, "ProfileImage", profileImage);
                            Prefs.putKey(context, "UserName", userName);
                            Prefs.putKey(context, "RoleId", String.valueOf(roleId));
                            // The raw numeric value is stored, not the boolean derived from it.
                            Prefs.putKey(context, "PhoneNumberConfirmed", String.valueOf(response.body().getAgencyUserViewModels().getPhoneNumberConfirmed()));
                            Prefs.putKey(context, "allowedOffline", String.valueOf(allowOfflile));
                            Prefs.putKey(context, "fullOffline", String.valueOf(FullOffline));
                            // Notifications checks this key and loads nothing when it reads
                            // Offline.
                            Prefs.putKey(context, "Status", "Online");
                            // The same token is saved under both keys, but here through
                            // String.valueOf, so a null token is stored as the text null.
                            Prefs.putKey(context, "jwtToken", String.valueOf(token));

                            // Runs in parallel with the delayed navigation below and is not
                            // awaited. The profile fields may therefore be written after the next
                            // screen has started.
                            getProfile(userID);
                            Handler handler = new Handler();
                            // Waits 1000 ms before dismissing the dialog and moving on.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    if (isNumberVerified) {
                                        Intent i = new Intent(Login.this, MainActivity.class);
                                        // The flags start a fresh task, so Login does not remain
                                        // on the back stack.
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                        overridePendingTransition(R.anim.enter, R.anim.exit);
                                    } else {
                                        Intent i = new Intent(Login.this, UserVerifyOtp.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);

                                    }

                                }
                            }, 1000);


                        }


                        else if (replyCode.equalsIgnoreCase("600")){
                            // Reply 600 shows the server's own message.
                            Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        else if (replyCode.equalsIgnoreCase("302")) {
                            dialog.dismiss();
                            Toast.makeText(Login.this, "Please enter the valid Password ", Toast.LENGTH_SHORT).show();

                        } else if (replyCode.equalsIgnoreCase("401")) {

                            dialog.dismiss();
                            // Reply 401 hands off to Common.logout.
                            new Common().logout(Login.this);


                        } else if (replyCode.equalsIgnoreCase("402")) {
                            dialog.dismiss();
                            Toast.makeText(Login.this, R.string.subscriptionExpired, Toast.LENGTH_LONG).show();

                        } else if (replyCode.equalsIgnoreCase("602")) {
                            dialog.dismiss();
                            // Reply 602 reads its text from the body, unlike the fixed texts used
                            // by 302, 601 and 301.
                            Toast.makeText(Login.this, response.body().getReply().getReplyMessage(), Toast.LENGTH_SHORT).show();

                        }

                        else if (replyCode.equalsIgnoreCase("601")) {
                            dialog.dismiss();
                            Toast.makeText(Login.this, "This device is not authorized to use the system by this repo agent user, please contact your agency Administrator", Toast.LENGTH_SHORT).show();

                        }

                        else if (replyCode.equalsIgnoreCase("301")) {
                            dialog.dismiss();
                            Toast.makeText(Login.this, "You are not registered into the system, please contact Contoso support", Toast.LENGTH_SHORT).show();

                        }

                        else {
                            // Any other code, including HTTP failures without a body, shows the
                            // chosen message.
                            dialog.dismiss();
                            Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception ex) {
                        // Any exception while reading the reply, such as a missing nested model,
                        // ends here with the dialog closed.
                        dialog.dismiss();
                        Toast.makeText(Login.this, "Try again Later", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseAgentLogin> call, Throwable t) {
                    // Transport errors, such as no network or a body that cannot be parsed, close
                    // the dialog and are logged.
                    dialog.dismiss();
                    Toast.makeText(Login.this, "Try again Later", Toast.LENGTH_SHORT).show();
                    Log.d("TAAGGG", "" + t);
                }
            });
        } catch (Exception ex) {
            // Catches only exceptions thrown while building or enqueuing the call, not those
            // raised in the callbacks.
            Toast.makeText(this, "Try again Later", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Uses its own local dialog, which shadows the field, so dismissing it leaves the login dialog
     * alone. It is kept in profileDialog too, so a screen closed before the reply dismisses it.
     */
    private void getProfile(String userID) {
        final ProgressDialog dialog;

        dialog = new ProgressDialog(this);
        // Kept in the field so onDestroy can dismiss it if the screen closes before the reply
        // arrives.
        profileDialog = dialog;
        dialog.setMessage("Just a second...");
        dialog.show();
        try {

            apiInterface.getProfile(userID).enqueue(new Callback<ResponseUserProfile>() {

                @Override
                public void onResponse(Call<ResponseUserProfile> call, Response<ResponseUserProfile> response) {
                    try {
                        dialog.dismiss();
                        String message;
                        String replyCode;
                        // Same fallback as login: without a body, the HTTP status text and code
                        // are used.
                        if (response.body() != null) {
                            message = response.body().getReply().getReplyMessage();
                            replyCode = response.body().getReply().getReplyCode().toString();
                        } else {
                            message = response.message();
                            replyCode = Integer.toString(response.code());
                        }


                        // On 200, seven display fields overwrite the values saved from the login
                        // reply. The ids, token and role keys written at login are left as they
                        // were.
                        if (replyCode.equalsIgnoreCase("200")) {

                            String agencyId = response.body().getAppUser().getUserID();
                            String token = response.body().getAppUser().getToken();//token
                            String userName = response.body().getAppUser().getUserName();//username
                            String agencyName = response.body().getAppUser().getAgencyName();//agency name
                            String contactPerson = response.body().getAppUser().getContactPerson();//contact person
                            String email = response.body().getAppUser().getEmail();//email
                            String address = response.body().getAppUser().getAddress();//address
                            String phoneNumber = response.body().getAppUser().getPhoneNumber();//phonenumber
                            String profileImage = response.body().getAppUser().getProfileImgPath();//profile image
                            Integer roleId = response.body().getAppUser().getRoleId();//role id


                            Prefs.putKey(context, "AgencyName", agencyName);
                            Prefs.putKey(context, "ContactPerson", contactPerson);
                            Prefs.putKey(context, "Email", email);
                            Prefs.putKey(context, "Address", address);
                            Prefs.putKey(context, "PhoneNumber", phoneNumber);
                            Prefs.putKey(context, "ProfileImage", profileImage);
                            Prefs.putKey(context, "UserName", userName);
                        } else if (replyCode.equalsIgnoreCase("306")) {
                            Toast.makeText(context, "Invalid Invoice", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        // An exception while reading the reply is shown as its own message. The
                        // dialog is already closed at this point.
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<ResponseUserProfile> call, Throwable t) {
                    // Transport failures close the dialog with no message.
                    dialog.dismiss();
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Registers this device for the given agency id using the platform, ANDROID_ID, MAC and OS
     * release. It dismisses the shared dialog field, so it expects doLogin to have created that
     * dialog first.
     */
    private void RegisterDevice(String Agency_Id) {
        try {
            final String androidOsVersion = Build.VERSION.RELEASE;
            WifiManager wm = (WifiManager) getApplicationContext().getApplicationContext().getSystemService(WIFI_SERVICE);
            final String macAddress = wm.getConnectionInfo().getMacAddress();
            apiInterface.registerdevice(Agency_Id, "android", DeviceId, macAddress, androidOsVersion).enqueue(new Callback<GetRegisterDevice>() {
                @Override
                public void onResponse(Call<GetRegisterDevice> call, Response<GetRegisterDevice> response) {
                    try {
                        dialog.dismiss();
                        // On 200 it navigates after 1000 ms, the same way doLogin does. On 601 it
                        // shows the server's message, and any other code gets a generic retry
                        // toast.
                        if (response.body().getErrorCode() == 200) {


                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    if (isNumberVerified) {
                                        Intent i = new Intent(Login.this, MainActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                        overridePendingTransition(R.anim.enter, R.anim.exit);
                                    } else {
                                        Intent i = new Intent(Login.this, UserVerifyOtp.class);
                                        // Here the OTP screen opens without clearing the task, so
                                        // Login stays beneath it.
                                        startActivity(i);

                                    }

                                }
                            }, 1000);

                        } else if (response.body().getErrorCode() == 601) {
                            Toast.makeText(context, response.body().getErrorMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailure(Call<GetRegisterDevice> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(context, "please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
        }

    }

    @Override
    protected void onDestroy() {
        // Only the profile dialog is closed here, and super.onDestroy runs after it.
        if (profileDialog != null) profileDialog.dismiss();
        super.onDestroy();
    }
}
