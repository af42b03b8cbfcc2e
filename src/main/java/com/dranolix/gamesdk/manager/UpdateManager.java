/*
 * Shows a forced-update dialog built from an UpdataResponse. Tapping the button downloads the
 * package to a fixed file on a worker thread and then opens the system installer on it. Progress
 * and completion are posted back through a main-looper Handler because the dialog's views may only
 * be touched on the main thread. The button text doubles as state: once it reads "立即安装" and the
 * file exists, a tap installs instead of downloading again.
 */
package com.dranolix.gamesdk.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrizo.webshell.dldl.tmjh.xuanzang431.R;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.dranolix.gamesdk.net.ApiClient;
import com.dranolix.gamesdk.utils.OUniToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * 强制更新: a dialog that cannot be closed; it downloads the new package, showing its progress,
 * and hands it to the installer.
 */
public class UpdateManager {
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void handleUpdate(final Context context, final UpdataResponse response) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ouni_updata_layout);
        // Back and outside taps cannot dismiss it, and the code never calls dismiss.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.ouni_updata_content)).setText(response.getContent());
        final TextView button = (TextView) dialog.findViewById(R.id.ouni_updata_download);
        final ImageView bar = (ImageView) dialog.findViewById(R.id.ouni_updata_loading_img);
        final TextView real = (TextView) dialog.findViewById(R.id.ouni_updata_real);
        final TextView sum = (TextView) dialog.findViewById(R.id.ouni_updata_sum);
        final TextView speed = (TextView) dialog.findViewById(R.id.ouni_updata_speed);
        // One fixed path under the app's files dir; every download targets the same update.apk.
        final File apk = new File(context.getFilesDir(), OUniConstants.YD_APKDOWNLOAD_DIR + File.separator + "update.apk");
        final Handler handler = new Handler(Looper.getMainLooper());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs only when the text says this dialog finished a download and the file is
                // still there; otherwise a new download starts.
                if (apk.exists() && "立即安装".contentEquals(button.getText())) {
                    install(context, apk);
                    return;
                }
                // Disabled while downloading so that repeated taps do not start parallel downloads
                // into the same file.
                button.setEnabled(false);
                button.setText("下载中...");
                final long start = System.currentTimeMillis();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The code after this call treats a normal return as a finished
                            // download, and any exception as a failure handled in the catch below.
                            ApiClient.download(response.getDownloadUrl(), apk, new ApiClient.DownloadListener() {
                                @Override
                                public void onProgress(final long done, final long total) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Kept at 1 ms or more so the speed calculation cannot
                                            // divide by zero right after the start.
                                            long ms = Math.max(1, System.currentTimeMillis() - start);
                                            real.setText(String.format(Locale.US, "%.2fM", done / 1048576f));
                                            sum.setText(String.format(Locale.US, "/%.2fM", total / 1048576f));
                                            // Bytes per millisecond times 1000 gives bytes per
                                            // second, and dividing by 1024 gives KB/s; for
                                            // example, 2097152 bytes in 2000 ms shows 1024KB/s.
                                            speed.setText(String.format(Locale.US, "%dKB/s", done * 1000 / 1024 / ms));
                                            // Drawable levels run from 0 to 10000, so done/total
                                            // is scaled to that range; 3 of 12 MB gives 2500. An
                                            // unknown total of 0 or less keeps the bar empty and
                                            // avoids dividing by zero.
                                            bar.setImageLevel(total > 0 ? (int) (done * 10000 / total) : 0);
                                        }
                                    });
                                }
                            });
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    button.setText("立即安装");
                                    button.setEnabled(true);
                                    // Installs right away; the button text set above lets the user
                                    // open the installer again if they leave it.
                                    install(context, apk);
                                }
                            });
                        } catch (Exception e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    OUniToastUtil.showToast("下载失败，请重试", context);
                                    // Resetting the text to the update label makes the next tap
                                    // download again instead of installing.
                                    button.setText("立即更新");
                                    button.setEnabled(true);
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        dialog.show();
    }

    private void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".ouni.fileprovider" and must match a
        // FileProvider declared for the app, or getUriForFile throws.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".ouni.fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an activity; the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
