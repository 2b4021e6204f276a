/*
 * Receives WeChat payment results. On create, and again on each new intent, it passes the intent
 * to the SDK, which calls onResp. That shows a result toast, may open the order page depending on
 * the app's pay type, and closes the screen.
 */
package cn.talsalia.crazyfit.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.util.LogUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wx_login);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.default_waiting));
        progressDialog.show();
        WXManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXManager.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.debug("onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only cancel and success have their own text. Any other code, including a failed payment,
        // shows the unknown-error text.
        int strId = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                strId = R.string.errcode_cancelpay;
                break;
            case BaseResp.ErrCode.ERR_OK:
                strId = R.string.paysuccess;
                break;
            default:
                strId = R.string.errcode_unknown;
                break;
        }
        Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        // With pay type 1, TalsaLiaActivity is opened at drawer item 1 (the orders) before this
        // screen closes.
        if (CrazyFitApp.getPayType() == 1)
            TalsaLiaActivity.startAtPage(this, 1, 0);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null)
            progressDialog.hide();
    }
}
