/*
 * Wraps the backend endpoints for agent payments, OTP checks, device clearing, agent removal and
 * payment settings. Most methods send an empty RequestParams or a small JSONObject through the
 * static Api helpers and hand the caller's JsonHttpResponseHandler straight through, so all
 * response handling lives in that handler. The two exceptions, Clear_DeviceID and
 * Delete_RepoAgent, open their own HttpClient, block on a POST, and then feed the outcome into the
 * same kind of handler by hand. The class keeps no state, so calls can come in any order.
 */
package cos.easyrecovery.in.Utils;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cos.easyrecovery.in.Api;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentPaymentApiService {

    /**
     * Every GET here passes an empty RequestParams, so the path is the only input the server sees.
     */
    public static void GetUserRestrictedClientData(JsonHttpResponseHandler result) {

        RequestParams params = new RequestParams();
        Api.get("/UserClientData/GetUserRestrictedClientData", params, result);
    }

    public static void GetCurrentPayment(JsonHttpResponseHandler result) {

        RequestParams params = new RequestParams();
        Api.get("/AgentPayment/CurrentPaymentDetails/", params, result);
    }

    public static void GetCurrentPaymentByRazorPay(JsonHttpResponseHandler result) {
        RequestParams params = new RequestParams();
        Api.get("AgentPayment/GetCurrentPaymentDetails/RazorPay", params, result);
    }

    public static void UpdatePaymentStatus(String orderId, JsonHttpResponseHandler result) throws UnsupportedEncodingException {

        JSONObject obj = new JSONObject();
        // The order id goes into the query string as given, and the JSON body is empty.
        Api.post("/AgentPayment/status?orderId=" + orderId, obj, result);
    }

    public static void GetPaymentDetail(JsonHttpResponseHandler result) {

        RequestParams params = new RequestParams();
        Api.get("/AgentPayment/myhistory", params, result);
    }

    public static void CheckIfRegistrationAllowed(JsonHttpResponseHandler result) {
        RequestParams params = new RequestParams();
        // Uses Api's unauthenticated GET, with a fixed id in the path rather than one from the
        // caller.
        Api.getUnAuthorized("/RepoAgent/IsPaymentEnabled/10236", params, result);
    }

    public static void SendOtp(JsonHttpResponseHandler result) {
        RequestParams params = new RequestParams();
        Api.get("/AgentPayment/SendOtp", params, result);
    }

    public static void VerifyOtp(String otp, JsonHttpResponseHandler result) {
        RequestParams params = new RequestParams();
        // The OTP is sent as the last path segment, not as a parameter.
        Api.get("/AgentPayment/VerifyOtp/" + otp, params, result);
    }

    public static void Clear_DeviceID(String RepoId, String DeviceId, JsonHttpResponseHandler result) throws IOException {

        // Unlike the other calls, this runs synchronously on the caller's thread;
        // try-with-resources closes the client on every exit, and an IOException from execute goes
        // to the caller before the handler is told anything.
        try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
            HttpPost post = new HttpPost(
                    Api.baseUrl() + "RepoAgent/ClearDeviceInfo/" + RepoId + "/" + DeviceId);
            HttpResponse response = httpclient.execute(post);

            if (response.getStatusLine().getStatusCode() == 200) {
                String server_response = EntityUtils.toString(response.getEntity());
                Log.i("Server response", server_response);
                // The handler takes raw bytes, so the body string is re-encoded as UTF-8 for it to
                // parse.
                result.sendSuccessMessage(200, response.getAllHeaders(), server_response.getBytes("UTF-8"));
            } else {
                Log.i("Server response", "Failed to get server response");
                // Any status other than exactly 200, including other 2xx codes, is reported as a
                // failure with no body and an HttpResponseException that carries the status code
                // and reason phrase.
                result.sendFailureMessage(response.getStatusLine().getStatusCode(), response.getAllHeaders(), null,
                        new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase()));
            }
        }
    }

    public static void UpdateRazorPayPaymentStatus(String orderId, String PaymentId, String Signature, JsonHttpResponseHandler result) throws UnsupportedEncodingException, JSONException {

        JSONObject obj = new JSONObject();


        // The server reads the three values under these keys, so renaming a key changes the
        // request contract.
        obj.put("RazorPay_Payment_Id", PaymentId);
        obj.put("RazorPay_Order_Id", orderId);
        obj.put("RazorPay_Signature", Signature);
        Api.post("/AgentPayment/UpdateStatus/RazorPay", obj, result);
    }

    public static void Delete_RepoAgent(String RepoId, JsonHttpResponseHandler result) throws IOException {

        // Uses the same blocking pattern as Clear_DeviceID: a private client closed on exit, 200
        // goes to success and anything else to failure.
        try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
            HttpPost post = new HttpPost(
                    Api.baseUrl() + "RepoAgent/RemoveRepoAgent/" + RepoId);
            HttpResponse response = httpclient.execute(post);

            if (response.getStatusLine().getStatusCode() == 200) {
                String server_response = EntityUtils.toString(response.getEntity());
                Log.i("Server response", server_response);
                result.sendSuccessMessage(200, response.getAllHeaders(), server_response.getBytes("UTF-8"));
            } else {
                Log.i("Server response", "Failed to get server response");
                result.sendFailureMessage(response.getStatusLine().getStatusCode(), response.getAllHeaders(), null,
                        new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase()));
            }
        }
    }

    public static void changeAgentStatus(String RepoId, JsonHttpResponseHandler result) {
        RequestParams params = new RequestParams();
        // This status change is sent as a GET, with the agent id in the path.
        Api.get("/RepoAgent/MakeAgentInActive/" + RepoId, params, result);
    }

    public static void GetPaymentSettings(int agencyID, JsonHttpResponseHandler result) {

        RequestParams params = new RequestParams();
        // The agency id is appended as a decimal path segment, and the request is sent without
        // authentication.
        Api.getUnAuthorized("/RepoAgent/mobile/paymentsetting/"+agencyID, params, result);
    }

}
