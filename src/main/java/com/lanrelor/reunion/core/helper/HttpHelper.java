/*
 * Each post starts its own thread, makes one blocking HttpURLConnection request to the manifest's
 * server URL plus the path, then posts exactly one callback to the main thread, so callbacks may
 * touch views. Success needs a parsed answer whose code is 0; a missing data object is passed on
 * as an empty one. Network, HTTP and parse errors all end in onFailed, with a message built from
 * the exception.
 */
package com.lanrelor.reunion.core.helper;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON to the platform server on a background thread and hands the answer back on the main
 * looper. The server answers {"code":0,"data":{...}}; any other code is a refusal with its msg.
 */
public class HttpHelper {

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailed(String errorMsg);
    }

    public static void post(final String path, final JSONObject body, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when the request or the parse fails, which the main-thread check then
                // treats as failure.
                JSONObject answer = null;
                String errorMsg;
                try {
                    answer = new JSONObject(request(SDKConfig.getServerUrl() + path, body.toString()));
                    // Read for every answer, so the log line shows the server's msg, and a refusal
                    // passes that msg to onFailed.
                    errorMsg = answer.optString("msg");
                } catch (Exception e) {
                    // Adds the exception's message to a player-facing retry text.
                    errorMsg = String.format("网络异常，请稍后重试！(%s)", e.getMessage());
                }
                final JSONObject result = answer;
                final String msg = errorMsg;
                // 不在日志中输出请求内容，其中有accessToken等凭证
                ReunionLog.debug(String.format("[http->%s, msg-%s]", path, msg));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Defaulting to -1 keeps an answer without a code from counting as
                        // success. Example: {"code":3,"msg":"x"} calls onFailed("x").
                        if (result != null && result.optInt("code", -1) == 0) {
                            JSONObject data = result.optJSONObject("data");
                            callback.onSuccess(data == null ? new JSONObject() : data);
                        } else {
                            callback.onFailed(msg);
                        }
                    }
                });
            }
        }).start();
    }

    private static String request(String url, String body) throws Exception {
        // If reunion_server_url is missing, the URL string begins with "null" and is not a valid
        // URL, so this throws and post reports a failure.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 5 s to connect and 10 s per read; a timeout throws and reaches the caller as
            // onFailed.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Codes of 400 and above read the error stream, so a JSON error body from the server
            // can still be parsed and its msg shown.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Stops at end of stream, where read returns -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on failure as well, so the connection is released either way.
            connection.disconnect();
        }
    }
}
