/*
 * Tests SharedPreManager and StatusManager with Robolectric's application. The first test writes
 * gift lists as JSON array strings into SP_APPDATA before any manager has opened it. It then
 * checks that a fresh SharedPreManager's init reads two and one entries. The second test builds a
 * DraftBean from a one-row cursor and subclasses StatusManager so that task() only dequeues and
 * calls onStart, then checks that the listener given with addQueue hears that draft.
 */
package com.lorvotra.core.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Looper;

import com.lorvotra.core.bean.DraftBean;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preferences hub's cached gift lists and the draft queue's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreManagersTest {

    @Test
    public void theCachedGiftListsAreReadBeforeAnythingElseOpenedTheAppData() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(SharedPreManager.SP_APPDATA, Context.MODE_PRIVATE).edit()
                .putString("present_list", "[{\"id\":1},{\"id\":2}]")
                .putString("present_group_list", "[{\"amount\":10}]").commit();
        SharedPreManager manager = new SharedPreManager();
        manager.init(app);
        // length() counts the entries of each cached JSON array: two presents and one group.
        assertEquals(2, manager.getAllPresent().length());
        assertEquals(1, manager.getGroupPresent().length());
    }

    @Test
    public void aListenerQueuedWithItsDraftHearsTheStart() throws Exception {
        // One row with _id 7, an empty JSON object as status and a created time of 1.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "status", "created"});
        cursor.addRow(new Object[] {7, "{}", 1L});
        // A cursor starts before its first row, so it must be moved there before DraftBean reads
        // it.
        cursor.moveToFirst();
        final DraftBean draft = new DraftBean(cursor);
        final List<String> heard = new ArrayList<>();
        StatusManager manager = new StatusManager() {
            {
                // The instance initializer gives this manager its own empty queue and maps before
                // addQueue uses them.
                mDraftQueue = new LinkedList<DraftBean>();
                uploadTaskExecutors = new HashMap<Integer, UploadTaskExecutor>();
                listeners = new HashMap<Integer, OnTaskListener>();
            }

            @Override
            public void task() {
                // task() takes the queued draft, marks the manager as working and reports the
                // start, with no upload at all.
                mCurrentDraft = mDraftQueue.poll();
                state = STATE_WORK;
                onStart(mCurrentDraft);
            }
        };
        manager.addQueue(draft, new StatusManager.OnTaskListener() {
            @Override
            public void onStart(DraftBean d) {
                heard.add("start " + d.get_id());
            }

            @Override
            public void onProgress(DraftBean d, long current, long total) {
            }

            @Override
            public void onPublish(DraftBean d) {
            }

            @Override
            public void onFinish(DraftBean d) {
            }

            @Override
            public void onError(DraftBean d) {
            }
        });
        // Idling runs the work queued on the main looper, which ends in onStart reaching the
        // listener.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one start is heard, for the draft whose _id is 7.
        assertEquals("[start 7]", heard.toString());
    }
}
