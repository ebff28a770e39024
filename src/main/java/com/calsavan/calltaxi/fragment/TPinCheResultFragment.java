/*
 * Opens a scanned ride-sharing link. It splits the link's query string to fill the driver labels.
 * It then loads the link into a JavaScript-enabled WebView only when the link looks like one of
 * the system's own pages, and otherwise shows a warning toast. The logo goes back, and the right
 * menu opens TMenuFragment.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavan.baselibs.tools.TTools;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

/**
 * 扫码拼车结果页：解析二维码链接参数并加载网页
 */
public class TPinCheResultFragment extends TBaseFragment implements View.OnClickListener {
	private ImageView ivImt_logo,ibtImt_rightMenu;
	private TextView tvImt_AppTitle = null;
	private TextView txt_plate=null,txt_yyid=null,txt_sjdm=null,txt_devId=null,txt_name=null;

	public static void main(String[] args) {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.f_webview, null);
		ivImt_logo = (ImageView) view.findViewById(R.id.ivImt_logo);
		ivImt_logo.setOnClickListener(this);
		ibtImt_rightMenu = (ImageView) view.findViewById(R.id.ibtImt_rightMenu);
		ibtImt_rightMenu.setOnClickListener(this);
		
		tvImt_AppTitle = (TextView) view.findViewById(R.id.tvImt_AppTitle);
		tvImt_AppTitle.setText("扫码拼车");
		txt_plate = (TextView) view.findViewById(R.id.txt_plate);
		txt_yyid = (TextView) view.findViewById(R.id.txt_yyid);
		txt_sjdm = (TextView) view.findViewById(R.id.txt_sjdm);
		txt_devId = (TextView) view.findViewById(R.id.txt_devId);
		txt_name = (TextView) view.findViewById(R.id.txt_name);
		// Stays empty when the argument cannot be read. The split below then yields a single part,
		// and no labels are set.
		String weburl = "";
		try {
			weburl = getArguments().getString("weburl");
		} catch (Exception e) {
			TTools.javaErr(e);
		}
		// Splits on every "?", and only the text between the first and second "?" is treated as
		// the query. A link without "?" gives one part and skips the labels.
		String urlParts[] =weburl.split("\\?");
		if(urlParts != null){
			for (int i = 0; i < urlParts.length; i++) {
				TTools.javaDeb(urlParts[i]);
			}
			if(urlParts.length >= 2){
				String params[] = urlParts[1].split("\\&");
				for (int i = 0; i < params.length; i++) {
					TTools.javaDeb(params[i]);
				}
				// Fields are taken by position and need at least six pairs. For
				// "a=0&d=D1&y=Y1&s=S1&p=P1&x=9&n=N1" this gives devId D1, yyid Y1, sjdm S1, plate
				// P1 and name N1; the first and sixth pairs are unused.
				if(params.length >= 6){
					txt_plate.setText(paramValue(params[4]));
					txt_devId.setText(paramValue(params[1]));
					txt_yyid.setText(paramValue(params[2]));
					txt_sjdm.setText(paramValue(params[3]));
					if(params.length > 6){
						txt_name.setText(paramValue(params[6]));
					}
				}
			}
		}
		
		// All three substrings may appear anywhere in the link. A link starting "https:" fails
		// unless "http:" also occurs later in it.
		if(weburl.indexOf("http:") >= 0 && weburl.indexOf("wxpt") >= 0 && weburl.indexOf("pcyw") >= 0){
			WebView webView = (WebView) view.findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);// 设置使支持javascript脚本
			webView.loadUrl(weburl);// 载入网页
		}else{
			Toast.makeText(TGlobalData.context.getApplicationContext(), "友情提醒：非本系统生成二维码!", Toast.LENGTH_SHORT).show();
		}
		TTools.javaDeb(weburl);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.ivImt_logo:
				TPageCtrl.backFragment();
				break;
			case R.id.ibtImt_rightMenu:
			{
				TBaseFragment addFragment = new TMenuFragment();
				TPageCtrl.addFragment(addFragment);
			}
			break;
			default:
				break;
			}
		}
	}

	/** 参数 key=value 的值，没有值时为空 */
	private static String paramValue(String param) {
		String[] kv = param.split("\\=");
		return kv.length > 1 ? kv[1] : "";
	}
}
