/*
 * Two tests of the feedback screen. A non-empty text is sent, thanked with a toast, closes the
 * screen and is stored by StubServer under the new user's id. An empty text is refused with a
 * toast, leaves the screen open and stores nothing.
 */
package com.talneren.course;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talneren.rendajingji.Activity_Feedback;
import com.talneren.rendajingji.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends CourseCase {
	@Test
	public void sentTextIsStoredUnderTheUserAndTheScreenCloses() {
		int user = newUser();
		Activity a = start(Activity_Feedback.class, new Intent(app(), Activity_Feedback.class));
		((EditText) a.findViewById(R.id.test_components)).setText("视频 第二章 声音太小");
		a.findViewById(R.id.send_feedback).performClick();
		// The reply comes back asynchronously, so the test waits for the screen to finish before
		// reading the toast.
		waitUntil("the reply", a::isFinishing);
		assertEquals("提交成功,感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("视频 第二章 声音太小"), StubServer.feedback(user));
	}

	@Test
	public void emptyTextIsRefusedWithoutSending() {
		int user = newUser();
		Activity a = start(Activity_Feedback.class, new Intent(app(), Activity_Feedback.class));
		a.findViewById(R.id.send_feedback).performClick();
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		// settle() gives any stray request time to run before checking that nothing was sent.
		settle();
		assertFalse(a.isFinishing());
		assertTrue(StubServer.feedback(user).isEmpty());
	}
}
