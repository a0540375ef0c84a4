/*
 * Single menu row: when its inflation finishes it inflates its inner layout, attaches it and keeps
 * the title text view for setTextAndSize to update.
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

public class MenuItemView extends RelativeLayout {

    public MenuItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public TextView titleText;
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
     
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_item_view, this, false);
        titleText = view.findViewById(R.id.text_menu_bar);
        ImageView icon = view.findViewById(R.id.image_menu_bar);
        addView(view);
    }
    /**
     * Sets the label text alone, nothing about size; calling it before onFinishInflate hits a null
     * titleText.
     */
    public void setTextAndSize(String text) {
    	titleText.setText(text);
    }
}
