/*
 * Shows the about screen: the app version line, the service telephone from string resources, and
 * links to the user protocol page and the phone dialer. onCreate sets the layout, then initUi
 * looks up the two text views before combine fills them and attaches this activity as click
 * handler, so combine must run after initUi. MobclickAgent is told of each resume and pause for
 * analytics.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.data.VersionData;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

    private TextView tv_app;
    private TextView tv_tel;

    /**
     * Kept from combine so that the dial action in onClick uses exactly the text shown on screen.
     */
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.activity_about_us);// 标题设置

        initData();
        initUi();
        combine();
    }

    private void initData() {
    }

    private void initUi() {
        tv_app = (TextView) findViewById(R.id.about_app_version);
        tv_tel = (TextView) findViewById(R.id.about_service_tel_value);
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

    private void combine() {
        // The version name comes from the shared VersionData instance and is appended after a
        // fixed prefix.
        tv_app.setText("185爱车商家 V" + VersionData.getInstance().curVersionName);
        tel = getString(R.string.about_service_telephone);
        tv_tel.setText(tel);

        this.findViewById(R.id.title_bar_return).setOnClickListener(this);// 返回键设置
        this.findViewById(R.id.about_user_protocol).setOnClickListener(this);// 用户协议
        this.findViewById(R.id.about_service_tel).setOnClickListener(this);// 拨打电话
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_return:// 返回键
                finish();// 关闭当前窗口
                break;
            case R.id.about_user_protocol: {
                // 打开用户协议
                Intent intent = new Intent(this, ProtocolActivity.class);
                this.startActivity(intent);
            }
                break;
            case R.id.about_service_tel: {
                // 拨打服务商电话
                Uri uri = Uri.parse("tel:" + tel);
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
            }
                break;
            default:
                break;
        }
    }
}
