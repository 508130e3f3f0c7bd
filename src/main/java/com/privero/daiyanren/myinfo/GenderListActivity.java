/*
 * Lets the user pick a gender from a two-row list and returns the choice to the caller.
 * processExtra builds the entries from the incoming gender extra, and initWidgets binds them to a
 * GenderAdapter. Tapping a row returns that row's id under the same gender key with RESULT_OK. The
 * title-bar back image returns RESULT_CANCELED.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.models.GenderInfo;

import java.util.ArrayList;
import java.util.List;

public class GenderListActivity extends BaseChildActivity {

  private ListView mListView;
  private String mSelectedGender;
  private GenderAdapter mAdapter;

  private List<GenderInfo> mGenderList = new ArrayList<GenderInfo>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void doSetContentView() {
    // Borrows the area-list layout, so the list view below is looked up by its ActivityArea id.
    setContentView(R.layout.activity_area);
  }

  @Override
  protected void processExtra() {
    mSelectedGender = (String) getIntent().getSerializableExtra("gender");
    if (mSelectedGender == null) {
      mGenderList.add(new GenderInfo("0", "男", false));
      mGenderList.add(new GenderInfo("1", "女", false));
    } else {
      // Id "0" marks the male row as chosen; any other non-null value, such as "1", marks the
      // female row, so exactly one row is checked. With no extra, neither row is checked.
      boolean genderSelect = "0".equals(mSelectedGender) ? true : false;
      mGenderList.add(new GenderInfo("0", "男", genderSelect));
      mGenderList.add(new GenderInfo("1", "女", !genderSelect));
    }
  }

  @Override
  protected void initWidgets() {
    mTxtTitle.setText(R.string.personal_info_gender);
    mImgLeft.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });

    mListView = (ListView) findViewById(R.id.ActivityArea$listview);
    mListView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        // Writes the tapped row's id ("0" or "1") into the launching intent and returns that
        // intent.
        Intent intent = getIntent();
        intent.putExtra("gender", ((GenderInfo) parent.getAdapter().getItem(position)).getId());
        setResult(RESULT_OK, intent);
        finish();
      }
    });
    mAdapter = new GenderAdapter(this, mGenderList);
    mListView.setAdapter(mAdapter);
  }

  @Override
  protected String getActivityName() {
    return GenderListActivity.class.getName();
  }

}
