/*
 * Parses the token endpoint's JSON text into a WxAccessToken and reports it to the listener. An
 * empty body, a non-JSON body or a mapping failure becomes onAccessTokenError, and every listener
 * call is skipped when the listener is null.
 */
package cn.talsalia.crazyfit.wxapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class WxAccessTokenReq extends TextHttpResponseHandler {
    private WxAccessTokenResp listener;

    public WxAccessTokenReq(WxAccessTokenResp listener) {
        super();
        this.listener = listener;
    }

    /**
     * HTTP failures do not reach the listener. Only onSuccess calls it.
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
            // parseObject returns null for an empty body and throws JSONException for malformed
            // text. Both lead to onAccessTokenError.
            JSONObject object = JSON.parseObject(responseString);
            if (object == null) {
                if (listener != null)
                    listener.onAccessTokenError();
            } else {
                try {
                    // A body that parses but cannot map onto WxAccessToken also reports an error,
                    // through the inner catch.
                    WxAccessToken token = JSON.toJavaObject(object, WxAccessToken.class);
                    if (listener != null)
                        listener.onAccessTokenReceived(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onAccessTokenError();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onAccessTokenError();
        }
    }

}
