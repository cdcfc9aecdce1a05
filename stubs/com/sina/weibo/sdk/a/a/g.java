package com.sina.weibo.sdk.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Weibo SDK's WeiboShareSDK (under the names the code calls): a(context, appKey)
 * is createWeiboAPI. The API it makes asks the phone's package manager whether Weibo
 * ({@code com.sina.weibo}) is installed.
 */
public class g {

    public static d a(Context context, String appKey) {
        return new Api(context);
    }

    private static class Api implements d {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        /** isWeiboAppInstalled: whether the phone has the package com.sina.weibo. */
        @Override
        public boolean a() {
            try {
                context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** registerApp: there is something to register with only when Weibo is installed. */
        @Override
        public boolean b() {
            return a();
        }

        /**
         * handleWeiboResponse: the app shares to Weibo with a plain send intent, which Weibo
         * doesn't answer through the SDK, so no intent the app gets is a Weibo response and the
         * handler isn't called.
         */
        @Override
        public boolean a(Intent intent, com.sina.weibo.sdk.a.a.c.a_2 handler) {
            return false;
        }
    }
}
