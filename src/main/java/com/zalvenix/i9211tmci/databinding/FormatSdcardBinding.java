/*
 * Gives typed access to the format-card screen: the title bar, its back button and one text view.
 * mapBindings fills four slots, the root at 0 and the three id-mapped views at 1 to 3. The
 * constructor casts these into fields, clears the root tag and leaves one rebind pending. With no
 * bound variables, executeBindings only clears the flag, and bind admits only a root tagged for
 * the format sdcard layout.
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

public class FormatSdcardBinding extends ViewDataBinding

{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    
    // views
    public final LinearLayout btnBack;
    public final LinearLayout layoutTitle;
    private final RelativeLayout mRootLayout;
    /**
     * Same object as mRootLayout, slot 0, exposed as a plain View.
     */
    public final View rootView;
    private long mDirtyFlags = -1L;
    
    static {
        sViewsWithIds = new SparseIntArray();
        
        // Three id-mapped views in slots 1 to 3, hence four slots with the root.
        sViewsWithIds.put(R.id.format_tfcard_title, 1);
        sViewsWithIds.put(R.id.format_tfcard_back, 2);
        sViewsWithIds.put(R.id.format_tfcard_text, 3);
    }
    
    /**
     * Declared after the static block, but assigned in the constructor like every other view
     * field.
     */
    public final TextView tvText;
    
    public FormatSdcardBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.btnBack = ((LinearLayout) bindings[2]);
        this.tvText = ((TextView) bindings[3]);
        this.layoutTitle = ((LinearLayout) bindings[1]);
        this.mRootLayout = ((RelativeLayout) bindings[0]);
        this.mRootLayout.setTag(null);
        this.rootView = ((View) bindings[0]);
        // Nulling the root tag, done once through each field, means bind rejects this view
        // afterwards.
        this.rootView.setTag(null);
        setRootTag(view);
        // Leaves the flag at 1 so a first executeBindings pass is due.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    /**
     * Nonzero flags mean a pass is still due; there are no child bindings to ask.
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
     * Throws RuntimeException, showing the found tag, unless the root carries the format sdcard
     * layout tag.
     */
    public static FormatSdcardBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_format_sdcard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FormatSdcardBinding(bindingComponent, view);
    }
}
