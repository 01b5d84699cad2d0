/*
 * Shows the protocol layout under a title bar whose return button closes the screen.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dg11185.carkeeper.R;

/**
 * 用户协议
 */
public class ProtocolActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.activity_protocol);// 标题设置
        findViewById(R.id.title_bar_return).setOnClickListener(this);// 返回键设置
    }

    /**
     * The return button is the only view registered to this listener, so any click here closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        finish();// 关闭当前窗口
    }
}
