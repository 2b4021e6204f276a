/*
 * Wraps one RechargeItem in a selectable price row. The constructor inflates
 * balance_recharge_priceitem, sets the price to actualFee followed by 元 and the hint to the
 * has_song string formatted with discount, then hooks the listener to the checkbox. getView()
 * returns the row so the caller can add it to a container.
 */
package cn.talsalia.crazyfit.module.balance.views;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.balance.controller.RechargeActivity;
import cn.talsalia.crazyfit.module.balance.entity.RechargeItem;

public class RechargePriceItem {

    private RechargeItem item;
    private View view;
    private Activity activity;
    private TextView priceView;
    private TextView hintView;
    private CheckBox checkBox;
    private RechargeActivity.OnSelectPriceItem listener;

    public RechargePriceItem(Activity activity , RechargeItem item , RechargeActivity.OnSelectPriceItem listener){
        this.item = item;
        this.activity = activity;
        this.listener = listener;

        // Inflated with a null parent, so the row is attached only when the caller adds getView()
        // to a container.
        view = this.activity.getLayoutInflater().inflate(R.layout.balance_recharge_priceitem , null);
        priceView = (TextView) view.findViewById(R.id.price);
        hintView = (TextView) view.findViewById(R.id.hint);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);

        priceView.setText(this.item.getActualFee() + "元");
        // discount fills the has_song format argument, e.g. a discount of 20 goes in as the
        // integer 20.
        hintView.setText(this.activity.getString(R.string.has_song , this.item.getDiscount()));
        // With a null listener the checkbox still toggles, but no callback runs.
        if(this.listener != null){
            // The listener is registered as the checkbox's OnCheckedChangeListener, so
            // RechargeActivity.OnSelectPriceItem has to satisfy that interface.
            checkBox.setOnCheckedChangeListener(this.listener);
        }
    }

    public final View getView(){
        return view;
    }
}
