// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.data.service;

/**
 * Receives the outcome of a DataService request, on the main thread.
 */
public interface DataServiceDelegate {

    /**
     * The server answered with status 1. The service has already run parseResponse.
     */
    void onStatusOk(BaseResponse response, DataService service);

    /**
     * The server answered with any other status. parseResponse has not run.
     */
    void onStatusError(BaseResponse response, DataService service);

    /**
     * The request failed: no answer, an HTTP error status, or an answer that is not the JSON
     * envelope. statusCode is 0 when no HTTP answer came.
     */
    void onRequestError(int statusCode, byte[] responseBody, Throwable error, DataService service);
}
