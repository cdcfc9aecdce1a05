package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.util.SizeF;
import com.wificam.i9211tmci.R;
import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.receiver.WifiStatusReceiver;
import com.zalvenix.i9211tmci.util.GreenDaoManager;

import dashcam.DashCam;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The general tab's pages (help, app info) and the app and firmware updates, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private WificamApplication app;
    private File work;
    private ActivityController<ConnectActivity> connect;

    @BeforeClass
    public static void updateServer() {
        StandIns.updateServer();  // its address is read when the application starts
    }

    /** A person's phone: the app's permissions granted, location on, joined to the camera's Wi-Fi. */
    @Before
    public void phone() throws Exception {
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        StandIns.updateServer().clear();
        WifiStatusReceiver.getInstance().release();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.CAMERA);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("LS-DVR0001");
        shadowOf(joined).setNetworkId(100);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(joined);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        work = new File(app.getCacheDir(), "releases");  // the update server's files
        work.mkdirs();
    }

    /** The phone leaves the network, which ends the camera session, and the connect screen closes. */
    @After
    public void close() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        if (connect != null) connect.destroy();
        app.disconnectDvr();
        // FileProvider keeps the folders it shares for the process; each test has its own.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) name.hashCode());
        return Files.write(new File(work, name).toPath(), bytes).toFile();
    }

    /** Runs the main thread until the condition holds (15 s at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The app started from the launcher, up to its connect screen, where the phone's network comes up. */
    private void launch() throws InterruptedException {
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        connect = Robolectric.buildActivity(ConnectActivity.class, next[0]).setup();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void helpOpensItsPdfFittedToTheWidth() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PDFView pdf = help.findViewById(R.id.pdf_help);
        SizeF[] pages = ReflectionHelpers.getField(pdf, "pageSizes");
        assertEquals(1, pages.length);
        assertTrue(pdf.getWidth() > 0);
        assertEquals(pdf.getWidth(), pages[0].a(), 1f);
        help.findViewById(R.id.btn_help_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void appInfoOffersTheNewerAppAndDownloadsItForTheInstaller() throws Exception {
        File apk = file("app-2.0.apk", 300_000);
        StandIns.updateServer().app(apk, "SmartMirror_2.0", 2);
        launch();
        // The connect screen offers the new app at once; the user closes that offer.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.isDialogShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.updata_close).performClick();

        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        assertEquals("1.0", ((TextView) info.findViewById(R.id.tx_now_version)).getText().toString());
        assertEquals("2.0", ((TextView) info.findViewById(R.id.tx_new_version)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.tx_new).getVisibility());
        info.findViewById(R.id.updata_app).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.updata).performClick();

        await(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(info).getNextStartedActivity().getType());
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(new File(Constants.updateApkDir + "app-2.0.apk").toPath()));
        assertEquals("100 %", ((TextView) dialog.findViewById(R.id.apk_down_precent)).getText().toString());
        assertEquals(2, GreenDaoManager.getInstance().getAppInfoByRowId(1L).getVercode());
        dialog.findViewById(R.id.updata_close).performClick();
    }

    @Test
    public void firmwareIsDownloadedThenUploadedAndTheCameraToldToUpdate() throws Exception {
        DashCam camera = StandIns.camera();
        camera.setInfo("MODEL01", "FW-1.0.0");
        File[] parts = {file("fw1.bin", 200_000), file("fw2.bin", 50_000)};
        StandIns.updateServer().firmware("MODEL01", "FW-1.0.1", parts);
        // The camera was connected once before: its model and firmware are remembered.
        app.getSharedPreferences("fw_info", Context.MODE_PRIVATE).edit()
                .putString("fw_model", "MODEL01").putString("fw_version", "FW-1.0.0").commit();
        launch();

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.updata).performClick();
        await(() -> GreenDaoManager.getInstance().getFwInfoByModel("MODEL01") != null);
        FwInfo saved = GreenDaoManager.getInstance().getFwInfoByModel("MODEL01");
        assertEquals("FW-1.0.1", saved.getDvr_ver());
        assertEquals(2, saved.getFileUrlInfos().size());
        for (File part : parts) {
            assertArrayEquals(Files.readAllBytes(part.toPath()),
                    Files.readAllBytes(new File(Constants.updateApkDir + "MODEL01/" + part.getName()).toPath()));
        }

        // Connecting finds the camera's firmware older than the phone's copy, and offers the upload.
        connect.get().findViewById(R.id.dvr_setting_wifi).performClick();
        await(update::isShowing);
        update.findViewById(R.id.updata).performClick();
        await(() -> camera.installedFirmware() != null);
        assertEquals("fw2.bin", camera.installedFirmware());
        update.findViewById(R.id.updata_close).performClick();
    }
}
