/*
 * Sets the screen up in one fixed order inside onCreate(Bundle, int): pick the toolbar shell
 * layout, inflate the subclass layout into its content frame, find the toolbar area and toolbar,
 * register the toolbar, then ask the hooks for a handler view and for visibility. Subclasses must
 * call that two-argument onCreate. Before it runs, getToolbar returns null and the colour and
 * alpha setters have no toolbar area to work on.
 */
package com.fenrivex.widget.material.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.R;

/**
 * Base activity with a Toolbar as its support action bar.
 *
 * The screen's own layout is inflated into a frame that AAActivity supplies together with the
 * toolbar area (the Toolbar and any view the action bar handler adds under it), so every screen
 * has a toolbar. With useDefaultToolbar() the content sits below the toolbar area; without it the
 * toolbar area is transparent and lies over the top of the content.
 */
public abstract class AAActivity extends AppCompatActivity {

	/** The toolbar, set as the support action bar. */
	private Toolbar toolbar;

	/** The toolbar area: the toolbar and the handler's view below it. */
	private ViewGroup toolbarArea;

	/** The alpha (0-255) kept for the toolbar area's background, also across colour changes. */
	private int toolbarAlpha = 255;

	/**
	 * The action bar handler. Called once, from onCreate, after the layout is set and before the
	 * subclass's own set-up.
	 *
	 * @return the handler, or null for a plain toolbar
	 */
	protected abstract ActionBarHandler getActionBarHandler();

	/**
	 * Whether the toolbar sits above the content (true) or lies transparent over it (false).
	 *
	 * @return true for the default toolbar
	 */
	protected boolean useDefaultToolbar() {
		return true;
	}

	/**
	 * Whether the action bar is shown.
	 *
	 * @return true to show it
	 */
	protected boolean showActionBar() {
		return true;
	}

	/**
	 * Sets the layout with a toolbar, sets the toolbar as the support action bar and applies the
	 * action bar handler.
	 *
	 * @param savedInstanceState the saved instance state
	 * @param layout the screen's layout
	 */
	protected void onCreate(final Bundle savedInstanceState, final int layout) {
		super.onCreate(savedInstanceState);
		setContentView(useDefaultToolbar() ? R.layout.mdl_activity_toolbar : R.layout.mdl_activity_toolbar_overlay);
		// attachToRoot is true, so the screen's layout becomes a child of the content frame found
		// in the shell just set.
		getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.mdl_activity_content), true);

		toolbarArea = (ViewGroup) findViewById(R.id.mdl_toolbar_area);
		toolbar = (Toolbar) findViewById(R.id.mdl_toolbar);
		// Must come before the hide call below, because getSupportActionBar returns null until a
		// toolbar is registered.
		setSupportActionBar(toolbar);

		// Asked for after the toolbar exists, so the handler's view can be placed in the toolbar
		// area.
		final ActionBarHandler actionBarHandler = getActionBarHandler();
		if (actionBarHandler != null) {
			final View view = actionBarHandler.getView();
			if (view != null) {
				toolbarArea.addView(view);
			}
		}

		if (!showActionBar()) {
			getSupportActionBar().hide();
		}
	}

	/**
	 * Gets the toolbar.
	 *
	 * @return the toolbar
	 */
	public Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * Sets the alpha of the toolbar's background.
	 *
	 * @param alpha from 0 (transparent) to 255 (opaque)
	 */
	protected void setToolbarAlpha(final int alpha) {
		toolbarAlpha = alpha;
		// With no background yet, only the stored value changes; setToolbarColor applies it once a
		// colour is set.
		final Drawable background = toolbarArea.getBackground();
		if (background != null) {
			// mutate gives this view its own drawable state, so the alpha change does not reach
			// other drawables built from the same resource.
			background.mutate().setAlpha(alpha);
		}
	}

	/**
	 * Sets the colour of the toolbar's background. The alpha last given to setToolbarAlpha stays
	 * applied.
	 *
	 * @param color the colour
	 */
	protected void setToolbarColor(final int color) {
		toolbarArea.setBackgroundColor(color);
		// setBackgroundColor installs a fresh drawable, so the kept alpha is applied again; with
		// alpha 128, an opaque colour shows about half transparent.
		toolbarArea.getBackground().mutate().setAlpha(toolbarAlpha);
	}

}
