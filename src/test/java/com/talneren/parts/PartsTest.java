/*
 * Exercises single components outside their usual screens. These are the exoplayer AVC config
 * parser on a hand-built decoder configuration record, the Polyv downloader's url lookup and
 * resumed transfer, the async image loader and DataSet's cache tables. They also include the tree
 * catalogue, several list adapters, fragments hosted in a bare FragmentActivity, MeViewPager's tap
 * routing and the download receiver. Helpers build the record and start-code-prefixed NAL units,
 * host activities and fragments, and read back started intents and drawable resource ids. Tests
 * that need the server create their own user with newUser and own courses through buy.
 */
package com.talneren.parts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.easefun.polyvsdk.DownloadProgressListener;
import com.easefun.polyvsdk.Downloader;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.video.AvcConfig;
import com.talneren.AppTest;
import com.talneren.adapter.DoloadListExpandAdapter;
import com.talneren.adapter.DownloadViewAdapter;
import com.talneren.adapter.ExchangeHistoryAdapter;
import com.talneren.adapter.TreeViewAdapter;
import com.talneren.database.AsyncImageLoader;
import com.talneren.database.DataSet;
import com.talneren.entivity.Course_childListEntity;
import com.talneren.entivity.DownloadInfo;
import com.talneren.entivity.DuiHuanEntity;
import com.talneren.entivity.Element;
import com.talneren.entivity.Entity_Save;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.entivity.Scarde_Entity;
import com.talneren.fragment.Exam_Fragment;
import com.talneren.fragment.Fragment_MineCourse;
import com.talneren.order.OrderTest;
import com.talneren.receiver.CourseDownLoadReceiver;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.CopyOfActivity_PlayVideo;
import com.talneren.rendajingji.R;
import com.talneren.service.DownloadServices;
import com.talneren.util.Address;
import com.talneren.view.MeViewPager;
import com.talneren.view.TreeViewItemClickListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartsTest extends AppTest {
	/** High-profile SPS: 120x68 macroblocks (1920x1088) cropped by 4 rows to 1080, VUI sample aspect 4:3 (extended). */
	private static final byte[] SPS = {0x67, 0x64, 0x00, 0x28, (byte) 0xac, (byte) 0xb4, 0x03, (byte) 0xc0, 0x11, 0x3f, 0x2f,
			(byte) 0xfe, 0x00, 0x08, 0x00, 0x07};
	private static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};

	/**
	 * Builds an AVCDecoderConfigurationRecord from these fields in order: version byte 1, the
	 * three profile and level bytes left zero, and a byte holding lengthSize - 1 in its low two
	 * bits. Next come 0xe1 declaring one SPS, the 16-bit SPS length with only its low byte set,
	 * the SPS, a PPS count of 1, the 16-bit PPS length and the PPS. spsLength may differ from the
	 * bytes actually copied, which yields a record claiming more than it holds.
	 */
	private static byte[] record(int lengthSize, int spsLength) {
		// The size is 6 header bytes, 2 length bytes, the SPS, 1 count byte, 2 length bytes and
		// the PPS; with the 16-byte SPS and 4-byte PPS that is 31.
		byte[] r = new byte[6 + 2 + SPS.length + 1 + 2 + PPS.length];
		r[0] = 1;
		// Minus binds tighter than |, so this is 0xfc | (lengthSize - 1): 4 gives 0xff and 3 gives
		// 0xfe.
		r[4] = (byte) (0xfc | lengthSize - 1);
		r[5] = (byte) 0xe1;
		r[7] = (byte) spsLength;
		System.arraycopy(SPS, 0, r, 8, SPS.length);
		// The byte after this count stays 0 as the high byte of the PPS length.
		r[8 + SPS.length] = 1;
		r[10 + SPS.length] = (byte) PPS.length;
		System.arraycopy(PPS, 0, r, 11 + SPS.length, PPS.length);
		return r;
	}

	/**
	 * Prefixes the four-byte start code 00 00 00 01, the form in which the parser stores SPS and
	 * PPS as initialization data; the 4-byte PPS becomes 8 bytes.
	 */
	private static byte[] startCode(byte[] nal) {
		byte[] out = new byte[nal.length + 4];
		out[3] = 1;
		System.arraycopy(nal, 0, out, 4, nal.length);
		return out;
	}

	private static FragmentActivity host() {
		return Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/**
	 * commitNow attaches the fragment at once, and idling runs whatever its views posted, so
	 * assertions can read the inflated views directly.
	 */
	private static FragmentActivity show(Fragment f) {
		FragmentActivity a = host();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String nextStarted(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Robolectric records the resource id a drawable was created from, which lets tests compare
	 * backgrounds and icons by id.
	 */
	private static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void avcConfigReadsSizeAndAspectFromTheSps() throws Exception {
		AvcConfig c = AvcConfig.parse(new ParsableByteArray(record(4, SPS.length)));
		// The length field size is the low two bits plus one, so 0xff gives 4.
		assertEquals(4, c.nalUnitLengthFieldLength);
		assertArrayEquals(startCode(SPS), c.initializationData.get(0));
		assertArrayEquals(startCode(PPS), c.initializationData.get(1));
		assertEquals(1920, c.width);
		assertEquals(1080, c.height);
		assertEquals(4 / 3f, c.pixelWidthHeightRatio, 1e-6);
	}

	@Test
	public void avcConfigRejectsMalformedRecords() {
		// A record claiming a 200-byte SPS runs past its 31 bytes and fails as a parse error. A
		// 3-byte length field is refused with IllegalStateException.
		assertThrows(ParserException.class, () -> AvcConfig.parse(new ParsableByteArray(record(4, 200))));
		assertThrows(IllegalStateException.class, () -> AvcConfig.parse(new ParsableByteArray(record(3, SPS.length))));
	}

	@Test
	public void polyvDownloaderGetsTheUrlsThenDownloadsAndResumes() throws Exception {
		String vid = "pv1002a0222";
		// The id-only constructor serves the metadata: load fetches the download urls in the
		// background, and getDownloadUrl throws NullPointerException until they arrive, so the
		// poll counts that as not yet.
		Downloader meta = new Downloader(vid);
		meta.load();
		waitUntil("the download urls", () -> {
			try {
				return !meta.getDownloadUrl(3).isEmpty();
			} catch (NullPointerException notYet) {
				return false;
			}
		});
		// Index 4 yields an empty string rather than an exception.
		assertEquals("", meta.getDownloadUrl(4));
		URL url = new URL(meta.getDownloadUrl(1));
		File file = new File(app().getCacheDir(), vid + ".mp4");
		// The url-and-file constructor does the transfer. begin returns only after the transfer
		// stops, since the file length is read right after it.
		Downloader d = new Downloader(url, file);
		List<long[]> progress = new ArrayList<>();
		int[] done = {0};
		boolean[] stopOnce = {true};
		DownloadProgressListener l = new DownloadProgressListener() {
			public void onDownloadSize(long downloaded, long total) {
				progress.add(new long[] {downloaded, total});
				// stopOnce makes the listener stop the transfer a single time, after at least
				// 50000 bytes, which leaves a partial file to resume.
				if (downloaded >= 50000 && stopOnce[0]) {
					stopOnce[0] = false;
					d.stop();
				}
			}

			public void onDownloadSuccess() {
				done[0]++;
			}
		};
		d.begin(vid, l);
		long part = file.length();
		// The partial file lies between the stop threshold and the full 200 KiB, and no success
		// was reported.
		assertTrue(part >= 50000 && part < 200 * 1024);
		assertEquals(0, done[0]);
		// start is called before the second begin, which then continues from the partial file.
		d.start();
		progress.clear();
		d.begin(vid, l);
		assertEquals(1, done[0]);
		// The first report after resuming is at most one 1024-byte chunk past the partial length,
		// so the transfer resumed instead of restarting. The last report is 204800 of 204800.
		assertTrue(progress.get(0)[0] > part && progress.get(0)[0] <= part + 1024);
		assertArrayEquals(new long[] {200 * 1024, 200 * 1024}, progress.get(progress.size() - 1));
		byte[] whole;
		try (InputStream in = url.openStream()) {
			whole = in.readAllBytes();
		}
		byte[] got = java.nio.file.Files.readAllBytes(file.toPath());
		assertEquals((byte) (whole[0] ^ 'p'), got[0]); // the first chunk of a fresh download is mixed with the id's first letter
		// Bytes 1 to 1023 are not compared, and from 1024 on the file matches the served bytes
		// exactly.
		assertArrayEquals(Arrays.copyOfRange(whole, 1024, whole.length), Arrays.copyOfRange(got, 1024, got.length));
	}

	@Test
	public void asyncImageLoaderFetchesCachesAndCallsBack() {
		List<String> paths = new ArrayList<>();
		List<Bitmap> bitmaps = new ArrayList<>();
		// The callback receives each path and its bitmap once the background fetch ends.
		AsyncImageLoader loader = new AsyncImageLoader(app(), (path, bitmap) -> {
			paths.add(path);
			bitmaps.add(bitmap);
		});
		String path = "images/course/1001.png";
		// The first call finds nothing cached, returns null and starts the fetch.
		assertNull(loader.loadImage(path));
		waitUntil("the image", () -> !paths.isEmpty());
		assertEquals(Collections.singletonList(path), paths);
		assertNotNull(bitmaps.get(0));
		// The loader saves the image under the same relative path inside the external cache dir.
		File saved = new File(app().getExternalCacheDir(), path);
		waitUntil("the file cache", () -> saved.length() > 0);
		// Once loaded, the same Bitmap instance comes back synchronously.
		assertSame(bitmaps.get(0), loader.loadImage(path));
		loader.quit();
	}

	@Test
	public void dataSetCacheTablesReadBackWhatWasSaved() {
		DataSet.init(app());
		Entity_Save course = new Entity_Save("国际经济学", 1008, "images/course/1008.png", "经济学", "王强");
		// Saving the same course twice leaves a single matching row. The table may hold other
		// courses, hence the filter by name.
		DataSet.savecourse("allcourse", Arrays.asList(course, course));
		List<Entity_Save> courses = new ArrayList<>();
		for (Entity_Save s : DataSet.selectCourse("allcourse"))
			if (s.getName().equals("国际经济学"))
				courses.add(s);
		assertEquals(1, courses.size());
		assertEquals(1008, courses.get(0).getId());
		assertEquals("images/course/1008.png", courses.get(0).getLogo());
		assertEquals("经济学", courses.get(0).getFenlei());
		assertEquals("王强", courses.get(0).getTeacher());

		// This three-argument Entity_Save keeps an id that reads back as the course id, plus a
		// logo path.
		DataSet.saveMangercourse("manger", Collections.singletonList(new Entity_Save(7, "经济学院", "images/org/7.png")));
		Entity_Save org = DataSet.selectMangerCourse("manger").get(0);
		assertEquals(7, org.getCourseId());
		assertEquals("images/org/7.png", org.getLogo());

		DataSet.saveNmae("search", "宏观");
		// A repeated search term is stored once, and delete empties the table.
		DataSet.saveNmae("search", "宏观");
		assertEquals(Collections.singletonList("宏观"), DataSet.selectName("search"));
		DataSet.delete("search");
		assertTrue(DataSet.selectName("search").isEmpty());

		Bitmap bm = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		// Images are stored under a key and read back at their 8x6 size; an unknown key gives
		// null.
		DataSet.saveImage("imagetab", new BitmapDrawable(app().getResources(), bm), "logo-1008");
		Bitmap back = ((BitmapDrawable) DataSet.getDrawable("imagetab", "logo-1008")).getBitmap();
		assertEquals(8, back.getWidth());
		assertEquals(6, back.getHeight());
		assertNull(DataSet.getDrawable("imagetab", "none"));
	}

	@Test
	public void treeCatalogueExpandsCollapsesAndPlaysALesson() {
		int userId = newUser();
		// Root, chapter and lesson are chained by the ids and levels passed to element. The root
		// starts expanded so that the chapter is visible.
		Element root = element(1, 0, 0, "微观经济学", true), chapter = element(2, 1, 1, "第一章 需求与供给", true),
				lesson = element(3, 2, 2, "1.1 需求定律", false);
		root.setExpanded(true);
		lesson.setVideoUrl("C1001A0101");
		lesson.setKpointId(100101);
		lesson.setIsfree(1);
		lesson.setCcAccount("CCId1");
		FragmentActivity a = host();
		ListView list = new ListView(a);
		a.setContentView(list);
		// The first list holds the elements to show and the second holds all elements, from which
		// expanding adds rows.
		TreeViewAdapter adapter = new TreeViewAdapter(a, new ArrayList<>(Arrays.asList(root, chapter)),
				new ArrayList<>(Arrays.asList(root, chapter, lesson)), a.getLayoutInflater());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new TreeViewItemClickListener(a, adapter, userId, 1001, null));
		shadowOf(Looper.getMainLooper()).idle();
		// At first only the chapter's title appears; the lesson stays hidden until the chapter
		// opens.
		assertEquals(Collections.singletonList("第一章 需求与供给"), texts(list));

		// Position 1 is the chapter row. Tapping it adds the lesson, labelled 试听 because isfree is
		// 1.
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(list).containsAll(Arrays.asList("第一章 需求与供给", "1.1 需求定律", "试听")));

		// Tapping the free lesson broadcasts play with its video url, kpoint id and free flag. It
		// also marks the lesson current and watched, and the view is recorded on the server.
		list.performItemClick(null, 2, 2);
		List<Intent> sent = shadowOf((android.app.Application) app()).getBroadcastIntents();
		Intent play = sent.get(sent.size() - 1);
		assertEquals("play", play.getAction());
		assertEquals("C1001A0101", play.getStringExtra("URL"));
		assertEquals(100101, play.getIntExtra("videoId", 0));
		assertEquals(1, play.getIntExtra("listIsFree", 0));
		assertTrue(lesson.isCurrentVideo() && lesson.isHasWatchVideo());
		waitUntil("the watch record", () -> OrderTest.get(Address.HOST + "webapp/userlearningrecords?currentPage=1&userId=" + userId)
				.toJSONString().contains("1.1 需求定律"));

		// A second tap on the chapter collapses it again.
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(texts(list).contains("1.1 需求定律"));
	}

	@Test
	public void mineCourseFragmentListsBoughtCoursesAndOpensTheCourseHome() {
		int userId = newUser();
		// buy makes course 1008 owned by this user, so the fragment's list is not empty and
		// no_course stays hidden.
		buy(userId, 1008);
		FragmentActivity a = show(new Fragment_MineCourse());
		waitUntil("my courses", () -> texts(a).contains("国际经济学"));
		assertEquals(View.GONE, a.findViewById(R.id.no_course).getVisibility());
		ListView list = a.findViewById(R.id.course_listview);
		// A bought course opens its course home with isMyCourse true.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_CourseChoose.class.getName(), i.getComponent().getClassName());
		assertEquals(1008, i.getIntExtra("courseId", 0));
		assertTrue(i.getBooleanExtra("isMyCourse", false));
	}

	@Test
	public void examFragmentShowsTheQuestionWithItsRightOptionsMarked() {
		QstMiddleEntity q = new QstMiddleEntity();
		q.setQstType(2);
		// isAsr lists the orders of the right options, here A and C.
		q.setIsAsr("AC");
		q.setQstContent("<p>需求曲线右移的原因</p>");
		List<OptionsEntity> options = new ArrayList<>();
		for (String order : new String[] {"A", "B", "C", "D"}) {
			OptionsEntity o = new OptionsEntity();
			o.setOptOrder(order);
			o.setOptContent("选项" + order);
			options.add(o);
		}
		q.setOptionList(options);
		// Question type 2 is labelled as multiple choice.
		FragmentActivity a = show(new Exam_Fragment(Collections.singletonList(q), 0));
		assertTrue(texts(a).containsAll(Arrays.asList("(多选题)", "A", "B", "C", "D")));
		ListView list = a.findViewById(R.id.listViewti);
		List<Boolean> marked = new ArrayList<>();
		for (int p = 0; p < 4; p++) {
			Drawable bg = list.getChildAt(p).findViewById(R.id.current_text).getBackground();
			// Each right option gets the duo_chekd background. With AC that is A and C, giving
			// true, false, true, false.
			marked.add(bg != null && resId(bg) == R.drawable.duo_chekd);
		}
		assertEquals(Arrays.asList(true, false, true, false), marked);
	}

	/**
	 * Dispatches a down and an up at the same point 50 ms apart, which forms a plain tap for views
	 * that act on touch events.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void meViewPagerTapSendsAGuestToLoginAndAStudentToThePlayerOrTheCourseHome() {
		FragmentActivity a = host();
		MeViewPager pager = new MeViewPager(a);
		pager.setMyContext(a);
		pager.setCourseId(1008);
		a.setContentView(pager);
		// A guest's tap opens login at once, without waiting on the server.
		tap(pager);
		assertEquals(Activity_Login.class.getName(), nextStarted(a));

		int userId = newUser();
		// A signed-in user who has not bought course 1008 is sent to the player after the
		// asynchronous purchase check. After buying, the same tap opens the course home with the
		// course id.
		tap(pager);
		waitUntil("the purchase check", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(CopyOfActivity_PlayVideo.class.getName(), nextStarted(a));
		buy(userId, 1008);
		tap(pager);
		waitUntil("the purchase check", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_CourseChoose.class.getName(), i.getComponent().getClassName());
		assertEquals(1008, i.getIntExtra("courseId", 0));
	}

	@Test
	public void downloadViewAdapterShowsTheLessonNameAndProgressAndRemovesRows() {
		// The title carries both course and lesson, but the row shows only the lesson part, 2.1
		// 汇率决定, along with the size text and the progress value 40.
		DownloadInfo info = new DownloadInfo("/x.mp4", "CCId1", "C1008A0821", "国际经济学--2.1 汇率决定-1", 40, "80K/200K", 200, new Date(), 1, "CC");
		info.setStatusInfo("下载中");
		List<DownloadInfo> infos = new ArrayList<>(Collections.singletonList(info));
		DownloadViewAdapter adapter = new DownloadViewAdapter(app(), infos);
		View row = adapter.getView(0, null, null);
		assertTrue(texts(row).containsAll(Arrays.asList("2.1 汇率决定", "80K/200K", "下载中")));
		assertEquals(40, ((ProgressBar) row.findViewById(R.id.progressbar)).getProgress());
		// removeItem drops the row from the adapter's list.
		adapter.removeItem(0);
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void exchangeHistoryAdapterShowsCourseTimeAndLogo() {
		DuiHuanEntity e = new DuiHuanEntity();
		e.setCourseName("线性代数");
		e.setEndTime("2025-06-30");
		e.setMobileLogo("images/course/1005.png");
		FragmentActivity a = host();
		ListView list = new ListView(a);
		a.setContentView(list);
		list.setAdapter(new ExchangeHistoryAdapter(a, Collections.singletonList(e)));
		shadowOf(Looper.getMainLooper()).idle();
		// The row shows the course name and the end time after the exchange-time label; the logo
		// loads asynchronously.
		assertEquals(Arrays.asList("线性代数", "兑换时间：2025-06-30"), texts(list));
		ImageView img = list.getChildAt(0).findViewById(R.id.history_img);
		waitUntil("the logo", () -> img.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void downloadChoiceListShowsEachLessonStateAndOnlyOffersNewOnes() {
		Scarde_Entity group = new Scarde_Entity();
		group.setVieoNameString("第二章 汇率");
		group.setCourseNameString("国际经济学");
		List<Course_childListEntity> kids = new ArrayList<>();
		// There is one child per status: -1 not downloaded, 400 finished and 200 already queued,
		// as the toasts below show.
		for (int status : new int[] {-1, 400, 200}) {
			Course_childListEntity c = new Course_childListEntity();
			c.setVideoName("课" + status);
			c.setDownloadStatus(status);
			kids.add(c);
		}
		group.setChildList(kids);
		List<int[]> asked = new ArrayList<>();
		DoloadListExpandAdapter adapter = new DoloadListExpandAdapter(app(), Collections.singletonList(group),
				(g, c, down) -> asked.add(new int[] {g, c, down ? 1 : 0}));
		assertEquals(Collections.singletonList("第二章 汇率(国际经济学)"), texts(adapter.getGroupView(0, false, null, null)));
		int[] icons = {R.drawable.course_download, R.drawable.course_delete, R.drawable.course_not_finish};
		String[] toasts = {null, "已下载完成", "已加到下载列表"};
		// Only the -1 child asks for a download, and it shows no toast. The finished child shows
		// the delete icon and the local label and says it is done; the queued one says it is
		// already in the list.
		for (int c = 0; c < 3; c++) {
			View row = adapter.getChildView(0, c, false, null, null);
			ImageView status = row.findViewById(R.id.course_status);
			assertEquals(icons[c], shadowOf(status.getDrawable()).getCreatedFromResId());
			assertEquals(c == 1, row.findViewById(R.id.text_local).getVisibility() == View.VISIBLE);
			status.performClick();
			assertEquals(toasts[c], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(1, asked.size());
		assertArrayEquals(new int[] {0, 0, 1}, asked.get(0));
	}

	private static DownloadInfo download(String title, int status) {
		// Builds a CC download record whose file path and video id are derived from the title,
		// with zero progress.
		return new DownloadInfo("/" + title + ".mp4", "CCId1", "v-" + title, title, 0, "", status, new Date(), 1, "CC");
	}

	@Test
	public void downloadReceiverStartsTheNextPendingDownloadAndReportsFailures() {
		DataSet.init(app());
		// One record is finished (400) and one is waiting (100), so a finished report should move
		// the queue on.
		DataSet.addDownloadInfo(download("宏观经济学--1.1", 400));
		DataSet.addDownloadInfo(download("宏观经济学--1.2", 100));
		CourseDownLoadReceiver r = new CourseDownLoadReceiver();
		// A status 400 report starts DownloadServices for the waiting record, passing its title
		// and account, and shows no toast.
		r.onReceive(app(), new Intent().putExtra("title", "宏观经济学--1.1").putExtra("status", 400));
		Intent next = shadowOf((android.app.Application) app()).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), next.getComponent().getClassName());
		assertEquals("宏观经济学--1.2", next.getStringExtra("title"));
		assertEquals("CCId1", next.getStringExtra("ccAccount"));
		assertNull(ShadowToast.getTextOfLatestToast());

		// For status 200 reports carrying an error code, a network error starts nothing and stays
		// silent. A processing failure asks for a retry, and an invalid request points to the
		// account details.
		r.onReceive(app(), new Intent().putExtra("status", 200).putExtra("errorCode", ErrorCode.NETWORK_ERROR.Value()));
		assertNull(shadowOf((android.app.Application) app()).getNextStartedService());
		assertNull(ShadowToast.getTextOfLatestToast());
		r.onReceive(app(), new Intent().putExtra("status", 200).putExtra("errorCode", ErrorCode.PROCESS_FAIL.Value()));
		assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
		r.onReceive(app(), new Intent().putExtra("status", 200).putExtra("errorCode", ErrorCode.INVALID_REQUEST.Value()));
		assertEquals("下载失败，请检查帐户信息", ShadowToast.getTextOfLatestToast());
	}
}
