/*
 * Walks the app with the Phone helper from launch, through the connect screen and the car-type
 * choice if it appears, to the main screen's live view. Along the way, it writes a PNG of each
 * screen with native graphics. The static block starts both servers when the class loads, before
 * the Phone creates the app, so the app's address settings point at them before it reads them. The
 * Phone's Wi-Fi shadow is enabled through @Config.
 */
package com.zalvenix.i9211tmci;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.wificam.i9211tmci.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app from its launcher screen on a person's phone joined to the camera's
 * Wi-Fi, with the camera and update stand-ins on 127.0.0.1. It goes through the splash, taps
 * connect, and waits for the main screen's live view, writing a PNG of each screen into target/.
 * Run: {@code mvn -q test-compile exec:exec@robo -Drobo=com.zalvenix.i9211tmci.StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.Wifi.class)
public class StartApp {
    static {
        StandIns.camera();
        StandIns.updateServer();
    }

    @Test
    public void start() throws IOException {
        Phone phone = new Phone("LS-DVR0001");
        png(phone, phone.launch().top(), "0-splash");
        phone.until(() -> phone.top() instanceof ConnectActivity, 20);
        png(phone, phone.top(), "1-connect");
        phone.tap(R.id.dvr_setting_wifi);
        // After connect, either the car-type screen or the main screen can come first, so both are
        // accepted and the branch below handles the car-type case.
        phone.until(() -> phone.top() instanceof CarTypeActivity || phone.top() instanceof MainActivity, 30);
        if (phone.top() instanceof CarTypeActivity) {
            png(phone, phone.top(), "2-car-type");
            phone.tap(R.id.btn_car_type_setting_1);
            phone.until(() -> phone.top() instanceof MainActivity, 30);
        }
        // The live view counts as showing once vlive's background is a ColorDrawable of
        // Color.DKGRAY.
        phone.until(() -> live(phone.top().findViewById(R.id.vlive)), 30);
        png(phone, phone.top(), "3-main");
        phone.close();
        // Closes the phone, then disconnects from the camera.
        phone.app.disconnectDvr();
    }

    private static boolean live(View view) {
        return view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getColor() == Color.DKGRAY;
    }

    private static void png(Phone phone, Activity screen, String name) throws IOException {
        View decor = screen.getWindow().getDecorView();
        // Waits until the window has a width or the screen is finishing; the splash can leave
        // before it is ever laid out, which the branch below handles.
        phone.until(() -> decor.getWidth() > 0 || screen.isFinishing(), 10);
        if (decor.getWidth() == 0) {
            // A screen gone before its first frame (the splash) is laid out at the display's size.
            DisplayMetrics display = screen.getResources().getDisplayMetrics();
            // Measures with EXACTLY at the display size, then lays out, so the decor has a nonzero
            // size to draw.
            decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, display.widthPixels, display.heightPixels);
        }
        // ARGB_8888 at the decor's size; under native graphics mode, draw() renders the real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands in target/ only when
        // run from the project root.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
