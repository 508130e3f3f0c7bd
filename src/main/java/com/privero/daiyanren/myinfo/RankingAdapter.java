/*
 * Turns a list of IncomeRankingInfo into ranking rows showing rank, avatar, name and income. It
 * reads the list it was given directly, so when the owner changes that list and calls
 * notifyDataSetChanged, the rows follow. Each row's child views are cached in a ViewHolder stored
 * as the row's tag, so recycled rows skip the lookups.
 */
package com.privero.daiyanren.myinfo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.models.IncomeRankingInfo;
import com.privero.daiyanren.utils.ImageUtil;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Holds the caller's list reference, not a copy; count, items and rows all come from it.
     */
    private List<IncomeRankingInfo> mRankingInfos;

    public RankingAdapter(Context context, List<IncomeRankingInfo> rankingInfos) {
        mInflater = LayoutInflater.from(context);
        mRankingInfos = rankingInfos;
    }

    @Override
    public int getCount() {
        return mRankingInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mRankingInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated and its four child views are cached in a ViewHolder tag; a
        // recycled row reuses that tag instead of looking the views up again.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_ranking, null);
            holder = new ViewHolder();
            holder.ranking = (TextView) convertView.findViewById(R.id.ItemRanking$txt_ranking);

            holder.avatar = (ImageView) convertView.findViewById(R.id.ItemRanking$img_avatar);

            holder.name = (TextView) convertView.findViewById(R.id.ItemRanking$txt_name);

            holder.income = (TextView) convertView.findViewById(R.id.ItemRanking$txt_income);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IncomeRankingInfo rankingInfo = mRankingInfos.get(position);
        // The first three positions show badge drawables with empty text; every later row shows
        // its 1-based rank, so position 3 shows "4".
        if (0 == position) {
            holder.ranking.setText("");
            holder.ranking.setBackgroundResource(R.drawable.my_tribe_one);
        } else if (1 == position) {
            holder.ranking.setText("");
            holder.ranking.setBackgroundResource(R.drawable.my_tribe_two);
        } else if (2 == position) {
            holder.ranking.setText("");
            holder.ranking.setBackgroundResource(R.drawable.my_tribe_three);
        } else {
            holder.ranking.setText((position+1) + "");
            // Rows are recycled, so the badge background from a reused top-three row must be
            // cleared here.
            holder.ranking.setBackgroundColor(Color.TRANSPARENT);
        }

        ImageUtil.showImageBoy(rankingInfo.getHeadPicture(), holder.avatar, 0, null);

       // Name and income are written on every call because a recycled row still holds the previous
       // item's values; income is shown through string concatenation.
       holder.name.setText(rankingInfo.getUserName());

        holder.income.setText(rankingInfo.getIncome() + "");

        return convertView;
    }

    class ViewHolder {
        TextView ranking;
        ImageView avatar;
        TextView name;
        TextView income;
    }

}
