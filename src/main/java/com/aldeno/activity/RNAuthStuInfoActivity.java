/*
 * Collects a student's school details from text fields and three spinners, validates them, and
 * submits them for the logged-in user. The string arrays are loaded before the spinners are built.
 * Each spinner's listener copies the chosen entry into a field that checkInfo later reads.
 * Submitting takes two server round trips, both handled in requestData. The student data goes
 * first, and only a returned flag of 1 triggers a second call that sets the user's verification
 * status to 3. The screen closes only when that second call reports success.
 */
package com.aldeno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.aldeno.R;
import com.aldeno.application.BaseApplication;
import com.aldeno.entity.AccessStatus;
import com.aldeno.exception.TokenException;
import com.aldeno.net.DataRequestTask;
import com.aldeno.net.ErrorBean;
import com.aldeno.net.NetworkManager;
import com.aldeno.utils.LogUtil;
import com.aldeno.utils.ToastUtil;

public class RNAuthStuInfoActivity extends BaseNetActivity implements View.OnClickListener {
    private Context context;
    private EditText studentIdView;
    private EditText collegeNameView;
    private EditText collegeAddrView;
    private Spinner studentGradeView;
    private Spinner studentLevelView;
    private EditText studentDepartmentView;
    private EditText studentSpecialityView;
    private Spinner collegeYearView;
    private Button nextBtn;
    private RelativeLayout backBtn;
    private String studentId;
    private String collegeName;
    private String collegeAddr;
    private String studentGrade;
    private String studentLevel;
    private String studentDepartment;
    private String studentSpeciality;
    /**
     * The 1-based index of the chosen scholastic-years entry, not its text. It stays 0 until the
     * spinner reports a selection.
     */
    private int collegeYear;
    private String[] gradeDatas;
    private String[] levelDatas;
    private String[] yearDatas;
    public RNAuthStuInfoActivity() {
        super();
    }
    /**
     * These suffixes are appended to 请选择 to form both the placeholder texts that checkInfo refuses
     * and the prompts it toasts.
     */
    final String STUDENT_SESSION="届";
    final String STUDENT_GRADE="学历";
    final String STUDENT_YEAR="年制";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_student_msg);
        context=this;
        // initData must run first, because initView builds the spinner adapters from the arrays it
        // loads.
        initData();
        initView();
    }

    private void initData() {
        gradeDatas=getResources().getStringArray(R.array.studentinfo_grade);
        levelDatas=getResources().getStringArray(R.array.studentinfo_level);
        yearDatas=getResources().getStringArray(R.array.studentinfo_scholastic_years);
    }

    private void initView() {
        studentIdView=(EditText) findViewById(R.id.et_student_id);
        collegeNameView=(EditText) findViewById(R.id.et_school_name);
        collegeAddrView=(EditText) findViewById(R.id.et_school_address);
        studentGradeView=(Spinner) findViewById(R.id.et_student_grade);
        studentLevelView=(Spinner) findViewById(R.id.et_student_level);
        studentDepartmentView=(EditText) findViewById(R.id.et_student_department);
        studentSpecialityView=(EditText) findViewById(R.id.et_student_speciality);
        collegeYearView=(Spinner) findViewById(R.id.et_scholastic_years);
        nextBtn=(Button) findViewById(R.id.bt_next);
        backBtn=(RelativeLayout) findViewById(R.id.rl_title_left);
        
        ArrayAdapter<String> sessionAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, gradeDatas);
        studentGradeView.setAdapter(sessionAdapter);
        studentGradeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the entry text itself, which is what gets submitted.
                studentGrade=gradeDatas[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> gradeAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, levelDatas);
        studentLevelView.setAdapter(gradeAdapter);
        studentLevelView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                studentLevel=levelDatas[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The scholastic-years spinner lists yearDatas.
        ArrayAdapter<String> yearAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, yearDatas);
        collegeYearView.setAdapter(yearAdapter);
        collegeYearView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 0 gives 1 and position 2 gives 3. checkInfo rejects 1 as
                // the first entry, so the value sent is the list index plus one.
                collegeYear=position+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        nextBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void requestData(Object data) {
        // The loading dialog is dismissed first for every result type. The command type on
        // AccessStatus tells the two requests of this screen apart.
        dismissLoadingDialog();
        if (data instanceof ErrorBean) {
            ErrorBean errorBean = (ErrorBean) data;
            ToastUtil.showToast(mContext, errorBean.error + ": " + errorBean.msg);
        } else if (data instanceof TokenException) {
            ToastUtil.showToast(mContext, ((TokenException) data).msg);
            startActivity(new Intent(mContext, InterceptActivity.class));
            MainActivity.mInstance.finish();
            finish();
        } else if (data instanceof AccessStatus) {
            AccessStatus accessStatus = (AccessStatus) data;
            switch (accessStatus.getType()) {
            case DataRequestTask.COMMAND_ID_RNAUTH_SUBMIT_STUDENT_DATA:
                // For this command the information must be an Integer. Any value other than 1 ends
                // the handling with no message and leaves the form open.
                int flagSign = (Integer) accessStatus.getInfomation();
                if (flagSign == 1) {
                    //更新服务器端该用户的认证状态
                    NetworkManager.updateServerRNAuthStatus(BaseApplication.loginUser.getId(), 3,context);
                }
                break;
            case DataRequestTask.COMMAND_ID_RNAUTH_SUBMIT_RNAUTH_STATUS:
                int resultCode = accessStatus.getResultCode();
                // Success closes the form. A failure keeps it open, and pressing Next again
                // resends the student data from the start.
                if (resultCode == DataRequestTask.SUCCESS) {
                    ToastUtil.showToast(mContext, "提交成功，请您耐心等待面签审核");
                    finish();
                } else {
                    ToastUtil.showToast(context,"提交失败，请重新提交");
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_title_left:
            finish();
            break;
        case R.id.bt_next:
            checkInfo();
            break;
        }
    }

    /**
     * Checks run in order and only the first failure is toasted. Text fields count as empty after
     * trimming. The grade and level checks compare the selected text with 请选择 plus a suffix, so
     * they depend on the arrays' placeholder entries using exactly that wording. The year check
     * rejects 0, meaning nothing was selected, and 1, meaning the first entry.
     */
    private void checkInfo() {
        studentId=studentIdView.getText().toString().trim();
        collegeName=collegeNameView.getText().toString().trim();
        collegeAddr=collegeAddrView.getText().toString().trim();
        studentDepartment=studentDepartmentView.getText().toString().trim();
        studentSpeciality=studentSpecialityView.getText().toString().trim();
        
        if(TextUtils.isEmpty(studentId)){
            ToastUtil.showToast(context, "请输入您的学号");
        }else if(TextUtils.isEmpty(collegeName)){
            ToastUtil.showToast(context, "请输入您的学校名");
        }else if(TextUtils.isEmpty(collegeAddr)){
            ToastUtil.showToast(context, "请输入您的学校详细地址");
        }else if(("请选择"+STUDENT_SESSION).equals(studentGrade)){
            ToastUtil.showToast(context, "请选择"+STUDENT_SESSION);
        }else if(("请选择"+STUDENT_GRADE).equals(studentLevel)){
            ToastUtil.showToast(context, "请选择"+STUDENT_GRADE);
        }else if(TextUtils.isEmpty(studentDepartment)){
            ToastUtil.showToast(context, "请输入您的系名");
        }else if(TextUtils.isEmpty(studentSpeciality)){
            ToastUtil.showToast(context, "请输入您的专业和班级");
        }else if(1==collegeYear||collegeYear==0){
            ToastUtil.showToast(context, "请选择"+STUDENT_YEAR);
        }else{
            uploadStudentInfo();
        }
    }

    /**
     * Sends the logged-in user's id with every field, and collegeYear goes as the 1-based index.
     * The reply arrives in requestData under the student-data command.
     */
    private void uploadStudentInfo() {
        LogUtil.e("学生信息：[学号："+studentId+",学校："+collegeName+",学校地址："+collegeAddr+",届："+studentGrade+",学历："+studentLevel+",系："+studentDepartment+",专业："+studentSpeciality+",学制："+collegeYear);
        NetworkManager.rnAuthStudentInfoSubmit(BaseApplication.loginUser.getId(), studentId, collegeName, collegeAddr, studentGrade, studentLevel, studentDepartment, studentSpeciality, collegeYear, context);
    }
}
