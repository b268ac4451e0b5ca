/*
 * Base for screens that set one vehicle to a fixed status; each subclass passes its layout and
 * status id through the constructor. onCreate shows the "car_number" extra and wires Submit.
 * Submit sends the agency id, the ClientDataDetailId stored in Prefs and the status id to
 * UpdateVehicle. A 200 reply closes the screen, a 401 logs the user out, and any other code shows
 * the server or HTTP message.
 */
package cos.easyrecovery.in.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.Model.Reply;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The screen Yard, HoldStatus and ReleasedStatus share: shows "car_number" and sends their status on Submit. */
public abstract class StatusScreen extends AppCompatActivity {
    /**
     * Both fields are fixed at construction, before onCreate runs, so setContentView always gets
     * the subclass's layout.
     */
    private final int layout;
    private final String statusId;

    protected StatusScreen(int layout, String statusId) {
        this.layout = layout;
        this.statusId = statusId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        ((TextView) findViewById(R.id.car_number)).setText(getIntent().getStringExtra("car_number"));
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Processing...");
        dialog.show();
        // The vehicle id is read from Prefs, not from an intent extra, so the ClientDataDetailId
        // key must be set before this screen opens.
        Common.getApi_token().UpdateVehicle(Prefs.getKey(this, "agencyid"), Prefs.getKey(this, "ClientDataDetailId"), statusId).enqueue(new Callback<Reply>() {
            @Override
            public void onResponse(Call<Reply> call, Response<Reply> response) {
                dialog.dismiss();
                // Uses the body code when a body was parsed, otherwise the HTTP status; for
                // example, an unparsed 500 gives "500" and falls to the last branch.
                String replycode = response.body() != null ? response.body().getReplycode() : Integer.toString(response.code());
                if (replycode.equalsIgnoreCase("200")) {
                    Toast.makeText(getApplicationContext(), "Successfully updated", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (replycode.equalsIgnoreCase("401")) {
                    new Common().logout(StatusScreen.this);
                } else {
                    Toast.makeText(getApplicationContext(), response.body() != null ? response.body().getReplyMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Reply> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
