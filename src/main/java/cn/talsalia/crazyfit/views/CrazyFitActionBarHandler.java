/*
 * Action bar handler that adds no view of its own: getView returns null, and AAActivity adds a
 * handler's view to the toolbar area only when it is non-null, so the toolbar stands alone.
 */
package cn.talsalia.crazyfit.views;

import android.content.Context;
import android.view.View;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;

/**
 * Action bar handler of the main screen. Its toolbar holds the drawer toggle and the selected
 * section's title, which the navigation drawer activity sets; nothing is added under it.
 */
public class CrazyFitActionBarHandler extends ActionBarHandler {

    public CrazyFitActionBarHandler(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return null;
    }

}
