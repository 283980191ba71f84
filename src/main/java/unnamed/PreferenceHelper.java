package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    /** The value stored under key in the app's default preferences, else defaultValue. */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
