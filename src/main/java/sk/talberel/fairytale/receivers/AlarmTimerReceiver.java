/*
 * Posts a timer-expired notification when a timer alarm broadcast arrives, then marks that timer
 * as stopped. onReceive looks up the stored timer whose timestamp, cast to int, equals the int
 * extra. It acts only if that timer reports its notification as showing. It then notifies, clears
 * the working flag on the list entry and writes the whole list back through TimerItem.updateList.
 */
package sk.talberel.fairytale.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.activities.CategoryListActivity;
import sk.talberel.fairytale.helpers.AlarmTimerHelper;
import sk.talberel.fairytale.helpers.Constants;
import sk.talberel.fairytale.models.TimerItem;

public class AlarmTimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int timestamp = intent.getIntExtra(AlarmTimerHelper.EXTRA_TIMER_TIMESTAMP, 0);
            ArrayList<TimerItem> timerItems = TimerItem.getTimerItemList();
            TimerItem timerItem = new TimerItem();
            // Counts the items passed before the match. The loop breaks before incrementing, so
            // position ends as the index of the matched entry in timerItems.
            int position = 0;
            for (TimerItem item : timerItems) {
                // Timestamps are compared after an int cast because the extra, like the
                // notification id below, is an int.
                if ((int) item.getTimestamp() == timestamp) {
                    timerItem = item;
                    break;
                }
                position++;
            }
            if (timerItem.isNotificationShowing()) {
                Intent mainIntent = new Intent(context, CategoryListActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pi = PendingIntent.getActivity(context, 1000, mainIntent, 0);

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context, Constants.CHANNEL_ID_GROCERY)
                                .setSmallIcon(R.drawable.ic_timer_notification)
                                .setContentTitle(timerItem.getName() + " timer expired!")
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setContentIntent(pi)
                                .setAutoCancel(true);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.notify((int) timerItem.getTimestamp(), builder.build());

                // Setting the flag on the list entry and then passing that same list to updateList
                // is what stores the stopped state.
                timerItems.get(position).setWorking(false);

                TimerItem.updateList(timerItems);
            }
        }
    }
}
