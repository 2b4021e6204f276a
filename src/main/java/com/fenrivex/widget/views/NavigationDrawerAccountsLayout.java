/*
 * Draws the shown account into an inflated header layout: always the name, and the avatar through
 * ImageLoader only when the account has an avatar address.
 */
package com.fenrivex.widget.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.blunderer.materialdesignlibrary.models.Account;
import com.fenrivex.R;
import com.fenrivex.util.ImageLoader;

/**
 * The default account header: the shown account's avatar and name.
 */
public class NavigationDrawerAccountsLayout extends ANavigationDrawerAccountsLayout {

	/** The avatar. */
	private final ImageView avatarView;

	/** The name. */
	private final TextView nameView;

	/**
	 * Instantiates a new accounts layout.
	 *
	 * @param context the context
	 */
	public NavigationDrawerAccountsLayout(final Context context) {
		super(context);
		// Inflated into this frame with attachToRoot true, so the findViewById calls below search
		// the layout's views as children of this header.
		LayoutInflater.from(context).inflate(R.layout.mdl_navigation_drawer_accounts, this, true);
		avatarView = (ImageView) findViewById(R.id.mdl_navigation_drawer_account_avatar);
		nameView = (TextView) findViewById(R.id.mdl_navigation_drawer_account_name);
	}

	/* (non-Javadoc)
	 * @see com.fenrivex.widget.views.ANavigationDrawerAccountsLayout#refresh()
	 */
	@Override
	public void refresh() {
		final Account account = getShownAccount();
		// With no account, the name and avatar keep whatever they showed before.
		if (account == null) {
			return;
		}
		nameView.setText(account.getName());
		// Without an avatar address the default picture stays.
		if (!TextUtils.isEmpty(account.getAvatarUrl())) {
			ImageLoader.display(avatarView, account.getAvatarUrl());
		}
	}

}
