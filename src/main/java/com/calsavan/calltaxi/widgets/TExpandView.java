/*
 * Text view whose own listener interface receives this view; setOnExpClickListener wraps that
 * listener in a normal click listener.
 */
package com.calsavan.calltaxi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 带文字的可点击按钮，文字在布局中给出
 */
public class TExpandView extends TextView {

	public interface TIExpViewClickListener {
		void onClick(View v);
	}

	public TExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnExpClickListener(final TIExpViewClickListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener must not be null, or the click throws.
				listener.onClick(TExpandView.this);
			}
		});
	}
}
