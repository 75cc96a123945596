/*
 * RelativeLayout subclass with only the constructor that layout inflation uses, taking a Context
 * and XML attributes.
 */
package com.velvonex.h5shellsdk.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 游戏页面的根布局（h5_main_activity 的 root_view）。
 */
public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
