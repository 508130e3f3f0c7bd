/*
 * Verifies a phone number by SMS code as the first step of a password reset, reached either from
 * login (MODE_FORGET) or from password modification (MODE_MODIFY). The countdown button sends a
 * GET for a code through getVerifyCode, and the confirm button POSTs the number and code through
 * verifyCode. On success, the number and mode are passed to ResetPasswordActivity. The mode, read
 * once from the intent, picks the title and where back navigation goes.
 */
package com.privero.daiyanren.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.StringUtil;
import com.privero.daiyanren.widgets.TimingButton;

public class ForgetActivity extends BaseChildActivity {
    private int mMode;//忘记密码的类型, 1表示为从登陆界面过来, 2表示从修改密码界面过来
    private TimingButton mTimingButton;
    /**
     * Number from the latest confirm press; verifyCode's success callback reads this field, not
     * its telephone parameter, when forwarding to the next screen.
     */
    private String mTelephone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void doSetContentView() {
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void processExtra() {
        // Falls back to MODE_FORGET when the extra is missing; ResetPasswordActivity receives the
        // same key, so the mode carries forward.
        mMode = getIntent().getIntExtra("resetpasswordmode", CommonConstants.MODE_FORGET);
    }

    @Override
    protected void initWidgets() {
        mTxtTitle.setText((CommonConstants.MODE_FORGET == mMode) ? R.string.forget_password : R.string.modify_password);
        // Same navigation as onBackPressed: forget mode returns to LoginActivity with CLEAR_TOP,
        // passing the stored login UserInfo under its class-name key; modify mode just closes; any
        // other mode value leaves the screen open.
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonConstants.MODE_FORGET == mMode) {
                    Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
                    intent.putExtra(UserInfo.class.getName(), LoginUtil.getLoginUserInfo(ForgetActivity.this));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (CommonConstants.MODE_MODIFY == mMode) {
                    finish();
                }
            }
        });
        
        final EditText editMobile = (EditText) findViewById(R.id.ActivityForget$edit_mobile);
        editMobile.setHint(MethodUtil.setHint(getString(R.string.register_mobile_hint)));
        final EditText editCode = (EditText) findViewById(R.id.ActivityForget$edit_verification);
        editCode.setHint(MethodUtil.setHint(getString(R.string.forget_verification_code_hint)));
        mTimingButton = (TimingButton) findViewById(R.id.ActivityForget$reget);
        // Idle and countdown labels with a 60,000 ms countdown, which getVerifyCode starts only
        // after the server accepts the code request.
        mTimingButton.initTimingButton("获取验证码", "重新获取", 60 * 1000);
        mTimingButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String mobile = editMobile.getText().toString();
                // Only numbers accepted by StringUtil.isAccount are sent; any other input gets a
                // toast and no request.
                if (StringUtil.isAccount(mobile)) {
                    getVerifyCode(mobile);
                } else {
                    MethodUtil.showToast(ForgetActivity.this, R.string.forget_hint_please_input_mobile);
                }
            }
        });
        findViewById(R.id.ActivityForget$comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTelephone = editMobile.getText().toString();
                String code = editCode.getText().toString();
                // Checks run in order, the number first and then a non-empty code, and each
                // failure shows its own toast.
                if (StringUtil.isAccount(mTelephone)) {
                    if (!StringUtil.isNull(code)) {
                        verifyCode(mTelephone, code);
                    } else {
                        MethodUtil.showToast(ForgetActivity.this, R.string.forget_hint_please_input_code);
                    }
                } else {
                    MethodUtil.showToast(ForgetActivity.this, R.string.register_hint_please_input_mobile);
                }
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        if (CommonConstants.MODE_FORGET == mMode) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(UserInfo.class.getName(), LoginUtil.getLoginUserInfo(this));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (CommonConstants.MODE_MODIFY == mMode) {
            finish();
        }
    }
    
    /**
     * The countdown starts only on a successful response, so after a rejected request the user can
     * ask again at once; an error response shows the server's message through ResponseData.
     */
    private void getVerifyCode(String mobile) {
        new RequestDao(new CallbackDao() {
            @Override
            public void noResponse(boolean isOnRefresh) {}
            
            @Override
            public void finish(boolean isOnRefresh) {}
            
            @Override
            public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
                CommonResult result = JsonUtils.parseToJavaBean(responseJson, CommonResult.class);
                if (!ResponseData.responseOK(result)) {
                    ResponseData.showErrorMessage(ForgetActivity.this, result);
                } else {
                    mTimingButton.startTimeCount();
                }
            }
        }).requestDataByGet(this, RequestData.getForgetVerifyCode(mobile), true);
    }
    
    /**
     * A successful check opens ResetPasswordActivity; this screen stays on the back stack because
     * finish() is not called here.
     */
    private void verifyCode(String telephone, String verifycode) {
        new RequestDao(new CallbackDao() {
            @Override
            public void noResponse(boolean isOnRefresh) {}
            
            @Override
            public void finish(boolean isOnRefresh) {}
            
            @Override
            public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
                CommonResult result = JsonUtils.parseToJavaBean(responseJson, CommonResult.class);
                if (!ResponseData.responseOK(result)) {
                    ResponseData.showErrorMessage(ForgetActivity.this, result);
                } else {
                    Intent intent = new Intent(ForgetActivity.this, ResetPasswordActivity.class);
                    intent.putExtra("telephone", mTelephone);
                    intent.putExtra("resetpasswordmode", mMode);
                    ForgetActivity.this.startActivity(intent);
                }
            }
        }).requestDataByPost(this, UrlConstants.URL_VALIDATEVERIFYCODE, RequestData.postVerifyCode(telephone, verifycode), true);
    }
    
    @Override
    protected String getActivityName() {
        return ForgetActivity.class.getName();
    }
}
