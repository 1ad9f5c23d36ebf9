package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng feedback SDK, whose feedback screen and service can't be had here. Its feedback
 * screen is a plain dialog with a text field and a send button; an empty text is not sent. It stands for
 * the feedback service too: it keeps every message sent, which a test reads with sentMessages(). Messages
 * are handed over when they are sent, so sync has nothing more to do.
 */
public class FeedbackAgent {

	private static final List<String> sSent = new ArrayList<String>();

	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	/** The messages the feedback service has received, oldest first. */
	public static synchronized List<String> sentMessages() {
		return new ArrayList<String>(sSent);
	}

	private static synchronized void send(String message) {
		sSent.add(message);
	}

	public void startFeedbackActivity() {
		final EditText text = new EditText(mContext);
		text.setHint("请输入您的意见和建议");
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("意见反馈").setView(text)
				.setPositiveButton("发送", null).create();
		dialog.show();
		// 发送后才关闭;内容为空时不发送,对话框留着
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = text.getText().toString().trim();
				if (message.length() == 0) {
					text.setError("请输入反馈内容");
					return;
				}
				send(message);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Fetches no developer replies, unlike Umeng's sync.
	 */
	public void sync() {
	}
}
