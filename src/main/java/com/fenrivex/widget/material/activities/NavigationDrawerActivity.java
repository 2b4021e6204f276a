package com.fenrivex.widget.material.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blunderer.materialdesignlibrary.adapters.NavigationDrawerBottomAdapter;
import com.blunderer.materialdesignlibrary.adapters.NavigationDrawerTopAdapter;
import com.blunderer.materialdesignlibrary.fragments.ViewPagerFragment;
import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerAccountsHandler;
import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerBottomHandler;
import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerTopHandler;
import com.blunderer.materialdesignlibrary.interfaces.NavigationDrawer;
import com.blunderer.materialdesignlibrary.listeners.OnAccountChangeListener;
import com.blunderer.materialdesignlibrary.listeners.OnMoreAccountClickListener;
import com.blunderer.materialdesignlibrary.models.ListItem;
import com.blunderer.materialdesignlibrary.models.NavigationDrawerAccountsListItemAccount;
import com.blunderer.materialdesignlibrary.models.NavigationDrawerAccountsListItemIntent;
import com.blunderer.materialdesignlibrary.models.NavigationDrawerAccountsListItemOnClick;
import com.blunderer.materialdesignlibrary.models.NavigationDrawerListItemBottom;
import com.blunderer.materialdesignlibrary.models.NavigationDrawerListItemTopFragment;
import com.blunderer.materialdesignlibrary.models.NavigationDrawerListItemTopIntent;
import com.fenrivex.R;
import com.fenrivex.widget.material.fragment.ViewPagerWithTabsFragment;
import com.fenrivex.widget.views.ANavigationDrawerAccountsLayout;
import com.fenrivex.widget.views.NavigationDrawerAccountsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation Drawer Activity.
 *
 */
public abstract class NavigationDrawerActivity extends AAActivity implements NavigationDrawer, OnAccountChangeListener {

	/**
	 * The drawer panel used by the open, close and is-open calls. When it or drawerLayout is null,
	 * closeDrawer does nothing and isDrawerOpen returns false.
	 */
	private View leftDrawer;
	
	/** The drawer layout. */
	protected DrawerLayout drawerLayout;
	
	/** The drawer toggle. */
	protected ActionBarDrawerToggle drawerToggle;
	
	/** The accounts layout. */
	protected ANavigationDrawerAccountsLayout accountsLayout;
	
	/** The top listview. */
	protected ListView topListView;
	
	/** The bottom listview. */
	protected ListView bottomListView;
	
	/** The top adapter. */
	protected NavigationDrawerTopAdapter topAdapter;
	
	/** The bottom adapter. */
	protected NavigationDrawerBottomAdapter bottomAdapter;
	
	/** The current position. */
	int currentPosition = 0;
	
	/** The top items. */
	private List<ListItem> topItems;
	
	/** The bottom items. */
	private List<NavigationDrawerListItemBottom> bottomItems;
	
	/** The accounts handler. */
	private NavigationDrawerAccountsHandler accountsHandler;
	
	/** The accounts state. */
	private int[] accountsState;
	
	/** The current top drawer item. */
	NavigationDrawerListItemTopFragment currentTopItem;

	/** Runs the delayed item inits; what is still waiting goes when the activity is destroyed. */
	private final Handler initHandler = new Handler();

	/**
	 * Inits the top items. Called with a delay after the activity has been created.
	 */
	protected abstract void initTopItems();
	
	/**
	 * Inits the bottom items. Called with a delay, after the top items.
	 */
	protected abstract void initBottomItems();

	/**
	 * Update title.
	 *
	 * @param item the item
	 */
	private void updateTitleFor(final NavigationDrawerListItemTopFragment item) {
		// A ViewPagerFragment supplies the title only when its replacesActionBarTitle() holds and its
		// getCurrentPageTitle() is non-null. Every other case falls through to item.getTitle().
		if (item.getFragment() instanceof ViewPagerFragment) {
			final ViewPagerFragment pagerFragment = (ViewPagerFragment) item.getFragment();
			if (pagerFragment.replacesActionBarTitle()) {
				final String title = pagerFragment.getCurrentPageTitle();
				if (title != null) {
					this.setActionBarTitle(title);
					return;
				}
			}
		}
		this.setActionBarTitle(item.getTitle());
	}
	
	/**
	 * Sets the action bar title.
	 *
	 * @param title the new action bar title
	 */
	private void setActionBarTitle(final CharSequence title) {
		// The support action bar can be null, for example with a theme that has none. The title is
		// then dropped.
		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setTitle(title);
		}
	}
	
	/**
	 * Setups the accounts layout.
	 */
	private void setupAccountsLayout() {
		// Runs from onCreate and again on every drawer open. The open handler removes the old
		// header first, so the list holds only one.
		accountsHandler = getNavigationDrawerAccountsHandler();
		if (hasNoAccounts() == false) {
			if (accountsHandler.hasCustomAccountsLayout() == false) {
				//only use the default accounts layout if it's not being overridden 
				accountsLayout = new NavigationDrawerAccountsLayout(this.getApplicationContext());
			}
			// The array restored in onCreate is copied into the first layout only, so a rebuilt
			// header keeps later account changes.
			if (accountsState != null) {
				accountsLayout.savedState = accountsState;
				accountsLayout.hasSavedState = true;
				accountsState = null;
			}
			accountsLayout.setListView(topListView);
			accountsLayout.setTopAdapter(topAdapter);
			accountsLayout.setAccounts(accountsHandler.getAccounts());
			accountsLayout.setOnAccountChangeListener(this);
			accountsLayout.configured = true;
			accountsLayout.setOnClickAccountsLayout(new ANavigationDrawerAccountsLayout.OnClickAccountsLayout() {

				@Override
				public final void onClick() {
					onAccountsLayoutClick();
				}
				
			});
			// The header is not selectable, and it shifts every top item down one list row. The
			// click handler, showFragment and onSaveInstanceState all correct for that offset.
			topListView.addHeaderView(accountsLayout, null, false);
		}
		// The adapter is set after the header is added. Before API 19, ListView rejects
		// addHeaderView once an adapter is set.
		topListView.setAdapter(topAdapter);
	}
	
	/**
	 * Called when the accounts layout is clicked
	 */
	protected abstract void onAccountsLayoutClick();
	
	/**
	 * Checks for no accounts.
	 *
	 * @return true, if successful
	 */
	final boolean hasNoAccounts() {
		// A null handler and an empty list both count as no accounts. This decides whether list
		// positions carry the header offset of 1.
		return (accountsHandler == null) || (accountsHandler.getAccounts().size() <= 0);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request code 123 goes to the base class. Every other result goes to the current top
		// item's fragment, and is dropped when none is selected.
		if (requestCode == 123) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			if (this.currentTopItem != null) {
				if (this.currentTopItem.getFragment() != null) {
					this.currentTopItem.getFragment().onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first. Only a press with the drawer closed reaches the
		// default handling.
		if (isDrawerOpen()) {
			closeDrawer();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Close drawer.
	 */
	public final void closeDrawer() {
		if (drawerLayout != null) {
			if (leftDrawer != null) {
				drawerLayout.closeDrawer(leftDrawer);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle has to see configuration changes to keep its indicator in step with the
		// drawer.
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Checks if drawer is open.
	 *
	 * @return true, if drawer is open
	 */
	private boolean isDrawerOpen() {
		return ((drawerLayout != null) && (leftDrawer != null) && (drawerLayout.isDrawerOpen(leftDrawer))); 
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.mdl_activity_navigation_drawer);

		if (savedInstanceState != null) {
			// Kept until setupAccountsLayout copies it into the accounts layout.
			accountsState = savedInstanceState.getIntArray("cc");
		}
		leftDrawer = findViewById(R.id.left_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(),
				R.string.mdl_navigation_drawer_open, R.string.mdl_navigation_drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(final View view) {
				super.onDrawerClosed(view);
				if (currentTopItem != null) { //on close, set the action bar title to the selected fragment's title.
					updateTitleFor(currentTopItem);
				}
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(final View drawerView) {
				super.onDrawerOpened(drawerView);
				// While the drawer is open the action bar shows the activity title. onDrawerClosed
				// puts back the selected item's title.
				NavigationDrawerActivity.this.setActionBarTitle(getTitle().toString());
				//recreate accountsLayout
				topListView.removeHeaderView(accountsLayout);
				// Cleared so that the header can be added again before API 19.
				topListView.setAdapter(null);
				setupAccountsLayout();
				topListView.setItemChecked(currentPosition, true); //force the current position to be checked
			}

		};

		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);
		
		// Creating top items
		topItems = new ArrayList<ListItem>();
		topAdapter = new NavigationDrawerTopAdapter(this, R.layout.mdl_navigation_drawer_row, topItems);
		
		// Set the adapter for the top listview
		topListView = (ListView) findViewById(R.id.left_drawer_listview);
		topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// With the accounts header present, parent.getAdapter() is the header-aware
				// wrapper, so this position maps straight to its item.
				final ListItem listItem = (ListItem) parent.getAdapter().getItem(position);
				if (listItem instanceof NavigationDrawerListItemTopFragment) {
					final NavigationDrawerListItemTopFragment topFragmentItem = (NavigationDrawerListItemTopFragment) listItem;
					final Fragment fragment = topFragmentItem.getFragment();
					// Tapping the fragment already shown makes no transaction. It only re-checks
					// the row, sets the title and closes the drawer.
					if (currentTopItem == null || currentTopItem.getFragment() != fragment) { //only replace the fragment if need be
						getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
						currentTopItem = topFragmentItem;
						currentPosition = position;
					}
					topListView.setItemChecked(currentPosition, true);
					// Adapter indexes exclude the header, so 1 is subtracted when accounts are
					// shown. List row 3 becomes adapter index 2.
					topAdapter.setSelectedPosition(currentPosition - (hasNoAccounts() ? 0 : 1));
					updateTitleFor(currentTopItem);
					closeDrawer();
				} else if (listItem instanceof NavigationDrawerListItemTopIntent) {
					// An intent row never becomes currentPosition, so the check stays on the
					// current fragment's row.
					topListView.setItemChecked(currentPosition, true);
					topAdapter.setSelectedPosition(currentPosition - (hasNoAccounts() ? 0 : 1));
					final NavigationDrawerListItemTopIntent intentItem = (NavigationDrawerListItemTopIntent) listItem;
					startActivity(intentItem.getIntent());
				} else if (listItem instanceof NavigationDrawerAccountsListItemIntent) {
					final NavigationDrawerAccountsListItemIntent intentItem = (NavigationDrawerAccountsListItemIntent) listItem;
					startActivity(intentItem.getIntent());
				} else if (listItem instanceof NavigationDrawerAccountsListItemOnClick) {
					final NavigationDrawerAccountsListItemOnClick onClickItem = (NavigationDrawerAccountsListItemOnClick) listItem;
					final View.OnClickListener onClickListener = onClickItem.getOnClickListener();
					if (onClickListener != null) {
						onClickListener.onClick(view);
					}
				} else if (listItem instanceof NavigationDrawerAccountsListItemAccount) {
					final NavigationDrawerAccountsListItemAccount item = (NavigationDrawerAccountsListItemAccount) listItem;
					final OnMoreAccountClickListener listener = item.getOnMoreAccountClickListener();
					if (listener != null) {
						// Gets the raw list position, header row included.
						listener.onMoreAccountClick(position);
					}
				}
			}
			
		});
		
		//Accounts
		setupAccountsLayout();

		// Creating bottom items
		bottomItems = new ArrayList<NavigationDrawerListItemBottom>();
		bottomAdapter = new NavigationDrawerBottomAdapter(this, R.layout.mdl_navigation_drawer_row, bottomItems);
		
		// Set the adapter for the bottom listview
		bottomListView = (ListView) findViewById(R.id.left_drawer_bottom_listview);
		bottomListView.setAdapter(bottomAdapter);
		bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final NavigationDrawerListItemBottom listItem = (NavigationDrawerListItemBottom) parent.getAdapter().getItem(position);
				final View.OnClickListener listener = listItem.getOnClickListener();
				if (listener != null) {
					listener.onClick(view);
				}
			}
			
		});
		
		//Restore the fragments we were on
		if (this.getIntent().getExtras() != null) {
			// Intent extras take precedence over the saved bundle when both exist.
			restoreState(getIntent().getExtras());
		} else {
			restoreState(savedInstanceState);
		}
		
		// Init top menu items
		initHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs 2000 ms after onCreate, after restoreState has already filled topItems from
				// the handler. Bottom items follow at 3000 ms.
				initTopItems();
			}
			
		}, 2000);
		initHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initBottomItems();
			}
			
		}, 3000);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null) {
			restoreState(intent.getExtras());
		}
	}

	/**
	 * Restore state.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	private void restoreState(final Bundle savedInstanceState) {
		// A null bundle means a fresh start: position 0, and the fragment is added rather than
		// replaced. Both item lists are cleared and refilled from the handlers on every call.
		int selectedPosition = 0;
		int pagePosition = 0;
		boolean saveFragment = false;
		if (savedInstanceState != null) {
			saveFragment = true;
			selectedPosition = savedInstanceState.getInt("current_fragment_position", 0);
			pagePosition = savedInstanceState.getInt("page_position", 0);
		}
		final NavigationDrawerTopHandler topHandler = getNavigationDrawerTopHandler();
		topItems.clear();
		if (topHandler != null) {
			if (topHandler.getItems() != null) {
				topItems.addAll(topHandler.getItems());
			}
		}
		if (currentTopItem != null) {
			// When restoreState runs again, for example from onNewIntent, the previously shown
			// fragment is removed and its row unchecked before another is shown.
			getSupportFragmentManager().beginTransaction().remove(currentTopItem.getFragment()).commit();
			topListView.setItemChecked(currentPosition, false);
			topAdapter.setSelectedPosition(-1);
		}
		topAdapter.notifyDataSetChanged();

		final NavigationDrawerBottomHandler bottomHandler = getNavigationDrawerBottomHandler();
		bottomItems.clear();
		if (bottomHandler != null) {
			if (bottomHandler.getItems() != null) {
				bottomItems.addAll(bottomHandler.getItems());
			}
		}
		bottomAdapter.notifyDataSetChanged();
		
		if (topItems.size() > 0) {
			int position = selectedPosition;
			// An out-of-range saved position falls back to item 0. If the chosen item is not a
			// fragment, the first fragment item is shown instead. With no fragment item, nothing
			// is shown.
			if ((position < 0) || (position >= topItems.size())) {
				position = 0;
			}
			final ListItem selectedItem = topItems.get(position);
			if (!(selectedItem instanceof NavigationDrawerListItemTopFragment)) {
				for (int i = 0; i < topItems.size(); i++) {
					if (topItems.get(i) instanceof NavigationDrawerListItemTopFragment) {
						showFragment(i, saveFragment, (NavigationDrawerListItemTopFragment) topItems.get(i));
						break;
					}
				}
			} else {
				showFragment(position, saveFragment, (NavigationDrawerListItemTopFragment) selectedItem);
			}
			if (hasNoAccounts() == false) {
				accountsLayout.refresh();
			}
		}
		
		// restore the page of a tabbed fragment after a short delay
		if ((selectedPosition >= 0) && (selectedPosition < topItems.size())
				&& (topItems.get(selectedPosition) instanceof NavigationDrawerListItemTopFragment)
				&& (((NavigationDrawerListItemTopFragment)topItems.get(selectedPosition)).getFragment() instanceof ViewPagerWithTabsFragment)) {
			// This test uses the unclamped selectedPosition, so a page is restored only when the
			// saved position itself names a tabbed fragment.
			final ViewPagerWithTabsFragment tabsFragment = (ViewPagerWithTabsFragment) ((NavigationDrawerListItemTopFragment)
					topItems.get(selectedPosition)).getFragment();
			final int pageToRestore = pagePosition;
			// commit() runs asynchronously, so the page is set after a 300 ms delay rather than at
			// once.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					tabsFragment.setCurrentItem(pageToRestore);
				}
			}, 300);
		}
	}

	/**
	 * Show fragment.
	 *
	 * @param position the position
	 * @param saveFragment the save fragment
	 * @param item the item
	 */
	private void showFragment(final int position, final boolean saveFragment, final NavigationDrawerListItemTopFragment item) {
		// Without saved state the container starts empty and add is used. Otherwise replace swaps
		// out whatever fragment the container already holds.
		if (!saveFragment) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, item.getFragment()).commit();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, item.getFragment()).commit();
		}
		currentTopItem = item;
		// currentPosition is a list row, so with the accounts header top item 2 is row 3. The
		// adapter call below takes the unshifted index.
		currentPosition = position + (hasNoAccounts() ? 0 : 1);
		topListView.setItemChecked(currentPosition, true);
		topAdapter.setSelectedPosition(position);
		updateTitleFor(currentTopItem);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPostCreate(android.os.Bundle)
	 */
	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the state restore makes the indicator match whether the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		initHandler.removeCallbacksAndMessages(null);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved as a top-item index with the header removed, so restoreState can index topItems
		// directly. With no checked row, INVALID_POSITION (-1) gives -1 or -2, which restoreState
		// resets to 0.
		outState.putInt("current_fragment_position", topListView.getCheckedItemPosition() - (hasNoAccounts() ? 0 : 1));
		if (accountsLayout != null) {
			// Read back under the same key in onCreate.
			outState.putIntArray("cc", accountsLayout.savedState);
		}
	}

}
