package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Weibo SDK's WeiboShareSDK. The API createWeiboAPI makes asks the phone's
 * package manager whether Weibo ({@code com.sina.weibo}) is installed.
 */
public class WeiboShareSDK {

    /**
     * The appKey is ignored here; the SDK's API uses it when it registers the app with Weibo.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(context);
    }

    private static class Api implements IWeiboShareAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        /** isWeiboAppInstalled: whether the phone has the package com.sina.weibo. */
        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** registerApp: there is something to register with only when Weibo is installed. */
        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        /**
         * handleWeiboResponse: the app shares to Weibo with a plain send intent, which Weibo
         * doesn't answer through the SDK, so no intent the app gets is a Weibo response and the
         * handler isn't called.
         */
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }
    }
}
