/*
 * A ViewPager that takes every touch in its area, pages on swipes as usual, and treats a release
 * close to the press point as a tap that opens a course screen. On a tap it reads the stored user
 * id. With no id it opens the login screen; otherwise it posts the user and course ids. On a
 * successful reply it opens the course-choice screen when the reply's entity flag is true and the
 * video screen when it is false. setMyContext must be called before any tap, because the context
 * field starts out null. setCourseId sets which course is sent.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.CopyOfActivity_PlayVideo;
import com.talneren.util.Address;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 自定义ViewPager控制滑动
 */
public class MeViewPager extends ViewPager {

	// 记录触屏事件
	private Context context = null;
	PointF downP = new PointF();
	PointF curP = new PointF();
	private AsyncHttpClient httpClient;
	private int userId;

	private int courseId;
	private Intent intent;
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	// 拦截所有触摸事件，交由本控件处理
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returning true on every event means child views never receive touches; all of them reach
		// onTouchEvent below.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {

		// 记录按下和移动的点
		curP.x = evt.getX();
		curP.y = evt.getY();

		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = evt.getX();
			downP.y = evt.getY();
			// 通过这个函数通知所有父组件，现在进行的是本控件的交互。
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (evt.getAction() == MotionEvent.ACTION_MOVE) {
			// This is repeated on each move so that an ancestor cannot take over a swipe halfway
			// through.
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (evt.getAction() == MotionEvent.ACTION_UP) {
			// 当手指离开的时候
			// A finger that moved less than the touch slop has tapped, not dragged.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Example: with a slop of 16 pixels, a press at (100,100) released at (110,95) counts
			// as a tap. A release at (130,100) goes on to the pager and may turn the page. A tap
			// returns false, so the pager never sees that release.
			if (Math.abs(downP.x - curP.x) < slop && Math.abs(downP.y - curP.y) < slop) {
				onSingleTouch();
				return false;
			}
		}

		return super.onTouchEvent(evt);

	}

	public void onSingleTouch(Object... psotion) {
		
		 
		// A missing id reads as 0, which this code treats as not logged in.
		userId = context.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id",0);
		// The intent is kept in a field because the request callback in isPurchase fills in and
		// starts this same intent later.
		intent=new Intent();
		if (userId == 0) {// 未登录的时候
			intent.setClass(context, Activity_Login.class);
			context.startActivity(intent);
		} else {
			isPurchase(userId,courseId);
		}
		

	}

	public MeViewPager(Context context) {
		super(context);
		// Each instance creates its own client, which both constructors do so that taps work
		// however the view is built.
		httpClient=new AsyncHttpClient();
	}

	public MeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		httpClient=new AsyncHttpClient();
	}
	/*
	 * 设置Context
	 */
	public void setMyContext(Context con){
		
		this.context=con;
	}
	

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	/**
	 * 查询是否有权限观看
	 */
	private void isPurchase(int userId,final int courseId) {

		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("courseId", courseId);
		// A failed request, an empty body, success set to false, or any exception while parsing
		// all leave the screen unchanged.
		httpClient.post(Address.ISPURCHASE, param, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				boolean pareseJSON = TextUtils.isEmpty(arg2);
				try {

					if (!pareseJSON) {
						JSONObject jsonObject = new JSONObject(arg2);
						// This throws if the reply has no message key, and such a reply then opens
						// nothing.
						jsonObject.getString("message");
						boolean success = jsonObject.getBoolean("success");
						if (success) {

							boolean entity = jsonObject.getBoolean("entity");
							if (entity) {
								intent.setClass(context, Activity_CourseChoose.class);
								intent.putExtra("courseId", courseId);
								context.startActivity(intent);
							} else {
                               
								intent.setClass(context, CopyOfActivity_PlayVideo.class);
								intent.putExtra("courseId", courseId);
								context.startActivity(intent);
							}

						}

					}

				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {

			}
		});

	}
	
	
}
