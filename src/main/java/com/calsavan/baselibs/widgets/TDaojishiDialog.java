/*
 * A wait dialog that shows elapsed or remaining time in tenths of a second and turns its dial
 * images on each tick. show starts a daemon Timer that fires every 100 ms. Each tick posts a
 * message to handler, which changes mlCount by one and updates the text and rotation on the
 * handler's thread. When counting down, reaching zero calls onCancel and dismisses, and dismiss
 * stops the timer so the next show starts a fresh one. For a countdown, call setAdd(false) and
 * setMlCount before show, because startTime resets the count only when counting up.
 */
package com.calsavan.baselibs.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: DaojishiDialog
 * @Description: 倒计时对话框 [isAdd：是正计时还是倒计时 mlcount:包括正计时和倒计时的初始值]
 * 
 */
public class TDaojishiDialog extends Dialog {
	/*-----------------固定的UI控件---------------------------------*/
	private ImageView min_progress;
	private ImageView min_progress_hand;
	private TextView tvTime;
	private Button btCancel;
	private static TDaojishiDialog daojishiDialog;

	/**
	 * @Fields : 结束后的事件回调
	 */
	private TIOnCancel onCancel;
	/**
	 * 
	 * @Fields : 是添加还是减少
	 */
	private boolean isAdd = true;
	/* 时间、动画 */
	private int mlCount = Integer.MAX_VALUE;
	/**
	 * @Fields : 计时器
	 */
	private Timer timer;
	/**
	 * @Fields : 计时器任务
	 */
	private TimerTask task;
	Animation rotateAnimation;
	Animation secondrotateAnimation;
	Animation hourrotateAnimation;

	/**
	 * Last end angles of the rotations, used as the start angle of the next tick's animation so
	 * the dial keeps turning from where it stopped.
	 */
	private float predegree = 0;
	private float secondpredegree = 0;
	private float hourpredegree = 0;

	public TDaojishiDialog(Context context) {
		super(context);
		init();
	}

	public TDaojishiDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	protected TDaojishiDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	/**
	 * Lazily created with TGlobalData.context, and synchronized so concurrent first calls share
	 * one instance.
	 */
	public synchronized static TDaojishiDialog getInstance() {
		if (daojishiDialog == null) {
			daojishiDialog = new TDaojishiDialog(TGlobalData.context);
		}
		return daojishiDialog;
	}

	public int getMlCount() {
		return mlCount;
	}

	public void setMlCount(int mlCount) {
		this.mlCount = mlCount;
	}

	private void init() {
		setContentView(R.layout.d_daojishi);
		setTitle("请稍等");
		min_progress = (ImageView) findViewById(R.id.ivDDjs_progress);
		min_progress_hand = (ImageView) findViewById(R.id.ivDDjs_hand);
		tvTime = (TextView) findViewById(R.id.tvDdjs_time);
		btCancel = (Button) findViewById(R.id.btDdjs_cancel);
		// The cancel button only reports to onCancel and does not dismiss; the callback decides
		// whether to close.
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCancel != null) {
					onCancel.onTCancel(TDaojishiDialog.this);
				}
			}
		});
	}

	public TIOnCancel getOnCancel() {
		return onCancel;
	}

	public void setOnCancel(TIOnCancel onCancel) {
		this.onCancel = onCancel;
	}
	private void stopTime() {
		if (task != null) {
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = null;
	}
	private void startTime() {
		// The TimerTask runs on the timer thread, so it only posts a message and leaves all view
		// changes to handler.
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				handler.sendMessage(msg);
			}

		};
		if (isAdd) {
			mlCount = 0;
		}
		timer = new Timer(true);
		timer.schedule(task, 100, 100);
	}
	@Override
	public void show() {
		super.show();
		startTime();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		stopTime();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Minutes and seconds come from the count before this tick's change, but the tenths
			// digit uses the count after it. Counting up from 125, totalSec is 12 and the text is
			// 12.6; at 750 the text is 1:15.
			int totalSec = mlCount / 10;
			int min = totalSec / 60;
			int sec = totalSec % 60;
			try {
				if (isAdd) {// 正计时
					mlCount += 1;
				} else {// 倒计时
					mlCount -= 1;
					// A countdown ends on the tick that brings the count to zero or below, so
					// starting from 30 it ends on the 30th tick, about three seconds later.
					if (mlCount <= 0) {
						if (onCancel != null) {
							onCancel.onTCancel(TDaojishiDialog.this);
						}
						dismiss();
						return;
					}
				}

				String s = "";
				if (min > 0) {
					s = s + min + ":";
					s = s + String.format("%02d", sec);
				} else {
					s = s + sec + "." + mlCount % 10;
				}
				tvTime.setText(s);
				// 0.6 degrees per tick gives one full turn per 600 ticks, which is one minute. The
				// same animation object is applied to both dial images.
				rotateAnimation = new RotateAnimation(predegree,
						(float) (0.6 * mlCount), Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				secondrotateAnimation = new RotateAnimation(secondpredegree,
						(float) (36.0 * mlCount), Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				hourrotateAnimation = new RotateAnimation(hourpredegree,
						(float) (mlCount / 100), Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(100);
				secondrotateAnimation.setDuration(100);
				rotateAnimation.setFillAfter(true);
				hourrotateAnimation.setDuration(100);
				hourrotateAnimation.setFillAfter(true);
				secondrotateAnimation.setFillAfter(true);
				min_progress_hand.startAnimation(rotateAnimation);
				min_progress.startAnimation(rotateAnimation);
				predegree = (float) (0.6 * mlCount);
				secondpredegree = (float) (36.0 * mlCount);
				hourpredegree = mlCount / 100;
			} catch (Exception e) {
				TTools.javaErr(e);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 
	 * @ClassName: TIOnCancel
	 * @Description: 按下取消键
	 * 
	 */
	public interface TIOnCancel {
		void onTCancel(Dialog dialog);
	}
}
