package com.zenbefen.xingxiulivesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.zenbefen.xingxiu.live.demo.AppDriver;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.constants.Constants;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.callback.XXGoToLiveRoomCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.ui.activity.XXLiveURIActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host app's jump into a live room: goToLiveRoom → the xxsdk…://live?id= link → the room.
 */
@RunWith(RobolectricTestRunner.class)
public class GoToLiveRoomTest {

    private final String[] mError = new String[1];
    private final XXGoToLiveRoomCallback mCallback = new XXGoToLiveRoomCallback() {
        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onError(XXErrorCode errorCode) {
            mError[0] = errorCode.getMessage();
        }
    };

    @After
    public void tearDown() {
        UserManager.get().logoutUser();
    }

    private Activity goToLiveRoom(String liveId) {
        AppDriver.openAs("viewer");
        XXUserBean user = new XXUserBean();
        user.setUsername("viewer");
        XXLiveSDK.getInstance().goToLiveRoom(liveId, user, mCallback);
        Intent link = AppDriver.nextStarted();
        assertEquals(XXLiveURIActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, link.getData()), 0).activityInfo.name);
        return AppDriver.open(link);
    }

    @Test
    public void theLinkOpensTheLiveRoomOfTheContent() {
        goToLiveRoom("1");

        Intent room = AppDriver.nextStarted();
        assertEquals("com.sytetec.livelib.ui.activity.XXLiveActivity", room.getComponent().getClassName());
        assertEquals(Constants.ACTION_LIVE_PLAY, room.getAction());
        assertEquals("晚间唱歌", ((ContentBean) room.getSerializableExtra(Constants.LIVE_CONTENT)).getTitle());
    }

    @Test
    public void anUnknownIdEndsInTheErrorToast() {
        final Activity link = goToLiveRoom("999");
        AppDriver.idleUntil("the error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return link.isFinishing();
            }
        });
        assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyIdEndsInOnError() {
        XXLiveSDK.getInstance().goToLiveRoom("", new XXUserBean(), mCallback);
        assertEquals("liveId为null", mError[0]);
    }
}
