/*
 * Robolectric tests that drive the user screens as the app opens them, signing in through
 * AppDriver and reading and changing the users, contents and follows lists that
 * AppDriver.standIn() returns. Each test works through AppDriver: it opens a screen, takes the
 * next started intent, and idles the main looper until a view shows the expected text or state.
 * Tests that change those lists restore them in finally blocks, because later tests read the same
 * lists. Two per-test hooks keep the process-wide state apart: a fresh ImageUtil loader before
 * each test and a logout after it. The swipe and loadMore helpers stand in for the user's
 * pull-down and pull-up gestures.
 */
package cn.zenbefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.user.adapter.XXAnchorAdapter;
import cn.zenbefen.user.adapter.viewholder.XXAnchorContentEmptyViewHolder;
import cn.zenbefen.user.ui.activity.FindFriendActivity;
import cn.zenbefen.user.ui.activity.LoginActivity;
import cn.zenbefen.user.ui.activity.RecommendFollowActivity;
import cn.zenbefen.user.ui.activity.XXAnchorActivity;
import cn.zenbefen.user.ui.activity.XXMyAnchorActivity;
import cn.zenbefen.user.ui.activity.XXNickNameActivity;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.xingxiu.live.demo.AppDriver;
import cn.zenbefen.xingxiu.live.demo.application.MainApplication;
import cn.zenbefen.xingxiu.live.demo.constants.AppSingleton;
import cn.zenbefen.xingxiu.live.demo.ui.activity.DemoMainActivity;
import cn.zenbefen.xingxiu.live.demo.ui.activity.XXMainActivity;
import cn.zenbefen.xingxiu.main.ui.activity.MainActivity;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.manager.XXStartLiveManager;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;
import com.lorvotra.standin.BackendStandIn;
import com.zenbefen.xingxiulivesdk.sdk.XXLiveSDK;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user screens run from where the app opens them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * ImageUtil's image loader is a singleton whose pending deliveries die with a test's main
     * looper; each test starts with a fresh one, as a new process would.
     */
    @Before
    public void setUp() throws Exception {
        // Clearing the static field through reflection makes the next ImageUtil.get call build a
        // new loader; if the field is renamed, getDeclaredField throws and every test fails here
        // at setup.
        Field instance = ImageUtil.class.getDeclaredField("mImageUtil");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // UserManager is a singleton, so without this logout one test's login would carry into the
        // next, and the logged-out login tests would start signed in.
        UserManager.get().logoutUser();
    }

    @Test
    public void anotherUsersAnchorPageShowsTheirCountsAndContentsAndOffersTheLiveRoom() {
        AppDriver.openAs("anchor");
        RecommendFollowActivity recommend = AppDriver.open(intentOf(RecommendFollowActivity.class));
        RecyclerView rows = (RecyclerView) recommend.findViewById(R.id.rv_follow_content);
        AppDriver.waitForText(recommend, "主播小月");
        // Row 0 is expected to be the singer; the click must start the anchor page with that
        // user's UserBean under "user", whose id is 3.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals("3", ((UserBean) intent.getSerializableExtra("user")).getId());

        final XXAnchorActivity anchor = AppDriver.open(intent);
        AppDriver.waitForText(anchor, "晚间唱歌");
        // singer: followed by the viewer, follows nobody, one recorded content
        AppDriver.idleUntil("the counts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(anchor, R.id.tv_anchor_followers));
            }
        });
        assertEquals("0", text(anchor, R.id.tv_anchor_followings));
        assertEquals("1", text(anchor, R.id.tv_anchor_contents));
        assertEquals("主播小月", text(anchor, R.id.tv_anchor_head_name));
        // The gold layout stays hidden here because the signed-in anchor is looking at another
        // user's page; the viewer's own page further down shows it.
        assertEquals(View.GONE, anchor.findViewById(R.id.tv_anchor_head_gold_layout).getVisibility());
        final RecyclerView contents = (RecyclerView) anchor.findViewById(R.id.rv_anchor_content);
        // Three rows before any change; the refresh below must raise this to four once one more
        // record for the same user is added.
        assertEquals(3, contents.getAdapter().getItemCount());
        AppDriver.idleUntil("the blurred cover", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) anchor.findViewById(R.id.iv_anchor_head_cover)).getDrawable() != null;
            }
        });

        // a new record shows after a pull to refresh; loading more finds no more and keeps the list
        BackendStandIn standIn = AppDriver.standIn();
        // deepCopy keeps the original record with id 4 unchanged when the copy is given the new id
        // 900; the finally block removes the copy so the other tests see the original contents.
        JsonObject record = find(standIn.contents, "id", "4").deepCopy();
        record.addProperty("id", "900");
        standIn.contents.add(record);
        try {
            CustomSwipeRefreshLayout refresh = (CustomSwipeRefreshLayout) anchor.findViewById(R.id.csrl_anchor_outside);
            // The list is scrolled to its top and laid out before a 600-pixel downward drag, so
            // the gesture reads as a pull to refresh and not as a scroll of the list.
            contents.scrollToPosition(0);
            AppDriver.idleFor(100);
            swipe(refresh, 600);
            assertTrue(refresh.isRefreshing());
            AppDriver.idleUntil("the new record", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return contents.getAdapter().getItemCount() == 4;
                }
            });
            contents.scrollToPosition(3);
            AppDriver.idleFor(100);
            // With the last row in view, a 600-pixel upward drag starts a load-more; the backend
            // has no further records, so after idling the spinner must be off and the count still
            // 4.
            swipe(refresh, -600);
            assertTrue(refresh.isLoadMore());
            AppDriver.idleFor(500);
            assertFalse(refresh.isLoadMore());
            assertEquals(4, contents.getAdapter().getItemCount());
        } finally {
            standIn.contents.remove(record);
        }

        // The latest AlertDialog is expected to be one the anchor page raised; its positive button
        // must start the live room, which is checked by class name.
        AlertDialog live = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(live.isShowing());
        live.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent watch = AppDriver.nextStarted();
        assertEquals("com.sytetec.livelib.ui.activity.XXLiveActivity", watch.getComponent().getClassName());
    }

    @Test
    public void anAnchorPageReloadsFromItsFirstPageAndAFailedLoadStopsItsSpinnerAndKeepsThePage() {
        AppDriver.openAs("viewer");
        BackendStandIn standIn = AppDriver.standIn();
        JsonObject singer = find(standIn.users, "username", "singer");
        // kept is a copy of the original contents, used in the finally block to put the list back
        // exactly, whatever the test removed along the way.
        List<JsonObject> kept = new ArrayList<>(standIn.contents);
        List<JsonObject> added = new ArrayList<>();
        // Twenty copies of record 4 with ids 910 to 929 give the singer enough records that the
        // first load returns 21 rows and a load-more brings the total to 23.
        for (int i = 0; i < 20; i++) {
            JsonObject record = find(standIn.contents, "id", "4").deepCopy();
            record.addProperty("id", String.valueOf(910 + i));
            added.add(record);
        }
        standIn.contents.addAll(added);
        // The singer's position is saved so that re-inserting the singer leaves the users list in
        // its original order.
        int index = standIn.users.indexOf(singer);
        try {
            UserBean user = new UserBean();
            // Only the id is set; the page has to load the rest of the user from the backend.
            user.setId("3");
            final XXAnchorActivity anchor = AppDriver.open(intentOf(XXAnchorActivity.class).putExtra("user", user));
            final RecyclerView contents = (RecyclerView) anchor.findViewById(R.id.rv_anchor_content);
            CustomSwipeRefreshLayout refresh = (CustomSwipeRefreshLayout) anchor.findViewById(R.id.csrl_anchor_outside);
            waitForCount(contents, 21);
            loadMore(contents, refresh);
            waitForCount(contents, 23);

            // a reload event starts again from the first page
            EventBus.getDefault().post(new EventBean(1));
            AppDriver.idleFor(500);
            assertEquals(21, contents.getAdapter().getItemCount());

            // the stand-in no longer knows the singer: both spinners stop and no page is skipped
            standIn.users.remove(singer);
            contents.scrollToPosition(0);
            AppDriver.idleFor(100);
            swipe(refresh, 600);
            AppDriver.idleFor(500);
            assertFalse(refresh.isRefreshing());
            loadMore(contents, refresh);
            AppDriver.idleFor(500);
            assertFalse(refresh.isLoadMore());
            // With the singer back, a load-more must again reach 23 rows, so the failed load did
            // not move the page position forward.
            standIn.users.add(index, singer);
            loadMore(contents, refresh);
            waitForCount(contents, 23);

            // with all the singer's contents gone a pull leaves the placeholder row only
            standIn.contents.removeAll(added);
            standIn.contents.remove(find(standIn.contents, "id", "4"));
            standIn.contents.remove(find(standIn.contents, "id", "1"));
            contents.scrollToPosition(0);
            AppDriver.idleFor(100);
            swipe(refresh, 600);
            waitForCount(contents, 2);
        } finally {
            standIn.contents.clear();
            standIn.contents.addAll(kept);
            if (!standIn.users.contains(singer)) {
                standIn.users.add(index, singer);
            }
        }
    }

    @Test
    public void anAnchorPageWithoutAUserClosesAndWithoutContentsShowsThePlaceholder() {
        AppDriver.openAs("viewer");
        XXAnchorActivity none = AppDriver.open(intentOf(XXAnchorActivity.class));
        // Without a "user" extra the page closes at once and shows the empty-user toast.
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.xx_user_tips_anchor_user_empty), ShadowToast.getTextOfLatestToast());

        XXAnchorActivity anchor = AppDriver.open(intentOf(XXAnchorActivity.class).putExtra("user", UserManager.get().getUserBean()));
        RecyclerView contents = (RecyclerView) anchor.findViewById(R.id.rv_anchor_content);
        // A new adapter built with null as its third argument is set directly on the list, so
        // after one layout pass position 1 must hold the empty-contents holder.
        contents.setAdapter(new XXAnchorAdapter(anchor, UserManager.get().getUserBean(), null));
        AppDriver.idleFor(100);
        assertTrue(contents.findViewHolderForAdapterPosition(1) instanceof XXAnchorContentEmptyViewHolder);
    }

    @Test
    public void aViewersOwnPageFromTheMainMenuShowsBalanceRechargeStartLiveAndRows() {
        MainActivity main = AppDriver.open(AppDriver.openAs("viewer"));
        // Menu item 1 must open the signed-in viewer's own anchor page.
        chooseInMoreMenu(main, 1);
        Intent intent = AppDriver.nextStarted();
        assertEquals(XXAnchorActivity.class.getName(), intent.getComponent().getClassName());

        XXAnchorActivity anchor = AppDriver.open(intent);
        AppDriver.idleFor(500);
        // The gold text on one's own page must equal the coin value that BackendStandIn holds for
        // the viewer.
        assertEquals(BackendStandIn.str(find(AppDriver.standIn().users, "username", "viewer"), "coin"),
                text(anchor, R.id.tv_anchor_head_gold));
        assertEquals(View.VISIBLE, anchor.findViewById(R.id.view_anchor_self_message).getVisibility());
        // no live rights: no hosting/received rows
        assertEquals(View.GONE, anchor.findViewById(R.id.view_host_layout).getVisibility());
        Button startLive = (Button) anchor.findViewById(R.id.btn_no_status_start_live);
        assertNotNull(startLive);

        anchor.findViewById(R.id.tv_anchor_head_recharge).performClick();
        assertEquals("com.lorvotra.core.ui.activity.XXUserBalanceActivity", AppDriver.nextStarted().getComponent().getClassName());
        anchor.findViewById(R.id.view_anchor_close_list).performClick();
        Intent closeList = AppDriver.nextStarted();
        assertEquals("com.lorvotra.core.ui.activity.CloseListActivity", closeList.getComponent().getClassName());
        // The close list is opened for the viewer's own id, 2.
        assertEquals("2", closeList.getStringExtra("userId"));
        anchor.findViewById(R.id.view_anchor_date_list).performClick();
        assertEquals("com.sytetec.livelib.ui.activity.XXLivingBespeakActivity", AppDriver.nextStarted().getComponent().getClassName());
        startLive.performClick();
        assertEquals("com.sytetec.livelib.ui.activity.XXLiveActivity", AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theMoreMenuOpensOnesLiveNoticesFindFriendsAndTheTopics() {
        MainActivity main = AppDriver.open(AppDriver.openAs("singer"));
        String[] shown = {"生日歌会", "主播小星", "#音乐#"};
        // Menu rows 2 to 4 map onto shown[0] to shown[2]; each started screen must come to show
        // its text.
        for (int row = 2; row <= 4; row++) {
            chooseInMoreMenu(main, row);
            AppDriver.waitForText(AppDriver.open(AppDriver.nextStarted()), shown[row - 2]);
        }
    }

    @Test
    public void myFollowingsFollowAndUnfollowOnTheStandInAndAFailureReverts() {
        MainActivity main = AppDriver.open(AppDriver.openAs("viewer"));
        chooseInMoreMenu(main, 0);
        XXMyAnchorActivity followings = AppDriver.open(AppDriver.nextStarted());
        AppDriver.waitForText(followings, "主播小月");
        RecyclerView rows = (RecyclerView) followings.findViewById(R.id.rv_myAnchor);
        Button button = (Button) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_follow_follow);
        AppDriver.idleFor(300);
        // The viewer already follows the singer, so the button starts selected once the row has
        // bound.
        assertTrue(button.isSelected());

        BackendStandIn standIn = AppDriver.standIn();
        // mine is the backend's own set of ids that user 2 follows, so the assertions below read
        // the backend state directly.
        Set<String> mine = standIn.follows.get("2");
        button.performClick();
        AppDriver.idleFor(500);
        assertFalse(mine.contains("3"));
        assertFalse(button.isSelected());
        assertEquals("关注", button.getText().toString());
        // the row bound again keeps showing the unfollow
        rows.getAdapter().notifyDataSetChanged();
        AppDriver.idleFor(500);
        assertFalse(button.isSelected());

        // the stand-in no longer knows the user: the follow fails and the button goes back
        JsonObject singer = find(standIn.users, "username", "singer");
        int index = standIn.users.indexOf(singer);
        standIn.users.remove(singer);
        try {
            button.performClick();
            // The follow fails, so the button must end up unselected again and the backend set
            // must not gain id 3.
            AppDriver.waitForToast(followings.getString(R.string.xx_user_my_anchor_follow_fail));
            AppDriver.idleFor(300);
            assertFalse(button.isSelected());
            assertFalse(mine.contains("3"));
        } finally {
            standIn.users.add(index, singer);
        }
        // With the singer restored, a third click follows again, and both the backend set and the
        // button must agree.
        button.performClick();
        AppDriver.idleFor(500);
        assertTrue(mine.contains("3"));
        assertTrue(button.isSelected());
    }

    @Test
    public void aFollowingsRowBoundAgainShowsItsNewUsersFollowStateAndDefaultAvatar() {
        AppDriver.openAs("anchor");
        BackendStandIn standIn = AppDriver.standIn();
        JsonObject singer = find(standIn.users, "username", "singer");
        String avatarUrl = BackendStandIn.str(singer, "avatar");
        // User 1 (the signed-in anchor) may have no follows set yet, so one is created before
        // adding id 3.
        if (!standIn.follows.containsKey("1")) {
            standIn.follows.put("1", new LinkedHashSet<String>());
        }
        Set<String> mine = standIn.follows.get("1");
        mine.add("3");
        try {
            XXMyAnchorActivity followings = openFollowingsOfUser2();
            View row = ((RecyclerView) followings.findViewById(R.id.rv_myAnchor)).findViewHolderForAdapterPosition(0).itemView;
            final Button button = (Button) row.findViewById(R.id.btn_follow_follow);
            final ImageView avatar = (ImageView) row.findViewById(R.id.iv_follow_avatar);
            final Bitmap[] standard = new Bitmap[1];
            // The default avatar is loaded through the same round-image call the row uses, so
            // sameAs can tell the default bitmap apart from the singer's loaded avatar.
            ImageUtil.get(followings).getRoundImageBitmap(R.mipmap.xx_core_anchor_avatar_default, new ImageUtil.CustomImageListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }

                @Override
                public void onResponse(Bitmap bitmap) {
                    standard[0] = bitmap;
                }
            });
            // The list shows user 2's followings, but the button reflects whether user 1 follows
            // each row, so it turns selected once mine holds id 3.
            AppDriver.idleUntil("the followed user's avatar", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return button.isSelected() && !((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(standard[0]);
                }
            });

            // the singer is no longer followed and has no avatar; the list is pulled again
            mine.remove("3");
            // An empty avatar plus the removed follow must make the refreshed row show an
            // unselected button and the default bitmap.
            singer.addProperty("avatar", "");
            swipe(followings.findViewById(R.id.csrl_myAnchor), 600);
            AppDriver.idleFor(500);
            assertFalse(button.isSelected());
            assertTrue(((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(standard[0]));
        } finally {
            // Restores the follows set and the avatar URL even if an assertion fails, because
            // later tests read the same singer object.
            mine.remove("3");
            singer.addProperty("avatar", avatarUrl);
        }
    }

    @Test
    public void followingsShowNoButtonOnOnesOwnRowAndTheEmptyView() {
        AppDriver.openAs("singer");
        XXMyAnchorActivity others = openFollowingsOfUser2();
        View row = ((RecyclerView) others.findViewById(R.id.rv_myAnchor)).findViewHolderForAdapterPosition(0).itemView;
        // Row 0 of user 2's list is the singer, who is signed in, so the row hides its follow
        // control.
        assertEquals(View.GONE, row.findViewById(R.id.rl_follow_follow).getVisibility());

        XingXiuController.goToMyAnchor(RuntimeEnvironment.getApplication(), UserManager.get().getUserBean());
        XXMyAnchorActivity mine = AppDriver.open(AppDriver.nextStarted());
        AppDriver.idleFor(500);
        // The singer's own followings are expected to be empty, so the empty view must show.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void aNewUserSavesANickNameAndGoesOnToTheMainScreen() {
        Intent nickIntent = m2oLoginOfANewUser("nameless1");
        XXNickNameActivity nick = AppDriver.open(nickIntent);
        ((EditText) nick.findViewById(R.id.xx_nickname_edit)).setText("新来的");
        nick.findViewById(R.id.btn_toolbar_right).performClick();
        assertEquals(MainActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertTrue(nick.isFinishing());
        // The new name must reach both BackendStandIn's record and the in-memory UserBean.
        assertEquals("新来的", BackendStandIn.str(find(AppDriver.standIn().users, "username", "nameless1"), "nick_name"));
        assertEquals("新来的", UserManager.get().getUserBean().getNick_name());
    }

    @Test
    public void theNicknameScreenRefusesEmptyShortLongAndTakenNames() {
        XXNickNameActivity nick = AppDriver.open(m2oLoginOfANewUser("nameless2"));
        EditText edit = (EditText) nick.findViewById(R.id.xx_nickname_edit);
        View save = nick.findViewById(R.id.btn_toolbar_right);
        save.performClick();
        assertEquals(nick.getString(R.string.xx_nickname_input_null), ShadowToast.getTextOfLatestToast());
        // A one-character name and an eleven-character name must both give the length toast.
        for (String name : new String[]{"小", "十一个字的名字太长了呀"}) {
            // The toast is reset before each try so that each assertion sees the toast from this
            // click and not the same text left from the one before.
            ShadowToast.reset();
            edit.setText(name);
            save.performClick();
            assertEquals(nick.getString(R.string.xx_nickname_input_length), ShadowToast.getTextOfLatestToast());
        }
        edit.setText("主播小星");
        save.performClick();
        // The name is already in use, so the save must fail with the 4001 toast, keep the screen
        // open and leave the stored nick_name empty.
        AppDriver.waitForToast(nick.getString(R.string.xx_nickname_set_fail_4001));
        assertFalse(nick.isFinishing());
        assertEquals("", BackendStandIn.str(find(AppDriver.standIn().users, "username", "nameless2"), "nick_name"));
    }

    @Test
    public void aLoggedOutUserLogsInWithPhoneAndPasswordAndGoesToRecommendedFollows() {
        LoginActivity login = openLogin();
        type(login, R.id.view_login_input_phone, "13800000003");
        type(login, R.id.view_login_input_psw, "123456");
        login.findViewById(R.id.btn_login_logined).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(RecommendFollowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The phone number and password sign in as user 3, and the login must hand on to the
        // recommended follows screen.
        assertEquals("3", UserManager.get().getUserId());
    }

    @Test
    public void aKickedOfflineUserGoingLiveLogsInAgainThroughTheHostsLoginFlow() {
        AppDriver.standIn();
        // The set flag is cleared so the host main activity sets things up again as on a first
        // start.
        AppSingleton.getInstance().setSet(false);
        Robolectric.buildActivity(DemoMainActivity.class).setup();
        MainActivity main = AppDriver.open(AppDriver.nextStarted());
        String userId = UserManager.get().getUserId();
        AppDriver.idleFor(200);
        // Connecting the IM client for the signed-in user is expected to start a screen and leave
        // the user logged out, which the next two lines check.
        new RongIMClient().connect(userId, null);
        AppDriver.open(AppDriver.nextStarted());
        assertFalse(UserManager.get().isLogin());

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tw_main);
        // The middle tab opens the publish popup; its target list fills in after a delay, so the
        // test polls before it clicks the first item.
        tabs.getChildAt(tabs.getChildCount() / 2).performClick();
        final ViewGroup targets = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ll_publish_target);
        AppDriver.idleUntil("the live item", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return targets.getChildCount() > 0;
            }
        });
        targets.getChildAt(0).performClick();
        Intent login = AppDriver.nextStarted();
        // Going live while logged out must route back to the host's DemoMainActivity; building
        // that activity with the intent signs the same user in again.
        assertEquals(DemoMainActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(DemoMainActivity.class, login).setup();
        assertEquals(MainActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals(userId, UserManager.get().getUserId());
        // the SDK's result callback is the one the host reports to; a failure tells the user
        MainApplication.getInstance().getLoginResultCallback().onLoginFail();
        assertEquals(main.getString(R.string.xx_core_login_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoginScreenRefusesMissingOrBadInputAndShowsTheServersMessage() {
        LoginActivity login = openLogin();
        View go = login.findViewById(R.id.btn_login_logined);
        // Each click is checked in order: no phone, a malformed phone, then no password. Each has
        // its own toast, and only the last check reaches the server.
        go.performClick();
        assertEquals(login.getString(R.string.user_tips_input_phone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.view_login_input_phone, "12345");
        go.performClick();
        assertEquals(login.getString(R.string.user_tips_input_phone_format), ShadowToast.getTextOfLatestToast());
        type(login, R.id.view_login_input_phone, "13800000003");
        go.performClick();
        assertEquals(login.getString(R.string.user_input_psw_tips), ShadowToast.getTextOfLatestToast());
        type(login, R.id.view_login_input_psw, "wrong");
        go.performClick();
        // The server rejects the password, so its message appears as a toast and the user stays
        // logged out on the login screen.
        AppDriver.waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserManager.get().isLogin());
    }

    @Test
    public void recommendedFollowsFollowAndUnfollowAndCompleteOpensTheMainScreen() {
        AppDriver.openAs("anchor");
        RecommendFollowActivity recommend = AppDriver.open(intentOf(RecommendFollowActivity.class));
        AppDriver.waitForText(recommend, "主播小月");
        Button button = (Button) ((RecyclerView) recommend.findViewById(R.id.rv_follow_content))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_follow_follow);
        // Follows of user 1, the signed-in anchor; each click must add id 3 to the set and then
        // take it away again.
        Set<String> mine = AppDriver.standIn().follows.get("1");
        button.performClick();
        AppDriver.idleFor(500);
        assertTrue(mine.contains("3"));
        assertTrue(button.isSelected());
        button.performClick();
        AppDriver.idleFor(500);
        assertFalse(mine.contains("3"));
        assertFalse(button.isSelected());

        recommend.findViewById(R.id.btn_toolbar_right).performClick();
        assertEquals(MainActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void findFriendsListsTheRecommendedUsersWithFollowButtons() {
        AppDriver.openAs("singer");
        FindFriendActivity find = AppDriver.open(intentOf(FindFriendActivity.class));
        AppDriver.waitForText(find, "主播小星");
        View row = ((RecyclerView) find.findViewById(R.id.rv_find_follow)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_follow_follow).getVisibility());
        // The rows must list other users, and the viewer must not be among them.
        assertFalse(AppDriver.texts(find.getWindow().getDecorView()).contains("观众小明"));
    }

    private static Intent intentOf(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The host opens the app for a user the backend doesn't know yet; the app starts the nickname screen. */
    private static Intent m2oLoginOfANewUser(String username) {
        AppDriver.standIn();
        // as on a first start, XXMainActivity initialises the SDK with this application
        AppSingleton.getInstance().setSet(false);
        Robolectric.buildActivity(XXMainActivity.class,
                intentOf(XXMainActivity.class).putExtra("userName", username).putExtra("mobile", "13900000001")).setup();
        Intent next = AppDriver.nextStarted();
        assertEquals(XXNickNameActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A logged-out user who starts a live is sent to login. */
    private static LoginActivity openLogin() {
        AppDriver.standIn();
        UserManager.get().logoutUser();
        // no host login callback: the SDK's own login screen
        XXLiveSDK.getInstance().setLoginCallback(null);
        XXStartLiveManager.getInstance().startLive(RuntimeEnvironment.getApplication());
        Intent next = AppDriver.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.open(next);
    }

    /** Opens the followings of user 2, who follows 主播小月, and waits for that row. */
    private static XXMyAnchorActivity openFollowingsOfUser2() {
        UserBean viewer = new UserBean();
        viewer.setId("2");
        XingXiuController.goToMyAnchor(RuntimeEnvironment.getApplication(), viewer);
        XXMyAnchorActivity followings = AppDriver.open(AppDriver.nextStarted());
        AppDriver.waitForText(followings, "主播小月");
        return followings;
    }

    /**
     * Opens the toolbar menu and clicks the list item at the given index in the latest popup,
     * passing the index as both position and id.
     */
    private static void chooseInMoreMenu(MainActivity main, int item) {
        main.findViewById(R.id.btn_toolbar_right).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv);
        list.performItemClick(null, item, item);
    }

    /**
     * Returns the first object whose key, read as a string, equals value; if none matches, it
     * throws an AssertionError naming key=value so the test fails with that pair.
     */
    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject object : list) {
            if (value.equals(BackendStandIn.str(object, key))) {
                return object;
            }
        }
        throw new AssertionError(key + "=" + value);
    }

    /**
     * row is the id of an input row layout; the EditText inside it always has the id ed_input.
     */
    private static void type(Activity activity, int row, String text) {
        ((EditText) activity.findViewById(row).findViewById(R.id.ed_input)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the adapter holds exactly count rows, so it also waits through counts that are
     * higher or lower than the target.
     */
    private static void waitForCount(final RecyclerView list, final int count) {
        AppDriver.idleUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Scrolls to the last row and lets it lay out, then drags upward so the refresh layout starts
     * a load-more.
     */
    private static void loadMore(RecyclerView list, View refresh) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idleFor(100);
        swipe(refresh, -600);
    }

    /**
     * Sends down, move and up at x 0, moving from y 1000 to 1000 + dy, all stamped with the same
     * time. A positive dy drags downward (pull to refresh) and a negative dy drags upward (load
     * more).
     */
    private static void swipe(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1000, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 1000 + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1000 + dy, 0));
    }
}
