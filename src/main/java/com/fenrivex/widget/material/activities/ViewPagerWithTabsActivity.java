/*
 * Shows fragment pages from getViewPagerHandler in a ViewPager, under a PagerSlidingTabStrip taken
 * from the layout. Tab titles are recoloured as pages change. The subclass's initContent is called
 * once the pager, tabs and action bar are set up. Activity results with request code 123 go to the
 * superclass; every other result goes to the fragment of the page currently shown. The home button
 * finishes the activity.
 */
package com.fenrivex.widget.material.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;

import com.astuetz.PagerSlidingTabStrip;
import com.blunderer.materialdesignlibrary.adapters.ViewPagerAdapter;
import com.blunderer.materialdesignlibrary.handlers.ViewPagerHandler;
import com.blunderer.materialdesignlibrary.interfaces.ViewPager;
import com.blunderer.materialdesignlibrary.models.ViewPagerItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerWithTabsActivity extends AAActivity implements ViewPager {
	
	private List<ViewPagerItem> pagerItems = new ArrayList<ViewPagerItem>();
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any result other than code 123 is forwarded only when there are pages, viewPager exists
		// and its current index lies inside the page list. A result that arrives while viewPager
		// is still null is dropped.
		if (requestCode == 123) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			if (pagerItems != null) {
				if (pagerItems.size() > 0) {
					if (viewPager != null) {
						final int currentItem = viewPager.getCurrentItem();
						// With three pages, indices 0 to 2 pass; any other index skips forwarding.
						if ((currentItem >= 0) && (currentItem < pagerItems.size())) {
							pagerItems.get(currentItem).getFragment().onActivityResult(requestCode, resultCode, data);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Title文字.
	 *
	 * @return title
	 */
	public abstract String getTitleText();
	
	/**
	 * Inits the content.
	 */
	protected abstract void initContent();
	
	/**
	 * Gets the underline color.
	 *
	 * @return the underline color
	 */
	protected abstract int getUnderlineColor();
	
	/**
	 * Gets the unselected text color.
	 *
	 * @return the unselected text color
	 */
	protected abstract int getUnselectedTextColor();
	
	/**
	 * Gets the selected text color.
	 *
	 * @return the selected text color
	 */
	protected abstract int getSelectedTextColor();
	
	/** The view pager. */
	protected android.support.v4.view.ViewPager viewPager;
	
	/** The tab strip. */
	protected PagerSlidingTabStrip tabStrip;
	
	/** The page change listener. */
	private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener;
	
	/** The pager adapter. */
	private ViewPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// This layout must contain the viewpager and tabs views with their ids from
		// com.fenrivex.R.
		super.onCreate(savedInstanceState, R.layout.pricelist_activity);
		// When the handler or its page list is null, pagerItems stays the empty initial list. Both
		// the onCreate size checks and the result forwarding then see zero pages.
		final ViewPagerHandler viewPagerHandler = getViewPagerHandler();
		if (viewPagerHandler != null) {
			if (viewPagerHandler.getPages() != null) {
				pagerItems = viewPagerHandler.getPages();
			}
		}
		
		this.viewPager = (android.support.v4.view.ViewPager) findViewById(com.fenrivex.R.id.viewpager);
		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), pagerItems);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(3);
		if (pagerItems.size() > 0) {
			viewPager.setCurrentItem(0);
		}
		// The strip is found after the adapter is set and before setViewPager below, which needs
		// the adapter to build its tabs.
		tabStrip = (PagerSlidingTabStrip) findViewById(com.fenrivex.R.id.tabs);
		
		if (!pagerItems.isEmpty()) {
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
					// The strip's first child holds one TextView per tab. All tabs are reset to
					// the unselected colour, then the tab at the new position is given the
					// selected colour. For example, moving to page 1 of three recolours tabs 0 and
					// 2 as unselected.
					final int tabCount = ((ViewGroup) tabStrip.getChildAt(0)).getChildCount();
					for (int i = 0; i < tabCount; i++) {
						final TextView tab = (TextView) ((ViewGroup) tabStrip.getChildAt(0)).getChildAt(i);
						tab.setTextColor(getUnselectedTextColor());
					}
					final TextView selectedTab = (TextView) ((ViewGroup) tabStrip.getChildAt(0)).getChildAt(position);
					selectedTab.setTextColor(getSelectedTextColor());
				}
			};
			
			tabStrip.setTextColor(getUnselectedTextColor());
			tabStrip.setUnderlineColor(getResources().getColor(android.R.color.black));
			// The indicator under the selected tab uses getUnderlineColor. setUnderlineHeight(0)
			// below hides the full-width underline, so its black colour never shows.
			tabStrip.setIndicatorColor(getUnderlineColor());
			tabStrip.setShouldExpand(true);
			tabStrip.setViewPager(viewPager);
			tabStrip.setUnderlineHeight(0);
			// The strip forwards page events to delegatePageListener, which is how onPageSelected
			// above runs.
			tabStrip.delegatePageListener = pageChangeListener;

			// The listener is attached after setCurrentItem(0), so the first tab is marked as
			// selected directly here.
			final TextView firstTab = (TextView) ((ViewGroup)tabStrip.getChildAt(0)).getChildAt(0);
			firstTab.setTextColor(getSelectedTextColor());
		}
		
		//Action Bar module and back button
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getTitleText());
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Runs last, so a subclass can rely on viewPager, tabStrip and the title already being
		// set.
		initContent();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        // Home finishes the activity. Every item, home or not, returns true and counts as handled
        // here.
        switch (item.getItemId()) {
        case android.R.id.home:
        	this.finish();
            break;
        default:
            break;
        }
        return true;
    }
	
}
