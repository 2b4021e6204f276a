/*
 * Collects table settings in a Builder and passes them all at once to the TableView constructor
 * through a private constructor, so a PlainTableView can only be made by build(). Unset fields
 * keep Java defaults: refresh, load-more and auto load-more are off, and the context, header, data
 * source and delegate are null. Only the refresh control type starts with a value of its own.
 */
package com.fenrivex.widget.views.tableview;

import android.content.Context;
import android.view.View;

import net.datafans.android.common.widget.table.TableViewDataSource;
import net.datafans.android.common.widget.table.refresh.RefreshControlType;

/**
 * A table of one plain section, made by its Builder.
 */
public class PlainTableView<T> extends TableView<T> {

    private PlainTableView(Builder<T> builder) {
        // The builder's fields are read at construction time; later setter calls on the same
        // builder affect only tables built afterwards.
        super(builder.context, builder.refreshControlType, builder.enableRefresh, builder.enableLoadMore,
                builder.enableAutoLoadMore, builder.headerView, builder.dataSource, builder.delegate);
    }

    public static class Builder<T> {

        private Context context;
        /**
         * A table built without setRefreshControlType uses SwipeRefresh.
         */
        private RefreshControlType refreshControlType = RefreshControlType.SwipeRefresh;
        private boolean enableRefresh;
        private boolean enableLoadMore;
        private boolean enableAutoLoadMore;
        private View headerView;
        private TableViewDataSource dataSource;
        private TableViewDelegate delegate;

        public Builder<T> setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder<T> setRefreshControlType(RefreshControlType refreshControlType) {
            this.refreshControlType = refreshControlType;
            return this;
        }

        public Builder<T> setEnableRefresh(boolean enableRefresh) {
            this.enableRefresh = enableRefresh;
            return this;
        }

        public Builder<T> setEnableLoadMore(boolean enableLoadMore) {
            this.enableLoadMore = enableLoadMore;
            return this;
        }

        public Builder<T> setEnableAutoLoadMore(boolean enableAutoLoadMore) {
            this.enableAutoLoadMore = enableAutoLoadMore;
            return this;
        }

        /**
         * A view shown above the rows.
         */
        public Builder<T> setHeaderView(View headerView) {
            this.headerView = headerView;
            return this;
        }

        public Builder<T> setDataSource(TableViewDataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder<T> setDelegate(TableViewDelegate delegate) {
            this.delegate = delegate;
            return this;
        }

        /**
         * A new table with these settings; the builder can build again (each table its own views).
         */
        public PlainTableView<T> build() {
            // Each call constructs a new table from the current settings; the builder itself is
            // not reset.
            return new PlainTableView<T>(this);
        }
    }
}
