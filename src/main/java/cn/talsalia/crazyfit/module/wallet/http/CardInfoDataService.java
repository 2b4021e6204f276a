/*
 * Fetches wallet card info. The parent adds the common parameters, and when the reply's status is
 * 1, parseResponse binds the "info" object of the data to CardInfo, which getInfo returns.
 */
package cn.talsalia.crazyfit.module.wallet.http;

import cn.talsalia.crazyfit.module.wallet.entity.CardInfo;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class CardInfoDataService extends CrazyFitDataService {


    /**
     * 响应的数据结构
     */
    private boolean succeeded;
    /**
     * Stays null until a reply with status 1 arrives, and a failed reply leaves the previous value
     * in place.
     */
    private CardInfo info;

    public final CardInfo getInfo() {
        return info;
    }

    /**
     * 获取请求地址
     *
     * @return
     */
    @Override
    public String getRequestPath() {
        //客户端->CardInfoDataService->wallet/card/info
        return "/wallet/card/info/";
    }

    /**
     * 解析请求的结果
     *
     * @param response
     */
    @Override
    public void parseResponse(BaseResponse response) {
        LogUtil.info(response.toString());
        // Only status 1 counts as success; any other status skips parsing entirely.
        succeeded = (response.getStatus() == 1);
        if (succeeded) {
            JSONObject jsonObject = JSON.parseObject(response.getData());
            info = jsonObject.getObject("info", CardInfo.class);
        }
    }

    /**
     * 设置请求参数
     *
     * @param params
     */
    @Override
    public void setRequestParams(RequestParams params) {
        super.setRequestParams(params);

    }
}
