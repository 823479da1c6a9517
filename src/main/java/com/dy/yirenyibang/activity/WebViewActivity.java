/*
 * Shows a titled web page chosen by the "category" intent extra: 0 loads the page whose address
 * arrives in the "content" extra, and 1 to 5 load fixed pages with fixed titles. initView sets up
 * the title bar and WebView, then initData picks the title and address and usually hands the
 * address to GetHtmlStringTask. That task downloads the HTML off the main thread and loads it into
 * the WebView as a string. The task reads the activity's category field to decide how to rewrite
 * the page, so category must be set before the task runs.
 */
package com.dy.yirenyibang.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * WebView
 */
public class WebViewActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvTitle;
	private WebView webView;
	/**
	 * Stays null when category is 0 with an empty "content" extra, or when category is outside 0
	 * to 5.
	 */
	private String url = null;
	private int category;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		// initView must run first, because initData writes to tvTitle and passes webView to the
		// task, and both are assigned there.
		initView();
		initData();
	}

	private void initView() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		llLeft.setOnClickListener(this);
		ImageView leftImage = (ImageView) findViewById(R.id.iv_title_bar_left);
		leftImage.setBackgroundResource(R.drawable.home_back);

		tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);

		webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.setSaveEnabled(true);
	}

	private void initData() {
		category = getIntent().getIntExtra("category", 0);
		String content =getIntent().getStringExtra("content");
		switch (category) {
		case 0:
			if(StringUtils.isNotEmpty(content)){
				tvTitle.setText(getResources().getText(R.string.activity_details));
				url = content;
			}
			break;
		case 1:
			tvTitle.setText(getResources().getText(R.string.users_guide));
			url = "http://api.charity.example/html/www/fbzn.html";
			break;
		case 2:
			tvTitle.setText(getResources().getText(R.string.user_agreement));
			url = "http://api.charity.example/html/www/yhxy.html";
			break;
		case 3:
			tvTitle.setText(getResources().getText(R.string.FAQ));
			url = "http://api.charity.example/html/www/faq.html";
			break;
		case 4:
			tvTitle.setText(getResources().getText(R.string.contact_us));
			url = "http://api.charity.example/html/phone/linkMe.html";
			break;
		case 5:
			tvTitle.setText(getResources().getText(R.string.about_us));
			url = "http://api.charity.example/html/www/about.html";
			break;
		}

		// Category 0 on API levels below 19 loads the address directly, so its images skip the
		// width rewrite done in onPostExecute; every other case downloads the HTML first. A null
		// url in the task makes new URL throw, which ends as an empty result and no page load.
		if(category==0){
			if(Build.VERSION.SDK_INT>=19){
				GetHtmlStringTask gh=new GetHtmlStringTask(webView);
				gh.execute(url);
			}else{
				webView.loadUrl(url);
			}
		}else{
			GetHtmlStringTask gh=new GetHtmlStringTask(webView);
			gh.execute(url);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_bar_left:
				finish();
				break;
			default:
				break;
		}
	}

	private class GetHtmlStringTask extends AsyncTask<String, Integer, String> {
		private WebView webView;

		public GetHtmlStringTask(WebView webView) {
			this.webView = webView;
		}

		@Override
		protected String doInBackground(String... params) {
			String rst = null;
			if (params != null && params.length > 0) {
				String urlStr = params[0];
				rst = "";
				InputStream in = null;
				try {
					URL url = new URL(urlStr);
					URLConnection conn = url.openConnection();
					in = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(in);
					ByteArrayBuffer bab = new ByteArrayBuffer(500);
					int current;
					while ((current = bis.read()) != -1) {
						bab.append((byte) current);
					}
					rst = EncodingUtils.getString(bab.toByteArray(), "utf-8");
				} catch (Exception e) {
					rst="";
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception ignored) {
						}
					}
				}
			}
			return rst;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!StringUtils.isEmpty(result)) {
				if(category!=0){
					Document doc_Dis = Jsoup.parse(result);
					String dis_table = doc_Dis.toString();
					String baseUrl = "http://api.charity.example/html/phone/";
					webView.loadDataWithBaseURL(baseUrl,dis_table,
							"text/html", "utf-8","");
				}else{
					Document doc_Dis = Jsoup.parse(result);
					Elements ele_Img = doc_Dis.getElementsByTag("img");
					if(ele_Img.size()!=0){
						for(Element ele_img:ele_Img){
							ele_img.attr("style","width:100%");
						}
					}
					String dis_table = doc_Dis.toString();
					String baseUrl = "fake://not/needed";
					webView.loadDataWithBaseURL(baseUrl,dis_table,
							"text/html", "utf-8","");
				}

			}

		}

	}
}
