package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    /**
     * new Handler() binds to the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();
    private static Runnable r = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    /**
     * time is in milliseconds, after which the toast is cancelled. It can only shorten the
     * LENGTH_SHORT display. Any earlier toast and its pending cancel are dropped, so the new toast
     * gets the full time.
     */
    public static void show(Context context, String msg, int time) {
        handler.removeCallbacks(r);
        if (toast != null) {
            toast.cancel();
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        handler.postDelayed(r, time);
        Log.i("CustomToast", "showToast: " + msg);
        toast.show();
    }
}
