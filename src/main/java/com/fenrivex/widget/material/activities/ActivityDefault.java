/*
 * Fills in AAActivity's two-argument onCreate from the subclass's layout, title and view hooks, in
 * that order.
 */
package com.fenrivex.widget.material.activities;

import android.os.Bundle;

/**
 * Activity with a toolbar whose screen is given by its subclass: the layout, the title and the
 * set-up of the views.
 */
public abstract class ActivityDefault extends AAActivity {

	/**
	 * Sets up the views of the layout. Called at the end of onCreate.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	public abstract void initViews(Bundle savedInstanceState);

	/**
	 * The screen's layout.
	 *
	 * @return the layout resource id
	 */
	public abstract int getLayoutId();

	/**
	 * Title文字.
	 *
	 * @return title
	 */
	public abstract String getTitleText();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Order matters: the layout and toolbar must exist before the title is set and before
		// initViews looks up views in the layout.
		super.onCreate(savedInstanceState, getLayoutId());
		// The toolbar is the support action bar, so the activity title shows in it.
		setTitle(getTitleText());
		initViews(savedInstanceState);
	}

}
