// A small replacement for the blunderer Material Design Library's ViewPagerAdapter, written from
// its callers in this project: a FragmentPagerAdapter over ViewPagerItems.
package com.blunderer.materialdesignlibrary.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.blunderer.materialdesignlibrary.models.ViewPagerItem;

import java.util.List;

/**
 * Pages are the items' fragments, page titles their titles.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final List<ViewPagerItem> items;

	public ViewPagerAdapter(final FragmentManager fragmentManager, final List<ViewPagerItem> items) {
		super(fragmentManager);
		this.items = items;
	}

	@Override
	public Fragment getItem(final int position) {
		return items.get(position).getFragment();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		return items.get(position).getTitle();
	}

}
