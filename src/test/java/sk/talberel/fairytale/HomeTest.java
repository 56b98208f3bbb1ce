/*
 * Robolectric tests of the home screen and of the session's catalog load. They cover the category
 * rows shown at launch and the toolbar menu's two targets. They check that a load with no network,
 * or with an error status, still calls its listener but keeps the same category list object. They
 * also check how ApiResponseHandler.onSuccess routes a body it cannot parse or that lacks data.
 * The tests share state through the Session and AppPreferences singletons and Config.PACKAGE_NAME.
 */
package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import sk.talberel.fairytale.activities.BMICalculatorActivity;
import sk.talberel.fairytale.activities.CategoryListActivity;
import sk.talberel.fairytale.activities.TimerListActivity;
import sk.talberel.fairytale.comunication.ApiResponseHandler;
import sk.talberel.fairytale.helpers.AppPreferences;
import sk.talberel.fairytale.helpers.Config;
import sk.talberel.fairytale.helpers.Session;
import sk.talberel.fairytale.models.Category;

public class HomeTest extends AppTestSupport {

	@Test
	public void theLauncherListsTheCatalogCategories() throws Exception {
		// The expected list fixes both the three catalog names and their row order, read from each
		// row's name view.
		assertEquals(asList("Cardio", "Strength", "Stretching"),
				StartApp.rowTexts(StartApp.homeList(startHome().get()), R.id.name));
	}

	@Test
	public void theMenuLeadsToTheTimersAndTheBmiCalculator() throws Exception {
		CategoryListActivity home = startHome().get();
		// The menu is read from the appcompat action bar Toolbar, where the activity's options
		// menu ends up.
		Menu menu = ((Toolbar) home.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();

		List<String> opened = new ArrayList<>();
		// Each item is clicked in menu order. getNextStartedActivity takes the intent off the
		// queue, so each click is paired with the activity it started.
		for (int i = 0; i < menu.size(); i++) {
			shadowOf(home).clickMenuItem(menu.getItem(i).getItemId());
			opened.add(menu.getItem(i).getTitle() + " " + shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
		}

		// One list pins the item count (two), the item order, and the activity each item starts.
		assertEquals(asList("Timers .activities.TimerListActivity", "BMI calculator .activities.BMICalculatorActivity"), opened);
	}

	@Test
	public void withoutNetworkTheListenerIsToldAtOnceAndCategoriesStay() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		List<Category> before = Session.getInstance().getCategories();
		// A one-element array lets the lambda set a flag, since a captured local must be
		// effectively final.
		boolean[] told = {false};

		Session.getInstance().load(() -> told[0] = true);

		// The flag is checked with no wait, so the offline path calls the listener before load
		// returns.
		assertTrue(told[0]);
		// assertSame checks identity: the session must not swap in a new list, even an empty one.
		assertSame(before, Session.getInstance().getCategories());
	}

	@Test
	public void anErrorStatusKeepsTheCategoriesAndStoresNoSettings() throws Exception {
		// The test relies on the API answering this package name with an error status.
		Config.PACKAGE_NAME = "an.unknown.app";
		List<Category> before = Session.getInstance().getCategories();
		boolean[] told = {false};

		Session.getInstance().load(() -> told[0] = true);
		// Unlike the offline case, this load answers later, so the test waits for the listener
		// before asserting.
		StartApp.waitFor(() -> told[0]);

		assertTrue(told[0]);
		assertSame(before, Session.getInstance().getCategories());
		assertEquals("", AppPreferences.getInstance().getString("youtube_api_key"));
	}

	@Test
	public void aMalformedBodyReachesNoHookAndAnIncompleteOneIsAFailure() {
		List<String> calls = new ArrayList<>();
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			public void requestSuccess(String statusCode, String message, JSONObject data) {
				calls.add("success");
			}

			@Override
			public void requestError(String statusCode, String message, JSONObject data) {
				calls.add("error");
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				calls.add("failure " + statusCode);
			}
		};

		// A body that is not JSON calls none of the three hooks.
		handler.onSuccess(200, null, "<html>not json".getBytes());
		assertEquals(asList(), calls);

		// This body has status fields but no data member. The handler reports it through onFailure
		// with the HTTP status, 200.
		handler.onSuccess(200, null, "{\"status\":\"ok\",\"message\":\"\",\"status_code\":\"200\"}".getBytes());
		assertEquals(asList("failure 200"), calls);
	}
}
