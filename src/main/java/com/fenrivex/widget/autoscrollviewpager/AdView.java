/*
 * Everything is built in the constructor: the inflated layout, an inner adapter that makes one
 * ImageView per item on demand, the dot row and two listeners. Auto-scrolling is a single Runnable
 * on a main-looper Handler that moves the pager and reposts itself. startScroll and stopScroll are
 * the only entry points, and the scrolling flag guards them so at most one post is pending. The
 * attached flag links the two listeners, so a drag that ends while the view is off screen does not
 * restart scrolling.
 */
package com.fenrivex.widget.autoscrollviewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrivex.R;
import com.fenrivex.util.ImageLoader;
import com.fenrivex.widget.autoscrollviewpager.adapter.PagerItem;
import com.fenrivex.widget.autoscrollviewpager.indicator.AdClickDelegate;

import java.util.List;

/**
 * Banner: a ViewPager with one picture per PagerItem that moves on to the next page every few
 * seconds (from the last back to the first), with a row of dots that marks the current page.
 * Scrolling runs while the view is attached to a window and pauses while the user drags. A tap
 * on a page hands that page's type and item to the AdClickDelegate.
 */
public class AdView {

	/** Time each page stays before the next one, in ms. */
	private static final long INTERVAL = 4000;

	private final Context context;
	private final List<PagerItem> items;
	private final int indicatorColor;
	private final AdClickDelegate delegate;

	private final View view;
	private final ViewPager pager;
	private final LinearLayout indicator;

	/**
	 * Bound to the main looper, so scroller always runs on the UI thread that owns the pager.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean attached;
	/**
	 * True while a scroller post is pending. Without it, repeated attach or idle events would
	 * queue extra posts and the pages would move more than once per interval.
	 */
	private boolean scrolling;

	private final Runnable scroller = new Runnable() {
		@Override
		public void run() {
			int count = items.size();
			if (count > 1) {
				// Wraps round: with 3 items on page 2, (2 + 1) % 3 moves back to page 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
			}
			// Reposts itself unconditionally; only stopScroll's removeCallbacks ends the chain.
			handler.postDelayed(this, INTERVAL);
		}
	};

	/**
	 * @param context        context to build the views with
	 * @param items          the pages, in order
	 * @param indicatorColor colour of the current page's dot
	 * @param delegate       told of taps on a page
	 */
	public AdView(Context context, List<PagerItem> items, int indicatorColor, AdClickDelegate delegate) {
		this.context = context;
		this.items = items;
		this.indicatorColor = indicatorColor;
		this.delegate = delegate;

		// Inflated with no parent, so its layout params come from the container it is later added
		// to.
		view = LayoutInflater.from(context).inflate(R.layout.fenrivex_ad_view, null);
		pager = (ViewPager) view.findViewById(R.id.fenrivex_ad_pager);
		indicator = (LinearLayout) view.findViewById(R.id.fenrivex_ad_indicator);

		pager.setAdapter(new AdPagerAdapter());
		buildIndicator();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					stopScroll();
				} else if (state == ViewPager.SCROLL_STATE_IDLE && attached) {
					startScroll();
				}
			}
		});
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				attached = true;
				startScroll();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				attached = false;
				stopScroll();
			}
		});
	}

	/**
	 * The banner's view, to be put into a layout (or added as a list header).
	 */
	public View getView() {
		return view;
	}

	private void startScroll() {
		// With one item or none nothing is posted, which matches the hidden dot row.
		if (!scrolling && items.size() > 1) {
			scrolling = true;
			handler.postDelayed(scroller, INTERVAL);
		}
	}

	private void stopScroll() {
		scrolling = false;
		handler.removeCallbacks(scroller);
	}

	private void buildIndicator() {
		indicator.removeAllViews();
		if (items.size() <= 1) {
			indicator.setVisibility(View.GONE);
			return;
		}
		int size = context.getResources().getDimensionPixelSize(R.dimen.fenrivex_ad_indicator_size);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.fenrivex_ad_indicator_margin);
		for (int i = 0; i < items.size(); i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			indicator.addView(dot, lp);
		}
		// Colours the dots once for the pager's starting page, since no page-selected event fires
		// for it.
		updateIndicator(pager.getCurrentItem());
	}

	private void updateIndicator(int position) {
		int normal = context.getResources().getColor(R.color.fenrivex_ad_indicator_normal);
		for (int i = 0; i < indicator.getChildCount(); i++) {
			// Each dot gets its own drawable, so the current one can differ in colour from the
			// others.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? indicatorColor : normal);
			indicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// final, so the click listener hands over the same item the page was built from.
			final PagerItem item = items.get(position);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.display(imageView, item.getImage());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delegate.onAdClick(item.getType(), item);
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
