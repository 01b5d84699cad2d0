/*
 * Shows two server-rendered order summaries in a WebView, switched by a two-option radio group:
 * pending-shipment orders and refund orders. Selecting an option rebuilds the query from the
 * current UserData id, blanks the view and loads that summary URL, which is kept in a field. Links
 * in the page are intercepted: known detail and list links open WebViewActivity with a title, and
 * every other link loads in place. Returning from the pending-shipment list with RESULT_OK reloads
 * the stored summary URL.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.home.WebViewActivity;
import com.dg11185.carkeeper.util.Params;
import com.umeng.analytics.MobclickAgent;

/**
 * 退款及待发货订单
 */
public class RefundActivity extends Activity {

    /**
     * Request code used only for the pending-shipment list, which is the one page whose result
     * triggers a refresh.
     */
    private static final int REQUEST_CODE_REFRESH = 1;

    private WebView wv_web;
    private RadioGroup radioGroup;
    private ProgressBar pb_loading;

    private Params param;
    /**
     * Summary URL of the currently selected tab. Link interception does not change it, because
     * that callback's parameter of the same name shadows this field.
     */
    private String url;

    /**
     * Index 0 is the pending-shipment option and index 1 is the refund option; onCreate checks
     * index 0 as the default.
     */
    private int[] checkIdArray = new int[]{
            R.id.data_group,
            R.id.data_favor,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // The two radio buttons reuse generic ids, so their labels are set here: data_group
        // becomes the pending-shipment tab and data_favor becomes the refund tab.
        RadioButton rb_refund = (RadioButton) findViewById(R.id.data_favor);
        RadioButton rb_send = (RadioButton) findViewById(R.id.data_group);

        rb_send.setText("待发货订单");
        rb_refund.setText("退款订单");
        param = new Params();
        radioGroup = (RadioGroup) findViewById(R.id.data_radio_group);
        radioGroup.setOnCheckedChangeListener(listener);
        wv_web = (WebView) findViewById(R.id.webview_content);
        pb_loading = (ProgressBar) findViewById(R.id.progress_bar);
        // The WebView settings and clients must be in place before the default check below,
        // because checking fires the listener, which starts the first load.
        initData();// 设置网页视图

        radioGroup.check(checkIdArray[0]);// 默认选择第一项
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

    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.data_group:
                    param.clear();
                    param.addData("merchantId", UserData.getInstance().id);
                    url = "http://app-host.example/carshanghutongapp/index.php/Order/getOrderCount" + param.getData();
                    // Loading a blank page first clears the previous tab's content before the new
                    // summary arrives.
                    wv_web.loadUrl("about:blank");
                    wv_web.loadUrl(url);
                    break;
                case R.id.data_favor:
                    param.clear();
                    param.addData("merchantId", UserData.getInstance().id);
                    url = "http://app-host.example/carshanghutongapp/index.php/Order/getRefundOrderCount" + param.getData();
                    wv_web.loadUrl("about:blank");
                    wv_web.loadUrl(url);
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        wv_web.getSettings().setJavaScriptEnabled(true);
        wv_web.getSettings().setBuiltInZoomControls(true);
        wv_web.getSettings().setDefaultFontSize(5);
        // 设置浏览器
        wv_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The progress bar is hidden once loading passes 90 percent rather than waiting
                // for 100; onPageStarted shows it again for each new page.
                if (progress > 90) {
                    pb_loading.setVisibility(View.GONE);
                }
            }
        });
        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("tatistics/showCardDetails")) {// 验证详情
                    Intent intent = new Intent(RefundActivity.this, WebViewActivity.class);
                    intent.putExtra("FULL_URL", url);
                    intent.putExtra("TITLE_NAME", "验证详情");// 标题栏的标题
                    RefundActivity.this.startActivity(intent);
                } else if (url.contains("tatistics/showCouponDetails")) {// 销售详情
                    Intent intent = new Intent(RefundActivity.this, WebViewActivity.class);
                    intent.putExtra("FULL_URL", url);
                    intent.putExtra("TITLE_NAME", "销售详情");// 标题栏的标题
                    RefundActivity.this.startActivity(intent);
                } else if (url.contains("Order/getExpressOrderList")) {// 待发货订单
                    Intent intent = new Intent(RefundActivity.this, WebViewActivity.class);
                    intent.putExtra("FULL_URL", url);
                    intent.putExtra("TITLE_NAME", "待发货订单");// 标题栏的标题
                    // Only this case expects a result, so only returning from the pending-shipment
                    // list can refresh the summary.
                    RefundActivity.this.startActivityForResult(intent, REQUEST_CODE_REFRESH);
                } else if (url.contains("Order/getRefundOrderList")) {// 申请退货订单
                    Intent intent = new Intent(RefundActivity.this, WebViewActivity.class);
                    intent.putExtra("FULL_URL", url);
                    intent.putExtra("TITLE_NAME", "申请退货订单");// 标题栏的标题
                    RefundActivity.this.startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                // Returning true in every branch means the WebView never navigates on its own; the
                // else branch loads the URL in place explicitly.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pb_loading.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, for example when the user backs out, leaves the page as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REFRESH:
                    wv_web.loadUrl("about:blank");
                    wv_web.loadUrl(url);
                    break;
            }
        }
    }

}
