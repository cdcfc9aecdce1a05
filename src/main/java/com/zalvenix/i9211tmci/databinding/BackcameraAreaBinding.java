/*
 * Holds typed references to every id-tagged view of the back-camera area screen, so callers can
 * reach them without looking views up by id. A static table gives each view id a slot in the array
 * that mapBindings fills from the inflated tree. The constructor then casts each slot to its
 * widget type, clears the root's layout tag, attaches itself to the root and marks one rebind
 * pending. The layout binds no variables, so the dirty-flag methods only record whether that empty
 * rebind is still due. The static bind entry point refuses any root whose tag does not name this
 * layout.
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

public class BackcameraAreaBinding extends ViewDataBinding

{
    /**
     * Null because the layout includes no other binding layouts; it is passed straight to
     * mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is never listed because the root
     * is located by its layout tag.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout btnBack;
    public final LinearLayout btnSetting1;
    public final LinearLayout btnSetting2;
    public final LinearLayout btnSetting3;
    public final LinearLayout btnSetting4;
    public final LinearLayout btnSetting5;
    public final LinearLayout btnSetting6;
    public final LinearLayout btnSetting7;
    public final LinearLayout btnSetting8;
    public final LinearLayout btnSetting9;
    public final ImageView ivSetting1;
    public final ImageView ivSetting2;
    public final ImageView ivSetting3;
    public final ImageView ivSetting4;
    public final ImageView ivSetting5;
    public final ImageView ivSetting6;
    public final ImageView ivSetting7;
    public final ImageView ivSetting8;
    public final ImageView ivSetting9;
    public final LinearLayout layoutTitle;
    private final RelativeLayout mRootLayout;
    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 1 and
     * executeBindings zeroes it, and hasPendingBindings reads only this value.
     */
    private long mDirtyFlags = -1L;
    public final TextView recommend0;
    public final TextView recommend1;
    public final TextView recommend2;
    public final TextView recommend3;
    public final TextView recommend4;
    public final TextView recommend5;
    public final TextView recommend6;
    public final TextView recommend7;
    public final TextView recommend8;
    public final View rootView;
    public final TextView tvTitle;
    
    static {
        sViewsWithIds = new SparseIntArray();
        
        // Slots 1 to 3 are the title bar, its back button and the title text. The nine settings
        // follow in triples of button, recommend label and icon, so setting n uses slots 3n+1 to
        // 3n+3: setting 1 is 4, 5, 6 and setting 9 is 28, 29, 30.
        sViewsWithIds.put(R.id.layout_video_time_setting_title, 1);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_back, 2);
        sViewsWithIds.put(R.id.tv_backcamera_area_title, 3);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_1, 4);
        // Recommend labels are numbered from 0, so recommend_0 sits beside setting 1 and
        // recommend_8 beside setting 9.
        sViewsWithIds.put(R.id.recommend_0, 5);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_1, 6);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_2, 7);
        sViewsWithIds.put(R.id.recommend_1, 8);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_2, 9);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_3, 10);
        sViewsWithIds.put(R.id.recommend_2, 11);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_3, 12);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_4, 13);
        sViewsWithIds.put(R.id.recommend_3, 14);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_4, 15);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_5, 16);
        sViewsWithIds.put(R.id.recommend_4, 17);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_5, 18);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_6, 19);
        sViewsWithIds.put(R.id.recommend_5, 20);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_6, 21);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_7, 22);
        sViewsWithIds.put(R.id.recommend_6, 23);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_7, 24);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_8, 25);
        sViewsWithIds.put(R.id.recommend_7, 26);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_8, 27);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_9, 28);
        sViewsWithIds.put(R.id.recommend_8, 29);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_9, 30);
    }
    
    /**
     * Must receive an inflated root that still carries this layout's tag, because mapBindings
     * reads that tag to place the root in slot 0.
     */
    public BackcameraAreaBinding(DataBindingComponent bindingComponent, View view) {
        // The 0 tells the base class that this binding observes no fields.
        super(bindingComponent, view, 0);
        // The array size 31 is the highest slot, 30, plus one. A slot whose id is absent from the
        // inflated tree stays null, and so does its field.
        Object[] bindings = mapBindings(bindingComponent, view, 31, sIncludes, sViewsWithIds);
        this.btnSetting1 = ((LinearLayout) bindings[4]);
        this.btnSetting2 = ((LinearLayout) bindings[7]);
        this.btnSetting3 = ((LinearLayout) bindings[10]);
        this.btnSetting4 = ((LinearLayout) bindings[13]);
        this.btnSetting5 = ((LinearLayout) bindings[16]);
        this.btnSetting6 = ((LinearLayout) bindings[19]);
        this.btnSetting7 = ((LinearLayout) bindings[22]);
        this.btnSetting8 = ((LinearLayout) bindings[25]);
        this.btnSetting9 = ((LinearLayout) bindings[28]);
        this.btnBack = ((LinearLayout) bindings[2]);
        this.ivSetting1 = ((ImageView) bindings[6]);
        this.ivSetting2 = ((ImageView) bindings[9]);
        this.ivSetting3 = ((ImageView) bindings[12]);
        this.ivSetting4 = ((ImageView) bindings[15]);
        this.ivSetting5 = ((ImageView) bindings[18]);
        this.ivSetting6 = ((ImageView) bindings[21]);
        this.ivSetting7 = ((ImageView) bindings[24]);
        this.ivSetting8 = ((ImageView) bindings[27]);
        this.ivSetting9 = ((ImageView) bindings[30]);
        this.layoutTitle = ((LinearLayout) bindings[1]);
        // mRootLayout and rootView are both slot 0, typed once as RelativeLayout and once as a
        // plain View, and the cast throws if the root is not a RelativeLayout. Clearing its tag
        // makes a second bind on the same root fail the tag check.
        this.mRootLayout = ((RelativeLayout) bindings[0]);
        this.mRootLayout.setTag(null);
        this.recommend0 = ((TextView) bindings[5]);
        this.recommend1 = ((TextView) bindings[8]);
        this.recommend2 = ((TextView) bindings[11]);
        this.recommend3 = ((TextView) bindings[14]);
        this.recommend4 = ((TextView) bindings[17]);
        this.recommend5 = ((TextView) bindings[20]);
        this.recommend6 = ((TextView) bindings[23]);
        this.recommend7 = ((TextView) bindings[26]);
        this.recommend8 = ((TextView) bindings[29]);
        this.tvTitle = ((TextView) bindings[3]);
        this.rootView = ((View) bindings[0]);
        this.rootView.setTag(null);
        // Records this binding on the root view so the data binding library can find it from that
        // view later.
        setRootTag(view);
        // Leaves a rebind pending right after construction, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }
    
    /**
     * Sets the single dirty bit under the object lock that executeBindings also uses, then asks
     * the base class to schedule a rebind outside that lock.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    /**
     * True from construction or any invalidateAll until the next executeBindings. No child
     * bindings exist, so the local flag alone decides.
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
     * Takes and zeroes the flags in one locked step. An invalidateAll that lands after this block
     * leaves its bit set for the next pass.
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
     * Rejects any view whose tag is not this layout's root tag, and the exception message shows
     * the tag found. That covers an untagged view (the message ends in null) and a root already
     * bound, since the constructor clears its tag; a null view throws NullPointerException at
     * getTag.
     */
    public static BackcameraAreaBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_backcamera_area_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BackcameraAreaBinding(bindingComponent, view);
    }
}
