package com.aldeno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.aldeno.utils.LogUtil;

/**
 * Function：重写ScrollView 改变事件流向
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Claims every touch, so child views never receive any; all events go to onTouchEvent below.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Returns true only for a move whose vertical distance exceeds its horizontal distance.
     * super.onTouchEvent is never called, so ScrollView's own scrolling does not run from here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float downX = 0;
        float downY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                LogUtil.e("----------------ScrollView Down[downX:" + downX + ",downY:" + downY + "]----------------");
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                LogUtil.e("----------------ScrollView Move[moveX:" + moveX + ",moveY:" + moveY + "]----------------");
                float difX = Math.abs(moveX - downX);
                float difY = Math.abs(moveY - downY);
                if (difX < difY) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Pure pass-through to ScrollView.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
