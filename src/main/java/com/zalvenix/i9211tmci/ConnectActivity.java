/*
 * Runs the screen that joins a DVR's wifi, opens a session with the device and then routes the
 * user to the app's main pages. A tap on the wifi label asks for permissions and then calls
 * connectWifi; from there, or from WifiConnector's onResult, onConnectSuccess starts a chain of
 * requests: startSession, setDvrDate, setDvrTime, getDvrInfo, getSettingStatus, getSdCardStatus
 * and finally startHeartbeat. Each step starts the next only from its reply, and a status
 * containing "-254" at any step stops the chain and shows the car-moved tip instead. EventBus
 * events from elsewhere in the app drive the update dialogs, the firmware upload chain and the
 * teardown on disconnect. State is shared through the app object (connected, recording, car moved,
 * DVR info), the label text of wifiSettingText, retryCount, pendingAction and two Timers.
 */
package com.zalvenix.i9211tmci;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalvenix.i9211tmci.h.CameraApi;
import com.zalvenix.i9211tmci.entity.DvrInfo;
import com.zalvenix.i9211tmci.event.ResultObserver;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.greendao.FileUrlInfo;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.receiver.WifiStatusReceiver;
import com.zalvenix.i9211tmci.util.ApkInstaller;
import com.zalvenix.i9211tmci.util.AppUtil;
import com.zalvenix.i9211tmci.util.FirmwareDownloader;
import com.zalvenix.i9211tmci.util.FormatUtils;
import com.zalvenix.i9211tmci.util.GreenDaoManager;
import com.zalvenix.i9211tmci.util.NetworkUtils;
import com.zalvenix.i9211tmci.widget.TipsInfoDialog;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.widget.UpdateDialog;
import com.zalvenix.i9211tmci.widget.WifiConnector;
import com.zalvenix.i9211tmci.xml.SettingCmdList;
import com.zalvenix.i9211tmci.xml.SettingStatusList;
import com.zalvenix.i9211tmci.xml.XMLSettingStatus;
import com.zalvenix.i9211tmci.xml.XmlDvrInfo;
import com.zalvenix.i9211tmci.xml.XmlReturnValue;
import com.wificam.i9211tmci.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the four main buttons and as WifiConnector's result listener;
 * onCreate must finish wiring views, the receiver and both dialogs before any event or click can
 * be handled.
 */
public class ConnectActivity extends BaseActivity implements View.OnClickListener, WifiConnector.ConnectListener {

    private LinearLayout         dvrButton, localPhotosButton, generalSettingButton;
    private ImageView            dvrImage;
    private TextView             dvrText, updateBadge, wifiSettingText, waitText;
    private WifiManager          wifiManager;
    private WifiConnector        wifiConnector;
    private final String         tag              = "ConnectActivity";
    private boolean              connectFlag      = false;
    /**
     * Set on the first back key release; once set, message 14 no longer shows the connect-failure
     * toast or removes the network.
     */
    private boolean              backPressed      = false;
    /**
     * One shared receiver instance, registered in onCreate and both unregistered and released in
     * onDestroy.
     */
    private WifiStatusReceiver   wifiStatusReceiver = WifiStatusReceiver.getInstance();
    /**
     * Read only by message 14 and cleared by onConnectSuccess.
     */
    private boolean              connectPending   = false;
    private TipsInfoDialog       tipDialog;
    /**
     * True only between onResume and onPause; message 17 uses it so the wifi list is not opened
     * over another screen.
     */
    private boolean              resumed;
    /**
     * Foreground watchdog created by startConnectTimer and stopped by cancelConnectTimer.
     */
    private Timer                connectTimer     = null;
    /**
     * Error counter shared by startSession and setDvrDate and reset in onConnectSuccess, so both
     * steps draw from one budget of ten retries; for example, four startSession failures leave
     * setDvrDate six retries before its seventh error gives up.
     */
    private int                  retryCount;
    private LinearLayout         waitLayout;
    private AnimationDrawable    waitAnimation;
    /**
     * Created lazily by whichever request method runs first and then reused by all of them.
     */
    private CameraApi            dvrApi;
    /**
     * Set when the user taps the wifi label, so that event 262 (wifi enabled) can resume the
     * connect; cleared by connectWifi once wifi is on and by cancelConnecting.
     */
    private boolean              wifiSettingPending;
    /**
     * Created during field setup on the main thread, so messages posted from enableWifi's worker
     * thread are handled on the UI thread.
     */
    private Handler              uiHandler        = new ActivityHandler(this);


    /**
     * Turns message codes into UI actions: 17 comes from connectWifi, 19 and 20 from enableWifi
     * and requestWifiPermission, and 12, 14, 16 and 18 are handled for any sender of those codes.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<ConnectActivity> activityRef;

        ActivityHandler(ConnectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message when the activity has already been collected.
            final ConnectActivity activity = activityRef.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case 14: // connecting to the DVR failed
                    // Reports failure only while a connect is pending and back was not pressed; if
                    // the current network's SSID contains "LS-" it is then removed from the saved
                    // networks, so the device network is not kept after a failed attempt.
                    if (connectPending && !backPressed) {
                        ToastUtil.show(activity.app, getString(R.string.connect_dvr_fail), 2 * 1000);
                        activity.wifiSettingText.setText(R.string.connect_click_connect);
                        if (activity.wifiManager.getConnectionInfo().getSSID().contains("LS-"))
                            activity.wifiManager.removeNetwork(activity.wifiManager.getConnectionInfo().getNetworkId());
                    }
                    break;
                case 16: // retry connecting to the DVR wifi
                    // Retries with the SSID and password that the app object holds for the device.
                    activity.wifiConnector.connect(activity.app.getWifiSsid(), activity.app.getWifiPassword());
                    break;
                case 17: // DVR not nearby, open the wifi list
                    activity.wifiSettingText.setText(R.string.connect_click_connect);
                    ToastUtil.show(activity.getApplicationContext(), getString(R.string.connect_dvr_not_nearly), 2 * 1000);
                    // The toast shows in any case, but the wifi list opens only while this screen
                    // is resumed.
                    if (resumed)
                        activity.startActivity(new Intent(activity, WifiListActivity.class));
                    break;
                case 18: // open the DVR page
                    // Marks the DVR page as current before MainActivity starts, which MainActivity
                    // presumably reads to pick its page.
                    app.setCurrentPage("my_dvr_page");
                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    break;
                case 19: // no wlan permission
                    ToastUtil.show(activity.getApplicationContext(), getString(R.string.not_wlan_permission), 2 * 1000);
                    break;
                case 20: // wlan is being switched on
                    ToastUtil.show(activity.getApplicationContext(), getString(R.string.opening_wlan), 2 * 1000);
                    break;
                case 12: // refresh the firmware versions in the update dialog
                    // Without the update dialog there is nothing to refresh; otherwise the DVR's
                    // own version is shown as both the device and the loaded version.
                    if (activity.progressDialog == null)
                        break;
                    DvrInfo dvrInfo = activity.app.getDvrInfo();
                    activity.progressDialog.setFwDvrVersion(dvrInfo.getVersion());
                    activity.progressDialog.setFwLoadVersion(dvrInfo.getVersion());
                    Map<String, FwInfo> serverFwInfos = activity.app.getSecondaryFwInfoMap();
                    // With no server map or no server entry for this model, the net and phone
                    // versions and the upload bar are left as they were.
                    if (serverFwInfos == null)
                        break;
                    FwInfo latestFwInfo = serverFwInfos.get(dvrInfo.getModel());
                    if (latestFwInfo == null)
                        break;
                    activity.progressDialog.setFwNetVersion(latestFwInfo.getDvr_ver());
                    activity.progressDialog.setFwPhoneVersion(latestFwInfo.getDvr_ver());
                    // The upload bar shows full when compareVersion ranks the DVR's version at or
                    // above the server's, and empty otherwise.
                    if (AppUtil.compareVersion(dvrInfo.getVersion(), latestFwInfo.getDvr_ver()) >= 0)
                        activity.progressDialog.setFwUploadPercent(100);
                    else
                        activity.progressDialog.setFwUploadPercent(0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		// Order matters: initViews must run before initConnection, which writes waitText, and
		// setConnected(false) must come before initButtonStatus so the DVR button starts disabled.
		super.onCreate(savedInstanceState);
		Log.i(tag, "----xue 2cutcurFragment... ");
		setContentView(R.layout.activity_connect);
		pageName = "connect_page";
		initViews();
		bindClicks();
		registerWifiReceiver();
		initConnection();
		// Every visit to this screen starts from a disconnected state, whatever the app flag held
		// before.
		app.setConnected(false);
		initButtonStatus();
	}
	/**
	 * Listens for wifi state, network state, connectivity, screen on/off, user-present and
	 * close-system-dialog broadcasts; onDestroy must unregister the same receiver.
	 */
	private void registerWifiReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(wifiStatusReceiver, filter);
		Log.i(tag, "registerReceiver: wifiStatusReceiver");
	}

	/**
	 * Takes the app-wide WifiConnector and makes this activity its listener, so connect results
	 * arrive in onResult.
	 */
	private void initConnection() {
		wifiManager = (WifiManager) app
				.getSystemService(Context.WIFI_SERVICE);
		wifiConnector = app.getWifiConnector();
		wifiConnector.setListener(this);
        // Both dialogs must exist before FirmwareDownloader is built, because it is handed
        // progressDialog and tipDialog; reversing the order would pass null.
        initProgressDialog(this);
        initDownloadDialog(this);
        firmwareDownloader = new FirmwareDownloader(this, progressDialog).setResultDialog(tipDialog);
		app.setRecording(false);
		waitText.setText(getString(R.string.wait));

	}

	/**
	 * Closes both dialogs so the waiting overlay is not hidden behind them; while the overlay is
	 * visible, onClick rejects every tap.
	 */
	private void showWaiting() {
		if (progressDialog != null)
			progressDialog.dismiss();
		if (tipDialog != null)
			tipDialog.dismiss();
		waitLayout.setVisibility(View.VISIBLE);
		waitAnimation.start();

	}

	/**
	 * Counterpart of showWaiting; called on success in getDvrInfo and on each give-up or error
	 * path of the chain.
	 */
	private void hideWaiting() {
		waitAnimation.stop();
		waitLayout.setVisibility(View.GONE);
	}

    /**
     * Refreshes the update badge each time the screen returns, and marks the screen as resumed for
     * message 17.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (app.isNewVersionAvailable())
            updateBadge.setVisibility(View.VISIBLE);
        else
            updateBadge.setVisibility(View.GONE);
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * All subscriptions are added through addSubscription and observed on the main thread, so each
     * handler may touch views directly.
     */
    @Override
    protected void registerEvents() {

        // apk update available
        addSubscription(EventBus.getInstance().observeEvent(2746, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // pendingAction is set even when the flag is false and the dialog stays
                        // hidden, so a later update click installs or downloads the apk.
                        if (aBoolean)
                            progressDialog.show();
                        pendingAction = 2746;
                    }
                }));
        // firmware update available
        addSubscription(EventBus.getInstance().observeEvent(2747, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean)
                            progressDialog.show();
                        // Same as the apk case, but the update click then calls downloadFirmware.
                        pendingAction = 2747;
                    }
                }));
        // Event 2748 refreshes the apk state in the dialog and recomputes the badge from version
        // codes.
        addSubscription(EventBus.getInstance().observeEvent(2748, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (progressDialog != null)
                            progressDialog.updateApkState();
                        // For example, a backup version code of 12 against an installed 11 shows
                        // the badge, while equal codes hide it.
                        if (app.getBackupAppInfo().getVercode() > app.getVersionCode())
                            updateBadge.setVisibility(View.VISIBLE);
                        else
                            updateBadge.setVisibility(View.GONE);
                    }
                }));

        // Event 2749 only refreshes the firmware state shown in the dialog, when the dialog
        // exists.
        addSubscription(EventBus.getInstance().observeEvent(2749, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                        if (progressDialog != null)
                            progressDialog.updateFwState();
                    }
                }));

        // network disconnected
        addSubscription(EventBus.getInstance().observeEvent(2751, Context.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Context>() {
                    @Override
                    public void accept(Context context) throws Exception {
                        // Tears down all per-connection activity: dialogs close, both timers stop
                        // and recording clears; the toast and disconnectDvr run only while the app
                        // still reports connected, so a repeated event toasts once.
                        Log.i(tag,"accept: NET_DISCONNECT");
                        updateBadge.setVisibility(View.GONE);
                        if (progressDialog !=null)
                            progressDialog.dismiss();
                        if(tipDialog != null) {
                            tipDialog.dismiss();
                            tipDialog.setOkVisible(true);
                        }
                        cancelHeartbeat();
                        cancelConnectTimer();
                        app.setRecording(false);
                        if (app.isConnected()) {
                            ToastUtil.show(getApplication(), getString(R.string.disconnect_dvr), 1 * 1000);
                            app.setConnected(false);
                            app.disconnectDvr();
                            Log.i(tag,"----xue 3cutcurFragment... ");
                            initButtonStatus();
                        }
                    }
                }));
        // Event 256 re-reads the settings, which in turn re-reads the SD card state and restarts
        // the heartbeat.
        addSubscription(EventBus.getInstance().observeEvent(256, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        getSettingStatus();
                    }
                }));
        addSubscription(EventBus.getInstance().observeEvent(2752, String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String aString) throws Exception {
                        // A status of 0 uploads the next firmware file; after the last one it
                        // starts the chain stopRecord, then enterPlayBackMode, then
                        // updateFirmware. Any other reply is ignored.
                        if (aString.contains("<Status>0</Status>")) {
                            // currentIndex is 0 after the update click uploads the first file;
                            // with three files, the first two replies upload files 1 and 2 and the
                            // third reply starts stopRecord. A null list goes straight to
                            // stopRecord.
                            if (fileUrlInfos != null && ++currentIndex < fileUrlInfos.size())
                                firmwareDownloader.uploadFile(fileUrlInfos.get(currentIndex).getPhone_path());
                            else
                                stopRecord();
                        }
                    }
                }));
        // Event 2753 drops the DVR session when connected, then cancels any wifi connect in
        // progress.
        addSubscription(EventBus.getInstance().observeEvent(2753, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (app.isConnected())
                            app.disconnectDvr();
                        cancelConnecting();
                    }
                }));
        // car moved
        addSubscription(EventBus.getInstance().observeEvent(267, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Has no effect unless the app's car-moved flag is already set.
                        showCarMoveTip();
                    }
                }));
        // wifi enabled
        addSubscription(EventBus.getInstance().observeEvent(262, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e(tag, "MSG_WIFI_ENABLED: " + wifiSettingPending);
                        // connectWifi returns early while wifi is off and leaves the flag set, so
                        // this handler finishes a connect the user started before wifi came on.
                        if (wifiSettingPending)
                            connectWifi();
                    }
                }));
        addSubscription(EventBus.getInstance().observeEvent(264, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Event 264 cancels a connect only if the label currently shows the
                        // connecting text.
                        cancelConnecting();
                    }
                }));
    }

    /**
     * Shuts down the wifi link, both timers and any connect in progress before the receiver is
     * unregistered; release is called only after unregistering.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        wifiConnector.disconnectWifi();
        cancelHeartbeat();
        cancelConnectTimer();
        cancelConnecting();
        app.setConnected(false);
        unregisterReceiver(wifiStatusReceiver);
        wifiStatusReceiver.release();
    }

    /**
     * Only the back key is tracked here; the event is still passed to the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(tag, "requestCode: " + requestCode);
    }



    /**
     * Only the DVR button, image and text follow the connection state; local photos and general
     * settings stay enabled. The label text set here is also read back by connectWifi and
     * cancelConnecting to decide their branch.
     */
    public void initButtonStatus(){
        if (!app.isConnected()) {
            wifiSettingText.setText(R.string.connect_click_connect);

                dvrButton.setEnabled(false);
                dvrImage.setEnabled(false);
                dvrText.setEnabled(false);
        }else {
            wifiSettingText.setText(getString(R.string.connect_sucess));
            Log.e(tag, "initButtonStatus: 2");
                dvrButton.setEnabled(true);
                dvrImage.setEnabled(true);
                dvrText.setEnabled(true);
        }
    }

	/**
	 * waitAnimation is the background of waitText, so the layout must give that view an
	 * AnimationDrawable background or the cast fails with a ClassCastException.
	 */
	protected void initViews() {
		dvrButton = (LinearLayout) findViewById(R.id.btn_dvr);
		localPhotosButton = (LinearLayout) findViewById(R.id.btn_local_photos);
		wifiSettingText = (TextView) findViewById(R.id.dvr_setting_wifi);
		generalSettingButton = (LinearLayout) findViewById(R.id.general_setting);
		dvrImage = (ImageView) findViewById(R.id.dvr_image);
		dvrText = (TextView) findViewById(R.id.dvr_text);
		updateBadge = (TextView) findViewById(R.id.tx_setting_updata);
		waitText = (TextView) findViewById(R.id.tx_wait_setting);
		waitLayout = (LinearLayout) findViewById(R.id.wait_connecting);
		waitAnimation = (AnimationDrawable) waitText.getBackground();
	}

	/**
	 * The wifi label acts as the connect button.
	 */
	private void bindClicks() {
		dvrButton.setOnClickListener(this);
		localPhotosButton.setOnClickListener(this);
		wifiSettingText.setOnClickListener(this);
		generalSettingButton.setOnClickListener(this);
	}


    // Newer firmware than the DVR's is known and all of its files are on the phone

    public boolean needsFirmwareUpdate(){
        // Two maps are used. getFwInfoMap holds the firmware the phone has, and getSecondaryFwInfoMap
        // holds the server's latest. Besides returning a result, this fills the dialog's download
        // bar and versions as a side effect.
        boolean hasUpdate = false;
        // Both maps are keyed by DVR model.
        Map<String, FwInfo> phoneFwInfos = app.getFwInfoMap();
        Map<String, FwInfo> serverFwInfos = app.getSecondaryFwInfoMap();
        if (phoneFwInfos == null)
            hasUpdate = false;
        else {
            // Relies on saveDvrInfo having stored the DVR info, as getDvrInfo does just before
            // calling this.
            FwInfo fwInfo = phoneFwInfos.get(app.getDvrInfo().getModel());
            if (fwInfo == null){
                hasUpdate = false;
            }else {
                // The phone copy's version fills both the net and phone fields, and the download
                // bar shows complete because the files are local.
                if (progressDialog != null) {
                    progressDialog.setFwDownPercent(100);
                    progressDialog.setFwNetVersion(fwInfo.getDvr_ver());
                    progressDialog.setFwPhoneVersion(fwInfo.getDvr_ver());
                }
                // With a server entry, the method returns false if compareVersion ranks the phone
                // copy below the server's, or the DVR already at or above the server's; for
                // example phone 2.0, server 2.0 and DVR 1.0 pass on to the next check.
                if ((serverFwInfos != null) && serverFwInfos.get(app.getDvrInfo().getModel()) != null){
                    FwInfo serverFwInfo = serverFwInfos.get(app.getDvrInfo().getModel());
                    if ((AppUtil.compareVersion(fwInfo.getDvr_ver().trim(),serverFwInfo.getDvr_ver().trim()) < 0)||(AppUtil.compareVersion(app.getDvrInfo().getVersion().trim(),serverFwInfo.getDvr_ver().trim()) >= 0))
                        return false;
                }
                // The phone copy must rank strictly above the DVR's version; equal or older means
                // no update, and newer still requires every file to be valid.
                if (AppUtil.compareVersion(fwInfo.getDvr_ver().trim(),app.getDvrInfo().getVersion()) <= 0)
                    hasUpdate = false;
                else
                    hasUpdate = hasFirmwareFiles();
            }
        }
        return hasUpdate;
    }

    /**
     * Expects a phone entry for the current model, which needsFirmwareUpdate checks before
     * calling; a null or empty file list yields false.
     */
    public boolean hasFirmwareFiles(){
        Map<String, FwInfo> phoneFwInfos = app.getFwInfoMap();
        if (phoneFwInfos == null)
            return false;
        FwInfo fwInfo = phoneFwInfos.get(app.getDvrInfo().getModel());
        List<FileUrlInfo> fileUrlInfos = fwInfo.getFileUrlInfos();
        if (fileUrlInfos!=null && fileUrlInfos.size()>0){
            // At the first invalid file the model's entry is dropped from the map and its record
            // deleted from GreenDao, so the firmware has to be downloaded again; a failed delete
            // is only printed and false is still returned.
            for (FileUrlInfo fileUrl : fileUrlInfos)
                if (!ApkInstaller.isFileValid(fileUrl.getPhone_path())){
                    phoneFwInfos.remove(app.getDvrInfo().getModel());
                    try {
                        GreenDaoManager.getInstance().delete(fwInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            return true;
        }else {
            return false;
        }
    }

    /**
     * Closes the update dialog and waiting overlay, shows the car-moved message and marks the app
     * disconnected so the DVR button is disabled.
     */
    private void showCarMoveTip() {
        if(app.isCarMoved()) {
            if(progressDialog != null)
                progressDialog.dismiss();
            hideWaiting();
            if(tipDialog != null) {
                tipDialog.setMessage(getString(R.string.car_move));
                tipDialog.setOkVisible(true);
                tipDialog.show();
            }
            Log.i(tag,"----xue 4cutcurFragment... ");
            app.setConnected(false);
            initButtonStatus();
        }
    }

    /**
     * Third step of the chain: sends the phone's current time and, unless the reply contains
     * "-254", moves on to getDvrInfo. An error only hides the overlay, with no retry here.
     */
    private void setDvrTime() {
        if (dvrApi == null)
            dvrApi = new CameraApi();
        Log.i(tag, "setDvrTime: ");
        dvrApi.setTime(new ResultObserver() {
            @Override
            public void handleSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void handleMessage(String s) {
                Log.i(tag, "setDvrTime: "+s);
                if (s.contains("-254")) {
                    app.setCarMoved(true);
                    showCarMoveTip();
                } else
                    getDvrInfo();
            }

            @Override
            public void handleError(Throwable e) {
                app.writeLog("onError: setDvrTime");
                Log.i(tag, "error: " + e);
                hideWaiting();
            }

            @Override
            public void handleDone() {
            }
        }, FormatUtils.currentTime());
    }

    /**
     * Second step of the chain: sends the phone's current date and, unless the reply contains
     * "-254", moves on to setDvrTime.
     */
    private void setDvrDate() {
        if (dvrApi == null)
            dvrApi = new CameraApi();
        Log.i(tag, "setDvrDate: ");
        dvrApi.setDate(new ResultObserver() {
            @Override
            public void handleSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void handleMessage(String s) {
                Log.i(tag, "setDvrDate: " + s);
                if (s.contains("-254")) {
                    app.setCarMoved(true);
                    showCarMoveTip();
                } else
                    setDvrTime();
            }

            @Override
            public void handleError(Throwable e) {
                app.writeLog("onError: setDvrDate");
                Log.i(tag, "error: " + e);
                retryCount++;
                // Uses the shared retryCount: the request is resent until the counter passes 10,
                // then the overlay hides and the user is told to restart the app.
                if (retryCount > 10) {
                    hideWaiting();
                    ToastUtil.show(context, getString(R.string.network_error_restart_app), 2 * 1000);
                } else
                    setDvrDate();
            }

            @Override
            public void handleDone() {
            }
        }, FormatUtils.currentDate());
    }

    /**
     * Fetches the DVR settings, applies them to the app state and then queries the SD card; an
     * error is only logged, so the SD card check and heartbeat are skipped for that round.
     */
    private void getSettingStatus() {
        if (dvrApi == null)
            dvrApi = new CameraApi();
        Log.i(tag, "getSettingStatus: ");
        dvrApi.fetchSettingStatus(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void onNext(Object object) {
                // The observer is untyped, so the reply is cast to the XML settings type here.
                handleSettingStatus((XMLSettingStatus)object);
            }

            public void handleSettingStatus(XMLSettingStatus xmlSettingStatus) {
                Log.i(tag, "onNext: " + xmlSettingStatus);
                applySettingStatus(xmlSettingStatus);
                getSdCardStatus();
            }

            @Override
            public void onError(Throwable e) {
                app.writeLog("onError: getSettingStatus");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends command 3016 once; startHeartbeat calls it every five seconds from its timer.
     */
    private void setHeartbeat() {
        if (dvrApi == null)
            dvrApi = new CameraApi();
        Log.i(tag, "setHearbeat: ");
        dvrApi.sendCommand3016(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void onNext(Object object) {
                handleHeartbeat((String) object);
            }

            public void handleHeartbeat(String s) {
                Log.e(tag, "onNext: " + s);
                // A "-254" status sets the car-moved flag, calls app.sendCmd267 and stops the
                // timer, so no more heartbeats are sent after a move.
                if (s.contains("<Status>-254</Status>")) {
                    app.setCarMoved(true);
                    app.sendCmd267();
                    cancelHeartbeat();
                }
            }

            @Override
            public void onError(Throwable e) {
                app.writeLog("onError: setHearbeat");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Stores the DVR's firmware version and model in the "fw_info" preferences with a synchronous
     * commit, then keeps them in the app as DvrInfo for the version checks.
     */
    private void saveDvrInfo(XmlDvrInfo xmlDvrInfo) {
        SharedPreferences fwInfoSettings = context.getSharedPreferences("fw_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor fwInfoEditor = fwInfoSettings.edit();
        String version = xmlDvrInfo.getFwVersion();
        String model = xmlDvrInfo.getDvrModel();
        Log.i(tag, "saveDvrNowInfo: " + model + " " + version);
        fwInfoEditor.putString("fw_version", version); // 记录版本号
        fwInfoEditor.putString("fw_model", model);
        fwInfoEditor.commit();
        // Keep the current DVR info in the app
        DvrInfo dvrInfo = new DvrInfo();
        dvrInfo.setModel(model);
        dvrInfo.setVersion(version);
        // progressDialog must already exist; it is built in initConnection during onCreate.
        progressDialog.setFwLoadVersion(version);
        progressDialog.setFwDvrVersion(version);
        app.setDvrInfo(dvrInfo);
    }

    /**
     * First step of the chain: shows the waiting overlay and sends query 3035, whose reply gives
     * the recording state.
     */
    private void startSession() {

        if (dvrApi == null)
            dvrApi = new CameraApi();

        Log.i(tag, "startSession: ");
        showWaiting();
        dvrApi.fetchReturnValue3035(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void onNext(Object object) {
                handleSessionResult((XmlReturnValue)object);
            }

            public void handleSessionResult(XmlReturnValue xmlReturnValue) {
                Log.i(tag, "startSession: " + xmlReturnValue);
                String status = xmlReturnValue.getStatus();
                String val = xmlReturnValue.getVal();
                if (status.contains("-254")) {
                    app.setCarMoved(true);
                    showCarMoveTip();
                } else {
                    // Only a val of exactly "1" marks the camera as recording. The DVR counts as
                    // connected for any reply that is not "-254", even before the date and time
                    // are sent.
                    if ("1".equals(val))
                        app.setRecording(true);
                    else
                        app.setRecording(false);
                    app.setConnected(true);
                    // Connection state and the monitor start here, before the date, time and info
                    // steps finish.
                    app.startMonitor();
                    Log.i(tag,"----xue 5cutcurFragment... ");
                    initButtonStatus();
                    setDvrDate();
                }
            }

            @Override
            public void onError(Throwable e) {
                app.writeLog("onError: startSession");
                Log.i(tag, "error: " + e);
                retryCount++;
                // On the eleventh counted error the session is abandoned: the overlay hides, the
                // app is marked disconnected and the buttons are reset.
                if (retryCount > 10) {
                    hideWaiting();
                    app.setConnected(false);
                    initButtonStatus();
                    ToastUtil.show(context, getString(R.string.network_error_restart_app), 2 * 1000);
                } else
                    startSession();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Last step of the chain: reads the DVR's model and version, saves them and chooses the next
     * screen.
     */
    private void getDvrInfo() {
        if (dvrApi == null)
            dvrApi = new CameraApi();
        Log.i(tag, "getDvrInfo: ");
        dvrApi.fetchDvrInfo(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void onNext(Object object) {
                handleDvrInfo((XmlDvrInfo)object);
            }

            public void handleDvrInfo(XmlDvrInfo xmlDvrInfo) {
                String status = xmlDvrInfo.getStatus();
                if (status.contains("-254")) {
                    app.setCarMoved(true);
                    showCarMoveTip();
                } else {
                    hideWaiting();
                    saveDvrInfo(xmlDvrInfo);
                    // Started before the routing below; the settings request runs asynchronously
                    // while the next screen opens.
                    getSettingStatus();
                    // A pending firmware update takes priority: the dialog opens with upload size
                    // 0 and pendingAction 2750, so its update button starts the upload.
                    if (needsFirmwareUpdate()){
                        progressDialog.setFwUploadSize(0L);
                        progressDialog.show();
                        pendingAction = 2750;
                    }
                    else {
                        // Without a pending update the user goes to car-type selection when the
                        // app asks for it, and to the DVR page otherwise.
                        if (app.needsCarTypeSelection()) {
                            Intent intent = new Intent(ConnectActivity.this, CarTypeActivity.class);
                            startActivity(intent);
                        } else {
                            app.setCurrentPage("my_dvr_page");
                            Intent intent = new Intent(ConnectActivity.this, MainActivity.class);
                            app.writeLog("Intent intent = new Intent(ConnectActivity.this, MainActivity.class)");
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                app.writeLog("onError: getDvrInfo");
                Log.i(tag, "onError: " + e);
                hideWaiting();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends "0" and, on any reply, moves on to enterPlayBackMode. It then clears the recording flag
     * and posts event 259 with false. Errors are ignored, which ends the chain silently.
     */
    private void stopRecord() {
        // First link of the upgrade chain started by event 2752 after the last file upload.
        if (dvrApi == null)
            dvrApi = new CameraApi();
        Log.i(tag, "stopRecord: ");
        dvrApi.setRecording(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void onNext(Object object) {
                handleStopRecord((String)object);
            }

            public void handleStopRecord(String s) {
                Log.i(tag, "onNext: " + s);
                enterPlayBackMode();
                app.setRecording(false);
                EventBus.getInstance().post(259, false);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }, "0");
    }

    /**
     * Sends command 3001 with "2"; only a reply containing Status 0 continues to updateFirmware,
     * and any other reply or an error ends the chain.
     */
    private void enterPlayBackMode() {
        if (dvrApi == null)
            dvrApi = new CameraApi();
        Log.i(tag, "enterPlayBackMode: ");
        dvrApi.sendCommand3001(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void onNext(Object object) {
                handlePlayBackResult((String)object);
            }

            public void handlePlayBackResult(String s) {
                Log.i(tag, "onNext: " + s);
                if (s.contains("<Status>0</Status>"))
                    updateFirmware();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        }, "2");
    }

    /**
     * Final link of the upgrade chain: sends command 3013; its reply and any error are only
     * logged, so no app state changes here.
     */
    private void updateFirmware() {
        if (dvrApi == null)
            dvrApi = new CameraApi();
        Log.i(tag, "updateFirware: ");
        dvrApi.sendCommand3013(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void onNext(Object object) {
                handleFirmwareResponse((String)object);
            }

            public void handleFirmwareResponse(String s) {
                Log.i(tag, "onNext: " + s);
            }

            @Override
            public void onError(Throwable e) {
                Log.i(tag, "onError: " + e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reads the SD card state with query 3024 and then starts the heartbeat for any value that
     * parses as an integer.
     */
    private void getSdCardStatus() {
        if (dvrApi == null)
            dvrApi = new CameraApi();
        Log.i(tag, "getSDCardStatus: ");
        dvrApi.fetchReturnValue3024(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void onNext(Object object) {
                handleSdCardStatus((XmlReturnValue)object);
            }

            public void handleSdCardStatus(XmlReturnValue xmlReturnValue) {
                String val = xmlReturnValue.getVal();
                Log.i(tag, "onNext: getSDCardStatus = " + xmlReturnValue);
                // A null value is treated as "1", so the card counts as present; 0 means no card,
                // 3024 means a card with an error, and any other number leaves the SD flags
                // unchanged.
                switch (Integer.parseInt((val == null) ? "1" : val)) {
                    case 0:
                        app.setSdCard(false);
                        break;
                    case 1:
                        app.setSdCard(true);
                        break;
                    case 3024:
                        app.setSdCard(true);
                        app.setSdcardError(true);
                        break;
                    default:
                        break;
                }
                startHeartbeat();
            }

            @Override
            public void onError(Throwable e) {
                app.writeLog("onError: getSDCardStatus");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Created by startHeartbeat and dropped by cancelHeartbeat.
     */
    private Timer      heartbeatTimer;

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled and startHeartbeat always
     * builds a new one.
     */
    private void cancelHeartbeat() {
        if (heartbeatTimer != null)
            heartbeatTimer.cancel();
        heartbeatTimer = null;
    }

    /**
     * Send cmd to detect whether car moved every 5 seconds
     */
    private void startHeartbeat() {
        // Cancelling first keeps a single heartbeat timer when getSdCardStatus runs again, as it
        // does after each event 256.
        cancelHeartbeat();
        heartbeatTimer = new Timer();
        // The first heartbeat goes out at once (delay 0) and then every 5000 ms on the Timer's own
        // thread.
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setHeartbeat();
            }
        }, 0, 5 * 1000);
    }

    /**
     * Walks the command and status lists in parallel by index, so the status list must be at least
     * as long as the command list; unknown command codes are skipped.
     */
    public void applySettingStatus(XMLSettingStatus statusXmlWrapper) {
        for (int i = 0; i < statusXmlWrapper.getCmdList().size(); i++) {
            String cmd = ((SettingCmdList) statusXmlWrapper.getCmdList().get(i)).getCmd();
            String status = ((SettingStatusList) statusXmlWrapper.getStatusList().get(i)).getStatus();
            Log.e(tag, "initDvrSettingStatus cmd: " + cmd + " ,status:" + status);
            switch (cmd) {
                case "2001":
                    Log.i(tag, "CMD_RECORD_STAUTS: " + status);
                    // Any status other than "0", including null, counts as recording.
                    if("0".equals(status))
                        app.setRecording(false);
                    else
                        app.setRecording(true);
                    app.sendCmd257();
                    break;
                case "2002": // Set resolution
                    Log.i(tag, "CMD_SET_RESOLUTION: " + status);
                    app.setVideoResolution(status);
                    break;
                case "2003": // Record split
                    Log.i(tag, "CMD_CYCLIC_RECORD_TIME: " + status);
                    app.setCyclicRecordTime(status);
                    break;
                case "2007": // Audio recording
                    Log.i(tag, "CMD_AUDIO_RECORDING: " + status);
                    if ("0".equals(status))
                        app.setMicOn(false);
                    else
                        app.setMicOn(true);
                    app.sendCmd258();
                    break;
                case "2011": // G-sensor
                    Log.i(tag, "CMD_G_SENSOR: "+status);
                    app.setImpactLevel(status);
                    break;
                case "8050": // Parking detect
                    Log.i(tag, "CMD_PARKING_SETECT: "+status);
                    // Only "1" and "0" change the parking flag; any other value keeps the previous
                    // one, but sendCmd4156 is still called.
                    if ("1".equals(status))
                        app.setParkingRecordOn(true);
                    else if ("0".equals(status))
                        app.setParkingRecordOn(false);
                    app.sendCmd4156();
                    break;
                case "8052":
                    Log.i(tag, "CMD_VOICE_STAUTS: "+status);
                    if ("1".equals(status))
                        app.setVoiceTipsOn(true);
                    else if ("0".equals(status))
                        app.setVoiceTipsOn(false);
                    break;
                case "3028":
                    Log.i(tag, "CMD_SET_PIP_STYLE: "+status);
                    app.setPipStyle(status);
                    app.sendCmd4157();
                    break;
                case "8076":
                    // A null or non-numeric status falls back to 0; for example "12" gives 12,
                    // "abc" gives 0.
                    int backArea = 0;
                    try {
                        backArea = Integer.parseInt(status);
                    } catch (Exception e) {
                    }
                    app.setBackCameraArea(backArea);
                    app.sendCmd4306();
                    break;
                case "8077":
                    // Same fallback as the back camera: a status that fails to parse sets the area
                    // to 0.
                    int frontArea = 0;
                    try {
                        frontArea = Integer.parseInt(status);
                    } catch (Exception e) {
                    }
                    app.setFrontCameraArea(frontArea);
                    app.sendCmd4289();
                    break;
                default:
                    break;
            }
        }
    }

    /* Enable WiFi */
    private void enableWifi() {
        // Switches wifi on from a worker thread and reports through uiHandler: message 19 when
        // setWifiEnabled returns false and 20 when it returns true. Nothing is posted if wifi is
        // already on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!wifiManager.isWifiEnabled()) {
                    boolean wifiOn = wifiManager.setWifiEnabled(true);
                    if(!wifiOn){
                        uiHandler.sendEmptyMessage(19);
                    }
                    else{
                        uiHandler.sendEmptyMessage(20);
                    }
                }
            }
        }).start();
    }

    /**
     * A null foreground process name also counts as this app, so the connect watchdog does not
     * disconnect when the foreground cannot be read.
     */
    public boolean isTopActivityOwnApp(){
        String packageName = AppUtil.getForegroundProcessName(this);
        if(getPackageName().equals(packageName)||packageName==null)
            return true;
        return false;
    }

    /**
     * The label text drives this method's branch: the connecting text ignores the tap, the success
     * text routes to a page, and any other text tries to start a session over the current wifi.
     */
    private void connectWifi(){
        if (wifiSettingText.getText().toString().equals(getString(R.string.connecting)))
            return;
        // With wifi off only enableWifi runs; wifiSettingPending stays set so the wifi-enabled
        // event calls this method again.
        if (!wifiManager.isWifiEnabled()) {
            enableWifi();
            return;
        }
        wifiSettingPending = false;
        Log.e(tag, "connectWifi: 1");
        Log.i(tag,"----xue1  网络类型: "+ NetworkUtils.getNetworkType(this));
        // Already connected: the user is routed without a new session, to car-type selection when
        // needed, otherwise to the DVR page over a wifi network only.
        if (wifiSettingText.getText().toString().equals(getString(R.string.connect_sucess))){
            Log.i(tag,"----xue2-0  网络类型: "+ NetworkUtils.getNetworkType(this));
            if (!app.isCarMoved()) {
                if (app.needsCarTypeSelection()){
                    startActivity(new Intent(this, CarTypeActivity.class));
                }else {
                    app.setCurrentPage("my_dvr_page");
                    Log.i(tag,"----xue2-1  网络类型: "+ NetworkUtils.getNetworkType(this));
                    if (NetworkUtils.getNetworkType(this) != NetworkUtils.NETWORK_WIFI)
                        ToastUtil.show(context, "请关闭移动数据网络再尝试连接", 2 * 1000);
                    else
                        startActivity(new Intent(context, MainActivity.class));
                }
            }else
                showCarMoveTip();
        }else {
            Log.e(tag, "connectWifi: 2");
            // Both values come from the network the phone is joined to right now.
            String ssid = wifiManager.getConnectionInfo().getSSID();
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            Log.i(tag,"----xue3  网络类型: "+ NetworkUtils.getNetworkType(this)+ssid);
            Log.e(tag, "connectWifi: 3");
            // Android 9 and later need location to be on for the wifi SSID
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isLocationEnabled(this))
                ToastUtil.show(context, "请打开GPS定位再连接!", 2 * 1000);
            else if ((ssid == null) || networkId <= -1 || !ssid.contains("LS-")) {
                uiHandler.sendEmptyMessage(17);
            }
            else {
                if (NetworkUtils.getNetworkType(this) != NetworkUtils.NETWORK_WIFI)
                    ToastUtil.show(context, "请关闭移动数据网络再连接!", 2 * 1000);
                else {
                    // The phone already sits on the device wifi, so WifiConnector is skipped and
                    // the session starts directly; the label is set to success before the session
                    // has replied.
                    wifiSettingText.setText(getString(R.string.connect_sucess));
                    Log.e(tag, "initButtonStatus: 1");
                    onConnectSuccess();
                }
            }
        }
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * Cancels WifiConnector only while the label shows the connecting text, and then restores the
     * connect label; the pending flag is cleared in every case.
     */
    private void cancelConnecting() {
        if (wifiSettingText.getText().toString().equals(getString(R.string.connecting))){
            wifiConnector.cancel();
            wifiSettingText.setText(R.string.connect_click_connect);
        }
        wifiSettingPending = false;
    }

    private void requestWifiPermission() {
        // A one-element array so the callbacks below can write the flag; it is set by any refused
        // permission and read on completion.
        final boolean[] denied = {false};
        // requestEach emits one Permission per requested name, and the completion callback runs
        // after all five have been answered.
        new RxPermissions(this)
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // connectWifi runs once, after every answer, when each permission.granted is
                        // set. Both other outcomes report message 19.
                        if (!permission.granted) denied[0] = true;
                        if (permission.granted) {
                            // 用户已经同意该权限
                            Log.d(tag, permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            uiHandler.sendEmptyMessage(19);
                        } else {
                            uiHandler.sendEmptyMessage(19);
                        }
                    }
                }, Throwable::printStackTrace, () -> {
                    // Connects only if none of the five permissions was refused.
                    if (!denied[0]) connectWifi();
                });
    }

    /**
     * Called both by connectWifi on the existing wifi and by onResult after WifiConnector joins;
     * resetting retryCount gives the new session a full retry budget.
     */
    private void onConnectSuccess(){
        connectPending = false;
        retryCount = 0;
        app.resetState();
        app.setSaveMenuPending(false);
        // The foreground watchdog starts with each new session. It is cancelled again on network
        // disconnect and when this screen is destroyed.
        startConnectTimer();
        startSession();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

	/**
	 * State codes from WifiConnector: 1 joined, 2 and 4 failed with a dialog, 3 cancelled. The
	 * failure dialogs are suppressed while the app's status text is "wifi_list_page".
	 */
	@Override
    public void onResult(int state) {
        switch (state) {
            case 1:
                Log.i(tag, "OnWifiConnectCompleted: 0");
                ToastUtil.show(this, getString(R.string.connect_wifi_sucess), 2 * 1000);
                app.setWifiConnected(true);
                app.writeLog("OnWifiConnectCompleted: 0");
                onConnectSuccess();
                break;
            case 2:
                if (!app.getStatusText().equals("wifi_list_page")) {
                    Log.i(tag, "OnWifiConnectCompleted: 1");
                    wifiSettingText.setText(R.string.connect_click_connect);
                    if(tipDialog != null) {
                        tipDialog.setMessage(getString(R.string.connect_fail_check_other_connect));
                        tipDialog.setOkVisible(true);
                        tipDialog.show();
                    }
                }
                break;
            case 3:
                Log.i(tag, "OnWifiConnectCompleted: 2");
                wifiSettingText.setText(R.string.connect_click_connect);
                ToastUtil.show(this, getString(R.string.connect_wifi_cancel), 2 * 1000);
                break;
            case 4:
                if (!app.getStatusText().equals("wifi_list_page")) {
                    Log.i(tag, "OnWifiConnectCompleted: 3");
                    wifiSettingText.setText(R.string.connect_click_connect);
                    if(tipDialog != null) {
                        tipDialog.setMessage(getString(R.string.connect_fail_check_wlan_open));
                        tipDialog.setOkVisible(true);
                        tipDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

	@Override
    public void onClick(View view) {
        // While the waiting overlay is visible every tap only repeats the wait message.
        if(waitLayout.getVisibility() == View.VISIBLE) {
            ToastUtil.show(context, getString(R.string.wait), 2 * 1000);
            return;
        }
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP is used for each page started from this intent, and MainActivity
		// gets the page name through app.setCurrentPage.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		switch (view.getId()) {
			case R.id.dvr_setting_wifi:
                /* Flag to connect once wifi is enabled */
                wifiSettingPending = true;
                // The connect itself runs in requestWifiPermission's completion callback.
                requestWifiPermission();
				break;
			case R.id.btn_local_photos:// Go into local photos
                app.writeLog("R.id.btn_local_photos");
				app.setCurrentPage("local_photos");
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_dvr:// Go into dvr
				app.writeLog("R.id.btn_dvr");
                Log.i(tag,"----xue2-2  网络类型: "+ NetworkUtils.getNetworkType(this));
                // The DVR page opens only over wifi; on any other network type a warning toast is
                // shown and nothing starts.
                if (NetworkUtils.getNetworkType(this) != NetworkUtils.NETWORK_WIFI) {
                    ToastUtil.show(context, "请关闭移动数据网络再尝试连接", 2 * 1000);
                    return;
                }
                if (app.needsCarTypeSelection()){
                    intent.setClass(this, CarTypeActivity.class);
                    startActivity(intent);
                    return;
                }
                app.setCurrentPage("my_dvr_page");
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
				break;
			case R.id.general_setting:
				// Go into general settings

				app.writeLog("R.id.general_setting");
				app.setCurrentPage("general_page");
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

    // Progress dialog for firmware download and upload
    private UpdateDialog     progressDialog;
    /**
     * Built in initConnection with this dialog and the tip dialog.
     */
    private FirmwareDownloader firmwareDownloader;

    /**
     * Both buttons act on the current pendingAction: 2746 for the apk, 2747 for a firmware
     * download and 2750 for uploading firmware to the DVR.
     */
    private void initProgressDialog(Context context) {
        progressDialog = new UpdateDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setListener(new UpdateDialog.UpdateDialogListener() {
            @Override
            public void onUpdateClick() {
                // Network type 0 blocks any update action. Clicks are also ignored while
                // app.isDownloading reports an update in progress.
                if (NetworkUtils.getNetworkType(ConnectActivity.this) == NetworkUtils.NETWORK_NONE)
                    ToastUtil.show(ConnectActivity.this, getString(R.string.check_network), 2 * 1000);
                else if (!app.isDownloading())
                    switch (pendingAction) {
                        case 2746:
                            // When the backup and app info report the same version code, the
                            // stored apk is installed; otherwise it is downloaded to the backup's
                            // phone path with tag 2746.
                            if(app.getBackupAppInfo().getVercode() == app.getAppInfo().getVercode()) {
                                Log.i(tag,"APK_NEET_UPATDA installApk");
                                ApkInstaller.install(ConnectActivity.this);
                            }else {
                                Log.i(tag,"APK_NEET_UPATDA");
                                firmwareDownloader.downloadFile(app.getBackupAppInfo().getUrl(),app.getBackupAppInfo().getPhone_path(),2746);
                            }
                            break;
                        case 2747:
                            firmwareDownloader.downloadFirmware();
                            break;
                        case 2750:
                            // Needs a phone firmware entry for the DVR's model, which
                            // needsFirmwareUpdate checked before setting 2750; the upload starts
                            // at index 0 and event 2752 advances it.
                            fwInfo = app.getFwInfoMap().get(app.getDvrInfo().getModel());
                            fileUrlInfos = fwInfo.getFileUrlInfos();
                            currentIndex = 0;
                            String filePath = fileUrlInfos.get(currentIndex).getPhone_path();
                            filePath.substring(filePath.lastIndexOf("/") + 1);
                            firmwareDownloader.uploadFile(filePath);
                            break;
                        default:
                            break;
                    }
            }

            @Override
            public void onCloseClick() {
                // The dialog closes first, then the running download or upload for the pending
                // action is cancelled.
                progressDialog.dismiss();
                switch (pendingAction) {
                    case 2746:
                    case 2747:
                        firmwareDownloader.cancelDownload();
                        break;
                    case 2750:
                        firmwareDownloader.cancelUpload();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the shared tip dialog used for download results, failures and the car-moved message;
     * OK closes it and makes the OK button visible again.
     */
    public void initDownloadDialog(Context context) {
        tipDialog = new TipsInfoDialog(context, getString(R.string.download_finish));
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setListener(new TipsInfoDialog.OkListener() {
            @Override
            public void onOk() {
                tipDialog.dismiss();
                tipDialog.setOkVisible(true);
            }
        });
    }

    /**
     * Selects what the update dialog's buttons do; set by events 2746 and 2747 and by getDvrInfo,
     * and kept until another of those sets it.
     */
    private int pendingAction;
    FwInfo fwInfo;
    /**
     * Upload state shared between the update click, which loads the list and resets the index, and
     * event 2752, which advances it.
     */
    List<FileUrlInfo> fileUrlInfos;
    int currentIndex = 0;

    /**
     * Same pattern as cancelHeartbeat: a cancelled Timer is dropped and a new one is created on
     * the next start.
     */
    private void cancelConnectTimer() {
        if (connectTimer != null)
            connectTimer.cancel();
        connectTimer = null;
    }

    /**
     * Disconnect from the DVR when the app is no longer in the foreground, checked every 3 seconds
     */
    private void startConnectTimer() {
        cancelConnectTimer();
        connectTimer = new Timer();
        // The first check runs after one second and then every three seconds on the Timer thread;
        // the DVR is disconnected only when connected and another app is in the foreground.
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (app.isConnected())
                    if (!isTopActivityOwnApp())
                        app.disconnectDvr();
            }
        }, 1000, 3 * 1000);
    }
}
