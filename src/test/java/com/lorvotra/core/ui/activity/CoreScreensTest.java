/*
 * Robolectric tests that drive the app's core screens through AppDriver and check both what the
 * user sees and what BackendStandIn records. Each test logs in with AppDriver.openAs and opens
 * activities from the intents AppDriver.nextStarted captures. Because lists, images and requests
 * arrive asynchronously, each test polls with AppDriver.idleUntil before asserting. setUp clears
 * ImageUtil's static singleton and tearDown logs the user out, so no loader or session carries
 * from one test to the next. Tests that change BackendStandIn data or the static BASE_URL put it
 * back, either in finally blocks or before their assertions. Private helpers build beans, read
 * bitmaps, reach the recommendation grid or the own anchor page, wait on rows or on refresh state,
 * and simulate finger drags.
 */
package com.lorvotra.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.user.ui.activity.RecommendFollowActivity;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.xingxiu.live.demo.AppDriver;
import cn.zenbefen.xingxiu.main.ui.activity.MainActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvotra.core.R;
import com.lorvotra.core.adapter.InteractionRVAdapter;
import com.lorvotra.core.adapter.XXVerticalADAdapter;
import com.lorvotra.core.bean.NoticesBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.recyclerviewcomponent.XXVerticalADViewHolder;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.widget.CustomSwipeRefreshLayout;
import com.lorvotra.standin.BackendStandIn;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The core screens as a user runs them against the backend stand-in: content and topic lists,
 * the intimates ranking, recharge, kicked offline, the feed's components and the follow rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    /**
     * ImageUtil's image loader is a singleton whose pending deliveries die with a test's main
     * looper; each test starts with a fresh one, as a new process would.
     */
    @Before
    public void setUp() throws Exception {
        // getDeclaredField reaches the private static field directly. A rename of that field makes
        // setUp throw NoSuchFieldException, which fails every test here.
        Field instance = ImageUtil.class.getDeclaredField("mImageUtil");
        instance.setAccessible(true);
        // The null target is accepted only because mImageUtil is static; writing null makes the
        // next ImageUtil use start from no instance.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Without this, the next test's openAs would begin with the previous account still in
        // UserManager.
        UserManager.get().logoutUser();
    }

    @Test
    public void theFeedShowsTheBannerTheNoticeTickerAndTheRecommendationGrid() {
        // The inner openAs returns the main-screen intent for the named account, and open builds
        // that activity from it.
        final Activity main = AppDriver.open(AppDriver.openAs("viewer"));
        // The wait needs exactly two banner pages and the first notice's title in the ticker; both
        // arrive from separate loads, so neither alone is enough.
        AppDriver.idleUntil("the ads and the notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // These views belong to feed rows that may not be laid out yet, so findViewById
                // can return null until then; the condition checks for null before each use.
                ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
                View ticker = main.findViewById(R.id.rv_ad);
                return banner != null && banner.getAdapter().getCount() == 2 && ticker != null
                        && AppDriver.texts(ticker).contains("周六晚间直播");
            }
        });
        View ticker = main.findViewById(R.id.rv_ad);
        assertTrue(main.findViewById(R.id.pageindicator).isShown());
        // one notice at a time, the next one below the ticker's window
        assertFalse(AppDriver.texts(ticker).contains("生日歌会"));

        // The helper scrolls rv_page to position 2 and waits for the grid's texts, so the count
        // below is read only after the grid is filled.
        GridView grid = scrollToTheRecommendations(main);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(AppDriver.texts(grid).contains("晚间唱歌"));
    }

    @Test
    public void closingTheMainScreenStopsTheBannerAndTheTicker() {
        // The copied notice gets id 99, so three notices are served; with three notices the ticker
        // adapter reports four items, which is what the wait below checks.
        BackendStandIn standIn = AppDriver.standIn();
        JsonObject third = standIn.notices.get(0).deepCopy();
        third.addProperty("id", "99");
        standIn.notices.add(third);
        ActivityController<MainActivity> controller;
        final ViewPager banner;
        // The extra notice is removed in finally, so BackendStandIn holds its seed notices again
        // even when the wait times out.
        try {
            // buildActivity keeps the ActivityController that AppDriver.open would not return; the
            // test needs it to pause, stop and destroy the screen later.
            controller = Robolectric.buildActivity(MainActivity.class, AppDriver.openAs("viewer")).setup();
            final Activity main = controller.get();
            AppDriver.idleUntil("the ads and three notices", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
                    RecyclerView ticker = (RecyclerView) main.findViewById(R.id.rv_ad);
                    return pager != null && pager.getAdapter().getCount() == 2
                            && ticker != null && ticker.getAdapter().getItemCount() == 4;
                }
            });
            banner = (ViewPager) main.findViewById(R.id.viewpager);
        } finally {
            standIn.notices.remove(third);
        }
        // The page is read after destroy, and 1.5 s of looper time then pass; a banner
        // auto-advance still running in that time would change the current item.
        controller.pause().stop().destroy();
        int page = banner.getCurrentItem();
        AppDriver.idleFor(1500);
        assertEquals(page, banner.getCurrentItem());
        // nothing of the closed screen is left to run
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aNewAdListReplacesTheBannerPagesAlreadyShown() {
        // The ad object is the seed's own, changed in place, so the next ad request serves the
        // changed url; the old url is kept to restore it.
        JsonObject ad = AppDriver.standIn().seed.getAsJsonArray("ads").get(0).getAsJsonObject();
        String url = BackendStandIn.str(ad, "url");
        final Activity main = AppDriver.open(AppDriver.openAs("viewer"));
        AppDriver.idleUntil("the ads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
                return pager != null && pager.getAdapter().getCount() == 2;
            }
        });
        ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
        // The url is changed before the pull, so only pages rebuilt from the new list can carry
        // the ?new suffix.
        ad.addProperty("url", url + "?new");
        try {
            CustomSwipeRefreshLayout refresh = (CustomSwipeRefreshLayout) main.findViewById(R.id.csrl_page);
            // Pulling 600 px down on csrl_page starts the refresh. The wait ends once both refresh
            // flags are clear, and the extra 300 ms give the banner time to rebind its pages.
            drag(refresh, 600);
            idleUntilStopped(refresh);
            AppDriver.idleFor(300);
        } finally {
            // Restoring in finally keeps the seed ad correct for other readers even when the
            // refresh wait fails.
            ad.addProperty("url", url);
        }
        // ViewPager keeps neighbouring pages as children, so the first child is not necessarily
        // page 0. The loop clicks only the child whose left edge equals the pager's scroll offset,
        // which is the page on screen.
        banner.setCurrentItem(0, false);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).findViewById(R.id.iv_image).performClick();
            }
        }
        // The started intent's data must be the new url; a banner still holding its first pages
        // would open the old url instead.
        assertEquals(url + "?new", AppDriver.nextStarted().getDataString());
    }

    @Test
    public void aReusedNoticeRowShowsNoAvatarOfTheNoticeBefore() {
        Activity main = AppDriver.open(AppDriver.openAs("viewer"));
        // Gson parses strings in lenient mode, which accepts the single-quoted JSON built here.
        Gson gson = new Gson();
        String notice = "{'title':'t','time':'2030-06-01T20:00:00','user':{'avatar':'" + AppConfigConstants.BASE_URL;
        List<NoticesBean> notices = Arrays.asList(gson.fromJson(notice + "image/row_a.png'}}", NoticesBean.class),
                // not an image: its load fails
                gson.fromJson(notice + "image/row_b.jpg'}}", NoticesBean.class));
        // A standalone adapter and a single holder, with rv_ad as its parent, stand for one
        // recycled ticker row. Each bindViewHolder call with another position imitates the
        // RecyclerView reusing that row.
        XXVerticalADAdapter adapter = new XXVerticalADAdapter(main, notices);
        final XXVerticalADViewHolder holder = adapter.createViewHolder((ViewGroup) main.findViewById(R.id.rv_ad), 0);
        // reused while the first avatar is still loading
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        AppDriver.idleFor(1000);
        assertEquals(null, holder.iv_image.getDrawable());
        // reused after the first avatar has loaded
        adapter.bindViewHolder(holder, 0);
        // The holder is bound to row 0 again, and the test waits until its avatar really shows.
        // Row 1 is then bound, so this time the leftover picture is one that has fully arrived.
        AppDriver.idleUntil("the first avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return holder.iv_image.getDrawable() != null;
            }
        });
        adapter.bindViewHolder(holder, 1);
        AppDriver.idleFor(500);
        // Row 1's avatar fails to load, so any drawable left on the holder here could only be row
        // 0's picture.
        assertEquals(null, holder.iv_image.getDrawable());
    }

    @Test
    public void aReusedFollowRowShowsTheNextUsersOwnFollowStateAvatarAndButton() {
        // Here openAs only logs the viewer in, and its intent is not used; RecommendFollowActivity
        // supplies the rv_follow_content parent.
        AppDriver.openAs("viewer");
        Activity screen = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecommendFollowActivity.class));
        // User 3 is followed and has an avatar. User 2 is the logged-in viewer, and user 1 is
        // neither followed nor has an avatar; the three bindings below rely on these differences.
        InteractionRVAdapter adapter = new InteractionRVAdapter(screen, Arrays.asList(
                user("3", AppConfigConstants.BASE_URL + "image/avatar_3.png", true), user("2", "", false), user("1", "", false)));
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) screen.findViewById(R.id.rv_follow_content), 0);
        final Button button = (Button) holder.itemView.findViewById(R.id.btn_follow_follow);
        final ImageView avatar = (ImageView) holder.itemView.findViewById(R.id.iv_follow_avatar);
        // The freshly inflated row's bitmap, possibly null, is the reference that tells when a
        // loaded avatar has replaced it. The comparison is by reference, not by pixels.
        final Bitmap noAvatar = bitmapOf(avatar);
        adapter.bindViewHolder(holder, 0);
        AppDriver.idleUntil("the followed singer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts are needed: the follow button's selection and the avatar's arrival
                // are checked together, so the row is compared only once it fully shows user 3.
                return button.isSelected() && bitmapOf(avatar) != noAvatar;
            }
        });
        Bitmap singers = bitmapOf(avatar);
        // the viewer's own row
        adapter.bindViewHolder(holder, 1);
        // Binding the viewer's own id hides rl_follow_follow, so no one is offered to follow
        // themselves.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.rl_follow_follow).getVisibility());
        // a user not followed and without an avatar
        adapter.bindViewHolder(holder, 2);
        // The 300 ms give any avatar request from the earlier binding time to land. A late avatar
        // for user 3 would make the last assertion fail.
        AppDriver.idleFor(300);
        assertFalse(button.isSelected());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.rl_follow_follow).getVisibility());
        assertTrue(bitmapOf(avatar) != singers);
    }

    @Test
    public void aRowBoundAgainKeepsWhatTheUserLastFollowedOrUnfollowed() {
        AppDriver.openAs("viewer");
        // mine is the set the backend keeps for user 2's follows, and the conditions read it again
        // after each click, so they see the backend's change and not a copy taken here.
        final Set<String> mine = AppDriver.standIn().follows.get("2");
        Activity screen = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecommendFollowActivity.class));
        // The UserBean starts with following set to true, so the first click unfollows.
        InteractionRVAdapter adapter = new InteractionRVAdapter(screen, Arrays.asList(user("3", "", true)));
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) screen.findViewById(R.id.rv_follow_content), 0);
        final Button button = (Button) holder.itemView.findViewById(R.id.btn_follow_follow);
        adapter.bindViewHolder(holder, 0);
        AppDriver.idleFor(300);
        button.performClick();
        AppDriver.idleUntil("the unfollow", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mine.contains("3") && !button.isSelected();
            }
        });
        AppDriver.idleFor(300);
        // After a rebind of the same position, the button must stay unselected even though the
        // bean was built as followed; the adapter has to carry the last answer into the bound
        // data.
        adapter.bindViewHolder(holder, 0);
        AppDriver.idleFor(300);
        assertFalse(button.isSelected());
        button.performClick();
        AppDriver.idleUntil("the follow", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.contains("3") && button.isSelected();
            }
        });
        AppDriver.idleFor(300);
        // This is the mirror case: after the follow, a rebind must keep the button selected.
        adapter.bindViewHolder(holder, 0);
        AppDriver.idleFor(300);
        assertTrue(button.isSelected());
    }

    @Test
    public void theLiveTabShowsTheLivingStripAndHotCards() {
        final Activity main = AppDriver.open(AppDriver.openAs("viewer"));
        // The tab bar comes from the main module's R; its last child is the tab the test treats as
        // the live tab.
        ViewGroup tabs = (ViewGroup) main.findViewById(cn.zenbefen.xingxiu.main.R.id.tw_main);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        AppDriver.idleUntil("the living strip and a hot card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView strip = (RecyclerView) main.findViewById(R.id.rv_living);
                View flag = main.findViewById(R.id.iv_livingFlag);
                // Two living rooms in rv_living and a visible iv_livingFlag together show that
                // both the strip and at least one hot card have loaded.
                return strip != null && strip.isShown() && strip.getAdapter().getItemCount() == 2
                        && flag != null && flag.isShown();
            }
        });
        // The strip's grandparent is the section that also holds its heading text.
        assertTrue(AppDriver.texts((View) main.findViewById(R.id.rv_living).getParent().getParent()).contains("正在直播"));
        // The flag's great-grandparent is the whole hot card. The test does not fix which room
        // that card shows, so either title is accepted.
        View card = (View) main.findViewById(R.id.iv_livingFlag).getParent().getParent().getParent();
        String texts = AppDriver.texts(card);
        assertTrue(texts, texts.contains("晚间唱歌") || texts.contains("聊聊天"));
    }

    @Test
    public void theRecommendationsOpenTheContentListWhichRefreshesAndLoadsMore() {
        // The grid's parent carries the click that opens the content list.
        Activity main = AppDriver.open(AppDriver.openAs("viewer"));
        ((View) scrollToTheRecommendations(main).getParent()).performClick();

        Activity list = AppDriver.open(AppDriver.nextStarted());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_contents_content);
        idleUntilRows(rows, 2);
        assertTrue(AppDriver.texts(list.getWindow().getDecorView()).contains("热门直播"));

        // A 600 px pull down must set the refresh flag while the touch events are dispatched; the
        // assertion reads it before any idling.
        CustomSwipeRefreshLayout refresh = (CustomSwipeRefreshLayout) list.findViewById(R.id.csrl_contents_refresh);
        drag(refresh, 600);
        assertTrue(refresh.isRefreshing());
        idleUntilStopped(refresh);
        // After the refresh the list still holds two rows, so the refresh replaced the rows
        // instead of appending the same page again.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.scrollBy(0, 10000);
        drag(refresh, -600);
        assertTrue(refresh.isLoadMore());
        idleUntilStopped(refresh);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void aTopicOfTheSubjectListOpensItsContents() {
        AppDriver.openAs("viewer");
        final Activity subjects = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SubjectList.class));
        RecyclerView rows = (RecyclerView) subjects.findViewById(R.id.rv_page_content);
        idleUntilRows(rows, 2);
        assertTrue(AppDriver.texts(rows).contains("#音乐#"));
        // Child 0 is the first topic row, which must open the content list for that topic.
        rows.getChildAt(0).performClick();

        Activity list = AppDriver.open(AppDriver.nextStarted());
        idleUntilRows((RecyclerView) list.findViewById(R.id.rv_contents_content), 2);
        String texts = AppDriver.texts(list.getWindow().getDecorView());
        // The list shows the topic's name and only the matching content; the other title must be
        // absent, which shows the list is filtered by topic.
        assertTrue(texts.contains("音乐"));
        assertTrue(texts.contains("晚间唱歌"));
        assertFalse(texts.contains("聊聊天"));
    }

    @Test
    public void aFailedLoadKeepsTheListUsable() {
        AppDriver.openAs("viewer");
        String baseUrl = AppConfigConstants.BASE_URL;
        // BASE_URL is a mutable static, and the test assumes requests read it when they are made.
        // Only the first page's request runs while it is changed.
        AppConfigConstants.BASE_URL = "http://127.0.0.1:1/";
        Activity subjects;
        CustomSwipeRefreshLayout refresh;
        try {
            // the first page's request fails: no server answers there
            subjects = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SubjectList.class));
            refresh = (CustomSwipeRefreshLayout) subjects.findViewById(R.id.csrl_page_refresh);
            AppDriver.idleFor(1000);
        } finally {
            // Restoring in finally means the load-more and refresh below go to the normal address,
            // and a failed open cannot leave other tests pointed at the dead port.
            AppConfigConstants.BASE_URL = baseUrl;
        }
        RecyclerView rows = (RecyclerView) subjects.findViewById(R.id.rv_page_content);
        // The failed first page leaves an empty adapter, but the list must still accept gestures.
        assertEquals(0, rows.getAdapter().getItemCount());
        // A push up on the empty list loads two rows, so the failure did not leave paging stuck. A
        // refresh afterwards still gives two rows.
        drag(refresh, -600);
        idleUntilStopped(refresh);
        assertEquals(2, rows.getAdapter().getItemCount());
        drag(refresh, 600);
        assertTrue(refresh.isRefreshing());
        idleUntilStopped(refresh);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void theAnchorsIntimatesRankingShowsTheGiversFirstPlaceInItsOwnLayout() {
        BackendStandIn standIn = AppDriver.standIn();
        // Deep copies of the anchor and the viewer are kept so their records can be put back after
        // the present changes them.
        JsonObject anchorBefore = standIn.users.get(0).deepCopy();
        JsonObject viewerBefore = standIn.users.get(1).deepCopy();
        AppDriver.openAs("viewer");
        // The one-element array lets the anonymous callback report success, since the callback can
        // only capture effectively final locals.
        final boolean[] given = new boolean[1];
        UserRest.sendPresent("1", "2", 3, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                given[0] = true;
            }

            @Override
            public void onError(NetCode netCode) {
                // Throwing here fails the test from the looper if the backend refuses the present.
                throw new AssertionError(netCode.msg);
            }
        });
        AppDriver.idleUntil("the present", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return given[0];
            }
        });

        // The test switches to the anchor's account, so the own anchor page opens for user 1, who
        // received the present.
        AppDriver.openAs("anchor");
        Activity anchor = openOwnAnchorPage();
        anchor.findViewById(R.id.view_anchor_close_list).performClick();
        Intent intent = AppDriver.nextStarted();
        // The ranking must be opened for the anchor's id 1, not for the viewer who was logged in
        // before.
        assertEquals("1", intent.getStringExtra("userId"));
        Activity ranking = AppDriver.open(intent);
        RecyclerView rows = (RecyclerView) ranking.findViewById(R.id.xx_core_live_rv_closeList);
        idleUntilRows(rows, 2);
        // Once the rows are loaded the ranking has read the data, so BackendStandIn's intimates
        // and users are restored before the assertions that might fail.
        standIn.intimates.remove("1");
        standIn.users.set(0, anchorBefore);
        standIn.users.set(1, viewerBefore);
        // Child 1, not child 0, is expected to hold live_iv_first, the first place's own layout.
        View first = rows.getChildAt(1);
        assertNotNull(first.findViewById(R.id.live_iv_first));
        assertTrue(AppDriver.texts(first).contains("观众小明"));
        assertTrue(AppDriver.texts(first).contains("30"));
        // The loading layout must be gone once the rows show, so no spinner stays above the list.
        assertEquals(View.GONE, ranking.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void rechargingCreatesTheOrderButTheUnpaidPaymentKeepsTheBalance() {
        AppDriver.openAs("viewer");
        BackendStandIn standIn = AppDriver.standIn();
        // The order count and coin balance from before are the baseline: the new orders are found
        // by index, and the balance must not move.
        int orders = standIn.orders.size();
        int coins = BackendStandIn.num(standIn.users.get(1), "coin");
        Activity anchor = openOwnAnchorPage();
        anchor.findViewById(R.id.tv_anchor_head_recharge).performClick();
        Activity balance = AppDriver.open(AppDriver.nextStarted());
        RecyclerView plans = (RecyclerView) balance.findViewById(R.id.rv_balance_charge);
        // Three charge plans must be laid out before child 0's buy button is clicked.
        idleUntilRows(plans, 3);
        assertTrue(AppDriver.texts(plans).contains("6.00元"));

        plans.getChildAt(0).findViewById(R.id.xx_core_btn_buy).performClick();
        // The payment choice opens as a PopupWindow, which the application shadow records as the
        // latest.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(R.id.tv_pay_alipay).performClick();
        AppDriver.waitForToast("支付失败");
        // New orders are appended, so the first order made by this test sits at the old size.
        JsonObject order = standIn.orders.get(orders);
        assertEquals("1", BackendStandIn.str(order, "plan_id"));
        assertEquals("alipay", BackendStandIn.str(order, "platform"));
        assertEquals("false", BackendStandIn.str(order, "paid"));
        // The order stays unpaid, so the backend balance and the balance text both keep the old
        // coins.
        assertEquals(coins, BackendStandIn.num(standIn.users.get(1), "coin"));
        assertTrue(AppDriver.texts(balance.getWindow().getDecorView()).contains("当前余额：" + coins));

        // WeChat: the order is made, the unpaid payment info fails and the user is told so
        ShadowToast.reset();
        plans.getChildAt(0).findViewById(R.id.xx_core_btn_buy).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pay_wechat).performClick();
        AppDriver.waitForToast("支付失败");
        // The second order lands at orders + 1 with the other platform, and the balance is still
        // unchanged.
        assertEquals("wechatpay", BackendStandIn.str(standIn.orders.get(orders + 1), "platform"));
        assertEquals(coins, BackendStandIn.num(standIn.users.get(1), "coin"));
    }

    @Test
    public void beingKickedOfflineTellsTheUserAndLeadsBackToTheStart() {
        AppDriver.openAs("viewer");
        AppDriver.idleFor(200);
        // A second RongIMClient connects with the logged-in viewer's id 2. The app is expected to
        // treat this as a login elsewhere and start its exception screen.
        new RongIMClient().connect("2", null);
        Intent intent = AppDriver.nextStarted();
        Activity exception = AppDriver.open(intent);
        assertTrue(AppDriver.texts(exception.getWindow().getDecorView()).contains("其他设备登录"));
        // By the time the screen shows, the user is already logged out, before the confirm button
        // is touched.
        assertFalse(UserManager.get().isLogin());
        exception.findViewById(R.id.btn_exception_confirm).performClick();
        // Confirming must start the demo's start screen and finish the exception screen.
        assertEquals("cn.zenbefen.xingxiu.live.demo.ui.activity.DemoMainActivity",
                AppDriver.nextStarted().getComponent().getClassName());
        assertTrue(exception.isFinishing());
    }

    /**
     * This builds the minimum UserBean the follow rows read: id, avatar url (empty for none) and
     * following flag.
     */
    private static UserBean user(String id, String avatar, boolean following) {
        UserBean user = new UserBean();
        user.setId(id);
        user.setAvatar(avatar);
        user.setFollowing(following);
        return user;
    }

    /**
     * This returns null for an empty image. Any drawable that is not a BitmapDrawable makes the
     * cast throw ClassCastException.
     */
    private static Bitmap bitmapOf(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static GridView scrollToTheRecommendations(Activity main) {
        ((RecyclerView) main.findViewById(R.id.rv_page)).scrollToPosition(2);
        // The final copy is what the anonymous Callable captures.
        final Activity activity = main;
        AppDriver.idleUntil("the recommendation grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is looked up again on each poll, since the grid appears only after
                // rv_page binds position 2. The wait ends once one of the recommendation titles
                // shows in it.
                return activity.findViewById(R.id.gv_recommendation) != null
                        && AppDriver.texts(activity.findViewById(R.id.gv_recommendation)).contains("聊聊天");
            }
        });
        return (GridView) main.findViewById(R.id.gv_recommendation);
    }

    private static Activity openOwnAnchorPage() {
        // goToAnchor is called with the logged-in user's own bean, so the anchor page shown is the
        // user's own, with its recharge entry.
        XingXiuController.goToAnchor(RuntimeEnvironment.getApplication(), UserManager.get().getUserBean());
        final Activity anchor = AppDriver.open(AppDriver.nextStarted());
        AppDriver.idleUntil("the anchor page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The recharge view appears only after the page has loaded the user's data, so its
                // presence marks the page as ready.
                return anchor.findViewById(R.id.tv_anchor_head_recharge) != null;
            }
        });
        return anchor;
    }

    private static void idleUntilRows(final RecyclerView rows, final int count) {
        AppDriver.idleUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count alone is not enough, because callers go on to read getChildAt;
                // at least one laid-out child is also required.
                return rows.getAdapter().getItemCount() >= count && rows.getChildCount() > 0;
            }
        });
    }

    private static void idleUntilStopped(final CustomSwipeRefreshLayout refresh) {
        AppDriver.idleUntil("the list's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both flags must be clear, so this helper serves the end of a refresh and the end
                // of a load-more alike.
                return !refresh.isRefreshing() && !refresh.isLoadMore();
            }
        });
    }

    /** A finger's drag over the list: down (positive) pulls to refresh, up pushes to load more. */
    private static void drag(ViewGroup view, int distance) {
        // All events share one down time and start at the view's centre, so the gesture reads as a
        // single drag.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves at 10 ms steps cover quarters of the distance, and UP lands at the full
        // distance at 50 ms. For 600 the moves reach y+150, y+300, y+450 and y+600.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y + distance * i / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y + distance, 0));
    }
}
