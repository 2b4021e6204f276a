/*
 * Supplies the ActionBarHandler for screens with no extra toolbar view: it only passes the context
 * on to the base handler and answers getView with null.
 */
package com.fenrivex.widget.material.handlers;

import android.content.Context;
import android.view.View;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;

/**
 * The default action bar handler: the toolbar area holds the toolbar alone.
 */
public class ActionBarHandlerDefault extends ActionBarHandler {

	/**
	 * Instantiates a new default action bar handler.
	 *
	 * @param context the context
	 */
	public ActionBarHandlerDefault(final Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.blunderer.materialdesignlibrary.handlers.ActionBarHandler#getView()
	 */
	@Override
	public View getView() {
		// Nothing is added under the toolbar.
		return null;
	}

}
