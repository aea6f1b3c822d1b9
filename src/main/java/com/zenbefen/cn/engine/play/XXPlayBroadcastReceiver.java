/*
 * Turns playback broadcasts into typed callbacks: each Intent's action selects one of eight
 * abstract handlers, and its XXPlayInfo extra is passed along. Subclasses implement the handlers
 * and must be registered with an IntentFilter for these action strings, since onReceive itself
 * only matches actions and does no other filtering.
 */
package com.zenbefen.cn.engine.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.cn.engine.bean.XXPlayInfo;

public abstract class XXPlayBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // All actions share this one extra key, and whatever is stored there must be an
        // XXPlayInfo; a different Serializable type under this key makes the cast throw
        // ClassCastException.
        XXPlayInfo playInfo = (XXPlayInfo) intent.getSerializableExtra("om.hoge.cn.engine.play.XXPlayBroadcastReceiver.data");
        // Broadcasts with no action or no payload are dropped, so no handler is ever called with a
        // null XXPlayInfo.
        if(!TextUtils.isEmpty(action) && playInfo != null){
            switch (action){
                case "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onStart":
                    onStart(playInfo);
                    break;
                case "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onPause":
                    onPause(playInfo);
                    break;
                case "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onStop":
                    onStop(playInfo);
                    break;
                case "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onCompletion":
                    onCompletion(playInfo);
                    break;
                case "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onError":
                    onError(playInfo);
                    break;
                case "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onVideoSizeChanged":
                    onVideoSizeChanged(playInfo);
                    break;
                case "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.onBufferingUpdate":
                    onBufferingUpdate(playInfo);
                    break;
                case "com.zenbefen.cn.engine.play.XXPlayBroadcastReceiver.update_play_progress":
                    onPlayProgressUpdate(playInfo);
                    break;
                // Actions not listed here are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Each handler is called directly from onReceive, on whatever thread the receiver was
     * registered to run on.
     */
    protected abstract void onStart(XXPlayInfo xxPlayInfo);
    protected abstract void onPause(XXPlayInfo xxPlayInfo);
    protected abstract void onStop(XXPlayInfo xxPlayInfo);
    protected abstract void onCompletion(XXPlayInfo xxPlayInfo);
    protected abstract void onError(XXPlayInfo xxPlayInfo);
    protected abstract void onVideoSizeChanged(XXPlayInfo xxPlayInfo);
    protected abstract void onBufferingUpdate(XXPlayInfo xxPlayInfo);
    protected abstract void onPlayProgressUpdate(XXPlayInfo xxPlayInfo);
}
