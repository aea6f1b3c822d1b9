/*
 * Callback for payment outcomes: success, failure, network error, cancellation or waiting for
 * confirmation.
 */
package com.lorvotra.core.listener;

public interface XXOnPayListener {

	public void onSuccess();

	public void onFail();

	public void onNetError();

	public void onCancel();

	public void onWaitConfirm();

}
