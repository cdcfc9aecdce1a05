/*
 * Stacks a ClipImageView under a ScaleImageView, both filling this layout, and relays the crop
 * border reported by the ScaleImageView to the ClipImageView. onBorderSizeChanged stores the
 * border and forwards each value, and the getters return the last stored border, all zero until
 * the first callback.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout implements ScaleImageView.ImageDetailsListener {
	private static final String TAG = ClipImageLayout.class.getSimpleName();
	private ClipImageView clipImageView;
	private ScaleImageView scaleImageView;
	private int clipX, clipY, clipWidth, clipHeight;

	/**
	 * scaleImageView is added second, so it is drawn on top and receives touches before
	 * clipImageView.
	 */
	public ClipImageLayout(Context context, AttributeSet attr) {
		super(context, attr);
		clipImageView = new ClipImageView(context);
		scaleImageView = new ScaleImageView(context);
		scaleImageView.setImageDetailsListener(this);
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(clipImageView, lp);
		addView(scaleImageView, lp);
	}

	@Override
	public void onBorderSizeChanged(int clip_x, int clip_y, int clip_width, int clip_height) {
		Log.i(TAG, "onBorderSizeChangged: " + clip_x + "," + clip_y + "," + clip_width + "," + clip_height);
		this.clipX = clip_x;
		this.clipY = clip_y;
		this.clipWidth = clip_width;
		this.clipHeight = clip_height;
		clipImageView.setClip_X(clip_x);
		clipImageView.setClip_Y(clip_y);
		clipImageView.setClip_width(clip_width);
		clipImageView.setClip_height(clip_height);
	}

	public ClipImageView getClipImageView() {
		return clipImageView;
	}

	public void setScaleState(int scaleState) {
		scaleImageView.setScaleState(scaleState);
	}

	public int getClip_x() {
		return clipX;
	}

	public int getClip_y() {
		return clipY;
	}

	public int getClip_width() {
		return clipWidth;
	}

	public int getClip_height() {
		return clipHeight;
	}

}
