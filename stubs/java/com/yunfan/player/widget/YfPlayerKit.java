package com.yunfan.player.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Stand-in for the Yunfan live video view (a renderer, not available here): a plain SurfaceView
 * that keeps its settings and drives a live YfCloudPlayer, so the listeners hear prepared and info
 * 3 once start() was asked for. Nothing is drawn.
 */
public class YfPlayerKit extends SurfaceView {
    private final YfCloudPlayer mPlayer = new YfCloudPlayer(true);
    private YfCloudPlayer.OnPreparedListener mOnPreparedListener;
    private boolean mStartWhenPrepared;
    private boolean mHardwareDecoder;
    private int mBufferSize;
    private boolean mVideoSmoothing;
    private int mVideoLayout;

    public YfPlayerKit(Context context) {
        super(context);
        mPlayer.setOnPreparedListener(new YfCloudPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(YfCloudPlayer player) {
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(player);
                if (mStartWhenPrepared) player.start();
            }
        });
    }

    public void setHardwareDecoder(boolean hardware) {
        mHardwareDecoder = hardware;
        mPlayer.setHardwareDecoder(hardware);
    }

    public void setBufferSize(int size) {
        mBufferSize = size;
    }

    public void enableVideoSmoothing(boolean enable) {
        mVideoSmoothing = enable;
    }

    public void setSurfaceCallBack(SurfaceHolder.Callback callback) {
        getHolder().addCallback(callback);
    }

    public void setVideoLayout(int layout) {
        mVideoLayout = layout;
    }

    public void setOnPreparedListener(YfCloudPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnErrorListener(YfCloudPlayer.OnErrorListener l) {
        mPlayer.setOnErrorListener(l);
    }

    public void setOnInfoListener(YfCloudPlayer.OnInfoListener l) {
        mPlayer.setOnInfoListener(l);
    }

    public void setVideoPath(String path) {
        mStartWhenPrepared = false;
        try {
            mPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mPlayer.setDisplay(getHolder());
        mPlayer.prepareAsync();
    }

    public void start() {
        mStartWhenPrepared = true;
        mPlayer.start();
    }

    public void release(boolean clearTargetState) {
        mStartWhenPrepared = false;
        mPlayer.release();
    }
}
