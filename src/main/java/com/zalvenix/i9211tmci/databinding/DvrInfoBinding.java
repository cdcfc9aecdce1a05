/*
 * Exposes the views of the dvr info screen: the title bar, its back button, and six text views for
 * name, model and the fw, mcu, updater and hw versions. mapBindings fills nine slots from the
 * tagged root, and the constructor casts them into fields and marks one rebind pending. The static
 * bind method checks the root tag before construction. No plain rootView field is kept; the root
 * is held only as the private RelativeLayout.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class DvrInfoBinding extends ViewDataBinding

{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    
    // views
    public final LinearLayout btnBack;
    public final LinearLayout layoutTitle;
    private final RelativeLayout mRootLayout;
    private long mDirtyFlags = -1L;
    
    static {
        sViewsWithIds = new SparseIntArray();
        
        // Slots 3 to 8 follow layout order (name, model, fw, mcu, updater, hw), which differs from
        // the alphabetical order in which the fields are declared.
        sViewsWithIds.put(R.id.layout_dvr_info_title, 1);
        sViewsWithIds.put(R.id.btn_dvr_info_back, 2);
        sViewsWithIds.put(R.id.dvr_name, 3);
        sViewsWithIds.put(R.id.dvr_model, 4);
        sViewsWithIds.put(R.id.dvr_fw_ver, 5);
        sViewsWithIds.put(R.id.dvr_mcu_ver, 6);
        sViewsWithIds.put(R.id.dvr_updater_ver, 7);
        sViewsWithIds.put(R.id.dvr_hw_ver, 8);
    }
    
    /**
     * Declared after the static block, but assigned in the constructor like the fields above.
     */
    public final TextView dvrFwVer;
    public final TextView dvrHwVer;
    public final TextView dvrMcuVer;
    public final TextView dvrModel;
    public final TextView dvrName;
    public final TextView dvrUpdaterVer;
    
    public DvrInfoBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Nine slots: root at 0, title bar and back button at 1 and 2, and the six text views at 3
        // to 8.
        Object[] bindings = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        this.btnBack = ((LinearLayout) bindings[2]);
        this.dvrFwVer = ((TextView) bindings[5]);
        this.dvrHwVer = ((TextView) bindings[8]);
        this.dvrMcuVer = ((TextView) bindings[6]);
        this.dvrModel = ((TextView) bindings[4]);
        this.dvrName = ((TextView) bindings[3]);
        this.dvrUpdaterVer = ((TextView) bindings[7]);
        this.layoutTitle = ((LinearLayout) bindings[1]);
        this.mRootLayout = ((RelativeLayout) bindings[0]);
        // Clearing the root tag is what makes a second bind on this view fail its tag check.
        this.mRootLayout.setTag(null);
        setRootTag(view);
        // Starts with one rebind pending; executeBindings clears it without touching any view.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    /**
     * True while the flag is nonzero, which is from construction or invalidateAll until the next
     * executeBindings.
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
     * Throws RuntimeException with the tag it found unless the root is tagged for the dvr info
     * layout.
     */
    public static DvrInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_dvr_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DvrInfoBinding(bindingComponent, view);
    }
}
