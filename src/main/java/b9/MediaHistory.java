/*
 * Records a sent media item at the front of a JSON array kept in private preferences. The new
 * entry comes first, followed by older entries in their order, skipping any with the same url, up
 * to 20 in total. The result is written back with apply, which saves asynchronously.
 */
package b9;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the media sent to a TV, newest first, in the app's preferences.
 */
public final class MediaHistory {
    public static final String PREFS = "cast_media_history";
    public static final String KEY_ITEMS = "items";
    private static final int MAX_ITEMS = 20;

    private MediaHistory() {
    }

    public static void save(Context context, String title, String url, Boolean favourite) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONArray items = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            item.put("title", title);
            item.put("url", url);
            // A null favourite is stored as false.
            item.put("favourite", favourite != null && favourite);
            item.put("time", System.currentTimeMillis());
            items.put(item);
            // An absent history is read as an empty array.
            JSONArray old = new JSONArray(prefs.getString(KEY_ITEMS, "[]"));
            for (int i = 0; i < old.length() && items.length() < MAX_ITEMS; i++) {
                // Dropping the older copy of the same url moves a re-sent item to the front
                // instead of listing it twice.
                if (!String.valueOf(url).equals(old.getJSONObject(i).optString("url"))) {
                    items.put(old.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            // an unreadable history is started again
        }
        // After a JSON error, items holds only what was collected before it, so unreadable history
        // is replaced by the new item.
        prefs.edit().putString(KEY_ITEMS, items.toString()).apply();
    }
}
