package cos.easyrecovery.in.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cos.easyrecovery.in.R;

public class AddVehicle extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
    }
}
