/*
 * Models a named timer (creation date text, minutes and seconds, timestamp, running and
 * notification flags) and keeps every timer as a JSON array under the "timerArray" key of the
 * AppPreferences singleton. Each static list operation loads the whole array through getList and
 * changes the list in memory. It then saves a new array built by generateJson, so each save
 * replaces the stored list. generateJson and parseJSON share the seven key names and must stay in
 * step.
 */
package sk.talberel.fairytale.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.fairytale.helpers.AppPreferences;

public class TimerItem {
    private String dateCreated;
    private int timeMinutes = 0;
    private int timeSeconds = 0;
    private String name;
    private long timestamp = 0;
    private boolean isWorking = false;
    private boolean isNotificationShowing = false;

    /**
     * The no-argument constructor leaves minutes, seconds and timestamp at 0 and both flags false,
     * while name and dateCreated stay null.
     */
    public TimerItem() {
    }

    public TimerItem(String dateCreated, int timeMinutes, int timeSeconds, String name, long timestamp, boolean isWorking, boolean isNotificationShowing) {
        this.dateCreated = dateCreated;
        this.timeMinutes = timeMinutes;
        this.timeSeconds = timeSeconds;
        this.name = name;
        this.timestamp = timestamp;
        this.isWorking = isWorking;
        this.isNotificationShowing = isNotificationShowing;
    }

    //JSONArray functions

    //generate JSON array
    private static JSONArray generateJson(ArrayList<TimerItem> mItemList) throws JSONException {
        // Items are written in list order, so list positions and array indexes match.
        JSONArray result = new JSONArray();

        for (int i = 0; i < mItemList.size(); i++) {

            JSONObject object = new JSONObject();
            object.put("dateCreated", mItemList.get(i).getDateCreated());
            object.put("timeMinutes", mItemList.get(i).getTimeMinutes());
            object.put("timeSeconds", mItemList.get(i).getTimeSeconds());
            object.put("name", mItemList.get(i).getName());
            object.put("timestamp", mItemList.get(i).getTimestamp());
            object.put("isWorking", mItemList.get(i).isWorking());
            object.put("isNotificationShowing", mItemList.get(i).isNotificationShowing());

            result.put(object);
        }
        return result;

    }

    //parse JSON object
    private static TimerItem parseJSON(JSONObject object) throws JSONException {
        // All seven keys are read with strict getters, so a missing key or a wrong type throws and
        // getList drops that element; because org.json omits a key whose value is null, a timer
        // saved with a null name or dateCreated is not read back.
        return new TimerItem(object.getString("dateCreated"), object.getInt("timeMinutes"), object.getInt("timeSeconds"), object.getString("name"), object.getLong("timestamp"), object.getBoolean("isWorking"), object.getBoolean("isNotificationShowing"));
    }

    /**
     * Failing elements are logged and left out, so the list can be shorter than the stored array.
     */
    public static ArrayList<TimerItem> getList(JSONArray jsonArray) {
        ArrayList<TimerItem> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                result.add(parseJSON(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    //add item to timer list stored as JSONArray
    public static void addTimerItem(TimerItem mItem) {

        JSONArray mItemList = new JSONArray();
        try {
            // If the read throws, the empty array made above is used and the method behaves as
            // though no timers were stored.
            mItemList = AppPreferences.getInstance().getJSONArray("timerArray");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Saving the parsed list back leaves out any element that getList skipped; the new timer
        // is appended and becomes the last entry.
        ArrayList<TimerItem> gl = TimerItem.getList(mItemList);

        if (gl == null || gl.size() == 0) {
            gl = new ArrayList<>();
        }

        //add item to list
        gl.add(mItem);

        //reset JSONArray with new list
        mItemList = new JSONArray();
        try {
            mItemList = TimerItem.generateJson(gl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppPreferences.getInstance().setJSONArray("timerArray", mItemList);

    }

    //return List of Items
    public static ArrayList<TimerItem> getTimerItemList() {

        JSONArray mItemList = new JSONArray();
        try {
            mItemList = AppPreferences.getInstance().getJSONArray("timerArray");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns a non-null list, which is empty when nothing is stored or readable.
        ArrayList<TimerItem> gl = TimerItem.getList(mItemList);

        if (gl == null || gl.size() == 0) {
            gl = new ArrayList<>();
        }
        return gl;
    }

    //updates the List of Items
    public static void updateList(ArrayList<TimerItem> mItems) {

        //reset JSONArray with new list
        JSONArray mItemList = new JSONArray();
        try {
            // The argument's order becomes the stored order, and whatever was stored before is
            // discarded.
            mItemList = TimerItem.generateJson(mItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppPreferences.getInstance().setJSONArray("timerArray", mItemList);

    }

    //remove item from list
    public static void removeFromList(int position) {

        JSONArray mItemList = new JSONArray();
        try {
            mItemList = AppPreferences.getInstance().getJSONArray("timerArray");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<TimerItem> gl = TimerItem.getList(mItemList);

        // remove takes an int index, so a position outside 0 to size-1 throws
        // IndexOutOfBoundsException and nothing is saved; with two stored timers, positions 0 and
        // 1 are valid and 2 throws.
        if (gl == null || gl.size() == 0) {
            gl = new ArrayList<>();
        }

        //remove item from list
        gl.remove(position);

        //reset JSONArray with new list
        mItemList = new JSONArray();
        try {
            mItemList = TimerItem.generateJson(gl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppPreferences.getInstance().setJSONArray("timerArray", mItemList);
    }

    //getters and setters
    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public int getTimeMinutes() {
        return timeMinutes;
    }

    public void setTimeMinutes(int timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    public int getTimeSeconds() {
        return timeSeconds;
    }

    public void setTimeSeconds(int timeSeconds) {
        this.timeSeconds = timeSeconds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isWorking() {
        return isWorking;
    }

    public void setWorking(boolean working) {
        isWorking = working;
    }

    public boolean isNotificationShowing() {
        return isNotificationShowing;
    }

    public void setNotificationShowing(boolean notificationShowing) {
        isNotificationShowing = notificationShowing;
    }
}
