/*
 * Asks for the price of booking a club at a given date, hour and amount, and keeps the parsed
 * Price. Each setter overwrites one field, and setRequestParams sends that field under its own
 * key. Fields that are never set go out with their preset values, but clubId has no preset and
 * stays null until setClubId is called. On status 1, parseResponse reads the price from the "info"
 * member of the data.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.module.club.entity.Price;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class CalculatePriceDataService extends CrazyFitDataService {
    private boolean success;
    /**
     * Preset values, sent unchanged when the matching setter is not called before the parameters
     * are built.
     */
    private Integer year = 2016;
    private Integer month = 1;
    private Integer day = 9;
    private Integer hour = 12;
    private Integer amount = 1;
    private Integer clubId;

    private Price price;

    public final Price getPrice() {
        return this.price;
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
        return "/club/price/spot/calculate/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.getData());
        this.success = response.getStatus() == 1;
        if (this.success) {
            // The data is parsed twice: first into an object, then the "info" member is taken out
            // again as a string and parsed into a Price.
            JSONObject json = JSON.parseObject(response.getData());
            this.price = JSON.parseObject(json.getString("info"), Price.class);
        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("club_id", this.clubId);
        params.put("year", this.year);
        params.put("month", this.month);
        params.put("day", this.day);
        params.put("hour", this.hour);
        params.put("amount", this.amount);
    }
}
