/*
 * Robolectric tests of the in-app web pages: which URL each screen loads, and how title bars and
 * activity results react when a page follows a link. They also cover how the refund screen's tabs
 * switch pages and reload after shipping. The shadow WebView does not navigate on its own, so
 * links are simulated by calling the installed WebViewClient directly. Results are checked through
 * the last URL the shadow recorded.
 */
package com.dg11185.carkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dg11185.carkeeper.home.WebViewActivity;
import com.dg11185.carkeeper.user.RefundActivity;

import org.junit.Test;

public class WebPagesTest extends AppTestBase {

    /**
     * Stands in for a tapped link: the app's own client decides what the URL does, because the
     * shadow web view never calls it by itself.
     */
    private static void follow(WebView page, String url) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /**
     * Gives the URL last passed to loadUrl on the view with that id; the cast fails if that view
     * is not a WebView.
     */
    private static String loaded(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void webViewTitlesFollowLinksAndOrderCountCloses() {
        MainActivity main = login("shop01", "123456");
        showTab(main, R.id.tab_user);
        main.findViewById(R.id.user_evaluate_group).performClick();
        WebViewActivity web = follow(main, WebViewActivity.class);
        // The comment page comes from a different host than BASE.
        assertEquals("http://shop.example/carshanghutongapp/Public/car/comment.html", loaded(web, R.id.web_view_content));
        WebView page = (WebView) web.findViewById(R.id.web_view_content);

        // A link to the finance detail only changes the title bar and keeps the same activity
        // open.
        follow(page, VerifyTest.BASE + "/Finance/getProductFinance?id=1");
        assertEquals("结款详情", text(web, R.id.title_bar_title));
        shadowOf(page).setCanGoBack(true);// Robolectric's web view keeps no history of its own
        // With history reported, the return button goes back inside the page and restores the
        // earlier title instead of finishing the activity.
        web.findViewById(R.id.title_bar_return).performClick();
        assertEquals("团购评论", text(web, R.id.title_bar_title));
        assertFalse(web.isFinishing());

        // Following the order count URL finishes the activity and reports RESULT_OK to its caller.
        follow(page, VerifyTest.BASE + "/Order/getOrderCount?merchantId=10001");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void statisticsTabsLoadTheirPages() {
        MainActivity main = login("shop01", "123456");
        showTab(main, R.id.tab_data);
        String page = VerifyTest.BASE + "/Statistics/allVerificationCoupon?merchantId=10001&type=";
        // Type 0 loads as soon as the tab shows; the data_favor button switches the same page to
        // type 1.
        assertEquals(page + "0", loaded(main, R.id.webview_content));
        main.findViewById(R.id.data_favor).performClick();
        assertEquals(page + "1", loaded(main, R.id.webview_content));
    }

    @Test
    public void orderTabsLoadTheirPagesAndReloadAfterShipping() {
        MainActivity main = login("shop01", "123456");
        main.findViewById(R.id.main_refund).performClick();
        RefundActivity refund = follow(main, RefundActivity.class);
        // Order pages use a third host, with the method name appended to this prefix.
        String base = "http://app-host.example/carshanghutongapp/index.php/Order/";
        // Tabs are looked up by their label, so relabelling a tab breaks these lookups.
        tab(refund, "退款订单").performClick();
        assertEquals(base + "getRefundOrderCount?merchantId=10001", loaded(refund, R.id.webview_content));
        tab(refund, "待发货订单").performClick();
        assertEquals(base + "getOrderCount?merchantId=10001", loaded(refund, R.id.webview_content));

        WebView page = (WebView) refund.findViewById(R.id.webview_content);
        // The express list link opens a separate WebViewActivity titled after the current tab.
        follow(page, base + "getExpressOrderList?merchantId=10001");
        // Peeked before follow takes the activity, so the intent can serve as the request when
        // faking that activity's result.
        Intent request = shadowOf(refund).peekNextStartedActivity();
        WebViewActivity express = follow(refund, WebViewActivity.class);
        assertEquals("待发货订单", text(express, R.id.title_bar_title));
        follow(page, base + "getOrderDetail?id=1");
        // A RESULT_OK from the shipping page must leave the order count page loaded once more,
        // even with the detail link followed in between.
        shadowOf(refund).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(base + "getOrderCount?merchantId=10001", loaded(refund, R.id.webview_content));
    }

    /**
     * Walks the direct children of data_radio_group, each cast to TextView, and throws an
     * AssertionError naming the label when none matches.
     */
    private static TextView tab(Activity activity, String label) {
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.data_radio_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            if (tab.getText().toString().equals(label)) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + label);
    }
}
