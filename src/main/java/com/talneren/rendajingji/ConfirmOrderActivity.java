/*
 * Runs a purchase as a chain of three requests: createOrder asks for an order with the chosen pay
 * type, requestPay asks for payment of that order, and paySuccess reports the payment back to the
 * server. Each step starts the next only from its own done callback. All requests share one
 * AsyncHttpClient and one progress dialog through Step. Any failure calls fail, which shows the
 * message and re-enables the confirm button that createOrder disabled. The live flag picks between
 * the live and the regular course endpoint and field names when the title and price load.
 */
package com.talneren.rendajingji;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import org.apache.http.Header;

/**
 * 确认订单：显示课程（resource 为 livePay 时为直播课程）和价格，选择支付方式，
 * 生成订单（getIndent）后请求支付（getplan）；支付成功时通知服务器（goIndent）并发送 purchase_ok 广播。
 */
public class ConfirmOrderActivity extends BaseActivity {
	private TextView name, price, state;
	private RadioGroup payGroup;
	private Button confirm;
	private int courseId, userId;
	private boolean live;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_order);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		courseId = getIntent().getIntExtra("courseId", 0);
		live = "livePay".equals(getIntent().getStringExtra("resource"));
		// With no stored id, login opens and this screen finishes before any request is made.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(this);
		name = (TextView) findViewById(R.id.order_name);
		price = (TextView) findViewById(R.id.order_price);
		state = (TextView) findViewById(R.id.order_state);
		payGroup = (RadioGroup) findViewById(R.id.order_paytype);
		confirm = (Button) findViewById(R.id.order_confirm);
		if (userId == 0) {
			startActivity(new Intent(this, Activity_Login.class));
			finish();
			return;
		}
		getCourseInfo();
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.order_back).setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.order_confirm) {
			createOrder();
		} else {
			finish();
		}
	}

	private void getCourseInfo() {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		httpClient.post(live ? Address.LIVE_DETAILS : Address.COURSE_XQ, params, new Step() {
			@Override
			void done(JSONObject jo) {
				// Live and regular details differ both in the object key (courseInfo or course)
				// and in the casing of the price field (currentprice or currentPrice).
				JSONObject course = jo.getJSONObject("entity").getJSONObject(live ? "courseInfo" : "course");
				name.setText(course.getString("name"));
				price.setText("￥" + course.getString(live ? "currentprice" : "currentPrice"));
			}
		});
	}

	private void createOrder() {
		// Any selection other than the WeChat button, including none, results in ALIPAY.
		final String payType = payGroup.getCheckedRadioButtonId() == R.id.pay_weixin ? "WEIXIN" : "ALIPAY";
		// Disabled so that a second order cannot start while the chain runs; only fail turns it
		// back on.
		confirm.setEnabled(false);
		httpClient.get(Address.getIndent(userId, courseId + "", payType), new Step() {
			@Override
			void done(JSONObject jo) {
				if (jo.getBooleanValue("success")) {
					JSONObject order = jo.getJSONObject("entity");
					// orderId is used to request payment, and orderNo is carried along for the
					// final report.
					requestPay(order.getIntValue("orderId"), order.getString("orderNo"), payType);
				} else {
					fail(jo.getString("message"));
				}
			}
		});
	}

	private void requestPay(int orderId, final String orderNo, final String payType) {
		httpClient.get(Address.getplan(userId, orderId, payType), new Step() {
			@Override
			void done(JSONObject jo) {
				JSONObject pay = jo.getJSONObject("entity");
				// success alone is not enough: entity must be present and its paid flag true
				// before paySuccess is called.
				if (jo.getBooleanValue("success") && pay != null && pay.getBooleanValue("paid")) {
					paySuccess(pay.getString("totalFee"), orderNo, pay.getString("outTradeNo"), payType);
				} else {
					fail("支付未完成：" + jo.getString("message"));
				}
			}
		});
	}

	private void paySuccess(String totalFee, String orderNo, String outTradeNo, String payType) {
		httpClient.get(Address.goIndent(userId, totalFee, orderNo, outTradeNo, payType), new Step() {
			@Override
			void done(JSONObject jo) {
				if (jo.getBooleanValue("success")) {
					// purchase_ok is sent only after the server accepts the report, so receivers
					// are told only about recorded purchases.
					sendBroadcast(new Intent("purchase_ok"));
					ShowUtils.showMsg(ConfirmOrderActivity.this, "购买成功");
					finish();
				} else {
					fail(jo.getString("message"));
				}
			}
		});
	}

	private void fail(String message) {
		state.setText(message);
		confirm.setEnabled(true);
	}

	/**
	 * 每一步请求：显示进度框，解析返回的 JSON 交给 done，失败时在界面上说明。
	 */
	abstract class Step extends TextHttpResponseHandler {
		/**
		 * Gets the parsed response body. Any exception it throws, such as a missing field, becomes
		 * the generic failure message in onSuccess.
		 */
		abstract void done(JSONObject jo);

		@Override
		public void onStart() {
			super.onStart();
			Constant.showProgressDialog(progressDialog);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String data) {
			Constant.exitProgressDialog(progressDialog);
			try {
				done(JSONObject.parseObject(data));
			} catch (Exception e) {
				fail("获取数据失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
			Constant.exitProgressDialog(progressDialog);
			// A network failure at any of the three steps ends here and re-enables the confirm
			// button.
			fail("网络连接好像有点问题哦！");
		}
	}
}
