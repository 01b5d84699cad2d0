/*
 * Walks the app from launch through login to the main tabs, using the server's seeded data. The
 * account shop01 logs in with its correct password, and a wrong password is refused.
 */
package com.dg11185.carkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.data.VersionData;
import com.dg11185.carkeeper.home.GroupFragment;
import com.dg11185.carkeeper.home.RqcodeFragment;
import com.dg11185.carkeeper.sell.DataFragment;
import com.dg11185.carkeeper.user.LoginActivity;
import com.dg11185.carkeeper.user.RefundActivity;
import com.dg11185.carkeeper.user.UserFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void appStartsAtLoginScreenThroughMainApp() {
        LoginActivity login = startApp();
        // MainApp.onCreate stored the application before the launcher activity was built.
        assertSame(RuntimeEnvironment.getApplication(), MainApp.getInstance());
        assertEquals("商家登录", text(login, R.id.title_bar_title));

        login.findViewById(R.id.login_service).performClick();
        // The service link opens an alert, and only a fragment of its message text is checked.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("商服"));
    }

    @Test
    public void loginChecksInputThenAsksTheServer() {
        LoginActivity login = startApp();
        Button button = (Button) login.findViewById(R.id.login);
        // Empty fields are reported one at a time, name before password.
        type(login, R.id.login_name, "");
        button.performClick();
        assertEquals("用户名不能空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_name, "shop01");
        type(login, R.id.login_password, "");
        button.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_password, "wrong");
        button.performClick();
        // The button is disabled while the request is out and enabled again when the failure
        // arrives, which is what await watches for.
        assertFalse(button.isEnabled());
        await(button::isEnabled);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // login builds a second LoginActivity; the first one is left open as it is.
        MainActivity main = login("shop01", "123456");
        // The singleton now holds the merchant fields from the login reply.
        UserData user = UserData.getInstance();
        assertEquals("10001", user.id);
        assertEquals("阳光汽车美容店", user.name);
        assertEquals("0001700013001", user.areaNum);
        assertEquals("http://127.0.0.1:8088/trafficRes/carSeries/yiche/BENTIAN/JIEDE_0.jpg", user.portrait);
        assertTrue(main.findViewById(R.id.main_content) != null);
    }

    @Test
    public void mainScreenSwitchesTabsOpensOrdersAndChecksVersion() {
        MainActivity main = login("shop01", "123456");
        // GroupFragment comes from the tab checked in MainActivity.onCreate.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof GroupFragment);
        assertTrue(showTab(main, R.id.tab_rqcode) instanceof RqcodeFragment);
        assertTrue(showTab(main, R.id.tab_data) instanceof DataFragment);
        assertTrue(showTab(main, R.id.tab_user) instanceof UserFragment);
        // Going back to the first tab gives a new GroupFragment, because every change builds one.
        assertTrue(showTab(main, R.id.tab_group) instanceof GroupFragment);

        main.findViewById(R.id.main_refund).performClick();
        follow(main, RefundActivity.class);

        // Waits for the server's newer version code, 2, to reach VersionData after the check
        // started in MainActivity.onCreate.
        await(() -> VersionData.getInstance().newVersionCode == 2);
        assertEquals("http://127.0.0.1:8088/download/carkeeper_v1.1.apk", VersionData.getInstance().updateUrl);
    }
}
