package com.aldeno.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.aldeno.listener.PostDialogListener;

import java.util.List;
import java.util.Map;

/**
 * List of choices, each map's "name" as its text. The context must be a PostDialogListener: a tap
 * on row i calls onConfirm(i + 1), and the listener closes the dialog.
 */
public class ListDialog extends Dialog {

	public ListDialog(final Context context, List<Map<String, Object>> data) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView listView = new ListView(context);
		listView.setAdapter(new SimpleAdapter(context, data, android.R.layout.simple_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((PostDialogListener) context).onConfirm(position + 1);
			}
		});
		setContentView(listView);
	}
}
