/*
 * Robolectric tests of a viewer in live room 1001. `setUp` grants camera and audio, makes the host
 * app's share scheme resolvable, and connects a second IM client as user 3 in the room's group;
 * every message it receives goes into `mAtHost`. Most tests start with `watch`, which logs in and
 * taps the 晚间唱歌 grid card. `watch` then opens the room and stores its `XXLiveDialog` in
 * `mOverlay`. Tests act on that overlay and check backend state, the host device's messages,
 * toasts and dialogs. Tests that change coins or follows on the shared backend set them back
 * before returning. The enter-screen and closed-page tests open their screens directly. `tearDown`
 * takes the user out of the audience and logs out both clients.
 */
package com.sytetec.livelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.utils.json.JsonUtil;
import cn.zenbefen.xingxiu.live.demo.AppDriver;
import cn.zenbefen.xingxiu.live.demo.manager.DemoShareManager;
import cn.zenbefen.xingxiu.live.demo.ui.activity.DemoShareActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.standin.BackendStandIn;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.ui.activity.BaseActivity;
import com.sytetec.livelib.ui.activity.EnterRoomActivity;
import com.sytetec.livelib.ui.activity.LiveActivity;
import com.sytetec.livelib.ui.activity.LiveCloseActivity;
import com.sytetec.livelib.ui.activity.XXLiveActivity;
import com.sytetec.livelib.ui.dialog.XXCloseLiveDialog;
import com.sytetec.livelib.ui.dialog.XXLiveDialog;
import com.zenbefen.zbsq.live.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The viewer's jobs in a live room: from the main feed into room 1001 of 主播小月 (user 3),
 * against the backend, IM and player stand-ins. The host's device is a second IM client in the room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewerTest {
    /**
     * The chat room the host device joins and sends into, matching room 1001's `group_id`.
     */
    private static final String GROUP = "group_1001";
    private BackendStandIn mStandIn;
    private RongIMClient mHostDevice;
    /**
     * Filled in arrival order by the host device's listener; tests read the last element as the
     * newest message.
     */
    private final List<Message> mAtHost = new ArrayList<>();
    /**
     * Set by `watch`; helpers such as `text` and `openGifts` need it, so they only work after
     * `watch`.
     */
    private XXLiveDialog mOverlay;

    @Before
    public void setUp() {
        mStandIn = AppDriver.standIn();
        // Both permissions are granted up front, so the room finds them already granted when it
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // This must run before any share tap, or the share hook finds no app for its intent.
        hostShareApp();
        mHostDevice = device("3", GROUP, mAtHost);
    }

    @After
    public void tearDown() {
        // A test that ends without leaving would leave the viewer's id in the audience. Later
        // tests wait for "2" to appear or disappear, so this removes the first matching entry to
        // reset it.
        audience().remove(new JsonPrimitive(UserManager.get().getUserId()));
        mHostDevice.logout();
        UserManager.get().logoutUser();
    }

    @Test
    public void aLiveCardInTheFeedOpensTheRoomWithItsHostAudienceAndMembers() throws Exception {
        Activity room = watch("viewer");
        assertTrue(audience().contains(new JsonPrimitive("2")));
        // The player is the first child of the preview container. Its private `mPlayer` and that
        // object's methods are reached by reflection, because the player type is not visible here.
        View player = ((ViewGroup) room.findViewById(R.id.view_preview)).getChildAt(0);
        Object stream = field(player, "mPlayer");
        assertEquals("rtmp://rtmp.stream.example/live/1001", stream.getClass().getMethod("getDataSource").invoke(stream));
        assertEquals(true, stream.getClass().getMethod("isPlaying").invoke(stream));
        assertEquals("主播小月", text(R.id.tv_anchor_name));
        // the members from live/room_members/: the viewer, counted on the audience of the feed
        AppDriver.idleUntil("live/room_members/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The visitor list is filled asynchronously; one row is the viewer alone.
                return ((RecyclerView) mOverlay.findViewById(R.id.rv_visitor)).getChildCount() == 1;
            }
        });
        assertEquals("1", text(R.id.tv_visitor_count));
    }

    @Test
    public void aChatMessageAndALikeReachTheRoomAndTheLikesAreSynced() throws Exception {
        watch("viewer");
        // The chat icon opens the input with `et_content` and `btn_send`.
        mOverlay.findViewById(R.id.iv_live_chat).performClick();
        ((TextView) mOverlay.findViewById(R.id.et_content)).setText("主播好");
        mOverlay.findViewById(R.id.btn_send).performClick();
        AppDriver.idleFor(100);
        assertTrue(AppDriver.texts(mOverlay.findViewById(R.id.rv_live_chat)).contains("主播好"));
        AppDriver.idleUntil("the message at the host", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checking the type of the newest message skips other kinds of traffic and waits
                // for the chat line itself.
                return !mAtHost.isEmpty() && mAtHost.get(mAtHost.size() - 1).getContent() instanceof TextMessage;
            }
        });
        assertEquals("主播好", ((TextMessage) mAtHost.get(mAtHost.size() - 1).getContent()).getContent());

        // The baseline is read before the tap, because the backend keeps likes from earlier runs.
        final int likes = mStandIn.rooms.get("1001").get("likes").getAsInt();
        ViewGroup hearts = (ViewGroup) mOverlay.findViewById(R.id.live_fl_live_favor);
        // A tap on the room background adds one heart view at once and sends a `CommandMessage` to
        // the room.
        mOverlay.findViewById(R.id.view_parent).performClick();
        assertEquals(1, hearts.getChildCount());
        AppDriver.idleUntil("the like at the host", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mAtHost.get(mAtHost.size() - 1).getContent() instanceof CommandMessage;
            }
        });
        // the like helper's timer syncs every one to three minutes: run its task now
        ((Runnable) field(field(mOverlay, "mLiveSendLikeHelper"), "notifyServerTask")).run();
        // Running the task reports the pending like, and the backend count rises by exactly one.
        AppDriver.idleUntil("live/like_sync/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mStandIn.rooms.get("1001").get("likes").getAsInt() > likes;
            }
        });
        assertEquals(likes + 1, mStandIn.rooms.get("1001").get("likes").getAsInt());
    }

    @Test
    public void anEmptyChatMessageIsRefused() {
        watch("viewer");
        mOverlay.findViewById(R.id.iv_live_chat).performClick();
        mOverlay.findViewById(R.id.btn_send).performClick();
        // The empty text is refused before sending. The overlay's list keeps only the line it
        // holds from entering the room.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, mOverlay.messages.size());
    }

    @Test
    public void aGiftLowersTheBalanceRaisesTheHostsAndShowsItsBanner() {
        watch("viewer");
        // `users` index 1 is the viewer (观众小明 in the banner) and index 2 is the host, whose coins
        // rise.
        final JsonObject viewer = mStandIn.users.get(1);
        final JsonObject host = mStandIn.users.get(2);
        final int coins = viewer.get("coin").getAsInt();
        int hostCoins = host.get("coin").getAsInt();
        PopupWindow gifts = openGifts();
        GridView grid = (GridView) gifts.getContentView().findViewById(R.id.gv_pre);
        // Grid position 1 is 蛋糕, which costs 10 coins: the viewer goes from `coins` to `coins -
        // 10` and the host from `hostCoins` to `hostCoins + 10`.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        gifts.getContentView().findViewById(R.id.btn_gift_send).performClick();
        AppDriver.idleUntil("present/3/ and the banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.texts(mOverlay.findViewById(R.id.view_gift_anim)).contains("蛋糕");
            }
        });
        assertEquals(coins - 10, viewer.get("coin").getAsInt());
        assertEquals(hostCoins + 10, host.get("coin").getAsInt());
        // The local balance must follow the backend, not only the stored user records.
        assertEquals(coins - 10, UserManager.get().getMyMoney());
        assertTrue(AppDriver.texts(mOverlay.findViewById(R.id.view_gift_anim)).contains("观众小明"));
        // The shared records are reset so later gift tests start from the same balances.
        viewer.addProperty("coin", coins);
        host.addProperty("coin", hostCoins);
    }

    @Test
    public void aGiftBeyondTheBalanceShowsTheNoMoneyToast() {
        watch("viewer");
        int coins = mStandIn.users.get(1).get("coin").getAsInt();
        PopupWindow gifts = openGifts();
        GridView grid = (GridView) gifts.getContentView().findViewById(R.id.gv_pre);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // 跑车 (100) in the group of ten
        gifts.getContentView().findViewById(R.id.tv_gift_amount).performClick();
        gifts.getContentView().findViewById(R.id.btn_gift_send).performClick();
        // The toast is checked straight after the click, with no idling, so the refusal happens
        // before any request. The idle that follows confirms no coins were charged.
        assertEquals(mOverlay.getContext().getString(R.string.core_text_no_money), ShadowToast.getTextOfLatestToast());
        AppDriver.idleFor(300);
        assertEquals(coins, mStandIn.users.get(1).get("coin").getAsInt());
    }

    @Test
    public void theHostsCardFollowsAChatSendersCardOpensAndTheRoomIsShared() throws Exception {
        // The "anchor" login is user 1 here, whose follow set is checked and undone below.
        watch("anchor");
        mOverlay.findViewById(R.id.iv_anchor_avatar).performClick();
        AlertDialog card = card("主播小月");
        // The card's positive button follows user 3.
        card.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil("follow/3/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mStandIn.follows.get("1").contains("3");
            }
        });
        mStandIn.follows.get("1").remove("3");

        // a line from the host in the chat opens the host's card
        TextMessage hello = TextMessage.obtain("欢迎");
        // The sender info travels with the message, so the chat row and its card show 主播小月.
        hello.setUserInfo(new UserInfo("3", "主播小月", null));
        mHostDevice.sendMessage(Message.obtain(GROUP, Conversation.ConversationType.CHATROOM, hello), null);
        AppDriver.idleUntil("the host's line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.texts(mOverlay.findViewById(R.id.rv_live_chat)).contains("主播小月");
            }
        });
        RecyclerView chat = (RecyclerView) mOverlay.findViewById(R.id.rv_live_chat);
        // The newest line sits at adapter position 0 (the room's first line ends up at 12 in the
        // scroll test), so this is the host's line.
        chat.findViewHolderForAdapterPosition(0).itemView.performClick();
        card("主播小月").dismiss();

        // share through the host app's share hook, answered by its share app
        mOverlay.findViewById(R.id.iv_live_share).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The WeChat-session item routes the share through the host app's hook, which
        // `answerShare` then completes.
        window.getContentView().findViewById(R.id.xx_core_live_share_weixin_session).performClick();
        Intent request = answerShare();
        assertEquals("晚间唱歌", request.getStringExtra("title"));
        // The content is passed as the failure message so a mismatch shows the whole text.
        assertTrue(request.getStringExtra("content"), request.getStringExtra("content").contains("主播小月"));
        assertEquals(mOverlay.getContext().getString(R.string.live_text_task_share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoomsOwnLineScrolledBackToBelowTheHostsNoticesOpensNoCard() {
        watch("viewer");
        // the host steps away and comes back six times: the room's own line scrolls out of view
        for (int i = 0; i < 12; i++) {
            // Even steps pause and odd steps resume, giving 12 commands that each add one notice
            // line.
            String event = i % 2 == 0 ? "host_pause" : "host_resume";
            mHostDevice.sendMessage(Message.obtain(GROUP, Conversation.ConversationType.CHATROOM,
                    CommandMessage.obtain("{\"event\":\"" + event + "\",\"message\":\"" + event + "\"}")), null);
        }
        AppDriver.idleUntil("the host's notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 13 lines: the 12 notices plus the line the room held on entry.
                return mOverlay.messages.size() == 13;
            }
        });
        AppDriver.idleFor(300);
        RecyclerView chat = (RecyclerView) mOverlay.findViewById(R.id.rv_live_chat);
        // the viewer drags the list up to the top
        for (int i = 0; i < 20; i++) {
            // Twenty drags of 20 px scroll 400 px toward the top. Without this,
            // `findViewHolderForAdapterPosition(12)` would return null for the off-screen row.
            chat.scrollBy(0, -20);
        }
        AppDriver.idleFor(100);
        // Position 12 is the room's own first line, which is not a user's message, so no card may
        // open.
        chat.findViewHolderForAdapterPosition(12).itemView.performClick();
        AppDriver.idleFor(300);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void backAndConfirmLeaveTheRoomAndAClosedRoomShowsItsPageWithFollow() throws Exception {
        Activity room = watch("viewer");
        // Back is delivered to the overlay, which asks for confirmation with an
        // `XXCloseLiveDialog` instead of leaving at once.
        mOverlay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.idleFor(100);
        ((XXCloseLiveDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_submit).performClick();
        // The room finishes on confirm; the leave request then removes the viewer from the
        // backend's audience.
        assertTrue(room.isFinishing());
        AppDriver.idleUntil("live/leave_room/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !audience().contains(new JsonPrimitive("2"));
            }
        });

        watch("viewer");
        mHostDevice.sendMessage(Message.obtain(GROUP, Conversation.ConversationType.CHATROOM,
                CommandMessage.obtain("{\"event\":\"close_room\",\"message\":\"\"}")), null);
        Intent closed = AppDriver.nextStarted();
        assertEquals(LiveCloseActivity.class.getName(), closed.getComponent().getClassName());
        Activity page = AppDriver.open(closed);
        // the last frame, blurred
        assertNotNull(page.findViewById(R.id.iv_live_live_close_bg).getBackground());
        TextView follow = (TextView) page.findViewById(R.id.btn_follow);
        // the viewer follows 主播小月 on the stand-in
        assertEquals(page.getString(R.string.live_btn_followed), follow.getText().toString());
        // The button toggles; since the viewer already follows, this click unfollows user 3.
        follow.performClick();
        AppDriver.idleUntil("unfollow/3/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mStandIn.follows.get("2").contains("3");
            }
        });
        // The label is checked after a short idle, because it changes once the unfollow request
        // returns.
        AppDriver.idleFor(200);
        assertEquals(page.getString(R.string.live_btn_follow), follow.getText().toString());
        // Restores the follow the closed-page test relies on.
        mStandIn.follows.get("2").add("3");
    }

    @Test
    public void backInTheLiveScreenEnteredThroughTheEnterScreenLeavesTheRoom() {
        AppDriver.openAs("viewer");
        ContentLiveBean bean = JsonUtil.parseBean("{\"type\":\"live\",\"room_id\":1001,\"group_id\":\"" + GROUP + "\"}", ContentLiveBean.class);
        // The bean is handed over under the test-activity key. The enter screen then sends the
        // enter request that puts the viewer in the audience.
        Activity enter = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), EnterRoomActivity.class)
                .putExtra(BaseActivity.BUNDLE_TEST_ACTIVITY, bean));
        AppDriver.idleUntil("live/enter_room/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return audience().contains(new JsonPrimitive("2"));
            }
        });
        // the room is ready
        enter.sendBroadcast(new Intent("com.sytetec.livelib.ACTION_ROOM_CREATE_COMPLETE"));
        Intent intent = AppDriver.nextStarted();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        Activity room = AppDriver.open(intent);
        // Unlike the overlay path, back here leaves at once, with no confirm dialog.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(room.isFinishing());
        AppDriver.idleUntil("live/leave_room/", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !audience().contains(new JsonPrimitive("2"));
            }
        });
    }

    @Test
    public void aClosedRoomPageWithoutItsHostOrLastFrameOpensAndReportsTheMissingHost() {
        AppDriver.openAs("viewer");
        Activity page = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LiveCloseActivity.class)
                .putExtra("live_content", JsonUtil.parseBean("{\"type\":\"live\",\"room_id\":1001}", ContentLiveBean.class))
                .putExtra("live_end_current_frame_path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpeg").getPath()));
        // With no readable frame the blurred background stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.iv_live_live_close_bg).getVisibility());
        TextView follow = (TextView) page.findViewById(R.id.btn_follow);
        assertEquals(page.getString(R.string.live_btn_follow), follow.getText().toString());
        follow.performClick();
        // With no host info, following is refused with this toast, and the page finishes.
        assertEquals(page.getString(R.string.xx_live_live_close_info_miss), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    /** Another device in the room: the user's IM client, joined to the group, keeping what it receives. */
    public static RongIMClient device(String userId, String group, final List<Message> received) {
        RongIMClient device = new RongIMClient();
        device.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                received.add(message);
                return true;
            }
        });
        device.connect(userId, null);
        device.joinChatRoom(group, null);
        return device;
    }

    /** The host app's share hook (DemoShareManager), with a share app on the device that answers it. */
    static void hostShareApp() {
        DemoShareManager.getInstance().init();
        Intent shareApp = new Intent(Intent.ACTION_VIEW, Uri.parse("xxhost" + AppConfigConstants.APP_KEY + "://share"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "host.share";
        info.activityInfo.name = "host.share.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(shareApp, info);
    }

    /** Opens the host app's share screen that the SDK started, lets the share app succeed, returns its request. */
    static Intent answerShare() {
        Intent toShare = AppDriver.nextStarted();
        assertEquals(DemoShareActivity.class.getName(), toShare.getComponent().getClassName());
        Activity share = AppDriver.open(toShare);
        Intent request = shadowOf(share).getNextStartedActivityForResult().intent;
        shadowOf(share).receiveResult(request, DemoShareManager.CODE_RESULT_SHARE,
                new Intent().putExtra("result", DemoShareManager.RESULT_SHARE_SUCCESS));
        return request;
    }

    /** Opens the main feed as the user, taps the card of 晚间唱歌 and waits for the room's overlay. */
    private Activity watch(String user) {
        // The grid is looked for from the decor view, because the card is created only after the
        // feed loads.
        final Activity main = AppDriver.open(AppDriver.openAs(user));
        // a card of the 热门直播 grid (the list below shows the same title, and may load first)
        final View[] card = new View[1];
        AppDriver.idleUntil("the card in the grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                card[0] = gridCard(main.getWindow().getDecorView(), "晚间唱歌");
                return card[0] != null;
            }
        });
        // By construction in `gridCard`, the card's parent is the AdapterView, so its position can
        // be looked up there for `performItemClick`.
        AdapterView<?> grid = (AdapterView<?>) card[0].getParent();
        grid.performItemClick(card[0], grid.getPositionForView(card[0]), 0);
        Intent intent = AppDriver.nextStarted();
        assertEquals(XXLiveActivity.class.getName(), intent.getComponent().getClassName());
        Activity room = AppDriver.open(intent);
        mOverlay = overlay();
        // The idle lets the room finish its entry requests before the test acts.
        AppDriver.idleFor(300);
        return room;
    }

    private PopupWindow openGifts() {
        mOverlay.findViewById(R.id.iv_live_watch_gift).performClick();
        PopupWindow gifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(gifts.isShowing());
        // The gift grid is filled after the popup shows, so the idle comes before any item is
        // clicked.
        AppDriver.idleFor(100);
        return gifts;
    }

    private AlertDialog card(final String title) {
        AppDriver.idleUntil("the user card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only a showing AlertDialog counts, so an earlier dismissed card is not taken for
                // a new one.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(card).getTitle().toString());
        return card;
    }

    private String text(int id) {
        return ((TextView) mOverlay.findViewById(id)).getText().toString();
    }

    private JsonArray audience() {
        return mStandIn.rooms.get("1001").getAsJsonArray("audience");
    }

    /** The child of an AdapterView in the tree that shows the text, or null. */
    private static View gridCard(View view, String text) {
        if (view instanceof AdapterView) {
            View card = AppDriver.find(view, text);
            while (card != null && card.getParent() != view) {
                card = (View) card.getParent();
            }
            return card;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View card = gridCard(((ViewGroup) view).getChildAt(i), text);
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    /** Waits until the room's overlay shows, and returns it. */
    static XXLiveDialog overlay() {
        final XXLiveDialog[] overlay = new XXLiveDialog[1];
        AppDriver.idleUntil("the overlay", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole list is scanned, so when several are showing the last `XXLiveDialog`
                // in it is returned.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof XXLiveDialog && dialog.isShowing()) {
                        overlay[0] = (XXLiveDialog) dialog;
                    }
                }
                return overlay[0] != null;
            }
        });
        return overlay[0];
    }

    /**
     * `getDeclaredField` looks only at the runtime class, so a field declared in a superclass
     * throws `NoSuchFieldException`. `setAccessible` allows reading private fields.
     */
    static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
