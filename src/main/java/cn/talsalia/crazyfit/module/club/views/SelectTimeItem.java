/*
 * Wraps one TimeItem as a titled grid of selectable times. The constructor only stores its inputs,
 * and getView inflates and fills the layout on the first call, then returns that same view on
 * every later call.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.club.adapters.SelectTimeGridAdapter;
import cn.talsalia.crazyfit.module.club.entity.TimeItem;

import java.util.Calendar;

public class SelectTimeItem {
    private View rootView;
    private TextView titleView;
    private GridView gridView;
    private TimeItem timeItem;
    private Context context;
    private SelectTimeGridAdapter.OnSelectListener selectListener;
    private Calendar day;


    public SelectTimeItem(Context context, SelectTimeGridAdapter.OnSelectListener selectListener, TimeItem timeItem, Calendar day) {
        this.timeItem = timeItem;
        this.context = context;
        this.selectListener = selectListener;
        this.day = day;
    }


    public final View getView() {
        if (rootView == null) {
            // Inflated from the application context with no parent, so the layout root's own
            // layout params are not applied; the title string and the adapter use the passed
            // context instead.
            rootView = LayoutInflater.from(CrazyFitApp.getAppContext()).inflate(R.layout.club_order_selectime_item, null);
            titleView = (TextView) rootView.findViewById(R.id.title);
            gridView = (GridView) rootView.findViewById(R.id.gridview);
            // The price is turned into text by string concatenation, so a price of 30 fills the
            // placeholder with "30".
            titleView.setText(context.getString(R.string.pricelist_title, timeItem.getPrice() + ""));
            SelectTimeGridAdapter adapter = new SelectTimeGridAdapter(context, timeItem, day);
            // Selections in the grid go to the listener supplied by the caller; PriceListFragment
            // passes its host activity.
            adapter.setOnSelectListener(selectListener);
            gridView.setAdapter(adapter);
        }
        return rootView;
    }

}
