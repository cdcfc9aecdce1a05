/*
 * Shows the total, used and free space of the camera's SD card. onCreate binds the layout and runs
 * checkSdcard, which uses the app's card flags to pick one of three paths. With no card it shows a
 * toast; with a card error it shows error text plus a toast; otherwise it sends a fetchSdCardInfo
 * request whose reply is formatted in showSdcardInfo. initViews registers two EventBus
 * subscriptions that close the screen.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.databinding.LocalSdcardInfoBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.xml.XmlSDCardInfo;
import com.wificam.i9211tmci.R;

import java.text.DecimalFormat;

public class DvrSdcardInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout btnBack;
    private TextView tvTotalSpace;
    private TextView tvUsedSpace;
    private TextView tvFreeSpace;

    private CameraApi cameraClient;
    private LocalSdcardInfoBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "dvr_sdcard_info_page";

        binding = DataBindingUtil.setContentView(this, R.layout.activity_dvr_sdcard_info);
        findViews();
        initListeners();
        checkSdcard();
    }

    private void findViews() {

        btnBack = binding.btnBack;
        tvTotalSpace = binding.tvTotalSpace;
        tvUsedSpace = binding.tvUsedSpace;
        tvFreeSpace = binding.tvFreeSpace;

    }

    private void initListeners() {
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Event 2751 always finishes; event 267 finishes only while app.isCarMoved() is true. Both
        // run on the main thread via observeOn.
        addSubscription(EventBus.getInstance().observeEvent(2751, Object.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                }));
        addSubscription(EventBus.getInstance().observeEvent(267, Object.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (app.isCarMoved()) {
                            finish();
                        }
                    }
                }));
    }

    private void checkSdcard() {
        // The error flag is checked only when a card is present, so with no card only the
        // check_sdcard toast appears and the fields are left untouched.
        if (app.hasSdCard()) {
            if (app.isSdcardError()) {
                showSdcardError();
            } else {
                requestSdcardInfo();
            }
        } else {
            ToastUtil.show(context, getString(R.string.check_sdcard), 2000);
        }
    }

    private void showSdcardError() {
        // All three fields show the literal error text before the toast appears.
        tvTotalSpace.setText("error");
        tvUsedSpace.setText("error");
        tvFreeSpace.setText("error");
        ToastUtil.show(context, getString(R.string.sdcard_error), 2000);
    }

    private void requestSdcardInfo() {
        // Created lazily on the first request and reused after that.
        if (cameraClient == null)
            cameraClient = new CameraApi();
        cameraClient.fetchSdCardInfo(new Observer<XmlSDCardInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(XmlSDCardInfo xmlSDCardInfo) {
                showSdcardInfo(xmlSDCardInfo);
            }

            @Override
            public void onError(Throwable e) {
                // A failure only shows a toast; the space fields keep their current text.
                ToastUtil.show(DvrSdcardInfoActivity.this, getString(R.string.network_error), 2000);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void showSdcardInfo(XmlSDCardInfo xmlSDCardInfo) {
        Log.i("DvrSdcardInfoActivity", "onNext: " + xmlSDCardInfo);
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            // Both values arrive as strings. A null or non-numeric string, or a null reply, throws
            // and lands in the catch below, leaving all three fields unchanged.
            long lTotalSpace = Long.parseLong(xmlSDCardInfo.getTotalSpace());
            long lFreeSpace = Long.parseLong(xmlSDCardInfo.getFreeSpace());

            // Dividing by 1024 three times and formatting with two decimals turns bytes into GB
            // text. For example, total 32212254720 and free 10737418240 give 30.00GB total and
            // 10.00GB free, and used, computed as total minus free, gives 20.00GB.
            String strTotalSpace = df.format((float) (lTotalSpace / 1024.0 / 1024.0 / 1024.0)) + "GB";
            String strFreeSpace = df.format((float) (lFreeSpace / 1024.0 / 1024.0 / 1024.0)) + "GB";
            String strUsedSpace = df.format((float) ((lTotalSpace - lFreeSpace) / 1024.0 / 1024.0 / 1024.0)) + "GB";

            tvTotalSpace.setText(strTotalSpace);
            tvUsedSpace.setText(strUsedSpace);
            tvFreeSpace.setText(strFreeSpace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the view with id btn_local_sdcard_info_back closes the screen; the switch has
            // no default.
            case R.id.btn_local_sdcard_info_back:
                finish();
                break;
        }
    }
}
