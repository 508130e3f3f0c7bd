/*
 * Lists the cities of one province and returns the tapped city. The province and the currently
 * chosen city arrive as Serializable extras keyed by their class names. The chosen city is served
 * back to AreaAdapter through getChosenCityInfo so that its row is marked. Each resume re-queries
 * cities by the province id through a fresh DAO. A tap returns the row's CityInfo under the
 * CityInfo class-name key with RESULT_OK.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.databases.DaoTableCityInfo;
import com.privero.daiyanren.models.CityInfo;
import com.privero.daiyanren.models.ProvinceInfo;

public class CityListActivity extends BaseChildActivity implements AreaAdapter.StatusListener
{
    private ListView mListView;
    private AreaAdapter mAdapter;

    private ProvinceInfo mProvinceInfo;
    private CityInfo mChosenCityInfo;

    private DaoTableCityInfo mDao;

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
        // Both extras are cast without checks; the province must be present because onResume calls
        // getId on it, while a missing chosen city only leaves every row unmarked.
        mProvinceInfo = (ProvinceInfo) getIntent().getSerializableExtra(ProvinceInfo.class.getName());
        mChosenCityInfo = (CityInfo) getIntent().getSerializableExtra(CityInfo.class.getName());
    }

    @Override
    protected void initWidgets() {
        mTxtTitle.setText(R.string.city_list);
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
                // Reads from whichever adapter the latest onResume installed, building the
                // CityInfo from that row.
                CityInfo c = (CityInfo) mAdapter.getItem(position);
                // The starting intent is reused, so the province and earlier city extras go back
                // too, and the earlier CityInfo is replaced because the same key is used.
                Intent intent = getIntent();
                intent.putExtra(CityInfo.class.getName(), c);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A new DAO, cursor and adapter are created on every resume, and the DAO is closed in
        // onStop. Each return to the foreground therefore re-queries, with autoRequery off and
        // city mode on; the cursor and DAO of the resume before are closed first.
        if (null != mAdapter)
        {
            mAdapter.getCursor().close();
        }
        if (null != mDao)
        {
            mDao.closeDao();
        }
        mDao = new DaoTableCityInfo(this);
        mListView.setAdapter(mAdapter = new AreaAdapter(this, mDao.queryCitiesByProvinceId(mProvinceInfo.getId()), false, false));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Closes only the DAO; the adapter's cursor is closed on the next resume.
        if (null != mDao)
        {
            mDao.closeDao();
        }
    }

    @Override
    protected String getActivityName()
    {
        return CityListActivity.class.getName();
    }

    @Override
    public CityInfo getChosenCityInfo()
    {
        return mChosenCityInfo;
    }
}
