/*
 * Requests the current wallet balance. On a status-1 response parseResponse reads the float
 * "balance" from the data JSON and getBalance() returns it; otherwise the previous value is kept,
 * which is 0 before any success.
 */
package cn.talsalia.crazyfit.module.balance.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class CheckBalanceDataService extends CrazyFitDataService {

    boolean succeeded;
    float balance;

    public final float getBalance() {
        return balance;
    }

    @Override
    protected String getRequestPath() {
        return "/wallet/money/balance/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        succeeded = response.getStatus() == 1;
        if (succeeded) {
            JSONObject data = JSON.parseObject(response.getData());
            balance = data.getFloat("balance");
        }
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        // Only the parameters added by the base class are sent.
        super.setRequestParams(params);
    }
}
