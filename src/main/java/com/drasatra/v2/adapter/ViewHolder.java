/*
 * Caches one row's image view and its title and time text views.
 */
package com.drasatra.v2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView imageTv;
    TextView titleTv;
    TextView timeTv;
}
