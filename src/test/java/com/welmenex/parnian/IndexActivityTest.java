package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.safiranqazvin.pandhayehakimaneh.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class IndexActivityTest extends AppTestBase {
	private static final String BRANCH = "پندهاي حکيمانه";

	@Before
	public void behindTheChecks() {
		behindChecks();
	}

	private static View row(IndexActivity index, int position) {
		return ((android.widget.ListView) index.findViewById(R.id.index_list)).getAdapter().getView(position, null, null);
	}

	private static int icon(IndexActivity index, int position) {
		return shadowOf(((ImageView) row(index, position).findViewById(R.id.index_row_icon)).getDrawable()).getCreatedFromResId();
	}

	private static String caption(Activity index) {
		return ((TextView) index.findViewById(R.id.index_caption)).getText().toString();
	}

	@Test
	public void rootTitlesBranchesLeavesAndBack() {
		IndexActivity index = open(IndexActivity.class);
		// The root lists three entries; only position 1 has sub-entries.
		assertEquals(Arrays.asList("مقدمه", BRANCH, "گزيده سخنان"), index.filteredTitles);
		assertEquals(R.drawable._index_without_subitem, icon(index, 0));
		assertEquals(R.drawable._index_with_subitem, icon(index, 1));
		String rootCaption = caption(index);

		// Clicking the branch shows its children instead of opening a page.
		index.onItemClick(null, null, 1, 1);
		assertEquals(BRANCH, caption(index));
		assertEquals(Arrays.asList("پند اول: دانش", "پند دوم: خاموشي"), index.filteredTitles);
		// Position 1 in the branch is a leaf on page 3.
		index.onItemClick(null, null, 1, 1);
		Intent page = shadowOf(index).getNextStartedActivity();
		assertEquals(3, page.getIntExtra("PageNumber", 0));

		// Back inside a branch returns to the root and consumes the key.
		assertTrue(index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(rootCaption, caption(index));
		assertEquals(3, index.filteredTitles.size());
		index.onItemClick(null, null, 0, 0);
		assertEquals(1, shadowOf(index).getNextStartedActivity().getIntExtra("PageNumber", 0));
	}

	@Test
	public void filterMatchesWhatAPersianKeyboardTypes() {
		IndexActivity index = open(IndexActivity.class);
		index.filterInput.setText("سخنان");
		assertEquals(Arrays.asList("گزيده سخنان"), index.filteredTitles);
		// Typed with the Persian keyboard's yeh while the stored title has Arabic yeh; normalize
		// makes them match.
		index.filterInput.setText("حکیمانه");
		assertEquals(Arrays.asList(BRANCH), index.filteredTitles);
		assertEquals(R.drawable._index_with_subitem, icon(index, 0));
		index.onItemClick(null, null, 0, 0);
		assertEquals(BRANCH, caption(index));
	}

	@Test
	public void rowSearchIconLimitsSearchToThatEntry() {
		IndexActivity index = open(IndexActivity.class);
		// A branch row searches the range of its pages, 2 to 3.
		row(index, 1).findViewById(R.id.index_row_search).performClick();
		Intent search = shadowOf(index).getNextStartedActivity();
		assertEquals("SearchActivity", search.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(app.getString(R.string._search_in) + " " + BRANCH, search.getStringExtra("SearchTargetString"));
		assertEquals(2, search.getIntExtra("SearchMultiPageStart", 0));
		assertEquals(3, search.getIntExtra("SearchMultiPageEnd", 0));

		// A leaf row searches its single page, 4.
		row(index, 2).findViewById(R.id.index_row_search).performClick();
		search = shadowOf(index).getNextStartedActivity();
		assertTrue(search.getBooleanExtra("SearchSinglePage", false));
		assertEquals(4, search.getIntExtra("SearchPageNumber", 0));
	}

	@Test
	public void startsInsideTheGivenEntryAndBackLeavesItToTheSystem() {
		IndexActivity index = open(IndexActivity.class, "indexID", 2);
		assertEquals(BRANCH, caption(index));
		assertEquals(2, index.filteredTitles.size());
		// Opened inside an entry, back does not climb to the root.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BRANCH, caption(index));
		assertEquals(2, index.filteredTitles.size());
	}

	@Test
	public void rangePickFromSearchWaitsForTheUser() {
		// Picking a range for search shows the root and waits instead of opening a page.
		IndexActivity index = open(IndexActivity.class, "CalledFromSearch", true);
		assertEquals(3, index.filteredTitles.size());
		assertFalse(index.isFinishing());
		assertNull(shadowOf(index).getNextStartedActivity());

		// The pick returns the page to search and closes the index.
		index.onItemClick(null, null, 0, 0);
		assertTrue(index.isFinishing());
		Intent result = shadowOf(index).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(index).getResultCode());
		assertEquals(1, result.getIntExtra("SearchPageNumber", 0));
	}
}
