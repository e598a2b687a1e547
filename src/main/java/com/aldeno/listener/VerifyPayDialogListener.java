package com.aldeno.listener;

/**
 * Like PostDialogListener, plus onSend, each with a caller-defined int which.
 */
public interface VerifyPayDialogListener {
	public void onConfirm(int which);
	public void onCancel(int which);
	public void onSend(int which);
}
