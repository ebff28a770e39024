/*
 * Builds a dialog from a fixed layout. The Builder collects the title, the message, and the text
 * and listener of each of two buttons. create inflates the layout and wires each button to its
 * listener. Every call to create makes a new dialog, so one Builder can produce several.
 */
package com.calsavan.calltaxi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasania.xtxbtaxiapp.hl.R;

/**
 * 通用提示框：标题、内容、确认与取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Returns this so calls can be chained; the text and listener take effect only when create
		 * runs.
		 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.common_dialog);
			dialog.setContentView(R.layout.dialog_custom);
			((TextView) dialog.findViewById(R.id.tvDcu_title)).setText(title);
			((TextView) dialog.findViewById(R.id.tvDcu_msg)).setText(message);
			setButton(dialog, R.id.btnDcu_ok, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.btnDcu_cancel, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button btn = (Button) dialog.findViewById(id);
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener receives this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
					// The dialog is not dismissed here, so closing it is up to the listener.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
