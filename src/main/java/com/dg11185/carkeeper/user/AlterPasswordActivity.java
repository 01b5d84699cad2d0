/*
 * Lets a logged-in user change the password: three fields are checked locally, then the old and
 * new values are posted together with the stored login name. doSubmit validates in a fixed order
 * and stops at the first problem, focusing the offending field and showing a toast. The request
 * result arrives through an action listener. Success returns RESULT_OK to the caller and closes
 * the screen, while failure only shows the server's message and leaves the form as it is.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.net.HttpClient;
import com.dg11185.carkeeper.net.HttpIn;
import com.dg11185.carkeeper.net.support.AlterPasswordHttpIn;
import com.dg11185.carkeeper.net.support.AlterPasswordHttpOut;
import com.dg11185.carkeeper.util.Tools;

/**
 * 修改密码
 */
public class AlterPasswordActivity extends Activity implements View.OnClickListener {

    private EditText et_password_old;// 旧密码
    private EditText et_password_new;// 新密码
    private EditText et_password_again;// 重复新密码
    private TextView btn_commit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_password);
        initData();
        initUI();
        combine();
    }

    private void initData() {
    }

    private void initUI() {
        et_password_old = (EditText) findViewById(R.id.user_password_old);
        et_password_new = (EditText) findViewById(R.id.user_password_new);
        et_password_again = (EditText) findViewById(R.id.user_password_again);
        btn_commit = (TextView) findViewById(R.id.submit);
    }

    private void combine() {
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.activity_alter_password);// 标题栏的标题设置
        findViewById(R.id.title_bar_return).setOnClickListener(this);// 返回
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_return:// 返回
                finish();// 关闭
                break;
            case R.id.submit:
                doSubmit();// 提交数据
                break;
            default:
                break;
        }
    }

    /**
     * 提交
     */
    private void doSubmit() {

        // Inputs are not trimmed here, so spaces count toward the length and must match exactly
        // between the two new-password fields.
        String oldPassword = et_password_old.getText().toString();
        if (oldPassword.length() == 0) {
            et_password_old.requestFocus();
            Tools.showToast("请输入旧密码");
            return;
        }
        String newPassword = et_password_new.getText().toString();
        if (newPassword.length() == 0) {
            et_password_new.requestFocus();
            Tools.showToast("请设置新密码");
            return;
        }
        // Minimum length is six characters: "abc12" (5) is rejected and "abc123" (6) passes.
        if (newPassword.length() < 6) {
            et_password_new.requestFocus();
            Tools.showToast("密码不少于6位");
            return;
        }

        String repeatPassword = et_password_again.getText().toString();
        if (repeatPassword.length() == 0) {
            et_password_again.requestFocus();
            Tools.showToast("请再次输入密码");
        } else if (!newPassword.equals(repeatPassword)) {
            Tools.showToast("两次密码不一致");
            et_password_new.setText("");
            et_password_again.setText("");
            et_password_new.requestFocus();
        } else {

            AlterPasswordHttpIn in = new AlterPasswordHttpIn();
            // The login name is taken from the shared UserData instance, not from any field on
            // this screen.
            in.addData("loginName", UserData.getInstance().loginName, true);
            in.addData("oldPwd", oldPassword, true);
            in.addData("newPwd", newPassword, true);
            in.setActionListener(new HttpIn.ActionListener<AlterPasswordHttpOut>() {
                @Override
                public void onSuccess(AlterPasswordHttpOut result) {
                    // RESULT_OK tells the launching screen that the change went through; the toast
                    // asks the user to log in again, and this screen then finishes.
                    setResult(RESULT_OK);
                    Tools.showToast("修改成功，请重新登陆");
                    finish();
                }

                @Override
                public void onFailure(String errInfo) {
                    Tools.showToast(errInfo);
                }
            });
            HttpClient.post(in);
        }
    }
}
