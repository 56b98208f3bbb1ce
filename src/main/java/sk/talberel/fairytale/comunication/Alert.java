/*
 * Builds a user message with chained setters that each return this, ending with Show. Show reads
 * the application context and acts only on the Toast type, showing the message as a long toast;
 * None and Dialog produce nothing. Title, button flags, captions and listener are stored, but Show
 * does not read them. Errors while showing are logged, not thrown.
 */
package sk.talberel.fairytale.comunication;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.helpers.AndroidApp;
import sk.talberel.fairytale.helpers.Config;
import sk.talberel.fairytale.helpers.Helper;

/**
 * Class to show alert message
 */

public class Alert {

    private String message = "";
    private String title = "";
    /**
     * The default type comes from Config, so callers that never call setType follow the app-wide
     * setting.
     */
    private AlertType alertType = Config.DefaultAlertType;
    private ButtonListener listener = new ButtonListener();
    /**
     * Button captions are resolved from string resources when the Alert is created.
     */
    private String  titleYes = Helper.getString(R.string.yes);
    private String  titleNo = Helper.getString(R.string.no);
    private String titleCancle = Helper.getString(R.string.ok);

    /**
     * By default only the cancel/OK button is enabled.
     */
    boolean yesBtn = false;
    boolean noBtn = false;
    boolean cancelBtn = true;

    public enum AlertType {
        None,
        Toast,
        Dialog
    }

    public Alert setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The resource overloads resolve the text immediately through Helper.getString.
     */
    public Alert setTitle(int resource) {
        this.title = Helper.getString(resource);
        return this;
    }

    public Alert setMessage(String message) {
        this.message = message;
        return this;
    }

    public Alert setMessage(int resource) {
        this.message = Helper.getString(resource);
        return this;
    }

    public Alert setType(AlertType alertType) {
        this.alertType = alertType;
        return this;
    }



    public Alert enableYesBtn() {
        yesBtn = true;
        return this;
    }

    public Alert enableNoBtn() {
        noBtn = true;
        return this;
    }

    public Alert disableCancelBtn() {
        cancelBtn = false;
        return this;
    }

    public Alert setButtonListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public void Show() {
        try {

            // Uses the application context, so a toast can show without an activity.
            Context context = AndroidApp.getAppContext();

            switch (alertType) {
                case Toast:
                    Toast.makeText(context, this.message, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        } catch (Throwable ex) {
            // Any failure is only logged, so callers never see an exception from Show.
            Log.e("Alert", "show dialog error");
        }



    }

    /**
     * Default listener whose methods do nothing. It is an inner class, so creating one needs an
     * enclosing Alert instance.
     */
    public class ButtonListener {
        void onYes() {

        }
        void onNo() {

        }
        void onClose() {

        }
    }

}
