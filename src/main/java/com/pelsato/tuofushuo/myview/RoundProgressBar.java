package com.pelsato.tuofushuo.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按 progress/max 画出蓝色进度弧。
 * setProgress 可以在任何线程调用（postInvalidate）。
 */
public class RoundProgressBar extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mMax = 100;
	private int mProgress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		float ringWidth = size / 10f;
		float radius = size / 2f - ringWidth / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStrokeWidth(ringWidth);

		// 底环
		mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawCircle(cx, cy, radius, mPaint);

		// 进度弧，从正上方顺时针
		mPaint.setColor(Color.rgb(0x2E, 0x9A, 0xFE));
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
	}

	public synchronized void setMax(int max) {
		this.mMax = max;
	}

	public synchronized void setProgress(int progress) {
		this.mProgress = progress;
		postInvalidate();
	}

}
