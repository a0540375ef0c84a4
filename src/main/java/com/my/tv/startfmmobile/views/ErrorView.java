/*
 * Error panel that, after its own inflation, inflates an inner layout and exposes its message and
 * retry text views so the caller can set the message text and attach a retry handler.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.AppUtils;

public class ErrorView extends RelativeLayout {

    public ErrorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public TextView messageText;
    public TextView retryButton;
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
     
        // Inflated with attachToRoot false and added by addView below, so the lookups and AppUtils
        // calls run on the detached view first.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_error_view, this, false);
        messageText = view.findViewById(R.id.tv_error_msg);
        retryButton = view.findViewById(R.id.btn_error_retry);
        AppUtils.applyAntiAlias(messageText);
        AppUtils.applyAntiAlias(retryButton);
       
        addView(view);
    }
}
