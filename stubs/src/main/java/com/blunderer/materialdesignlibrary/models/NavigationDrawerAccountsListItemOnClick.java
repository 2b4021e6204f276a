/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawerAccountsListItemOnClick model,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.models;

import android.view.View;

/**
 * An accounts row of the drawer that runs a click listener.
 */
public class NavigationDrawerAccountsListItemOnClick extends ListItem {

	/** What the row carries. */
	private final View.OnClickListener value;

	/**
	 * Instantiates a new item.
	 *
	 * @param title the title
	 * @param iconRes the icon's drawable resource, 0 for none
	 * @param value what the row carries
	 */
	public NavigationDrawerAccountsListItemOnClick(final String title, final int iconRes, final View.OnClickListener value) {
		super(title, iconRes);
		this.value = value;
	}

	/**
	 * What the row carries.
	 *
	 * @return the value
	 */
	public View.OnClickListener getOnClickListener() {
		return value;
	}

}
