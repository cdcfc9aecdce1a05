/*
 * Plays the phone under Robolectric. The constructor grants permissions, turns location and Wi-Fi
 * on, joins the given SSID, and posts the sticky Wi-Fi and connectivity broadcasts. The object
 * then keeps a stack of ActivityControllers that plays the system's task. tap and until call step,
 * which idles the looper 10 ms, opens every intent the app started on top of the stack, and
 * destroys finished screens, resuming the new top and handing it any result. close must be called
 * at the end of each test to tear the stack down, top first. The nested Wifi shadow makes
 * WifiManager's connect-by-id join the saved configuration.
 */
package com.zalvenix.i9211tmci;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The host's part, for the tests and the start program: a person's phone under Robolectric. Its
 * state is set through Robolectric's shadows (the app's permissions granted, location on, Wi-Fi on
 * and joined, no mobile data), and it does what Android does with the app's screens: it opens each
 * screen the app starts, closes the finished ones, resumes the one below and hands it a result.
 */
public final class Phone {
    /**
     * The application Robolectric created for this test; every system service here is taken from
     * it.
     */
    public final WificamApplication app = (WificamApplication) RuntimeEnvironment.getApplication();
    public final WifiManager wifi = app.getSystemService(WifiManager.class);
    /** The screens, bottom first. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Every screen opened, in order, and when the last one was. */
    public final List<Class<?>> opened = new ArrayList<>();
    /**
     * Wall-clock time of the latest open; close waits relative to it.
     */
    private long lastOpened;

    public Phone(String ssid) {
        // Frames come as the phone's clock goes on (until), not all at once: a blinking icon
        // would otherwise keep the screen drawing for ever.
        ShadowChoreographer.setPaused(true);
        // Granted up front, so the app's permission checks pass without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.CAMERA);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wifi.setWifiEnabled(true);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(ssid);
        shadowOf(joined).setNetworkId(100);
        shadowOf(wifi).setConnectionInfo(joined);
        NetworkInfo onWifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set both as the active network and as the Wi-Fi entry, so either query the app makes
        // sees Wi-Fi connected.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(onWifi);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, onWifi);
        // What a phone says, sticky, to a receiver that registers for it.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts the app from the launcher. */
    public Phone launch() {
        // Goes straight to open rather than through startActivity, so it becomes the first screen
        // on the stack.
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class));
        return this;
    }

    /** Starts the app from the launcher and waits for the connect screen. */
    public Phone start() {
        // The screens StartActivity starts on the way to the connect screen are opened by step
        // while until runs, for at most 20 s of wall time.
        launch().until(() -> top() instanceof ConnectActivity, 20);
        return this;
    }

    public Activity top() {
        // Throws if no screen is open; a test must launch or start first.
        return screens.get(screens.size() - 1).get();
    }

    public void tap(int id) {
        top().findViewById(id).performClick();
        // One step follows, so any screen the click starts or finishes is handled at once.
        step();
    }

    /** Runs the app, playing the system's part, until done holds; fails after the seconds. */
    public void until(BooleanSupplier done, int seconds) {
        // Wall time, because camera and server traffic run on real threads; each round also sleeps
        // 10 ms so they can progress.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message names the top screen, showing where the app stalled.
                throw new AssertionError("timed out on " + top().getClass().getSimpleName());
            }
            step();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app for a while, playing the system's part. */
    public void runFor(int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is the elapsed time, and the limit is 5 s longer so that it never fires
        // first; runFor(1), for example, waits 1 s against a 6 s limit.
        until(() -> System.currentTimeMillis() >= end, seconds + 5);
    }

    /**
     * Closes the app's screens, top first, once the requests they make on opening are answered
     * (the main screen asks for the recording time 3 s after it opens). A closed screen is drawn no
     * more, so what its views still animate is cleared (Robolectric would run it on for ever).
     */
    public void close() {
        // 4000 ms after the last opening is a second past the main screen's 3 s request; the wait
        // applies only if the main screen was ever opened.
        if (opened.contains(MainActivity.class)) until(() -> System.currentTimeMillis() > lastOpened + 4000, 10);
        for (boolean front = true; !screens.isEmpty(); front = false) {
            ActivityController<? extends Activity> screen = screens.remove(screens.size() - 1);
            // Only the top screen is resumed, so only it is paused and stopped; the screens below
            // were stopped when they were covered.
            if (front) screen.pause().stop();
            // Animations are cleared over the whole view tree, starting from the decor view,
            // before destroy.
            stopAnimations(screen.get().getWindow().getDecorView());
            screen.destroy();
        }
    }

    private static void stopAnimations(View view) {
        if (view.getAnimation() != null) {
            // The listener is removed first, so clearing the animation fires no end callback that
            // could start it again.
            view.getAnimation().setAnimationListener(null);
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent started;
        // Each intent leaves the shadow's queue as it is read, so none is opened twice, and one
        // started during another screen's setup is picked up by the same loop.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            open(started);
        }
        // Walked from the top down, so removing an entry does not shift the ones still to be
        // checked.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i).get();
            if (!screen.isFinishing()) continue;
            boolean front = i == screens.size() - 1;
            // Only the top screen is still resumed; a finished screen lower down is simply
            // destroyed.
            if (front) screens.get(i).pause().stop();
            screens.remove(i).destroy();
            if (front && !screens.isEmpty()) {
                // A result is handed down only when the finished screen set one, with the intent
                // it was opened with standing as the request.
                if (shadowOf(screen).getResultIntent() != null) {
                    shadowOf(top()).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                            shadowOf(screen).getResultIntent());
                }
                // The new top was paused and stopped when it was covered, so it comes back through
                // restart and resume.
                screens.get(screens.size() - 1).restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        // The current top is paused before the new screen is created and stopped after it, as
        // Android orders them.
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null) below.pause();
        try {
            // Only explicit intents can be opened: the class is loaded by the component's name.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the new screen through create, start and resume.
            screens.add(Robolectric.buildActivity(screen, intent).setup());
            opened.add(screen);
            lastOpened = System.currentTimeMillis();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (below != null) below.stop();
    }

    /** The phone's Wi-Fi joins the network saved under an id, as a phone does. */
    @Implements(WifiManager.class)
    public static class Wifi extends ShadowWifiManager {
        @Implementation
        @Override
        protected void connect(int networkId, WifiManager.ActionListener listener) {
            // Falls back to an empty configuration when nothing was saved under the id, so the
            // call still reaches ShadowWifiManager's connect.
            WifiConfiguration saved = getWifiConfiguration(networkId);
            connect(saved != null ? saved : new WifiConfiguration(), listener);
        }
    }
}
