/*
 * Handles the WeChat login callback. onCreate passes the intent to the SDK, which calls onResp. A
 * successful auth response then runs a chain of callbacks: access token, user info, and optionally
 * an avatar download and an upload to the app server. Each step either starts the next
 * asynchronous call and returns, or dismisses the shared progress dialog and finishes. The verify
 * flag, set in onResp, decides whether the avatar steps run. Non-auth responses, such as share
 * results, only show a toast and close.
 */
package cn.talsalia.crazyfit.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.service.http.UploadImageDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WXEntryActivity extends Activity implements WxAccessTokenResp, WxUserInfoResp,
        IWXAPIEventHandler, DataServiceDelegate {
    ProgressDialog progressDialog;
    /**
     * Set from the auth state in onResp. When true, onUserInfoReceived finishes at once without
     * downloading or uploading the avatar.
     */
    boolean verify = false;
    UploadImageDataService uploadService;
    /**
     * Temp JPEG path made in the download callback, for example external storage path + "/temp" +
     * 1700000000000 + ".jpg", then handed to the upload service.
     */
    String imagePath;

    /**
     * Called by WxAccessTokenReq when the token response body is empty or cannot be parsed or
     * mapped. It ends the login with a network-error toast.
     */
    @Override
    public final void onAccessTokenError() {
        Toast.makeText(this, R.string.net_error_text, Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        finish();
    }

    /**
     * The token is stored before the next request because WXManager.requestUserInfo reads
     * access_token and openid from CrazyFitApp to build its URL.
     */
    @Override
    public final void onAccessTokenReceived(WxAccessToken token) {
        LogUtil.debug("access token received");
        CrazyFitApp.getInstance().setAccessToken(token);
        WXManager.getInstance().requestUserInfo(this);
    }

    /**
     * Stores the user info first, so the failure paths below can clear its server image path. It
     * then either finishes now (verify) or leaves finishing to the download and upload callbacks.
     */
    @Override
    public final void onUserInfoReceived(WxUserInfo info) {
        LogUtil.debug("get user info success!!");
        CrazyFitApp.setWxUserInfo(info);
        if (verify == false) {
            LogUtil.debug("is not vertify");

            try {
                // A separate client with default settings, not the NetClient one, because the
                // avatar URL is a plain image link.
                AsyncHttpClient client = new AsyncHttpClient();
                // BinaryHttpResponseHandler reports responses with any other content type through
                // onFailure.
                String[] allowedTypes = new String[] { "image/png", "image/jpeg" };

                // download the avatar, save it as a temp jpeg and upload it to the server
                client.get(info.getHeadimgurl(), new BinaryHttpResponseHandler(allowedTypes) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                        imagePath = Environment.getExternalStorageDirectory().getPath() + "/temp"
                                + System.currentTimeMillis() + ".jpg";
                        LogUtil.log("binaryData:", "共下载了：" + binaryData.length);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                        File imageFile = new File(imagePath);
                        try {
                            // Deleting and recreating leaves an empty file even if a file with the
                            // same millisecond name exists.
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            imageFile.createNewFile();
                            OutputStream out = new FileOutputStream(imageFile);
                            // The image is re-encoded as JPEG at quality 100 whatever type was
                            // downloaded, so the file matches its .jpg name.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();

                            // 上传
                            uploadService = new UploadImageDataService();
                            // With the activity as delegate, the upload ends in onStatusOk,
                            // onStatusError or onRequestError, and each of these closes the
                            // activity.
                            uploadService.setDelegate(WXEntryActivity.this);
                            uploadService.setFilePath(imagePath);
                            uploadService.execute();
                            // Returning leaves the activity open. The upload service callbacks
                            // dismiss the dialog and finish it.
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A null server image path records that no uploaded avatar is
                            // available. The user info itself stays stored.
                            CrazyFitApp.getWxUserInfo().setCrazyServerImagePath(null);
                            progressDialog.dismiss();
                            finish();
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        super.onRetry(retryNo);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                            Throwable error) {

                        CrazyFitApp.getWxUserInfo().setCrazyServerImagePath(null);
                        progressDialog.dismiss();
                        finish();
                    }
                });
                // Returning skips the finish() at the end, so the activity stays open until one of
                // the download callbacks above ends it.
                return;
            } catch (Exception e) {
                // Once the path and dialog are cleared, control falls through to the finish()
                // below.
                e.printStackTrace();
                CrazyFitApp.getWxUserInfo().setCrazyServerImagePath(null);
                progressDialog.dismiss();
            }

        } else {
            LogUtil.debug("is vertify");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wx_login);
        // The dialog stays up through the token, user-info, download and upload steps. Each ending
        // path dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.show();
        // The SDK calls onReq or onResp on this activity. If WXManager has no API set,
        // handleIntent returns false and no callback arrives.
        WXManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.debug("onReq!");
    }

    /**
     * The upload request itself failed. The activity closes without setting a server image path.
     */
    @Override
    public void onRequestError(int statusCode, byte[] responseData, Throwable error,
            DataService service) {
        progressDialog.dismiss();
        finish();
    }

    /**
     * Maps the SDK result code to a toast and closes. A successful auth response is the exception:
     * it starts the token request and returns before the toast, dialog dismissal and finish.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogUtil.debug("onResp return->" + resp.errCode + " " + resp.errStr);
        int messageId = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                messageId = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                messageId = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_OK:
                messageId = R.string.errcode_success;
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    LogUtil.debug(authResp.state + " " + authResp.transaction);

                    // The state string sent with the auth request picks the mode. "vertify" only
                    // fetches user info, and any other state also uploads the avatar.
                    if (authResp.state.equals("vertify"))
                        verify = true;
                    else
                        verify = false;

                    // Exchanges the one-time code for a token. The flow continues in
                    // onAccessTokenReceived or onAccessTokenError.
                    WXManager.getInstance().requestAccessToken(authResp.code, this);
                    return;
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results also land here. For example, ERR_OK on a SendMessageToWX
                    // response shows the share-success text.
                    messageId = R.string.weixin_share_success;
                }
                break;
            default:
                messageId = R.string.errcode_unknown;
                break;
        }
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        finish();
    }

    /**
     * The upload reached the server but its status was not OK. The activity closes without a
     * server image path.
     */
    @Override
    public void onStatusError(BaseResponse response, DataService service) {
        progressDialog.dismiss();
        finish();
    }

    /**
     * Stores the URL of the uploaded photo in the app's user info, then ends the login flow.
     */
    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        CrazyFitApp.getWxUserInfo().setCrazyServerImagePath(uploadService.getPhoto().getUrl());
        progressDialog.dismiss();
        finish();
    }
}
