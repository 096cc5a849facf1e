/*
 * Robolectric tests of the article list tab and the article detail screen, run against the app's
 * backend through the AppTest helpers (signIn, start, waitUntil, texts, app). The list tests open
 * the third tab, wait for the fragment's list to fill, then page through it with a pull-up, either
 * a real touch drag from pullUp or a direct call to the refresh listener. The network-failure test
 * swaps the fragment's private httpClient by reflection and then restores it. The detail tests
 * step through neighbouring articles and check the toasts shown at either end. started drains the
 * activity's queue of started intents, so each call consumes what it skips.
 */
package com.talneren.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.talneren.AppTest;
import com.talneren.fragment.FragmentArticleList;
import com.talneren.rendajingji.ActivityAticleInfo;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_Tabs;
import com.talneren.rendajingji.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends AppTest {
	/** The activity of the given class among those the screen started (the update check may start another first). */
	static Intent started(Activity from, Class<?> cls) {
		// Each getNextStartedActivity call removes an intent from the queue, so intents before the
		// match are lost to later calls. Intents with no component are passed over, and an empty
		// queue ends the loop in the AssertionError.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				return i;
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	@Test
	public void theArticleTabPagesUpToTheLastPageAndARowOpensItsArticle() {
		signIn();
		Activity_Tabs tabs = start(Activity_Tabs.class, new Intent());
		((RadioButton) tabs.findViewById(R.id.myCourseButton)).performClick();
		// The tab button moves the pager to page 2 (the third page), which the next line takes to
		// be the article list.
		assertEquals(2, ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
		// Takes the third fragment the manager holds; the cast fails if that is not the article
		// list.
		FragmentArticleList f = (FragmentArticleList) tabs.getSupportFragmentManager().getFragments().get(2);
		ListView list = f.getView().findViewById(R.id.noScrollListView);
		// The adapter is null until the first answer arrives, so it is checked before getCount;
		// page 1 brings 4 rows.
		waitUntil("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("2024 年经济学考研大纲解读", "2024-03-01 10:00:00")));
		PullToRefreshBase<?> ptr = f.getView().findViewById(R.id.pulltorefreshScrollView);
		// BOTH allows pulling from either end while more pages may follow.
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		// Calls the listener directly with a null view, so no touch is needed; page 2 adds 2 rows,
		// 4 + 2 = 6.
		f.onPullUpToRefresh(null);
		waitUntil("page 2", () -> list.getAdapter().getCount() == 6);
		assertTrue(texts(list).contains("计量经济学入门书单"));
		// After the last page, the mode drops to PULL_FROM_START, so a pull-up is no longer
		// possible.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
		ImageView picture = list.getChildAt(0).findViewById(R.id.picture);
		waitUntil("the row's picture", () -> picture.getDrawable() != null);
		// Position 4 is the fifth row, so it came with page 2; its article id must reach the
		// detail screen as the "id" extra.
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertEquals(505, started(tabs, ActivityAticleInfo.class).getIntExtra("id", 0));
	}

	@Test
	public void aPullUpThatFindsNoNetworkEndsKeepsTheArticlesAndTheNextPullLoadsThatPage() {
		signIn();
		Activity_Tabs tabs = start(Activity_Tabs.class, new Intent());
		((RadioButton) tabs.findViewById(R.id.myCourseButton)).performClick();
		FragmentArticleList f = (FragmentArticleList) tabs.getSupportFragmentManager().getFragments().get(2);
		ListView list = f.getView().findViewById(R.id.noScrollListView);
		waitUntil("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		PullToRefreshScrollView ptr = f.getView().findViewById(R.id.pulltorefreshScrollView);
		// Keeps the fragment's own client so it can be put back after the failure.
		AsyncHttpClient client = ReflectionHelpers.getField(f, "httpClient");
		AsyncHttpClient down = new AsyncHttpClient(); // the network is down: its only way out answers nothing
		down.setProxy("127.0.0.1", 1);
		// Zero retries and zero timeout make the failure arrive without waiting out retries.
		down.setMaxRetriesAndTimeout(0, 0);
		ReflectionHelpers.setField(f, "httpClient", down);
		pullUp(ptr);
		waitUntil("the failure", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed load must still end the refresh spinner, and the 4 rows of page 1 must stay
		// shown.
		assertFalse("the spinner ended", ptr.isRefreshing());
		assertTrue("the articles stay", list.isShown() && list.getAdapter().getCount() == 4);
		ReflectionHelpers.setField(f, "httpClient", client);
		pullUp(ptr);
		// The second pull gets page 2 rather than page 3, so the failed request did not advance
		// the page count.
		waitUntil("page 2", () -> list.getAdapter().getCount() == 6);
	}

	/** A finger drags the list up from its bottom. */
	private static void pullUp(PullToRefreshScrollView v) {
		// ScrollView clamps the scroll to its range, so scrolling by the child's full height puts
		// the view at its bottom, where a pull-up can start.
		v.getRefreshableView().scrollTo(0, v.getRefreshableView().getChildAt(0).getHeight());
		// Advances the main looper's clock by a second, running the tasks posted by the scroll
		// before the drag begins.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		long t = android.os.SystemClock.uptimeMillis();
		// Down at y 300, ten moves 25 px up each to y 50, 10 ms apart, then up at y 50: a 250 px
		// drag toward the top.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 100, 300 - 25 * i, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, 50, 0));
	}

	@Test
	public void aGuestTappingTheTabIsSentToLogInAndBackToTheFirstTab() {
		// An id of 0 in the preferences leaves the app with no signed-in user.
		app().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", 0).commit();
		Activity_Tabs tabs = start(Activity_Tabs.class, new Intent());
		((RadioButton) tabs.findViewById(R.id.myCourseButton)).performClick();
		started(tabs, Activity_Login.class);
		// The tab falls back to page 0, and its button is checked again.
		assertEquals(0, ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
		assertTrue(((RadioButton) tabs.findViewById(R.id.courseCentreButton)).isChecked());
	}

	@Test
	public void anArticleShowsItsPartsAndItsNeighboursUntilEitherEnd() {
		ActivityAticleInfo a = start(ActivityAticleInfo.class, new Intent().putExtra("id", 505));
		waitUntil("article 505", () -> texts(a).contains("如何使用错题本"));
		assertTrue(texts(a).containsAll(java.util.Arrays.asList("2024-01-15 16:20:00", "教研组")));
		WebView web = a.findViewById(R.id.zixun_content);
		// The article body reaches the WebView as HTML through loadDataWithBaseURL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>"));
		a.findViewById(R.id.downonelinea).performClick();
		waitUntil("the next article", () -> texts(a).contains("计量经济学入门书单"));
		// Article 505's next neighbour is the last one, so a second step down only shows the end
		// toast and loads nothing.
		a.findViewById(R.id.downonelinea).performClick();
		assertEquals("这已经是最后一篇了", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.uponelinea).performClick();
		waitUntil("the article before", () -> texts(a).contains("如何使用错题本"));

		// Article 501 has no neighbour before it, so stepping up only shows a toast.
		ActivityAticleInfo first = start(ActivityAticleInfo.class, new Intent().putExtra("id", 501));
		waitUntil("article 501", () -> texts(first).contains("2024 年经济学考研大纲解读"));
		first.findViewById(R.id.uponelinea).performClick();
		assertEquals("无更多资讯", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anArticleThatFailsToLoadHasNoNeighboursToOpen() {
		// Id 999 gets an error answer, so neither neighbour is known and each button shows its end
		// toast.
		ActivityAticleInfo a = start(ActivityAticleInfo.class, new Intent().putExtra("id", 999));
		waitUntil("the answer", () -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.uponelinea).performClick();
		assertEquals("无更多资讯", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.downonelinea).performClick();
		assertEquals("这已经是最后一篇了", ShadowToast.getTextOfLatestToast());
	}
}
