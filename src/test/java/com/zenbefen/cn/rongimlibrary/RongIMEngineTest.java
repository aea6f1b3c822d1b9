/*
 * Checks that signing in the same user id on a second RongIMClient makes the app send
 * ACTION_BROADCAST_USER_KICKED. XXApplication is initialised and a user is logged in through
 * UserManager, and the test first confirms that no such broadcast exists yet. kicked scans every
 * broadcast intent recorded by the shadow application for that action, so a single matching intent
 * at any position is enough.
 */
package com.zenbefen.cn.rongimlibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.context.XXApplication;
import com.lorvotra.core.manager.UserManager;
import com.zenbefen.cn.engine.constants.XXConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class RongIMEngineTest {

    @Test
    public void aSecondConnectOfTheSameUserElsewhereRaisesTheKickedBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        XXApplication.getInstance().init(app);
        UserBean user = new UserBean();
        user.setId("kicked-user");
        user.setNick_name("主播");
        UserManager.get().loginedUser(user);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kicked(app));

        // the same account signs in on another device
        new RongIMClient().connect("kicked-user", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(kicked(app));
        // Logs out so the user set here does not carry over into other tests.
        UserManager.get().logoutUser();
    }

    private boolean kicked(Application app) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (XXConstants.ACTION_BROADCAST_USER_KICKED.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
