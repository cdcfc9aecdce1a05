/*
 * Binds the video quality screen's views to typed fields so callers reach the back, high and low
 * buttons and their images without repeated lookups. The static table gives each view id an array
 * slot, the constructor has mapBindings fill an array of seven slots with slot 0 as the root and
 * casts each slot into its field, and inflate checks the root's layout tag before building. No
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

public class ActivityVideoQualityBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps view id to array slot; slot 0 is kept for the root, so these start at 1 and the
	 * highest, 6, fits the size 7 passed to mapBindings.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	public final LinearLayout backButton;
	public final LinearLayout highButton;
	public final LinearLayout lowButton;
	public final ImageView highImage;
	public final ImageView lowImage;
	public final LinearLayout titleLayout;
	private final RelativeLayout rootLayout;
	public final View rootView;

	/**
	 * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x1, so
	 * hasPendingBindings reports true until executeBindings clears it.
	 */
	private long dirtyFlags = -1L;

	static {

		sViewsWithIds.put(R.id.layout_movie_parking_title, 1);

		sViewsWithIds.put(R.id.btn_video_quality_back, 2);

		sViewsWithIds.put(R.id.btn_video_quality_heigh, 3);

		sViewsWithIds.put(R.id.iv_video_quality_heigh, 4);

		sViewsWithIds.put(R.id.btn_video_quality_lower, 5);

		sViewsWithIds.put(R.id.iv_video_quality_lower, 6);

	}

	public ActivityVideoQualityBinding(DataBindingComponent bindingComponent, View view) {
		super(bindingComponent, view, 0);
		final Object[] bindings = mapBindings(bindingComponent, view, 7, sIncludes,
				sViewsWithIds);

		this.backButton = (LinearLayout) bindings[2];

		this.highButton = (LinearLayout) bindings[3];

		this.lowButton = (LinearLayout) bindings[5];

		this.highImage = (ImageView) bindings[4];

		this.lowImage = (ImageView) bindings[6];

		this.titleLayout = (LinearLayout) bindings[1];

		// Slot 0 holds the root, and rootLayout and rootView are both cast from it, so they refer
		// to the same view.
		this.rootLayout = (RelativeLayout) bindings[0];

		// Clears the layout tag that inflate checked before construction.
		this.rootLayout.setTag(null);

		this.rootView = (View) bindings[0];

		this.rootView.setTag(null);

		// Attaches this binding to the root view so it can be found from that view later.
		setRootTag(view);

		invalidateAll();

	}

	/**
	 * Sets the single dirty bit under the lock, then asks the base class to schedule
	 * executeBindings.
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

	public static ActivityVideoQualityBinding inflate(View view,
			DataBindingComponent bindingComponent) {
		// A view whose tag isn't this layout's tag is rejected with a RuntimeException naming the
		// tag found, so no binding is built over another layout.
		if (!"layout/activity_video_quality_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ActivityVideoQualityBinding(bindingComponent, view);
	}

}
