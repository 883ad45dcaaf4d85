/*
 * Caches the time, product name, count and status text views of one order row.
 */
package com.drasatra.v2.adapter;

import android.widget.TextView;

class ViewHolderOrder {
    TextView timeTv;
    TextView nameTv;
    TextView countTv;
    TextView statusTv;
}
