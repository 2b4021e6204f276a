/*
 * Renders one order as a list row: the booked item's month, day and club name, the actual fee
 * styled by order status, and a type label with an hour range chosen by order type. Its TextView
 * fields are filled by the generated view injector from the order_listcell layout.
 */
package cn.talsalia.crazyfit.module.order.views;

import android.content.Context;
import android.widget.TextView;

import butterknife.InjectView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.order.entity.Order;

import com.fenrivex.widget.views.tableview.TableViewCell;

public class OrderListCell extends TableViewCell {

    @InjectView(R.id.date)
    TextView date;
    @InjectView(R.id.time)
    TextView time;
    @InjectView(R.id.money)
    TextView money;
    @InjectView(R.id.type)
    TextView type;
    @InjectView(R.id.address)
    TextView address;

    public OrderListCell(Context context) {
        super(R.layout.order_listcell, context);
    }

    @Override
    public void refresh(Object entity) {

        Order order = (Order) entity;
        //date
        date.setText(context.getString(R.string.order_date,
                order.getItemDetail().getMonth(), order.getItemDetail().getDay()));


        //address
        address.setText(context.getString(R.string.order_address, order.getItemDetail().getClubName()));

        //money
        float actualFee = order.getActualFee();
        // Statuses 1 and 5 each get their own format string, with a green or gray left-rounded
        // background. Every other status uses a third format with a yellow background.
        switch (order.getStatus()) {
            case 1: {
                money.setText(context.getString(R.string.order_money_notpay, actualFee));
                money.setBackgroundResource(R.drawable.round_left_green);
                break;
            }
            case 5: {
                money.setText(context.getString(R.string.order_monty_expire, actualFee));
                money.setBackgroundResource(R.drawable.round_left_gray);
                break;
            }
            default: {
                money.setText(context.getString(R.string.order_money_haspay, actualFee));
                money.setBackgroundResource(R.drawable.round_left_yellow);
                break;
            }
        }

        //type and time
        switch (order.getOrderType()) {
            // Type 1 covers a single hour, so an item hour of 9 shows as the range 9 to 10. Type 2
            // uses the item's own begin and end hours. Any other type leaves the type and time
            // views as they were.
            case 1:
                type.setText("自助健身");
                time.setText(context.getString(R.string.order_time, order.getItemDetail().getHour(), order.getItemDetail().getHour() + 1));
                break;
            case 2:
                type.setText("团体课");
                time.setText(context.getString(R.string.order_time, order.getItemDetail().getHourBegin(), order.getItemDetail().getHourEnd()));
                break;
        }

    }
}
