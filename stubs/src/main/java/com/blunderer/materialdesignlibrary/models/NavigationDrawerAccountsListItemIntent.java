/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawerAccountsListItemIntent model,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.models;

import android.content.Intent;

/**
 * An accounts row of the drawer that starts an activity.
 */
public class NavigationDrawerAccountsListItemIntent extends ListItem {

	/** What the row carries. */
	private final Intent value;

	/**
	 * Instantiates a new item.
	 *
	 * @param title the title
	 * @param iconRes the icon's drawable resource, 0 for none
	 * @param value what the row carries
	 */
	public NavigationDrawerAccountsListItemIntent(final String title, final int iconRes, final Intent value) {
		super(title, iconRes);
		this.value = value;
	}

	/**
	 * What the row carries.
	 *
	 * @return the value
	 */
	public Intent getIntent() {
		return value;
	}

}
