package com.aldeno.listener;

/**
 * Confirm and cancel callbacks, each given an int which whose meaning the caller sets.
 */
public interface PostDialogListener {
	public void onConfirm(int which);
	public void onCancel(int which);
}
