/*
 * A process-wide helper that follows the phone's physical orientation for one attached activity.
 * attach, detach and setEnabled each call update, which turns the sensor listener on only when the
 * helper is both enabled and has an activity. Sensor readings then pick landscape, reverse
 * landscape or portrait, and request skips a value that is already set.
 */
package com.zalvenix.i9211tmci.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the attached screen (live view, photo and video viewers) with the phone while enabled:
 * landscape when the phone is held sideways, portrait when upright.
 */
public class ActivityStateManager {
    private static ActivityStateManager instance;
    private final OrientationEventListener orientationListener;
    private Activity activity;
    private PlayerListener listener;
    private boolean enabled;
    /**
     * This is the last orientation applied. update resets it, so the first reading after attaching
     * or enabling always gets applied.
     */
    private int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public interface PlayerListener {
        void onPlayerStopped();
    }

    private ActivityStateManager(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // The sensor reports ORIENTATION_UNKNOWN when the phone lies flat, and the screen
                // then stays as it is.
                if (degrees == ORIENTATION_UNKNOWN) return;
                // The bands leave gaps at 30 to 60, 120 to 240 and 300 to 330 degrees. A reading
                // there changes nothing, so a phone held near a boundary does not flip back and
                // forth. For example, 90 degrees gives reverse landscape and 270 gives landscape.
                if (degrees > 60 && degrees < 120) {
                    request(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (degrees > 240 && degrees < 300) {
                    request(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (degrees < 30 || degrees > 330) {
                    request(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
    }

    public static synchronized ActivityStateManager getInstance(Context context) {
        if (instance == null) {
            // The listener is built on the application context, so the singleton never keeps the
            // first caller's activity alive.
            instance = new ActivityStateManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void attach(Activity activity) {
        this.activity = activity;
        update();
    }

    public void detach() {
        // After detaching, the listener is switched off, but the orientation last set on the old
        // activity is not reset.
        activity = null;
        update();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    /** Sets the attached screen's orientation (an ActivityInfo.SCREEN_ORIENTATION_ value). */
    public void setOrientation(int orientation) {
        // Without an attached activity, this call does nothing.
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    private void request(int orientation) {
        if (orientation != requested) {
            requested = orientation;
            setOrientation(orientation);
        }
    }

    private void update() {
        requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (enabled && activity != null) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }
}
