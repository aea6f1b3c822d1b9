/*
 * Covers TaskCompleteHelper and ToolBarShareHelper. The task test logs in, opens the main screen
 * as a Context, and then points AppConfigConstants.BASE_URL where no server answers. It calls the
 * three completion methods in turn, each time waiting until the latest dialog is hidden again. The
 * share test reads the url and text the helper logs under fixed tags through ShadowLog.
 */
package com.lorvotra.core.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.utils.json.JsonUtil;
import cn.zenbefen.xingxiu.live.demo.AppDriver;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.ContentDetailBean;
import com.lorvotra.core.bean.TaskBean;
import com.lorvotra.core.manager.UserManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The core helpers: task completion against the backend stand-in, and the share texts built for a
 * content.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

    @After
    public void tearDown() {
        // Each test may leave a user logged in, and UserManager is shared across tests.
        UserManager.get().logoutUser();
    }

    @Test
    public void aFailedTaskCompletionHidesTheLoading() {
        // openAs logs "viewer" in and returns the main screen's intent; open builds that screen.
        Activity main = AppDriver.open(AppDriver.openAs("viewer"));
        String baseUrl = AppConfigConstants.BASE_URL;
        AppConfigConstants.BASE_URL = "http://127.0.0.1:1/";
        try {
            // no server answers there: each request fails
            TaskCompleteHelper.completeNormalTask(main, JsonUtil.parseBean("{\"slug\":\"share_live\"}", TaskBean.class), null);
            idleUntilTheLoadingIsHidden();
            // An empty ContentBean is enough, since the request fails before any answer is read.
            TaskCompleteHelper.completeShareContentTask(main, new ContentBean(), null);
            idleUntilTheLoadingIsHidden();
            TaskCompleteHelper.completeShareLiveTask(main, "1", null);
            idleUntilTheLoadingIsHidden();
        } finally {
            // BASE_URL is a shared field, so it is restored in finally even when a wait times out.
            AppConfigConstants.BASE_URL = baseUrl;
        }
    }

    @Test
    public void sharingAContentLinksToThatContentWhateverItsType() {
        ToolBarShareHelper helper = ToolBarShareHelper.get();
        helper.shareContent(RuntimeEnvironment.getApplication(), ToolBarShareHelper.PLATFORM_WEIBO, null,
                JsonUtil.parseBean("{\"id\":\"1\",\"type\":\"video\",\"title\":\"晚间唱歌\"}", ContentDetailBean.class));
        helper.shareContent(RuntimeEnvironment.getApplication(), ToolBarShareHelper.PLATFORM_WEIBO, null,
                JsonUtil.parseBean("{\"id\":\"2\",\"type\":\"news\",\"title\":\"新歌\"}", ContentDetailBean.class));
        // Only the latest log is read, so this checks the news content: the url depends on the id
        // alone, whatever the type.
        assertEquals("http://share.example/content/2", lastLog("------share------url:"));
        // The share text is the title, a space, then the url.
        assertEquals("新歌 http://share.example/content/2", lastLog("------share------text:"));
        // A second platform must build the link for content 3 the same way.
        helper.shareContent(RuntimeEnvironment.getApplication(), ToolBarShareHelper.PLATFORM_WECHAT, null,
                JsonUtil.parseBean("{\"id\":\"3\",\"type\":\"news\",\"title\":\"生日歌会\"}", ContentDetailBean.class));
        assertEquals("http://share.example/content/3", lastLog("------share------url:"));
    }

    private static void idleUntilTheLoadingIsHidden() {
        AppDriver.idleUntil("the loading hidden", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog is the loading shown by the call, and it is hidden once the
                // failure is handled.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // The last entry for a tag is the most recent share; an empty list makes get throw.
        return logs.get(logs.size() - 1).msg;
    }
}
