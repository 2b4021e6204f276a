/*
 * A small replacement for the blunderer Material Design Library's OnAccountChangeListener,
 * written from the project's callers.
 */
package com.blunderer.materialdesignlibrary.listeners;

/**
 * Marks the party the drawer's accounts header reports to. The project's drawer shows one account
 * and never switches, so the interface declares no call.
 */
public interface OnAccountChangeListener {

}
