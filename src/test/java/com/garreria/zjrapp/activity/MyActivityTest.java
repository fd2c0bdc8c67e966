/*
 * Robolectric tests for the profile screen: before each test a fresh user logs in, MyActivity is
 * built through its whole lifecycle, and the test waits until the phone number shows. The tests
 * tap into the child screens for the avatar picker, nickname, shop name and shop types. They then
 * check either the texts shown after a pause and resume of the kept controller, or the server's
 * copy of the profile read back through profile().
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.activity.LoginActivityTest.toast;
import static com.garreria.zjrapp.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.config.App;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The profile screen (J32): avatar from the picker, nickname, shop name and shop types. */
public class MyActivityTest extends AppTestCase {
    private String phone;
    /**
     * Kept so tests can pause and resume the screen, which makes it show the saved changes.
     */
    private ActivityController<MyActivity> controller;
    private MyActivity my;

    @Before
    public void openProfile() {
        phone = loginNewUser();
        controller = Robolectric.buildActivity(MyActivity.class, new Intent()).setup();
        my = controller.get();
        // The phone number appearing means the profile data has been loaded and shown.
        waitForText(my, phone);
    }

    @Test
    public void theProfileShowsTheAccountAndItsInviter() {
        String shown = texts(my.getWindow().getDecorView());
        // The account name is 用户 followed by the phone's characters from index 7 on, which for an
        // 11-digit number are its last four.
        assertTrue(shown, shown.contains("用户" + phone.substring(7)));
        assertTrue(shown, shown.contains(REFERRER));
    }

    @Test
    public void aPickedPictureIsUploadedAsTheAvatar() throws Exception {
        File picture = new File(my.getCacheDir(), "picked.png");
        // A real 64x48 PNG in the cache dir gives the picker result a file that the upload can
        // read.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The avatar may be null for a new user, which is why the wait below compares through
        // String.valueOf.
        String before = profile().getAvatar();
        my.findViewById(R.id.rl_portrait).performClick();
        // Tapping the portrait opens a gallery screen, which in turn starts the system picker
        // whose result is faked next.
        Activity gallery = next(my);
        // the system picker hands back the chosen picture
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The upload has finished once the server's avatar differs from the one read before.
        waitUntil(() -> !String.valueOf(before).equals(profile().getAvatar()));
        assertTrue(profile().getAvatar(), profile().getAvatar().startsWith(server.baseUrl() + "img/u/"));
    }

    @Test
    public void theNicknameAndShopNameAreSavedAndShownOnReturn() {
        Activity nickname = SettingActivityTest.next(my, R.id.rl_nick_name);
        // Sixteen characters, one over the limit, so saving is refused with a toast and the screen
        // stays open.
        type(nickname, R.id.et, "一二三四五六七八九十一二三四五六");
        nickname.findViewById(R.id.view_right).performClick();
        assertEquals("最多15字", toast());
        assertFalse(nickname.isFinishing());
        type(nickname, R.id.et, "小王");
        nickname.findViewById(R.id.view_right).performClick();
        waitUntil(nickname::isFinishing);

        Activity shopName = SettingActivityTest.next(my, R.id.rl_shoper_name);
        type(shopName, R.id.et, "小王果蔬");
        shopName.findViewById(R.id.view_right).performClick();
        waitUntil(shopName::isFinishing);
        // Pausing and resuming makes the profile screen show the saved nickname and shop name.
        controller.pause().resume();
        waitForText(my, "小王果蔬");
        assertTrue(texts(my.getWindow().getDecorView()).contains("小王"));
    }

    @Test
    public void theChosenShopTypesAreSavedAndShown() {
        Activity types = SettingActivityTest.next(my, R.id.rl_shoper_type);
        GridView grid = (GridView) types.findViewById(R.id.gridview);
        // The grid fills only after the server returns the shop types, four of them here.
        waitUntil(() -> grid.getAdapter().getCount() == 4);
        // Positions 1 and 2 are chosen; the screen then shows their names, each followed by a
        // space.
        grid.getAdapter().getView(1, null, grid).performClick();
        grid.getAdapter().getView(2, null, grid).performClick();
        types.findViewById(R.id.view_right).performClick();
        waitUntil(types::isFinishing);
        controller.pause().resume();
        waitForText(my, "餐馆 水果店 ");
        assertNotEquals(0, profile().getType().size());
    }

    /**
     * Reads the profile from the server by polling until the reply is done, then returns its
     * response.
     */
    private static UserInfoModel profile() {
        Reply<UserInfoModel> reply = new Reply<UserInfoModel>() {
        };
        ApiRequests.getUserInfo(App.getInstance(), reply);
        waitUntil(() -> reply.done);
        return reply.response;
    }
}
