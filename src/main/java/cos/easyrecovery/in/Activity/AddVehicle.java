/*
 * Collects a vehicle's details from six text fields and sends them with the stored agency id to
 * the AddVehicle call of the token API client. A click on the add button sends a request only when
 * registration and chassis are non-empty; the other four fields go as typed, even if empty. The
 * reply code comes from the parsed body when there is one, otherwise from the HTTP status. On 200
 * the message is shown and the screen closes, on 401 the user is logged out, and on any other code
 * the message is shown and the form stays open.
 */
package cos.easyrecovery.in.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.Model.ForgotPasswordPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds one vehicle for the agency; registration and chassis numbers are required.
 */
public class AddVehicle extends AppCompatActivity implements View.OnClickListener {
    /**
     * Engine, make, customer and bank are not checked; addVehicle reads them only when it builds
     * the request.
     */
    EditText registration, chassis, engine, make, customer, bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        registration = findViewById(R.id.registration);
        chassis = findViewById(R.id.chassis);
        engine = findViewById(R.id.engine);
        make = findViewById(R.id.make);
        customer = findViewById(R.id.customer);
        bank = findViewById(R.id.bank);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.addVehicle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addVehicle:
                String mRegistration = registration.getText().toString();
                String mChassis = chassis.getText().toString();
                // Only these two fields are required, and isEmpty does not trim, so text made only
                // of spaces passes.
                if (mRegistration.isEmpty() || mChassis.isEmpty()) {
                    Toast.makeText(AddVehicle.this, "Please fill registration and chassis number", Toast.LENGTH_SHORT).show();
                } else {
                    addVehicle(mRegistration, mChassis);
                }
                break;
        }
    }

    private void addVehicle(String mRegistration, String mChassis) {
        // Not cancelable, so the form stays blocked while the request runs; both callbacks dismiss
        // it first.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Adding....");
        dialog.show();
        Common.getApi_token().AddVehicle(Prefs.getKey(getApplicationContext(), "agencyid"), mRegistration, mChassis, engine.getText().toString(),
                make.getText().toString(), customer.getText().toString(), bank.getText().toString()).enqueue(new Callback<ForgotPasswordPojo>() {
            @Override
            public void onResponse(Call<ForgotPasswordPojo> call, Response<ForgotPasswordPojo> response) {
                dialog.dismiss();
                String message, code;
                if (response.body() != null) {
                    message = response.body().getReplyMessage();
                    // Both codes are turned into strings so one comparison serves both sources; a
                    // body code of 401 and an unparsed HTTP 401 both reach logout.
                    code = Integer.toString(response.body().getReplyCode());
                } else {
                    message = response.message();
                    code = Integer.toString(response.code());
                }
                if (code.equalsIgnoreCase("200")) {
                    Toast.makeText(AddVehicle.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (code.equalsIgnoreCase("401")) {
                    new Common().logout(AddVehicle.this);
                } else {
                    Toast.makeText(AddVehicle.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordPojo> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(AddVehicle.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
