/*
 * Binds the impact-setting screen's views: a back button, a title bar and text, and four options
 * (lower, middle, height, close), each a LinearLayout button paired with an ImageView. The
 * constructor uses the static id table to fill twelve slots through mapBindings and casts them
 * into fields. bind() checks the root tag first, and the dirty flag only tracks whether a rebind
 * is pending.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class ImpactSettingBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout backButton;
    public final LinearLayout closeButton;
    public final LinearLayout heightButton;
    public final LinearLayout lowerButton;
    public final LinearLayout middleButton;
    public final ImageView closeIcon;
    public final ImageView heightIcon;
    public final ImageView lowerIcon;
    public final ImageView middleIcon;
    public final LinearLayout titleLayout;
    public final TextView titleText;
    public final View rootView;
    private final RelativeLayout rootLayout;
    /**
     * The flag is -1 at first and 1 after invalidateAll. Both are non-zero, so hasPendingBindings
     * reports true until executeBindings zeroes it.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.layout_impact_setting_title, 1);
        sViewsWithIds.put(R.id.btn_impact_back, 2);
        sViewsWithIds.put(R.id.tv_impact_setting_title, 3);
        // Each option takes two adjacent slots, button then icon: lower 4 and 5, middle 6 and 7,
        // height 8 and 9, close 10 and 11.
        sViewsWithIds.put(R.id.btn_impact_lower, 4);
        sViewsWithIds.put(R.id.iv_impact_lower, 5);
        sViewsWithIds.put(R.id.btn_impact_middle, 6);
        sViewsWithIds.put(R.id.iv_impact_middle, 7);
        sViewsWithIds.put(R.id.btn_impact_height, 8);
        sViewsWithIds.put(R.id.iv_impact_height, 9);
        sViewsWithIds.put(R.id.btn_impact_close, 10);
        sViewsWithIds.put(R.id.iv_impact_close, 11);
    }

    public ImpactSettingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 12 slots cover indices 0 to 11. Slot 0 is the root, which has no entry in the id table.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.backButton = (LinearLayout) bindings[2];
        // Fields are assigned out of slot order, and only the slot number ties a field to its
        // view. Reordering these lines changes nothing, but changing a number points the field at
        // another view.
        this.closeButton = (LinearLayout) bindings[10];
        this.heightButton = (LinearLayout) bindings[8];
        this.lowerButton = (LinearLayout) bindings[4];
        this.middleButton = (LinearLayout) bindings[6];
        this.closeIcon = (ImageView) bindings[11];
        this.heightIcon = (ImageView) bindings[9];
        this.lowerIcon = (ImageView) bindings[5];
        this.middleIcon = (ImageView) bindings[7];
        this.titleLayout = (LinearLayout) bindings[1];
        // rootLayout and rootView both come from slot 0. The tag is cleared through each field
        // before setRootTag ties the binding to root.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.rootView = (View) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // requestRebind runs after the lock is released.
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
            mDirtyFlags = 0;
        }
    }

    /**
     * A tag other than "layout/activity_impact_setting_0", including a missing one, makes bind
     * throw instead of building the binding.
     */
    public static ImpactSettingBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_impact_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ImpactSettingBinding(bindingComponent, view);
    }
}
