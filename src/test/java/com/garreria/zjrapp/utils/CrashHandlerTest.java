/*
 * Starts a thread that throws, then waits for the test server to receive a crash log that holds
 * the message and "versionName=3.3.3", and for the crash folder to empty again. A SecurityManager
 * that refuses System.exit keeps the JVM running when the handler tries to end the process, and it
 * is removed in finally.
 */
package com.garreria.zjrapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.config.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.security.Permission;

/** The crash log (J36): the handler App registers saves an uncaught exception, sends it and then deletes it. */
public class CrashHandlerTest extends AppTestCase {

    @Test
    public void anUncaughtExceptionIsSavedSentAndThenDeleted() throws Exception {
        // The storage state is set to mounted before the crash folder's path is read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File crashDir = new File(DirUtils.getDirectory(App.getInstance(), "crash"));
        // the handler ends the process after the upload: keep the test's JVM alive
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The thrown SecurityException aborts the exit call made inside the handler's
                // thread.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("结算时崩溃");
            });
            crashing.start();
            waitUntil(() -> server.lastCrashLog() != null && server.lastCrashLog().contains("结算时崩溃"));
            assertTrue(server.lastCrashLog(), server.lastCrashLog().contains("versionName=3.3.3"));
            waitUntil(() -> crashDir.list().length == 0);
            // join makes sure the crashing thread has ended before the security manager is
            // removed.
            crashing.join();
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, crashDir.list().length);
    }
}
