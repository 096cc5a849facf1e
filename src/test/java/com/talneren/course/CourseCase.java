package com.talneren.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.AppTest;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of this folder's tests: a finger's pull, list rows, dialogs. */
abstract class CourseCase extends AppTest {
	static JSONObject get(String url) {
		return JSON.parseObject(HttpManager.getStringContent(url));
	}

	/** A finger drags the list down from its top (down) or up from its bottom. */
	static void pull(PullToRefreshScrollView ptr, boolean down) {
		ScrollView sv = ptr.getRefreshableView();
		sv.scrollTo(0, down ? 0 : sv.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		int dir = down ? 1 : -1;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + dir * i * 40, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200 + dir * 400, 0));
	}

	/** The first text of each row on the screen (the course name). */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(texts(list.getChildAt(i)).get(0));
		}
		return out;
	}

	static void tapRow(ListView list, String name) {
		int i = rows(list).indexOf(name);
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
	}

	/** The next screen the activity started, past the tabs' update notice. */
	static Intent nextIntent(Activity from) {
		Intent i;
		do {
			i = shadowOf(from).getNextStartedActivity();
		} while (i != null && (i.getComponent() == null ? "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())
				: i.getComponent().getClassName().endsWith(".UpdateEditionActivity")));
		return i;
	}

	/** The screen the activity started next: its class and the course it was sent. */
	static Intent started(Activity from, Class<?> cls, int courseId) {
		Intent i = nextIntent(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(courseId, i.getIntExtra("courseId", -1));
		return i;
	}

	/** The message dialog on the screen now (loading dialogs aside). */
	static AlertDialog dialog() {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).isShowing() && all.get(i) instanceof AlertDialog && !(all.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) all.get(i);
			}
		}
		return null;
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	static void confirm(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a second pass, so that a request that should not be made would have shown. */
	static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitUntil("a second", () -> System.currentTimeMillis() > end);
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
