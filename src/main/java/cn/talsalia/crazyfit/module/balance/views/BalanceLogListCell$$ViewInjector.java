/*
 * Binds and unbinds the four TextViews of a BalanceLogListCell by resource id through
 * ButterKnife's Injector interface.
 */
package cn.talsalia.crazyfit.module.balance.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talsalia.crazyfit.R;

public class BalanceLogListCell$$ViewInjector<T extends BalanceLogListCell> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description if the id is missing from the
    // inflated layout; castView casts the found view to the field's TextView type.
    target.cause = finder.castView(finder.findRequiredView(source, R.id.cause, "field 'cause'"), R.id.cause, "field 'cause'");
    target.balance = finder.castView(finder.findRequiredView(source, R.id.balance, "field 'balance'"), R.id.balance, "field 'balance'");
    target.time = finder.castView(finder.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'");
    target.amount = finder.castView(finder.findRequiredView(source, R.id.amount, "field 'amount'"), R.id.amount, "field 'amount'");
  }

  /**
   * Drops the view references so the cell no longer holds its views.
   */
  public void reset(T target) {
    target.cause = null;
    target.balance = null;
    target.time = null;
    target.amount = null;
  }
}
