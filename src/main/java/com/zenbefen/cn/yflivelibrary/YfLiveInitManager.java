/*
 * Authenticates the encoder and player SDKs with one shared token. init sends both requests, and
 * each result comes back to its own callback field. Each callback only logs success or the numeric
 * error code. No success flag is stored, so other code cannot ask this class for the outcome.
 */
package com.zenbefen.cn.yflivelibrary;

import cn.zenbefen.utils.log.DeBugLog;

import com.yunfan.encoder.widget.EncoderAuthentication;
import com.yunfan.player.widget.PlayerAuthentication;

public class YfLiveInitManager {
    public static final String TAG = "YfLiveInitManager";

    private static final String TOKEN = "YOUR_YUNFAN_TOKEN";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static YfLiveInitManager ourInstance = new YfLiveInitManager();

    private YfLiveInitManager() {
    }

    public static YfLiveInitManager getInstance() {
        return ourInstance;
    }

    private EncoderAuthentication.AuthCallBack authCallBack = new EncoderAuthentication.AuthCallBack() {

        @Override
        public void onAuthenticateSuccess() {
            DeBugLog.d(TAG, "Encoder 鉴权成功");
        }

        @Override
        public void onAuthenticateError(int errorCode) {
            DeBugLog.d(TAG, "Encoder 鉴权失败：" + errorCode);
        }

    };
    PlayerAuthentication.AuthCallBack playCallBack = new PlayerAuthentication.AuthCallBack() {

        @Override
        public void onAuthenticateSuccess() {
            DeBugLog.d(TAG, "Player 鉴权成功");
        }

        @Override
        public void onAuthenticateError(int errorCode) {
            DeBugLog.d(TAG, "Player 鉴权失败：" + errorCode);
        }

    };

    /**
     * Both requests start back to back, without waiting for the first result.
     */
    public void init() {
        EncoderAuthentication.getInstance().authenticate(YfLiveInitManager.TOKEN, authCallBack);
        PlayerAuthentication.getInstance().authenticate(YfLiveInitManager.TOKEN, playCallBack);
    }
}
