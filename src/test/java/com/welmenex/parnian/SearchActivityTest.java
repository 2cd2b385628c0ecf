package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import host.AppHost;
import ir.safiranqazvin.pandhayehakimaneh.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SearchActivityTest extends AppTestBase {
	private SearchActivity search;

	@Before
	public void openSearch() {
		behindChecks();
		search = open(SearchActivity.class);
	}

	private void searchFor(String query) {
		search.queryEdit.setText(query);
		search.searchButton.performClick();
	}

	@Test
	public void aWordIsFoundOnEveryPageWithItsHitColoured() {
		// A one-letter query counts as empty: it gets a toast and no results.
		searchFor("د");
		AppHost.idle();
		assertEquals(app.getString(R.string._search_query_is_empty), toast());
		assertEquals(0, search.adapter.getCount());

		searchFor("دانش");
		// Progress and cancel show until the background result reaches the looper.
		assertEquals(View.VISIBLE, search.progressBar.getVisibility());
		assertEquals(View.VISIBLE, search.cancelButton.getVisibility());
		AppHost.idle();
		assertEquals(View.INVISIBLE, search.progressBar.getVisibility());
		assertEquals("6 " + app.getString(R.string._search_results_found), toast());
		assertEquals(6, search.adapter.getCount());
		// A page with several hits gives one result per hit.
		int[] pages = { 1, 1, 2, 2, 2, 4 };
		for (int i = 0; i < pages.length; i++) {
			SearchResult result = search.results.get(i);
			assertEquals(pages[i], result.pageNumber);
			ForegroundColorSpan span = result.snippet.getSpans(0, result.snippet.length(), ForegroundColorSpan.class)[0];
			assertEquals("دانش", result.snippet.subSequence(result.snippet.getSpanStart(span), result.snippet.getSpanEnd(span)).toString());
		}
		// The caption row starts with U+200F so it lays out right to left.
		assertEquals("\u200Fپند اول: دانش", search.adapter.getItem(2));

		// Position 3 is the second hit on page 2. HilightPos is that hit's offset in the page
		// text.
		search.onItemClick(null, null, 3, 3);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(2, page.getIntExtra("PageNumber", 0));
		assertEquals("دانش", page.getStringExtra("HilightString"));
		assertEquals(16, page.getIntExtra("HilightPos", 0));
	}

	@Test
	public void rangePickedInTheIndexLimitsTheSearch() {
		search.targetView.performClick();
		Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
		IndexActivity index = AppHost.open(pick);
		((android.widget.ListView) index.findViewById(R.id.index_list)).getAdapter().getView(1, null, null)
				.findViewById(R.id.index_row_search).performClick();
		// Row 1's search button set the result; handing it back limits the search to that entry.
		shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(index).getResultIntent());
		assertEquals(app.getString(R.string._search_in) + " پندهاي حکيمانه", search.targetView.getText().toString());

		searchFor("دانش");
		AppHost.idle();
		// Only three hits remain, the last on page 2.
		assertEquals(3, search.results.size());
		assertEquals(2, search.results.get(2).pageNumber);
	}

	@Test
	public void cancelStopsTheSearch() {
		// The paused executor replaces AppHost.prepare's inline one, so cancel lands before the
		// search runs.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		searchFor("دانش");
		search.cancelButton.performClick();
		background.runAll();
		AppHost.idle();
		assertEquals(0, search.results.size());
		assertEquals(View.VISIBLE, search.searchButton.getVisibility());
		assertEquals(View.INVISIBLE, search.cancelButton.getVisibility());
	}
}
