/*
 * Shows one BalanceLog as a table row inflated from balance_logcell, with its four TextViews bound
 * by the @InjectView annotations.
 */
package cn.talsalia.crazyfit.module.balance.views;

import android.content.Context;
import android.widget.TextView;

import butterknife.InjectView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.balance.entity.BalanceLog;

import com.fenrivex.widget.views.tableview.TableViewCell;

import net.datafans.android.common.helper.TimeHelper;

public class BalanceLogListCell extends TableViewCell {

    @InjectView(R.id.cause)
    TextView cause;
    @InjectView(R.id.balance)
    TextView balance;
    @InjectView(R.id.time)
    TextView time;
    @InjectView(R.id.amount)
    TextView amount;

    public BalanceLogListCell(Context context) {
        super(R.layout.balance_logcell, context);
    }

    /**
     * entity must be a BalanceLog, as BalanceLogListFragment.getEntity supplies, or the cast
     * fails. The floats are turned into text by concatenation and logTime is formatted by
     * TimeHelper.prettyTime.
     */
    @Override
    public void refresh(Object entity) {
        BalanceLog balanceLog = (BalanceLog) entity;
        cause.setText(balanceLog.getCause());
        balance.setText(balanceLog.getBalance() + "");
        time.setText(TimeHelper.prettyTime(balanceLog.getLogTime()));
        amount.setText(balanceLog.getAmount() + "");
    }
}
