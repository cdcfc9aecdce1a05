package com.sina.weibo.sdk.a.a.c;

/**
 * Stand-in for the Weibo SDK's IWeiboHandler.Response (under the names the code calls):
 * a(response) is onResponse.
 */
public interface a_2 {

    void a(com.sina.weibo.sdk.a.a.b_2 response);
}
