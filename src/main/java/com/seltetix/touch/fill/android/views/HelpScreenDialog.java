/*
 * Help dialog shown over the game activity. Closing it by the close button, by back or by any
 * other dismiss tells the listener with button index 0.
 */
package com.seltetix.touch.fill.android.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.seltetix.touch.fill.R;
import com.seltetix.touch.fill.ScreenHandler;

public class HelpScreenDialog extends Dialog implements DialogInterface.OnDismissListener {

	private DialogButtonClickListener listener;

	public HelpScreenDialog(ScreenHandler handler) {
		super(handler.glGame, R.style.Theme_CustomDialog);
		setContentView(R.layout.help_screen);
		setOnDismissListener(this);
		findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setListener(DialogButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismiss, so the close button only needs to call dismiss.
		if (listener != null)
			listener.onDialofButtonClicked(0);
	}
}
