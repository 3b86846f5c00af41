package com.entity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with a positive and a negative button, built by its Builder.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private int positiveTextId;
		private int negativeTextId;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId,
				DialogInterface.OnClickListener listener) {
			positiveTextId = textId;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId,
				DialogInterface.OnClickListener listener) {
			negativeTextId = textId;
			negativeListener = listener;
			return this;
		}

		/**
		 * The content is the message above a row of the buttons that were set; a button hands
		 * the dialog and its DialogInterface.BUTTON_* value to its listener.
		 */
		public MyDialog create() {
			MyDialog dialog = new MyDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView tvMessage = new TextView(context);
			tvMessage.setPadding(30, 30, 30, 30);
			tvMessage.setText(message);
			layout.addView(tvMessage);
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			if (positiveTextId != 0) {
				buttons.addView(makeButton(dialog, positiveTextId, positiveListener,
						DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			if (negativeTextId != 0) {
				buttons.addView(makeButton(dialog, negativeTextId, negativeListener,
						DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}

		private Button makeButton(final MyDialog dialog, int textId,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(textId);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
			return button;
		}
	}
}
