/*
 * Builds the app's two HTTP clients against one base URL: Retrofit instances for the ApiInterface
 * calls, and a shared AsyncHttpClient for raw JSON calls by path. Both read the bearer token from
 * the "token" preference at request time through EasyRecoveryApp's application context. A token
 * saved after a client is built is therefore still used. Retrofit callbacks are posted to the main
 * looper, so they may touch views directly.
 */
package cos.easyrecovery.in;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cos.easyrecovery.in.Utils.Prefs;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static final OkHttpClient http = new OkHttpClient();

    public static String baseUrl() {
        // The "api.url" system property overrides the built-in address. A value ending in
        // "MobileAPI" gets a slash appended, because Retrofit rejects a base URL without a
        // trailing slash and url() appends paths directly.
        String url = System.getProperty("api.url", "https://repo-service.example/api/MobileAPI/");
        return url.endsWith("/") ? url : url + "/";
    }

    private static String token() {
        return Prefs.getKey(EasyRecoveryApp.getContext(), "token");
    }

    private static Retrofit build(boolean withToken) {
        // newBuilder shares the connection pool and dispatcher of the single OkHttpClient, so each
        // Retrofit instance is cheap and all of them reuse the same connections.
        OkHttpClient.Builder builder = http.newBuilder();
        if (withToken) {
            builder.addInterceptor(chain -> {
                String token = token();
                Request request = chain.request();
                // With an empty stored token the request goes out unchanged, with no Authorization
                // header.
                return chain.proceed(token.isEmpty() ? request : request.newBuilder().header("Authorization", "Bearer " + token).build());
            });
        }
        return new Retrofit.Builder().baseUrl(baseUrl()).client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(cmd -> new Handler(Looper.getMainLooper()).post(cmd))
                .build();
    }

    public static Retrofit getClient() {
        return build(false);
    }

    public static Retrofit getClient_token() {
        return build(true);
    }

    /**
     * Builds the same token-adding client as getClient_token.
     */
    public static Retrofit getClient_token2() {
        return build(true);
    }

    public static Retrofit getClient_token3() {
        return build(true);
    }

    private static String url(String path) {
        // Drops one leading slash, so "/Vehicle/pending" and "Vehicle/pending" both give the base
        // URL followed by "Vehicle/pending".
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static Header[] headers(boolean withToken) {
        String token = withToken ? token() : "";
        return token.isEmpty() ? new Header[0] : new Header[]{new BasicHeader("Authorization", "Bearer " + token)};
    }

    public static void get(String path, RequestParams params, JsonHttpResponseHandler handler) {
        client.get(null, url(path), headers(true), params, handler);
    }

    public static void getUnAuthorized(String path, RequestParams params, JsonHttpResponseHandler handler) {
        client.get(null, url(path), headers(false), params, handler);
    }

    public static void post(String path, JSONObject body, JsonHttpResponseHandler handler) throws UnsupportedEncodingException {
        client.post(null, url(path), headers(true), new StringEntity(body.toString(), "UTF-8"), "application/json", handler);
    }
}
