/*
 * Calls the REST wrappers UserRest, ContentsRest, ActionRest, LiveRest and IMRest against a fresh
 * BackendStandIn for each test. Each test checks both the beans delivered and the backend's own
 * users and rooms. Got and GotList collect one callback each; get() and getError() idle the main
 * looper until it arrives, then assert success or failure. Requests run in the session of the last
 * login, so the follow, present and room tests switch users by logging in again.
 */
package com.lorvotra.core.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zenbefen.base.BaseApplication;
import cn.zenbefen.xingxiu.live.demo.AppDriver;

import com.google.gson.JsonObject;
import com.lorvotra.core.bean.AdsBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.standin.BackendStandIn;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.bean.ContentLiveRecordBean;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.rest.IMRest;
import com.sytetec.livelib.rest.LiveRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The *Rest wrappers through Rest and Volley against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RestTest {
    /**
     * Kept so tests can read the backend's users and rooms directly, not only what replies say.
     */
    private BackendStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        mStandIn = BackendStandIn.start();
        // The REST layer reads the application from BaseApplication, so it is set before any call.
        BaseApplication.setApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void m2oLoginStartsTheSessionOfTheSeededUser() {
        XXUserBean host = new XXUserBean();
        host.setUsername("viewer");
        Got<UserBean> login = new Got<UserBean>() {
        };
        // The host's user is identified by user name alone, with no password.
        UserRest.m2oLogin(host, login);
        UserBean user = login.get();
        assertEquals("2", user.getId());
        assertEquals("观众小明", user.getNick_name());
        assertTrue(user.getAvatar().endsWith("image/avatar_2.png"));

        // The seeded viewer follows user 3: only a request in the viewer's session says so.
        Got<UserBean> profile = new Got<UserBean>() {
        };
        UserRest.getUserInfo("3", profile);
        assertTrue(profile.get().isFollowing());
    }

    @Test
    public void contentsArePagedAndKeepTheirLiveData() {
        GotList<ContentBean> all = new GotList<ContentBean>() {
        };
        ContentsRest.getUserContents("1", 1, "live,live_record", all);
        Map<String, ContentBean> byId = new HashMap<>();
        // Contents are keyed by id so the checks do not depend on the order of the page.
        for (ContentBean content : all.get()) {
            byId.put(content.getId(), content);
        }
        ContentLiveBean live = ContentLiveBean.parse(byId.get("2"));
        assertEquals(1002, live.getRoom_id());
        assertEquals("聊聊天", live.getTitle());
        assertEquals("主播小星", live.getUser().getNick_name());
        ContentLiveRecordBean record = ContentLiveRecordBean.parse(byId.get("3"));
        assertEquals(1800, record.getDuration());
        // A recorded content keeps its duration and its list of one video.
        assertEquals(1, record.getVideos().size());

        Map<String, String> params = new HashMap<>();
        params.put("user", "1");
        GotList<ContentBean> second = new GotList<ContentBean>() {
        };
        // With a page size of 2, page 2 starts at index 2: for 5 contents it holds min(2, 3) = 2,
        // the first being all.get(2).
        ContentsRest.getContents("contents/", params, 2, 2, second);
        assertEquals(Math.min(2, all.get().size() - 2), second.get().size());
        assertEquals(all.get().get(2).getId(), second.get().get(0).getId());
    }

    @Test
    public void followAndUnfollowChangeTheFollowingsList() {
        // This mobile logs in user 1, whose followings are read below.
        login("13800000001");
        Got<JSONObject> follow = new Got<JSONObject>() {
        };
        ActionRest.follow("3", follow);
        // get() is called only to wait for the answer and to fail on an error.
        follow.get();
        GotList<UserBean> followings = new GotList<UserBean>() {
        };
        UserRest.getUserFollowings("1", 1, 50, followings);
        assertTrue(ids(followings.get()).contains("3"));

        Got<JSONObject> unfollow = new Got<JSONObject>() {
        };
        ActionRest.unfollow("3", unfollow);
        unfollow.get();
        GotList<UserBean> after = new GotList<UserBean>() {
        };
        UserRest.getUserFollowings("1", 1, 50, after);
        assertFalse(ids(after.get()).contains("3"));
    }

    @Test
    public void presentMovesCoinsFromSenderToReceiver() {
        login("13800000002");
        // user() returns the backend's own stored object, so reading it again after the call sees
        // the updated balance.
        JsonObject sender = user("2");
        JsonObject receiver = user("3");
        int senderCoins = BackendStandIn.num(sender, "coin");
        int receiverCoins = BackendStandIn.num(receiver, "coin");
        Got<JSONObject> present = new Got<JSONObject>() {
        };
        UserRest.sendPresent("3", "2", 3, present);
        present.get();
        // Sending the present moves 30 coins, taken from the sender and added to the receiver.
        assertEquals(senderCoins - 30, BackendStandIn.num(sender, "coin"));
        assertEquals(receiverCoins + 30, BackendStandIn.num(receiver, "coin"));

        // More than the balance is refused and moves nothing.
        Got<JSONObject> tooMuch = new Got<JSONObject>() {
        };
        UserRest.sendPresent("3", "3", 100, tooMuch);
        // The refusal comes as error 4002, and the sender's balance stays where the first present
        // left it.
        assertEquals(4002, tooMuch.getError().code);
        assertEquals(senderCoins - 30, BackendStandIn.num(sender, "coin"));
    }

    @Test
    public void roomCloseReportsDurationLikesAudienceAndCoins() {
        login("13800000003");
        Got<LiveBean> roomId = new Got<LiveBean>() {
        };
        // A room id and group id are allocated first; createRoom then opens the room for owner 3
        // with them.
        LiveRest.createRoomId(roomId);
        LiveBean liveBean = roomId.get();
        String room = String.valueOf(liveBean.getRoom_id());
        Got<JSONObject> create = new Got<JSONObject>() {
        };
        LiveRest.createRoom(room, "3", "测试直播", liveBean.getGroup_id(), "", "vertical", create);
        create.get();

        // User 2 enters, likes and sends a present, so the room has one viewer.
        login("13800000002");
        Got<JSONObject> enter = new Got<JSONObject>() {
        };
        LiveRest.enterRoom(room, enter);
        enter.get();
        Got<JSONObject> likes = new Got<JSONObject>() {
        };
        // The 5 likes synced here are the 5 that closeRoom reports.
        IMRest.likeSync(room, "5", likes);
        likes.get();
        Got<JSONObject> present = new Got<JSONObject>() {
        };
        LiveRest.sendPresent("3", room, "1", 2, present);
        present.get();
        Got<LiveDataBean> status = new Got<LiveDataBean>() {
        };
        LiveRest.getRoomStatus(room, status);
        assertTrue(status.get().isLiving());
        assertEquals(1, status.get().getAudience_num());

        // Only after switching back to the owner is the room closed.
        login("13800000003");
        Got<LiveDataBean> close = new Got<LiveDataBean>() {
        };
        LiveRest.closeRoom(room, close);
        LiveDataBean data = close.get();
        assertFalse(data.isLiving());
        assertEquals(5, data.getLikes());
        assertEquals(1, data.getAudience_num());
        // The present's value is reported under the "coin" key of the scores.
        assertEquals(2, data.getScores().get("coin").getValue());
        // Close follows create almost at once, so a duration of zero is accepted.
        assertTrue(data.getDuration() >= 0);
        // The backend's own room record must also show that the room stopped living.
        assertFalse(mStandIn.rooms.get(room).get("living").getAsBoolean());
    }

    @Test
    public void cachedAdsComeBeforeTheNetworkAnswer() {
        GotList<AdsBean> first = new GotList<AdsBean>() {
        };
        ContentsRest.advertisements("ads/", first);
        // The first call has no cache, so it waits for the network answer of two ads.
        assertEquals(2, first.get().size());
        GotList<AdsBean> second = new GotList<AdsBean>() {
        };
        ContentsRest.advertisements("ads/", second);
        // Right after the second call, no final answer has come, yet getCache, inherited from
        // ArrayRCB, already holds the ads from the first call.
        assertFalse(second.done[0]);
        assertTrue(second.getCache().get(0).getImage().endsWith("image/ad_1.png"));
        assertEquals(2, second.get().size());
    }

    @Test
    public void errorsReachOnError() {
        Got<UserBean> login = new Got<UserBean>() {
        };
        UserRest.login("13800000001", "wrong", login);
        // A wrong password ends in onError with code 1001 and the backend's message.
        assertEquals(1001, login.getError().code);
        assertEquals("手机号或密码错误", login.getError().msg);

        // A reply that is not the JSON envelope (here a picture) ends as -4.
        GotList<AdsBean> ads = new GotList<AdsBean>() {
        };
        ContentsRest.advertisements("image/banner.png", ads);
        assertEquals(-4, ads.getError().code);
    }

    /**
     * Switches the session to this mobile's user and fails the test unless login succeeds.
     */
    private void login(String mobile) {
        Got<UserBean> login = new Got<UserBean>() {
        };
        UserRest.login(mobile, "123456", login);
        assertNotNull(login.get());
    }

    private static List<String> ids(List<UserBean> users) {
        List<String> ids = new ArrayList<>();
        for (UserBean user : users) {
            ids.add(user.getId());
        }
        return ids;
    }

    /**
     * Returns the backend's stored object for the id, or fails the test if no user has it.
     */
    private JsonObject user(String id) {
        for (JsonObject user : mStandIn.users) {
            if (id.equals(BackendStandIn.str(user, "id"))) {
                return user;
            }
        }
        throw new AssertionError("no user " + id);
    }

    /**
     * Waits, idling the main looper, until a callback has set done[0].
     */
    static void await(final boolean[] done) {
        AppDriver.idleUntil("an answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue("no answer", done[0]);
    }

    /**
     * Collects one answer; its anonymous subclass carries the result type for Rest.
     */
    static class Got<T> extends ObjectRCB<T> {
        /**
         * An array so that the Callable in await sees the value set later by the callback.
         */
        final boolean[] done = {false};
        T result;
        NetCode error;

        @Override
        public void onSuccess(T t) {
            result = t;
            done[0] = true;
        }

        @Override
        public void onError(NetCode code) {
            error = code;
            done[0] = true;
        }

        T get() {
            await(done);
            // The error's text is the failure message, so an unexpected error shows which NetCode
            // came.
            assertNull(String.valueOf(error), error);
            return result;
        }

        /**
         * Fails the test when the call succeeded instead of failing.
         */
        NetCode getError() {
            await(done);
            assertNotNull(error);
            return error;
        }
    }

    /**
     * Same collector for calls that answer a list, built on ArrayRCB.
     */
    static class GotList<T> extends ArrayRCB<T> {
        final boolean[] done = {false};
        ArrayList<T> result;
        NetCode error;

        @Override
        public void onSuccess(ArrayList<T> t) {
            result = t;
            done[0] = true;
        }

        @Override
        public void onError(NetCode code) {
            error = code;
            done[0] = true;
        }

        ArrayList<T> get() {
            await(done);
            assertNull(String.valueOf(error), error);
            return result;
        }

        NetCode getError() {
            await(done);
            assertNotNull(error);
            return error;
        }
    }
}
