/*
 * Shows a login form and submits the credentials in a background task. onClick reads and trims
 * both fields, checks the network and that neither field is empty, then hands a User to LoginTask.
 * LoginTask's doInBackground asks UserBusiness for the login result, and its onPostExecute either
 * opens the main screen or shows the first server error. From the click until a validation error
 * or the task's completion, the login button is dimmed and not clickable, so a second tap cannot
 * start another task meanwhile. TextWatchers show each field's clear button only while that field
 * has text, and the back key needs two presses within three seconds to exit.
 */
package com.pelsato.tuofushuo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.CheckUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read only when the login button is pressed; their trimmed text becomes the User's name and
     * password.
     */
    private EditText userEditText, passwordEditText;
    // 输入框删除按键
    private ImageView username_delete_ib, userpassword_delete_ib;
    /**
     * error_textView is made invisible at the start of each login attempt and shown again with a
     * message on each failure path.
     */
    private TextView tv_regist, find_password_button, error_textView;
    private ImageButton qq_imageview, sina_imageview, login_button;
    /**
     * Counts back presses in the current three-second window: 0 means none yet, and 1 means the
     * next press exits. The timer in onKeyDown sets it back to 0.
     */
    private int keyBackClickCount = 0;

    // 初始化函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActivityJumpControl.getInstance(this).pushActivity(this);
        // 初始化界面
        initView();
    }

    // 初始化界面
    private void initView() {
        // 控件初始化
        userEditText = (EditText) findViewById(R.id.et_usr);
        passwordEditText = (EditText) findViewById(R.id.et_pwd);
        // 错误信息显示框
        error_textView = (TextView) findViewById(R.id.error_textview);
        // QQ登陆按钮
        qq_imageview = (ImageButton) findViewById(R.id.btn_qq);
        // 用户输入框删除按钮
        username_delete_ib = (ImageView) findViewById(R.id.ib_usrDel);
        // 密码框删除按钮
        userpassword_delete_ib = (ImageView) findViewById(R.id.ib_pwdDel);
        // 新浪登录按钮
        sina_imageview = (ImageButton) findViewById(R.id.btn_sina);
        // 注册按钮
        tv_regist = (TextView) findViewById(R.id.tv_reg);
        // 登录按钮
        login_button = (ImageButton) findViewById(R.id.btn_login);
        // 忘记密码
        find_password_button = (TextView) findViewById(R.id.tv_findPwd);
        // 登陆按钮监听
        login_button.setOnClickListener(this);
        // 忘记密码按钮监听
        find_password_button.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        qq_imageview.setOnClickListener(this);
        sina_imageview.setOnClickListener(this);
        // 注册用户输入框删除监听
        username_delete_ib.setOnClickListener(this);
        // 用户密码输入框删除按钮
        userpassword_delete_ib.setOnClickListener(this);
        // 删除按钮初始为不可见
        username_delete_ib.setVisibility(View.GONE);
        // Both fields start empty, so their clear buttons start hidden; the watchers below change
        // this as text is typed.
        userpassword_delete_ib.setVisibility(View.GONE);

        // 添加用户名文本变换监听
        userEditText.addTextChangedListener(new TextWatcher() {
            // 文本变换时触发，操作删除按钮的显示与隐藏
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole field text after the change, so typing the first character shows
                // the button and deleting the last one hides it. The setText("") calls in onClick
                // also fire this and hide it.
                if (s.length() > 0) {
                    username_delete_ib.setVisibility(View.VISIBLE);
                } else {
                    username_delete_ib.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 添加密码文本变换监听
        passwordEditText.addTextChangedListener(new TextWatcher() {
            // 文本变换时触发，操作删除按钮的显示与隐藏
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    userpassword_delete_ib.setVisibility(View.VISIBLE);
                } else {
                    userpassword_delete_ib.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 根据点击按钮的id操作
        switch (v.getId()) {
            case R.id.ib_usrDel:
                // Clearing through setText triggers the watcher above, which hides this delete
                // button again.
                userEditText.setText("");
                break;
            case R.id.ib_pwdDel:
                passwordEditText.setText("");
                break;
            case R.id.tv_findPwd:
                // 忘记密码按钮，跳转到找回密码验证界面
                ActivityJumpControl.getInstance(this).gotoRegisVerify(1);
                break;
            case R.id.tv_reg:
                // 点击注册按钮，跳转到注册页面
                ActivityJumpControl.getInstance(this).gotoRegister(0);
                break;
            case R.id.btn_login:
                // Dimming and disabling the button marks a request in progress. Each branch below
                // that does not start LoginTask restores alpha 255 and clickability; otherwise
                // LoginTask.onPostExecute restores them.
                login_button.getBackground().setAlpha(120);
                login_button.setClickable(false);
                // 判断用户名和密码是否为空，若不为空则登录
                // 获取用户名
                String userString = userEditText.getText().toString().trim();
                // 获取密码
                String passwordString = passwordEditText.getText().toString().trim();
                error_textView.setVisibility(View.INVISIBLE);
                // The network is checked before the fields, so with no connection the network
                // message appears even when both fields are blank.
                if(CheckUtil.isConnect(this)){
                    if (!"".equals(userString) && !"".equals(passwordString)) {
                        // Passing both fields' window tokens with flags 0 closes the soft
                        // keyboard, so it does not cover the result.
                        InputMethodManager imm =  (InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(userEditText.getWindowToken(), 0);
                        User loginUser = new User();
                        // 用户名
                        loginUser.setName(userString);
                        // 密码
                        loginUser.setPasswd(passwordString);
                        LoginTask loginTask = new LoginTask();
                        // execute runs doInBackground off the UI thread with loginUser as
                        // params[0], then runs onPostExecute back on the UI thread.
                        loginTask.execute(loginUser);
                    } else {
                        error_textView.setVisibility(View.VISIBLE);
                        error_textView.setText("用户名和密码不能为空");
                        login_button.getBackground().setAlpha(255);
                        login_button.setClickable(true);
                    }
                }else{
                    error_textView.setVisibility(View.VISIBLE);
                    login_button.getBackground().setAlpha(255);
                    login_button.setClickable(true);
                    error_textView.setText("请检查网络连接");
                }
                break;
            case R.id.btn_sina:
                ActivityJumpControl.getInstance(this).gotoSinaLogin();
                break;
            case R.id.btn_qq:
                ActivityJumpControl.getInstance(this).gotoQQLogin();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // 3秒内连按两次返回键退出应用
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // This is a post-increment, so the switch sees the old count. The first press hits
            // case 0 and leaves the count at 1; a second press before the timer fires hits case 1.
            switch(keyBackClickCount ++){
            case 0:
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                // The TimerTask runs on the Timer's own thread, not the UI thread, resets the
                // counter after 3000 ms and then ends that thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        keyBackClickCount = 0;
                        timer.cancel();
                    }
                }, 3000);
                break;
            case 1:
                ActivityJumpControl.getInstance(this).exitApp(this);
                break;
            default:
                break;
            }
         } else {
             // 其他按键(如音量键)照常处理
             flag = super.onKeyDown(keyCode, event);
         }
         // flag stays true for the back key, so the key is consumed and the default finish does
         // not run. Other keys return whatever the superclass returns.
         return flag;
    }
    
    /**
     * 登录异步处理类
     * 
     */
    public class LoginTask extends AsyncTask<User, String, User> {
        
        // 在后台进行的任务，向服务器提交用户名、密码，返回结果
        @Override
        protected User doInBackground(User... params) {
            // Only the first User passed to execute is used.
            User loginUser = params[0];
            User resultUser = null;
            // 实例化业务处理类
            UserBusiness userBusiness = new UserBusiness(LoginActivity.this);
            try {
                // 获取用户名
                String userString = loginUser.getName();
                // 获取密码
                String passwordString = URLEncoder.encode(loginUser.getPasswd(), "utf-8");
                // 登录验证
                resultUser = userBusiness.getLoginResult(userString, passwordString);

            } catch (UnsupportedEncodingException e) {
            }

            // If encoding throws, resultUser stays null. onPostExecute then only re-enables the
            // button and shows no message.
            return resultUser;
        }

        @Override
        protected void onPostExecute(User result) {
            super.onPostExecute(result);
            // This runs on the UI thread for every outcome, so the button becomes usable again
            // whether the login succeeded or not.
            login_button.setClickable(true);
            login_button.getBackground().setAlpha(255);
            // 登录成功
            if (result != null && result.getResultStatus().getStatus() == 1) {
                // 跳转到主界面
                ActivityJumpControl.getInstance(LoginActivity.this).gotoMainActivity(result);
            } else if(result != null && result.getResultStatus().getStatus() == 0){
                // Status 0 is the failure case that carries error codes. A null result or any
                // other status leaves the error view as it is.
                error_textView.setVisibility(View.VISIBLE);
                String errorMessage = "";
                ArrayList<Integer> errorList = result.getResultStatus().getErrorList();
                // 只显示第一个错误
                int i = 0;
                // i is fixed at 0, so this only checks that the list is non-empty and maps its
                // first code. An empty list leaves errorMessage as "", and the error view shows
                // empty text.
                if(i < errorList.size()){
                    if(errorList.get(i) == -1015){
                        // errorMessage starts empty, so assigning here gives the same text as the
                        // += in the other branches.
                        errorMessage = "用户名不存在.";
                    } else if(errorList.get(i) == -1016){
                        errorMessage += "密码错误.";
                    } else if(errorList.get(i) == -1008){
                        errorMessage += "用户名或密码错误.";
                    } else if(errorList.get(i) == -9999){
                        errorMessage += "系统错误.";
                    } else{
                        // Any code not matched above gives the generic failure message.
                        errorMessage += "登录失败.";
                    }
                }
                error_textView.setText(errorMessage);
            }
        }


    }


}
