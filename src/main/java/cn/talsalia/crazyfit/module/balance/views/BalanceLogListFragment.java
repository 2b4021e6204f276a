/*
 * Shows the balance log as a swipe-refresh table with automatic load-more. initDataService creates
 * a BalanceLoglistDataService, keeps its logs list and starts the first request in replace mode.
 * The fragment is the table's data source and delegate, so onRefresh and onLoadMore forward to
 * refresh() and loadMore(). When a response succeeds, onStatusOk reloads the rows from the shared
 * list, then updates the no-more-data state and stops both spinners.
 */
package cn.talsalia.crazyfit.module.balance.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.talsalia.crazyfit.module.balance.entity.BalanceLog;
import cn.talsalia.crazyfit.module.balance.http.BalanceLoglistDataService;

import com.fenrivex.widget.material.fragment.TableViewDataServiceFragmentDefault;
import com.fenrivex.widget.views.tableview.PlainTableView;
import com.fenrivex.widget.views.tableview.TableView;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.widget.table.TableViewCell;
import net.datafans.android.common.widget.table.refresh.RefreshControlType;

public class BalanceLogListFragment extends TableViewDataServiceFragmentDefault {

    private TableView<BalanceLog> tableView;
    private BalanceLoglistDataService dataService;
    /**
     * Same list instance the data service mutates, so rows read it directly with no copy after
     * each response.
     */
    private List<BalanceLog> logs;

    @Override
    public final View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        PlainTableView.Builder builder = new PlainTableView.Builder<>();
        builder.setContext(getActivity());
        builder.setRefreshControlType(RefreshControlType.SwipeRefresh);
        builder.setEnableRefresh(true);
        builder.setEnableLoadMore(true);
        builder.setEnableAutoLoadMore(true);
        builder.setDataSource(this).setDelegate(this);
        tableView = builder.build();
        tableView.init();
        return tableView.getContentView().getRootView();
    }

    @Override
    public final void initDataService() {
        dataService = new BalanceLoglistDataService();
        logs = dataService.getLogs();
        dataService.setDelegate(this);
        // Using markRefreshing plus execute keeps the cursor at its initial "0" and puts the first
        // page in replace mode, which has the same effect as refresh().
        dataService.markRefreshing();
        dataService.execute();
    }

    @Override
    public final void handleError(int errorCode) {

    }

    @Override
    public final void onRefresh() {
        dataService.refresh();
    }

    @Override
    public final void onLoadMore() {
        dataService.loadMore();
    }

    @Override
    public Object getEntity(int section, int row) {
        // Only one section is used, so row indexes the logs list directly.
        return logs.get(row);
    }

    @Override
    public int getRows(int section) {
        // logs stays null until initDataService() runs, so the table reports zero rows before then.
        if (logs == null)
            return 0;
        return logs.size();
    }

    @Override
    public TableViewCell getTableViewCell(int section, int row) {
        // Each call builds a new cell, which the table fills through the cell's refresh with the
        // entity from getEntity.
        return new BalanceLogListCell(getActivity());
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);
        tableView.reloadData();
        // Receives the inverse of hasMore, so auto load-more stops after a page whose "more" is
        // not 1.
        tableView.setNoMoreData(!dataService.isHasMore());
        tableView.endRefresh();
        // Both refresh and load-more spinners are ended whichever action started the request.
        tableView.endLoadMore();
    }
}
