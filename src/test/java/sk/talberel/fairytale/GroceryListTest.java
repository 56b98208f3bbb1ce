package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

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

	private static List<Integer> alarmCodes() {
		List<Integer> codes = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			codes.add(shadowOf(alarm.operation).getRequestCode());
		}
		return codes;
	}

	@Test
	public void theListShowsSearchesAndDeletesTheSwipedGroceryWithItsAlarm() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AlarmGroceryHelper alarmHelper = new AlarmGroceryHelper(host);
		String[][] groceries = {{"Apples", "2027/01/10"}, {"Bread", "2027/01/11"}, {"Grapes", "2027/01/12"}};
		for (int i = 0; i < groceries.length; i++) {
			Grocery grocery = new Grocery(groceries[i][0], "logo", groceries[i][1], 1, "", i + 1);
			Grocery.addNewGrocery(grocery);
			alarmHelper.setupAlarm(grocery);
		}
		GroceryListAdapter adapter = new GroceryListAdapter(Grocery.getGroceryList(), host);
		ConstraintLayout empty = new ConstraintLayout(host);
		adapter.setPresentationContainer(empty);
		RecyclerView list = new RecyclerView(host);
		list.setLayoutManager(new LinearLayoutManager(host));
		list.setAdapter(adapter);
		SwipeToDeleteCallback swipe = new SwipeToDeleteCallback(adapter);
		new ItemTouchHelper(swipe).attachToRecyclerView(list);
		LinearLayout screen = new LinearLayout(host);
		screen.addView(list);
		screen.addView(empty);
		host.setContentView(screen);

		assertRows(list, "Apples 2027/01/10", "Bread 2027/01/11", "Grapes 2027/01/12");
		adapter.getFilter().filter("AP");
		assertRows(list, "Apples 2027/01/10", "Grapes 2027/01/12");

		swipe(swipe, list, 1);
		assertEquals(asList("Apples", "Bread"), stored());
		assertEquals(asList(1, 2), alarmCodes());
		assertRows(list, "Apples 2027/01/10");
		assertEquals(View.INVISIBLE, empty.getVisibility());

		swipe(swipe, list, 0);
		adapter.getFilter().filter("");
		assertRows(list, "Bread 2027/01/11");
		swipe(swipe, list, 0);
		assertEquals(asList(), stored());
		assertEquals(asList(), alarmCodes());
		assertRows(list);
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
