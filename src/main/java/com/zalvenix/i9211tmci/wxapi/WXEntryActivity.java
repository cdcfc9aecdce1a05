/*
 * Receives results that WeChat returns through the open SDK. The activity creates an API object
 * and hands each incoming intent to it, and the SDK calls back onResp. onResp shows a toast for
 * denied, cancelled or successful shares and then closes the activity.
 */
package com.zalvenix.i9211tmci.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wificam.i9211tmci.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The final true asks the SDK to check the signature of the calling app.
        wxApi=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when the running activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent,this);
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {

    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.e("WXEntryActivity", "errcode_deny");
                ToastUtil.show(getApplicationContext(),WXEntryActivity.this.getString(R.string.share_fail),2000);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.e("WXEntryActivity", "errcode_cancel");
                ToastUtil.show(getApplicationContext(),WXEntryActivity.this.getString(R.string.share_cancel),2000);
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.e("WXEntryActivity", "errcode_success");
                ToastUtil.show(getApplicationContext(),WXEntryActivity.this.getString(R.string.share_sucess),2000);
                break;
            default:
                Log.e("WXEntryActivity", "errcode_unknown");
                break;
        }
        // Closes the activity after every response, including unknown codes that show no toast.
        finish();
    }
}
