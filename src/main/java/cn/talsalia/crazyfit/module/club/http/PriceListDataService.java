/*
 * Loads the priced time slots of a club for one day. The setters fill clubId, year, month and day,
 * which are sent as club_id, year, month and day and have no presets. On a status-1 reply the data
 * itself is the JSON array, parsed straight into TimeItem objects.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.module.club.entity.TimeItem;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;

public class PriceListDataService extends CrazyFitDataService {
    private boolean success;
    private Integer clubId;
    private Integer year;
    private Integer month;
    private Integer day;

    /**
     * Created once and afterwards only cleared and refilled, so a list obtained from getTimeItems
     * follows each successful load.
     */
    private List<TimeItem> timeItems = new ArrayList<>();

    public final List<TimeItem> getTimeItems() {
        return this.timeItems;
    }

    public final void setClubId(Integer clubId) {
        this.clubId = clubId;
    }

    public final void setDay(Integer day) {
        this.day = day;
    }

    public final void setMonth(Integer month) {
        this.month = month;
    }

    public final void setYear(Integer year) {
        this.year = year;
    }

    @Override
    protected String getRequestPath() {
        return "/club/price/list/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.getData());
        this.success = response.getStatus() == 1;
        if (this.success) {

            List list = JSON.parseArray(response.getData(), TimeItem.class);
            // Clearing before addAll makes each success replace the slots instead of adding them
            // to those of an earlier day.
            if (this.timeItems != null) {
                this.timeItems.clear();
            }

            this.timeItems.addAll(list);

        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("club_id", this.clubId);
        params.put("year", this.year);
        params.put("month", this.month);
        params.put("day", this.day);
        // Printed after the last put, so the output includes all four keys set here.
        LogUtil.print(params.toString());

    }

}
