/*
 * Makes a table cell whose @InjectView fields ButterKnife fills from the layout the base class
 * inflates; subclasses give the layout id and bind an entity in refresh().
 */
package com.fenrivex.widget.views.tableview;

import android.content.Context;

import butterknife.ButterKnife;

/**
 * A table row whose fields are bound by ButterKnife: the layout is inflated, then the cell's
 * generated $$ViewInjector fills its @InjectView fields from it.
 */
public abstract class TableViewCell extends net.datafans.android.common.widget.table.TableViewCell {

    public TableViewCell(int layoutId, Context context) {
        super(layoutId, context);
        ButterKnife.inject(this, getView());
    }

    @Override
    public abstract void refresh(Object entity);
}
