/*
 * Renders product search results, each row showing the name, prices, city, organization, an
 * instalment badge and a remote image loaded through Universal Image Loader. The constructor
 * builds one set of display options shared by every row and attaches a PauseOnScrollListener to
 * the given ListView, so loading pauses while the list is scrolled. getView reuses rows through a
 * holder in the view tag and sizes each image to the screen width on first inflation. It passes
 * each URL to the loader with a listener that fades an image in only the first time that URL
 * finishes loading. clean empties the items, the loader's memory cache and the record of shown
 * URLs together.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.entity.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 商品搜索适配器
 * 
 *
 */
public class ProductSearchAdapter extends BaseAdapter {

	/**
	 * 保存商品的vector
	 */
	private Vector<Product> mModels = new Vector<Product>();

	private Context mContext;

	/** 图片载入 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One listener instance serves all rows; the record of shown URLs behind it is static, so it
	 * is shared by every instance of this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Current visible range, as last given to setPositionRange.
	 */
	private int mFirstPosition = 0;
	private int mLastPosition = 0;
	/**
	 * Range from the call to setPositionRange before the latest one; isInPrevPositionRange tests
	 * against this pair.
	 */
	private int mPrevFirstPosition = 0;
	private int mPrevLastPosition = 0;
	private ListView mListView;
	
	DisplayImageOptions options;
	
	int firstVisibleIndex;
	int visibleCount;

	public ProductSearchAdapter(Context context, ListView listView) {
		setmContext(context);
		this.mListView = listView;
		// Empty or failed URLs show the product drawable. With resetViewBeforeLoading(false), a
		// recycled ImageView keeps its old bitmap until the new one arrives. RGB_565 stores two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.product)
			.showImageOnFail(R.drawable.product)
			.resetViewBeforeLoading(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		// Replaces any scroll listener already set on the ListView; the two true flags pause
		// loading during both finger scrolling and flinging.
		this.mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
	}

	/**
	 * 添加商品
	 * 
	 * @param pro
	 */
	public void addProduct(Product pro) {
		this.mModels.add(pro);
	}

	/**
	 * 清空后重新设置数据
	 * 
	 * @param products
	 */
	public void setList(ArrayList<Product> products) {
		this.mModels.clear();
		for (int i = 0; i < products.size(); i++)
			this.addProduct(products.get(i));
	}

	/**
	 * Returns the adapter's own Vector, so changes the caller makes to it show up in the list.
	 */
	public Vector<Product> getMessages() {
		return mModels;
	}

	public void clean() {
		this.mModels.clear();
		this.imageLoader.clearMemoryCache();
		// Emptying the static record means the next display of any URL fades in again.
		AnimateFirstDisplayListener.displayedImages.clear();
		System.gc();
	}

	public void deleteItem(int position) {
		// Removes by index; later items shift down one position.
		mModels.remove(position);
	}

	public boolean isInPrevPositionRange(int position) {
		// A previous last position of zero counts as no range yet and returns false. For example,
		// after setPositionRange(0,5) and then setPositionRange(3,9), positions 0 through 5 return
		// true.
		return mPrevLastPosition != 0 && position >= mPrevFirstPosition
				&& position <= mPrevLastPosition;
	}

	public void setPositionRange(int first, int last) {
		// Order matters: the current range is copied into the previous one before it is
		// overwritten.
		mPrevFirstPosition = mFirstPosition;
		mPrevLastPosition = mLastPosition;
		mFirstPosition = first;
		mLastPosition = last;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public int getCount() {
		return mModels.size();
	}

	public Object getItem(int position) {
		return position >= getCount() ? null : mModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Product model = mModels.get(position);
		final ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listview_product_item, null);
			
			holder.pro_name = (TextView) convertView.findViewById(R.id.tv_pro_name);
			holder.pro_image = (ImageView) convertView.findViewById(R.id.iv_product_pic);
			holder.tv_is_fenqi = (TextView) convertView.findViewById(R.id.tv_is_fenqi);
			holder.pro_tuangou_price = (TextView) convertView.findViewById(R.id.tv_pro_price_tuangou);
			holder.pro_original_price = (TextView) convertView.findViewById(R.id.tv_pro_price_original_lab);
			holder.tv_butie = (TextView) convertView.findViewById(R.id.tv_butie);
			
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			
			// 设置图片的宽高：屏幕宽，高为宽的三分之一
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			// Measured only when a row is first inflated; recycled rows keep the layout params set
			// here.
			int screenWidth = wm.getDefaultDisplay().getWidth();        

			ViewGroup.LayoutParams lp = holder.pro_image.getLayoutParams();
			lp.width = screenWidth;
			// For a 1080-pixel-wide screen, the image is 1080 by 360.
			lp.height = screenWidth/3;
			holder.pro_image.setLayoutParams(lp);
			holder.pro_image.setMaxWidth(screenWidth);
			holder.pro_image.setMaxHeight(screenWidth);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pro_name.setText(model.getName());

		holder.pro_tuangou_price.setText("￥"+model.getPrice_tuangou());
		holder.pro_original_price.setText("市场价："+model.getPrice_market());
		
		holder.tv_address.setText(model.getCity());
		holder.tv_hospital.setText(model.getOrganization());
		// The badge shows whenever getFq() returns any non-null value; otherwise it is GONE and
		// takes no space.
		if (model.getFq() != null) {
			model.getFq();
			holder.tv_is_fenqi.setVisibility(View.VISIBLE);
		}else{
			holder.tv_is_fenqi.setVisibility(View.GONE);
		}
		
		// Called on every bind, including recycled rows, so the loader points the ImageView at the
		// current row's URL.
		imageLoader.displayImage(model.getImageURL(), holder.pro_image, options, this.animateFirstListener);
		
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

	/**
	 * 图片第一次显示时淡入
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A static, synchronized record of URLs that have already faded in, emptied only by clean.
		 * contains walks the linked list, so lookups take longer as more distinct URLs are shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Nothing is recorded when the bitmap is null, so a later successful load of the same
			// URL still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay =!displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 milliseconds, and the URL is recorded right after, so
					// later displays of it appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}

}
