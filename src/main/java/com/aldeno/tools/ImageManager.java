/*
 * Shows images in ImageView widgets through one shared LRU bitmap cache whose capacity is counted
 * in kilobytes. loadImage looks the data up by its string form and shows the bitmap at once on a
 * hit. On a miss, it stores a BitmapWorkerTask as the view's tag and runs it. The task decodes the
 * path from a file, adds the bitmap to the same cache, and shows it only if the view's tag still
 * holds that task, so the newest request for a reused view wins.
 */
package com.aldeno.tools;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.aldeno.cache.AsyncTask;

/**
 * 异步加载显示图片，并使用内存缓存
 */
public class ImageManager {

    /**
     * 缓存
     */
    public static final LruCache<String, Bitmap> IMAGE_CACHE;

    static {
        // Example: with maxMemory at 96 MB, 98304 KB / 3 gives a capacity of 32768 KB.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 3;//缓存大小为最大内存的三分之一（KB）

        IMAGE_CACHE = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed in whole KB to match the capacity, so a 1024x768 ARGB_8888
                // bitmap (3145728 bytes) counts as 3072, and one under 1024 bytes counts as 0.
                return getBitmapSize(bitmap) / 1024;
            }
        };

    }
    
    /** 
     * 获取各版本Bitmap大小 
     * @param bitmap 
     * @return 
     */  
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)  
    public static int getBitmapSize(Bitmap bitmap) {  
        // Older releases lack getByteCount, so the size falls back to row stride times height,
        // e.g. 1600 bytes per row times 300 rows gives 480000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {  
            return bitmap.getByteCount();  
        }  
        // Pre HC-MR1  
        return bitmap.getRowBytes() * bitmap.getHeight();  
    } 

    /**
     * 异步加载显示图片
     *
     * @param data
     * @param imageView
     */
    public static void loadImage(Object data, ImageView imageView) {
        if(data !=null){

        Bitmap value = null;
        if(IMAGE_CACHE !=null){
            value = IMAGE_CACHE.get(String.valueOf(data));
        }

        if (value != null) {//缓存命中，直接显示
            // Clearing the tag detaches any pending task for this view, whose result would
            // otherwise overwrite this image.
            imageView.setTag(null);
            imageView.setImageBitmap(value);
        } else {
            // On a cache miss, decoding runs off the UI thread. The result is cached and then
            // shown, unless a later call for the same view has replaced the task in its tag.
            BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            imageView.setTag(task);
            task.execute(data);
        }
    }
        }

    private static class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {

        private ImageView imageView;

        public BitmapWorkerTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;

            try {
                // Only String data is decoded, as a file path; anything else yields null, and the
                // view keeps what it already shows.
                if (params != null && params.length >= 1 && params[0] instanceof String) {
                    String data = String.valueOf(params[0]);

                    if (IMAGE_CACHE != null) {
                        bitmap = IMAGE_CACHE.get(data);
                    }

                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(data);
                    }

                    if (bitmap != null) {
                        // Checks the cache again so that an entry stored in the meantime by
                        // another task is not replaced.
                        if (IMAGE_CACHE != null && IMAGE_CACHE.get(data) == null) {
                            IMAGE_CACHE.put(data, bitmap);
                        }
                    }
                } else {
                    bitmap = null;
                }

            } catch (Exception e) {
                AppException.saveErrorLog(e);
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap value) {
            ImageView imageView = getAttachedImageView();

            if (value != null && imageView != null) {
                setImageBitmap(imageView, value);
            }
        }

        private void setImageBitmap(ImageView imageView ,Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);

        }

        private ImageView getAttachedImageView() {
            return imageView.getTag() == this ? imageView : null;
        }
    }
}
