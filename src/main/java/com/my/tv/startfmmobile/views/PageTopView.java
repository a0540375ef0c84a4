/*
 * Top bar with search, back and statistic buttons; a search or statistic tap starts MainActivity
 * with a request code in the req_frag extra, while back goes to the activity's onBackPressed.
 * showBackButton switches the bar into back-only mode.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.tv.startfmmobile.MainActivity;

public class PageTopView extends RelativeLayout implements View.OnClickListener {

	public ImageView searchButton;
	public ImageView backButton;
    public ImageView statisticButton;

	public final MainActivity activity;

	public PageTopView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Requires a MainActivity context; inflating this view with any other context makes this
		// cast throw.
		this.activity = (MainActivity) context;
	}

	/**
	 * Must run after onFinishInflate, since all three buttons are null until then.
	 */
	public final void showBackButton() {
		backButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		statisticButton.setVisibility(View.GONE);
	}
	
	@Override
	public final void onClick(View v) {
		// Left at -1 for back and for any other view, so those taps start no activity.
		int id = -1;
		switch (v.getId()) {
		case R.id.btn_search:
			id = 9;
			break;
		case R.id.btn_back:
			activity.onBackPressed();
			break;
		case R.id.btn_statistic:
			id = 22;
			break;
		}
		if (id != -1) {
			Intent agIntent = new Intent(activity, MainActivity.class);
			agIntent.putExtra("req_frag", id);
			activity.startActivity(agIntent);
		}
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();

		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_top_view, this, false);
		searchButton = view.findViewById(R.id.btn_search);
		statisticButton = view.findViewById(R.id.btn_statistic);
		backButton = view.findViewById(R.id.btn_back);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		statisticButton.setOnClickListener(this);
		addView(view);
	}
}
