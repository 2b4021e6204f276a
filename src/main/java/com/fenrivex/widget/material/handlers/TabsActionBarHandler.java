/*
 * Creates the tab strip once per handler with a fixed height, and hands that same instance both to
 * callers that configure it and, through getView, to whatever places it under the toolbar.
 */
package com.fenrivex.widget.material.handlers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;

/**
 * Action bar handler that puts a tab strip in the toolbar area, under the toolbar.
 */
public class TabsActionBarHandler extends ActionBarHandler {

	/** Height of the tab strip, in dp. */
	private static final int TAB_STRIP_HEIGHT_DP = 48;

	/** The tab strip, made with the handler so it can be configured before it is placed. */
	private final PagerSlidingTabStrip tabStrip;

	/**
	 * Instantiates a new tabs action bar handler.
	 *
	 * @param context the context
	 */
	public TabsActionBarHandler(final Context context) {
		super(context);
		tabStrip = new PagerSlidingTabStrip(context);
		// Converts dp to pixels, rounding to the nearest pixel: density 1.5 gives 48 × 1.5 + 0.5 =
		// 72.5, truncated to 72; density 2.625 gives 126.5, truncated to 126.
		final int height = (int) (TAB_STRIP_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		tabStrip.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * Gets the tab strip.
	 *
	 * @return the tab strip
	 */
	public PagerSlidingTabStrip getTabStrip() {
		return tabStrip;
	}

	/* (non-Javadoc)
	 * @see com.blunderer.materialdesignlibrary.handlers.ActionBarHandler#getView()
	 */
	@Override
	public View getView() {
		return tabStrip;
	}

}
