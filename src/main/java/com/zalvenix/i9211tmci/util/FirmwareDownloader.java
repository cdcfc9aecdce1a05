/*
 * Downloads an APK or a firmware package made of several files with xUtils, and uploads a file to
 * the address held by RetrofitManager. downloadFirmware picks the candidate firmware for the
 * connected DVR model and goes on only if it is newer than the stored one. On a background thread
 * it fills in the total length, then starts downloadFile on the first URL. Each firmware onSuccess
 * advances fileIndex and starts the next URL until all are fetched, then saves FwInfo and its URLs
 * through GreenDao and shows the result dialog. fileIndex and downloadedBytes are shared across
 * these callbacks, and the app's downloading flag keeps downloadFile from starting a second
 * download.
 */
package com.zalvenix.i9211tmci.util;

import android.content.Context;
import android.util.Log;

import com.zalvenix.i9211tmci.WificamApplication;
import com.zalvenix.i9211tmci.greendao.FileUrlInfo;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.widget.TipsInfoDialog;
import com.zalvenix.i9211tmci.widget.UpdateDialog;
import com.wificam.i9211tmci.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.xutils.http.RequestParams;

public class FirmwareDownloader {
    private Context context;
    private UpdateDialog progressDialog;
    private TipsInfoDialog resultDialog;
    protected WificamApplication app;
    /**
     * Handles of the latest download and upload requests, used by cancelDownload and cancelUpload.
     */
    private org.xutils.common.Callback.Cancelable taskDownload;
    private org.xutils.common.Callback.Cancelable taskUpload;
    private List<FileUrlInfo> fileUrls;
    private FwInfo fwInfo;
    /**
     * Sum of the stored lengths of firmware files already finished. onLoading adds it to the
     * current file's byte count to get overall progress.
     */
    private long downloadedBytes = 0;
    /**
     * Index into fileUrls of the firmware file being downloaded. It is reset to zero in
     * downloadFirmware and advanced in onSuccess.
     */
    private int fileIndex = 0;

    public FirmwareDownloader(Context context, UpdateDialog progressDialog) {
        this.context = context;
        this.app = (WificamApplication) context.getApplicationContext();
        this.progressDialog = progressDialog;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public FirmwareDownloader setResultDialog(TipsInfoDialog resultDialog) {
        this.resultDialog = resultDialog;
        return this;
    }

    /**
     * 下载固件
     */
    public void downloadFirmware() {
        // The candidate comes from getSecondaryFwInfoMap and is compared with the getFwInfoMap
        // entry for the same model.
        fwInfo = app.getSecondaryFwInfoMap().get(app.getDvrInfo().getModel());
        if (fwInfo == null) return;
        this.fileUrls = fwInfo.getFileUrlInfos();
        if (fileUrls == null) return;
        FwInfo downloadedFwInfo = app.getFwInfoMap().get(app.getDvrInfo().getModel());
        // Proceeds only when nothing is stored for the model or compareVersion(candidate, stored)
        // is positive.
        if (downloadedFwInfo != null && AppUtil.compareVersion(fwInfo.getDvr_ver(), downloadedFwInfo.getDvr_ver()) <= 0)
            return;

        // The length lookups below are network calls, so they run off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (fileUrls.size() > 0) {
                        fileIndex = 0;
                        downloadedBytes = 0;
                        // A zero total means it is unknown. Each file's remote length is stored on
                        // its FileUrlInfo, because onSuccess later adds those per-file lengths to
                        // downloadedBytes.
                        if (fwInfo.getTotalLenth() == 0) {
                            long totalLenth = 0;
                            for (FileUrlInfo urlInfo : fileUrls) {
                                long length = NetworkUtils.getRemoteContentLength(urlInfo.getUrl());
                                urlInfo.setLength(length);
                                totalLenth += length;
                            }
                            fwInfo.setTotalLenth(totalLenth);
                        }
                        // Starts only the first file; onSuccess chains the rest.
                        downloadFile(fileUrls.get(fileIndex).getUrl(), fileUrls.get(fileIndex).getPhone_path(), 2747);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 下载文件
     * requestCode: 2746 下载APK，2747 下载固件
     */
    public void downloadFile(String url, String savePath, int requestCode) {
        // While another download is marked as running, the call returns silently with no callback.
        if (!app.isDownloading()) {
            final RequestParams request = new RequestParams(url);
            request.setSaveFilePath(savePath);
            Log.i("AllDownloadUtils", "download: 1");
            taskDownload = x.http().get(request, new org.xutils.common.Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    switch (requestCode) {
                        case 2746:
                            try {
                                Log.e("AllDownloadUtils", "download onSuccess: ");
                                app.setAppInfo(app.getBackupAppInfo());
                                GreenDaoManager.getInstance().saveOrUpdate(app.getBackupAppInfo());
                                ApkInstaller.install(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2747:
                            // Uses the stored length, not the size of the saved file. With lengths
                            // 100 and 300, downloadedBytes becomes 100 after the first file, and
                            // 150 bytes into the second, onLoading shows 250 of 400, which is 62%.
                            downloadedBytes += fileUrls.get(fileIndex).getLength();
                            fileIndex++;
                            if (fileIndex >= fileUrls.size()) {
                                try {
                                    Log.i("AllDownloadUtils", "下载完成！");
                                    app.putFwInfo(fwInfo);
                                    Log.i("AllDownloadUtils", "onSuccess: fwInfo = " + fwInfo.getDvr_ver());
                                    // Saves FwInfo and its file rows, reads the record back by
                                    // model, and repeats while the read-back version is empty, for
                                    // at most three passes.
                                    int retry = 3;
                                    FwInfo savedFwInfo;
                                    do {
                                        GreenDaoManager.getInstance().saveOrUpdate(fwInfo);
                                        for (FileUrlInfo urlInfo : fileUrls) {
                                            // FwInfo is saved first so its id is available to link
                                            // each URL row to it.
                                            urlInfo.setFw_id(fwInfo.getId());
                                            GreenDaoManager.getInstance().saveOrUpdate(urlInfo);
                                        }
                                        Log.i("AllDownloadUtils", "onSuccess: "+fwInfo);
                                        savedFwInfo = GreenDaoManager.getInstance().getFwInfoByModel(fwInfo.getModel());
                                        Log.i("AllDownloadUtils", "fwInfo: "+fwInfo);
                                        retry--;
                                    } while ("".equals(savedFwInfo.getDvr_ver()) && retry != 0);
                                    if (progressDialog != null){
                                        progressDialog.dismiss();
                                    }
                                    if (resultDialog != null) {
                                        resultDialog.setMessage(context.getString(R.string.download_finish));
                                        resultDialog.setOkVisible(true);
                                        resultDialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("AllDownloadUtils", "onSuccess: " + fileIndex);
                                // The flag must be cleared before recursing, or the guard at the
                                // top of downloadFile would ignore the call. The next request's
                                // onStarted sets it again.
                                app.setDownloading(false);
                                downloadFile(fileUrls.get(fileIndex).getUrl(), fileUrls.get(fileIndex).getPhone_path(), requestCode);
                            }
                            break;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.i("AllDownloadUtils", "onError: " + ex);
                    if (resultDialog != null) {
                        resultDialog.setMessage(context.getString(R.string.download_error));
                        resultDialog.setOkVisible(true);
                        resultDialog.show();
                    }
                    // The chain stops here and fileIndex stays on the failed file.
                    app.setDownloading(false);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    Log.i("AllDownloadUtils", "onCancelled: ");
                    if (progressDialog != null){
                        progressDialog.dismiss();
                    }
                    cancelDownload();
                    app.setDownloading(false);
                }

                @Override
                public void onFinished() {
                    Log.i("AllDownloadUtils", "onFinished: ");
                    // onFinished also runs after onSuccess. Between firmware files it leaves the
                    // flag alone, so the finished request does not clear the flag the next file's
                    // request may already have set.
                    switch (requestCode) {
                        case 2746:
                            app.setDownloading(false);
                            break;
                        case 2747:
                            if (fileIndex >= fileUrls.size()){
                                app.setDownloading(false);
                            }
                            break;
                    }
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {
                    app.setDownloading(true);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    Log.i("AllDownloadUtils", "onLoading: " + total + " " + current);
                    if (progressDialog == null) return;
                    switch (requestCode) {
                        case 2746:
                            // For example, 512 bytes of 2048 gives 25.
                            int apkPercent = (int) (current * 100 / total);
                            progressDialog.setApkPercent(apkPercent);
                            progressDialog.setApkTotalSize(total);
                            progressDialog.setApkDownloadSize(current);
                            break;
                        case 2747:
                            long progress = downloadedBytes + current;
                            // If the total was never computed, it falls back to the first reported
                            // file total. With several files, that total covers only one of them.
                            if (fwInfo.getTotalLenth() == 0){
                                fwInfo.setTotalLenth(total);
                            }
                            // Overall firmware percentage across all files, as in the 250-of-400
                            // example above.
                            int fwPercent = (int) (progress * 100 / fwInfo.getTotalLenth());
                            progressDialog.setFwDownPercent(fwPercent);
                            progressDialog.setFwTotalSize(fwInfo.getTotalLenth());
                            progressDialog.setFwDownloadSize(progress);
                            break;
                    }
                }
            });
        }
    }

    public void cancelDownload() {
        if (taskDownload != null && !taskDownload.isCancelled()) {
            taskDownload.cancel();
        }
    }

    /**
     * Does nothing when the file does not exist. Otherwise it posts the file as multipart field
     * "fileupload", and a successful reply is posted on EventBus under 2752.
     */
    public void uploadFile(final String path) {
        RequestParams request = new RequestParams("http://" + com.net.http.RetrofitManager.getInstance().getAddress());
        File file = new File(path);
        if (file.exists()) {
            List<org.xutils.common.util.KeyValue> params = new ArrayList<>();
            params.add(new org.xutils.common.util.KeyValue("fileupload", file));
            request.setRequestBody(new org.xutils.http.body.MultipartBody(params, "UTF-8"));
            request.setMethod(org.xutils.http.HttpMethod.POST);
            request.setMultipart(true);
            taskUpload = x.http().post(request, new org.xutils.common.Callback.ProgressCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i("AllDownloadUtils", "onSuccess: " + result);
                    EventBus.getInstance().post(2752, result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.i("AllDownloadUtils", "onError: " + ex + " ,isCallback:" + isOnCallback);
                    if (resultDialog != null) {
                        resultDialog.setMessage(context.getString(R.string.upload_error));
                        resultDialog.setOkVisible(true);
                        resultDialog.show();
                    }
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    Log.i("AllDownloadUtils", "onCancelled: " + cex);
                    cancelUpload();
                }

                @Override
                public void onFinished() {
                    Log.i("AllDownloadUtils", "onFinished: ");
                }

                @Override
                public void onWaiting() {
                    Log.i("AllDownloadUtils", "onWaiting: ");
                }

                @Override
                public void onStarted() {
                    Log.i("AllDownloadUtils", "onStarted: ");
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    Log.i("AllDownloadUtils", "current: " + current + " ,total:" + total);
                    // For example, 300 of 1200 bytes gives 25.
                    int percent = (int) (current * 100 / total);
                    progressDialog.setFwUploadPercent(percent);
                    progressDialog.setFwUploadTotalSize(total);
                    progressDialog.setFwUploadSize(current);
                }
            });
        }
    }

    public void cancelUpload() {
        if (taskUpload != null && !taskUpload.isCancelled()) {
            taskUpload.cancel();
        }
    }
}
