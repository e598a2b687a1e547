/*
 * Full-screen popup menu that shows over a blurred snapshot of the activity and opens other
 * screens from its items. Callers run init first, which sizes the window to the display and
 * records the status-bar height used as the y offset in showMoreWindow. showMoreWindow inflates
 * the menu, hides its items and posts staggered slide-in steps on a shared Handler, then sets the
 * cached blur as the background. Tapping an item or the close button runs closeAnimation, which
 * slides the items out in reverse order and dismisses the popup. destroy frees the cached bitmaps.
 */
package com.aldeno.ui.widget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.aldeno.R;
import com.aldeno.activity.AboutMeActivity;
import com.aldeno.activity.CustomPaymentActivity;
import com.aldeno.activity.FeedBackActivity;
import com.aldeno.activity.JoinHospitalActivity;
import com.aldeno.activity.ProductFilterActivity;
import com.aldeno.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.aldeno.ui.widget.ActionSheetDialog.SheetItemColor;

import java.util.ArrayList;
import java.util.List;

public class MoreWindow extends PopupWindow implements OnClickListener {

    private String TAG = MoreWindow.class.getSimpleName();
    private int mWidth;
    private int mHeight;
    /**
     * Top of the visible display frame, which is the status-bar height when the bar is shown; used
     * as the popup's y offset.
     */
    private int statusBarHeight;
    private RelativeLayout layout;
    /**
     * mBitmap is the decor view's drawing cache; overlay is the scaled, blurred copy that blur
     * caches and returns on later calls until destroy clears it.
     */
    private Bitmap mBitmap = null;
    private Bitmap overlay = null;
    /**
     * Bound to the looper of the thread that builds the window; every staggered show, hide and
     * dismiss step is posted on it.
     */
    private Handler mHandler = new Handler();

    Activity mContext;

    public MoreWindow(Activity context) {
        this.mContext = context;
    }

    /**
     * Must run before showMoreWindow: it records statusBarHeight and sets the popup to the full
     * display size, both used when the window is shown.
     */
    public void init() {
        Rect frame = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;

        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

        setWidth(mWidth);
        setHeight(mHeight);
    }

    private Bitmap blur() {
        // Returning the cached blur means later showings reuse the first snapshot until destroy
        // clears it.
        if (null != overlay) {
            return overlay;
        }
        long startMs = System.currentTimeMillis();

        View view = mContext.getWindow().getDecorView();
        // Snapshots the activity window; showMoreWindow calls this before showAtLocation, so the
        // menu itself isn't in the picture.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        mBitmap = view.getDrawingCache();

        float scaleFactor = 8;
        float radius = 10;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        // Draws the snapshot at one eighth of each side, e.g. 1080×1920 becomes 135×240, so the
        // radius-10 blur runs over 1/64 of the pixels; FILTER_BITMAP_FLAG smooths the downscale.
        overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        Log.i(TAG, "blur time is:" + (System.currentTimeMillis() - startMs));
        return overlay;
    }

    /**
     * Pairs a 300 ms vertical slide from startY to toY with a 100 ms nudge from -10 to 2 that
     * starts at 250 ms, near the end of the slide; AnimationSet(true) makes both share one
     * interpolator.
     */
    private Animation showAnimation1(View view, int startY, int toY) {
        AnimationSet translateAnimation = new AnimationSet(true);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, startY, Animation.ABSOLUTE, toY);
        translateAnimation1.setDuration(300);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -10, Animation.ABSOLUTE, 2);
        translateAnimation2.setDuration(100);
        translateAnimation2.setStartOffset(250);
        translateAnimation.addAnimation(translateAnimation2);
        translateAnimation.addAnimation(translateAnimation1);
        translateAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        return translateAnimation;

    }

    public void showMoreWindow(View parent, int margin) {
        // A fresh layout is inflated on each call and stored in the field, so closeAnimation works
        // on the views last shown.
        layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.center_more_window, null);
        setContentView(layout);
        Button mCloseButton = (Button) layout.findViewById(R.id.more_window_close);

        mCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Skips the close animation when the popup is already gone.
                if (isShowing()) {
                    closeAnimation(layout);
                }
            }
        });
        // Items are hidden and their entry slides posted before the window appears; even the
        // zero-delay slide runs only after this method returns and the popup is attached.
        showAnimation(layout);
        // Because blur runs before showAtLocation, the background is a snapshot of the activity
        // beneath the popup.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));

        setOutsideTouchable(true);
        // Focusable together with outside-touchable lets the popup take key events and close on a
        // touch outside it.
        setFocusable(true);
        showAtLocation(parent, Gravity.BOTTOM, 0, statusBarHeight);
    }

    /**
     * 弹出动画
     *
     * @param layout
     */
    private void showAnimation(ViewGroup layout) {
        // Expects the layout's first child to be a LinearLayout whose first two children are rows
        // of items; any other structure fails these casts.
        LinearLayout mainLayout = (LinearLayout) layout.getChildAt(0);
        LinearLayout oneChildLayout = (LinearLayout) mainLayout.getChildAt(0);
        LinearLayout twoChildLayout = (LinearLayout) mainLayout.getChildAt(1);
        int oneLayoutChildCount = oneChildLayout.getChildCount();
        int twoLayoutChildCount = twoChildLayout.getChildCount();
        List<View> itemList = new ArrayList<View>();
        // Items are gathered row by row, the first row then the second, which sets the order of
        // the stagger.
        for (int i = 0; i < oneLayoutChildCount; i++) {
            View child = oneChildLayout.getChildAt(i);
            itemList.add(child);
        }
        for (int i = 0; i < twoLayoutChildCount; i++) {
            View child = twoChildLayout.getChildAt(i);
            itemList.add(child);
        }
        // Each item is hidden, then after i × 50 ms shown and slid from 600 px below into place
        // over 300 ms; with six items the last starts at 250 ms. KickBackAnimator shapes the
        // values as evaluator, with its own duration of 150 ms.
        for (int i = 0; i < itemList.size(); i++) {
            final View child = itemList.get(i);
            child.setOnClickListener(this);
            child.setVisibility(View.INVISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator a = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
                    a.setDuration(300);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(150);
                    a.setEvaluator(kickAnimator);
                    a.start();
                }
            }, i * 50);
        }
    }

    /**
     * 收起动画
     *
     * @param layout
     */
    private void closeAnimation(ViewGroup layout) {
        // Same two-row walk as showAnimation, so the item order matches.
        LinearLayout mainLayout = (LinearLayout) layout.getChildAt(0);
        LinearLayout oneChildLayout = (LinearLayout) mainLayout.getChildAt(0);
        LinearLayout twoChildLayout = (LinearLayout) mainLayout.getChildAt(1);
        int oneLayoutChildCount = oneChildLayout.getChildCount();
        int twoLayoutChildCount = twoChildLayout.getChildCount();
        List<View> itemList = new ArrayList<View>();
        for (int i = 0; i < oneLayoutChildCount; i++) {
            View child = oneChildLayout.getChildAt(i);
            itemList.add(child);
        }
        for (int i = 0; i < twoLayoutChildCount; i++) {
            View child = twoChildLayout.getChildAt(i);
            itemList.add(child);
        }
        // Items leave in reverse: item i starts after (size − i − 1) × 30 ms, so the last item
        // goes at once and the first goes last; each slides 600 px down in 200 ms and is hidden
        // when its slide ends.
        for (int i = 0; i < itemList.size(); i++) {
            final View child = itemList.get(i);
            child.setOnClickListener(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator a = ObjectAnimator.ofFloat(child, "translationY", 0, 600);
                    a.setDuration(200);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(100);
                    a.setEvaluator(kickAnimator);
                    a.start();
                    a.addListener(new AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            child.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });


                }
            }, (itemList.size() - i - 1) * 30);
            // Dismissal is scheduled from the item with id more_window_local; at index 0 of six
            // items its slide starts at 150 ms and the popup is dismissed at 260 ms. If the layout
            // has no item with that id, nothing here dismisses the popup.
            if (child.getId() == R.id.more_window_local) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MoreWindow.this.dismiss();
                    }
                }, (itemList.size() - i) * 30 + 80);
            }
        }
    }

    /**
     * Each known item launches its screen and then the close animation runs; the online item
     * instead shows a call sheet and dismisses at once, so isShowing is false and the animation is
     * skipped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_window_local:
                mContext.startActivity(new Intent(mContext, ProductFilterActivity.class));
                break;
            case R.id.more_window_online:
                // Sheet with a grey information row that does nothing on tap and a blue row that
                // opens the dialer with the number filled in.
                new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("工作时间：每天9:00-18:00", SheetItemColor.Grey,
                                new OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                    }
                                }).addSheetItem("呼叫 010-5555-0100", SheetItemColor.Blue,
                        new OnSheetItemClickListener() {
                            private Intent intent;

                            @Override
                            public void onClick(int which) {
                                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "010-5555-0100"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        }).show();
                dismiss();
                break;
            case R.id.more_window_feedback:
                mContext.startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case R.id.more_window_collect:
                mContext.startActivity(new Intent(mContext, AboutMeActivity.class));
                break;
            case R.id.more_window_auto:
                mContext.startActivity(new Intent(mContext, JoinHospitalActivity.class));
                break;
            case R.id.more_window_external:
                mContext.startActivity(new Intent(mContext, CustomPaymentActivity.class));
                break;

            default:
                break;
        }
        // Also reached for ids not in the switch, which only close the menu.
        if (isShowing()) {
            closeAnimation(layout);
        }
    }

    /**
     * Clearing both fields lets the next blur call capture a fresh snapshot. mBitmap is the decor
     * view's own drawing cache, so the view releases it and builds a new one next time.
     */
    public void destroy() {
        // Recycling frees the blurred pixels at once; nulling the field keeps blur from returning
        // a recycled bitmap. System.gc only requests a collection.
        if (null != overlay) {
            overlay.recycle();
            overlay = null;
            System.gc();
        }
        if (null != mBitmap) {
            mContext.getWindow().getDecorView().destroyDrawingCache();
            mBitmap = null;
            System.gc();
        }
    }
}
