/*
 * Keeps the app-wide state that every screen shares: BaseActivity casts getApplication() to this
 * class and writes each screen's pageName into statusText on resume. onCreate sets up the helper
 * libraries, Constants, the database manager, the Wi-Fi connector and a screen wake lock, so these
 * exist before any screen uses them. startMonitor opens a CmdSocketClient with this object as its
 * listener. onMessage then matches status tags in each incoming message, updates the matching
 * flags and posts event codes on EventBus for screens to react to. saveMenuInfo sends the menu
 * through CommandApi only while saveMenuPending is set; the rest are plain accessors.
 */
package com.zalvenix.i9211tmci;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.zalvenix.i9211tmci.api.CommandApi;
import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.entity.DvrInfo;
import com.zalvenix.i9211tmci.entity.PhotoEntity;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.greendao.AppInfo;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.service.ServiceManager;
import com.zalvenix.i9211tmci.socket.CmdSocketClient;
import com.zalvenix.i9211tmci.socket.MessageListener;
import com.zalvenix.i9211tmci.util.GreenDaoManager;
import com.zalvenix.i9211tmci.widget.WifiConnector;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.xutils.x;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implementing MessageListener lets startMonitor hand this object to the socket client, and that
 * client's messages arrive in onMessage.
 */
public class WificamApplication extends Application implements MessageListener {
    private boolean newVersionAvailable;
    private String playbackUrl = "";
    private String streamUrl = "";
    private boolean exitRequested;
    /**
     * Both media lists stay sorted by the entities' natural order and free of equal entries, as
     * long as items go in only through addPhoto and addVideo.
     */
    private List<PhotoEntity> photoList = new ArrayList<>();
    private List<VideoEntity> videoList = new ArrayList<>();
        /**
         * Null until the first putFwInfo or setFwInfoMap, so getFwInfoMap can return null; entries
         * are keyed by FwInfo.getModel().
         */
        private Map<String, FwInfo> fwInfoMap;
        /**
         * Null until the first putSecondaryFwInfo; it has no setter, so only that method fills it.
         */
        private Map<String, FwInfo> secondaryFwInfoMap;
        private DvrInfo dvrInfo;
        /**
         * Both start as non-null objects built from the same constructor arguments, so getAppInfo
         * and getBackupAppInfo return an object even before anything is set.
         */
        private AppInfo appInfo = new AppInfo(null, "", -1, "", "");
        private AppInfo backupAppInfo = new AppInfo(null, "", -1, "", "");
        private boolean downloading;
        private boolean liveView;
        private boolean playing;
        private boolean connecting;
        private boolean autoScreenOff;
        private boolean updating;
        /**
         * Null until onMessage sees status 8076 or 8077, which set it to "7" or "6".
         */
        private String pipStyle;
        private boolean eventRecording;
        private boolean recording;
        private boolean loggedIn;
        private String remoteAddress;
        private String remoteUser;
        private String remoteToken;
        private boolean wifiConnected;
        private String versionName;
        private boolean saveMenuPending;
        /**
         * Flipped by every status 8 message rather than set from a value, so it matches the camera
         * only if it started in step and no status 8 message was missed.
         */
        private boolean audioMuted;
        private String ssid;
        private boolean screenLocked;
        private boolean ready;
        /**
         * Both areas come from the Value element of status messages: 18 for the back camera, 17
         * for the front.
         */
        private int backCameraArea;
        private int frontCameraArea;
        private boolean pendingSync;
        private boolean hasSdCard;
        /**
         * Created in onCreate and afterwards driven only by setAutoScreenOff.
         */
        private PowerManager.WakeLock wakeLock;
        /**
         * Built on first use in saveMenuInfo and then reused for every later save.
         */
        private CommandApi menuStore;
        private boolean connected;
        private WifiManager wifiManager;
        private String statusText = "unknown";
        private String currentPage = "my_dvr_page";
        private WifiConnector wifiConnector;
        private int videoWidth;
        private int videoHeight;
        private int versionCode;
        private int frameRate;
        /**
         * Null until startMonitor runs; each startMonitor call replaces it, and disconnectDvr
         * closes the current one.
         */
        private CmdSocketClient socketClient;
        // Stored settings, loaded at start (StartActivity) and written by their screens.
        private boolean firstSetup;
        private String wifiSsid = "";
        private String wifiPassword = "";
        /** Car type: -1 until chosen. The front and behind values are the recommended areas. */
        private int frontCamera = -1;
        private int behindCamera = -1;
        private int carModel = -1;
        // The camera's settings as it reports them (command 3014) and as the screens set them.
        private boolean carMoved;
        private boolean micOn;
        /**
         * Empty until set; supportsExtendedResolutions compares it as text, not as a number.
         */
        private String videoResolution = "";
        private String cyclicRecordTime = "";
        private String impactLevel = "";
        private boolean parkingRecordOn;
        private boolean voiceTipsOn;
        private boolean sdcardError;
        private boolean showPassword;
        /** The phone is a VTR-AL00 (set at start). */
        private boolean specialModel;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Constants.init has to run here before writeLog or deleteLogFile, which build their path from
     * Constants.rootDir, and GreenDaoManager is initialised before anything else can use it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("WificamApplication", "onCreate: ");

        ServiceManager.getInstance().register(this);
        x.Ext.init(this);
        x.Ext.setDebug(false);
        ZXingLibrary.initDisplayOpinion(this);
        Constants.init(this);
        GreenDaoManager.getInstance().init(WificamApplication.this);
        wifiConnector = new WifiConnector(WificamApplication.this);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // exitRequested is true on Android 6.0 (API 23) and later, and false on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setExitRequested(true);
        } else {
            setExitRequested(false);
        }

        // The lock is only created here, not acquired. setAutoScreenOff must not run before
        // onCreate, or wakeLock is still null.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");
        // One release undoes any number of acquires, so turning auto-off on always lets the
        // screen go dark.
        wakeLock.setReferenceCounted(false);
    }

    //断开连接 WIFI
    public void disconnectWifi() {
        // wifiConnector is set in onCreate, so this check only matters for a call made before
        // onCreate.
        if (null != wifiConnector) {
            wifiConnector.disconnectWifi();
        }
    }

    //开启与 DVR 的连接
    public void startMonitor() {
        // The listener is set before connect, so messages that arrive right after the connection
        // opens already reach onMessage.
        socketClient = new CmdSocketClient();
        socketClient.setListener(this);
        socketClient.connect();
    }

    /**
     * Returns to live view with playback, the screen lock, save-menu state, SD card and car-moved
     * flags cleared, and no SSID.
     */
    public void resetState() {
        // After this, getSsid returns null rather than an empty string; audio, recording and
        // camera-area values are left as they were.
        setSaveMenuPending(false);
        setCarMoved(false);
        setLiveView(true);
        setPlaying(false);
        setScreenLocked(false);
        setSsid(null);
        setSdCard(false);
    }

    /**
     * contains relies on PhotoEntity.equals, so an equal entry is ignored. The full sort after
     * each insert keeps the list in compareTo order, at the cost of sorting the whole list for
     * every added photo.
     */
    public void addPhoto(PhotoEntity photoEntity) {
        if (!photoList.contains(photoEntity)) {
            photoList.add(photoEntity);
            Collections.sort(photoList);
        }
    }

    /**
     * Follows the same rule as addPhoto: VideoEntity.equals rejects repeats, and compareTo sets
     * the order.
     */
    public void addVideo(VideoEntity videoEntity) {
        if (!videoList.contains(videoEntity)) {
            videoList.add(videoEntity);
            Collections.sort(videoList);
        }
    }

    /**
     * The map is created on first use. A second FwInfo with the same model replaces the first, so
     * the map holds one entry per model.
     */
    public void putFwInfo(FwInfo fwInfo) {
        if (null == fwInfoMap) {
            fwInfoMap = new HashMap<>();
        }
        fwInfoMap.put(fwInfo.getModel(), fwInfo);
    }

    /**
     * Works like putFwInfo but on its own map, so the two sets of firmware entries never mix.
     */
    public void putSecondaryFwInfo(FwInfo fwInfo) {
        if (null == secondaryFwInfoMap) {
            secondaryFwInfoMap = new HashMap<>();
        }
        secondaryFwInfoMap.put(fwInfo.getModel(), fwInfo);
    }

    /**
     * Nothing happens when the file is absent; exceptions are printed and not rethrown.
     */
    public void deleteLogFile() {
        try {
            File file = new File(Constants.rootDir + "/log.txt");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty: messages that reach onNotify change no state.
     */
    public void onNotify(String str) {

    }

    // 命令编号
    public void sendCmd256() {
        // Each sendCmd method only posts its number to EventBus with the value false. Nothing is
        // written to the socket here, so the effect depends on whichever subscribers listen for
        // that code.
        EventBus.getInstance().post(256, false);
    }

    public void sendCmd257() {
        EventBus.getInstance().post(257, false);
    }

    public void sendCmd267() {
        EventBus.getInstance().post(267, false);
    }

    public void sendCmd258() {
        EventBus.getInstance().post(258, false);
    }

    public void sendCmd4156() {
        EventBus.getInstance().post(4156, false);
    }

    public void sendCmd4157() {
        EventBus.getInstance().post(4157, false);
    }

    public void sendCmd4289() {
        EventBus.getInstance().post(4289, false);
    }

    public void sendCmd4306() {
        EventBus.getInstance().post(4306, false);
    }

    /**
     * Runs only while saveMenuPending is true, and clears it. The CommandApi is created lazily and
     * kept for later calls. Only onNext logs the reply; errors are dropped.
     */
    public void saveMenuInfo() {
        if (this.saveMenuPending) {
            if (this.menuStore == null) {
                this.menuStore = new CommandApi();
            }
            Log.i("WificamApplication", "saveMenuInfo: ");
            // The flag is cleared before the asynchronous save starts. Another call made while the
            // request is in flight therefore returns at once instead of sending a second save.
            setSaveMenuPending(false);
            this.menuStore.saveMenu(new Observer<String>() {

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(String resp) {
                    Log.i("WificamApplication", "onNext: " + resp);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    // 根据设备上报的状态码处理
    @Override
    public void onMessage(String msg) {
        // Each check looks for a full tag, so "<Status>1</Status>" does not match a message
        // holding "<Status>13</Status>". The first matching check wins and returns. A message
        // carrying two statuses is handled only for the one tested first, and a message with none
        // of these tags changes nothing. For example, "<Status>13</Status>" sets recording and
        // posts 259 with true.
        if (msg.contains(buildStatusXml(13))) {
            setRecording(true);
            EventBus.getInstance().post(259, true);
            return;
        }
        if (msg.contains(buildStatusXml(14))) {
            setRecording(false);
            EventBus.getInstance().post(259, false);
            return;
        }

        if (msg.contains(buildStatusXml(8))) {
            this.audioMuted = !this.audioMuted;
            EventBus.getInstance().post(260, this.audioMuted);
            return;
        }

        if (msg.contains(buildStatusXml(1))) {
            setEventRecording(true);
            sendCmd257();
            return;
        }

        if (msg.contains(buildStatusXml(2))) {
            // Subscribers to 257 get one event while eventRecording is still true and a second one
            // once it is false.
            sendCmd257();
            setEventRecording(false);
            sendCmd257();
            return;
        }

        if (msg.contains(buildStatusXml(11))) {
            // Both SD card statuses post 267 after updating hasSdCard, so subscribers that read
            // hasSdCard() see the new value.
            setSdCard(true);
            sendCmd267();
            return;
        }

        if (msg.contains(buildStatusXml(12))) {
            setSdCard(false);
            sendCmd267();
            return;
        }

        // Status 8076 and 8077 differ only in the pipStyle they store; both post 4157 after it is
        // set.
        if (msg.contains(buildStatusXml(8076))) {
            setPipStyle("7");
            sendCmd4157();
            return;
        }

        if (msg.contains(buildStatusXml(8077))) {
            setPipStyle("6");
            sendCmd4157();
            return;
        }
        // A missing, empty or non-numeric value skips the update.
        if (msg.contains(buildStatusXml(17))) {
            String socketValue = parseValue(msg);
            // The pattern accepts an optional minus sign followed by digits, such as "120" or
            // "-3", and rejects "" or "12a". A digit run beyond int range passes the pattern but
            // makes parseInt throw NumberFormatException, which this method does not catch.
            if (socketValue.matches("-?\\d+")) {
                setFrontCameraArea(Integer.parseInt(socketValue));
                sendCmd4289();
            }
            return;
        }
        // Handled like status 17, but for the back camera area and event 4306, and the raw value
        // is also logged.
        if (msg.contains(buildStatusXml(18))) {
            String socketValue = parseValue(msg);
            Log.e("WificamApplication", "onChannelEvent value: " + socketValue);
            if (socketValue.matches("-?\\d+")) {
                setBackCameraArea(Integer.parseInt(socketValue));
                sendCmd4306();
            }
            return;
        }
    }

    /**
     * For 13 this gives "<Status>13</Status>". onMessage uses it as an exact substring, so extra
     * spacing or attributes in the tag would not match.
     */
    public String buildStatusXml(int i) {
        return "<Status>" + i + "</Status>";
    }

    /**
     * Parses the whole message as one XML document and returns the text of its first Value
     * element; for "<R><Status>17</Status><Value>5</Value></R>" it returns "5". A null message,
     * malformed XML (including more than one root element) or a parser error gives "", because the
     * exceptions are only printed. getBytes uses the platform default charset.
     */
    public String parseValue(String str) {
        String socketValue = "";
        Log.e("WificamApplication", "socketValue: " + str);
        if (str != null) {
            try {
                // A new builder is made for each call, so calls from different threads share no
                // parser.
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // 不加载外部实体
                builder.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // No Value element gives "", as an empty one does.
                org.w3c.dom.Node value = builder.parse(new ByteArrayInputStream(str.getBytes())).getElementsByTagName("Value").item(0);
                socketValue = value == null ? "" : value.getTextContent();
                return socketValue;
            } catch (ParserConfigurationException e1) {
                e1.printStackTrace();
            } catch (SAXException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return socketValue;
    }

    /** Appends a line to the diagnostic log (rootDir/log.txt, removed by deleteLogFile). */
    public void writeLog(String line) {
        // The second FileWriter argument appends instead of overwriting. Try-with-resources closes
        // the file even when write fails, and errors are printed, not rethrown.
        try (FileWriter writer = new FileWriter(Constants.rootDir + "/log.txt", true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The camera session ends: the app no longer counts as connected, the command socket closes. */
    public void disconnectDvr() {
        // connected is cleared first, so isConnected turns false even if close throws. The null
        // check covers a call made before any startMonitor.
        setConnected(false);
        if (socketClient != null) socketClient.close();
    }

    /** The car type has not been chosen yet (any of its three values never saved). */
    public boolean needsCarTypeSelection() {
        // For example, frontCamera 2, behindCamera -1 and carModel 1 give true, because one
        // unsaved value is enough.
        return frontCamera == -1 || behindCamera == -1 || carModel == -1;
    }

    /** The camera reported one of the extended resolutions (13, 14) rather than 5 or 8. */
    public boolean supportsExtendedResolutions() {
        // Calling equals on the literal makes this return false, rather than throw, when
        // videoResolution has been set to null.
        return "13".equals(videoResolution) || "14".equals(videoResolution);
    }

    // region Properties
    public boolean isFirstSetup() {
        return firstSetup;
    }

    public void setFirstSetup(boolean firstSetup) {
        this.firstSetup = firstSetup;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public int getFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(int frontCamera) {
        this.frontCamera = frontCamera;
    }

    public int getBehindCamera() {
        return behindCamera;
    }

    public void setBehindCamera(int behindCamera) {
        this.behindCamera = behindCamera;
    }

    public int getCarModel() {
        return carModel;
    }

    public void setCarModel(int carModel) {
        this.carModel = carModel;
    }

    public boolean isCarMoved() {
        return carMoved;
    }

    public void setCarMoved(boolean carMoved) {
        this.carMoved = carMoved;
    }

    public boolean isMicOn() {
        return micOn;
    }

    public void setMicOn(boolean micOn) {
        this.micOn = micOn;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    public String getCyclicRecordTime() {
        return cyclicRecordTime;
    }

    public void setCyclicRecordTime(String cyclicRecordTime) {
        this.cyclicRecordTime = cyclicRecordTime;
    }

    public String getImpactLevel() {
        return impactLevel;
    }

    public void setImpactLevel(String impactLevel) {
        this.impactLevel = impactLevel;
    }

    public boolean isParkingRecordOn() {
        return parkingRecordOn;
    }

    public void setParkingRecordOn(boolean parkingRecordOn) {
        this.parkingRecordOn = parkingRecordOn;
    }

    public boolean isVoiceTipsOn() {
        return voiceTipsOn;
    }

    public void setVoiceTipsOn(boolean voiceTipsOn) {
        this.voiceTipsOn = voiceTipsOn;
    }

    public boolean isSdcardError() {
        return sdcardError;
    }

    public void setSdcardError(boolean sdcardError) {
        this.sdcardError = sdcardError;
    }

    public void setSpecialModel(boolean specialModel) {
        this.specialModel = specialModel;
    }

    public boolean isShowPassword() {
        return showPassword;
    }

    public void setShowPassword(boolean showPassword) {
        this.showPassword = showPassword;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * BaseActivity.onResume writes the screen's pageName here, so the value reflects the last
     * resumed screen.
     */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public WifiConnector getWifiConnector() {
        return wifiConnector;
    }

    public boolean isNewVersionAvailable() {
        return newVersionAvailable;
    }

    public void setNewVersionAvailable(boolean newVersionAvailable) {
        this.newVersionAvailable = newVersionAvailable;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setExitRequested(boolean exitRequested) {
        this.exitRequested = exitRequested;
    }

    /**
     * The list itself is returned, so items added through it skip the duplicate check and sorting
     * done by addPhoto.
     */
    public List<PhotoEntity> getPhotoList() {
        return photoList;
    }

    public List<VideoEntity> getVideoList() {
        return videoList;
    }

    public Map<String, FwInfo> getFwInfoMap() {
        return fwInfoMap;
    }

    /**
     * Replaces the whole map, possibly with null; a later putFwInfo then starts a new one.
     */
    public void setFwInfoMap(Map<String, FwInfo> fwInfoMap) {
        this.fwInfoMap = fwInfoMap;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public AppInfo getBackupAppInfo() {
        return backupAppInfo;
    }

    public void setBackupAppInfo(AppInfo backupAppInfo) {
        this.backupAppInfo = backupAppInfo;
    }

    /**
     * Null until putSecondaryFwInfo first runs.
     */
    public Map<String, FwInfo> getSecondaryFwInfoMap() {
        return secondaryFwInfoMap;
    }

    public DvrInfo getDvrInfo() {
        return dvrInfo;
    }

    public void setDvrInfo(DvrInfo dvrInfo) {
        this.dvrInfo = dvrInfo;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isLiveView() {
        return liveView;
    }

    public void setLiveView(boolean liveView) {
        this.liveView = liveView;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public boolean isAutoScreenOff() {
        return autoScreenOff;
    }

    /**
     * acquire has no timeout, so the screen stays bright until auto-off is turned back on. The
     * isHeld check means turning auto-off on twice in a row, or before any acquire, leaves the
     * lock untouched.
     */
    public void setAutoScreenOff(boolean autoScreenOff) {
        this.autoScreenOff = autoScreenOff;

        if (!this.autoScreenOff) {
            wakeLock.acquire();
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public String getPipStyle() {
        return pipStyle;
    }

    public void setPipStyle(String pipStyle) {
        this.pipStyle = pipStyle;
    }

    public boolean isEventRecording() {
        return eventRecording;
    }

    public void setEventRecording(boolean eventRecording) {
        this.eventRecording = eventRecording;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Updated by status 13 and 14, which also post the new value on event 259.
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public String getRemoteUser() {
        return remoteUser;
    }

    public void setRemoteUser(String remoteUser) {
        this.remoteUser = remoteUser;
    }

    public String getRemoteToken() {
        return remoteToken;
    }

    public void setRemoteToken(String remoteToken) {
        this.remoteToken = remoteToken;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    /**
     * Arms saveMenuInfo; both resetState and saveMenuInfo clear it, and the flag has no getter.
     */
    public void setSaveMenuPending(boolean saveMenuPending) {
        this.saveMenuPending = saveMenuPending;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    /**
     * Sets the starting value that each later status 8 message flips.
     */
    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * resetState passes null here, so getSsid may return null.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean isScreenLocked() {
        return screenLocked;
    }

    public void setScreenLocked(boolean screenLocked) {
        this.screenLocked = screenLocked;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getBackCameraArea() {
        return backCameraArea;
    }

    public void setBackCameraArea(int backCameraArea) {
        this.backCameraArea = backCameraArea;
    }

    public int getFrontCameraArea() {
        return frontCameraArea;
    }

    public void setFrontCameraArea(int frontCameraArea) {
        this.frontCameraArea = frontCameraArea;
    }

    public boolean isPendingSync() {
        return pendingSync;
    }

    public void setPendingSync(boolean pendingSync) {
        this.pendingSync = pendingSync;
    }

    public boolean hasSdCard() {
        return hasSdCard;
    }

    /**
     * Set true by status 11, and false by status 12 and by resetState.
     */
    public void setSdCard(boolean hasSdCard) {
        this.hasSdCard = hasSdCard;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * disconnectDvr clears this before closing the socket; startMonitor does not set it.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    // endregion
}
