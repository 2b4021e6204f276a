package com.fenrivex.widget.autoscrollviewpager.indicator;

/**
 * Told when a page of an AdView is tapped.
 */
public interface AdClickDelegate {

	/**
	 * @param type the tapped item's type
	 * @param item the tapped PagerItem
	 */
	void onAdClick(int type, Object item);
}
