/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawerBottomHandler,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.handlers;

import android.content.Context;
import android.view.View;

import com.blunderer.materialdesignlibrary.models.NavigationDrawerListItemBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the navigation drawer's bottom rows: feedback and settings.
 */
public class NavigationDrawerBottomHandler {

	/** Title of the feedback row. */
	private static final String FEEDBACK_TITLE = "意见反馈";

	/** Title of the settings row. */
	private static final String SETTINGS_TITLE = "设置";

	/** The rows, in the order they were added. */
	private final List<NavigationDrawerListItemBottom> items = new ArrayList<NavigationDrawerListItemBottom>();

	/**
	 * Instantiates a new bottom handler.
	 *
	 * @param context the activity (the handler keeps no reference to it)
	 */
	public NavigationDrawerBottomHandler(final Context context) {
	}

	/**
	 * Adds the settings row.
	 *
	 * @param listener run when the row is clicked
	 * @return this handler
	 */
	public NavigationDrawerBottomHandler addSettings(final View.OnClickListener listener) {
		items.add(new NavigationDrawerListItemBottom(SETTINGS_TITLE, android.R.drawable.ic_menu_preferences, listener));
		return this;
	}

	/**
	 * Adds the feedback row.
	 *
	 * @param listener run when the row is clicked
	 * @return this handler
	 */
	public NavigationDrawerBottomHandler addFeedback(final View.OnClickListener listener) {
		items.add(new NavigationDrawerListItemBottom(FEEDBACK_TITLE, android.R.drawable.ic_menu_edit, listener));
		return this;
	}

	/**
	 * The rows.
	 *
	 * @return the rows
	 */
	public List<NavigationDrawerListItemBottom> getItems() {
		return items;
	}

}
