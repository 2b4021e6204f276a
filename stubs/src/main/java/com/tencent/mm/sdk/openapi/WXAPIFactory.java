// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here. There is no WeChat
// app on this machine: isWXAppInstalled() answers false unless setWXAppInstalled(true) says
// otherwise; registerApp records the app id; sendReq records the request and answers true, and
// nothing further comes of it (a payment is never made, no response is produced); handleIntent
// turns a response carried in an intent's extras into its BaseResp and hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
    private static boolean wxAppInstalled = false;
    private static String registeredAppId;
    private static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    private WXAPIFactory() {
    }

    /**
     * The arguments are ignored here; the SDK's handle keeps the app id and checks WeChat's
     * signature when checkSignature is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI();
    }

    /** What isWXAppInstalled() answers from now on (false until set). */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    /** The app id last given to registerApp, or null. */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    /** Every request sent so far, oldest first (the live list: a test may clear it). */
    public static List<BaseReq> getSentRequests() {
        return sentRequests;
    }

    /** The request sent last, or null. */
    public static BaseReq getLastRequest() {
        return sentRequests.isEmpty() ? null : sentRequests.get(sentRequests.size() - 1);
    }

    private static final class StandInWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalled;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No checkArgs call here; the SDK's sendReq answers false for a request whose
            // checkArgs fails.
            sentRequests.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null)
                return false;
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(ConstantsAPI.COMMAND_TYPE))
                return false;
            BaseResp resp;
            switch (extras.getInt(ConstantsAPI.COMMAND_TYPE)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp(extras);
                    break;
                // Requests from WeChat also answer false here; the SDK rebuilds those and hands
                // them to onReq.
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
