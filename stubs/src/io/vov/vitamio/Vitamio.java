// Stand-in for the Vitamio SDK (no registry serves it): the platform's player needs no set-up.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        // Always true in this stub, unlike Vitamio, which can return false before its set-up.
        return true;
    }
}
