/*
 * Holds one row's network image view and two text views for reuse.
 */
package com.drasatra.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class ViewHolder {
	NetworkImageView imageTv;
	TextView titleTv;
	TextView timeTv;
}
