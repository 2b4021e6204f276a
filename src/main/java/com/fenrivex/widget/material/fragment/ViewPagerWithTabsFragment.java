/*
 * Builds a tab strip bound to a view pager of pages from a ViewPagerHandler, and colours the tab
 * texts by hand. onCreateView takes the pages from getViewPagerHandler if it gives any; otherwise
 * it keeps the list last stored by setViewPagerHandler, which is empty by default. The strip's
 * colours are set before it is bound to the pager. The strip forwards page selections to the
 * listener set here, which recolours the tabs. colorTabs needs the strip already bound, as it
 * reads the strip's tab views and the pager's current item.
 */
package com.fenrivex.widget.material.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.blunderer.materialdesignlibrary.adapters.ViewPagerAdapter;
import com.blunderer.materialdesignlibrary.handlers.ViewPagerHandler;
import com.blunderer.materialdesignlibrary.interfaces.ViewPager;
import com.blunderer.materialdesignlibrary.models.ViewPagerItem;
import com.fenrivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a tab strip over a view pager. The pages come from getViewPagerHandler() when the
 * view is made, and can be replaced later with setViewPagerHandler; the strip is styled by the
 * subclass.
 */
public abstract class ViewPagerWithTabsFragment extends Fragment implements ViewPager {

	/** The pages shown. */
	private List<ViewPagerItem> pagerItems = new ArrayList<ViewPagerItem>();

	/** The view pager. */
	protected android.support.v4.view.ViewPager viewPager;

	/** The tab strip. */
	protected PagerSlidingTabStrip tabStrip;

	/**
	 * Background colour of the tab strip.
	 *
	 * @return the colour
	 */
	protected abstract int getTabBackgroundColor();

	/**
	 * Colour of the line under the selected tab.
	 *
	 * @return the colour
	 */
	protected abstract int getIndicatorColor();

	/**
	 * Text colour of the selected tab.
	 *
	 * @return the colour
	 */
	protected abstract int getSelectedTextColor();

	/**
	 * Text colour of the unselected tabs.
	 *
	 * @return the colour
	 */
	protected abstract int getTextColor();

	/**
	 * Text size of the tabs.
	 *
	 * @return the size in pixels
	 */
	protected abstract int getTextSize();

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fenrivex_viewpager_with_tabs_fragment, container, false);
		viewPager = (android.support.v4.view.ViewPager) root.findViewById(R.id.fenrivex_tabs_fragment_viewpager);
		tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.fenrivex_tabs_fragment_tabs);

		final ViewPagerHandler handler = getViewPagerHandler();
		if (handler != null && handler.getPages() != null) {
			pagerItems = handler.getPages();
		}
		// The adapter uses the child fragment manager, so the pages are fragments nested in this
		// one.
		viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), pagerItems));

		tabStrip.setBackgroundColor(getTabBackgroundColor());
		tabStrip.setIndicatorColor(getIndicatorColor());
		tabStrip.setTextColor(getTextColor());
		tabStrip.setTextSize(getTextSize());
		// Binding makes the strip build one tab view per page; colorTabs below depends on those
		// views existing.
		tabStrip.setViewPager(viewPager);
		tabStrip.delegatePageListener = new android.support.v4.view.ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(final int state) {
				// do nothing
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
				// do nothing
			}

			@Override
			public void onPageSelected(final int position) {
				colorTabs();
			}

		};
		// The first page is never reported through onPageSelected, so without this call every tab
		// would keep the unselected colour until the user switches pages.
		colorTabs();
		return root;
	}

	/**
	 * Replaces the pages with the handler's.
	 *
	 * @param handler the handler holding the new pages
	 */
	public void setViewPagerHandler(final ViewPagerHandler handler) {
		// Stored even before the view exists; onCreateView then uses this list unless
		// getViewPagerHandler supplies pages of its own.
		pagerItems = (handler != null && handler.getPages() != null) ? handler.getPages() : new ArrayList<ViewPagerItem>();
		if (viewPager == null) {
			return;
		}
		viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), pagerItems));
		// The strip rebuilds its tab views from the new adapter with plain titles, so colorTabs
		// must run again after it.
		tabStrip.notifyDataSetChanged();
		colorTabs();
	}

	/**
	 * Shows the page at position.
	 *
	 * @param position the page position
	 */
	public void setCurrentItem(final int position) {
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Gives the current tab the selected text colour and the others the unselected one; a "$" in a
	 * title is shown as a line break.
	 */
	private void colorTabs() {
		// The strip's first child is the row that holds the tab views, and each tab is cast to
		// TextView. Replacing "$" is safe to repeat: a title such as "New$Items" becomes two
		// lines, and a second pass finds nothing left to change.
		final ViewGroup tabs = (ViewGroup) tabStrip.getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setSingleLine(false);
			((TextView) tabs.getChildAt(i)).setText(((TextView) tabs.getChildAt(i)).getText().toString().replace("$", "\n"));
			((TextView) tabs.getChildAt(i)).setTextColor(i == viewPager.getCurrentItem() ? getSelectedTextColor() : getTextColor());
		}
	}

}
