package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's BaseResponse: errCode is 0 OK, 1 cancel, 2 fail.
 */
public class BaseResponse {

    public int errCode;
}
