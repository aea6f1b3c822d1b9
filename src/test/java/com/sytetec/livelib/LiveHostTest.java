/*
 * Robolectric tests of the host side of a live broadcast: the publish panel reached from the main
 * screen's tab menu, starting the stream, the overlay's chat, likes, gifts and camera controls,
 * closing with the summary screen, and starts that fail or are interrupted. setUp snapshots the
 * seed contents, grants camera and audio permissions, calls LiveViewerTest.hostShareApp and
 * reports external storage as mounted. tearDown removes the room the test left in mRoom, drops
 * added contents and logs out. waitForTheOverlay or newRoom fill mOverlay and mRoom for the
 * assertions, and several tests reach private engine and helper fields through
 * LiveViewerTest.field. post talks to the backend over a raw socket to act as a second device with
 * its own session.
 */
package com.sytetec.livelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.utils.format.TimeUtil;
import cn.zenbefen.utils.json.JsonUtil;
import cn.zenbefen.xingxiu.live.demo.AppDriver;

import com.google.gson.JsonObject;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.standin.BackendStandIn;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.rest.LiveRest;
import com.sytetec.livelib.ui.activity.BaseActivity;
import com.sytetec.livelib.ui.activity.LiveActivity;
import com.sytetec.livelib.ui.activity.LiveEndHostActivity;
import com.sytetec.livelib.ui.activity.LiveFinishActivity;
import com.sytetec.livelib.ui.activity.XXLiveActivity;
import com.sytetec.livelib.ui.activity.helper.live.LivePerson;
import com.sytetec.livelib.ui.dialog.XXCloseLiveDialog;
import com.sytetec.livelib.ui.dialog.XXLiveDialog;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.zbsq.live.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's jobs: going live from the publish menu as 主播小星 (user 1), the live overlay,
 * ending with the summary screen, against the backend, IM and pusher stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHostTest {
    /**
     * This is the shared backend data; tests both read it and change it directly, for example room
     * figures and coins.
     */
    private BackendStandIn mStandIn;
    /**
     * The snapshot lets tearDown drop contents a test created, such as a saved replay, with
     * retainAll.
     */
    private final List<JsonObject> mSeedContents = new ArrayList<>();
    private XXLiveDialog mOverlay;
    /**
     * This holds BackendStandIn's own room object, not a copy, so fields such as beat or living
     * read here show the backend's later changes.
     */
    private JsonObject mRoom;

    @Before
    public void setUp() {
        mStandIn = AppDriver.standIn();
        mSeedContents.addAll(mStandIn.contents);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveViewerTest.hostShareApp();
        // This makes Environment report mounted storage to code that checks it before writing the
        // cover pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Only tests that reached a room set mRoom; the others leave it null and skip the removal.
        if (mRoom != null) {
            mStandIn.rooms.remove(mRoom.get("room_id").getAsString());
        }
        mStandIn.contents.retainAll(mSeedContents);
        UserManager.get().logoutUser();
    }

    @Test
    public void thePublishMenuGoesLiveWithCoverTitleAndShareAndSendsHeartbeats() throws Exception {
        // The publish panel is opened as the anchor, user 1.
        final Activity live = openPublishPanel();
        // a cover from the gallery, cropped and uploaded
        live.findViewById(R.id.btn_publish_select_photo).performClick();
        Intent chooser = shadowOf(live).getNextStartedActivityForResult().intent;
        // The gallery answer carries a content uri, and the app answers it by starting a crop
        // request for that image.
        shadowOf(live).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes its picture where it is told
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png",
                new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The upload count before the crop result tells when the cropped cover has reached the
        // backend.
        final int uploads = mStandIn.uploads.size();
        shadowOf(live).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppDriver.idleUntil("the cover upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mStandIn.uploads.size() > uploads;
            }
        });
        // The chooser and crop intents are cleared, so the next intent captured is the share
        // request that answerShare handles.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ((TextView) live.findViewById(R.id.et_publish_title)).setText("今晚唱歌");
        live.findViewById(R.id.iv_share_weixin).performClick();
        // The xx_live_isScreen toggle is what makes the room's screen_mode landscape below.
        live.findViewById(R.id.xx_live_isScreen).performClick();
        live.findViewById(R.id.btn_publish_start).performClick();
        // The share must carry the typed title and the share url under BASE_URL before the stream
        // comes up.
        Intent request = LiveViewerTest.answerShare();
        assertEquals("今晚唱歌", request.getStringExtra("title"));
        assertEquals(AppConfigConstants.BASE_URL + "share/live/", request.getStringExtra("url"));
        waitForTheOverlay();

        assertEquals("今晚唱歌", mRoom.get("title").getAsString());
        assertEquals("landscape", mRoom.get("screen_mode").getAsString());
        // the uploaded cover, not the avatar that stands in without one
        assertTrue(mRoom.get("cover").getAsString(), mRoom.get("cover").getAsString().startsWith("http"));
        assertFalse(mRoom.get("cover").getAsString().equals(UserManager.get().getUserBean().getAvatar()));
        // Once live, the publish panel's start button is no longer shown.
        assertFalse(live.findViewById(R.id.btn_publish_start).isShown());
        assertEquals("主播小星", ((TextView) mOverlay.findViewById(R.id.tv_anchor_name)).getText().toString());
        // The chat list starts with the enter line from the app's own strings.
        assertTrue(AppDriver.texts(mOverlay.findViewById(R.id.rv_live_chat)).contains(live.getString(R.string.xx_live_enter)));
        // The room gains a beat key only when a heartbeat request reaches the backend, so this
        // waits for the first one.
        AppDriver.idleUntil("heart_beat/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mRoom.has("beat");
            }
        });
    }

    @Test
    public void whileLiveChatAndLikesArriveAndTheControlsReachThePusher() throws Exception {
        Activity live = openPublishPanel();
        // no title: the nick name's default
        live.findViewById(R.id.btn_publish_start).performClick();
        waitForTheOverlay();
        // The empty title becomes the anchor's nickname followed by the default suffix.
        assertEquals("主播小星的直播", mRoom.get("title").getAsString());

        // a viewer's device in the room: a line and a like
        String group = XXEngineManager.get().getLiveEngine().getGroupId();
        RongIMClient viewer = new RongIMClient();
        viewer.connect("2", null);
        viewer.joinChatRoom(group, null);
        TextMessage text = TextMessage.obtain("主播好");
        text.setUserInfo(new UserInfo("2", "观众小明", null));
        // Each heart the overlay adds is a new child of live_fl_live_favor, so the hierarchy
        // listener counts the hearts shown.
        final int[] hearts = new int[1];
        ((ViewGroup) mOverlay.findViewById(R.id.live_fl_live_favor)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        viewer.sendMessage(Message.obtain(group, Conversation.ConversationType.CHATROOM, text), null);
        viewer.sendMessage(Message.obtain(group, Conversation.ConversationType.CHATROOM,
                CommandMessage.obtain("{\"event\":\"like\",\"message\":\"\"}")), null);
        AppDriver.idleUntil("the line and the heart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.texts(mOverlay.findViewById(R.id.rv_live_chat)).contains("主播好") && hearts[0] == 1;
            }
        });
        viewer.logout();
        // the viewers sync their own likes; the host's sync adds none of theirs
        ((Runnable) LiveViewerTest.field(LiveViewerTest.field(mOverlay, "mLiveSendLikeHelper"), "notifyServerTask")).run();
        AppDriver.idleFor(300);
        assertEquals(0, mRoom.get("likes").getAsInt());

        // the front camera at first; switching gives the back camera and its lamp
        XXLiveEngine engine = XXEngineManager.get().getLiveEngine();
        // The encoder inside the pusher is reached by reflection and held as Object, so flash and
        // audio are read through reflection too.
        Object encoder = LiveViewerTest.field(LiveViewerTest.field(engine, "mLivePusher"), "yfEncoderKit");
        assertTrue(engine.isFrontCamera());
        mOverlay.findViewById(R.id.iv_live_switch_camera).performClick();
        assertFalse(engine.isFrontCamera());
        assertEquals(View.VISIBLE, mOverlay.findViewById(R.id.iv_live_lamp).getVisibility());
        mOverlay.findViewById(R.id.iv_live_lamp).performClick();
        // The lamp is visible only with the back camera, and tapping it must turn the encoder's
        // flash on.
        assertEquals(true, encoder.getClass().getMethod("isFlashOn").invoke(encoder));
        mOverlay.findViewById(R.id.iv_live_record).performClick();
        // The record button works as a mute: when it is selected, the encoder stops pushing audio.
        assertTrue(mOverlay.findViewById(R.id.iv_live_record).isSelected());
        assertEquals(false, LiveViewerTest.field(encoder, "mPushAudio"));
    }

    @Test
    public void aViewersGiftIsAnnouncedToTheRoomAndShowsOnTheHostsOverlay() throws Exception {
        openPublishPanel().findViewById(R.id.btn_publish_start).performClick();
        waitForTheOverlay();
        // 观众小明's device in the room gives a cake through the backend, with its own session
        List<Message> atViewer = new ArrayList<>();
        // LiveViewerTest.device connects user 2 to the room and collects the messages that device
        // receives into atViewer.
        RongIMClient viewer = LiveViewerTest.device("2", XXEngineManager.get().getLiveEngine().getGroupId(), atViewer);
        JsonObject sender = mStandIn.users.get(1);
        // The sender's coin balance is read from the live user object before the gift.
        int coins = sender.get("coin").getAsInt();
        // The login reply is the raw HTTP text, and the regex reduces it to its sid cookie. For
        // example, a reply with "Set-Cookie: sid=abc; Path=/" gives "sid=abc".
        String session = post("m2o_login/?username=viewer", "").replaceAll("(?si).*Set-Cookie: (sid=[^;]*).*", "$1");
        // The present goes to user 1 in this room with that session, as the viewer's request and
        // not the app's.
        post("present/1?gift_id=2&amount=1&room_id=" + mRoom.get("room_id").getAsString(), session);
        AppDriver.idleUntil("the gift on the host's overlay", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String texts = AppDriver.texts(mOverlay.findViewById(R.id.view_gift_anim));
                return texts.contains("观众小明") && texts.contains("蛋糕");
            }
        });
        viewer.logout();
        // the sender's own device gets no copy of it
        for (Message message : atViewer) {
            assertFalse(message.getContent() instanceof CommandMessage
                    && ((CommandMessage) message.getContent()).getData().contains("gift_id"));
        }
        // The balance must drop by 10 for this gift; it is then put back, so the seed user keeps
        // its coins.
        assertEquals(coins - 10, sender.get("coin").getAsInt());
        sender.addProperty("coin", coins);
    }

    @Test
    public void backAndConfirmCloseTheRoomAndTheSummaryShowsItsFiguresAndSavesTheReplay() throws Exception {
        Activity live = openPublishPanel();
        live.findViewById(R.id.btn_publish_start).performClick();
        waitForTheOverlay();
        // a minute on air, with gifts and likes from the viewers
        mRoom.addProperty("start", mRoom.get("start").getAsLong() - 60000);
        mRoom.addProperty("coins", 30);
        mRoom.addProperty("likes", 5);

        // Back is sent to the overlay dialog, which must ask before closing.
        mOverlay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.idleFor(100);
        XXCloseLiveDialog exit = (XXCloseLiveDialog) ShadowDialog.getLatestDialog();
        // The first line of the dialog's texts must be the host-exit question.
        assertEquals(live.getString(R.string.xx_live_dialog_host_exit), AppDriver.texts(exit.getWindow().getDecorView()).split("\n")[0]);
        exit.findViewById(R.id.tv_submit).performClick();
        Intent end = AppDriver.nextStarted();
        assertEquals(LiveEndHostActivity.class.getName(), end.getComponent().getClassName());
        // Confirming must stop the room on the backend, finish the live screen and start
        // LiveEndHostActivity.
        assertFalse(mRoom.get("living").getAsBoolean());
        assertTrue(live.isFinishing());

        Activity summary = AppDriver.open(end);
        // The summary reads its figures from the live_data extra: the gifts and likes set on the
        // room, the duration formatted with parseSec2Min, and zero viewers.
        int duration = ((LiveDataBean) end.getSerializableExtra("live_data")).getDuration();
        assertTrue(duration >= 60);
        assertEquals("30", text(summary, R.id.tv_gitCount));
        assertEquals("5", text(summary, R.id.tv_praiseCount));
        assertEquals(TimeUtil.parseSec2Min(duration), text(summary, R.id.tv_liveLength));
        assertEquals("0", text(summary, R.id.tv_viewerCount));
        assertTrue(summary.findViewById(R.id.cb_isSaveReplay).isShown());
        final int contents = mStandIn.contents.size();
        // Leaving with the replay box shown saves the replay, and the saved record arrives after
        // the screen has already finished.
        summary.findViewById(R.id.tv_returnMain).performClick();
        assertTrue(summary.isFinishing());
        AppDriver.idleUntil("live/save_record/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mStandIn.contents.size() > contents;
            }
        });
        // The new record is at index 0 and must carry this room's id with the type live_record.
        assertEquals("live_record", mStandIn.contents.get(0).get("type").getAsString());
        assertEquals(mRoom.get("room_id"), mStandIn.contents.get(0).get("room_id"));
    }

    @Test
    public void aCancelledPhotoOrCropBringsThePausedPreviewBack() throws Exception {
        Activity live = openPublishPanel();
        Object encoder = LiveViewerTest.field(LiveViewerTest.field(XXEngineManager.get().getLiveEngine(), "mLivePusher"), "yfEncoderKit");
        // Opening the camera for a cover pauses the preview first.
        live.findViewById(R.id.btn_publish_take).performClick();
        Intent camera = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(true, LiveViewerTest.field(encoder, "mPaused"));
        // A cancelled camera must resume the preview, or the panel would keep a frozen picture.
        shadowOf(live).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(false, LiveViewerTest.field(encoder, "mPaused"));

        // a photo taken, its crop cancelled
        live.findViewById(R.id.btn_publish_take).performClick();
        camera = shadowOf(live).getNextStartedActivityForResult().intent;
        // The camera's picture is written to its EXTRA_OUTPUT path, so RESULT_OK leads on to a
        // crop request.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png",
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(live).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The preview stays paused through the crop, and a cancelled crop must resume it as well.
        assertEquals(true, LiveViewerTest.field(encoder, "mPaused"));
        shadowOf(live).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(false, LiveViewerTest.field(encoder, "mPaused"));
    }

    @Test
    public void aScreenDestroyedWhileGoingLiveStopsItsLoadingTimer() throws Exception {
        // buildActivity keeps the controller, so the screen can be destroyed while the start
        // request is still in flight.
        ActivityController<XXLiveActivity> controller = Robolectric.buildActivity(XXLiveActivity.class, publishPanel()).setup();
        controller.get().findViewById(R.id.btn_publish_start).performClick();
        // mLoading is a private field of LivePerson, reached through mLiveHelper; its mTimer
        // drives the loading display.
        Field loading = LivePerson.class.getDeclaredField("mLoading");
        loading.setAccessible(true);
        Object host = LiveViewerTest.field(LiveViewerTest.field(controller.get(), "mLiveHelper"), "mLivePerson");
        Timer timer = (Timer) LiveViewerTest.field(loading.get(host), "mTimer");
        // Destroy comes right after the start click, before the start has answered.
        controller.pause().stop().destroy();
        try {
            // java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled
            // timer, so a schedule that succeeds means the timer still runs.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("the loading timer still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled timer takes no task
        }
        // the start's answer finds the stream gone with the screen
        AppDriver.waitForToast("开启直播失败");
        // The start may still have opened a room on the backend; setting mRoom lets tearDown
        // remove it.
        mRoom = mStandIn.rooms.get(XXEngineManager.get().getLiveEngine().getRoomId());
    }

    @Test
    public void theLiveScreenEndsTheLiveOnBackAndConfirmAndDropsItsDialogWhenDestroyed() throws Exception {
        AppDriver.openAs("anchor");
        // LiveActivity is opened directly as host, with a room made through newRoom, and not
        // through the publish panel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra(BaseActivity.BUNDLE_IS_HOST, true).putExtra(BaseActivity.BUNDLE_PUBLISH_LIVE, newRoom());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // the system destroys the screen while it asks: the question goes with it
        ActivityController<LiveActivity> first = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        first.pause().stop().destroy();
        assertFalse(ask.isShowing());

        // The coins are set on the backend room before the second screen, so the finish screen
        // must show 30.
        mRoom.addProperty("coins", 30);
        Activity live = AppDriver.open(intent);
        live.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent end = AppDriver.nextStarted();
        assertEquals(LiveFinishActivity.class.getName(), end.getComponent().getClassName());
        assertFalse(mRoom.get("living").getAsBoolean());
        assertTrue(live.isFinishing());
        assertEquals("30", text(AppDriver.open(end), R.id.tv_gitCount));
        // figures without a score map show no gifts
        end.putExtra(BaseActivity.BUNDLE_LIVE_TO_FINISH_BY_HOST, JsonUtil.parseBean("{\"likes\":5}", LiveDataBean.class));
        // The same intent is opened again with figures that have likes but no score map, so the
        // gift count falls back to 0.
        Activity summary = AppDriver.open(end);
        assertEquals("0", text(summary, R.id.tv_gitCount));
        assertEquals("5", text(summary, R.id.tv_praiseCount));
    }

    @Test
    public void aStartThatTheStandInRefusesEndsWithTheFailureToast() {
        // 观众小明 has no live rights: his anchor page offers the start-live button all the same
        AppDriver.openAs("viewer");
        XingXiuController.goToAnchor(RuntimeEnvironment.getApplication(), UserManager.get().getUserBean());
        final Activity anchor = AppDriver.open(AppDriver.nextStarted());
        AppDriver.idleUntil("the start-live button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return anchor.findViewById(R.id.btn_no_status_start_live) != null;
            }
        });
        anchor.findViewById(R.id.btn_no_status_start_live).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(XXLiveActivity.class.getName(), intent.getComponent().getClassName());
        final Activity live = AppDriver.open(intent);
        // The room count before the start lets the test check that the refused start left no room
        // behind.
        final int rooms = mStandIn.rooms.size();
        live.findViewById(R.id.btn_publish_start).performClick();
        // The refusal finishes the screen, and the failure toast is the last one shown.
        AppDriver.idleUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return live.isFinishing();
            }
        });
        assertEquals("开启直播失败", ShadowToast.getTextOfLatestToast());
        assertEquals(rooms, mStandIn.rooms.size());
    }

    /** A POST from another device, which keeps its own session apart from the app's cookies. */
    private static String post(String path, String cookie) throws IOException {
        // BASE_URL must carry an explicit port, because URI.getPort gives -1 without one.
        URI base = URI.create(AppConfigConstants.BASE_URL);
        try (Socket socket = new Socket(base.getHost(), base.getPort())) {
            // HTTP/1.0 with Content-Length 0 sends an empty body, and the server closes after one
            // reply. The Cookie header is sent even when empty, as for the login.
            socket.getOutputStream().write(("POST /" + path + " HTTP/1.0\r\nCookie: " + cookie
                    + "\r\nContent-Length: 0\r\n\r\n").getBytes("UTF-8"));
            // The \A delimiter makes next return everything up to the end of the stream, that is
            // the whole reply including headers. An empty reply makes next throw
            // NoSuchElementException.
            return new Scanner(socket.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A room of 主播小星 opened on the stand-in through live/create_room_id/ and live/create_room/. */
    private LiveBean newRoom() {
        // The array carries the callback's result out of the anonymous class.
        final LiveBean[] live = new LiveBean[1];
        LiveRest.createRoomId(new ObjectRCB<LiveBean>() {
            @Override
            public void onSuccess(LiveBean result) {
                live[0] = result;
            }

            @Override
            public void onError(NetCode code) {
                // A backend refusal fails the test from the looper.
                throw new AssertionError(code.msg);
            }
        });
        AppDriver.idleUntil("live/create_room_id/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return live[0] != null;
            }
        });
        // The room id from the first request names the room that createRoom opens. The wait then
        // checks that BackendStandIn holds it.
        final String roomId = String.valueOf(live[0].getRoom_id());
        LiveRest.createRoom(roomId, "1", "今晚唱歌", live[0].getGroup_id(), "", "vertical", null);
        AppDriver.idleUntil("live/create_room/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mStandIn.rooms.containsKey(roomId);
            }
        });
        // mRoom is set here, so tearDown removes the room afterwards.
        mRoom = mStandIn.rooms.get(roomId);
        return live[0];
    }

    private Activity openPublishPanel() {
        return AppDriver.open(publishPanel());
    }

    /** 主播小星 opens the main screen, taps the publish tab and its live item: the publish panel's intent. */
    private Intent publishPanel() {
        // The middle child of the tab bar is the publish tab, and tapping it shows the publish
        // menu as a PopupWindow.
        Activity main = AppDriver.open(AppDriver.openAs("anchor"));
        ViewGroup tabs = (ViewGroup) main.findViewById(cn.zenbefen.xingxiu.main.R.id.tw_main);
        tabs.getChildAt(tabs.getChildCount() / 2).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ViewGroup items = (ViewGroup) menu.getContentView().findViewById(cn.zenbefen.xingxiu.main.R.id.ll_publish_target);
        // The menu's items may fill in after it opens, so the wait polls until the first item's
        // text is the live entry before clicking it.
        AppDriver.idleUntil("the live item", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "直播".equals(AppDriver.texts(items.getChildAt(0)).trim());
            }
        });
        items.getChildAt(0).performClick();
        Intent intent = AppDriver.nextStarted();
        // The live item must start XXLiveActivity; callers open it themselves or build it with a
        // controller.
        assertEquals(XXLiveActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the stream is up and the overlay shows, and finds the room on the stand-in. */
    private void waitForTheOverlay() {
        // LiveViewerTest.overlay supplies the overlay dialog once the stream is up.
        mOverlay = LiveViewerTest.overlay();
        // The room is looked up by the engine's room id, must be living and must belong to user 1.
        mRoom = mStandIn.rooms.get(XXEngineManager.get().getLiveEngine().getRoomId());
        assertTrue(mRoom.get("living").getAsBoolean());
        assertEquals("1", mRoom.get("user_id").getAsString());
    }
}
