/*
 * Gives typed access to the views of the car-type settings screen: a title bar with back button
 * and title text, plus five setting rows, each a button and its icon. Construction maps the view
 * tree into a 14-slot array, casts the slots into fields, clears the root's layout tag and leaves
 * one rebind pending. With no bound variables, that rebind only clears the flag. The static bind
 * method guards construction with a tag check on the root.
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

public class CarTypeBinding extends ViewDataBinding

{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Read by mapBindings to place each id-tagged view; the root is placed by its layout tag
     * instead.
     */
    private static final SparseIntArray sViewsWithIds;
    
    // views
    public final LinearLayout btnBack;
    public final LinearLayout btnSetting1;
    public final LinearLayout btnSetting2;
    public final LinearLayout btnSetting3;
    public final LinearLayout btnSetting4;
    public final LinearLayout btnSetting5;
    public final ImageView ivSetting1;
    public final ImageView ivSetting2;
    public final ImageView ivSetting3;
    public final ImageView ivSetting4;
    public final ImageView ivSetting5;
    public final LinearLayout layoutTitle;
    private final RelativeLayout mRootLayout;
    /**
     * Is -1 only before the constructor's invalidateAll, 1 while a rebind is pending, and 0 after
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public final View rootView;
    public final TextView tvTitle;
    
    static {
        sViewsWithIds = new SparseIntArray();
        
        // Slots 4 to 13 pair each setting n with button slot 2n+2 and icon slot 2n+3; for example,
        // setting 5 uses 12 and 13.
        sViewsWithIds.put(R.id.layout_car_type_setting_title, 1);
        sViewsWithIds.put(R.id.btn_car_type_setting_back, 2);
        sViewsWithIds.put(R.id.tv_car_type_title, 3);
        sViewsWithIds.put(R.id.btn_car_type_setting_1, 4);
        sViewsWithIds.put(R.id.iv_car_type_setting_1, 5);
        sViewsWithIds.put(R.id.btn_car_type_setting_2, 6);
        sViewsWithIds.put(R.id.iv_car_type_setting_2, 7);
        sViewsWithIds.put(R.id.btn_car_type_setting_3, 8);
        sViewsWithIds.put(R.id.iv_car_type_setting_3, 9);
        sViewsWithIds.put(R.id.btn_car_type_setting_4, 10);
        sViewsWithIds.put(R.id.iv_car_type_setting_4, 11);
        sViewsWithIds.put(R.id.btn_car_type_setting_5, 12);
        sViewsWithIds.put(R.id.iv_car_type_setting_5, 13);
    }
    
    public CarTypeBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Fourteen slots: the root at 0, the title views at 1 to 3 and ten setting views at 4 to
        // 13.
        Object[] bindings = mapBindings(bindingComponent, view, 14, sIncludes, sViewsWithIds);
        this.btnSetting1 = ((LinearLayout) bindings[4]);
        this.btnSetting2 = ((LinearLayout) bindings[6]);
        this.btnSetting3 = ((LinearLayout) bindings[8]);
        this.btnSetting4 = ((LinearLayout) bindings[10]);
        this.btnSetting5 = ((LinearLayout) bindings[12]);
        this.btnBack = ((LinearLayout) bindings[2]);
        this.ivSetting1 = ((ImageView) bindings[5]);
        this.ivSetting2 = ((ImageView) bindings[7]);
        this.ivSetting3 = ((ImageView) bindings[9]);
        this.ivSetting4 = ((ImageView) bindings[11]);
        this.ivSetting5 = ((ImageView) bindings[13]);
        this.layoutTitle = ((LinearLayout) bindings[1]);
        // Slot 0 is the root, and the cast fails if the layout root is not a RelativeLayout.
        // Nulling its tag stops a later bind on the same view from passing.
        this.mRootLayout = ((RelativeLayout) bindings[0]);
        this.mRootLayout.setTag(null);
        this.tvTitle = ((TextView) bindings[3]);
        this.rootView = ((View) bindings[0]);
        this.rootView.setTag(null);
        setRootTag(view);
        // Starts the binding dirty so the first executeBindings pass runs and clears it.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    /**
     * Reports only the local flag, which stays true until executeBindings clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads and resets the flags under the same lock that invalidateAll writes them under.
     */
    @Override
    protected void executeBindings() {
        // The layout has no bound variables, so only the dirty flags are cleared.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Throws RuntimeException, naming the tag found, when the root is not tagged for the car-type
     * layout. That includes a root whose tag this class already cleared.
     */
    public static CarTypeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_car_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CarTypeBinding(bindingComponent, view);
    }
}
