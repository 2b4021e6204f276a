// A small replacement for the blunderer Material Design Library's ViewPagerFragment, written from
// its callers in this project: a fragment showing the pages of its ViewPagerHandler in a pager,
// whose current page title can stand in for the action bar title.
package com.blunderer.materialdesignlibrary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blunderer.materialdesignlibrary.adapters.ViewPagerAdapter;
import com.blunderer.materialdesignlibrary.handlers.ViewPagerHandler;
import com.blunderer.materialdesignlibrary.interfaces.ViewPager;
import com.blunderer.materialdesignlibrary.models.ViewPagerItem;
import com.fenrivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding a view pager over the pages of getViewPagerHandler().
 */
public abstract class ViewPagerFragment extends Fragment implements ViewPager {

	private List<ViewPagerItem> pagerItems = new ArrayList<ViewPagerItem>();

	private android.support.v4.view.ViewPager viewPager;

	/**
	 * @return true when the current page title replaces the action bar title
	 */
	public abstract boolean replacesActionBarTitle();

	/**
	 * @return the title of the current page, or null when there is no page
	 */
	public String getCurrentPageTitle() {
		if (pagerItems.isEmpty()) {
			return null;
		}
		final int position = viewPager != null ? viewPager.getCurrentItem() : 0;
		return pagerItems.get(position).getTitle();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final ViewPagerHandler handler = getViewPagerHandler();
		if (handler != null && handler.getPages() != null) {
			pagerItems = handler.getPages();
		}
		viewPager = new android.support.v4.view.ViewPager(getActivity());
		viewPager.setId(R.id.mdl_viewpager_fragment_pager);
		viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), pagerItems));
		return viewPager;
	}

}
