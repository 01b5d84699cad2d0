/*
 * Downloads a file into the directory SystemUtil gives and opens the package installer on it.
 * onPreExecute finds the directory or cancels. doInBackground streams the bytes on a worker thread
 * and reports whole percentages. onPostExecute, on the main thread, closes the dialog and then
 * shows a failure toast or starts the install intent. The same dialog shows progress and supplies
 * the context for starting the installer.
 */
package com.dg11185.carkeeper.net;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dg11185.carkeeper.ui.ProgressDialog;
import com.dg11185.carkeeper.util.SystemUtil;
import com.dg11185.carkeeper.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到临时目录，显示进度，完成后打开安装界面
 * 参数：目录地址、文件名、文件类型（扩展名）
 */
public class VersionDownloadTask extends AsyncTask<String, Integer, File> {

    private ProgressDialog dialog;
    private String tempDir;

    public VersionDownloadTask(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        tempDir = SystemUtil.getInstance().getTempDir();
        if (tempDir == null) {// SD卡不可用
            dialog.dismiss();
            // Cancelling before the background step means onPostExecute is not called, so the
            // dialog is closed here instead.
            cancel(true);
        }
    }

    @Override
    protected File doInBackground(String... params) {
        File file = new File(tempDir, params[1] + params[2]);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0] + params[1] + params[2]).openConnection();
            // This is -1 when the server sends no length; then no progress is published.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int done = 0;
            int len;
            while (!isCancelled() && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // With total 2,000,000 and done 500,000, this publishes 25.
                    publishProgress(done * 100 / total);
                }
            }
            out.close();
            in.close();
            conn.disconnect();
        } catch (IOException e) {
            Tools.showLog(e.toString());
            return null;
        }
        return file;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        dialog.dismiss();
        if (file == null) {
            Tools.showToast("下载失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the dialog's context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.getContext().startActivity(intent);
    }
}
