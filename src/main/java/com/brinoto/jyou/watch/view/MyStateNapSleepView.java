/*
 * Custom view that draws a rest ring. It shows an assessment line at the top, a blue circle with a
 * pie slice for rest time, an icon in a disc at the centre, and a rest-hours line at the bottom.
 * update stores the rest seconds, capped at three hours, and requests a redraw; onDraw recomputes
 * the layout and every value on each pass. The noon and night sleep windows are read from
 * preferences at construction. They are reloaded by a receiver that is registered only while the
 * view is attached to a window.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.common.CommonUtil;
import com.brinoto.common.Log;
import com.brinoto.common.PreferenceManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;

public class MyStateNapSleepView extends View {
	private Paint mPaint;
	private float breakTime;
	private float noonTime;
	private float sleepTime;
	/**
	 * Denominator of the slice angle, recomputed in every onDraw.
	 */
	private float total;
	/**
	 * Rest seconds set by update; onDraw copies it into breakTime.
	 */
	private float times;
	private int centerX;
	private int centerY;
	private static int OUT_CIRCLE_STROKE = 8;
	private String netUserId;
	private static int INNER_CIRCLE_STROKE = 4;
	private String startSleepTime;
	private String stopSleepTime;
	private String startNoonTime;
	private String stopNoonTime;
	/**
	 * Keeps register and unregister paired, so the receiver is never registered twice or
	 * unregistered when it is not registered.
	 */
	private boolean mAttached = false;
	private static int FONT_SIZE = 28;
	private DecimalFormat df = new DecimalFormat("#0.00");
	
	public MyStateNapSleepView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		initView(context);
	}

	public MyStateNapSleepView(Context context, AttributeSet set) {
		super(context, set);
		initView(context);
	}

	public MyStateNapSleepView(Context context) {
		super(context);
		initView(context);
	}
	public void initView(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		startNoonTime = PreferenceManager.getInstance().getString("sleep_noon");
		stopNoonTime = PreferenceManager.getInstance().getString("sleep_noon_over");
		netUserId = PreferenceManager.getInstance().getUserNetId();
		startSleepTime = PreferenceManager.getInstance().getString("sleep_night");
		stopSleepTime = PreferenceManager.getInstance().getString("sleep_night_over");
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mAttached) {
			mAttached = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME");
			filter.addAction("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME");
			getContext().registerReceiver(napReceiver, filter);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			getContext().unregisterReceiver(napReceiver);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(canvas == null) return ;
		// Clears the canvas and then fills it white; the mode must go back to SRC_OVER, or later
		// drawing would erase pixels.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		canvas.drawPaint(mPaint);
		breakTime = times;
		noonTime = Utils.timeToInt(startNoonTime, stopNoonTime);
		sleepTime = Utils.timeToInt(startSleepTime, stopSleepTime);
		// 86400 seconds in a day, less the values returned for the noon and night windows, gives
		// the base of the slice.
		total = 3600*24f - noonTime - sleepTime;
		Log.d("---> total:"+total);
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		int fontSize = Utils.getFontSize(getContext(), FONT_SIZE);
		mPaint.setTextSize(fontSize);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(getResources().getColor(R.color.my_blue));
		String assessText = getResources().getString(R.string.break_sleep_assess)+ getResources().getString(R.string.sleep_busy);
		// The thresholds are: above 7200 is relaxation, above 3600 up to 7200 is well, and 3600 or
		// less is busy. Because update caps the value at 10800, the first branch covers 7201 to
		// 10800.
		if (this.breakTime > 7200) {
			assessText = getResources().getString(R.string.break_sleep_assess)
					+ getResources().getString(R.string.sleep_relaxation);
		} else if (this.breakTime > 3600 && this.breakTime <= 7200) {
			assessText = getResources().getString(R.string.break_sleep_assess) + getResources().getString(R.string.sleep_well);
		} else if (this.breakTime <= 3600) {
			assessText = getResources().getString(R.string.break_sleep_assess) + getResources().getString(R.string.sleep_busy);
		}
		float length = mPaint.measureText(assessText);
		float fontHeight = CommonUtil.getFontHeightByDA(mPaint);
		float dayTextX = (getWidth() - length) / 2;
		float marginTop = fontSize * 2;
		// Centres the top line in a band two font sizes tall. For example, a font size of 28 gives
		// a band of 56; with a font height of 30, the baseline sits at 56 - 13 = 43.
		float marginTopS = (marginTop - fontHeight) / 2;
		canvas.drawText(assessText, dayTextX, marginTop - marginTopS, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		float textBandHeight = 2*mPaint.getTextSize();
		// The radius leaves room for the stroke and for the text bands above and below. For
		// example, a height of 400 and a text size of 28 give 200 - 4 - 56 = 140.
		float radius = centerY - OUT_CIRCLE_STROKE / 2 - textBandHeight;
		mPaint.setColor(getResources().getColor(R.color.my_blue));
		mPaint.setStrokeWidth(OUT_CIRCLE_STROKE);
		canvas.drawCircle(centerX, centerY, radius, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.my_blue));
		RectF rect = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);
		// The sweep starts at 12 o'clock (-90) and runs clockwise; useCenter true makes it a
		// filled wedge. For example, 3600 out of 57600 gives 22.5 degrees.
		canvas.drawArc(rect, -90, breakTime / total * 360, true, mPaint);
		BitmapDrawable drawableBg = (BitmapDrawable) getResources().getDrawable(R.drawable.my_state_rest_state);
		int bmpW = drawableBg.getIntrinsicWidth();
		int bmpH = drawableBg.getIntrinsicHeight();
		Log.d("---> 图片宽度大小"+bmpW);
		Log.d("---> 图片高度大小"+bmpH);
		float iconLargerSide = bmpW > bmpH ? bmpW : bmpH;
		// The disc is half the icon's larger side plus 10 px. It is filled with the background
		// colour to cover the wedge's centre, then outlined in blue.
		float innerRadius = iconLargerSide / 2 + 10;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.all_background_color));
		mPaint.setStrokeWidth(INNER_CIRCLE_STROKE);
		canvas.drawCircle(centerX, centerY, innerRadius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.my_blue));
		mPaint.setStrokeWidth(INNER_CIRCLE_STROKE);
		canvas.drawCircle(centerX, centerY, innerRadius, mPaint);
		// Offsets by half the intrinsic size so the icon is centred on the ring.
		canvas.drawBitmap(drawableBg.getBitmap(), centerX -(bmpW/2), centerY -(bmpH/2), mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		int textSize = Utils.getFontSize(getContext(), FONT_SIZE);
		mPaint.setTextSize(textSize);
		mPaint.setColor(getResources().getColor(R.color.my_blue));
		// Hours are shown with two decimals, so 5400 seconds reads as 1.50.
		String restText = getResources().getString(R.string.respite_name)+":"+df.format(breakTime/3600f)+getResources().getString(R.string.sleep_date);
		float lengthT = mPaint.measureText(restText);
		float fontHeightT = CommonUtil.getFontHeightByDA(mPaint);
		float textXT = centerX - lengthT / 2;
		// Mirrors the top band, so the baseline sits the same distance above the bottom edge.
		float textYT = getHeight() - (marginTop - fontHeightT) / 2;
		canvas.drawText(restText, textXT, textYT, mPaint);
	}
	public void update(int time) {
		times = time;
		// Caps rest time at 10800 seconds. postInvalidate lets this be called off the UI thread.
		if (times > 3600 * 3) {
			times = 3600 * 3;
		}
		this.postInvalidate();
	}
	private BroadcastReceiver napReceiver  = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
				// The two actions are checked independently. The new strings take effect only on
				// the next draw, since nothing here invalidates the view.
				if (action.equals("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME")) {
					startSleepTime = PreferenceManager.getInstance().getString("sleep_night");
					stopSleepTime = PreferenceManager.getInstance().getString("sleep_night_over");
				}
				if (action.equals("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME")) {
					startNoonTime = PreferenceManager.getInstance().getString("sleep_noon");
					stopNoonTime = PreferenceManager.getInstance().getString("sleep_noon_over");
				}
		}
	};
}
