/*
 * Robolectric tests of coupon verification for a logged-in merchant, by coupon numbers typed on
 * the home screen and by QR codes fed through a fake camera frame. Each test logs in, drives views
 * by id and follows started activities into CaptureActivity or WebViewActivity. It checks toasts,
 * dialogs and the URL the web view last loaded. Scan results travel back to MainActivity by
 * handing the capture activity's result code and intent to receiveResult, together with the
 * request intent that scan peeked at.
 */
package com.dg11185.carkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;

import com.dg11185.carkeeper.home.WebViewActivity;
import com.dg11185.scan.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VerifyTest extends AppTestBase {
    /**
     * Package-visible so that WebPagesTest builds its verification and statistics URLs from the
     * same prefix.
     */
    static final String BASE = "http://merchant.example/carshanghutongapp/index.php";

    @Test
    public void couponNumberChecksLengthThenOpensVerification() throws Exception {
        MainActivity main = login("shop01", "123456");
        // Each pair is an input and the toast it must raise: empty input, then 11 and 13 digits,
        // which fall on either side of the accepted 12-digit length.
        String[][] checks = {{"", "请输入券号"}, {"12345678901", "请输入正确券号"}, {"1234567890123", "请输入正确券号"}};
        for (String[] check : checks) {
            type(main, R.id.home_group, check[0]);
            main.findViewById(R.id.home_group_commit).performClick();
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the three rejected inputs may have started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        type(main, R.id.home_group, "123456789012");
        main.findViewById(R.id.home_group_commit).performClick();
        WebViewActivity web = follow(main, WebViewActivity.class);
        assertEquals("验证结果", text(web, R.id.title_bar_title));
        WebView page = (WebView) web.findViewById(R.id.web_view_content);
        // A 12-digit number opens the result page with type=0, plus the merchant id and name that
        // came with the login.
        assertEquals(BASE + "/Verify/doVerifyCoupon?type=0&merchantId=10001&merchantName=阳光汽车美容店"
                + "&couponNum=123456789012", shadowOf(page).getLastLoadedUrl());

        // A 14-digit number is also accepted but sent as type=1; only the start of the PARAMS
        // extra is checked.
        type(main, R.id.home_group, "12345678901234");
        main.findViewById(R.id.home_group_commit).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("PARAMS").startsWith("?type=1&"));
    }

    @Test
    public void scannedCouponIsConfirmedThenVerified() {
        MainActivity main = login("shop01", "123456");
        showTab(main, R.id.tab_rqcode);
        // The first pass declines the confirmation dialog and the second accepts it, so exactly
        // one verification page is expected after the loop.
        for (boolean confirm : new boolean[] {false, true}) {
            Intent request = scan(main);
            CaptureActivity capture = follow(main, CaptureActivity.class);
            feed(capture, "DG:TGQ:5f0c3e7a91b2");
            // The capture screen finishes only once a code is recognised (the unknown-code test
            // shows it stays open otherwise), so its result is read only after this wait.
            await(capture::isFinishing);
            assertEquals("123456789012", shadowOf(capture).getResultIntent().getStringExtra("CASH_CODE"));
            // Kept before the result is delivered, so the wait below needs a new dialog and not
            // the one left over from the first pass.
            Dialog shown = ShadowDialog.getLatestDialog();
            shadowOf(main).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            await(() -> ShadowDialog.getLatestDialog() != shown);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog must name the coupon's product together with its price.
            assertTrue(text(dialog, R.id.shop_dialog_content).contains("精致洗车（25.00元）"));
            dialog.findViewById(confirm ? R.id.shop_dialog_positive : R.id.shop_dialog_negative).performClick();
            // Either button must dismiss the dialog.
            assertFalse(dialog.isShowing());
        }
        WebViewActivity web = follow(main, WebViewActivity.class);
        // Only the confirmed pass leads here; verifyNo carries TGQ and the coupon code joined by a
        // comma, and areaNum comes from the merchant account.
        assertEquals(BASE + "/Verify/mixedVerify?verifyNo=TGQ,123456789012&merchantId=10001"
                        + "&merchantName=阳光汽车美容店&areaNum=0001700013001",
                shadowOf((WebView) web.findViewById(R.id.web_view_content)).getLastLoadedUrl());
        // No further activity may remain queued once the page has been taken.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unknownCodesShowToastsAndScanningGoesOn() {
        MainActivity main = login("shop01", "123456");
        showTab(main, R.id.tab_rqcode);
        Intent request = scan(main);
        CaptureActivity capture = follow(main, CaptureActivity.class);
        feed(capture, "not a coupon");
        // Text that is not a coupon code only raises a toast, and the capture screen stays open so
        // that a later frame can still be scanned.
        await(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());

        feed(capture, "DG:TGQ:9a71d4c08e35");
        await(capture::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // This code passes the scanner, which finishes, but the lookup fails and the main screen
        // reports it as a toast.
        await(() -> "您所查询的团购券不存在！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Peeks at the started intent without consuming it, so follow can still open the capture
     * activity and the same intent can later serve as the request given to receiveResult.
     */
    private static Intent scan(MainActivity main) {
        main.findViewById(R.id.home_rqcode_scan).performClick();
        return shadowOf(main).peekNextStartedActivity();
    }

    /** The camera delivers one preview frame (NV21) showing a QR code of the text. */
    private static void feed(CaptureActivity capture, String text) {
        // Read by reflection from the activity's field named camera, so renaming that field breaks
        // every scan test.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luminance plane followed by half as many interleaved chroma bytes; a
        // 640x480 preview, for example, needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, which keeps the frame grey-scale; the luminance part is
        // overwritten below.
        Arrays.fill(frame, (byte) 128);
        try {
            // The matrix is scaled to the whole preview, quiet zone included, so every luminance
            // pixel gets a value.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Dark modules become 0 and light ones 255, written only into the luminance
                    // plane.
                    frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
                }
            }
        } catch (Exception e) {
            // encode declares WriterException; wrapping it fails the test instead of feeding a
            // blank frame.
            throw new AssertionError(e);
        }
        // Delivers the frame to the preview callback the capture activity registered, the way a
        // camera frame would arrive.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
