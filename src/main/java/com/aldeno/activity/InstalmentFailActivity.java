/*
 * Shows the instalment-rejected screen from the instalment_nopass layout. Its only behaviour is
 * the title bar's left area, which closes the screen.
 */
package com.aldeno.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldeno.R;

public class InstalmentFailActivity extends Activity {
    private RelativeLayout rl_title_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instalment_nopass);
        initUI();
    }

    private void initUI() {
        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to whichever screen started this one.
                finish();
            }
        });
    }
}
