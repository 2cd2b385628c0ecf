package com.welmenex.parnian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ToggleButton;

import com.welmenex.parnian.data.UserDataStore;

import host.AppHost;
import ir.safiranqazvin.pandhayehakimaneh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserDataStoreTest extends AppTestBase {

	private static EditText noteDialog(ContentActivity page) {
		page.findViewById(R.id.content_menu_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.content_menu_note).performClick();
		AppHost.idle();
		return ShadowDialog.getLatestDialog().findViewById(R.id.content_note_edit);
	}

	@Test
	public void favouriteAndNoteOfAPageSurviveANewScreenAndStore() {
		behindChecks();
		ContentActivity page = open(ContentActivity.class, "PageNumber", 2);
		page.findViewById(R.id.content_fav_btn).performClick();
		assertEquals(app.getString(R.string._content_add_fav_toast), toast());
		noteDialog(page).setText("یادداشت من");
		ShadowDialog.getLatestDialog().findViewById(R.id.content_note_save).performClick();

		ContentActivity again = open(ContentActivity.class, "PageNumber", 2);
		// Reopening a page that has a note shows a toast.
		assertEquals(app.getString(R.string._content_has_note), toast());
		assertTrue(((ToggleButton) again.findViewById(R.id.content_fav_btn)).isChecked());
		EditText note = noteDialog(again);
		assertEquals("یادداشت من", note.getText().toString());
		note.setText("دیگر");
		// Cancel discards the edit, so the saved note stays.
		ShadowDialog.getLatestDialog().findViewById(R.id.content_note_cancel).performClick();
		again.findViewById(R.id.content_fav_btn).performClick();
		assertEquals(app.getString(R.string._content_remove_fav_toast), toast());

		// A fresh store reads the same data the screens wrote.
		UserDataStore store = new UserDataStore(app);
		assertEquals("یادداشت من", store.getNote(2));
		assertFalse(store.isFavorite(2));
	}

	@Test
	public void notesAndFavouritesShareOneRowPerPage() {
		UserDataStore store = new UserDataStore(app);
		// No favourites gives an empty array.
		assertArrayEquals(new int[0], store.getFavoritePages());
		assertTrue(store.saveNote(3, "الف"));
		assertTrue(store.setFavorite(3, true));
		store.setFavorite(1, true);
		// A second save replaces the note, since notes and favourites share one row per page.
		store.saveNote(3, "ب");
		// Pages come back in page order, not in the order they were set.
		assertArrayEquals(new int[] { 1, 3 }, store.getFavoritePages());
		// Clearing the favourite keeps the row's note.
		store.setFavorite(3, false);
		assertEquals("ب", store.getNote(3));
		assertArrayEquals(new int[] { 1 }, store.getFavoritePages());
		// A page without a note gives "".
		assertEquals("", store.getNote(1));
	}
}
