/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawer interface,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.interfaces;

import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerAccountsHandler;
import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerBottomHandler;
import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerTopHandler;

/**
 * What a navigation drawer activity supplies: its accounts, its top sections and its bottom rows.
 */
public interface NavigationDrawer {

	/**
	 * The accounts shown in the drawer's header.
	 *
	 * @return the accounts handler
	 */
	NavigationDrawerAccountsHandler getNavigationDrawerAccountsHandler();

	/**
	 * The drawer's top items.
	 *
	 * @return the top handler
	 */
	NavigationDrawerTopHandler getNavigationDrawerTopHandler();

	/**
	 * The drawer's bottom items.
	 *
	 * @return the bottom handler
	 */
	NavigationDrawerBottomHandler getNavigationDrawerBottomHandler();

}
