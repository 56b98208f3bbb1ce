/*
 * Stores favorite videos as rows of video id, name and thumbnail in one SQLite table keyed by the
 * video id, opened through the shared SQLiteHelper. SQLiteHelper calls onCreate and onUpgrade to
 * build and drop the table; addVideo and removeFavorite write single rows, and getFavoritePlaylist
 * reads every favorite joined with its view count and last-viewed value from PopularityTable. The
 * column order from getKeys fixes the cursor indices the reader uses.
 */
package sk.talberel.fairytale.SQLLite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sk.talberel.fairytale.models.VideoEntry;

public class FavoriteTable {

    protected static final String TABLE_NAME = "favorite";
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_THUMBNAIL = "thumbnail";

    /**
     * Joins the columns from getKeys with a table alias, in that order; with "t" it gives "t.name,
     * t.video_id, t.thumbnail".
     */
    private static String getKeysToString(String table){
        String keys = "";
        for (String key : getKeys()) {
            if(!keys.equals("")){
                keys += ", ";
            }
            keys += table + "." + key;
        }
        return keys;
    }

    /**
     * video_id is the primary key, so the table holds at most one row per video.
     */
    protected static void onCreate(SQLiteDatabase db){
        String CREATE_FAVORITE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_VIDEO_ID + " TEXT PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_THUMBNAIL + " TEXT)";
        db.execSQL(CREATE_FAVORITE_TABLE);
    }

    /**
     * Only drops the table; SQLiteHelper.onUpgrade recreates it afterwards, so stored favorites
     * are lost on upgrade.
     */
    protected static void onUpgrade(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Add favorite video.
     * @param video Video for add into favorite.
     */
    public static void addVideo(VideoEntry video){
        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, video.getName());
        values.put(KEY_VIDEO_ID, video.getVideoId());
        values.put(KEY_THUMBNAIL, video.getThumbnail());
        // replace inserts a new row or overwrites the row with the same video_id, so adding a
        // favorite twice leaves one row with the latest name and thumbnail.
        db.replace(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Remove favorite video.
     * @param videoId Video identifier to delete.
     */
    public static void removeFavorite(String videoId){
        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        // An id with no row deletes nothing, and the video's popularity row is left in place.
        db.delete(TABLE_NAME, KEY_VIDEO_ID + "=?", new String[] {String.valueOf(videoId)});
        db.close();
    }

    /**
     * @return returns complete playlist of saved videos as favorites.
     */
    public static List<VideoEntry> getFavoritePlaylist(){
        List<VideoEntry> videoList = new ArrayList<>();
        // The left join keeps favorites that have no popularity row yet. Columns come out as name,
        // video_id, thumbnail, number_of_views, last_viewed, which are indices 0 to 4 in the loop
        // below.
        String selectQuery = "SELECT " + getKeysToString("t") +
                ", b." + PopularityTable.KEY_NUMBER_OF_VIEWS +
                ", b." + PopularityTable.KEY_LAST_VIEWED +
                " FROM " + FavoriteTable.TABLE_NAME + " t " +
                "LEFT JOIN " + PopularityTable.TABLE_NAME +
                " b ON t." + FavoriteTable.KEY_VIDEO_ID +
                "=b." + PopularityTable.KEY_VIDEO_ID;
        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()){
            do {
                videoList.add(new VideoEntry(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return videoList;
    }

    private static String[] getKeys(){
        return new String[] {
                KEY_NAME,
                KEY_VIDEO_ID,
                KEY_THUMBNAIL
        };
    }

}
