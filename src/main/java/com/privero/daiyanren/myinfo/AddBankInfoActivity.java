/*
 * Edits one bank card record. processExtra takes the "bankInfo" serializable extra as preBankCard
 * and builds a separate working instance, inputBankCard. Each row opens a picker or
 * CommonInputActivity with the current value, and onActivityResult, switching on the REQ_ codes,
 * writes the returned value into inputBankCard and its TextView. The area row shows province and
 * city names looked up in the local city and province tables from the stored ids. Back navigation
 * compares the two instances with equals to decide on a discard prompt. The done button checks
 * every field, including a Luhn check on the card number, then sends a PUT request whose success
 * returns inputBankCard to the caller.
 */
package com.privero.daiyanren.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.databases.DaoTableCityInfo;
import com.privero.daiyanren.databases.DaoTableProvinceInfo;
import com.privero.daiyanren.models.BankCardAndAlipayInfo;
import com.privero.daiyanren.models.CityInfo;
import com.privero.daiyanren.models.ProvinceInfo;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.StringUtil;

import java.util.List;

public class AddBankInfoActivity extends BaseChildActivity {

    // CODE
    private static final int REQ_AREA = 0x01;
    /**
     * Request codes passed to startActivityForResult, one per editable row and matched in
     * onActivityResult; each must stay distinct, or one row's result would be applied to another
     * field.
     */
    private static final int REQ_BANKNAME = 0x02;
    private static final int REQ_RECEIPTNAME = 0x03;
    private static final int REQ_RECEIPTACCOUNT = 0x04;
    private static final int REQ_SUBBRANCH = 0x05;

    // 控件
    private TextView mBank;
    private TextView mCard;
    private TextView mOwner;
    private TextView mArea;
    private TextView mSubBank;

    // 数据
    private BankCardAndAlipayInfo preBankCard;
    /**
     * Working instance that receives all edits. preBankCard keeps the values the screen opened
     * with, for the equals check on leaving.
     */
    private BankCardAndAlipayInfo inputBankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initValue reads the TextViews that initWidgets assigns and the preBankCard that
        // processExtra assigns, so both must already have run inside super.onCreate.
        super.onCreate(savedInstanceState);

        // 初始化默认值
        initValue();
    }

    /**
     * 初始化默认值
     */
    private void initValue() {
        // Placeholder for every null field and for any part of the area label whose lookup finds
        // no row.
        String EMPTY = getString(R.string.bank_info_default);

        // 银行名称
        mBank.setText(preBankCard.getBankName() == null ? EMPTY : preBankCard.getBankName());

        // 银行帐号
        mCard.setText(preBankCard.getReceiptAccount() == null ? EMPTY : preBankCard.getReceiptAccount());

        // 收款人
        mOwner.setText(preBankCard.getReceiptName() == null ? EMPTY : preBankCard.getReceiptName());

        // 银行支行
        mSubBank.setText(preBankCard.getSubBranch() == null ? EMPTY : preBankCard.getSubBranch());

        // 银行卡地区 - 省份
        String province = EMPTY;
        String city = EMPTY;
        DaoTableCityInfo daoTableCityInfo = new DaoTableCityInfo(this);
        // The area label is built from the city row when the card's city id matches one. Each DAO
        // is closed right after its cursor is turned into a list.
        List<CityInfo> cities = daoTableCityInfo.cursor2Result(daoTableCityInfo.queryCitiesByCityId(preBankCard.getCardCityId() + ""));
        daoTableCityInfo.closeDao();
        // No city row: the province is looked up by the card's own province id, and the city part
        // keeps the placeholder.
        if (cities.size() == 0) {
            // 没有市，只有省
            DaoTableProvinceInfo daoTableProvinceInfo = new DaoTableProvinceInfo(this);
            List<ProvinceInfo> provinces = daoTableProvinceInfo
                    .cursor2Result(daoTableProvinceInfo.queryProvincesByProvinceId(preBankCard.getCardProvinceId() + ""));
            daoTableProvinceInfo.closeDao();
            if (provinces.size() != 0) {
                province = provinces.get(0).getName();
            }
        } else {
            // A city row was found: the province is looked up by that row's province id rather
            // than the card's, and the row's name fills the city part.
            DaoTableProvinceInfo daoTableProvinceInfo = new DaoTableProvinceInfo(this);
            List<ProvinceInfo> provinces = daoTableProvinceInfo.cursor2Result(daoTableProvinceInfo.queryProvincesByProvinceId(cities.get(0)
                    .getProvinceId()));
            daoTableProvinceInfo.closeDao();
            city = cities.get(0).getName();
            if (provinces.size() != 0) {
                province = provinces.get(0).getName();
            }
        }

        // Either part may still be the placeholder. For example, a city that is found but whose
        // province row is missing shows the placeholder, a dash, then the city name.
        mArea.setText(province + " - " + city);
    }

    @Override
    protected void doSetContentView() {
        setContentView(R.layout.activity_add_bank_info);
    }

    @Override
    protected void processExtra() {
        // Must not be null, since initValue calls its getters directly.
        preBankCard = (BankCardAndAlipayInfo)getIntent().getSerializableExtra("bankInfo");
        // A separate instance, so setter calls on it leave preBankCard as the baseline that the
        // back handlers compare against with equals.
        inputBankCard = new BankCardAndAlipayInfo(preBankCard);
    }

    @Override
    public void onBackPressed() {
        // Same unsaved-change test as the header back image. BankCardAndAlipayInfo.equals decides
        // what counts as an edit.
        if (!inputBankCard.equals(preBankCard)) {
            showTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initWidgets() {
        // Header
        mTxtTitle.setText(R.string.bank_info);
        mImgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!inputBankCard.equals(preBankCard)) {
                    showTipDialog();
                } else {
                    finish();
                }
            }
        });

        mTxtRight2.setText(R.string.bank_info_done);
        mTxtRight2.setVisibility(View.VISIBLE);
        mTxtRight2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validateBankCardInfo shows one toast for the first failing field and returns
                // false, leaving the screen open with no request sent.
                if (validateBankCardInfo(inputBankCard)) {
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
                                ResponseData.showErrorMessage(AddBankInfoActivity.this, commonResult);
                            } else {
                                showToast(commonResult.getDescription());

                                // The result is the launching intent, with the edited card under
                                // the same "bankInfo" key that processExtra read.
                                Intent data = getIntent();
                                data.putExtra("bankInfo", inputBankCard);
                                setResult(RESULT_OK, data);
                                AddBankInfoActivity.this.finish();
                            }
                        }
                    });
                    // The province and city ids are sent together with the four text fields. The
                    // loading dialog appears right after the request is issued and is hidden in
                    // the callback's finish hook.
                    requestDao.requestDataByPut(AddBankInfoActivity.this, UrlConstants.URL_MODIFYBANKCARD, RequestData
                            .putBankCard(inputBankCard.getBankName(), inputBankCard.getSubBranch(), inputBankCard.getCardProvinceId(), inputBankCard
                                    .getCardCityId(), inputBankCard.getReceiptName(), inputBankCard.getReceiptAccount()), true);
                    showLoadingDialog();
                }
            }
        });

        // 绑定数据的控件
        mBank = (TextView)findViewById(R.id.ActivityAddBankInfo$txt_bank);
        mCard = (TextView)findViewById(R.id.ActivityAddBankInfo$txt_card);
        mOwner = (TextView)findViewById(R.id.ActivityAddBankInfo$txt_owner);
        mArea = (TextView)findViewById(R.id.ActivityAddBankInfo$txt_area);
        mSubBank = (TextView)findViewById(R.id.ActivityAddBankInfo$txt_subbank);

        // 开户银行
        findViewById(R.id.ActivityAddBankInfo$rl_bank).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current bank name goes out under "bank", and onActivityResult reads the
                // choice back from the same key.
                Intent intent = new Intent(AddBankInfoActivity.this, BankListActivity.class);
                intent.putExtra("bank", inputBankCard.getBankName());
                startActivityForResult(intent, REQ_BANKNAME);
            }
        });

        // 银行卡号
        findViewById(R.id.ActivityAddBankInfo$rl_card).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CommonInputActivity serves the three text rows. The type constant picks what it
                // edits, and the edited text comes back under "commonparam".
                Intent intent = new Intent(AddBankInfoActivity.this, CommonInputActivity.class);
                intent.putExtra("commoninputtype", CommonInputActivity.TYPE_RECEIPTACCOUNT);
                intent.putExtra("commonparam", inputBankCard.getReceiptAccount());
                startActivityForResult(intent, REQ_RECEIPTACCOUNT);
            }
        });

        // 持卡人
        findViewById(R.id.ActivityAddBankInfo$rl_owner).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddBankInfoActivity.this, CommonInputActivity.class);
                intent.putExtra("commoninputtype", CommonInputActivity.TYPE_RECEIPTNAME);
                intent.putExtra("commonparam", inputBankCard.getReceiptName());
                startActivityForResult(intent, REQ_RECEIPTNAME);
            }
        });

        // 银行卡所在地区
        findViewById(R.id.ActivityAddBankInfo$rl_area).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddBankInfoActivity.this, ProvinceListActivity.class);
                // The current ids travel as strings inside a CityInfo keyed by its class name, the
                // same key from which onActivityResult reads the choice.
                CityInfo cityInfo = new CityInfo();
                cityInfo.setId(inputBankCard.getCardCityId() + "");
                cityInfo.setProvinceId(inputBankCard.getCardProvinceId() + "");
                intent.putExtra(CityInfo.class.getName(), cityInfo);
                startActivityForResult(intent, REQ_AREA);
            }
        });

        // 银行支行
        findViewById(R.id.ActivityAddBankInfo$rl_subbank).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddBankInfoActivity.this, CommonInputActivity.class);
                intent.putExtra("commoninputtype", CommonInputActivity.TYPE_SUBBRANCH);
                intent.putExtra("commonparam", inputBankCard.getSubBranch());
                startActivityForResult(intent, REQ_SUBBRANCH);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case ignores cancelled results and null data, so backing out of a child screen
        // leaves inputBankCard and the labels unchanged.
        switch (requestCode) {
        case REQ_AREA:
            if (RESULT_OK == resultCode && data != null) {
                String province = getString(R.string.bank_info_default);
                String city = getString(R.string.bank_info_default);

                CityInfo cityInfo = (CityInfo)data.getSerializableExtra(CityInfo.class.getName());
                DaoTableCityInfo daoTableCityInfo = new DaoTableCityInfo(this);
                // Same lookup as initValue, but it starts from the returned CityInfo ids instead
                // of the card's.
                List<CityInfo> cities = daoTableCityInfo.cursor2Result(daoTableCityInfo.queryCitiesByCityId(cityInfo.getId() + ""));
                daoTableCityInfo.closeDao();
                if (cities.size() == 0) {
                    // 没有市，只有省
                    DaoTableProvinceInfo daoTableProvinceInfo = new DaoTableProvinceInfo(this);
                    List<ProvinceInfo> provinces = daoTableProvinceInfo.cursor2Result(daoTableProvinceInfo.queryProvincesByProvinceId(cityInfo
                            .getProvinceId() + ""));
                    daoTableProvinceInfo.closeDao();
                    if (provinces.size() != 0) {
                        province = provinces.get(0).getName();
                    }
                } else {
                    DaoTableProvinceInfo daoTableProvinceInfo = new DaoTableProvinceInfo(this);
                    List<ProvinceInfo> provinces = daoTableProvinceInfo.cursor2Result(daoTableProvinceInfo.queryProvincesByProvinceId(cities.get(0)
                            .getProvinceId()));
                    daoTableProvinceInfo.closeDao();
                    city = cities.get(0).getName();
                    if (provinces.size() != 0) {
                        province = provinces.get(0).getName();
                    }
                }
                // The stored ids come from the returned CityInfo, parsed to Long, not from the
                // rows found above. A non-numeric id string makes parseLong throw
                // NumberFormatException.
                inputBankCard.setCardProvinceId(Long.parseLong(cityInfo.getProvinceId()));
                inputBankCard.setCardCityId(Long.parseLong(cityInfo.getId()));
                mArea.setText(province + " - " + city);
            }
            break;
        case REQ_BANKNAME:
            if (RESULT_OK == resultCode && data != null) {
                // Only the field and label are updated. The equals check in the back handlers then
                // sees the change.
                String bank = data.getStringExtra("bank");
                inputBankCard.setBankName(bank);
                mBank.setText(bank);
            }
            break;
        case REQ_RECEIPTNAME:
            if (RESULT_OK == resultCode && data != null) {
                String owner = data.getStringExtra("commonparam");
                inputBankCard.setReceiptName(owner);
                mOwner.setText(owner);
            }
            break;
        case REQ_RECEIPTACCOUNT:
            if (RESULT_OK == resultCode && data != null) {
                String card = data.getStringExtra("commonparam");
                inputBankCard.setReceiptAccount(card);
                mCard.setText(card);
            }
            break;
        case REQ_SUBBRANCH:
            if (RESULT_OK == resultCode && data != null) {
                String subBank = data.getStringExtra("commonparam");
                inputBankCard.setSubBranch(subBank);
                mSubBank.setText(subBank);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The positive button keeps the user editing. The negative button finishes with no setResult
     * call, dropping every change held in inputBankCard.
     */
    private void showTipDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("修改信息尚未保存，确定要离开？").setPositiveButton(R.string.goon_edit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.discard_changes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AddBankInfoActivity.this.finish();
            }
        }).create();
        dialog.show();
    }

    /**
     * Checks run in this order and stop at the first failure: bank name, card number present, card
     * number passing checkBankCard, holder name, province id, sub-branch. For the area only the
     * province id is tested, so a card with a province but a null city id passes.
     */
    private boolean validateBankCardInfo(BankCardAndAlipayInfo bankCard) {
        boolean result = false;
        if (StringUtil.isNull(bankCard.getBankName())) {
            showToast("请选择银行");
        } else if (StringUtil.isNull(bankCard.getReceiptAccount())) {
            showToast("请填写卡号");
        } else if (!checkBankCard(bankCard.getReceiptAccount())) {
            showToast("卡号填写有误，请确认");
        } else if (StringUtil.isNull(bankCard.getReceiptName())) {
            showToast("请填写持卡人");
        } else if (bankCard.getCardProvinceId() == null) {
            showToast("请选择银行卡所在地区");
        } else if (StringUtil.isNull(bankCard.getSubBranch())) {
            showToast("请选择银行卡所属支行");
        } else {
            result = true;
        }
        return result;
    }

    private void showToast(String text) {
        MethodUtil.showToast(this, text);
    }

    /**
     * Spaces are removed first, so a number typed in groups is accepted. The regex needs at least
     * one digit, and because && stops early it also keeps charAt away from an empty string. A
     * single digit passes only if it is 0, because the empty prefix gets check code '0'.
     */
    public static boolean checkBankCard(String cardId) {
        cardId = cardId.replaceAll(" ", "");
        // 至少一位数字，最后一位为 Luhn 校验位
        return cardId.matches("^[0-9]+$") && cardId.charAt(cardId.length() - 1) == getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
    }

    /**
     * Walks the digits from the right and doubles those at an even distance j from the end, adding
     * the digits of each product (9 doubles to 18 and counts as 1+8=9). The check digit is
     * whatever brings the sum up to a multiple of ten. Example: for 7992739871 the sum is 67, so
     * the result is 10-7 = '3', and checkBankCard accepts 79927398713.
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            // Assumes digit characters. checkBankCard passes only digits, but a direct caller's
            // non-digit would add a value outside 0 to 9.
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // A sum already divisible by ten yields '0' instead of the character for ten.
        return (luhmSum % 10 == 0) ? '0' : (char)((10 - luhmSum % 10) + '0');
    }

    @Override
    protected String getActivityName() {
        return AddBankInfoActivity.class.getName();
    }

}
