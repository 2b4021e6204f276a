/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawerTopHandler,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.handlers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.blunderer.materialdesignlibrary.models.ListItem;
import com.blunderer.materialdesignlibrary.models.NavigationDrawerListItemTopFragment;
import com.blunderer.materialdesignlibrary.models.NavigationDrawerListItemTopIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the navigation drawer's top items: the sections.
 */
public class NavigationDrawerTopHandler {

	/** The items, in the order they were added. */
	private final List<ListItem> items = new ArrayList<ListItem>();

	/**
	 * Instantiates a new top handler.
	 *
	 * @param context the activity (the handler keeps no reference to it)
	 */
	public NavigationDrawerTopHandler(final Context context) {
	}

	/**
	 * Adds a section that shows a fragment.
	 *
	 * @param title the title
	 * @param iconRes the icon's drawable resource
	 * @param fragment the fragment
	 * @return this handler
	 */
	public NavigationDrawerTopHandler addItem(final String title, final int iconRes, final Fragment fragment) {
		items.add(new NavigationDrawerListItemTopFragment(title, iconRes, fragment));
		return this;
	}

	/**
	 * Adds a row that starts an activity.
	 *
	 * @param title the title
	 * @param iconRes the icon's drawable resource
	 * @param intent the intent that the row starts
	 * @return this handler
	 */
	public NavigationDrawerTopHandler addItem(final String title, final int iconRes, final Intent intent) {
		items.add(new NavigationDrawerListItemTopIntent(title, iconRes, intent));
		return this;
	}

	/**
	 * The items.
	 *
	 * @return the items
	 */
	public List<ListItem> getItems() {
		return items;
	}

}
