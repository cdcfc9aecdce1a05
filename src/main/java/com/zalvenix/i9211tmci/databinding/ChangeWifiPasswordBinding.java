/*
 * Binds the views of the change-wifi-password screen: a title bar with back button and title, a
 * save button, two password EditTexts, a tips label, and a look-password row with its switch. A
 * static id table assigns each view a slot, and the constructor casts the slots that mapBindings
 * fills from the inflated tree. The dirty flag only tracks whether the empty rebind is still due.
 * Here the root is a LinearLayout, so a root of another type fails the cast.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wificam.i9211tmci.R;

public class ChangeWifiPasswordBinding extends ViewDataBinding

{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds;
    
    // views
    public final LinearLayout btnBack;
    public final LinearLayout btnLookPassword;
    public final SwitchCompat lookPasswordSwitch;
    public final LinearLayout layoutTitle;
    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;
    
    static {
        sViewsWithIds = new SparseIntArray();
        
        // Slots run from 1 to 9 in layout order; slot 0 is the root, so mapBindings needs 10
        // entries.
        sViewsWithIds.put(R.id.layout_chage_wifi_title, 1);
        sViewsWithIds.put(R.id.btn_wifi_password_back, 2);
        sViewsWithIds.put(R.id.tv_wifi_password_title, 3);
        sViewsWithIds.put(R.id.save_wifi_password, 4);
        sViewsWithIds.put(R.id.tx_wifi_password1, 5);
        sViewsWithIds.put(R.id.tx_wifi_password2, 6);
        sViewsWithIds.put(R.id.tv_display_tips, 7);
        sViewsWithIds.put(R.id.btn_look_password, 8);
        sViewsWithIds.put(R.id.look_password_switchCompat, 9);
    }
    
    /**
     * Declared after the static block, but these are still final instance fields assigned in the
     * constructor, so their position changes nothing.
     */
    public final LinearLayout saveWifiPassword;
    public final TextView tvDisplayTips;
    public final TextView tvTitle;
    public final EditText txWifiPassword1;
    public final EditText txWifiPassword2;
    
    public final View rootView;
    
    public ChangeWifiPasswordBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        Object[] bindings = mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds);
        this.btnLookPassword = ((LinearLayout) bindings[8]);
        this.btnBack = ((LinearLayout) bindings[2]);
        this.layoutTitle = ((LinearLayout) bindings[1]);
        this.lookPasswordSwitch = ((SwitchCompat) bindings[9]);
        // Slot 0 is the root, kept both as this LinearLayout and as rootView. Clearing its tag
        // means bind cannot succeed on this view again.
        this.mRootLayout = ((LinearLayout) bindings[0]);
        this.mRootLayout.setTag(null);
        this.saveWifiPassword = ((LinearLayout) bindings[4]);
        this.tvDisplayTips = ((TextView) bindings[7]);
        this.tvTitle = ((TextView) bindings[3]);
        // The two password fields are slots 5 and 6; this class only exposes them and does not
        // read their text.
        this.txWifiPassword1 = ((EditText) bindings[5]);
        this.txWifiPassword2 = ((EditText) bindings[6]);
        this.rootView = ((View) bindings[0]);
        this.rootView.setTag(null);
        setRootTag(view);
        // Leaves the flag at 1, so hasPendingBindings is true until the first executeBindings.
        invalidateAll();
    }
    
    /**
     * Flag writes are locked so they cannot interleave with executeBindings' read-and-reset.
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
     * Clears the flags in one locked step; nothing else is bound.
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
     * Only a root tagged for the change-wifi-password layout passes; anything else, including a
     * root this class already bound, throws RuntimeException.
     */
    public static ChangeWifiPasswordBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_change_wifi_password_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChangeWifiPasswordBinding(bindingComponent, view);
    }
}
