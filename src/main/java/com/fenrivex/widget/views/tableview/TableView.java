/*
 * Builds a pull-to-refresh list whose rows come from section 0 of a TableViewDataSource, with an
 * optional header and a load-more footer kept as the list's last item. The constructor wires the
 * views and listeners. The adapter joins the ListView only when ContentView is attached to a
 * window, so rows are first counted then. Refresh, row taps and load-more requests go to the
 * TableViewDelegate, which must answer with endRefresh() or endLoadMore(). The flags loadingMore
 * and noMoreData, together with enableLoadMore and the row count, decide through updateFooter()
 * what the footer shows, and through startLoadMore() whether a new page may be requested.
 */
package com.fenrivex.widget.views.tableview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivex.R;

import net.datafans.android.common.widget.table.TableViewCell;
import net.datafans.android.common.widget.table.TableViewDataSource;
import net.datafans.android.common.widget.table.refresh.RefreshControlType;

/**
 * A list of rows from a TableViewDataSource inside a SwipeRefreshLayout: pull-to-refresh, and
 * load-more at the end of the list (a footer that loads when tapped, or by itself when the end
 * scrolls into view and auto load-more is on). Taps, refresh and load-more go to the
 * TableViewDelegate. The rows are those of section 0; they are read once the table is on screen,
 * and again on reloadData().
 */
public abstract class TableView<T> {

    protected Context context;
    protected RefreshControlType refreshControlType;
    protected boolean enableRefresh;
    protected boolean enableLoadMore;
    protected boolean enableAutoLoadMore;
    protected TableViewDataSource dataSource;
    protected TableViewDelegate delegate;

    private ContentView contentView;
    private View footerContent;
    private View footerProgress;
    private TextView footerText;
    private TableAdapter adapter;

    /**
     * True from startLoadMore() until endLoadMore(); while it is set, no further onLoadMore() is
     * sent and the footer shows its progress view.
     */
    private boolean loadingMore = false;
    /**
     * Set by setNoMoreData(true) and cleared by init(); while it is set, the footer content is
     * hidden and startLoadMore() does nothing.
     */
    private boolean noMoreData = false;
    /** The row count when auto load-more last asked for a page: it asks again once rows change. */
    private int autoLoadCount = -1;

    /**
     * headerView may be null. The header and footer are added here, before any adapter is set,
     * which older Android releases require of a ListView; the adapter itself is set later, in
     * ContentView.onAttachedToWindow().
     */
    protected TableView(Context context, RefreshControlType refreshControlType, boolean enableRefresh,
                        boolean enableLoadMore, boolean enableAutoLoadMore, View headerView,
                        TableViewDataSource dataSource, TableViewDelegate delegate) {
        this.context = context;
        this.refreshControlType = refreshControlType;
        this.enableRefresh = enableRefresh;
        this.enableLoadMore = enableLoadMore;
        this.enableAutoLoadMore = enableAutoLoadMore;
        this.dataSource = dataSource;
        this.delegate = delegate;

        contentView = new ContentView(context);
        final ListView listView = contentView.getListView();

        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        // Inflated against the list so it gets list layout params, but not attached to it;
        // addFooterView() then adds it as the list's last item.
        final View footer = LayoutInflater.from(context).inflate(R.layout.tableview_footer, listView, false);
        footerContent = footer.findViewById(R.id.tableview_footer_content);
        footerProgress = footer.findViewById(R.id.tableview_footer_progress);
        footerText = (TextView) footer.findViewById(R.id.tableview_footer_text);
        listView.addFooterView(footer);

        adapter = new TableAdapter();

        // With enableRefresh false the pull gesture is switched off, but startRefresh() can still
        // show the indicator.
        contentView.setEnabled(enableRefresh);
        contentView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The delegate is read from the field at each call, so a subclass that replaces it
                // redirects later events.
                TableView.this.delegate.onRefresh();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is a list item, so its taps arrive here too; they are matched by
                // identity and never reach onClickRow.
                if (view == footer) {
                    startLoadMore();
                    return;
                }
                // Positions count header views first: with one header, position 1 is row 0. The
                // range check drops the header (row -1) and the footer (row equal to the count).
                int row = position - listView.getHeaderViewsCount();
                if (row >= 0 && row < adapter.getCount()) {
                    TableView.this.delegate.onClickRow(row);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer is the last item: once it is in view, the next page is asked for, once
                // per row count (a page that adds nothing does not ask again and again).
                if (TableView.this.enableAutoLoadMore && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && adapter.getCount() != autoLoadCount) {
                    // Only a page that really started records the count; if the guards refused,
                    // for example during a refresh, the next scroll event tries again. Example: at
                    // 20 rows a page starts and autoLoadCount becomes 20, and no new request is
                    // made until the data source reports a different count, such as 40.
                    startLoadMore();
                    if (loadingMore) {
                        autoLoadCount = adapter.getCount();
                    }
                }
            }
        });

        // The footer's first state comes from the data source's current count, even though the
        // list has no adapter yet.
        updateFooter();
    }

    /**
     * Puts the table in its first state: no refresh or load-more running, more data expected, and
     * the rows read afresh from the data source.
     */
    public void init() {
        // Clears the indicator and both flags before reloading, so the footer is recomputed from a
        // clean state; autoLoadCount is left as it was.
        contentView.setRefreshing(false);
        loadingMore = false;
        noMoreData = false;
        reloadData();
    }

    /**
     * The table's view (a SwipeRefreshLayout holding the ListView): the view to put on screen.
     */
    public ContentView getContentView() {
        return contentView;
    }

    /**
     * Reads the rows from the data source again.
     */
    public void reloadData() {
        // Before the table is on screen the adapter has no list to notify, so only the footer
        // changes; the list reads the rows when it attaches.
        adapter.notifyDataSetChanged();
        updateFooter();
    }

    /**
     * true: the last page is in, so load-more is no longer offered.
     */
    public void setNoMoreData(boolean noMoreData) {
        // The footer is recomputed at once, because this flag decides whether its content is
        // shown.
        this.noMoreData = noMoreData;
        updateFooter();
    }

    public void setLoadMoreEnabled(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        updateFooter();
    }

    /**
     * Shows the refresh indicator for a refresh the caller starts itself (the delegate is not
     * called); endRefresh() hides it.
     */
    public void startRefresh() {
        contentView.setRefreshing(true);
    }

    public void endRefresh() {
        contentView.setRefreshing(false);
    }

    public void endLoadMore() {
        // The delegate must call this after each onLoadMore(); until then loadingMore stays true
        // and every later load-more request is refused.
        loadingMore = false;
        updateFooter();
    }

    private void startLoadMore() {
        // Refuses when load-more is off, the last page is in, a page is already loading, a refresh
        // is running or there are no rows, so an empty list gets data only through a refresh,
        // never through load-more.
        if (!enableLoadMore || noMoreData || loadingMore || contentView.isRefreshing()
                || adapter.getCount() == 0) {
            return;
        }
        // The flag is set and the footer updated before the delegate is called, so a delegate that
        // calls endLoadMore() at once still leaves a consistent state.
        loadingMore = true;
        updateFooter();
        delegate.onLoadMore();
    }

    private void updateFooter() {
        // The footer view itself always stays in the list and only its content is hidden, so with
        // no rows, no more data or load-more off it takes no visible space.
        boolean offered = enableLoadMore && !noMoreData && adapter.getCount() > 0;
        footerContent.setVisibility(offered ? View.VISIBLE : View.GONE);
        // The progress view appears only while a page loads, and the text switches between the
        // loading string and the load-more string.
        footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        footerText.setText(loadingMore ? R.string.tableview_loading_more : R.string.tableview_load_more);
    }

    /**
     * The table's view: pull-to-refresh around the list.
     */
    public class ContentView extends SwipeRefreshLayout {

        private ListView listView;

        public ContentView(Context context) {
            super(context);
            // The list fills the layout as its only child, which is the view the
            // SwipeRefreshLayout pulls.
            listView = new ListView(context);
            addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public ListView getListView() {
            return listView;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The list takes its rows when it goes on screen, so rows the data source gained
            // between build() and then are counted.
            if (listView.getAdapter() == null) {
                // The adapter is set only once, so later attachments keep it; the ListView reads
                // getViewTypeCount() at the moment the adapter is set.
                listView.setAdapter(adapter);
            }
        }
    }

    private class TableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only section 0 is used, and its row count also decides whether the footer is
            // offered.
            return dataSource.getRows(0);
        }

        @Override
        public Object getItem(int position) {
            return dataSource.getEntity(0, position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position serves as its id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return dataSource.getItemViewType(0, position);
        }

        @Override
        public int getViewTypeCount() {
            return dataSource.getItemViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row gets the cell the data source makes for it.
            TableViewCell cell = dataSource.getTableViewCell(0, position);
            // convertView is not used: every call asks the data source for a cell and fills it
            // with the entity at the same position.
            cell.refresh(dataSource.getEntity(0, position));
            return cell.getView();
        }
    }
}
