/*
 * Shows the installed app version next to the latest known remote version, and offers an update
 * through a dialog. onCreate must build the update dialog and the download-finished dialog before
 * the downloader, because the downloader is created with both. It then looks up the views, wires
 * the clicks and fills the views from the app's cached version info. Two event-bus subscriptions
 * redraw the same views on the main thread: event 2748 redraws the remote version text, and event
 * 2746 redraws the new-version badge and the update button. In the update dialog, matching version
 * codes install right away; otherwise a download starts.
 */
package com.zalvenix.i9211tmci;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.greendao.AppInfo;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.util.ApkInstaller;
import com.zalvenix.i9211tmci.util.FirmwareDownloader;
import com.zalvenix.i9211tmci.util.NetworkUtils;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.widget.TipsInfoDialog;
import com.zalvenix.i9211tmci.widget.UpdateDialog;
import com.wificam.i9211tmci.R;

public class AppInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backButton;
    private TextView newBadge;
    private TextView currentVersionText;
    private TextView newVersionText;
    private TextView updateButton;

    /**
     * Shares updateDialog and downloadFinishDialog with this screen, so those fields must be set
     * before it is built.
     */
    private FirmwareDownloader appDownloader;
    private UpdateDialog updateDialog;
    private TipsInfoDialog downloadFinishDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        pageName = "app_info_page";

        initUpdateDialog(this);
        initDownloadFinishDialog(this);
        Log.i("AppInfoActivity", "onCreate: ");
        // The two init calls above must come first, or the downloader would receive null dialogs.
        appDownloader = new FirmwareDownloader(this, updateDialog).setResultDialog(downloadFinishDialog);

        findViews();
        setListeners();

        // Needs findViews to have run, because it uses every view field without a null check.
        refreshViews();
    }

    @Override
    protected void initViews() {
        // Remote version info refreshed
        addSubscription(EventBus.getInstance().observeEvent(2748, Boolean.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Skips the update until findViews has looked up the version view.
                        if (newVersionText != null) {
                            AppInfo appInfo = app.getBackupAppInfo();
                            // A blank or whitespace-only remote version shows the "not obtained"
                            // string. Otherwise the "SmartMirror_" prefix is removed, so
                            // "SmartMirror_1.2.3" is shown as "1.2.3".
                            if ("".equals(appInfo.getPhone_ver().trim())) {
                                newVersionText.setText(getString(R.string.not_get));
                            } else {
                                newVersionText.setText(appInfo.getPhone_ver().replace("SmartMirror_", ""));
                            }
                            // Lets the update dialog update its state from the new version info.
                            if (updateDialog != null) {
                                updateDialog.updateApkState();
                            }
                        }
                    }
                }));

        // Event id handed to the downloader in initUpdateDialog
        addSubscription(EventBus.getInstance().observeEvent(2746, Boolean.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean finish) throws Exception {
                        // Applies the same badge and button rule as refreshViews each time event
                        // 2746 arrives. The Boolean value in the event is not read.
                        if (null != newBadge && null != updateButton) {
                            if (app.isNewVersionAvailable()) {
                                newBadge.setVisibility(View.VISIBLE);
                                updateButton.setEnabled(true);
                            } else {
                                newBadge.setVisibility(View.GONE);
                                updateButton.setEnabled(false);
                            }
                        }
                    }
                }));
    }

    private void findViews() {
        backButton = (LinearLayout) findViewById(R.id.btn_app_info_back);
        newBadge = (TextView) findViewById(R.id.tx_new);
        currentVersionText = (TextView) findViewById(R.id.tx_now_version);
        newVersionText = (TextView) findViewById(R.id.tx_new_version);
        updateButton = (TextView) findViewById(R.id.updata_app);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    /**
     * Sets the starting state. The two subscriptions in initViews later repeat the same rules when
     * their events arrive.
     */
    private void refreshViews() {
        currentVersionText.setText(app.getVersionName());

        AppInfo appInfo = app.getBackupAppInfo();
        if ("".equals(appInfo.getPhone_ver().trim())) {
            newVersionText.setText(getString(R.string.not_get));
        } else {
            newVersionText.setText(appInfo.getPhone_ver().replace("SmartMirror_", ""));
        }

        // When no newer version is available, the update button is disabled, so the update dialog
        // cannot be opened from this screen.
        if (app.isNewVersionAvailable()) {
            newBadge.setVisibility(View.VISIBLE);
            updateButton.setEnabled(true);
        } else {
            newBadge.setVisibility(View.GONE);
            updateButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_app_info_back:
                finish();
                break;
            case R.id.updata_app:
                // Opens the dialog built in onCreate. Its listener decides whether to install or
                // download.
                updateDialog.show();
                break;
            default:
                break;
        }
    }

    private void initUpdateDialog(Context context) {
        updateDialog = new UpdateDialog(context);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setListener(new UpdateDialog.UpdateDialogListener() {
            @Override
            public void onUpdateClick() {
                // With no network connection, the user sees a 2000 ms toast and nothing else
                // happens.
                if (NetworkUtils.getNetworkType(AppInfoActivity.this) == NetworkUtils.NETWORK_NONE) {
                    ToastUtil.show(AppInfoActivity.this, getString(R.string.check_network), 2000);
                } else {
                    // Compares the integer version codes of the two info objects. If they are
                    // equal, the installer runs without any download.
                    if (app.getBackupAppInfo().getVercode() == app.getAppInfo().getVercode()) {
                        ApkInstaller.install(AppInfoActivity.this);
                    } else {
                        // Downloads from the backup info's URL to its phone path. The 2746 passed
                        // here is the event id the subscription in initViews listens on.
                        appDownloader.downloadFile(
                                app.getBackupAppInfo().getUrl(),
                                app.getBackupAppInfo().getPhone_path(),
                                2746);
                    }
                }
            }

            @Override
            public void onCloseClick() {
                // Closing the dialog also cancels any download that is running, so no download
                // carries on after the dialog is gone.
                updateDialog.dismiss();
                appDownloader.cancelDownload();
            }
        });
    }

    public void initDownloadFinishDialog(Context context) {
        // A tip dialog that cannot be dismissed by touching outside it. Its only action, OK,
        // dismisses it.
        downloadFinishDialog = new TipsInfoDialog(context, getString(R.string.download_finish));
        downloadFinishDialog.setCanceledOnTouchOutside(false);
        downloadFinishDialog.setListener(new TipsInfoDialog.OkListener() {
            @Override
            public void onOk() {
                downloadFinishDialog.dismiss();
            }
        });
    }
}
