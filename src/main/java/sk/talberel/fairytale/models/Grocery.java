/*
 * Models a grocery entry (name, date, image path, alert, notes, timestamp) and keeps the full list
 * as a JSON array under the "groceryArray" key of the AppPreferences singleton. Each static list
 * operation reads that whole array and turns it into Grocery objects through getList. It then
 * changes the list in memory and writes a freshly built array back with generateJson, so every
 * write replaces the stored list as a whole. generateJson and parseJSON share the same key names,
 * so changing one side alone makes stored items unreadable.
 */
package sk.talberel.fairytale.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.talberel.fairytale.helpers.AppPreferences;

public class Grocery {
    private String name;
    private String date;
    private String imagePath;
    private int alert;
    private String notes;
    private int timestamp;

    public Grocery() {
    }


    public Grocery(String name, String imagePath, String date, int alert, String notes, int timestamp) {
        this.name = name;
        this.imagePath = imagePath;
        this.date = date;
        this.alert = alert;
        this.notes = notes;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getTimestamp() { return timestamp; }

    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }

    //JSONArray functions

    //generate JSON array
    private static JSONArray generateJson(ArrayList<Grocery> mGroceryList) throws JSONException {
        // Makes one JSONObject per item, in list order, so a position in the list equals its index
        // in the stored array.
        JSONArray result = new JSONArray();

        for (int i = 0; i < mGroceryList.size(); i++) {

            JSONObject object = new JSONObject();
            object.put("name", mGroceryList.get(i).getName());
            object.put("imagePath", mGroceryList.get(i).getImagePath());
            object.put("date", mGroceryList.get(i).getDate());
            object.put("alert", mGroceryList.get(i).getAlert());
            object.put("notes", mGroceryList.get(i).getNotes());
            object.put("timestamp", mGroceryList.get(i).getTimestamp());

            result.put(object);
        }
        return result;

    }

    //parse JSON object
    private static Grocery parseJSON(JSONObject object) throws JSONException {
        // Four keys are required. A missing one or a wrong type throws, and getList skips that
        // item. Null notes and image path are not stored, so they read back as "".
        return new Grocery(object.getString("name"), object.optString("imagePath"), object.getString("date"), object.getInt("alert"), object.optString("notes"), object.getInt("timestamp"));
    }

    /**
     * An element that is not an object or lacks a required key is logged and skipped, so the
     * result can be shorter than the array, and later positions shift down by one for each skipped
     * element.
     */
    public static ArrayList<Grocery> getList(JSONArray jsonArray) {
        ArrayList<Grocery> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                result.add(parseJSON(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    //add item to grocery list stored as JSONArray
    public static void addNewGrocery(Grocery mItem) {

        JSONArray mGroceryList = new JSONArray();
        try {
            // If reading the stored array throws, the empty array created above is used and the
            // method carries on as if no groceries were stored.
            mGroceryList = AppPreferences.getInstance().getJSONArray("groceryArray");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Writing the parsed list back means any stored element that getList skipped is absent
        // from the saved array afterward; the new item is appended, so it ends up last.
        ArrayList<Grocery> gl = Grocery.getList(mGroceryList);

        if (gl == null || gl.size() == 0) {
            gl = new ArrayList<>();
        }

        //add item to list
        gl.add(mItem);

        //reset JSONArray with new list
        mGroceryList = new JSONArray();
        try {
            mGroceryList = Grocery.generateJson(gl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppPreferences.getInstance().setJSONArray("groceryArray", mGroceryList);

    }

    //return List of Grocery items
    public static ArrayList<Grocery> getGroceryList() {

        JSONArray mGroceryList = new JSONArray();
        try {
            mGroceryList = AppPreferences.getInstance().getJSONArray("groceryArray");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns the parsed list, which is empty when nothing is stored or readable; positions in
        // it are the ones removeFromList expects.
        ArrayList<Grocery> gl = Grocery.getList(mGroceryList);

        if (gl == null || gl.size() == 0) {
            gl = new ArrayList<>();
        }
        return gl;
    }

    //updates the List of Grocery items
    public static void updateList(ArrayList<Grocery> mGroceries) {

        //reset JSONArray with new list
        JSONArray mGroceryList = new JSONArray();
        // The given list's order becomes the stored order, and the previous stored contents are
        // discarded.
        try {
            mGroceryList = Grocery.generateJson(mGroceries);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppPreferences.getInstance().setJSONArray("groceryArray", mGroceryList);

    }

    //remove item from list
    public static void removeFromList(int position) {

        JSONArray mGroceryList = new JSONArray();
        try {
            mGroceryList = AppPreferences.getInstance().getJSONArray("groceryArray");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // position counts in this parsed list, the same list getGroceryList returns for the same
        // stored array.
        ArrayList<Grocery> gl = Grocery.getList(mGroceryList);

        // remove takes an int index, so a position outside 0 to size-1 throws
        // IndexOutOfBoundsException and the method ends before anything is saved; with three
        // stored items, position 3 throws.
        if (gl == null || gl.size() == 0) {
            gl = new ArrayList<>();
        }

        //remove item from list
        gl.remove(position);

        //reset JSONArray with new list
        mGroceryList = new JSONArray();
        try {
            mGroceryList = Grocery.generateJson(gl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppPreferences.getInstance().setJSONArray("groceryArray", mGroceryList);
    }

}
