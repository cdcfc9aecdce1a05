/*
 * Tests WificamApplication as Robolectric creates it for each test: its GreenDaoManager database,
 * the EventBus fed by onMessage, and its video list. No screens are started; each test calls the
 * application or the singletons directly. The firmware test calls db.init between steps to reload
 * state from the stored rows rather than from the objects it saved.
 */
package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalvenix.i9211tmci.config.Constants;
import com.zalvenix.i9211tmci.entity.VideoEntity;
import com.zalvenix.i9211tmci.event.EventBus;
import com.zalvenix.i9211tmci.greendao.FileUrlInfo;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.util.GreenDaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;

/** The application's shared state, its bus and its database, as the process starts them. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private WificamApplication app() {
        // Robolectric builds the application from the manifest, so this cast holds only while
        // WificamApplication is the declared application class.
        return (WificamApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicationStartsWithItsDatabaseAndFolders() {
        WificamApplication app = app();
        // A fresh application has no firmware records, no app info row with id 1, an existing
        // event folder and no car type chosen yet.
        assertTrue(GreenDaoManager.getInstance().getFwInfoMap().isEmpty());
        assertNull(GreenDaoManager.getInstance().getAppInfoByRowId(1L));
        assertTrue(new File(Constants.evtDir).isDirectory());
        assertTrue(app.needsCarTypeSelection());
    }

    @Test
    public void firmwareRecordKeepsItsFilesAndLosesThemWhenDeleted() {
        GreenDaoManager db = GreenDaoManager.getInstance();
        FwInfo fw = new FwInfo(null, "MODEL01", "FW-1.0.2");
        // saveOrUpdate must fill in fw's id, since the file rows below link to it through
        // fw.getId().
        db.saveOrUpdate(fw);
        for (String name : new String[]{"a.bin", "b.bin"}) {
            db.saveOrUpdate(new FileUrlInfo(null, "http://h/" + name, "md5", "/fw/" + name, fw.getId()));
        }
        db.saveOrUpdate(new FwInfo(null, "MODEL02", "FW-2.0.0"));

        db.init(app());  // a fresh session reads the rows, not the saved objects
        List<String> paths = new ArrayList<>();
        for (FileUrlInfo info : db.getFwInfoMap().get("MODEL01").getFileUrlInfos()) {
            paths.add(info.getPhone_path());
        }
        // Both file rows come back under MODEL01 after the reload, and the version is the saved
        // FW-1.0.2.
        assertEquals(2, paths.size());
        assertTrue(paths.contains("/fw/a.bin") && paths.contains("/fw/b.bin"));
        assertEquals("FW-1.0.2", db.getFwInfoByModel("MODEL01").getDvr_ver());

        // Deleting MODEL01 leaves MODEL02 as the only entry in the map.
        db.delete(db.getFwInfoByModel("MODEL01"));
        assertNull(db.getFwInfoMap().get("MODEL01"));
        assertEquals(1, db.getFwInfoMap().size());
        // Saving a new record under the deleted one's id and reloading shows that its file rows
        // were deleted with it: the re-created MODEL01 has none.
        FwInfo sameId = new FwInfo(fw.getId(), "MODEL01", "FW-1.0.3");
        db.saveOrUpdate(sameId);
        db.init(app());
        assertTrue(db.getFwInfoMap().get("MODEL01").getFileUrlInfos().isEmpty());
    }

    @Test
    public void cameraStatusReachesOnlyObserversOfItsCodeAndType() {
        // Three observers split by code and by type show that the bus filters on both: the same
        // code with the String type gets nothing.
        TestObserver<Boolean> frontArea = EventBus.getInstance().observeEvent(4289, Boolean.class).test();
        TestObserver<String> frontAreaText = EventBus.getInstance().observeEvent(4289, String.class).test();
        TestObserver<Boolean> backArea = EventBus.getInstance().observeEvent(4306, Boolean.class).test();

        // Status 17 with value 3 reaches only the Boolean observer of 4289, as false, and stores 3
        // as the front camera area.
        app().onMessage("<Function><Status>17</Status><Value>3</Value></Function>");

        frontArea.assertValue(false);
        frontAreaText.assertNoValues();
        backArea.assertNoValues();
        assertEquals(3, app().getFrontCameraArea());
    }

    @Test
    public void cameraStatusWithoutANumberKeepsTheLastValue() {
        app().onMessage("<Function><Status>17</Status><Value>3</Value></Function>");
        // A message with no Value and one with a non-numeric Value both leave the stored 3 in
        // place.
        app().onMessage("<Function><Status>17</Status></Function>");
        app().onMessage("<Function><Status>17</Status><Value>high</Value></Function>");
        assertEquals(3, app().getFrontCameraArea());
    }

    @Test
    public void downloadedVideosKeepOneEntryATitleNewestFirst() {
        WificamApplication app = app();
        // The list is taken before any add, and assertSame then checks that addVideo changes this
        // same list rather than replacing it.
        List<VideoEntity> shown = app.getVideoList();
        for (String title : new String[]{"2024_0101_100000_001", "2024_0102_100000_002", "2024_0101_100000_001"}) {
            app.addVideo(new VideoEntity(title, false, false, null, "", "/DRF/" + title + ".MP4", "", 1, false));
        }
        assertSame(shown, app.getVideoList());
        // Adding 001, 002 and 001 again leaves two entries with 002 first: the repeated 001 is
        // neither doubled nor moved ahead.
        assertEquals(2, shown.size());
        assertEquals("2024_0102_100000_002", shown.get(0).getTitle());
        assertEquals("2024_0101_100000_001", shown.get(1).getTitle());
    }
}
