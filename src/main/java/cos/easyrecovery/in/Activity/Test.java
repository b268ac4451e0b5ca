/*
 * Shows the activity_test layout and does nothing else: no state, input handling or navigation.
 */
package cos.easyrecovery.in.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.R;

public class Test extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
