/*
 * Registration page that sends two requests through THttpUtils and gets their replies through
 * TDataRecvManager. Tapping the code link validates the number, sends THGetVerCode and starts a
 * countdown that ticks once a second. Tapping register checks the inputs, disables the button and
 * sends THPassengerRegister. recvData stops the countdown when the code request fails, and on a
 * successful registration it stores the number the same way login does and leaves the page. The
 * page receives replies only between its first onTResume and its onTPause.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.model.http.client.THGetVerCode;
import com.calsavan.calltaxi.model.http.client.THPassengerRegister;
import com.calsavan.calltaxi.model.http.server.THGetVerCodeRes;
import com.calsavan.calltaxi.model.http.server.THPassengerRegisterRes;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

/**
 * 乘客注册：手机号、短信验证码、姓名，成功后与登录一样保存号码并关闭页面
 */
@SuppressLint("InflateParams")
public class TRegisterFragment extends TBaseFragment implements View.OnClickListener, TIRecvData {

	private EditText edt_phoneNum;				//手机号码输入框
	private EditText edt_vcode;					//验证码输入框
	private EditText edt_name;					//姓名输入框
	private TextView tv_vcode;					//获取验证码
	private Button btn_reg;						//注册

	/**
	 * Reset to 60 for each request. The countdown task stops when the value reaches 0, and a
	 * failed reply sets it to 0 to stop it early.
	 */
	private int tvCounter = 60;					//再次获取验证码前剩余秒数
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.f_register, null);

		view.findViewById(R.id.btn_head_back).setOnClickListener(this);
		edt_phoneNum = (EditText) view.findViewById(R.id.edt_phoneNum);
		edt_vcode = (EditText) view.findViewById(R.id.edt_vcode);
		edt_name = (EditText) view.findViewById(R.id.edt_name);
		tv_vcode = (TextView) view.findViewById(R.id.tv_vcode);
		tv_vcode.setOnClickListener(this);
		btn_reg = (Button) view.findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_back:
			TPageCtrl.backFragment();
			break;
		case R.id.tv_vcode:
			httpGetVerCode();
			break;
		case R.id.btn_reg:
			httpRegister();
			break;
		}
	}

	@Override
	public void onTResume() {
		super.onTResume();
		TDataRecvManager.getInstance().addRecver(this);
	}

	@Override
	public void onTPause() {
		super.onTPause();
		TDataRecvManager.getInstance().removeRecver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it cannot touch views after the fragment is gone.
		handler.removeCallbacks(task);
	}

	@Override
	public void recvData(Object obj) {
		if (obj instanceof THGetVerCodeRes) {
			if (((THGetVerCodeRes) obj).isSuccess()) {
				ToastUtils.getInstance().showToast("请查收短信！");
			} else {
				// Zero sends the next task run into its else branch, which ends the chain; the
				// link is restored right away rather than waiting for that run.
				tvCounter = 0;
				tv_vcode.setClickable(true);
				tv_vcode.setText("获取验证码");
				ToastUtils.getInstance().showToast("获取短信验证码失败！");
			}
		} else if (obj instanceof THPassengerRegisterRes) {
			THPassengerRegisterRes retObj = (THPassengerRegisterRes) obj;
			if (retObj.isSuccess()) {
				// 与登录相同：保存号码并读回
				TTools.spSetInfo(TGlobalData.FLAG_SIM, edt_phoneNum.getText().toString());
				// Reading the number back from preferences keeps TGlobalData.sim equal to the
				// stored value.
				TGlobalData.sim = TTools.spGetInfo(TGlobalData.FLAG_SIM, "");
				TGlobalData.isLogined = true;
				TPageCtrl.backFragment();
			}
			// The server message is shown on both success and failure, and the button is
			// re-enabled either way.
			ToastUtils.getInstance().showToast(retObj.getMsg());
			btn_reg.setEnabled(true);
		}
	}

	private Runnable task = new Runnable() {
		@Override
		public void run() {
			// Each run posts itself again before counting down. Example: starting from 60, the run
			// at 1 s shows 59, the run at 60 s shows 0, and the run at 61 s finds 0 and restores
			// the link.
			if (tvCounter > 0) {
				handler.postDelayed(this, 1000);
				tvCounter--;
				tv_vcode.setText("剩" + tvCounter + "秒");
			} else {
				tv_vcode.setClickable(true);
				tv_vcode.setText("获取验证码");
			}
		}
	};

	// 号码不正确时提示并返回true
	private boolean isWrongPhoneNum() {
		// Accepts exactly 11 digits that start with 1 and have 3, 4, 5, 7 or 8 as the second
		// digit.
		if (!edt_phoneNum.getText().toString().matches("^1(3|4|5|7|8)\\d{9}$")) {
			ToastUtils.getInstance().showToast("手机号码不正确！");
			return true;
		}
		return false;
	}

	private void httpGetVerCode() {
		if (!isWrongPhoneNum()) {
			tvCounter = 60;
			// Removing the pending task first keeps a repeated request from starting a second
			// chain, which would count down twice per second.
			handler.removeCallbacks(task);
			handler.postDelayed(task, 1000);
			tv_vcode.setClickable(false);
			THGetVerCode getVerCode = new THGetVerCode();
			getVerCode.setMobilenumber(edt_phoneNum.getText().toString());
			THttpUtils.getInstance().sendData(getVerCode);
		}
	}

	private void httpRegister() {
		// Because the checks short-circuit, only the first failing one shows its toast.
		boolean check = isWrongPhoneNum() || isNull(edt_vcode, "短信验证码") || isNull(edt_name, "姓名");
		if (!check) {
			// Stays disabled until recvData gets the reply, which blocks duplicate submissions.
			btn_reg.setEnabled(false);
			THPassengerRegister reg = new THPassengerRegister();
			reg.setMobilenumber(edt_phoneNum.getText().toString());
			reg.setCheckcode(edt_vcode.getText().toString());
			reg.setName(edt_name.getText().toString());
			THttpUtils.getInstance().sendData(reg);
		}
	}
}
