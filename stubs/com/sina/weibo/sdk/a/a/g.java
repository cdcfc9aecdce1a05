package com.sina.weibo.sdk.a.a;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's WeiboShareSDK (under the names the code calls): a(context, appKey)
 * is createWeiboAPI. Weibo is absent here, so the API it makes says so.
 */
public class g {

    public static d a(Context context, String appKey) {
        return new Api();
    }

    private static class Api implements d {
        /** isWeiboAppInstalled: Weibo is absent. */
        @Override
        public boolean a() {
            return false;
        }

        /** registerApp: there is no Weibo to register with. */
        @Override
        public boolean b() {
            return false;
        }

        /**
         * handleWeiboResponse: an intent is a Weibo response only when Weibo sent it; with Weibo
         * absent none is, so the handler isn't called.
         */
        @Override
        public boolean a(Intent intent, com.sina.weibo.sdk.a.a.c.a_2 handler) {
            return false;
        }
    }
}
