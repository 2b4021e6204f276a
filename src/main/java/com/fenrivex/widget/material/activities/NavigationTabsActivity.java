/*
 * Shows fragment pages from getViewPagerHandler in a ViewPager, with a PagerSlidingTabStrip whose
 * tab text and indicator colours come from the subclass. The tab strip is not looked up in the
 * layout: tabStrip is assigned only in getActionBarHandler, from the TabsActionBarHandler it
 * creates. That method must therefore have run before the tab block in onCreate uses the strip.
 * onCreate wires the adapter, the strip and a listener that recolours tabs on page changes, then
 * sets the action bar title and the up arrow. Navigating up finishes the activity.
 */
package com.fenrivex.widget.material.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.blunderer.materialdesignlibrary.adapters.ViewPagerAdapter;
import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.blunderer.materialdesignlibrary.handlers.ViewPagerHandler;
import com.blunderer.materialdesignlibrary.interfaces.ViewPager;
import com.blunderer.materialdesignlibrary.models.ViewPagerItem;
import com.fenrivex.R;
import com.fenrivex.widget.material.handlers.TabsActionBarHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationTabsActivity extends AAActivity implements ViewPager {
	
	/** 需要添加到这里的ViewPagerItem集合.*/
	private List<ViewPagerItem> pagerItems = new ArrayList<ViewPagerItem>();

	/** The view pager. */
	protected android.support.v4.view.ViewPager viewPager;
	
	/** The tab strip. */
	protected PagerSlidingTabStrip tabStrip;
	
	/** The page change listener. */
	private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener;
	
	/** The pager adapter. */
	private ViewPagerAdapter pagerAdapter;
	
	/**
	 * Title文字.
	 *
	 * @return title
	 */
	public abstract String getTitleText();
	
	/**
	 * 未被选中Tab的文字颜色.
	 */
	protected abstract int getUnselectedTextColor();

	/**
	 * 被选中Tab的文字颜色.
	 */
	protected abstract int getSelectedTextColor();

	/**
	 * 被选中Tab底下的横线颜色.
	 */
	protected abstract int getIndicatorColor();

	@Override
	protected final ActionBarHandler getActionBarHandler() {
		// Each call builds a new handler and overwrites tabStrip with that handler's strip, so the
		// field always follows the most recent call.
		final TabsActionBarHandler actionBarHandler = new TabsActionBarHandler(this);
		tabStrip = actionBarHandler.getTabStrip();
		return actionBarHandler;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.awen_navigationtabs_withmargintop);
		// When the handler or its page list is null, the empty list from the field initializer
		// stays, so the size checks below see zero pages and skip all tab setup.
		final ViewPagerHandler viewPagerHandler = getViewPagerHandler();
		if (viewPagerHandler != null) {
			if (viewPagerHandler.getPages() != null) {
				pagerItems = viewPagerHandler.getPages();
			}
		}
		
		this.viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), pagerItems);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current one alive. With four pages, all of
		// them stay created once page 0 is shown.
		viewPager.setOffscreenPageLimit(3);
		if (pagerItems.size() > 0) {
			viewPager.setCurrentItem(0);
		}
		
		if (!pagerItems.isEmpty()) {
			// Local finals let the anonymous listener capture the strip and the pager.
			final PagerSlidingTabStrip tabStrip = this.tabStrip;
			final android.support.v4.view.ViewPager viewPager = this.viewPager;
			pageChangeListener = new android.support.v4.view.ViewPager.OnPageChangeListener() {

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
					// The strip's first child holds one TextView per tab. Every tab is reset to
					// the unselected colour, then the tab at the selected position gets the
					// selected colour. For example, selecting 2 of four tabs leaves tabs 0, 1 and
					// 3 unselected.
					final int tabCount = ((ViewGroup) tabStrip.getChildAt(0)).getChildCount();
					for (int i = 0; i < tabCount; i++) {
						final TextView tab = (TextView) ((ViewGroup) tabStrip.getChildAt(0)).getChildAt(i);
						tab.setTextColor(getUnselectedTextColor());
					}
					final TextView selectedTab = (TextView) ((ViewGroup) tabStrip.getChildAt(0)).getChildAt(position);
					selectedTab.setTextColor(getSelectedTextColor());
				}
			};
			
			tabStrip.setUnderlineHeight(10);
			tabStrip.setTextColor(getUnselectedTextColor());
			tabStrip.setUnderlineColor(getResources().getColor(android.R.color.black));
			tabStrip.setIndicatorColor(getIndicatorColor());
			tabStrip.setShouldExpand(true);
			tabStrip.setViewPager(viewPager);
			tabStrip.setUnderlineHeight(0);
			// The strip forwards page events to delegatePageListener, which is how onPageSelected
			// above gets called.
			tabStrip.delegatePageListener = pageChangeListener;

			// The listener was attached after setCurrentItem(0), so the first tab is marked as
			// selected directly here.
			final TextView firstTab = (TextView) ((ViewGroup)tabStrip.getChildAt(0)).getChildAt(0);
			firstTab.setTextColor(getSelectedTextColor());
		}

		// There is no null check here, so the activity must have an action bar by this point.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getTitleText());
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation closes this activity and then returns false.
		finish();
		return false;
	}
	
}
