package com.zenbefen.xxqiniusdklibrary.resumableio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.zenbefen.base.constants.AppConfigConstants;

import com.zenbefen.xxqiniusdklibrary.auth.Authorizer;
import com.zenbefen.xxqiniusdklibrary.rs.CallBack;
import com.zenbefen.xxqiniusdklibrary.rs.CallRet;
import com.zenbefen.xxqiniusdklibrary.rs.PutExtra;
import com.zenbefen.xxqiniusdklibrary.rs.UploadCallRet;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Stand-in for the maker's cloud-upload library: the file is read whole and sent in one POST to
 * the backend stand-in (AppConfigConstants.BASE_URL + "upload/?key=..&token=..", body = the
 * bytes), which stores it and answers {"key","hash"}. The work runs on its own thread and the
 * callbacks on the main looper. There are no blocks to resume, so resume blocks are ignored.
 */
public class ResumableIO {

    public static UploadTaskExecutor putFile(final Context context, final Authorizer auth, final String key, final Uri uri,
                                             PutExtra extra, List<SliceUploadTask.Block> blocks, final CallBack callBack) {
        final UploadTaskExecutor executor = new UploadTaskExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallRet ret;
                long length = 0;
                try {
                    byte[] body = read(context.getContentResolver().openInputStream(uri));
                    length = body.length;
                    String url = AppConfigConstants.BASE_URL + "upload/?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(String.valueOf(auth.getUploadToken()), "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String response = in != null ? new String(read(in), "UTF-8") : "";
                    ret = status == HttpURLConnection.HTTP_OK ? new UploadCallRet(status, response) : new CallRet(status, response);
                    connection.disconnect();
                } catch (IOException e) {
                    ret = new CallRet(-1, e.toString());
                }
                final CallRet result = ret;
                final long total = length;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (executor.isCancelled()) return;
                        if (result instanceof UploadCallRet) {
                            callBack.onProcess(total, total);
                            callBack.onSuccess((UploadCallRet) result);
                        } else {
                            callBack.onFailure(result);
                        }
                    }
                });
            }
        }).start();
        return executor;
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
