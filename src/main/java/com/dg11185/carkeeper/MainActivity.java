/*
 * Hosts the merchant's main screen. A RadioGroup of tabs drives one listener that puts a fresh
 * fragment into main_content on every change, and a separate button opens RefundActivity. onCreate
 * wires the listener before checking the first tab, so the first fragment arrives by the same
 * listener path. It then starts a version check through HttpClient, whose answer comes back later
 * on the main thread.
 */
package com.dg11185.carkeeper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.dg11185.carkeeper.home.GroupFragment;
import com.dg11185.carkeeper.home.RqcodeFragment;
import com.dg11185.carkeeper.net.HttpClient;
import com.dg11185.carkeeper.net.HttpIn;
import com.dg11185.carkeeper.net.support.CheckVersionHttpIn;
import com.dg11185.carkeeper.net.support.CheckVersionHttpOut;
import com.dg11185.carkeeper.sell.DataFragment;
import com.dg11185.carkeeper.user.RefundActivity;
import com.dg11185.carkeeper.user.UserFragment;
import com.dg11185.carkeeper.util.Tools;

/**
 * 首页：底部栏切换券号验证、扫码验证、数据统计与商家中心
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Each change builds a new fragment instance, so a tab shown again starts from fresh state.
     * Any id other than the three named ones, tab_group included, falls to GroupFragment.
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Fragment fragment;
            switch (checkedId) {
                case R.id.tab_rqcode:
                    fragment = new RqcodeFragment();
                    break;
                case R.id.tab_data:
                    fragment = new DataFragment();
                    break;
                case R.id.tab_user:
                    fragment = new UserFragment();
                    break;
                default:
                    fragment = new GroupFragment();
                    break;
            }
            // replace drops whatever fragment main_content held. commit is scheduled rather than
            // run at once, so the new fragment is present only after the main looper runs.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        // The listener must be set before check below, or the first tab would be marked without
        // any fragment being shown.
        tabs.setOnCheckedChangeListener(listener);
        tabs.check(R.id.tab_group);// 默认选择第一项
        findViewById(R.id.main_refund).setOnClickListener(this);// 订单

        checkVersion();
    }

    @Override
    public void onClick(View v) {
        // main_refund is the view that registers this activity as its listener here, and v is not
        // inspected.
        startActivity(new Intent(this, RefundActivity.class));
    }

    /**
     * 检查新版本，结果保存在VersionData
     */
    private void checkVersion() {
        CheckVersionHttpIn in = new CheckVersionHttpIn();
        in.setActionListener(new HttpIn.ActionListener<CheckVersionHttpOut>() {
            @Override
            public void onSuccess(CheckVersionHttpOut result) {
            }

            @Override
            public void onFailure(String errInfo) {
                Tools.showLog(errInfo);
            }
        });
        HttpClient.post(in);
    }
}
