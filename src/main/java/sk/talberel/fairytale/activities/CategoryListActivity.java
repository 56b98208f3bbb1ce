/*
 * Launcher screen: a RecyclerView built in code lists the Session's categories, and tapping a row
 * opens PlayListActivity. The options menu opens the timer list or the BMI calculator. The list is
 * redrawn when the session's load completes, and again on every resume after a refresh.
 */
package sk.talberel.fairytale.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sk.talberel.fairytale.adapters.CategoryListAdapter;
import sk.talberel.fairytale.helpers.Helper;
import sk.talberel.fairytale.helpers.Session;

/**
 * Home screen and launcher: the categories loaded from the API, a tapped one opens its playlist.
 * The menu leads to the timers and the BMI calculator.
 */
public class CategoryListActivity extends AppCompatActivity {

	/**
	 * Item ids for the two menu entries; onOptionsItemSelected matches on them.
	 */
	private static final int MENU_TIMERS = 1;
	private static final int MENU_BMI = 2;

	private final Session session = Session.getInstance();
	private CategoryListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is the whole content view, with no layout file, so tests reach it as the first
		// child of android.R.id.content.
		RecyclerView list = new RecyclerView(this);
		list.setLayoutManager(new LinearLayoutManager(this));
		adapter = new CategoryListAdapter();
		adapter.setOnClickListener(() -> startActivity(new Intent(this, PlayListActivity.class)));
		list.setAdapter(adapter);
		setContentView(list);

		session.load(() -> adapter.notifyDataSetChanged());
		// A push notification's title and message show in a dialog
		Helper.checkPush(getIntent(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh comes before notifyDataSetChanged so that rows changed on another screen,
		// such as a newly added favorite, show on return.
		session.refresh();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_TIMERS, Menu.NONE, "Timers");
		menu.add(Menu.NONE, MENU_BMI, Menu.NONE, "BMI calculator");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_TIMERS:
				startActivity(new Intent(this, TimerListActivity.class));
				return true;
			case MENU_BMI:
				startActivity(new Intent(this, BMICalculatorActivity.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
