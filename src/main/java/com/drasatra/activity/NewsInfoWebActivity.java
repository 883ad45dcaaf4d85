/*
 * Opens the content URL of the News passed under "newsInfo" in a WebView with JavaScript on and
 * caching off, or shows a toast when no News came with the intent.
 */
package com.drasatra.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drasatra.R;
import com.drasatra.v2.data.News;

public class NewsInfoWebActivity extends AbsActivity{
	private WebView webView;
	private String url = "http://api.shop.example/wsite/news.aspx?id=";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_info_web);
		webView = (WebView) findViewById(R.id.news_info_web_wv);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		
		Bundle bundle = getIntent().getExtras();
		// Null either when there are no extras or when the extras hold no "newsInfo" entry; both
		// cases end in the toast.
		News news = bundle != null ? (News) bundle.get("newsInfo") : null;
		if(news != null){
			webView.loadUrl(news.getContent_url());
		}else{
			Toast.makeText(this, "新闻ID获取失败", Toast.LENGTH_LONG).show();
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
