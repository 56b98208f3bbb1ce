/*
 * Keeps one row per video id with its view count and last-viewed value, in the same database as
 * FavoriteTable, which joins this table by video id to fill those two values into favorites.
 * SQLiteHelper drives onCreate and onUpgrade; update writes a row and getPopularityList reads them
 * all back.
 */
package sk.talberel.fairytale.SQLLite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sk.talberel.fairytale.models.Popularity;
import sk.talberel.fairytale.models.VideoEntry;

public class PopularityTable {

    protected static final String TABLE_NAME = "popularity";
    /**
     * These keys are protected so FavoriteTable can name this table's columns in its join query.
     */
    protected static final String KEY_VIDEO_ID = "video_id";
    protected static final String KEY_NUMBER_OF_VIEWS = "number_of_views";
    protected static final String KEY_LAST_VIEWED = "last_viewed";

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

    protected static void onCreate(SQLiteDatabase db){
        String CREATE_POPULARITY_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_VIDEO_ID + " TEXT PRIMARY KEY,"
                + KEY_NUMBER_OF_VIEWS + " INTEGER,"
                + KEY_LAST_VIEWED + " INTEGER)";
        db.execSQL(CREATE_POPULARITY_TABLE);
    }

    /**
     * Drops only; SQLiteHelper recreates the table right after.
     */
    protected static void onUpgrade(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Add number of views and timestamp for last viewed.
     * @param video Video object with new values.
     */
    public static void update(VideoEntry video){
        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_ID, video.getVideoId());
        values.put(KEY_LAST_VIEWED, video.getLastViewedTime());
        values.put(KEY_NUMBER_OF_VIEWS, video.getNumberOfViews());
        // replace overwrites the whole row for the same video_id, so the stored count and time are
        // exactly what the VideoEntry holds; nothing is added to the old count here.
        db.replace(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * @return return all saved numbers for each video.
     */
    public static List<Popularity> getPopularityList(){
        List<Popularity> popularityList = new ArrayList<>();
        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        // Columns are requested in getKeys order, so index 0 is the id, 1 the view count and 2 the
        // last-viewed value.
        Cursor cursor = db.query(TABLE_NAME,	// a. table
                getKeys(), // b. column names
                null,                        // c. selections
                null, 							// d. selections args
                null, 							// e. group by
                null,							// f. having
                null);

        // An empty table gives an empty list, as moveToFirst returns false.
        if (cursor.moveToFirst()){
            do {
                popularityList.add(new Popularity(cursor.getString(0), cursor.getInt(1),
                        cursor.getInt(2)));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return popularityList;
    }

    private static String[] getKeys(){
        return new String[] {
                KEY_VIDEO_ID,
                KEY_NUMBER_OF_VIEWS,
                KEY_LAST_VIEWED
        };
    }

}
