/*
 * Empty abstract BroadcastReceiver base; every subclass still implements onReceive.
 */
package cn.zenbefen.base.broadcast;

import android.content.BroadcastReceiver;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
}
