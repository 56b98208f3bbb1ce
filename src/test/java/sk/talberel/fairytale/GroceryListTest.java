/*
 * Exercises GroceryListAdapter with SwipeToDeleteCallback on a plain Activity, outside the app's
 * own screens. Groceries are stored with alarms, filtered by name, and deleted by swipe or by a
 * confirmed long press. Each check compares the shown rows, the stored groceries, the scheduled
 * alarms' request codes and whether the empty-state view is shown.
 */
package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import sk.talberel.fairytale.adapters.GroceryListAdapter;
import sk.talberel.fairytale.helpers.AlarmGroceryHelper;
import sk.talberel.fairytale.helpers.SwipeToDeleteCallback;
import sk.talberel.fairytale.models.Grocery;

public class GroceryListTest extends AppTestSupport {

	private static void assertRows(RecyclerView list, String... expected) throws Exception {
		assertRows(list, R.id.name, R.id.date, expected);
	}

	private static List<String> stored() {
		List<String> names = new ArrayList<>();
		for (Grocery grocery : Grocery.getGroceryList()) {
			names.add(grocery.getName());
		}
		return names;
	}

	/**
	 * The request code of each scheduled alarm's PendingIntent; in these tests it equals the last
	 * Grocery constructor argument.
	 */
	private static List<Integer> alarmCodes() {
		List<Integer> codes = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			codes.add(shadowOf(alarm.operation).getRequestCode());
		}
		return codes;
	}

	/**
	 * A bare host Activity, so the adapter, list and empty-state view can be assembled without any
	 * grocery screen.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	private final ConstraintLayout empty = new ConstraintLayout(host);
	private final RecyclerView list = new RecyclerView(host);
	private GroceryListAdapter adapter;
	private SwipeToDeleteCallback swipe;

	/** Stores these groceries with their alarms and shows them as a caller would. */
	private void show(Grocery... groceries) {
		for (Grocery grocery : groceries) {
			Grocery.addNewGrocery(grocery);
			new AlarmGroceryHelper(host).setupAlarm(grocery);
		}
		// The adapter is built over the list Grocery returns after storing, so the rows show what
		// was stored.
		adapter = new GroceryListAdapter(Grocery.getGroceryList(), host);
		adapter.setPresentationContainer(empty);
		list.setLayoutManager(new LinearLayoutManager(host));
		list.setAdapter(adapter);
		swipe = new SwipeToDeleteCallback(adapter);
		new ItemTouchHelper(swipe).attachToRecyclerView(list);
		// The list and the empty view share one content view, so both are attached when their
		// visibility is checked.
		LinearLayout screen = new LinearLayout(host);
		screen.addView(list);
		screen.addView(empty);
		host.setContentView(screen);
	}

	@Test
	public void theListShowsSearchesAndDeletesTheSwipedGroceryWithItsAlarm() throws Exception {
		show(new Grocery("Apples", "logo", "2027/01/10", 1, "", 1), new Grocery("Bread", "logo", "2027/01/11", 1, "", 2),
				new Grocery("Grapes", "logo", "2027/01/12", 1, "", 3));

		assertRows(list, "Apples 2027/01/10", "Bread 2027/01/11", "Grapes 2027/01/12");
		// The filter matches names containing the text in any case: AP keeps Apples and Grapes and
		// hides Bread.
		adapter.getFilter().filter("AP");
		assertRows(list, "Apples 2027/01/10", "Grapes 2027/01/12");

		// Swipe positions refer to the filtered rows, so row 1 is Grapes; it leaves storage and
		// its alarm, code 3, is cancelled.
		swipe(swipe, list, 1);
		assertEquals(asList("Apples", "Bread"), stored());
		assertEquals(asList(1, 2), alarmCodes());
		assertRows(list, "Apples 2027/01/10");
		// One row still shows, so the empty view stays invisible.
		assertEquals(View.INVISIBLE, empty.getVisibility());

		swipe(swipe, list, 0);
		adapter.getFilter().filter("");
		assertRows(list, "Bread 2027/01/11");
		swipe(swipe, list, 0);
		assertEquals(asList(), stored());
		assertEquals(asList(), alarmCodes());
		// Deleting the last grocery leaves no rows and no alarms, and the empty view becomes
		// visible.
		assertRows(list);
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void aLongPressAsksThenDeletesTheGroceryForGoodWithoutOpeningItAndGroceriesWithoutNotesStay() throws Exception {
		show(new Grocery("Apples", "logo", "2027/01/10", 1, "", 1), new Grocery("Grapes", "logo", "2027/01/12", 1, "", 3),
				new Grocery("Milk", null, "2027/01/13", 1, null, 4));
		assertRows(list, "Apples 2027/01/10", "Grapes 2027/01/12", "Milk 2027/01/13");
		adapter.getFilter().filter("AP");
		assertRows(list, "Apples 2027/01/10", "Grapes 2027/01/12");

		View grapes = list.getChildAt(1);
		long down = SystemClock.uptimeMillis();
		// A down, a wait past the long-press timeout, then an up make a long press on the Grapes
		// row.
		grapes.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		grapes.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The long press starts no activity.
		assertNull(shadowOf(host).getNextStartedActivity());
		// Confirming the dialog deletes Grapes from storage.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

		assertEquals(asList("Apples", "Milk"), stored());
		adapter.getFilter().filter("");
		// Clearing the filter shows every remaining grocery, including Milk.
		assertRows(list, "Apples 2027/01/10", "Milk 2027/01/13");
	}
}
