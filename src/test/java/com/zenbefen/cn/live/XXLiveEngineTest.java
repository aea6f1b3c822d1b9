/*
 * Robolectric tests of XXLiveEngine, and of a released YfLivePusher, against a BackendStandIn
 * started fresh for each test. setUp registers the application with BaseApplication before
 * initialising XXEngineManager. Each test logs in through the login helper, which calls
 * UserRest.login, and tearDown logs the user out. Result adapts XXCallback so that a test can wait
 * for an answer by idling the main looper, with any error turned into an assertion failure. The
 * tests cover starting and stopping a room, chat messages in both directions, a listener added
 * before entering a room, and a released pusher.
 */
package com.zenbefen.cn.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.zenbefen.base.BaseApplication;
import cn.zenbefen.utils.json.JsonUtil;
import cn.zenbefen.xingxiu.live.demo.AppDriver;

import com.google.gson.JsonObject;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.standin.BackendStandIn;
import com.sytetec.livelib.LiveViewerTest;
import com.sytetec.livelib.bean.LiveDataBean;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.im.XXIMListener;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXIMTextMessage;
import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.cn.engine.live.XXRoomInfo;
import com.zenbefen.cn.yflivelibrary.YfLivePusher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class XXLiveEngineTest {
    private BackendStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        // A new BackendStandIn per test, whose rooms map the first test reads to see what
        // startLive and stopLive changed.
        mStandIn = BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.setApp(app);
        XXEngineManager.get().init(app);
    }

    @After
    public void tearDown() {
        UserManager.get().logoutUser();
    }

    @Test
    public void startLiveCreatesTheRoomAndStopLiveClosesItWithItsStats() throws Exception {
        login("13800000001");
        XXLiveEngine engine = XXEngineManager.get().getLiveEngine();
        // The preview view is available as soon as the user is logged in, before any live has
        // started.
        assertNotNull(engine.getPreviewView());

        Result started = new Result();
        engine.startLive("今晚聊天", "http://cdn.example/cover.jpg", "", true, "vertical", started);
        started.await();
        // The callback's result is the new room id, which is also the key of the room in
        // mStandIn.rooms.
        String roomId = started.getResult();
        JsonObject room = mStandIn.rooms.get(roomId);
        assertEquals(roomId, engine.getRoomId());
        assertEquals("今晚聊天", BackendStandIn.str(room, "title"));
        // The backend maps the mobile number ending in 01 to user id 1, the owner recorded for the
        // room.
        assertEquals("1", BackendStandIn.str(room, "user_id"));
        assertTrue(room.get("living").getAsBoolean());

        Result stopped = new Result();
        engine.stopLive(stopped);
        stopped.await();
        assertFalse(room.get("living").getAsBoolean());
        // The text returned by stopLive is JSON for LiveDataBean. With no viewer having joined, it
        // reports that the room is no longer live and has 0 audience.
        LiveDataBean data = JsonUtil.parseBean(stopped.getResult(), LiveDataBean.class);
        assertFalse(data.isLiving());
        assertEquals(0, data.getAudience_num());
    }

    @Test
    public void aTextSentIntoTheRoomThroughTheLiveEngineReachesTheOthersInIt() throws Exception {
        // the host of room 1002 is in its chat room on another device
        final List<Message> atHost = new ArrayList<>();
        // The host's device stays in group_1002, and every message it receives is collected in
        // atHost.
        RongIMClient host = LiveViewerTest.device("1", "group_1002", atHost);

        login("13800000002");
        XXLiveEngine engine = XXEngineManager.get().getLiveEngine();
        // initPlayer needs an Activity, so a plain Robolectric activity is built and brought
        // through its lifecycle.
        engine.initPlayer(Robolectric.buildActivity(Activity.class).setup().get());
        enterRoom1002(engine);
        final List<XXIMMessage> inRoom = new ArrayList<>();
        engine.addIMListener(new XXIMListener() {
            @Override
            public void onNewMessage(XXIMMessage message) {
                inRoom.add(message);
            }
        });

        Result sent = new Result();
        engine.sendGroupMessage("主播好", sent);
        sent.await();
        // The newest message at the host must be this one, sent by user 2, the account behind the
        // number ending in 02.
        Message last = atHost.get(atHost.size() - 1);
        assertEquals("主播好", ((TextMessage) last.getContent()).getContent());
        assertEquals("2", last.getSenderUserId());

        host.sendMessage(Message.obtain("group_1002", Conversation.ConversationType.CHATROOM, TextMessage.obtain("欢迎")), null);
        idle();
        // Exactly one message arrives even though the engine sent one earlier, so the engine's own
        // sent text does not come back to its listeners.
        assertEquals(1, inRoom.size());
        assertEquals("group_1002", inRoom.get(0).getTargetId());
        assertEquals("欢迎", ((XXIMTextMessage) inRoom.get(0).getContent()).getContent());
        host.logout();
    }

    @Test
    public void aListenerAddedBeforeEnteringTheRoomGetsItsMessages() throws Exception {
        // Here the host connects and joins directly, and the listener is registered before
        // enterRoom1002, to check that entering the room keeps listeners added earlier.
        RongIMClient host = new RongIMClient();
        host.connect("1", null);
        host.joinChatRoom("group_1002", null);
        login("13800000002");
        XXLiveEngine engine = XXEngineManager.get().getLiveEngine();
        final List<XXIMMessage> inRoom = new ArrayList<>();
        engine.addIMListener(new XXIMListener() {
            @Override
            public void onNewMessage(XXIMMessage message) {
                inRoom.add(message);
            }
        });
        enterRoom1002(engine);

        host.sendMessage(Message.obtain("group_1002", Conversation.ConversationType.CHATROOM, TextMessage.obtain("欢迎")), null);
        idle();
        assertEquals(1, inRoom.size());
        host.logout();
    }

    @Test
    public void aReleasedPusherIgnoresTheNetworkComingBackAndALaterPush() {
        // The test makes no assertion after release. It passes as long as the connectivity
        // broadcasts and the second startPushStream throw nothing, including an AssertionError
        // that Result.onError would raise.
        Application app = RuntimeEnvironment.getApplication();
        YfLivePusher pusher = new YfLivePusher();
        pusher.init(app);
        Result pushed = new Result();
        pusher.startPushStream("rtmp://127.0.0.1/live/1", true, pushed);
        pushed.await();
        pusher.release();

        // the network drops and comes back
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the connection can be restored after it is set to
        // null.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        pusher.startPushStream("rtmp://127.0.0.1/live/1", true, new Result());
        idle();
    }

    /**
     * The room id addresses the room, and the group id is the chat room that messages target.
     */
    private static void enterRoom1002(XXLiveEngine engine) {
        XXRoomInfo roomInfo = new XXRoomInfo();
        roomInfo.setRoomId("1002");
        roomInfo.setGroupId("group_1002");
        Result entered = new Result();
        engine.enterLive(roomInfo, entered);
        entered.await();
    }

    /**
     * Logs in through UserRest with password 123456 and waits until onSuccess has collected the
     * user. It then hands that user to UserManager and idles so that work posted by the login runs
     * before the test continues.
     */
    private void login(String mobile) throws Exception {
        final List<UserBean> users = new ArrayList<>();
        UserRest.login(mobile, "123456", new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean result) {
                users.add(result);
            }

            @Override
            public void onError(NetCode code) {
                // A failed login becomes an AssertionError carrying the backend's message.
                throw new AssertionError(code.msg);
            }
        });
        AppDriver.idleUntil("the login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !users.isEmpty();
            }
        });
        UserManager.get().loginedUser(users.get(0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records completion in done. Any XXException becomes an assertion failure, so a test using
     * Result cannot pass on an error answer.
     */
    private static class Result extends XXCallback<String> {
        boolean done;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onError(XXException e) {
            throw new AssertionError(e.getMessage());
        }

        void await() {
            AppDriver.idleUntil("an answer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            // If idleUntil returns while done is still false, the test fails here with "no
            // answer".
            assertTrue("no answer", done);
        }
    }
}
