/*
 * Edits one text value whose meaning is chosen by the int extra "commoninputtype", using the TYPE_
 * constants, with the "commonparam" extra as the starting text. initWidgets sets the title,
 * keyboard class and limits for each type. The submit button builds the result: the first three
 * types return a UserInfo with only that one field set under the UserInfo class-name key, and the
 * other four return the raw text under "commonparam". Results go back on the starting intent, and
 * the back image cancels. Bank card input is regrouped into blocks of four digits by
 * BankCardNoWatcher.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.MethodUtil;

public class CommonInputActivity extends BaseChildActivity
{
    /**
     * Values expected in "commoninputtype"; types 1 to 3 fill a UserInfo field, and types 4 to 7
     * come back as plain text.
     */
    public static final int TYPE_WECHATNICKNAME = 1;
    public static final int TYPE_WECHATACCOUNT = 2;
    public static final int TYPE_AGE = 3;
    public static final int TYPE_RECEIPTNAME = 4;
    public static final int TYPE_RECEIPTACCOUNT = 5;
    public static final int TYPE_SUBBRANCH = 6;
    public static final int TYPE_ALIPAYACCOUNT = 7;

    private EditText mEditInput;
    private int mType;
    private String mParam;

    @Override
    protected void doSetContentView() {
        setContentView(R.layout.activity_common_input);
    }

    @Override
    protected void processExtra() {
        mParam = getIntent().getStringExtra("commonparam");
        mType = getIntent().getIntExtra("commoninputtype", -1);
        // -1 is the getIntExtra default, meaning the caller sent no type.
        if (-1 == mType) finish();
    }

    @Override
    protected void initWidgets() {
        mEditInput = (EditText) findViewById(R.id.ActivityCommonInput$edit_input);
        mEditInput.setHint(MethodUtil.setHint(getString(R.string.common_input_hint)));

        switch (mType)
        {
            case TYPE_WECHATNICKNAME:
            {
                mTxtTitle.setText(R.string.common_input_wechat_nickname);
                mEditInput.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditInput.setText(mParam);
                mEditInput.requestFocus();
            }
            break;
            case TYPE_WECHATACCOUNT:
            {
                mTxtTitle.setText(R.string.common_input_wechat_account);
                mEditInput.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditInput.setText(mParam);
                mEditInput.requestFocus();
            }
            break;
            case TYPE_AGE:
            {
                mTxtTitle.setText(R.string.common_input_age);
                mEditInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditInput.setText(mParam);
                mEditInput.requestFocus();
                // Two characters at most, and the number class allows only digits, so the age
                // ranges from 0 to 99.
                mEditInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            }
            break;
            case TYPE_RECEIPTNAME:
            {
                mTxtTitle.setText(R.string.bank_info_owner);
                mEditInput.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditInput.setText(mParam);
                mEditInput.requestFocus();
            }
            break;
            case TYPE_RECEIPTACCOUNT:
            {
                mTxtTitle.setText(R.string.bank_info_card);
                mEditInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The starting text is set before the watcher is attached, so it is not regrouped
                // until the next edit.
                mEditInput.setText(mParam);

                BankCardNoWatcher bankcardwatcher = new BankCardNoWatcher();
                mEditInput.addTextChangedListener(bankcardwatcher);

                mEditInput.requestFocus();
            }
            break;
            case TYPE_SUBBRANCH:
            {
                mTxtTitle.setText(R.string.bank_info_subbank);
                mEditInput.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditInput.setText(mParam);
                mEditInput.requestFocus();
            }
            break;
            case TYPE_ALIPAYACCOUNT:
            {
                mTxtTitle.setText(R.string.alipay_info_alipay);
                mEditInput.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditInput.setText(mParam);
                mEditInput.requestFocus();
            }
            break;
        }

        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mTxtRight2.setText(R.string.common_input_submit);
        mTxtRight2.setVisibility(View.VISIBLE);
        mTxtRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // A new UserInfo with only the edited field set; its other fields stay at their
                // defaults.
                UserInfo ui = new UserInfo();
                switch (mType)
                {
                    case TYPE_WECHATNICKNAME:
                        ui.setWechatNickname(mEditInput.getText().toString());
                        intent.putExtra(UserInfo.class.getName(), ui);
                        break;
                    case TYPE_WECHATACCOUNT:
                        ui.setWechatName(mEditInput.getText().toString());
                        intent.putExtra(UserInfo.class.getName(), ui);
                        break;
                    case TYPE_AGE:
                        // an empty field has no age to save: the member is asked for one
                        if (mEditInput.getText().length() == 0) {
                            MethodUtil.showToast(CommonInputActivity.this, R.string.common_input_hint);
                            return;
                        }
                        // The field takes only digits, at most two of them, so parseInt cannot
                        // overflow; "07" gives 7.
                        int age = Integer.parseInt(mEditInput.getText().toString());
                        ui.setAge(age);
                        intent.putExtra(UserInfo.class.getName(), ui);
                        break;
                    case TYPE_RECEIPTNAME:
                        intent.putExtra("commonparam", mEditInput.getText().toString());
                        break;
                    case TYPE_RECEIPTACCOUNT:
                        // The text still holds the spaces the watcher inserted, for example "1234
                        // 5678 9".
                        intent.putExtra("commonparam", mEditInput.getText().toString());
                        break;
                    case TYPE_SUBBRANCH:
                        intent.putExtra("commonparam", mEditInput.getText().toString());
                        break;
                    case TYPE_ALIPAYACCOUNT:
                        intent.putExtra("commonparam", mEditInput.getText().toString());
                        break;
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected String getActivityName()
    {
        return CommonInputActivity.class.getName();
    }

    /**
     * Regroups the card number as the user types. After each change that alters the length and
     * leaves more than three characters, all spaces are removed and one is put before digits 5, 9,
     * 13 and 17. The cursor is then pushed right by the number of spaces gained.
     */
    class BankCardNoWatcher implements TextWatcher
    {
        private char[] tempChar;

        /**
         * Lengths before and after the current change; their difference, together with the
         * more-than-three check, decides whether afterTextChanged regroups.
         */
        int beforeTextLength = 0;
        int onTextLength = 0;
        boolean isChanged = false;

        int location = 0;
        private StringBuffer buffer = new StringBuffer();
        /**
         * Spaces counted in the text before the change, compared with the spaces after regrouping
         * to move the cursor.
         */
        int konggeNumberB = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            onTextLength = s.length();
            // The buffer was emptied in beforeTextChanged, so it now holds exactly the new text.
            buffer.append(s.toString());
            // Because of the !isChanged test, the nested change caused by setText in
            // afterTextChanged finds isChanged still true and resets it to false, so the nested
            // afterTextChanged does nothing and the regrouping does not recurse.
            if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged)
            {
                isChanged = true;
            } else {
                isChanged = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            beforeTextLength = s.length();
            if (buffer.length() > 0)
            {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++)
            {
                if (s.charAt(i) == ' ')
                {
                    konggeNumberB++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (isChanged)
            {
                // Cursor position in the text as typed, before any spaces move; it is later
                // shifted by the spaces gained.
                location = mEditInput.getSelectionEnd();
                int index = 0;
                while (index < buffer.length())
                {
                    if (buffer.charAt(index) == ' ')
                    {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                int konggeNumberC = 0;
                while(index < buffer.length())
                {
                    if ((index == 4 || index == 9 || index == 14 || index == 19))
                    {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // Example: "1234" becomes "12345" with the cursor at 5; there were no spaces
                // before and there is one after ("1234 5"), so the cursor moves to 6, after the 5.
                if (konggeNumberC > konggeNumberB)
                {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // Keeps the cursor within the new text, because an out-of-range selection would
                // throw.
                if (location > str.length())
                {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                // Replacing the text fires this watcher again; see the isChanged test in
                // onTextChanged.
                mEditInput.setText(str);
                Editable etable = mEditInput.getText();
                Selection.setSelection(etable, location);
                isChanged = false;
            }
        }
    }
}
