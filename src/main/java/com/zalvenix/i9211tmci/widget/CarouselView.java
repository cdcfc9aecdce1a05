/*
 * Shows adapter-supplied pages in a ViewPager that appears endless. The pager adapter reports 1000
 * virtual pages and maps each one to a real page with position % pageCount. After each update,
 * finishUpdate jumps without animation off virtual page 0 and off the last virtual page, and
 * reports a newly shown real page to CarouselAdapter.onItemSelected. autoScrollTask, when run,
 * advances currentPosition and messages a Handler that moves the pager, skipping this while a
 * finger is on it; onPageSelected keeps currentPosition in step with swipes. viewPager is assigned
 * only in onFinishInflate, which must run before setAdapter, selectItem or showPosition.
 */
package com.zalvenix.i9211tmci.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvenix.i9211tmci.util.DensityUtils;
import com.wificam.i9211tmci.R;

import java.util.Timer;
import java.util.TimerTask;

public class CarouselView extends FrameLayout implements ViewPager.OnPageChangeListener {
	/**
	 * getView receives real indices 0 to getCount() - 1, and onItemSelected reports a real index;
	 * setupPager checks isEmpty before building pages.
	 */
	public interface CarouselAdapter {
		int getCount();

		View getView(int pos);

		void onItemSelected(int pos);

		boolean isEmpty();
	}

	private Context context;
	private ViewPager viewPager;
	private int pageMargin;
	private CarouselAdapter adapter;
	private int pageCount;
	private CarouselPagerAdapter pagerAdapter;

	/**
	 * Page count reported to ViewPager; with 4 real pages, virtual pages 0 to 999 show real pages
	 * 0, 1, 2, 3, 0, and so on.
	 */
	private int virtualCount = 1000;
	/**
	 * Virtual index shared by the timer thread, onPageSelected and the handler.
	 */
	private int currentPosition = 0;

	private boolean paused = false;
	private TimerTask autoScrollTask = new TimerTask() {
		@Override
		public void run() {
			if (!paused) {
				// Wraps at 1000, so 999 becomes 0. The page change is posted to the handler
				// because the TimerTask runs on the Timer's own thread, not the UI thread.
				currentPosition = (currentPosition + 1) % (virtualCount);
				handler.sendEmptyMessage(100);
			}
		}
	};
	private Timer timer = new Timer();
	/**
	 * Created without a Looper argument, so it delivers on the looper of the thread that
	 * constructs this view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With 4 real pages, reaching virtual 999 jumps without animation to virtual 3, the
			// last real page.
			if (currentPosition == virtualCount - 1) {// 滑动到最后一页时跳回真实的最后一张
				viewPager.setCurrentItem(pageCount - 1, false);
			} else {
				viewPager.setCurrentItem(currentPosition);
			}
		}
	};

	public CarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CarouselView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Exceptions from the superclass are printed and the event is reported as unhandled.
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void setupPager() {
		// Clears the old adapter first so its pages are removed. On an empty adapter, the pager is
		// left with no adapter while pagerAdapter keeps its earlier value.
		viewPager.setAdapter(null);
		if (adapter.isEmpty()) {
			return;
		}
		pageCount = adapter.getCount();
		pagerAdapter = new CarouselPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Virtual 0 triggers finishUpdate's jump to virtual pageCount, which shows real page 0.
		viewPager.setCurrentItem(0);

		// Pauses auto-scroll while pressed; returning false lets the pager still handle the swipe.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					paused = true;
					break;
				case MotionEvent.ACTION_UP:
					paused = false;
					break;
				}
				return false;
			}
		});
	}

	/**
	 * pos is a virtual index passed straight to the pager; the notify call rebuilds every page
	 * because getItemPosition returns POSITION_NONE.
	 */
	public void selectItem(int pos) {
		pageCount = adapter.getCount();
		if (pagerAdapter == null) {
			setupPager();
		}
		viewPager.setCurrentItem(pos);
		pagerAdapter.notifyDataSetChanged();
	}

	public void setAdapter(CarouselAdapter adapter) {
		this.adapter = adapter;
		// A null adapter is stored but leaves the current pager untouched.
		if (adapter != null) {
			setupPager();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View v = LayoutInflater.from(context).inflate(R.layout.carousel_layout, null);
		viewPager = (ViewPager) v.findViewById(R.id.gallery);
		pageMargin = DensityUtils.dp2px(context, 5);
		// Lets onPageSelected keep currentPosition in step with swipes.
		viewPager.addOnPageChangeListener(this);
		this.addView(v);
	}

	class CarouselPagerAdapter extends PagerAdapter {
		/**
		 * Last real index reported to onItemSelected; starting at -1 makes the first update always
		 * report.
		 */
		private int lastPosition = -1;

		@Override
		public int getCount() {
			return virtualCount;// 无限循环
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 初始化一个viewpager的page
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("CarouselView", "instantiateItem: " + pageCount);
			if (pageCount == 0) {
				return null;
			}
			// For example, pageCount 3 and position 7 give real page 1. The returned view must
			// have no parent, or addView throws, and neighbouring virtual pages can map to the
			// same index when pageCount is small.
			View v = adapter.getView(position % pageCount);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes every notifyDataSetChanged destroy and recreate all pages.
			return POSITION_NONE;
		}

		/**
		 * 页面切换结束后，若停在首页或末页，就不带动画地跳到对应的真实页面，以实现循环滑动。
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			if (pageCount == 0) {
				return;
			}
			// With 4 real pages, virtual 0 jumps to virtual 4 (real 0), and virtual 999 jumps to
			// 999 % 4 = 3.
			int position = viewPager.getCurrentItem();
			if (position == 0) {// 如果左滑到第0个
				position = pageCount;
				viewPager.setCurrentItem(position, false);
			} else if (position == virtualCount - 1) {// 如果右滑到最后一个
				position = (virtualCount - 1) % pageCount;
				viewPager.setCurrentItem(position, false);
			}

			// 第一次切换时调用一次,如果后面需要继续调用,需要有条件语句控制
			if (lastPosition != (position % pageCount)) {
				lastPosition = position % pageCount;
				adapter.onItemSelected(lastPosition);
			} else if (jumping) {
				jumping = false;
				lastPosition = position % pageCount;
				adapter.onItemSelected(position % pageCount);// 跳转后也需要重新回调
			}
		}

	}

	/**
	 * Set by showPosition and cleared by the forced report in finishUpdate.
	 */
	private boolean jumping = false;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Makes the next timer step continue from the page the user swiped to.
		currentPosition = position;// TimerTask赋值,准备滑动下一张
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setCurrentPage(int pageIndex) {// 注意pageIndex < pages
		// Ignored before onFinishInflate creates the pager.
		if (viewPager != null) {
			// Index 0 maps to pageCount, as in showPosition: the pager's first layout must not
			// start at 0, where finishUpdate's jump would add pages that layout leaves unsized.
			viewPager.setCurrentItem(pageIndex == 0 ? pageCount : pageIndex);
		}
	}

	/**
	 * Does nothing when the adapter has no pages, which also avoids a modulo by zero. For example,
	 * pageCount 5 and pos 12 show virtual 2, while pos 10 reduces to 0 and shows virtual 5
	 * instead.
	 */
	public void showPosition(int pos) {// 跳转到第 pos 张照片
		pageCount = adapter.getCount();
		if (pageCount != 0) {
			jumping = true;
			if (pagerAdapter == null) {
				setupPager();
			}
			pagerAdapter.notifyDataSetChanged();
			int realPos = pos % pageCount;
			if (realPos == 0) {
				viewPager.setCurrentItem(pageCount);
			} else {
				viewPager.setCurrentItem(realPos);
			}
		}
	}
}
