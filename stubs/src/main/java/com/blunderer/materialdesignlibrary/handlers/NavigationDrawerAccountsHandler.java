/*
 * A small replacement for the blunderer Material Design Library's NavigationDrawerAccountsHandler,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.handlers;

import android.content.Context;

import com.blunderer.materialdesignlibrary.models.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the accounts shown in the navigation drawer's header.
 */
public class NavigationDrawerAccountsHandler {

	/** The accounts, in the order they were added. */
	private final List<Account> accounts = new ArrayList<Account>();

	/**
	 * Instantiates a new accounts handler.
	 *
	 * @param context the activity (the handler keeps no reference to it)
	 */
	public NavigationDrawerAccountsHandler(final Context context) {
	}

	/**
	 * Adds an account without an avatar.
	 *
	 * @param name the name
	 * @param email the email
	 * @return this handler
	 */
	public NavigationDrawerAccountsHandler addAccount(final String name, final String email) {
		return addAccount(name, email, null);
	}

	/**
	 * Adds an account.
	 *
	 * @param name the name
	 * @param email the email
	 * @param avatarUrl the avatar's address
	 * @return this handler
	 */
	public NavigationDrawerAccountsHandler addAccount(final String name, final String email, final String avatarUrl) {
		accounts.add(new Account(name, email, avatarUrl));
		return this;
	}

	/**
	 * The accounts.
	 *
	 * @return the accounts
	 */
	public List<Account> getAccounts() {
		return accounts;
	}

	/**
	 * Whether the activity supplies an accounts layout of its own instead of the default one.
	 * This handler has no way to take one, so the default layout is always used.
	 *
	 * @return false
	 */
	public boolean hasCustomAccountsLayout() {
		return false;
	}

}
