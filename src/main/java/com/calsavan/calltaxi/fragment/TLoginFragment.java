/*
 * Runs an SMS-code login for a phone number. Requesting a code validates the number, starts a
 * one-second countdown on the code label and sends the request; logging in validates both fields,
 * disables the login button and sends the login request. Replies come back asynchronously through
 * recvData, which this fragment only receives between onTResume and onTPause, while it is
 * registered with the receive manager. A successful login stores the number and unique code in
 * preferences, marks the global state as logged in and returns to the previous page. Map location
 * changes refresh the title with the current city name.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.model.http.client.THAppLogin;
import com.calsavan.calltaxi.model.http.client.THGetVerCode;
import com.calsavan.calltaxi.model.http.server.THAppLoginRes;
import com.calsavan.calltaxi.model.http.server.THGetVerCodeRes;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TMapUtil;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class TLoginFragment extends TBaseFragment implements View.OnClickListener,TIRecvData{

	private ImageButton btn_head_back;			//返回
	
	private EditText edt_phoneNum;				//手机号码输入框
	private EditText edt_vcode;					//验证码输入框
	
	private TextView tv_vcode;					//获取验证码
	private TextView tv_reg;					//注册
	private TextView txtInfoTitle;	//标题
	
	private Button btn_login;					//登录
	
	// Seconds left in the code countdown; shared by the countdown task, the request method that
	// resets it and recvData, which zeroes it on failure.
	private int tvCounter = 60;
	
	private final String LOGINTITLE = "登录-";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.f_login, null);
		
		btn_head_back = (ImageButton) view.findViewById(R.id.btn_head_back);
		btn_head_back.setOnClickListener(this);
		
		edt_phoneNum = (EditText) view.findViewById(R.id.edt_phoneNum);
		// Prefills the number last saved after a successful login, falling back to the field's
		// current text.
		edt_phoneNum.setText(TTools.spGetInfo(TGlobalData.FLAG_SIM, edt_phoneNum.getText().toString()));
		edt_vcode = (EditText) view.findViewById(R.id.edt_vcode);
		
		tv_vcode = (TextView) view.findViewById(R.id.tv_vcode);
		tv_vcode.setOnClickListener(this);
		tv_reg = (TextView) view.findViewById(R.id.tv_reg);
		tv_reg.setOnClickListener(this);
		
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		txtInfoTitle = (TextView) view.findViewById(R.id.txt_info_title);
		return view;
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.btn_head_back://头部部返回
			TPageCtrl.backFragment();
			break;
		case R.id.tv_vcode://获取验证码
			httpGetVerCode();
			break;
		case R.id.tv_reg://注册
			TRegisterFragment regFrag = new TRegisterFragment();
			TPageCtrl.replaceFragment(regFrag);
			break;
		case R.id.btn_login://登录
			httpCheckCode();
			break;
		}
	}
	
	@Override
	public void onTResume() {
		super.onTResume();
		setAppTitle();
		// Registered on resume and removed on pause, so replies arriving while the page is paused
		// are not delivered here.
		TDataRecvManager.getInstance().addRecver(this);
	}
	
	@Override
	public void onTPause() {
		super.onTPause();
	    // Guards against a detached fragment or no focused view before hiding the keyboard.
	    if(getActivity()!=null && getActivity().getCurrentFocus() != null){
			((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(),
					0);
	    }
	    TDataRecvManager.getInstance().removeRecver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown ends with the page.
		handler.removeCallbacks(task);
	}

	@Override
	public void recvData(Object obj) {
		if(obj!=null)
		{
			if(obj instanceof THGetVerCodeRes)
			{
				THGetVerCodeRes retObj = (THGetVerCodeRes)obj;
				if(retObj.isSuccess())
				{
					ToastUtils.getInstance().showToast("请查收短信！");
				}
				else
				{
					// Zeroing the counter makes the next scheduled tick take the else branch and
					// stop rescheduling.
					tvCounter = 0;
					tv_vcode.setClickable(true);
					tv_vcode.setText("获取验证码");
					ToastUtils.getInstance().showToast("获取短信验证码失败！");
				}
			}
			else if(obj instanceof THAppLoginRes)
			{
				THAppLoginRes retObj = (THAppLoginRes)obj;
				if(retObj.isSuccess())
				{
					TTools.spSetInfo(TGlobalData.FLAG_SIM, edt_phoneNum.getText().toString());
					TTools.spSetInfo(TGlobalData.UNIQUE_CODE, retObj.getUnique_code());
					TGlobalData.sim = TTools.spGetInfo(TGlobalData.FLAG_SIM,"");
					TGlobalData.isLogined = true;
					// The number and code are saved before going back so the global sim is read
					// back from preferences.
					TPageCtrl.backFragment();
				}
				// Shown for both success and failure, using the server's message text.
				ToastUtils.getInstance().showToast(retObj.getMsg());
			}else if(obj instanceof TMapUtil.MapChange)
			{
				TMapUtil.MapChange mapChange= (TMapUtil.MapChange)obj;
				int locationsState = mapChange.getIsChanged();
				// Only a change state of 1 refreshes the title; other states are ignored.
				if(locationsState==1)
				{
					setAppTitle();
				}

			}
			// Runs for any non-null reply, including map changes, re-enabling the button disabled
			// by httpCheckCode.
			btn_login.setEnabled(true);
		}
	}
	private void setAppTitle()
	{
		String cityName = TMapUtil.getInstance().getCityName();
		// A null or empty city leaves the current title unchanged.
		if(cityName!=null&&cityName.length()>0)
		{
			txtInfoTitle.setText(LOGINTITLE+cityName);
		}
	}
	// Default handler bound to the looper of the thread that creates the fragment; it is only used
	// to schedule the countdown task.
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	private Runnable task = new Runnable() {
		
		@Override
		public void run() {
			// The next tick is scheduled before decrementing, so from 60 the label reads 59 down
			// to 0 and the tick after 0 restores the label, about 61 seconds in all.
			if( tvCounter > 0 )
			{
				handler.postDelayed(this, 1000);
				tvCounter--;
				tv_vcode.setText("剩" + tvCounter + "秒");
			}else 
			{
				tv_vcode.setClickable(true);
				tv_vcode.setText("获取验证码");
			}
		}
	};
	
	private boolean isWrongPhoneNum(){
		boolean flag = false;
		// Accepts exactly 11 digits starting with 1 then 3, 4, 5, 7 or 8; "13812345678" passes,
		// "12812345678" or a 10-digit number fails.
		Pattern p = Pattern.compile("^1(3|4|5|7|8)\\d{9}$");
		Matcher m = p.matcher(edt_phoneNum.getText().toString());
		if(!m.matches()){
			// Returns true for an invalid number and shows the error toast itself, so callers only
			// branch on the result.
			flag = true;
			ToastUtils.getInstance().showToast("手机号码不正确！");
		}
		return flag;
	}
	
	/**
	 *	获取验证码
	 */
	private void httpGetVerCode(){
		if(!isWrongPhoneNum()){
			// The counter is reset before scheduling, and the view is made unclickable so a second
			// countdown cannot be started while one runs; a countdown stopped by a failed request
			// drops its pending tick here.
			tvCounter = 60;
			handler.removeCallbacks(task);
			handler.postDelayed(task, 1000);
			tv_vcode.setClickable(false);
			THGetVerCode getVerCode = new THGetVerCode();
			getVerCode.setMobilenumber(edt_phoneNum.getText().toString());
			THttpUtils.getInstance().sendData(getVerCode);
		}
	}
	
	public void httpCheckCode(){
		// Short-circuits: with a wrong number the code field is not checked, so only one error
		// toast appears.
		boolean check = isWrongPhoneNum() || isNull(edt_vcode, "短信验证码");

		if(!check){
			// Disabled until a reply reaches recvData, preventing repeated login requests while
			// one is pending.
			btn_login.setEnabled(false);
			THAppLogin appLogin = new THAppLogin();
			appLogin.setMobilenumber(edt_phoneNum.getText().toString());
			appLogin.setCheckcode(edt_vcode.getText().toString());
			THttpUtils.getInstance().sendData(appLogin);
		}
	}
}
