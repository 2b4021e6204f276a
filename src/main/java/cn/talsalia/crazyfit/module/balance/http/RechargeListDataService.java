/*
 * Loads the list of recharge options, sending only the parameters the base class adds. Each
 * status-1 response replaces items with a newly parsed list.
 */
package cn.talsalia.crazyfit.module.balance.http;

import cn.talsalia.crazyfit.module.balance.entity.RechargeItem;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;

public class RechargeListDataService extends CrazyFitDataService {

    boolean succeeded;
    /**
     * Starts empty, so calling getItems() before any response gives an empty list.
     */
    List<RechargeItem> items = new ArrayList<>();

    public final List<RechargeItem> getItems() {
        return items;
    }

    @Override
    protected String getRequestPath() {
        return "/wallet/recharge/list/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        succeeded = response.getStatus() == 1;
        if (succeeded) {
            JSONObject data = JSON.parseObject(response.getData());
            // items is reassigned rather than refilled, so a reference taken from getItems()
            // before the request keeps the old list; call getItems() again after the response.
            items = JSON.parseArray(data.getString("items"), RechargeItem.class);
        }
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
    }
}
