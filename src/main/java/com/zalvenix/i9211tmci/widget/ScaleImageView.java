/*
 * Draws a crop frame over the picture and lets the user edit it. frame is a RectF in this view's
 * pixels, shaped by setScaleState and then changed by touch. ACTION_DOWN decides from the finger's
 * position which edges are grabbed. ACTION_MOVE then applies the finger's movement to those edges
 * through resize, or to the whole frame, clamped to the view. Every change passes through report,
 * which redraws and sends the rounded frame to the listener. onSizeChanged runs setScaleState
 * again, so each layout resets the frame.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame drawn over the picture: the area outside it is dimmed, a drag inside moves it,
 * a drag near an edge or corner resizes it, and it always stays inside this view. Scale states
 * (w:h) follow the ratio buttons: 0 free, 1 1:1, 2 2:3, 3 3:2, 4 3:4, 5 4:3. The frame is
 * reported in this view's pixels at the first layout and after every change.
 */
public class ScaleImageView extends View {
	/**
	 * Indexed by scale state, with 0 meaning free. An index outside 0..5 throws in setScaleState
	 * and resize.
	 */
	private static final float[] RATIOS = {0, 1f, 2f / 3, 3f / 2, 3f / 4, 4f / 3};

	public interface ImageDetailsListener {
		void onBorderSizeChanged(int clip_x, int clip_y, int clip_width, int clip_height);
	}

	private ImageDetailsListener listener;
	private final RectF frame = new RectF();
	private final Paint dim = new Paint();
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * grab is the touch reach around an edge (24 dp) and minSize is the smallest side (40 dp); at
	 * density 2 they are 48 px and 80 px.
	 */
	private final float grab, minSize;
	private int scaleState;
	private boolean moveL, moveT, moveR, moveB;
	private float lastX, lastY;

	public ScaleImageView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		grab = 24 * density;
		minSize = 40 * density;
		// An alpha of 0x99 is 153/255, about 60 % black over everything outside the frame.
		dim.setColor(0x99000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2 * density);
	}

	public void setImageDetailsListener(ImageDetailsListener listener) {
		this.listener = listener;
	}

	/** Reshapes the frame: the largest frame of the state's ratio within 80 % of the view, centred. */
	public void setScaleState(int scaleState) {
		this.scaleState = scaleState;
		// Example with a 1000 x 800 view and state 3 (3:2): w=800 and h=640, and 1.25 < 1.5, so h
		// = 800 / 1.5 = 533.3 and the frame is (100, 133.3, 900, 666.7). Before layout both sizes
		// are 0 and the frame shrinks to the point 0,0.
		float w = getWidth() * 0.8f, h = getHeight() * 0.8f;
		float ratio = RATIOS[scaleState];
		if (ratio > 0) {
			if (w / h > ratio) {
				w = h * ratio;
			} else {
				h = w / ratio;
			}
		}
		frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		report();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The chosen ratio survives a size change, but a frame the user has moved or resized is
		// replaced by a centred one.
		setScaleState(scaleState);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Four bands cover everything outside the frame without overlapping: full width above and
		// below, then strips on the left and right between top and bottom.
		canvas.drawRect(0, 0, getWidth(), frame.top, dim);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dim);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, dim);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dim);
		canvas.drawRect(frame, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch farther than grab from the frame returns false, so the rest of that gesture
			// does not come to this view.
			if (!new RectF(frame.left - grab, frame.top - grab, frame.right + grab, frame.bottom + grab).contains(x, y)) {
				return false;
			}
			// When the frame is narrower than twice grab, left wins over right and top over
			// bottom. Near a corner one horizontal and one vertical flag are set. Inside the
			// frame, away from the edges, no flag is set and the whole frame is dragged.
			moveL = Math.abs(x - frame.left) < grab;
			moveR = !moveL && Math.abs(x - frame.right) < grab;
			moveT = Math.abs(y - frame.top) < grab;
			moveB = !moveT && Math.abs(y - frame.bottom) < grab;
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (moveL || moveR || moveT || moveB) {
				resize(x - lastX, y - lastY);
			} else {
				// The offset is bounded so the frame stays in the view: with left at 100, a dx of
				// -150 is cut to -100.
				frame.offset(clamp(x - lastX, -frame.left, getWidth() - frame.right),
						clamp(y - lastY, -frame.top, getHeight() - frame.bottom));
			}
			lastX = x;
			lastY = y;
			report();
			return true;
		// Up and cancel are consumed without any change; the grab flags stay until the next down.
		default:
			return true;
		}
	}

	/** Moves the grabbed edges; with a ratio the other side follows, anchored at the opposite corner. */
	private void resize(float dx, float dy) {
		// Dragging the left edge leftwards (negative dx) widens the frame, just as dragging the
		// right edge rightwards does.
		float w = frame.width() + (moveL ? -dx : moveR ? dx : 0);
		float h = frame.height() + (moveT ? -dy : moveB ? dy : 0);
		// The largest size runs from the edge that stays put to the view's border on the dragged
		// side.
		float maxW = moveL ? frame.right : getWidth() - frame.left;
		float maxH = moveT ? frame.bottom : getHeight() - frame.top;
		float ratio = RATIOS[scaleState];
		if (ratio > 0) {
			// Width comes from a horizontal drag when there is one, otherwise from height * ratio.
			// It is capped by maxH * ratio so that the height fits too. Example at 1.5 with only
			// the bottom dragged to h=300: w=450, then h=450/1.5=300.
			w = clamp(moveL || moveR ? w : h * ratio, minSize, Math.min(maxW, maxH * ratio));
			h = w / ratio;
		} else {
			w = clamp(w, minSize, maxW);
			h = clamp(h, minSize, maxH);
		}
		if (moveL) {
			// The opposite edge stays put. In ratio mode, dragging only the left edge also moves
			// the bottom, because h follows w.
			frame.left = frame.right - w;
		} else {
			frame.right = frame.left + w;
		}
		if (moveT) {
			frame.top = frame.bottom - h;
		} else {
			frame.bottom = frame.top + h;
		}
	}

	private static float clamp(float v, float min, float max) {
		// When min exceeds max the result is max, so a view smaller than minSize still keeps the
		// frame inside it.
		return Math.min(Math.max(v, min), max);
	}

	private void report() {
		invalidate();
		if (listener != null) {
			// Each value is rounded on its own, so left + width can differ by 1 from the rounded
			// right edge.
			listener.onBorderSizeChanged(Math.round(frame.left), Math.round(frame.top), Math.round(frame.width()),
					Math.round(frame.height()));
		}
	}
}
