/*
 * Pays an order from the wallet. setOrderId supplies order_id, and the only result kept is whether
 * the reply status was 1, read through isSuccess after the response is parsed.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class PayByBalanceDataService extends CrazyFitDataService {
    boolean success;

    String orderId;

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * False before any response; afterwards it reflects only the most recent reply.
     */
    public final boolean isSuccess() {
        return this.success;
    }

    @Override
    protected String getRequestPath() {
        return "/order/pay/wallet/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        this.success = response.getStatus() == 1;
        if (!this.success) {
        }
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("order_id", this.orderId);
    }

}
