/*
 * Drives the in-app upgrade: compares the configured upgrade against the installed version, offers
 * a download in a popup window, downloads the APK to one fixed file and installs it once package
 * name and MD5 match. checkUpdate registers one Runnable per State in a StateMachine, and each
 * handler moves on by calling dispatch, which runs the next handler at once on the same thread, so
 * a chain such as Start to DownloadedApk runs inside one call. UpdateChecker starts the chain with
 * check and passes outside states in with onStateChanged. The activity and anchor view are held
 * through weak references so the flow does not keep a closed screen alive.
 */
package com.yr.cdread.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.R;
import com.yr.cdread.activity.SettingActivity;
import com.yr.cdread.bean.CommonConfig;
import com.yr.cdread.download.DownloadError;
import com.yr.cdread.download.DownloadListener;
import com.yr.cdread.download.DownloadManager;
import com.yr.cdread.pop.QYUpdateWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class UpdateUtil {

    /**
     * Each call gives a new machine with no actions registered.
     */
    public static StateMachine createMachine() {
        return new StateMachine();
    }

    /**
     * The update check of a screen; anchor is the view the update window shows over.
     */
    public static UpdateChecker create(Activity activity, View anchor) {
        // Each call builds its own machine, window and set of handlers through checkUpdate.
        return new UpdateChecker(checkUpdate(activity, anchor));
    }

    /**
     * Starts the update machine and hands it later states, such as a permission's result.
     */
    public static class UpdateChecker {

        private final StateMachine machine;

        UpdateChecker(StateMachine machine) {
            this.machine = machine;
        }

        public void check() {
            // Start runs only when it is registered and not already running; check and checkUpdate
            // do the same thing.
            machine.runStart();
        }

        public void checkUpdate() {
            check();
        }

        public void onStateChanged(State state) {
            // The state's handler runs at once on the calling thread; setState makes the same
            // call.
            machine.dispatch(state);
        }

        public void setState(State state) {
            onStateChanged(state);
        }
    }

    /**
     * Every handler shares the single window, the APK file and the two weak references, so one
     * window is reconfigured as the flow moves between states.
     */
    public static StateMachine checkUpdate(final Activity activity, View target) {
        final StateMachine machine = createMachine();
        final WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
        final WeakReference<View> targetRef = new WeakReference<View>(target);
        // This path matches the directory and file name passed to the downloader and the path
        // given to the installer below.
        final File file = new File(Constants.downloadDir, "man-install.apk");
        final QYUpdateWindow window = new QYUpdateWindow(activity);
        window.setFocusable(false);
        window.setOutsideTouchable(false);
        // Until a later state replaces the listener, the commit button only dismisses the window.
        window.setCommitListener(window::dismiss);

        machine.on(State.Start, ()->{
            final CommonConfig config = AppContext.getInstance().getCommonConfig();
            // Nothing happens when no config is loaded. Without upgrade info or a URL, only the
            // settings screen is told there is no new version, so other screens stay silent.
            if (config != null) {
                final CommonConfig.UpgradeInfo info = config.getUpgradeInfo();
                if (info == null || TextUtils.isEmpty(info.getUrl())) {
                    if (activityWeakReference.get() != null && activityWeakReference.get() instanceof SettingActivity) {
                        machine.dispatch(State.NotHaveNewVersion);
                    }
                    return;
                }
                int currVersionCode = PackageUtils.getVersionCode(activityWeakReference.get());
                // An update exists only when the installed version code is below the configured
                // upgrade code, for example installed 10 and configured 12.
                if (currVersionCode < info.getUpgradeCode()) {
                    window.setSizeText(info.getPackageSize());
                    window.setVersionText("v" + info.getVersion());
                    window.setContentLines(new String[]{info.getMessageInString()});
                    // 有新版本，判断本地文件是否有新文件，并比较大小（版本号）
                    if (file.exists()) {
                        // Inspecting the already downloaded APK needs read permission; when it is
                        // missing, the request is made and this run ends. Request code 0x101 is
                        // 257, the same code the write request below uses.
                        if (ContextCompat.checkSelfPermission(activityWeakReference.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activityWeakReference.get(), new String[] {
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, 0x101);
                        } else {
                            final int archiveVersionCode = PackageUtils.getArchiveVersionCode(activityWeakReference.get(), file);
                            // A stored APK newer than the installed app is offered for install
                            // without downloading. Forced upgrades call dismissSilently and keep
                            // the window unfocusable; optional ones get a focusable window with a
                            // background.
                            if (currVersionCode < archiveVersionCode) {
                                if (info.getIsForcedUpgrade() != 0) {
                                    window.dismissSilently();
                                    window.setFocusable(false);
                                    window.setCommitText("版本过低，点击安装");
                                } else {
                                    window.setFocusable(true);
                                    window.setBackgroundDrawable(new BitmapDrawable());
                                    window.setCommitText("免流量安装");
                                }
                                window.setCommitListener(() -> machine.dispatch(State.DownloadedApk));
                                window.showAtLocation(targetRef.get(), Gravity.CENTER, 0, 0);
                            } else {
                                // An APK that is not newer goes to DownloadedApk, whose version
                                // check deletes it and restarts from Start.
                                machine.dispatch(State.DownloadedApk);
                            }
                        }
                    } else {
                        if (info.getIsForcedUpgrade() != 0) {
                            window.dismissSilently();
                            window.setFocusable(false);
                            window.setCommitText("版本过低，立刻更新");
                        } else {
                            window.setFocusable(true);
                            window.setBackgroundDrawable(new BitmapDrawable());
                            window.setCommitText("版本更新");
                        }
                        // The window text is chosen here; HaveNewVersion then sets the click
                        // action and shows the window.
                        machine.dispatch(State.HaveNewVersion);
                    }
                } else {
                    machine.dispatch(State.NotHaveNewVersion);
                }
            }
        }).on(State.HaveNewVersion, ()->{
            // 弹出pop选择更新
            if (activityWeakReference.get() == null || targetRef.get() == null) {
                return;
            }
            // 点击进行更新操作
            window.setCommitListener(() -> {
                // Upgrade info is read again when the button is pressed instead of reusing the
                // value Start saw.
                CommonConfig.UpgradeInfo info = AppContext.getInstance().getCommonConfig().getUpgradeInfo();
                if (activityWeakReference.get() == null) {
                    return;
                }
                // Optional upgrades close the window on click, while forced ones keep it up.
                if (info.getIsForcedUpgrade() == 0) {
                    window.dismiss();
                }
                // Without write permission the request is made with code 257 and this click ends
                // without downloading.
                if (ContextCompat.checkSelfPermission(activityWeakReference.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activityWeakReference.get(), new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 257);
                } else {
                    // The dialog cannot be cancelled, so it stays until a download callback
                    // dismisses it.
                    final ProgressDialog dialog = new ProgressDialog(activityWeakReference.get());
                    dialog.setTitle("更新中");
                    dialog.setMessage("正在下载中");
                    dialog.setIndeterminate(false);
                    dialog.setCancelable(false);
                    final DownloadListener listener = new DownloadListener() {
                        @Override
                        public void onProgress(String id, long now, long total) {
                            if (dialog.isShowing()) {
                                // Percent rounded half up to two decimals: now 1 and total 3 give
                                // 33.333..., shown as 33.33.
                                final double percent = new BigDecimal((now * 100.0) / total)
                                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                                        .doubleValue();
                                // The message change is posted with runOnUiThread, so the dialog
                                // is updated on the UI thread whatever thread reports progress.
                                activityWeakReference.get().runOnUiThread(() -> dialog.setMessage("正在下载中: " + percent + "%"));
                            }
                        }

                        @Override
                        public void onFinish(String id, String filePath) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (activityWeakReference.get() != null) {
                                // onFinish and onComplete both lead to DownloadedApk, which checks
                                // the file before installing it.
                                activityWeakReference.get().runOnUiThread(() -> machine.dispatch(State.DownloadedApk));
                            }
                        }

                        @Override
                        public void onError(String id, DownloadError e) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The failed task is removed by its URL, then DownloadFailed deletes
                            // the APK file if one exists.
                            DownloadManager.getInstance().removeTask(info.getUrl());
                            if (activityWeakReference.get() != null) {
                                activityWeakReference.get().runOnUiThread(() -> machine.dispatch(State.DownloadFailed));
                            }
                        }

                        @Override
                        public void onComplete(String id, File file) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (activityWeakReference.get() != null) {
                                activityWeakReference.get().runOnUiThread(() -> machine.dispatch(State.DownloadedApk));
                            }
                        }
                    };
                    // 网络处于可用状态，是否是wifi
                    if (NetworkUtils.isWifiConnected(activityWeakReference.get())) {
                        dialog.show();
                        DownloadManager.getInstance()
                                .download(activityWeakReference.get(),
                                        info.getUrl(), Constants.downloadDir, "man-install.apk", true, info.getMd5(), activityWeakReference.get().getString(R.string.app_name), listener);
                    } else if (!NetworkUtils.isWifiConnected(activityWeakReference.get()) && !activityWeakReference.get().isFinishing()) {
                        // Cancel only closes the alert and leaves the update window as it is;
                        // confirm shows the progress dialog and starts the same download as the
                        // Wi-Fi branch.
                        android.app.AlertDialog dialog1 = new android.app.AlertDialog.Builder(activityWeakReference.get())
                                .setTitle("更新提示")
                                .setMessage("当前处于非WIFI网络环境，是否使用移动网络进行更新")
                                .setNegativeButton("取消", (dialog2, which) -> dialog2.dismiss())
                                .setPositiveButton("确定", ((dialog2, which) -> {
                                    dialog.show();
                                    DownloadManager.getInstance()
                                            .download(activityWeakReference.get(),
                                                    info.getUrl(), Constants.downloadDir, "man-install.apk", true, info.getMd5(), activityWeakReference.get().getString(R.string.app_name), listener);
                                })).create();
                        dialog1.show();
                    }
                }
            });
            window.showAtLocation(targetRef.get(), Gravity.CENTER, 0, 0);

        }).on(State.NotHaveNewVersion, ()->{
            if (activityWeakReference.get() != null && activityWeakReference.get() instanceof SettingActivity) {
                ToastUtils.showCustom(activityWeakReference.get(), "当前已是最新版本");
            }
        }).on(State.DownloadedApk, ()->{
            // Returns early like HaveNewVersion, then requires read permission before the APK can
            // be inspected.
            if (activityWeakReference.get() == null || targetRef.get() == null) {
                return;
            }
            if (ContextCompat.checkSelfPermission(activityWeakReference.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activityWeakReference.get(), new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, 0x101);
            } else {
                final CommonConfig.UpgradeInfo info = AppContext.getInstance().getCommonConfig().getUpgradeInfo();
                if (info == null) {
                    ToastUtils.showCustom(activityWeakReference.get(), "配置信息有误，请重试");
                    return;
                }
                // 判断版本号是否小于当前版本
                final int currVersionCode = PackageUtils.getVersionCode(activityWeakReference.get());
                final int archiveVersionCode = PackageUtils.getArchiveVersionCode(activityWeakReference.get(), file);
                // An APK that is not newer than the installed app is deleted; after a successful
                // delete the flow restarts with dispatch(State.Start), which bypasses runStart's
                // running flag.
                if (currVersionCode >= archiveVersionCode) {
                    if (file.delete()) {
                        ToastUtils.showCustom(activityWeakReference.get(), "旧版本安装包已删除");
                        machine.dispatch(State.Start);
                    } else {
                        ToastUtils.showCustom(activityWeakReference.get(), "旧版本安装包删除失败");
                    }
                    return;
                }
                final String currPackageName = PackageUtils.getPackageName(activityWeakReference.get());
                final String archivePackageName = PackageUtils.getArchivePackageName(activityWeakReference.get(), file);
                // Installs only when the APK's package name equals the app's and its MD5 equals
                // the configured one; otherwise the file is deleted and Start, finding no file,
                // offers a new download.
                if (TextUtils.equals(currPackageName, archivePackageName) && TextUtils.equals(SignUtils.md5Of(file), info.getMd5())) {
                    // A forced upgrade keeps the window up and shows a toast while the installer
                    // opens.
                    if (info.getIsForcedUpgrade() == 0) {
                        window.dismiss();
                    } else {
                        ToastUtils.showCustom(activityWeakReference.get(), "正在更新，请稍等...");
                    }
                    PackageUtils.installApk(activityWeakReference.get(), Constants.downloadDir + "/man-install.apk");
                } else {
                    if (file.delete()) {
                        ToastUtils.showCustom(activityWeakReference.get(), "下载文件有误，请重新下载");
                        machine.dispatch(State.Start);
                    } else {
                        ToastUtils.showCustom(activityWeakReference.get(), "下载的安装包有误，安装包删除失败");
                    }
                }
            }

        }).on(State.DownloadFailed, ()->{
            // The downloaded file is deleted so the next Start does not find a broken APK.
            ToastUtils.show("下载失败");
            if (file.exists()) {
                file.delete();
            }

        }).on(State.NotGrantPermission, ()->{
            // Shows a toast and closes the window if it is showing.
            ToastUtils.showCustom(activityWeakReference.get(), "获取权限失败，请在系统设置开启权限");
            if (window.isShowing()) {
                window.dismiss();
            }
        });
        return machine;
    }

    public static class StateMachine {

        /**
         * One action slot per State, indexed by State.index; registering a state again replaces
         * its earlier action.
         */
        private Runnable[] actions = new Runnable[State.values().length];

        private volatile boolean running = false;

        /**
         * Returns this so registrations can be chained, as checkUpdate does.
         */
        public StateMachine on(State state, Runnable action) {
            actions[state.index] = action;
            return this;
        }

        public final void runStart() {
            // The running flag stops a runStart made while Start is already running from starting
            // it again; dispatch has no such check.
            if (actions[State.Start.index] != null && !running) {
                running = true;
                actions[State.Start.index].run();
            }
            running = false;
        }

        public final void dispatch(State state) {
            // A state with no registered action is ignored.
            if (actions[state.index] != null) {
                actions[state.index].run();
            }
        }
    }


    /**
     * Each index equals the constant's position, 0 to 5, and picks the slot in StateMachine's
     * array, which has values().length entries; a new state needs a distinct index below that
     * length.
     */
    public enum State {
        Start(0),
        HaveNewVersion(1),
        NotHaveNewVersion(2),
        DownloadedApk(3),
        DownloadFailed(4),
        NotGrantPermission(5)
        ;
        private final int index;
        State(int index) {
            this.index = index;
        }
    }

}
