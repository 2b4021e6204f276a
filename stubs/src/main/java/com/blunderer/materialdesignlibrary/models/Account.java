/*
 * A small replacement for the blunderer Material Design Library's account model,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.models;

/**
 * An account shown in the navigation drawer's header: a name, an email and an avatar address.
 */
public class Account {

	/** The name. */
	private final String name;

	/** The email. */
	private final String email;

	/** The avatar's address, null for none. */
	private final String avatarUrl;

	/**
	 * Instantiates a new account.
	 *
	 * @param name the name
	 * @param email the email
	 * @param avatarUrl the avatar's address, null for none
	 */
	public Account(final String name, final String email, final String avatarUrl) {
		this.name = name;
		this.email = email;
		this.avatarUrl = avatarUrl;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

}
