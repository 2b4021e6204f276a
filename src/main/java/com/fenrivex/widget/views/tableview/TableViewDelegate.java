package com.fenrivex.widget.views.tableview;

/**
 * Receives a table's user actions.
 */
public interface TableViewDelegate {

    /**
     * A row was tapped; index is the row's index in the data source.
     */
    void onClickRow(int index);

    /**
     * The user pulled to refresh. The delegate ends it with the table's endRefresh().
     */
    void onRefresh();

    /**
     * The end of the list was reached (or its footer tapped) while more data may come. The
     * delegate ends it with the table's endLoadMore().
     */
    void onLoadMore();
}
