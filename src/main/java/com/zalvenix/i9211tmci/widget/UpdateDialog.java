/*
 * A dialog that reports update status in three rows: the app package, firmware downloaded to the
 * phone, and firmware uploaded to the camera. The constructor inflates the layout and fills each
 * row from the application object and cached fields. It then calls updateApkState and
 * updateFwState, which recompute the percentages from version data held by WificamApplication.
 * Later, the setters push versions, percentages and byte counts, each storing its value and
 * rewriting its view. The update and close buttons and the back key report through
 * UpdateDialogListener.
 */
package com.zalvenix.i9211tmci.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvenix.i9211tmci.WificamApplication;
import com.zalvenix.i9211tmci.entity.DvrInfo;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.util.AppUtil;
import com.wificam.i9211tmci.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

public class UpdateDialog extends Dialog{
    private Context context;
    private UpdateDialogListener listener;
    /**
     * updateButton and closeButton are TextViews used as buttons, and their clicks go to
     * UpdateClickListener.
     */
    private TextView apkNetVersionView, apkLoadVersionView, apkDownPercentView, fwNetVersionView, fwLoadVersionView,
            fwDownPercentView, fwPhoneVersionView, fwDvrVersionView, fwUploadPercentView, apkDownloadSizeView,
            apkTotalSizeView, fwDownloadSizeView, fwTotalSizeView, fwUploadSizeView, fwUploadTotalSizeView,
            updateButton, closeButton;
    private ProgressBar apkProgressBar, fwDownloadProgressBar, fwUploadProgressBar;
    private WificamApplication app;
    /**
     * These are cached display values. initViews reads them from the constructor at their initial
     * empty strings and zeros, which show as the not-got placeholder, blank size labels and "0 %".
     */
    private String fwNetVersion = "";  //the fw version of net
    private String fwLoadVersion = "";
    private String fwPhoneVersion = "";
    private String fwDvrVersion = "";
    private String apkDownloadSizeText = "";
    private String apkTotalSizeText = "";
    private String fwDownloadSizeText = "";
    private String fwTotalSizeText = "";
    private String fwUploadSizeText = "";
    private String fwUploadTotalSizeText = "";
    private int apkPercent = 0;
    private int fwDownPercentValue = 0;
    private int fwUploadPercentValue = 0;

    public UpdateDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        // The application context must be a WificamApplication, or this cast throws
        // ClassCastException.
        app = (WificamApplication)context.getApplicationContext();
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_all_download, null);
        setContentView(contentView);
        apkNetVersionView= (TextView) contentView.findViewById(R.id.apk_version_net);
        apkLoadVersionView= (TextView) contentView.findViewById(R.id.apk_version_load);
        apkDownPercentView= (TextView) contentView.findViewById(R.id.apk_down_precent);
        apkProgressBar = (ProgressBar) contentView.findViewById(R.id.apk_download_progress);

        fwNetVersionView= (TextView) contentView.findViewById(R.id.fw_version_net);
        fwLoadVersionView= (TextView) contentView.findViewById(R.id.fw_version_load);
        fwDownPercentView= (TextView) contentView.findViewById(R.id.fw_down_precent);
        fwDownloadProgressBar = (ProgressBar) contentView.findViewById(R.id.fw_download_progress);
        fwPhoneVersionView= (TextView) contentView.findViewById(R.id.fw_version_phone);
        fwDvrVersionView= (TextView) contentView.findViewById(R.id.fw_version_dvr);
        fwUploadPercentView= (TextView) contentView.findViewById(R.id.fw_upload_precent);
        fwUploadProgressBar = (ProgressBar) contentView.findViewById(R.id.fw_upload_progress);
        apkDownloadSizeView= (TextView) contentView.findViewById(R.id.apk_dnsize_net);
        apkTotalSizeView= (TextView) contentView.findViewById(R.id.apk_totalsize_net);
        fwDownloadSizeView= (TextView) contentView.findViewById(R.id.fw_dnsize_net);

        fwTotalSizeView= (TextView) contentView.findViewById(R.id.fw_totalsize_net);
        fwUploadSizeView= (TextView) contentView.findViewById(R.id.fw_ulsize_phone);
        fwUploadTotalSizeView= (TextView) contentView.findViewById(R.id.fw_ultotalsize_phone);

        updateButton = (TextView) contentView.findViewById(R.id.updata);
        closeButton = (TextView) contentView.findViewById(R.id.updata_close);

        // The app row shows the backup info's version against the installed version name.
        // updateApkState, run at the end, replaces the percent set just below.
        apkNetVersionView.setText(formatLatestVersion(app.getBackupAppInfo().getPhone_ver()));
        apkLoadVersionView.setText(formatCurrentVersion("SmartMirror_" + app.getVersionName()));
        // Equal version codes start the app row at 100; otherwise it stays at the field's 0.
        if(app.getVersionCode() == app.getBackupAppInfo().getVercode()) {
            apkPercent = 100;
        }
        apkDownPercentView.setText(formatPercent(apkPercent));
        apkProgressBar.setProgress(apkPercent);

        DvrInfo dvrInfo = app.getDvrInfo();
        // Without camera info, both current-version labels show the not-got placeholder.
        if(dvrInfo != null) {
            fwLoadVersionView.setText(formatCurrentVersion(dvrInfo.getVersion()));
            fwDvrVersionView.setText(formatCurrentVersion(dvrInfo.getVersion()));
        }
        else {
            fwLoadVersionView.setText(formatCurrentVersion(""));
            fwDvrVersionView.setText(formatCurrentVersion(""));
        }

        fwNetVersionView.setText(formatLatestVersion(fwNetVersion));
        fwDownPercentView.setText(formatPercent(fwDownPercentValue));
        fwDownloadProgressBar.setProgress(fwDownPercentValue);

        fwPhoneVersionView.setText(formatLatestVersion(fwPhoneVersion));
        fwUploadPercentView.setText(formatPercent(fwUploadPercentValue));
        fwUploadProgressBar.setProgress(fwUploadPercentValue);

        apkDownloadSizeView.setText(apkDownloadSizeText);
        apkTotalSizeView.setText(apkTotalSizeText);
        fwDownloadSizeView.setText(fwDownloadSizeText);
        fwTotalSizeView.setText(fwTotalSizeText);
        fwUploadSizeView.setText(fwUploadSizeText);
        fwUploadTotalSizeView.setText(fwUploadTotalSizeText);

        updateButton.setOnClickListener(new UpdateClickListener());
        closeButton.setOnClickListener(new UpdateClickListener());

        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The attributes are written back unchanged, so the dialog keeps the size set by its style
        // and layout.
        dialogWindow.setAttributes(lp);

        // These run last, so their percentages replace the ones filled in above.
        updateApkState();
        updateFwState();
    }


    private class UpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks are ignored until setListener has been called.
            if(listener==null){
                return;
            }

            switch (v.getId()) {
                case R.id.updata:
                    listener.onUpdateClick();
                    break;

                case R.id.updata_close:
                    listener.onCloseClick();
                    break;
            }
        }
    }

    public void setListener(UpdateDialogListener listener){
        this.listener = listener;
    }

    /**
     * Unlike the firmware version setters, this one keeps no copy in a field.
     */
    public void setApkNetVersion(String version){
        apkNetVersionView.setText(formatLatestVersion(version));
    }

    /**
     * Each version setter stores the string and rewrites its label. "Latest" rows go through
     * formatLatestVersion, and current rows go through formatCurrentVersion.
     */
    public void setFwNetVersion(String version){
        fwNetVersion = version;
        fwNetVersionView.setText(formatLatestVersion(version));
    }

    public void setFwLoadVersion(String version){
        fwLoadVersion = version;
        fwLoadVersionView.setText(formatCurrentVersion(version));
    }

    public void setFwPhoneVersion(String version){
        fwPhoneVersion = version;
        fwPhoneVersionView.setText(formatLatestVersion(version));
    }

    public  void setFwDvrVersion(String version){
        fwDvrVersion = version;
        fwDvrVersionView.setText(formatCurrentVersion(version));
    }

    //set apk download percent
    public void setApkPercent(int percent){
        // Each percent setter updates its field, bar and label together, so the three always show
        // the same number.
        apkPercent = percent;
        apkProgressBar.setProgress(percent);
        apkDownPercentView.setText(formatPercent(percent));
    }

    public void setFwDownPercent(int percent){
        fwDownPercentValue = percent;
        fwDownloadProgressBar.setProgress(percent);
        fwDownPercentView.setText(formatPercent(percent));
    }

    public void setFwUploadPercent(int percent){
        fwUploadPercentValue = percent;
        fwUploadProgressBar.setProgress(percent);
        fwUploadPercentView.setText(formatPercent(percent));
    }

    public void setApkDownloadSize(long size){
        // Each size setter takes bytes and stores the formatted megabyte text before showing it.
        apkDownloadSizeText = formatSize(size);
        apkDownloadSizeView.setText(apkDownloadSizeText);

    }

    public void setApkTotalSize(long size){
        apkTotalSizeText = formatSize(size);
        apkTotalSizeView.setText(apkTotalSizeText);
    }

    public void setFwDownloadSize(long size){
        fwDownloadSizeText = formatSize(size);
        fwDownloadSizeView.setText(fwDownloadSizeText);
    }

    public void setFwTotalSize(long size){
        fwTotalSizeText = formatSize(size);
        fwTotalSizeView.setText(fwTotalSizeText);
    }

    public void setFwUploadSize(long size){
        fwUploadSizeText = formatSize(size);
        fwUploadSizeView.setText(fwUploadSizeText);
    }

    public void setFwUploadTotalSize(long size){
        fwUploadTotalSizeText = formatSize(size);
        fwUploadTotalSizeView.setText(fwUploadTotalSizeText);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // The listener is called here without a null check, so setListener must come before
            // back can be released. Returning true skips Dialog's default cancel.
            listener.onCloseClick();
        }else{
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }

    public interface UpdateDialogListener {
        void onUpdateClick();
        void onCloseClick();
    }

    /**
     * Null or empty gives the latest label, a full-width colon and the not-got text. Otherwise the
     * version follows the colon.
     */
    private String formatLatestVersion(String ver){
        String str = "";
        if(null == ver || ver.equals("")) {
            str = context.getString(R.string.latest) + "："
                    + context.getString(R.string.not_get);
        } else {
            str = context.getString(R.string.latest) + "：" + ver;
        }

        return str;
    }

    /**
     * This follows the same rule as formatLatestVersion, but uses the now label and wraps the
     * whole text in full-width parentheses.
     */
    private String formatCurrentVersion(String ver){
        String str = "";
        if(null == ver || ver.equals("")){
            str = "（"+ context.getString(R.string.now) + "："
                    + context.getString(R.string.not_get) + "）";
        } else {
            str = "（"+ context.getString(R.string.now) + "：" + ver + "）";
        }

        return str;
    }

    private String formatPercent(int percent){
        // For example, 45 gives "45 %", with a space before the sign.
        return percent + " " + "%";
    }

    private String formatSize(long bytes){
        // Divides by 1024 twice and keeps two decimals, using the default locale's separator.
        // 1,572,864 bytes gives "1.50MB", and 5,000,000 gives "4.77MB".
        NumberFormat nf = new DecimalFormat("0.00");
        return nf.format((float)((double)bytes / 1024 / 1024)) + "MB";
    }

    public void updateApkState(){
        setApkNetVersion(app.getBackupAppInfo().getPhone_ver());
        // A case-insensitive match between the backup info's phone_ver and the app info's
        // phone_ver sets 100; anything else sets 0.
        if(app.getBackupAppInfo().getPhone_ver()
                .toLowerCase().equals(app.getAppInfo().getPhone_ver()
                .toLowerCase())){
            setApkPercent(100);
        } else {
            setApkPercent(0);
        }
    }

    public void updateFwState(){
        Map<String, FwInfo> fwInfoMap = app.getFwInfoMap();
        Map<String, FwInfo> secondaryFwInfoMap = app.getSecondaryFwInfoMap();

        // Nothing is updated until both firmware maps are loaded and the camera info is known, as
        // the model lookup needs app.getDvrInfo().
        if(fwInfoMap==null || secondaryFwInfoMap==null || app.getDvrInfo()==null){
            return;
        }
        // Both maps are looked up by the camera's model string.
        FwInfo downloadedFirmware = fwInfoMap.get(app.getDvrInfo().getModel());
        FwInfo backupFirmware = secondaryFwInfoMap.get(app.getDvrInfo().getModel());
        if(null != backupFirmware) {
            // The backup entry's dvr_ver fills both the net version and the phone version labels.
            setFwNetVersion(backupFirmware.getDvr_ver());

            //update upload section
            setFwPhoneVersion(backupFirmware.getDvr_ver());
            // Without a downloaded copy for this model, both percentages keep their previous values.
            if(null != downloadedFirmware) {
                // A non-negative compareVersion of the downloaded version against the backup
                // version marks the download row 100; a negative one marks it 0.
                int state = AppUtil.compareVersion(downloadedFirmware.getDvr_ver(), backupFirmware.getDvr_ver());
                if(state >= 0){
                    setFwDownPercent(100);
                } else {
                    setFwDownPercent(0);
                }
                // The upload row compares the version the camera reports against the backup
                // firmware version, under the same rule.
                int upLoadState = AppUtil.compareVersion(app.getDvrInfo().getVersion(), backupFirmware.getDvr_ver());
                if(upLoadState >= 0) {
                    setFwUploadPercent(100);
                } else {
                    setFwUploadPercent(0);
                }
            }

        }
    }

}
