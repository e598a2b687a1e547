/*
 * Shows a list of plain strings, one name per row. The row at the selected index gets a highlight
 * text color on white, and the other rows get black text on a fixed background color. The strings
 * live in a Vector that setList replaces from either a list or an array, and getMessages hands out
 * that same Vector. The constructor also registers a scroll listener on the given list view, and
 * its callbacks take no action.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;

import java.util.ArrayList;
import java.util.Vector;

public class FilterSimpleAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Vector<String> mModels = new Vector<String>();
    private Context mContext;
    private ListView mListView;
    private int selectedIndex = -1;

    public FilterSimpleAdapter(Context context, ListView listView) {
        super();
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListView = listView;
        // The scroll listener field is initialized before this constructor body runs, so it is not
        // null here. Setting it replaces any scroll listener the list view already had.
        this.mListView.setOnScrollListener(onScrollListener);
    }

    public void addType(String msg) {
        mModels.add(msg);
    }

    /**
     * Both overloads clear the strings and copy the new ones in order, so an empty input leaves
     * the adapter empty.
     */
    public void setList(ArrayList<String> msg) {
        mModels.clear();
        for (int i = 0; i < msg.size(); i++) {
            mModels.add(msg.get(i));
        }
    }

    public void setList(String[] msg) {
        mModels.clear();
        for (int i = 0; i < msg.length; i++) {
            mModels.add(msg[i]);
        }
    }

    public void setSelectItem(int selectItem) {
        this.selectedIndex = selectItem;
    }

    public Vector<String> getMessages() {
        // Returns the adapter's own Vector, so changes made through it change what the list shows.
        return mModels;
    }

    public void clean() {
        mModels.clear();
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= getCount() ? null : mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String model = mModels.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_filter_item, null);

            holder.itemName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemName.setText(model);
        // Both branches set the text color and the background, so a recycled row never keeps the
        // previous selection's look.
        if (selectedIndex == position) {
            holder.itemName.setTextColor(Color.parseColor("#00acbc"));
            holder.itemLayout.setBackgroundColor(Color.WHITE);
        }else {
            holder.itemName.setTextColor(Color.BLACK);
            holder.itemLayout.setBackgroundColor(Color.parseColor("#EFEFEC"));
        }

        return convertView;
    }

    public final class ViewHolder {
        private TextView itemName;
        private RelativeLayout itemLayout;
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_IDLE:

                    break;
                default:
                    break;
            }
        }

        public void onScroll(AbsListView arg0, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            //firstVisibleItem代表目前正在显示的部分里,列表项最顶端项的索引值

        }
    };
}
