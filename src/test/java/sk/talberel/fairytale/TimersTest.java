/*
 * Robolectric tests of the timer list and the timer screen over the shared TimerItem store. The
 * list puts running timers first, filters by search, deletes rows by swipe and opens timers. The
 * timer screen starts, stops, cancels and saves timers, and counts down on the main looper. The
 * store is read back as "name m:s" plus " running", and scheduled alarms are checked alongside it.
 * A timer's alarm posts a notification only when its screen is out of view. Time passes only when
 * the tests advance the looper clock with idle.
 */
package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sk.talberel.fairytale.activities.TimerActivity;
import sk.talberel.fairytale.activities.TimerListActivity;
import sk.talberel.fairytale.adapters.TimerListAdapter;
import sk.talberel.fairytale.helpers.AlarmTimerHelper;
import sk.talberel.fairytale.helpers.SwipeToDeleteCallback;
import sk.talberel.fairytale.models.TimerItem;

public class TimersTest extends AppTestSupport {

	private static void assertRows(RecyclerView list, String... expected) throws Exception {
		assertRows(list, R.id.name, R.id.time, expected);
	}

	private static void idle(int millis) {
		// Advances the paused main looper's clock, so the countdown ticks due in that span run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String shown(TimerActivity timer) {
		// Joins the raw text of both fields, so an empty minutes field shows as ":05".
		return ((TextView) timer.findViewById(R.id.minutes)).getText() + ":"
				+ ((TextView) timer.findViewById(R.id.seconds)).getText();
	}

	private static List<String> storedTimers() {
		List<String> stored = new ArrayList<>();
		for (TimerItem item : TimerItem.getTimerItemList()) {
			// Seconds are not padded: three seconds reads "0:3".
			stored.add(item.getName() + " " + item.getTimeMinutes() + ":" + item.getTimeSeconds() + (item.isWorking() ? " running" : ""));
		}
		return stored;
	}

	private static TimerItem timer(String name, int minutes, long startedMillisAgo, boolean running) {
		// The timestamp is now minus startedMillisAgo, so a running timer has already used that
		// much of its length. Seconds are always 0.
		TimerItem item = new TimerItem("2026/12/17 10:00:00", minutes, 0, name,
				System.currentTimeMillis() - startedMillisAgo, running, false);
		TimerItem.addTimerItem(item);
		return item;
	}

	private static void search(TimerListActivity list, String query) {
		Toolbar actionBar = list.findViewById(androidx.appcompat.R.id.action_bar);
		SearchView search = (SearchView) actionBar.getMenu().findItem(R.id.action_search).getActionView();
		// Submit is false; the list is expected to filter while the query is typed.
		search.setQuery(query, false);
	}

	private static void swipe(TimerListActivity list, RecyclerView recycler, int row) throws Exception {
		// Wraps the list's adapter in the app's SwipeToDeleteCallback and hands it to the shared
		// swipe helper.
		swipe(new SwipeToDeleteCallback((TimerListAdapter) recycler.getAdapter(), list), recycler, row);
	}

	@Test
	public void theListShowsRunningTimersFirstSearchesDeletesAndOpensTimers() throws Exception {
		timer("Stretch", 5, 1000, false);
		// Plank is 2 minutes, started 30 s ago and running, with its alarm set so the delete can
		// be seen cancelling it.
		new AlarmTimerHelper(RuntimeEnvironment.getApplication()).setupAlarm(timer("Plank", 2, 30_000, true));
		timer("Push-ups", 1, 2000, false);
		TimerListActivity list = Robolectric.buildActivity(TimerListActivity.class).setup().get();
		RecyclerView recycler = list.findViewById(R.id.recycler_view);
		View empty = list.findViewById(R.id.timer_presentation_container);

		// The running Plank comes first with 2:00 minus 30 s, i.e. 1 min 30 sec left. The stopped
		// timers keep their stored order.
		assertRows(recycler, "Plank 1 min 30 sec", "Stretch 5 min 0 sec", "Push-ups 1 min 0 sec");
		assertEquals(View.INVISIBLE, empty.getVisibility());

		search(list, "P");
		assertRows(recycler, "Plank 1 min 30 sec", "Push-ups 1 min 0 sec");

		// Row 1 of the filtered list is Push-ups. The extra sent is 2, its index in the full
		// store, not in the filter.
		recycler.getChildAt(1).performClick();
		assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra(TimerListAdapter.EXTRA_LIST_POSITION, -1));
		// This menu item opens TimerActivity with no position extra, which means a new timer.
		shadowOf(list).clickMenuItem(R.id.action_add_grocery);
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(TimerActivity.class.getName(), add.getComponent().getClassName());
		assertFalse(add.hasExtra(TimerListAdapter.EXTRA_LIST_POSITION));

		// Swiping filtered row 0 deletes Plank, and its alarm goes with it.
		swipe(list, recycler, 0);
		assertEquals(asList("Stretch 5:0", "Push-ups 1:0"), storedTimers());
		assertEquals(0, alarms().getScheduledAlarms().size());

		// Clearing the query brings back all rows. The two swipes that follow empty the store and
		// show the empty view.
		search(list, "");
		swipe(list, recycler, 0);
		swipe(list, recycler, 0);
		assertEquals(asList(), storedTimers());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void aDeletedFilteredRowRemovesItsOwnTimerFromTheFullList() throws Exception {
		timer("Stretch", 5, 1000, false);
		timer("Plank", 2, 30_000, true);
		timer("Push-ups", 1, 2000, false);
		TimerListActivity list = Robolectric.buildActivity(TimerListActivity.class).setup().get();
		RecyclerView recycler = list.findViewById(R.id.recycler_view);
		// Lowercase "push" matches "Push-ups", so the search ignores case.
		search(list, "push");
		assertRows(recycler, "Push-ups 1 min 0 sec");

		swipe(list, recycler, 0);

		// Stretch, at index 0 of the full store, survives; only the swiped Push-ups is removed.
		assertEquals(asList("Stretch 5:0", "Plank 2:0 running"), storedTimers());
	}

	@Test
	public void aTimerStartsCountsDownStopsCancelsAndResetsAtZero() throws Exception {
		ActivityController<TimerActivity> screen = Robolectric.buildActivity(TimerActivity.class).setup();
		TimerActivity timer = screen.get();
		((EditText) timer.findViewById(R.id.name)).setText("Plank");
		EditText seconds = timer.findViewById(R.id.seconds);
		seconds.setText("75");
		// A seconds value over 59 is clamped to 59.
		assertEquals("59", seconds.getText().toString());
		seconds.setText("03");
		TextView action = timer.findViewById(R.id.action_button);

		click(action);
		assertEquals(asList("Plank 0:3 running"), storedTimers());
		TimerItem started = TimerItem.getTimerItemList().get(0);
		// The alarm is set for the start timestamp plus the 3 s length.
		assertEquals(started.getTimestamp() + 3000, alarms().peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals("Stop", action.getText().toString());
		idle(1000);
		// The display runs one second behind: 1 s into 3 s it shows 00:01, just as 90 s left shows
		// 01:29.
		assertEquals("00:01", shown(timer));

		click(timer.findViewById(R.id.cancel_button));
		// Cancel stops the timer, restores its full length, clears the running flag and drops the
		// alarm.
		assertEquals("00:03", shown(timer));
		assertEquals("Start", action.getText().toString());
		assertEquals(asList("Plank 0:3"), storedTimers());
		assertEquals(0, alarms().getScheduledAlarms().size());

		click(action);
		// A start followed at once by a stop leaves the timer stopped with no alarm.
		click(action);
		assertEquals("Start", action.getText().toString());
		assertEquals(asList("Plank 0:3"), storedTimers());
		assertEquals(0, alarms().getScheduledAlarms().size());

		click(timer.findViewById(R.id.cancel_button));
		click(action);
		idle(2000);
		// Two seconds are enough for the lagging display to reach zero. At zero the timer resets
		// to its length and shows Start.
		assertEquals("00:03", shown(timer));
		assertEquals("Start", action.getText().toString());
		assertEquals(asList("Plank 0:3"), storedTimers());
	}

	@Test
	public void cancelBeforeAnyStartKeepsTheStoredLengthAndAStartFromAClearedFieldCountsItAsZero() {
		TimerActivity fresh = Robolectric.buildActivity(TimerActivity.class).setup().get();
		click(fresh.findViewById(R.id.cancel_button));
		// Cancel on a new screen with nothing stored shows 00:00 and stores nothing.
		assertEquals("00:00", shown(fresh));
		assertEquals(asList(), storedTimers());

		timer("Rest", 2, 0, false);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class)
				.putExtra(TimerListAdapter.EXTRA_LIST_POSITION, 0);
		TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, open).setup().get();
		click(timer.findViewById(R.id.cancel_button));
		// Opened at position 0, cancel restores the stored 2:00.
		assertEquals("02:00", shown(timer));
		assertEquals(asList("Rest 2:0"), storedTimers());

		((EditText) fresh.findViewById(R.id.name)).setText("Plank");
		((EditText) fresh.findViewById(R.id.seconds)).setText("05");
		// Focusing the minutes field empties it, as ":05" shows. Starting from there stores 0
		// minutes.
		fresh.findViewById(R.id.minutes).requestFocus();
		assertEquals(":05", shown(fresh));
		click(fresh.findViewById(R.id.action_button));
		assertEquals(asList("Rest 2:0", "Plank 0:5 running"), storedTimers());
	}

	@Test
	public void closedScreensStopTicking() {
		ActivityController<TimerActivity> screen = startFiveSecondPlank();
		String shown = shown(screen.get());
		screen.pause().stop().destroy();
		idle(2000);
		// Once the screen is destroyed, idling changes nothing it shows.
		assertEquals(shown, shown(screen.get()));

		ActivityController<TimerListActivity> list = Robolectric.buildActivity(TimerListActivity.class).setup();
		RecyclerView recycler = list.get().findViewById(R.id.recycler_view);
		list.pause().stop().destroy();
		timer("Rest", 1, 0, false);
		idle(2000);
		// The list screen is destroyed before a timer is stored and the looper idles; its adapter
		// then counts the one stored timer.
		assertEquals(1, recycler.getAdapter().getItemCount());
	}

	@Test
	public void theMenuSavesATimerWithoutStartingIt() {
		TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
		((EditText) timer.findViewById(R.id.name)).setText("Rest");
		((EditText) timer.findViewById(R.id.minutes)).setText("01");
		((EditText) timer.findViewById(R.id.seconds)).setText("30");

		// The menu item saves the timer as stopped, finishes the screen and schedules no alarm.
		shadowOf(timer).clickMenuItem(R.id.action_add_grocery);

		assertEquals(asList("Rest 1:30"), storedTimers());
		assertTrue(timer.isFinishing());
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void aReopenedRunningTimerShowsTheTimeLeft() {
		timer("Plank", 2, 30_000, true);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class)
				.putExtra(TimerListAdapter.EXTRA_LIST_POSITION, 0);

		TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, open).setup().get();

		// 90 s are left; the countdown's first tick runs at once
		assertEquals("01:29", shown(timer));
		// A timer stored as running opens with the button offering Stop.
		assertEquals("Stop", ((TextView) timer.findViewById(R.id.action_button)).getText().toString());
	}

	private static ActivityController<TimerActivity> startFiveSecondPlank() {
		ActivityController<TimerActivity> screen = Robolectric.buildActivity(TimerActivity.class).setup();
		((EditText) screen.get().findViewById(R.id.name)).setText("Plank");
		((EditText) screen.get().findViewById(R.id.seconds)).setText("05");
		click(screen.get().findViewById(R.id.action_button));
		return screen;
	}

	@Test
	public void theAlarmOfATimerOutOfViewPostsExpiredAndStopsIt() {
		ActivityController<TimerActivity> screen = startFiveSecondPlank();
		// Pausing takes the screen out of view before the timer's alarm fires.
		screen.pause();

		fireAlarm();

		assertEquals(1, notifications().size());
		// The out-of-view alarm posts "<name> timer expired!" and stores the timer as stopped.
		assertEquals("Plank timer expired!", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(asList("Plank 0:5"), storedTimers());
	}

	@Test
	public void theAlarmOfATimerInViewPostsNothing() {
		ActivityController<TimerActivity> screen = startFiveSecondPlank();

		fireAlarm();

		// With the screen in view, the alarm posts nothing and the timer stays running.
		assertEquals(0, notifications().size());
		assertEquals(asList("Plank 0:5 running"), storedTimers());
	}
}
