/*
 * Keeps one shared HTTP client, created when the class loads. It sends the WeChat token and
 * user-info GET requests, and each response is delivered later to the handler passed with the
 * request.
 */
package cn.talsalia.crazyfit.wxapi;

import com.loopj.android.http.AsyncHttpClient;

public class NetClient {
    private static NetClient instance = new NetClient();

    private AsyncHttpClient client;

    private NetClient() {
        client = new AsyncHttpClient();
        // With URL encoding off, the query values that WXManager builds are sent exactly as
        // written. The timeout is 60000 ms, or one minute.
        client.setURLEncodingEnabled(false);
        client.setTimeout(60000);
    }

    public static NetClient getInstance() {
        return instance;
    }

    public final void requestAccessToken(String url, WxAccessTokenReq req) {
        client.get(url, req);
    }

    public final void requestUserInfo(String url, WxUserInfoReq req) {
        client.get(url, req);
    }
}
