package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import apistub.ApiServer;
import sk.talberel.fairytale.SQLLite.SQLiteHelper;
import sk.talberel.fairytale.activities.CategoryListActivity;
import sk.talberel.fairytale.helpers.AppPreferences;
import sk.talberel.fairytale.helpers.SwipeToDeleteCallback;
import sk.talberel.fairytale.helpers.Session;

/**
 * Each test starts as a fresh app: Robolectric gives it a new Application, and the app's own
 * singletons are dropped. The stub API server runs once for the whole JVM. The screen is tall
 * enough for every row of a list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTestSupport {

	@Before
	public void freshApp() throws Exception {
		restartApp();
		sk.talberel.fairytale.helpers.Config.PACKAGE_NAME = BuildConfig.APPLICATION_ID;
		if (System.getProperty("apistub.tokens") == null) {
			System.setProperty("apistub.tokens", ApiServer.start().tokens.toString());
		}
	}

	/** Drops the singletons that a restart of the process would lose; stored data stays. */
	protected static void restartApp() throws Exception {
		for (Class<?> type : new Class<?>[] {Session.class, AppPreferences.class, SQLiteHelper.class}) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	protected static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the next alarm as the system does, and runs what it posts. */
	protected static void fireAlarm() {
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	protected static ActivityController<CategoryListActivity> startHome() throws Exception {
		return StartApp.startHome();
	}

	/** A click, then the main looper, which re-enables ButterKnife's debounced clicks. */
	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one started last. */
	protected static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		ActivityController<T> started = Robolectric.buildActivity(type, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	/** Waits for the list, whose filter runs on a thread of its own, to show these rows: two texts each. */
	protected static void assertRows(RecyclerView list, int firstId, int secondId, String... expected) throws Exception {
		StartApp.waitFor(() -> rows(list, firstId, secondId).equals(asList(expected)));
		assertEquals(asList(expected), rows(list, firstId, secondId));
	}

	private static List<String> rows(RecyclerView list, int firstId, int secondId) {
		List<String> rows = new ArrayList<>();
		List<String> first = StartApp.rowTexts(list, firstId);
		List<String> second = StartApp.rowTexts(list, secondId);
		for (int i = 0; i < first.size(); i++) {
			rows.add(first.get(i) + " " + second.get(i));
		}
		return rows;
	}

	/** Swipes this row away through the list's callback, once the list shows the row. */
	protected static void swipe(SwipeToDeleteCallback swipe, RecyclerView list, int row) throws Exception {
		StartApp.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
		swipe.onSwiped(list.findViewHolderForAdapterPosition(row), ItemTouchHelper.LEFT);
	}
}
