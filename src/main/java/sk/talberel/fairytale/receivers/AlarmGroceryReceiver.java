/*
 * Builds and posts a notification when a grocery alarm broadcast arrives. The broadcast carries an
 * int timestamp extra that identifies the grocery. onReceive scans the stored grocery list for the
 * item with that timestamp, then shows its name and notes in a notification on the grocery
 * channel. Tapping the notification opens CategoryListActivity in a fresh task.
 */
package sk.talberel.fairytale.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.List;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.activities.CategoryListActivity;
import sk.talberel.fairytale.helpers.AlarmGroceryHelper;
import sk.talberel.fairytale.helpers.Constants;
import sk.talberel.fairytale.models.Grocery;

public class AlarmGroceryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A missing extra reads as 0, which matches only an item whose timestamp is 0.
            int timestamp = intent.getIntExtra(AlarmGroceryHelper.EXTRA_GROCERY_TIMESTAMP, 0);
            List<Grocery> groceryList = Grocery.getGroceryList();
            // When no stored item matches, this new Grocery stays in use, so the builder below
            // still has an object to read the name and notes from.
            Grocery grocery = new Grocery();
            for (Grocery item : groceryList) {
                if (item.getTimestamp() == timestamp) {
                    grocery = item;
                    break;
                }
            }
            Intent mainIntent = new Intent(context, CategoryListActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 1000 with an identical intent makes every notification from this
            // receiver share one PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(context, 1000, mainIntent, 0);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, Constants.CHANNEL_ID_GROCERY)
                            .setSmallIcon(R.drawable.ic_grocery_list_notification)
                            .setContentTitle("Grocery expiration " + grocery.getName())
                            .setContentText(grocery.getNotes())
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(grocery.getNotes()))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(pi)
                            .setAutoCancel(true);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // The timestamp doubles as the notification id, so a second alarm for the same grocery
            // replaces its earlier notification instead of adding one.
            notificationManager.notify(grocery.getTimestamp(), builder.build());
        }
    }
}
