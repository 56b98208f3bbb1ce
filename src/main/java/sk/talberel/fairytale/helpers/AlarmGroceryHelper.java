/*
 * Schedules and cancels one wall-clock alarm per grocery, each delivered as a broadcast to
 * AlarmGroceryReceiver. The grocery timestamp is both the pending intent's request code and an
 * extra, so removeAlarm can find the alarm that setupAlarm made.
 */
package sk.talberel.fairytale.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import sk.talberel.fairytale.models.Grocery;
import sk.talberel.fairytale.receivers.AlarmGroceryReceiver;

public class AlarmGroceryHelper {
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    private Context context;
    /**
     * Extra name under which the receiver gets the grocery timestamp.
     */
    public static final String EXTRA_GROCERY_TIMESTAMP = "sk.talberel.fairytale.helpers.AlarmGroceryHelper" ;

    public AlarmGroceryHelper(Context context) {
        this.context = context;
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Trigger time is local midnight of the grocery date minus alert days; alert 2 gives 2 ×
     * 86,400,000 = 172,800,000 ms before that midnight. The date must be in yyyy/MM/dd form, or
     * stringToDate returns null and getTime throws.
     */
    public void setupAlarm(Grocery grocery) {
        Intent intent = new Intent(context, AlarmGroceryReceiver.class);
        intent.putExtra(EXTRA_GROCERY_TIMESTAMP, grocery.getTimestamp());
        // FLAG_UPDATE_CURRENT lets a second call for the same grocery replace the earlier alarm's
        // intent extras.
        alarmIntent = PendingIntent.getBroadcast(context, grocery.getTimestamp(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Fires the given number of days before the grocery date
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC,
                    Helper.stringToDate(grocery.getDate()).getTime() - grocery.getAlert()*AlarmManager.INTERVAL_DAY,
                    alarmIntent);
        }
        else {
            alarmMgr.set(AlarmManager.RTC,
                    Helper.stringToDate(grocery.getDate()).getTime() - grocery.getAlert()*AlarmManager.INTERVAL_DAY,
                    alarmIntent);
        }

    }
    /**
     * FLAG_NO_CREATE returns null when no matching pending intent exists, so cancelling a grocery
     * without an alarm does nothing.
     */
    public void removeAlarm(Grocery grocery){
        Intent intent = new Intent(context, AlarmGroceryReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, grocery.getTimestamp(), intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) { alarmMgr.cancel(pendingIntent);}
    }


}
