/*
 * Dialog where the user types a verification code, asks for a new one, confirms or cancels, each
 * reported to a listener with a caller-given state code. Constructing it shows it at once, and the
 * listener must also be a Context. startCounter runs a per-second countdown on a Handler that
 * disables the send button and appends the remaining seconds to its label, then re-enables it with
 * a resend label at zero. The listener reads the typed code through getVerifyCode.
 */
package com.aldeno.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.listener.VerifyPayDialogListener;
import com.aldeno.utils.ToastUtil;
import com.aldeno.utils.Util;

/**
 * Function: 输入动态验证码的Dialog
 */
public class VerifyCodePayDialog extends Dialog implements OnClickListener {

    private VerifyPayDialogListener mDialogListener;
    private int mState;

    EditText et_verify;
    Button btn_verifycode;
    private TextView info;
    private Context mContext;

    private static final int INIT_DATA = 0;
    private static final int REFRESH_VIEW = 1;
    private static final int MSG_BUTTON_COUNTER = 2;

    /**
     * Remaining count of this dialog; startCounter sets it back to the full 120.
     */
    private int mTimeCount = 120;// 倒计时时长

    public VerifyCodePayDialog(VerifyPayDialogListener dialogListener, int infoResouceId, int state) {
        super((Context) dialogListener);
        initDialog(dialogListener, null, infoResouceId, state);
    }

    public VerifyCodePayDialog(VerifyPayDialogListener dialogListener, String infoText, int state) {
        super((Context) dialogListener);
        initDialog(dialogListener, infoText, -1, state);
    }

    private void initDialog(VerifyPayDialogListener dialogListener, String infoText, int infoResouceId,
                            int state) {
        Window dialogWindow = getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawable(((Context) dialogListener).getResources().getDrawable(
                android.R.color.transparent));
        setContentView(R.layout.dialog_verify_pay);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        mDialogListener = dialogListener;
        mState = state;
        et_verify = (EditText) findViewById(R.id.et_verify_code);
        btn_verifycode = (Button) findViewById(R.id.btn_verifycode);

        // The send button reports to onSend through this dialog's onClick, like the confirm and
        // cancel buttons.
        btn_verifycode.setOnClickListener(this);


        View positivebtn = findViewById(R.id.positiveButton);
        positivebtn.setOnClickListener(this);
        View negativebtn = findViewById(R.id.negativeButton);
        negativebtn.setOnClickListener(this);
        show();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verifycode:
                // Only reports the request; the countdown starts when the caller invokes
                // startCounter.
                mDialogListener.onSend(mState);
                break;
            case R.id.positiveButton:
                // The dialog closes only once a code is entered; an empty field keeps it open
                // with a toast.
                if (!Util.isEmpty(et_verify.getText().toString())) {
                    dismiss();
                    // onConfirm receives the state, as onCancel and onSend do; the listener reads
                    // the code as typed with getVerifyCode.
                    mDialogListener.onConfirm(mState);
                } else {
                    ToastUtil.showToast(getContext(), "请输入验证码");
                }
                break;
            case R.id.negativeButton:
                dismiss();
                mDialogListener.onCancel(mState);
                break;
            default:
                break;
        }
    }

    /**
     * The code as typed, leading zeros kept.
     */
    public String getVerifyCode() {
        return et_verify.getText().toString();
    }

    /**
     * Strips any old "(…s)" suffix and appends the new count, e.g. "Send(5s)" with 4 gives
     * "Send(4s)"; a "(" at index 0 isn't stripped, and a count of 0 or empty text returns origin
     * unchanged.
     */
    private String getTimeText(String origin, int timeCount) {
        String btnText = origin;
        if (origin != null && origin.length() > 0 && timeCount > 0) {
            int index = origin.indexOf("(");
            if (index > 0) {
                btnText = origin.substring(0, index);
            }
            btnText = btnText + "(" + timeCount + "s)";
        }
        return btnText;
    }

    /**
     * Starts a full count. The first tick comes after 1 s. Each tick reschedules the next, so a
     * full count lasts about 120 s.
     */
    public void startCounter() {
        mTimeCount = 120;
        mHandler.sendEmptyMessageDelayed(MSG_BUTTON_COUNTER, 1000);
    }

    /**
     * Bound to the looper of the thread that builds the dialog, so the ticks run there and can
     * update the button.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BUTTON_COUNTER:
                    // Counting from 120, the first tick shows 119; at 0 no tick is scheduled,
                    // which ends the chain and re-enables the button with the resend label.
                    if (mTimeCount > 0) {
                        mTimeCount--;
                        if (btn_verifycode != null) {
                            String tempStr = (String) btn_verifycode.getText();
                            btn_verifycode.setText(getTimeText(tempStr, mTimeCount));
                            // The button stays disabled while counting, so onSend can't fire again
                            // until the count ends.
                            btn_verifycode.setEnabled(false);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_BUTTON_COUNTER, 1000);
                    } else {
                        if (btn_verifycode != null) {
                            if (!btn_verifycode.isEnabled()) {
                                btn_verifycode.setEnabled(true);
                            }
                            btn_verifycode.setText("重新发送验证码");
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
