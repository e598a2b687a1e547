/*
 * Lists category filter entries, each row with a name, a description and a radio mark. It
 * highlights the one row whose position equals the stored selected index. Clicking a row records
 * its position as the selection and, when a listener was given to the constructor, passes that
 * position to the listener's getItemValue. Recording a selection only stores the index; the
 * highlight moves when the rows are next drawn.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.CategoryFilter;
import com.aldeno.ui.widget.ViewMiddle;

import java.util.ArrayList;
import java.util.List;

public class CategorySubAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CategoryFilter> mModels = new ArrayList<CategoryFilter>();
    private Context mContext;
    private ListView mListView;
    /**
     * -1 means no row is selected, since getView only highlights a position equal to this index.
     */
    private int selectedIndex = -1;
    ViewMiddle.OnSelectItemListener listener;

    public CategorySubAdapter(Context context, ListView listView) {
        super();
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListView = listView;
    }
    /**
     * Use this constructor when rows are clicked, because each click calls the listener's
     * getItemValue. Without a listener a click only records the selection.
     */
    public CategorySubAdapter(Context context, ListView listView, ViewMiddle.OnSelectItemListener listener) {
        super();
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListView = listView;
        this.listener = listener;
    }
    public void addItem(CategoryFilter map) {
        mModels.add(map);
    }

    /**
     * Replaces the entries with those of the given list, in order, through addItem.
     */
    public void setList(List<CategoryFilter> category) {
        mModels.clear();
        for (int i = 0; i < category.size(); i++) {
            addItem(category.get(i));
        }
    }

    public void setSelectItem(int selectItem) {
    	this.selectedIndex = selectItem;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CategoryFilter model = mModels.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_filter_category_sub_item, null);

            holder.itemName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.itemDescript = (TextView) convertView.findViewById(R.id.tv_description);
            holder.iv_status= (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemName.setText(model.getName());
        // The selected row gets the highlight text color and the filled radio image. Every other
        // row gets black text and the empty image, so a recycled row drops an old highlight.
        if (selectedIndex == position) {
            holder.itemName.setTextColor(Color.parseColor("#00acbc"));
            holder.iv_status.setImageResource(R.drawable.radio_yes);
        }else {
            holder.itemName.setTextColor(Color.BLACK);
            holder.iv_status.setImageResource(R.drawable.radio_no);
        }

        holder.itemDescript.setText(model.getDescription());
        convertView.setClickable(true);
        
        // A new listener is set on every call, so a recycled row reports its current position, not
        // the one it was first built for. The selection is stored before the listener is called.
        convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				setSelectItem(position);
                if (listener != null) {
                    listener.getItemValue(position);
                }
			}

        });
        return convertView;
    }

    public final class ViewHolder {
        private TextView itemName;
        TextView itemDescript;
        private RelativeLayout itemLayout;
        ImageView iv_status;
    }
}
