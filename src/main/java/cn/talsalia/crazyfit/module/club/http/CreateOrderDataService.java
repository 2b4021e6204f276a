/*
 * Creates a club booking order for a date and hour and returns the server's order id. The setters
 * fill the fields that setRequestParams logs and then sends. Only year has a preset, so month,
 * day, hour, amount and clubId each need a setter call before the parameters are built. A status-1
 * reply yields the "orderId" string through getOrderId.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class CreateOrderDataService extends CrazyFitDataService {
    private boolean success;
    private Integer year = 2016;
    private Integer month;
    private Integer day;
    private Integer hour;
    /**
     * Unlike in the price calculation, amount has no preset here, so it is null unless setAmount
     * is called.
     */
    private Integer amount;
    private Integer clubId;

    private String orderId;

    public final String getOrderId() {
        return this.orderId;
    }

    public final void setAmount(Integer amount) {
        this.amount = amount;
    }

    public final void setClubId(Integer clubId) {
        this.clubId = clubId;
    }

    public final void setDay(Integer day) {
        this.day = day;
    }

    public final void setHour(Integer hour) {
        this.hour = hour;
    }

    public final void setMonth(Integer month) {
        this.month = month;
    }

    public final void setYear(Integer year) {
        this.year = year;
    }

    @Override
    protected String getRequestPath() {
        return "/order/spot/create/";
    }

    /**
     * Declared public, while the other overridden hooks stay protected, so code outside the
     * package and subclasses can pass it a response directly.
     */
    @Override
    public void parseResponse(BaseResponse response) {
        LogUtil.log(response.getData());
        this.success = response.getStatus() == 1;
        if (this.success) {
            JSONObject json = JSON.parseObject(response.getData());
            this.orderId = json.getString("orderId");
        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        // Logs every value before it is put, so a field that was never set appears in the log as
        // "null".
        LogUtil.log("club_id->" + this.clubId + "year->" + this.year + "month->" + this.month + "day->" + this.day + "hour->" + this.hour + "amount->" + this.amount);
        params.put("club_id", this.clubId);
        params.put("year", this.year);
        params.put("month", this.month);
        params.put("day", this.day);
        params.put("hour", this.hour);
        params.put("amount", this.amount);
    }

}
