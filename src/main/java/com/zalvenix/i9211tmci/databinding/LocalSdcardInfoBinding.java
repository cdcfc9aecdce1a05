/*
 * Binds the views of the local sdcard info screen: the title bar, its back button, and three text
 * views for total, used and free space. The constructor reads six slots from mapBindings, casts
 * them, clears the root tag and marks one rebind pending. The flag methods only track that pending
 * pass. The static bind method expects the activity_dvr_sdcard_info layout tag, so the root must
 * come from that layout.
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

public class LocalSdcardInfoBinding extends ViewDataBinding

{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    
    // views
    public final LinearLayout btnBack;
    public final LinearLayout layoutTitle;
    private final RelativeLayout mRootLayout;
    /**
     * Is -1 only until the constructor's invalidateAll sets 1, and executeBindings then zeroes it.
     */
    private long mDirtyFlags = -1L;
    
    static {
        sViewsWithIds = new SparseIntArray();
        
        // Total, used and free space sit in slots 3, 4 and 5, while the fields are declared free,
        // total, used; the constructor matches them by slot, not by order.
        sViewsWithIds.put(R.id.layout_local_sdcard_info_title, 1);
        sViewsWithIds.put(R.id.btn_local_sdcard_info_back, 2);
        sViewsWithIds.put(R.id.dvr_total_space, 3);
        sViewsWithIds.put(R.id.dvr_used_space, 4);
        sViewsWithIds.put(R.id.dvr_free_space, 5);
    }
    
    public final TextView tvFreeSpace;
    
    public final TextView tvTotalSpace;
    public final TextView tvUsedSpace;
    
    public LocalSdcardInfoBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Six slots: root at 0 and five id-mapped views at 1 to 5.
        Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        this.btnBack = ((LinearLayout) bindings[2]);
        this.tvFreeSpace = ((TextView) bindings[5]);
        this.tvTotalSpace = ((TextView) bindings[3]);
        this.tvUsedSpace = ((TextView) bindings[4]);
        this.layoutTitle = ((LinearLayout) bindings[1]);
        // Slot 0 is held only as this RelativeLayout; no public rootView field exists here.
        this.mRootLayout = ((RelativeLayout) bindings[0]);
        this.mRootLayout.setTag(null);
        setRootTag(view);
        // A rebind is pending from here until executeBindings runs.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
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
     * Zeroes the flags under the lock shared with invalidateAll.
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
     * Rejects any root not tagged activity_dvr_sdcard_info with a RuntimeException, including a
     * root this class has already bound.
     */
    public static LocalSdcardInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_dvr_sdcard_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LocalSdcardInfoBinding(bindingComponent, view);
    }
}
