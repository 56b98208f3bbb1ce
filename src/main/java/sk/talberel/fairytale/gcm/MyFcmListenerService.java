/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification, and
 * forwards refreshed registration tokens to the server through ApiClient. onMessageReceived pulls
 * the type, message and data fields out of the payload and hands them to sendNotification.
 * sendNotification parses the data field as JSON, picks what a tap does from the type code, and
 * posts the notification. When the JSON names a large icon URL, posting waits for an AsyncTask
 * that downloads the icon; otherwise the notification is posted at once.
 */
package sk.talberel.fairytale.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.activities.CategoryListActivity;
import sk.talberel.fairytale.comunication.ApiClient;
import sk.talberel.fairytale.helpers.AndroidApp;
import sk.talberel.fairytale.helpers.Constants;
import sk.talberel.fairytale.helpers.Helper;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Data: " + data);

        // These defaults stand when a field is absent: a missing or non-numeric type leaves 0,
        // which selects the default branch in sendNotification.
        int type = 0;
        String message = "";
        String messagetypestr = "";
        String messagedata = "";
        try {
            // Integer.parseInt throws on null or non-numeric text; the empty catch keeps type at
            // 0.
            type = Integer.parseInt(data.get("type"));
        } catch (Throwable t) {
        }

        try {
            message = data.get("message");
        } catch (Throwable t) {
        }

        try {
            messagetypestr = data.get("type");
            messagedata = data.get("data");
        } catch (Throwable t) {
        }

        Log.d(TAG, "From: " + messagetypestr);
        Log.d(TAG, "Message: " + message);

        // The service itself is passed as the Context for building intents and reaching the
        // notification manager.
        sendNotification(type, message, messagedata, this);
    }

    @Override
    public void onNewToken(String token) {
        ApiClient.sendRegistrationToServer(token);
    }

    /**
     * Any failure reaches the outer catch, and then no notification is posted: data that is null
     * or not a JSON object, or code 1 without a url key. The title falls back to the app name when
     * the JSON has no title.
     */
    public static void sendNotification(int code, String message, String messagedata, Context context)  {
        try {
            final JSONObject j = new JSONObject(messagedata);

            String title = AndroidApp.getAppContext().getString(R.string.app_name);
            try {
                title = j.getString("title");
            } catch (Throwable t){}

            PendingIntent contentIntent;
            switch (code) {
                // Code 1 opens the given url in whatever app handles ACTION_VIEW for it.
                case 1: {
                    Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                    notificationIntent.setData(Uri.parse(j.getString("url")));
                    contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                } break;
                // Code 2 opens the category list with no extras, using request code 0.
                case 2: {
                    Intent notificationIntent = new Intent(context, CategoryListActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                } break;
                // Helper.checkPush reads these TITLE and MESSAGE extras and shows them in a dialog
                // when both are present.
                default: {
                    Intent notificationIntent = new Intent(context, CategoryListActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra(Constants.TITLE, title);
                    notificationIntent.putExtra(Constants.MESSAGE, message);
                    // A request code of its own, so a pending earlier push keeps its own extras.
                    contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                }
            }

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(contentIntent);

            // Held in a final local so the AsyncTask below can post the notification later.
            final NotificationManager nm = (NotificationManager) context.getSystemService((Context.NOTIFICATION_SERVICE));
            try {
                // A base64 icon takes precedence over an icon URL; decodeImage yields null for an
                // empty string, and the notification then has no large icon.
                if (j.has("large_icon_base64")) {
                    notificationBuilder.setLargeIcon(Helper.decodeImage(j.getString("large_icon_base64")));
                } else if (j.has("large_icon_url")) {
                    // The large icon is downloaded first; the notification is posted once it is ready
                    new AsyncTask<String, Void, Bitmap>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        // Runs off the main thread; any exception while downloading, decoding or
                        // scaling makes it return null.
                        @Override
                        protected Bitmap doInBackground(String... strings) {
                            String imageUrl = strings[0];
                            Bitmap bitmap = null;
                            try {
                                URL url = new URL(imageUrl);
                                try (InputStream in = (InputStream) url.getContent()) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                }

                                // The icon is scaled to 128 by 128 pixels without filtering,
                                // whatever the source size or aspect.
                                int iconSize = 128;
                                bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false /*filter*/);

                            } catch (Exception e) {
                                // getMessage can be null, and the nested catch then logs an empty
                                // message.
                                try {
                                    Log.e("Download image error", e.getMessage());
                                } catch (NullPointerException e2) {
                                    Log.e("Download image error", "");
                                }
                                bitmap = null;
                            }
                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap result) {
                            // With no bitmap the notification is still posted, only without a
                            // large icon.
                            if (result != null) {
                                notificationBuilder.setLargeIcon(result);
                            }
                            // A random id between 0 and 9999 keeps different pushes as separate
                            // notifications unless two draw the same id, in which case the later
                            // one replaces the earlier.
                            Random rand = new Random();
                            int n = rand.nextInt(10000);
                            nm.notify(n, notificationBuilder.build());
                        }
                    }.execute(j.getString("large_icon_url"));
                    // Returning here leaves posting to onPostExecute, so the notification is not
                    // also posted below.
                    return;
                }
            } catch (Throwable t) {}

            // Reached when there is no icon URL, or when setting up the icon threw.
            Random rand = new Random();
            int n = rand.nextInt(10000);
            nm.notify(n, notificationBuilder.build());
        } catch (Throwable t){}
    }
}
