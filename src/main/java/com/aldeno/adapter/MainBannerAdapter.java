/*
 * Supplies banner pages to a view pager. Each page is a new image view, stretched to its bounds
 * and loaded from the banner's image, and a click on it passes that banner to the listener. The
 * object returned for each page is the image view itself. That is why isViewFromObject compares by
 * identity and destroyItem removes that object from the container.
 */
package com.aldeno.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.aldeno.R;
import com.aldeno.entity.Banner;

import java.util.ArrayList;

public class MainBannerAdapter extends PagerAdapter {
    private MainBannerOnClickListener mbClickListener;
    private ArrayList<Banner> mBannerList;
    private Context mContext;

    public interface MainBannerOnClickListener {
         void onPageClick(Banner banner);
    }

    public MainBannerAdapter(Context context, ArrayList<Banner> bannerList, MainBannerOnClickListener mbClickListener) {
        mContext = context;
        mBannerList = bannerList;
        this.mbClickListener = mbClickListener;
    }

    @Override
    public int getCount() {
        // A null banner list counts as zero pages.
        return mBannerList == null ? 0 : mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = mBannerList.get(position);
        ImageView bannerImg = new ImageView(mContext);
        bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext)
                .load(banner.getImgs())
                .asBitmap()
                .placeholder(R.drawable.product)
                .error(R.drawable.product)
                .into(bannerImg);
        // The banner is captured per page, so each page reports its own banner. The listener
        // passed to the constructor must not be null when a page is clicked.
        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbClickListener.onPageClick(banner);
            }
        });
        container.addView(bannerImg);
        return bannerImg;
    }
}
