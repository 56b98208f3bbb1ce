package sk.talberel.fairytale.helpers;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The Application. Keeps the application context for the singletons that need one, and creates
 * the notification channel that the alarm receivers post to.
 */
public class AndroidApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Constants.CHANNEL_ID_GROCERY,
                    Constants.CHANNEL_ID_GROCERY, NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static Context getAppContext() {
        return context;
    }
}
