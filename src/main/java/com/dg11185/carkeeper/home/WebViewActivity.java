/*
 * Shows a merchant web page in a WebView and keeps a native title bar in step with the browsing
 * history. The start URL comes from FULL_URL when it is non-empty, and otherwise from a fixed base
 * address followed by METHOD_NAME and PARAMS. Tapped links are loaded in place; before each one,
 * the current title is pushed onto titleStack, and some Finance pages set a new title. Back, from
 * the title bar or the key, steps the history back and restores the previous title, or finishes
 * with RESULT_OK on the order-list page.
 */
package com.dg11185.carkeeper.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class WebViewActivity extends Activity implements View.OnClickListener {
	private TextView tv_title;
	private WebView wv_web;
	private ProgressBar pb_loading;
	/**
	 * Titles that were showing before each in-app navigation, popped as the user goes back.
	 */
	private Stack<String> titleStack;
	
	/**
	 * Latest URL, updated both when a link is intercepted and when any page starts loading, so the
	 * back handlers test the page actually shown.
	 */
	private String curUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		// Looked up before initData, because initData sets the title text from the Intent.
		tv_title = (TextView) findViewById(R.id.title_bar_title);
		
		initData();
		initUI();
		combine();
		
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
	
	/**
	 * 跳转逻辑：
	 * 订单页面：url含有  "Order/getExpressOrderList?"字样，返回时关闭
	 * 账户中心页面：url含有 "Finance/getProductFinanceDetail?"字样，标题变为网点名称
	 * 结款页面：url含有 "Finance/getProductFinance?"字样，标题变为"结款详情"
	 */
	
	private void initData() {
		String fullUrl = this.getIntent().getStringExtra("FULL_URL");
		String title = this.getIntent().getStringExtra("TITLE_NAME");
		String method = this.getIntent().getStringExtra("METHOD_NAME");
		String params = this.getIntent().getStringExtra("PARAMS");
		
		this.titleStack = new Stack<String>();
		this.tv_title.setText(title);
		if(fullUrl != null && fullUrl.length() > 0) {
			this.curUrl = fullUrl;
		} else {
			// The pieces are joined with no separator: METHOD_NAME /Verify/doVerifyCoupon yields
			// the base address, then that path, then the PARAMS text.
			this.curUrl = "http://merchant.example/carshanghutongapp/index.php" + method + params;
		}
		Tools.showLog(this.curUrl);
	}
	
	private void initUI() {
		this.wv_web = (WebView) findViewById(R.id.web_view_content);
		this.pb_loading = (ProgressBar) findViewById(R.id.progress_bar);
		this.pb_loading.setVisibility(View.VISIBLE);
	}
	
	private void combine() {
		findViewById(R.id.title_bar_return).setOnClickListener(this);
		
		this.wv_web.getSettings().setJavaScriptEnabled(true);
		this.wv_web.getSettings().setBuiltInZoomControls(true);
		this.wv_web.loadUrl(this.curUrl);
		this.wv_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// The bar is made visible only in initUI, so once any load passes 90 percent it
				// stays hidden for later pages.
				if(progress > 90) {
					pb_loading.setVisibility(View.GONE);
				}
			}
		});
		
		this.wv_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				curUrl = url;
				// Reaching the order-count page ends this screen with RESULT_OK instead of showing
				// that page.
				if(url.contains("Order/getOrderCount?")) {
					setResult(Activity.RESULT_OK);
					WebViewActivity.this.finish();
				} else {
					view.loadUrl(url);
					// The title is pushed even when the URL matches none of the checks below, so
					// each loaded link adds one stack entry for the back handlers to pop.
					titleStack.push(tv_title.getText().toString());
					if(url.contains("Finance/getProductFinance?")) {
						tv_title.setText("结款详情");
					} else if (url.contains("Finance/getProductFinanceDetail?")) {
						tv_title.setText(UserData.getInstance().name);
					} else if (url.contains("Finance/getProductVerifyDetail?")) {
						tv_title.setText("结款明细");
					}
				}
				// Returning true stops the WebView's own load, since loadUrl above has already
				// started it.
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// This also catches history moves from goBack, which do not pass through
				// shouldOverrideUrlLoading.
				curUrl = url;
			}
			
			@Override
			public void onReceivedError(
					WebView view, int errorCode, String description, String failingUrl) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.title_bar_return:
				if(this.wv_web.canGoBack()) {
					if(curUrl.contains("Order/getExpressOrderList?")) {
						setResult(Activity.RESULT_OK);
						WebViewActivity.this.finish();
					} else {
						this.wv_web.goBack();
						if(!titleStack.isEmpty()) {
							this.tv_title.setText(titleStack.pop());
						}
					}
				} else {
					// With no history left, the activity closes without setting a result.
					WebViewActivity.this.finish();
					return;
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && this.wv_web.canGoBack()) {
			if(curUrl.contains("Order/getExpressOrderList?")) {
				setResult(Activity.RESULT_OK);
				WebViewActivity.this.finish();
			} else {
				this.wv_web.goBack();
				if(!titleStack.isEmpty()) {
					this.tv_title.setText(titleStack.pop());
				}
			}
			// Consuming the key stops the default back handling, which would close the activity;
			// when there is no history, super handles the key.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
}
