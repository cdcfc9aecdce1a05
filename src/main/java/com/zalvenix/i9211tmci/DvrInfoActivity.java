/*
 * Shows the camera's device information. onCreate binds the layout, wires the back button and
 * issues one fetchDvrInfo request through a lazily created CameraApi. The reply fills the text
 * views in showDvrInfo. initViews subscribes to two EventBus events that close the screen, and
 * both the request and the event subscriptions are registered through addSubscription.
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
import com.zalvenix.i9211tmci.databinding.DvrInfoBinding;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.xml.XmlDvrInfo;
import com.wificam.i9211tmci.R;

public class DvrInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout btnBack;
    private TextView tvBrand;
    private TextView tvDvrModel;
    private TextView tvFwVersion;
    private TextView tvSnVersion;
    private TextView tvHwVersion;
    private TextView tvMcuVersion;

    private CameraApi cameraClient;
    private DvrInfoBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "dvr_info_page";
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dvr_info);

        findViews();
        initListeners();
        loadData();
    }

    private void findViews() {

        // Views come from the generated binding rather than findViewById; tvSnVersion is bound to
        // the updater-version view.
        btnBack = binding.btnBack;

        tvBrand = binding.dvrName;
        tvDvrModel = binding.dvrModel;
        tvFwVersion = binding.dvrFwVer;
        tvSnVersion = binding.dvrUpdaterVer;
        tvHwVersion = binding.dvrHwVer;
        tvMcuVersion = binding.dvrMcuVer;
    }

    private void initListeners() {
        btnBack.setOnClickListener(this);
    }

    private void loadData() {
        requestDvrInfo();
    }

    @Override
    protected void initViews() {
        // Event 2751 always closes the screen; event 267 closes it only while app.isCarMoved() is
        // true. observeOn moves both handlers to the main thread before finish is called.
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

    @Override
    public void onClick(View v) {
        // Finishes only for a view whose id is btn_dvr_info_back; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_dvr_info_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void requestDvrInfo() {
        // The client is created on first use and reused for later requests from this activity.
        if (cameraClient == null)
            cameraClient = new CameraApi();
        Log.i("DvrInfoActivity", "getDvrInfo: ");
        cameraClient.fetchDvrInfo(new Observer<XmlDvrInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the request's Disposable to addSubscription, the same place the event
                // subscriptions go.
                addSubscription(d);
            }

            @Override
            public void onNext(XmlDvrInfo xmlDvrInfo) {

                showDvrInfo(xmlDvrInfo);

            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged, and the text views keep whatever the layout gave them.
                Log.i("DvrInfoActivity", "onError: " + e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void showDvrInfo(XmlDvrInfo xmlDvrInfo) {
        // The brand line is a fixed literal that is not read from the reply.
        tvBrand.setText("Acme Mirror");
        // A null field shows as empty text. Only the first five characters of the model are shown,
        // or all of a shorter one.
        tvDvrModel.setText(xmlDvrInfo.getDvrModel() == null ? "" : xmlDvrInfo.getDvrModel().substring(0, Math.min(5, xmlDvrInfo.getDvrModel().length())));
        // Every occurrence of the marker string in the firmware version is replaced by a single
        // underscore; the remaining fields are shown unchanged.
        tvFwVersion.setText(xmlDvrInfo.getFwVersion() == null ? "" :
                xmlDvrInfo.getFwVersion().replace("H01J1_", "_"));
        tvSnVersion.setText(xmlDvrInfo.getSnVersion() == null ? "" : xmlDvrInfo.getSnVersion());
        tvMcuVersion.setText(xmlDvrInfo.getMcuVersion() == null ? "" : xmlDvrInfo.getMcuVersion());
        tvHwVersion.setText(xmlDvrInfo.getHwVersion() == null ? "" : xmlDvrInfo.getHwVersion());
    }
}
