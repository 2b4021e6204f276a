/*
 * Checks for an app upgrade. The current version code is sent along with the shared parameters.
 * When the reply's status is 1, its "info" object is bound to UpgradeInfo, which getUpgradeInfo
 * returns.
 */
package cn.talsalia.crazyfit.service.http;

import cn.talsalia.crazyfit.entity.UpgradeInfo;
import cn.talsalia.crazyfit.util.AppUtil;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class UpgradeDataService extends CrazyFitDataService {

    /**
     * 响应的数据结构
     */
    private boolean succeeded;

    /**
     * Null until a reply with status 1 arrives, and a failed reply leaves the previous value in
     * place.
     */
    private UpgradeInfo upgradeInfo;

    public final UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /**
     * 获取请求地址
     *
     * @return
     */
    @Override
    protected String getRequestPath() {
        //客户端->UpgradeDataService->system/upgrade
        return "/system/upgrade/";
    }

    /**
     * 解析请求的结果
     *
     * @param baseResponse
     */
    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.info(baseResponse.toString());
        succeeded = (baseResponse.getStatus() == 1);
        if (succeeded) {
            JSONObject jsonObject = JSON.parseObject(baseResponse.getData());
            upgradeInfo = jsonObject.getObject("info", UpgradeInfo.class);
        }
    }

    /**
     * 设置请求参数
     *
     * @param requestParams
     */
    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);
        // The version code from AppUtil is the only parameter this service adds.
        requestParams.put("version_code", AppUtil.getVersionCode());
    }
}
