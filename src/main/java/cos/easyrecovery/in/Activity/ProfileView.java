/*
 * Shows the signed-in profile from values saved in Prefs. It also offers actions to edit the
 * profile, clear the stored device id, or delete the account on the server. onCreate binds the
 * views into static fields and calls setData, which is public and static and so can be called
 * without an instance. Editing opens UserProfile unless the saved status is Offline. The device-id
 * and delete actions send the agency id through AgentPaymentApiService and report the outcome in a
 * toast; deletion first asks for confirmation in a dialog.
 */
package cos.easyrecovery.in.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Prefs;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ProfileView extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are static so the static setData can reach them; they refer to the views of the most
     * recently created ProfileView, and are dropped when it is destroyed so they don't keep it alive.
     */
    public static TextView name, email, mobile, address, agencyName;
    public static ImageView back;
    public static ImageView imageView;
    Button update;
    /**
     * The application context, which setData and the click handlers use to read Prefs.
     */
    public static Context context;
    /**
     * The values last read by setData; each call overwrites all seven.
     */
    public static String AgencyName, ContactPerson, Address, Email, PhoneNumber, ProfileImage, UserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);

        try {

            // Assigned before setData runs, because setData reads Prefs through it.
            context = getApplicationContext();
            init();
            setData();
        } catch (Exception e) {

        }
    }

    /**
     * Reloads every profile value from Prefs. A null value leaves the matching view's text
     * unchanged, and a null or empty image URL skips the Glide load, so the current image stays.
     * With no ProfileView's views held, there is nothing to fill.
     */
    public static void setData() {
        if (name == null)
            return;
        AgencyName = Prefs.getKey(context, "AgencyName");
        ContactPerson = Prefs.getKey(context, "ContactPerson");
        Address = Prefs.getKey(context, "Address");
        Email = Prefs.getKey(context, "Email");
        PhoneNumber = Prefs.getKey(context, "PhoneNumber");
        ProfileImage = Prefs.getKey(context, "ProfileImage");
        UserName = Prefs.getKey(context, "UserName");
        if (null != AgencyName)
            agencyName.setText(AgencyName);
        if (null != ContactPerson)
            name.setText(ContactPerson);
        if (null != Address)
            address.setText(Address);
        if (null != Email)
            email.setText(Email);
        if (null != PhoneNumber)
            mobile.setText(PhoneNumber);
        if (null != ProfileImage) {
            if (!ProfileImage.equalsIgnoreCase("")) {

                // Glide shows the image cropped to a circle. It loads with the application
                // context, so the request is not tied to this activity's lifecycle.
                Glide.with(context).load(ProfileImage).apply(RequestOptions.circleCropTransform()).into(imageView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static views are cleared only if they still belong to this instance. If a newer
        // ProfileView has already bound its own back button, the comparison fails and its views
        // are kept.
        if (back == findViewById(R.id.back)) {
            name = email = mobile = address = agencyName = null;
            back = imageView = null;
        }
        super.onDestroy();
    }

    private void init() {
        update = findViewById(R.id.update);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        update.setOnClickListener(this);

        imageView = findViewById(R.id.imageView);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        address = findViewById(R.id.address);
        agencyName = findViewById(R.id.agencyName);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                // MainActivity's static updatedata runs before this screen closes.
                MainActivity.updatedata();
                finish();
                break;
            case R.id.update:
                String status = Prefs.getKey(context, "Status");
                // The status is compared ignoring case; an Offline status shows a message instead
                // of opening UserProfile.
                if (status.equalsIgnoreCase("Offline")) {
                    Toast.makeText(context, R.string.not_include, Toast.LENGTH_LONG).show();
                } else {
                    startActivity(new Intent(ProfileView.this, UserProfile.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;

        }
    }

    /**
     * Takes a View and returns void, the form that an XML android:onClick handler needs.
     */
    public void Clear_DeviceID(View view) throws UnsupportedEncodingException {

        // Both ids are read from Prefs and sent as they are. The reply body is not inspected; only
        // which callback runs decides the message.
        String User_Id = Prefs.getKey(context, "agencyid");
        String Device_Id = Prefs.getKey(context, "authDeviceId");
        Log.i("mesClear", "UserID   = " + User_Id);
        Log.i("mesDevice", "DeviceID   =" + Device_Id);
        try {
            AgentPaymentApiService.Clear_DeviceID(User_Id, Device_Id, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Toast.makeText(ProfileView.this, "DeviceID cleared  Successfully", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Toast.makeText(ProfileView.this, "Some Thing Went Wrong", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {

            // An exception raised while starting the request is printed rather than shown to the
            // user.
            e.printStackTrace();
        }
    }

    public void Delete_RepoAgent(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ProfileView.this);
        // Nothing is sent until Confirm is pressed; Cancel only dismisses the dialog.
        alert.setTitle("Alert ..!!")
                .setMessage("Are You Sure ? You want to Delete your account")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String User_Id = Prefs.getKey(context, "agencyid");
                        try {
                            // After success only a toast is shown; the session and the screen stay
                            // as they are.
                            AgentPaymentApiService.Delete_RepoAgent(User_Id, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    Toast.makeText(ProfileView.this, "Account Deleted Successfully", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    Toast.makeText(ProfileView.this, "Some Thing Went Wrong", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (IOException e) {
                            // IOException is caught because
                            // AgentPaymentApiService.Delete_RepoAgent declares it; Java rejects a
                            // catch for a checked exception that the call cannot throw.
                            e.printStackTrace();
                        }
                    }
                });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
}
