/*
 * Shows at most one cancelable loading ProgressDialog over the owner activity at a time.
 * showProgress creates and shows a dialog only when mDialog is null. Both dismissProgress and a
 * user cancel dismiss it and reset mDialog to null, so the next showProgress builds a fresh one.
 */
package com.pelsato.tuofushuo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class AlertProgressDialog {
	
	protected DialogInterface.OnCancelListener mOnCancel;
	protected Activity mOwner = null;
	protected ProgressDialog mDialog=null;
	public AlertProgressDialog(Activity owner)
	{
		mOwner = owner;
		mOnCancel = new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				mDialog=null;
			}
		};
	}
	public void showProgress() {
		
		if(mDialog==null)
		{
			mDialog=new ProgressDialog(mOwner);
			mDialog.setMessage("正在加载");
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(mOnCancel);
			mDialog.show();
		}
	}
	public void dismissProgress() {
		if(mDialog!=null)
		{
			mDialog.dismiss();
			mDialog=null;
		}
	}
}
