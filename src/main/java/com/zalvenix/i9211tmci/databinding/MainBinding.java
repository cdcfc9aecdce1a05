/*
 * Binds the main screen: a bottom bar with local-photos, DVR and general-setting buttons and their
 * images and labels, an update-flag text, and a content FrameLayout. Unlike the settings bindings
 * alongside it, it exposes the root RelativeLayout publicly and has no rootView field. The
 * constructor fills thirteen slots from the id table, and bind() checks the root's tag first. The
 * dirty flag only records whether a rebind is pending.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class MainBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Public and read from slot 0. The constructor clears its tag before calling setRootTag.
     */
    public final RelativeLayout rootLayout;
    public final LinearLayout dvrButton;
    public final LinearLayout localPhotosButton;
    public final FrameLayout contentFrame;
    public final LinearLayout generalSettingButton;
    public final ImageView dvrIcon;
    public final TextView dvrText;
    /**
     * Slot 9 is registered under R.id.general_setting_image and cast to RelativeLayout. The view
     * with that id must therefore be a RelativeLayout, or the constructor throws
     * ClassCastException.
     */
    public final RelativeLayout generalSettingLayout;
    public final TextView generalSettingText;
    public final LinearLayout bottomLayout;
    public final ImageView photoIcon;
    public final TextView photoText;
    public final TextView updateFlagText;
    private long mDirtyFlags = -1L;

    static {
        // Slot order: 1 is the bottom bar; 2 to 4 are the photos button with its image and text; 5
        // to 7 are the DVR button set; 8 to 11 are the general-setting button, its layout, the
        // update-flag text and its label; 12 is the content frame.
        sViewsWithIds.put(R.id.my_dvr_bottom, 1);
        sViewsWithIds.put(R.id.btn_local_photos, 2);
        sViewsWithIds.put(R.id.photo_image, 3);
        sViewsWithIds.put(R.id.photo_text, 4);
        sViewsWithIds.put(R.id.btn_dvr, 5);
        sViewsWithIds.put(R.id.dvr_image, 6);
        sViewsWithIds.put(R.id.dvr_text, 7);
        sViewsWithIds.put(R.id.dvr_general_setting, 8);
        sViewsWithIds.put(R.id.general_setting_image, 9);
        sViewsWithIds.put(R.id.tx_updata_flag, 10);
        sViewsWithIds.put(R.id.general_setting_text, 11);
        sViewsWithIds.put(R.id.content_frame, 12);
    }

    public MainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 13 slots cover indices 0 to 12, and the content frame at 12 is the highest.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dvrButton = (LinearLayout) bindings[5];
        this.localPhotosButton = (LinearLayout) bindings[2];
        this.contentFrame = (FrameLayout) bindings[12];
        this.generalSettingButton = (LinearLayout) bindings[8];
        this.dvrIcon = (ImageView) bindings[6];
        this.dvrText = (TextView) bindings[7];
        this.generalSettingLayout = (RelativeLayout) bindings[9];
        this.generalSettingText = (TextView) bindings[11];
        this.bottomLayout = (LinearLayout) bindings[1];
        this.photoIcon = (ImageView) bindings[3];
        this.photoText = (TextView) bindings[4];
        this.updateFlagText = (TextView) bindings[10];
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
        // Only resets the flag; nothing on the screen changes when this runs.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static MainBinding bind(View view, DataBindingComponent bindingComponent) {
        // Requires the tag "layout/activity_main_0" on the passed view. Any other tag, or none,
        // throws RuntimeException with the tag in the message.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainBinding(bindingComponent, view);
    }
}
