/*
 * Calls CameraApi directly, the way the screens do, and checks its parsed answers and raw replies
 * against the DashCam on 127.0.0.1. Running under a plain android.app.Application keeps the app's
 * own application class out of these tests. The answer helper turns the callback API into a return
 * value: it hands in an Observer that stores whatever arrives, then drains the main looper until
 * something does. The last test also listens on the command socket for a message pushed after
 * recording stops.
 */
package com.zalvenix.i9211tmci.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvenix.i9211tmci.StandIns;
import com.zalvenix.i9211tmci.socket.CmdSocketClient;
import com.zalvenix.i9211tmci.xml.ListInfo;
import com.zalvenix.i9211tmci.xml.XMLSettingStatus;
import com.zalvenix.i9211tmci.xml.XmlDvrInfo;
import com.zalvenix.i9211tmci.xml.XmlFileListInfo;
import com.zalvenix.i9211tmci.xml.XmlSDCardInfo;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's camera client, as the screens call it, against the camera stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraApiTest {
    private final CameraApi api = new CameraApi();

    @Before
    public void camera() {
        // Resets the camera before each test, so a setting changed by one test, such as 2003, does
        // not leak into the next.
        StandIns.camera();
    }

    /** What the observer got on the main thread: the answer, or the error. */
    @SuppressWarnings("unchecked")
    private static <T> T answer(Consumer<Observer<T>> call) throws Exception {
        // Holds either the answer or the Throwable. Because the cast below is unchecked, an error
        // returned where a typed answer is expected fails with a ClassCastException at the
        // caller's assignment.
        AtomicReference<Object> got = new AtomicReference<>();
        call.accept(new Observer<T>() {
            public void onSubscribe(Disposable d) {}
            public void onNext(T t) { got.set(t); }
            public void onError(Throwable e) { got.set(e); }
            public void onComplete() {}
        });
        // The same 500 rounds of 10 ms used elsewhere; on timeout this returns null instead of
        // failing, so the caller then fails on a null.
        for (int i = 0; i < 500 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (T) got.get();
    }

    private static String status(XMLSettingStatus s, String cmd) {
        // The command and status lists are parallel: entry i of one belongs to entry i of the
        // other. The method returns null when the command is absent.
        for (int i = 0; i < s.getCmdList().size(); i++) {
            if (s.getCmdList().get(i).getCmd().equals(cmd)) return s.getStatusList().get(i).getStatus();
        }
        return null;
    }

    @Test
    public void typedAnswersArriveParsed() throws Exception {
        XmlDvrInfo info = answer(api::fetchDvrInfo);
        assertEquals("0", info.getStatus());
        assertTrue(info.getDvrModel().length() >= 5);
        // The camera's starting value for key 2002 is "13".
        assertEquals("13", status(answer(api::fetchSettingStatus), "2002"));
        XmlSDCardInfo sd = answer(api::fetchSdCardInfo);
        assertTrue(Long.parseLong(sd.getFreeSpace()) < Long.parseLong(sd.getTotalSpace()));

        List<ListInfo> files = ((XmlFileListInfo) answer(api::fetchFileList)).getListInfos();
        String kinds = "";
        for (ListInfo f : files) {
            // Files are classed by path: DRF as N, EVT as E, anything else as P. The camera's
            // listing must come out as two, one, then two.
            kinds += f.getPath().contains("DRF") ? "N" : f.getPath().contains("EVT") ? "E" : "P";
            // A path such as A:\CARDV\MOVIE\X.MP4 becomes /CARDV/MOVIE/X.MP4 after the address;
            // the whole download must match the listed size.
            String url = "http://" + api.getAddress() + f.getPath().replace("A:", "").replace("\\", "/");
            assertEquals(Long.parseLong(f.getSize()), new URL(url).openStream().readAllBytes().length);
        }
        assertEquals("NNEPP", kinds);
    }

    @Test
    public void settingSentIsReadBack() throws Exception {
        // The reply is the raw XML; Status 0 means accepted, and the new value is then read back
        // through the settings answer.
        String reply = answer(o -> api.sendCommand2003(o, "3"));
        assertTrue(reply.contains("<Status>0</Status>"));
        assertEquals("3", status(answer(api::fetchSettingStatus), "2003"));
    }

    @Test
    public void refusedCommandsAnswerAnErrorStatus() throws Exception {
        String reply = answer(o -> api.sendCommand4003(o, "A:\\CARDV\\MOVIE\\GONE.MP4"));
        assertFalse(reply.contains("<Status>0</Status>"));
        // A repair of a missing file must answer -21, and once the car is moving, the info request
        // must answer -254.
        String repair = answer(o -> api.sendCommand8078(o, "/CARDV/MOVIE/GONE.MP4"));
        assertTrue(repair.contains("<Status>-21</Status>"));
        StandIns.camera().setCarMoving(true);
        assertEquals("-254", ((XmlDvrInfo) answer(api::fetchDvrInfo)).getStatus());
    }

    @Test
    public void recordingStopIsPushedOnTheCommandSocket() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        CmdSocketClient client = new CmdSocketClient().setListener(messages::add);
        client.connect();
        // Waits up to about two seconds for the camera to register the socket client; otherwise,
        // the stop could be sent before anyone is listening and the push would be missed.
        for (int i = 0; i < 200 && StandIns.camera().socketClients() == 0; i++) Thread.sleep(10);
        String stop = answer(o -> api.setRecording(o, "0"));
        assertTrue(stop.contains("<Status>0</Status>"));
        // The listener adds from the socket's thread; the CopyOnWriteArrayList lets the test read
        // the list while that thread adds to it.
        for (int i = 0; i < 200 && !messages.toString().contains("<Status>14</Status>"); i++) Thread.sleep(10);
        assertTrue(messages.toString().contains("<Status>14</Status>"));
    }
}
