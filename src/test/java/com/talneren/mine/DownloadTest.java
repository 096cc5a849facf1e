/*
 * Exercises the download flow end to end under Robolectric. Lessons are queued from
 * ActivityDownLoadCourse, then appear in the Downloading and Finished tabs of
 * ActivityDownloadList, and are fetched by DownloadServices or TencentDownloadService. Robolectric
 * only records started services, so host creates both services and await passes each recorded
 * start Intent to the matching service's onStartCommand while it polls. Before any screen starts,
 * host also clears the static downloader map and the stored download rows, and copies the account
 * values from the course server into preferences. fast resets the stub delay that some tests slow.
 */
package com.talneren.mine;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talneren.AppTest;
import com.talneren.rendajingji.ActivityDownLoadCourse;
import com.talneren.rendajingji.ActivityDownloadList;
import com.talneren.rendajingji.Activity_Loadnumber;
import com.talneren.rendajingji.MediaPlayActivity_CC;
import com.talneren.rendajingji.R;
import com.talneren.service.DownloadServices;
import com.talneren.service.TencentDownloadService;
import com.talneren.service.ThreadImpl;
import com.talneren.util.Address;
import com.talneren.util.Const;
import com.talneren.util.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTest {
	/**
	 * Titles have the form course--section: rows are matched on the part after --, while file()
	 * names the video after the whole title.
	 */
	static final String CC = "微观经济学--1.1 需求定律", CC2 = "微观经济学--2.1 效用与偏好", CC3 = "微观经济学--2.2 预算约束",
			TX = "微观经济学--1.2 供给与均衡";
	/**
	 * Set by signIn in host; catalogue takes a user id so that a test can also view the list as a
	 * different user.
	 */
	int userId;
	/**
	 * Created in host; await passes them the Intents the app starts.
	 */
	DownloadServices cc;
	TencentDownloadService tx;

	/** The host's part: started services get their commands, binds get the running service's binder. */
	@Before
	public void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card
		userId = signIn();
		Const.downloaderHashMap.clear(); // a fresh process: no downloader left from another test
		for (com.talneren.entivity.DownloadInfo d : com.talneren.database.DataSet.getDownloadInfos())
			if (d != null)
				com.talneren.database.DataSet.removeDownloadInfo(d.getTitle()); // a fresh install: the database helper outlives a test
		// Only the first entry of each CCIdn array is used; its CCId and ccappKEY are stored as
		// CCIdn and CCKeyn, for n from 1 to 6.
		JSONObject accounts = JSON.parseObject(HttpManager.getStringContent(Address.APPCHILDCOURSE)).getJSONObject("cc");
		for (int n = 1; n <= 6; n++) {
			JSONObject a = accounts.getJSONArray("CCId" + n).getJSONObject(0);
			// commit() writes synchronously, so the values are there before the services are
			// created.
			app().getSharedPreferences("ccType", Context.MODE_PRIVATE).edit().putString("CCId" + n, a.getString("CCId")).putString("CCKey" + n, a.getString("ccappKEY")).commit();
		}
		// The services are created only; a bind to DownloadServices is answered with cc's onBind
		// binder, so a screen that binds reaches this same instance.
		cc = Robolectric.buildService(DownloadServices.class).create().get();
		tx = Robolectric.buildService(TencentDownloadService.class).create().get();
		Intent bind = new Intent(app(), DownloadServices.class);
		shadowOf((Application) app()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app(), DownloadServices.class), cc.onBind(bind));
	}

	@After
	public void fast() {
		StubServer.setVideoDelay(0);
	}

	void await(String what, BooleanSupplier done) {
		waitUntil(what, () -> {
			// Drained on every poll, so starts made while waiting reach the services too; the
			// class name picks cc or tx, and startId is always 1.
			for (Intent i; (i = shadowOf((Application) app()).getNextStartedService()) != null; ) {
				(i.getComponent().getClassName().equals(DownloadServices.class.getName()) ? cc : tx).onStartCommand(i, 0, 1);
			}
			return done.getAsBoolean();
		});
	}

	/** The course's download screen as the given user sees it, every chapter expanded. */
	static ExpandableListView catalogue(int user, int courseId) {
		ActivityDownLoadCourse a = start(ActivityDownLoadCourse.class, new Intent().putExtra("userId", user).putExtra("courseId", courseId));
		ExpandableListView list = a.findViewById(R.id.download_course_list);
		// Rows exist only once the adapter has groups; expanding every group lays out the lessons
		// of all chapters.
		waitUntil("the catalogue", () -> list.getExpandableListAdapter().getGroupCount() > 0);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
			list.expandGroup(g);
		return list;
	}

	/** Taps each lesson's download icon in the course's download screen. */
	void queue(int courseId, String... titles) {
		ExpandableListView list = catalogue(userId, courseId);
		for (String t : titles) {
			// For "a--1.1 b" the row text is "1.1 b"; a title without -- throws
			// ArrayIndexOutOfBoundsException.
			View row = row(list, t.split("--")[1]);
			row.findViewById(R.id.course_status).performClick();
		}
	}

	static View row(ViewGroup list, String text) {
		// Polls until a child row holds the text, then searches again to return it; only laid-out
		// children are searched.
		waitUntil("a row " + text, () -> find(list, text) != null);
		return find(list, text);
	}

	static View find(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	static File file(String title) {
		// The expected path is appvideos/<title>.mp4 under the app's external files dir.
		return new File(app().getExternalFilesDir(null), "appvideos/" + title + ".mp4");
	}

	static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static ActivityDownloadList list() {
		return start(ActivityDownloadList.class, new Intent());
	}

	static RecyclerView rows(Activity a, String tag) {
		// Idles the main looper so the fragment transaction from the tab click has run; before
		// that, findFragmentByTag could return null and getView would throw.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment f = ((ActivityDownloadList) a).getSupportFragmentManager().findFragmentByTag(tag);
		return f.getView().findViewById(R.id.finishRecycle);
	}

	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialogbtnsure).performClick();
	}

	@Test
	public void aCcLessonDownloadsWithProgressPausesResumesAndPlaysOffline() throws Exception {
		// Slows the stub so the download is still running when progress and pause are checked.
		StubServer.setVideoDelay(150);
		queue(1001, CC);
		ActivityDownloadList a = list();
		a.findViewById(R.id.download_layout).performClick();
		RecyclerView downloading = rows(a, "Downloading");
		// 200 KB shows as 0.20 M (204800 / 1048576 ≈ 0.195, rounded), and the progress must show
		// two decimals.
		await("progress", () -> texts(row(downloading, "1.1 需求定律")).toString().matches(".*下载中:0\\.\\d\\d M / 0\\.20 M.*"));
		row(downloading, "1.1 需求定律").findViewById(R.id.download_status).performClick();
		await("paused", () -> texts(row(downloading, "1.1 需求定律")).toString().contains("已暂停:"));
		long[] seen = {-1, 0}; // a piece already on the line still lands: wait until the file has not grown for a second
		waitUntil("the last piece", () -> {
			if (file(CC).length() != seen[0]) {
				seen[0] = file(CC).length();
				seen[1] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - seen[1] > 1000;
		});
		// Once the file has stopped growing, 600 ms more must add nothing, and the partial size
		// must lie strictly between 0 and the full 200 KB.
		long stopped = file(CC).length();
		Thread.sleep(600);
		assertEquals(stopped, file(CC).length());
		assertTrue(stopped > 0 && stopped < 200 * 1024);

		// A second tap resumes; the download is done when its row leaves Downloading and the file
		// reaches 200 KB.
		row(downloading, "1.1 需求定律").findViewById(R.id.download_status).performClick();
		await("finished", () -> find(downloading, "1.1 需求定律") == null && file(CC).length() == 200 * 1024);
		// The bytes must match what the stub serves, not only the length.
		assertArrayEquals(served("http://www.coursehub.example/cc/video/C1001A0101"), Files.readAllBytes(file(CC).toPath()));
		a.findViewById(R.id.finish_layout).performClick();
		RecyclerView finished = rows(a, "Finished");
		assertTrue(texts(row(finished, "1.1 需求定律")).contains("缓存完成 大小: 0.20 M"));
		assertTrue(texts(a).toString().matches(".*总空间.*/ 剩余.*"));
		// Tapping the finished row starts MediaPlayActivity_CC, and the test waits until that
		// screen shows its playing text.
		row(finished, "1.1 需求定律").findViewById(R.id.content).performClick();
		Activity play = next(a);
		assertTrue(play instanceof MediaPlayActivity_CC);
		waitUntil("offline play", () -> texts(play).contains("正在播放"));
	}

	@Test
	public void aTencentLessonResumesByRangeWhereItStopped() throws Exception {
		StubServer.setVideoDelay(150);
		queue(1001, TX);
		ActivityDownloadList a = list();
		a.findViewById(R.id.download_layout).performClick();
		RecyclerView downloading = rows(a, "Downloading");
		// Pauses only once bytes are on disk.
		await("started", () -> file(TX).length() > 0);
		row(downloading, "1.2 供给与均衡").findViewById(R.id.download_status).performClick();
		await("paused", () -> texts(row(downloading, "1.2 供给与均衡")).toString().contains("已暂停:"));
		waitUntil("the saved offset", () -> new ThreadImpl(app()).selectThreadInfo("http://static.coursehub.example/video/1001-1-2.mp4")
				.stream().anyMatch(t -> t.getFinished() > 0)); // the download thread saves where it stopped after its piece on the line
		long stopped = file(TX).length();
		try (RandomAccessFile f = new RandomAccessFile(file(TX), "rw")) {
			f.write(new byte[16]); // marks bytes already fetched: a resume by Range leaves them
		}
		row(downloading, "1.2 供给与均衡").findViewById(R.id.download_status).performClick();
		await("finished", () -> find(downloading, "1.2 供给与均衡") == null);
		byte[] served = served("http://static.coursehub.example/video/1001-1-2.mp4"), got = Files.readAllBytes(file(TX).toPath());
		// The pause came before the end of the video.
		assertTrue(stopped < served.length);
		// The zeros left at the head show that the resumed request did not rewrite from byte 0;
		// the rest must match the video exactly.
		assertArrayEquals(new byte[16], Arrays.copyOf(got, 16));
		assertArrayEquals(Arrays.copyOfRange(served, 16, served.length), Arrays.copyOfRange(got, 16, got.length));
	}

	@Test
	public void theDownloadCountHoldsTheNextLessonWaitingUntilTheReceiverStartsIt() {
		Activity_Loadnumber n = start(Activity_Loadnumber.class, new Intent());
		n.findViewById(R.id.loadnumone).performClick(); // 2
		StubServer.setVideoDelay(200);
		queue(1001, CC);
		await("the first under way", () -> file(CC).length() >= 48 * 1024); // so that it ends before the second
		queue(1001, CC2, CC3);
		ActivityDownloadList a = list();
		a.findViewById(R.id.download_layout).performClick();
		RecyclerView downloading = rows(a, "Downloading");
		// With the limit set to 2, the third lesson waits while two rows show the downloading
		// text.
		await("the third waits", () -> texts(row(downloading, "2.2 预算约束")).contains("等待下载"));
		assertEquals(2, texts(downloading).stream().filter(t -> t.startsWith("下载中")).count());
		a.finish();
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a); // the list's own receiver goes with it
		// Status 400 is the same value the other tests wait for once a lesson is done.
		await("all three finished through the receiver", () -> file(CC3).length() == 200 * 1024 && new File(file(CC3).getPath()).exists()
				&& com.talneren.database.DataSet.getDownloadStatus(CC3) == 400);
	}

	@Test
	public void downloadedLessonsStayMarkedForTheirUserAfterARestart() {
		queue(1001, CC);
		await("the download", () -> com.talneren.database.DataSet.getDownloadStatus(CC) == 400);
		com.talneren.database.DataSet.init(app()); // as RenDaApplication does when the app starts again
		// The mark is kept per user: the same lesson has no mark for another user id.
		assertTrue(texts(row(catalogue(userId, 1001), "1.1 需求定律")).contains("已下载"));
		assertFalse(texts(row(catalogue(userId + 1, 1001), "1.1 需求定律")).contains("已下载"));
	}

	@Test
	public void aFinishedTencentDownloadStaysFinishedWhenACcDownloadCompletes() {
		queue(1001, TX);
		await("the Tencent lesson", () -> file(TX).length() == 200 * 1024);
		queue(1001, CC);
		await("the CC lesson", () -> com.talneren.database.DataSet.getDownloadStatus(CC) == 400);
		ActivityDownloadList a = list();
		RecyclerView finished = rows(a, "Finished");
		// row() waits until the lesson from the other service is listed as finished.
		row(finished, "1.2 供给与均衡");
		a.findViewById(R.id.download_layout).performClick();
		long end = System.currentTimeMillis() + 3000;
		// await works as a three-second pause that still passes started services on, giving
		// receivers time to act.
		await("the receiver's turn", () -> System.currentTimeMillis() > end);
		// The finished lesson must not come back into Downloading.
		assertTrue(texts(rows(a, "Downloading")).toString(), find(rows(a, "Downloading"), "1.2 供给与均衡") == null);
	}

	@Test
	public void unfinishedDownloadsDeletedBySelectionLeaveNoCount() {
		// Slowed so that both lessons are still downloading during the edit.
		StubServer.setVideoDelay(300);
		queue(1001, CC, CC2);
		ActivityDownloadList a = list();
		a.findViewById(R.id.download_layout).performClick();
		RecyclerView downloading = rows(a, "Downloading");
		row(downloading, "2.1 效用与偏好");
		// Turns on edit mode; idling lets the rows show their check boxes.
		a.findViewById(R.id.course_edit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		row(downloading, "1.1 需求定律").findViewById(R.id.item_check).performClick();
		View tab = a.getSupportFragmentManager().findFragmentByTag("Downloading").getView();
		// (1) is the count of checked rows shown on the tab.
		assertTrue(texts(tab).contains("(1)"));
		tab.findViewById(R.id.deleteSection).performClick();
		confirm();
		waitUntil("the row gone", () -> find(downloading, "1.1 需求定律") == null);
		assertFalse(texts(tab).contains("(1)"));
	}

	@Test
	public void aRecreatedListShowsOneTabsFragment() {
		ActivityController<ActivityDownloadList> c = Robolectric.buildActivity(ActivityDownloadList.class, new Intent()).setup();
		c.get().findViewById(R.id.download_layout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// recreate() rebuilds the activity; the restored fragment and any newly added one must not
		// both be visible.
		ViewGroup frame = c.recreate().get().findViewById(R.id.frameLayout);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int shown = 0;
		for (int i = 0; i < frame.getChildCount(); i++)
			shown += frame.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		assertEquals(1, shown);
	}

	@Test
	public void finishedDownloadsAreDeletedSomeThenAllWithTheirFiles() {
		queue(1001, CC, CC2);
		await("both", () -> com.talneren.database.DataSet.getDownloadStatus(CC2) == 400 && com.talneren.database.DataSet.getDownloadStatus(CC) == 400);
		ActivityDownloadList a = list();
		RecyclerView finished = rows(a, "Finished");
		row(finished, "2.1 效用与偏好");
		a.findViewById(R.id.course_edit).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// In edit mode the edit button's text changes.
		assertEquals("取消", ((TextView) a.findViewById(R.id.course_edit)).getText().toString());
		row(finished, "1.1 需求定律").findViewById(R.id.item_check).performClick();
		assertTrue(texts(a).contains("(1)"));
		a.findViewById(R.id.deleteSection).performClick();
		confirm();
		waitUntil("one row gone", () -> find(finished, "1.1 需求定律") == null);
		assertFalse(texts(a).contains("(1)"));
		a.findViewById(R.id.deleteSection).performClick(); // nothing checked now: no dialog
		// The latest dialog is still the confirm dialog closed earlier, since no new one opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(file(CC).exists());
		assertTrue(file(CC2).exists());
		a.findViewById(R.id.deleteAll).performClick();
		confirm();
		waitUntil("all rows gone", () -> find(finished, "2.1 效用与偏好") == null);
		assertFalse(file(CC2).exists());
		// -1 once the lesson's row is gone from the database.
		assertEquals(-1, com.talneren.database.DataSet.getDownloadStatus(CC2));
	}

	@Test
	public void aTencentDownloadWhoseLineDropsShowsPausedAndKeepsItsOffset() throws Exception {
		// Two connections: the first only gives the length, the second a 206 body that is cut
		// after 1000 bytes.
		URL url = DownloadPartsTest.serve(out -> DownloadPartsTest.head(out, "200 OK", "Content-Length: 3000\r\n"), // the length first
				out -> {
					DownloadPartsTest.head(out, "206 Partial Content", "Transfer-Encoding: chunked\r\nContent-Range: bytes 0-2999/3000\r\n");
					DownloadPartsTest.chunk(out, 0, 1000); // and no more
				});
		String title = "微观经济学--9.9 断线";
		// The download row is added directly, pointing at the local server, instead of going
		// through the catalogue.
		com.talneren.entivity.DownloadInfo info = new com.talneren.entivity.DownloadInfo(file(title).getPath(), "", url.toString(), title, 0, "", 200, new java.util.Date(), 1, "TX");
		info.setUserId(userId);
		com.talneren.database.DataSet.addDownloadInfo(info);
		com.talneren.database.DataSet.saveData();
		// Starts the download by sending MSG_START straight to tx.
		tx.onStartCommand(new Intent("MSG_START").putExtra("url", url.toString()).putExtra("fileInfo", info), 0, 1);
		ActivityDownloadList a = list();
		a.findViewById(R.id.download_layout).performClick();
		RecyclerView downloading = rows(a, "Downloading");
		await("paused", () -> texts(row(downloading, "9.9 断线")).toString().contains("已暂停:"));
		// The saved offset equals the 1000 bytes received before the line dropped.
		assertEquals(1000, new ThreadImpl(app()).selectThreadInfo(url.toString()).get(0).getFinished());
	}

	@Test
	public void oneDownloadsThreadRowsLeaveTheSharedDatabaseOpenForAnother() {
		android.database.sqlite.SQLiteDatabase held = com.talneren.database.DBOpenHelper.getInstance(app()).getWritableDatabase(); // another download's write
		ThreadImpl one = new ThreadImpl(app());
		one.selectThreadInfo("http://static.coursehub.example/video/x.mp4");
		one.updateThreadInfo("http://static.coursehub.example/video/x.mp4", 0, 5);
		one.deleteThreadInfo("http://static.coursehub.example/video/x.mp4");
		// The shared database must still be open after this ThreadImpl's select, update and
		// delete.
		assertTrue(held.isOpen());
	}
}
