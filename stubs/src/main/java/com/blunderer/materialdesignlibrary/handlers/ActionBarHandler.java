/*
 * A small replacement for the blunderer Material Design Library's ActionBarHandler, written from
 * the project's callers.
 */
package com.blunderer.materialdesignlibrary.handlers;

import android.content.Context;
import android.view.View;

/**
 * Says what an activity's toolbar area holds besides the toolbar itself. The activity asks for it
 * once while it sets its toolbar up, and places getView() under the toolbar.
 */
public abstract class ActionBarHandler {

	/**
	 * Instantiates a new action bar handler.
	 *
	 * @param context the context a subclass makes its views with
	 */
	public ActionBarHandler(final Context context) {
	}

	/**
	 * The view to place under the toolbar in the toolbar area.
	 *
	 * @return the view, or null when the toolbar area holds only the toolbar
	 */
	public abstract View getView();

}
