/*
 * Shows each GenderInfo as a row with its name and a check mark that is visible only for the
 * chosen entry. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.privero.daiyanren.myinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.models.GenderInfo;

import java.util.List;

public class GenderAdapter extends BaseAdapter {
  private LayoutInflater mInflater;
  private List<GenderInfo> mGenderList;

  public GenderAdapter(Context context, List<GenderInfo> genderList) {
    this.mInflater = LayoutInflater.from(context);
    mGenderList = genderList;
  }

  @Override
  public int getCount() {
    return mGenderList.size();
  }

  @Override
  public Object getItem(int position) {
    return mGenderList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, since the entries carry no separate row ids.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      // Inflated without a parent. Its two child views are then cached in the tag so that recycled
      // rows skip findViewById.
      convertView = mInflater.inflate(R.layout.item_gender, null);
      viewHolder = new ViewHolder();
      viewHolder.name = (TextView) convertView.findViewById(R.id.ItemGender$txt_name);
      viewHolder.chosen = (ImageView) convertView.findViewById(R.id.ItemGender$img_chosen);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    viewHolder.name.setText(mGenderList.get(position).getName());
    // Both visibility states are set every time because a recycled row may still show the previous
    // entry's mark.
    viewHolder.chosen.setVisibility(mGenderList.get(position).isChosen() ? View.VISIBLE : View.GONE);

    return convertView;
  }

  class ViewHolder {
    TextView name;
    ImageView chosen;
  }
}
