/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawerListItemTopFragment model,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.models;

import android.support.v4.app.Fragment;

/**
 * A top row of the drawer that shows a fragment in the activity's fragment container.
 */
public class NavigationDrawerListItemTopFragment extends ListItem {

	/** What the row carries. */
	private final Fragment value;

	/**
	 * Instantiates a new item.
	 *
	 * @param title the title
	 * @param iconRes the icon's drawable resource, 0 for none
	 * @param value what the row carries
	 */
	public NavigationDrawerListItemTopFragment(final String title, final int iconRes, final Fragment value) {
		super(title, iconRes);
		this.value = value;
	}

	/**
	 * What the row carries.
	 *
	 * @return the value
	 */
	public Fragment getFragment() {
		return value;
	}

}
