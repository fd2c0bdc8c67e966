/*
 * Tests of AppUpgradeService, the version check that MainActivity starts on opening and the
 * settings screen starts on demand. Each test has the test server release a version, runs the
 * started service by hand through Robolectric, and waits for the offer dialog by its text. It then
 * clicks the dialog's buttons and checks the dialog texts, the downloaded file, the finishing
 * activities or the toasts. After each test the release goes back to version 180319 with no
 * package, one below NEWER.
 */
package com.garreria.zjrapp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.GoodsDetailActivity;
import com.garreria.zjrapp.activity.LoginActivityTest;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.activity.SettingActivity;
import com.garreria.zjrapp.utils.DirUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The version check and the start-up pop-up the app runs at start and from the settings (J33). */
public class AppUpgradeServiceTest extends AppTestCase {
    /**
     * The version code the server offers. The package is saved under the app name, "_" and this
     * code, with ".apk" appended.
     */
    private static final int NEWER = 180320;
    private MainActivity main;

    @Before
    public void openHome() {
        main = start(MainActivity.class, new Intent());
    }

    @After
    public void withdrawTheRelease() {
        server.releaseVersion(180319, "", false, null);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsPackageDownloaded() throws Exception {
        // These bytes are plain text rather than a package. They are compared byte for byte with
        // the saved file.
        byte[] apk = "not a package signed like this app".getBytes("UTF-8");
        server.releaseVersion(NEWER, "修复若干问题", false, apk);
        // MainActivity started the service when it opened. run executes that service and returns
        // the dialog showing "发现新版本".
        Dialog offer = run(shadowOf(main).getNextStartedService(), "发现新版本");
        assertTrue(texts(offer.getWindow().getDecorView()).contains("修复若干问题"));
        // text gives "" for a hidden view, so this also checks that a non-forced offer shows its
        // cancel button.
        assertEquals("以后再说", text(offer, R.id.txt_cancel));
        offer.findViewById(R.id.txt_confirm).performClick();

        // The download is over once the second cancel button shows "完成". The title then reads the
        // progress, "100%".
        waitUntil(() -> "完成".equals(text(offer, R.id.txt_cancel2)));
        assertEquals("100%", text(offer, R.id.txt_title));
        // The expected path joins the app folder, the app name, "_", NEWER and ".apk".
        File file = new File(DirUtils.getAppDir(main, "") + main.getString(R.string.app_name) + "_" + NEWER + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // a package not signed as this app is not installed
        waitUntil(() -> "下载失败".equals(lastToast()));
    }

    @Test
    public void cancellingAForcedUpgradeClosesTheApp() {
        server.releaseVersion(NEWER, "必须更新", true, new byte[] {1});
        Activity settings = start(SettingActivity.class, new Intent());
        Dialog offer = run(shadowOf(main).getNextStartedService(), "发现新版本");
        assertEquals("退出程序", text(offer, R.id.txt_cancel));
        offer.findViewById(R.id.txt_cancel).performClick();
        // Cancelling a forced offer must finish both the main screen and the settings screen.
        assertTrue(main.isFinishing() && settings.isFinishing());
    }

    @Test
    public void aFailedDownloadIsReportedAndTheOfferShownAgain() {
        server.releaseVersion(NEWER, "必须更新", true, new byte[] {1});
        Dialog offer = run(shadowOf(main).getNextStartedService(), "发现新版本");
        // the package can't be saved where a folder stands
        File folder = new File(DirUtils.getAppDir(main, "") + main.getString(R.string.app_name) + "_" + NEWER + ".apk");
        // A directory now stands at the exact path the package would be written to, so writing the
        // file fails.
        folder.mkdirs();
        try {
            offer.findViewById(R.id.txt_confirm).performClick();
            waitUntil(() -> "下载失败".equals(lastToast()));
            // After the failure the offer's top part is visible again and, because the release is
            // forced, it still offers to quit.
            assertEquals(View.VISIBLE, offer.findViewById(R.id.ll_top).getVisibility());
            assertEquals("退出程序", text(offer, R.id.txt_cancel));
        } finally {
            // The folder is removed in finally, so the path is free again even when an assertion
            // fails.
            folder.delete();
        }
    }

    @Test
    public void aNewerVersionWithoutAPackageIsOnlyReported() {
        server.releaseVersion(NEWER, "", false, null);
        // startCommand(0, 1) passes no flags and start id 1. Without a package, the only expected
        // result is the toast.
        Robolectric.buildService(AppUpgradeService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> "未找到下载地址".equals(lastToast()));
    }

    @Test
    public void aCheckFromTheSettingsSaysWhenTheAppIsUpToDate() {
        Activity settings = start(SettingActivity.class, new Intent());
        shadowOf(main).clearStartedServices();
        settings.findViewById(R.id.rl_check_update).performClick();
        // The check started by the settings click is run by hand, like the start-up check.
        Robolectric.buildService(AppUpgradeService.class, shadowOf(settings).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> "当前已是最新版本!".equals(lastToast()));
        // the "checking" progress, shown 10 ms after the start, is gone 200 ms after the answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(210));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any dialog that is still showing with the checking text fails the test. Closed
            // dialogs are allowed.
            assertFalse(dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("正在检测新版本"));
        }
    }


    /** Runs the service the app started and returns the shown dialog with this text. */
    private static Dialog run(Intent started, String text) {
        // The intent must name AppUpgradeService before anything is built from it.
        assertEquals(AppUpgradeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AppUpgradeService.class, started).create().startCommand(0, 1);
        // A one-element array lets the lambda store the match, because a lambda cannot assign a
        // local variable.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs are skipped. If several showing dialogs hold the text, the
                // last one in the shown list is kept.
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // A view that is not VISIBLE reads as "", so comparing against a text also checks that the
        // view is shown. The cast expects the id to belong to a TextView.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }
}
