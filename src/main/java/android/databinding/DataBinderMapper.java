/*
 * Picks the data-binding class for a layout id. The runtime passes in the root view and a layout
 * id, and the switch hands that view to the matching generated binding class. Each binding class
 * then checks the root's tag. The mapper keeps no state, so any thread may call it, with the same
 * view-tree rules as any binding.
 */
package android.databinding;

import android.view.View;

import com.wificam.i9211tmci.R;

/**
 * The app's table from layout to binding class, as a data-binding build generates it; the
 * data-binding runtime in stubs/ asks it. Each bound layout has one case, calling its binding's
 * bind (inflate for two), which checks the root's tag "layout/<name>_0".
 */
class DataBinderMapper {

    /**
     * The case labels must be compile-time constants, so this switch compiles only while the
     * R.layout ids are final fields. A new bound layout needs its own case here, or it falls
     * through to null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_video_quality: return com.zalvenix.i9211tmci.databinding.ActivityVideoQualityBinding.inflate(view, bindingComponent);

            case R.layout.activity_video_time_setting: return com.zalvenix.i9211tmci.databinding.ActivityVideoTimeSettingBinding.inflate(view, bindingComponent);

            case R.layout.activity_backcamera_area: return com.zalvenix.i9211tmci.databinding.BackcameraAreaBinding.bind(view, bindingComponent);

            case R.layout.activity_car_type: return com.zalvenix.i9211tmci.databinding.CarTypeBinding.bind(view, bindingComponent);

            case R.layout.activity_change_wifi_password: return com.zalvenix.i9211tmci.databinding.ChangeWifiPasswordBinding.bind(view, bindingComponent);

            case R.layout.activity_dvr_info: return com.zalvenix.i9211tmci.databinding.DvrInfoBinding.bind(view, bindingComponent);

            case R.layout.activity_dvr_photos: return com.zalvenix.i9211tmci.databinding.DvrPhotosBinding.bind(view, bindingComponent);

            case R.layout.activity_format_sdcard: return com.zalvenix.i9211tmci.databinding.FormatSdcardBinding.bind(view, bindingComponent);

            case R.layout.activity_frontcamera_area: return com.zalvenix.i9211tmci.databinding.FrontCameraAreaBinding.bind(view, bindingComponent);

            case R.layout.activity_impact_setting: return com.zalvenix.i9211tmci.databinding.ImpactSettingBinding.bind(view, bindingComponent);

            case R.layout.activity_dvr_sdcard_info: return com.zalvenix.i9211tmci.databinding.LocalSdcardInfoBinding.bind(view, bindingComponent);

            case R.layout.activity_main: return com.zalvenix.i9211tmci.databinding.MainBinding.bind(view, bindingComponent);

            case R.layout.activity_restore_factory: return com.zalvenix.i9211tmci.databinding.RestoreFactoryBinding.bind(view, bindingComponent);

            case R.layout.activity_setting_list: return com.zalvenix.i9211tmci.databinding.SettingListBinding.bind(view, bindingComponent);

            case R.layout.activity_video_player: return com.zalvenix.i9211tmci.databinding.VideoPlayerBinding.bind(view, bindingComponent);
        }
        // An id with no case, such as a layout without a binding, gives null, and the caller gets
        // no binding object for that view.
        return null;
    }
}
