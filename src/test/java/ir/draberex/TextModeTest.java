package ir.draberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenex.parnian.AppTestBase;
import com.welmenex.parnian.ContentActivity;
import com.welmenex.parnian.IndexActivity;
import com.welmenex.parnian.PasswordActivity;
import com.welmenex.parnian.SearchActivity;

import host.AppHost;
import ir.safiranqazvin.pandhayehakimaneh.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TextModeTest extends AppTestBase {
	private static final String SENTENCE = "این متن را درست می بینم";
	private static final String CAPTION = "\u200Fپند اول: دانش";

	@After
	public void normalMode() {
		// textMode is static, so it is reset to normal for later tests.
		BaseActivity.textMode = 1;
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void reshapingJoinsPersianLetters() {
		assertEquals("\uFB58\uFEE8\uFEAA", TextReshaper.reshape("پند").toString());
		assertEquals("\uFB90\uFE98\uFE8E\uFE8F \uFBFE\uFB91\uFBFD", TextReshaper.reshape("کتاب یکی").toString());
		// Lam and alef join into one ligature: three letters give two chars.
		assertEquals("\uFEFB\uFB8E \uFB8A", TextReshaper.reshape("لاک ژ").toString());
	}

	@Test
	public void chooserShowsTheSentenceThreeWaysAndStoresThePick() {
		PasswordActivity screen = open(PasswordActivity.class);
		screen.showTextModeDialog();
		ListView rows = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		for (int i = 0; i < 3; i++) {
			TextView row = (TextView) rows.getAdapter().getView(i, null, rows);
			assertEquals(in(i + 1, SENTENCE), row.getText().toString());
			assertEquals(BaseActivity.getAppFont(), row.getTypeface());
		}
		// Row 1 is mode 2; rows map to modes 1 to 3.
		shadowOf(rows).performItemClick(1);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(2, prefs.getInt("PersianSetting", 0));
		assertTrue(prefs.getBoolean("PersianSettingHasRun", false));
		assertTrue(screen.isFinishing());
		// Choosing a mode finishes the screen and starts it again.
		assertEquals(PasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** The text as the given mode shows it. */
	private static String in(int mode, CharSequence text) {
		// Mode 1 leaves the text as is, 2 reshapes it, 3 reverses it char by char.
		return (mode == 2 ? TextReshaper.reshape(text) : mode == 3 ? new StringBuilder(text).reverse() : text).toString();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	@Test
	public void storedModeIsReadOnStartAndAppliedEverywhere() throws Exception {
		java.lang.reflect.Field loaded = BaseActivity.class.getDeclaredField("settingsLoaded");
		loaded.setAccessible(true);
		// Clears the load-once guard so the stored PersianSetting of 3 is read on the next start.
		loaded.set(null, false);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PersianSetting", 3).commit();
		behindChecks();
		// Settings load only once, so later rounds set textMode directly: 3, then 2, then 1.
		for (int mode = 3; mode >= 1; BaseActivity.textMode = --mode) {
			PasswordActivity screen = open(PasswordActivity.class);
			assertEquals(mode, screen.getTextMode());
			String title = app.getString(R.string._dialog_ok);
			assertEquals(in(mode, title), shown(screen, R.id.password_ok));
			screen.showLayoutToast("_toast", R.id.toast_text, R.string._dialog_ok, 0);
			assertEquals(in(mode, title), toast());

			ContentActivity page = open(ContentActivity.class, "PageNumber", 2);
			// The trailing newline is added after the mode is applied.
			assertEquals(in(mode, CAPTION) + "\n", shown(page, R.id.content_caption));
			ViewGroup blocks = (ViewGroup) ((ViewGroup) page.findViewById(R.id.content_scroll)).getChildAt(0);
			// Each block ends with a newline and U+200E, outside the transformed text.
			assertEquals(in(mode, "دانش گنجي است که هرگز تمام نمي\u200Cشود.") + "\n\u200E",
					((TextView) blocks.getChildAt(0)).getText().toString());
			page.findViewById(R.id.content_menu_btn).performClick();
			assertEquals(in(mode, app.getString(R.string._menu_search)),
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_menu_search)).getText().toString());
			assertEquals(in(mode, "مقدمه"), list(open(IndexActivity.class), R.id.index_list).getAdapter().getItem(0));

			SearchActivity search = open(SearchActivity.class);
			((TextView) search.findViewById(R.id.search_query)).setText("دانش");
			search.findViewById(R.id.search_button).performClick();
			AppHost.idle();
			assertEquals(6, list(search, R.id.search_result_list).getAdapter().getCount());
			assertEquals(in(mode, CAPTION), list(search, R.id.search_result_list).getAdapter().getItem(2));
		}
	}
}
