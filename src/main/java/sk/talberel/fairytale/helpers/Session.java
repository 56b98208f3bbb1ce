/*
 * Holds the app's video categories, the playlist of the selected category and the user's favorites
 * in one object, created on the first getInstance call. load posts the package name to the
 * "fairytail" route and builds the categories from the response. A Favorite category comes first
 * when FavoriteTable has entries, then each server category follows, with stored view counts
 * merged into its videos and the videos sorted. load also stores the ad, API key and local push
 * settings in AppPreferences and schedules the alarm. selectCategory copies one category into
 * currentList and currentListString, and the favorite and popularity methods then change entries
 * by their position in that list and write through to the SQLite tables. Because Favorite sits at
 * index 0, refreshFavorite shifts currentCategoryIndex whenever that category appears or
 * disappears.
 */
package sk.talberel.fairytale.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.fairytale.SQLLite.FavoriteTable;
import sk.talberel.fairytale.SQLLite.PopularityTable;
import sk.talberel.fairytale.comunication.ApiClient;
import sk.talberel.fairytale.comunication.ApiResponseHandler;
import sk.talberel.fairytale.models.Category;
import sk.talberel.fairytale.models.Popularity;
import sk.talberel.fairytale.models.VideoEntry;
import sk.talberel.fairytale.services.AlarmReceiver;

public class Session
{
    /**
     * Name of the local Favorite category, which is built with a null icon URL and a null color.
     */
    private static final String favorite_name = "Favorite";
    private static Session instance = null;
    public boolean isShowSearch = false;
    public boolean hasFavorite = false;
    protected Session()
    {

    }
    public String getCategoryName()
    {
        return categoryName;
    }

    /**
     * Set only by selectCategory and null until a category is first selected.
     */
    private String categoryName;
    private String categoryColor;


    private List<VideoEntry> currentList = new ArrayList<>();

    /**
     * Video IDs in currentList order, rebuilt only by selectCategory; favorite and popularity
     * changes leave it as it is.
     */
    private List<String> currentListString = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();

    private int currentPlaylistIndex = 0;
    /**
     * Position of the selected category in categories. refreshFavorite shifts it by one and can
     * leave it at -1.
     */
    private int currentCategoryIndex = 0;
    public static Session getInstance()
    {
        if (instance == null)
        {
            instance = new Session();
        }

        return instance;
    }

    /**
     * Latest read of FavoriteTable, taken in load and refreshFavorite. selectCategory matches
     * video IDs against it to set each entry's favorite flag.
     */
    private List<VideoEntry> favorite = new ArrayList<>();


    public List<VideoEntry> getCurrentList()
    {
        return currentList;
    }

    /**
     * Replaces only the reference; currentListString and both indexes are not touched.
     */
    public void setCurrentList(List<VideoEntry> currentList)
    {
        this.currentList = currentList;
    }

    public List<Category> getCategories()
    {
        return categories;
    }

    public void load(final SessionListener listener)
    {
        try {
            // Without a network, categories and stored settings keep their previous values (an
            // empty list on first run), but the listener is still called so the caller can
            // continue.
            if (!ApiClient.isNetworkAvailable())
            {
                listener.onLoaded();
                return;
            }
            JSONObject postParams = new JSONObject();
            postParams.put("app", Config.PACKAGE_NAME);

            ApiClient.post("fairytail", postParams, new ApiResponseHandler()
            {
                @Override
                public void requestSuccess(String route, String message, JSONObject data)
                {
                    try
                    {
                        List<Category> categories = new ArrayList<Category>();
                        try {
                            // A failure reading favorites is swallowed, so the server categories
                            // still load, with no Favorite category and the earlier favorite list
                            // kept.
                            favorite = FavoriteTable.getFavoritePlaylist();
                            if (favorite.size() > 0)
                            {
                                Category category = new Category(favorite_name, null, null, favorite);
                                categories.add(category);
                            }

                        }catch (Throwable t){}

                        List<Popularity> popularityList = PopularityTable.getPopularityList();
                        JSONArray categoryArray = data.getJSONArray("categories");

                        for (int i = 0; i < categoryArray.length(); i++)
                        {
                            // a category that fails to parse is skipped
                            try
                            {
                                List<VideoEntry> videoEntries = new ArrayList<VideoEntry>();
                                JSONObject categoryObject = categoryArray.getJSONObject(i);

                                JSONArray videos = categoryObject.getJSONArray("videos");

                                for (int v = 0; v < videos.length(); v++)
                                {

                                    VideoEntry videoEntry = VideoEntry.load(videos.getJSONObject(v));
                                    // Each video is compared with every popularity row; if several
                                    // rows share its ID, the last one's count and time are kept.
                                    for(Popularity po : popularityList)
                                    {
                                        if (po.getVideoId().equals(videoEntry.getVideoId()))
                                        {
                                            videoEntry.setNumberOfViews(po.getNumberOfViews());
                                            videoEntry.setLastViewedTime(po.getLastViewedTime());
                                        }
                                    }
                                    videoEntries.add(videoEntry);
                                }

                                // Sorted only after the stored counts are merged, so the natural
                                // ordering of VideoEntry sees them.
                                Collections.sort(videoEntries);
                                Category category = new Category(
                                        categoryObject.getString("name"),
                                        categoryObject.getString("icon_url"),
                                        categoryObject.getString("color"),
                                        videoEntries
                                );

                                categories.add(category);
                            }
                            catch (Throwable t)
                            {

                            }

                        }


                        // Assigned only after every category has been built, so a missing
                        // "categories" array leaves the old list in place. The selection state is
                        // not updated to match.
                        Session.this.categories = categories;

                    }
                    catch (Throwable t)
                    {

                    }

                    // Each setting is read in its own try block, so a missing or mistyped key
                    // skips only that value and the rest are still stored.
                    try
                    {
                        JSONObject settings = data.getJSONObject("settings");

                        int frequency = settings.getInt("ad_frequency");
                        AppPreferences.getInstance().setInt(Constants.AD_FREQUENCY, frequency);
                    }
                    catch (Throwable t)
                    {

                    }

                    try
                    {
                        JSONObject settings = data.getJSONObject("settings");

                        boolean displayAd = settings.getBoolean("displayInterstitialAd");
                        AppPreferences.getInstance().setBoolean(Constants.APP_DISPLAY_INTERSTITIAL_AD, displayAd);
                    }
                    catch (Throwable t)
                    {

                    }

                    try
                    {
                        JSONObject settings = data.getJSONObject("settings");

                        int frequency = settings.getInt("startAdFrequency");
                        AppPreferences.getInstance().setInt(Constants.AD_FREQUENCY_BOOT, frequency);
                    }
                    catch (Throwable t)
                    {

                    }

                    try
                    {
                        JSONObject settings = data.getJSONObject("settings");

                        String apiKey = settings.getString("youtube_api_key");
                        AppPreferences.getInstance().setString(Constants.YOUTUBE_API_KEY, apiKey);
                    }
                    catch (Throwable t)
                    {

                    }

                    // These two values are read from the top level of data, not from "settings",
                    // and only JSONException is caught for them.
                    try
                    {
                        int localPushFrequency = data.getInt("localPushFrequency");
                        AppPreferences.getInstance().setInt(Constants.LOCAL_PUSH_FREQUENCY, localPushFrequency);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        String datas = data.getString("localPushMData");
                        AppPreferences.getInstance().setString(Constants.LOCAL_PUSH_DATA, datas);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // Called after the push settings are written, whether or not they parsed.
                    AlarmReceiver.setAlarm();
                }

                @Override
                public void onFinish()
                {
                    listener.onLoaded();
                }
            });
        }
        catch (Throwable t){}

    }

    /**
     * On an index out of range, the exception is caught after currentCategoryIndex has been set.
     * For example, with 3 categories, selectCategory(5) stores 5, and the name, color and lists
     * keep their old values.
     */
    public void selectCategory(int categoryIndex)
    {
        try {
            currentCategoryIndex = categoryIndex;
            categoryName =  categories.get(categoryIndex).getName();
            categoryColor =  categories.get(categoryIndex).getColor();
            currentPlaylistIndex = 0;
            currentListString = new ArrayList<>();

            List<VideoEntry> videoEntries = categories.get(categoryIndex).getPlaylist();
            currentList = new ArrayList<>();
            for (VideoEntry videoEntry : videoEntries)
            {
                // The flag is cleared first so a mark left by an earlier selection does not stay.
                // The entries are the same objects held by the category, so these flags change the
                // category's entries as well.
                videoEntry.unMarkAsFavorite();
                for(VideoEntry fav : favorite)
                {
                    if (fav.getVideoId().equals(videoEntry.getVideoId()))
                    {
                        videoEntry.markAsFavorite();
                    }
                }

                currentList.add(videoEntry);

                // Keeps the ID list index-aligned with currentList.
                currentListString.add(videoEntry.getVideoId());
            }
        }
        catch (Throwable t){}

    }

    public List<String> getCurrentListString()
    {
        return currentListString;
    }

    public int getCurrentPlaylistIndex()
    {
        return currentPlaylistIndex;
    }

    public void setPlaylistIndex(int index)
    {
        currentPlaylistIndex = index;
    }


    /**
     * pos indexes currentList. The favorite table is written before refreshFavorite rereads it, so
     * the Favorite category includes this video.
     */
    public void addFavorite(VideoEntry videoEntry, int pos)
    {
        videoEntry.markAsFavorite();
        currentList.set(pos, videoEntry);
        FavoriteTable.addVideo(videoEntry);

        refreshFavorite();
    }

    public void removeFavorite(VideoEntry videoEntry, int pos)
    {
        videoEntry.unMarkAsFavorite();
        currentList.set(pos, videoEntry);
        FavoriteTable.removeFavorite(videoEntry.getVideoId());

        refreshFavorite();
    }

    /**
     * Writes currentList back as the selected category's playlist, so currentCategoryIndex must
     * still point at the category it was selected from. A selected Favorite category that
     * refreshFavorite has replaced or removed leaves it below 0, and nothing is written back.
     */
    public void updatePopularity(int index)
    {
        VideoEntry videoEntry = currentList.get(index);
        // Incremented in place on the shared entry, so the category's playlist sees the new count
        // even when the write-back below is skipped.
        videoEntry.incrementNumberOfUsage();
        currentList.set(index, videoEntry);
        if (currentCategoryIndex >= 0)
            categories.get(currentCategoryIndex).setPlaylist(currentList);
        PopularityTable.update(videoEntry);
    }

    /**
     * Keeps the Favorite category at index 0 in step with FavoriteTable. Adding the first favorite
     * inserts it and moves currentCategoryIndex up one; removing the last one deletes it and moves
     * the index down. Example: with no favorites and category 2 selected, adding one makes that
     * category index 3. A selected Favorite category that is replaced leaves the index at -1.
     */
    private void refreshFavorite()
    {
        boolean wasEmpty = false;
        if (favorite.size() == 0)
        {
            wasEmpty = true;
        }
        // wasEmpty is measured before this reread; comparing the two sizes decides whether the
        // Favorite category is inserted, replaced or removed.
        favorite = FavoriteTable.getFavoritePlaylist();
        if (favorite.size() > 0)
        {
            if (wasEmpty)
            {
                Category category = new Category(favorite_name, null, null, favorite);
                categories.add(0, category);
                currentCategoryIndex = currentCategoryIndex + 1;
            }
            else
            {
                Category category = new Category(favorite_name, null, null, favorite);
                categories.set(0, category);
                if (currentCategoryIndex == 0)
                    currentCategoryIndex = -1;
            }
        }
        else
        {
            // Removes index 0 on the assumption that it holds the Favorite category inserted
            // earlier.
            if (!wasEmpty && categories.size() > 0)
            {
                categories.remove(0);
                currentCategoryIndex = currentCategoryIndex - 1;
            }
        }
    }

    /**
     * Sorts each category's playlist in place and swaps in a new list holding the same Category
     * objects. currentList is a separate copy and keeps its order, so positions passed to
     * addFavorite or updatePopularity still refer to it.
     */
    public void refresh()
    {
        List<Category> result = new ArrayList<Category>();

        for (Category category: categories)
        {
            Collections.sort(category.getPlaylist());
            result.add(category);
        }
        categories = result;
    }

    public List<VideoEntry> getFavorite()
    {
        return favorite;
    }

    /**
     * Called from onFinish of the request, or directly when there is no network.
     */
    public interface SessionListener
    {
        void onLoaded();
    }

    public String getCategoryColor()
    {
        return categoryColor;
    }
}
