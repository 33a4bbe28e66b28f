/*
 * Stores strings in the private emergent SharedPreferences file; a missing key reads as the empty
 * string, and apply updates memory at once while writing to disk later.
 */
package z.com.basic;

import android.content.Context;
import android.content.SharedPreferences;

import z.com.systemutils.InitMainApplication;

public class SpFile {
    private static SharedPreferences getSp() {
        return InitMainApplication.getContext().getSharedPreferences("emergent", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }
}
