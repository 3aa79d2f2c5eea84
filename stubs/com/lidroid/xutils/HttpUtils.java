/*
 * Stub: a small working replacement for xUtils 2's HttpUtils (not served by any registry).
 * Requests run off the main thread on HttpURLConnection; callbacks run on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler main = new Handler(Looper.getMainLooper());

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, so a request cannot be cancelled, unlike xUtils 2, whose send returns an
     * HttpHandler.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        execute(method, url, params, null, callBack);
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        execute(HttpRequest.HttpMethod.GET, url, null, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                             final File target, final RequestCallBack<T> callBack) {
        main.post(callBack::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method.name());
                if (params != null && method != HttpRequest.HttpMethod.GET) {
                    params.writeTo(conn);
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    HttpException e = new HttpException(code, conn.getResponseMessage());
                    main.post(() -> callBack.onFailure(e, e.getMessage()));
                    return;
                }
                long total = conn.getContentLengthLong();
                long current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = conn.getInputStream();
                     OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        final long loaded = current;
                        // Posted after every buffer read, whereas xUtils 2 spaces onLoading calls
                        // by the callback's rate, 1000 ms by default.
                        main.post(() -> callBack.onLoading(total, loaded, false));
                    }
                    Object result = target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : target;
                    main.post(() -> callBack.onSuccess(new ResponseInfo<>((T) result)));
                }
            } catch (Exception e) {
                HttpException error = new HttpException(0, String.valueOf(e.getMessage()));
                error.initCause(e);
                main.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }).start();
    }
}
