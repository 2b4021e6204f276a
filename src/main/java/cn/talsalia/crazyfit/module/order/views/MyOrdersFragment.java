/*
 * Shows the signed-in user's orders in a table with swipe refresh and automatic load-more, or a
 * login prompt when no user id is stored. The content view is a FrameLayout whose single child is
 * swapped between the table and the prompt. onResume compares the stored user id with loginState
 * to make that swap after a login or logout. OrderListDataService fetches the pages, and its
 * shared orders list feeds the table's data source methods. The status and error callbacks end
 * both spinners. Tapping a row routes by order status to payment, a toast or the detail screen.
 */
package cn.talsalia.crazyfit.module.order.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.controller.PayActivity;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.order.controller.OrderDetailActivity;
import cn.talsalia.crazyfit.module.order.entity.Order;
import cn.talsalia.crazyfit.module.order.http.OrderListDataService;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.fenrivex.widget.material.fragment.TableViewDataServiceFragmentDefault;
import com.fenrivex.widget.views.tableview.PlainTableView;
import com.fenrivex.widget.views.tableview.TableView;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.widget.table.TableViewCell;
import net.datafans.android.common.widget.table.refresh.RefreshControlType;

public class MyOrdersFragment extends TableViewDataServiceFragmentDefault {

    /**
     * Created anew by each initDataService call on the logged-in path and null before that;
     * onRefresh and onLoadMore call it directly.
     */
    public OrderListDataService dataService;
    /**
     * The same reference the service returns from getOrders, not a copy, so rows reflect each
     * parsed page once onStatusOk reloads the table.
     */
    List<Order> orders;
    /**
     * Kept so that onResume can build a new table with the same settings after a login.
     */
    PlainTableView.Builder<Order> tableBuilder;
    LayoutInflater inflater;
    FrameLayout container;
    private TableView<Order> tableView;
    // 1: table shown (logged in), 2: login prompt shown
    private int loginState = 1;

    @Override
    public final View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        this.inflater = inflater;
        container = new FrameLayout(getActivity());
        tableBuilder = new PlainTableView.Builder();
        tableBuilder.setContext(getActivity());
        tableBuilder.setRefreshControlType(RefreshControlType.SwipeRefresh);
        tableBuilder.setEnableRefresh(true);
        tableBuilder.setEnableLoadMore(true);
        tableBuilder.setEnableAutoLoadMore(true);
        tableBuilder.setDataSource(this).setDelegate(this);
        // A user id of zero or below counts as logged out. No table is built in that case, so
        // tableView stays null until onResume builds one.
        if (UserStorageService.getInstance().getCurrentUserId() <= 0) {
            LogUtil.warn("not login!!");
            container.addView(createNotLoggedInView());
            loginState = 2;
            return container;
        } else {
            tableView = tableBuilder.build();
            tableView.init();

            tableView.getContentView().getRootView().setBackgroundColor(getActivity().getResources().getColor(R.color.light_gray));

            container.addView(tableView.getContentView().getRootView());
            loginState = 1;


            return container;
        }
    }

    @Override
    public final void initDataService() {
        // With no user there is nothing to load, so the loading view is hidden and the content
        // view, which holds the login prompt, is shown at once.
        if (UserStorageService.getInstance().getCurrentUserId() <= 0) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            dataService = new OrderListDataService();
            orders = dataService.getOrders();
            // A new service's cursor is "0", so this first request loads from the start and
            // replaces the empty list.
            dataService.markRefreshing();
            dataService.setDelegate(MyOrdersFragment.this);
            dataService.execute();
        }
    }

    @Override
    public final void onClickRow(int row) {
        // Status 1 passes the order id and actual fee to PayActivity. Status 5 only shows a toast.
        // Any other status opens OrderDetailActivity with the whole order.
        switch (orders.get(row).getStatus()) {
            case 1: {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orders.get(row).getOrderId());
                bundle.putFloat("need_pay_count", orders.get(row).getActualFee());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case 5: {
                Toast.makeText(getActivity(), "订单已过期", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                OrderDetailActivity.start(getActivity(), orders.get(row));
            }
        }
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
        // orders is null until initDataService runs on the logged-in path, so the table sees zero
        // rows until then. The section argument is ignored because there is a single flat list.
        return orders == null ? null : orders.get(row);
    }

    @Override
    public int getRows(int section) {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public TableViewCell<Order> getTableViewCell(int section, int row) {
        // A new cell is created on every call.
        return new OrderListCell(getActivity());
    }

    @Override
    public void onRequestError(int statusCode, byte[] errorResponse, Throwable e, DataService dataService) {
        super.onRequestError(statusCode, errorResponse, e, dataService);
        // Both spinners are stopped because the failed request may have come from either a refresh
        // or a load-more.
        tableView.endRefresh();
        tableView.endLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from LoginActivity, so the view is swapped
        // whenever the login state has changed since the last check.
        if (UserStorageService.getInstance().getCurrentUserId() <= 0) {
            if (loginState == 1) {
                // Hides any empty-list message left by onStatusOk before the prompt replaces the
                // table.
                messageView.setVisibility(View.GONE);
                container.removeAllViews();
                container.addView(createNotLoggedInView());
                loginState = 2;
            }
        } else {
            if (loginState == 2) {
                // A fresh table is built from the saved builder. initDataService() then starts
                // loading orders for the user who just logged in.
                tableView = tableBuilder.build();
                tableView.init();

                tableView.getContentView().getRootView().setBackgroundColor(getActivity().getResources().getColor(R.color.light_gray));
                container.removeAllViews();
                container.addView(tableView.getContentView().getRootView());
                loginState = 1;
                initDataService();
            }
        }
    }

    private View createNotLoggedInView() {
        // Inflated without a parent, so it is attached only when the caller adds it to the
        // container.
        View view = inflater.inflate(R.layout.order_not_login, null);
        view.findViewById(R.id.btnlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("login_direction", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onStatusError(BaseResponse response, DataService dataService) {
        super.onStatusError(response, dataService);
        tableView.endRefresh();
        tableView.endLoadMore();
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService dataService) {
        super.onStatusOk(response, dataService);
        // The table reloads first so the rows show the updated list. It is then marked as having
        // no more data whenever the server's "more" flag was not 1.
        tableView.reloadData();
        tableView.setNoMoreData(!this.dataService.isHasMore());

        tableView.endRefresh();
        tableView.endLoadMore();

        // An empty result shows a tappable message. Tapping it reruns the load through
        // initDataService().
        if (orders != null && orders.size() == 0) {
            contentView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);

            messageView.setText("还没有订单哟,点击刷新.");
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    initDataService();
                }
            });
        }
    }
}
