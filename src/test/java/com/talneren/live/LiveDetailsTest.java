/*
 * Drives LiveDetailsActivity, opened with a courseId and a status extra, and the screens its enter
 * button and directory rows lead to. details signs in and waits for the course's text. opened
 * waits for a screen that is started after background work and checks its class. directoryRow
 * switches to the directory tab before clicking a row, and surface fires the system's surface
 * callbacks by hand. The tests cover the CC live room and replay, the Tencent player and its
 * buttons, the notices shown when nothing opens, the purchase dialog that leads to an order, and a
 * purchase made while the screen is paused.
 */
package com.talneren.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.cc.live.LiveDetailsActivity;
import com.live.cc.LiveReplayActivity;
import com.talneren.AppTest;
import com.talneren.rendajingji.ConfirmOrderActivity;
import com.talneren.rendajingji.LiveRoomActivity;
import com.talneren.rendajingji.R;
import com.talneren.rendajingji.TencentLiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LiveDetailsActivity (introduction, directory, enter button) and the screens it opens. */
public class LiveDetailsTest extends AppTest {
	private static LiveDetailsActivity details(int courseId, int status, String shown) {
		signIn();
		// Waiting for the shown text means the course data for this courseId and status has
		// arrived.
		LiveDetailsActivity a = start(LiveDetailsActivity.class, new Intent(app(), LiveDetailsActivity.class).putExtra("courseId", courseId).putExtra("status", status));
		waitUntil("the course " + shown, () -> texts(a).contains(shown));
		return a;
	}

	/** The next screen, once the app's background login or request has started it. */
	private static Activity opened(Activity from, Class<?> cls) {
		// The start happens after asynchronous work, so the test polls for a pending intent. Its
		// class is checked before next consumes it.
		waitUntil(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals(cls.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
		return next(from);
	}

	private static void directoryRow(Activity a, int position) {
		// The directory list is on the free_live_layout tab, which is opened first. The position
		// is also passed as the row id.
		a.findViewById(R.id.free_live_layout).performClick();
		ListView list = (ListView) a.findViewById(R.id.course_listview);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** What the system does when the screen's video surface appears or goes. */
	private static void surface(Activity a, int id, boolean created) {
		// Robolectric provides no real surface, so each callback registered on the fake holder is
		// called the way the system would call it.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(id)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			if (created) {
				c.surfaceCreated(holder);
			} else {
				c.surfaceDestroyed(holder);
			}
		}
	}

	private static int background(Activity a, int id) {
		// Returns the resource id the background drawable was created from, so it can be compared
		// with R.drawable constants.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static void confirm(String message) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The message must match exactly. The positive button is then pressed, and the main looper
		// is drained so the button's posted work runs.
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enteringALiveCourseLogsIntoTheCcRoomAndPlaysIt() {
		LiveDetailsActivity a = details(3001, 2, "微观经济学直播答疑");
		// Status 2 with a 直播中 session: the free course offers 进入直播间, and the directory lists both
		// sessions with their states.
		assertTrue(texts(a).containsAll(Arrays.asList("<p>每周直播答疑。</p>", "免费", "进入直播间", "第一讲 需求与供给答疑", "直播中", "第二讲 消费者理论答疑", "未开始")));
		assertTrue(texts(a).stream().anyMatch(s -> s.matches("直播时间：\\d{4}-\\d\\d-\\d\\d 至 \\d{4}-\\d\\d-\\d\\d")));
		a.findViewById(R.id.enter_live).performClick();
		Activity room = opened(a, LiveRoomActivity.class);
		// Entering the course saves the CC room id in the loginparams preferences before the room
		// opens.
		assertEquals("ROOM3001A", app().getSharedPreferences("loginparams", Context.MODE_PRIVATE).getString("roomid", ""));
		assertTrue(texts(room).containsAll(Arrays.asList("第一讲 需求与供给答疑", "直播中")));
		// Creating the surface starts DWLive playback, and destroying it stops playback.
		surface(room, R.id.live_room_surface, true);
		assertTrue(DWLive.getInstance().isPlaying());
		surface(room, R.id.live_room_surface, false);
		assertFalse(DWLive.getInstance().isPlaying());
	}

	@Test
	public void theDirectoryOpensALiveSessionAndSaysWhenOneHasNotStarted() {
		LiveDetailsActivity a = details(3001, 2, "第二讲 消费者理论答疑");
		// Row 1 is the 未开始 session, which gives a toast and opens no screen. Row 0 is live and
		// opens the room.
		directoryRow(a, 1);
		waitUntil("the notice", () -> "还未开始".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).peekNextStartedActivity());
		directoryRow(a, 0);
		assertTrue(texts(opened(a, LiveRoomActivity.class)).contains("第一讲 需求与供给答疑"));
	}

	@Test
	public void aLiveplayUrlPlaysInTheTencentPlayerWithItsButtons() {
		LiveDetailsActivity a = details(3007, 2, "货币银行学直播");
		a.findViewById(R.id.enter_live).performClick();
		// The player receives the flv URL as the liveUrl extra.
		assertEquals("http://www.coursehub.example/liveplay/3007.flv", shadowOf(a).peekNextStartedActivity().getStringExtra("liveUrl"));
		Activity p = opened(a, TencentLiveActivity.class);
		// Each button switches its icon on every click: orientation to portrait then landscape,
		// render mode to adjust then fill, play to start then pause. Back finishes the player.
		assertEquals(View.GONE, p.findViewById(R.id.progress).getVisibility());
		assertEquals(R.drawable.play_pause, background(p, R.id.btnPlay));
		p.findViewById(R.id.btnOrientation).performClick();
		assertEquals(R.drawable.portrait, background(p, R.id.btnOrientation));
		p.findViewById(R.id.btnOrientation).performClick();
		assertEquals(R.drawable.landscape, background(p, R.id.btnOrientation));
		p.findViewById(R.id.btnRenderMode).performClick();
		assertEquals(R.drawable.adjust_mode, background(p, R.id.btnRenderMode));
		p.findViewById(R.id.btnRenderMode).performClick();
		assertEquals(R.drawable.fill_mode, background(p, R.id.btnRenderMode));
		p.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.play_start, background(p, R.id.btnPlay));
		p.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.play_pause, background(p, R.id.btnPlay));
		p.findViewById(R.id.back_ll).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void thePlayerRefusesAUrlOfTheWrongKind() {
		for (String url : Arrays.asList("http://www.coursehub.example/liveplay/3007.m3u8", "rtmp://www.coursehub.example/liveplay/3007")) {
			Activity p = start(TencentLiveActivity.class, new Intent(app(), TencentLiveActivity.class).putExtra("liveUrl", url));
			// The URL serves as the assertion message. The rtmp URL ends with the pause icon, like
			// the flv stream above, and the m3u8 URL ends with the start icon.
			assertEquals(url, url.startsWith("rtmp") ? R.drawable.play_pause : R.drawable.play_start, background(p, R.id.btnPlay));
		}
	}

	@Test
	public void anEndedCourseReplaysThroughTheReplayLogin() {
		// Status 3 means the course has ended, so enter goes through the replay login to
		// LiveReplayActivity, where creating the surface starts DWLiveReplay.
		LiveDetailsActivity a = details(3005, 3, "计量经济学回顾");
		a.findViewById(R.id.enter_live).performClick();
		Activity replay = opened(a, LiveReplayActivity.class);
		assertTrue(texts(replay).containsAll(Arrays.asList("回归分析", "直播回放")));
		surface(replay, R.id.live_replay_surface, true);
		assertTrue(DWLiveReplay.getInstance().isPlaying());
	}

	@Test
	public void enterSaysWhyNothingOpens() {
		LiveDetailsActivity coming = details(3003, 1, "高等数学公开课");
		assertTrue(texts(coming).contains("进入直播间"));
		coming.findViewById(R.id.enter_live).performClick();
		// A course that has not started answers at once with a toast.
		assertEquals("直播尚未开始", ShadowToast.getTextOfLatestToast());

		LiveDetailsActivity noRecord = details(3008, 3, "财政学回顾");
		noRecord.findViewById(R.id.enter_live).performClick();
		// An ended course with no recording answers only after the replay login returns, and it
		// starts no screen.
		waitUntil("the replay login's answer", () -> "回放不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(noRecord).peekNextStartedActivity());
	}

	@Test
	public void aCourseNotBoughtOffersToBuyItAsALiveOrder() {
		LiveDetailsActivity coming = details(3004, 1, "线性代数强化班");
		// Course 3004 is not bought, so its price and 立即预约 are shown. Enter asks whether to buy,
		// and confirming opens ConfirmOrderActivity with resource livePay.
		assertTrue(texts(coming).containsAll(Arrays.asList("59.0", "立即预约")));
		coming.findViewById(R.id.enter_live).performClick();
		confirm("您未购买该课程,是否购买该课程!");
		assertEquals("livePay", shadowOf(coming).peekNextStartedActivity().getStringExtra("resource"));
		Activity order = next(coming);
		assertTrue(order instanceof ConfirmOrderActivity);
		waitUntil("the order", () -> texts(order).containsAll(Arrays.asList("线性代数强化班", "￥59")));

		LiveDetailsActivity now = details(3002, 2, "冲刺第一讲");
		// A directory row of a live course that is not bought asks the same question.
		directoryRow(now, 0);
		confirm("您未购买该课程,是否购买该课程!");
		Activity order2 = next(now);
		waitUntil("the order", () -> texts(order2).containsAll(Arrays.asList("宏观经济学冲刺直播", "￥99")));
	}

	@Test
	public void aCourseBoughtWhileAwayOpensItsSessionOnReturn() {
		// The controller is built here rather than through details, so the test can keep it to
		// pause and resume the same activity.
		int user = newUser();
		ActivityController<LiveDetailsActivity> c = Robolectric.buildActivity(LiveDetailsActivity.class,
				new Intent(app(), LiveDetailsActivity.class).putExtra("courseId", 3002).putExtra("status", 2)).setup();
		LiveDetailsActivity a = c.get();
		waitUntil("the course", () -> texts(a).contains("冲刺第一讲"));
		ViewPager pager = a.findViewById(R.id.live_viewPager);
		PagerAdapter before = pager.getAdapter();
		// The course is bought on the server while the screen is open, and pausing then resuming
		// must reload it.
		buy(user, 3002);
		c.pause().resume();
		// A new PagerAdapter instance shows that the reload has happened.
		waitUntil("the course again", () -> pager.getAdapter() != before);
		shadowOf(Looper.getMainLooper()).idle();
		directoryRow(a, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the course is bought, tapping the directory row starts a screen whose intent
		// carries the course's flv URL.
		assertEquals("http://www.coursehub.example/liveplay/3002.flv", shadowOf(a).peekNextStartedActivity().getStringExtra("liveUrl"));
	}
}
