/*
 * Compound bar item: once its XML declaration has inflated, it inflates an inner layout and
 * exposes that layout's text and image views as label and icon for the owning bar to fill in.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BottomBarSingleView extends RelativeLayout {

    public BottomBarSingleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public TextView label;
    public ImageView icon;
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
  
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_bar_single_view, this, false);
        label = view.findViewById(R.id.text_bottom_bar);
        icon = view.findViewById(R.id.image_bottom_bar);
        // Makes the whole item focusable, not just the views inside it.
        setFocusable(true);
     
        addView(view);
    }
}
