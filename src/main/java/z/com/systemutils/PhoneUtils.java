/*
 * Only type 0 has an effect, and the call has to follow startActivity or finish directly to apply.
 */
package z.com.systemutils;

import android.app.Activity;

public class PhoneUtils {
    /**
     * 界面切换特效，0为从左侧滑入
     */
    public static void setTexiao(Activity activity, int type) {
        if (type == 0) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
