/*
 * Shows one toast at a time and cuts it off after a chosen number of milliseconds. Each show
 * cancels the previous toast, makes a new one, and reschedules a single shared cancel runnable on
 * a static Handler.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    private static Handler handler = new Handler();
    private static Runnable cancelToast = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public static void show(Context context, String msg, int time) {
        // This drops the timer from the previous call, so it cannot cut the new toast short.
        handler.removeCallbacks(cancelToast);
        if (toast != null) {
            toast.cancel();
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        handler.postDelayed(cancelToast, time);
        Log.i("CustomToast", "showToast: " + msg);
        toast.show();
    }
}
