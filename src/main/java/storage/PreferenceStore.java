/*
 * Wraps the default SharedPreferences and one editor made when the store is built. Writers put
 * values into that editor and then call commit or apply themselves. The getters return an empty
 * string for an absent key, which JsonUtils.fromJson turns into null.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's SharedPreferences: the remote-config JSON, the stored subscription state and purchases. */
public class PreferenceStore {
    public static final String REMOTE_CONFIG_JSON = "remote_config_json";
    public static final String SUBSCRIPTION_STATE_JSON = "subscription_state_json";

    public SharedPreferences preferences;
    /**
     * Puts stay pending in this editor until commit or apply is called on it.
     */
    public SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public String getRemoteConfigJson() {
        return preferences.getString(REMOTE_CONFIG_JSON, "");
    }

    public String getSubscriptionStateJson() {
        return preferences.getString(SUBSCRIPTION_STATE_JSON, "");
    }
}
