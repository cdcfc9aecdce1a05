/*
 * Drives the app's connect flow end to end under Robolectric, using a Phone whose Wi-Fi is
 * shadowed by Phone.Wifi and a DashCam from StandIns whose flags the tests flip. Each test gets a
 * fresh camera and a phone on network LS-DVR0001 from phone(), and close() shuts the phone before
 * dropping the app's camera link. Most tests reach the main screen through connect(), which taps
 * the connect button and polls phone.until until MainActivity is on top and the app sees a card.
 * carMovingTip() takes the same tap but stops at the dialog instead. The Wi-Fi list test swaps in
 * a phone on another network to reach the list screen.
 */
package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

import dashcam.DashCam;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

/** The connect screen against the camera stand-in: the handshake, the car moving, the command socket, the Wi-Fi list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Wifi.class)
public class ConnectTest {
    /**
     * Created anew for every test; tests change its car-moving and card flags and push messages
     * through it, and the app only notices through polling.
     */
    private DashCam camera;
    /**
     * Reassigned in the Wi-Fi list test, so close() always closes the phone the test used last.
     */
    private Phone phone;
    private WificamApplication app;

    @BeforeClass
    public static void updateServer() {
        // Static and run once for the class, ahead of the first StandIns.camera() call in phone().
        StandIns.updateServer();
    }

    @Before
    public void phone() {
        camera = StandIns.camera();
        phone = new Phone("LS-DVR0001");
        app = phone.app;
        // commit() writes synchronously, so the car settings are stored before any screen of the
        // phone starts.
        app.getSharedPreferences("car_info", Context.MODE_PRIVATE).edit()
                .putInt("front_camera", 5).putInt("behind_camera", 4).putInt("car_model", 0).commit();
    }

    @After
    public void close() {
        // The phone's screens are closed first, and only then does app.disconnectDvr() drop the
        // camera link.
        phone.close();
        app.disconnectDvr();
    }

    private void connectToMain() {
        phone.start();
        connect();
    }

    /** Taps connect on the connect screen and waits for the main screen with the camera's card. */
    private void connect() {
        phone.tap(R.id.dvr_setting_wifi);
        // Waiting also on hasSdCard() means the caller continues only after the app has the
        // camera's card state, not just after the screen switch.
        phone.until(() -> phone.top() instanceof MainActivity && app.hasSdCard(), 20);
    }

    /** Connects while the car moves, and waits for the car-moving tip. */
    private Dialog carMovingTip() {
        camera.setCarMoving(true);
        phone.start().tap(R.id.dvr_setting_wifi);
        // isShowing is checked as well, since getLatestDialog can return a dialog that exists but
        // is not on screen.
        phone.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void handshakeOpensMainScreenWithTheCameraState() {
        connectToMain();
        assertTrue(app.isConnected());
        // Model, resolution, impact level and mic state come from the camera during the handshake;
        // the firmware version is read back from the fw_info preferences, so the handshake must
        // also store it there.
        assertEquals("MODEL01", app.getDvrInfo().getModel());
        assertEquals("FW-1.0.0", app.getSharedPreferences("fw_info", Context.MODE_PRIVATE).getString("fw_version", ""));
        assertEquals("13", app.getVideoResolution());
        assertEquals("2", app.getImpactLevel());
        assertTrue(app.isMicOn());
    }

    @Test
    public void carMovingKeepsTheUserOnTheConnectScreen() {
        Dialog tip = carMovingTip();
        // The tip carries the car_move text, and the app neither leaves ConnectActivity nor counts
        // itself connected.
        assertEquals(app.getString(R.string.car_move), ((TextView) tip.findViewById(R.id.dialog_tips_info)).getText().toString());
        assertTrue(phone.top() instanceof ConnectActivity);
        assertFalse(app.isConnected());
    }

    @Test
    public void aSessionAfterTheCarStoppedOutlivesCardChanges() {
        // The tip is dismissed before the car stops, and connect() then taps connect a second time
        // on the same ConnectActivity.
        carMovingTip().dismiss();
        camera.setCarMoving(false);
        connect();

        // Removing the card must not end the session: after the app sees it gone and runs on for
        // one more step, MainActivity is still on top.
        camera.setSdCard(false);
        phone.until(() -> !app.hasSdCard(), 10);
        phone.runFor(1);
        assertTrue(phone.top() instanceof MainActivity);
        // With no card, the photo button shows the check_sdcard toast.
        phone.top().findViewById(R.id.photo_graph).performClick();
        assertEquals(app.getString(R.string.check_sdcard), ShadowToast.getTextOfLatestToast());
        // Putting the card back is also seen only by polling, and the app stays connected through
        // both changes.
        camera.setSdCard(true);
        phone.until(app::hasSdCard, 10);
        phone.runFor(1);
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(app.isConnected());
    }

    @Test
    public void recordingStoppedOnTheCameraReachesTheMainScreen() {
        // Taken before connecting, so the wait below sees the app's command socket as one client
        // more than this count.
        int clients = camera.socketClients();
        connectToMain();
        View recording = phone.top().findViewById(R.id.iv_lu);
        // The push is sent only once that socket is counted and the recording icon shows, so there
        // is a receiver and a visible state to change.
        phone.until(() -> camera.socketClients() > clients && recording.getVisibility() == View.VISIBLE, 10);
        // After push(14, null) the app's isRecording must turn false and iv_lu must go from
        // VISIBLE to GONE.
        camera.push(14, null);
        phone.until(() -> !app.isRecording() && recording.getVisibility() == View.GONE, 10);
    }

    @Test
    public void disconnectButtonEndsOnTheConnectScreenAsTheBackKeyDoes() {
        connectToMain();
        phone.tap(R.id.btn_disconnect);
        // Only the screen change is awaited here; the Wi-Fi state is changed afterwards.
        phone.until(() -> phone.top() instanceof ConnectActivity, 10);
        // The phone reports the camera's Wi-Fi gone.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The broadcast is what makes the app look at the cleared network info, because setting it
        // alone sends nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TextView state = phone.top().findViewById(R.id.dvr_setting_wifi);
        // The connect button's text turning back to connect_click_connect marks that the app
        // handled the loss; btn_dvr is then disabled.
        phone.until(() -> app.getString(R.string.connect_click_connect).equals(state.getText().toString()), 10);
        assertFalse(phone.top().findViewById(R.id.btn_dvr).isEnabled());
        assertFalse(app.isConnected());

        // The new Phone is not kept; creating it is what puts the phone back on LS-DVR0001, so
        // connect() can then succeed from the same screen.
        new Phone("LS-DVR0001");   // the phone joins the camera's Wi-Fi again
        connect();
    }

    /** Leaving the app on the car-moving tip leaves none of the connect screen's timers running. */
    @Test
    public void leavingTheConnectScreenEndsItsTimers() throws InterruptedException {
        // Live threads are taken before the tip, so Timer- threads left by earlier tests or by
        // Robolectric do not count.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        carMovingTip();
        phone.close();
        // Gives cancelled timers 200 ms of real time for their threads to end; java.util.Timer
        // names its threads Timer-N, which is the prefix checked.
        Thread.sleep(200);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse(t.getName(), t.getName().startsWith("Timer-") && !before.contains(t));
        }
    }

    @Test
    public void wifiChosenInTheListJoinsWithAGoodPasswordOnly() {
        // A phone on HOME-WIFI instead of the camera's network makes the connect tap open
        // WifiListActivity.
        phone = new Phone("HOME-WIFI");
        // Two scan results are offered but the list must show one row; choosing that row leads to
        // LS-DVR0001 being saved, so the camera's network is the one listed.
        shadowOf(phone.wifi).setScanResults(List.of(scan("HOME-WIFI", -30), scan("LS-DVR0001", -50)));
        phone.start().tap(R.id.dvr_setting_wifi);
        phone.until(() -> phone.top() instanceof WifiListActivity
                && ((RecyclerView) phone.top().findViewById(R.id.wifi_list_view)).getChildCount() == 1, 20);
        ((RecyclerView) phone.top().findViewById(R.id.wifi_list_view)).getChildAt(0).performClick();
        EditText password = phone.top().findViewById(R.id.wifi_password);

        // Seven digits are refused with the password_8_num toast, and nothing is added to the
        // configured networks.
        password.setText("1234567");
        phone.tap(R.id.btn_add_wifi);
        assertEquals(app.getString(R.string.password_8_num), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.wifi.getConfiguredNetworks().isEmpty());

        // Eight digits are accepted: the phone joins, the main screen opens, and the SSID and
        // password are stored in wifi_info.
        password.setText("12345678");
        phone.tap(R.id.btn_add_wifi);
        phone.until(() -> phone.top() instanceof MainActivity, 30);
        SharedPreferences saved = app.getSharedPreferences("wifi_info", Context.MODE_PRIVATE);
        assertEquals("LS-DVR0001", saved.getString("WifiSSID", ""));
        assertEquals("12345678", saved.getString("WifiPW", ""));
    }

    /**
     * The BSSID ends in the signal level over ten, with unary minus applied before the division.
     * Level -30 gives -(-30)/10 = 3 and the address 00:00:00:00:00:03, while -50 gives :05, so
     * each result gets its own BSSID; both use WPA2-PSK on 2412 MHz.
     */
    private static ScanResult scan(String ssid, int level) {
        return ShadowScanResult.newInstance(ssid, "00:00:00:00:00:0" + -level / 10, "[WPA2-PSK]", level, 2412);
    }
}
