/*
 * Adapts a cursor of area rows into list items in one of two modes fixed at construction: province
 * or city. Each row shows its "name" column and a chosen mark. The mark is visible only when the
 * row's _ID equals the chosen city's province id in province mode, or the city's own id in city
 * mode. The chosen city comes from the context when that context implements StatusListener.
 * getItem turns a row into a ProvinceInfo or a CityInfo by the same mode.
 */
package com.privero.daiyanren.myinfo;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.models.CityInfo;
import com.privero.daiyanren.models.ProvinceInfo;

public class AreaAdapter extends CursorAdapter
{
    /**
     * True selects the province layout, province-id matching and ProvinceInfo items; false selects
     * the city layout, city-id matching and CityInfo items.
     */
    private boolean mIsProvince;
    private Cursor mCursor;

    /**
     * Implemented by the hosting context to supply the currently chosen city; a null return hides
     * the mark on every row.
     */
    public static interface StatusListener
    {
        public CityInfo getChosenCityInfo();
    }
    private StatusListener mListener;

    class ViewHolder
    {
        private TextView name;
        private View chosen;
    }

    public AreaAdapter(Context context, Cursor c, boolean autoRequery, boolean isProvince)
    {
        super(context, c, autoRequery);
        mIsProvince = isProvince;
        mCursor = c;
        if (context instanceof StatusListener)
        {
            // Without a listener the chosen mark stays hidden on every row.
            mListener = (StatusListener) context;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.name.setText(cursor.getString(cursor.getColumnIndex("name")));
        if (null != mListener)
        {
            CityInfo c = mListener.getChosenCityInfo();
            if (null != c)
            {
                // _ID is read as a string and compared with equals, so the chosen id must match
                // its text exactly; for example a chosen city whose province id is "3" marks only
                // the province row whose _ID is 3.
                String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                holder.chosen.setVisibility(id.equals(mIsProvince ? c.getProvinceId() : c.getId()) ? View.VISIBLE : View.GONE);
            } else {
                holder.chosen.setVisibility(View.GONE);
            }
        } else {
            holder.chosen.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(mIsProvince ? R.layout.item_area : R.layout.item_area_city, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.ItemArea$txt_name);
        holder.chosen = view.findViewById(R.id.ItemArea$img_chosen);
        view.setTag(holder);

        // Sets the mark the same way as bindView, so a freshly inflated view is already correct
        // before its first bind.
        if (null != mListener)
        {
            CityInfo c = mListener.getChosenCityInfo();
            if (null != c)
            {
                String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                holder.chosen.setVisibility(id.equals(mIsProvince ? c.getProvinceId() : c.getId()) ? View.VISIBLE : View.GONE);
            } else {
                holder.chosen.setVisibility(View.GONE);
            }
        } else {
            holder.chosen.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Object getItem(int position)
    {
        Object obj;

        if (mIsProvince)
        {
            obj = new ProvinceInfo();
            // Moves the cursor passed to the constructor to the requested row and leaves it there;
            // fromCursor reads from that row.
            mCursor.moveToPosition(position);
            ((ProvinceInfo)obj).fromCursor(mCursor);
        } else {
            obj = new CityInfo();
            mCursor.moveToPosition(position);
            ((CityInfo)obj).fromCursor(mCursor);
        }

        return obj;
    }
}
