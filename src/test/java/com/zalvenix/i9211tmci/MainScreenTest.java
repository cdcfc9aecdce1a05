/*
 * Opens MainActivity directly with Robolectric.buildActivity, in the state a connect handshake
 * leaves: the application flags are set from the values held by the DashCam from StandIns. It
 * checks the live view's retries, the snapshot, microphone and view-switch commands, the emergency
 * icon, and the album and general tabs. Frames are paused, so the static idle and waitFor helpers
 * move the main looper on in 20 ms steps while real time passes for the network threads;
 * SettingListTest reuses waitFor. Each test assigns screen, so that close can stop recording, drop
 * the link, then clear the REC blink and destroy the activity.
 */
package com.zalvenix.i9211tmci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wificam.i9211tmci.R;
import com.zalvenix.i9211tmci.entity.VideoEntity;

import dashcam.DashCam;

import java.io.File;
import java.time.Duration;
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

/** The main screen as the connect screen opens it, against the camera stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private DashCam camera;
    private WificamApplication app;
    private ActivityController<MainActivity> screen;

    @Before
    public void connected() {
        // Frames only as the clock goes on (idle()): the REC blink starts itself again at each end
        // while the camera records, which idling the main thread would otherwise run without end.
        ShadowChoreographer.setPaused(true);
        camera = StandIns.camera();
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        app.setConnected(true);
        app.setSdCard(true);
        // The microphone flag is taken from the camera's own value, "1" meaning on, so the app and
        // the camera agree before any tap.
        app.setMicOn("1".equals(camera.get(2007)));
        app.setPipStyle(camera.get(3028));
        app.setCurrentPage("my_dvr_page");
    }

    /**
     * Closes the screen and stops its REC blink: Robolectric drives a view's animation even after
     * its screen is gone, and without this test's paused frames the blink would run without end.
     */
    @After
    public void close() {
        // The recording flag goes off before the blink is cleared.
        app.setRecording(false);
        app.disconnectDvr();
        if (screen != null) {
            // iv_lu is the view carrying the REC blink; it is cleared before destroy.
            screen.get().findViewById(R.id.iv_lu).clearAnimation();
            screen.pause().stop().destroy();
        }
    }

    /** Runs the main thread for the next 20 ms of its clock (frames included). */
    static void idle() {
        // With the looper paused, this runs every task and frame that falls due within those 20 ms
        // of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main thread until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        // Wall time, not looper time: the camera answers on real threads, so each round also
        // sleeps 20 ms to let them run.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A dark-gray ColorDrawable background on the live view is what the tests take as a stream
     * showing.
     */
    private static boolean framed(View live) {
        return live.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) live.getBackground()).getColor() == Color.DKGRAY;
    }

    @Test
    public void cameraTabPlaysTheLiveViewRetriesWhenItEndsOrFailsAndStopsWhenLeft() throws Exception {
        // Keeps the controller for close and takes the activity it set up.
        Activity main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        View live = main.findViewById(R.id.vlive);
        waitFor(() -> framed(live));   // the stand-in's live port answered
        waitFor(() -> live.getVisibility() == View.GONE);   // its short stream ended
        waitFor(() -> framed(live));   // played again
        camera.setLiveServing(false);   // the stream breaks off, the retry 3 s on is refused
        waitFor(() -> live.getVisibility() == View.GONE);
        // Four seconds of looper time pass the refused retry 3 s on; at 20 ms a round, this takes
        // about 200 rounds of waitFor.
        long refused = SystemClock.uptimeMillis() + 4000;
        waitFor(() -> SystemClock.uptimeMillis() > refused);
        camera.setLiveServing(true);
        waitFor(() -> framed(live));   // served again, played again

        // Leaving for the album tab must hide the live view.
        main.findViewById(R.id.btn_local_photos).performClick();
        idle();
        assertEquals(View.GONE, live.getVisibility());
    }

    @Test
    public void liveViewPlaysWhenMovieModeFailsOnTheWayBackFromTheFileBrowser() throws Exception {
        app.setPlaying(true);   // the file browser put the camera in playback
        camera.setHttpServing(false);   // the movie-mode command fails on the network
        View live = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get().findViewById(R.id.vlive);
        waitFor(() -> framed(live));
    }

    @Test
    public void snapshotMicrophoneAndViewSwitchReachTheCamera() {
        Activity main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Counted before the snapshot, so exactly one new photo file is expected afterwards.
        File[] before = new File(camera.folder(), "CARDV/PHOTO").listFiles();
        main.findViewById(R.id.photo_graph).performClick();
        View wait = main.findViewById(R.id.wait_photo);
        assertEquals(View.VISIBLE, wait.getVisibility());
        waitFor(() -> wait.getVisibility() == View.GONE);
        assertEquals(before.length + 1, new File(camera.folder(), "CARDV/PHOTO").listFiles().length);

        View mic = main.findViewById(R.id.record_Tex);
        mic.performClick();
        waitFor(() -> "0".equals(camera.get(2007)) && !app.isMicOn());
        // The button's background is rebuilt from luyin_icon once the camera has taken the change.
        assertEquals(R.drawable.luyin_icon, shadowOf(mic.getBackground()).getCreatedFromResId());

        waitFor(app::isReady);   // the camera said its second camera is there
        main.findViewById(R.id.btn_live_change).performClick();
        TextView view = main.findViewById(R.id.tv_camera);
        // The camera's value under 3028 must become 6, and then the label must show rr_camera.
        waitFor(() -> "6".equals(camera.get(3028)));
        waitFor(() -> main.getString(R.string.rr_camera).equals(view.getText().toString()));
    }

    @Test
    public void emergencyIconShowsUntilTheCamerasClipEndsAndASnapshotLeavesItOn() {
        // Counted before the command socket opens, so the wait below sees this test's own client
        // arrive.
        int clients = camera.socketClients();
        app.startMonitor();   // the command socket, as the connect handshake opens it
        Activity main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        View icon = main.findViewById(R.id.iv_jinjiluxiang);
        waitFor(() -> camera.socketClients() > clients);
        main.findViewById(R.id.btn_event_record).performClick();
        waitFor(() -> icon.getVisibility() == View.VISIBLE && camera.isEventRecording());
        main.findViewById(R.id.photo_graph).performClick();
        waitFor(() -> icon.getVisibility() == View.GONE);
        assertFalse(camera.isEventRecording());   // off at the clip's end, not at the snapshot
    }

    @Test
    public void albumTabShowsTheGridsAndGeneralTabOpensAppInfo() {
        // One local video is added to the application's list before the screen is built, so the
        // video grid should hold one item.
        app.getVideoList().add(new VideoEntity("REC_1.MP4", false, false, null, "", "/sdcard/REC_1.MP4", "", 1, false));
        Activity main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        main.findViewById(R.id.btn_local_photos).performClick();
        idle();
        ViewPager pages = main.findViewById(R.id.local_photos_page);
        assertEquals(2, pages.getAdapter().getCount());
        // The grid appears only after the pager's adapter has created its page, so it may be
        // missing on the first idle.
        waitFor(() -> main.findViewById(R.id.recy_local_video) != null);
        RecyclerView videos = main.findViewById(R.id.recy_local_video);
        assertTrue(videos.isShown());
        assertEquals(1, videos.getAdapter().getItemCount());

        main.findViewById(R.id.dvr_general_setting).performClick();
        idle();
        main.findViewById(R.id.btn_app_info).performClick();
        // getNextStartedActivity reads the intent the click sent; no screen is actually opened
        // here.
        assertEquals(AppInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
