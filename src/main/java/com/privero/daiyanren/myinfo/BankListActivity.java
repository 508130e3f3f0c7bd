/*
 * Shows a fixed list of eleven bank names and returns the tapped one to the caller. The caller's
 * "bank" extra is handed to the adapter as the current choice. Tapping a row puts that row's name
 * back under the same "bank" key on the starting intent with RESULT_OK, while the back image
 * returns RESULT_CANCELED.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;

import java.util.Arrays;
import java.util.List;

public class BankListActivity extends BaseChildActivity
{
    /**
     * Static and shared by every instance; Arrays.asList gives a fixed-size list, so entries
     * cannot be added or removed at runtime.
     */
    private static List<String> mBankList = Arrays.asList(
            "\u4e2d\u56fd\u5de5\u5546\u94f6\u884c",
            "\u4e2d\u56fd\u5efa\u8bbe\u94f6\u884c",
            "\u4e2d\u56fd\u94f6\u884c",
            "\u4e2d\u56fd\u519c\u4e1a\u94f6\u884c",
            "\u62db\u5546\u94f6\u884c",
            "\u4ea4\u901a\u94f6\u884c",
            "\u4e2d\u4fe1\u94f6\u884c",
            "\u4e2d\u56fd\u6c11\u751f\u94f6\u884c",
            "\u5149\u5927\u94f6\u884c",
            "\u5174\u4e1a\u94f6\u884c",
            "\u534e\u590f\u94f6\u884c"
    );

    private ListView mListView;
    private BankAdapter mAdapter;

    private String mSelectedBank;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void doSetContentView() {
        setContentView(R.layout.activity_area);
    }

    @Override
    protected void processExtra() {
        // Null when the caller sends no "bank" extra.
        mSelectedBank = getIntent().getStringExtra("bank");
    }

    @Override
    protected void initWidgets() {
        mTxtTitle.setText(R.string.bank_info_bank);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.ActivityArea$listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the intent that started this screen, so any other extras the caller sent
                // go back with the result.
                Intent intent = getIntent();
                // The cast expects the adapter's getItem to return the bank name String for that
                // position.
                intent.putExtra("bank", (String)parent.getAdapter().getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mListView.setAdapter(mAdapter = new BankAdapter(this, mBankList, mSelectedBank));
    }

    @Override
    protected String getActivityName()
    {
        return BankListActivity.class.getName();
    }
}
