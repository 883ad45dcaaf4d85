/*
 * Holds three text views of one row for reuse on recycling.
 */
package com.drasatra.adapter;

import android.widget.TextView;

//<收支明细ViewHolder>
class ViewHolderIncome {
	TextView modTv;
	TextView timeTv;
	TextView balanceTv;
}
