/*
 * Shows one news article fetched by numeric id and lets the user step to neighbouring articles.
 * onCreate reads the id from the "id" intent extra, binds the views in initView, shows a progress
 * dialog and calls getVolley. On success getVolley fills the title, time, author and summary views
 * and loads the HTML body into the WebView. It also keeps the response's "entity" object in
 * MyEntity, whose neighbour entries onClick reads to fetch another article through getVolley,
 * reusing the same views and dialog.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 * **/
@SuppressWarnings("deprecation")
public class ActivityAticleInfo extends Activity implements View.OnClickListener {
	private int articleId;
	private TextView title, Time_textview, Laiyuan_textView, webView_zixun,
			laiyuan;
	private WebView zixun_Context;
	private RelativeLayout load;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;
	private LinearLayout uponelinea, backlineasub, downonelinea;
	// Empty until an article loads, so previous/next find no neighbour instead of a null.
	private JSONObject MyEntity = new JSONObject();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no network the toast is the only feedback: no layout is set and nothing is
		// requested, so the screen stays blank.
		if (!HttpManager.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			// A missing extra gives id 0, which is still requested.
			articleId = getIntent().getIntExtra("id", 0);
			setContentView(R.layout.activity_showbusiness);
			initView();
			boolean network = HttpManager
					.isNetworkAvailable(getApplicationContext());
			if (network) {
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				getVolley(articleId);
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		}
	}

	private void getVolley(int id) {
		// The handler fills the views bound in initView, so onCreate must call initView before the
		// first request.
		httpClient.get(Address.getHangQingUrl(id), new TextHttpResponseHandler() {
			private JSONObject article;

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				Constant.exitProgressDialog(progressDialog);
				boolean empty = TextUtils.isEmpty(response);
				try {
					if (!empty) {
						JSONObject object = new JSONObject(response);
						// message is read before success is checked, so a reply without a
						// "message" key throws into the catch below and the previously shown
						// article stays on screen.
						String message = object.getString("message");
						boolean success = object.getBoolean("success");
						if (success) {
							Constant.exitProgressDialog(progressDialog);
							// MyEntity is replaced only on success, so after a failed step the
							// neighbour buttons still work from the last article that loaded; for
							// example, with article 5 shown and a failed request for 6, the next
							// tap again reads article 5's neighbours.
							MyEntity = object.getJSONObject("entity");
							article = object.getJSONObject("entity")
									.getJSONObject("article");
							title.setText(article.getString("title"));
							Time_textview.setText(article
									.getString("updateTime"));
							Laiyuan_textView.setText(article
									.getString("author"));
							webView_zixun.setText(article
									.getString("description"));
							// With a null base URL the HTML loads as about:blank, so relative
							// links in the body have no base to resolve against.
							zixun_Context.loadDataWithBaseURL(null,
									article.getString("content"), "text/html",
									"utf-8", null);
						} else {
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(), message);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(ActivityAticleInfo.this, "获取数据失败");
			}
		});
	}

	public void initView() {
		httpClient = new AsyncHttpClient();
		uponelinea = (LinearLayout) findViewById(R.id.uponelinea);
		backlineasub = (LinearLayout) findViewById(R.id.backlineasub);
		downonelinea = (LinearLayout) findViewById(R.id.downonelinea);
		title = (TextView) findViewById(R.id.title);
		Time_textview = (TextView) findViewById(R.id.Time_textView);
		Laiyuan_textView = (TextView) findViewById(R.id.Laiyuan_textView);
		laiyuan = (TextView) findViewById(R.id.laiyuan);
		webView_zixun = (TextView) findViewById(R.id.WebView_zixun);
		zixun_Context = (WebView) findViewById(R.id.zixun_content);
		load = (RelativeLayout) findViewById(R.id.load);
		downonelinea.setOnClickListener(this);
		uponelinea.setOnClickListener(this);
		backlineasub.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// This button follows the "downArticle" entry; a missing entry or id throws JSONException
		// and shows the no-more message instead of sending a request.
		case R.id.uponelinea:
			try {
				JSONObject downArticle = MyEntity.getJSONObject("downArticle");
				int propertyId = downArticle.getInt("id");
				Constant.showProgressDialog(progressDialog);
				getVolley(propertyId);
			} catch (JSONException e) {
				ShowUtils.showMsg(ActivityAticleInfo.this, "无更多资讯");
				e.printStackTrace();
			}
			break;
		case R.id.backlineasub:
			finish();
			break;
		// This button follows "upArticle"; while MyEntity is still empty, e.g. before the first
		// load succeeds, both buttons go straight to their message.
		case R.id.downonelinea:
			try {
				JSONObject upArticle = MyEntity.getJSONObject("upArticle");
				int propertyId = upArticle.getInt("id");
				Constant.showProgressDialog(progressDialog);
				getVolley(propertyId);
			} catch (JSONException e) {
				ShowUtils.showMsg(ActivityAticleInfo.this, "这已经是最后一篇了");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
