/*
 * Base broadcast receiver that turns draft update and remove broadcasts into two subclass
 * callbacks. A subclass listens through registerReceiver, which subscribes this instance to both
 * actions, and stops through unregisterReceiver. onReceive reads the parcelable "draft" extra and
 * dispatches to onRemove or onUpdate according to the action.
 */
package com.lorvotra.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lorvotra.core.bean.DraftBean;

public abstract class DraftReceiver extends BroadcastReceiver {

    public static final String ACTION_UPDATE = "com.lorvotra.core.action.draft.update";
    public static final String ACTION_REMOVE = "com.lorvotra.core.action.draft.remove";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        DraftBean draft = intent.getParcelableExtra("draft");
        // A broadcast without a draft extra is dropped before any callback runs, so subclasses
        // never get a null draft.
        if (draft == null) {
            return;
        }

        // TextUtils.equals tolerates a null action, which then matches neither branch and is
        // ignored.
        if (TextUtils.equals(ACTION_REMOVE, action)) {
            onRemove(draft);
        } else if (TextUtils.equals(ACTION_UPDATE, action)) {
            onUpdate(draft);
        }
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REMOVE);
        filter.addAction(ACTION_UPDATE);
        context.registerReceiver(this, filter);
    }

    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }

    public abstract void onUpdate(DraftBean draft);

    public abstract void onRemove(DraftBean draft);

}
