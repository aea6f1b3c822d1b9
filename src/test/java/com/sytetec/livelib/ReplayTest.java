/*
 * Robolectric tests of replaying a recorded broadcast. The first test drives the app as a viewer
 * from a list card into XXLiveRecordPlayType2Activity and gives its TextureView a surface. It then
 * checks, through the overlay dialog, that the seek bar advances, that the control button pauses
 * and resumes playback, that a tap adds a view to the FavorLayout, and that a seek near the end
 * finishes the activity with a toast. The second test runs YfMediaPlayer and YfLiveRecordPlayer
 * through the same XXPlayerEngine calls: progress reports must stop after stop(), and prepareAsync
 * must wait for start().
 */
package com.sytetec.livelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;

import cn.zenbefen.mediaplayer.XXMediaPlayerEngine;
import cn.zenbefen.xingxiu.live.demo.AppDriver;

import com.lorvotra.core.manager.UserManager;
import com.sytetec.livelib.ui.activity.XXLiveRecordPlayType2Activity;
import com.sytetec.livelib.ui.view.FavorLayout;
import com.zenbefen.cn.engine.bean.XXPlayInfo;
import com.zenbefen.cn.engine.callback.XXMediaPlayListener;
import com.zenbefen.cn.engine.play.XXPlayerEngine;
import com.zenbefen.cn.yflivelibrary.YfLiveRecordPlayer;
import com.zenbefen.cn.yflivelibrary.YfMediaPlayer;
import com.zenbefen.zbsq.live.R;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    @After
    public void tearDown() {
        // Each test leaves no logged-in user behind, so the next test starts from the same state
        // through UserManager.get().
        UserManager.get().logoutUser();
    }

    @Test
    public void aRecordedCardPlaysThroughThePlayerToItsEnd() {
        final Activity main = AppDriver.open(AppDriver.openAs("viewer"));
        AppDriver.waitForText(main, "上周的直播");
        View card = AppDriver.find(main.getWindow().getDecorView(), "上周的直播");
        // The view found by its text is usually a child inside the clickable card, so the loop
        // climbs parents until one has a click listener; it relies on some ancestor having one.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();

        // Clicking the card must start an activity, and the intent it started must name the replay
        // activity class.
        Intent intent = AppDriver.nextStarted();
        assertEquals(XXLiveRecordPlayType2Activity.class.getName(), intent.getComponent().getClassName());
        XXLiveRecordPlayType2Activity replay = AppDriver.open(intent);
        // the display system hands the TextureView its surface, as a device's renderer does
        TextureView texture = (TextureView) replay.findViewById(R.id.live_ttv_record_content);
        // The listener receives a 720 by 1280 surface; playback is checked through the overlay
        // below.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // The playback controls and the host name live in a dialog shown by the replay activity,
        // so the latest dialog is searched instead of the activity's own views.
        View overlay = ShadowDialog.getLatestDialog().findViewById(R.id.view_parent);
        assertTrue(AppDriver.texts(overlay).contains("主播小星"));

        final SeekBar seekBar = (SeekBar) overlay.findViewById(R.id.live_view_sb_control);
        // Progress of at least 1 shows that playback is running, and by then the seek bar's
        // maximum has been set: 5 for a 5 second video, so one step is one second.
        AppDriver.idleUntil("the progress", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seekBar.getProgress() >= 1;
            }
        });
        assertEquals(5, seekBar.getMax());

        overlay.findViewById(R.id.live_view_tv_control).performClick();
        assertFalse(XXMediaPlayerEngine.get().isPlay());
        // While paused, 1.5 s of idling must leave the progress unchanged, which shows that no
        // progress ticks reach the seek bar.
        int paused = seekBar.getProgress();
        AppDriver.idleFor(1500);
        assertEquals(paused, seekBar.getProgress());
        overlay.findViewById(R.id.live_view_tv_control).performClick();
        assertTrue(XXMediaPlayerEngine.get().isPlay());

        FavorLayout favor = (FavorLayout) overlay.findViewById(R.id.live_fl_live_favor);
        // A tap on the overlay adds exactly one child view to the FavorLayout.
        overlay.performClick();
        assertEquals(1, favor.getChildCount());

        // released at 4 s of the stand-in's 5 s video, it ends a second later
        seekBar.setProgress(4);
        // setProgress does not count as a user drag, so the release is delivered to the activity
        // by hand to trigger the seek to 4. Playback then reaches the 5 s end after one more
        // second, and 1100 ms leaves 100 ms of slack.
        replay.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertTrue(replay.isFinishing());
        assertEquals(replay.getString(R.string.xx_live_record_play_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlayersStopReportingWhenStoppedAndPlayANextSourceOnlyWhenStarted() throws Exception {
        for (XXPlayerEngine player : new XXPlayerEngine[]{new YfMediaPlayer(), new YfLiveRecordPlayer()}) {
            player.init(RuntimeEnvironment.getApplication());
            // A one-element array lets the anonymous listener increment a counter the test can
            // read.
            final int[] updates = {0};
            player.setPlayListener(new XXMediaPlayListener() {
                @Override public void onUpdateProgress(XXPlayInfo playInfo) { updates[0]++; }
                @Override public void onPlay(XXPlayInfo playInfo) { }
                @Override public void onStop(XXPlayInfo playInfo) { }
                @Override public void onPause(XXPlayInfo playInfo) { }
                @Override public void onCompletion(XXPlayInfo playInfo) { }
                @Override public void onBuffer(XXPlayInfo playInfo) { }
                @Override public void onError(XXPlayInfo playInfo) { }
                @Override public void onVideoSizeChange(XXPlayInfo playInfo) { }
            });
            player.setDataSource(playInfo("http://127.0.0.1/first.mp4"));
            player.prepareAndStart();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(player.isPlaying());
            // the play button pressed again while it plays, then stop
            player.start();
            player.stop();
            // a tick already running when stopped may still post its report
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // The counter is reset only after the reports posted before stop() have been drained,
            // so the 600 ms window counts only reports that arrive after stopping.
            updates[0] = 0;
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, updates[0]);

            player.setDataSource(playInfo("http://127.0.0.1/second.mp4"));
            // prepareAsync alone must leave the player idle even after the looper runs; only the
            // explicit start() begins playback.
            player.prepareAsync();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(player.isPlaying());
            player.start();
            assertTrue(player.isPlaying());
            player.release();
        }
    }

    private static XXPlayInfo playInfo(String path) {
        XXPlayInfo info = new XXPlayInfo();
        info.setPath(path);
        return info;
    }
}
