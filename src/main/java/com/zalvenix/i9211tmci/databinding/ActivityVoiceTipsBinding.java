/*
 * Binds the voice tips screen's views to typed fields: a back button, a title row, a text view and
 * two image views tied to the open and close ids. A static table gives each id an array slot, the
 * constructor has mapBindings fill six slots with slot 0 as the root and casts each slot into its
 * field, and inflate checks the root's layout tag first. No variables are bound, so the dirty flag
 * only records whether a rebind is pending.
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

public class ActivityVoiceTipsBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps view id to array slot; slot 0 is the root, and the highest slot, 5, fits the size 6
	 * passed to mapBindings.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	public final LinearLayout backButton;
	public final ImageView closeImage;
	public final ImageView openButton;
	public final LinearLayout titleLayout;
	private final RelativeLayout rootLayout;
	public final TextView tipsText;
	public final View rootView;

	/**
	 * All bits are set at first, then invalidateAll narrows this to 0x1, which keeps
	 * hasPendingBindings true until executeBindings runs.
	 */
	private long dirtyFlags = -1L;

	static {

		sViewsWithIds.put(R.id.layout_movie_parking_title, 1);

		sViewsWithIds.put(R.id.btn_voice_tips_back, 2);

		sViewsWithIds.put(R.id.textView, 3);

		sViewsWithIds.put(R.id.btn_voice_tips_open, 4);

		sViewsWithIds.put(R.id.btn_voice_tips_close, 5);

	}

	public ActivityVoiceTipsBinding(DataBindingComponent bindingComponent, View view) {
		super(bindingComponent, view, 0);
		final Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes,
				sViewsWithIds);

		this.backButton = (LinearLayout) bindings[2];

		// closeImage and openButton are both ImageViews, taken from the close and open ids in
		// slots 5 and 4.
		this.closeImage = (ImageView) bindings[5];

		this.openButton = (ImageView) bindings[4];

		this.titleLayout = (LinearLayout) bindings[1];

		// rootLayout and rootView are cast from the same slot 0, so both refer to the root.
		this.rootLayout = (RelativeLayout) bindings[0];

		this.rootLayout.setTag(null);

		this.tipsText = (TextView) bindings[3];

		this.rootView = (View) bindings[0];

		this.rootView.setTag(null);

		// Attaches this binding to the root view so it can be found from that view.
		setRootTag(view);

		invalidateAll();

	}

	/**
	 * Sets the dirty bit under the lock, then asks the base class to schedule executeBindings.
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

	public static ActivityVoiceTipsBinding inflate(View view,
			DataBindingComponent bindingComponent) {
		// Any other root tag makes inflate throw a RuntimeException naming the tag found.
		if (!"layout/activity_voice_tips_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ActivityVoiceTipsBinding(bindingComponent, view);
	}

}
