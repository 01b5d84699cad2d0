/*
 * Exercises the user tab after a login: profile display and logout, password change, the about
 * screen, and both outcomes of the update button. userCentre waits for the version check before
 * opening the tab, so the tab reads settled version fields.
 */
package com.dg11185.carkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.data.VersionData;
import com.dg11185.carkeeper.ui.ProgressDialog;
import com.dg11185.carkeeper.user.AboutUsActivity;
import com.dg11185.carkeeper.user.AlterPasswordActivity;
import com.dg11185.carkeeper.user.LoginActivity;
import com.dg11185.carkeeper.user.ProtocolActivity;
import com.dg11185.carkeeper.util.SystemUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserCentreTest extends AppTestBase {

    private static MainActivity userCentre(String name, String password) {
        MainActivity main = login(name, password);
        // Without this wait, the tab could be built before VersionData holds the newer version and
        // show no update.
        await(() -> VersionData.getInstance().newVersionCode == 2);
        showTab(main, R.id.tab_user);
        return main;
    }

    @Test
    public void userCentreShowsMerchantAndLogsOut() {
        MainActivity main = userCentre("shop01", "123456");
        assertEquals("阳光汽车美容店", text(main, R.id.shop_name));
        assertEquals("shop01", text(main, R.id.user_name));
        main.findViewById(R.id.shop_payment).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.user_logout).performClick();
        // Logout finishes the main screen and clears id, but UserData.logout keeps loginName,
        // which the next login screen shows.
        assertTrue(main.isFinishing());
        assertEquals("", UserData.getInstance().id);
        LoginActivity login = follow(main, LoginActivity.class);
        assertEquals("shop01", text(login, R.id.login_name));
    }

    @Test
    public void changePasswordChecksInputThenLogsOut() {
        // shop02 is the account whose password changes here; the other tests log in as shop01.
        MainActivity main = userCentre("shop02", "654321");
        main.findViewById(R.id.shop_password).performClick();
        // peek leaves the intent queued for follow, and the copy kept here is used to hand the
        // result back later.
        Intent request = shadowOf(main).peekNextStartedActivity();
        AlterPasswordActivity alter = follow(main, AlterPasswordActivity.class);
        // Each row gives old, new and repeat values and the toast expected. Rows follow the order
        // of the screen's checks, so each row trips just one rule. For example, the 5-character
        // new password fails the length rule.
        String[][] checks = {
                {"", "", "", "请输入旧密码"},
                {"654321", "", "", "请设置新密码"},
                {"654321", "12345", "", "密码不少于6位"},
                {"654321", "abcdef", "", "请再次输入密码"},
                {"654321", "abcdef", "abcdeg", "两次密码不一致"},
        };
        for (String[] check : checks) {
            submit(alter, check[0], check[1], check[2]);
            assertEquals(check[3], ShadowToast.getTextOfLatestToast());
        }
        // A wrong old password passes the local checks and is refused by the server, so the screen
        // stays open.
        submit(alter, "wrong1", "abcdef", "abcdef");
        await(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alter.isFinishing());

        submit(alter, "654321", "abcdef", "abcdef");
        await(alter::isFinishing);
        assertEquals("修改成功，请重新登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(alter).getResultCode());
        // The result is handed to the main screen explicitly, and the main screen then starts the
        // login screen. Logging in with the new password shows the server accepted the change.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        follow(main, LoginActivity.class);
        login("shop02", "abcdef");
    }

    private static void submit(Activity alter, String old, String password, String again) {
        type(alter, R.id.user_password_old, old);
        type(alter, R.id.user_password_new, password);
        type(alter, R.id.user_password_again, again);
        alter.findViewById(R.id.submit).performClick();
    }

    @Test
    public void aboutUsShowsVersionDialsAndOpensProtocol() {
        MainActivity main = userCentre("shop01", "123456");
        main.findViewById(R.id.about_us).performClick();
        AboutUsActivity about = follow(main, AboutUsActivity.class);
        assertEquals("185爱车商家 V1.0", text(about, R.id.about_app_version));

        about.findViewById(R.id.about_service_tel).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // The service number is opened in the dialer, not called directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0001", dial.getDataString());

        about.findViewById(R.id.about_user_protocol).performClick();
        ProtocolActivity protocol = follow(about, ProtocolActivity.class);
        assertEquals("用户协议", text(protocol, R.id.title_bar_title));
        protocol.findViewById(R.id.title_bar_return).performClick();
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void newerVersionDownloadsIntoTempDirAndInstalls() {
        // Marks external storage as mounted, which the temp directory lookup needs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = userCentre("shop01", "123456");
        // Code 2 from the server is newer than the installed code, so the newer version name is
        // shown along with the update control.
        assertEquals("新版 V1.1", text(main, R.id.update_version));
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_operator).getVisibility());

        clickUpdate(main);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The task closes the dialog when it ends, after either success or failure, so this waits
        // for the whole download.
        await(() -> !progress.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(SystemUtil.getInstance().getTempDir(), "carkeeper_v1.1.apk"), apk);
        assertTrue(apk.length() > 0);
    }

    @Test
    public void updateNeedsSdCardAndNewerVersion() {
        MainActivity main = userCentre("shop01", "123456");
        clickUpdate(main);// Robolectric's device has no SD card
        assertEquals("设备SD卡不可用", ShadowToast.getTextOfLatestToast());
        // With no temp directory, the task dismisses the dialog in onPreExecute and is cancelled,
        // so nothing is installed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Making the new code equal the installed one removes the update offer.
        VersionData.getInstance().newVersionCode = VersionData.getInstance().curVersionCode;
        // Leaving and re-entering the tab builds a new UserFragment, which reads the changed
        // fields.
        showTab(main, R.id.tab_group);
        showTab(main, R.id.tab_user);
        assertEquals("当前 V1.0", text(main, R.id.update_version));
        main.findViewById(R.id.version_update).performClick();
        assertEquals("很棒哟，当前已经是最新版本了！", ShadowToast.getTextOfLatestToast());
    }

    private static void clickUpdate(MainActivity main) {
        main.findViewById(R.id.version_update).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alert shows the server's update notes before the download can start.
        assertEquals("1. 扫码验证更快\n2. 修复订单页面显示问题", text(dialog, R.id.update_content));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the click posted to the main looper before the caller checks toasts and
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
