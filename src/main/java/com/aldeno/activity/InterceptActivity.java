/*
 * Gate screen that sends the user to register, log in, or go back to MainActivity. The three
 * public handlers each take the tapped View and start the matching activity.
 */
package com.aldeno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldeno.R;

/**
 * 拦截页面：引导用户注册、登录或返回主页
 */

public class InterceptActivity extends BaseNetActivity {
    /**
     * Static so that LoginActivity can finish this screen after a successful login; it holds the
     * latest instance created.
     */
    public static Activity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercept);

        mInstance = this;
    }

    /**
     * 立即注册
     * @param view
     */
    public void goRegister(View view){
        Intent register = new Intent(mInstance,RegisterActivity.class);
        register.putExtra("fromIntercept",true);
        startActivity(register);
    }

    /**
     * 登录
     * @param view
     */
    public void goLogin(View view){
        Intent login = new Intent(mInstance,LoginActivity.class);
        // With fromIntercept set, LoginActivity closes this screen and opens MainActivity after
        // login. On its back button it also leaves MainActivity open.
        login.putExtra("fromIntercept",true);
        startActivity(login);
    }

    /**
     * 取消，返回主页
     * @param view
     */
    public void goCancel(View view){
        startActivity(new Intent(mInstance,MainActivity.class));
    }
}
