/*
 * Handles sign-in: the screen fills in the stored login name and portrait, validates the two
 * fields, posts them, and on success opens the main screen. onCreate runs initUI to look up the
 * views before combine uses them. doLogin shows a progress view and disables the button while the
 * request is in flight. The success callback enables and syncs UserData before starting
 * MainActivity and finishing this one, and the failure callback restores the button and hides the
 * progress view. A second button opens a fixed dialog listing service phone lines.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.carkeeper.MainActivity;
import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.net.HttpClient;
import com.dg11185.carkeeper.net.HttpIn;
import com.dg11185.carkeeper.net.support.LoginHttpIn;
import com.dg11185.carkeeper.net.support.LoginHttpOut;
import com.dg11185.carkeeper.util.ImageLoaderConfig;
import com.dg11185.carkeeper.util.ImageShowListener;
import com.dg11185.carkeeper.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private Button btn_login;
    private EditText et_name;
    private EditText et_password;
    private ImageView iv_portrait;
    private View view_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initData();
        initUI();
        combine();
    }

    @Override
    public void onClick(View v) {
        // Only the service view and the login view are registered with this listener, so any other
        // id falls through without a default case.
        switch (v.getId()) {
            case R.id.login_service:
                showServiceDialog();
                break;
            case R.id.login:
                doLogin();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
    }

    /**
     * 商服电话列表
     */
    private void showServiceDialog() {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle("商服电话")
                .setMessage("恩施商服：400-555-0101\n东莞商服：400-555-0102\n菏泽商服：400-555-0103\n延边商服：400-555-0104")
                .create();

        ad.show();// 显示对话框
    }

    private void initUI() {
        iv_portrait = (ImageView) findViewById(R.id.login_portrait);
        et_name = (EditText) findViewById(R.id.login_name);
        et_password = (EditText) findViewById(R.id.login_password);
        view_progress = findViewById(R.id.progress_bar);
        btn_login = (Button) findViewById(R.id.login);
    }

    private void combine() {
        UserData userData = UserData.getInstance();
        // 标题栏
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.activity_login);
        // INVISIBLE rather than GONE hides the back arrow on the sign-in screen while keeping its
        // space in the title bar layout.
        findViewById(R.id.title_bar_return).setVisibility(View.INVISIBLE);
        // 商服电话
        findViewById(R.id.login_service).setOnClickListener(this);
        // 登录按钮
        btn_login.setOnClickListener(this);
        // 用户头像
        ImageLoader.getInstance().displayImage(userData.portrait, iv_portrait, ImageLoaderConfig.init(1).getDisplayImageOptions(), new ImageShowListener());
        // The portrait is loaded asynchronously through the shared ImageLoader just before this.
        // The name field is filled from the stored UserData, so a returning user only has to type
        // the password.
        et_name.setText(userData.loginName);
    }

    /**
     * 用户登录
     */
    private void doLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty and is rejected
        // below.
        final String userName = et_name.getText().toString().trim();
        String userPassword = et_password.getText().toString().trim();

        if (userName.length() == 0) {
            Tools.showToast("用户名不能空");
        } else if (userPassword.length() == 0) {
            Tools.showToast("密码不能为空");
        } else {
            // 显示进度条
            view_progress.setVisibility(View.VISIBLE);
            // Disabling the button blocks repeated submissions while the request is pending. Only
            // onFailure turns it back on, because success closes the screen.
            btn_login.setEnabled(false);

            LoginHttpIn in = new LoginHttpIn();
            in.addData("loginName", userName, true);
            in.addData("loginPwd", userPassword, true);
            in.setActionListener(new HttpIn.ActionListener<LoginHttpOut>() {
                @Override
                public void onSuccess(LoginHttpOut result) {
                    // 加载商家信息
                    UserData.enable();// 最先调用，设置可以读写
                    UserData.getInstance().syncData();
                    // 跳转到首页
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the sign-in screen from the back stack, so pressing back
                    // on the main screen does not return here.
                    finish();
                }

                @Override
                public void onFailure(String errInfo) {
                    Tools.showToast(errInfo);
                    view_progress.setVisibility(View.GONE);
                    btn_login.setEnabled(true);
                }

            });

            HttpClient.post(in);
        }
    }

}
