// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.data.service;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import net.datafans.android.common.config.AndroidCommon;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.nio.charset.Charset;

/**
 * One kind of server request over android-async-http. A subclass names the address
 * (getRequestDomain() + getRequestPath()), puts its parameters in setRequestParams and reads the
 * answer's data in parseResponse. execute() sends the request; the outcome reaches the delegate on
 * the main thread.
 */
public class DataService {

    /**
     * Each request runs in a context of its own over the client's shared one: HttpClient keeps the
     * request's connection in the context, and requests running at once in one context would read
     * each other's connection, failing once that one has been released.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request,
                    contentType, handler, context);
        }
    };

    private DataServiceDelegate delegate;
    private RequestType requestType = RequestType.GET;

    public void setDelegate(DataServiceDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * GET (the default) or POST. Files put into the parameters of a POST go as multipart.
     */
    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    protected String getRequestDomain() {
        return "";
    }

    protected String getRequestPath() {
        return "";
    }

    /**
     * Puts this request's parameters; called by execute() each time, so they are read afresh.
     */
    protected void setRequestParams(RequestParams requestParams) {
    }

    /**
     * Reads an ok answer (status 1) before the delegate's onStatusOk.
     */
    protected void parseResponse(BaseResponse response) {
    }

    /**
     * Builds the parameters and sends the request. Status 1: parseResponse, then
     * delegate.onStatusOk; any other status: delegate.onStatusError; no usable answer:
     * delegate.onRequestError.
     */
    public void execute() {
        RequestParams params = new RequestParams();
        setRequestParams(params);
        String url = getRequestDomain() + getRequestPath();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BaseResponse response;
                try {
                    response = BaseResponse.parse(responseBody == null ? null
                            : new String(responseBody, Charset.forName("UTF-8")));
                } catch (Exception e) {
                    delegate.onRequestError(statusCode, responseBody, e, DataService.this);
                    return;
                }
                if (response.getStatus() == 1) {
                    parseResponse(response);
                    delegate.onStatusOk(response, DataService.this);
                } else {
                    delegate.onStatusError(response, DataService.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                delegate.onRequestError(statusCode, responseBody, error, DataService.this);
            }
        };
        if (requestType == RequestType.POST) {
            client.post(AndroidCommon.getContext(), url, params, handler);
        } else {
            client.get(AndroidCommon.getContext(), url, params, handler);
        }
    }
}
