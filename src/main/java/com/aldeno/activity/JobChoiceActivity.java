/*
 * Lets the user choose student or office worker on a three-entry NumberPicker before real-name
 * verification. It then forwards the incoming extras, with "userType" added, to the next screen.
 * The "origin" extra, read once in initData, picks the target: origins 0, 1 and 4 go to
 * RNAuthBaseInfoActivity, and origin 3 goes to the student or work info screen. The picker index
 * is the stored value (0 student, 1 placeholder, 2 worker), and the button refuses to continue
 * while it is 1.
 */
package com.aldeno.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.anna.sent.soft.numberpickerlibrary.NumberPicker;
import com.aldeno.R;
import com.aldeno.utils.LogUtil;

import java.lang.reflect.Field;

public class JobChoiceActivity extends Activity {

    private RelativeLayout rl_title_left;
    private NumberPicker np_job_choice;
    private Button bt_job_choice;
    /**
     * Mirrors the picker index: 0 student, 1 the "请选择职业" placeholder, 2 office worker. It starts
     * on the placeholder, so the user must scroll before continuing.
     */
    private int job_choice = 1;//选中职业标记，1为未选择
    private Bundle bundle;
    private int origin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_choice);

        initUI();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without "origin" is treated like
        // full payment.
        origin = bundle.getInt("origin");

        String validateOrigin = "";
        if(origin == 0){//从全款支付跳转来
            validateOrigin = "全款支付";
        }else if(origin == 1){//从随意单跳转过来
            validateOrigin = "随意单";
        }else if(origin == 3){//从分期支付 -> 实名通过 -> 面签申请跳转来

            validateOrigin = "分期支付-->实名通过-->面签申请";
        }else if(origin == 4){//从我的跳转来
            validateOrigin = "我的实名认证";
        }
        // Used only for logging; origin 2 or any other value logs an empty label.
        LogUtil.e("==>实名认证身份选择，跳转来源："+ validateOrigin);
    }

    private void initUI() {
        //组件实例化
        np_job_choice = (NumberPicker) findViewById(R.id.np_job_choice);
        bt_job_choice = (Button) findViewById(R.id.bt_job_choice);
        bt_job_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(job_choice == 1){//        未选择
                    Toast.makeText(JobChoiceActivity.this, "请选择您的身份", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = null;
                    // This writes into the received extras bundle, so the forwarded extras carry
                    // it. For example, choosing 上班族 from origin 0 sends userType 2 to
                    // RNAuthBaseInfoActivity.
                    bundle.putInt("userType", job_choice);//保存用户实名认证类型
                  if(origin == 0 || origin == 1 || origin == 4){//从全款支付跳转来或随意单跳转过来，直接进行实名认证
                        intent = new Intent(JobChoiceActivity.this,RNAuthBaseInfoActivity.class);
                        intent.putExtras(bundle);
                    } else if(origin == 3){//分期支付 -> 实名通过 -> 面签申请
                      if(job_choice == 0){//选择学生党进入学生信息编辑
                            // The origin-3 intents are created without extras; only the 0/1/4
                            // branch attaches the bundle.
                            intent = new Intent(JobChoiceActivity.this,RNAuthStuInfoActivity.class);
                        }else if(job_choice == 2){//选择上班族进入工作信息编辑
                            intent = new Intent(JobChoiceActivity.this,RNAuthWorkerInfoActivity.class);
                        }
                    }
                    startActivity(intent);
                    // Finished so that back from the next screen skips the picker.
                    finish();
                }
            }
        });
        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        //设置number picker
        numberpickerSet();
    }


    /**
     * 职业选择器设置
     */
    private void numberpickerSet() {
        setNumberPickerDividerColor(np_job_choice);
        np_job_choice.setFocusable(true);
        np_job_choice.setFocusableInTouchMode(true);
        // Child views of the picker cannot take focus, so only the picker itself does.
        np_job_choice.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        String[] job = {"学生党","请选择职业","上班族"};
        np_job_choice.setDisplayedValues(job);
        np_job_choice.setMinValue(0);
        // Gives a range of 0..2, matching the three entries of job one to one.
        np_job_choice.setMaxValue(job.length-1);
        // Starts on index 1 so the placeholder text is shown first.
        np_job_choice.setValue(job_choice);
        np_job_choice.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                job_choice = newVal;
            }
        });

    }



    // 利用反射修改number picker 默认的颜色
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {

        // Scans NumberPicker's declared fields for one named mSelectionDivider and replaces its
        // drawable with a gray ColorDrawable. If no field has that name, the loop ends and the
        // divider keeps its default look. The first match stops the search, and any reflection or
        // resource error is only printed.
        for (Field pf : NumberPicker.class.getDeclaredFields()) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.gray)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
