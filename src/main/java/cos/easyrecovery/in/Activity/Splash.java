/*
 * Shows a full-screen splash and, after 2000 ms, opens Login when both the "token" and "repoToken"
 * prefs are empty, otherwise MainActivity. Both navigations clear the task, so Back does not
 * return to the splash. The three prefs are read once in onCreate, before the delay starts.
 */
package cos.easyrecovery.in.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Prefs;

public class Splash extends AppCompatActivity {
    Context context;
    String token,repoToken,whichUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        context = getApplicationContext();
        token = Prefs.getKey(context,"token");
        repoToken = Prefs.getKey(context,"repoToken");
        whichUser = Prefs.getKey(context,"whichUser");
        // The Handler is created on the main thread, so the Runnable runs there and can start
        // activities.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    if (token.equalsIgnoreCase("")&&repoToken.equalsIgnoreCase("") ){
                        Intent intent = new Intent(Splash.this, Login.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }else {
                        // A stored role, such as "repo", is kept; only a session without one counts
                        // as "agency".
                        if (whichUser.isEmpty()) Prefs.putKey(getApplicationContext(), "whichUser", "agency");
                        Intent intent = new Intent(Splash.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
            }
        }, 2000);
    }
}
