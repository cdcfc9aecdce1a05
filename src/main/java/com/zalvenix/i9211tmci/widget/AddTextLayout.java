/*
 * Hosts one draggable text box, inflated from a layout, and moves it inside this layout as the
 * finger drags it. A touch listener on the box records the box bounds and the layout size on
 * press. Once a move arrives more than 100 ms after the press, it shifts the bounds by the finger
 * offset, clamps them inside the layout and hands them to DragTextView.setPosition, which keeps
 * them for later layout passes. A tap that never became a drag falls through to onClick and the
 * registered TextClickListener. The remaining methods style the box or read its live text and
 * bounds.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.wificam.i9211tmci.R;

public class AddTextLayout extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = AddTextLayout.class.getSimpleName();
	private DragTextView scrawlText;
	/**
	 * Display density scale cast to int, so a density of 2.75 becomes 2; setShadow scales its
	 * shadow radius and offsets by it.
	 */
	private int density;

	private int scrawlLeft;
	private int scrawlRight;
	private int scrawlTop;
	private int scrawlBottom;
	private int scrawlWidth;
	private int scrawlHeight;
	private int layoutWidth;
	private int layoutHeight;

	/**
	 * Press and move timestamps in milliseconds, compared in the touch listener to tell a tap from
	 * a drag.
	 */
	private long downTime = 0;
	private long moveTime = 0;

	/**
	 * Touch point at press, in the box's own coordinates, because getX and getY are relative to
	 * the view that received the event.
	 */
	private int downX = 0;
	private int downY = 0;

	private int deltaX = 0;
	private int deltaY = 0;

	/**
	 * Returned from onTouch: once true, the rest of the gesture, including ACTION_UP, is consumed,
	 * so the TextView never sees the up event and no click fires after a drag.
	 */
	private boolean isDragging;

	public interface TextClickListener {
		public void onTextClick(View view);
	}

	public TextClickListener textClickListener;

	public AddTextLayout(Context context) {
		super(context);
		density = (int) getResources().getDisplayMetrics().density;
		// Every constructor must run this, since the remaining code assumes scrawlText is set.
		initView(context);
	}

	public AddTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = (int) getResources().getDisplayMetrics().density;
		initView(context);
	}

	public AddTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		density = (int) getResources().getDisplayMetrics().density;
		initView(context);
	}

	public AddTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		density = (int) getResources().getDisplayMetrics().density;
		initView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.i("11", "onFinishInflate left: " + scrawlText.getLeft() + ", top:" + scrawlText.getTop() + ", right:"
				+ scrawlText.getRight() + ", bottom:" + scrawlText.getBottom());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refreshes the stored bounds after each layout pass; ACTION_DOWN reads them again before
		// any move uses them.
		scrawlLeft = scrawlText.getLeft();
		scrawlTop = scrawlText.getTop();
		scrawlRight = scrawlText.getRight();
		scrawlBottom = scrawlText.getBottom();
		Log.i("11", "onLayout scrawlLeft: " + scrawlLeft + ", scrawlTop:" + scrawlTop + ", scrawlRight:" + scrawlRight
				+ ", scrawlBottom:" + scrawlBottom);
	}

	private void initView(Context context) {
		inflate(context, R.layout.item_add_text, this);
		// The cast requires tv_scrawl in item_add_text to be a DragTextView, because setPosition
		// exists only there.
		scrawlText = (DragTextView) findViewById(R.id.tv_scrawl);
		Log.i(TAG, "initView: ");
		scrawlText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int x = (int) event.getX();
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each press starts as a possible tap until a late enough move arrives.
					isDragging = false;
					downTime = System.currentTimeMillis();
					downX = x;
					downY = y;

					// 记录按下时控件的坐标(左上右下)和宽高
					scrawlLeft = scrawlText.getLeft();
					scrawlTop = scrawlText.getTop();
					scrawlRight = scrawlText.getRight();
					scrawlBottom = scrawlText.getBottom();
					// Box size and layout size are taken at press and stay fixed for the gesture;
					// moveScrawl clamps against them.
					scrawlWidth = scrawlText.getWidth();
					scrawlHeight = scrawlText.getHeight();
					layoutWidth = getWidth();
					layoutHeight = getHeight();
					break;
				case MotionEvent.ACTION_MOVE:
					moveTime = System.currentTimeMillis();
					// Moves within 100 ms of the press are ignored, so a move at 60 ms leaves the
					// gesture a tap. A move at 150 ms starts dragging, and dragging stays on until
					// the next press.
					if (moveTime - downTime > 100) {
						isDragging = true;

						// 改变按下点和移动到点的坐标差
						deltaX = x - downX;
						deltaY = y - downY;

						// 按照坐标差移动控件
						moveScrawl();
					}
					break;
				}
				// 是否继续分发
				return isDragging;
			}
		});
		// Fires only when onTouch returned false for the up event, that is, when no drag happened.
		scrawlText.setOnClickListener(this);
	}

	/**
	 * 移动控件
	 */
	private void moveScrawl() {
		// Shifts all four edges, then clamps each axis so the box keeps its size inside the
		// layout. For example, width 200, layoutWidth 1000, left 780 and delta 30 give right 1010,
		// clamped to right 1000 and left 800.
		scrawlLeft += deltaX;
		scrawlRight += deltaX;
		scrawlTop += deltaY;
		scrawlBottom += deltaY;
		// 限制越界
		if (scrawlLeft < 0) {
			scrawlLeft = 0;
			scrawlRight = scrawlWidth;
		}
		// This check runs after the left one, so a box wider than the layout ends right-aligned
		// with a negative left.
		if (scrawlRight > layoutWidth) {
			scrawlRight = layoutWidth;
			scrawlLeft = scrawlRight - scrawlWidth;
		}
		if (scrawlTop < 0) {
			scrawlTop = 0;
			scrawlBottom = scrawlHeight;
		}
		if (scrawlBottom > layoutHeight) {
			scrawlBottom = layoutHeight;
			scrawlTop = scrawlBottom - scrawlHeight;
		}
		// DragTextView keeps these bounds, so later layout passes of this layout do not snap the
		// box back.
		scrawlText.setPosition(scrawlLeft, scrawlTop, scrawlRight, scrawlBottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_scrawl:
			if (textClickListener != null) {
				textClickListener.onTextClick(v);
			}
			break;
		}
	}

	public void setScrawlText(String text) {
		scrawlText.setText(text);
		// Before the first layout, the width is 0 and the normal layout pass sizes the box. After
		// that, the width allowed is the space right of the box's left edge: a 1080 px layout with
		// left 800 lets the text wrap at 280 px.
		if (getWidth() > 0) {
			// Once laid out the box keeps its stored bounds, so they are fitted to the new text
			// here, keeping its left and top.
			scrawlText.measure(MeasureSpec.makeMeasureSpec(getWidth() - scrawlText.getLeft(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			scrawlText.setPosition(scrawlText.getLeft(), scrawlText.getTop(),
					scrawlText.getLeft() + scrawlText.getMeasuredWidth(), scrawlText.getTop() + scrawlText.getMeasuredHeight());
		}
	}

	public float getTextSize() {
		return scrawlText.getTextSize();
	}

	public CharSequence getText() {
		return scrawlText.getText();
	}

	public int getCurrentTextColor() {
		return scrawlText.getCurrentTextColor();
	}

	/**
	 * These getters read the view's live bounds, not the fields that the drag logic keeps.
	 */
	public int getScrawlLeft() {
		return scrawlText.getLeft();
	}

	public int getScrawlTop() {
		return scrawlText.getTop();
	}

	public int getScrawlWidth() {
		return scrawlText.getWidth();
	}

	public int getScrawlHeight() {
		return scrawlText.getHeight();
	}

	/**
	 * These setters only change the stored fields and do not move the view; the next onLayout or
	 * ACTION_DOWN overwrites them.
	 */
	public void setScrawlLeft(int scrawlLeft) {
		this.scrawlLeft = scrawlLeft;
	}

	public void setScrawlRight(int scrawlRight) {
		this.scrawlRight = scrawlRight;
	}

	public void setScrawlTop(int scrawlTop) {
		this.scrawlTop = scrawlTop;
	}

	public void setScrawlBottom(int scrawlBottom) {
		this.scrawlBottom = scrawlBottom;
	}

	public void setBold(boolean isCheck) {
		scrawlText.getPaint().setFakeBoldText(isCheck);// 给当前字符增加仿伪粗体
	}

	public void setShadow(boolean isCheck) {
		if (isCheck) {
			// With density 2, the shadow has radius 6 px and is offset 4 px right and down.
			scrawlText.setShadowLayer(3 * density, 2 * density, 2 * density, getResources().getColor(R.color.yinying));
		} else {
			// A zero radius removes the shadow layer.
			scrawlText.setShadowLayer(0 * density, 0 * density, 0 * density, getResources().getColor(R.color.yinying));
		}
	}

	public void setOnTVClickListener(TextClickListener listener) {
		this.textClickListener = listener;
	}
}
