/*
 * Sends a form POST for an HttpIn on a cached worker thread pool and hands the answer back on the
 * main thread. post builds the URL from the server_address resource plus the method name, request
 * does the blocking exchange, and deliver turns the reply into an onSuccess or onFailure call on
 * the request's listener. The listener must be set before post, because deliver calls it without a
 * check.
 */
package com.dg11185.carkeeper.net;

import android.os.Handler;
import android.os.Looper;

import com.dg11185.carkeeper.MainApp;
import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程以表单POST请求服务器，在主线程回调结果
 */
public class HttpClient {
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static <T extends HttpOut> void post(final HttpIn<T> in) {
        // Created on the calling thread but bound to the main looper, so delivery lands on the UI
        // thread whichever thread calls post.
        final Handler handler = new Handler(Looper.getMainLooper());
        final String url = MainApp.getInstance().getString(R.string.server_address) + in.getMethodName();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    reply = request(url, in.getData());
                } catch (IOException e) {
                    Tools.showLog(e.toString());
                    // A failed exchange becomes null and is reported as a connection failure. This
                    // includes an HTTP error status, which makes getInputStream throw.
                    reply = null;
                }
                final String result = reply;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(in, result);
                    }
                });
            }
        });
    }

    private static <T extends HttpOut> void deliver(HttpIn<T> in, String reply) {
        HttpIn.ActionListener<T> listener = in.getActionListener();
        if (reply == null) {
            listener.onFailure("网络连接失败");
            return;
        }
        T result;
        try {
            JSONObject object = new JSONObject(reply);
            // optString returns an empty string for a missing status, so a reply without one
            // fails. Its msg, or empty text when msg is absent, becomes the error unless
            // Tools.isNotFound accepts the status.
            String status = object.optString("status");
            if (!status.equals("SUCCESS")) {
                listener.onFailure(Tools.isNotFound(status) ? "NOT_FOUND" : object.optString("msg"));
                return;
            }
            // parseData runs here on the main thread, and only for SUCCESS replies.
            result = in.parseData(object);
        } catch (JSONException e) {
            listener.onFailure("数据解析失败");
            return;
        }
        listener.onSuccess(result);
    }

    private static String request(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();

            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            is.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
