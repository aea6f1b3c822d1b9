package com.zenbefen.cn.engine.play;

import android.content.Context;

import com.zenbefen.cn.engine.callback.XXMediaPlayListener;

import java.io.IOException;

/**
 * setDataSource, setDisplay and getMediaInfo are typed Object, so callers must pass what the
 * concrete player expects. A wrong type fails only at runtime.
 */
public interface XXPlayerEngine {

    void init(Context context);

    void initPlayer();
    /**
     * true turns the hardware decoder on: both players pass the flag straight to the SDK's
     * setHardwareDecoder. Being a boxed Boolean, it can also be null.
     */
    void setHardwareDecoder(Boolean isHardwareDecoder);

    void setPlayListener(XXMediaPlayListener listener);
    XXMediaPlayListener getPlayListener();

    String getType();

    void setDataSource(Object dataSource) throws IOException;
    Object getDataSource();

    void prepare();

    void prepareAsync();

    void prepareAndStart();

    void start();

    void resume();

    void pause();

    void suspend();

    void stop();

    void release();

    void reset();

    /**
     * seekTo takes an int, while positions and durations are long.
     */
    void seekTo(int time);

    long getCurrentPosition();

    long getDuration();

    boolean isCurrentPlayer(Object player);

    int getBufferPercentage();

    void setLooping(boolean isLooping);

    boolean getLooping();

    void setVolume(float leftVolume, float rightVolume);

    boolean isPlaying();

    void setDisplay(Object display);
    Object getDisplay();

    Object getMediaInfo();
}
