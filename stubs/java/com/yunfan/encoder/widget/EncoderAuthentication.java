package com.yunfan.encoder.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Yunfan encoder licence check. The licence server can't be had here, so every
 * authentication is refused (error code -1) on the main looper.
 */
public class EncoderAuthentication {
    private static final EncoderAuthentication sInstance = new EncoderAuthentication();

    public interface AuthCallBack {
        void onAuthenticateSuccess();

        void onAuthenticateError(int errorCode);
    }

    public static EncoderAuthentication getInstance() {
        return sInstance;
    }

    public void authenticate(String token, final AuthCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onAuthenticateError(-1);
            }
        });
    }
}
