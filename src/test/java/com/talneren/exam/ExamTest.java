package com.talneren.exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneren.AppTest;
import com.talneren.rendajingji.Activity_ExamOfPeople;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

/** The exam tests' own helpers: a fresh student for each test (its counts, records and books start empty), the screens' lists. */
abstract class ExamTest extends AppTest {
	static final String POINTS = "知识点解析与练习";

	static JSONObject get(String url) {
		return JSON.parseObject(HttpManager.getStringContent(url));
	}

	/** Registers a new mobile, then logs in as signIn does. */
	static int newStudent() {
		String m = registered("123456");
		JSONObject e = get(Address.GETLOGIN_URL(m) + "&userPassword=123456").getJSONObject("entity");
		app().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", e.getIntValue("id")).commit();
		app().getSharedPreferences("userName", Context.MODE_PRIVATE).edit().putString("userName", e.getString("nickname")).commit();
		return e.getIntValue("id");
	}

	/** The exam centre as the course home opens it from its 知识点解析与练习 row, once its chapters show. */
	static Activity_ExamOfPeople centre(int courseId, String chapter) {
		Intent i = new Intent(app(), Activity_ExamOfPeople.class).putExtra("title", POINTS).putExtra("courseId", courseId);
		Activity_ExamOfPeople a = start(Activity_ExamOfPeople.class, i);
		waitUntil("the chapters", () -> texts(a).contains(chapter));
		return a;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the row of a list (ListView, GridView) that shows the given position. */
	static void tapRow(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The open dialog's message must be the given one; then its button is pressed. */
	static void answerDialog(String message, int button) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, org.robolectric.Shadows.shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Whether some text on the screen holds the given one (HTML text ends in blank lines). */
	static boolean shows(Activity a, String text) {
		return texts(a).stream().anyMatch(t -> t.contains(text));
	}

	static final int OK = DialogInterface.BUTTON_POSITIVE;
}
