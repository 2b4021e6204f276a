/*
 * Sends free-text feedback to the server through one data service whose delegate is this activity.
 * submitFeedBack checks the text, starts the request and disables the button. Each of the three
 * reply callbacks enables the button again, but only a successful reply clears the text field and
 * shows a confirmation toast.
 */
package cn.talsalia.crazyfit.module.setting.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.setting.http.FeedBackDataService;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class FeedBackActivity extends DataServiceActivity {

    private EditText contentInput;
    private Button commitButton;
    private FeedBackDataService feedBackService;

    @Override
    public final void initDataServices() {
        feedBackService = new FeedBackDataService();
        feedBackService.setDelegate(this);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        contentInput = (EditText) findViewById(R.id.content);
        commitButton = (Button) findViewById(R.id.commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedBack();
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.feedback;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.feedback);
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return null;
    }

    /**
     * Empty text shows a toast and sends nothing. Text made only of spaces has a non-zero length
     * and is sent.
     */
    public final void submitFeedBack() {
        String content = contentInput.getText().toString();

        if (content != null && content.length() != 0) {
            feedBackService.setContent(content);
            feedBackService.execute();
            // Blocks a second tap from sending the same text again. Any answer, or a failed
            // request, makes the button clickable again.
            commitButton.setClickable(false);
        } else {
            Toast.makeText(this, R.string.setting_feedback_contentnotcomplete, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);
        // The text is cleared only on success, so after an error reply the user can resend it
        // without retyping.
        contentInput.setText("");
        commitButton.setClickable(true);
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatusError(BaseResponse response, DataService service) {
        super.onStatusError(response, service);
        commitButton.setClickable(true);
    }

    /**
     * Covers a request that gets no status reply at all, so the button is not left disabled.
     */
    @Override
    public void onRequestError(int statusCode, byte[] responseBody, Throwable error, DataService service) {
        super.onRequestError(statusCode, responseBody, error, service);
        commitButton.setClickable(true);
    }
}
