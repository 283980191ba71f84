/*
 * Stores the fetched ad settings in a private SharedPreferences file named ad_config, one key per
 * field, so the last good fetch outlives restarts and a failed fetch can fall back to it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The ad config that the last good fetch stored; ad type 3 (no ad) until one has. */
public class AdConfig {

    private final SharedPreferences preferences;

    public AdConfig(Context context) {
        preferences = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public int getAdType() {
        return preferences.getInt("adType", 3);
    }

    public void setAdType(int adType) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following getAdType already sees the new type.
        preferences.edit().putInt("adType", adType).apply();
    }

    public void setAdSetting(String adSetting) {
        preferences.edit().putString("adSetting", adSetting).apply();
    }

    public String getFacebookAdId() {
        return preferences.getString("facebookAdId", "");
    }

    public void setFacebookAdId(String facebookAdId) {
        preferences.edit().putString("facebookAdId", facebookAdId).apply();
    }

    public void setExtraSetting(String extraSetting) {
        preferences.edit().putString("extraSetting", extraSetting).apply();
    }
}
