/*
 * Starts the app from its splash with the Phone helper after seeding what the splash reads:
 * preferences, a photo file and firmware records in GreenDao. It then checks what ended up in
 * WificamApplication. JUnit creates a new instance for every test, so each test gets a fresh Phone
 * and application, and the phone is closed afterwards.
 */
package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.greendao.FileUrlInfo;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.util.GreenDaoManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash, started from the launcher: what it loads into the application. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Phone phone = new Phone("LS-DVR0001");
    private final WificamApplication app = phone.app;

    @After
    public void close() {
        phone.close();
    }

    @Test
    public void splashLoadsSavedStateAndOpensConnectOnce() throws IOException {
        // commit() writes synchronously, so the values are stored before the splash reads them.
        app.getSharedPreferences("wifi_info", Context.MODE_PRIVATE).edit()
                .putString("WifiSSID", "LS-DVR0001").putString("WifiPW", "87654321").commit();
        app.getSharedPreferences("car_info", Context.MODE_PRIVATE).edit()
                .putInt("front_camera", 5).putInt("behind_camera", 2).putInt("car_model", 1).commit();
        // createNewFile returns false if the file already exists, so the test needs a photo folder
        // without this file.
        assertTrue(new File(Constants.phoDir, "IMG_0001.JPG").createNewFile());

        phone.start().runFor(2);

        assertEquals("LS-DVR0001", app.getWifiSsid());
        assertEquals("87654321", app.getWifiPassword());
        assertEquals(1, app.getCarModel());
        assertEquals(2, app.getBehindCamera());
        // The title is the file name without its extension: "IMG_0001.JPG" becomes "IMG_0001".
        assertEquals("IMG_0001", app.getPhotoList().get(0).getTitle());
        // Even after running for a while, the splash must have opened ConnectActivity exactly
        // once.
        assertEquals(1, Collections.frequency(phone.opened, ConnectActivity.class));
    }

    @Test
    public void firmwareRecordsWithAFileGoneAreDropped() throws IOException {
        // Only the first record points at a file that exists; records 2 and 3 point at paths that
        // were never created.
        File kept = new File(Constants.updateApkDir, "fw1.bin");
        assertTrue(kept.createNewFile());
        record(1L, "MODEL01", kept.getPath());
        record(2L, "MODEL02", Constants.updateApkDir + "gone2.bin");
        record(3L, "MODEL03", Constants.updateApkDir + "gone3.bin");

        phone.start();

        assertEquals(Set.of("MODEL01"), app.getFwInfoMap().keySet());
        // The dropped records must be gone from both the application's map and the database.
        assertEquals(Set.of("MODEL01"), GreenDaoManager.getInstance().getFwInfoMap().keySet());
    }

    private static void record(long id, String model, String path) {
        // The FwInfo id is passed as the FileUrlInfo's last argument, which ties each file path to
        // its model record.
        GreenDaoManager.getInstance().saveOrUpdate(new FwInfo(id, model, "FW-1.0.1"));
        GreenDaoManager.getInstance().saveOrUpdate(new FileUrlInfo(null, "http://127.0.0.1/" + model, "", path, id));
    }
}
