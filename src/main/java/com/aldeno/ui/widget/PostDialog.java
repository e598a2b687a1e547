/*
 * Centered, untitled confirm/cancel dialog whose message comes from a string resource or text, and
 * which reports the tapped button with a caller-given state code. The listener must also be a
 * Context, since both constructors cast it to create the dialog and load the transparent
 * background. initDialog sets up the window, binds both buttons to this dialog's onClick and shows
 * it, so constructing one displays it. Back presses do nothing, so only the two buttons close it.
 */
package com.aldeno.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldeno.R;
import com.aldeno.listener.PostDialogListener;

public class PostDialog extends Dialog implements android.view.View.OnClickListener {

    private PostDialogListener mDialogListener;
    private int mState;

    private TextView info;

    public PostDialog(PostDialogListener dialogListener, int infoResouceId, int state) {
        super((Context) dialogListener);
        initDialog(dialogListener, null, infoResouceId, state);
    }

    public PostDialog(PostDialogListener dialogListener, String infoText, int state) {
        super((Context) dialogListener);
        initDialog(dialogListener, infoText, -1, state);
    }

    private void initDialog(PostDialogListener dialogListener, String infoText, int infoResouceId,
            int state) {
        Window dialogWindow = getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawable(((Context) dialogListener).getResources().getDrawable(
                android.R.color.transparent));
        setContentView(R.layout.dialog_layout);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.setAttributes(lp);
        mDialogListener = dialogListener;
        mState = state;
        info = (TextView) findViewById(R.id.message);
        // -1 marks the text constructor; a resource id wins when given, and null text leaves the
        // layout's own message.
        if (infoResouceId != -1) {
            info.setText(infoResouceId);
        } else if (infoText != null) {
            info.setText(infoText);
        }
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
            case R.id.positiveButton:
                // Dismisses first, then reports the button with the state passed at construction.
                dismiss();
                mDialogListener.onConfirm(mState);
                break;
            case R.id.negativeButton:
                dismiss();
                mDialogListener.onCancel(mState);
                break;
            default:
                break;
        }
    }

}
