/*
 * Caches RankAdapter's five row views, stored as each row's tag.
 */
package com.drasatra.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * <发钱排行榜ViewHolder>
 */
class ViewHolderRank {
	ImageView rankImg;
	TextView rankTv;
	TextView nameTv;
	TextView shopTv;
	TextView countTv;
}
