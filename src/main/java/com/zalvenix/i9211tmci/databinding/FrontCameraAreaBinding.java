/*
 * Holds direct references to the views of the front-camera area screen: nine area rows, each a
 * LinearLayout button with a recommendation TextView and an ImageView, plus a back button, a title
 * bar and a title text. The static table maps each view id to an array slot. The constructor has
 * mapBindings fill an array of that many slots from the view tree and casts each slot into a
 * field. bind() checks the root's tag before building. One dirty flag, guarded by the instance
 * lock, records whether a rebind is pending, and executeBindings only clears it.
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

public class FrontCameraAreaBinding extends ViewDataBinding {
    /**
     * Null, so mapBindings is given no included layouts to bind.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to an array slot. The static block fills it once, before any constructor
     * runs, and mapBindings reads it to decide which view goes into which slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The area rows follow a fixed slot pattern: row n has its button in slot 3n+1, its
     * recommendation text in 3n+2 and its icon in 3n+3. Row 1 therefore uses 4, 5 and 6, and row 9
     * uses 28, 29 and 30.
     */
    public final LinearLayout area1Button;
    public final LinearLayout area2Button;
    public final LinearLayout area3Button;
    public final LinearLayout area4Button;
    public final LinearLayout area5Button;
    public final LinearLayout area6Button;
    public final LinearLayout area7Button;
    public final LinearLayout area8Button;
    public final LinearLayout area9Button;
    public final LinearLayout backButton;
    public final ImageView area1Icon;
    public final ImageView area2Icon;
    public final ImageView area3Icon;
    public final ImageView area4Icon;
    public final ImageView area5Icon;
    public final ImageView area6Icon;
    public final ImageView area7Icon;
    public final ImageView area8Icon;
    public final ImageView area9Icon;
    public final LinearLayout titleLayout;
    /**
     * recommendNText is read from the view with id recommend_(N-1). For example, recommend1Text
     * comes from slot 5, which is registered under R.id.recommend_0.
     */
    public final TextView recommend1Text;
    public final TextView recommend2Text;
    public final TextView recommend3Text;
    public final TextView recommend4Text;
    public final TextView recommend5Text;
    public final TextView recommend6Text;
    public final TextView recommend7Text;
    public final TextView recommend8Text;
    public final TextView recommend9Text;
    public final TextView areaTitleText;
    /**
     * Read from the same slot 0 as the private rootLayout, so both fields refer to one object;
     * this one is exposed publicly as a plain View.
     */
    public final View rootView;
    private final RelativeLayout rootLayout;
    /**
     * Starts at -1 (every bit set), so the binding already counts as pending before invalidateAll
     * runs. invalidateAll then sets it to 1, and executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    static {

        // Slots 1 to 3 are the title bar, the back button and the title text. Slot 0 holds the
        // root, which has no entry in this table.
        sViewsWithIds.put(R.id.layout_frontcamera_title, 1);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_back, 2);
        sViewsWithIds.put(R.id.tv_frontcamera_area_title, 3);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_1, 4);
        sViewsWithIds.put(R.id.recommend_0, 5);
        sViewsWithIds.put(R.id.iv_frontcamera_area_setting_1, 6);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_2, 7);
        sViewsWithIds.put(R.id.recommend_1, 8);
        sViewsWithIds.put(R.id.iv_frontcamera_area_setting_2, 9);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_3, 10);
        sViewsWithIds.put(R.id.recommend_2, 11);
        sViewsWithIds.put(R.id.iv_frontcamera_area_setting_3, 12);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_4, 13);
        sViewsWithIds.put(R.id.recommend_3, 14);
        sViewsWithIds.put(R.id.iv_frontcamera_area_setting_4, 15);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_5, 16);
        sViewsWithIds.put(R.id.recommend_4, 17);
        sViewsWithIds.put(R.id.iv_frontcamera_area_setting_5, 18);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_6, 19);
        sViewsWithIds.put(R.id.recommend_5, 20);
        sViewsWithIds.put(R.id.iv_frontcamera_area_setting_6, 21);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_7, 22);
        sViewsWithIds.put(R.id.recommend_6, 23);
        sViewsWithIds.put(R.id.iv_frontcamera_area_setting_7, 24);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_8, 25);
        sViewsWithIds.put(R.id.recommend_7, 26);
        sViewsWithIds.put(R.id.iv_frontcamera_area_setting_8, 27);
        sViewsWithIds.put(R.id.btn_frontcamera_area_setting_9, 28);
        sViewsWithIds.put(R.id.recommend_8, 29);
        sViewsWithIds.put(R.id.iv_frontcamera_area_setting_9, 30);
    }

    public FrontCameraAreaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 31 is one more than the highest slot, 30. A slot number at or above this count would
        // fall outside the array.
        Object[] bindings = mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds);
        this.area1Button = (LinearLayout) bindings[4];
        this.area2Button = (LinearLayout) bindings[7];
        this.area3Button = (LinearLayout) bindings[10];
        this.area4Button = (LinearLayout) bindings[13];
        this.area5Button = (LinearLayout) bindings[16];
        this.area6Button = (LinearLayout) bindings[19];
        this.area7Button = (LinearLayout) bindings[22];
        this.area8Button = (LinearLayout) bindings[25];
        this.area9Button = (LinearLayout) bindings[28];
        this.backButton = (LinearLayout) bindings[2];
        this.area1Icon = (ImageView) bindings[6];
        this.area2Icon = (ImageView) bindings[9];
        this.area3Icon = (ImageView) bindings[12];
        this.area4Icon = (ImageView) bindings[15];
        this.area5Icon = (ImageView) bindings[18];
        this.area6Icon = (ImageView) bindings[21];
        this.area7Icon = (ImageView) bindings[24];
        this.area8Icon = (ImageView) bindings[27];
        this.area9Icon = (ImageView) bindings[30];
        this.titleLayout = (LinearLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the plain tag on the slot-0 view before setRootTag links this binding to root.
        this.rootLayout.setTag(null);
        this.recommend1Text = (TextView) bindings[5];
        this.recommend2Text = (TextView) bindings[8];
        this.recommend3Text = (TextView) bindings[11];
        this.recommend4Text = (TextView) bindings[14];
        this.recommend5Text = (TextView) bindings[17];
        this.recommend6Text = (TextView) bindings[20];
        this.recommend7Text = (TextView) bindings[23];
        this.recommend8Text = (TextView) bindings[26];
        this.recommend9Text = (TextView) bindings[29];
        this.areaTitleText = (TextView) bindings[3];
        this.rootView = (View) bindings[0];
        // Repeats the clear on the same slot-0 object through its second field, so it changes
        // nothing further.
        this.rootView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind through requestRebind. hasPendingBindings
        // turns false only after executeBindings has run.
        invalidateAll();
    }

    /**
     * Sets the flag to 1 under the lock and calls requestRebind outside it, so the lock is not
     * held while the rebind is scheduled.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Returns true whenever the flag is non-zero: from construction until executeBindings runs,
     * and again after each invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes and zeroes the flag under the lock. No view is written, so running it only ends the
     * pending state.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Throws RuntimeException unless the view's tag is exactly
     * "layout/activity_frontcamera_area_0". A view with no tag also fails, since equals(null) is
     * false, and the message then ends in "null".
     */
    public static FrontCameraAreaBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_frontcamera_area_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FrontCameraAreaBinding(bindingComponent, view);
    }
}
