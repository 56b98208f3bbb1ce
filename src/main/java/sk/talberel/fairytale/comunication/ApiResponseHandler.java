/*
 * Turns loopj callbacks into a chain: bytes become a String, then a JSONObject, then an envelope
 * with status, data, message and status_code. Status "ok" goes to requestSuccess and "error" to
 * requestError, both empty hooks for subclasses. Any other status or a missing field goes to
 * onFailure(200, ...). HTTP failures also end in onFailure(int, String), which logs the code and
 * body and shows a generic alert of the chosen type.
 */
package sk.talberel.fairytale.comunication;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.helpers.AndroidApp;
import sk.talberel.fairytale.helpers.Config;
import sk.talberel.fairytale.helpers.Helper;

/**
 * HTTP response handler
 */

public class ApiResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Decides how failure messages are shown, fixed at construction.
     */
    private final Alert.AlertType alertType;
    private final static String TAG = "API";

    public ApiResponseHandler() {
        this.alertType = Config.DefaultAlertType;
    }

    public ApiResponseHandler(Alert.AlertType type) {
        this.alertType = type;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Bytes are decoded with the platform default charset.
                onSuccess(new String(responseBody));
            } catch (Throwable ex) {
                Log.e(TAG, "onSuccess");
            }
    }


    public void onSuccess(String response) {
        try {
            // Invalid JSON is only logged; no failure alert is shown.
            onSuccess(new JSONObject(response));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            Log.e(TAG, response);
        }
    }

    public void onSuccess(JSONObject response) {
        try {
            // All four fields are required; any missing one throws JSONException and ends in
            // onFailure. Status is compared in lower case, so "OK" and "ok" both succeed.
            String status = response.getString("status");
            JSONObject data = response.getJSONObject("data");
            String message = response.getString("message");
            String statusCode = response.getString("status_code");
            if (status.toLowerCase().equals("ok")) {
                requestSuccess(statusCode, message, data);
            } else if (status.toLowerCase().equals("error")) {
                requestError(statusCode, message, data);
            } else {
                // Code 200 is passed because the HTTP call itself succeeded but the envelope was
                // unusable.
                onFailure(200, Helper.getString(R.string.error_server_communication_error));
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            onFailure(200, Helper.getString(R.string.error_server_communication_error));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        try {
            // With no body, the generic error text is passed along in place of a server response.
            if (responseBody == null)
                onFailure(statusCode, AndroidApp.getAppContext().getString(R.string.error_server_communication_error));
            else
                onFailure(statusCode, new String(responseBody));
        } catch (Throwable ex) {
            Log.e(TAG, "onFailure");
        }

    }

    public void onFailure(int statusCode, String errorResponse) {
        Log.e(TAG, "statusCode " + statusCode);
        Log.e(TAG, errorResponse);
        try {
            // The alert always shows the generic message, not errorResponse, which is only logged.
            new Alert()
                    .setType(alertType)
                    .setMessage(R.string.error_server_communication_error)
                    .Show();
        } catch (Throwable ignored) {
        }

    }

    /**
     * Empty hook that subclasses override for envelopes with status "error".
     */
    public void requestError(String statusCode, String message, JSONObject data) {
    }

    /**
     * Empty hook that subclasses override for envelopes with status "ok".
     */
    public void requestSuccess(String statusCode, String message, JSONObject data) {
    }

    @Override
    public void onFinish() {
        Log.v(TAG, "Http Request Finished");
    }

    @Override
    public void onStart() {
        Log.v(TAG, "Http Request Started");
    }

}
