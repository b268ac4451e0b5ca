/*
 * Builds the home dashboard screen. It shows the agency name and four case counts, opens the list
 * and search screens, and lets the user switch between online and offline data. When the saved
 * status is online, the counts come from the server through getCount; when it is offline, onResume
 * takes them from preferences and refreshes the restricted client list. Going offline for the
 * first time, or pressing the update button, asks the server for a file URL and hands it to
 * DownloadTask. DownloadTask streams the archive into the app's database folder, checks its entry
 * paths, unzips it and then calls getCount again. Fields such as flag, showOffLineOnLineMessage,
 * progressDialog, availableSpace and responseLength are shared by the switch listener, the network
 * callbacks and the background task, so each must be set before the code that reads it runs.
 */
package cos.easyrecovery.in.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.Activity.FetchHomeDataResult;
import cos.easyrecovery.in.Activity.PendingData;
import cos.easyrecovery.in.Activity.SearchResult;
import cos.easyrecovery.in.Api;
import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.EasyRecoveryApp;
import cos.easyrecovery.in.Model.AgencyUserViewModel;
import cos.easyrecovery.in.Model.DashboardCount;
import cos.easyrecovery.in.Model.ResponseDownload;
import cos.easyrecovery.in.Model.VehicleSearchResponsePojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;
import cos.easyrecovery.in.database.AppDatabase;
import cos.easyrecovery.in.database.DbClient;
import cos.easyrecovery.in.database.VehiclesList;

import cz.msebera.android.httpclient.Header;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the click listener itself, so a single onClick switch serves the four count cards,
 * both search fields and the update button.
 */
public class Home extends Fragment implements View.OnClickListener{

    FragmentManager fragmentManager;
    /**
     * The count views are filled either by getCount from the server or by onResume from the values
     * getCount cached in preferences.
     */
    TextView name, pending_count, inyard_count, relase_count, holds_count;
    EditText search_one, search_second;
    CardView release, pending, yard, holds;
    ProgressBar progressBar;
    View mview;
    ApiInterface apiInterface;
    private ProgressBar processing;
    /**
     * Both location permission names are checked and requested together in FindViewById, with
     * request code 100.
     */
    private final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private final String COURSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    private RelativeLayout mRootLayout;
    Button updateButton;
    RelativeLayout fragmentHome;
    RelativeLayout includeSubscriptionLayout;
    /**
     * RoleId gates the count cards in onClick. status is read from preferences only in
     * onCreateView, so onResume keeps using that value even after the switch writes a new
     * "Status", until the view is created again.
     */
    String RoleId,status;
    Switch dataSwitch;
    RelativeLayout includeapprovalPendingLayout;
    LinearLayout offlineDbLayout;
    /**
     * While false, the switch listener ignores check changes. onCreateView clears it around its
     * own setChecked call so that restoring the saved state shows no confirmation dialog.
     */
    boolean showOffLineOnLineMessage=true;
    Context context;
    /**
     * allowedOffine must equal "true", ignoring case, for the offline section to be shown. userid
     * holds the saved agency id and is the id sent with every server call in this class.
     */
    String allowedOffine ="";
    String userid ="";
    AgencyUserViewModel agencyUserViewModel;
    private AppDatabase db = null;

    /**
     * Returns the free bytes on the data partition that the app's own files live on. The value is
     * compared with the size of a download before anything is stored.
     */
    public static long remainingLocalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        stat.restat(Environment.getDataDirectory().getPath());
        // Both factors are widened to long before multiplying. For example, 4096-byte blocks times
        // 1,000,000 free blocks is 4,096,000,000, which would overflow an int (max 2,147,483,647).
        return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
    }

    /**
     * Measured once in onCreateView. Both getAllVehicleINfo and DownloadTask compare a response
     * length against it and refuse to save when the response is larger.
     */
    long availableSpace;

    /**
     * Static, so the last Online/Offline label written by any instance is visible to every other
     * class that reads it. The case of the label varies between the code paths that set it.
     */
    public static String dataValue="";

    /**
     * Reads the saved values before FindViewById runs, because that method uses allowedOffine to
     * show or hide the offline section. It also attaches the switch listener that the setChecked
     * calls below will trigger. Any exception is shown as a toast, and the inflated view is still
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            list_old = new ArrayList<>();
            context = getContext();
            mview = inflater.inflate(R.layout.fragment_home, container, false);
            status = Prefs.getKey(getContext(),"Status");

            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Home");
            // Retrofit service used for the count, vehicle and offline database requests.
            apiInterface = Api.getClient().create(ApiInterface.class);
            userid = Prefs.getKey(getContext(), "agencyid");
            allowedOffine = Prefs.getKey(getContext(),"allowedOffline");
            progressBar = mview.findViewById(R.id.progressIcon);
            // Must run after mview is inflated, since every lookup goes through it, and before the
            // saved status is applied to dataSwitch below.
            FindViewById();
            RoleId = Prefs.getKey(EasyRecoveryApp.getContext(), "RoleId");
            search_one.setHint("Chassis Number");

            // setChecked fires the already attached listener only when the state actually changes.
            // Clearing showOffLineOnLineMessage first makes that callback return at once, and
            // setting it back afterwards re-enables the dialogs for later taps.
            if(Prefs.getKey(getContext(),"Status").equalsIgnoreCase("Offline")){
                showOffLineOnLineMessage=false;
                dataSwitch.setChecked(false);
                dataSwitch.setText("Offline");
                dataValue="Offline";
                showOffLineOnLineMessage=true;
            }else {
                showOffLineOnLineMessage = false;
                dataSwitch.setChecked(true);
                dataSwitch.setText("Online");
                dataValue="Online";
                showOffLineOnLineMessage = true;
            }
            // Both search fields start empty. The search_second watcher ignores empty text, so
            // this clearing triggers no search.
            search_one.setText("");
            search_second.setText("");
            availableSpace = remainingLocalStorage();

            Log.e("space in sd card is","---"+availableSpace);
            Log.e("allowed offineline","--------"+allowedOffine);

        }catch (Exception ex){
            Toast.makeText(getContext(),""+ex.getMessage().toString(),Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
        return mview;
    }


    /**
     * Shows a non-cancelable prompt. Yes opens the system location settings. No builds and shows
     * the same prompt again, so the prompt can be left only by choosing Yes.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Your GPS seems to be disabled, Please enable it...")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        buildAlertMessageNoGps();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Looks up every view, wires the click, switch and text listeners, and sets the starting
     * visibility. Response codes 402 and 406 handled later hide the dashboard and show the
     * subscription or approval-pending layout instead.
     */
    private void FindViewById() {
        fragmentHome = mview.findViewById(R.id.fragmentHome);
        offlineDbLayout=mview.findViewById(R.id.offlineDbLayout);
        includeSubscriptionLayout = mview.findViewById(R.id.include_subscription_expired);
        includeapprovalPendingLayout = mview.findViewById(R.id.includeapprovalPendingLayout);
        fragmentHome.setVisibility(View.VISIBLE);
        offlineDbLayout.setVisibility(View.VISIBLE);
        includeSubscriptionLayout.setVisibility(View.GONE);
        includeapprovalPendingLayout.setVisibility(View.GONE);
        updateButton=mview.findViewById(R.id.updateDb);
        dataSwitch = mview.findViewById(R.id.dataSwitch);
        mRootLayout =  mview.findViewById(R.id.view);
        // Stored here but not read by any method shown.
        fragmentManager = getFragmentManager();
        search_one = mview.findViewById(R.id.search_one);
        search_second = mview.findViewById(R.id.search_second);
        name = mview.findViewById(R.id.name);
        pending = mview.findViewById(R.id.pend);
        release = mview.findViewById(R.id.rel);
        yard = mview.findViewById(R.id.yards);
        holds = mview.findViewById(R.id.holds);
        pending_count = mview.findViewById(R.id.pending_count);
        inyard_count = mview.findViewById(R.id.inyard_count);
        relase_count = mview.findViewById(R.id.relase_count);
        holds_count = mview.findViewById(R.id.holds_count);

        pending.setOnClickListener(this);
        release.setOnClickListener(this);
        yard.setOnClickListener(this);
        holds.setOnClickListener(this);
        search_one.setOnClickListener(this);
        search_second.setOnClickListener(this);
        updateButton.setOnClickListener(this);


        // The offline section, which holds the switch and the update button, is shown only when
        // the saved allowedOffline flag is "true". Any other value, including an empty one, hides
        // it.
        if(allowedOffine.equalsIgnoreCase("true")){
            offlineDbLayout.setVisibility(View.VISIBLE);
        }else{
            offlineDbLayout.setVisibility(View.GONE);
        }

        // The request goes through the hosting activity, so the permission result is delivered to
        // that activity with request code 100.
        String[] PERMISSIONS = {FINE_LOCATION,COURSE_LOCATION};
        if(ContextCompat.checkSelfPermission(getContext(), FINE_LOCATION) == (PackageManager.PERMISSION_GRANTED)||ContextCompat.checkSelfPermission(getContext(),Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            if(ContextCompat.checkSelfPermission(getContext(),COURSE_LOCATION) != (PackageManager.PERMISSION_GRANTED)){
                ActivityCompat.requestPermissions(getActivity(),PERMISSIONS,100);
            }
        }

        // The agency name shown on the dashboard comes straight from preferences.
        name.setText(Prefs.getKey(getContext(),"AgencyName"));
        fragmentHome.setVisibility(View.VISIBLE);
        includeSubscriptionLayout.setVisibility(View.GONE);
        // flag absorbs the extra callback that happens when a No answer reverts the switch. A No
        // handler sets flag to false and then calls setChecked. That call re-enters this method,
        // which takes the outer else, sets flag back to true and shows no dialog. The next real
        // tap is then handled normally.
        dataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Whether this folder exists decides between the first-time download path and a
                // plain status toggle. It is created only after the server returns a file URL with
                // code 200, so until then every tap leads to the download prompt.
                File databaseDir = new File("/data/data/"+getActivity().getPackageName()+"/database");
                if(showOffLineOnLineMessage){
                        if (flag) {
                            // No local database folder yet: going offline requires downloading the
                            // archive first. This branch is taken whatever the new checked state
                            // is.
                            if (!databaseDir.exists()) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                            builder1.setMessage("Are you sure you want to switch offline?");
                            builder1.setCancelable(false);
                            builder1.setPositiveButton(
                                    "Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Asks the server for the offline database file URL
                                            // for this agency. The result is handled on Retrofit's
                                            // callback.
                                            Call<ResponseDownload> downloadCall = apiInterface.GetOfflineDB(userid);
                                            downloadCall.enqueue(new retrofit2.Callback<ResponseDownload>() {
                                                @Override
                                                public void onResponse(Call<ResponseDownload> call, Response<ResponseDownload> response) {
                                                    String Code = "";
                                                    String replyMessage = "";
                                                    try {
                                                        // A missing body or reply falls back to the HTTP
                                                        // status line. For example, a 500 response with no
                                                        // body gives Code "500", which lands in the final
                                                        // else branch.
                                                        if (response.body() != null && response.body().getReply() != null) {
                                                            replyMessage = response.body().getReply().getReplyMessage();
                                                            Code = Integer.toString(response.body().getReply().getReplyCode());
                                                        } else {
                                                            replyMessage = response.message();
                                                            Code = Integer.toString(response.code());
                                                        }
                                                        // Every reply message and code is reported through
                                                        // Common.logAtServer, tagged FileURL.
                                                        Common.logAtServer(replyMessage + " and code is " + Code, "FileURL");
                                                        if (Code.equalsIgnoreCase("200")) {
                                                            // The URL is kept under "downloadZip"; the update
                                                            // button logs this saved value.
                                                            Prefs.putKey(context, "downloadZip", response.body().getFileUrl());

                                                            Log.i("Switch", "OFF");
                                                            dataSwitch.setText("Offline");
                                                            dataValue = "offline";
                                                            Prefs.putKey(getContext(), "Status", "Offline");
                                                            // Creating the folder here means later taps skip the
                                                            // download and only toggle the status.
                                                            databaseDir.mkdirs();
                                                            // progressDialog must be assigned before execute,
                                                            // because DownloadTask.onPreExecute shows it and
                                                            // onPostExecute dismisses it.
                                                            progressDialog = new ProgressDialog(getContext());
                                                            progressDialog.setMessage("Please wait downloading...");
                                                            progressDialog.setCancelable(false);
                                                            mTask = new DownloadTask();
                                                            // The first argument is the URL to fetch and the
                                                            // second is the file to write. DownloadTask unpacks
                                                            // a fixed path inside the same folder, so this
                                                            // second argument must name that same file.
                                                            mTask.execute(response.body().getFileUrl(), "/data/data/" + getActivity().getPackageName() + "/database/" + "20190509-1.zip");
                                                        } else if (Code.equalsIgnoreCase("401")) {
                                                            // 401 hands off to Common.logout.
                                                            new Common().logout(getContext());
                                                        } else if (Code.equalsIgnoreCase("402")) {
                                                            // 402 replaces the dashboard and the offline section
                                                            // with the subscription-expired layout.
                                                            fragmentHome.setVisibility(View.GONE);
                                                            offlineDbLayout.setVisibility(View.GONE);
                                                            includeSubscriptionLayout.setVisibility(View.VISIBLE);
                                                        }else if (Code.equalsIgnoreCase("400")){
                                                            Toast.makeText(getContext(),"session expires",Toast.LENGTH_SHORT).show();
                                                        } else if (Code.equalsIgnoreCase("404")) {
                                                            Toast.makeText(getContext(), "Please contact agency to re-generate file", Toast.LENGTH_SHORT).show();
                                                        } else if (Code.equalsIgnoreCase("406")) {
                                                            // 406 replaces the dashboard and the offline section
                                                            // with the approval-pending layout.
                                                            fragmentHome.setVisibility(View.GONE);
                                                            offlineDbLayout.setVisibility(View.GONE);
                                                            includeapprovalPendingLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            Toast.makeText(context, "Please contact agency to re-generate file and try again",
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (Exception ex) {
                                                        Toast.makeText(context, "Please contact agency to re-generate file and try again",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseDownload> call, Throwable t) {
                                                    Toast.makeText(context, "Please contact agency to re-generate file and try again", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            Log.i("test ", "execute P 1");
                                        }
                                    });
                            // Declining keeps the user online. flag is cleared before
                            // setChecked(true), so the callback that call triggers is swallowed
                            // instead of opening another dialog.
                            builder1.setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Log.i("Switch", "ON");
                                            dataSwitch.setText("Online");
                                            Prefs.putKey(getContext(), "Status", "Online");
                                            dataValue = "Online";
                                            flag = false;
                                            dataSwitch.setChecked(true);
                                            dialog.cancel();
                                            Log.i("test ", "execute N 1");

                                        }
                                    });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        } else {
                                // The database folder already exists. A checked switch means the
                                // user is turning online, and no data is fetched or deleted either
                                // way.
                                if (dataSwitch.isChecked()) {

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                                    builder1.setMessage("Are you sure you want to switch offline to online ?");
                                    builder1.setCancelable(false);
                                    builder1.setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    Log.i("Switch", "ON");
                                                    dataSwitch.setText("Online");
                                                    dataValue = "online";
                                                    Prefs.putKey(getContext(), "Status", "Online");
                                                    Log.i("test ", "execute P2 ");
                                                }
                                            });
                                    builder1.setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Reverting to offline uses the same flag handshake,
                                                    // so setChecked(false) does not reopen a dialog.
                                                    flag = false;
                                                    dataSwitch.setChecked(false);
                                                    Log.i("Switch", "OFF");
                                                    dataSwitch.setText("Offline");
                                                    dataValue = "offline";
                                                    Prefs.putKey(getContext(), "Status", "Offline");
                                                    dialog.cancel();
                                                    Log.i("test ", "execute N1");
                                                }
                                            });

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                } else {
                                    // Unchecked with an existing folder means switching to
                                    // offline. The downloaded database is reused without another
                                    // download.
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                                    builder1.setMessage("Are you sure you want to switch online to offline ?");
                                    builder1.setCancelable(false);
                                    builder1.setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    Log.i("Switch", "ON");
                                                    dataSwitch.setText("Offline");
                                                    dataValue = "offline";
                                                    Prefs.putKey(getContext(), "Status", "Offline");
                                                    Log.i("test ", "execute P 3");
                                                }
                                            });
                                    builder1.setNegativeButton("No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Reverts to online, with flag cleared so the
                                                    // resulting callback is ignored.
                                                    flag = false;
                                                    dataSwitch.setChecked(true);
                                                    Log.i("Switch", "OFF");
                                                    dataSwitch.setText("Online");
                                                    Prefs.putKey(getContext(), "Status", "Online");
                                                    dataValue = "online";
                                                    dialog.cancel();
                                                    Log.i("test ", "execute ");
                                                    Log.i("test ", "execute N 3 ");
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            }
                        } else {
                            // Only the callback caused by a reverting setChecked reaches here,
                            // which re-arms the listener for the next tap.
                            flag = true;
                        }

                }
            }
        });

        // Starts a search as soon as exactly four characters are typed into the second field,
        // without waiting for the search key.
        search_second.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = search_second.getText().toString();
                if (!data.isEmpty()) {
                    // For example, typing "1234" triggers the search on the fourth character.
                    // Clearing the fields then fires this watcher again with empty text, which the
                    // isEmpty check ignores.
                    if (data.length() == 4) {
                        search_one.getEditableText().clear();
                        search_second.getEditableText().clear();
                        // Marks the search as coming from the second field, so searchData adds no
                        // "isOneSearched" extra.
                        isOneSearched = false;
                        searchData(data);
                    }
                }
            }
        });


    }

    /**
     * Resets the layouts to the dashboard and fetches the four counts from the server behind a
     * blocking progress dialog. It is called from onResume when the saved status is not offline,
     * and after every DownloadTask run.
     */
    void getCount() {
        fragmentHome.setVisibility(View.VISIBLE);
        includeSubscriptionLayout.setVisibility(View.GONE);
        includeapprovalPendingLayout.setVisibility(View.GONE);
        try {
            // This local dialog is separate from the progressDialog field that DownloadTask uses,
            // so the two never dismiss each other.
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            Call<DashboardCount> dashboardCount = apiInterface.getCount(userid);
            dashboardCount.enqueue(new retrofit2.Callback<DashboardCount>() {
                @Override
                public void onResponse(Call<DashboardCount> call, Response<DashboardCount> response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                    try {
                        String Code = "";
                        // Any successful HTTP status counts as code 200, so a 204 with no body
                        // also takes the first branch. Failed statuses keep their numeric code.
                        if (response.isSuccessful()) {
                            Code = "200";
                        } else {
                            Code = Integer.toString(response.code());
                        }
                        if (Code.equalsIgnoreCase("200")) {

                            // The counts are shown and also cached under preference keys that
                            // onResume reads back when the status is offline.
                            pending_count.setText(String.valueOf(response.body().getPending()));
                            inyard_count.setText(String.valueOf(response.body().getInYard()));
                            relase_count.setText(String.valueOf(response.body().getReleased()));
                            holds_count.setText(String.valueOf(response.body().getHold()));
                            Prefs.putKey(EasyRecoveryApp.
                                            getContext(), "pendingCount",
                                    String.valueOf(response.body().getPending()));
                            Prefs.putKey(EasyRecoveryApp.
                                            getContext(), "inyardCount",
                                    String.valueOf(response.body().getInYard()));
                            Prefs.putKey(EasyRecoveryApp.
                                            getContext(), "releaseCount",
                                    String.valueOf(response.body().getReleased()));
                            Prefs.putKey(EasyRecoveryApp.
                                            getContext(), "holdCount",
                                    String.valueOf(response.body().getHold()));
                        } else if (Code.equalsIgnoreCase("401")) {
                            new Common().logout(getContext());
                        } else if (Code.equalsIgnoreCase("402")) {
                            fragmentHome.setVisibility(View.GONE);
                            offlineDbLayout.setVisibility(View.GONE);
                            includeSubscriptionLayout.setVisibility(View.VISIBLE);
                        } else if (Code.equalsIgnoreCase("406")) {
                            fragmentHome.setVisibility(View.GONE);
                            offlineDbLayout.setVisibility(View.GONE);
                            includeapprovalPendingLayout.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<DashboardCount> call, Throwable t) {
                    // On a network failure the dialog is dismissed and the counts keep whatever
                    // they last showed.
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Fetches one page of up to 10000 vehicles and stores them in the local Room table. The length
     * check uses the raw body length; OkHttp reports -1 when the length is unknown, and -1 always
     * passes the check.
     */
    private void getAllVehicleINfo(int pageNo) {
        progressBar.setVisibility(View.VISIBLE);
        search_one.getEditableText().clear();
        search_second.getEditableText().clear();

        Call<VehicleSearchResponsePojo> vehicleList = apiInterface.getAllVehicle_Info(userid, "" + pageNo, "10000");
        vehicleList.enqueue(new retrofit2.Callback<VehicleSearchResponsePojo>() {
            @Override
            public void onResponse(Call<VehicleSearchResponsePojo> call, Response<VehicleSearchResponsePojo> response) {

                progressBar.setVisibility(View.GONE);
                long  responseLength = response.raw().body().contentLength();
                Log.e("SERVICE GENERATOR"," RESPONSE LENGTH" + responseLength);
                if(responseLength > availableSpace){
                    Toast.makeText(getContext(),"Please make space to save data in your device" ,Toast.LENGTH_LONG).show();
                }else {
                    String Code = "";

                    if (response.body() != null) {
                        // Here the reply code is read directly from the body's reply, so a body
                        // without a reply throws inside this callback.
                        Code = response.body().getReply().getReplyCode();
                    } else {
                        Code = Integer.toString(response.code());
                    }
                    if (Code.equalsIgnoreCase("200")) {

                        // list_old is refilled for each page, so only the latest page is handed to
                        // the insert below.
                        if (list_old.size() != 0) {

                            list_old.clear();
                        }
                        list_old.addAll(response.body().getVehicles());
                        Log.e("list size is", "" + list_old.size());

                        if (list_old.size() != 0) {

                            // Room calls are made on a background thread. Both branches insert the
                            // same list, and the task returns the row count after the insert.
                            new AsyncTask<Void, Void, Integer>() {
                                @Override
                                protected Integer doInBackground(Void... voids) {
                                    if (DbClient.getInstance(getContext()).getAppDatabase().vehicleDao().getNumberOfRows() == 0) {
                                        DbClient.getInstance(getContext()).getAppDatabase().vehicleDao().insertAll(list_old);
                                    } else {
                                        DbClient.getInstance(getContext()).getAppDatabase().vehicleDao().insertAll(list_old);
                                    }
                                    return DbClient.getInstance(getContext()).getAppDatabase().vehicleDao().getNumberOfRows();
                                }

                                @Override
                                protected void onPostExecute(Integer aInt) {
                                    super.onPostExecute(aInt);

                                    // The total row count is published through Common.dataSize and
                                    // shown to the user as a toast.
                                    Common.dataSize = aInt;

                                    Toast.makeText(getActivity(), "Download database : " + aInt, Toast.LENGTH_LONG).show();

                                    // counter starts at 1, is increased after each stored page and
                                    // is reset to 0 in onDestroy.
                                    counter++;

                                }
                            }.execute();
                        }
                    } else if (Code.equalsIgnoreCase("401")) {
                        new Common().logout(getActivity().getApplicationContext());

                    } else if (Code.equalsIgnoreCase("402")) {
                        fragmentHome.setVisibility(View.GONE);
                        offlineDbLayout.setVisibility(View.GONE);
                        includeSubscriptionLayout.setVisibility(View.VISIBLE);

                    } else if (Code.equalsIgnoreCase("406")) {

                        fragmentHome.setVisibility(View.GONE);
                        offlineDbLayout.setVisibility(View.GONE);
                        includeapprovalPendingLayout.setVisibility(View.VISIBLE);

                    } else if (Code.equalsIgnoreCase("302")) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity().getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    } else if (Code.equalsIgnoreCase("204")) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity().getApplicationContext(), "No More Data Found", Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity().getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<VehicleSearchResponsePojo> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity().getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Buffer reused between pages by getAllVehicleINfo. It is created in onCreateView before
     * anything can read it.
     */
    private ArrayList<VehiclesList> list_old;


    /**
     * Dispatches by view id. Count cards open list screens, the search fields attach their
     * search-key handlers, and the update button asks before downloading a new offline database.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.pend:
                // Only role ids "1", "2", "4" and "5" open the list. For example, role "3" taps
                // the card and nothing happens.
                if (RoleId.equalsIgnoreCase("2") || RoleId.equalsIgnoreCase("4") || RoleId.equalsIgnoreCase("5") || RoleId.equalsIgnoreCase("1")) {
                    pendingData();
                }
                break;

            case R.id.rel:
                if (RoleId.equalsIgnoreCase("2") || RoleId.equalsIgnoreCase("4") || RoleId.equalsIgnoreCase("5") || RoleId.equalsIgnoreCase("1")) {
                    releaseData();
                }
                break;

            case R.id.holds:
                if (RoleId.equalsIgnoreCase("2") || RoleId.equalsIgnoreCase("4") || RoleId.equalsIgnoreCase("5") || RoleId.equalsIgnoreCase("1")) {
                    Holdsdata();
                }
                break;

            case R.id.yards:
                if (RoleId.equalsIgnoreCase("2") || RoleId.equalsIgnoreCase("4") || RoleId.equalsIgnoreCase("5") || RoleId.equalsIgnoreCase("1")) {
                    yardData();
                }
                break;

            // default sits among the cases, but a switch jumps straight to the matching case, so
            // the cases written after it still run for their ids.
            default:
                break;

            // The search-key handler is attached when the field is clicked and replaced on each
            // click. Until the first click, pressing search in this field does nothing here.
            case R.id.search_one:
                // Perform action on key press
                search_one.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                            search_second.setText("");
                            String value_one = search_one.getText().toString();
                            // Searches from the first field pass "isOneSearched" = "yes" to the
                            // result screen.
                            isOneSearched = true;
                            search_one.getEditableText().clear();
                            search_second.getEditableText().clear();
                            // The fields are cleared before this check, so an empty query leaves
                            // nothing to restore and only shows the hint toast.
                            if (value_one.isEmpty()) {
                                Toast.makeText(getContext(), "please type something", Toast.LENGTH_SHORT).show();
                            } else {
                                searchData(value_one);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                break;

            // Same search-key handling for the second field, without the "isOneSearched" extra.
            // Its four-character auto search comes from the text watcher instead.
            case R.id.search_second:
                // Perform action on key press
                search_second.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            search_one.setText("");
                            String data = search_second.getText().toString();
                            isOneSearched = false;
                            search_one.getEditableText().clear();
                            search_second.getEditableText().clear();
                            if (data.isEmpty()) {
                                Toast.makeText(getContext(), "please type something", Toast.LENGTH_SHORT).show();
                            } else {
                                searchData(data);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                break;

            // Downloads the offline database again without changing the switch or the saved
            // status. Cancelable, so tapping outside the dialog acts like No.
            case R.id.updateDb:

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage("Are you sure you want to update database?");
                builder1.setCancelable(true);

                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The folder is created only on a 200 reply, just before the download
                        // starts.
                        File databaseDir = new File("/data/data/"+getActivity().getPackageName()+"/database");
                        Log.d("ADebugTag", "Value: " + Prefs.getKey(context,"downloadZip"));
                        Call<ResponseDownload> downloadCall = apiInterface.GetOfflineDB(userid);
                        downloadCall.enqueue(new retrofit2.Callback<ResponseDownload>() {
                            @Override
                            public void onResponse(Call<ResponseDownload> call, Response<ResponseDownload> response) {
                                String Code = "";
                                String replyMessage ="";
                                try {
                                    // Unlike the switch path, this only checks for a body. A body
                                    // without a reply throws, and the exception is logged to the
                                    // server without a toast.
                                    if (response.body() != null) {
                                        replyMessage = response.body().getReply().getReplyMessage();
                                        Code = Integer.toString(response.body().getReply().getReplyCode());
                                    }else {
                                        replyMessage = response.message();
                                        Code = Integer.toString(response.code());
                                    }
                                    Common.logAtServer(replyMessage+ " and code is "+Code,"FileURL");
                                    // Codes other than the ones listed fall through with no
                                    // message to the user.
                                    if (Code.equalsIgnoreCase("200")) {
                                        Prefs.putKey(context,"downloadZip",response.body().getFileUrl());

                                        Log.i("Switch", "OFF");
                                        databaseDir.mkdirs();
                                        progressDialog = new ProgressDialog(getContext());
                                        progressDialog.setMessage("Please wait downloading...");
                                        progressDialog.setCancelable(false);
                                        mTask = new DownloadTask();
                                        // Same arguments as the switch path: the saved URL and the
                                        // fixed archive path inside the database folder.
                                        mTask.execute(response.body().getFileUrl(), "/data/data/" + getActivity().getPackageName() + "/database/" + "20190509-1.zip");
                                    } else if (Code.equalsIgnoreCase("401")) {
                                        new Common().logout(getContext());
                                    } else if (Code.equalsIgnoreCase("402")) {
                                        fragmentHome.setVisibility(View.GONE);
                                        offlineDbLayout.setVisibility(View.GONE);
                                        includeSubscriptionLayout.setVisibility(View.VISIBLE);
                                    } else if (Code.equalsIgnoreCase("406")) {
                                        fragmentHome.setVisibility(View.GONE);
                                        offlineDbLayout.setVisibility(View.GONE);
                                        includeapprovalPendingLayout.setVisibility(View.VISIBLE);
                                    } else if (Code.equalsIgnoreCase("400")){
                                        Toast.makeText(getContext(),"session expires",Toast.LENGTH_SHORT).show();
                                    } else if (Code.equalsIgnoreCase("404")){
                                        Toast.makeText(getContext(),"No Url Found",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    Common.logAtServer(ex,"FileURL");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseDownload> call, Throwable t) {
                                // The failure message and stack trace are sent to the server log,
                                // and the message, or a fallback text when it is null, is shown to
                                // the user.
                                Common.logAtServer(t.getMessage()+"\n"+Log.getStackTraceString(t),"FileURL");

                                Toast.makeText(context,t.getMessage() != null ? t.getMessage() : "Please try again later",Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });

                builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
                AlertDialog alert11 = builder1.create();
                alert11.show();

                break;
        }
    }


    /**
     * The "In Yard", "Release" and "Hold" cards all open FetchHomeDataResult. They differ only in
     * the "labelname" extra, which tells that screen which list to show.
     */
    private void yardData() {

        Intent intent = new Intent(getContext(), FetchHomeDataResult.class);
        Bundle bundle = new Bundle();
        bundle.putString("labelname", "In Yard");
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    /**
     * counter is reset here, so getAllVehicleINfo's page counting starts from 0 if this instance
     * is used again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        counter = 0;
    }

    private void releaseData() {
        Intent intent = new Intent(getContext(), FetchHomeDataResult.class);
        Bundle bundle = new Bundle();
        bundle.putString("labelname", "Release");
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    /**
     * The pending card opens its own screen and passes no extras.
     */
    private void pendingData() {

        Intent intent = new Intent(getContext(), PendingData.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }


    private void Holdsdata() {
        Intent intent = new Intent(getContext(), FetchHomeDataResult.class);
        Bundle bundle = new Bundle();
        bundle.putString("labelname", "Hold");
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    private int counter = 1;
    /**
     * Set by each search path just before calling searchData, and read there to decide on the
     * "isOneSearched" extra.
     */
    boolean isOneSearched = false;
    /**
     * Starts true. It is false only between a No handler's setChecked call and the listener
     * callback that call triggers.
     */
    boolean flag = true;

    /**
     * Hides the keyboard and opens SearchResult with the query under "searchitem". The
     * "isOneSearched" key is added only for first-field searches, so the receiver finds it missing
     * otherwise.
     */
    private void searchData(String item) {

        Common.hideKeyboard(getActivity());

        Intent intent = new Intent(getContext(), SearchResult.class);
        Bundle bundle = new Bundle();
        bundle.putString("searchitem", item);
        if (isOneSearched) {
            bundle.putString("isOneSearched", "yes");
        }

        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Runs on every return to the screen. For an offline status it refreshes the restricted client
     * list and shows the cached counts; otherwise it fetches the counts from the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(status.equalsIgnoreCase("Offline")){
            try{
                // The handler's callbacks run asynchronously, so the cached counts below are shown
                // before the list arrives.
                GetUserRestrictedClientData(new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // Only a reply code of 200 replaces the stored list. Any other code
                            // leaves the previous "RestrictedClientData" value in place.
                            if(response.getJSONObject("reply").getInt("replyCode")==200){
                                JSONArray rectArray =  response.getJSONArray("userRestrictedClientDataList");
                                List<String> list = new ArrayList<>();
                                for(int i=0;i<rectArray.length();i++){
                                    Log.d("Data2 : ", "onSuccess: "+i);
                                    // Keeps only the "ClientDataId" string of each entry, in
                                    // server order. A missing key throws JSONException, which is
                                    // printed and stops the update.
                                    list.add(rectArray.getJSONObject(i).getString("ClientDataId"));
                                }
                                // Gson turns the ids into one JSON array string, for example
                                // ["11","42"], which is the form stored in preferences.
                                String targetJson = new Gson().toJson(list);
                                Prefs.putKey(context,"RestrictedClientData",targetJson);
                            }else {
                                Log.d("data-not success", "onSuccess: Error geting");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.d("Restrictedapi error", "onSuccess: "+errorResponse);
                    }
                });
                // The values shown are the ones getCount cached the last time it succeeded.
                pending_count.setText(Prefs.getKey(getContext(),"pendingCount"));
                inyard_count.setText(Prefs.getKey(getContext(),"inyardCount"));
                relase_count.setText(Prefs.getKey(getContext(),"releaseCount"));
                holds_count.setText(Prefs.getKey(getContext(),"holdCount"));
                fragmentHome.setVisibility(View.VISIBLE);
                offlineDbLayout.setVisibility(View.VISIBLE);
                includeSubscriptionLayout.setVisibility(View.GONE);
            }catch (Exception ex){

            }
        }else {
            getCount();
        }
    }


    /**
     * Shared between the two download starters and DownloadTask. Each start overwrites both with
     * fresh instances.
     */
    private DownloadTask mTask;
    ProgressDialog progressDialog;

    /**
     * Delegates to AgentPaymentApiService. An exception thrown while starting the request is
     * caught and dropped, so the handler may never be called.
     */
    public void GetUserRestrictedClientData(JsonHttpResponseHandler handler) {
        try{
            AgentPaymentApiService.GetUserRestrictedClientData(handler);
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Deletes every row of the vehicle table on a background thread. Nothing is done after
     * completion.
     */
    public class clearDatabase extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            DbClient.getInstance(getContext()).getAppDatabase().vehicleDao().deleteRecords();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Counts the vehicle rows on a background thread and publishes the count to Common.dataSize.
     * It shows a confirmation dialog only when the table is empty.
     */
    public class getDBDataCount extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            int tableSize = DbClient.getInstance(getContext()).getAppDatabase().vehicleDao().getNumberOfRows();
            Log.e("table size is","---"+Common.dataSize);

            return tableSize;
        }

        @Override
        protected void onPostExecute(Integer aInt) {
            super.onPostExecute(aInt);

            Common.dataSize = aInt;

            // With zero rows both buttons just close the dialog.
            if(Common.dataSize ==0){

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage("Are you sure you want to download all database?");
                builder1.setCancelable(true);

                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        }
    }
    /**
     * Written by DownloadTask.doInBackground and read again after the download to decide whether
     * to unpack. It is -1 when the server sends no length.
     */
    public long responseLength;
    /**
     * Runs on a background thread with two arguments: the URL and the destination file. It returns
     * a message that onPostExecute shows and logs. Every path returns a string, and failures are
     * turned into messages rather than thrown.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            String destinationFilePath;
            try {
                URL url = new URL(sUrl[0]);
                destinationFilePath = sUrl[1];


                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                 // HttpURLConnection reports -1 for an unknown length, and -1 always passes the
                 // space check below.
                 responseLength = connection.getContentLength();
                Log.e("SERVICE GENERATOR"," RESPONSE LENGTH" + responseLength);
                // Refuses before reading any data. For example, a 200 MB archive with 150 MB free
                // returns this message and writes nothing.
                if(responseLength > availableSpace){
                    return "Please make space to save data in your device";
                }else {
                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();


                    // download the file
                    input = connection.getInputStream();
                    Log.d("DownloadFragment ","destinationFilePath="+destinationFilePath);
                    File destinationFile = new File(destinationFilePath);
                    // createNewFile does nothing if the file exists, and FileOutputStream then
                    // truncates it, so an earlier archive is overwritten.
                    destinationFile.createNewFile();
                    output = new FileOutputStream(destinationFilePath);


                    // Copies in 4096-byte chunks until read returns -1. count can be less than the
                    // buffer size, so only the bytes read are written.
                    byte data[] = new byte[4096];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                }

            } catch (Exception e) {
                // Any failure in opening, reading or writing is logged to the server and reported
                // with the generic message. The extraction below is then never reached.
                Common.logAtServer(e,"DownloadFile");
                e.printStackTrace();
                return "Please contact agency to re-generate file and try again";
            } finally {
                // The streams are closed and the connection released on every path, including
                // early returns. A close error is only logged.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    Common.logAtServer(e,"DownloadFile");
                }

                if (connection != null)
                    connection.disconnect();
            }

            // extract the downloaded archive into the database folder
            if (availableSpace > responseLength) {
                // Reached only after a complete download, since every failure above returns early.
                // If the length equals availableSpace exactly, the outer check fails, and the
                // archive is kept but not unpacked.
                File f = new File(destinationFilePath);
                Log.d("DownloadFragment ","f.getParentFile().getPath()="+f.getParentFile().getPath());
                Log.d("DownloadFragment ","f.getName()="+f.getName().replace(".zip",""));
                try {
                    // The archive is opened at the fixed path, not at the destination argument.
                    // Any entry that would resolve outside the database folder cancels the
                    // extraction.
                    if (!entriesWithinFolder("/data/data/" + getActivity().getPackageName() + "/database/" + "20190509-1.zip",
                            "/data/data/" + getActivity().getPackageName() + "/database/")) {
                        return "Please contact agency to re-generate file and try again";
                    }
                } catch (IOException e) {
                    Common.logAtServer(e,"DownloadFile");
                    return "Please contact agency to re-generate file and try again";
                }
                // Unpacks into the database folder itself. The archive file stays beside the
                // extracted files.
                ZipArchive.unzip("/data/data/" + getActivity().getPackageName() + "/database/" + "20190509-1.zip",
                        "/data/data/" + getActivity().getPackageName() + "/database/",
                        "");
            }
            return "Download Completed!";
        }

        /**
         * Returns true only if every entry name, once joined to destDir and canonicalized, stays
         * inside destDir. For example, with base /data/data/pkg/database, an entry "../x.db"
         * resolves to /data/data/pkg/x.db and is rejected. The zip file is closed even when the
         * method returns early.
         */
        private boolean entriesWithinFolder(String zipPath, String destDir) throws IOException {
            String base = new File(destDir).getCanonicalPath();
            // Comparing against the base plus a separator stops a sibling folder from passing. For
            // example, /data/data/pkg/database2/x starts with "/data/data/pkg/database" but not
            // with "/data/data/pkg/database/".
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            ZipFile zip = new ZipFile(zipPath);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    String target = new File(base, entries.nextElement().getName()).getCanonicalPath();
                    // An entry that resolves to the base itself, such as a name for the folder, is
                    // allowed.
                    if (!target.equals(base) && !target.startsWith(basePrefix)) {
                        return false;
                    }
                }
            } finally {
                zip.close();
            }
            return true;
        }

        /**
         * Runs on the main thread with the message from doInBackground. It dismisses the shared
         * dialog, refreshes the counts from the server, logs the message and shows it. This
         * happens whether the download succeeded or failed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            Log.d("DownloadFragment ",result);
            getCount();
            Common.logAtServer(result,"DownloadFile");
            Toast.makeText(getActivity(),result,Toast.LENGTH_SHORT).show();

        }

        /**
         * Shows the dialog that the caller assigned to progressDialog before calling execute. It
         * runs on the main thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

}
