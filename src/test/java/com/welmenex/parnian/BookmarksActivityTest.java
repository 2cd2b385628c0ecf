package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welmenex.parnian.data.UserDataStore;

import ir.safiranqazvin.pandhayehakimaneh.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BookmarksActivityTest extends AppTestBase {

	@Test
	public void listsFavouritePagesByTitleAndFollowsChanges() {
		behindChecks();
		// Before any favourite is stored the list is empty.
		assertEquals(0, open(BookmarksActivity.class).filteredTitles.size());
		UserDataStore store = new UserDataStore(app);
		// Marked 4 before 2, yet listed with 2 first: the list follows page order.
		store.setFavorite(4, true);
		store.setFavorite(2, true);
		// Opening and pausing page 3 records it as the last page read, which the resume button
		// opens.
		Robolectric.buildActivity(ContentActivity.class, new Intent(app, ContentActivity.class).putExtra("PageNumber", 3))
				.setup().pause();

		ActivityController<BookmarksActivity> controller = Robolectric.buildActivity(BookmarksActivity.class).setup();
		BookmarksActivity marks = controller.get();
		assertEquals(app.getString(R.string._menu_bookmarks),
				((TextView) marks.findViewById(R.id.index_caption)).getText().toString());
		assertEquals(Arrays.asList("پند اول: دانش\n", "گزيده سخنان\n"), marks.filteredTitles);
		marks.filterInput.setText("سخنان");
		assertEquals(1, marks.filteredTitles.size());
		marks.onItemClick(null, null, 0, 0);
		assertEquals(4, shadowOf(marks).getNextStartedActivity().getIntExtra("PageNumber", 0));
		marks.findViewById(R.id.index_resume_btn).performClick();
		assertEquals(3, shadowOf(marks).getNextStartedActivity().getIntExtra("PageNumber", 0));

		controller.pause();
		// Clicking the favourite button on page 4 unmarks it; resuming the list drops it.
		open(ContentActivity.class, "PageNumber", 4).findViewById(R.id.content_fav_btn).performClick();
		controller.resume();
		assertEquals(Arrays.asList("پند اول: دانش\n"), marks.filteredTitles);
	}
}
