/*
 * Start screen that asks for location, storage, Wi-Fi and camera permissions and then prepares
 * application state before opening ConnectActivity. Once every permission is answered without a
 * denial, InitTask runs initAppData and loadMediaFiles on a background thread. initAppData copies
 * stored settings, camera and Wi-Fi values into the application object, drops firmware records
 * whose files are missing and resets an outdated update record. loadMediaFiles scans the local
 * video, event-video and photo folders into the application's media lists. After a short pause the
 * task opens ConnectActivity with a fade and finishes this screen.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.entity.DvrInfo;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.greendao.AppInfo;
import com.zalvenix.i9211tmci.greendao.FileUrlInfo;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.task.WeakAsyncTask;
import com.zalvenix.i9211tmci.util.ApkInstaller;
import com.zalvenix.i9211tmci.util.AppUtil;
import com.zalvenix.i9211tmci.util.BitmapSaver;
import com.zalvenix.i9211tmci.util.GreenDaoManager;
import com.zalvenix.i9211tmci.util.SystemUtil;
import com.wificam.i9211tmci.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StartActivity extends BaseActivity {

    private final String TAG = "StartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        pageName = "start_page";
        requestPermissions();
    }


    private void requestPermissions() {
        // Each result is logged and any denial finishes the activity; InitTask starts once, after
        // every permission has been answered, unless one was denied.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.CAMERA
        )
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Log.d(TAG, permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                            finish();
                        } else {
                            Log.d(TAG, permission.name + " is denied.");
                            finish();
                        }
                    }
                }, Throwable::printStackTrace, () -> {
                    if (!isFinishing()) new InitTask(StartActivity.this).execute();
                });
    }

    @Override
    protected void initViews() {

    }


    /**
     * Holds the activity through WeakAsyncTask; loading, the pause and the navigation run in that
     * order, once per start.
     */
    private class InitTask extends WeakAsyncTask<Void, Void, Integer, StartActivity> {

        public InitTask(StartActivity target) {
            super(target);
        }

        @Override
        protected Integer doInBackground(StartActivity activity, Void... params) {
            // Any failure while loading is only printed; onPostExecute still runs, so the app
            // moves on to ConnectActivity with whatever state was set before the exception.
            try {
                initAppData();
                loadMediaFiles();
                // Keeps the start screen up for another 300 ms after loading finishes.
                Thread.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result carries nothing; onPostExecute does not read ret.
            return null;
        }

        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);
            Intent intent = new Intent(StartActivity.this, ConnectActivity.class);
            startActivity(intent);
            finish();
            // Applied after startActivity and finish so the switch to ConnectActivity fades
            // instead of using the default animation.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private boolean isSpecialModel(){
        // Exact, case-sensitive comparison of the device model string; initAppData stores the
        // outcome in the application object.
        return "VTR-AL00".equals(SystemUtil.getModel());
    }

    private void initAppData() throws org.xutils.ex.DbException {

        //检查是否是第一次启动
        SharedPreferences sharedPreferences = getSharedPreferences("app_info", MODE_PRIVATE);
        // A missing key means a first launch. The flag is written false at once, but setFirstSetup
        // receives the value read here, so only the very first start reports true.
        boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        SharedPreferences.Editor appEditor = sharedPreferences.edit();
        if (isFirstRun) {
            appEditor.putBoolean("isFirstRun", false);
            // commit writes synchronously; initAppData runs on InitTask's background thread, off
            // the main thread.
            appEditor.commit();
        }
        //绑定appconfig
        app.setFirstSetup(isFirstRun);
        //初始化App info
        int verCode = AppUtil.getVersionCode(this);
        Log.i(TAG, "initAppData: vercode = " + verCode);
        app.setVersionCode(verCode);
        String verName = AppUtil.getVersionName(this);
        app.setVersionName(verName);
        SharedPreferences settingSharedPreferences = getSharedPreferences("setting_info", MODE_PRIVATE);
        String autoScreen = settingSharedPreferences.getString("auto_screen", "OFF");
        // Only the exact value "ON" enables automatic screen off; the "OFF" default and any other
        // string disable it.
        if ("ON".equals(autoScreen)) {
            app.setAutoScreenOff(true);
        } else {
            app.setAutoScreenOff(false);
        }
        //初始化App内的相关信息，如固件，wifi配置,数字车镜配置等
        //读取配置文件中的固件信息
        SharedPreferences fwInfoSharedPreferences = getSharedPreferences("fw_info", MODE_PRIVATE);
        DvrInfo dvrInfo = new DvrInfo();
        // Unset firmware fields become empty strings, not null.
        dvrInfo.setModel(fwInfoSharedPreferences.getString("fw_model", ""));
        dvrInfo.setVersion(fwInfoSharedPreferences.getString("fw_version", ""));
        app.setDvrInfo(dvrInfo);
        Log.i(TAG, "initAppData: " + dvrInfo);

        SharedPreferences wifiInfoSharedPreferences = getSharedPreferences("wifi_info", MODE_PRIVATE);
        String wifiSsid = wifiInfoSharedPreferences.getString("WifiSSID", "");
        String wifiPwd = wifiInfoSharedPreferences.getString("WifiPW", "");
        // The password is masked in the log; only the SSID is printed.
        Log.i(TAG, "WifiSSID: " + wifiSsid + ",WifiPW:******");

        app.setWifiSsid(wifiSsid);
        app.setWifiPassword(wifiPwd);

        SharedPreferences carSharedPreferences = getSharedPreferences("car_info", MODE_PRIVATE);
        // -1 marks a camera or car model that was never saved.
        int carFront = carSharedPreferences.getInt("front_camera", -1);
        int carBack = carSharedPreferences.getInt("behind_camera", -1);
        int carModel = carSharedPreferences.getInt("car_model", -1);

        app.setFrontCamera(carFront);
        app.setBehindCamera(carBack);
        app.setCarModel(carModel);

        Log.i(TAG, "carFront: " + app.getFrontCamera());
        Log.i(TAG, "carBack: " + app.getBehindCamera());
        Log.i(TAG, "carModel: " + app.getCarModel());
        //从数据库中读取已下载的固件信息
        Map<String, FwInfo> downInfoMap = GreenDaoManager.getInstance().getFwInfoMap();
        // A null map becomes an empty one, so the application never holds a null firmware map.
        if (downInfoMap == null) {
            downInfoMap = new HashMap<>();
        } else {
            // An explicit Iterator is used so entries can be removed during the loop without a
            // ConcurrentModificationException.
            for (Iterator<Map.Entry<String, FwInfo>> it = downInfoMap.entrySet().iterator(); it.hasNext(); ) {
                FwInfo fwInfo = it.next().getValue();
                //对下载的固件进行检测，下载表中存在，实际不存在
                List<FileUrlInfo> urls = fwInfo.getFileUrlInfos();
                if (urls != null) {
                    // One missing file is enough to drop the whole firmware entry from both the
                    // map and the database; break stops the scan so the entry is removed only
                    // once. An entry with no URL list is kept.
                    for (FileUrlInfo info : urls) {
                        if (!ApkInstaller.isFileExists(info.getPhone_path())) {
                            it.remove();
                            Log.e(TAG, "delete fwInfo: " + fwInfo);
                            GreenDaoManager.getInstance().delete(fwInfo);
                            break;
                        }
                    }
                }
            }
        }
        app.setFwInfoMap(downInfoMap);
        Log.e(TAG, "PhoFwInfos: " + app.getFwInfoMap());

        // Row 1 holds the downloaded app update record; a missing row is replaced by a blank one
        // with version code -1.
        AppInfo appInfo = GreenDaoManager.getInstance().getAppInfoByRowId(1L);
        if (appInfo == null) {
            appInfo = new AppInfo(1L, "", -1, "", "");
        } else {
            int code = appInfo.getVercode();
            String path = appInfo.getPhone_path();
            // With both versions known, a download no newer than the installed build is deleted,
            // e.g. stored 5 against installed 5. A newer one, e.g. 6 against 5, is kept only if
            // its file still exists. If either code is -1 the record is kept as read.
            if (code != -1 && verCode != -1) {
                if (code <= verCode) {
                    ApkInstaller.deleteFile(path);
                    appInfo = new AppInfo(1L, "", -1, "", "");
                } else {
                    if (!ApkInstaller.isFileExists(path)) {
                        appInfo = new AppInfo(1L, "", -1, "", "");
                    }
                }
            }
        }
        app.setAppInfo(appInfo);
        // The possibly reset record is written back so the database matches the application's
        // copy.
        GreenDaoManager.getInstance().saveOrUpdate(appInfo);
        // Each start begins in the disconnected state.
        app.setConnected(false);
        if(isSpecialModel()) {
            app.setSpecialModel(true);
        }else{
            app.setSpecialModel(false);
        }
    }

    //加载已下载的文件到内存列表
    private void loadMediaFiles() {
        // Event videos are added after normal ones, then photos, so the application's lists
        // receive them in that order.
        List<String> videoList = ApkInstaller.getFilePaths(Constants.drfDir);
        List<String> videoEvtList = ApkInstaller.getFilePaths(Constants.evtDir);
        List<String> pictureList = ApkInstaller.getFilePaths(Constants.phoDir);
        addVideoEntities(videoList, false);
        addVideoEntities(videoEvtList, true);
        addPhotoEntities(pictureList);
    }

    private void addVideoEntities(List<String> fileList, boolean isEmergence) {
        for (String fp : fileList) {
            // A thumbnail is extracted for every video during startup; the file size stays 0 if
            // the file no longer exists.
            Bitmap bmp = BitmapSaver.getVideoThumbnail(fp);
            int pos = fp.lastIndexOf('.');
            // The name is the text between the last '/' and the last '.', e.g. "/dir/a.mp4" ->
            // "a"; a file name with no '.' is taken whole.
            if (pos <= fp.lastIndexOf('/')) pos = fp.length();
            String fileName = fp.substring(fp.lastIndexOf('/') + 1, pos);
            long fileSize = 0;
            File f = new File(fp);
            if(f.exists()) {
                Log.e(TAG,"path size: " + f.length());
                fileSize = f.length();
            }
            VideoEntity videoEntity = new VideoEntity(fileName, false, isEmergence, bmp, fp, fp, "", fileSize,false);
            app.addVideo(videoEntity);
        }
    }

    private void addPhotoEntities(List<String> fileList) {
        for (String fp : fileList) {
            int pos = fp.lastIndexOf('.');
            // Same name rule as for videos: the text between the last '/' and the last '.', or the
            // whole name when it has no extension.
            if (pos <= fp.lastIndexOf('/')) pos = fp.length();
            String fileName = fp.substring(fp.lastIndexOf('/') + 1, pos);
            long fileSize = 0;
            File f = new File(fp);
            if(f.exists()) {
                Log.e(TAG,"path size: " + f.length());
                fileSize = f.length();
            }
            // Photos get no thumbnail here, unlike videos.
            PhotoEntity photoEntity = new PhotoEntity(fileName, false, fp, fp, "", fileSize);
            app.addPhoto(photoEntity);
        }
    }
}
