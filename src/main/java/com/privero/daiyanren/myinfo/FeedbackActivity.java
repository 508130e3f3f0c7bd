/*
 * Collects free-text feedback and posts it to the feedback endpoint. The commit button rejects
 * empty text with a toast. Otherwise sendFeedback issues a POST whose callback parses a
 * CommonResult. On failure it shows the server's error message; on success it shows the
 * description and closes the screen. No extras are read, and nothing is returned to the caller.
 */
package com.privero.daiyanren.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;

public class FeedbackActivity extends BaseChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void doSetContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void processExtra() {

    }

    @Override
    protected void initWidgets() {
        mTxtTitle.setText(R.string.feedback);
        mImgLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });

        final EditText editFeedback = (EditText) findViewById(R.id.ActivityFeedback$edit_feedback);
        editFeedback.setHint(MethodUtil.setHint(getString(R.string.feedback_input_hint)));
        findViewById(R.id.ActivityFeedback$btn_commit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String feedback = editFeedback.getText().toString();
                // TextUtils.isEmpty catches only null or zero-length text, so text made only of
                // spaces is still sent.
                if (TextUtils.isEmpty(feedback)) {
                    MethodUtil.showToast(FeedbackActivity.this, R.string.feedback_empty_hint);
                } else {
                    sendFeedback(feedback);
                }
            }
        });
    }

    private void sendFeedback(String feedback) {
        // The no-response and finish callbacks are empty, so when no answer comes the screen stays
        // open with the typed text kept.
        RequestDao requestDao = new RequestDao(new CallbackDao() {

            @Override
            public void noResponse(boolean isFromLocal) {

            }

            @Override
            public void finish(boolean isFromLocal) {

            }

            @Override
            public void callback(Object response, boolean isFromLocal) throws Exception {
                CommonResult commonResult = JsonUtils.parseToJavaBean(response,
                        CommonResult.class);
                // On failure the screen stays open so the user can edit and send again; only
                // success closes it.
                if (!ResponseData.responseOK(commonResult)) {
                    ResponseData.showErrorMessage(FeedbackActivity.this, commonResult);
                } else {
                    MethodUtil.showToast(FeedbackActivity.this, commonResult.getDescription());
                    FeedbackActivity.this.finish();
                }
            }
        });

        // Posts to URL_FEEDBACK with the body that postFeedback builds from the raw text.
        requestDao.requestDataByPost(this, UrlConstants.URL_FEEDBACK,
                RequestData.postFeedback(feedback), true);
    }

    @Override
    protected String getActivityName() {
        return FeedbackActivity.class.getName();
    }

}
