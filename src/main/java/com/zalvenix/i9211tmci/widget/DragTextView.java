/*
 * A TextView that, after its first layout pass, always places itself at bounds it stores instead
 * of those its parent passes. The first layout records the parent's bounds; afterwards layout
 * ignores its arguments, and setPosition replaces the stored bounds and applies them at once.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DragTextView extends TextView {
	private int left, top, right, bottom;

	private boolean firstLayout = true;

	public DragTextView(Context context) {
		this(context, null);
	}

	public DragTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		if (firstLayout) {
			super.layout(l, t, r, b);
		} else {
			super.layout(left, top, right, bottom);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (firstLayout) {
			// 第一次布局的时候采用的是自动布局，会调用layout(int,int,int,int)方法
			// 并记录下第一次的位置
			left = l;
			top = t;
			right = r;
			bottom = b;
			firstLayout = false;
			super.onLayout(changed, l, t, r, b);
		} else {
			// 之后的布局都使用记录下的位置
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	public void setPosition(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		layout(this.left, this.top, this.right, this.bottom);
	}
}
