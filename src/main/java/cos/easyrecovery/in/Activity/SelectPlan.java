/*
 * Shows the plan choice screen that comes before sign-up. onCreate binds the views and starts an
 * asynchronous fetch of payment settings; the response handler then shows either two paid plans or
 * one monthly plan, and fills in their prices, or writes fixed fallback text on any failure. Click
 * handlers record which plan is chosen in final_plan. resister reads final_plan, isNormalPlan (set
 * by the fetch) and the terms checkbox to decide whether to open Signup.
 */
package cos.easyrecovery.in.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;

import cos.easyrecovery.in.Model.Payment.PaymentSetting;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.AgentPaymentApiService;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPlan extends AppCompatActivity {
    TextView standardPlan, premiumPlan,normalPlan;
    ImageView p_check, s_check ;
    View normalView,standardPlanView,preminumPlanView;
    CheckBox TermsConditions;
    TextView selectPlan;
    TextView contactInfo;
    TextView visitTermsConditions;
    /**
     * Holds the chosen plan: -1 means nothing is chosen yet, 1 is premium (p_plan) and 2 is
     * standard (s_plan).
     */
    int final_plan = -1;
    PaymentSetting paymentSetting;
    /**
     * Becomes true only when the fetched standard amount is not above zero; resister then skips
     * the plan-selection check.
     */
    boolean isNormalPlan= false;
    String agencyMoblieNumber = "+91-0000000000";
    String termsConditionsUrl = "https://portal.example/Privacy/Terms";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_plan);
        // The request is started before the views below are looked up, so the handler's view
        // updates depend on those fields being assigned by the time a response arrives.
        GetPaymentSettings();
        standardPlan = findViewById(R.id.standardPlan);
        premiumPlan = findViewById(R.id.premiumPlan);
        normalPlan = findViewById(R.id.normalPlanText);
        normalView = findViewById(R.id.normalPlanView);
        standardPlanView = findViewById(R.id.standardPlanView);
        preminumPlanView = findViewById(R.id.premiumPlanView);
        p_check = findViewById(R.id.p_check);
        s_check = findViewById(R.id.s_check);
        contactInfo =  findViewById(R.id.contactInfo);
        TermsConditions = findViewById(R.id.checkBox);
        contactInfo.setText("janeDoe"+ "  "+ agencyMoblieNumber);
        visitTermsConditions = findViewById(R.id.visitTermsConditions);
        visitTermsConditions.setText("Visit Terms & Conditions :"+
                                  " " + termsConditionsUrl);
        selectPlan = findViewById(R.id.selectPlan);

    }

    public void GetPaymentSettings()
    {
        try
        {
            // Returns without waiting; the result comes back later through onSuccess or onFailure
            // below.
            AgentPaymentApiService.GetPaymentSettings(10236, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                                // Any replyCode other than 200 skips parsing and goes to the
                                // fallback prices.
                                int replyCode = response.getInt("replyCode");
                                if(replyCode==200)
                                {
                                    // The date format lets Gson parse timestamp fields in the
                                    // reply into dates while mapping it onto PaymentSetting.
                                    Gson gson = new GsonBuilder()
                                            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                                            .create();
                                    paymentSetting = gson.fromJson(response.get("reply").toString(),PaymentSetting.class);
                                    // Decides the layout. For example, a standard amount of "499"
                                    // shows the standard and premium cards, while "0" or "0.00"
                                    // hides them and shows the single monthly plan.
                                    if(Double.parseDouble(paymentSetting.StandardPlanAmonut) > 0)
                                    {
                                        standardPlanView.setVisibility(View.VISIBLE);
                                        preminumPlanView.setVisibility(View.VISIBLE);
                                         normalView.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        standardPlanView.setVisibility(View.GONE);
                                        preminumPlanView.setVisibility(View.GONE);
                                        normalView.setVisibility(View.VISIBLE);
                                        // INVISIBLE, not GONE, hides the selection prompt but
                                        // keeps its space in the layout.
                                        selectPlan.setVisibility(View.INVISIBLE);
                                        isNormalPlan = true;
                                    }
                                    if(paymentSetting != null)
                                    {
                                        standardPlan.setText("Rs "+paymentSetting.StandardPlanAmonut+ " /- only");
                                        premiumPlan.setText("Rs "+paymentSetting.PremiumPlanAmount+ " /- only");
                                        normalPlan.setText("Rs "+paymentSetting.DefaultMonthlyCharges+ " /- only");

                                    }else
                                    {
                                        standardPlan.setText("3541");
                                        premiumPlan.setText("5901");
                                    }

                                }else
                                {
                                    // Same fallback text as the other error paths, so the plan
                                    // cards still show something when the server reply is
                                    // unusable.
                                    standardPlan.setText("3541");
                                    premiumPlan.setText("5901");

                                }
                    } catch (JSONException e) {
                        standardPlan.setText("3541");
                        premiumPlan.setText("5901");


                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {

                    // Runs on network or HTTP errors; only the two paid-plan texts get fallback
                    // values, and the layout visibility is left as inflated.
                    standardPlan.setText("3541");
                    premiumPlan.setText("5901");
                }
            });
        }
         catch (Exception ex)
         {
             standardPlan.setText("3541");
             premiumPlan.setText("5901");
         }



    }

    public void visitingTermsConditions(View view) {
        Uri uri = Uri.parse(termsConditionsUrl); // missing 'http://' will cause crashed
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void go_back(View view) {
        // Opens Login without finishing this activity, so SelectPlan stays on the back stack
        // beneath it.
        Intent intent = new Intent(SelectPlan.this,Login.class);
        startActivity(intent);
    }

    public void resister(View view) {
        // Checks run in order: terms first, then the monthly-only case, then the chosen plan. For
        // example, with terms ticked, isNormalPlan false and final_plan -1, the "select a plan"
        // toast is shown.
        if(!TermsConditions.isChecked())
        {
            Toast.makeText(SelectPlan.this,"Please Accept Terms & Conditions",Toast.LENGTH_SHORT).show();
        }
        else if(isNormalPlan)
        {
            Intent intent = new Intent(SelectPlan.this,Signup.class);
            startActivity(intent);
        }
        else if (final_plan!=-1)
        {
            try {
                Intent intent = new Intent(SelectPlan.this,Signup.class);
                // Signup receives the plan as an int extra under "Plan" (1 or 2); the monthly-plan
                // branch above sends no extra.
                intent.putExtra("Plan",final_plan);
                startActivity(intent);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        else{
            Toast.makeText(SelectPlan.this,"Please Select a plan", Toast.LENGTH_SHORT).show();
        }
    }

    public void p_plan(View view) {
        // Only one check mark is visible at a time; s_plan mirrors this with the opposite
        // visibility.
        final_plan = 1;
        p_check.setVisibility(View.VISIBLE);
        s_check.setVisibility(View.INVISIBLE);
    }

    public void s_plan(View view) {
        final_plan = 2;
        s_check.setVisibility(View.VISIBLE);
        p_check.setVisibility(View.INVISIBLE);
    }

    public void open_Dialer(View view) {
        Uri uri = Uri.parse("tel:"+agencyMoblieNumber);
        // ACTION_DIAL opens the dialer with the number pre-filled and does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }
}
