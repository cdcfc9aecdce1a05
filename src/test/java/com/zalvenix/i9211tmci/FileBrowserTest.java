/*
 * Tests DvrPhotosActivity against a DashCam from StandIns, with the app already marked connected
 * and holding a card. Every wait goes through await(), which advances the main looper's clock and
 * sleeps in turns, so both Robolectric's scheduled work and work on other threads make progress.
 * open() builds the browser and returns once the photo grid lists two files. selectOn and confirm
 * then drive its select mode and confirm dialogs, and onCard reads the camera's folder to check
 * what really changed there. close() tears the browser down after each test; the last test runs
 * the main screen around the browser to check that recording is handed back.
 */
package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wificam.i9211tmci.R;
import com.zalvenix.i9211tmci.config.Constants;

import dashcam.DashCam;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The camera's file browser, opened by its intent and used by its clicks, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    private DashCam camera;
    private WificamApplication app;
    private ActivityController<DvrPhotosActivity> screen;
    private DvrPhotosActivity browser;

    @Before
    public void connected() {
        ShadowChoreographer.setPaused(true);  // frames as the clock goes on: the live view's REC blink repeats
        camera = StandIns.camera();
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        // Set directly, so the browser opens as it would after a handshake without running one.
        app.setConnected(true);
        app.setSdCard(true);
        // The phone's media store as a pre-Q app with storage permission has it: rows keep their path.
        ShadowContentResolver.registerProviderInternal("media", null);
    }

    /** Opens the browser as the live view's "files" tap does, and waits for the camera's list. */
    private void open(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume; the intent is null unless a test passes the one
        // MainActivity started.
        screen = Robolectric.buildActivity(DvrPhotosActivity.class, intent).setup();
        browser = screen.get();
        // Two files in the photo grid is the sign that the camera's list has been loaded.
        await(() -> count(R.id.recy_dvr_photos) == 2);
    }

    @After
    public void close() {
        // Every test calls open(), so screen is set by the time this runs.
        screen.pause().stop().destroy();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 turns of 20 ms looper time and 10 ms real sleep: about 10 s of looper time
        // and at least 5 s of wall time before failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition met on the last turn still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    private RecyclerView grid(int id) {
        return (RecyclerView) browser.findViewById(id);
    }

    private int count(int grid) {
        return grid(grid) == null ? -1 : grid(grid).getAdapter().getItemCount();  // -1: pages not laid out yet
    }

    private void click(int id) {
        browser.findViewById(id).performClick();
    }

    /** Opens a tab, lets the pager settle and enters select mode. */
    private void selectOn(int tab) {
        click(tab);
        // One second of looper time lets the pager's page change finish before select mode is
        // entered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.btn_dvr_photos_selected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void confirm() {
        // Clicks confirm on the most recent dialog, so the click before must already have shown
        // that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    private String[] onCard(String folder) {
        // list() gives no fixed order, so the names are sorted to make [0] and [1] stable; it
        // gives null if the folder is missing.
        String[] names = new File(camera.folder(), "CARDV/" + folder).list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void tabsListTheCamerasFilesAfterRecordingStops() throws InterruptedException {
        // The camera holds two normal videos, one event video and two photos; opening the browser
        // leaves it not recording while the app counts as playing.
        open(null);
        assertEquals(2, count(R.id.recy_normal_video));
        assertEquals(1, count(R.id.recy_event_video));
        assertFalse(camera.isRecording());
        assertTrue(app.isPlaying());
        click(R.id.btn_event_video);
        // Clicking a tab's button marks its label view as selected.
        assertTrue(browser.findViewById(R.id.tv_event_video).isSelected());
    }

    @Test
    public void selectedVideosLandInTheAlbumFolders() throws InterruptedException {
        open(null);
        selectOn(R.id.btn_normal_video);
        click(R.id.btn_dvr_photos_all_select);
        click(R.id.btn_dvr_video_download);
        confirm();
        await(() -> app.getVideoList().size() == 2);
        // Every name in the card's MOVIE folder must exist in drfDir with content.
        for (String name : onCard("MOVIE")) assertTrue(new File(Constants.drfDir, name).length() > 0);
        assertEquals(app.getString(R.string.download_file_finish), ShadowToast.getTextOfLatestToast());
        // Once the download finishes, the control bar is hidden.
        assertEquals(View.GONE, browser.findViewById(R.id.btn_dvr_video_control).getVisibility());

        selectOn(R.id.btn_event_video);
        click(R.id.btn_dvr_photos_all_select);
        click(R.id.btn_dvr_video_download);
        confirm();
        // The list grows to 3 with the event video, which lands in evtDir rather than drfDir.
        await(() -> app.getVideoList().size() == 3);
        assertTrue(new File(Constants.evtDir, onCard("EVENT")[0]).length() > 0);
    }

    @Test
    public void selectedPhotoIsDeletedOnTheCamera() throws InterruptedException {
        open(null);
        selectOn(R.id.btn_dvr_photos);
        grid(R.id.recy_dvr_photos).getChildAt(0).performClick();  // the newest photo
        click(R.id.btn_dvr_video_delete);
        confirm();
        // The grid shrinks to one row, and the card keeps only the other photo.
        await(() -> count(R.id.recy_dvr_photos) == 1);
        assertArrayEquals(new String[]{"IMG_20240101_120100_PHO.JPG"}, onCard("PHOTO"));
    }

    @Test
    public void photoTheCameraRefusesToDeleteStaysListedAndItsDialogCloses() throws InterruptedException {
        open(null);
        selectOn(R.id.btn_dvr_photos);
        grid(R.id.recy_dvr_photos).getChildAt(0).performClick();  // the newest photo
        // Index 1 of the sorted names is the photo clicked above; removing it from the card makes
        // the camera's delete fail.
        assertTrue(new File(camera.folder(), "CARDV/PHOTO/" + onCard("PHOTO")[1]).delete());  // gone from the card
        click(R.id.btn_dvr_video_delete);
        confirm();
        // Taken right after confirm, so it is the delete's progress dialog, which must close even
        // though the delete failed.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        // Both photos stay listed.
        assertEquals(2, count(R.id.recy_dvr_photos));
    }

    @Test
    public void eventVideoIsNotDeleted() throws InterruptedException {
        open(null);
        selectOn(R.id.btn_event_video);
        click(R.id.btn_dvr_photos_all_select);
        click(R.id.btn_dvr_video_delete);
        confirm();
        // Deleting event videos is refused with a toast, and both the card and the list keep the
        // file.
        assertEquals(app.getString(R.string.event_file_not_delect), ShadowToast.getTextOfLatestToast());
        assertEquals(1, onCard("EVENT").length);
        assertEquals(1, count(R.id.recy_event_video));
    }

    @Test
    public void leavingGivesTheCameraItsRecordingBack() throws InterruptedException {
        // Set before MainActivity is built, so it opens on the page that holds the tv_dvr_photos
        // button.
        app.setCurrentPage("my_dvr_page");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Wall-clock start used by the final wait.
        long openedAt = System.currentTimeMillis();
        main.get().findViewById(R.id.tv_dvr_photos).performClick();
        // The tap asks for confirmation, and confirming starts the browser, whose intent is taken
        // from MainActivity's queue below.
        confirm();
        // Paused and stopped as a screen covered by another one is.
        main.pause().stop();
        open(shadowOf(main.get()).getNextStartedActivity());
        // The camera stops recording while the browser is open.
        assertFalse(camera.isRecording());

        click(R.id.btn_dvr_photos_back);
        assertTrue(browser.isFinishing());
        // restart and resume bring MainActivity back after the browser finishes, and the camera
        // must start recording again.
        main.restart().resume();
        await(camera::isRecording);
        // Closed once the camera tab's one-shot recording-time request (3 s) is answered, with its REC
        // blink stopped: Robolectric would drive it on into this class's next test.
        await(() -> System.currentTimeMillis() > openedAt + 4000);
        app.setRecording(false);
        main.get().findViewById(R.id.iv_lu).clearAnimation();
        main.pause().stop().destroy();
    }
}
