/*
 * Opens the "videoManager" database through one lazily built helper that uses the application
 * context, and creates or rebuilds both the favorite and popularity tables.
 */
package sk.talberel.fairytale.SQLLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sk.talberel.fairytale.helpers.AndroidApp;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "videoManager";
    private static SQLiteHelper mInstance;

    private SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first call builds the helper; later calls return the same one.
     */
    public static SQLiteHelper getInstance(){
        if (mInstance == null) {
            mInstance = new SQLiteHelper(AndroidApp.getAppContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        FavoriteTable.onCreate(db);
        PopularityTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped and rebuilt, so any version change wipes favorites and view
        // counts.
        FavoriteTable.onUpgrade(db);
        PopularityTable.onUpgrade(db);
        // Create tables again
        onCreate(db);
    }

}
