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

    private float downX;
    private float downY;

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
     * ScrollView's own test: child views receive touches until a vertical drag starts. The down
     * point is kept here too, for a gesture that starts on a child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Scrolls only for a move whose vertical distance from the down point exceeds its horizontal
     * distance; other moves are not taken. Every other event goes to ScrollView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
                    return super.onTouchEvent(event);
                }
                return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Pure pass-through to ScrollView.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
