// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.widget.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a table: the view inflated from its layout, filled by refresh(entity).
 */
public abstract class TableViewCell<T> {

    protected Context context;
    protected View cell;

    public TableViewCell(int layoutId, Context context) {
        this.context = context;
        this.cell = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * The row's view.
     */
    public View getView() {
        return cell;
    }

    /**
     * Shows the entity in the row's views.
     */
    public abstract void refresh(T entity);
}
