/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawerTopAdapter,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blunderer.materialdesignlibrary.models.ListItem;

import java.util.List;

/**
 * Adapter of the navigation drawer's top list. Each row is inflated from the given layout, which
 * holds an ImageView android:id/icon and a TextView android:id/text1; the selected row's title is
 * bold.
 */
public class NavigationDrawerTopAdapter extends ArrayAdapter<ListItem> {

	/** The row layout. */
	private final int resource;

	/** The selected item's index, -1 for none. */
	private int selectedPosition = -1;

	/**
	 * Instantiates a new top adapter.
	 *
	 * @param context the context
	 * @param resource the row layout
	 * @param items the items, read as they change
	 */
	public NavigationDrawerTopAdapter(final Context context, final int resource, final List<ListItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	/**
	 * Marks the selected item.
	 *
	 * @param position the item's index in this adapter, -1 for none
	 */
	public void setSelectedPosition(final int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View row = (convertView != null) ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		bindRow(row, getItem(position));
		((TextView) row.findViewById(android.R.id.text1))
				.setTypeface(null, (position == selectedPosition) ? Typeface.BOLD : Typeface.NORMAL);
		return row;
	}

	/**
	 * Shows an item's title and its icon (none when it has no icon) in a row; the bottom list's rows
	 * too.
	 */
	static void bindRow(final View row, final ListItem item) {
		((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
		final ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
		if (item.getIconRes() != 0) {
			icon.setImageResource(item.getIconRes());
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
	}

}
