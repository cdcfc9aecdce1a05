/*
 * Binds the settings list screen. It holds fifteen LinearLayout buttons including back, two
 * SwitchCompat toggles, and paired TextViews for the video-time, camera-area and impact entries
 * plus a car-type text. The static table maps each id to a slot, the constructor has mapBindings
 * fill 28 slots and casts them into fields, and bind() checks the root tag first. A dirty flag
 * under the instance lock marks whether a rebind is pending, and executeBindings only clears it.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class SettingListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Each button field is fixed to one slot. In the table below, a button is followed by the
     * views registered after it, for example the close-screen button at 3 with its switch at 4.
     */
    public final LinearLayout backCameraAreaButton;
    public final LinearLayout carTypeButton;
    public final LinearLayout changeWifiPasswordButton;
    public final LinearLayout closeScreenButton;
    public final LinearLayout dvrInfoButton;
    public final LinearLayout formatSdcardButton;
    public final LinearLayout frontCameraAreaButton;
    public final LinearLayout impactSettingButton;
    public final LinearLayout localSdcardInfoButton;
    public final LinearLayout movieParkingButton;
    public final LinearLayout restoreSettingsButton;
    public final LinearLayout backButton;
    public final LinearLayout videoTimeSettingButton;
    public final LinearLayout videoQualityButton;
    public final LinearLayout voiceTipsButton;
    public final LinearLayout titleLayout;
    /**
     * parkMoveSwitch is slot 21 (R.id.scParkMove), right after the movie-parking button at 20.
     * screenCloseSwitch is slot 4, after the close-screen button at 3.
     */
    public final SwitchCompat parkMoveSwitch;
    public final SwitchCompat screenCloseSwitch;
    /**
     * For each camera area, the Item text takes the lower slot and the other text the next one:
     * front uses 12 and 13, back uses 15 and 16. Video time uses 7 (item) and 8, and impact uses
     * 18 (item) and 19.
     */
    public final TextView backCameraAreaText;
    public final TextView backCameraAreaItemText;
    public final TextView carTypeText;
    public final TextView frontCameraAreaText;
    public final TextView frontCameraAreaItemText;
    public final TextView impactItemText;
    public final TextView impactSettingText;
    public final TextView videoTimeItemText;
    public final TextView videoTimeSettingText;
    public final View rootView;
    private final RelativeLayout rootLayout;
    /**
     * -1 until the constructor calls invalidateAll, 1 after it, and 0 after executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {

        // Slots 1 and 2 are the title bar and the back button. From slot 3 each setting's button
        // comes first, followed by its own views; the last six buttons (22 to 27) have no extra
        // views.
        sViewsWithIds.put(R.id.layout_setting_list_title, 1);
        sViewsWithIds.put(R.id.btn_setting_list_back, 2);
        sViewsWithIds.put(R.id.btn_close_screen, 3);
        sViewsWithIds.put(R.id.screen_close_switchCompat, 4);
        sViewsWithIds.put(R.id.btn_change_wifi_password, 5);
        sViewsWithIds.put(R.id.btn_video_time_setting, 6);
        sViewsWithIds.put(R.id.tv_video_time_item, 7);
        sViewsWithIds.put(R.id.tv_video_time_setting, 8);
        sViewsWithIds.put(R.id.btn_car_type, 9);
        sViewsWithIds.put(R.id.tv_car_type, 10);
        sViewsWithIds.put(R.id.btn_frontcamera_area, 11);
        sViewsWithIds.put(R.id.tv_frontcamera_area_item, 12);
        sViewsWithIds.put(R.id.tv_frontcamera_area, 13);
        sViewsWithIds.put(R.id.btn_backcamera_area, 14);
        sViewsWithIds.put(R.id.tv_backcamera_area_item, 15);
        sViewsWithIds.put(R.id.tv_backcamera_area, 16);
        sViewsWithIds.put(R.id.btn_impact_setting, 17);
        sViewsWithIds.put(R.id.tv_impact_item, 18);
        sViewsWithIds.put(R.id.tv_impact_setting, 19);
        sViewsWithIds.put(R.id.btn_movie_parking, 20);
        sViewsWithIds.put(R.id.scParkMove, 21);
        sViewsWithIds.put(R.id.btn_format_sdcard, 22);
        sViewsWithIds.put(R.id.btn_local_sdcard_info, 23);
        sViewsWithIds.put(R.id.btn_dvr_info, 24);
        sViewsWithIds.put(R.id.btn_restore_settings, 25);
        sViewsWithIds.put(R.id.btn_video_quality, 26);
        sViewsWithIds.put(R.id.btn_voice_tips, 27);
    }

    public SettingListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The highest slot is 27, so the array holds 28. Any new row must raise this count as well
        // as add its puts.
        Object[] bindings = mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds);
        this.backCameraAreaButton = (LinearLayout) bindings[14];
        this.carTypeButton = (LinearLayout) bindings[9];
        this.changeWifiPasswordButton = (LinearLayout) bindings[5];
        this.closeScreenButton = (LinearLayout) bindings[3];
        this.dvrInfoButton = (LinearLayout) bindings[24];
        this.formatSdcardButton = (LinearLayout) bindings[22];
        this.frontCameraAreaButton = (LinearLayout) bindings[11];
        this.impactSettingButton = (LinearLayout) bindings[17];
        this.localSdcardInfoButton = (LinearLayout) bindings[23];
        this.movieParkingButton = (LinearLayout) bindings[20];
        this.restoreSettingsButton = (LinearLayout) bindings[25];
        this.backButton = (LinearLayout) bindings[2];
        this.videoTimeSettingButton = (LinearLayout) bindings[6];
        this.videoQualityButton = (LinearLayout) bindings[26];
        this.voiceTipsButton = (LinearLayout) bindings[27];
        this.titleLayout = (LinearLayout) bindings[1];
        // rootLayout and rootView are both slot 0, so the two setTag(null) calls clear the same
        // view.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.parkMoveSwitch = (SwitchCompat) bindings[21];
        this.screenCloseSwitch = (SwitchCompat) bindings[4];
        this.backCameraAreaText = (TextView) bindings[16];
        this.backCameraAreaItemText = (TextView) bindings[15];
        this.carTypeText = (TextView) bindings[10];
        this.frontCameraAreaText = (TextView) bindings[13];
        this.frontCameraAreaItemText = (TextView) bindings[12];
        this.impactItemText = (TextView) bindings[18];
        this.impactSettingText = (TextView) bindings[19];
        this.videoTimeItemText = (TextView) bindings[7];
        this.videoTimeSettingText = (TextView) bindings[8];
        this.rootView = (View) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The flag update is locked, and scheduling the rebind itself is left to requestRebind.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zeroes the flag under the lock and sets nothing on the switches or texts.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Accepts only a view tagged "layout/activity_setting_list_0"; otherwise it throws before any
     * slot is mapped.
     */
    public static SettingListBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_setting_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingListBinding(bindingComponent, view);
    }
}
