/*
 * Dialog subclass used as the loading box, built from a Context only.
 */
package com.bramelio.plugin.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载框
 */
public class BramelioLoading extends Dialog {

	public BramelioLoading(Context context) {
		super(context);
	}
}
