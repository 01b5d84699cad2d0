/*
 * Shows statistics pages in a WebView with two radio tabs. Choosing a tab rebuilds the query in
 * the shared Params object using the merchant id and a type of 0 or 1. It then blanks the WebView
 * and loads the statistics URL. The progress bar appears when a page starts and is hidden once
 * loading passes 90 percent. Links stay inside the same WebView. The selected tab index survives
 * view recreation for as long as the fragment instance lives.
 */
package com.dg11185.carkeeper.sell;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.util.Params;
import com.dg11185.carkeeper.util.Tools;

public class DataFragment extends Fragment{

    private RadioGroup radioGroup;
    private WebView wv_web;
    private ProgressBar pb_loading;
    /**
     * Entries are indexed by checkIndex: position 0 is the group tab and position 1 is the favor
     * tab.
     */
    private int[] checkIdArray = {R.id.data_group, R.id.data_favor};
    private int checkIndex;
    private String url;
    /**
     * A single Params object is reused for every tab switch, so it must be cleared before new
     * values are added.
     */
    private Params param;

    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.data_group:
                    checkIndex = 0;
                    // Without this clear, the merchantId and type from the previous tab would
                    // remain in the query.
                    param.clear();
                    param.addData("merchantId", UserData.getInstance().id);
                    param.addData("type", "0");
                    url = "http://merchant.example/carshanghutongapp/index.php" +
                            "/Statistics/allVerificationCoupon" + param.getData();
                    // Loading a blank page first removes the previous tab's content before the new
                    // URL loads.
                    wv_web.loadUrl("about:blank");
                    wv_web.loadUrl(url);
                    break;
                // This case follows the same steps as the one above except that type is "1". Both
                // string concatenations produce the same path.
                case R.id.data_favor:
                    checkIndex = 1;
                    param.clear();
                    param.addData("merchantId", UserData.getInstance().id);
                    param.addData("type", "1");
                    url = "http://merchant.example/carshanghutongapp/index.php/" +
                            "Statistics/allVerificationCoupon" + param.getData();
                    wv_web.loadUrl("about:blank");
                    wv_web.loadUrl(url);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only when the fragment is created, so onCreateView can restore the last selected tab
        // when the view is rebuilt.
        checkIndex = 0;
        param = new Params();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_data, container, false);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.data_radio_group);
        radioGroup.setOnCheckedChangeListener(listener);
        wv_web = (WebView) rootView.findViewById(R.id.webview_content);
        pb_loading = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        // The WebView clients and settings must be in place before the tab is checked, because
        // checking the tab triggers the first load.
        initData();
        radioGroup.check(checkIdArray[checkIndex]);
        return rootView;
    }

    private void initData() {
        wv_web.getSettings().setJavaScriptEnabled(true);
        wv_web.getSettings().setBuiltInZoomControls(true);
        wv_web.getSettings().setDefaultFontSize(5);
        wv_web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once progress passes 90 rather than waiting for 100.
                if (newProgress > 90) {
                    pb_loading.setVisibility(View.GONE);
                }
            }
        });
        wv_web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Tools.showLog(url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown again at every page start, including blank pages and followed
                // links, and is hidden later by onProgressChanged.
                pb_loading.setVisibility(View.VISIBLE);
            }
        });
    }
}
