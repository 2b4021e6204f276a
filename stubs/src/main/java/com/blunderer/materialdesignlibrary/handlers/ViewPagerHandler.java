// A small replacement for the blunderer Material Design Library's ViewPagerHandler, written from
// its callers in this project: collects the pages of a view pager.
package com.blunderer.materialdesignlibrary.handlers;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.blunderer.materialdesignlibrary.models.ViewPagerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects view pager pages in the order they are added.
 */
public class ViewPagerHandler {

	private final Context context;

	private final List<ViewPagerItem> items = new ArrayList<ViewPagerItem>();

	public ViewPagerHandler(final Context context) {
		this.context = context;
	}

	/**
	 * Adds a page.
	 *
	 * @param title the page (tab) title
	 * @param fragment the page fragment
	 * @return this handler, for chaining
	 */
	public ViewPagerHandler addPage(final String title, final Fragment fragment) {
		items.add(new ViewPagerItem(title, fragment));
		return this;
	}

	/**
	 * @return the pages added so far
	 */
	public List<ViewPagerItem> getPages() {
		return items;
	}

}
