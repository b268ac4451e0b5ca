/*
 * Lets the user pick a role on the first screen. Each button writes whichUser to Prefs and then
 * navigates in a cleared task: "agency" leads to Login and "repo" leads to VerifyOTP.
 */
package cos.easyrecovery.in.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Prefs;

public class Welcome extends AppCompatActivity {
    Context context;
    String token, whichUser,repoToken,userid;
    Button agency,repo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = getApplicationContext();

        agency = findViewById(R.id.agency);
        repo = findViewById(R.id.repo);

        token=Prefs.getKey(context,"token");
        repoToken=Prefs.getKey(context,"repoToken");
        userid=Prefs.getKey(context,"agencyid");
        whichUser=Prefs.getKey(context,"whichUser");


        agency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role choice is stored under whichUser and is overwritten on every tap.
                Prefs.putKey(getApplicationContext(), "whichUser", "agency");

                Intent i = new Intent(Welcome.this, Login.class);
                // NEW_TASK with CLEAR_TASK removes Welcome from the back stack, so back from Login
                // does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        repo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repo path goes straight to OTP verification instead of Login, and stores
                // "repo" as the role first.
                Intent i = new Intent(Welcome.this, VerifyOTP.class);
                Prefs.putKey(getApplicationContext(), "whichUser", "repo");

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }
}
