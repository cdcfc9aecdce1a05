package com.zalvenix.i9211tmci.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.tencent.b.b.g.a_2;
import com.tencent.b.b.g.b_2;
import com.tencent.b.b.g.c;
import com.wificam.i9211tmci.R;

public class WXEntryActivity extends Activity implements b_2 {

    private a_2 wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi=c.a(this, "YOUR_WECHAT_APP_ID", true);
        // The intent is handed over with this activity as the callback.
        wxApi.a(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent.
        setIntent(intent);
        wxApi.a(intent,this);
    }

    @Override
    public void a(com.tencent.b.b.c.a_2 req) {

    }

    @Override
    public void a(com.tencent.b.b.c.b_2 resp) {
        // Only -4, -2 and 0 show a 2000 ms toast; any other value is only logged.
        switch (resp.a) {
            case -4:
                Log.e("WXEntryActivity", "errcode_deny");
                ToastUtil.show(getApplicationContext(),WXEntryActivity.this.getString(R.string.share_fail),2000);
                break;
            case -2:
                Log.e("WXEntryActivity", "errcode_cancel");
                ToastUtil.show(getApplicationContext(),WXEntryActivity.this.getString(R.string.share_cancel),2000);
                break;
            case 0:
                Log.e("WXEntryActivity", "errcode_success");
                ToastUtil.show(getApplicationContext(),WXEntryActivity.this.getString(R.string.share_sucess),2000);
                break;
            default:
                Log.e("WXEntryActivity", "errcode_unknown");
                break;
        }
        // The activity closes after every response, whatever the value.
        finish();
    }
}
