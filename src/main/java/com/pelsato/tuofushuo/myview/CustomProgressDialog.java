package com.pelsato.tuofushuo.myview;

import android.app.Dialog;
import android.content.Context;

/**
 * 进度对话框。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

}
