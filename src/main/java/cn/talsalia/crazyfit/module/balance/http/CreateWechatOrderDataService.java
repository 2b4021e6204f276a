/*
 * Creates a recharge order on the server for a given amount and exposes the returned order id.
 * setAmount must be called before execute(), because setRequestParams sends the amount field as it
 * stands. After a status-1 response getOrderId() returns the "orderId" string, which can then go
 * to RechargeByWeixinDataService.setOrderId.
 */
package cn.talsalia.crazyfit.module.balance.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

/**
 * 创建微信订单
 */
public class CreateWechatOrderDataService extends CrazyFitDataService {

    private boolean succeeded;

    private String orderId;
    /**
     * Sent as 0 if setAmount was never called.
     */
    private int amount;

    public final String getOrderId() {
        return orderId;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    protected String getRequestPath() {
        return "/wallet/recharge/order/create/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        succeeded = response.getStatus() == 1;
        if (succeeded) {
            JSONObject data = JSON.parseObject(response.getData());
            // orderId stays null until a successful response arrives.
            orderId = data.getString("orderId");
        }
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("amount", amount);
    }
}
