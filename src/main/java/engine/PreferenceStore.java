package engine;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads a preference named by its key string resource. The default is the string resource named
 * after the key with "_defaultvalue" appended (false, "" or 0 when there is none).
 */
public class PreferenceStore {
    final Context context;
    final SharedPreferences preferences;

    public PreferenceStore(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public boolean getBoolean(int keyResId) {
        return preferences.getBoolean(context.getString(keyResId), Boolean.parseBoolean(getDefault(keyResId)));
    }

    public String getString(int keyResId) {
        return preferences.getString(context.getString(keyResId), getDefault(keyResId));
    }

    public int getInt(int keyResId) {
        String value = getDefault(keyResId);
        return preferences.getInt(context.getString(keyResId), value.isEmpty() ? 0 : Integer.parseInt(value));
    }

    String getDefault(int keyResId) {
        String key = context.getResources().getResourceEntryName(keyResId);
        int id = context.getResources().getIdentifier(key + "_defaultvalue", "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
