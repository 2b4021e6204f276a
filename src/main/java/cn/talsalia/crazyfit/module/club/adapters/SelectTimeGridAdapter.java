/*
 * Shows one day's hourly slots from a TimeItem as grid cells. getView builds each cell's label
 * from the slot's hour string, greys out slots whose available flag is not 1, and attaches a click
 * handler. A click on an available cell goes through onTimeClick, which adds the year, month and
 * day of the stored Calendar and calls the listener. Clicks made before setOnSelectListener has
 * been called are dropped.
 */
package cn.talsalia.crazyfit.module.club.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.entity.TimeItem;

import java.util.Calendar;

/**
 * Grid adapter for one day's hourly slots from timeItem. Each cell shows a one-hour range and
 * reports clicks through OnSelectListener.
 */
public class SelectTimeGridAdapter extends BaseAdapter {

    /**
     * The source of every cell: getCount and getView both read its item list by position.
     */
    private TimeItem timeItem;

    /**
     * Only its year, month and day are read, when a click is reported; its hour is never used.
     */
    private Calendar calendar;

    private OnSelectListener listener;

    private int maxHour = 23;

    Context context;

    /**
     * Only reached through the public constructor, so context is always set before timeItem and
     * calendar.
     */
    private SelectTimeGridAdapter(Context context) {
        this.context = context;
    }

    public SelectTimeGridAdapter(Context context, TimeItem data, Calendar calendar) {
        this(context);
        this.timeItem = data;
        this.calendar = calendar;
    }

    /**
     * Calendar.MONTH is zero-based, so +1 gives 1 to 12 for the listener. Only available slots
     * reach this method, so hourAvailable is always true.
     */
    public final void onTimeClick(View view, int hour) {
        if (listener != null) {
            listener
                    .onTimeSelected(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH), hour, true, view);
        }
    }

    public final void setOnSelectListener(OnSelectListener onSelectListener) {
        listener = onSelectListener;
    }

    public int getCount() {
        // timeItem and its item list must be non-null here.
        return timeItem.getItems().size();
    }

    /**
     * Neither getItem nor getItemId carries data; getView reads each slot straight from timeItem
     * by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.club_order_selectime_gridview_item, parent, false);
            convertView.setTag(0);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        String hour = timeItem.getItems().get(position).getHour();
        // The hour must be a plain integer string or parseInt throws. For example, "9" shows
        // "9:00-10:00", and "23" shows "23:00-24:00" with no wrap to 0.
        String endTime = (Integer.parseInt(hour) + 1) + ":00";
        tv.setText(hour + ":00-" + endTime);

        // Parsed again from the same string and kept final so the click handler below can capture
        // it.
        final int hourValue = Integer.parseInt(timeItem.getItems().get(position).getHour());
        // Only an available value of exactly 1 counts as available.
        final boolean available = timeItem.getItems().get(position).getAvailable() == 1 ? true : false;

        if (!available) {
            convertView.setBackgroundResource(R.drawable.round_bg_gray);
        } else {
            convertView.setBackgroundResource(R.drawable.round_bg_white);
        }

        // convertView is reassigned above, so it cannot be captured by the anonymous class; this
        // final copy can.
        final View itemView=convertView;

        // A new listener is set on every bind, so a recycled cell always reports the hour and
        // availability of its current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!available) {
                    Toast.makeText(context, "该时间段暂时不可选择", Toast.LENGTH_SHORT).show();
                } else {
                    // Only available cells reach onTimeClick; unavailable ones show a toast and
                    // never call the listener.
                    onTimeClick(itemView, hourValue);
                }
            }
        });
        return convertView;
    }

    public interface OnSelectListener {
        void onTimeSelected(int year, int month, int day, int startHour, boolean hourAvailable,
                View selectedView);
    }
}
