/*
 * Builds SettingListActivity and CarTypeActivity directly with Robolectric after the setup gives
 * the application the values a connect would leave, several copied from the DashCam from StandIns.
 * The tests click rows and switches, run the main looper with MainScreenTest.waitFor, and check
 * that the camera's values, the application flags and the car_info preferences change. They also
 * check that each row sends the intent for its own screen. One test draws a switch with native
 * graphics and scans every pixel.
 */
package com.zalvenix.i9211tmci;

import static com.zalvenix.i9211tmci.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

import dashcam.DashCam;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The camera's settings list and the car type, against the camera stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SettingListTest {
    private DashCam camera;
    private WificamApplication app;

    /** The state a connect leaves: the camera's menu values in the app. */
    @Before
    public void connected() {
        camera = StandIns.camera();
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        app.setConnected(true);
        app.setSdCard(true);
        app.setReady(true);
        // Copied from the camera, so the texts the list shows below match what the camera holds.
        app.setCyclicRecordTime(camera.get(2003));
        app.setImpactLevel(camera.get(2011));
        app.setParkingRecordOn("1".equals(camera.get(8050)));
        // Car model 1 is what the list is expected to show as car_type_2.
        app.setCarModel(1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheValuesSendsParkingAndOpensEachScreen() {
        // Not opened through Phone: each row's intent is only read off the shadow, never opened.
        Activity list = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        assertEquals(list.getString(R.string.video_time_1), text(list, R.id.tv_video_time_setting));
        assertEquals(list.getString(R.string.impact_setting_middle), text(list, R.id.tv_impact_setting));
        assertEquals(list.getString(R.string.car_type_2), text(list, R.id.tv_car_type));

        list.findViewById(R.id.scParkMove).performClick();
        // The click must reach both the camera and the application's flag.
        waitFor(() -> "1".equals(camera.get(8050)) && app.isParkingRecordOn());

        // Insertion order keeps the clicks, and so any failure, in the order of the list.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.btn_video_quality, VideoQualityActivity.class);
        rows.put(R.id.btn_voice_tips, VoiceTipsActivity.class);
        rows.put(R.id.btn_movie_parking, MovieParkingActivity.class);
        rows.put(R.id.btn_video_time_setting, VideoTimeSettingActivity.class);
        rows.put(R.id.btn_impact_setting, ImpactSettingActivity.class);
        rows.put(R.id.btn_car_type, CarTypeActivity.class);
        rows.put(R.id.btn_frontcamera_area, FrontCameraAreaActivity.class);
        rows.put(R.id.btn_backcamera_area, BackCameraAreaActivity.class);
        rows.put(R.id.btn_format_sdcard, FormatSDCardActivity.class);
        rows.put(R.id.btn_restore_settings, RestoreFactoryActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            list.findViewById(row.getKey()).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only its
            // own row's intent.
            assertEquals(row.getValue().getName(),
                    shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The switch's nine-patches come processed: no black marks of their 1-px border are drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switchIsDrawnWithoutNinePatchMarks() {
        Activity list = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        View screenOff = list.findViewById(R.id.screen_close_switchCompat);
        // Sized to the laid-out switch; createBitmap throws if either size is 0.
        Bitmap drawn = Bitmap.createBitmap(screenOff.getWidth(), screenOff.getHeight(), Bitmap.Config.ARGB_8888);
        screenOff.draw(new Canvas(drawn));
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Any pure black pixel is taken as an unprocessed nine-patch border mark.
                assertNotEquals(Color.BLACK, drawn.getPixel(x, y));
            }
        }
    }

    @Test
    public void carTypeSendsBothAreasSavesThemAndOpensTheMainScreenOnFirstSetup() throws Exception {
        // Sets the camera's value under 8077 to 3 over its HTTP port, so the 5 expected later can
        // only come from the car type.
        try (InputStream in = new URL("http://127.0.0.1:" + camera.httpPort() + "/?custom=1&cmd=8077&par=3").openStream()) {
            in.readAllBytes();   // a front area the car type will change
        }
        // With first setup on, choosing a car type must open the main screen and finish this one.
        app.setFirstSetup(true);
        Activity carType = Robolectric.buildActivity(CarTypeActivity.class).setup().get();
        carType.findViewById(R.id.btn_car_type_setting_5).performClick();
        SharedPreferences car = carType.getSharedPreferences("car_info", Context.MODE_PRIVATE);
        // The wait ends on behind_camera; the other values are then asserted without further
        // waiting.
        waitFor(() -> car.getInt("behind_camera", -1) == 2);
        assertEquals("5", camera.get(8077));
        assertEquals("2", camera.get(8076));
        assertEquals(5, car.getInt("front_camera", -1));
        // Button 5 gives car model 4, stored both in the preferences and in the application.
        assertEquals(4, car.getInt("car_model", -1));
        assertEquals(4, app.getCarModel());
        assertEquals(MainActivity.class.getName(),
                shadowOf(carType).getNextStartedActivity().getComponent().getClassName());
        assertTrue(carType.isFinishing());
    }
}
