/*
 * Sends JSON POST requests to the configured API base URL with loopj AsyncHttpClient and delivers
 * the response to the caller's handler asynchronously. Each call creates a new client, adds the
 * package name as "app" to the payload, and shows an offline alert without stopping the request.
 * sendRegistrationToServer builds a device-registration payload and posts it to "register-device"
 * with a default ApiResponseHandler. isNetworkAvailable counts any active network as connectivity.
 */
package sk.talberel.fairytale.comunication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.helpers.AndroidApp;
import sk.talberel.fairytale.helpers.Config;
import sk.talberel.fairytale.helpers.Helper;

/**
 * HTTP API client
 */

public class ApiClient {
    /**
     * 30 seconds, in milliseconds.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final String TAG = "API";

    public static void post(String method, JSONObject data, AsyncHttpResponseHandler handler) {
        // Uses the app-wide default alert type from Config.
        post(method, data, handler, Config.DefaultAlertType);
    }

    public static void post(String method, JSONObject data, AsyncHttpResponseHandler handler, Alert.AlertType alertType) {

        Context context = AndroidApp.getAppContext();

        // Only warns; there is no return, so the request is still sent and its failure reaches the
        // handler.
        if (!isNetworkAvailable()) {
            new Alert()
                    .setType(alertType)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.internet_connection_problem)
                    .Show();
        }

        // The endpoint is the base URL with the method name appended, for example the base URL
        // followed by "register-device".
        String url = Config.getApiUrl() + method;

        try {
            // Modifies the caller's JSONObject in place.
            data.put("app", Config.PACKAGE_NAME);
        } catch (JSONException e) {
            Log.e(TAG, "error in add token");
        }

        Log.d(TAG, url);

        AsyncHttpClient httpClient = new AsyncHttpClient();

        // Applies only to non-development builds with SSL enabled. A failure is logged and the
        // client keeps its default socket factory.
        if (!Config.DEVELOPMENT && Config.SSL) {
            try {
                // verify server certificates and host names against the system trust store
                httpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }

            httpClient.setTimeout(TIMEOUT);
            try {
                // The body is the JSON text encoded as UTF-8 bytes. Java always supports UTF-8, so
                // the catch below is not reached in practice.
                httpClient.post(context, url, new ByteArrayEntity(data.toString().getBytes("UTF-8")), "application/json", handler);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    }

    public static void sendRegistrationToServer(String token) {

        try {

            // Any error while building or posting the registration is swallowed.
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("identifier", Helper.getPhoneID());
            json.put("dev_type", 0);
            json.put("ver", 2);
            post("register-device", json, new ApiResponseHandler());
        } catch (Throwable ignored) {
        }


    }

    public static boolean isNetworkAvailable() {
        boolean result;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) AndroidApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
             // A non-null active network means some network is connected, not that the server is
             // reachable. Any exception counts as offline.
             result = connectivityManager.getActiveNetworkInfo() != null;
        } catch (Throwable ex) {
            Log.e(TAG, "error in isNetworkAvailable");
            result = false;
        }
        return result;
    }


}
