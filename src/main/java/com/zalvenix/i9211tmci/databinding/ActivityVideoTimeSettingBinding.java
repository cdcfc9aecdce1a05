/*
 * Binds the video time setting screen's views to typed fields: a back button, a title row and
 * three setting rows, each a button paired with an image. A static table gives each view id an
 * array slot, the constructor has mapBindings fill nine slots with slot 0 as the root and casts
 * each slot into its field, and inflate first checks that the root carries this layout's tag. No
 * variables are bound, so the dirty flag only records whether a rebind is pending.
 */
package com.zalvenix.i9211tmci.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wificam.i9211tmci.R;

public class ActivityVideoTimeSettingBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps view id to array slot; the button and image of each setting share neighbouring slots (3
	 * and 4, 5 and 6, 7 and 8), and the highest slot, 8, fits the size 9 given to mapBindings.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	public final LinearLayout setting1Button;
	public final LinearLayout setting2Button;
	public final LinearLayout setting3Button;
	public final LinearLayout backButton;
	public final ImageView setting1Image;
	public final ImageView setting2Image;
	public final ImageView setting3Image;
	public final LinearLayout titleLayout;
	private final RelativeLayout rootLayout;
	public final View rootView;

	/**
	 * All bits are set at first, then invalidateAll narrows this to 0x1.
	 * hasPendingBindings stays true until executeBindings clears it.
	 */
	private long dirtyFlags = -1L;

	static {

		sViewsWithIds.put(R.id.layout_video_time_setting_title, 1);

		sViewsWithIds.put(R.id.btn_video_time_setting_back, 2);

		sViewsWithIds.put(R.id.btn_video_time_setting_1, 3);

		sViewsWithIds.put(R.id.iv_video_time_setting_1, 4);

		sViewsWithIds.put(R.id.btn_video_time_setting_2, 5);

		sViewsWithIds.put(R.id.iv_video_time_setting_2, 6);

		sViewsWithIds.put(R.id.btn_video_time_setting_3, 7);

		sViewsWithIds.put(R.id.iv_video_time_setting_3, 8);

	}

	public ActivityVideoTimeSettingBinding(DataBindingComponent bindingComponent, View view) {
		super(bindingComponent, view, 0);
		final Object[] bindings = mapBindings(bindingComponent, view, 9, sIncludes,
				sViewsWithIds);

		this.setting1Button = (LinearLayout) bindings[3];

		this.setting2Button = (LinearLayout) bindings[5];

		this.setting3Button = (LinearLayout) bindings[7];

		this.backButton = (LinearLayout) bindings[2];

		this.setting1Image = (ImageView) bindings[4];

		this.setting2Image = (ImageView) bindings[6];

		this.setting3Image = (ImageView) bindings[8];

		this.titleLayout = (LinearLayout) bindings[1];

		// rootLayout and rootView are both cast from slot 0, so they are the same view object.
		this.rootLayout = (RelativeLayout) bindings[0];

		// Clears the layout tag that inflate checked before construction.
		this.rootLayout.setTag(null);

		this.rootView = (View) bindings[0];

		this.rootView.setTag(null);

		// Attaches this binding to the root view so it can be looked up from that view.
		setRootTag(view);

		// Marks the binding pending and requests a rebind as soon as it is built.
		invalidateAll();

	}

	/**
	 * The dirty bit is written under the lock so it cannot interleave with executeBindings reading
	 * and clearing it.
	 */
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {

			return dirtyFlags != 0;

		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {

			dirtyFlags = this.dirtyFlags;

			this.dirtyFlags = 0;

		}

	}

	public static ActivityVideoTimeSettingBinding inflate(View view,
			DataBindingComponent bindingComponent) {
		// A root without this layout's tag makes inflate throw a RuntimeException that prints the
		// tag it found.
		if (!"layout/activity_video_time_setting_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ActivityVideoTimeSettingBinding(bindingComponent, view);
	}

}
