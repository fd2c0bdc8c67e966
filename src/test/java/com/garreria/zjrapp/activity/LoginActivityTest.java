/*
 * Covers the account screens reached from the login screen, against the test server. The tests
 * cover registration with an SMS code, a referrer and a city, and logging in through the main
 * screen's tabs. They also cover the input checks on both forms and resetting a forgotten
 * password. Accounts come from loginNewUser and are then dropped to guest, so the login screen
 * itself is what gets tested. server.lastSmsCode supplies the code a phone would receive. The
 * static helpers at the end are package-level so other tests reuse them.
 */
package com.garreria.zjrapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.model.LocalUserModel;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/** Register (J11), log in (J12) and reset a forgotten password (J14): the screens the login screen opens. */
public class LoginActivityTest extends AppTestCase {


    @Test
    public void registeringWithTheSmsCodeAReferrerAndACityLogsTheNewAccountIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.txt_regist).performClick();
        Activity regist = next(login);
        // Builds an 11-digit number that differs between runs. millis % 10^8 + 10^8 lies in
        // 10^8..2·10^8−1, and dividing by 10 leaves 8 digits. For example, millis ending in
        // 23456789 give (23456789 + 100000000) / 10 = 12345678, so the phone is 13712345678.
        String phone = "137" + (System.currentTimeMillis() % 100000000L + 100000000L) / 10;
        type(regist, R.id.et_phone, phone);
        // Keeps the pending items from before the tap. The later wait ends once every item still
        // pending was already there, meaning the work the tap queued has finished.
        Set<Object> earlier = pending();
        regist.findViewById(R.id.txt_send_code).performClick();
        waitUntil(() -> server.lastSmsCode(phone) != null);
        // the code sent, the button counts down before it sends again
        waitUntil(() -> earlier.containsAll(pending()));
        // The send button stays disabled while it counts down.
        assertFalse(regist.findViewById(R.id.txt_send_code).isEnabled());
        type(regist, R.id.et_sms, server.lastSmsCode(phone));
        type(regist, R.id.et_pwd, "654321");
        type(regist, R.id.et_pwd_again, "654321");
        type(regist, R.id.et_recommend_man, REFERRER);
        // the city list the screen asked for on opening feeds the picker
        waitUntil(() -> {
            regist.findViewById(R.id.txt_regist).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        pickFirst(ShadowDialog.getLatestDialog());
        confirm(ShadowDialog.getLatestDialog());

        // Success finishes the register screen and the login screen under it. The stored user
        // holds the phone, a token and the picker's first city, 235 深圳.
        waitUntil(() -> login.isFinishing());
        assertTrue(regist.isFinishing());
        LocalUserModel user = localUser();
        assertEquals(phone, user.getPhone());
        assertNotNull(user.getToken());
        assertEquals(235, user.getCityId());
        assertEquals("深圳", user.getCityName());
    }

    @Test
    public void loggingInOnTheLoginScreenOpensTheCartAndMineTabs() {
        String phone = loginNewUser();
        guest();
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        ViewGroup root = (ViewGroup) pager.getParent();
        // The bottom tab bar is the last child of the pager's parent, and its children are the
        // tabs by index.
        ViewGroup tabs = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        // As a guest, tab 3 opens the login screen and leaves the pager on page 0.
        tabs.getChildAt(3).performClick();
        Activity login = next(main);
        assertEquals(0, pager.getCurrentItem());

        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, PASSWORD);
        login.findViewById(R.id.txt_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(phone, localUser().getPhone());
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // Mine greets the user with 用户 plus the phone's last four digits, which substring(7) takes
        // from the 11-digit number.
        waitForText(main, "用户" + phone.substring(7));
    }

    @Test
    public void loginNeedsAPhoneAndTheRightPassword() {
        String phone = loginNewUser();
        guest();
        LoginActivity login = start(LoginActivity.class, new Intent());
        // A phone of only spaces is rejected as missing, and so is a password of one space below.
        type(login, R.id.et_phone, "  ");
        type(login, R.id.et_pwd, PASSWORD);
        login.findViewById(R.id.txt_login).performClick();
        assertEquals("请输入手机号", toast());

        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, " ");
        login.findViewById(R.id.txt_login).performClick();
        assertEquals("请输入密码", toast());

        // A wrong password leaves no token stored and keeps the screen open.
        type(login, R.id.et_pwd, "000000");
        login.findViewById(R.id.txt_login).performClick();
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        assertNull(localUser().getToken());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void registeringNeedsEqualPasswordsTheCodeAndAReferrer() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        Activity regist = SettingActivityTest.next(login, R.id.txt_regist);
        regist.findViewById(R.id.txt_send_code).performClick();
        assertEquals("请输入手机号", toast());
        type(regist, R.id.et_phone, "13700000001");
        type(regist, R.id.et_pwd, "654321");
        // The checks fire in this order: phone before sending a code, matching passwords, a code,
        // then a referrer. No dialog has shown, so the city picker is not reached while a check
        // fails.
        type(regist, R.id.et_pwd_again, "654322");
        regist.findViewById(R.id.txt_regist).performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(regist, R.id.et_pwd_again, "654321");
        regist.findViewById(R.id.txt_regist).performClick();
        assertEquals("请输入验证码", toast());
        type(regist, R.id.et_sms, "000000");
        regist.findViewById(R.id.txt_regist).performClick();
        assertEquals("请输入推荐人", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCodeAndTheNewOneLogsIn() {
        String phone = loginNewUser();
        guest();
        LoginActivity login = start(LoginActivity.class, new Intent());
        Activity forget = SettingActivityTest.next(login, R.id.txt_forget_pwd);
        type(forget, R.id.et_phone, phone);
        Set<Object> earlier = pending();
        forget.findViewById(R.id.txt_send_code).performClick();
        waitUntil(() -> server.lastSmsCode(phone) != null);
        waitUntil(() -> earlier.containsAll(pending()));
        assertFalse(forget.findViewById(R.id.txt_send_code).isEnabled());
        type(forget, R.id.et_pwd, "a1b2c3");
        type(forget, R.id.et_pwd_again, "a1b2c4");
        // Chooses a code that cannot equal the one sent: 999999, or 999998 if 999999 was sent.
        type(forget, R.id.et_sms, "999999".equals(server.lastSmsCode(phone)) ? "999998" : "999999");
        forget.findViewById(R.id.txt_submit).performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(forget, R.id.et_pwd_again, "a1b2c3");
        forget.findViewById(R.id.txt_submit).performClick();
        // The password mismatch was caught without a request, so toast suffices there. The wrong
        // code is reported only after the server answers, hence the poll.
        waitUntil(() -> "验证码错误".equals(lastToast()));
        type(forget, R.id.et_sms, server.lastSmsCode(phone));
        forget.findViewById(R.id.txt_submit).performClick();
        waitUntil(forget::isFinishing);

        // The login screen stayed open under the reset screen, so it is reused with the new
        // password.
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "a1b2c3");
        login.findViewById(R.id.txt_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(phone, localUser().getPhone());
    }

    /** Enters text as the keyboard would. */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The toast a tap posted. */
    static String toast() {
        // Idling runs work posted to the main looper, so a toast shown by the tap is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return lastToast();
    }

    static LocalUserModel localUser() {
        // The local table is expected to hold a single user row, which unique() returns.
        return DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
    }

    static void pickFirst(Dialog dialog) {
        ListView list = (ListView) dialog.findViewById(R.id.dialog_listview);
        // The row view is built from the adapter rather than read from the list, whose children
        // may not be laid out yet.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.txt_confirm).performClick();
    }
}
