// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.widget.table.refresh;

/**
 * How a table offers pull-to-refresh. SwipeRefresh: a SwipeRefreshLayout around the list.
 */
public enum RefreshControlType {
    SwipeRefresh
}
