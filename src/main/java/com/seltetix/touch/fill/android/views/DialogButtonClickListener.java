/*
 * Callback reporting which dialog button was clicked, given as an int position.
 */
package com.seltetix.touch.fill.android.views;

public interface DialogButtonClickListener {

	public void onDialofButtonClicked(int position);
}
