/*
 * Runs a recurring local reminder. setAlarm schedules a one-shot wake-up broadcast to this
 * receiver at 9:40, a set number of days ahead. onReceive reschedules the next alarm first, then
 * builds a notification from JSON kept in preferences. Because each delivery schedules its
 * successor, the chain goes on until the frequency preference is 0 or less. Exceptions in both
 * methods are caught and ignored.
 */
package sk.talberel.fairytale.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.json.JSONObject;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.gcm.MyFcmListenerService;
import sk.talberel.fairytale.helpers.AndroidApp;
import sk.talberel.fairytale.helpers.AppPreferences;
import sk.talberel.fairytale.helpers.Constants;
import sk.talberel.fairytale.helpers.Helper;

public class AlarmReceiver extends BroadcastReceiver {

    private final static int HOUR = 9;
    private final static int MINUTE = 40;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            setAlarm();

            // Uses the stored payload if present, otherwise the bundled string resource. The JSON
            // must hold string fields message and type, and type must parse as an integer.
            String data = AppPreferences.getInstance().getString(Constants.LOCAL_PUSH_DATA,
                    Helper.getString(R.string.push_data));
            JSONObject push = new JSONObject(data);
            String title = push.getString("message");
            MyFcmListenerService.sendNotification(Integer.parseInt(push.getString("type")), title, data, AndroidApp.getAppContext());
            AppPreferences.getInstance().setBoolean("first", true);
        } catch (Throwable e) {

        }

    }

    public static void setAlarm() {

        try {
            Context context = AndroidApp.getAppContext();
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling the matching PendingIntent (same receiver, request code 0) means repeated
            // calls leave a single pending alarm.
            alarmManager.cancel(pendingIntent); //stop another repetition, countdown from zero.
            Calendar calendar = Calendar.getInstance();
            // Only hour and minute are overwritten below; the current date, seconds and
            // milliseconds remain.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, HOUR);
            calendar.set(Calendar.MINUTE, MINUTE);

            int interval = AppPreferences.getInstance().getInt(Constants.LOCAL_PUSH_FREQUENCY, 2); //days
            if (interval > 0) {
                // Example: a call at 14:00 with interval 2 sets the alarm for 9:40 two days later,
                // since the offset counts from today's 9:40, not from now.
                long alarm = calendar.getTimeInMillis() + (interval * AlarmManager.INTERVAL_DAY);
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarm, pendingIntent); //set for first countdown.
            }
        } catch (Throwable t) {

        }

    }

}
