package com.sina.weibo.sdk.a.a;

/**
 * Stand-in for the Weibo SDK's BaseResponse (under the names the code calls): b is errCode
 * (0 OK, 1 cancel, 2 fail).
 */
public class b_2 {

    public int b;
}
