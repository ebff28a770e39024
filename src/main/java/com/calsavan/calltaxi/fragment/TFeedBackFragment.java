/*
 * Shows a feedback web page in a WebView under a header whose back button pops the fragment. The
 * page address comes from the global base data plus the current phone number. A progress overlay
 * stays visible until the page reports full progress, links open in the same view, and a load
 * error hides the web view.
 */
package com.calsavan.calltaxi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;
import com.brasania.xtxbtaxiapp.hl.R;

@SuppressLint("InflateParams")
public class TFeedBackFragment extends TBaseFragment implements View.OnClickListener{
	
	protected TextView txt_info_title;
	private ImageButton btn_head_back;
	
    private WebView webview;
    private RelativeLayout layoutProgress;
    
    /**
     * Appends the stored phone number as the "tel" query parameter to the configured feedback
     * address; returns an empty string when no base data is loaded yet.
     */
    protected String getUrl(){
		String res = "";
		if(TGlobalData.baseData != null){
			res = TGlobalData.baseData.getFeedbackUrl() +"?tel="+TGlobalData.sim;
		}
		return res;
	}
    
	@SuppressLint({ "SetJavaScriptEnabled"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null root, so layout parameters of the root element are not applied from
		// a parent.
		view = inflater.inflate(R.layout.f_feedback, null);
		txt_info_title = (TextView) view.findViewById(R.id.txt_info_title);
		
		btn_head_back = (ImageButton) view.findViewById(R.id.btn_head_back);
		btn_head_back.setOnClickListener(this);
		this.layoutProgress = (RelativeLayout)view.findViewById(R.id.layout_zxxx_progress);
		this.webview = (WebView)view.findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// A cached copy is used even when expired, and the network only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);//使得能够支持JavaScript
		webSettings.setBuiltInZoomControls(true);//设置出现缩放工具 
		// The overlay is shown before loading starts and only the chrome client below hides it.
		layoutProgress.setVisibility(View.VISIBLE);
		webview.setVisibility(View.VISIBLE);		
		webview.setVisibility(View.VISIBLE);
		webview.loadUrl(getUrl()); 
		webview.setWebChromeClient(new WebChromeClient(){

			public void onProgressChanged(WebView view, int progress) {
				// Only an exact 100 hides the overlay; intermediate progress values leave it
				// shown.
				if(progress == 100){ 		 
					layoutProgress.setVisibility(View.GONE);
				}
				   
			}
			 
		 });
		 webview.setWebViewClient(new WebViewClient() { 
		 @Override 
		     public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		   // Returning true after loading the URL here keeps every followed link inside this view
		   // instead of handing it to an external browser.
		   webview.setVisibility(View.VISIBLE);	 
		   view.loadUrl(url); 
		   return true; 
		  }
		   @Override 
		      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			   // Hides the page on failure; the progress overlay stays as it is unless progress
			   // already reached 100.
			   webview.setVisibility(View.GONE);	 
		      } 
		   
		}); 
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so every click here means go back.
		TPageCtrl.backFragment();
	}
}
