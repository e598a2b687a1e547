/*
 * Contract for views that can be shown and hidden.
 */
package com.aldeno.ui.widget;

public interface ViewBaseAction {
	public void show();
	
	public void hide();
}
