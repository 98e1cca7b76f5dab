/*
 * Drives the main activity under Robolectric against the Backend rule's server and checks the
 * search flows through taps, typed keywords and drags on real views. Server data is added through
 * media, or by posting to cksearch.php, before the page opens. Every check waits through waitUntil
 * because the pages fill from asynchronous requests. Screens that are started are read from the
 * shadow's next started intent and, when they are needed, built from that intent. The search list,
 * the page index and the current video that the asserts compare are read from LogicLayer.
 */
package com.SYRAVIA.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.SYRAVIA.DSManager.Backend;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.videoplayer.VideoPlayer;
import com.SYRAVIA.videoplayer.VideoPlayer2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Media;

// The search job from the start: the search page (hot words, a typed keyword, result pages, the
// keyword history and installed apps) and the hot page (a column's live list, its search screen).
@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
	@Rule
	public Backend backend = new Backend();

	private CKKJVideoMain moMain;
	private SearchView moPage;

	/**
	 * Waits on the condition in 20 ms steps, and every assert on an asynchronously filled view
	 * goes through it.
	 */
	private static void waitUntil(BooleanSupplier aoDone)
	{
		Backend.waitUntil(aoDone, Duration.ofMillis(20), 5);
	}

	/**
	 * Counts only data rows: the adapter count minus header and footer views, or 0 when no adapter
	 * is set yet. For example, an adapter count of 12 with one header and one footer gives 10.
	 */
	private static int rows(ListView aoList)
	{
		return aoList.getAdapter() == null ? 0 : aoList.getAdapter().getCount() - aoList.getHeaderViewsCount() - aoList.getFooterViewsCount();
	}

	/** A slow finger drag (no fling) from one height to another. */
	static void drag(View aoView, float afFromY, float afToY)
	{
		// Sends a down and ten moves one second apart, each moving a tenth of the way, then an up
		// at the end. The long spacing keeps the speed low, so the list sees a drag and not a
		// fling. From 300 to -100, the steps are 300, 260, 220 and so on down to -100.
		long llDown = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++)
			aoView.dispatchTouchEvent(MotionEvent.obtain(llDown, llDown + i * 1000, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, afFromY + (afToY - afFromY) * i / 10, 0));
		aoView.dispatchTouchEvent(MotionEvent.obtain(llDown, llDown + 11000, MotionEvent.ACTION_UP, 50, afToY, 0));
	}

	// The app as started anew (LogicLayer is made once per JVM: its start-up login is asked again,
	// at this test's stand-in)
	private void start()
	{
		moMain = Robolectric.buildActivity(CKKJVideoMain.class).setup().get();
		DSManager.Instance().Login(LogicLayer.Instance(null));
	}

	private void openSearchPage()
	{
		start();
		// The search tab makes the main activity show its search page, which the finders below
		// then use.
		moMain.findViewById(R.id.main_tab_search).performClick();
		moPage = moMain.GetSearchPage();
	}

	/** Taps the hot page's only column and opens the screen that it starts. */
	private <T extends Activity> T openColumn(String astrName, Class<T> aoScreen)
	{
		moMain.findViewById(R.id.main_tab_hot).performClick();
		// The hot view's first key shows the column name once the column list arrives. Tapping it
		// starts the column's screen, which is built here from the started intent.
		TextView loKey = (TextView) moMain.GetSearchView().findViewById(R.id.search_key_item0);
		waitUntil(() -> loKey != null && astrName.equals(loKey.getText().toString()));
		loKey.performClick();
		return Robolectric.buildActivity(aoScreen, shadowOf(moMain).getNextStartedActivity()).setup().get();
	}

	private void typeAndSearch(EditText aoEdit, String astrWord)
	{
		aoEdit.setText(astrWord);
		aoEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private ListView results()
	{
		// The rows live in the inner ListView of the pull-to-refresh wrapper.
		return ((PullToRefreshListView) moPage.findViewById(R.id.list_video_main)).getRefreshableView();
	}

	@Test
	public void hotWordAndTypedKeywordShowResultPages() throws Exception
	{
		// Twelve matching titles give a first page of ten rows and a second page of two, and one
		// other title answers the hot word.
		for (int i = 0; i < 12; i++)
			backend.server.media.addVideo("Cooking show " + i, "", false);
		backend.server.media.addVideo("Garden tour", "", false);
		// someone searched "Garden" before: it is a hot word
		backend.post("cksearch.php", "keyword=Garden&page=1");
		openSearchPage();

		// search_key_item0 shows the first hot word once the page's request returns.
		TextView loHot = (TextView) moPage.findViewById(R.id.search_key_item0);
		waitUntil(() -> "Garden".equals(loHot.getText().toString()));
		// the words below come into the circles
		View loCircle = moPage.findViewById(R.id.circle1);
		waitUntil(() -> loCircle.getVisibility() == View.VISIBLE && "Garden".equals(((TextView) loCircle.findViewById(R.id.circle_text_top)).getText().toString()));
		loHot.performClick();
		// There is one row, because only "Garden tour" matches.
		waitUntil(() -> rows(results()) == 1 && results().isShown());
		// the field and the way back stay
		assertTrue(moPage.findViewById(R.id.pop_edit_search).isShown() && moPage.findViewById(R.id.search_back).isShown());
		assertEquals("Garden tour", LogicLayer.Instance(null).GetSearchList().get(0).mstrChannelTitle);
		// a result row plays that video
		moPage.StartVideoPlayer(1);
		Intent loPlay = shadowOf(moMain).getNextStartedActivity();
		assertEquals(VideoPlayer2.class.getName(), loPlay.getComponent().getClassName());
		assertEquals(LogicLayer.Instance(null).GetSearchList().get(0).mstrVideoID, loPlay.getStringExtra(VideoPlayer2.VIDEO_ID));

		// The keyword is typed with spaces. The history below holds it as "Cooking", without them.
		typeAndSearch((EditText) moPage.findViewById(R.id.pop_edit_search), " Cook ing");
		waitUntil(() -> rows(results()) == 10);
		// scrolled to its end and pulled up, the list loads the next page
		results().setSelection(results().getCount() - 2);
		waitUntil(() -> results().getLastVisiblePosition() == results().getCount() - 2);
		results().scrollListBy(results().getHeight());
		waitUntil(() -> results().getLastVisiblePosition() == results().getCount() - 1);
		drag(moPage.findViewById(R.id.list_video_main), 300, -100);
		waitUntil(() -> rows(results()) == 12);
		assertEquals(2, LogicLayer.Instance(null).GetPageIndexSearch());
		// The history lists "Cooking", searched last, before "Garden".
		assertEquals(Arrays.asList("Cooking", "Garden"), DSManager.Instance().GetHistorySearchKeyWords(null));
	}

	@Test
	public void theSearchResultScreenPulledDownSearchesItsKeywordAgain()
	{
		backend.server.media.addVideo("Garden tour", "", false);
		openSearchPage();
		// The result screen takes its keyword from the "searchKey" extra and searches for it when
		// it starts.
		SearchResultActivity loScreen = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("searchKey", "Garden")).setup().get();
		ListView loList = loScreen.GetMainVideoList().getRefreshableView();
		waitUntil(() -> rows(loList) == 1);
		// The second match, added after the first load, shows up only once the downward drag has
		// run the search again.
		backend.server.media.addVideo("Garden party", "", false);
		drag(loScreen.GetMainVideoList(), 100, 500);
		waitUntil(() -> rows(loList) == 2);
		// a result tapped is the one the player opens
		loList.performItemClick(loList.getAdapter().getView(2, null, loList), 2, 0);
		assertEquals(VideoPlayer.class.getName(), shadowOf(loScreen).getNextStartedActivity().getComponent().getClassName());
		assertSame(LogicLayer.Instance(null).GetSearchList().get(1), LogicLayer.Instance(null).GetVideoInfo());
	}

	@Test
	public void anEmptyHotPageIsAskedForOnce()
	{
		AtomicInteger loAsked = new AtomicInteger();
		// The handler counts each request and always answers with an empty list.
		backend.server.register("gethotvideolist.php", c -> {
			loAsked.incrementAndGet();
			return BackendServer.obj("totalcount", 0, "count", 0, "curpage", 1, "list", new ArrayList<Object>());
		});
		start();
		waitUntil(() -> loAsked.get() >= 1);
		// After the first request the test waits until two seconds have passed and requires that
		// no second request came.
		long llEnd = System.currentTimeMillis() + 2000;
		waitUntil(() -> System.currentTimeMillis() > llEnd);
		assertEquals(1, loAsked.get());
	}

	@Test
	public void aHotWordInACircleSearchesIt() throws Exception
	{
		backend.server.media.addVideo("Garden tour", "", false);
		backend.post("cksearch.php", "keyword=Garden&page=1");
		openSearchPage();
		View loCircle = moPage.findViewById(R.id.circle1);
		// circle1 shows the hot word too. Tapping it runs the search and puts the word into the
		// field.
		waitUntil(() -> loCircle.getVisibility() == View.VISIBLE && "Garden".equals(((TextView) loCircle.findViewById(R.id.circle_text_top)).getText().toString()));
		loCircle.performClick();
		waitUntil(() -> rows(results()) == 1 && results().isShown());
		assertEquals("Garden", ((EditText) moPage.findViewById(R.id.pop_edit_search)).getText().toString());
	}

	@Test
	public void historyAndInstalledAppsAreOfferedAndHistoryCleared()
	{
		// A package labelled "Cookbook" is installed into the shadow package manager, so the
		// keyword list can offer it beside the history.
		PackageInfo loApp = new PackageInfo();
		loApp.packageName = "org.example.cookbook";
		loApp.applicationInfo = new android.content.pm.ApplicationInfo();
		loApp.applicationInfo.packageName = loApp.packageName;
		loApp.applicationInfo.nonLocalizedLabel = "Cookbook";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(loApp);
		backend.server.media.addVideo("Cooking show", "", false);
		openSearchPage();
		EditText loEdit = (EditText) moPage.findViewById(R.id.pop_edit_search);
		// Searching "Cooking" once puts it into the keyword history.
		typeAndSearch(loEdit, "Cooking");
		waitUntil(() -> results().isShown());

		// back to the keyword groups, the search box opened again
		moPage.findViewById(R.id.search_back).performClick();
		waitUntil(() -> moPage.findViewById(R.id.search_key_group).isShown());
		moPage.findViewById(R.id.edit_search_top).performClick();
		assertTrue(loEdit.isShown());
		// The prefix "Coo" matches both the history word and the app. The history word comes
		// first, and the app is listed as "cookbook".
		loEdit.setText("Coo");
		ListView loKeys = (ListView) moPage.findViewById(R.id.search_list_local_application);
		waitUntil(() -> moPage.findViewById(R.id.seach_list_scroll).isShown() && rows(loKeys) == 2);
		assertEquals("Cooking", ((SearchKeyInfo) loKeys.getAdapter().getItem(0)).getName());
		assertEquals("cookbook", ((SearchKeyInfo) loKeys.getAdapter().getItem(1)).getName());

		// Tapping this view empties the keyword history and hides the suggestion list.
		moPage.findViewById(R.id.search_textview_local_application).performClick();
		waitUntil(() -> !moPage.findViewById(R.id.seach_list_scroll).isShown());
		assertTrue(DSManager.Instance().GetHistorySearchKeyWords(null).isEmpty());
	}

	@Test
	public void hotPageOpensALiveColumnAndItsSearchScreen()
	{
		// The column "Live now" opens SearchLiveList, and only the live video "Cooking live" is
		// listed there.
		backend.server.media.addColumn("Live now", 1);
		backend.server.media.addVideo("Cooking live", "", true);
		backend.server.media.addVideo("Garden", "", false);
		start();
		SearchLiveList loLive = openColumn("Live now", SearchLiveList.class);
		ListView loLiveList = ((PullToRefreshListView) loLive.findViewById(R.id.list_search_key)).getRefreshableView();
		waitUntil(() -> rows(loLiveList) == 1);
		assertEquals("Cooking live", loLive.m_listVideoInfo.get(0).mstrChannelTitle);

		// The hot view's top search box starts SearchResultView, built from the started intent,
		// and its search for "Garden" finds the other video.
		moMain.GetSearchView().findViewById(R.id.edit_search_top).performClick();
		SearchResultView loSearch = Robolectric.buildActivity(SearchResultView.class, shadowOf(moMain).getNextStartedActivity()).setup().get();
		typeAndSearch((EditText) loSearch.findViewById(R.id.pop_edit_search), "Garden");
		ListView loFound = ((PullToRefreshListView) loSearch.findViewById(R.id.list_video_main)).getRefreshableView();
		waitUntil(() -> rows(loFound) == 1);
	}

	@Test
	public void aChannelColumnShowsAnOddLastChannelInARowOfItsOwn()
	{
		// Three channels go into the column's channelIds, so two rows of channels follow the first
		// two rows: 1 and 2, then 3 alone.
		Media.Column loShows = backend.server.media.addColumn("Shows", 2);
		for (int i = 1; i <= 3; i++)
			loShows.channelIds.add(backend.server.media.addChannel("Channel " + i, "", "" + loShows.id).id);
		start();
		SearchKey loShowsPage = openColumn("Shows", SearchKey.class);
		ListView loList = ((PullToRefreshListView) loShowsPage.findViewById(R.id.list_search_key)).getRefreshableView();
		// the carousel, the change row, then two channels a row
		waitUntil(() -> rows(loList) == 4);
		// Header count plus 3 is the fourth data row, the one where Channel 3 sits on the left by
		// itself.
		View loLast = loList.getAdapter().getView(loList.getHeaderViewsCount() + 3, null, loList);
		assertEquals("Channel 3", ((TextView) loLast.findViewById(R.id.text_video_title_left)).getText().toString());
	}
}
