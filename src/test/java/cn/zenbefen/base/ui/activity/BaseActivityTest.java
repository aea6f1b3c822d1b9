/*
 * Robolectric tests for the toolbar that BaseActivity provides. One drives the nickname screen:
 * its own title shows, the right button reads save and raises an empty-nickname toast when pressed
 * with an empty field, and the toolbar's image button finishes the activity. The other uses a bare
 * subclass that sets no title, checking that the host app title from AppConfigConstants fills in
 * and the right button stays hidden. Because the host title is static, an after-step resets it so
 * tests stay independent.
 */
package cn.zenbefen.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.user.R;
import cn.zenbefen.user.ui.activity.XXNickNameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Every hook is empty and setContentView returns 0, so any title must come from BaseActivity
     * or AppConfigConstants.
     */
    public static class PlainActivity extends BaseActivity {
        @Override
        protected void initFirst() {
        }

        @Override
        protected int setContentView() {
            return 0;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected void initOther() {
        }
    }

    /**
     * The host title is static; resetting it to null stops one test's title leaking into the next.
     */
    @After
    public void clearHostTitle() {
        AppConfigConstants.setTitle(null);
    }

    @Test
    public void toolbarShowsTheScreenTitleBackArrowAndRightButton() {
        XXNickNameActivity activity = Robolectric.buildActivity(XXNickNameActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_base);
        assertEquals("设置昵称", toolbar.getTitle().toString());
        assertTrue(activity.findViewById(R.id.xx_nickname_edit).isShown());

        Button right = (Button) activity.findViewById(R.id.btn_toolbar_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("保存", right.getText().toString());
        // Pressing save with the field still empty must raise the empty-nickname toast.
        right.performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // The back arrow is reached by type, as an ImageButton child of the toolbar, and clicking
        // it must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostAppTitleShowsWhereTheScreenSetsNone() {
        // Set before the activity is built so BaseActivity sees it during setup.
        AppConfigConstants.setTitle("主播之家");
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_base);
        assertEquals("主播之家", toolbar.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_toolbar_right).getVisibility());
    }
}
