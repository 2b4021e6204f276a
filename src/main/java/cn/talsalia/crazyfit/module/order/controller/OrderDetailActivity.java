/*
 * Detail screen for one order. start passes only the order id. initDataServices starts the detail
 * request with it, and the base class calls onStatusOk when the answer arrives. showOrder then
 * fills the text views found in initViews, reading the order's booked item, type, fees and status.
 */
package cn.talsalia.crazyfit.module.order.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.order.entity.Order;
import cn.talsalia.crazyfit.module.order.entity.OrderDetail;
import cn.talsalia.crazyfit.module.order.http.OrderDetailDataService;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

/**
 * Shows one order: club, address, date and time, type, fees, status and order id. Only the order
 * id is passed in; everything shown is loaded from the server when the screen opens.
 */
public class OrderDetailActivity extends DataServiceActivity {

    /**
     * The "order_id" key must match the one read in initDataServices. An activity opened any other
     * way has no extras, and getExtras().getString would throw NullPointerException there.
     */
    public static void start(Activity activity, Order order) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order.getOrderId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Created in initDataServices and read again in onStatusOk to fetch the parsed answer.
     */
    private OrderDetailDataService orderDetailService;

    private TextView clubNameView;
    private TextView addressView;
    private TextView dateView;
    private TextView timeView;
    private TextView typeView;
    private TextView totalFeeView;
    private TextView discountView;
    private TextView actualFeeView;
    private TextView statusView;
    private TextView orderIdView;

    @Override
    public final void initDataServices() {
        // The delegate must be set before execute; without it the answer would not reach
        // onStatusOk on this activity.
        orderDetailService = new OrderDetailDataService();
        orderDetailService.setDelegate(this);
        orderDetailService.setOrderId(getIntent().getExtras().getString("order_id"));
        orderDetailService.execute();
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        clubNameView = (TextView) findViewById(R.id.order_club_name);
        addressView = (TextView) findViewById(R.id.order_club_address);
        dateView = (TextView) findViewById(R.id.order_date);
        timeView = (TextView) findViewById(R.id.order_time);
        typeView = (TextView) findViewById(R.id.order_type);
        totalFeeView = (TextView) findViewById(R.id.order_total_fee);
        discountView = (TextView) findViewById(R.id.order_discount);
        actualFeeView = (TextView) findViewById(R.id.order_actual_fee);
        statusView = (TextView) findViewById(R.id.order_status);
        orderIdView = (TextView) findViewById(R.id.order_id);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.order_detail;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.order_detail);
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return null;
    }

    /**
     * super runs first so the base class's own handling happens before the views are filled. The
     * instanceof check keeps answers from any other service from being treated as an order.
     */
    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);
        if (service instanceof OrderDetailDataService) {
            showOrder(orderDetailService.getOrderDetail());
        }
    }

    /**
     * Assumes itemDetail is present; an answer without it throws NullPointerException at the first
     * getter.
     */
    private void showOrder(OrderDetail order) {
        Order.ItemDetail item = order.getItemDetail();
        clubNameView.setText(item.getClubName());
        addressView.setText(item.getClubAddress());
        // The order_date resource is formatted with the month and then the day, in that order.
        dateView.setText(getString(R.string.order_date, item.getMonth(), item.getDay()));

        // Types and times as in the order list: a self-service order lasts the one hour from hour,
        // a group class runs from hourBegin to hourEnd.
        switch (order.getOrderType()) {
            case 1:
                typeView.setText(R.string.club_zizhu);
                // For example, hour 9 shows 9 to 10. An orderType other than 1 or 2 matches no
                // case, so type and time keep whatever the layout shows.
                timeView.setText(getString(R.string.order_time, item.getHour(), item.getHour() + 1));
                break;
            case 2:
                typeView.setText(R.string.order_type_course);
                timeView.setText(getString(R.string.order_time, item.getHourBegin(), item.getHourEnd()));
                break;
        }

        // All three fees are floats passed to the same order_detail_fee format, so they share one
        // number style.
        totalFeeView.setText(getString(R.string.order_detail_fee, order.getTotalFee()));
        discountView.setText(getString(R.string.order_detail_fee, order.getDiscount()));
        actualFeeView.setText(getString(R.string.order_detail_fee, order.getActualFee()));

        // Status codes as in the order list: 1 unpaid, 5 expired, anything else paid.
        switch (order.getStatus()) {
            case 1:
                statusView.setText(R.string.order_status_notpay);
                break;
            case 5:
                statusView.setText(R.string.order_status_expired);
                break;
            default:
                statusView.setText(R.string.order_status_paid);
                break;
        }
        orderIdView.setText(order.getOrderId());
    }
}
