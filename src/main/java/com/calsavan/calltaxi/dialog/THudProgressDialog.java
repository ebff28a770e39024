package com.calsavan.calltaxi.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavan.baselibs.widgets.ToastUtils;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.brasania.xtxbtaxiapp.hl.R;

public class THudProgressDialog extends Dialog {
    private Context context = null;
    /**
     * Created when the class loads, using whatever TGlobalData.activity holds then; getInstance
     * replaces it when it is null or was made for another activity.
     */
    private static THudProgressDialog hudProgressDialog = new THudProgressDialog(
            TGlobalData.activity, R.style.common_dialog);

    private ImageView ivLoading = null;
    private TextView tvMsg = null;

    private RotateAnimation rotateAnimation = null;

    public interface TIProcessDialogTimeOut {
        /**
         * Delay in milliseconds after show() before onTimeout is called
         */
        public long getTimeoutTime();

        public void onTimeout();
    }

    private TIProcessDialogTimeOut dialogTimeOut;
    /** Holds the timer of the last show. */
    private Handler timeoutHandler = null;

    public TIProcessDialogTimeOut getDialogTimeOut() {
        return dialogTimeOut;
    }

    public void setDialogTimeOut(TIProcessDialogTimeOut dialogTimeOut) {
        this.dialogTimeOut = dialogTimeOut;
    }

    /**
     * All callers share this one dialog, so message and timeout handler set by one caller stay in
     * place for the next.
     */
    public static THudProgressDialog getInstance() {
        if (hudProgressDialog == null || hudProgressDialog.context != TGlobalData.activity) {
            hudProgressDialog = new THudProgressDialog(
                    TGlobalData.activity, R.style.common_dialog);
        }

        return hudProgressDialog;
    }

    @SuppressLint("InflateParams")
    private THudProgressDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;

        View view = LayoutInflater.from(this.context).inflate(
                R.layout.d_loading, null);

        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        tvMsg = (TextView) view.findViewById(R.id.tv_hud_message);

        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                this.context, R.anim.rotate_refresh_drawable_default);
        ivLoading.setAnimation(rotateAnimation);

        setContentView(view);

        this.setCanceledOnTouchOutside(false);
        // Touching outside never closes it, and onKeyDown swallows the back key.
        this.setCancelable(true);

        // Default: dismiss after 15 seconds and show a network error toast
        setDialogTimeOut(new TIProcessDialogTimeOut() {
            @Override
            public void onTimeout() {
                // The timer still fires after an early dismiss; the isShowing check makes it do
                // nothing then.
                if (THudProgressDialog.getInstance().isShowing()) {
                    THudProgressDialog.getInstance().dismiss();
                    ToastUtils.getInstance().showToast(
                            "网络连接失败，请检查您的网络");
                }
            }

            @Override
            public long getTimeoutTime() {
                // 15000 ms = 15 seconds after show().
                return 15000;
            }
        });
    }

    public void setMessage(String string) {
        if (tvMsg != null)
            tvMsg.setText(string);
    }

    public void setMessage(int stringid) {
        if (tvMsg != null) {
            tvMsg.setText(context.getString(stringid));
        }
    }

    @Override
    public void show() {
        super.show();
        if (dialogTimeOut != null) {
            // Handler() binds to the calling thread's Looper, so show() must run on a Looper
            // thread, and onTimeout runs there. The delay is read now, but the runnable reads
            // dialogTimeOut when it fires, so the handler set at that moment is called. The timer of
            // an earlier show is dropped, so the time counts from this show.
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogTimeOut.onTimeout();
                }
            }, dialogTimeOut.getTimeoutTime());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里是处理返回键的代码
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Consumes back key-down so Dialog's default back handling never starts.
            return true;
        }

        // 继续传递
        return super.onKeyDown(keyCode, event);
    }

}
