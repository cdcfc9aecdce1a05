package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ SDK's Tencent class. QQ is absent here: the SDK sends no request to it, so
 * no activity result is QQ's answer.
 */
public class Tencent {

    /** createInstance(appId, context). */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * onActivityResultData: hands QQ's answer to a request this SDK made to the listener. With QQ
     * absent there is no such request, so the result isn't QQ's: false, and the listener isn't
     * called.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
