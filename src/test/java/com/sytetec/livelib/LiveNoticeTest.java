/*
 * Robolectric tests that drive the live-notice screens as the logged-in viewer and check what
 * reached the backend through the collections of the `BackendStandIn` returned by `AppDriver`. The
 * first test opens the viewer's own anchor page and goes to an empty notice list. From there it
 * publishes a notice, answering the cover picker with a small PNG, then deletes it. The second
 * test takes room 1001 off air, opens a notice from the main screen's ticker, and reserves and
 * cancels it. `AppDriver` starts each screen from the intent the previous screen fired and polls
 * the UI until a condition holds.
 */
package com.sytetec.livelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.xingxiu.live.demo.AppDriver;

import com.google.gson.JsonObject;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.manager.QiniuManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.standin.BackendStandIn;
import com.sytetec.livelib.ui.activity.XXLiveBookingActivity;
import com.sytetec.livelib.ui.activity.XXLivingBespeakActivity;
import com.zenbefen.zbsq.live.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveNoticeTest {

    /**
     * The app's requests land in this object's collections (`notices`, `uploads`, `rooms`,
     * `reservations`), so the tests read them directly to check each effect.
     */
    private final BackendStandIn standIn = AppDriver.standIn();

    @After
    public void tearDown() {
        // Logging out after every test keeps the user opened by one test from carrying into the
        // next.
        UserManager.get().logoutUser();
    }

    @Test
    public void aNoticePublishedFromTheAnchorPageIsListedAndDeleted() throws Exception {
        AppDriver.openAs("viewer");
        // `goToAnchor` with the user's own bean fires an intent; `nextStarted` takes it and `open`
        // launches that screen.
        XingXiuController.goToAnchor(RuntimeEnvironment.getApplication(), UserManager.get().getUserBean());
        final Activity anchor = AppDriver.open(AppDriver.nextStarted());
        // The calendar row is only in the tree after the page has loaded, so it is polled for
        // before being clicked.
        AppDriver.idleUntil("the calendar row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return anchor.findViewById(R.id.view_anchor_date_list) != null;
            }
        });
        anchor.findViewById(R.id.view_anchor_date_list).performClick();
        Intent intent = AppDriver.nextStarted();
        // The list is told it came from the own page; the ticker path in the second test sends
        // "home" instead.
        assertEquals("person", intent.getStringExtra("from"));
        final XXLivingBespeakActivity list = AppDriver.open(intent);
        // This view is held so later checks can see it hide after publishing and show again after
        // deleting.
        final View empty = list.findViewById(R.id.view_empty);
        AppDriver.idleUntil("the empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        final TextView toolbarButton = (TextView) list.findViewById(R.id.btn_toolbar_right);
        // With no notices the toolbar's publish button is hidden; once a notice exists it shows
        // 发布直播预告.
        assertEquals(View.GONE, toolbarButton.getVisibility());

        list.findViewById(R.id.livingbespeak_empty_btn).performClick();
        final XXLiveBookingActivity booking = AppDriver.open(AppDriver.nextStarted());
        booking.findViewById(R.id.iv_booking_cover).performClick();
        // Tapping the cover starts a picker for a result. The test answers it with a file Uri of a
        // 4x4 PNG written to the cache dir, as the picked image.
        ShadowActivity.IntentForResult chooser = shadowOf(booking).getNextStartedActivityForResult();
        File image = new File(booking.getCacheDir(), "notice.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(booking).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        final ImageView cover = (ImageView) booking.findViewById(R.id.iv_booking_cover);
        // The cover only gets a drawable once the picked file has been handled, so this waits
        // before filling in the form.
        AppDriver.idleUntil("the uploaded cover", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cover.getDrawable() != null;
            }
        });
        ((EditText) booking.findViewById(R.id.et_booking_title)).setText("新歌首唱");
        ((EditText) booking.findViewById(R.id.et_booking_description)).setText("不见不散");
        ((EditText) booking.findViewById(R.id.et_booking_time)).setText("2031-01-02 20:30");
        // The booking screen's toolbar button submits the form; the list then shows the new title.
        booking.findViewById(R.id.btn_toolbar_right).performClick();
        AppDriver.waitForText(list, "新歌首唱");
        // New notices are appended, so the last one in the list is the one just published.
        JsonObject notice = standIn.notices.get(standIn.notices.size() - 1);
        assertEquals("2", BackendStandIn.str(notice, "user_id"));
        assertEquals("不见不散", BackendStandIn.str(notice, "description"));
        // The typed minute-precision time is stored in ISO form with a T separator and zero
        // seconds.
        assertEquals("2031-01-02T20:30:00", BackendStandIn.str(notice, "time"));
        // The stored cover URL is `DOMAIN_SHOW` followed by the upload key, so stripping the
        // domain must give a key the upload put in `uploads`.
        assertTrue(standIn.uploads.containsKey(BackendStandIn.str(notice, "cover").replace(QiniuManager.DOMAIN_SHOW, "")));
        assertTrue(booking.isFinishing());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("发布直播预告", toolbarButton.getText().toString());

        // The only row's delete button removes the notice on the backend and leaves the list empty
        // again.
        list.findViewById(R.id.tv_bespeakDel).performClick();
        AppDriver.idleUntil("the list empty again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(standIn.notices.contains(notice));
    }

    @Test
    public void someonesNoticeFromTheTickerIsReservedAndCancelled() {
        // the singer is off air, so her notice offers a reservation
        standIn.rooms.get("1001").addProperty("living", false);
        try {
            // `openAs` returns the main screen's intent, which `open` then launches.
            final Activity main = AppDriver.open(AppDriver.openAs("viewer"));
            AppDriver.idleUntil("the notice ticker", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return main.findViewById(R.id.v_cover) != null;
                }
            });
            main.findViewById(R.id.v_cover).performClick();
            Intent intent = AppDriver.nextStarted();
            assertEquals("home", intent.getStringExtra("from"));
            final XXLivingBespeakActivity list = AppDriver.open(intent);
            AppDriver.waitForText(list, "生日歌会");
            // The text is found deep inside a row, so the loop climbs to the row that is a direct
            // child of the RecyclerView. Row-scoped lookups then hit this notice's name and
            // button, not another row's.
            View row = AppDriver.find(list.getWindow().getDecorView(), "生日歌会");
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            assertEquals("主播小月", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            final TextView reserve = (TextView) row.findViewById(R.id.tv_bespeakLiving);
            // The same button toggles: 预约 reserves and becomes 已预约, and tapping it again cancels.
            assertEquals("预约", reserve.getText().toString());
            reserve.performClick();
            AppDriver.idleUntil("the reservation", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return reserve.getText().toString().equals("已预约");
                }
            });
            // The label alone is not trusted; the reservation is checked on the backend under key
            // "2".
            assertTrue(standIn.reservations.get("2").contains("2"));
            reserve.performClick();
            AppDriver.idleUntil("the cancellation", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return reserve.getText().toString().equals("预约");
                }
            });
            assertFalse(standIn.reservations.get("2").contains("2"));
        } finally {
            // Restoring `living` here keeps room 1001 live for later tests even when an assertion
            // above fails.
            standIn.rooms.get("1001").addProperty("living", true);
        }
    }
}
