/*
 * On each start, the service sends two independent requests. One is a version check that can
 * offer, download, verify and install a newer APK. The other fetches a start-up ad and shows it as
 * a pop-up under date and file-hash rules. Download callbacks post message codes to the Handler,
 * which switches the update dialog between its offer panel and its progress panel using views
 * captured by showDownloadDialog. A startType of 1 marks a check the user asked for: it adds a
 * loading dialog and a toast when the app is already current. A downloaded file is installed only
 * if its package name and signatures match the installed app, and apkPath holds that verified path
 * for the finish button.
 */
package com.garreria.zjrapp.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.manager.ActivityStack;
import com.garreria.zjrapp.activity.GoodsDetailActivity;
import com.garreria.zjrapp.activity.WebActivity;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.StartPopModel;
import com.garreria.zjrapp.model.VersionIndexModel;
import com.garreria.zjrapp.utils.AppInfoUtil;
import com.garreria.zjrapp.utils.DateUtils;
import com.garreria.zjrapp.utils.DirUtils;
import com.garreria.zjrapp.utils.PrefUtil;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.view.CommonDialog;

import java.io.File;
import java.util.Arrays;

public class AppUpgradeService extends Service {
    /**
     * Message codes for the Handler; only the version-check code is private, the others are
     * public.
     */
    private static final int MSG_CHECK_VERSION = 0;
    public static final int MSG_SHOW_PROGRESS = 1;
    public static final int MSG_UPDATE_PROGRESS = 2;
    public static final int MSG_DOWNLOAD_DONE = 3;
    public static final int MSG_DOWNLOAD_FAILED = 4;
    private VersionIndexModel versionModel;
    private CommonDialog progressDialog;
    /**
     * Read from EXTRA_START_TYPE; 1 enables the loading dialog and the "already latest" toast, and
     * 0 runs the check silently.
     */
    private int startType = 0;
    public static final String EXTRA_START_TYPE = "extra_service_start_type";
    /**
     * These view fields are bound by showDownloadDialog, so messages from MSG_SHOW_PROGRESS to
     * MSG_DOWNLOAD_FAILED must only arrive after that dialog exists.
     */
    private ProgressBar progressBar;
    private TextView finishText;
    private TextView percentText;
    private View topLayout;
    private View bottomLayout;
    /**
     * Highest whole percent shown so far; onProgress raises it only when a new value is larger, so
     * each percent posts at most one update.
     */
    private int downloadProgress = 0;
    /**
     * Set only after installApk has verified the file's signature, and cleared when the check
     * fails.
     */
    private String apkPath;

    /**
     * The no-argument Handler binds to the looper of the thread creating the service, which is the
     * main thread, so the view changes below run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_PROGRESS) {
                // Switches from the offer panel to the progress panel once the user confirms.
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                System.out.println("------------更新更新更新");
            } else if (msg.what == MSG_UPDATE_PROGRESS) {
                progressBar.setProgress(downloadProgress);
                percentText.setText(downloadProgress + "%");
            } else if (msg.what == MSG_DOWNLOAD_DONE) {
                progressBar.setProgress(100);
                percentText.setText(100 + "%");
                finishText.setVisibility(View.VISIBLE);
                finishText.setText("完成");
            } else if (msg.what == MSG_DOWNLOAD_FAILED) {
                ToastUtil.showToastWithAppContext("下载失败");
                // back to the offer, so that the user can try again or leave
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            } else if (msg.what == MSG_CHECK_VERSION) {
                // Runs only if dismissProgressDialog has not removed this message within the 10 ms
                // delay.
                showProgressDialog("正在检测新版本");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service, so startType then keeps its
        // current value.
        if (intent != null) {
            startType = intent.getIntExtra(EXTRA_START_TYPE, 0);
        }
        // Both requests start at once and neither waits for the other.
        requestVersion();
        requestStartPop();
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestVersion() {
        ApiRequests.getAppVersion(this, new ResultCallback<VersionIndexModel>() {
            @Override
            public void onStart() {
                if (startType == 1) {
                    // Delayed by 10 ms so that a reply arriving sooner can cancel the loading
                    // dialog before it appears.
                    handler.sendEmptyMessageDelayed(MSG_CHECK_VERSION, 10);
                }
            }

            @Override
            public void onFinish() {
                if (startType == 1) {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onSuccess(VersionIndexModel model) {
                // The dismiss is also called in onFinish. dismissProgressDialog only cancels the
                // pending show when no dialog was ever created.
                if (startType == 1) {
                    dismissProgressDialog();
                }
                // A null model makes checkAndUpgrade return at once.
                versionModel = model;
                checkAndUpgrade();
                // The service stops only after a successful version reply; errors leave it
                // running.
                stopSelf();
            }

            @Override
            public void onError(VolleyError error, @Nullable VersionIndexModel data) {
                if (startType == 1) {
                    dismissProgressDialog();
                }
            }
        });
    }

    protected void checkAndUpgrade() {
        if (versionModel == null) {
            return;
        }
        int versionCode = AppInfoUtil.getVersionCode();
        // With 5 installed and 6 on the server, the upgrade is offered; 6 against 6, or a higher
        // local code, falls through to the else branch.
        if (versionCode < versionModel.getServerVersion()) {//需要升级
            if (!TextUtils.isEmpty(versionModel.getFilename())) {
                showUpgradeDialog();
            } else {
                ToastUtil.showToastWithAppContext("未找到下载地址");
            }
        } else {
            // Only a user-started check reports that nothing is newer.
            if (startType == 1) {
                ToastUtil.showToastWithAppContext("当前已是最新版本!");
            }
        }
    }


    private void showUpgradeDialog() {
        // Without a current activity there is nothing to host the dialog, so no offer is shown.
        if (ActivityStack.getInstance().currentActivity() != null) {
            showDownloadDialog(ActivityStack.getInstance().currentActivity(), versionModel.getForcedUpgrade(), versionModel.getAndroidUpgrade(), new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog commonDialog) {
                    // In a forced upgrade the cancel button reads as exit and finishes every
                    // activity in the stack, instead of just closing the dialog.
                    if (versionModel.getForcedUpgrade() == 1) {
                        ActivityStack.getInstance().finishAll();
                    } else {
                        commonDialog.dismiss();
                    }
                }
            }, new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog commonDialog) {
                    ToastUtil.showToastWithAppContext("正在下载最新安装包...");
                    // The switch to the progress panel is queued before the download is set up; an
                    // exception from that setup is only printed.
                    try {
                        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                        downloadApk();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void downloadApk() throws Exception {
        // The target joins the app directory from DirUtils with the versioned local name, such as
        // "Shop_12.apk".
        String path = DirUtils.getAppDir(getApplicationContext(), "") + versionModel.getLocalFileName();
        DirUtils updateMan = new DirUtils(this, versionModel.getFilename(), path, new DirUtils.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long total, long current) {
                // Multiplying before dividing keeps whole-percent precision, and long arithmetic
                // avoids overflow; for example, 3,500,000 of 7,000,000 bytes gives 50.
                int progress = (int) (current * 100 / total);
                // A repeat of 50 after 50 posts nothing, which limits the updates to rising
                // values.
                if (progress > downloadProgress) {
                    downloadProgress = progress;
                    handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            }

            @Override
            public void onSuccess(File path) {
                // The done state is shown before installation; if verification then fails,
                // installApk posts the failure message and the offer panel returns.
                handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
                installApk(path.getAbsolutePath());
            }

            @Override
            public void onError(String message) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
            }
        });
        updateMan.start();
    }

    public void installApk(String path) {
        // An empty path or a package that fails the signature check clears apkPath, so the finish
        // button cannot install an unverified file.
        if (TextUtils.isEmpty(path) || !isSignedAsThisApp(path)) {
            apkPath = null;
            handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
            return;
        }
        apkPath = path;
        AppInfoUtil.installApk(apkPath);
    }

    private boolean isSignedAsThisApp(String path) {
        try {
            PackageManager pm = getPackageManager();
            // Parses the APK file itself; a null result means the archive could not be read.
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            // Rejects an archive that has another package name or carries no signatures.
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the arrays element by element with Signature.equals, so both
            // the signers and their order must match.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading either package counts as a mismatch.
            return false;
        }
    }

    public void showProgressDialog(String text) {
        // Created lazily once and bound to whichever activity is current at the first call; later
        // calls reuse it.
        if (progressDialog == null) {
            progressDialog = new CommonDialog(ActivityStack.getInstance().currentActivity());
        }
        progressDialog.showLoading(text);
    }

    public void dismissProgressDialog() {
        // A reply within the 10 ms would otherwise be followed by a progress dialog nothing closes.
        handler.removeMessages(MSG_CHECK_VERSION);
        if (progressDialog != null) {
            // Closes the loading dialog 200 ms later; the field is kept, so the same dialog is
            // reused next time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 200);
        }
    }

    public void showDownloadDialog(Context context, int forced_update, String text, CommonDialog.CancelListener listener, CommonDialog.ConfirmListener confirmlistener) {
        String cancelText = "以后再说";
        // A forced upgrade replaces the "later" label with an exit label.
        if (forced_update == 1) {
            cancelText = "退出程序";
        }
        final CommonDialog dialog = new CommonDialog(context);
        View view = dialog.showUpdateView("", text, cancelText, listener, "立即更新", confirmlistener);
        // The found views are stored on the service so that the Handler can update this dialog.
        progressBar = view.findViewById(R.id.vesion_update_down_progress);
        finishText = view.findViewById(R.id.txt_cancel2);
        percentText = view.findViewById(R.id.txt_title);
        topLayout = view.findViewById(R.id.ll_top);
        bottomLayout = view.findViewById(R.id.ll_bottom);
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        // A forced upgrade hides the finish text, which otherwise also serves to dismiss the
        // dialog.
        if (forced_update == 1) {
            finishText.setVisibility(View.GONE);
        }
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text becomes "完成" only on MSG_DOWNLOAD_DONE; before that a click just closes
                // the dialog, and after it a click installs again only if apkPath was verified.
                if ("完成".equals(finishText.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(apkPath)) {
                        AppInfoUtil.installApk(apkPath);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void requestStartPop() {
        ApiRequests.getStartPopup(this, new ResultCallback<StartPopModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(StartPopModel model) {
                // Only the first entry of a non-empty ad list is ever used.
                if (model != null && model.getAdlist() != null && model.getAdlist().size() > 0) {
                    String lastPopDate = PrefUtil.getString(PrefUtil.KEY_TIME);
                    String md5file = PrefUtil.getString(PrefUtil.KEY_MD5_FILE);
                    // Dates are compared as "yyyy-MM-dd" strings, so a pop-up is limited per
                    // calendar day.
                    String timeNow = DateUtils.getCurrentTime("yyyy-MM-dd");
                    // On first use, or when either stored value is missing, the ad is shown and
                    // the date and hash are recorded.
                    if (TextUtils.isEmpty(lastPopDate) || TextUtils.isEmpty(md5file)) {
                        PrefUtil.putString(PrefUtil.KEY_TIME, timeNow);
                        PrefUtil.putString(PrefUtil.KEY_MD5_FILE, model.getAdlist().get(0).getMd5_file());
                        showStartPop(model.getAdlist().get(0).getImage_url(), model.getAdlist().get(0).getTitle(), model.getAdlist().get(0).getLink_url(), model.getAdlist().get(0).getAction_type());
                    } else if (timeNow.equals(lastPopDate)) {
                        String md5file2 = model.getAdlist().get(0).getMd5_file();
                        if (!md5file.equals(md5file2)) {
                            PrefUtil.putString(PrefUtil.KEY_TIME, timeNow);
                            PrefUtil.putString(PrefUtil.KEY_MD5_FILE, model.getAdlist().get(0).getMd5_file());
                            showStartPop(model.getAdlist().get(0).getImage_url(), model.getAdlist().get(0).getTitle(), model.getAdlist().get(0).getLink_url(), model.getAdlist().get(0).getAction_type());
                        }
                    } else {
                        // On a new day the ad is always shown and the stored values are replaced.
                        PrefUtil.putString(PrefUtil.KEY_TIME, timeNow);
                        PrefUtil.putString(PrefUtil.KEY_MD5_FILE, model.getAdlist().get(0).getMd5_file());
                        showStartPop(model.getAdlist().get(0).getImage_url(), model.getAdlist().get(0).getTitle(), model.getAdlist().get(0).getLink_url(), model.getAdlist().get(0).getAction_type());
                    }
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable StartPopModel data) {
            }
        });
    }

    public void showStartPop(String url, final String title, final String linkUrl, final String action_type) {
        final Activity activity = ActivityStack.getInstance().currentActivity();
        if (activity != null) {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.showAd(url, new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog commonDialog) {
                    commonDialog.dismiss();
                }
            }, new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog commonDialog) {
                    commonDialog.dismiss();
                    // An action type of "0" opens the link in the web page, and "1" opens it as a
                    // goods id; any other value only closes the dialog.
                    if (linkUrl != null) {
                        if (!TextUtils.isEmpty(action_type) && "0".equals(action_type)) {
                            WebActivity.start(activity, title, "", "", linkUrl);
                        } else if (!TextUtils.isEmpty(action_type) && "1".equals(action_type)) {
                            GoodsDetailActivity.start(activity, linkUrl, "");
                        }
                    }
                }
            });
        }
    }
}
