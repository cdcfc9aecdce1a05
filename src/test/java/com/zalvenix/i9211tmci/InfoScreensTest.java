/*
 * Drives the app through Phone from the launcher to the connect screen and the general tab, and
 * checks the help PDF, the app-info page, the update offer dialog, and the firmware path from
 * download to upload, against the update server and camera from StandIns. Each test first fills
 * the update server with release files that file writes. startOnline then brings the network up
 * only once the connect screen shows, so the update check's answers have a subscriber. The helpers
 * general and dialog wait through Phone.until, which runs the main looper and opens or closes the
 * screens the app starts or finishes. close must run after each test so that open screens and the
 * camera link are released.
 */
package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.util.SizeF;
import com.wificam.i9211tmci.R;
import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.util.GreenDaoManager;

import dashcam.DashCam;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The general tab's pages (help, app info) and the app and firmware updates, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Created fresh for each test in phone(), so no screens or looper state carry over between
     * tests.
     */
    private Phone phone;
    private WificamApplication app;
    /**
     * The Wi-Fi network the Phone constructor made active, kept so that startOnline can restore it
     * after the setup clears it.
     */
    private NetworkInfo online;

    @BeforeClass
    public static void updateServer() {
        StandIns.updateServer();  // its address is read when the application starts
    }

    @Before
    public void phone() {
        // Empties the update server of earlier tests' releases, so each offer depends only on what
        // this test registers.
        StandIns.updateServer().clear();
        phone = new Phone("LS-DVR0001");
        app = phone.app;
        online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // Offline until the connect screen is shown (startOnline): Robolectric hands the receiver a
        // sticky broadcast before that screen has subscribed to the update check's answers.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @After
    public void close() {
        // Screens close first, since Phone.close waits out the main screen's delayed request; only
        // then is the camera link dropped, so the next test starts unconnected.
        phone.close();
        app.disconnectDvr();
    }

    /** A release file for the update server. */
    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Every byte is the low byte of the name's hash, so files with different names normally
        // differ in content and a byte-for-byte comparison catches a mixed-up download.
        Arrays.fill(bytes, (byte) name.hashCode());
        File file = new File(app.getCacheDir(), name);
        // Files.write creates or replaces the file in the app's cache directory and returns its
        // path.
        return Files.write(file.toPath(), bytes).toFile();
    }

    /** The app started from the launcher; the phone's network comes up on its connect screen. */
    private void startOnline() {
        phone.start();
        // The broadcast comes after the network is restored, so the app sees the change while the
        // connect screen is already listening.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** From the connect screen to the general tab, and one of its pages. */
    private Activity general(int page) {
        phone.tap(R.id.general_setting);
        // Both waits allow at most 10 s of wall time; the page tap must replace the main screen
        // with a new one, which general returns.
        phone.until(() -> phone.top() instanceof MainActivity, 10);
        phone.tap(page);
        phone.until(() -> !(phone.top() instanceof MainActivity), 10);
        return phone.top();
    }

    /** The dialog on top once it shows. */
    private Dialog dialog() {
        // ShadowDialog keeps the latest dialog even after it is dismissed, so isShowing is checked
        // too, and callers always get a dialog that is showing.
        phone.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void helpOpensItsPdfFittedToTheWidth() {
        phone.start();
        Activity help = general(R.id.btn_general_help);
        PDFView pdf = help.findViewById(R.id.pdf_help);
        // pageSizes is PDFView's private field, read by reflection; it stays empty until the
        // document has loaded.
        phone.until(() -> ReflectionHelpers.<SizeF[]>getField(pdf, "pageSizes").length > 0, 10);
        SizeF[] pages = ReflectionHelpers.getField(pdf, "pageSizes");
        assertEquals(1, pages.length);
        assertTrue(pdf.getWidth() > 0);
        // A page width equal to the view's width within 1 px means the page was fitted to the
        // width.
        assertEquals(pdf.getWidth(), pages[0].getWidth(), 1f);
        phone.tap(R.id.btn_help_back);
        assertTrue(help.isFinishing());
    }

    @Test
    public void appInfoOffersTheNewerAppAndDownloadsItForTheInstaller() throws Exception {
        File apk = file("app-2.0.apk", 300_000);
        // Registered as version code 2, higher than the installed version that tx_now_version
        // shows as 1.0.
        StandIns.updateServer().app(apk, "SmartMirror_2.0", 2);
        startOnline();
        dialog().findViewById(R.id.updata_close).performClick();  // the connect screen's offer, closed
        Activity info = general(R.id.btn_app_info);
        assertEquals("1.0", ((TextView) info.findViewById(R.id.tx_now_version)).getText().toString());
        assertEquals("2.0", ((TextView) info.findViewById(R.id.tx_new_version)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.tx_new).getVisibility());
        phone.tap(R.id.updata_app);
        Dialog update = dialog();
        // Starts the download; the installer is only asked for once the file is complete.
        update.findViewById(R.id.updata).performClick();

        // The installer is another app's screen: the main thread runs on until it is asked for.
        for (int i = 0; shadowOf(info).peekNextStartedActivity() == null; i++) {
            // At most 1500 rounds, each idling the looper 10 ms and sleeping 10 ms, which gives
            // the download at least 15 s of wall time.
            assertTrue("timed out", i < 1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The APK mime type shows that the started intent is the package installer's.
        assertEquals("application/vnd.android.package-archive", shadowOf(info).getNextStartedActivity().getType());
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(new File(Constants.updateApkDir + "app-2.0.apk").toPath()));
        assertEquals("100 %", ((TextView) update.findViewById(R.id.apk_down_precent)).getText().toString());
        // The row with id 1 in GreenDaoManager's store now holds the version code the server
        // offered, 2.
        assertEquals(2, GreenDaoManager.getInstance().getAppInfoByRowId(1L).getVercode());
        update.findViewById(R.id.updata_close).performClick();
    }

    /**
     * Native graphics lays out real text, so getLineCount below tells whether a version string
     * wrapped.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updateOfferShowsTheLatestAndCurrentVersionsWhole() throws Exception {
        StandIns.updateServer().app(file("app-2.0.apk", 1000), "SmartMirror_2.0", 2);
        StandIns.updateServer().firmware("MODEL01", "FW-1.0.1", file("fw1.bin", 1000));
        // Remembering a model and firmware for the phone makes the offer carry the firmware lines
        // for MODEL01 as well as the app's.
        app.getSharedPreferences("fw_info", Context.MODE_PRIVATE).edit()
                .putString("fw_model", "MODEL01").putString("fw_version", "FW-1.0.0").commit();
        startOnline();
        Dialog update = dialog();
        TextView fwLatest = update.findViewById(R.id.fw_version_net);
        // The latest firmware version arrives after the dialog shows; runFor then gives the other
        // texts a second to fill in and lay out.
        phone.until(() -> fwLatest.getText().toString().endsWith("FW-1.0.1"), 15);
        phone.runFor(1);
        for (int id : new int[]{R.id.apk_version_net, R.id.apk_version_load, R.id.fw_version_net,
                R.id.fw_version_load, R.id.fw_version_phone, R.id.fw_version_dvr}) {
            TextView version = update.findViewById(id);
            assertEquals(version.getText().toString(), 1, version.getLineCount());  // on one line, not cut
        }
        update.findViewById(R.id.updata_close).performClick();
    }

    @Test
    public void firmwareIsDownloadedThenUploadedAndTheCameraToldToUpdate() throws Exception {
        // The camera reports FW-1.0.9, older than the FW-1.0.10 release registered below.
        DashCam camera = StandIns.camera();
        camera.setInfo("MODEL01", "FW-1.0.9");
        // Two parts of different sizes; the camera is expected to end with the last one, fw2.bin,
        // named as installed.
        File[] parts = {file("fw1.bin", 200_000), file("fw2.bin", 50_000)};
        StandIns.updateServer().firmware("MODEL01", "FW-1.0.10", parts);
        // The camera was connected once before: its model and firmware are remembered.
        app.getSharedPreferences("fw_info", Context.MODE_PRIVATE).edit()
                .putString("fw_model", "MODEL01").putString("fw_version", "FW-1.0.9").commit();
        startOnline();

        Dialog update = dialog();
        update.findViewById(R.id.updata).performClick();
        // The firmware record is saved once the download finishes, with one file entry for each
        // part.
        phone.until(() -> GreenDaoManager.getInstance().getFwInfoByModel("MODEL01") != null, 15);
        FwInfo saved = GreenDaoManager.getInstance().getFwInfoByModel("MODEL01");
        assertEquals("FW-1.0.10", saved.getDvr_ver());
        assertEquals(2, saved.getFileUrlInfos().size());
        for (File part : parts) {
            // Each part is stored under updateApkDir, in a folder named after the model.
            assertArrayEquals(Files.readAllBytes(part.toPath()),
                    Files.readAllBytes(new File(Constants.updateApkDir + "MODEL01/" + part.getName()).toPath()));
        }

        // Connecting finds the camera's firmware older than the phone's copy, and offers the upload.
        phone.tap(R.id.dvr_setting_wifi);
        // The same dialog object shows again, now offering the upload to the camera.
        phone.until(update::isShowing, 15);
        camera.setHttpServing(false);  // out of reach: the user is told the upload failed, and tries again
        update.findViewById(R.id.updata).performClick();
        // The failure tip is a new dialog, told apart from update by identity.
        phone.until(() -> ShadowDialog.getLatestDialog() != update, 15);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.upload_error),
                ((TextView) tip.findViewById(R.id.dialog_tips_info)).getText().toString());
        camera.setHttpServing(true);
        // Dismissing the tip leaves update showing, so its button can be pressed a second time.
        tip.findViewById(R.id.dialog_ok).performClick();
        update.findViewById(R.id.updata).performClick();
        phone.until(() -> camera.installedFirmware() != null, 15);
        assertEquals("fw2.bin", camera.installedFirmware());
        update.findViewById(R.id.updata_close).performClick();
    }
}
