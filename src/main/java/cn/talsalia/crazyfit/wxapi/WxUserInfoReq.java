/*
 * Parses the user-info endpoint's JSON text into WxUserInfo and passes it to the listener. Empty
 * bodies, parse errors and HTTP failures are not reported, so the listener hears only about
 * success.
 */
package cn.talsalia.crazyfit.wxapi;

import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class WxUserInfoReq extends TextHttpResponseHandler {
    private WxUserInfoResp listener;

    public WxUserInfoReq(WxUserInfoResp listener) {
        super();
        this.listener = listener;
    }

    /**
     * HTTP failures are dropped without a listener call.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable error) {
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            JSONObject object = JSON.parseObject(responseString);
            if (object == null) {
                // an empty response is ignored
            } else {
                // The raw JSON is logged before mapping.
                LogUtil.log(object.toString());
                try {
                    WxUserInfo info = JSON.toJavaObject(object, WxUserInfo.class);
                    if (listener != null)
                        listener.onUserInfoReceived(info);
                } catch (JSONException e) {
                    // A mapping failure is only printed, and the listener gets no call.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
