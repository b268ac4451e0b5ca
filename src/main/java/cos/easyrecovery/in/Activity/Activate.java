/*
 * Shows a repo agent's pending subscription payment, with its period and amount, decoded from a
 * JSON intent extra, and runs it through the payment gateway SDK. Paying builds an order from the
 * decoded payment's order id, merchant id, transaction token and amount, then starts the SDK.
 * Whenever a transaction id comes back, the SDK callback or onActivityResult calls
 * UpdatePaymentStatus, which asks the server for the order's status. Only a server reply with
 * replyCode 200 and a paid record stores that record in Prefs under "paymentData" and opens
 * MainActivity. The refresh button runs the same server check directly, and the decoded payment
 * object is the state every step shares.
 */
package cos.easyrecovery.in.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;

import cos.easyrecovery.in.EasyRecoveryApp;
import cos.easyrecovery.in.Model.Payment.RepoAgentPayment;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;
import cos.easyrecovery.in.Utils.Common;
import cos.easyrecovery.in.Utils.Prefs;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class Activate extends AppCompatActivity implements View.OnClickListener {
    public String repoAgentPaymentString;
    /**
     * Decoded once in onCreate from the "paymentData" extra. Its OrderId, MerchantId, transaction
     * id and amount feed both the SDK order and the server status check. It stays null when the
     * extra is absent.
     */
    public RepoAgentPayment repoAgentPayment;
    public TextView fromText, toText,amountText;
    ImageButton refresh;
    /**
     * Progress dialog of the latest status check, kept in a field so a new check can dismiss the
     * previous one and the response handlers can close it.
     */
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        if(getIntent().getStringExtra("paymentData")!=null){
            // FromDate and ToDate arrive as timestamps with milliseconds and are read with this
            // pattern.
            Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create();
            repoAgentPayment=gson.fromJson(getIntent().getStringExtra("paymentData"),RepoAgentPayment.class);
            fromText=findViewById(R.id.fromDate);
            toText=findViewById(R.id.toDate);
            amountText=findViewById(R.id.amount);
            // Dates are shown day-month-year. The amount shows as Double.toString gives it, so
            // 1500 appears as "1500.0".
            SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
            fromText.setText(sdf.format(repoAgentPayment.FromDate));
            toText.setText(sdf.format(repoAgentPayment.ToDate));
            amountText.setText(Double.toString(repoAgentPayment.ConfiguredAmount));
        }
        Button button=findViewById(R.id.payNow);
        refresh=findViewById(R.id.refresh);
        // Both buttons go to onClick, which tells them apart by view id.
        button.setOnClickListener(this);
        refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An exception from either action is printed and swallowed, so a failing click only logs.
        switch(view.getId()){
            case R.id.payNow: try {
                initiatePayTmPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
                break;

            case R.id.refresh: try {
                UpdatePaymentStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
                break;

            default:
                break;
        }
    }

    /**
     * Left empty so the back key neither closes this screen nor returns to the previous one. The
     * user leaves through payment, logout or closeApp.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Takes a View so it can act as a layout click handler, and does the same as the payNow case
     * in onClick.
     */
    public void payNow(View view) throws Exception {
       initiatePayTmPayment();
    }

    private void initiatePayTmPayment() throws Exception{
        // The order id ties together the SDK order, its callback address and the later server
        // status check.
        String orderIdStr= repoAgentPayment.OrderId;
        try{
            // The stored gateway transaction id is passed to the SDK as its transaction token.
            String txnToken=repoAgentPayment.PayTmInternalTransactionId;
            // The amount goes to the SDK as String.valueOf of a double, for example "1500.0". The
            // callback address carries the same order id as a query parameter.
            PaytmOrder order=new PaytmOrder(orderIdStr,repoAgentPayment.MerchantId, txnToken, String.valueOf(repoAgentPayment.ConfiguredAmount),"https://securegw.paytm.in/theia/paytmCallback?ORDER_ID="+orderIdStr);
            TransactionManager transactionManager =new TransactionManager(order, new PaytmPaymentTransactionCallback() {
                @Override
                public void onTransactionResponse(Bundle bundle) {
                    // A non-empty TXNID only shows that the gateway produced a transaction.
                    // Whether it was paid is decided by the server reply in UpdatePaymentStatus.
                    String txnId=bundle.getString("TXNID");
                    if (txnId!=null && !txnId.isEmpty()){
                        try {
                            UpdatePaymentStatus();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        // With no TXNID the user is sent to refresh, which repeats the server
                        // check.
                        Toast.makeText(Activate.this,"Something went wrong. Press refresh button",Toast.LENGTH_SHORT).show();
                    }
                }

                // This and the remaining callbacks only show a toast and start no status check, so
                // the payment stays unverified until the user presses refresh.
                @Override
                public void networkNotAvailable() {
                    Toast.makeText(Activate.this,"Network not available. Please try again",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void clientAuthenticationFailed(String message) {
                    Toast.makeText(Activate.this,"Authorization failure. Please try again",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void someUIErrorOccurred(String message) {
                    Toast.makeText(Activate.this,"Something went wrong. Please try again",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onErrorLoadingWebPage(int errorCode, String message, String failingUrl) {
                    Toast.makeText(Activate.this,"Something went wrong. Please try again",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBackPressedCancelTransaction() {
                    Toast.makeText(Activate.this,"Transaction cancelled by user.",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTransactionCancel(String message, Bundle bundle) {
                    Toast.makeText(Activate.this,"Transaction cancelled by user.",Toast.LENGTH_SHORT).show();
                }
            });
            // Uses request code 1. When the SDK hands back through an activity result,
            // onActivityResult handles it without checking this code.
            transactionManager.startTransaction(this,1);

        }catch (Exception e){
            // Any failure while building or starting the order ends in this toast instead of
            // reaching onClick.
            Toast.makeText(this,"Something went wrong in payment. Please try again.",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking progress dialog and asks the server for the order's status. Dismissal
     * happens on every path of both outcomes. A dialog still shown by an earlier check (the
     * callback and onActivityResult can both start one) is dismissed before it is replaced.
     */
    public void UpdatePaymentStatus() throws UnsupportedEncodingException {
        if (dialog != null) dialog.dismiss();
        dialog=new ProgressDialog(this);
        dialog.setMessage("Verifing payment...");
        dialog.setCancelable(false);
        dialog.show();
        AgentPaymentApiService.UpdatePaymentStatus(repoAgentPayment.OrderId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try{
                    // Only replyCode 200 goes on. For a 200 reply whose record has IsPaid true,
                    // the record is saved and MainActivity opens; with IsPaid false, or any other
                    // code, the user is asked to pay.
                    if (response.getJSONObject("reply").getInt("replyCode")==200){
                        // org.json's get throws JSONException for a missing key, so an absent
                        // record lands in the catch below.
                        if(response.get("repoAgentPaymentViewModel")!=null){
                            // Same date pattern as onCreate, so the refreshed record parses the
                            // same way as the original.
                            Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create();
                            RepoAgentPayment refreshedPayment=gson.fromJson(response.get("repoAgentPaymentViewModel").toString(),RepoAgentPayment.class);
                            if (refreshedPayment.IsPaid){
                                // The raw record JSON, not the decoded object, is stored under
                                // "paymentData" through the context MainActivity exposes.
                                Prefs.putKey( MainActivity.context, "paymentData", response.get("repoAgentPaymentViewModel").toString() );
                                Toast.makeText(Activate.this, "Congratulations!  Your Payment is Successful", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(Activate.this, MainActivity.class);
                                // This screen is not finished here, so it stays under MainActivity
                                // in the back stack.
                                startActivity(intent);
                            }
                            else{
                                Toast.makeText(Activate.this, "Please pay to continue.",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else{
                        Toast.makeText(Activate.this, "Please pay to continue.",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e){
                    Toast.makeText(Activate.this, "Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
                }
                finally {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                dialog.dismiss();
                Toast.makeText(Activate.this, "Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent shows an error. A non-null intent without a response shows
        // nothing; one whose response cannot be read asks for the refresh button.
        if (data!=null){
            String response=data.getStringExtra("response");
            if(response!=null && !response.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when TXNID is absent; that lands in the catch below, which
                    // asks for the refresh button.
                    String txnId=jsonObject.getString("TXNID");
                    // An empty TXNID gets the same refresh prompt as the callback path.
                    if(!txnId.isEmpty())
                    {
                        try {
                            UpdatePaymentStatus();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        Toast.makeText(this,"Something went wrong. Press refresh button",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(this,"Something went wrong. Press refresh button",Toast.LENGTH_SHORT).show();
                }
            }
        }
        else{
            Toast.makeText(this,"Something went wrong. Please try again",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * finish closes this screen, then System.exit(0) ends the whole process.
     */
    public void closeApp(View view) {
        finish();
        System.exit(0);
    }

    public void do_logout(View view) {
        // Asks for confirmation. Yes logs out using the application context, while cancel just
        // closes the dialog.
        AlertDialog.Builder logout = new AlertDialog.Builder( Activate.this );
        logout.setTitle( "Logout" );
        logout.setMessage( "Are you sure to logout ?" );
        logout.setPositiveButton( "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // A logout failure is only printed, and the dialog closes either way.
                    new Common().logout( EasyRecoveryApp.getContext() );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
        logout.setNegativeButton( "cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        } );
        logout.create().show();
    }
}
