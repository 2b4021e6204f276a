// A small replacement for the blunderer Material Design Library's ViewPager interface, written
// from its callers in this project: a screen that supplies the pages of its view pager.
package com.blunderer.materialdesignlibrary.interfaces;

import com.blunderer.materialdesignlibrary.handlers.ViewPagerHandler;

/**
 * Implemented by screens whose view pager pages come from a ViewPagerHandler.
 */
public interface ViewPager {

	/**
	 * @return the handler holding the pages, or null for none
	 */
	ViewPagerHandler getViewPagerHandler();

}
