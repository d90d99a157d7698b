/*
 * Click listener that forwards each click to a replaceable delegate and does nothing while the
 * delegate is null.
 */
package com.dalvavex.video.thirdpart.widget;

import android.view.View;

public class DelegatingClickListener implements View.OnClickListener{
	/**
	 * Protected so that subclasses can copy or set it directly.
	 */
	protected View.OnClickListener delegate = null;

	public void setDelegate(View.OnClickListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		if(this.delegate != null) {
			this.delegate.onClick(v);
		}
	}
}
