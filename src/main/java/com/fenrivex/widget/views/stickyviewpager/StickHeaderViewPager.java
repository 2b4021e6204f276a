/*
 * Keeps a header view in step with scrolling pages. The view pager is child 0, and the first child
 * declared in the layout becomes the header; onMeasure measures the header and passes its height
 * to every registered page's spacer. Pages register when their views are made and report their
 * scroll offsets. The visible page's offset, clamped to the range 0 to header height, becomes the
 * header's negative translation and is reported to a HeaderTranslationDelegate found on the
 * context chain. On page selection, or when a drag starts, all registered pages are scrolled to
 * match that translation.
 */
package com.fenrivex.widget.views.stickyviewpager;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrivex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A header above a view pager of scroll pages (ScrollViewDefaultFragment).
 *
 * The header is the view declared inside this element in the layout; the pager is made here and
 * lies under it, full size. Each page starts with a blank space as tall as the header, and as the
 * current page scrolls the header moves up with it until it is gone. Each change of the header's
 * translation is told to the HeaderTranslationDelegate that the context (the activity) is, if it
 * is one. When the pages are switched, they are scrolled to match the header.
 */
public class StickHeaderViewPager extends FrameLayout {

	/**
	 * Told of the header's translation.
	 */
	public interface HeaderTranslationDelegate {

		/**
		 * Called when the header has moved.
		 *
		 * @param translationY the header's translation: 0 at rest, down to minus its height
		 */
		void onHeaderTranslationChanged(float translationY);

	}

	/**
	 * Fills a StickHeaderViewPager with scroll pages:
	 * stickTo(pager).setFragmentManager(fm).addScrollFragments(pages).notifyData().
	 */
	public static class StickHeaderViewPagerBuilder {

		private final StickHeaderViewPager stickHeaderViewPager;

		private FragmentManager fragmentManager;

		/**
		 * The adapter made in notifyData keeps this list itself, not a copy, so the pager reads
		 * this same list.
		 */
		private final List<ScrollViewDefaultFragment> fragments = new ArrayList<ScrollViewDefaultFragment>();

		private StickHeaderViewPagerBuilder(final StickHeaderViewPager stickHeaderViewPager) {
			this.stickHeaderViewPager = stickHeaderViewPager;
		}

		/**
		 * Starts filling a pager.
		 *
		 * @param stickHeaderViewPager the pager
		 * @return the builder
		 */
		public static StickHeaderViewPagerBuilder stickTo(final StickHeaderViewPager stickHeaderViewPager) {
			return new StickHeaderViewPagerBuilder(stickHeaderViewPager);
		}

		/**
		 * Sets the fragment manager that holds the pages.
		 *
		 * @param fragmentManager the fragment manager
		 * @return the builder
		 */
		public StickHeaderViewPagerBuilder setFragmentManager(final FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
			return this;
		}

		/**
		 * Adds pages, in order.
		 *
		 * @param scrollFragments the pages
		 * @return the builder
		 */
		public StickHeaderViewPagerBuilder addScrollFragments(final ScrollViewDefaultFragment... scrollFragments) {
			fragments.addAll(Arrays.asList(scrollFragments));
			return this;
		}

		/**
		 * Gives the pages to the pager.
		 */
		public void notifyData() {
			stickHeaderViewPager.setPages(fragmentManager, fragments);
		}

	}

	/** The view pager, under the header. */
	private final ViewPager viewPager;

	/** The header, the view declared inside this element. */
	private View headerView;

	/** The header's height. */
	private int headerHeight;

	/** The header's translation. */
	private float headerTranslation;

	/** The pages whose views exist. */
	private final List<ScrollViewDefaultFragment> pages = new ArrayList<ScrollViewDefaultFragment>();

	public StickHeaderViewPager(final Context context) {
		this(context, null);
	}

	public StickHeaderViewPager(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickHeaderViewPager(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		viewPager = new ViewPager(context);
		// FragmentPagerAdapter tags and finds its fragments by the container's id, so the pager
		// needs an id; every instance gets this same one.
		viewPager.setId(R.id.fenrivex_stick_header_viewpager);
		// Added before the declared children, so the header is drawn over it.
		addView(viewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(final int state) {
				// Matching when a drag starts moves the neighbouring pages into place before they
				// slide into view; the idle state is skipped.
				if (state != ViewPager.SCROLL_STATE_IDLE) {
					matchPages();
				}
			}

			@Override
			public void onPageSelected(final int position) {
				matchPages();
			}

		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1) {
			// Index 0 is the view pager added in the constructor, so the first child from the
			// layout sits at index 1; any further declared children are not treated as the header.
			headerView = getChildAt(1);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		if (headerView != null) {
			// The header is measured first, so the pages' blank space has its height before the
			// pager is measured.
			measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			// Heights go to the pages only when the header's measured height changes, for example
			// from 0 to 240 on the first pass.
			if (headerView.getMeasuredHeight() != headerHeight) {
				headerHeight = headerView.getMeasuredHeight();
				for (final ScrollViewDefaultFragment page : pages) {
					page.setHeaderSpace(headerHeight);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Gets the view pager.
	 *
	 * @return the view pager
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Shows the pages.
	 *
	 * @param fragmentManager the fragment manager that holds them
	 * @param fragments the pages
	 */
	void setPages(final FragmentManager fragmentManager, final List<ScrollViewDefaultFragment> fragments) {
		viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {

			@Override
			public Fragment getItem(final int position) {
				// Returns the same fragment instances every time; FragmentPagerAdapter asks only
				// for positions it has not yet added to the fragment manager.
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(final int position) {
				return fragments.get(position).getTitle();
			}

		});
	}

	/**
	 * Called by a page when its view is made.
	 *
	 * @param page the page
	 */
	void addPage(final ScrollViewDefaultFragment page) {
		pages.add(page);
		// Uses the last measured height; a page added before the first measure gets 0 and is
		// updated once onMeasure sees the real height.
		page.setHeaderSpace(headerHeight);
		// Matched once the page is laid out and can scroll.
		post(new Runnable() {

			@Override
			public void run() {
				// The page may have lost its view before this posted run, so only pages still
				// registered are scrolled.
				if (pages.contains(page)) {
					matchPage(page);
				}
			}

		});
	}

	/**
	 * Called by a page when its view is gone.
	 *
	 * @param page the page
	 */
	void removePage(final ScrollViewDefaultFragment page) {
		pages.remove(page);
	}

	/**
	 * Called by a page when it scrolls. The current page moves the header.
	 *
	 * @param page the page
	 * @param scrollY its scroll position
	 */
	void onPageScrolled(final ScrollViewDefaultFragment page, final int scrollY) {
		// getUserVisibleHint marks the current page, so scrolls of the other pages, such as those
		// made by matchPage, never move the header.
		if (!page.getUserVisibleHint() || headerView == null) {
			return;
		}
		// Clamped between 0 and the header height, then negated: with a 240-pixel header, scrollY
		// 100 gives -100, scrollY 500 gives -240, and an overscroll of -30 gives 0.
		final float translation = -Math.min(Math.max(scrollY, 0), headerHeight);
		// Equal translations are skipped, so the delegate hears only real changes.
		if (translation != headerTranslation) {
			headerTranslation = translation;
			headerView.setTranslationY(translation);
			final HeaderTranslationDelegate delegate = findDelegate();
			if (delegate != null) {
				delegate.onHeaderTranslationChanged(translation);
			}
		}
	}

	/**
	 * Scrolls the pages to match the header. The page that moved the header already matches it.
	 */
	private void matchPages() {
		for (final ScrollViewDefaultFragment page : pages) {
			matchPage(page);
		}
	}

	/**
	 * Scrolls a page to match the header: while the header shows, the page's top is right under
	 * it; once the header is gone, the page is scrolled at least past the blank space.
	 *
	 * @param page the page
	 */
	private void matchPage(final ScrollViewDefaultFragment page) {
		// With a 240-pixel header, a translation of -100 scrolls every page to 100; at -240, pages
		// scrolled less than 240 go to 240, and pages scrolled further keep their place.
		if (-headerTranslation < headerHeight) {
			page.scrollTo((int) -headerTranslation);
		} else if (page.getScrollY() < headerHeight) {
			page.scrollTo(headerHeight);
		}
	}

	/**
	 * Finds the delegate: the context, or a context it wraps.
	 *
	 * @return the delegate, or null
	 */
	private HeaderTranslationDelegate findDelegate() {
		Context context = getContext();
		while (context != null) {
			if (context instanceof HeaderTranslationDelegate) {
				return (HeaderTranslationDelegate) context;
			}
			if (!(context instanceof ContextWrapper)) {
				break;
			}
			final Context base = ((ContextWrapper) context).getBaseContext();
			// Stops at a wrapper whose base is itself, which would otherwise loop forever.
			if (base == context) {
				break;
			}
			context = base;
		}
		return null;
	}

}
