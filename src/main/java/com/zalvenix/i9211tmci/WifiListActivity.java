/*
 * Lists nearby Wi-Fi networks whose SSID contains "LS-", lets the user pick one and enter a
 * password, and connects through the app's shared WifiConnector. While the activity is resumed, a
 * Timer starts a background scan every five seconds. The worker filters the results, sorts them by
 * signal strength and posts them to the handler, which replaces scanResults and calls
 * updateWifiList to keep or choose a selection and refresh the adapter. A connection can also
 * start from a QR code read in CaptureActivity, whose text is used as the SSID. The connector
 * reports back through WifiConnectResultListener, which saves the credentials on success or shows
 * a failure dialog.
 */
package com.zalvenix.i9211tmci;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.i9211tmci.adapter.DividerItemDecoration;
import com.zalvenix.i9211tmci.listener.ViewClickListener;
import com.zalvenix.i9211tmci.util.AppUtil;
import com.zalvenix.i9211tmci.widget.TipsInfoDialog;
import com.zalvenix.i9211tmci.widget.ToastUtil;
import com.zalvenix.i9211tmci.widget.WifiConnector;
import com.zalvenix.i9211tmci.widget.WifiItemHolder;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.wificam.i9211tmci.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backButton;
    private LinearLayout refreshButton;
    private ImageView scanButton;
    private TextView addButton, helpButton;
    private LinearLayout cancelButton;
    private TextView titleView;
    private EditText passwordInput;
    private RecyclerView wifiList;
    private WifiListAdapter adapter;
    private LinearLayout connectingLayout;
    private ImageView waitingAnim;
    private AnimationDrawable loadingAnim;

    /**
     * Request code that marks results coming back from CaptureActivity, checked in
     * onActivityResult.
     */
    private final int scanRequestCode = 0x200;

    private List<ScanResult> scanResults = new ArrayList<>();//扫描的wifi
    private WifiManager wifiManager;

    /**
     * Read once in initWifi; it is not refreshed if the user turns GPS on while the page is open.
     */
    private boolean gpsEnabled = false;
    /**
     * True while the "turn on GPS" toast has not yet been shown; updateWifiList clears it so the
     * toast appears at most once per creation.
     */
    private boolean gpsTipShown = true;
    private volatile boolean scanning = false;
    /**
     * Row that the adapter draws as checked; it must stay a valid index into scanResults whenever
     * that list is non-empty.
     */
    private int selectedIndex = 0;//选中wifi的索引
    private String selectedSsid;//选中wifi名

    private Timer scanTimer;//扫描计时器

    //连接dvr
    private WifiConnector wifiConnector;
    private TipsInfoDialog failDialog;

    /**
     * Receives the filtered list from the scan thread, so scanResults is only replaced and the
     * list only redrawn on the thread that created the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    scanResults = (List<ScanResult>) msg.obj;
                    updateWifiList();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        pageName = "wifi_list_page";
        findViews();
        initClickListeners();
        initWifi();
        initRecyclerView();
    }

    @Override
    protected void initViews() {

    }

    private void findViews() {
        backButton = (LinearLayout) findViewById(R.id.btn_wifi_goback);
        refreshButton = (LinearLayout) findViewById(R.id.btn_refresh_wifi);
        scanButton = (ImageView) findViewById(R.id.btn_scan_wifi);
        addButton = (TextView) findViewById(R.id.btn_add_wifi);
        cancelButton = (LinearLayout) findViewById(R.id.btn_connect_cancal);
        titleView = (TextView) findViewById(R.id.wifi_title);
        passwordInput = (EditText) findViewById(R.id.wifi_password);
        wifiList = (RecyclerView) findViewById(R.id.wifi_list_view);
        connectingLayout = (LinearLayout) findViewById(R.id.wait_wifi_connecting);
        waitingAnim = (ImageView) findViewById(R.id.wait_wifi_anim);
        loadingAnim = (AnimationDrawable) waitingAnim.getBackground();
        helpButton = (TextView) findViewById(R.id.wifi_help);
    }

    private void initClickListeners() {
        //点击事件
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    private void initWifi() {
        //初始化wifi控制器
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //初始化
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // GPS state is recorded only to decide whether an empty scan should suggest turning GPS
        // on.
        if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            gpsEnabled = false;
        } else {
            gpsEnabled = true;
        }
        gpsTipShown = true;
        scanning = false;
        selectedIndex = 0;
        passwordInput.setSelection(passwordInput.getText().length());

        // The connector is shared through app; registering a second listener here routes its
        // results to this page.
        wifiConnector = app.getWifiConnector();
        wifiConnector.setSecondListener(new WifiConnectResultListener());

        createFailDialog(this);
    }

    private void initRecyclerView() {
        adapter = new WifiListAdapter();
        adapter.setItemClickListener(new WifiItemClickListener());
        // A one-column grid, which behaves as a plain vertical list.
        wifiList.setLayoutManager(new GridLayoutManager(this, 1));
        wifiList.setItemAnimator(new DefaultItemAnimator());
        wifiList.setAdapter(adapter);
        wifiList.addItemDecoration(new DividerItemDecoration(context, 1, R.drawable.xian_01));
    }

    /**
     * 扫描wifi
     */
    private synchronized void startWifiScan() {
        // At most one scan is in flight, from the timer or the refresh button. The flag is cleared
        // only at the end of updateWifiList, after the UI has been refreshed.
        if (scanning) {
            return;
        }
        scanning = true;
        // The scan runs off the caller's thread because the timer and the button both call this;
        // the result reaches the UI only through handler message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                wifiManager.startScan();
                List<ScanResult> tempResults = wifiManager.getScanResults();
                List<ScanResult> lastResults = new ArrayList<>();
                for (int i = 0; i < tempResults.size(); i++) {
                    ScanResult result = tempResults.get(i);
                    // Only networks with "LS-" in the SSID are kept; everything else the scanner
                    // found is dropped.
                    if (result.SSID.contains("LS-")) {
                        addScanResultSorted(lastResults, result);
                    }
                }
                Message message = new Message();
                message.what = 1;
                message.obj = lastResults;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 按信号强度有序排列
     */
    private void addScanResultSorted(List<ScanResult> list, ScanResult result) {
        // Duplicate SSIDs (several access points with one name) keep only the first one seen, even
        // if a later one is stronger.
        for (ScanResult scanResult : list) {
            if (scanResult.SSID.equals(result.SSID)) {
                return;
            }
        }

        // Keeps the list ordered from strongest to weakest level (dBm, so less negative is
        // stronger). Example: levels [-40, -60, -70] and a new -55: it is below the head and above
        // the tail, so the loop finds -60 at index 1 and inserts there, giving [-40, -55, -60,
        // -70].
        if (list.size() == 0) {
            list.add(result);
        } else if (result.level >= list.get(0).level) {
            list.add(0, result);
        } else if (result.level <= list.get(list.size() - 1).level) {
            list.add(result);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (result.level >= list.get(i).level) {
                    list.add(i, result);
                    break;
                }
            }
        }
    }


    private class WifiItemClickListener implements ViewClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // The position comes from getAdapterPosition at click time; the check skips clicks on
            // rows beyond a list that has since shrunk.
            if (position < scanResults.size()) {
                selectedIndex = position;
                selectedSsid = scanResults.get(position).SSID;
                titleView.setText(selectedSsid);
                // Each newly picked network starts with the default password unless it matches the
                // SSID saved in app, in which case the saved password is filled in.
                passwordInput.setText("12345678");
                if (app.getWifiSsid().equals(selectedSsid)) {
                    passwordInput.setText(app.getWifiPassword());
                }
                passwordInput.setSelection(passwordInput.getText().length());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    /**
     * 更新wifi列表
     */
    private void updateWifiList() {

        // An empty scan leaves the previous selectedSsid and selectedIndex in place;
        // connectToSelected refuses to act because the list is empty.
        if (scanResults.size() == 0) {
            titleView.setText(getString(R.string.not_check_dvr_nearly));

            //检查gps是否开启
            if (!gpsEnabled && gpsTipShown) {
                gpsTipShown = false;
                ToastUtil.show(getApplicationContext(), getString(R.string.try_open_gps), 5000);
            }
        } else if (selectedSsid != null) {

            // The previous selection is looked up by SSID because sorting can move it. If it is
            // found, only the index and title change and the typed password is kept. If the loop
            // reaches the last row without a match, it falls back to row 0, the strongest network,
            // and resets the password.
            for (int i = 0; i < scanResults.size(); i++) {
                if (selectedSsid.equals(scanResults.get(i).SSID)) {
                    selectedIndex = i;
                    selectedSsid = scanResults.get(i).SSID;
                    titleView.setText(selectedSsid);
                    break;
                } else if (i == scanResults.size() - 1) {
                    selectedIndex = 0;
                    selectedSsid = scanResults.get(0).SSID;
                    titleView.setText(selectedSsid);
                    passwordInput.setText("12345678");
                    if (app.getWifiSsid().equals(selectedSsid)) {
                        passwordInput.setText(app.getWifiPassword());
                    }
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            }

        } else {
            selectedIndex = 0;
            selectedSsid = scanResults.get(0).SSID;
            titleView.setText(selectedSsid);
            passwordInput.setText("12345678");
            if (app.getWifiSsid().equals(selectedSsid)) {
                passwordInput.setText(app.getWifiPassword());
            }
            passwordInput.setSelection(passwordInput.getText().length());
        }

        adapter.notifyDataSetChanged();//刷新wifi列表
        // Clearing the flag here, after the UI update, lets the next timer tick or refresh start a
        // new scan.
        scanning = false;
    }

    /**
     * 连接选中的wifi
     */
    private void connectToSelected() {
        if (selectedSsid == null || scanResults.size() == 0) {
            return;
        }

        // Passwords shorter than 8 characters are rejected before connecting, matching the WPA
        // minimum passphrase length.
        if (passwordInput.getText().toString().length() < 8) {
            ToastUtil.show(context,getString(R.string.password_8_num), 1000);
        } else {
            hideKeyboard();

            showConnecting();

            // Marks the app as disconnected before the attempt; the outcome arrives later in
            // WifiConnectResultListener.onResult.
            app.setWifiConnected(false);
            wifiConnector.connect(selectedSsid, passwordInput.getText().toString());
        }
    }

    private void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    private void showConnecting() {
        connectingLayout.setVisibility(View.VISIBLE);
        loadingAnim.start();
    }

    private void hideConnecting() {
        loadingAnim.stop();
        connectingLayout.setVisibility(View.GONE);
    }


    private void cancelScanTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    /**
     * Runs startWifiScan immediately and then every 5000 ms on the Timer's own thread. The
     * synchronized scanning check in startWifiScan keeps ticks from stacking while a scan is still
     * pending.
     */
    private void startScanTimer() {
        cancelScanTimer();

        scanTimer = new Timer();
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startWifiScan();
            }
        }, 0, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning happens only between onResume and onPause, so no timer thread outlives the
        // visible page.
        startScanTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelScanTimer();
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.btn_wifi_goback:
                finish();
                break;

            case R.id.btn_refresh_wifi:
                // Restarts the timer so the next periodic scan is a full interval away. The direct
                // startWifiScan call returns at once if the timer's immediate first run has
                // already set scanning.
                cancelScanTimer();
                startScanTimer();
                startWifiScan();
                break;

            case R.id.wifi_help:
                intent = new Intent(context, WifiHelpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.btn_scan_wifi:
                intent = new Intent(context, CaptureActivity.class);
                startActivityForResult(intent, scanRequestCode);
                break;

            case R.id.btn_add_wifi:
                connectToSelected();
                break;

            case R.id.btn_connect_cancal:
                // Cancelling stops the connector and hides the spinner; no result dialog is shown
                // for this path.
                if (wifiConnector != null)
                    wifiConnector.cancel();
                hideConnecting();
                break;

            default:
                break;
        }
    }

    private class WifiConnectResultListener implements WifiConnector.ConnectListener {
        @Override
        public void onResult(int connectResult) {
            // Results are handled only while app's status text equals the same string this
            // activity assigns to pageName in onCreate; otherwise the shared connector's callback
            // is ignored here.
            if (app.getStatusText().equals("wifi_list_page")) {

                hideConnecting();
                switch (connectResult) {
                    case 1:
                        // getSSID returns the name wrapped in double quotes for normal SSIDs, so
                        // the quotes are stripped before storing. The SSID is taken from the live
                        // connection rather than selectedSsid, so a QR-started connection stores
                        // the right name.
                        String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
                        String password = passwordInput.getText().toString();
                        app.setWifiSsid(ssid);
                        app.setWifiPassword(password);
                        Log.i("WifiListActivity", "ssid: " + app.getWifiSsid());
                        // Persists the credentials under the "wifi_info" preferences so later runs
                        // can prefill the password for this SSID.
                        AppUtil.putPreference(context, "wifi_info",
                                "WifiSSID", app.getWifiSsid());
                        AppUtil.putPreference(context, "wifi_info",
                                "WifiPW", app.getWifiPassword());
                        finish();
                        break;

                    // Result codes 2 and 4 show failDialog, each with its own message; any other
                    // code only hides the spinner.
                    case 2:
                        if (failDialog != null) {
                            failDialog.setMessage(getString(R.string.connect_fail_check_other_connect));
                            failDialog.show();
                        }
                        break;

                    case 4:
                        if (failDialog != null) {
                            failDialog.setMessage(getString(R.string.connect_fail_check_wlan_open));
                            failDialog.show();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * WiFi列表适配器
     */
    private class WifiListAdapter extends RecyclerView.Adapter<WifiItemHolder> {

        private ViewClickListener itemListener;

        @Override
        public WifiItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(WifiListActivity.this);
            View itemView = inflater.inflate(R.layout.wifi_list_item, parent, false);
            return new WifiItemHolder(itemView);
        }

        public void setItemClickListener(ViewClickListener listener) {
            itemListener = listener;
        }

        @Override
        public void onBindViewHolder(final WifiItemHolder holder, int position) {
            // The row's checked state depends only on selectedIndex, so changing the selection
            // needs notifyDataSetChanged to redraw the old and new rows.
            holder.setName(scanResults.get(position).SSID);
            if (position == selectedIndex)
                holder.setChecked(true);
            else
                holder.setChecked(false);
            if (itemListener != null) {
                // Listeners read getAdapterPosition when clicked rather than using the bound
                // position, so they report the row's current place after list updates.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        itemListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getAdapterPosition();
                        itemListener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press so it does not also trigger the
                        // normal click.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return scanResults.size();
        }
    }

    private void createFailDialog(Context context) {
        failDialog = new TipsInfoDialog(context, "");
        failDialog.setCanceledOnTouchOutside(false);
        // The OK button only dismisses the dialog and makes the OK button visible again; the
        // message is set anew before each show in onResult.
        failDialog.setListener(new TipsInfoDialog.OkListener() {

            @Override
            public void onOk() {
                failDialog.dismiss();
                failDialog.setOkVisible(true);
            }
        });
    }

    /**
     * 扫描二维码之后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != scanRequestCode || data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        if (extras != null) {

            // result_type 1 carries the decoded QR text in result_string; result_type 2 only
            // produces a failure toast, and any other value is ignored.
            if (extras.getInt("result_type") == 1) {
                String result = extras.getString("result_string");
                Log.i("WifiListActivity", "onActivityResult: " + result);
                if (result != null) {
                    // Text containing "LS-" is used as-is as the SSID to connect to. It does not
                    // have to appear in scanResults, but at least one network must have been
                    // found, and selectedSsid and the title are left unchanged.
                    if (result.contains("LS-")) {
                        if (scanResults.size() == 0) {
                            return;
                        }

                        // Uses whatever password is currently typed, with the same 8-character
                        // minimum as connectToSelected.
                        if (passwordInput.getText().toString().length() < 8) {
                            ToastUtil.show(context,getString(R.string.password_8_num), 1000);
                        } else {
                            hideKeyboard();
                            showConnecting();
                            app.setWifiConnected(false);
                            wifiConnector.connect(result, passwordInput.getText().toString());
                        }
                    } else {
                        ToastUtil.show(context,getString(R.string.er_wei_ma_not_ssid),2000);
                    }
                }
            } else if (extras.getInt("result_type") == 2) {
                ToastUtil.show(context,getString(R.string.er_wei_ma_scan_fail),2000);
            }
        }
    }


}
