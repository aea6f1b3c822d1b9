/*
 * Exercises the app's entry paths under Robolectric with BackendStandIn answering: the launcher
 * activity, the host entry XXMainActivity driven by intent extras, openXingXiu with an empty user,
 * the key kept by XXSharepreferenceHelper, and a PageFRVAdapter holding only a footer. Screens are
 * inspected through AppDriver, which idles the main looper until the next activity is started and
 * then builds that activity. Colour, title, the AppSingleton flag and the logged-in user are
 * shared state, so setUp and tearDown reset them around every test.
 */
package cn.zenbefen.xingxiu.live.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.xingxiu.live.demo.constants.AppSingleton;
import cn.zenbefen.xingxiu.live.demo.manager.XXSharepreferenceHelper;
import cn.zenbefen.xingxiu.live.demo.ui.activity.DemoMainActivity;
import cn.zenbefen.xingxiu.live.demo.ui.activity.XXMainActivity;
import cn.zenbefen.xingxiu.main.adapter.PageFRVAdapter;
import cn.zenbefen.xingxiu.main.ui.activity.MainActivity;

import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.callback.XXOpenXingXiuCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.widget.XXNoMoreDataView;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.xingxiulivesdk.sdk.XXLiveSDK;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start path: launcher → SDK init → open → main screen with its feed, and the host-driven entry.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppDriver.standIn();
        // AppSingleton is one instance for the process, so its flag is reset to false before each
        // test instead of carrying over.
        AppSingleton.getInstance().setSet(false);
    }

    @After
    public void tearDown() {
        // The host-extras test sets the colour and the title; putting them back keeps later main
        // screens untinted and untitled.
        AppConfigConstants.main_color = 0;
        AppConfigConstants.setTitle(null);
        UserManager.get().logoutUser();
    }

    @Test
    public void theLauncherOpensTheMainScreenWithTheSeededFeed() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() creates, starts and resumes the launcher, which logs in and hands over to
        // MainActivity.
        DemoMainActivity demo = Robolectric.buildActivity(DemoMainActivity.class, launch).setup().get();

        Intent next = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself once it has started the main screen.
        assertTrue(demo.isFinishing());
        assertEquals("demouser00001", UserManager.get().getUserBean().getUsername());
        // the engines are registered at login
        assertNotNull(XXEngineManager.get().getIMEngine());
        assertNotNull(XXEngineManager.get().getLiveEngine());

        final Activity main = AppDriver.open(next);
        AppDriver.idleUntil("the seeded live and recorded contents", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String texts = AppDriver.texts(main.getWindow().getDecorView());
                return texts.contains("晚间唱歌") && texts.contains("上周的直播");
            }
        });
    }

    @Test
    public void aHostAppsExtrasLogInAndColourAndTitleTheMainScreen() {
        // The extras carry the user name, avatar, mobile, colour and title that a host app would
        // pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XXMainActivity.class)
                .putExtra("userName", "anchor").putExtra("avatar", AppConfigConstants.BASE_URL + "image/a.png")
                .putExtra("mobile", "13800000001").putExtra("appColor", "#FF0000").putExtra("appTitle", "主播之家");
        Robolectric.buildActivity(XXMainActivity.class, intent).setup();

        Intent next = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The host's user is mapped to backend user 1, and the login happens before MainActivity
        // starts.
        assertEquals("1", UserManager.get().getUserId());
        Activity main = AppDriver.open(next);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar_base);
        assertEquals("主播之家", toolbar.getTitle().toString());
        // The colour extra "#FF0000" is parsed into Color.RED and painted as the toolbar's
        // ColorDrawable background.
        assertEquals(Color.RED, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void aUserWithoutANickNameLandsOnTheNicknameScreen() {
        // Only a user name and a mobile are given, so this user has no nick name yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XXMainActivity.class)
                .putExtra("userName", "newcomer").putExtra("mobile", "13900000000");
        Robolectric.buildActivity(XXMainActivity.class, intent).setup();

        assertEquals("cn.zenbefen.user.ui.activity.XXNickNameActivity",
                AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void openingWithAnEmptyUserEndsInOnError() {
        // init must come before getInstance().openXingXiu, which relies on it.
        XXLiveSDK.init(RuntimeEnvironment.getApplication(), AppConfigConstants.APP_KEY, AppConfigConstants.APP_SECRET);
        final String[] error = new String[1];
        XXLiveSDK.getInstance().openXingXiu(new XXUserBean(), new XXOpenXingXiuCallback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(XXErrorCode errorCode) {
                error[0] = errorCode.getMessage();
            }
        });
        // No idling happens between the call and this check, so onError must already have run
        // before openXingXiu returned.
        assertEquals("缺少参数,启动直播失败!", error[0]);
    }

    @Test
    public void theHelpersKeyIsReadAsStoredByAnEarlierRunAndAsSavedSince() {
        // Writing the key straight into the preference file before init mimics what an earlier run
        // of the app left there.
        RuntimeEnvironment.getApplication().getSharedPreferences("xingxiusdk_appdata", Context.MODE_PRIVATE)
                .edit().putString("key", "stored").commit();
        XXSharepreferenceHelper helper = XXSharepreferenceHelper.getInstance();
        helper.init(RuntimeEnvironment.getApplication());
        // init loads the stored value; saveKey then replaces it, and getKey returns the new one.
        assertEquals("stored", helper.getKey());
        helper.saveKey("saved");
        assertEquals("saved", helper.getKey());
    }

    @Test
    public void aPageWithAFooterButNoListDataShowsTheFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView page = new RecyclerView(activity);
        page.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets an empty component list, so the footer is its only item.
        PageFRVAdapter adapter = new PageFRVAdapter(activity, new ArrayList<ConfigComponent>());
        adapter.addFootView(null);
        page.setAdapter(adapter);
        activity.setContentView(page);
        // A short idle lets the RecyclerView lay out its children before they are read.
        AppDriver.idleFor(100);
        assertTrue(page.getChildAt(0) instanceof XXNoMoreDataView);
    }
}
