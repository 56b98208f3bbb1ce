/*
 * Holds app-wide settings: the API base URL chosen by a fixed development switch, the default
 * alert type, the home activity class, and the package name.
 */
package sk.talberel.fairytale.helpers;

import sk.talberel.fairytale.BuildConfig;
import sk.talberel.fairytale.activities.CategoryListActivity;
import sk.talberel.fairytale.comunication.Alert;

public class Config {

    public static final String VERSION = "1.0";

    public static final String BASE_URL_DEVELOPMENT = "http://192.168.144.5/~demo/musicandvideospot/web/api/";
    public static final String BASE_URL = "https://api.example:443/api/";
    public static final Boolean SSL = true;

    private static final Boolean _DEVELOPMENT = false;
    public static final Boolean DEVELOPMENT = _DEVELOPMENT;

    /**
     * DEVELOPMENT is fixed to false, so this returns BASE_URL.
     */
    public static String getApiUrl(){
        if (DEVELOPMENT) {
            return BASE_URL_DEVELOPMENT;
        }
        return BASE_URL;
    }

    public static final Alert.AlertType DefaultAlertType = Alert.AlertType.None;

    public static Class<?> HomeClass = CategoryListActivity.class;

    /**
     * Removes every ".debug" from the application id, so "a.b.debug" becomes "a.b".
     */
    public static String PACKAGE_NAME = BuildConfig.APPLICATION_ID.replace(".debug", "");

}
