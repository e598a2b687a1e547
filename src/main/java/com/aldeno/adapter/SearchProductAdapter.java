/*
 * Shows product rows from a list given at construction and loads each image with Glide. When a row
 * is first inflated, its image is sized to the full screen width and one third of that as height;
 * recycled rows keep that size and take their views from the holder in the tag. A null list counts
 * as empty.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.entity.Product;

import java.util.ArrayList;

public class SearchProductAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Product> productList;

	public SearchProductAdapter(Context context, ArrayList<Product> productList) {
		super();
		this.productList = productList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list shows nothing instead of failing on size().
		return productList == null ? 0 : productList.size(); // 为空就等于0，不是空就是 productList.size()
	}

	@Override
	public Object getItem(int position) {
		// No range or null check here; the list's own bounds rule applies.
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Product pro = productList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_product_item, null);
			holder.pro_name = (TextView) convertView.findViewById(R.id.tv_pro_name);
			holder.pro_image = (ImageView) convertView.findViewById(R.id.iv_product_pic);
			holder.tv_is_fenqi = (TextView) convertView.findViewById(R.id.tv_is_fenqi);
			holder.pro_tuangou_price = (TextView) convertView.findViewById(R.id.tv_pro_price_tuangou);
			holder.pro_original_price = (TextView) convertView.findViewById(R.id.tv_pro_price_original_lab);
			holder.tv_butie = (TextView) convertView.findViewById(R.id.tv_butie);
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			// 图片宽为屏幕宽，高为宽的三分之一
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();

			ViewGroup.LayoutParams lp = holder.pro_image.getLayoutParams();
			lp.width = screenWidth;
			// For example, a 720-pixel-wide screen gives a 720 by 240 image.
			lp.height = screenWidth / 3;
			holder.pro_image.setLayoutParams(lp);
			holder.pro_image.setMaxWidth(screenWidth);
			holder.pro_image.setMaxHeight(screenWidth);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pro_name.setText(pro.getName());
		holder.pro_tuangou_price.setText("￥" + pro.getPrice_tuangou());
		holder.pro_original_price.setText("市场价：" + pro.getPrice_market());
		holder.tv_address.setText(pro.getCity());
		// The badge is set to INVISIBLE when there is no instalment value, so it still keeps its
		// space in the row.
		if (pro.getFq() != null) {
			holder.tv_is_fenqi.setVisibility(View.VISIBLE);
		} else {
			holder.tv_is_fenqi.setVisibility(View.INVISIBLE);
		}

		holder.tv_hospital.setText(pro.getOrganization());

		// Glide shows the product drawable while loading and on error, then cross-fades the result
		// in; binding to the ImageView lets Glide drop an earlier request left on a recycled row.
		Glide.with(context).load(pro.getImageURL()).placeholder(R.drawable.product)
				.error(R.drawable.product).crossFade().into(holder.pro_image);
		return convertView;
	}

	public final class ViewHolder {
		private TextView pro_name;
		private ImageView pro_image;
		private TextView tv_is_fenqi;
		private TextView pro_tuangou_price;
		private TextView pro_original_price;
		private TextView tv_butie;
		private TextView tv_address;
		private TextView tv_hospital;
	}
}
