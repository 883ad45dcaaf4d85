/*
 * Shows the News passed under "newsInfo" in the launching intent's extras: its title, its creation
 * time after a label, and its content, or a fallback message when the content is the empty string.
 */
package com.drasatra.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.drasatra.R;
import com.drasatra.bean.News;

/**
 * 新闻信息活动对象
 */

public class NewsInfoActivity extends AbsActivity{
	
	private TextView titleTv, timeTv, contentTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_info);
		titleTv = (TextView) findViewById(R.id.news_info_title_tv);
		timeTv = (TextView) findViewById(R.id.news_info_time_tv);
		contentTv = (TextView) findViewById(R.id.news_info_Content);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the three text views keep what the layout gives them.
		if(bundle != null){
			News news = (News) bundle.get("newsInfo");
			titleTv.setText(news.getListTitle());
			timeTv.setText("发布时间：" + news.getCreateTime());
			contentTv.setText("".equals(news.getNewContent()) ? "无活动详细信息" : news.getNewContent());
		}
	}
	
	@Override
	public String getHeader() {
		return "活动详情";
	}

	@Override
	public boolean showBackButton() {
		return true;
	}
}
