/*
 * Two-column category picker with root names on the left and the shown root's sub-categories on
 * the right, each half the width. mList holds the roots and mRoot the index of the shown root.
 * select keeps both adapters in step with that index, and fill replaces the data and shows the
 * first root. A root tap only changes which sub-categories are shown; a sub-category tap comes
 * back through CategorySubAdapter's OnSelectItemListener and is reported to the OnSelectListener.
 */
package com.aldeno.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aldeno.adapter.CategorySubAdapter;
import com.aldeno.adapter.FilterSimpleAdapter;
import com.aldeno.entity.CategoryFilter;

import java.util.ArrayList;

/**
 * Category filter pane: root categories on the left, the tapped root's sub-categories on the right.
 * A tap on a sub-category reports its id, and as text its name, or the root's name for "全部".
 */
public class ViewMiddle extends LinearLayout {
	/**
	 * Replaced by fill, not copied; every index used by select and by the sub-tap callback points
	 * into this list.
	 */
	private ArrayList<CategoryFilter> mList = new ArrayList<CategoryFilter>();
	private FilterSimpleAdapter mRootAdapter;
	private CategorySubAdapter mSubAdapter;
	/**
	 * The sub-tap callback reads this to find the tapped item, so select sets it before loading
	 * the sub list.
	 */
	private int mRoot = 0;
	private OnSelectListener mOnSelectListener;

	public ViewMiddle(Context context, ArrayList<CategoryFilter> list) {
		super(context);
		ListView rootView = new ListView(context);
		ListView subView = new ListView(context);
		// Zero width with weight 1 gives each list half of the pane.
		addView(rootView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(subView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		mRootAdapter = new FilterSimpleAdapter(context, rootView);
		// The position is into the shown root's sub list; a "全部" entry reports its root's name so
		// the text names the whole category.
		mSubAdapter = new CategorySubAdapter(context, subView, new OnSelectItemListener() {
			@Override
			public void getItemValue(int position) {
				mSubAdapter.notifyDataSetChanged();
				CategoryFilter root = mList.get(mRoot);
				CategoryFilter sub = root.getSubCategory().get(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(String.valueOf(sub.getId()),
							"全部".equals(sub.getName()) ? root.getName() : sub.getName());
				}
			}
		});
		rootView.setAdapter(mRootAdapter);
		subView.setAdapter(mSubAdapter);
		rootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// -1 leaves the newly shown sub list with nothing chosen.
				select(position, -1);
			}
		});
		fill(list);
	}

	/** Callers also run this on a worker thread, so the lists are refilled on the main thread. */
	public void setList(final ArrayList<CategoryFilter> list) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fill(list);
			}
		});
	}

	/** Selects the root named parent and, in it, the sub-category named child. */
	public void updateShowText(String parent, String child) {
		for (int i = 0; i < mList.size(); i++) {
			if (parent.equals(mList.get(i).getName())) {
				ArrayList<CategoryFilter> subs = mList.get(i).getSubCategory();
				// Stays -1 when no name matches, so the root is shown with no sub-category chosen;
				// with duplicate names the last one wins, since the loop does not stop early.
				int sub = -1;
				for (int j = 0; j < subs.size(); j++) {
					if (child.equals(subs.get(j).getName())) {
						sub = j;
					}
				}
				// Only the first root with a matching name is used; if none matches, nothing
				// changes.
				select(i, sub);
				return;
			}
		}
	}

	private void fill(ArrayList<CategoryFilter> list) {
		mList = list;
		// Clearing first keeps an earlier list's roots from staying above the new ones.
		mRootAdapter.clean();
		for (CategoryFilter root : list) {
			mRootAdapter.addType(root.getName());
		}
		// Works on an empty list too: select then gives the sub adapter an empty list.
		select(0, -1);
	}

	private void select(int root, int sub) {
		mRoot = root;
		mRootAdapter.setSelectItem(root);
		mRootAdapter.notifyDataSetChanged();
		// The bounds check turns an empty or shorter list into an empty sub list instead of an
		// exception.
		mSubAdapter.setList(root < mList.size() ? mList.get(root).getSubCategory()
				: new ArrayList<CategoryFilter>());
		mSubAdapter.setSelectItem(sub);
		mSubAdapter.notifyDataSetChanged();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	public interface OnSelectListener {
		void getValue(String id, String showText);
	}

	public interface OnSelectItemListener {
		void getItemValue(int position);
	}
}
