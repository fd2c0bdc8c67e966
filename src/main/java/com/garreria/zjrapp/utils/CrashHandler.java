/*
 * Installs a singleton as the process-wide uncaught exception handler. On a crash it shows a
 * toast, collects the package version and every Build field, writes them with the stack trace to a
 * timestamped log in the crash directory, tries to upload the newest log, and then kills the
 * process. init must run first, because it sets the context and saves the previous handler.
 * readCrashInfo, getLatestCrashFile and deleteCrashFiles all use the same crash directory and act
 * only while external storage is mounted; a successful upload deletes the logs there.
 */
package com.garreria.zjrapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.manager.ActivityStack;
import com.garreria.zjrapp.config.App;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    /**
     * 程序的Context对象
     */
    private Context context;
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 设备信息
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    /**
     * 用于格式化日期,作为日志文件名的一部分
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");


    private CrashHandler() {
    }


    public static CrashHandler getInstance() {
        return INSTANCE;
    }


    /**
     * Call this before any crash is handled, since handleException and collectDeviceInfo use the
     * context stored here. The previous default handler is saved before it is replaced, so it can
     * still be delegated to.
     */
    public void init(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * Renders the throwable's printed trace, including its "Caused by" chain, into one string.
     */
    private String getStackTrace(Throwable throwable) {
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);

        throwable.printStackTrace(printWriter);
        printWriter.close();

        return stringWriter.toString();
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleException returns false only for a null throwable, and in that case the saved
        // default handler takes over if there is one. Every other case, including a null throwable
        // with no saved handler, goes to the else branch.
        if (!handleException(throwable) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {

            try {
                sendCrashReport();
                // The 2000 ms pause gives the toast thread and the upload started above time to
                // run before the process is killed; exceptions from either are swallowed so the
                // kill still happens.
                Thread.sleep(2000);
            } catch (Exception e) {
            }

            // The process is killed here instead of returning, so in this branch the saved default
            // handler is never called.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * @param ex
     * @return true 自定义处理异常 | false 系统处理异常
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // 使用Toast提示程序异常
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Toast needs a Looper on the thread that shows it, so this new thread prepares
                // one; loop() then keeps the thread alive to display the toast until the process
                // ends.
                Looper.prepare();
                Toast.makeText(context, "sorry,program exception,please reopen it later", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();

        // 收集程序崩溃时设备的信息
        collectDeviceInfo(context);

        // 保存错误信息到文件中
        saveCrashInfo(ex);

        return true;
    }

    /**
     * 收集程序崩溃时设备的信息
     *
     * @param context
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                // A null versionName is stored as the text "null", so no null value reaches the
                // map.
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }

        // Every field declared on Build is read by reflection. A field whose value is null throws
        // on toString and is only logged, so one bad field does not stop the others.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }


    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return 返回文件名称，出错时为null
     */
    private String saveCrashInfo(Throwable ex) {
        // One key=value line per collected entry, in HashMap order, comes before the trace.
        // deviceInfo keeps entries across calls, and later values overwrite earlier ones with the
        // same key.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        // 保存文件
        String fileName = null;
        try {
            // The name is the timestamp followed by "=.log", so a timestamp T gives "T=.log".
            // getLatestCrashFile splits on "=" to get T back, and the yyyy-MM-dd-HH-mm-ss pattern
            // makes names sort in time order.
            fileName = dateFormat.format(new Date()) + "=" + ".log";
            // While storage is unmounted nothing is written, but the name built above is still
            // returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = DirUtils.getDirectory(App.getInstance(), "crash");
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The crash directory and any missing parents are created on demand; the text is
                // encoded with the platform default charset.
                FileOutputStream fos = new FileOutputStream(path + File.separator + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            // Any failure while writing is logged and reported as a null name.
            fileName = null;
        }
        return fileName;
    }

    /**
     * 读取最新崩溃日志
     */
    public String readCrashInfo() {
        // Returns "" when storage is unmounted, the directory is missing or empty, the newest file
        // is empty, or reading fails.
        String crashLog = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = DirUtils.getDirectory(App.getInstance(), "crash");
                File dir = new File(path);
                if (!dir.exists()) {
                    return crashLog;
                }
                String[] files = dir.list();
                if (files == null || files.length <= 0) {
                    return crashLog;
                }
                // "Latest" is the last entry of the sorted listing: the timestamped names sort by time.
                Arrays.sort(files);
                File lastestLogFile = new File(dir, files[files.length - 1]);
                if (lastestLogFile.length() == 0) {
                    return crashLog;
                }
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(lastestLogFile);
                    byte[] data = new byte[1024];
                    StringBuilder sb = new StringBuilder();
                    int n = 0;
                    // Reads in chunks of up to 1024 bytes, decoding each chunk with the platform
                    // default charset and appending it.
                    while ((n = inputStream.read(data, 0, data.length)) != -1) {
                        sb.append(new String(data, 0, n));
                    }
                    crashLog = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return crashLog;
    }

    /**
     * 获取最新崩溃日志文件名
     */
    public String getLatestCrashFile() {
        // Returns "" under the same conditions as readCrashInfo, apart from read failures.
        String fileName = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = DirUtils.getDirectory(App.getInstance(), "crash");
                File dir = new File(path);
                if (!dir.exists()) {
                    return fileName;
                }
                String[] files = dir.list();
                if (files == null || files.length <= 0) {
                    return fileName;
                }
                // Takes the last entry of dir.list() in the order the listing returns it, then
                // drops the path and everything from the first "=" on, which leaves the timestamp
                // part.
                File lastestLogFile = new File(dir, files[files.length - 1]);
                if (lastestLogFile.length() == 0)
                    return fileName;
                String filePath = lastestLogFile.getAbsolutePath();
                fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1).split("=")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * 删除所有崩溃日志
     */
    public void deleteCrashFiles() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = DirUtils.getDirectory(App.getInstance(), "crash");
                File dir = new File(path);
                // Removal is delegated to FileUtils.deleteFiles; nothing is deleted while storage
                // is unmounted.
                FileUtils.deleteFiles(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送Crash崩溃日志至服务器
     */
    private void sendCrashReport() {
        // The log text and its name both come from the crash directory. Nothing is sent when the
        // log is empty, and the activity currently on ActivityStack is passed to the request.
        String crashLog = CrashHandler.getInstance().readCrashInfo();
        String crashFileName = CrashHandler.getInstance().getLatestCrashFile();
        if (!TextUtils.isEmpty(crashLog)) {
            ApiRequests.uploadAppLog(ActivityStack.getInstance().currentActivity(), AppInfoUtil.getPhoneModel(),
                    AppInfoUtil.getSystemVersion(), crashLog, crashFileName, "",
                    new ResultCallback<BaseActModel>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        // Only a successful upload deletes the logs; a failed one leaves them on
                        // disk.
                        @Override
                        public void onSuccess(BaseActModel data) {
                            // 发送成功，删除日志
                            CrashHandler.getInstance().deleteCrashFiles();
                        }

                        @Override
                        public void onError(VolleyError volleyError, @Nullable BaseActModel errorBean) {

                        }
                    });
        }
    }
}
