/*
 * A small replacement for the blunderer Material Design Library's ListItem model,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.models;

/**
 * A row of the navigation drawer: a title and an icon.
 */
public abstract class ListItem {

	/** The title. */
	private final String title;

	/** The icon's drawable resource, 0 for none. */
	private final int iconRes;

	/**
	 * Instantiates a new list item.
	 *
	 * @param title the title
	 * @param iconRes the icon's drawable resource, 0 for none
	 */
	protected ListItem(final String title, final int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}

	/**
	 * The title.
	 *
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * The icon's drawable resource.
	 *
	 * @return the resource, 0 for none
	 */
	public int getIconRes() {
		return iconRes;
	}

}
