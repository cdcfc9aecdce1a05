/*
 * Binds the video player screen. It holds a title bar with a back button and title, an empty-state
 * layout, and a SurfaceView with a loading ProgressBar. It also holds two control sets: menu views
 * (top and bottom layouts with back, title, pause, seek bar, position and duration) and a bottom
 * set (previous, pause, next, seek bar, position and duration). The constructor fills 24 slots via
 * mapBindings and casts them into fields, and bind() checks the root tag first. A dirty flag under
 * the instance lock only marks whether a rebind is pending.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class VideoPlayerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout backButton;
    public final TextView durationText;
    public final LinearLayout emptyLayout;
    public final LinearLayout titleLayout;
    public final LinearLayout bottomLayout;
    /**
     * Private RelativeLayout from slot 0; this binding has no public rootView field.
     */
    private final RelativeLayout rootLayout;
    public final ImageView nextButton;
    public final ImageView pauseButton;
    public final ImageView prevButton;
    public final TextView positionText;
    /**
     * Slot 6, registered under R.id.refresh_list_footer_progressbar.
     */
    public final ProgressBar loadingProgress;
    /**
     * seekBar (slot 17) and menuSeekBar (slot 15) are separate views. Position and duration texts
     * also come in pairs: positionText 19 and durationText 20, menuPositionText 14 and
     * menuDurationText 16.
     */
    public final SeekBar seekBar;
    public final SurfaceView videoSurface;
    public final LinearLayout menuBackButton;
    public final TextView menuDurationText;
    public final ImageView menuPauseButton;
    public final TextView menuPositionText;
    public final SeekBar menuSeekBar;
    public final TextView menuTitleText;
    /**
     * The menu layouts are top 7 and 8 and bottom 11 and 13. The menu back, title, pause,
     * position, seek bar and duration views take slots 9, 10, 12, 14, 15 and 16.
     */
    public final LinearLayout menuBottomLayout1;
    public final LinearLayout menuBottomLayout2;
    public final LinearLayout menuTopLayout1;
    public final LinearLayout menuTopLayout2;
    public final TextView titleText;
    private long mDirtyFlags = -1L;

    static {

        // Slots run as follows: title bar 1 to 3, empty layout 4, surface 5, progress 6, menu
        // views 7 to 16, main seek bar 17, bottom layout 18, then position, duration, prev, pause
        // and next at 19 to 23.
        sViewsWithIds.put(R.id.layout_video_player_title, 1);
        sViewsWithIds.put(R.id.btn_video_player_back, 2);
        sViewsWithIds.put(R.id.video_title, 3);
        sViewsWithIds.put(R.id.layout_empty, 4);
        sViewsWithIds.put(R.id.sur_videoplayer, 5);
        sViewsWithIds.put(R.id.refresh_list_footer_progressbar, 6);
        sViewsWithIds.put(R.id.video_player_menuTop_1, 7);
        sViewsWithIds.put(R.id.video_player_menuTop_2, 8);
        sViewsWithIds.put(R.id.video_menu_back, 9);
        sViewsWithIds.put(R.id.video_menu_title, 10);
        sViewsWithIds.put(R.id.video_player_menuBottom_1, 11);
        sViewsWithIds.put(R.id.video_menu_pause, 12);
        sViewsWithIds.put(R.id.video_player_menuBottom_2, 13);
        sViewsWithIds.put(R.id.video_menu_position, 14);
        sViewsWithIds.put(R.id.video_menu_seekbar, 15);
        sViewsWithIds.put(R.id.video_menu_durtion, 16);
        sViewsWithIds.put(R.id.seekbar, 17);
        // Slot 18, cast to LinearLayout and held as bottomLayout.
        sViewsWithIds.put(R.id.layout_xiabanbufeng, 18);
        sViewsWithIds.put(R.id.positionTime, 19);
        sViewsWithIds.put(R.id.durationTime, 20);
        sViewsWithIds.put(R.id.play_prev, 21);
        sViewsWithIds.put(R.id.play_pause, 22);
        sViewsWithIds.put(R.id.play_next, 23);
    }

    public VideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 24 slots cover 0 to 23; the highest is play_next at 23.
        Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.backButton = (LinearLayout) bindings[2];
        this.durationText = (TextView) bindings[20];
        this.emptyLayout = (LinearLayout) bindings[4];
        this.titleLayout = (LinearLayout) bindings[1];
        this.bottomLayout = (LinearLayout) bindings[18];
        // No setTag(null) follows here, unlike the other bindings, so the root's plain tag is not
        // cleared before setRootTag.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nextButton = (ImageView) bindings[23];
        this.pauseButton = (ImageView) bindings[22];
        this.prevButton = (ImageView) bindings[21];
        this.positionText = (TextView) bindings[19];
        this.loadingProgress = (ProgressBar) bindings[6];
        this.seekBar = (SeekBar) bindings[17];
        this.videoSurface = (SurfaceView) bindings[5];
        this.menuBackButton = (LinearLayout) bindings[9];
        this.menuDurationText = (TextView) bindings[16];
        this.menuPauseButton = (ImageView) bindings[12];
        this.menuPositionText = (TextView) bindings[14];
        this.menuSeekBar = (SeekBar) bindings[15];
        this.menuTitleText = (TextView) bindings[10];
        this.menuBottomLayout1 = (LinearLayout) bindings[11];
        this.menuBottomLayout2 = (LinearLayout) bindings[13];
        this.menuTopLayout1 = (LinearLayout) bindings[7];
        this.menuTopLayout2 = (LinearLayout) bindings[8];
        this.titleText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clears the flag; no view is updated here, including the seek bars and texts.
            mDirtyFlags = 0;
        }
    }

    public static VideoPlayerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only "layout/activity_video_player_0". With no tag, equals fails and the message
        // ends in "null".
        if (!"layout/activity_video_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoPlayerBinding(bindingComponent, view);
    }
}
