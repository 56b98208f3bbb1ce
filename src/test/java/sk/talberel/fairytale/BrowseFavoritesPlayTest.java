/*
 * Walks the video side of the app from the home list. It opens a category's playlist, toggles
 * favorites, and plays a video whose popularity reorders the playlists. It also checks what
 * Session, FavoriteTable and PopularityTable keep across restartApp(), which drops the singletons
 * but not the database. Home rows are read after a pause and resume, so the activity refreshes
 * from Session before they are compared.
 */
package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sk.talberel.fairytale.SQLLite.FavoriteTable;
import sk.talberel.fairytale.SQLLite.PopularityTable;
import sk.talberel.fairytale.SQLLite.SQLiteHelper;
import sk.talberel.fairytale.activities.CategoryListActivity;
import sk.talberel.fairytale.activities.PlayListActivity;
import sk.talberel.fairytale.activities.PlayerActivity;
import sk.talberel.fairytale.helpers.AppPreferences;
import sk.talberel.fairytale.helpers.Session;
import sk.talberel.fairytale.models.Category;
import sk.talberel.fairytale.models.Popularity;
import sk.talberel.fairytale.models.VideoEntry;

public class BrowseFavoritesPlayTest extends AppTestSupport {

	/** Taps the home row with this index and returns the playlist screen it opens. */
	private static PlayListActivity openCategory(ActivityController<CategoryListActivity> home, int row) {
		// Clicking the row view runs the adapter's listener, which starts the playlist; startNext
		// then checks and launches that intent.
		StartApp.homeList(home.get()).getChildAt(row).performClick();
		return startNext(home.get(), PlayListActivity.class).get();
	}

	private static List<String> homeRows(ActivityController<CategoryListActivity> home) throws Exception {
		// The resume runs the activity's refresh, and the idle lets the redrawn rows lay out
		// before they are read.
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return StartApp.rowTexts(StartApp.homeList(home.get()), R.id.name);
	}

	@Test
	public void aTappedCategoryShowsItsVideosUnderItsNameAndUpGoesHome() throws Exception {
		// The home rows are Cardio, Strength and Stretching, so row 1 opens Strength.
		PlayListActivity playList = openCategory(startHome(), 1);

		assertEquals("Strength", playList.getTitle());
		assertEquals(asList("Push-up ladder", "Squat form"), StartApp.rowTexts(playList.findViewById(R.id.listVideo), R.id.name));

		// Robolectric doesn't carry navigateUpTo out; NavUtils throws where the manifest names no parent
		assertTrue(shadowOf(playList).clickMenuItem(android.R.id.home));
		assertEquals(CategoryListActivity.class.getName(), NavUtils.getParentActivityIntent(playList).getComponent().getClassName());
	}

	@Test
	public void theFavoriteIconAddsAFavoriteCategoryThatSurvivesARestartAndGoesWithTheLast() throws Exception {
		ActivityController<CategoryListActivity> home = startHome();
		// Row 0 is Cardio; its second video is the one made a favorite.
		RecyclerView grid = openCategory(home, 0).findViewById(R.id.listVideo);
		ImageView favorite = grid.getChildAt(1).findViewById(R.id.favorite);
		assertEquals(R.drawable.add, shadowOf(favorite.getDrawable()).getCreatedFromResId());

		favorite.performClick();
		assertEquals(R.drawable.favorite, shadowOf(favorite.getDrawable()).getCreatedFromResId());
		// A Favorite category appears first on the home list once any video is a favorite.
		assertEquals(asList("Favorite", "Cardio", "Strength", "Stretching"), homeRows(home));

		restartApp();
		ActivityController<CategoryListActivity> restarted = startHome();
		assertEquals(asList("Favorite", "Cardio", "Strength", "Stretching"), homeRows(restarted));
		// Its playlist holds the favorited video, read back from the database after the restart.
		assertEquals("Jump rope basics", Session.getInstance().getCategories().get(0).firstVideo().getName());

		// Row 1 is now Cardio, since Favorite holds row 0. Tapping the same video's icon again
		// removes the last favorite, and the category goes with it.
		grid = openCategory(restarted, 1).findViewById(R.id.listVideo);
		favorite = grid.getChildAt(1).findViewById(R.id.favorite);
		favorite.performClick();
		assertEquals(R.drawable.add, shadowOf(favorite.getDrawable()).getCreatedFromResId());
		assertEquals(asList("Cardio", "Strength", "Stretching"), homeRows(restarted));
		assertEquals(0, FavoriteTable.getFavoritePlaylist().size());
	}

	@Test
	public void aTappedThumbnailPlaysFromThatVideoAndPutsItFirstNowAndAtTheNextLoad() throws Exception {
		ActivityController<CategoryListActivity> home = startHome();
		RecyclerView grid = openCategory(home, 0).findViewById(R.id.listVideo);

		// Row 2's thumbnail is cardio-3; tapping it starts the player and counts one view in
		// PopularityTable.
		grid.getChildAt(2).findViewById(R.id.thumbnail).performClick();
		startNext((PlayListActivity) grid.getContext(), PlayerActivity.class);

		List<Popularity> stored = PopularityTable.getPopularityList();
		assertEquals(1, stored.size());
		assertEquals("cardio-3", stored.get(0).getVideoId());
		assertEquals(1, stored.get(0).getNumberOfViews());
		homeRows(home);
		// After a refresh the viewed video leads its category, and the stored count keeps it first
		// after a restart too.
		assertEquals("cardio-3", Session.getInstance().getCategories().get(0).firstVideo().getVideoId());

		restartApp();
		startHome();
		assertEquals("cardio-3", Session.getInstance().getCategories().get(0).firstVideo().getVideoId());
	}

	@Test
	public void withoutAPlayerKeyTheErrorShows() throws Exception {
		startHome();
		// An empty stored key makes the player report INVALID_API_KEY in a toast.
		AppPreferences.getInstance().setString("youtube_api_key", "");
		Session.getInstance().selectCategory(0);

		Robolectric.buildActivity(PlayerActivity.class).setup();

		assertEquals("The video player could not start: INVALID_API_KEY", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFavoriteCategoryShiftsTheSelectedCategoryIndexBothWays() throws Exception {
		startHome();
		Session session = Session.getInstance();
		List<Category> categories = session.getCategories();
		session.selectCategory(2);

		// Index 2 is Stretching. Inserting Favorite at index 0 shifts it to 3, and the session's
		// selected index must move with it so that getCurrentList still returns Stretching's
		// playlist.
		session.addFavorite(session.getCurrentList().get(0), 0);
		assertEquals("Favorite", categories.get(0).getName());
		session.updatePopularity(0);
		assertSame(session.getCurrentList(), categories.get(3).getPlaylist());

		// Removing the only favorite drops the Favorite category, and the selection shifts back to
		// index 2.
		session.removeFavorite(session.getCurrentList().get(0), 0);
		assertEquals("Cardio", categories.get(0).getName());
		session.updatePopularity(0);
		assertSame(session.getCurrentList(), categories.get(2).getPlaylist());

		// Here the Favorite category itself is selected when its last video is removed. The home
		// list returns to its three categories, and the three updatePopularity calls leave 3 views
		// on the first stored entry.
		session.addFavorite(session.getCurrentList().get(0), 0);
		session.selectCategory(0);
		session.removeFavorite(session.getCurrentList().get(0), 0);
		session.updatePopularity(0);
		assertEquals(asList("Cardio", "Strength", "Stretching"), asList(categories.get(0).getName(),
				categories.get(1).getName(), categories.get(2).getName()));
		assertEquals(3, PopularityTable.getPopularityList().get(0).getNumberOfViews());
	}

	@Test
	public void anUpgradeRecreatesBothTablesEmpty() {
		FavoriteTable.addVideo(new VideoEntry("Viewed", "viewed", "v.jpg", 0, 0, false));
		PopularityTable.update(new VideoEntry("Viewed", "viewed", "v.jpg", 3, 1700000000L, false));

		// onUpgrade from version 1 to 2 drops both tables and creates them again with no rows.
		SQLiteHelper.getInstance().onUpgrade(SQLiteHelper.getInstance().getWritableDatabase(), 1, 2);

		assertEquals(0, FavoriteTable.getFavoritePlaylist().size());
		assertEquals(0, PopularityTable.getPopularityList().size());
	}

	@Test
	public void favoritesAreReadBackWithTheirPopularityOrWithout() throws Exception {
		FavoriteTable.addVideo(new VideoEntry("Viewed", "viewed", "v.jpg", 0, 0, false));
		FavoriteTable.addVideo(new VideoEntry("Unviewed", "unviewed", "u.jpg", 0, 0, false));
		// Only one favorite has a popularity row, and both were stored with the favorite flag
		// false.
		PopularityTable.update(new VideoEntry("Viewed", "viewed", "v.jpg", 3, 1700000000L, false));

		List<String> read = new ArrayList<>();
		for (VideoEntry entry : FavoriteTable.getFavoritePlaylist()) {
			read.add(entry.getVideoId() + " " + entry.getName() + " " + entry.getThumbnail() + " "
					+ entry.getNumberOfViews() + " " + entry.getLastViewedTime() + " " + entry.isFavorite());
		}
		// Favorites come back in the order added, with isFavorite true. Views and last-viewed time
		// come from the popularity row, or are 0 and 0 where there is none.
		assertEquals(asList("viewed Viewed v.jpg 3 1700000000 true", "unviewed Unviewed u.jpg 0 0 true"), read);
	}
}
