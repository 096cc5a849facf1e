/*
 * Walks the purchase flow against the stub server. From the course home or the player, the buy
 * prompt leads to ConfirmOrderActivity. Confirming the order either leaves it unpaid or, with
 * StubServer billing set to paid, broadcasts purchase_ok and unlocks the course. The lock is
 * checked from two sides: by tapping a paid lesson in the catalogue and by asking the ISPURCHASE
 * endpoint. Each test that needs an account creates its own user with newUser, and the billing
 * switch is reset in a finally block so that later tests see unpaid orders.
 */
package com.talneren.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneren.AppTest;
import com.talneren.rendajingji.ActivityMyCourse;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_MuLu;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.CopyOfActivity_PlayVideo;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {
	private static final int COURSE = 1008; // 国际经济学, ￥149, lesson 2 not free

	/**
	 * Fetches the url through the app's own HttpManager and parses the body as one JSON object;
	 * PartsTest reuses it to query the stub server.
	 */
	public static JSONObject get(String url) {
		return JSON.parseObject(HttpManager.getStringContent(url));
	}

	/**
	 * True once any broadcast with action purchase_ok has gone through the application; a paid
	 * order announces itself this way.
	 */
	private static boolean purchaseOk() {
		return shadowOf((android.app.Application) app()).getBroadcastIntents().stream().anyMatch(i -> "purchase_ok".equals(i.getAction()));
	}

	private static Intent course() {
		return new Intent().putExtra("courseId", COURSE);
	}

	/** Confirms the latest "buy this course?" dialog and opens the order screen it starts. */
	private static ConfirmOrderActivity buyFrom(Activity from) {
		// Takes the latest dialog and asserts it is the not-yet-bought prompt. Then it accepts the
		// prompt and idles the main looper, so the start of the order screen is recorded before
		// next reads it.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您未购买该课程,是否购买该课程!", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ConfirmOrderActivity order = (ConfirmOrderActivity) next(from);
		// The price arrives asynchronously, and waiting for it also ensures that the order screen
		// has loaded course 1008.
		waitUntil("the price", () -> texts(order).contains("￥149"));
		assertTrue(texts(order).contains("国际经济学"));
		return order;
	}

	private static CopyOfActivity_PlayVideo player() {
		// isMyCourse false opens the player as for a course the user does not own.
		CopyOfActivity_PlayVideo p = start(CopyOfActivity_PlayVideo.class, course().putExtra("isMyCourse", false));
		waitUntil("the course in the player", () -> texts(p).contains("国际经济学"));
		return p;
	}

	/** Taps the first lesson of chapter 2 (not free) in the catalogue the player hosts (started with the player's intent): its "play" broadcast reaches the player. */
	private static void tapLockedLesson(int userId) {
		// The catalogue loads by itself from the course and user ids, and its adapter is set only
		// once that load ends, hence the wait.
		Activity mulu = start(Activity_MuLu.class, course().putExtra("userId", userId).putExtra("catalogueData", "noback"));
		ExpandableListView list = mulu.findViewById(R.id.list_mulu);
		waitUntil("the catalogue", () -> list.getExpandableListAdapter() != null);
		list.expandGroup(1);
		// Group 1 is the second chapter. Its child 0 is turned into a flat list position because
		// performItemClick counts positions in the expanded list.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		// Idling delivers the play broadcast to the player before the caller reads the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unpaidOrderSaysSoAndTheCourseStaysLocked() {
		int userId = newUser();
		Activity home = start(Activity_CourseChoose.class, course());
		waitUntil("the course home", () -> texts(home).contains("国际经济学"));
		home.findViewById(R.id.course_download).performClick();
		ConfirmOrderActivity order = buyFrom(home);
		((RadioButton) order.findViewById(R.id.pay_weixin)).performClick();
		order.findViewById(R.id.order_confirm).performClick();
		TextView state = order.findViewById(R.id.order_state);
		waitUntil("the payment answer", () -> state.getText().length() > 0);
		// An unpaid answer appears in the state line and the confirm button stays enabled for a
		// retry; no purchase_ok broadcast is sent.
		assertEquals("支付未完成：订单未支付", state.getText().toString());
		assertTrue(order.findViewById(R.id.order_confirm).isEnabled());
		assertFalse(purchaseOk());

		// The lesson still refuses to play, and the server still reports the course as not bought.
		player();
		tapLockedLesson(userId);
		assertEquals("请先购买，暂不能播放", ShadowToast.getTextOfLatestToast());
		assertFalse(get(Address.ISPURCHASE + "?userId=" + userId + "&courseId=" + COURSE).getBooleanValue("entity"));
	}

	@Test
	public void paidOrderUnlocksThePlayerAndListsTheCourseUnderMyCourses() {
		int userId = newUser();
		CopyOfActivity_PlayVideo p = player();
		p.findViewById(R.id.buy_course).performClick();
		ConfirmOrderActivity order = buyFrom(p);
		// setBillingPaid is static server state, so it is reset in finally even if the wait times
		// out.
		StubServer.setBillingPaid(true);
		try {
			order.findViewById(R.id.order_confirm).performClick();
			waitUntil("the order to finish", order::isFinishing);
		} finally {
			StubServer.setBillingPaid(false);
		}
		assertTrue(purchaseOk());
		// The player reloads after purchase_ok and hides its buy button.
		waitUntil("the player to reload", () -> !p.findViewById(R.id.buy_course).isShown());
		tapLockedLesson(userId);
		// A tapped locked lesson no longer gives the buy-first toast.
		assertNotEquals("请先购买，暂不能播放", ShadowToast.getTextOfLatestToast());

		Activity mine = start(ActivityMyCourse.class, new Intent());
		waitUntil("my courses", () -> texts(mine).contains("国际经济学"));
	}

	@Test
	public void guestIsSentToLogIn() {
		// Without a signed-in user, the order screen finishes during creation and starts the login
		// screen.
		ConfirmOrderActivity order = start(ConfirmOrderActivity.class, course());
		assertTrue(order.isFinishing());
		assertEquals(Activity_Login.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}
}
