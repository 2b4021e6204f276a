/*
 * Requests the price of one course schedule and keeps the parsed result. The caller sets the
 * schedule id, setRequestParams sends it with a fixed amount to the course calculate path, and
 * parseResponse fills price from the reply, so getPrice has a value only after a successful
 * response.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.module.club.entity.Price;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class CalculateCoursePriceDataService extends CrazyFitDataService {

    private boolean success;

    private String scheduleId;

    /**
     * No setter exists, so every request asks for the price of an amount of 1.
     */
    private int amount = 1;

    private Price price;

    public final Price getPrice() {

        return this.price;
    }

    public final void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    @Override
    protected String getRequestPath() {
        return "/club/price/course/calculate/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        // Status 1 counts as success; any other status skips parsing, so price keeps the value
        // from an earlier success, or null if there was none.
        this.success = response.getStatus() == 1;
        if (this.success) {
            JSONObject json = JSON.parseObject(response.getData());
            this.price = JSON.parseObject(json.getString("info"), Price.class);
        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("schedule_id", this.scheduleId);
        params.put("amount", this.amount);
    }

}
