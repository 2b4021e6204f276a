/*
 * Base class for the drawer's account header: it holds the list, adapter, accounts and listeners
 * handed in by setters, and leaves drawing to refresh in the subclass. Nothing is drawn until
 * configured is true. After that, every attach to the window redraws, so a recreated header shows
 * the current data without another call. Clicks go through a listener fixed in the constructor to
 * whichever OnClickAccountsLayout is set at the time of the click.
 */
package com.fenrivex.widget.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.blunderer.materialdesignlibrary.adapters.NavigationDrawerTopAdapter;
import com.blunderer.materialdesignlibrary.listeners.OnAccountChangeListener;
import com.blunderer.materialdesignlibrary.models.Account;

import java.util.List;

/**
 * The navigation drawer's account header, added to the top list as its header view. The activity
 * hands it the list, the top adapter, the accounts and its listeners, then sets configured; from
 * then on the header shows its accounts whenever it is attached, and on refresh(). A tap on it is
 * passed to the OnClickAccountsLayout.
 */
public abstract class ANavigationDrawerAccountsLayout extends FrameLayout {

	/**
	 * Told when the accounts layout is clicked.
	 */
	public interface OnClickAccountsLayout {

		/**
		 * Called when the accounts layout is clicked.
		 */
		void onClick();

	}

	/**
	 * The header's state, which the activity saves and hands back to every new header:
	 * savedState[0] is the index of the shown account. The header shows the first account, so it
	 * stays 0.
	 */
	public int[] savedState = new int[] {0};

	/** Whether savedState was handed back by the activity. */
	public boolean hasSavedState = false;

	/** Whether the activity has finished handing the header what it shows. */
	public boolean configured = false;

	/** The drawer's top list, which holds this header. */
	protected ListView listView;

	/** The top list's adapter. */
	protected NavigationDrawerTopAdapter topAdapter;

	/** The accounts. */
	protected List<Account> accounts;

	/** The listener of account changes. */
	protected OnAccountChangeListener onAccountChangeListener;

	/** Told when the header is clicked. */
	private OnClickAccountsLayout onClickAccountsLayout;

	/**
	 * Instantiates a new accounts layout.
	 *
	 * @param context the context
	 */
	public ANavigationDrawerAccountsLayout(final Context context) {
		super(context);
		// The field is read on each click, so setOnClickAccountsLayout may be called after
		// construction or never; while it is null, clicks do nothing.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (onClickAccountsLayout != null) {
					onClickAccountsLayout.onClick();
				}
			}

		});
	}

	public void setListView(final ListView listView) {
		this.listView = listView;
	}

	public void setTopAdapter(final NavigationDrawerTopAdapter topAdapter) {
		this.topAdapter = topAdapter;
	}

	public void setAccounts(final List<Account> accounts) {
		this.accounts = accounts;
	}

	public void setOnAccountChangeListener(final OnAccountChangeListener onAccountChangeListener) {
		this.onAccountChangeListener = onAccountChangeListener;
	}

	public void setOnClickAccountsLayout(final OnClickAccountsLayout onClickAccountsLayout) {
		this.onClickAccountsLayout = onClickAccountsLayout;
	}

	/**
	 * The account the header shows: the first.
	 *
	 * @return the account, or null when there is none
	 */
	protected final Account getShownAccount() {
		// A missing list and an empty list both give null, so refresh implementations have to
		// handle null.
		if ((accounts == null) || accounts.isEmpty()) {
			return null;
		}
		return accounts.get(0);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Keeps an attach that comes before the activity has set the accounts and other fields
		// from drawing; until then the header stays as it was built.
		if (configured) {
			refresh();
		}
	}

	/**
	 * Shows the accounts as they are now.
	 */
	public abstract void refresh();

}
