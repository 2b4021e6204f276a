/*
 * Posts the feedback text to /feedback/add/. setContent must be called before the request runs,
 * because setRequestParams reads content when the parameters are built.
 */
package cn.talsalia.crazyfit.module.setting.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

/**
 * Sends the user's feedback text.
 */
public class FeedBackDataService extends CrazyFitDataService {
    private String content;

    public final void setContent(String content) {
        this.content = content;
    }

    @Override
    protected String getRequestPath() {
        return "/feedback/add/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        // Nothing is read back: FeedBackActivity confirms on onStatusOk alone.
        LogUtil.log(response.toString());
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        // super runs first so the base service's parameters are in place before content is added.
        super.setRequestParams(params);
        params.put("content", this.content);
    }
}
