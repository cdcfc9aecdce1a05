/*
 * An ImageView drawn through one Matrix, supporting pinch zoom, double-tap zoom and one-finger
 * dragging. Every layout pass resets the matrix, and fitImage computes a fit scale that becomes
 * minScale, with midScale and maxScale at 3 and 6 times it. The view is its own touch listener:
 * double taps post a ScaleRunnable that steps the scale every 16 ms, and events the
 * GestureDetector does not consume go to the ScaleGestureDetector and to the drag logic.
 * centerImage and limitTranslation shift the image so its edges leave no gap after zooming and
 * dragging.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ScaleView extends android.widget.ImageView
		implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * The only transform; getScale reads its X scale, which assumes a uniform scale with no
	 * rotation.
	 */
	private Matrix mScaleMatrix;

	private ScaleGestureDetector scaleDetector;

	private boolean initialized = false;

	/**
	 * Set by fitImage on each layout; zoom gestures clamp to minScale and maxScale.
	 */
	private float minScale;
	private float maxScale;
	private float midScale;

	/**
	 * True while a ScaleRunnable is stepping; double taps are ignored meanwhile.
	 */
	private boolean animating;

	private GestureDetector gestureDetector;
	private boolean dragStarted;

	private float lastX, lastY;
	/**
	 * When the finger count changes, the drag anchor is reset, so adding or lifting a finger does
	 * not jump the image.
	 */
	private int lastPointerCount;

	private int touchSlop;
	private boolean canMoveX;
	private boolean canMoveY;

	public ScaleView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);

		setOnTouchListener(this);
		mScaleMatrix = new Matrix();
		// MATRIX scale type makes ImageView draw with the image matrix set below.
		super.setScaleType(ImageView.ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, this);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 如果正在执行缩放操作,我们忽略该次触屏事件
				if (animating) {
					return true;
				}
				float x = e.getX();
				float y = e.getY();

				// For example, with minScale 0.5 and midScale 1.5, a tap at scale 1.0 zooms to 1.5
				// around the tap point, and a tap at 1.5 returns to 0.5.
				if (getScale() < midScale) {
					postDelayed(new ScaleRunnable(x, y, midScale), 16);
					animating = true;
				} else {
					postDelayed(new ScaleRunnable(x, y, minScale), 16);
					animating = true;
				}
				return true;
			}
		});
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

	}

	public ScaleView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public ScaleView(Context context) {
		this(context, null);
	}

	/**
	 * 执行缩放的Runnable
	 */
	private class ScaleRunnable implements Runnable {

		private float targetScale;
		private float tempScale;
		// 缩放的中心点
		private float x;
		private float y;

		/**
		 * Per-frame factors: going from 0.5 to 1.5 takes 15 steps of 1.08 (about 240 ms) before
		 * the final correction.
		 */
		private float BIGGER = 1.08F;
		private float SMALLER = 0.96F;

		public ScaleRunnable(float x, float y, float targetScale) {
			this.x = x;
			this.y = y;
			this.targetScale = targetScale;
			if (getScale() < targetScale) {
				tempScale = BIGGER;
			}
			if (getScale() > targetScale) {
				tempScale = SMALLER;
			}
		}

		@Override
		public void run() {
			Log.e("ScaleView", "ScaleRunnale: ");
			mScaleMatrix.postScale(tempScale, tempScale, x, y);
			// 进行出界控制
			centerImage();
			setImageMatrix(mScaleMatrix);

			final float currentScale = getScale();
			// The last step usually overshoots, so delta scales exactly onto the target; for
			// example, 1.587 toward 1.5 gives delta 0.945.
			if ((tempScale > 1f && currentScale < targetScale) || (tempScale < 1f && currentScale > targetScale)) {
				postDelayed(this, 16);
			} else {
				// 最后一步精确缩放到目标比例
				final float delta = targetScale / currentScale;
				mScaleMatrix.postScale(delta, delta, x, y);
				// 进行出界控制
				centerImage();
				setImageMatrix(mScaleMatrix);

				animating = false;
			}
		}
	}

	/**
	 * 初始化的时候计算出缩放的比例和偏移量
	 */
	public void fitImage() {
		int width = getWidth();
		int height = getHeight();
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float[] values = new float[9];
		Rect bounds = d.getBounds();
		// 获得初始matrix
		mScaleMatrix.getValues(values);
		// 图像实际大小
		int actualWidth = (int) (bounds.width() * values[0]);
		int actualHeight = (int) (bounds.height() * values[4]);
		Log.e("ScaleView", "width: " + width + " height:" + height + " bitmapWidth:" + actualWidth + " bitmapHeight:"
				+ actualHeight);
		// For a 1000x800 view: a 2000x600 image gives 0.5, a 2000x1600 image gives min(0.5, 0.5),
		// and a 500x300 image gives min(2, 2.67) = 2. A 1000x400 image matches neither case and
		// stays at 1.
		float scale = 1.0f;
		// 若图片的宽大于控件的宽，高不大于控件的高，此时我们需要缩放宽
		if (actualWidth > width && actualHeight <= height) {
			scale = width * 1.0f / actualWidth;
		}

		if (actualHeight > height && actualWidth <= width) {
			scale = height * 1.0f / actualHeight;
		}

		// 宽高都大于或都小于控件时，按比例缩放到适应控件
		if ((actualWidth > width && actualHeight > height)
				|| (actualWidth < width && actualHeight < height)) {
			scale = Math.min(1.0f * width / actualWidth, 1.0f * height / actualHeight);
		}
		minScale = scale;
		midScale = scale * 3.0f;
		maxScale = scale * 6.0f;
		// 图像移动到控件的中心
		float dx, dy;
		// Centers the unscaled image first; scaling about the view center then keeps it centered.
		dx = (width - actualWidth) / 2f;
		dy = (height - actualHeight) / 2f;
		mScaleMatrix.postTranslate(dx, dy);
		// 缩放到充满控件
		mScaleMatrix.postScale(scale, scale, width / 2, height / 2);
		setImageMatrix(mScaleMatrix);

	}

	@Override
	public void onGlobalLayout() {
	}

	public void resetMatrix() {
		mScaleMatrix.reset();
		setImageMatrix(mScaleMatrix);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	public float getScale() {
		float[] values = new float[9];
		mScaleMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}


	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Log.e("ScaleView", "onScale: ");
		if (getDrawable() == null) {
			return true;
		}

		float scale = detector.getScaleFactor();
		float scaleFactor = getScale();
		// Applies the gesture only when it moves toward free room, then clamps. For example, at
		// 5.5 with max 6, a factor of 1.2 would reach 6.6, so it becomes 6 / 5.5 = 1.09.
		if ((scaleFactor < maxScale && scale > 1.0f) || (scaleFactor > minScale && scale < 1.0f)) {

			// 保证缩放后的范围位于最小最大之间
			if (scaleFactor * scale < minScale)
				scale = minScale / scaleFactor;
			if (scaleFactor * scale > maxScale)
				scale = maxScale / scaleFactor;

			// 以当前焦点为中心缩放
			mScaleMatrix.postScale(scale, scale,
					detector.getFocusX(), detector.getFocusY());
			setImageMatrix(mScaleMatrix);

			// 缩放后进行防溢出和移动到中心控制
			centerImage();
			setImageMatrix(mScaleMatrix);
		}

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	// 获得图片放大或缩小以后的上下左右坐标以及宽和高
	public RectF getMatrixRectF() {
		Log.e("ScaleView", "getMatrixRectF: ");
		Matrix matrix = mScaleMatrix;
		RectF rectF = new RectF();

		Drawable d = getDrawable();
		if (d != null) {
			// Maps the drawable's intrinsic rectangle through the matrix; without a drawable, the
			// rectangle stays all zero.
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rectF);
		}
		return rectF;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 在缩放的时候进行图片显示范围的控制
	 */
	private void centerImage() {
		float deltaX = 0, deltaY = 0;

		final RectF rect = getMatrixRectF();
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();

		// 宽度超出则进行防溢出控制
		if (rect.width() >= viewWidth) {
			if (rect.left > 0) {
				deltaX = -rect.left;
			}
			if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		// 高度超出进行防溢出控制
		if (rect.height() >= viewHeight) {
			if (rect.top > 0) {
				deltaY = -rect.top;
			}
			if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}

		// 宽度小于view的宽度时居中
		if (rect.width() < viewWidth) {
			// For example, view width 1000 and a rect from 100 to 700 give deltaX = 500 - 700 +
			// 300 = 100, so it spans 200 to 800.
			deltaX = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
		}
		if (rect.height() < viewHeight) {
			deltaY = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
		}
		mScaleMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Any layout pass discards the current zoom and refits the image.
		resetMatrix();
		fitImage();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 优先进行双击操作,若执行了双击,就不进行拖拽和缩放操作
		boolean result = gestureDetector.onTouchEvent(event);

		// Pinch and drag run only when the event was not consumed as a double tap.
		if (!result) {
			scaleDetector.onTouchEvent(event);

			float x = 0;
			float y = 0;
			// 获得手指数量
			final int pointerCount = event.getPointerCount();

			// Averages all pointers: fingers at (100,200) and (300,400) give the anchor (200,300).
			for (int i = 0; i < pointerCount; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x = x / pointerCount;
			y = y / pointerCount;

			// 如果手指数量发生变化,就重置参数
			if (lastPointerCount != pointerCount) {
				dragStarted = false;

				lastX = x;
				lastY = y;
			}
			lastPointerCount = pointerCount;
			RectF rectF = getMatrixRectF();
			Log.e("ScaleView", "left: " + rectF.left + " top:" + rectF.top + " right:" + rectF.right + " bottom:" + rectF.bottom);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float dy = y - lastY;
				float dx = x - lastX;
				// 如果图片宽度超出控件且还能向拖动方向继续移动，则禁止父控件拦截事件
				if (rectF.width() > getWidth()) {
					if ((dx > 0 && rectF.left < 0) || (dx < 0 && rectF.right > getWidth())) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				Log.e("ScaleView", "x: " + x + " y:" + y + " mLastX:" + lastX + " mLastY:" + lastY);

				Log.e("ScaleView", "dx: " + dx + " dy:" + dy);

				// Once past the touch slop, dragStarted stays true until the finger count changes.
				if (!dragStarted) {
					dragStarted = exceedsTouchSlop(dx, dy);
				}

				if (dragStarted) {
					// 以放大后图片的宽高为参考,比控件大的方向才可以拖拽
					Drawable d = getDrawable();
					if (d == null) {
						break;
					}
					canMoveX = true;
					canMoveY = true;
					// An axis where the image is smaller than the view cannot move, and
					// limitTranslation then leaves it alone.
					if (rectF.width() < getWidth()) {
						canMoveX = false;
						dx = 0;
					}
					if (rectF.height() < getHeight()) {
						canMoveY = false;
						dy = 0;
					}
					mScaleMatrix.postTranslate(dx, dy);

					// 拖拽的过程中不能出现白边
					limitTranslation();
					setImageMatrix(mScaleMatrix);
				}

				lastX = x;
				lastY = y;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 事件完成后重置手指数量
				lastPointerCount = 0;

				break;
			}
		}
		// Always true, so this view receives the whole gesture.
		return true;
	}

	/**
	 * 进行拖拽时白边的控制
	 */
	private void limitTranslation() {
		float dx = 0, dy = 0;

		RectF rect = getMatrixRectF();
		int width = getWidth();
		int height = getHeight();

		// Only axes flagged movable by the last drag are corrected.
		if (rect.top > 0 && canMoveY) {
			dy = -rect.top;
		}
		if (rect.bottom < height && canMoveY) {
			dy = height - rect.bottom;
		}

		if (rect.left > 0 && canMoveX) {
			dx = -rect.left;
		}
		if (rect.right < width && canMoveX) {
			dx = width - rect.right;
		}

		mScaleMatrix.postTranslate(dx, dy);
	}

	/**
	 * 当移动距离大于touchSlop时返回true
	 */
	private boolean exceedsTouchSlop(float dx, float dy) {
		// Euclidean distance: dx 6 and dy 8 give 10, which exceeds a slop of 8.
		return Math.sqrt(dx * dx + dy * dy) > touchSlop;
	}


}
