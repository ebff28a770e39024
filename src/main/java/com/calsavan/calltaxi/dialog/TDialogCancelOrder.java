/*
 * Shows three cancel reasons with confirm and dismiss buttons, and passes the chosen reason to a
 * subclass. Tapping a reason row restyles all three rows and records that row's text. Confirm
 * disables itself and passes the recorded text to funCancelOrderOk, and show() enables it again,
 * so each showing allows one confirm.
 */
package com.calsavan.calltaxi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasania.xtxbtaxiapp.hl.R;

public abstract class TDialogCancelOrder extends Dialog implements View.OnClickListener {
    private TextView dialog_cancel_yy1, dialog_cancel_yy2, dialog_cancel_yy3;
    private Button btnOk, btnCancel;
    private String strReason="";

    /**
     * This constructor inflates no layout and binds no views; only the themed constructor sets up
     * the fields that the other methods read.
     */
    public TDialogCancelOrder(Context context) {
        super(context);
    }

    public TDialogCancelOrder(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_cancel_order);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        
        btnOk = (Button) findViewById(R.id.btn_dialog_ok);
        btnOk.setOnClickListener(this);
        
        btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        btnCancel.setOnClickListener(this);
        
        dialog_cancel_yy1 = (TextView) findViewById(R.id.dialog_cancel_yy1);
        dialog_cancel_yy1.setOnClickListener(this);
        
        dialog_cancel_yy2 = (TextView) findViewById(R.id.dialog_cancel_yy2);
        dialog_cancel_yy2.setOnClickListener(this);
        
        dialog_cancel_yy3 = (TextView) findViewById(R.id.dialog_cancel_yy3);
        dialog_cancel_yy3.setOnClickListener(this);
        
        // Preselects the first row, so a confirm with no tap still passes that row's text.
        funDealClickTextView(dialog_cancel_yy1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_cancel_yy1:
        case R.id.dialog_cancel_yy2:
        case R.id.dialog_cancel_yy3:        	
        	funDealClickTextView((TextView) v);
            break;
        case R.id.btn_dialog_ok:
        	// Disabled before the callback so a second tap cannot send the cancel again; the
        	// dialog does not dismiss itself here, and only show() enables the button again.
        	btnOk.setEnabled(false);
        	
        	funCancelOrderOk(strReason);
            break;
        case R.id.btn_dialog_cancel:
        	dismiss();
        	
            break;
        }
    }
    
    /**
     * Clears background and icon on all three rows first, so only the tapped row keeps the
     * highlight and check icon.
     */
    private void funDealClickTextView(TextView v){
    	dialog_cancel_yy1.setBackgroundResource(R.color.white);
    	dialog_cancel_yy1.setCompoundDrawables(null, null, null, null);
    	
    	dialog_cancel_yy2.setBackgroundResource(R.color.white);
    	dialog_cancel_yy2.setCompoundDrawables(null, null, null, null);
    	
    	dialog_cancel_yy3.setBackgroundResource(R.color.white);
    	dialog_cancel_yy3.setCompoundDrawables(null, null, null, null);
    	
    	Drawable drawable = this.getContext().getResources().getDrawable(R.drawable.icon_ok);	   
		// Bounds are required because setCompoundDrawables draws with the drawable's current
		// bounds rather than its intrinsic size.
		drawable.setBounds(0, 0 , drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
        v.setBackgroundResource(R.color.border_line);
        v.setCompoundDrawables(null, null, drawable, null);
        
        // The reason sent on confirm is the row's visible label text, not its view id.
        strReason = v.getText().toString();
    }

    /**
     * Called when the user confirms cancelling the order
     * 
     * @param strReason the selected cancel reason
     */
    public abstract void funCancelOrderOk(String strReason);

	@Override
	public void show() {
		super.show();
		
		// Enabled again on every show, because the confirm handler disabled it and the same
		// instance can be shown again after a dismiss.
		btnOk.setEnabled(true);
	}
    
}
