/*
 * Base screen for one order's trip details, left abstract so subclasses fill the shared layout
 * through dealTBaseView and dealGetOrderHisRunInfo. onCreateView reads orderId, velType and
 * orderDesc from the arguments, binds the views and wires clicks, and every onTResume requests the
 * order record behind a progress dialog. While resumed the fragment is registered with
 * TDataRecvManager, and recvData routes each response type to its handler. The star views and the
 * level field form a small rating state machine that btn_pj submits, and the detail and history
 * links open child pages built from mTHGetOrderHisRunRes.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.dialog.TDialogCancelOrder;
import com.calsavan.calltaxi.dialog.THudProgressDialog;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.THttpUtils;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.model.http.client.THGetOrderHisRun;
import com.calsavan.calltaxi.model.http.client.THSelfGetPay;
import com.calsavan.calltaxi.model.http.client.THStarrating;
import com.calsavan.calltaxi.model.http.server.THCancelOrderByOrderIdRes;
import com.calsavan.calltaxi.model.http.server.THGetOrderHisRunRes;
import com.calsavan.calltaxi.model.http.server.THSelfGetPayRes;
import com.calsavan.calltaxi.model.http.server.THStarratingRes;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

@SuppressLint("InflateParams")
public abstract class TAXcDetailFragment extends TBaseFragment implements View.OnClickListener, TIRecvData{
	
	protected TextView tv_info_title;
	protected ImageButton btn_head_back;
	protected Button iv_phone_call;
	protected Button btn_pj;
	protected ImageView iv_male;
	protected ImageView iv_star1;
	protected ImageView iv_star2;
	protected ImageView iv_star3;
	protected TextView tv_driver_info;
	protected TextView tv_driver_sy;
	protected TextView tv_driver_hpl;
	protected TextView tv_sum_fee;
	protected TextView tv_nnpj;
	protected LinearLayout layout_pj;
	protected LinearLayout layout_star;
	protected LinearLayout layout_zfcg;
	protected LinearLayout layout_run;
	protected TextView tv_run_detail;
	protected TextView tv_run_his;
	protected TextView tv_ele_pay;
	protected TextView tv_dj_ele_pay;
	protected LinearLayout layout_dj;
	protected Button btn_cancel;
	protected TDialogCancelOrder dialogCancel;
	protected TextView tv_djlc;
	protected TextView tv_dj_jbfy;
	protected TextView tv_dj_dhfy;
	
	/**
	 * Not assigned in this class; the phone, detail and history clicks read it, so it must be
	 * filled before those clicks.
	 */
	protected THGetOrderHisRunRes mTHGetOrderHisRunRes;
	/**
	 * Order key sent with every request here; Bundle.getInt yields 0 when the argument is absent.
	 */
	protected int orderId = 0;
	/**
	 * Prefix that the orderDesc argument is appended to; reset to "" if reading the arguments
	 * throws.
	 */
	protected String orderDesc = "于%s";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration starts at creation, so responses can arrive before the first onTResume.
		TDataRecvManager.getInstance().addRecver(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		Bundle arg = this.getArguments();
		orderId = arg.getInt("orderId");
		try {
			velType = arg.getInt("velType");
			orderDesc += arg.getString("orderDesc");
		} catch (Exception e) {
			TTools.javaErr(e);
			orderDesc = "";
		}
		
		view = inflater.inflate(R.layout.f_xc_detail, null);
		tv_info_title = (TextView)view.findViewById(R.id.tv_info_title);
		btn_head_back = (ImageButton)view.findViewById(R.id.btn_head_back);
		btn_head_back.setOnClickListener(this);
		iv_phone_call = (Button)view.findViewById(R.id.iv_phone_call);
		iv_phone_call.setOnClickListener(this);
		btn_pj = (Button)view.findViewById(R.id.btn_pj);
		btn_pj.setOnClickListener(this);
		
		iv_male = (ImageView)view.findViewById(R.id.iv_male);
		iv_star1 = (ImageView)view.findViewById(R.id.iv_star1);
		iv_star1.setOnClickListener(this);
		iv_star2 = (ImageView)view.findViewById(R.id.iv_star2);
		iv_star2.setOnClickListener(this);
		iv_star3 = (ImageView)view.findViewById(R.id.iv_star3);
		iv_star3.setOnClickListener(this);
		
		tv_driver_info = (TextView)view.findViewById(R.id.tv_driver_info);
		tv_driver_sy = (TextView)view.findViewById(R.id.tv_driver_sy);
		tv_driver_hpl = (TextView)view.findViewById(R.id.tv_driver_hpl);
		tv_sum_fee = (TextView)view.findViewById(R.id.tv_sum_fee);
		tv_nnpj = (TextView)view.findViewById(R.id.tv_nnpj);
		
		layout_pj = (LinearLayout)view.findViewById(R.id.layout_pj);
		layout_star = (LinearLayout)view.findViewById(R.id.layout_star);
		layout_zfcg = (LinearLayout)view.findViewById(R.id.layout_zfcg);
		layout_run = (LinearLayout)view.findViewById(R.id.layout_run);
		tv_run_detail = (TextView)view.findViewById(R.id.tv_run_detail);
		tv_run_detail.setOnClickListener(this);
		tv_run_his = (TextView)view.findViewById(R.id.tv_run_his);
		tv_run_his.setOnClickListener(this);
		
		tv_ele_pay = (TextView)view.findViewById(R.id.tv_ele_pay);
		tv_ele_pay.setOnClickListener(this);
		tv_dj_ele_pay = (TextView)view.findViewById(R.id.tv_dj_ele_pay);
		tv_dj_ele_pay.setOnClickListener(this);
		
		layout_dj = (LinearLayout)view.findViewById(R.id.layout_dj);
		tv_djlc = (TextView)view.findViewById(R.id.tv_djlc);
		tv_dj_jbfy = (TextView)view.findViewById(R.id.tv_dj_jbfy);
		tv_dj_dhfy = (TextView)view.findViewById(R.id.tv_dj_dhfy);
		
		btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		// Subclass hook; it runs only after every view field above is bound, so it may use any of
		// them.
		dealTBaseView();
		
		return view;
	}
	public abstract void dealTBaseView();
	
	//http
	private void httpGetOrderHisRun(){
		THGetOrderHisRun req = new THGetOrderHisRun();
		req.setOrderId(orderId);
		
		// Sends the request without waiting; the THGetOrderHisRunRes reply comes back through
		// recvData, which dismisses the dialog.
		THttpUtils.getInstance().sendData(req);
		
		// The dialog is shown after the send, and its timeout callback is registered before show()
		// is called.
		initDialog();
	}
	private void initDialog(){
		// Configures the shared progress dialog singleton, so this timeout also covers later
		// show() calls on it until another one is set.
		THudProgressDialog.getInstance().setDialogTimeOut(new THudProgressDialog.TIProcessDialogTimeOut() {
			
			@Override
			public void onTimeout() {
				// Only reports a failure if no response has dismissed the dialog in the 15
				// seconds.
				if(THudProgressDialog.getInstance().isShowing()){
					THudProgressDialog.getInstance().dismiss();
					ToastUtils.getInstance().showToast("网络连接失败，请检查您的网络");
				}
			}
			
			@Override
			public long getTimeoutTime() {
				return 15000;
			}
		});
		THudProgressDialog.getInstance().show();
	}
	private void httpStarrating(){
		// Level 0 means no star chosen; no request is sent then, only a prompt.
		if(level<1){
			ToastUtils.getInstance().showToast("请先选择，再评价", 2);
		}else{
			THStarrating req = new THStarrating();
			req.setOrderId(orderId);
			req.setLevel(level);
			
			THttpUtils.getInstance().sendData(req);
		}
	}
	
	/**
	 * Current rating: 0 is none and 1 to 3 are stars; funStarLevel redraws the stars from it.
	 */
	protected int level = 0;
	/**
	 * Defaults to 1 but is replaced by the argument, which gives 0 when the key is missing; passed
	 * on to the history page.
	 */
	protected int velType = 1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_back:
			TPageCtrl.backFragment();
			break;
		case R.id.iv_phone_call:
			// ACTION_CALL places the call directly instead of opening the dialer.
			String uri = "tel:" + mTHGetOrderHisRunRes.getTel(); 
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
			startActivity(intent);
			break;
		case R.id.tv_ele_pay:
		case R.id.tv_dj_ele_pay:
			THSelfGetPay payReq = new THSelfGetPay();
			// Payment request identified by the global SIM number and this order; the reply goes
			// to recvData.
			payReq.setMobilenumber(TGlobalData.sim);
			payReq.setOrderId(orderId);
			THttpUtils.getInstance().sendData(payReq);
			// The dialog is dismissed when THSelfGetPayRes arrives in recvData.
			THudProgressDialog.getInstance().show();
			break;
		case R.id.tv_run_detail:
			TXcDetailYyFragment yyFg = new TXcDetailYyFragment();
			Bundle arg= new Bundle();
			arg.putString("orderDesc", orderDesc);
			// The whole order record is handed to the detail page as a Serializable.
			arg.putSerializable("xcDetail", mTHGetOrderHisRunRes);
			yyFg.setArguments(arg);
			TPageCtrl.addFragment(yyFg);
			break;
		case R.id.tv_run_his:
			TXcDetailHisFragment hisFg = new TXcDetailHisFragment();
			Bundle hisArg = new Bundle();
			// The history page gets only these three strings and the vehicle type, not the full
			// record.
			hisArg.putString("scsj", mTHGetOrderHisRunRes.getScsj());
			hisArg.putString("xcsj", mTHGetOrderHisRunRes.getXcsj());
			hisArg.putString("carNo", mTHGetOrderHisRunRes.getCarno());
			hisArg.putInt("velType", velType);
			hisFg.setArguments(hisArg);
			TPageCtrl.addFragment(hisFg);
			break;
		case R.id.iv_star1:
		case R.id.iv_star2:
		case R.id.iv_star3:
			funDealStar(v);
			break;
		case R.id.btn_pj:
			httpStarrating();
			break;
		case R.id.btn_cancel:
			dealCancelOrderInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * A star's selected flag, set by funStarLevel, tells whether it is already lit.
	 */
	protected void funDealStar(View iv) {
		// Tapping a lit star lowers the rating to just below it: with stars 1 and 2 lit, tapping
		// star 2 gives level 1 and tapping star 1 gives 0.
		if(iv.isSelected()){
			switch (iv.getId()) {
			case R.id.iv_star1:
				level = 0;
				break;
			case R.id.iv_star2:
				level = 1;
				break;
			case R.id.iv_star3:
				level = 2;
				break;
			default:
				break;
			}
		}else{
			// Tapping an unlit star raises the rating to its position: with only star 1 lit,
			// tapping star 3 gives level 3.
			switch (iv.getId()) {
			case R.id.iv_star1:
				level = 1;
				break;
			case R.id.iv_star2:
				level = 2;
				break;
			case R.id.iv_star3:
				level = 3;
				break;
			default:
				break;
			}
		}
		funStarLevel();
	}
	
	/**
	 * Sets both image and selected flag for all three stars, because funDealStar reads the flag to
	 * decide the next level.
	 */
	protected void funStarLevel(){
		switch (level) {
		case 0:
			tv_nnpj.setText(R.string.xc_nnpj);
			iv_star1.setSelected(false);
			iv_star2.setSelected(false);
			iv_star3.setSelected(false);
			iv_star1.setImageResource(R.drawable.star);
			iv_star2.setImageResource(R.drawable.star);
			iv_star3.setImageResource(R.drawable.star);
			break;
		case 1:
			tv_nnpj.setText("评价：差评");
			iv_star1.setSelected(true);
			iv_star2.setSelected(false);
			iv_star3.setSelected(false);
			iv_star1.setImageResource(R.drawable.star_highlight);
			iv_star2.setImageResource(R.drawable.star);
			iv_star3.setImageResource(R.drawable.star);
			break;
		case 2:
			tv_nnpj.setText("评价：一般");
			iv_star1.setSelected(true);
			iv_star2.setSelected(true);
			iv_star3.setSelected(false);
			iv_star1.setImageResource(R.drawable.star_highlight);
			iv_star2.setImageResource(R.drawable.star_highlight);
			iv_star3.setImageResource(R.drawable.star);
			break;
		case 3:
			tv_nnpj.setText("评价：满意");
			iv_star1.setSelected(true);
			iv_star2.setSelected(true);
			iv_star3.setSelected(true);
			iv_star1.setImageResource(R.drawable.star_highlight);
			iv_star2.setImageResource(R.drawable.star_highlight);
			iv_star3.setImageResource(R.drawable.star_highlight);
			break;
		// Any level outside 0 to 3 leaves the views untouched.
		default:
			break;
		}
	}
	
	@Override
	public void onTResume() {
		super.onTResume();
		// Runs on every resume, so returning from a child page reloads the order.
		httpGetOrderHisRun();
		TDataRecvManager.getInstance().addRecver(this);
	}
	
	@Override
	public void onTPause() {
		super.onTPause();
		// Dismisses the dialog and unregisters so no reply is handled while the page is paused.
		THudProgressDialog.getInstance().dismiss();
		TDataRecvManager.getInstance().removeRecver(this);
	}
	
	@Override
	public void recvData(Object obj) {
		// Dispatches on the response's runtime type; other types are ignored.
		if(obj == null)return;
		
		if(obj instanceof THGetOrderHisRunRes){
			// Only the order and payment replies close the dialog, since only those requests open
			// it.
			THudProgressDialog.getInstance().dismiss();
			dealGetOrderHisRunInfo((THGetOrderHisRunRes)obj);
		}else if(obj instanceof THStarratingRes){
			dealStarrating((THStarratingRes)obj);
		}else if(obj instanceof THCancelOrderByOrderIdRes){
			dealCancelOrderInfo((THCancelOrderByOrderIdRes)obj);
		}else if(obj instanceof THSelfGetPayRes){
			THudProgressDialog.getInstance().dismiss();
			THSelfGetPayRes res = (THSelfGetPayRes)obj;
			// A successful payment reply shows nothing; only the failure message is shown.
			if(!res.isSuccess())
				ToastUtils.getInstance().showToast(res.getMsg());
		}
	}
	/**
	 * Subclasses render the fetched order here.
	 */
	public abstract void dealGetOrderHisRunInfo(THGetOrderHisRunRes info);
	
	private void dealStarrating(THStarratingRes res){
		// On success the rating controls are locked so the same order cannot be rated again from
		// this view.
		if(res.isSuccess()){
			dealPjed();
			ToastUtils.getInstance().showToast("评价成功");
		}else{
			ToastUtils.getInstance().showToast(res.getMsg());
		}
	}
	/**
	 * Makes the three stars unclickable and removes the submit button.
	 */
	protected void dealPjed(){
		iv_star1.setClickable(false);
		iv_star2.setClickable(false);
		iv_star3.setClickable(false);
		btn_pj.setVisibility(View.GONE);
	}
	/**
	 * Empty here, so btn_cancel has no effect unless a subclass overrides this.
	 */
	protected void dealCancelOrderInfo(){
	}
	private void dealCancelOrderInfo(THCancelOrderByOrderIdRes res){
		// The server message is shown for both success and failure.
		ToastUtils.getInstance().showToast(res.getMsg());
		if(res.isSuccess()){
			// dialogCancel is not created in this class, so it must be set before a successful
			// cancel reply arrives.
			dialogCancel.dismiss();
			TPageCtrl.backFragment();
		}
	}
}
