/*
 * Wraps a subclass view as a scrolling page whose top is a blank spacer sized by the
 * StickHeaderViewPager. onCreateView builds the scroll view, spacer and content, then registers
 * with the pager found as its container's parent. The pager sets the spacer height, reads and sets
 * the scroll position, and receives every scroll change. onDestroyView unregisters the page and
 * drops the views, so the package methods do nothing while no view exists.
 */
package com.fenrivex.widget.views.stickyviewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A page of a StickHeaderViewPager: the subclass's view in a ScrollView, below a blank space as
 * tall as the pager's header. As the page scrolls, the pager moves its header up with it.
 */
public abstract class ScrollViewDefaultFragment extends Fragment {

	/** The page title. */
	private String title;

	/** The scroll view holding the page. */
	private ScrollView scrollView;

	/** The blank space under the header. */
	private View headerSpace;

	/** The pager this page is shown in, while its view exists. */
	private StickHeaderViewPager stickHeaderViewPager;

	/**
	 * Makes the page's own view.
	 *
	 * @param inflater the inflater
	 * @param container the parent the view is added to (not attached by the inflater)
	 * @return the view
	 */
	public abstract View createView(LayoutInflater inflater, ViewGroup container);

	/**
	 * Sets the page title.
	 *
	 * @param title the title
	 */
	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * Gets the page title.
	 *
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Every scroll change, whether by the user or by code, is reported with the new top offset
		// t; a page with no pager reports it nowhere.
		scrollView = new ScrollView(getActivity()) {

			@Override
			protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (stickHeaderViewPager != null) {
					stickHeaderViewPager.onPageScrolled(ScrollViewDefaultFragment.this, t);
				}
			}

		};
		scrollView.setFillViewport(true);

		final Context context = getActivity();
		final LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		headerSpace = new View(context);
		// Starts at zero height; the pager sets the header height when the page registers, and
		// again whenever the header's measured height changes.
		content.addView(headerSpace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The content layout is passed only as a parent for layout parameters; createView must not
		// attach the view itself, because it is added here.
		final View view = createView(inflater, content);
		if (view != null) {
			content.addView(view);
		}
		scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The pager adds its pages to its view pager, whose parent is the StickHeaderViewPager.
		if (container != null && container.getParent() instanceof StickHeaderViewPager) {
			stickHeaderViewPager = (StickHeaderViewPager) container.getParent();
			// Registration happens on every view creation and is paired with the removal in
			// onDestroyView, so the pager tracks only pages with live views.
			stickHeaderViewPager.addPage(this);
		}
		return scrollView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (stickHeaderViewPager != null) {
			stickHeaderViewPager.removePage(this);
			stickHeaderViewPager = null;
		}
		scrollView = null;
		headerSpace = null;
	}

	/**
	 * Sets the height of the blank space under the header.
	 *
	 * @param height the header's height in pixels
	 */
	void setHeaderSpace(final int height) {
		// Skipping an unchanged height avoids a layout request on every measure pass, since the
		// pager calls this from its onMeasure.
		if (headerSpace != null && headerSpace.getLayoutParams().height != height) {
			headerSpace.getLayoutParams().height = height;
			headerSpace.requestLayout();
		}
	}

	/**
	 * Gets the page's scroll position.
	 *
	 * @return the scroll position, 0 without a view
	 */
	int getScrollY() {
		return scrollView != null ? scrollView.getScrollY() : 0;
	}

	/**
	 * Scrolls the page.
	 *
	 * @param y the new scroll position
	 */
	void scrollTo(final int y) {
		if (scrollView != null) {
			scrollView.scrollTo(0, y);
		}
	}

}
