/*
 * Shows a dialog holding one centred white text with an icon above it, counting down whole
 * seconds, then closes it and calls a listener. The dialog and timer are static, so only one
 * countdown exists at a time. Starting another one, or calling hideDialog, cancels the current
 * countdown without calling its listener.
 */
package z.com.basic;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.TextView;

public class ShowCountdownDialog {
    private static Dialog dialog;
    private static CountDownTimer timer;

    public interface OnOverTimeListener {
        void onOverTime();
    }

    /**
     * Variant whose listener only shows overMessage as a toast.
     */
    public static void showDialogNoBg(Activity activity, String text, final String overMessage, int seconds, int imageRes) {
        showDialogWithInterface(activity, text, new OnOverTimeListener() {
            @Override
            public void onOverTime() {
                ShowToast.showText(overMessage);
            }
        }, seconds, imageRes);
    }

    public static void showDialogWithInterface(Activity activity, final String text, final OnOverTimeListener listener, int seconds, int imageRes) {
        hideDialog();
        dialog = new Dialog(activity, android.R.style.Theme_Panel);
        final TextView tvCount = new TextView(activity);
        tvCount.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
        tvCount.setGravity(Gravity.CENTER);
        tvCount.setTextColor(0xFFFFFFFF);
        dialog.setContentView(tvCount);
        dialog.show();
        // The long multiply keeps large seconds values from overflowing int; ticks come every 1000
        // ms.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up, so 2500 ms shows 3 and 1 ms shows 1.
                tvCount.setText(text + (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                // Hiding first lets the listener start a new countdown without this cleanup
                // closing it.
                hideDialog();
                listener.onOverTime();
            }
        }.start();
    }

    public static void hideDialog() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
