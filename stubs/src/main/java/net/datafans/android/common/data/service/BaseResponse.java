// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.data.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The envelope of every server answer:
 * {"status":1,"errorCode":0,"errorMsg":"","data":<json object or array>}. Status 1 means ok.
 */
public class BaseResponse {

    private int status;
    private int errorCode;
    private String errorMsg;
    private String data;

    public BaseResponse(int status, int errorCode, String errorMsg, String data) {
        this.status = status;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    /**
     * Reads the envelope from an answer's text. Throws when the text is not a JSON object.
     */
    static BaseResponse parse(String text) {
        JSONObject json = JSON.parseObject(text);
        if (json == null) {
            throw new IllegalArgumentException("empty response");
        }
        return new BaseResponse(json.getIntValue("status"), json.getIntValue("errorCode"),
                json.getString("errorMsg"), json.getString("data"));
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The "data" value as JSON text, or null when the answer has none.
     */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{status=" + status + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg
                + ", data=" + data + "}";
    }
}
