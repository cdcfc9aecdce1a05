/*
 * Holds the views of the dvr photos screen: a title bar with back button and icon, select-all and
 * selected-count controls, delete and download buttons, a video control area, and a ViewPager.
 * mapBindings fills 13 slots; slot 0 is the root and slot 1 is a container found by its own tag
 * rather than by an id, so both tags are cleared after reading. The dirty flag only records that
 * the empty executeBindings pass is still due. The static bind method checks the root tag before
 * constructing.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class DvrPhotosBinding extends ViewDataBinding

{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout btnAllSelect;
    public final LinearLayout btnBack;
    public final LinearLayout btnSelected;
    public final RelativeLayout btnVideoControl;
    public final LinearLayout btnVideoDelete;
    public final LinearLayout btnVideoDownload;
    public final ViewPager dvrPhotosPage;
    public final ImageView ivBack;
    public final LinearLayout layoutContainer;
    public final LinearLayout layoutTitle;
    private final RelativeLayout mRootLayout;
    private long mDirtyFlags = -1L;
    public final TextView tvAllSelected;
    public final TextView tvSelectedCount;
    public final View rootView;
    
    static {
        sViewsWithIds = new SparseIntArray();
        
        // Numbering starts at 2 because slot 1, layoutContainer, is located through its tag and so
        // has no id entry here.
        sViewsWithIds.put(R.id.layout_dvr_photos_title, 2);
        sViewsWithIds.put(R.id.btn_dvr_photos_back, 3);
        sViewsWithIds.put(R.id.iv_bcak, 4);
        sViewsWithIds.put(R.id.tv_all_selecte, 5);
        sViewsWithIds.put(R.id.btn_dvr_photos_selected, 6);
        sViewsWithIds.put(R.id.tv_dvr_photos_selected, 7);
        sViewsWithIds.put(R.id.btn_dvr_video_control, 8);
        sViewsWithIds.put(R.id.btn_dvr_photos_all_select, 9);
        sViewsWithIds.put(R.id.btn_dvr_video_delete, 10);
        sViewsWithIds.put(R.id.btn_dvr_video_download, 11);
        sViewsWithIds.put(R.id.dvr_photos_page, 12);
    }
    
    public DvrPhotosBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // The array size 13 is the highest slot, 12 for the ViewPager, plus one.
        Object[] bindings = mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds);
        this.btnAllSelect = ((LinearLayout) bindings[9]);
        this.btnBack = ((LinearLayout) bindings[3]);
        this.btnSelected = ((LinearLayout) bindings[6]);
        this.btnVideoControl = ((RelativeLayout) bindings[8]);
        this.btnVideoDelete = ((LinearLayout) bindings[10]);
        this.btnVideoDownload = ((LinearLayout) bindings[11]);
        this.dvrPhotosPage = ((ViewPager) bindings[12]);
        this.ivBack = ((ImageView) bindings[4]);
        // Slot 1 comes from the container's own tag, which is why its tag is nulled below like the
        // root's.
        this.layoutContainer = ((LinearLayout) bindings[1]);
        this.layoutTitle = ((LinearLayout) bindings[2]);
        // The root must be a RelativeLayout or this cast throws.
        this.mRootLayout = ((RelativeLayout) bindings[0]);
        this.mRootLayout.setTag(null);
        this.layoutContainer.setTag(null);
        this.tvAllSelected = ((TextView) bindings[5]);
        this.tvSelectedCount = ((TextView) bindings[7]);
        // Same object as mRootLayout (slot 0), exposed as a plain View.
        this.rootView = ((View) bindings[0]);
        this.rootView.setTag(null);
        setRootTag(view);
        // Marks one rebind pending, so hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }
    
    /**
     * The flag is written under the object lock, then a rebind is requested outside it.
     */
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
     * Resets the flags atomically with respect to invalidateAll; no view is updated.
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
     * Only a root tagged for the dvr photos layout is accepted; an untagged or already bound root
     * throws RuntimeException.
     */
    public static DvrPhotosBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_dvr_photos_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DvrPhotosBinding(bindingComponent, view);
    }
}
