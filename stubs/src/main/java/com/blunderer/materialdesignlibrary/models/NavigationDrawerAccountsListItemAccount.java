/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawerAccountsListItemAccount model,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.models;

import com.blunderer.materialdesignlibrary.listeners.OnMoreAccountClickListener;

/**
 * An account row of the drawer; a click is reported with the row's position.
 */
public class NavigationDrawerAccountsListItemAccount extends ListItem {

	/** What the row carries. */
	private final OnMoreAccountClickListener value;

	/**
	 * Instantiates a new item.
	 *
	 * @param title the title
	 * @param iconRes the icon's drawable resource, 0 for none
	 * @param value what the row carries
	 */
	public NavigationDrawerAccountsListItemAccount(final String title, final int iconRes, final OnMoreAccountClickListener value) {
		super(title, iconRes);
		this.value = value;
	}

	/**
	 * What the row carries.
	 *
	 * @return the value
	 */
	public OnMoreAccountClickListener getOnMoreAccountClickListener() {
		return value;
	}

}
