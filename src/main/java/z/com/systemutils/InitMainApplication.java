/*
 * Keeps the Application instance in a static field, so that helpers such as SpFile and ShowToast
 * can get a Context anywhere; getContext gives null before onCreate runs. gethaveNet is true only
 * when there is an active network that is connected.
 */
package z.com.systemutils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InitMainApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean gethaveNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
