package sk.talberel.fairytale;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import apistub.ApiServer;
import sk.talberel.fairytale.activities.CategoryListActivity;

/**
 * The app's start (README): the stub API server, then the launcher activity under Robolectric, on
 * a screen tall enough for every row; prints the home screen's title and category names. Surefire
 * runs it only when asked by name. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start();
		try {
			CategoryListActivity home = startHome().get();
			RecyclerView list = homeList(home);
			System.out.println("Home screen: " + home.getTitle());
			for (String name : rowTexts(list, R.id.name)) {
				System.out.println("  " + name);
			}
		} finally {
			server.stop();
		}
	}

	/** The launcher, started as the app starts it, once its categories are listed. */
	public static ActivityController<CategoryListActivity> startHome() throws InterruptedException {
		ActivityController<CategoryListActivity> home = Robolectric.buildActivity(CategoryListActivity.class).setup();
		waitFor(() -> homeList(home.get()).getChildCount() > 0);
		return home;
	}

	public static RecyclerView homeList(CategoryListActivity home) {
		return (RecyclerView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Runs the main looper, its clock in step, until done holds or 20 s have passed. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** The text of the view with this id in each row that the list shows. */
	public static List<String> rowTexts(RecyclerView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}
}
