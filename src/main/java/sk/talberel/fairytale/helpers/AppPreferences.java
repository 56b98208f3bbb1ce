/*
 * Wraps one private SharedPreferences file as a lazily created process-wide singleton built on the
 * application context. Getters return a fixed default when a key is missing, and each setter
 * commits at once. JSON arrays are stored as their string form and parsed back on read.
 */
package sk.talberel.fairytale.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPreferences {

    private static final String APP_SHARED_PREFS = "com.scandealapp.scandeal";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AppPreferences preferences = null;

    private SharedPreferences appSharedPrefs;
    /**
     * One editor is shared by all setters; each put is followed by commit, which writes
     * synchronously on the calling thread.
     */
    private SharedPreferences.Editor prefsEditor;


    private AppPreferences(Context context)
    {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Needs AndroidApp.getAppContext to be available at the first call.
     */
    public static AppPreferences getInstance() {
        if (AppPreferences.preferences == null) {
            AppPreferences.preferences = new AppPreferences(AndroidApp.getAppContext());
        }
        return AppPreferences.preferences;
    }


    public String getString(String key)
    {
        // A missing key yields the empty string rather than null.
        return appSharedPrefs.getString(key, "");
    }

    public String getString(String key, String def)
    {
        return appSharedPrefs.getString(key, def);
    }

    public void setString(String key, String value)
    {
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public Boolean getBoolean(String key) {
        return appSharedPrefs.getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean def) {
        return appSharedPrefs.getBoolean(key, def);
    }

    public void setBoolean(String key, Boolean value)
    {
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public void setInt(String key, int value) {
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public void setLong(String key, long value) {
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    public SharedPreferences getAppSharedPreferences() {
        return appSharedPrefs;
    }

    /**
     * SharedPreferences keeps registered listeners weakly, so the caller must hold its own
     * reference for the listener to keep receiving changes.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        appSharedPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void setFloat(String key, float value) {
        prefsEditor.putFloat(key, value);
        prefsEditor.commit();
    }

    /**
     * A missing key yields 0 for the float, long and int getters without a default.
     */
    public float getFloat(String key) {
        return appSharedPrefs.getFloat(key, 0);
    }
    public long getLong(String key) {
        return appSharedPrefs.getLong(key, 0);
    }

    public int getInt(String key) {
        return appSharedPrefs.getInt(key, 0);
    }
    public int getInt(String key, int def_value) {
        return appSharedPrefs.getInt(key, def_value);
    }

    /**
     * A missing or empty value gives an empty array; a stored string that is not a JSON array
     * throws JSONException.
     */
    public JSONArray getJSONArray(String key) throws JSONException {
        String value = appSharedPrefs.getString(key, "");
        if (value == null || value.isEmpty()) {
            return new JSONArray();
        }
        return new JSONArray(value);
    }

    public void setJSONArray(String key, JSONArray array) {
        prefsEditor.putString(key, array.toString());
        prefsEditor.commit();
    }

}
