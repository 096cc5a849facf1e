/*
 * Robolectric tests of the course centre tab: paging its course list with pulls, switching subject
 * tabs, keeping a late page with the tab that asked for it, surviving a failed pull-up, the labels
 * and taps of rows and banners, the pager's tap-to-login, and the QR scan that opens a URL after a
 * confirm dialog. Most tests begin with openCentre, which sets the shared tabs and list fields
 * that the other private helpers read. The pull, row, intent, dialog and settle helpers come from
 * CourseCase. Some tests replace the fragment's private httpClient by reflection, or call its
 * refresh listener directly, instead of dragging.
 */
package com.talneren.course;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.talneren.fragment.Fragment_CourseCentre;
import com.talneren.rendajingji.Activity_Child_Home;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_Search;
import com.talneren.rendajingji.Activity_Tabs;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.view.MeViewPager;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseCentreTest extends CourseCase {
	/**
	 * Null until openCentre runs; page and tapBanner take the pager as an argument instead, so
	 * they do not use it.
	 */
	private Activity tabs;
	private ListView list;

	private void openCentre() {
		tabs = start(Activity_Tabs.class, new Intent(app(), Activity_Tabs.class));
		list = tabs.findViewById(R.id.new_listView);
		// The first page of the centre holds 4 courses.
		waitUntil("the course rows", () -> rows(list).size() == 4);
	}

	private void waitRows(String... names) {
		// Waits for the exact names in order, not only the row count.
		waitUntil(Arrays.toString(names), () -> rows(list).equals(Arrays.asList(names)));
	}

	@Test
	public void pullUpLoadsTheNextPageUntilTheLastAndPullDownStartsAgain() {
		openCentre();
		PullToRefreshScrollView ptr = tabs.findViewById(R.id.course_scrollview);
		waitRows("微观经济学", "宏观经济学", "计量经济学", "国际经济学");
		// Page 2 adds 4 rows, 4 + 4 = 8; page 3 adds 2, 8 + 2 = 10, so page 3 is the last.
		pull(ptr, false);
		waitUntil("page 2", () -> rows(list).size() == 8);
		pull(ptr, false);
		waitUntil("page 3", () -> rows(list).size() == 10);
		assertEquals(Arrays.asList("经济学考研全程班", "数学基础套餐"), rows(list).subList(8, 10));
		pull(ptr, false);
		// The extra pull-up must start no request; the second's wait lets a wrong page arrive
		// before the count is checked.
		settle();
		assertTrue("no page after the last", shown(list) && rows(list).size() == 10);
		// A pull-down starts again from page 1, so the list drops back to its 4 rows.
		pull(ptr, true);
		waitUntil("page 1 again", () -> rows(list).size() == 4);
	}

	@Test
	public void subjectTabsListThatSubjectsCourses() {
		openCentre();
		tabs.findViewById(R.id.mathCourse).performClick();
		waitRows("高等数学", "线性代数", "概率论与数理统计", "数学基础套餐");
		// The indicator under the math tab shows, and the one under all courses hides.
		assertTrue(shown(tabs.findViewById(R.id.view_math)));
		assertFalse(shown(tabs.findViewById(R.id.view_all)));
		tabs.findViewById(R.id.economicsCourse).performClick();
		waitRows("微观经济学", "宏观经济学", "计量经济学", "国际经济学");
		pull((PullToRefreshScrollView) tabs.findViewById(R.id.course_scrollview), false);
		// Paging within the economics tab adds only that subject's one remaining course.
		waitRows("微观经济学", "宏观经济学", "计量经济学", "国际经济学", "经济学考研全程班");
		tabs.findViewById(R.id.allCourse).performClick();
		// Going back to all courses shows page 1 alone, not the pages loaded before.
		waitRows("微观经济学", "宏观经济学", "计量经济学", "国际经济学");
	}

	private Fragment_CourseCentre centre() {
		// Searches by type, so it does not depend on where the manager keeps the fragment.
		for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments())
			if (f instanceof Fragment_CourseCentre)
				return (Fragment_CourseCentre) f;
		throw new AssertionError("no course centre");
	}

	@Test
	public void aPageThatArrivesAfterAnotherTabWasPickedStaysWithItsOwnTab() {
		openCentre();
		// The math tab is picked before page 2 of all courses answers; the settle below gives that
		// late page time to land in the wrong list.
		centre().onPullUpToRefresh(null); // page 2 of all courses is on its way
		tabs.findViewById(R.id.mathCourse).performClick();
		waitRows("高等数学", "线性代数", "概率论与数理统计", "数学基础套餐");
		settle();
		assertEquals(Arrays.asList("高等数学", "线性代数", "概率论与数理统计", "数学基础套餐"), rows(list));
		tabs.findViewById(R.id.allCourse).performClick();
		// 8 rows mean the late page 2 was kept for the all-courses tab and is shown when that tab
		// returns.
		waitUntil("all courses with page 2", () -> rows(list).size() == 8);
	}

	@Test
	public void aPullUpThatFindsNoNetworkKeepsTheCoursesAndTheNextPullLoadsThatPage() {
		openCentre();
		Fragment_CourseCentre f = centre();
		AsyncHttpClient client = ReflectionHelpers.getField(f, "httpClient");
		AsyncHttpClient down = new AsyncHttpClient(); // the network is down: its only way out answers nothing
		down.setProxy("127.0.0.1", 1);
		down.setMaxRetriesAndTimeout(0, 0);
		ReflectionHelpers.setField(f, "httpClient", down);
		f.onPullUpToRefresh(null);
		settle();
		// After the failed pull-up, the 4 first-page rows must still be on screen.
		assertTrue("the courses stay", shown(list) && rows(list).size() == 4);
		ReflectionHelpers.setField(f, "httpClient", client);
		f.onPullUpToRefresh(null);
		// The restored client's pull-up still brings page 2, so the failed attempt did not count
		// as a loaded page.
		waitUntil("page 2", () -> rows(list).size() == 8);
	}

	@Test
	public void aTapOnTheCoursePagerThatShiftsByAFractionOfAPixelOpensTheLogin() {
		// A bare activity hosts the pager, so only MeViewPager's own touch handling is tested.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MeViewPager pager = new MeViewPager(a);
		pager.setMyContext(a);
		a.setContentView(pager);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The finger is lifted 80 ms later and has moved 0.4 px across and 0.2 px down, less than
		// a pixel, so the gesture counts as a tap.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100.4f, 100.2f, 0));
		Intent i = shadowOf(a).getNextStartedActivity();
		// Maps a missing intent to null so that the assertion fails instead of throwing a
		// NullPointerException.
		assertEquals(Activity_Login.class.getName(), i == null ? null : i.getComponent().getClassName());
	}

	@Test
	public void rowsShowPriceFreeOrBoughtAndOpenThePackageOrTheCourseHome() {
		// The new user owns course 1003, which the third row's "bought" label reflects.
		buy(newUser(), 1003);
		openCentre();
		// A row's texts are its name, its teacher line and its price or label; a free course shows
		// a word instead of a price.
		assertEquals(Arrays.asList("微观经济学", "讲师: [王明]", "免费"), texts(list.getChildAt(0)));
		assertEquals("199.0", texts(list.getChildAt(1)).get(2));
		assertEquals("已购买", texts(list.getChildAt(2)).get(2));
		tapRow(list, "宏观经济学");
		started(tabs, Activity_CourseChoose.class, 1002);
		tabs.findViewById(R.id.mathCourse).performClick();
		waitRows("高等数学", "线性代数", "概率论与数理统计", "数学基础套餐");
		tapRow(list, "数学基础套餐");
		// Tapping the package opens the package home with its own id, 2002; that intent is used to
		// build the home screen.
		Intent i = started(tabs, Activity_Child_Home.class, 2002);
		Activity home = Robolectric.buildActivity(Activity_Child_Home.class, i).setup().get();
		ListView courses = home.findViewById(R.id.course_listview);
		waitUntil("the package's courses", () -> rows(courses).equals(Arrays.asList("线性代数", "概率论与数理统计")));
		tapRow(courses, "概率论与数理统计");
		started(home, Activity_CourseChoose.class, 1006);
		tabs.findViewById(R.id.search_layout).performClick();
		// nextIntent skips the tabs' update notice, so the search screen is the first intent it
		// returns.
		assertEquals(Activity_Search.class.getName(), nextIntent(tabs).getComponent().getClassName());
	}

	@Test
	public void bannerOpensThePackageOrACourseWithAPreview() {
		openCentre();
		// The banner's pager is the first child of the banner container.
		ViewPager pager = (ViewPager) ((ViewGroup) tabs.findViewById(R.id.banner_view)).getChildAt(0);
		waitUntil("the banners", () -> pager.getAdapter().getCount() == 3);
		tapBanner(pager, 0);
		started(tabs, Activity_Child_Home.class, 2001);
		tapBanner(pager, 1);
		started(tabs, Activity_CourseChoose.class, 1002);
		tapBanner(pager, 2);
		// nextIntent returns null once the queue is empty, so a null here means the third banner
		// started no screen.
		assertNull("a course banner without preview opens nothing", nextIntent(tabs));
	}

	private static void tapBanner(ViewPager pager, int index) {
		// Jumps without smooth scrolling, so the pager's scroll offset lands on the page's left
		// edge at once.
		pager.setCurrentItem(index, false);
		waitUntil("banner " + index, () -> page(pager) != null);
		page(pager).performClick();
	}

	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page in view is the child whose left edge equals the pager's scroll offset; a
			// zero width means it is not yet laid out.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void scannedQrCodeOpensItsUrlAfterConfirming() throws Exception {
		// The QR code carries the share address with course id 1002, at 240 by 240 px and error
		// correction level M.
		String url = Address.SHARD + 1002;
		BitMatrix m = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240,
				Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M));
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				// Set modules become black (0) and the rest white, so the image is a plain
				// black-on-white code.
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File png = File.createTempFile("qrcode", ".png");
		png.deleteOnExit();
		ImageIO.write(img, "png", png);
		openCentre();
		tabs.findViewById(R.id.scan_image).performClick();
		// The scan button starts the capture screen for a result, so it is queued among the
		// for-result starts.
		Intent scan = shadowOf(tabs).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The property names the PNG only while the capture screen is built, and the finally block
		// clears it even if setup throws.
		System.setProperty("capture.image", png.getPath());
		Activity capture;
		try {
			capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		} finally {
			System.clearProperty("capture.image");
		}
		// Hands the capture screen's result code and intent back to the tabs as its activity
		// result.
		shadowOf(tabs).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("网址：" + url, message(dialog()));
		// Confirming the dialog sends an ACTION_VIEW intent whose data is the scanned URL.
		confirm(dialog());
		Intent view = nextIntent(tabs);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}
}
