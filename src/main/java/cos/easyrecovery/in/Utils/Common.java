/*
 * Static helpers shared by the app's screens: reading a picked gallery image, building Retrofit
 * ApiInterface instances from Api's clients, formatting names and server timestamps, toasts and
 * hiding the keyboard. The two instance methods handle logout. logout only clears preferences
 * locally and restarts at Login. DoLogout first asks the server and then takes the same local path
 * on a 200 reply, falls back to logout on 401, and only shows a toast otherwise. logAtServer sends
 * error text to the server and ignores the result.
 */
package cos.easyrecovery.in.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.AsyncHttpClient;

import cos.easyrecovery.in.Activity.Login;
import cos.easyrecovery.in.Api;
import cos.easyrecovery.in.ApiInterface;
import cos.easyrecovery.in.Model.ForgotPasswordPojo;
import cos.easyrecovery.in.Model.Reply;
import cos.easyrecovery.in.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Common {

    /**
     * Turns the document URI from a picker result into a file path. The part of the document id
     * after the first ':' is looked up as a MediaStore image _ID, so "image:42" queries _ID 42. An
     * id without ':' makes the split index throw.
     */
    public static String getImages(Intent data, ImageView im, Context context) {
        String wholeID = DocumentsContract.getDocumentId(data.getData());
        String id = wholeID.split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);

        String filePath = "";
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst())
            filePath = cursor.getString(columnIndex);

        cursor.close();

        // The image is shown circle-cropped in the given ImageView, and the same URI string is
        // returned so the caller can keep it.
        Glide.with(context).load("file://" + filePath).apply(RequestOptions.circleCropTransform()).into(im);

        return "file://" + filePath;
    }

    public static int dataSize;

    /**
     * Each call creates a new ApiInterface. The three token variants below differ only in which
     * Api client they are built on.
     */
    public static ApiInterface getApi() {
        Retrofit retrofit = Api.getClient();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        return apiInterface;
    }
    public static ApiInterface getApi_token() {
        Retrofit retrofit = Api.getClient_token();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        return apiInterface;
    }
    public static ApiInterface getApi_token2() {
        Retrofit retrofit = Api.getClient_token2();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        return apiInterface;
    }
    public static ApiInterface getApi_token3() {
        Retrofit retrofit = Api.getClient_token3();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        return apiInterface;
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged, so "ravi kumar" becomes
     * "Ravi kumar". Null or empty input returns "N/A".
     */
    public static String singleCapsName(String name) {
        String firstLetter;
        String remainingLetters;
        String capitalized;

        if (name != null && !name.equals("")) {
            firstLetter = name.substring(0, 1);
            remainingLetters = name.substring(1);
            capitalized = firstLetter.toUpperCase() + remainingLetters;
            return capitalized;
        } else {
            return "N/A";
        }
    }

    /**
     * Expects a server timestamp of the form date 'T' time and reformats only the yyyy-MM-dd part
     * as dd MMM yyyy. Input with no 'T' throws at the index, and an unparsable date leaves date
     * null, so format throws.
     */
    public static String Date(String dateTime) {
        String[] dateAndTime = null;
        Date date = null;

        dateAndTime = dateTime.split("T");
        String datePart = dateAndTime[0];
        String timePart = dateAndTime[1];

        System.out.println(datePart);

        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
        // No Locale is given, so the MMM month abbreviation follows the device's default locale.
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");

        try {
            date = serverFormat.parse(datePart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return displayFormat.format(date);
    }

    public static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so getWindowToken has an object to call.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void logout(Context cntx) {
        Prefs.clearSharedPreferences(cntx);
        Intent i = new Intent(cntx, Login.class);
        // These flags start Login as the root of a fresh task, so Back cannot return to screens
        // from the logged-out session.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        cntx.startActivity(i);
        // The transition animation is applied only when the context is an Activity.
        if (cntx instanceof Activity) ((Activity) cntx).overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public void DoLogout(Context cntx) {
        try {
            ApiInterface apiInterface = Common.getApi_token();
            // The logout request carries the agency id and device id read from preferences, so
            // this must run before those preferences are cleared.
            Call<ForgotPasswordPojo> logoutCall = apiInterface.Logout(Prefs.getKey(cntx, "agencyid"), Prefs.getKey(cntx,"authDeviceId"));

            logoutCall.enqueue(new Callback<ForgotPasswordPojo>() {
                @Override
                public void onResponse(Call<ForgotPasswordPojo> call, Response<ForgotPasswordPojo> response) {

                    try {
                        String replyCode = "";
                        if (response.body() != null) {
                            // The body's reply code takes precedence. Without a body the HTTP
                            // status is used, so an empty 500 response becomes "500" and shows the
                            // toast.
                            replyCode = Integer.toString(response.body().getReplyCode());
                        } else {
                            replyCode = Integer.toString(response.code());
                        }

                        if (replyCode.equalsIgnoreCase("200")) {

                            // On success the local session is wiped and Login is started, the same
                            // steps as logout but with an unchecked cast to Activity for the
                            // animation.
                            Prefs.clearSharedPreferences(cntx);
                            Intent i = new Intent(cntx, Login.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            cntx.startActivity(i);
                            ((Activity) cntx).overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else if (replyCode.equalsIgnoreCase("401")) {
                            // A 401 reply still ends the session locally, through logout.
                            new Common().logout(cntx);
                        } else if (replyCode.equalsIgnoreCase("402")) {
                            // 402: no action
                        } else {
                            Toast.makeText(cntx, "Please try again later", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Call<ForgotPasswordPojo> call, Throwable t) {
                    Toast.makeText(cntx, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Joins the exception message and its full stack trace into one text and reports it through
     * the String overload.
     */
    public static void logAtServer(Exception e, String method) {
        String message = e.getMessage() + "\n" + Log.getStackTraceString(e);
        logAtServer(message, method);


    }

    public static void logAtServer(String message, String method) {
        // Builds a fresh ApiInterface from the plain client each time and queues the call without
        // waiting. Both the reply and any failure are ignored apart from a debug log, so callers
        // get no sign of whether the log arrived.
        ApiInterface api = Api.getClient().create(ApiInterface.class);
        Call<Reply> log = api.serverLog(message, method);

        log.enqueue(new Callback<Reply>() {
            @Override
            public void onResponse(Call<Reply> call, Response<Reply> response) {
                AsyncHttpClient.log.d("Func", "fuckup up");
            }

            @Override
            public void onFailure(Call<Reply> call, Throwable t) {

            }
        });
    }
}
