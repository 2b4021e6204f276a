/*
 * A small replacement for the blunderer Material Design Library's OnMoreAccountClickListener,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.listeners;

/**
 * Listener of an account row in the drawer's list.
 */
public interface OnMoreAccountClickListener {

	/**
	 * Called when the account row is clicked.
	 *
	 * @param position the row's position in the list, header row included
	 */
	void onMoreAccountClick(int position);

}
