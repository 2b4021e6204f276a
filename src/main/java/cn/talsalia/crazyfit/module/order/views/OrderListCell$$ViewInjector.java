/*
 * Binds OrderListCell's five TextView fields to the views with matching ids in the cell's layout,
 * and clears them again. inject looks up each id in the source as a required view and casts it to
 * the field's type. reset sets every field back to null so that the cell no longer holds the
 * views.
 */
package cn.talsalia.crazyfit.module.order.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talsalia.crazyfit.R;

public class OrderListCell$$ViewInjector<T extends OrderListCell> implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required, and the quoted field name identifies which field's id could not
        // be found.
        target.date = finder.castView(finder.findRequiredView(source, R.id.date, "field 'date'"), R.id.date, "field 'date'");
        target.time = finder.castView(finder.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'");
        target.money = finder.castView(finder.findRequiredView(source, R.id.money, "field 'money'"), R.id.money, "field 'money'");
        target.type = finder.castView(finder.findRequiredView(source, R.id.type, "field 'type'"), R.id.type, "field 'type'");
        target.address = finder.castView(finder.findRequiredView(source, R.id.address, "field 'address'"), R.id.address, "field 'address'");
    }

    public void reset(T target) {
        target.date = null;
        target.time = null;
        target.money = null;
        target.type = null;
        target.address = null;
    }
}
