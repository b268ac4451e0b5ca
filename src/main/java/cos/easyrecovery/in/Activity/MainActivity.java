/*
 * Runs the app's main screen: it gates entry on phone verification and a payment check, then shows
 * a Home fragment inside a navigation drawer whose entries depend on the stored role id. onCreate
 * sends unverified users to OTP verification and otherwise asks the payment service for the
 * current payment. onResume repeats that check, and whichever check passes first calls
 * LoadHomeContent, which builds Home and the drawer and, for role "6", schedules a one-minute
 * timer that reads the last known location and posts it to the server. The flag isOkayToUseApp,
 * the handler with its runnable, and the kill flag are shared across these asynchronous callbacks.
 * Server codes from the location and logout calls can clear preferences and restart at Login.
 */
package cos.easyrecovery.in.Activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.EasyRecoveryApp;
import cos.easyrecovery.in.Fragment.AgentPaymentHistory;
import cos.easyrecovery.in.Fragment.ChangePassword;
import cos.easyrecovery.in.Fragment.FragmentDrawer;
import cos.easyrecovery.in.Fragment.Home;
import cos.easyrecovery.in.Fragment.OfficeStaff;
import cos.easyrecovery.in.Fragment.RepoAgentManagement;
import cos.easyrecovery.in.Model.ForgotPasswordPojo;
import cos.easyrecovery.in.Model.GetNotifications;
import cos.easyrecovery.in.Model.Payment.RepoAgentPayment;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.ForceUpdateChecker;
import cos.easyrecovery.in.Utils.Prefs;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the drawer's item listener, the click listener for the profile image, and the receiver
 * of ForceUpdateChecker's update-needed callback.
 */
public class MainActivity  extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener,View.OnClickListener,ForceUpdateChecker.OnUpdateNeededListener {
    ImageView state;
    /**
     * Static so that the static updatedata can reach the header views without an instance; they
     * point at the views found in the latest onCreate.
     */
    public static ImageView img;
    public static TextView  name;
    /**
     * Becomes true once a payment check allows use. While it is true, both CheckPaymentStatus
     * overloads skip the network call and go straight to LoadHomeContent. Nothing in this class
     * sets it back to false.
     */
    private boolean isOkayToUseApp;
    private FusedLocationProviderClient fusedLocationClient;
    String DeviceId;
    Global global=new Global();
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Holds the application context, assigned in onCreate; updatedata, the preference calls and
     * the network callbacks read it through the class.
     */
    public static Context context;
    /**
     * Role id from preferences, compared as a string ("1", "2", "4", "5", "6") to pick drawer
     * entries and to decide whether location reporting runs; onResume reloads it.
     */
    String RoleId="";
    ApiInterface service = Common.getApi_token();

    public FragmentDrawer drawerFragment;
    DrawerLayout drawerLayout;
    public Toolbar mToolbar;
    FragmentManager fragmentManager;
    /**
     * Runs the delayed location task; onResume replaces it with a new Handler before scheduling
     * again.
     */
    Handler handler = new Handler();
    /**
     * The delayed location task from getUserLocation; it is removed in onStop, in onDestroy, on
     * the role-4/5/6 logout entry and on server rejections of a location update.
     */
    Runnable runnable;
    /**
     * While true, updateUserLocation stops asking for location. It is set on the role-4/5/6 logout
     * entry and toggled on codes 600 to 602.
     */
    Boolean kill=false;
    /**
     * Request code for the overlay-permission settings screen that createFloatingWidget opens.
     */
    private static final int DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE = 1222;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=getApplicationContext();
        // Starts the app-update check; if an update is needed, onUpdateNeeded opens the address it
        // supplies.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        RoleId= Prefs.getKey(getApplicationContext(),"RoleId");
        DeviceId= Prefs.getKey(getApplicationContext(),"authDeviceId");
        state=findViewById(R.id.state);
        img=findViewById(R.id.img);
        drawerLayout=findViewById(R.id.drawer);
        mToolbar = findViewById(R.id.toolbar);
        name=findViewById(R.id.name);
        context=getApplicationContext();

        String agency_name=Prefs.getKey(context,"AgencyName");
        String Image=Prefs.getKey(context,"ProfileImage");
        name.setText(agency_name);
        // Tapping the avatar opens the profile screen, handled in onClick.
        img.setOnClickListener(this);

        // The stored confirmation flag must parse as an integer. Zero or below sends the user to
        // OTP verification in a fresh task, and the payment check is not started.
        if(Integer.parseInt(Prefs.getKey(EasyRecoveryApp.getContext(), "PhoneNumberConfirmed"))<=0) {
            Intent intent = new Intent(MainActivity.this, UserVerifyOtp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else {
            // This handler leans towards letting the user in: parse errors, non-network failures
            // and text failures all set isOkayToUseApp. The handler in the no-argument overload
            // does not do this.
            CheckPaymentStatus(new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {

                        // Only a 200 reply that carries a payment model chooses between caching
                        // and activation. For example, ConfiguredAmount 0 or IsPaid true caches
                        // the JSON and allows use, while ConfiguredAmount 500 with IsPaid false
                        // opens Activate with the JSON as an extra and clears the task.
                        if(response.getJSONObject("reply").getInt("replyCode") == 200 && response.get("repoAgentPaymentViewModel")!= null ){
                            // Dates in the model are parsed with a millisecond pattern that has no
                            // zone; the offline path reads the cached copy with the same pattern.
                            final RepoAgentPayment currentPayment = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create().fromJson(response.get("repoAgentPaymentViewModel").toString(), RepoAgentPayment.class);

                            if(currentPayment.ConfiguredAmount <=0 || currentPayment.IsPaid == true){
                                // This cached copy is what the offline branch of onFailure checks
                                // against ToDate.
                                Prefs.putKey(MainActivity.context,"paymentData",response.get("repoAgentPaymentViewModel").toString());

                                isOkayToUseApp = true;
                            }else{
                                Intent intent = new Intent(MainActivity.this, Activate.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("paymentData", response.get("repoAgentPaymentViewModel").toString());
                                startActivity(intent);

                            }
                        }

                        // Reply code 302 also allows use. The code is compared as text, so it
                        // matches whether the JSON holds it as a number or a string.
                        if(response.getJSONObject("reply").get("replyCode").toString().equalsIgnoreCase("302") ){
                            isOkayToUseApp = true;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isOkayToUseApp = true;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        isOkayToUseApp = true;
                    }

                    // Home loads only when one of the branches above allowed use; the Activate
                    // branch leaves the flag false.
                    if (isOkayToUseApp){
                        LoadHomeContent();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Only an exception whose class is exactly IOException counts as offline.
                    // Subclasses fall to the else branch, which lets the user in after a toast.
                    if(throwable.getClass() == IOException.class) {

                        String paymentData = Prefs.getKey(MainActivity.context,"paymentData");

                        RepoAgentPayment currentPayment = null;
                        if(paymentData != null && paymentData != "") {
                            currentPayment = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create().fromJson(paymentData, RepoAgentPayment.class);
                        }
                        // Offline use needs a cached payment that is still valid now or later and
                        // is either paid or free. For example, ToDate tomorrow with IsPaid true
                        // passes, while ToDate yesterday fails and shows the dialog.
                        if(currentPayment != null && currentPayment.ToDate.compareTo(new Date()) >= 0 && (currentPayment.IsPaid || currentPayment.ConfiguredAmount <= 0)){
                            isOkayToUseApp = true;

                        }else {
                            // Build an AlertDialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            // The dialog cannot be cancelled; its Ok button finishes the activity.
                            builder.setMessage("We are unable to verify your payment status. Please turn on internet and re-open app")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            MainActivity.this.finish();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                    else {
                        isOkayToUseApp = true;
                        Toast.makeText(MainActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }

                    if (isOkayToUseApp){
                        LoadHomeContent();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    // A text (non-JSON) failure still lets the user in after the toast.
                    Toast.makeText(MainActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    isOkayToUseApp = true;
                    if (isOkayToUseApp){
                        LoadHomeContent();
                    }
                }});}

        // The profile picture is loaded only when a non-empty URL is stored, and it is cropped to
        // a circle.
        if (Image!=null && !Image.equalsIgnoreCase("")){ Glide.with(context)
                .load(Image)
                .apply(RequestOptions.circleCropTransform())
                .into(img);}
    }

    /**
     * Builds the Home fragment, the toolbar action bar and the drawer, then sets up location
     * reporting. fragmentManager, which displayView relies on, is assigned here, so drawer
     * selections work only after this has run.
     */
    private void LoadHomeContent() {
        // Home and the drawer are set up once; a check that passes again finds them in place.
        if (drawerFragment != null) return;

        Home fragment = new Home();
        fragmentManager = getSupportFragmentManager();
        // Home is added rather than replaced, so without the guard above a second call would stack
        // another Home on the container.
        fragmentManager.beginTransaction()
                .add(R.id.container_body, fragment, fragment.getTag())
                .commit();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer is wired to the toolbar and reports selections back through
        // onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer), mToolbar);
        drawerFragment.setDrawerListener(this);
        try {


            // The location client is created here, and updateUserLocation does nothing until it
            // exists. Role "6" schedules the first location run; other roles cancel any pending
            // one. Any exception in this block is swallowed.
            fusedLocationClient= LocationServices.getFusedLocationProviderClient(this);
            if(RoleId.equalsIgnoreCase("6")) {
                getUserLocation();
            }else{
                handler.removeCallbacks(runnable);
            }
        }catch (Exception e){
        }
    }

    /**
     * Overload used by onCreate: the caller supplies the response handler. A check that has
     * already passed goes straight to LoadHomeContent without a request.
     */
    public  void CheckPaymentStatus(JsonHttpResponseHandler responseHandler) {


        if (isOkayToUseApp){
            LoadHomeContent();
            return;
        }


        try {
            // The request is asynchronous, so results arrive later in the handler; exceptions
            // thrown while starting it are swallowed.
            AgentPaymentApiService.GetCurrentPayment(responseHandler);
        } catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * Overload used by onResume, with its own handler. Unlike onCreate's handler, parse errors,
     * non-network failures and text failures leave isOkayToUseApp unchanged, so this call loads
     * Home only on an allowed reply or valid offline cache.
     */
    public  void CheckPaymentStatus() {


        if (isOkayToUseApp){
            LoadHomeContent();
            return;
        }


        try {
            AgentPaymentApiService.GetCurrentPayment(new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {

                        if(response.getJSONObject("reply").getInt("replyCode") == 200 && response.get("repoAgentPaymentViewModel")!= null ){
                            final RepoAgentPayment currentPayment = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create().fromJson(response.get("repoAgentPaymentViewModel").toString(), RepoAgentPayment.class);

                            if(currentPayment.ConfiguredAmount <=0 || currentPayment.IsPaid == true){
                                Prefs.putKey(MainActivity.context,"paymentData",response.get("repoAgentPaymentViewModel").toString());

                                isOkayToUseApp = true;
                            }else{
                                Intent intent = new Intent(MainActivity.this, Activate.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("paymentData", response.get("repoAgentPaymentViewModel").toString());
                                // The clear-task flags make Activate replace this task, so the
                                // user cannot go back to the main screen from it.
                                startActivity(intent);

                            }
                        }

                        if(response.getJSONObject("reply").get("replyCode").toString().equalsIgnoreCase("302") ){
                            isOkayToUseApp = true;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (isOkayToUseApp){
                        LoadHomeContent();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Same offline rule as the onCreate handler; here a non-network failure only
                    // shows a toast.
                    if(throwable.getClass() == IOException.class) {

                        String paymentData = Prefs.getKey(MainActivity.context,"paymentData");

                        RepoAgentPayment currentPayment = null;
                        if(paymentData != null && paymentData != "") {
                            currentPayment = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create().fromJson(paymentData, RepoAgentPayment.class);
                        }
                        if(currentPayment != null && currentPayment.ToDate.compareTo(new Date()) >= 0 && (currentPayment.IsPaid || currentPayment.ConfiguredAmount <= 0)){
                            isOkayToUseApp = true;

                        }else {
                            // Build an AlertDialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage("We are unable to verify your payment status. Please turn on internet and re-open app")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            MainActivity.this.finish();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                    else {
                        // This branch does not set the flag, so Home stays unloaded unless an
                        // earlier check has passed.
                        Toast.makeText(MainActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }

                    if (isOkayToUseApp){
                        LoadHomeContent();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    Toast.makeText(MainActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();

                }});
        } catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * Create a Floating Widget Service when Floating Widget Shortcut is pressed
     */
    public void createFloatingWidget() {
        // Overlay permission is needed only from API 23. Without it, the settings page for this
        // package opens; with it, or on older versions, the service starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE);
        } else {
            startFloatingWidgetService();
        }
    }

    /**
     * Start service of Floating Widget
     */

    private void startFloatingWidgetService() {
        startService(new Intent(MainActivity.this, FloatingWidgetService.class));
        // The activity closes once the floating widget service is started.
        finish();
    }

    /**
     * Schedules one run of the location task 60,000 ms (one minute) later. The runnable does not
     * repost itself, so each call yields at most one update; LoadHomeContent and onResume call
     * this.
     */
    protected synchronized void getUserLocation() {
        runnable = new Runnable() {
            @Override
            public void run() {

                // Reads the RoleId field when the task runs, so the value reloaded in onResume is
                // the one that counts.
                if(RoleId.equalsIgnoreCase("6")) {
                    updateUserLocation();
                }
            }
        };
        handler.postDelayed(runnable, 1000 * 60);
    }


    /**
     * Reads role and device id fresh from preferences, then asks for the last known location and
     * forwards it to updateRepoLocation.
     */
    protected synchronized void updateUserLocation() {
        final String RoleId= Prefs.getKey(getApplicationContext(),"RoleId");
        final String DeviceId= Prefs.getKey(getApplicationContext(),"authDeviceId");
        // The location client is made when Home loads; before that there is nothing to ask.
        if(kill==false && fusedLocationClient != null) {

            // The request goes ahead when either fine or coarse location permission is granted;
            // with neither, the method returns without asking.
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            // The listener is tied to this activity. getLastLocation may yield null, for example
            // when no fix is cached, and then nothing is stored or sent.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {

                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                // Coordinates are kept as strings in preferences, where
                                // updateRepoLocation reads them back.
                                Prefs.putKey(context, "RepoLat", String.valueOf(latitude));
                                Prefs.putKey(context, "RepoLong", String.valueOf(longitude));
                                if (RoleId.equalsIgnoreCase("6")) {

                                    updateRepoLocation(RoleId, DeviceId);
                                }
                            }
                        }
                    });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.navigation, menu);
        return true;
    }
    /**
     * Static refresh of the header that upper-cases the first letter: "metro agency" becomes
     * "Metro agency". An empty or missing name throws in substring or on null, the exception is
     * swallowed, and the header stays unchanged.
     */
    public static void updatedata() {
        try {

            String agency_name=Prefs.getKey(context,"AgencyName");
            String Image=Prefs.getKey(context,"ProfileImage");
            agency_name = agency_name.substring(0, 1).toUpperCase() + agency_name.substring(1);
            name.setText(agency_name);
            if (Image!=null && !Image.equalsIgnoreCase("")){ Glide.with(context)
                    .load(Image)
                    .apply(RequestOptions.circleCropTransform())
                    .into(img);}

        }catch (Exception e){

        }
    }
    @Override
    public boolean  onOptionsItemSelected(MenuItem item)
    {
        // Handles the notifications entry and the floating-widget shortcut; every item is still
        // passed on to super.
        int id = item.getItemId();

        if (id == R.id.notification) {
            Intent intent = new Intent(MainActivity.this,Notifications.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.enter,R.anim.exit);

        }
        if (id == R.id.shortcut_button) {
            createFloatingWidget();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }
    /**
     * Maps a drawer position to a screen per role, so one position means different entries.
     * Position 1 is OfficeStaff for role "1", AddVehicle for "2" and the profile for "4", "5" and
     * "6". Other roles get no action. Fragments other than Home go on the back stack and set the
     * global flag that onBackPressed reads.
     */
    private void displayView(int position) {
        if(RoleId.equalsIgnoreCase("1")) {
            switch (position) {
                case 0:
                    // Home replaces the container without a back-stack entry, so back from Home
                    // does not return to the previous fragment.
                    Home fragment = new Home();
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_body, fragment, fragment.getTag())
                            .commit();
                    String title = getString(R.string.home);
                    getSupportActionBar().setTitle(title);
                    break;
                case 1:
                    global.setGlobal_isMainActivity(true);
                    OfficeStaff fragment2=new OfficeStaff();
                    fragmentManager.beginTransaction().replace(R.id.container_body , fragment2).addToBackStack(null).commit();
                    String title2  = getString(R.string.clients);
                    getSupportActionBar().setTitle(title2);
                    break;
                case 2:
                    global.setGlobal_isMainActivity(true);
                    String title5 = getString(R.string.repo_manage);
                    RepoAgentManagement fragment5=new RepoAgentManagement();
                    fragmentManager.beginTransaction().replace(R.id.container_body , fragment5).addToBackStack(null).commit();
                    getSupportActionBar().setTitle(title5);
                    break;
                case 3:
                    Intent intent1 = new Intent(MainActivity.this,AddVehicle.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                    break;
                case 4:
                    Intent intent=new Intent(MainActivity.this,ProfileView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                    break;
                case 5:
                    global.setGlobal_isMainActivity(true);
                    ChangePassword fragment8=new ChangePassword();
                    fragmentManager.beginTransaction().replace(R.id.container_body,fragment8).addToBackStack(null).commit();
                    String title8 = getString(R.string.change);
                    getSupportActionBar().setTitle(title8);
                    break;

                case 6:
                    logout();
                    break;
            }
        }
        if(RoleId.equalsIgnoreCase("2")) {

            switch (position) {
                case 0:
                    Home fragment = new Home();
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_body, fragment, fragment.getTag())
                            .commit();
                    String title = getString(R.string.home);
                    getSupportActionBar().setTitle(title);
                    break;
                case 1:
                    Intent intent = new Intent(MainActivity.this,AddVehicle.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                    break;

                case 2:
                    Intent intent1=new Intent(MainActivity.this,ProfileView.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                    break;


                case 3:
                    global.setGlobal_isMainActivity(true);
                    ChangePassword fragment9=new ChangePassword();
                    fragmentManager.beginTransaction().replace(R.id.container_body,fragment9).addToBackStack(null).commit();
                    String title9 = getString(R.string.change);
                    getSupportActionBar().setTitle(title9);
                    break;



                case 4:
                    logout();
                    break;
            }
        }
        if(RoleId.equalsIgnoreCase("4")||RoleId.equalsIgnoreCase("5")||RoleId.equalsIgnoreCase("6")) {
            switch (position) {
                case 0:
                    Home fragment = new Home();
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_body, fragment, fragment.getTag())
                            .commit();
                    String title = getString(R.string.home);
                    getSupportActionBar().setTitle(title);
                    break;


                case 1:
                    Intent intent=new Intent(MainActivity.this,ProfileView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                    break;
                case 2:
                    global.setGlobal_isMainActivity(true);
                    ChangePassword fragment8=new ChangePassword();
                    fragmentManager.beginTransaction().replace(R.id.container_body,fragment8).addToBackStack(null).commit();
                    String title8 = getString(R.string.change);
                    getSupportActionBar().setTitle(title8);
                    break;
                case 3:
                    global.setGlobal_isMainActivity(true);
                    AgentPaymentHistory fragment7=new AgentPaymentHistory();
                    fragmentManager.beginTransaction().replace(R.id.container_body , fragment7).addToBackStack(null).commit();
                    String title7  = "Payment History";
                    getSupportActionBar().setTitle(title7);
                    break;
                case 4:
                    global.setGlobal_isMainActivity(true);
                    // Opens the privacy page in an external viewer through ACTION_VIEW.
                    Uri uri = Uri.parse("https://portal.example/Privacy/SamplePartner");
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent1);
                    break;
                case 5:
                    // Location reporting stops before the logout dialog shows, and it stays
                    // stopped even if the dialog is cancelled.
                    kill=true;
                    handler.removeCallbacks(runnable);
                    logout();
                    break;
            }
        }
    }

    /**
     * Sends the coordinates last stored in preferences, together with the stored agency id and the
     * given device id.
     */
    public void updateRepoLocation(String roleid, String deviceid) {

        final String Lat= Prefs.getKey(context,"RepoLat");
        final String Longg=Prefs.getKey(context,"RepoLong");
        final String id= Prefs.getKey(context,"agencyid");
        try{
            Call<GetNotifications> call=service.SaveRepoAgentLocation(id,deviceid,Lat,Longg);
            call.enqueue(new Callback<GetNotifications>() {
                @Override
                public void onResponse(Call<GetNotifications> call, Response<GetNotifications> response) {
                    try {
                        String code,msg;
                        // Reduces the result to a code string: a successful body gives "200", a
                        // failed body gives its error code, and no body gives the HTTP status,
                        // such as 401.
                        if (response.body() != null) {
                            msg = response.body().getSuccessMessage();
                            if (response.body().getSuccess())
                                code = "200";
                            else
                                code = Integer.toString(response.body().getErrorCode());
                        } else {
                            msg = response.message();
                            code = Integer.toString(response.code());
                        }
                        // Codes 200 and 402 need no action.
                        if (code.equalsIgnoreCase("200")) {


                        }else if (code.equalsIgnoreCase("401")) {


                            // Code 401 stops the location timer and passes the session end to
                            // Common.logout.
                            handler.removeCallbacks(runnable);
                            new Common().logout(MainActivity.this);


                           } else if(code.equalsIgnoreCase("402")) {
                        }else if(code.equalsIgnoreCase("600")||code.equalsIgnoreCase("601")||code.equalsIgnoreCase("602")) {
                            // Codes 600, 601 and 602 show the server message, clear all
                            // preferences and restart at Login in a new task, then cancel the
                            // timer and close this screen.
                            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                            kill = !kill;
                            Prefs.clearSharedPreferences(context);
                            Intent i = new Intent(MainActivity.this, Login.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            handler.removeCallbacks(runnable);
                            finish();
                        }
                    }catch (Exception e){

                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }

                // Network failures are ignored here.
                @Override
                public void onFailure(Call<GetNotifications> call, Throwable t) {

                }
            });

        }catch(Exception e){
            Toast.makeText(MainActivity.this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Confirmation dialog with no title and a transparent background. Only its buttons close it,
     * and only Ok starts the server logout.
     */
    private void logout() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_d);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button okay = dialog.findViewById(R.id.ok);
        Button cancel = dialog.findViewById(R.id.cancel);
        okay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.dismiss();
                MainActivity.this.DoLogout();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Tells the server to log out this agency and device. 200 or 402 clears preferences and opens
     * Login in a fresh task, 401 goes through Common.logout, and any other code shows the server
     * message.
     */
    private void DoLogout() {
        try
        {
            final String id= Prefs.getKey(context,"agencyid");
            Call<ForgotPasswordPojo> call=service.Logout(id,DeviceId);
            call.enqueue(new Callback<ForgotPasswordPojo>() {
                @Override
                public void onResponse(Call<ForgotPasswordPojo> call, Response<ForgotPasswordPojo> response) {
                    try
                    {
                        String code,msg;
                        if(response.body() !=null)
                        {
                            msg=response.body().getReplyMessage();
                            code = Integer.toString(response.body().getReplyCode());
                        }
                        else
                        {
                            msg=response.message();
                            code = Integer.toString(response.code());
                        }
                        // 402 is treated like success, so the local session is cleared in that
                        // case too.
                        if(code.equalsIgnoreCase("200")||code.equalsIgnoreCase("402"))
                        {
                            Prefs.clearSharedPreferences(context);
                            Intent i=new Intent(MainActivity.this,Login.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            overridePendingTransition(R.anim.enter,R.anim.exit);
                        }
                        else if(code.equalsIgnoreCase("401"))
                        {
                            new Common().logout(getApplicationContext());
                        }
                        else
                        {
                            Toast.makeText(MainActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch(Exception e)
                    {

                    }
                }
                @Override
                public void onFailure(Call<ForgotPasswordPojo> call, Throwable t) {
                    // A failed call leaves the local session as it is; the user can try again from
                    // the drawer.
                    Toast.makeText(MainActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch(Exception e)
        {

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending location run so it cannot fire after the activity is gone.
        handler.removeCallbacks(runnable);
       finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Role and device id are reread each time the activity returns to the foreground.
        RoleId= Prefs.getKey(getApplicationContext(),"RoleId");
        DeviceId= Prefs.getKey(getApplicationContext(),"authDeviceId");
       handler=new Handler();
        // A location run is scheduled for every role, but the runnable acts only for role "6".
        // Role "6" also sends the stored coordinates at once.
        getUserLocation();
        if (RoleId.equalsIgnoreCase("6")) updateRepoLocation(RoleId,DeviceId);
        // Same integer precondition as in onCreate; only confirmed users rerun the payment check,
        // which returns early once it has passed.
        int phoneConfirmed = Integer.parseInt(Prefs.getKey(EasyRecoveryApp.getContext(), "PhoneNumberConfirmed"));
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if(phoneConfirmed>0) {
            CheckPaymentStatus();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the location timer when the activity leaves view; onResume schedules it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
    // Back closes an open drawer first. Otherwise it pops one fragment and then either exits,
    // warns, or clears the global flag, depending on the two flags below.
    DrawerLayout navDrawer=findViewById(R.id.drawer);
    if (navDrawer.isDrawerOpen(GravityCompat.START))
    {
        navDrawer.closeDrawer(GravityCompat.START);
    }else {
        getSupportFragmentManager().popBackStackImmediate();

        // Example: on Home, the first press pops nothing, warns and arms the flag; a second press
        // within two seconds calls super and leaves. After opening ChangePassword, the first press
        // pops it and clears the global flag without warning.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();

            return;
        }



        // The global flag is set by displayView when a back-stacked fragment opens; while it is
        // set, a press only consumes it instead of arming the exit.
        if (!global.isGlobal_isMainActivity()) {

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        } else {
            doubleBackToExitPressedOnce = false;
            global.setGlobal_isMainActivity(false);
        }

        // Disarms the exit flag after 2,000 ms, so presses 2.5 seconds apart each show the warning
        // again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
    }

    @Override
    public void onClick(View view) {
        // Only the avatar id is handled; it opens the profile screen with the same transition as
        // the drawer entries.
        switch (view.getId()) {
            case R.id.img:
                Intent intent =new Intent(MainActivity.this,ProfileView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.enter,R.anim.exit);
                break;

        }

    }
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        redirectStore(updateUrl);
    }
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
