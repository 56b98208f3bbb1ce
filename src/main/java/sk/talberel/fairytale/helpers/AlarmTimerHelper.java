/*
 * Schedules and cancels a countdown alarm per timer item, delivered as a broadcast to
 * AlarmTimerReceiver. The timer timestamp, narrowed to int, serves as the request code and the
 * extra, tying setupAlarm and removeAlarm to the same pending intent.
 */
package sk.talberel.fairytale.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import sk.talberel.fairytale.models.TimerItem;
import sk.talberel.fairytale.receivers.AlarmTimerReceiver;

public class AlarmTimerHelper {
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    private Context context;
    public static final String EXTRA_TIMER_TIMESTAMP = "sk.talberel.fairytale.helpers.AlarmTimerHelper" ;

    public AlarmTimerHelper(Context context) {
        this.context = context;
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setupAlarm(TimerItem timerItem) {
        Intent intent = new Intent(context, AlarmTimerReceiver.class);
        // The same int cast is applied in removeAlarm; a different conversion there would miss the
        // alarm.
        intent.putExtra(EXTRA_TIMER_TIMESTAMP, (int) timerItem.getTimestamp());
        alarmIntent = PendingIntent.getBroadcast(context, (int) timerItem.getTimestamp(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Fires at the start timestamp plus the set duration; 1 minute 30 seconds gives timestamp
        // + 60,000 + 30,000 = timestamp + 90,000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC,
                    timerItem.getTimestamp() + timerItem.getTimeSeconds() * 1000 + timerItem.getTimeMinutes() * 60*1000,
                    alarmIntent);
        }
        else {
            alarmMgr.set(AlarmManager.RTC,
                    timerItem.getTimestamp() + timerItem.getTimeSeconds() * 1000 + timerItem.getTimeMinutes() * 60*1000,
                    alarmIntent);
        }
    }
    /**
     * Returns quietly when no alarm with this request code was scheduled.
     */
    public void removeAlarm(TimerItem timerItem){
        Intent intent = new Intent(context, AlarmTimerReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)timerItem.getTimestamp(), intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) { alarmMgr.cancel(pendingIntent);}
    }


}
