/*
 * Static string helpers over the app's default SharedPreferences, so every caller shares one
 * store.
 */
package cos.easyrecovery.in.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getKey(Context context, String key) {
        // A key that was never set reads as an empty string, not null.
        return prefs(context).getString(key, "");
    }

    public static void putKey(Context context, String key, String value) {
        // apply writes to disk in the background, but later reads in the same process see the new
        // value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearSharedPreferences(Context context) {
        // Removes every stored key at once.
        prefs(context).edit().clear().apply();
    }
}
