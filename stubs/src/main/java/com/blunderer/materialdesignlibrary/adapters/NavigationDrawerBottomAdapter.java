/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawerBottomAdapter,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.blunderer.materialdesignlibrary.models.NavigationDrawerListItemBottom;

import java.util.List;

/**
 * Adapter of the navigation drawer's bottom list. Each row is inflated from the given layout, which
 * holds an ImageView android:id/icon and a TextView android:id/text1.
 */
public class NavigationDrawerBottomAdapter extends ArrayAdapter<NavigationDrawerListItemBottom> {

	/** The row layout. */
	private final int resource;

	/**
	 * Instantiates a new bottom adapter.
	 *
	 * @param context the context
	 * @param resource the row layout
	 * @param items the items, read as they change
	 */
	public NavigationDrawerBottomAdapter(final Context context, final int resource,
			final List<NavigationDrawerListItemBottom> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View row = (convertView != null) ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		NavigationDrawerTopAdapter.bindRow(row, getItem(position));
		return row;
	}

}
