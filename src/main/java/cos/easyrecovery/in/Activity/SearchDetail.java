/*
 * Shows one vehicle's loan, customer and confirmer record and lets the user act on it: change its
 * status, delete it, upload photos, call confirmers, ask for help, or share the details by SMS or
 * WhatsApp. onCreate binds the views and then fills them in one of two ways: from the local
 * DatabaseHelper when the "Status" pref is Offline and "fullOffline" is "true", or from the server
 * through getSearchData. Both loading paths copy the record into the message fields that the SMS
 * and WhatsApp builders read. They also store the status id and registration number in Prefs for
 * the status dialog. The "RoleId" pref decides which sections, buttons and message templates
 * appear. Each server call goes through Retrofit's enqueue, turns the reply into a code string,
 * and treats 200, 401 (logout) and 402 (subscription-expired view) alike.
 */
package cos.easyrecovery.in.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.Adapter.AttachmentAdapter;
import cos.easyrecovery.in.Adapter.GalleryAdapter;
import cos.easyrecovery.in.Api;
import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.EasyRecoveryApp;
import cos.easyrecovery.in.Model.AttchmentsPojo;
import cos.easyrecovery.in.Model.ClientDetailData;
import cos.easyrecovery.in.Model.GetClientDataDetailPojo;
import cos.easyrecovery.in.Model.GetNotifications;
import cos.easyrecovery.in.Model.Reply;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.DatabaseHelper;
import cos.easyrecovery.in.Utils.NetworkStateChangeReceiver;
import cos.easyrecovery.in.Utils.Prefs;
import cos.easyrecovery.in.database.VehiclesListData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own views, and onClick dispatches on the clicked view id. The
 * three public methods that take a View and end in Button are separate entry points, with the
 * signature Android's XML onClick attribute requires.
 */
public class SearchDetail extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the options dialog last built by sendMessage, and the SMS and WhatsApp senders dismiss
     * it after launching their intent. It stays null until sendMessage has run once, which is why
     * the senders check for null before dismissing.
     */
    AlertDialog messageDialog = null;
    TextView Address, allocation, Make, chasisNo, engineNo, Name, Pos, Bank, Status, carNumber,
            Emi, aggrement, Inventory, Help, bkts, branch,allocationLabel,seasoning,seasoninglabel,sec17label,sec17,
            thirdPhone, Update, modellabel,model,tbr,tbrlabel,aggrementlabel,bktsLabel, confirmName, confirmMobile, emilabel, poslabel,
            secondConfirmName, secondPhone, thirdConfirmName,agencyConfirmer2,agencyConfirmer1,agencyConfirmer3,agencyConfirmer4,agencyConfirmer5,agencyConfirmerPhone1,
            agencyConfirmerPhone2,agencyConfirmerPhone3,agencyConfirmerPhone4,agencyConfirmerPhone5;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;
    /**
     * Shared progress dialog created in findViewById. Only UpdateAttachment shows it;
     * deleteVehicle, UpdatePending and getSearchData each build their own local ProgressDialog.
     */
    ProgressDialog dialog;
    /**
     * Channel chosen by sendMessage: 1 for SMS, 2 for WhatsApp. The three public Button methods
     * read it, and at its starting value 0 they send nothing.
     */
    int messageKindOption = 0;
    ImageView SendSMS, WhatappSMS;
    /**
     * Request code for the image chooser. onActivityResult uploads only when the returning code
     * equals it.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    LinearLayout bottoms, smsCircle, whatsappCircle, deleteLayout;
    AttachmentAdapter mAttachmentAdapter;
    /**
     * clientId is the record id sent to the server calls. It starts from the "clientid" pref,
     * offline mode replaces it with the intent extra, and UpdateAttachment reloads it from the
     * pref. id holds the "agencyid" pref and is used only as the second argument of
     * GetClientDataDetail.
     */
    String clientId = "", id = "", imageEncoded = "";
    /**
     * Built once when the activity object is constructed. The delete, help, status and attachment
     * calls use it, while getSearchData builds its own client.
     */
    ApiInterface apiInterface = Common.getApi_token();
    String userid;
    List<String> imagesArray = new ArrayList<>();
    /**
     * Holds the attachments already on the server, filled from the detail reply and shown by
     * mAttachmentAdapter until a new pick swaps the adapter.
     */
    List<AttchmentsPojo> attchmentsPojos = new ArrayList<>();
    RecyclerView attachment;
    /**
     * These are copies of the record's fields that the SMS and WhatsApp templates read. Offline
     * they pass through showNA and so are never null. Online they are the raw server values, which
     * is why the templates guard branchName against null; any other null field is printed as null
     * by string concatenation. status and car_number mirror the "status_dilaog" and "car_number"
     * prefs and are refreshed by Status() before use.
     */
    String RoleId = "", status = "", car_number = "", loanNumber = "", customerName = "", regNum = "", chesisNum = "",
            bucketNum = "", make = "", branchName = "", engineNumber = "", bankName = "";
    RelativeLayout statusColor, vehicleDetail, customerDetails, loanDetail, confirmByDetail, confirmByDetailForRepo,
            fragmentSearchDetail, includeSubscriptionExpired;
    RadioGroup radioGroup;
    RadioButton messageType, pending, yardRadio, holdRadio, releaseRedio;
    /**
     * Status id of the locally stored record, set by onCreate's offline path.
     */
    public Integer statusIdNumber;
    /**
     * Read from prefs once, when the activity is constructed, and placed in every message template
     * as the Agency Name line.
     */
    String agencyName = Prefs.getKey(EasyRecoveryApp.getContext(), "AgencyName");
    /**
     * Decides which pref UpdatePending sends as the user id.
     */
    String whichUser;
    DatabaseHelper databaseHelper;
    /**
     * Application context, used for Prefs, toasts and the relaunch in UpdateAttachment. Because it
     * is not an Activity, that relaunch needs FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;
    LinearLayout attachment_button_layout;


    /**
     * There are three loading paths. With "Status" Offline and "fullOffline" "true", the record
     * comes from DatabaseHelper by the intent's clientDataDetailId. With Offline and "false", it
     * is fetched from the server only when connected. Any other Status fetches it at once. Offline
     * with any other fullOffline value leaves the views as the layout defines them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        context = getApplicationContext();
        databaseHelper = new DatabaseHelper(getApplicationContext(), this);
        // The field status keeps the "status_dilaog" pref. The local status declared below holds
        // the "Status" pref and drives the branch, so the two are separate values.
        status = Prefs.getKey(context, "status_dilaog");
        car_number = Prefs.getKey(context, "car_number");
        whichUser = Prefs.getKey(context,"whichUser");

        // This local shadows the field of the same name for the rest of onCreate.
        String status = Prefs.getKey(getApplicationContext(), "Status");
        String fullOffline = Prefs.getKey(getApplicationContext(), "fullOffline");

        // The detail layout starts visible and the subscription-expired include hidden. A 402
        // reply from any server call later swaps them.
        fragmentSearchDetail = findViewById(R.id.fragmentSearchDetail);
        includeSubscriptionExpired = findViewById(R.id.include_subscription_expired);


        fragmentSearchDetail.setVisibility(View.VISIBLE);
        includeSubscriptionExpired.setVisibility(View.GONE);

        // Must run before the loading branches, because it binds every view and sets RoleId, and
        // both the offline block and getSearchData read these.
        findViewById();
        id = Prefs.getKey(context, "agencyid");
        clientId = Prefs.getKey(context, "clientid");
        attachment = findViewById(R.id.mAttachment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        attachment.setLayoutManager(linearLayoutManager);
        // The adapter starts on the empty attchmentsPojos list and shows server attachments once
        // getSearchData adds them and notifies it.
        mAttachmentAdapter = new AttachmentAdapter(attchmentsPojos, context, this);
        attachment.setAdapter(mAttachmentAdapter);


        if (status.equalsIgnoreCase("Offline")) {

            // In offline mode the record id comes from the intent instead of the "clientid" pref.
            clientId = getIntent().getStringExtra("clientDataDetailId");

            if (fullOffline.equalsIgnoreCase("true")) {

                try {

                    // Any exception while reading or showing the local record lands in the catch
                    // below, which shows its message as a toast.
                    VehiclesListData data = databaseHelper.getclientDetail(clientId);


                    // Every offline value goes through showNA, so a null or empty column shows
                    // N/A.
                    carNumber.setText(showNA(data.getRegistrationNumber()));
                    Name.setText(showNA(data.getCustomerName()));
                    Make.setText(showNA(data.getMake()));
                    Pos.setText(showNA(data.getPos()));
                    Address.setText(showNA(data.getAddress()));
                    Emi.setText(showNA(data.getEmiAmount()));
                    aggrement.setText(showNA(data.getAgreementNumber()));
                    Bank.setText(showNA(data.getBank()));
                    branch.setText(showNA(data.getBranch()));
                    bkts.setText(showNA(data.getBkts()));
                    engineNo.setText(showNA(data.getEngineNumber()));
                    allocation.setText(showNA(data.getAllocation()));
                    model.setText(showNA(data.getModel()));
                    tbr.setText(showNA(data.getTBR()));
                    seasoning.setText(showNA(data.getSeasoning()));
                    sec17.setText(showNA(data.getSec17()));
                    
                    // Offline, roles "1", "2" and "5" see the allocation, model, tbr, seasoning
                    // and sec17 rows. Online, only roles "1" and "2" do.
                    if(RoleId.equalsIgnoreCase("1") || RoleId.equalsIgnoreCase("2") ||
                            RoleId.equalsIgnoreCase("5") ) {

                        allocation.setVisibility(View.VISIBLE);
                        allocationLabel.setVisibility(View.VISIBLE);
                        modellabel.setVisibility(View.VISIBLE);
                        model.setVisibility(View.VISIBLE);
                        tbrlabel.setVisibility(View.VISIBLE);
                        tbr.setVisibility(View.VISIBLE);
                        seasoninglabel.setVisibility(View.VISIBLE);
                        seasoning.setVisibility(View.VISIBLE);
                        sec17label.setVisibility(View.VISIBLE);
                        sec17.setVisibility(View.VISIBLE);
                    }else {
                        allocation.setVisibility(View.GONE);
                        allocationLabel.setVisibility(View.GONE);
                        modellabel.setVisibility(View.GONE);
                        model.setVisibility(View.GONE);
                        tbrlabel.setVisibility(View.GONE);
                        tbr.setVisibility(View.GONE);
                        seasoninglabel.setVisibility(View.GONE);
                        seasoning.setVisibility(View.GONE);
                        sec17label.setVisibility(View.GONE);
                        sec17.setVisibility(View.GONE);
                    }

                    chasisNo.setText(showNA(data.getChasisNumber()));

                    confirmName.setText(showNA(data.getConfirmBy()));
                    confirmMobile.setText(showNA(data.getConfirmerPhoneNo()));
                    secondConfirmName.setText(showNA(data.getConfirmBy2()));
                    secondPhone.setText(showNA(data.getConfirmerPhoneNo2()));
                    thirdConfirmName.setText(showNA(data.getConfirmBy3()));
                    thirdPhone.setText(showNA(data.getConfirmerPhoneNo3()));


                    // These copies feed the SMS and WhatsApp templates. Because they pass through
                    // showNA, the templates' null checks on branchName never trigger in this mode.
                    branchName = showNA(data.getBranch());
                    engineNumber = showNA(data.getEngineNumber());
                    chesisNum = showNA(data.getChasisNumber());
                    bucketNum = showNA(data.getBkts());
                    make = showNA(data.getMake());
                    customerName = showNA(data.getCustomerName());
                    regNum = showNA(data.getRegistrationNumber());
                    bankName = showNA(data.getBank());
                    loanNumber = showNA(data.getAgreementNumber());


                    statusIdNumber = data.getStatusId();
                    // Status() reads these prefs back to choose which radio buttons to hide and
                    // which car number to pass on. String.valueOf of a null id stores the text
                    // "null", which matches no status, so no radio is hidden.
                    Prefs.putKey(context, "status_dilaog", String.valueOf(statusIdNumber));
                    Prefs.putKey(context, "car_number", data.getRegistrationNumber());
                    Prefs.putKey(context, "ClientDataDetailId", clientId);

                    // Status ids map to labels and colours: 1 is pending, 2 is inyard, 3 is hold,
                    // and 4 to 8 are release. Any other id leaves the layout's label and colour
                    // unchanged.
                    if (statusIdNumber != null) {
                        if (statusIdNumber == 1) {
                            Status.setText("pending");
                            statusColor.setBackgroundResource(R.color.pending_color);
                        } else if (statusIdNumber == 3) {
                            Status.setText("hold");
                            statusColor.setBackgroundResource(R.color.hold_color);
                        } else if (statusIdNumber == 2) {
                            Status.setText("inyard");

                            statusColor.setBackgroundResource(R.color.inyard_color);
                        } else if (statusIdNumber == 4 || statusIdNumber == 5 || statusIdNumber == 7 ||
                                statusIdNumber == 6 || statusIdNumber == 8) {
                            // For a released vehicle, role "6" loses the Update button and Help
                            // takes its space with a layout weight of 2.
                            if (RoleId.equalsIgnoreCase("6")) {
                                Update.setVisibility(View.GONE);
                                Help.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 2));
                            }
                            Status.setText("release");
                            statusColor.setBackgroundResource(R.color.release_color);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage().toString(), Toast.LENGTH_SHORT).show();

                }

            } else if (fullOffline.equalsIgnoreCase("false")) {

                // With fullOffline "false" the server is still queried, but only while a
                // connection is present.
                if (NetworkStateChangeReceiver.isConnectedToInternet(getApplicationContext())) {
                    getSearchData();
                } else
                    Toast.makeText(context, "Internet is not connected", Toast.LENGTH_LONG).show();
            }

        } else {
            getSearchData();
        }

    }

    /**
     * Sends template 1, the not confirmed message, on the channel stored in messageKindOption. Any
     * exception from the sender is swallowed.
     */
    public void notConfirmedButton(View v) {
        try{
            if (messageKindOption == 1){
                sendSmsMessageByOptions(1);
            }else if (messageKindOption == 2){
                sendWhatsAppMessageOptions(1);
            }

        }catch (Exception e){

        }

    }

    /**
     * Sends template 2, the ok for repo message, on the stored channel. It does nothing while
     * messageKindOption is 0.
     */
    public void okayForRepoButton(View v) {
        try{
            if (messageKindOption == 1){
                sendSmsMessageByOptions(2);
            }else if (messageKindOption == 2){
                sendWhatsAppMessageOptions(2);
            }

        }catch (Exception e){

        }

    }

    /**
     * Sends template 3, the request to confirm the vehicle, on the stored channel. It does nothing
     * while messageKindOption is 0.
     */
    public void bankConfirmerButton(View v) {
        try{
            if (messageKindOption == 1){
                sendSmsMessageByOptions(3);
            }else if (messageKindOption == 2){
                sendWhatsAppMessageOptions(3);
            }

        }catch (Exception e){

        }

    }
    /**
     * Returns N/A for null or empty text and the text itself otherwise, so a blank string such as
     * " " is kept. For example, null gives "N/A" and "ABC" gives "ABC".
     */
    private String showNA(String data) {
        String _data = "";
        if (data == null || data.equals("")) {
            _data = "N/A";
        } else {
            _data = data;
        }
        return _data;
    }

    /**
     * Binds the views, attaches click handlers and sets RoleId from prefs, then applies role and
     * mode visibility. The delete button shows only for roles "1" and "2" when not offline, and
     * the attachment button only when not offline. Role "6" gets the repo confirmer block in place
     * of the address, loan and confirmer sections. Because this method takes no arguments, it
     * overloads Activity.findViewById rather than overriding it.
     */
    private void findViewById() {

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);

        RoleId = Prefs.getKey(EasyRecoveryApp.getContext(),"RoleId");
        statusColor = findViewById(R.id.statusColor);
        carNumber = findViewById(R.id.carNumber);
        Address = findViewById(R.id.Address);
        poslabel = findViewById(R.id.poslabel);
        Pos = findViewById(R.id.Pos);
        emilabel = findViewById(R.id.emilabel);
        Emi = findViewById(R.id.Emi);
        Status = findViewById(R.id.Status);
        Name = findViewById(R.id.Name);
        Make = findViewById(R.id.Make);
        chasisNo = findViewById(R.id.chasisNo);
        engineNo = findViewById(R.id.engineNo);
        allocation = findViewById(R.id.allocation);
        allocationLabel = findViewById(R.id.allocationlabel);
        modellabel = findViewById(R.id.modellabel);
        model = findViewById(R.id.model);
        tbrlabel = findViewById(R.id.tbrlabel);
        tbr = findViewById(R.id.tbr);
        seasoninglabel = findViewById(R.id.seasoninglabel);
        seasoning = findViewById(R.id.seasoning);
        sec17label = findViewById(R.id.sec17label);
        sec17 = findViewById(R.id.sec17);
        aggrementlabel = findViewById(R.id.aggrementlabel);
        aggrement = findViewById(R.id.aggrement);
        Bank = findViewById(R.id.Bank);
        bktsLabel = findViewById(R.id.bktsLabel);
        bkts = findViewById(R.id.bkts);
        branch = findViewById(R.id.branch);
        confirmName = findViewById(R.id.confirmName);
        confirmMobile = findViewById(R.id.confirmMobile);
        secondConfirmName = findViewById(R.id.secondConfirmName);
        secondPhone = findViewById(R.id.secondPhone);
        thirdConfirmName = findViewById(R.id.thirdConfirmName);
        thirdPhone = findViewById(R.id.thirdPhone);
        Inventory = findViewById(R.id.Inventory);
        Help = findViewById(R.id.Help);
        Update = findViewById(R.id.Update);
        bottoms = findViewById(R.id.bottoms);
        vehicleDetail = findViewById(R.id.vehicleDetail);
        customerDetails = findViewById(R.id.customerDetails);
        loanDetail = findViewById(R.id.loanDetail);
        confirmByDetail = findViewById(R.id.confirmByDetail);
        confirmByDetailForRepo = findViewById(R.id.confirmByDetailForRepo);
        Inventory.setOnClickListener(this);
        Help.setOnClickListener(this);
        Update.setOnClickListener(this);
        attachment_button_layout = findViewById(R.id.attachment_button_layout);
        attachment_button_layout.setOnClickListener(this);
        // UpdateAttachment is the only method that shows this shared progress dialog.
        dialog = new ProgressDialog(this);
        dialog.setMessage("processing...");
        SendSMS = findViewById(R.id.sendSms);
        WhatappSMS = findViewById(R.id.whatsappSms);
        smsCircle = findViewById(R.id.smsCircle);
        whatsappCircle = findViewById(R.id.whatsappCircle);
        deleteLayout = findViewById(R.id.delete_layout);
        agencyConfirmer1=findViewById(R.id.agencyConfirmer1);
        agencyConfirmer2=findViewById(R.id.agencyConfirmer2);
        agencyConfirmer3=findViewById(R.id.agencyConfirmer3);
        agencyConfirmer4=findViewById(R.id.agencyConfirmer4);
        agencyConfirmer5=findViewById(R.id.agencyConfirmer5);
        agencyConfirmerPhone1=findViewById(R.id.agencyConfirmerPhone1);
        agencyConfirmerPhone2=findViewById(R.id.agencyConfirmerPhone2);
        agencyConfirmerPhone3=findViewById(R.id.agencyConfirmerPhone3);
        agencyConfirmerPhone4=findViewById(R.id.agencyConfirmerPhone4);
        agencyConfirmerPhone5=findViewById(R.id.agencyConfirmerPhone5);
        SendSMS.setOnClickListener(this);
        WhatappSMS.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        agencyConfirmerPhone1.setOnClickListener(this);
        agencyConfirmerPhone2.setOnClickListener(this);
        agencyConfirmerPhone3.setOnClickListener(this);
        agencyConfirmerPhone4.setOnClickListener(this);
        agencyConfirmerPhone5.setOnClickListener(this);
        // The SMS and WhatsApp icons and their circles are shown for every role.
        SendSMS.setVisibility(View.VISIBLE);
        WhatappSMS.setVisibility(View.VISIBLE);
        smsCircle.setVisibility(View.VISIBLE);
        whatsappCircle.setVisibility(View.VISIBLE);

        // Reads the same "Status" pref that onCreate branches on.
        String status = Prefs.getKey(getApplicationContext(), "Status");

            if (!status.equalsIgnoreCase("Offline")) {

                if(RoleId.equalsIgnoreCase("1") || RoleId.equalsIgnoreCase("2")) {
                    deleteLayout.setVisibility(View.VISIBLE);
                }else {
                    deleteLayout.setVisibility(View.GONE);
                }
            } else {
                deleteLayout.setVisibility(View.GONE);
            }

            if (!status.equalsIgnoreCase("Offline")) {

               attachment_button_layout.setVisibility(View.VISIBLE);

            } else {
                attachment_button_layout.setVisibility(View.GONE);
            }


        // The role "6" block and the block for roles "1", "2" and "5" set the same two sections.
        // Other roles keep the layout's defaults for them.
        if(RoleId.equalsIgnoreCase("6")) {
            Address.setVisibility(View.GONE);
            loanDetail.setVisibility(View.GONE);
            confirmByDetail.setVisibility(View.GONE);
            confirmByDetailForRepo.setVisibility(View.VISIBLE);
        }

        if(RoleId.equalsIgnoreCase("1") || RoleId.equalsIgnoreCase("5") || RoleId.equalsIgnoreCase("2")) {
            confirmByDetail.setVisibility(View.VISIBLE);
            confirmByDetailForRepo.setVisibility(View.GONE);
        }
    }


    /**
     * Dispatches on the clicked view's id. Delete asks for confirmation first. The attachment
     * button opens a multi-select image chooser whose result arrives in onActivityResult, and the
     * five confirmer numbers place calls. For SMS and WhatsApp, role "6" sends its single template
     * at once, while other roles first go through the sendMessage dialog.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.delete_layout:


                // deleteVehicle runs only after Yes, and both buttons cancel the dialog first.
                // Since the dialog is cancelable, back or an outside tap also closes it without
                // deleting.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to delete this vehicle?");
                builder.setCancelable(true);

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        deleteVehicle();
                    }
                });

                builder.setNegativeButton(
                        "No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();



                break;

            case R.id.Inventory:
                Toast.makeText(context, "comming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.Help:

                HelpDialog();

                break;


            case R.id.Update:

                Status();

                break;

            case R.id.attachment_button_layout:

                // EXTRA_ALLOW_MULTIPLE lets the picker return either one Uri in getData or several
                // in getClipData. onActivityResult handles both cases.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);

                break;

                case R.id.agencyConfirmerPhone1:

                    makeCallToConfirmer(agencyConfirmerPhone1);

                break;

            case R.id.agencyConfirmerPhone2:

                makeCallToConfirmer(agencyConfirmerPhone2);

                break;

            case R.id.agencyConfirmerPhone3:

                makeCallToConfirmer(agencyConfirmerPhone3);

                break;

            case R.id.agencyConfirmerPhone4:

                makeCallToConfirmer(agencyConfirmerPhone4);

                break;

            case R.id.agencyConfirmerPhone5:

                makeCallToConfirmer(agencyConfirmerPhone5);

                break;

            case R.id.sendSms:

                // Type 0 matches no numbered template. Only role "6" reaches the sender this way,
                // and that role's template ignores the type.
                if(RoleId.equalsIgnoreCase("6")) {

                    sendSmsMessageByOptions(0);

                }else {
                    sendMessage(1);
                }
                break;

            case R.id.whatsappSms:
                if(RoleId.equalsIgnoreCase("6")) {

                    sendWhatsAppMessageOptions(0);

                }else{
                    sendMessage(2);
                }
                break;

        }


    }

    /**
     * Dials the number shown in the given view with ACTION_CALL, putting "+" before the trimmed
     * text. For example, " 919800000000 " becomes tel:+919800000000. On API 23 and above
     * CALL_PHONE is checked at run time. Below that, permissions are granted at install, so it
     * calls directly.
     */
    public void makeCallToConfirmer(TextView textView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, it is asked for and the call waits for the next tap.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return;
            }

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:+" + textView.getText().toString().trim()));
            startActivity(callIntent);

        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:+" + textView.getText().toString().trim()));
            startActivity(intent);
        }

    }

    /**
     * Opens the messaging app with a prefilled body and no recipient. Roles "1" and "2" pick a
     * template by type: 1 is not confirmed, 2 is ok for repo, 3 is the confirm request, and any
     * other type adds no body. Role "6" always gets a short vehicle-only body and every other role
     * gets the full record. RoleId is reread from prefs into a local that shadows the field.
     */
    private void sendSmsMessageByOptions(int type) {
        try{
            Intent iMessage = new Intent(Intent.ACTION_SENDTO);
            String smsBody;
            // Intent.setData clears any type set before it, so the intent goes out with the sms:
            // URI alone. Since _nums is empty, no recipient is filled in.
            iMessage.setType("vnd.android-dir/mms-sms");
            String _nums = "";
            iMessage.setData(Uri.parse("sms:" + _nums));

            String RoleId = Prefs.getKey(EasyRecoveryApp.getContext(),"RoleId");
            if (RoleId.equalsIgnoreCase("1") || RoleId.equalsIgnoreCase("2")){
                if (type == 1){
                    // branchName is null only after an online load with no branch, and the check
                    // prints N/A then.
                    smsBody = "Dear Sir,\nBranch: " + ( branchName != null ? branchName : "N/A") + "\nCustomer Name: " + customerName +
                            "\nRegistration No.: " +  regNum + "\nMake: " + make + "\nAgency Name: " + agencyName +
                            "\nStatus - Not Confirmed.";
                    iMessage.putExtra("sms_body", smsBody);
                }else if (type == 2){
                    smsBody = "Dear Sir,\nBank: " + bankName + "\nBranch: " + ( branchName != null ? branchName : "N/A") + "\nLoan No.: " +
                            loanNumber + "\nCustomer Name: " + customerName + "\nRegistration No.: " +  regNum +
                            "\nChassis Number: " + chesisNum + "\nEngine No.: " + engineNumber +  "\nBucket: " + bucketNum + "\nMake: " + make +
                            "\nAgency Name: " + agencyName + "\nStatus - Ok For Repo.";
                    iMessage.putExtra("sms_body", smsBody);
                }else if (type == 3){
                    // Ends with "Load Details - " and a trailing space, so the user can type the
                    // load details after it in the messaging app.
                    smsBody = "Dear Sir,\nPlease confirm below vehicle\nBank: " + bankName + "\nBranch: " + ( branchName != null ? branchName : "N/A") + "\nLoan No.: " +
                            loanNumber + "\nCustomer Name: " + customerName + "\nRegistration No.: " +  regNum +
                            "\nChassis Number: " + chesisNum + "\nEngine No.: " + engineNumber +  "\nBucket: " + bucketNum + "\nMake: " + make +
                            "\nAgency Name: " + agencyName + "\nLoad Details - " +" ";
                    iMessage.putExtra("sms_body", smsBody);
                }
            }  else if (RoleId.equalsIgnoreCase("6")){
                smsBody =  "Dear Sir,\nCustomer Name: " + customerName + "\nRegistration No.: " +  regNum +
                        "\nChassis Number: " + chesisNum + "\nEngine No.: " + engineNumber +  "\nMake: " + make + "\nAgency Name: " + agencyName ;
                iMessage.putExtra("sms_body", smsBody);
            }else {

                smsBody =  "Dear Sir,\nBank: " + bankName + "\nBranch: " + branchName + "\nLoan No.: " +
                        loanNumber + "\nCustomer Name: " + customerName + "\nRegistration No.: " +  regNum +
                        "\nChassis Number: " + chesisNum + "\nEngine No.: " + engineNumber +  "\nBucket: " + bucketNum + "\nMake: " + make +
                        "\nAgency Name: " + agencyName;
                iMessage.putExtra("sms_body", smsBody);


            }

            // Each send builds a new dialog, so the shown one is dismissed, not just hidden.
            if (messageDialog != null)
                messageDialog.dismiss();
            // Any exception, including a missing app to handle the intent, is only logged.
            startActivity(iMessage);
        }catch (Exception e){
            Log.d("sdsds", e.getMessage());
        }
    }

    /**
     * Stores the channel (1 for SMS, 2 for WhatsApp) in messageKindOption and shows the custom
     * dialog, keeping it in messageDialog so a sender can dismiss it after launching. The dialog
     * cannot be cancelled by back or an outside tap. Cancel and Done close it, as AlertDialog
     * buttons do, and Cancel also shows a toast.
     */
    protected void sendMessage(final int setOption) {
        messageKindOption = setOption;
        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.layout_custom_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getBaseContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
            }
        });
        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        messageDialog = dialogBuilder.create();

        messageDialog.show();
    }

    /**
     * Builds the same templates as the SMS sender, using WhatsApp's *bold* and _italic_ marks. It
     * checks that WhatsApp is installed, then shares the text through a chooser for an intent
     * limited to that package. For roles "1" and "2", an unknown type such as 0 shares an empty
     * text.
     */
    private void sendWhatsAppMessageOptions(int type) {
        PackageManager pm = getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text;
            String RoleId = Prefs.getKey(EasyRecoveryApp.getContext(),"RoleId");
            if (RoleId.equalsIgnoreCase("1") || RoleId.equalsIgnoreCase("2")){

                if (type == 1){
                     text =  "*Dear Sir,*\n_Branch :_ *" + ( branchName != null ? branchName : "N/A") + "*\n_Customer Name :_ *" + customerName + "*\n_Registration Number :_ *" +
                            regNum + "*\n_Make :_ *" + make + "*\n_Agency Name:_ *" + agencyName +"*\nStatus - *Not Confirmed.*";
                }else if (type == 2){
                     text = "*Dear Sir,*\n_Bank :_ *" + bankName + "*\n_Branch :_ *" + ( branchName != null ? branchName : "N/A") +
                            "*\n_Loan No. :_ *" + loanNumber + "*\n_Customer Name :_ *" + customerName + "*\n_Registration Number :_ *" + regNum +
                            "*\n_Chassis Number :_ *" + chesisNum + "*\n_Engine No. :_ *" + engineNumber + "*\n_Bucket :_ *" + bucketNum + "*\n_Make :_ *" + make +
                            "*\n_Agency Name:_ *" + agencyName +"*\nStatus- *Ok For Repo*";
                }else if (type == 3){
                    text = "*Dear Sir,*\n*Please confirm below vehicle*" + "\n_Bank :_ *" + bankName + "*\n_Branch :_ *" + ( branchName != null ? branchName : "N/A") +
                            "*\n_Loan No. :_ *" + loanNumber + "*\n_Customer Name :_ *" + customerName + "*\n_Registration Number :_ *" + regNum +
                            "*\n_Chassis Number :_ *" + chesisNum + "*\n_Engine No. :_ *" + engineNumber + "*\n_Bucket :_ *" + bucketNum + "*\n_Make :_ *" + make +
                            "*\n_Agency Name:_ *" + agencyName +"*" + "\nLoad Details - ";
                }else {
                    text = "";
                }
            }else if (RoleId.equalsIgnoreCase("6")){
                text =  "*Dear Sir,*\n_Customer Name :_ *" + customerName + "*\n_Registration Number :_ *" +
                        regNum + "*\n_Chassis Number :_ *" + chesisNum + "*\n_Engine No. :_ *" + engineNumber +
                        "*\n_Make :_ *" + make + "*\n_Agency Name:_ *" + agencyName +"*";
            }else {
                 text = "*Dear Sir,*\n_Bank :_ *" + bankName + "*\n_Branch :_ *" + branchName +
                        "*\n_Loan No. :_ *" + loanNumber + "*\n_Customer Name :_ *" + customerName + "*\n_Registration Number :_ *" + regNum +
                        "*\n_Chassis Number :_ *" + chesisNum + "*\n_Engine No. :_ *" + engineNumber + "*\n_Bucket :_ *" + bucketNum + "*\n_Make :_ *" + make +
                        "*\n_Agency Name:_ *" + agencyName +"*";
            }

            // Throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

            // Reached only when the package lookup above succeeded. The options dialog is
            // dismissed after the chooser starts.
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(waIntent, "Share with"));
            if (messageDialog != null)
                messageDialog.dismiss();

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends DeleteVehicle with clientId and the "agencyid" pref while a progress dialog shows. The
     * reply code comes from the body when there is one, else from the HTTP status. For example, a
     * 500 with no body becomes "500" and falls to Please try again. On 200 the screen closes. A
     * network failure only closes the progress dialog, with no message.
     */
    protected void deleteVehicle() {
        try {

            userid = Prefs.getKey(context, "agencyid");

            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Processing...");
            dialog.show();

            apiInterface.DeleteVehicle(clientId, userid).enqueue(new Callback<Reply>() {
                @Override
                public void onResponse(Call<Reply> call, Response<Reply> response) {
                    dialog.dismiss();
                    String replycode = "";
                    if (response.body() != null) {

                        replycode = response.body().getReplycode();

                    } else {
                        replycode = Integer.toString(response.code());
                    }

                    if (replycode.equalsIgnoreCase("200")) {
                        finish();
                        // The toast uses the application context, so it still shows after
                        // finish().
                        Toast.makeText(context, "Vehicle deleted successfully.", Toast.LENGTH_SHORT).show();
                    }else if (replycode.equalsIgnoreCase("401")) {
                        new Common().logout(getApplicationContext());
                    } else if (replycode.equalsIgnoreCase("402")) {

                        fragmentSearchDetail.setVisibility(View.GONE);
                        includeSubscriptionExpired.setVisibility(View.VISIBLE);


                    } else if (replycode.equalsIgnoreCase("306")) {
                        Toast.makeText(context, "Request is not valid", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Reply> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Posts a help request with the "agencyid" pref and the stored RepoLat and RepoLong values. A
     * body with success true counts as "200". Otherwise its error code is used, and without a body
     * the HTTP code. Codes other than 200, 401 and 402 show the server's message, or the HTTP
     * status message when there is no body.
     */
    private void HelpNotification() {
        try {
            userid = Prefs.getKey(context, "agencyid");

            String Lat = Prefs.getKey(context, "RepoLat");
            String Long = Prefs.getKey(context, "RepoLong");

            apiInterface.HelpNotification(userid, Lat, Long).enqueue(new Callback<GetNotifications>() {
                @Override
                public void onResponse(Call<GetNotifications> call, Response<GetNotifications> response) {
                    try {
                        String replycode = "";
                        String replyMessage = "";

                        // The success message is taken before the code, so it is what the last
                        // branch shows for a body with success false.
                        if (response.body() != null) {
                            replyMessage = response.body().getSuccessMessage();
                            if (response.body().getSuccess()) {
                                replycode = "200";
                            } else {
                                replycode = Integer.toString(response.body().getErrorCode());
                            }

                        } else {
                            replyMessage = response.message();
                            replycode = Integer.toString(response.code());
                        }

                        if (replycode.equalsIgnoreCase("200")) {
                            Toast.makeText(context, "Help sent successfully", Toast.LENGTH_SHORT).show();

                        }else if (replycode.equalsIgnoreCase("401")) {
                            new Common().logout(getApplicationContext());
                        } else if (replycode.equalsIgnoreCase("402")) {

                            fragmentSearchDetail.setVisibility(View.GONE);
                            includeSubscriptionExpired.setVisibility(View.VISIBLE);


                        }  else {
                            Toast.makeText(context, replyMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<GetNotifications> call, Throwable t) {
                    Toast.makeText(context, "please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Asks for confirmation in a dialog that back and outside taps cannot close. OK closes it and
     * sends the help request; Cancel only closes it.
     */
    private void HelpDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.help_d);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button ok = dialog.findViewById(R.id.ok);
        Button cancel = dialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                HelpNotification();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Shows the status picker. It rereads the status and car number prefs written by the last
     * load. It then hides the radio for the current status (1 pending, 2 yard, 3 hold, 4 to 8
     * release), and hides release for role "6". For example, status "3" hides hold and leaves
     * pending, yard and release. Update calls UpdatePending for pending, or opens the Yard,
     * HoldStatus or ReleasedStatus screen with the car number.
     */
    private void Status() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.status_d);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This local Button shadows the Update field inside the method.
        Button Update = dialog.findViewById(R.id.update);

        status = Prefs.getKey(context, "status_dilaog");
        car_number = Prefs.getKey(context, "car_number");

        pending = dialog.findViewById(R.id.pendingRadio);
        yardRadio = dialog.findViewById(R.id.yardRadio);
        holdRadio = dialog.findViewById(R.id.holdRadio);
        releaseRedio = dialog.findViewById(R.id.releaseRedio);

        if(RoleId.equalsIgnoreCase("6")) {
            releaseRedio.setVisibility(View.GONE);
        }


        if (status.equalsIgnoreCase("1")) {

            pending.setVisibility(View.GONE);

        }

        if (status.equalsIgnoreCase("2")) {

            yardRadio.setVisibility(View.GONE);

        }
        if (status.equalsIgnoreCase("3")) {

            holdRadio.setVisibility(View.GONE);

        }

        if (status.equalsIgnoreCase("4") || status.equalsIgnoreCase("5") || status.equalsIgnoreCase("7") ||
                status.equalsIgnoreCase("6") || status.equalsIgnoreCase("8")) {

            releaseRedio.setVisibility(View.GONE);

        }

        Update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The dialog closes before the branches run, so Update with no radio checked just
                // closes it.
                dialog.dismiss();

                if (pending.isChecked()) {

                    UpdatePending();

                } else if (yardRadio.isChecked()) {

                    Intent intent = new Intent(SearchDetail.this, Yard.class);
                    intent.putExtra("car_number", car_number);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                } else if (holdRadio.isChecked()) {

                    Intent intent = new Intent(SearchDetail.this, HoldStatus.class);
                    intent.putExtra("car_number", car_number);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                } else if (releaseRedio.isChecked()) {

                    Intent intent = new Intent(SearchDetail.this, ReleasedStatus.class);
                    intent.putExtra("car_number", car_number);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sets the record back to status "1" on the server. The user id comes from "agencyid", or from
     * "repoagencyid" when whichUser is "repo".
     */
    private void UpdatePending() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Processing...");
        dialog.show();
        // agency and office both use "agencyid", and repo uses "repoagencyid". Any other whichUser
        // (in-yard staff and vehicle confirmers) sends the signed-in user's "agencyid" too.
        userid = Prefs.getKey(context, "agencyid");
        if(whichUser.equalsIgnoreCase("agency")) {
            userid = Prefs.getKey(context, "agencyid");
        }else if(whichUser.equalsIgnoreCase("office")) {
            userid = Prefs.getKey(context, "agencyid");
        }else if(whichUser.equalsIgnoreCase("repo")) {
            userid = Prefs.getKey(context, "repoagencyid");
        }

        // The request is skipped only when both ids are empty; with just one empty it is still
        // sent. For example, userid "" with clientId "17" still calls UpdateVehicle.
        if (userid.isEmpty() && clientId.isEmpty()) {
            Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
        } else {
            apiInterface.UpdateVehicle(userid, clientId, "1").enqueue(new Callback<Reply>() {
                @Override
                public void onResponse(Call<Reply> call, Response<Reply> response) {
                    dialog.dismiss();
                    String replycode = "";
                    if (response.body() != null) {

                        replycode = response.body().getReplycode();

                    } else {
                        replycode = Integer.toString(response.code());
                    }

                    if (replycode.equalsIgnoreCase("200")) {

                        // On success the screen is replaced by a new SearchDetail. The new screen
                        // reads clientDataDetailId only in offline mode; online it loads the
                        // "clientid" pref again.
                        finish();

                        Intent intent = new Intent(SearchDetail.this, SearchDetail.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        intent.putExtra("clientDataDetailId", clientId);
                        startActivity(intent);
                        Toast.makeText(context, "Successfully updated", Toast.LENGTH_SHORT).show();

                    } else if (replycode.equalsIgnoreCase("401")) {
                        new Common().logout(getApplicationContext());
                    } else if (replycode.equalsIgnoreCase("402")) {

                        fragmentSearchDetail.setVisibility(View.GONE);
                        includeSubscriptionExpired.setVisibility(View.VISIBLE);


                    } else if (replycode.equalsIgnoreCase("306")) {
                        Toast.makeText(context, "Request is not valid", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Reply> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Fetches the record by clientId and the "agencyid" value in id, while a non-cancelable
     * progress dialog shows, and fills the screen. On 200 it appends server attachments, sets the
     * texts and shows the role-specific rows and confirmers. It also copies the message fields and
     * saves the status and car number prefs for Status(). 204 hides both confirmer sections, 300
     * asks for a database sync and 402 shows the subscription-expired view.
     */
    private void getSearchData() {

        final ProgressDialog dialog = new ProgressDialog(SearchDetail.this);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
        dialog.show();
        // A client from Api.getClient() is built here and shadows the apiInterface field for this
        // call.
        ApiInterface apiInterface = Api.getClient().create(ApiInterface.class);
        apiInterface.GetClientDataDetail(clientId, id).enqueue(new Callback<GetClientDataDetailPojo>() {

            @Override
            public void onResponse(Call<GetClientDataDetailPojo> call, Response<GetClientDataDetailPojo> response) {

                try {
                    dialog.dismiss();
                    String replycode = "";
                    ClientDetailData data = null;
                    if (response.body() != null) {
                        // The reply code comes from the nested reply object when a body exists,
                        // else from the HTTP status.
                        replycode = response.body().getReply().getReplycode();
                        data = response.body().getClientDetail();
                    } else {
                        replycode = Integer.toString(response.code());
                    }

                    if (replycode.equalsIgnoreCase("200")) {

                        bottoms.setVisibility(View.VISIBLE);
                        Inventory.setVisibility(View.VISIBLE);

                        // Attachments are appended, not replaced. This runs once per activity
                        // instance, since only onCreate calls getSearchData.
                        if (response.body().getClientDetail().getAttchments() != null) {
                            if (response.body().getClientDetail().getAttchments().size() != 0) {
                                attchmentsPojos.addAll(response.body().getClientDetail().getAttchments());
                                mAttachmentAdapter.notifyDataSetChanged();
                            }
                        }

                        // Unlike the offline path, these values are set raw. A null value leaves
                        // its view empty, since TextView treats null text as empty, and only
                        // branch and the next three rows use N/A.
                        Name.setText(data.getCustomerName());
                        Make.setText(data.getMake());
                        carNumber.setText(data.getRegistrationNumber());
                        chasisNo.setText(data.getChasisNumber());
                        Pos.setText(data.getPos());
                        Address.setText(data.getAddress());
                        Emi.setText(data.getEmiAmount());
                        aggrement.setText(data.getAgreementNumber());
                        Bank.setText(data.getBank());
                        bkts.setText(data.getBkts());
                        engineNo.setText(data.getEngineNumber());
                        allocation.setText(data.getAllocation());
                        model.setText(data.getModel());
                        // Online, the tbr, seasoning and sec17 rows show the zone, region and area
                        // office values.
                        tbr.setText(showNA(data.getZone()));
                        seasoning.setText(showNA(data.getRegion()));
                        sec17.setText(showNA(data.getAreaOffice()));

                        // Role "6" gets up to five confirmer rows. A row shows only when neither
                        // the name nor the number is "n/a" in any case. The name gets its first
                        // letter upper-cased and a ": " suffix, so "agent one" becomes "Agent one:
                        // ". An empty name throws in substring, and the catch turns that into a
                        // toast.
                        if(RoleId.equalsIgnoreCase("6")) {
                            if (!data.getConfirmBy().equalsIgnoreCase("n/a") && !data.getConfirmerNo().equalsIgnoreCase("n/a")) {
                                agencyConfirmer1.setText(data.getConfirmBy().substring(0, 1).toUpperCase() + data.getConfirmBy().substring(1) + ": ");
                                agencyConfirmerPhone1.setText(data.getConfirmerNo());
                                agencyConfirmer1.setVisibility(View.VISIBLE);
                                agencyConfirmerPhone1.setVisibility(View.VISIBLE);
                            } else {
                                agencyConfirmer1.setVisibility(View.GONE);
                                agencyConfirmerPhone1.setVisibility(View.GONE);
                            }
                            if (!data.getConfirmBy2().equalsIgnoreCase("n/a") && !data.getConfirmerNo2().equalsIgnoreCase("n/a")) {
                                agencyConfirmer2.setText(data.getConfirmBy2().substring(0, 1).toUpperCase() + data.getConfirmBy2().substring(1) + ": ");
                                agencyConfirmerPhone2.setText(data.getConfirmerNo2());
                                agencyConfirmer2.setVisibility(View.VISIBLE);
                                agencyConfirmerPhone2.setVisibility(View.VISIBLE);
                            } else {
                                agencyConfirmer2.setVisibility(View.GONE);
                                agencyConfirmerPhone2.setVisibility(View.GONE);
                            }

                            if (!data.getConfirmBy3().equalsIgnoreCase("n/a") && !data.getConfirmerNo3().equalsIgnoreCase("n/a")) {
                                agencyConfirmer3.setText(data.getConfirmBy3().substring(0, 1).toUpperCase() + data.getConfirmBy3().substring(1) + ": ");
                                agencyConfirmerPhone3.setText(data.getConfirmerNo3());
                                agencyConfirmer3.setVisibility(View.VISIBLE);
                                agencyConfirmerPhone3.setVisibility(View.VISIBLE);
                            } else {
                                agencyConfirmer3.setVisibility(View.GONE);
                                agencyConfirmerPhone3.setVisibility(View.GONE);
                            }
                            if (!data.getConfirmBy4().equalsIgnoreCase("n/a") && !data.getConfirmerNo4().equalsIgnoreCase("n/a")) {
                                agencyConfirmer4.setText(data.getConfirmBy4().substring(0, 1).toUpperCase() + data.getConfirmBy4().substring(1) + ": ");
                                agencyConfirmerPhone4.setText(data.getConfirmerNo4());
                                agencyConfirmer4.setVisibility(View.VISIBLE);
                                agencyConfirmerPhone4.setVisibility(View.VISIBLE);
                            } else {
                                agencyConfirmer4.setVisibility(View.GONE);
                                agencyConfirmerPhone4.setVisibility(View.GONE);
                            }
                            if (!data.getConfirmBy5().equalsIgnoreCase("n/a") && !data.getConfirmerNo5().equalsIgnoreCase("n/a")) {
                                agencyConfirmer5.setText(data.getConfirmBy5().substring(0, 1).toUpperCase() + data.getConfirmBy5().substring(1) + ": ");
                                agencyConfirmerPhone5.setText(data.getConfirmerNo5());
                                agencyConfirmer5.setVisibility(View.VISIBLE);
                                agencyConfirmerPhone5.setVisibility(View.VISIBLE);
                            } else {
                                agencyConfirmer5.setVisibility(View.GONE);
                                agencyConfirmerPhone5.setVisibility(View.GONE);
                            }

                        }

                        // Online, only roles "1" and "2" see these rows; role "5" sees them only
                        // in offline mode.
                        if(RoleId.equalsIgnoreCase("1") || RoleId.equalsIgnoreCase("2")) {

                            allocation.setVisibility(View.VISIBLE);
                            allocationLabel.setVisibility(View.VISIBLE);
                            modellabel.setVisibility(View.VISIBLE);
                            model.setVisibility(View.VISIBLE);
                            tbrlabel.setVisibility(View.VISIBLE);
                            tbr.setVisibility(View.VISIBLE);
                            seasoninglabel.setVisibility(View.VISIBLE);
                            seasoning.setVisibility(View.VISIBLE);
                            sec17label.setVisibility(View.VISIBLE);
                            sec17.setVisibility(View.VISIBLE);
                        }

                        else {
                            allocation.setVisibility(View.GONE);
                            allocationLabel.setVisibility(View.GONE);
                            modellabel.setVisibility(View.GONE);
                            model.setVisibility(View.GONE);
                            tbrlabel.setVisibility(View.GONE);
                            tbr.setVisibility(View.GONE);
                            seasoninglabel.setVisibility(View.GONE);
                            seasoning.setVisibility(View.GONE);
                            sec17label.setVisibility(View.GONE);
                            sec17.setVisibility(View.GONE);
                        }

                        // Branch is the only one of these online fields given an explicit null
                        // check here.
                        if (data.getBranch() == null) {
                            branch.setText("N/A");
                        } else {
                            branch.setText(data.getBranch());
                        }


                        secondConfirmName.setText(data.getConfirmBy2());
                        secondPhone.setText(data.getConfirmerNo2());
                        thirdConfirmName.setText(data.getConfirmBy3());
                        thirdPhone.setText(data.getConfirmerNo3());

                        branchName = data.getBranch();
                        engineNumber = data.getEngineNumber();
                        make = data.getMake();
                        customerName = data.getCustomerName();
                        bucketNum = data.getBkts();
                        regNum = data.getRegistrationNumber();
                        chesisNum = data.getChasisNumber();
                        bankName = data.getBank();
                        loanNumber = data.getAgreementNumber();
                        String confirmby = data.getConfirmBy();

                        // A confirmer text with two spaces is shown with " - " between its parts
                        int spaceCount = 0;
                        // The loop counts spaces. At the second space it replaces every space and
                        // stops; before that, each pass sets the plain text. For example, "A B C"
                        // reaches two spaces at index 3 and shows "A - B - C", and "A B" shows
                        // unchanged. An empty value skips the loop and leaves the label's earlier
                        // text.
                        for (int i = 0; i < confirmby.length(); i++) {
                            char ch = confirmby.charAt(i);
                            if (ch == ' ') {
                                spaceCount++;
                            }
                                 if (spaceCount == 2){
                                     String replace = confirmby.replaceAll(" "," - ");
                                     confirmName.setText( replace);
                                     break;

                                 }else {
                                     confirmName.setText(data .getConfirmBy());
                                 }

                        }

                        int spaces = spaceCount - 1;
                        System.out.println("Number of words="+spaceCount);
                        System.out.println("Number of spaces="+ spaces);

                        confirmMobile.setText(data.getConfirmerNo());

                        // Online, role "6" never gets the Update button, whatever the status; the
                        // release branch below repeats the same change.
                        if(RoleId.equalsIgnoreCase("6")) {
                                   Update.setVisibility(View.GONE);
                                   Help.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 2));
                                }

                        // Uses the same id-to-label mapping as the offline path, and ids outside 1
                        // to 8 leave the label unchanged.
                        if (data.getClientDetailStatusId() != null) {

                            if (data.getClientDetailStatusId() == 1) {
                                Status.setText("pending");
                                statusColor.setBackgroundResource(R.color.pending_color);

                            } else if (data.getClientDetailStatusId() == 3) {
                                Status.setText("hold");
                                statusColor.setBackgroundResource(R.color.hold_color);

                            } else if (data.getClientDetailStatusId() == 2) {
                                Status.setText("inyard");

                                statusColor.setBackgroundResource(R.color.inyard_color);

                            } else if (data.getClientDetailStatusId() == 4 || data.getClientDetailStatusId() == 5 ||
                                    data.getClientDetailStatusId() == 7 || data.getClientDetailStatusId() == 6 ||
                                    data.getClientDetailStatusId() == 8) {
                                if (RoleId.equalsIgnoreCase("6")) {
                                   Update.setVisibility(View.GONE);
                                    Help.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 2));
                                }
                                Status.setText("release");
                                statusColor.setBackgroundResource(R.color.release_color);
                            }


                        }


                        // car_number is first set to empty and then to this record's number. A
                        // null status id is stored as the text "null", which Status() matches with
                        // no radio.
                        Prefs.putKey(context, "status_dilaog", String.valueOf(data.getClientDetailStatusId()));
                        Prefs.putKey(context, "car_number", "");
                        Prefs.putKey(context, "car_number", data.getRegistrationNumber());
                        Prefs.putKey(context, "ClientDataDetailId", data.getClientDataDetailId());

                    } else if (replycode.equalsIgnoreCase("401")) {
                        new Common().logout(context);
                    } else if (replycode.equalsIgnoreCase("204")) {
                        confirmByDetail.setVisibility(View.GONE);
                        confirmByDetailForRepo.setVisibility(View.GONE);
                        Toast.makeText(context, "data not found", Toast.LENGTH_SHORT).show();
                    } else if (replycode.equalsIgnoreCase("300")) {
                        Toast.makeText(context, "Data not found. Please sync your database.", Toast.LENGTH_SHORT).show();
                    } else if (replycode.equalsIgnoreCase("402")) {
                        fragmentSearchDetail.setVisibility(View.GONE);
                        includeSubscriptionExpired.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply is shown as a toast. The progress
                    // dialog was already dismissed at the top of the handler.
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<GetClientDataDetailPojo> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is made visible before any check, even when nothing was picked.
        attachment.setVisibility(View.VISIBLE);
        try {

            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && null != data) {
                // Only this pick is uploaded; paths of an earlier, failed upload are dropped.
                imagesArray.clear();
                // Get the Image from data
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                if (data.getData() != null) {
                    Uri mImageUri = data.getData();
                    // getDocumentId accepts only document Uris and throws for others, and the
                    // catch shows that as a toast. For an id such as "image:42", the part after
                    // the colon, "42", is the _ID queried next. An id with no colon throws on the
                    // index and ends in the same toast.
                    String wholeID = DocumentsContract.getDocumentId(mImageUri);
                    String id = wholeID.split(":")[1];

                    String[] column = {MediaStore.Images.Media.DATA};
                    String sel = MediaStore.Images.Media._ID + "=?";

                    Cursor cursor = context.getContentResolver().
                            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    column, sel, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);

                    ArrayList<Uri> mArrayUri = new ArrayList<>();
                    mArrayUri.add(mImageUri);

                    GalleryAdapter galleryAdapter = new GalleryAdapter(getApplicationContext(), mArrayUri);
                    attachment.setAdapter(galleryAdapter);

                    // Only a matching row adds a path. If the id matches nothing, no path is
                    // added, and UpdateAttachment still runs.
                    if (cursor.moveToFirst()) {
                        String imageLocations = cursor.getString(columnIndex);
                        imagesArray.add("file://" + imageLocations);
                    }
                    cursor.close();
                    UpdateAttachment();

                } else if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();
                    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                    // Each of several images is resolved the same way. The adapter is rebuilt on
                    // each pass with the Uris gathered so far, and the upload runs once after the
                    // loop.
                    for (int i = 0; i < mClipData.getItemCount(); i++) {

                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        mArrayUri.add(uri);

                        String wholeID = DocumentsContract.getDocumentId(uri);
                        String id = wholeID.split(":")[1];

                        String[] column = {MediaStore.Images.Media.DATA};

                        String sel = MediaStore.Images.Media._ID + "=?";

                        Cursor cursor = context.getContentResolver().
                                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        column, sel, new String[]{id}, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst()) imageEncoded = cursor.getString(columnIndex);

                        GalleryAdapter galleryAdapter = new GalleryAdapter(getApplicationContext(), mArrayUri);
                        attachment.setAdapter(galleryAdapter);
                        if (cursor.moveToFirst()) {
                            String imageLocations = cursor.getString(columnIndex);
                            imagesArray.add("file://" + imageLocations);
                        }
                        cursor.close();
                    }
                    UpdateAttachment();
                    Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                }
            } else {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        // The superclass call comes last, after the upload has been started.
        super.onActivityResult(requestCode, resultCode, data);

    }


    private void UpdateAttachment() {
        try {
            String userid = Prefs.getKey(context, "agencyid");
            // Reloads clientId from the "clientid" pref, replacing any id taken from the intent in
            // offline mode.
            clientId = Prefs.getKey(context, "clientid");
            RequestBody _clientId = RequestBody.create(MediaType.parse("text/plain"), clientId);
            RequestBody _userId = RequestBody.create(MediaType.parse("text/plain"), userid);
            MultipartBody.Part[] attachments = new MultipartBody.Part[imagesArray.size()];
            for (int index = 0; index < imagesArray.size(); index++) {
                Uri selectedImageUri = Uri.parse(imagesArray.get(index));
                File file = new File(selectedImageUri.getPath());
                RequestBody image = RequestBody.create(MediaType.parse("image/*"), file);
                attachments[index] = MultipartBody.Part.createFormData("Attachments", file.getName(), image);
            }
            // Uses the shared dialog from findViewById, shown only after all parts are built. An
            // exception while building them goes straight to the catch toast, and the dialog is
            // never shown.
            dialog.show();
            apiInterface.UpdateAttachment(_clientId, _userId, attachments).enqueue(new Callback<Reply>() {
                @Override
                public void onResponse(Call<Reply> call, Response<Reply> response) {
                    dialog.dismiss();
                    String replycode = "";
                    if (response.body() != null) {

                        replycode = response.body().getReplycode();

                    } else {
                        replycode = Integer.toString(response.code());
                    }

                    if (replycode.equalsIgnoreCase("200")) {

                        finish();

                        // The relaunch starts from the application context, which needs
                        // FLAG_ACTIVITY_NEW_TASK. The clientid pref is rewritten so the new screen
                        // loads the same record.
                        Intent intent = new Intent(context, SearchDetail.class);
                        Prefs.putKey(context, "clientid", clientId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        Toast.makeText(getApplicationContext(), "saved Successfully", Toast.LENGTH_SHORT).show();

                    } else if (replycode.equalsIgnoreCase("401")) {
                        new Common().logout(getApplicationContext());
                    } else if (replycode.equalsIgnoreCase("402")) {

                        fragmentSearchDetail.setVisibility(View.GONE);
                        includeSubscriptionExpired.setVisibility(View.VISIBLE);

                    } else if (replycode.equalsIgnoreCase("300")) {

                        Toast.makeText(getApplicationContext(), response.body().getReplyMessage(), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "try again later", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<Reply> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "please try again later", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }


}
