/*
 * Base for managers that run queued DraftBean jobs one at a time and pass their progress to
 * per-draft listeners on the main thread. addQueue puts a draft in mDraftQueue and calls the
 * subclass's task() when state is not STATE_WORK. release cancels a draft's executor and drops its
 * listener, then either removes the draft from the queue or, if it is mCurrentDraft, clears it and
 * calls task() again. Listeners and executors are kept in maps keyed by draft id. Helpers show a
 * toast and a single notification that each new call replaces.
 */
package com.lorvotra.core.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.lorvotra.core.bean.DraftBean;
import com.lorvotra.core.context.XXApplication;

import java.util.Map;
import java.util.Queue;

public abstract class StatusManager {
    /**
     * One id for every notification, so each showNotify replaces the last one and hideNotify()
     * removes it.
     */
    protected static final int NOTIFY_ID = 777777;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread raises
     * the event.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected static final int STATE_WORK = 1;
    protected static final int STATE_HOLD = -1;
    /**
     * Starts at STATE_HOLD. addQueue calls task() only while state is not STATE_WORK, and release
     * sets STATE_HOLD before calling task().
     */
    protected int state = STATE_HOLD;

    /**
     * The queue and maps are not created here. addQueue, isTask and release read them, so they
     * must be assigned before those are called.
     */
    protected Queue<DraftBean> mDraftQueue;
    protected DraftBean mCurrentDraft;
    protected Map<Integer, UploadTaskExecutor> uploadTaskExecutors;
    protected Map<Integer, OnTaskListener> listeners;

    public synchronized void addQueue(DraftBean draft) {
        addQueue(draft, null);
    }

    public synchronized void addQueue(DraftBean draft, OnTaskListener l) {
        // A draft already queued or in progress is ignored, which relies on DraftBean.equals.
        // task() is started only when the manager is not already working. A listener given here
        // is stored as addTaskListener does.
        if (l != null)
            listeners.put(draft.get_id(), l);
        if (!isTask(draft)) {
            mDraftQueue.add(draft);
            if (state != STATE_WORK)
                task();
        }
    }

    /**
     * Replaces any listener already stored under the same draft id.
     */
    public synchronized void addTaskListener(DraftBean draft, OnTaskListener l) {
        listeners.put(draft.get_id(), l);
    }

    /**
     * Called by addQueue when the manager is idle, and by release after the current draft is
     * dropped.
     */
    public abstract void task();

    public boolean isTask(DraftBean draft) {
        // Both checks use DraftBean.equals, so the result is true for a queued draft and for the
        // one in progress.
        return mDraftQueue.contains(draft)
                || draft.equals(mCurrentDraft);
    }

    public void release(DraftBean draft) {
        int id = draft.get_id();
        // The executor is cancelled and the listener removed before task() runs, so the next draft
        // starts without the released draft's callbacks.
        if (uploadTaskExecutors.containsKey(id)) {
            UploadTaskExecutor executor = uploadTaskExecutors.get(id);
            executor.cancel();
            uploadTaskExecutors.remove(id);
        }
        if (listeners.containsKey(id)) {
            listeners.remove(id);
        }
        if (draft.equals(mCurrentDraft)) {
            mCurrentDraft = null;
            state = STATE_HOLD;
            task();
        } else {
            // A draft that is neither current nor queued makes this remove do nothing.
            mDraftQueue.remove(draft);
        }
    }

    protected void onStart(final DraftBean draft) {
        // The listener is looked up when the event fires. A draft with no listener, or one removed
        // by release, gets no callback, but a Runnable already posted still runs.
        @SuppressWarnings("RedundantCast") final OnTaskListener taskListener = listeners.get(draft.get_id());
        if (taskListener != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    taskListener.onStart(draft);
                }
            });
    }

    protected void onProgress(final DraftBean draft, final long current, final long total) {
        @SuppressWarnings("RedundantCast") final OnTaskListener taskListener = listeners.get(draft.get_id());
        if (taskListener != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    taskListener.onProgress(draft, current, total);
                }
            });
    }

    protected void onPublish(final DraftBean draft) {
        @SuppressWarnings("RedundantCast") final OnTaskListener taskListener = listeners.get(draft.get_id());
        if (taskListener != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    taskListener.onPublish(draft);
                }
            });
    }

    protected void onFinish(final DraftBean draft) {
        @SuppressWarnings("RedundantCast") final OnTaskListener taskListener = listeners.get(draft.get_id());
        if (taskListener != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    taskListener.onFinish(draft);
                }
            });
    }

    protected void onError(final DraftBean draft) {

        @SuppressWarnings("RedundantCast") final OnTaskListener taskListener = listeners.get(draft.get_id());
        if (taskListener != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    taskListener.onError(draft);
                }
            });
    }

    protected void showMessage(String msg) {
        CustomToast.makeText(XXApplication.getApp(), msg, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("deprecation")
    protected void showNotify(String title, String text) {
        // Notification.Builder.getNotification is the deprecated way to build, which is why the
        // method suppresses deprecation warnings.
        Notification.Builder builder = new Notification.Builder(XXApplication.getApp());
        builder.setContentTitle(title);
        builder.setContentText(text);
        Notification notification = builder.getNotification();
        // Uses the application's own icon as the notification icon.
        notification.icon = XXApplication.getApp().getApplicationInfo().icon;
        // Posting again under the same id updates the text without alerting the user a second
        // time.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        ((NotificationManager) XXApplication.getApp().getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFY_ID, notification);
    }

    protected void hideNotify() {
        hideNotify(NOTIFY_ID);
    }

    protected void hideNotify(int id) {
        NotificationManager nm = (NotificationManager) XXApplication.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    /**
     * Callbacks for one draft. StatusManager delivers each of them on the main thread through
     * mHandler.
     */
    public interface OnTaskListener {
        void onStart(DraftBean draft);

        void onProgress(DraftBean draft, long current, long total);

        void onPublish(DraftBean draft);

        void onFinish(DraftBean draft);

        void onError(DraftBean draft);
    }
}
