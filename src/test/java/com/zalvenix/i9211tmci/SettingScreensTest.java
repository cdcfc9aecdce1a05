package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

import dashcam.DashCam;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera's setting screens, each opened by its intent and used by its clicks, against the
 * camera stand-in on 127.0.0.1. The app starts each test holding the camera's values, as the
 * connect handshake leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Shared across tests through StandIns; camera() resets it to its starting menu, recording and
     * files before each test.
     */
    private DashCam camera;
    private WificamApplication app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void connected() {
        // Must run before any screen talks to the camera, because this call also points the app's
        // address settings at the camera.
        camera = StandIns.camera();
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        app.setConnected(true);
        app.setSdCard(true);
        // Each setter is fed the key that the matching screen later changes (for example, 2003 for
        // the loop length), so the assertions compare the camera's value with what the screen
        // wrote.
        app.setCyclicRecordTime(camera.get(2003));
        app.setImpactLevel(camera.get(2011));
        app.setVideoResolution(camera.get(2002));
        // Only the exact string "1" counts as on; any other value, including null, gives false.
        app.setParkingRecordOn("1".equals(camera.get(8050)));
        app.setVoiceTipsOn("1".equals(camera.get(8052)));
        app.setPipStyle(camera.get(3028));
        // parseInt throws if the camera holds a non-numeric area value, which fails setup before
        // any test runs.
        app.setFrontCameraArea(Integer.parseInt(camera.get(8077)));
        app.setBackCameraArea(Integer.parseInt(camera.get(8076)));
        app.setWifiPassword(camera.getPassphrase());
    }

    @After
    public void close() {
        // Runs pause, stop and destroy in lifecycle order, so no screen keeps working into the
        // next test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and its first requests have been issued.
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        opened.add(c);
        return c.get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of draining the main looper and sleeping 10 ms, roughly five seconds.
        // The sleep lets the network threads progress, and idle() runs the callbacks they posted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition that became true on the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Clicks the view, then waits until the screen's wait panel is gone and a toast says the outcome. */
    private static void clickAndWait(Activity a, int view, int panel) throws InterruptedException {
        // Cleared before the click, so a toast left over from an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset();
        a.findViewById(view).performClick();
        // Both conditions are required: the panel can hide before the toast is posted, and a toast
        // alone does not prove the request finished.
        await(() -> !shown(a, panel) && ShadowToast.getTextOfLatestToast() != null);
    }

    private static void confirm() {
        // Takes the most recent dialog, which is the confirmation opened by the click just before;
        // with no dialog, this throws a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void saidSo(int message) {
        // Resolves the expected message through the application's resources, so the check follows
        // whatever string the app shows.
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void send(int cmd, String par) throws Exception {
        // Sends a command straight to the camera's HTTP port, bypassing the app; opening and
        // closing the stream is enough to complete the request, and the reply is not read.
        new URL("http://127.0.0.1:" + camera.httpPort() + "/?custom=1&cmd=" + cmd + "&par=" + par).openStream().close();
    }

    @Test
    public void loopRecordingLength() throws Exception {
        // Option 3 must set key 2003 to "3", leave the camera recording afterwards, and move the
        // marker to that option only.
        Activity a = open(VideoTimeSettingActivity.class);
        clickAndWait(a, R.id.btn_video_time_setting_3, R.id.wait_setting);
        saidSo(R.string.set_sucess);
        assertEquals("3", camera.get(2003));
        assertTrue(camera.isRecording());
        assertEquals("3", app.getCyclicRecordTime());
        assertTrue(shown(a, R.id.iv_video_time_setting_3));
        assertFalse(shown(a, R.id.iv_video_time_setting_1));
    }

    @Test
    public void impactSensitivity() throws Exception {
        Activity a = open(ImpactSettingActivity.class);
        clickAndWait(a, R.id.btn_impact_close, R.id.wait_setting);
        saidSo(R.string.set_sucess);
        assertEquals("0", camera.get(2011));
        assertEquals("0", app.getImpactLevel());
        assertTrue(shown(a, R.id.iv_impact_close));
        assertFalse(shown(a, R.id.iv_impact_middle));
    }

    @Test
    public void videoQuality() throws Exception {
        Activity a = open(VideoQualityActivity.class);
        clickAndWait(a, R.id.btn_video_quality_lower, R.id.wait_setting);
        saidSo(R.string.set_sucess);
        // The "lower" option maps to the value "14" on both the camera and the application.
        assertEquals("14", camera.get(2002));
        assertEquals("14", app.getVideoResolution());
        assertTrue(shown(a, R.id.iv_video_quality_lower));
        assertFalse(shown(a, R.id.iv_video_quality_heigh));
    }

    @Test
    public void voicePrompts() throws Exception {
        Activity a = open(VoiceTipsActivity.class);
        clickAndWait(a, R.id.btn_voice_tips_close, R.id.wait_setting);
        saidSo(R.string.set_sucess);
        assertEquals("0", camera.get(8052));
        assertFalse(app.isVoiceTipsOn());
        // A chosen option is marked by its background being created from R.drawable.xuanzhang_d;
        // the shadow reports which resource it was made from.
        assertEquals(R.drawable.xuanzhang_d, shadowOf(a.findViewById(R.id.btn_voice_tips_close).getBackground()).getCreatedFromResId());
    }

    @Test
    public void parkingMonitor() throws Exception {
        Activity a = open(MovieParkingActivity.class);
        clickAndWait(a, R.id.btn_movie_parking_open, R.id.wait_setting);
        saidSo(R.string.set_sucess);
        assertEquals("1", camera.get(8050));
        assertTrue(app.isParkingRecordOn());
        assertEquals(R.drawable.xuanzhang_d, shadowOf(a.findViewById(R.id.btn_movie_parking_open).getBackground()).getCreatedFromResId());
    }

    @Test
    public void formatSdCard() throws Exception {
        Activity a = open(FormatSDCardActivity.class);
        // The click only opens the confirmation dialog; the toast is reset after it, so only the
        // outcome of confirming counts.
        a.findViewById(R.id.format_tfcard_text).performClick();
        ShadowToast.reset();
        confirm();
        await(() -> !shown(a, R.id.wait_formatSD) && ShadowToast.getTextOfLatestToast() != null);
        saidSo(R.string.format_sd_sucess);
        // Formatting must leave CARDV/MOVIE empty, and both the camera and the app must report
        // recording again.
        assertEquals(0, new File(camera.folder(), "CARDV/MOVIE").list().length);
        assertTrue(camera.isRecording());
        assertTrue(app.isRecording());
    }

    @Test
    public void restoreFactorySettings() throws Exception {
        // Sets 2003 to a non-default value first, so that the restore has something to undo; after
        // the restore, the value must be "1".
        send(2003, "3");
        Activity a = open(RestoreFactoryActivity.class);
        a.findViewById(R.id.restore_factory_text).performClick();
        ShadowToast.reset();
        confirm();
        await(() -> !shown(a, R.id.wait_reset_system) && ShadowToast.getTextOfLatestToast() != null);
        saidSo(R.string.reset_system_sucess);
        assertEquals("1", camera.get(2003));
        assertTrue(camera.isRecording());
    }

    /** The password screen, once it shows the camera's password, with a new one typed in both fields. */
    private Activity passwordTyped(String password) throws InterruptedException {
        Activity a = open(ChangeWifiPasswordActivity.class);
        // Waits until the screen has loaded the camera's passphrase; text typed earlier would be
        // overwritten when that load arrives.
        await(() -> text(a, R.id.tx_wifi_password1).equals("12345678"));
        ((EditText) a.findViewById(R.id.tx_wifi_password1)).setText(password);
        ((EditText) a.findViewById(R.id.tx_wifi_password2)).setText(password);
        return a;
    }

    @Test
    public void changeWifiPassword() throws Exception {
        Activity a = passwordTyped("newpass99");
        clickAndWait(a, R.id.save_wifi_password, R.id.wait_change_password);
        saidSo(R.string.updata_sucess);
        assertEquals("newpass99", camera.getPassphrase());
        assertEquals("newpass99", app.getWifiPassword());
    }

    /** The camera refuses a passphrase longer than 63 characters: the screen says so, nothing changes, recording goes on. */
    @Test
    public void refusedWifiPassword() throws Exception {
        // new char[64] holds 64 NUL characters; replacing them with 'x' gives a 64-character
        // passphrase, one over the 63 the camera accepts.
        Activity a = passwordTyped(new String(new char[64]).replace('\0', 'x'));
        clickAndWait(a, R.id.save_wifi_password, R.id.wait_change_password);
        saidSo(R.string.updata_fail);
        assertEquals("12345678", camera.getPassphrase());
        assertEquals("12345678", app.getWifiPassword());
        // Recording may resume only after the failure toast, so it is polled rather than asserted
        // at once.
        await(camera::isRecording);
    }

    /** The camera can't be reached when the save stops recording: the screen says the update failed. */
    @Test
    public void wifiPasswordWithTheCameraGone() throws Exception {
        Activity a = passwordTyped("newpass99");
        // HTTP is turned off after the screen has loaded the password and before the save. The
        // finally block turns it back on even if the wait times out, because the camera is shared
        // with later tests.
        camera.setHttpServing(false);
        try {
            clickAndWait(a, R.id.save_wifi_password, R.id.wait_change_password);
        } finally {
            camera.setHttpServing(true);
        }
        saidSo(R.string.updata_fail);
        assertEquals("12345678", camera.getPassphrase());
    }

    /** Shows the model's first five characters (all of a shorter one) and the firmware without its prefix. */
    @Test
    public void cameraInfo() throws Exception {
        // "DV1" has fewer than five characters, so it is shown whole. "H01J1_V2.0.1" loses its
        // first five characters, "H01J1", and shows as "_V2.0.1".
        camera.setInfo("DV1", "H01J1_V2.0.1");
        Activity a = open(DvrInfoActivity.class);
        await(() -> !text(a, R.id.dvr_model).isEmpty());
        assertEquals("DV1", text(a, R.id.dvr_model));
        assertEquals("_V2.0.1", text(a, R.id.dvr_fw_ver));
        assertEquals("SN000001", text(a, R.id.dvr_updater_ver));
    }

    @Test
    public void sdCardInfo() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(camera.folder(), "CARDV/MOVIE/BIG.MP4"), "rw")) {
            // 3L << 30 is 3221225472 bytes. setLength gives the file that size without writing
            // data, so it counts as 3.00GB used and leaves 29.00GB free of 32.00GB.
            big.setLength(3L << 30);
        }
        Activity a = open(DvrSdcardInfoActivity.class);
        await(() -> !text(a, R.id.dvr_total_space).isEmpty());
        assertEquals("32.00GB", text(a, R.id.dvr_total_space));
        assertEquals("3.00GB", text(a, R.id.dvr_used_space));
        assertEquals("29.00GB", text(a, R.id.dvr_free_space));
    }

    @Test
    public void frontCameraArea() throws Exception {
        Activity a = open(FrontCameraAreaActivity.class);
        // Button 3 stores "2": the stored area is the button number minus one, as button 1 storing
        // "0" on the back screen also shows.
        clickAndWait(a, R.id.btn_frontcamera_area_setting_3, R.id.wait_setting);
        saidSo(R.string.set_sucess);
        assertEquals("2", camera.get(8077));
        assertEquals(2, app.getFrontCameraArea());
        assertTrue(shown(a, R.id.iv_frontcamera_area_setting_3));
        assertFalse(shown(a, R.id.iv_frontcamera_area_setting_6));
    }

    /** The camera shows the front picture, so the screen switches it to the back one first. */
    @Test
    public void backCameraArea() throws Exception {
        Activity a = open(BackCameraAreaActivity.class);
        clickAndWait(a, R.id.btn_backcamera_area_setting_1, R.id.wait_setting);
        saidSo(R.string.set_sucess);
        // Key 3028 must now be "6", the value the screen switched it to before setting the back
        // area.
        assertEquals("6", camera.get(3028));
        assertEquals("0", camera.get(8076));
        assertEquals(0, app.getBackCameraArea());
        assertTrue(shown(a, R.id.iv_backcamera_area_setting_1));
        assertFalse(shown(a, R.id.iv_backcamera_area_setting_5));
    }
}
