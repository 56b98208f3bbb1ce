/*
 * Groups static helpers for resource strings, the device id, package checks, base64 images, an
 * HTTPS reachability check, showing a push as a dialog, and yyyy/MM/dd dates. Several helpers
 * swallow exceptions and return an empty or false result instead.
 */
package sk.talberel.fairytale.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public class Helper {
    /**
     * Returns "" when the context is unavailable or the id is not a string resource.
     */
    public static String getString(int resId) {
        try {
            return AndroidApp.getAppContext().getString(resId);
        }catch (Throwable t) {}
        return "";
    }

    /**
     * Reads ANDROID_ID, or "" if the lookup throws.
     */
    public static String getPhoneID() {
        try {
            return Settings.Secure.getString(AndroidApp.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }catch (Throwable t) {}
        return "";
    }

    /**
     * True only if the package manager knows the package; NameNotFoundException means false.
     */
    public static boolean appInstalled(Context context, String packageName) {
        PackageManager PM = context.getPackageManager();
        boolean app_installed;
        try {
            PM.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Null or empty input gives null; bytes that do not decode to an image also give null from
     * decodeByteArray. Malformed base64 throws IllegalArgumentException to the caller.
     */
    public static Bitmap decodeImage(String data) {
        if(data != null && !data.equals("")) {
            byte[] b = Base64.decode(data, Base64.DEFAULT);
            if(b != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                return bmp;
            }
        }
        return null;
    }

    /**
     * Sends a HEAD request and is true only for status 200. Any exception gives false: a non-HTTPS
     * URL failing the cast, a network error, or a call on the main thread, which Android rejects.
     */
    public static boolean httpsStatus(String URLName) {
        boolean exists = false;
        try {
            URL u = new URL(URLName);
            HttpsURLConnection con = (HttpsURLConnection) u.openConnection();
            con.setRequestMethod("HEAD");
            if (con.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                exists = true;
            }
        } catch (Throwable ex) {

        }
        return exists;
    }

    /**
     * Shows the dialog only when both extras are present, matching the default branch of
     * MyFcmListenerService; any failure, such as a context that cannot host a dialog, is ignored.
     */
    public static void checkPush(Intent intent, Context context){
        try {
            String title = intent.getStringExtra(Constants.TITLE);
            String message = intent.getStringExtra(Constants.MESSAGE);
            if (title != null && message != null) {
                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(context);

                builder.setMessage(message).setTitle(title)
                        .setPositiveButton("OK", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Throwable t){}
    }
    /**
     * Same pattern that stringToDate parses, so its output round-trips.
     */
    public static String getDate(){
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        String dateTimeString = sdf.format(date);

        return dateTimeString;
    }

    public static String getTime(){
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        String dateTimeString = sdf.format(date);

        return dateTimeString;
    }

    /**
     * Parses in the default time zone to midnight of that day; text that does not match gives null
     * after the stack trace is printed.
     */
    public static Date stringToDate(String string) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

            return format.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;

    }

}
