/*
 * Callback interface with a single hook for a view error.
 */
package com.sytetec.livelib.listener;

public interface LiveVisitorListener {

    void onViewError();

}
