/*
 * Loads time slots for one club and day and shows one selectable grid per TimeItem. newInstance
 * packs the text, day and club id into the arguments; onCreateView reads them back, inflates the
 * layout and, for a positive club id, gives PriceListDataService the id plus the day's year, month
 * and day before starting it. When the service reports success, onStatusOk turns each TimeItem
 * into a SelectTimeItem view and appends it to the container.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.adapters.SelectTimeGridAdapter;
import cn.talsalia.crazyfit.module.club.entity.TimeItem;
import cn.talsalia.crazyfit.module.club.http.PriceListDataService;

import java.util.Calendar;
import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.widget.controller.DataServiceFragment;

public class PriceListFragment extends DataServiceFragment {
    private LinearLayout timeContainer;
    private PriceListDataService priceService;
    private List<TimeItem> timeItems;
    private Calendar day;
    /**
     * clubId travels in the bundle, so each instance, restored ones too, keeps its own.
     */
    private int clubId;

    public static PriceListFragment newInstance(String text, Calendar day, int clubId) {
        PriceListFragment fragment = new PriceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        // Calendar is Serializable, so the day survives saving and restoring of the arguments.
        bundle.putSerializable("day", day);
        // The club id is stored under the key typeId, and onCreateView reads it back with that
        // same key.
        bundle.putInt("typeId", clubId);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        day = (Calendar) getArguments().getSerializable("day");
        clubId = getArguments().getInt("typeId");
        View view = inflater.inflate(R.layout.pricelist, container, false);
        timeContainer = (LinearLayout) view.findViewById(R.id.selecttime_container);


        priceService = new PriceListDataService();
        priceService.setDelegate(this);
        // With a clubId of zero or less, no request is sent and timeItems stays null.
        if (clubId > 0) {
            priceService.setClubId(clubId);
            // timeItems is fetched before execute and is read only in onStatusOk, once the request
            // has completed.
            timeItems = priceService.getTimeItems();
            priceService.setYear(day.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so one is added: a day in March gives 3.
            priceService.setMonth(day.get(Calendar.MONTH) + 1);
            priceService.setDay(day.get(Calendar.DAY_OF_MONTH));
            priceService.execute();
        }

        return view;
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService dataService) {
        // Views are appended, never replaced, so each success callback adds another full set of
        // grids.
        for (int i = 0; i < timeItems.size(); i++) {
            TimeItem timeItem = timeItems.get(i);
            // The host activity must implement SelectTimeGridAdapter.OnSelectListener, or this cast
            // throws ClassCastException.
            SelectTimeItem selectTimeItem = new SelectTimeItem(getActivity(), (SelectTimeGridAdapter.OnSelectListener) getActivity(), timeItem, day);
            timeContainer.addView(selectTimeItem.getView());
        }
    }

}
