/*
 * Edits a single Alipay account. The current value arrives as the "alipayAccount" intent extra and
 * is shown in one EditText, and a TextWatcher copies every change into inputAlipayAccount. Leaving
 * through the system back key or the header back image compares that copy with the original and
 * asks for confirmation when they differ. The done button checks that the text is a mobile number
 * or an email, sends it in a PUT request, and on a successful reply returns it to the caller under
 * the same extra key with RESULT_OK.
 */
package com.privero.daiyanren.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.privero.daiyanren.utils.StringUtil;

public class AddAlipayInfoActivity extends BaseChildActivity {

    // 控件
    private EditText mAccount;

    // 数据
    private String preAlipayAccount;
    /**
     * Working value, kept in step with the field's text by the TextWatcher; it starts equal to
     * preAlipayAccount, and any difference from it means there are unsaved edits.
     */
    private String inputAlipayAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mAccount is only assigned in initWidgets, so initWidgets must already have run inside
        // super.onCreate. The setText below also fires the TextWatcher, which writes the
        // placeholder into inputAlipayAccount; that is why the value is reset right after it.
        super.onCreate(savedInstanceState);

        // InitWidget
        mAccount.setText(preAlipayAccount == null ? getString(R.string.alipay_info_default) : preAlipayAccount);
        // the shown default is no edit of the member's
        inputAlipayAccount = preAlipayAccount;
        mAccount.requestFocus();
    }

    @Override
    protected void doSetContentView() {
        setContentView(R.layout.activity_add_alipay_info);
    }

    @Override
    protected void processExtra() {
        // Null when the caller sends no account. onCreate then shows the alipay_info_default text,
        // and the back check compares null with null.
        preAlipayAccount = getIntent().getStringExtra("alipayAccount");
        inputAlipayAccount = preAlipayAccount == null ? null : new String(preAlipayAccount);
    }

    @Override
    public void onBackPressed() {
        // The header back image applies the same check, so both ways out prompt before dropping an
        // edit.
        if (!StringUtil.isEqual(preAlipayAccount, inputAlipayAccount)) {
            showTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initWidgets() {
        // Header
        mTxtTitle.setText(R.string.alipay_info);
        mImgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.isEqual(preAlipayAccount, inputAlipayAccount)) {
                    showTipDialog();
                } else {
                    finish();
                }
            }
        });

        mTxtRight2.setText(R.string.alipay_info_done);
        mTxtRight2.setVisibility(View.VISIBLE);
        mTxtRight2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On failure validateAlipayAccount shows its own toast and no request is sent.
                if (validateAlipayAccount(inputAlipayAccount)) {
                    RequestDao requestDao = new RequestDao(new CallbackDao() {

                        @Override
                        public void noResponse(boolean isOnRefresh) {

                        }

                        @Override
                        public void finish(boolean isOnRefresh) {
                            hideLoadingDialog();
                        }

                        @Override
                        public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
                            CommonResult commonResult = JsonUtils.parseToJavaBean(responseJson, CommonResult.class);
                            if (!ResponseData.responseOK(commonResult)) {
                                ResponseData.showErrorMessage(AddAlipayInfoActivity.this, commonResult);
                            } else {
                                MethodUtil.showToast(AddAlipayInfoActivity.this, commonResult.getDescription());

                                // The launching intent is reused as the result, with the new
                                // account under the same "alipayAccount" key that processExtra
                                // read.
                                Intent data = getIntent();
                                data.putExtra("alipayAccount", inputAlipayAccount);
                                setResult(RESULT_OK, data);
                                AddAlipayInfoActivity.this.finish();
                            }
                        }
                    });
                    // The request is sent first and the loading dialog is shown after it. The
                    // callback's finish hook hides the dialog again, and noResponse adds nothing.
                    requestDao.requestDataByPut(AddAlipayInfoActivity.this, UrlConstants.URL_MODIFYALIPAYACCOUNT, RequestData
                            .putAlipayAccount(inputAlipayAccount), true);
                    showLoadingDialog();
                }
            }
        });

        // 输入
        mAccount = (EditText)findViewById(R.id.ActivityAddAlipayInfo$edit_bank);
        mAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit and on programmatic setText calls.
                inputAlipayAccount = s.toString();
            }
        });
    }

    private void showTipDialog() {
        // The positive button keeps the user editing. The negative button finishes with no
        // setResult call, so the typed account is dropped.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("修改信息尚未保存，确定要离开？").setPositiveButton(R.string.goon_edit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.discard_changes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AddAlipayInfoActivity.this.finish();
            }
        }).create();
        dialog.show();
    }

    /**
     * Empty input is rejected first, then any text that StringUtil finds to be neither a mobile
     * number nor an email. Each rejection shows one toast and returns false.
     */
    private boolean validateAlipayAccount(String alipayAccount) {
        boolean result = false;
        if (StringUtil.isNull(alipayAccount)) {
            MethodUtil.showToast(this, "请填写支付宝账号");
        } else if (!(StringUtil.isMobile(alipayAccount) || StringUtil.isEmail(alipayAccount))) {
            MethodUtil.showToast(this, "支付宝账号只能是手机号或邮箱");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected String getActivityName() {
        return AddAlipayInfoActivity.class.getName();
    }

}
