/*
 * Shows one modal confirm dialog built in code: a centered title, a thin divider, and two
 * side-by-side buttons sized as fractions of the screen width. showAlert stores the texts and
 * listeners in fields. On the UI thread it builds the dialog at once; otherwise it posts an empty
 * message to handler, whose handleMessage builds the dialog from those same fields. Because the
 * fields are shared, the dialog shows the values from the latest showAlert call made before it was
 * built. Any dialog already on screen is dismissed first, so dialog holds at most one.
 */
package com.calsavan.baselibs.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsavan.baselibs.tools.TSysGlobalData;
import com.calsavan.baselibs.tools.TTools;
import com.brasania.xtxbtaxiapp.hl.R;

/** 
 * 
 * @ClassName: TAlertDialog 
 * @Description: 需求方式展示dialog
 * 
 */
public class TAlertDialog  {

	/**
	 * Created eagerly during class initialization, so the null check in getInstance never fires.
	 * This construction also creates handler, which binds it to the looper of the thread that
	 * loads the class.
	 */
	private static TAlertDialog ins = new TAlertDialog();
	private  Dialog dialog = null;
	private String title;
	private String sure;
	private String cancel;
	private View.OnClickListener onSure;
	private View.OnClickListener onCancel;
	
	private TAlertDialog() {
	}
	public static TAlertDialog getInstance() {
		if (ins == null) {
			ins = new TAlertDialog();
		}
		return ins;
	}
	public void showAlert(String title,String sure,String cancel,
			View.OnClickListener onSure ,View.OnClickListener onCancel){
		if (dialog != null) {
			dialog.dismiss();
		}
		this.title = title;
		this.sure = sure;
		this.cancel = cancel;
		this.onSure = onSure;
		this.onCancel = onCancel;
		// Off the UI thread the views cannot be built directly, so the work goes to handler. This
		// relies on handler being bound to the UI thread.
		if (Thread.currentThread().equals(TSysGlobalData.uiThread)) {
			showAlertNoThread();
		} else {	
			Message msg = new Message();
			handler.sendMessage(msg);// 通知UI线程显示对话框
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				showAlertNoThread();
			} catch (Exception e) {
				TTools.javaErr(e);
			}
		}

	};
	private void showAlertNoThread() {
		if (dialog != null) {
			dialog.dismiss();
		}
		LinearLayout llBack = new LinearLayout(TSysGlobalData.activity);
		llBack.setOrientation(LinearLayout.HORIZONTAL);
		// Each button is 40% of the screen width wide and 24% high, and the title is 15% high. On
		// a 1080-pixel-wide screen that gives 432x259 buttons and a 162-pixel title.
		LinearLayout.LayoutParams lpBt = new LinearLayout.LayoutParams(
				(int)(TSysGlobalData.ScreenInfo.screenWidth*0.4), 
				(int)(TSysGlobalData.ScreenInfo.screenWidth*0.24));
		LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				(int)(TSysGlobalData.ScreenInfo.screenWidth*0.15));
		//确定按钮
		Button btPos = new Button(TSysGlobalData.activity);
		btPos.setLayoutParams(lpBt);
		btPos.setText(sure);
		btPos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dismiss and receives the clicked button as
				// its view.
				if (onSure != null) {
					onSure.onClick(v);
				}
				dialog.dismiss();
			}
		});
		btPos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		llBack.addView(btPos);
		//取消按钮
		Button btNeg = new Button(TSysGlobalData.activity);
		btNeg.setLayoutParams(lpBt);
		btNeg.setText(cancel);
		btNeg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onCancel != null) {
					onCancel.onClick(v);
				}
				dialog.dismiss();
			}
		});
		btNeg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		llBack.addView(btNeg);
		//主体文字
		
		TextView tvTitle = new TextView(TSysGlobalData.activity);
		tvTitle.setText(title);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setLayoutParams(lpTv);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
		//分割线
		ImageView ivFgx = new ImageView(TSysGlobalData.activity);
		ivFgx.setBackgroundColor(0xff0000aa);
		LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 3);
		lpIv.setMargins(2, 5, 2, 5);
		ivFgx.setLayoutParams(lpIv);
		//包裹文字与按钮
		LinearLayout llDialog = new LinearLayout(TSysGlobalData.activity);
		llDialog.setOrientation(LinearLayout.VERTICAL);
		llDialog.setGravity(Gravity.CENTER);
		llDialog.setBackgroundResource(R.drawable.dialog_back);
		llDialog.setPadding(5, 8, 5, 8);
		llDialog.addView(tvTitle);
		llDialog.addView(ivFgx);
		llDialog.addView(llBack);
		
		dialog = new Dialog(TSysGlobalData.activity,R.style.dialog_no_title);
		TTools.javaDeb("--------------"+TSysGlobalData.activity);
		dialog.setTitle(title);
		dialog.setContentView(llDialog);
		dialog.show();
	}
	public void dismiss(){
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
