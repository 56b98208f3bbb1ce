/*
 * Tests of the notifications the app posts: Firebase push messages handled by
 * MyFcmListenerService, the local push scheduled and fired through AlarmReceiver, and grocery
 * expiry alarms from AlarmGroceryHelper. Messages go in through receive. Posted notifications are
 * read back as "title: text", and each one's content PendingIntent is unwrapped into the intent it
 * would fire. The local push test depends on a load having scheduled the first alarm, and each
 * firing schedules the next one.
 */
package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import sk.talberel.fairytale.activities.CategoryListActivity;
import sk.talberel.fairytale.gcm.MyFcmListenerService;
import sk.talberel.fairytale.helpers.AlarmGroceryHelper;
import sk.talberel.fairytale.helpers.AppPreferences;
import sk.talberel.fairytale.helpers.Helper;
import sk.talberel.fairytale.models.Grocery;
import sk.talberel.fairytale.services.AlarmReceiver;

public class NotificationsTest extends AppTestSupport {

	/**
	 * Joins the title and text into one string, so a single assertEquals checks both.
	 */
	private static String shown(Notification notification) {
		return notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/** The notification posted with this text; push notifications get random ids, so no order. */
	private static Notification withText(String text) {
		for (Notification notification : notifications()) {
			// String.valueOf turns a missing text into "null", so the comparison fails instead of
			// throwing.
			if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return notification;
			}
		}
		throw new AssertionError("no notification says " + text);
	}

	private static Intent opens(Notification notification) {
		// The intent saved in the content PendingIntent, i.e. what tapping the notification would
		// start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** Hands the message to the service as Firebase does. */
	private static void receive(String type, String message, String data) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("message", message);
		// The data key is left out when null, to exercise a message with no data at all.
		if (data != null) {
			bundle.putString("data", data);
		}
		// setupService runs the service's lifecycle before the message is handed to it.
		Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(bundle));
	}

	@Test
	public void aPushMessageOpensTheHomeScreenWhichShowsItInADialog() throws Exception {
		receive("3", "Stretch before you run", "{\"title\":\"Tip\"}");
		receive("3", "Drink water", "{\"title\":\"Tip\"}");

		assertEquals(2, notifications().size());
		Notification push = withText("Stretch before you run");
		assertEquals("Tip: Stretch before you run", shown(push));
		// Without large_icon_base64 in the data, no large icon is set.
		assertNull(push.getLargeIcon());
		assertEquals("Drink water", opens(withText("Drink water")).getStringExtra("message"));

		// Starting the home screen with the push's own intent makes it show the message in a
		// dialog.
		Robolectric.buildActivity(CategoryListActivity.class, opens(push)).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Stretch before you run", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void eachMessageTypeOpensItsTargetAndMessagesWithoutUsableDataPostNothing() throws Exception {
		byte[] png;
		// Real PNG bytes are sent so the service has an image to decode. NO_WRAP keeps the Base64
		// on one line inside the JSON string.
		try (InputStream art = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.check_bmi)) {
			png = art.readAllBytes();
		}
		receive("1", "New video", "{\"url\":\"https://example.org/watch\",\"large_icon_base64\":\""
				+ Base64.encodeToString(png, Base64.NO_WRAP) + "\"}");
		receive("2", "Back to work", "{}");
		// Type 1 with no url, type 3 with no data, and type 3 with data that is not JSON all post
		// nothing. Only the first two messages yield a notification.
		receive("1", "No address", "{}");
		receive("3", "No data", null);
		receive("3", "Not JSON", "title=Tip");

		assertEquals(2, notifications().size());
		Notification video = withText("New video");
		// Type 1 notifications carry the title "Workout" and open the url through ACTION_VIEW.
		assertEquals("Workout: New video", shown(video));
		assertEquals(Intent.ACTION_VIEW, opens(video).getAction());
		assertEquals("https://example.org/watch", opens(video).getDataString());
		assertNotNull(video.getLargeIcon());
		Intent home = opens(withText("Back to work"));
		assertEquals(CategoryListActivity.class.getName(), home.getComponent().getClassName());
		// A type 2 notification opens the home screen without a message extra.
		assertNull(home.getStringExtra("message"));
	}

	@Test
	public void aNewPushTokenIsRegisteredWithTheApi() throws Exception {
		// nanoTime makes each run's token unique, so a line left in the token file by an earlier
		// run cannot satisfy the check.
		String token = "token-" + System.nanoTime();

		Robolectric.setupService(MyFcmListenerService.class).onNewToken(token);

		StartApp.waitFor(() -> registered().contains(token));
		assertTrue(registered().contains(token));
	}

	private static List<String> registered() {
		try {
			// The file named by the apistub.tokens property holds one token per line. If the
			// property is unset or the file is missing, an empty list is returned, so the wait
			// simply keeps polling.
			return Files.readAllLines(Paths.get(System.getProperty("apistub.tokens")), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

	@Test
	public void aLoadSchedulesTheLocalPushWhichPostsItsDataAndSchedulesTheNext() throws Exception {
		// Starting the home screen triggers the load, which schedules the local push alarm.
		startHome();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		Calendar inTwoDays = Calendar.getInstance();
		inTwoDays.add(Calendar.DAY_OF_YEAR, 2);
		// The alarm is checked for two days ahead at 09:40 by day of year, hour and minute;
		// seconds are ignored.
		assertEquals(asList(inTwoDays.get(Calendar.DAY_OF_YEAR), 9, 40),
				asList(at.get(Calendar.DAY_OF_YEAR), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));

		fireAlarm();
		assertEquals("Workout: A new workout is waiting.", shown(notifications().get(0)));
		// After firing, exactly one alarm is scheduled: the next local push.
		assertEquals(1, alarms().getScheduledAlarms().size());

		// With localPushData removed, the next firing falls back to the default text. commit
		// writes synchronously before the alarm fires.
		AppPreferences.getInstance().getAppSharedPreferences().edit().remove("localPushData").commit();
		fireAlarm();
		assertEquals("Workout: Time for today's workout!", shown(withText("Time for today's workout!")));
	}

	@Test
	public void aLocalPushFrequencyOfZeroSchedulesNone() {
		// A frequency of 0 makes setAlarm schedule nothing.
		AppPreferences.getInstance().setInt("localPushFrequency", 0);

		AlarmReceiver.setAlarm();

		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void aGroceryAlarmPostsItsExpiryItsAlertDaysBeforeAndCanBeRemoved() {
		Grocery milk = new Grocery("Milk", "logo", "2027/01/10", 2, "Use for pancakes", 12345);
		Grocery.addNewGrocery(milk);
		AlarmGroceryHelper helper = new AlarmGroceryHelper(RuntimeEnvironment.getApplication());
		long date = Helper.stringToDate("2027/01/10").getTime();

		helper.setupAlarm(milk);
		// The trigger is the expiry date minus the alert days at 86400000 ms each. For example,
		// 2027/01/10 minus 2 days gives 2027/01/08, the same time of day.
		assertEquals(date - 2 * 86400000L, alarms().peekNextScheduledAlarm().getTriggerAtMs());
		fireAlarm();
		// The title joins "Grocery expiration" with the name; the text is the note.
		assertEquals("Grocery expiration Milk: Use for pancakes", shown(notifications().get(0)));

		milk.setAlert(30);
		helper.setupAlarm(milk);
		// With the alert raised to 30, the next trigger is 30 days before the date. removeAlarm
		// then leaves no alarm scheduled.
		assertEquals(date - 30 * 86400000L, alarms().peekNextScheduledAlarm().getTriggerAtMs());
		helper.removeAlarm(milk);
		assertEquals(0, alarms().getScheduledAlarms().size());
	}
}
