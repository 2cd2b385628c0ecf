package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import host.AppHost;
import ir.safiranqazvin.pandhayehakimaneh.R;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ContentActivityTest extends AppTestBase {

	@Before
	public void behindTheChecks() {
		behindChecks();
	}

	private static String caption(ContentActivity page) {
		return page.captionView.getText().toString().trim();
	}

	private static void click(ContentActivity page, int id) {
		page.findViewById(id).performClick();
		AppHost.idle();
	}

	private static Dialog clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		AppHost.idle();
		return dialog;
	}

	private static void swipe(ContentActivity page, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// The finger moves 250 pixels sideways and 10 down, so the swipe is mostly sideways.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 210, 0));
		AppHost.idle();
	}

	private String clipboard() {
		return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void showsCaptionNumberTextAndImageOfThePage() {
		ContentActivity page = open(ContentActivity.class, "PageNumber", 2);
		// The caption begins with a right-to-left mark.
		assertEquals("\u200Fپند اول: دانش", caption(page));
		assertEquals("2", ((TextView) page.findViewById(R.id.content_page_number)).getText().toString());
		// Page 2 lays out as text, image, text.
		assertEquals(3, page.contentLayout.getChildCount());
		assertEquals("دانش گنجي است که هرگز تمام نمي\u200Cشود.\n\u200E",
				((TextView) page.contentLayout.getChildAt(0)).getText().toString());
		ImageView image = (ImageView) page.contentLayout.getChildAt(1);
		assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertTrue(((TextView) page.contentLayout.getChildAt(2)).getText().toString().startsWith("\nهر که در جواني"));
	}

	@Test
	public void buttonsAndSwipesTurnPagesWithinTheBook() {
		ContentActivity page = open(ContentActivity.class, "PageNumber", 2);
		click(page, R.id.content_next_page);
		assertEquals(3, page.pageNumber);
		assertTrue(caption(page).endsWith("پند دوم: خاموشي"));
		click(page, R.id.content_previous_page);
		assertEquals(2, page.pageNumber);
		// Swiping right turns forward, since the book reads right to left.
		swipe(page, 50, 300);
		assertEquals(3, page.pageNumber);
		// Two left swipes from page 3 reach page 1, the first; a further step back stays there.
		swipe(page, 300, 50);
		swipe(page, 300, 50);
		assertEquals(1, page.pageNumber);
		assertTrue(caption(page).endsWith("مقدمه"));
		click(page, R.id.content_previous_page);
		assertEquals(1, page.pageNumber);

		// Page 4 is the last: next stays put, and the tools remain visible.
		ContentActivity last = open(ContentActivity.class, "PageNumber", 4);
		click(last, R.id.content_next_page);
		assertEquals(4, last.pageNumber);
		assertEquals(View.VISIBLE, last.findViewById(R.id.content_tools_layout).getVisibility());

		// Page 0 shows without tools and ignores swipes.
		ContentActivity help = open(ContentActivity.class, "PageNumber", 0);
		assertEquals(View.GONE, help.findViewById(R.id.content_tools_layout).getVisibility());
		swipe(help, 50, 300);
		assertEquals(0, help.pageNumber);
	}

	@Test
	public void menuDialogItems() {
		String[] opened = { "SearchActivity", "SettingsActivity", "Parnian" };
		int[] items = { R.id.content_menu_search, R.id.content_menu_settings, R.id.content_menu_return };
		for (int i = 0; i < items.length; i++) {
			ContentActivity page = open(ContentActivity.class, "PageNumber", 1);
			click(page, R.id.content_menu_btn);
			clickInDialog(items[i]);
			assertEquals(opened[i], started(page));
			// Settings opens over the page; search and return finish it.
			assertEquals(i != 1, page.isFinishing());
		}
		ContentActivity page = open(ContentActivity.class, "PageNumber", 1);
		click(page, R.id.content_menu_btn);
		Dialog menu = clickInDialog(R.id.content_menu_note);
		// The note item closes the menu, opens the note dialog and starts no activity.
		assertTrue(!menu.isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.content_note_edit) != null);
		assertEquals(null, started(page));
	}

	@Test
	public void longPressOnTextSharesCopiesAndSelects() {
		ContentActivity page = open(ContentActivity.class, "PageNumber", 1);
		View text = page.contentLayout.getChildAt(0);
		String pageText = ((TextView) text).getText().toString();
		text.performLongClick();
		clickInDialog(R.id.content_text_copy);
		assertEquals(pageText, clipboard());
		assertEquals(app.getString(R.string._content_text_copied_toast), toast());

		text.performLongClick();
		clickInDialog(R.id.content_text_share);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(pageText, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

		text.performLongClick();
		clickInDialog(R.id.content_text_select);
		EditText copy = ShadowDialog.getLatestDialog().findViewById(R.id.content_selection_edit);
		assertEquals(pageText, copy.getText().toString());
		copy.setText("مقدمه کتاب");
		clickInDialog(R.id.content_selection_copy);
		assertEquals("مقدمه کتاب", clipboard());
	}

	@Test
	public void imageOpensAndSharesAJpegCopy() throws Exception {
		ContentActivity page = open(ContentActivity.class, "PageNumber", 2);
		page.contentLayout.getChildAt(1).performClick();
		clickInDialog(R.id.content_image_open);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		try (FileInputStream in = new FileInputStream(new File(view.getData().getPath()))) {
			// Every JPEG file begins with 0xFF 0xD8.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		page.contentLayout.getChildAt(1).performClick();
		clickInDialog(R.id.content_image_share);
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Open and share hand out the same file.
		assertEquals(view.getData(), share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void searchHitIsHighlightedAndScrolledToInProportion() {
		ContentActivity page = open(ContentActivity.class, "PageNumber", 4, "HilightString", "مهرباني", "HilightPos", 300);
		Spanned text = (Spanned) ((TextView) page.contentLayout.getChildAt(0)).getText();
		BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals("مهرباني", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		int height = page.contentLayout.getHeight();
		// The layout is more than twice the viewport, so the expected scroll is not cut short at
		// the bottom.
		assertTrue(height > 2 * page.scrollView.getHeight());
		// Hit offset 300 as a share of the text, times the layout height; one pixel of tolerance
		// for the int cast.
		assertEquals(300 * height / page.textLength, page.scrollView.getScrollY(), 1);
	}

	@Test
	public void lastPageReadReopensAtItsScrollPosition() {
		org.robolectric.android.controller.ActivityController<ContentActivity> first = org.robolectric.Robolectric
				.buildActivity(ContentActivity.class, new Intent(app, ContentActivity.class).putExtra("PageNumber", 4)).setup();
		AppHost.idle();
		// The scroll is saved when the page is left and restored when the same page reopens.
		first.get().scrollView.scrollTo(0, 250);
		first.pause().stop().destroy();
		ContentActivity again = open(ContentActivity.class, "PageNumber", 4);
		assertEquals(250, again.scrollView.getScrollY());
		assertNotNull(again.prefs);
	}
}
