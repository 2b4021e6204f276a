/*
 * Fetches the current binds list. The request adds nothing to the base parameters; on status 1 the
 * response's data object is read for its binds array, which becomes UserBind objects.
 */
package cn.talsalia.crazyfit.module.user.http;

import cn.talsalia.crazyfit.module.user.entity.UserBind;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;

public class UserBindListDataService extends CrazyFitDataService {
    private List<UserBind> binds;
    private boolean success;

    /**
     * Returns null until a request succeeds. A failed request leaves the last successful list in
     * place.
     */
    public final List<UserBind> getBinds() {
        return binds;
    }

    @Override
    protected String getRequestPath() {
        return "/user/bind/list/";
    }

    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.log(baseResponse.toString());
        this.success = baseResponse.getStatus() == 1;
        if (this.success) {
            // The data is a JSON object, and its binds key holds the array as a string that is
            // parsed a second time into the list.
            this.binds = JSON.parseArray(JSON.parseObject(baseResponse.getData()).getString("binds"), UserBind.class);
        }
    }

    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);
    }
}
