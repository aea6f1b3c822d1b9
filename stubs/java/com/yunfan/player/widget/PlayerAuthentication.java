package com.yunfan.player.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Yunfan player licence check. The licence server can't be had here, so every
 * authentication is refused (error code -1) on the main looper.
 */
public class PlayerAuthentication {
    private static final PlayerAuthentication sInstance = new PlayerAuthentication();

    public interface AuthCallBack {
        void onAuthenticateSuccess();

        void onAuthenticateError(int errorCode);
    }

    public static PlayerAuthentication getInstance() {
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
