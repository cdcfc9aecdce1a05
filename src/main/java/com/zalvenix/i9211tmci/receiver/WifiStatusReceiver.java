/*
 * Reacts to system broadcasts. When the network type changes to a connection, it queries two
 * servers for a newer app version and newer firmware. When the connection is lost, it clears the
 * update flag. It then maps home-key, screen and Wi-Fi state broadcasts to EventBus codes. Both
 * server checks run one after another on a private single-thread executor, so any flag the app
 * check sets is in place before the firmware check reads it. Results are kept on
 * WificamApplication and announced on the EventBus. A superseded local firmware record is also
 * deleted through GreenDaoManager.
 */
package com.zalvenix.i9211tmci.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalvenix.i9211tmci.WificamApplication;
import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.greendao.AppInfo;
import com.zalvenix.i9211tmci.greendao.FileUrlInfo;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.AppUtil;
import com.zalvenix.i9211tmci.util.GreenDaoManager;
import com.zalvenix.i9211tmci.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiStatusReceiver extends BroadcastReceiver {
    /**
     * Lazily created shared receiver; release clears it.
     */
    private static WifiStatusReceiver instance;
    /**
     * app and context are refreshed on every onReceive, and the background tasks read app after
     * onReceive has returned.
     */
    private WificamApplication app;
    private Context context;
    /**
     * Last network type seen. It starts at NETWORK_NONE, so the first broadcast received while
     * connected starts the server checks.
     */
    private int networkType = NetworkUtils.NETWORK_NONE;
    /**
     * One thread, so the two tasks queued per connection run in queue order and never at the same
     * time.
     */
    private ExecutorService executor;

    public WifiStatusReceiver() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static WifiStatusReceiver getInstance() {
        if (instance == null) {
            synchronized (WifiStatusReceiver.class) {
                if (instance == null) instance = new WifiStatusReceiver();
            }
        }
        return instance;
    }

    /**
     * Clears the shared reference, so the next getInstance() builds a new receiver, and lets this
     * receiver's executor end once its queued checks have run.
     */
    public void release() {
        instance = null;
        executor.shutdown();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        app = (WificamApplication) context.getApplicationContext();
        String action = intent.getAction();
        // Only a change of type does anything here. For example, NONE to Wi-Fi queues the checks,
        // Wi-Fi to Wi-Fi does nothing, and Wi-Fi to mobile queues them again.
        int network = NetworkUtils.getNetworkType(context);
        if (networkType != network) {
            networkType = network;
            if (network != NetworkUtils.NETWORK_NONE) {
                Log.i("WifiStatusReceiver", "连接网络");
                // check the server for a newer app version
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The response is trimmed, so a blank body skips the app check entirely.
                        String str = AppUtil.fetchUrlContent(Constants.configUrl);
                        Log.i("WifiStatusReceiver", "str: " + str);
                        if (!str.trim().equals("")) {
                            try {
                                JSONArray array = new JSONArray(str);
                                if (array.length() > 0) {
                                    // Only the last element of the array is read as the latest
                                    // release; earlier entries are ignored.
                                    JSONObject nxObject = array.getJSONObject(array.length() - 1);
                                    String verName = nxObject.getString("verName");
                                    int verCode = nxObject.getInt("verCode");
                                    String url = nxObject.getString("url");
                                    // The download target is updateApkDir followed by the file
                                    // name taken from the URL.
                                    String filePath = Constants.updateApkDir + Constants.getFileName(url);
                                    // The backup info is stored with id 1 and announced with code
                                    // 2748 before the version comparison.
                                    AppInfo info = new AppInfo(1L, verName, verCode, url, filePath);
                                    app.setBackupAppInfo(info);
                                    EventBus.getInstance().post(2748, true);

                                    int packCode = app.getVersionCode();
                                    // Example: a server verCode of 12 against an installed 10 sets
                                    // the flag and posts 2746. 10 against 10 clears the flag and
                                    // posts nothing.
                                    if (verCode <= packCode) {
                                        app.setNewVersionAvailable(false);
                                    } else {
                                        app.setNewVersionAvailable(true);
                                    }
                                    Log.i("WifiStatusReceiver", "verCode: " + verCode + ",packCode: " + packCode);
                                    // A non-positive server verCode never posts 2746, even when it
                                    // exceeds packCode.
                                    if (verCode > 0) {
                                        if (verCode>packCode) {
                                            EventBus.getInstance().post(2746, true);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse error or missing key ends the app check here. Steps
                                // already done, such as setBackupAppInfo or the flag update, stay
                                // applied.
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // check the server for newer firmware of each model
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The firmware check runs only after the app check queued before it has
                        // finished, because both share the single thread.
                        String str = AppUtil.fetchUrlContent(Constants.firmwareConfigUrl);
                        Log.i("WifiStatusReceiver", "run: " + str);
                        if (!str.trim().equals("")) {
                            try {
                                JSONArray rootArray = new JSONArray(str);
                                // Each element describes one model; an element whose model is
                                // empty is skipped.
                                for (int i = 0; i < rootArray.length(); i++) {
                                    JSONObject firObject = rootArray.getJSONObject(i);
                                    String model = firObject.getString("model");
                                    if (!model.equals("")) {
                                        FwInfo httpFwInfo = null;

                                        // The record already held for this model is reused, so
                                        // getId below refers to it. Otherwise a fresh FwInfo is
                                        // started.
                                        if (app.getSecondaryFwInfoMap() != null) {
                                            httpFwInfo = app.getSecondaryFwInfoMap().get(model);
                                            Log.e("WifiStatusReceiver", "httpFwInfo 1: " + httpFwInfo);
                                        }
                                        if (httpFwInfo == null) {
                                            httpFwInfo = new FwInfo();
                                            Log.e("WifiStatusReceiver", "httpFwInfo 2: " + httpFwInfo);
                                        }
                                        httpFwInfo.setModel(model);
                                        Log.e("WifiStatusReceiver", "phoFwInfo 1: " + app.getFwInfoMap().get(model));
                                        httpFwInfo.setDvr_ver(firObject.getString("verName"));

                                        Log.e("WifiStatusReceiver", "phoFwInfo 2: " + app.getFwInfoMap().get(model));
                                        // When the response text contains path, each element of
                                        // this entry's path array becomes a FileUrlInfo that
                                        // replaces the record's file list.
                                        if (str.contains("path")) {
                                            JSONArray secArray = firObject.getJSONArray("path");
                                            List<FileUrlInfo> fileUrlInfoList = new ArrayList<>();
                                            for (int j = 0; j < secArray.length(); j++) {
                                                JSONObject thiObject = secArray.getJSONObject(j);
                                                String url = thiObject.getString("url");
                                                String mdTemp = thiObject.getString("md5");
                                                // The checksum is stored in lower case whatever case
                                                // the server sent.
                                                String md5 = mdTemp.toLowerCase();
                                                // The entry is built empty and then filled. fw_id
                                                // links it to httpFwInfo. phone_path is
                                                // updateApkDir, then the model, a slash and the file
                                                // name from the URL.
                                                FileUrlInfo fileUrlInfo = new FileUrlInfo(null, "", "", "", null);
                                                fileUrlInfo.setFw_id(httpFwInfo.getId());
                                                fileUrlInfo.setUrl(url);
                                                fileUrlInfo.setMd5(md5);
                                                fileUrlInfo.setPhone_path(Constants.updateApkDir + model + "/" + Constants.getFileName(url));
                                                fileUrlInfoList.add(fileUrlInfo);
                                            }
                                            httpFwInfo.setFileUrlInfos(fileUrlInfoList);
                                        }
                                        Log.i("WifiStatusReceiver", "httpFwInfo: " + httpFwInfo);
                                        Log.e("WifiStatusReceiver", "phoFwInfo 3: " + app.getFwInfoMap().get(model));
                                        // The record is saved on the app; the lookups below read
                                        // it back from getSecondaryFwInfoMap by the device model.
                                        app.putSecondaryFwInfo(httpFwInfo);
                                    }
                                }
                                // 2749 is posted once, after every model has been processed and
                                // before the comparison for the connected device.
                                EventBus.getInstance().post(2749, true);
                                Log.i("WifiStatusReceiver", "model: " + app.getDvrInfo().getModel());
                                // phoFw comes from getFwInfoMap and httpFw from
                                // getSecondaryFwInfoMap, both looked up by the model in
                                // getDvrInfo.
                                FwInfo phoFw = app.getFwInfoMap().get(app.getDvrInfo().getModel());
                                FwInfo httpFw = app.getSecondaryFwInfoMap().get(app.getDvrInfo().getModel());
                                Log.i("WifiStatusReceiver", "phoFw: " + phoFw);
                                Log.i("WifiStatusReceiver", "httpFw: " + httpFw);
                                if (httpFw != null) {
                                    // Firmware is announced only while no app update is flagged;
                                    // the app check, queued first on the same thread, has already
                                    // set or cleared this flag when it succeeds.
                                    if (!app.isNewVersionAvailable()) {
                                        // compareVersion must be positive twice: once against
                                        // phoFw's version (skipped when there is no phoFw) and
                                        // once against the version the device itself reports.
                                        if ((phoFw != null &&
                                                AppUtil.compareVersion(httpFw.getDvr_ver(), phoFw.getDvr_ver()) > 0)
                                                || phoFw == null) {

                                            if (AppUtil.compareVersion(httpFw.getDvr_ver(), app.getDvrInfo().getVersion()) > 0) {
                                                if (phoFw != null) {
                                                    // The local record is dropped from the map and from
                                                    // the database before 2747 is posted, so only the
                                                    // server record remains for this model.
                                                    app.getFwInfoMap().remove(phoFw.getModel());
                                                    Log.e("WifiStatusReceiver", "delete phoFw: " + phoFw);
                                                    GreenDaoManager.getInstance().delete(phoFw);
                                                }
                                                EventBus.getInstance().post(2747, true);
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception ends the check here, including one from a null
                                // device info. Models stored before the failure stay stored.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Log.i("WifiStatusReceiver", "断开网络");
                // On disconnection the app-update flag is cleared, and the Context itself is the
                // payload of 2751.
                app.setNewVersionAvailable(false);
                EventBus.getInstance().post(2751, context);
            }
        }
        // This runs for every broadcast, separately from the network handling above.
        switch (action) {
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                String reason = intent.getStringExtra("reason");
                // Only the homekey reason posts 2753; other reasons for closing system dialogs are
                // ignored.
                if (TextUtils.equals(reason, "homekey")) {
                    EventBus.getInstance().post(2753, true);
                }
                break;
            case Intent.ACTION_SCREEN_ON:
                Log.i("WifiStatusReceiver", "ACTION_SCREEN_ON.");
                EventBus.getInstance().post(43529, true);
                break;
            case Intent.ACTION_SCREEN_OFF:
                Log.i("WifiStatusReceiver", "ACTION_SCREEN_OFF.");
                EventBus.getInstance().post(43530, true);
                break;
            case Intent.ACTION_USER_PRESENT:
                Log.i("WifiStatusReceiver", "ACTION_USER_PRESENT.");
                EventBus.getInstance().post(43531, true);
                break;
        }
        // 接受WIFI状态更新广播
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // The default 0 equals WIFI_STATE_DISABLING. Like WIFI_STATE_ENABLING, it posts
            // nothing; only the disabled and enabled states post events.
            int wifi = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifi) {
                case WifiManager.WIFI_STATE_DISABLED:
                    EventBus.getInstance().post(264, true);
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    EventBus.getInstance().post(262, true);
                    break;
            }
        }
    }
}
