package cos.easyrecovery.in.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import cos.easyrecovery.in.Api;
import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.ResponseAgentLogin;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;
import cos.easyrecovery.in.Utils.Validation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Signup extends AppCompatActivity {
    Button submit;
    TextView tvLogin;
    Uri aadharUri;
    Uri imageUri;
    /**
     * Request code passed with the storage permission request; nothing in this class reads it
     * back.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, although only the write permission is
     * checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Built in SignUp from the device's ANDROID_ID and sent as the device-id part.
     */
    RequestBody DeviceIdRequestBody;
    /**
     * Plan number taken from the launching Intent's "Plan" extra, defaulting to 0; it is passed to
     * the API as its own argument, apart from the fixed plan part.
     */
    int plan;
    Context context;
    /**
     * DeviceId holds the ANDROID_ID read in SignUp and is saved as "authDeviceId" after a
     * successful sign-up.
     */
    String AgencyId = "", token = "", isRepoAgent = "", DeviceId;
    /**
     * Filled from the EditTexts each time validate runs, except state, which only the spinner
     * listener sets.
     */
    String contactpersonfirstname, contactpersonlastname, email, phone, address, city, state, zipcode, password, confirm;
    ImageView back,image,Your_Photo_image;
    View llFullFirstName, viewEmail, rlEmail, firstView;
    EditText etemail,etcontactpersonfirstname, etcontactpersonlastname, etcity, etzipcode, etpassword, etconfirm_password, etphone, etaddres, etAadharNumber, etstate, etusername;
    ProgressDialog dialog;
    TextView Add_Aadhar_txt, Add_Your_Photo_txt;


    /**
     * Asks for the storage permissions only when write access is not yet granted, and does not
     * wait for the answer: onCreate carries on at once.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {

            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
    Spinner spinnerState;
    String aadharNumber;
    /**
     * Stays empty until an Aadhar image is picked in this activity instance; SignUp uploads the
     * placeholder while it is empty.
     */
    String aadharFilePath = "";
    /**
     * Same role as aadharFilePath, for the personal photo.
     */
    String photoFilePath = "";

    DatePicker picker;
    /**
     * State names in asset order, so a spinner position indexes straight into this list.
     */
    ArrayList<String> listState = new ArrayList<String>();
    ArrayList<String> listCity = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        try {
            verifyStoragePermissions(this);
            // Missing extra gives plan 0; the try only guards the permission request and the
            // Intent read.
            plan =getIntent().getIntExtra("Plan",0);
            Log.i("mesPlan","plan = "+plan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        submit = findViewById(R.id.submit);
        // The application context is used for Prefs, Glide and the content resolver throughout the
        // class.
        context = getApplicationContext();
        tvLogin = findViewById(R.id.login);
        etcontactpersonfirstname = findViewById(R.id.agency_owner_firstName);
        etcontactpersonlastname = findViewById(R.id.agency_owner_lastName);
        llFullFirstName = findViewById(R.id.llFullFirstName);
        viewEmail = findViewById(R.id.viewEmail);
        rlEmail = findViewById(R.id.rlEmail);
        firstView = findViewById(R.id.firstView);
        etemail = findViewById(R.id.email);
        etaddres = findViewById(R.id.address);
        etcity = findViewById(R.id.city);
        etstate = findViewById(R.id.state);
        etphone = findViewById(R.id.mobile);
        etAadharNumber = findViewById(R.id.aadhar_number);
        etzipcode = findViewById(R.id.zipcode);
        etpassword = findViewById(R.id.password);
        etconfirm_password = findViewById(R.id.confirm_password);
        Add_Aadhar_txt = findViewById(R.id.Add_Aadhar_txt);
        Add_Your_Photo_txt = findViewById(R.id.Add_Your_Photo_txt);
        image = findViewById(R.id.image);
        Your_Photo_image = findViewById(R.id.Your_Photo_image);
        spinnerState =  findViewById(R.id.spinnerState);

        tvLogin.setPaintFlags(tvLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Signup.this, Login.class);
                startActivity(i);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure from validate, including an IOException while copying the
                    // placeholder asset, is only printed; the user sees no message.
                    validate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        try {
            Log.i("mesTry","Inside JSON TRY  = ");
            // Expects {"states":[{"name":...},...]}; a malformed file jumps to the JSONException
            // catch and leaves the spinner without an adapter.
            JSONObject jsonObject = new JSONObject(LoadJSON_StatefromAssets());
            JSONArray array = jsonObject.getJSONArray("states");
            for (int i = 0 ; i< array.length(); i++)
            {
                JSONObject full = array.getJSONObject(i);
                String states = full.getString("name");
                listState.add(states);
                Log.i("mesFor","states = "+states+"\n");
            }
            Log.i("mesState","states = "+listState);
            // The spinner shows listState through the custom_dropdown row layout, and its open
            // list uses the platform's simple dropdown row.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,R.layout.custom_dropdown,listState);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerState.setAdapter(spinnerAdapter);

            spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selected name is the only source of state; the form has no other way to
                    // set it.
                    state = listState.get(i);
                    Log.i("mesState","Selected state = "+state);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Toast.makeText(adapterView.getContext(),"Please Select Your State",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Reads every field, then runs the checks in order, and the first one that fails shows its
     * toast and stops. Length checks count characters, not digits. For example, zipcode "56001"
     * passes the empty check but has length 5, so "Zip Code must be 6 digits" is shown and SignUp
     * is never reached.
     */
    private void validate() throws IOException {

        contactpersonfirstname = etcontactpersonfirstname.getText().toString();
        contactpersonlastname = etcontactpersonlastname.getText().toString();
        email = etemail.getText().toString();
        address = etaddres.getText().toString();
        city = etcity.getText().toString();
        phone = etphone.getText().toString();
        aadharNumber = etAadharNumber.getText().toString();
        zipcode = etzipcode.getText().toString();
        password = etpassword.getText().toString();
        confirm = etconfirm_password.getText().toString();

        // Every field must be non-empty, including the spinner's state.
        if (contactpersonfirstname.isEmpty() || contactpersonlastname.isEmpty() || address.isEmpty() || state.isEmpty() || zipcode.isEmpty() ||
                phone.isEmpty() || email.isEmpty() || city.isEmpty() || password.isEmpty() || confirm.isEmpty() || aadharNumber.isEmpty()) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
        } else if (!Validation.isValidEmail(email)) {
            Toast.makeText(this, "Please fill valid email", Toast.LENGTH_SHORT).show();
        } else if (zipcode.length() != 6) {
            Toast.makeText(this, "Zip Code must be 6 digits", Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 10) {
            Toast.makeText(this, "Mobile number must be of 10 digits", Toast.LENGTH_SHORT).show();
        } else if (aadharNumber.length() != 12) {
            Toast.makeText(this, "Aadhar number must be of 12 digits", Toast.LENGTH_SHORT).show();
        } else if (!Validation.isValidPassword(password)) {
            Toast.makeText(this, "Password must be atleast 6 characters", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirm)) {
            Toast.makeText(this, "Password & Confirm Password are not same", Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when all of the checks above pass.
            SignUp();
        }

    }

    /**
     * Wraps each form value as a text/plain part and picks the file for each image part, using the
     * placeholder when nothing was picked. It then reads the device id, shows the progress dialog
     * and enqueues the Signup call. Reply handling happens later on Retrofit's callback.
     */
    private void SignUp() throws IOException {

        // These Prefs values can survive from an earlier run, but they are used only when the
        // matching path field shows a pick in this instance.
        String aadharprof = Prefs.getKey(context, "aadhar_img");
        String ownerprod = Prefs.getKey(context, "your_photo_img");

        // The agency-name part is filled from the first-name field alone.
        final RequestBody AgencyNameRequestBody = RequestBody.create(MediaType.parse("text/plain"), (contactpersonfirstname));
        final RequestBody AddressRequestBody = RequestBody.create(MediaType.parse("text/plain"), (address));
        final RequestBody CityRequestBody = RequestBody.create(MediaType.parse("text/plain"), (city));
        final RequestBody stateRequestBody = RequestBody.create(MediaType.parse("text/plain"), (state));
        final RequestBody ZipCodeRequestBody = RequestBody.create(MediaType.parse("text/plain"), (zipcode));
        final RequestBody EmailRequestBody = RequestBody.create(MediaType.parse("text/plain"), (email));
        final RequestBody PhoneNumberRequestBody = RequestBody.create(MediaType.parse("text/plain"), (phone));
        final RequestBody PasswordRequestBody = RequestBody.create(MediaType.parse("text/plain"), (password));
        final RequestBody ConfirmPasswordRequestBody = RequestBody.create(MediaType.parse("text/plain"), (confirm));
        final RequestBody AadharNumberRequestBody = RequestBody.create(MediaType.parse("text/plain"), (aadharNumber));
        // Sends the fixed value 10236, whatever plan holds; plan travels as a separate argument.
        final RequestBody PlanBody = RequestBody.create(MediaType.parse("text/plain"), (Integer.toString(10236)));
        boolean checkBox = true;

        Uri imageuri = Uri.parse(aadharprof);
        // Copy the bundled placeholder image to the cache so it can be uploaded when no photo was picked
        AssetManager mngr = getAssets();
        InputStream in = mngr.open("noImage.jpg");
        File placeholderFile = new File(context.getCacheDir(), "noImage.jpg");
        OutputStream out = new FileOutputStream(placeholderFile);
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        out.flush();
        in.close();
        out.close();

        File file = null;
        if (aadharFilePath.isEmpty()) {
            file = placeholderFile;
        } else {
            file = new File(imageuri.getPath());
        }

        final RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // Form field names are "AadharImg" and "ProfileImg", and the upload file name is the
        // file's own name. With no picks, both parts upload as noImage.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("AadharImg", file.getName(), requestFile);
        MultipartBody.Part profilebody;
        File file1 = null;
        Uri uri = Uri.parse(ownerprod);
        // Same placeholder rule as the Aadhar image, decided by photoFilePath.
        if (photoFilePath.isEmpty()) {
            file1 = placeholderFile;
        } else {
            file1 = new File(uri.getPath());
        }
        final RequestBody requestFile1 = RequestBody.create(MediaType.parse("image/*"), file1);
        profilebody = MultipartBody.Part.createFormData("ProfileImg", file1.getName(), requestFile1);


        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        DeviceId = (androidId);
        // Reads ANDROID_ID a second time for the request body; it is the same value stored in
        // DeviceId.
        DeviceIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), (Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)));
        // The dialog is shown before enqueueing; onResponse dismisses it after its reply-code
        // chain and onFailure dismisses it too.
        dialog = new ProgressDialog(this);
        dialog.setMessage("processing..");
        dialog.setTitle("Signing ");
        dialog.show();
        try {
            ApiInterface apiInterface = Api.getClient().create(ApiInterface.class);
            // The literal 6 and checkBox (always true) are passed as fixed arguments alongside the
            // form parts and the two image parts.
            apiInterface.Signup(PlanBody, 6, checkBox, AgencyNameRequestBody, EmailRequestBody, AddressRequestBody, CityRequestBody, stateRequestBody, PhoneNumberRequestBody, ZipCodeRequestBody, PasswordRequestBody, ConfirmPasswordRequestBody, AadharNumberRequestBody, DeviceIdRequestBody, plan, body, profilebody).enqueue(new retrofit2.Callback<ResponseAgentLogin>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onResponse(Call<ResponseAgentLogin> call, Response<ResponseAgentLogin> response) {
                    try {
                        String message, replycode;

                        // With no parsed body, the HTTP status message and code take the place of
                        // the reply fields, so HTTP errors go through the same reply-code chain.
                        // For example, an HTTP 401 with no body becomes replycode "401" and
                        // triggers logout.
                        if (response.body() == null) {
                            message = response.message();
                            replycode = Integer.toString(response.code());
                        } else {
                            message = response.body().getReply().getReplyMessage();
                            replycode = response.body().getReply().getReplycode();
                        }
                        // Reply codes are compared as strings. In this branch every value is read
                        // from response.body(), so if a body is missing the reads throw and the
                        // inner catch only prints the error.
                        if (replycode.equalsIgnoreCase("200")) {
                            try {
                                String userID = response.body().getAgencyUserViewModels().getUserID();
                                int packageType = response.body().getAgencyUserViewModels().getPackageType();
                                Integer repoAgentID = response.body().getAgencyUserViewModels().getRepoAgentID();
                                String token = response.body().getAgencyUserViewModels().getToken();
                                String userName = response.body().getAgencyUserViewModels().getUserName();
                                String agencyName = response.body().getAgencyUserViewModels().getAgencyName();
                                String contactPerson = response.body().getAgencyUserViewModels().getContactPerson();
                                String email = response.body().getAgencyUserViewModels().getEmail();
                                String address = response.body().getAgencyUserViewModels().getAddress();
                                String phoneNumber = response.body().getAgencyUserViewModels().getPhoneNumber();
                                String profileImgPath = response.body().getAgencyUserViewModels().getProfileImgPath();
                                Integer roleId = response.body().getAgencyUserViewModels().getRoleId();
                                boolean allowedOffline = response.body().getAgencyUserViewModels().getAllowOffline();
                                boolean fullOffline = response.body().getAgencyUserViewModels().getFullOffline();
                                // Role 1 maps to agency, 2 to office and 6 to repo; any other role
                                // leaves the stored whichUser as it was.
                                if (roleId == 1) {
                                    Prefs.putKey(getApplicationContext(), "whichUser", "agency");
                                } else if (roleId == 2) {
                                    Prefs.putKey(getApplicationContext(), "whichUser", "office");
                                } else if (roleId == 6) {
                                    Prefs.putKey(getApplicationContext(), "whichUser", "repo");
                                }

                                // Values are stored as strings; String.valueOf turns a null
                                // Integer such as repoAgentID into "null".
                                Prefs.putKey(context, "packageTypeID", Integer.toString(packageType));

                                Prefs.putKey(context, "authDeviceId", DeviceId);
                                Prefs.putKey(context, "agencyid", userID);
                                Prefs.putKey(context, "RepoAgentID", String.valueOf(repoAgentID));
                                Prefs.putKey(context, "token", token);
                                Prefs.putKey(context, "AgencyName", agencyName);
                                Prefs.putKey(context, "ContactPerson", contactPerson);
                                Prefs.putKey(context, "Email", email);
                                Prefs.putKey(context, "Address", address);
                                Prefs.putKey(context, "PhoneNumber", phoneNumber);
                                Prefs.putKey(context, "ProfileImage", profileImgPath);
                                Prefs.putKey(context, "UserName", userName);
                                Prefs.putKey(context, "RoleId", String.valueOf(roleId));
                                Integer phoneNumberConfirmed = response.body().getAgencyUserViewModels().getPhoneNumberConfirmed();
                                Prefs.putKey(context, "PhoneNumberConfirmed", String.valueOf(phoneNumberConfirmed));
                                Prefs.putKey(context, "allowedOffline", String.valueOf(allowedOffline));
                                Prefs.putKey(context, "fullOffline", String.valueOf(fullOffline));
                                Prefs.putKey(context, "Status", "Online");
                                // The same token is also kept under "token", which Splash checks
                                // to decide whether a session exists.
                                Prefs.putKey(context, "jwtToken", String.valueOf(token));
                                dialog.dismiss();

                                // OTP verification opens only on this path; the signup screen
                                // stays on the back stack.
                                Intent intent = new Intent(Signup.this, UserVerifyOtp.class);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (replycode.equalsIgnoreCase("400")) {
                            Toast.makeText(Signup.this, message, Toast.LENGTH_LONG).show();
                        } else if (replycode.equalsIgnoreCase("401")) {
                            new Common().logout(getApplicationContext());
                        } else if (replycode.equalsIgnoreCase("402")) {
                            // no action for this reply code
                        } else if (replycode.equalsIgnoreCase("300")) {
                            // Reply code 300 shows a retry message; any code not named in this
                            // chain falls through to the generic toast below.
                            Toast.makeText(Signup.this, "Please Try again later", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Signup.this, "Something went wrong ", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every reply-code branch, so the dialog closes even when no
                        // message is shown.
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(Call<ResponseAgentLogin> call, Throwable t) {
                    // Called for network or conversion failures; the throwable's message is shown,
                    // or a fixed retry text if it has none.
                    dialog.dismiss();
                    Toast.makeText(Signup.this, t.getMessage() != null ? t.getMessage() : "Please Try again later", Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Request code 15 marks the Aadhar pick, and onActivityResult matches on it.
     */
    public void Add_Aadhar_Card(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Aadhar Photo"), 15);
    }

    /**
     * Request code 16 marks the personal photo pick.
     */
    public void Add_Your_Photo(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Your Photo"), 16);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String path = "";
                // Expects a document id of the form "type:number", and the number is used as the
                // MediaStore _ID. For example, "image:42" looks up row 42.
                // A picker that returns a plain MediaStore URI gives the id as its last segment.
                String wholeId = DocumentsContract.isDocumentUri(context, uri) ? DocumentsContract.getDocumentId(uri) : uri.getLastPathSegment();
                // indexOf returns -1 when there is no colon, so substring(0) keeps the whole
                // string; for example, "42" stays "42" and "image:42" becomes "42".
                String id = wholeId.substring(wholeId.indexOf(':') + 1);
                String[] projection = {MediaStore.Images.Media.DATA};
                String selection = MediaStore.Images.Media._ID + "=?";
                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{id}, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst()) path = cursor.getString(columnIndex);
                    cursor.close();
                }
                Glide.with(context).load("file://" + path)
                        .apply(RequestOptions.circleCropTransform())
                        .into(image);
                // SignUp reads this key back as the upload path, while aadharFilePath decides
                // whether a pick happened.
                Prefs.putKey(context, "aadhar_img", "file://" + path);
                aadharFilePath = "file://" + path;
            }
        }
        if (requestCode == 16 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String path = "";
                // A picker that returns a plain MediaStore URI gives the id as its last segment.
                String wholeId = DocumentsContract.isDocumentUri(context, uri) ? DocumentsContract.getDocumentId(uri) : uri.getLastPathSegment();
                String id = wholeId.substring(wholeId.indexOf(':') + 1);
                String[] projection = {MediaStore.Images.Media.DATA};
                String selection = MediaStore.Images.Media._ID + "=?";
                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{id}, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst()) path = cursor.getString(columnIndex);
                    cursor.close();
                }
                Glide.with(context).load("file://" + path)
                        .apply(RequestOptions.circleCropTransform())
                        .into(Your_Photo_image);
                // The photo's counterpart of the Aadhar key above, read back by SignUp.
                Prefs.putKey(context, "your_photo_img", "file://" + path);
                photoFilePath = "file://" + path;
            }
        }

    }


    public void onClick(View view) {
    }

    /**
     * Reads the whole states.json asset into a buffer sized by available() and decodes it as
     * UTF-8. It returns null if opening or reading fails.
     */
    public String LoadJSON_StatefromAssets()
    {
        String json = null;
        try
        {
            InputStream is = getAssets().open("states.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer,"UTF-8");
        } catch (IOException e){
            e.printStackTrace();
            return null;
        }
        return json;
    }

    public void onClickEmailPhone(View v) {


    }


}
