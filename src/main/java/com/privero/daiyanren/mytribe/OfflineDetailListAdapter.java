/*
 * Binds a flat list of Item objects to a PinnedSectionListView, where section items become date
 * headers that stay pinned while scrolling and the remaining items become detail rows showing a
 * title, a finish date and a shared pay value. Row views are recycled through view holders kept in
 * each view's tag, one holder type for each of the two row kinds.
 */
package com.privero.daiyanren.mytribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.mytribe.OfflineDetailActivity.Item;
import com.privero.daiyanren.widgets.PinnedSectionListView.PinnedSectionListAdapter;

import java.util.List;

public class OfflineDetailListAdapter extends BaseAdapter
        implements PinnedSectionListAdapter {

    private LayoutInflater mInflater;
    /**
     * Kept by reference, so changes to the caller's list appear in the list view once the adapter
     * is notified.
     */
    private List<Item> mItems;

    public OfflineDetailListAdapter(Context context, List<Item> list) {
        mInflater = LayoutInflater.from(context);
        mItems = list;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = (Item) getItem(position);
        // a SECTION item is a section header, anything else is a detail row
        if (item.type == Item.SECTION) {
            ViewHolderSection viewHolderSection = null;
            if (convertView == null) {
                // Inflated with no parent, so the root's layout size attributes in the item layout
                // are not applied.
                convertView = mInflater.inflate(R.layout.item_offline_detail_list_section, null);
                viewHolderSection = new ViewHolderSection();
                viewHolderSection.date = (TextView) convertView
                        .findViewById(R.id.ItemOfflineDetailList$txt_date);
                convertView.setTag(viewHolderSection);
            } else {
                // The cast holds only because getItemViewType separates the two kinds, so ListView
                // never hands a detail row to a section item or the reverse.
                viewHolderSection = (ViewHolderSection) convertView.getTag();
            }
            viewHolderSection.date.setText(item.sectionTag);
        } else {
            ViewHolderItem viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_offline_detail_list_item, null);
                viewHolder = new ViewHolderItem();
                viewHolder.title = (TextView) convertView.findViewById(R.id.ItemOfflineDetailList$txt_title);
                viewHolder.time = (TextView) convertView.findViewById(R.id.ItemOfflineDetailList$txt_time);
                viewHolder.pay = (TextView) convertView.findViewById(R.id.ItemOfflineDetailList$txt_pay);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) convertView.getTag();
            }
            viewHolder.title.setText(item.info.getTitle());
            viewHolder.time.setText(item.info.getFinishDate());
            // Appending an empty string turns the number into text, so setText receives a
            // CharSequence.
            viewHolder.pay.setText(item.info.getSharedPay() + "");
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires getItemViewType to return a value from 0 to this count minus one, so
        // Item type values must be 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers stick to the top; detail rows scroll normally.
        return viewType == Item.SECTION;
    }

    class ViewHolderSection {
        TextView date;
    }

    class ViewHolderItem {
        TextView title;
        TextView time;
        TextView pay;
    }

}
