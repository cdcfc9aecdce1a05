package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's IWeiboHandler: its Response is told a share's result.
 */
public interface IWeiboHandler {

    interface Response {

        void onResponse(BaseResponse response);
    }
}
