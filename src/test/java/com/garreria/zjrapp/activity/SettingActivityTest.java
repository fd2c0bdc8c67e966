/*
 * Tests the settings screen against the test server. Each test starts from a new logged-in user
 * with the Mine tab of a fresh MainActivity shown. The tests cover logging out, a session replaced
 * on another device, changing the login password, setting and validating the pay password, and the
 * push switch. Logging out must clear the push alias and the local user. The replaced session is
 * simulated by writing an old token back into the local database. The static helpers mineTitle,
 * next and pager also serve other tests; WebActivityTest calls next.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.openTab;
import static com.garreria.zjrapp.activity.LoginActivityTest.confirm;
import static com.garreria.zjrapp.activity.LoginActivityTest.localUser;
import static com.garreria.zjrapp.activity.LoginActivityTest.toast;
import static com.garreria.zjrapp.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.config.App;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.fragment.main.MineFragment;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.model.UserModel;
import com.garreria.zjrapp.utils.AESUtil;
import com.garreria.zjrapp.utils.PrefUtil;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen from the Mine tab's gear (J39): log out (J13), passwords (J15, J16), push switch. */
public class SettingActivityTest extends AppTestCase {
    /**
     * Set before every test; the new user's phone doubles as the push alias and the login name.
     */
    private String phone;
    private MainActivity main;

    /**
     * Runs before each test, so every test begins logged in with tab 3, Mine, shown.
     */
    @Before
    public void openMine() {
        phone = loginNewUser();
        main = start(MainActivity.class, new Intent());
        openTab(main, 3);
    }

    @Test
    public void loggingOutInTheSettingsGoesBackToTheHomeTabAsAGuest() {
        // The login registered the phone as the user's push alias; logging out must remove it.
        assertTrue(PushAgent.getInstance(App.getInstance()).getAliases("user").contains(phone));
        Activity settings = settings();
        settings.findViewById(R.id.txt_logout).performClick();
        // Logging out only proceeds after the dialog's confirmation.
        confirm(ShadowDialog.getLatestDialog());
        waitUntil(settings::isFinishing);
        assertEquals(0, pager(main).getCurrentItem());
        // The local user record remains, but without an id.
        assertNull(localUser().getUid());
        assertFalse(PushAgent.getInstance(App.getInstance()).getAliases("user").contains(phone));
        // the cart and mine tabs ask for a login again
        openTab(main, 3);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSessionTheServerEndedSendsTheUserBackToTheHomeTab() {
        // a login elsewhere replaces the token this device holds
        String token = localUser().getToken();
        call(new Reply<UserModel>() { }, r -> ApiRequests.login(App.getInstance(), phone, PASSWORD, r));
        LocalUserModel user = localUser();
        user.setToken(token);
        DaoManager.getInstance().getDaoSession().getLocalUserModelDao().update(user);

        // changing the password asks the server with the old token
        Activity settings = settings();
        // Any SMS code serves here; the outcome expected is the replaced-session response to the
        // stale token.
        Activity update = next(settings, R.id.txt_update_pwd);
        type(update, R.id.et_old_pwd, PASSWORD);
        type(update, R.id.et_sms, "123456");
        type(update, R.id.et_pwd, "abcdef");
        type(update, R.id.et_pwd_again, "abcdef");
        update.findViewById(R.id.txt_submit).performClick();
        waitUntil(() -> "您的账号已在其他设备登录,请重新登录".equals(lastToast()));
        // Both screens close, and MainActivity is started again on the home tab.
        assertTrue(update.isFinishing() && settings.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pager(main).getCurrentItem());
        // The token is cleared, but the user's city id, 235 here, survives.
        assertNull(localUser().getToken());
        assertEquals(235, localUser().getCityId());
    }

    @Test
    public void theLoginPasswordChangesWithTheOldOneAndAnSmsCode() {
        Activity update = next(settings(), R.id.txt_update_pwd);
        assertEquals(phone, ((TextView) update.findViewById(R.id.txt_phone)).getText().toString());
        // The code is read back from the test server once it has sent one.
        update.findViewById(R.id.txt_send_code).performClick();
        waitUntil(() -> server.lastSmsCode(phone) != null);
        type(update, R.id.et_sms, server.lastSmsCode(phone));
        // A wrong old password is judged by the server, hence the wait.
        type(update, R.id.et_old_pwd, "111111");
        type(update, R.id.et_pwd, "abcdef");
        type(update, R.id.et_pwd_again, "abcdef");
        update.findViewById(R.id.txt_submit).performClick();
        waitUntil(() -> "原密码错误".equals(lastToast()));

        type(update, R.id.et_old_pwd, PASSWORD);
        type(update, R.id.et_pwd_again, "abcdeg");
        update.findViewById(R.id.txt_submit).performClick();
        // Unequal new entries are caught on the device, so toast() reads the message at once
        // without waiting.
        assertEquals("两次输入的密码不一致", toast());

        type(update, R.id.et_pwd_again, "abcdef");
        update.findViewById(R.id.txt_submit).performClick();
        waitUntil(update::isFinishing);
        // The stored password is the AES-encrypted new one, and afterwards only the new password
        // logs in.
        assertEquals(AESUtil.encrypt("abcdef"), localUser().getPwd());
        assertTrue(login(phone, "abcdef"));
        assertFalse(login(phone, PASSWORD));
    }

    @Test
    public void thePayPasswordIsSetAndChangedWithAnSmsCode() {
        Activity settings = settings();
        // The first pass sets the pay password and the second changes it; each pass asks for a
        // fresh code.
        for (String pwd : new String[] {"135790", "246800"}) {
            Activity payPwd = next(settings, R.id.txt_pay_pwd);
            payPwd.findViewById(R.id.txt_send_code).performClick();
            waitUntil(() -> server.lastSmsCode(phone) != null);
            type(payPwd, R.id.et_sms, server.lastSmsCode(phone));
            type(payPwd, R.id.et_pwd, pwd);
            type(payPwd, R.id.et_pwd_again, pwd);
            payPwd.findViewById(R.id.txt_submit).performClick();
            waitUntil(payPwd::isFinishing);
            // A code is used up on success, so the server holds none for the phone afterwards.
            assertNull(server.lastSmsCode(phone));
        }
    }

    @Test
    public void thePayPasswordNeedsTheCodeTwoEqualEntriesAndSixDigits() {
        Activity payPwd = next(settings(), R.id.txt_pay_pwd);
        type(payPwd, R.id.et_pwd, "123456");
        payPwd.findViewById(R.id.txt_submit).performClick();
        // The missing code is reported first, before the entries are compared.
        assertEquals("请输入验证码", toast());
        type(payPwd, R.id.et_sms, "000000");
        type(payPwd, R.id.et_pwd_again, "123457");
        payPwd.findViewById(R.id.txt_submit).performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(payPwd, R.id.et_pwd, "12345a");
        type(payPwd, R.id.et_pwd_again, "12345a");
        payPwd.findViewById(R.id.txt_submit).performClick();
        // The six-digit rule is checked only after the wait, and the screen stays open.
        waitUntil(() -> "支付密码须为6位数字".equals(lastToast()));
        assertFalse(payPwd.isFinishing());
    }

    @Test
    public void thePushSwitchTurnsNotificationsOffAndOn() {
        Activity settings = settings();
        CheckBox push = (CheckBox) settings.findViewById(R.id.ck_push);
        // Push is on when the settings open.
        assertTrue(push.isChecked());
        push.performClick();
        // Each click flips both the stored preference and the push agent. The defaults passed are
        // the opposite of the value expected, so the checks cannot pass on a missing key.
        assertFalse(PrefUtil.getBooleanOrDefault(PrefUtil.KEY_NOTIFICATION, true));
        assertFalse(PushAgent.getInstance(App.getInstance()).isEnabled());
        push.performClick();
        assertTrue(PrefUtil.getBooleanOrDefault(PrefUtil.KEY_NOTIFICATION, false));
        assertTrue(PushAgent.getInstance(App.getInstance()).isEnabled());
    }

    /** The settings screen, opened by the gear of the Mine tab's title. */
    private Activity settings() {
        // Taps the right-hand view of the Mine title, then checks that the screen it started is
        // SettingActivity.
        mineTitle(main).findViewById(R.id.view_right).performClick();
        Activity settings = next(main);
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    public static View mineTitle(MainActivity main) {
        // Looks for MineFragment among the main screen's fragments and returns its title view. The
        // test fails if no such tab exists.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView().findViewById(R.id.view_title);
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** The screen a tap on this view of the screen opens. */
    static Activity next(Activity from, int id) {
        // Clicks the view with this id, then returns the activity the click started, taken from
        // AppTestCase.next.
        from.findViewById(id).performClick();
        return AppTestCase.next(from);
    }

    public static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.viewpager);
    }

    private static boolean login(String phone, String pwd) {
        // A null result from the login call counts as a refused login.
        return call(new Reply<UserModel>() { }, r -> ApiRequests.login(App.getInstance(), phone, pwd, r)) != null;
    }
}
