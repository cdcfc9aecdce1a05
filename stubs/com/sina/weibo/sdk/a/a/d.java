package com.sina.weibo.sdk.a.a;

import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's IWeiboShareAPI (under the names the code calls): a()
 * isWeiboAppInstalled, b() registerApp, a(intent, handler) handleWeiboResponse.
 */
public interface d {

    boolean a();

    boolean b();

    boolean a(Intent intent, com.sina.weibo.sdk.a.a.c.a_2 handler);
}
