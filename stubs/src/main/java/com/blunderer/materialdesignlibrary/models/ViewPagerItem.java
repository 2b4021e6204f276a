// A small replacement for the blunderer Material Design Library's ViewPagerItem, written from its
// callers in this project: one page of a view pager, its title and its fragment.
package com.blunderer.materialdesignlibrary.models;

import android.support.v4.app.Fragment;

/**
 * One page of a view pager: the tab title and the fragment shown on the page.
 */
public class ViewPagerItem {

	private final String title;

	private final Fragment fragment;

	public ViewPagerItem(final String title, final Fragment fragment) {
		this.title = title;
		this.fragment = fragment;
	}

	/**
	 * @return the page title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the page fragment
	 */
	public Fragment getFragment() {
		return fragment;
	}

}
