/*
 * Displays one content page at a time inside a scroll view, with paging, favourites, notes, text
 * and image sharing, font settings and background music. onCreate builds the views and animations
 * and reads the page number and highlight string from the intent. reloadFromSettings then applies
 * the saved font preferences and calls loadPage, which clears the layout and hands the page to
 * PageLoadTask, while addTextPage and addImagePage append text and image views to contentLayout.
 * Paging changes pageNumber and starts an out animation whose listener, set in onCreate, carries
 * on the change. Long presses and taps open numbered dialogs built in onCreateDialog, and onPause
 * saves the page and scroll offset to shared preferences.
 */
package com.welmenex.parnian;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welmenex.parnian.data.AppConfig;
import com.welmenex.parnian.data.UserDataStore;

import ir.draberex.MediaSeekListener;
import ir.draberex.MusicPlayer;
import ir.draberex.PageActivity;
import ir.draberex.ThemedDialog;
import ir.safiranqazvin.pandhayehakimaneh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContentActivity extends PageActivity implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Character offset to scroll to once the page is laid out; 0 or less means there is no target.
	 */
	int highlightPos;

	int fontColor, fontSize;
	/**
	 * Search text whose every occurrence addTextPage marks with a background colour; null when the
	 * intent has no HilightString extra.
	 */
	private String highlightString;

	Animation prevInAnim, prevOutAnim, nextInAnim, nextOutAnim;
	LinearLayout contentLayout;
	TextView captionView;
	ScrollView scrollView;

	/**
	 * isPaused is true from onCreate until onResume and again after Back, and tells onPause
	 * whether to pause the music.
	 */
	private boolean favorite, isPaused;
	/**
	 * The text or image view pressed last, which the dialog actions copy, share or edit.
	 */
	View longPressedView;
	int pageNumber = 1, textLength;
	private UserDataStore userData;

	SharedPreferences prefs;
	Typeface fontTypeface;
	MediaSeekListener mediaController;

	/**
	 * Old views are removed before the task starts, so the new page replaces the old one instead
	 * of being appended to it. Favourite and note state are read for the pageNumber field; the
	 * only call in this class passes that same field as page.
	 */
	final void loadPage(int page, int pos, int max) {
		highlightPos = pos;
		contentLayout.removeAllViews();
		new PageLoadTask(this).execute(page, max);

		favorite = userData.isFavorite(pageNumber);
		((ToggleButton) findViewById(R.id.content_fav_btn))
				.setChecked(favorite);

		Log.i("pageNumber", "PN:" + pageNumber);

		// A nonempty saved note triggers a short toast so the reader knows this page has one.
		if (userData.getNote(pageNumber).length() > 0) {
			showLayoutToast("_toast", R.id.toast_text,
					R.string._content_has_note, Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Flips and stores the favourite flag for pageNumber. The toggle button changes its own
	 * checked state on click, and loadPage sets it again on every load.
	 */
	private void toggleFavorite(final View v) {
		favorite = !favorite;
		userData.setFavorite(pageNumber, favorite);
		if (favorite) {
			showLayoutToast("_toast", R.id.toast_text,
					R.string._content_add_fav_toast, Toast.LENGTH_SHORT);
		} else {
			showLayoutToast("_toast", R.id.toast_text,
					R.string._content_remove_fav_toast, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Acts on the text now in the edit box, including any edits the user made in the dialog.
	 */
	void handleEditAction(View v, EditText selectedTextBox) {
		switch (v.getId()) {
			case R.id.content_selection_copy:
				copyText(selectedTextBox.getText());
				break;

			case R.id.content_selection_share:
				shareText(selectedTextBox.getText().toString());
				break;

			case R.id.content_note_save:
				userData.saveNote(pageNumber, selectedTextBox.getText().toString());
				break;

		}
	}

	private void applyFontStyle(TextView textView) {
		textView.setTypeface(fontTypeface);
		textView.setTextSize(fontSize);
		textView.setTextColor(fontColor);
	}

	/**
	 * Builds one text view styled with the current font fields, with clickable links and every
	 * match of highlightString marked.
	 */
	void addTextPage(String text, boolean highlight) {
		TextView newPage = (TextView) getLayoutInflater().inflate(
				getLayoutId("_content_text"), null);
		applyFontStyle(newPage);
		newPage.setAutoLinkMask(Linkify.ALL);
		newPage.setLinksClickable(true);

		// Caps the text at 263000 characters.
		newPage.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				263000) });
		if (highlightString != null) {
			Spannable styledText = new SpannableString(text);
			int pos = text.indexOf(highlightString, 0);
			// Searching again from pos + 1 also finds overlapping matches: with text "aaa" and
			// highlight "aa", spans start at 0 and at 1.
			while (pos > -1) {
				styledText.setSpan(new BackgroundColorSpan(getResources()
						.getColor(R.color._default_search_result_color)), pos,
						pos + highlightString.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				pos = text.indexOf(highlightString, pos + 1);
			}
			newPage.setText(styledText, BufferType.SPANNABLE);
		} else {
			newPage.setText(text);
		}
		// A long press on the text opens dialog 0 through onLongClick.
		newPage.setOnLongClickListener(this);
		contentLayout.addView(newPage);
	}

	/**
	 * Decodes the image again from the asset path that addImagePage stored in the view's tag. It
	 * writes the image as a quality 90 JPEG to one fixed file on external storage, replacing any
	 * earlier copy, then either sends or views that file. An IOException only prints a stack
	 * trace, and the user sees nothing.
	 */
	private void shareImage(boolean share) {
		try {
			ImageView imageView = (ImageView) longPressedView;
			String imagePath = imageView.getTag().toString();
			InputStream imageStream = getAssets().open(imagePath);
			Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			File imageFile = new File(
					Environment.getExternalStorageDirectory(),
					"parnian_image_share.jpg");
			FileOutputStream outputFileStream = new FileOutputStream(imageFile);
			bitmap.compress(CompressFormat.JPEG, 90, outputFileStream);
			outputFileStream.close();

			if (share) {
				Intent imageShareIntent = new Intent(Intent.ACTION_SEND);
				imageShareIntent.setType("image/jpeg");
				imageShareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(imageFile));
				startActivity(Intent.createChooser(imageShareIntent,
						"Share using"));
			} else {
				Intent imageShareIntent = new Intent(Intent.ACTION_VIEW);
				imageShareIntent.setDataAndType(Uri.fromFile(imageFile),
						"image/jpeg");
				startActivity(imageShareIntent);
			}

		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Dispatches the menu and long-press dialog buttons by view id. Search and return finish this
	 * activity before starting the next one.
	 */
	void handleMenuClick(View v) {
		switch (v.getId()) {
			case R.id.content_menu_search:
				finish();
				startActivity(new Intent(this, SearchActivity.class));
				break;

			case R.id.content_menu_settings:
				startActivityForResult(new Intent(this, SettingsActivity.class),
						1);
				break;

			case R.id.content_menu_return:
				finish();
				startActivity(new Intent(this, Parnian.class));
				break;
			case R.id.content_menu_note:
				// removeDialog drops the cached dialog, so onCreateDialog builds it again with the
				// note of the current page instead of the page it was first shown on.
				this.removeDialog(4);
				showDialog(4);
				break;

			case R.id.content_image_open:
				shareImage(false);
				break;

			case R.id.content_image_share:
				shareImage(true);
				break;

			case R.id.content_text_share:
				shareText(((TextView) longPressedView).getText());
				break;

			case R.id.content_text_copy:
				copyText(((TextView) longPressedView).getText());
				break;

			case R.id.content_text_select:
				// Rebuilt each time for the same reason as the note dialog, so it shows the text
				// of the view pressed last.
				this.removeDialog(2);
				showDialog(2);
				break;
		}
	}

	private void shareText(CharSequence text) {
		Intent textShareIntent = new Intent(Intent.ACTION_SEND);
		textShareIntent.setType("text/plain");
		textShareIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(textShareIntent, "Share using"));
	}

	@SuppressLint({ "NewApi", "ServiceCast" })
	private void copyText(CharSequence text) {
		// Before Honeycomb only the android.text ClipboardManager exists; later versions set a
		// ClipData on the android.content one.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard;
			clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard;
			clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData
					.newPlainText("Copied Text", text);
			clipboard.setPrimaryClip(clip);
		}
		showLayoutToast("_toast", R.id.toast_text,
				R.string._content_text_copied_toast, Toast.LENGTH_SHORT);
	}

	/**
	 * Returning false for any view that is neither text nor image leaves a long click unhandled.
	 */
	private boolean showLongPressDialog(View v) {
		boolean handled = true;
		longPressedView = v;
		if (v instanceof TextView) {
			showDialog(0);
		} else if (v instanceof ImageView) {
			showDialog(1);
		} else {
			handled = false;
		}
		return handled;
	}

	final void addImagePage(String name) {
		ImageView newPage = (ImageView) getLayoutInflater().inflate(
				getLayoutId("_content_image"), null);
		try {
			// For example, name "7" gives the asset path "ix/i7.bin".
			String imagePath = "ix/i" + name + ".bin";

			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// inScaled false keeps the bitmap at its stored pixel size instead of scaling it to
			// the screen density.
			bitmapOptions.inScaled = false;

			InputStream imageStream = getAssets().open(imagePath);
			newPage.setImageBitmap(BitmapFactory.decodeStream(
					imageStream, null, bitmapOptions));
			imageStream.close();

			newPage.setTag(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Image views use a plain click, which reaches the default case of onClick and opens the
		// image dialog.
		newPage.setOnClickListener(this);
		contentLayout.addView(newPage);
	}

	/**
	 * Used at start and after the settings screen returns OK. The highlight position comes from
	 * the HilightPos extra and is 0 when that extra is missing.
	 */
	private void reloadFromSettings() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		loadFontSettings();
		loadPage(pageNumber, getIntent().getIntExtra("HilightPos", 0), 0);
	}

	private void loadFontSettings() {
		fontTypeface = loadFont(prefs.getString("ContentFontName",
				getString(R.string._default_content_font_name)));

		fontColor = prefs.getInt("ContentFontColor",
				getResources().getColor(R.color._default_content_font_color));

		fontSize = prefs.getInt("ContentFontSize",
				getResources().getInteger(R.integer._default_content_font_size));

		// The background is white when no colour preference is stored.
		scrollView.setBackgroundColor(prefs.getInt("ContentBackColor", Color.WHITE));
	}

	/**
	 * A positive highlightPos scrolls to that offset. Otherwise ScrollToTop is posted only when
	 * pageNumber equals the LastPageNumber saved by onPause, and any other page keeps the scroll
	 * view's current position.
	 */
	final void scrollToPosition() {
		if (highlightPos > 0) {
			// Posted, so the offset is worked out once the new page is laid out.
			scrollView.post(new ScrollToPosition(this, highlightPos));
		} else if (prefs.getInt("LastPageNumber", 1) == pageNumber) {
			scrollView.post(new ScrollToTop(this));
		}
	}

	/**
	 * Moves forward only from pages 1 to AppConfig.maxPage - 1; with maxPage 50, page 50 stays
	 * put. Nothing is reloaded here, and the rest is left to the listener on nextOutAnim.
	 */
	private void nextPage() {
		if (pageNumber < AppConfig.maxPage && pageNumber > 0) {
			pageNumber++;
			contentLayout.startAnimation(nextOutAnim);
		}
	}

	/**
	 * Moves back only from pages 2 to AppConfig.maxPage, so page 1 and out-of-range numbers stay
	 * unchanged.
	 */
	private void previousPage() {
		if (pageNumber > 1 && pageNumber <= AppConfig.maxPage) {
			pageNumber--;
			contentLayout.startAnimation(prevOutAnim);
		}
	}

	@Override
	public void onPreviousPage() {
		previousPage();
	}

	@Override
	public void onNextPage() {
		nextPage();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 1 is the one used when the menu starts SettingsActivity.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			reloadFromSettings();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.content_next_page:
				nextPage();
				break;

			case R.id.content_previous_page:
				previousPage();
				break;

			case R.id.content_menu_btn:
				showDialog(3);
				break;

			case R.id.content_fav_btn:
				toggleFavorite(v);
				break;

			case R.id.content_play_btn:
				mediaController.togglePlayback();
				break;

			// Image views register this listener in addImagePage, so a tap on an image ends up
			// here.
			default:
				showLongPressDialog(v);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts true so a pause before the first onResume does not pause the music.
		isPaused = true;
		setLayoutByName("_content");

		captionView = (TextView) findViewById(R.id.content_caption);
		captionView.setFocusable(true);
		captionView.setFocusableInTouchMode(true);
		// -1 repeats the marquee without end; the caption must be selected and single line for the
		// marquee to scroll.
		captionView.setMarqueeRepeatLimit(-1);
		captionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		captionView.setSelected(true);
		captionView.setSingleLine(true);
		captionView.setHorizontallyScrolling(true);

		scrollView = (ScrollView) findViewById(R.id.content_scroll);
		// contentLayout is created in code as the scroll view's child, and every page load
		// replaces its children.
		contentLayout = new LinearLayout(this);
		contentLayout
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);

		findViewById(R.id.content_next_page).setOnClickListener(this);
		findViewById(R.id.content_previous_page).setOnClickListener(this);
		findViewById(R.id.content_fav_btn).setOnClickListener(this);
		findViewById(R.id.content_menu_btn).setOnClickListener(this);
		findViewById(R.id.content_play_btn).setOnClickListener(this);

		prevInAnim = AnimationUtils.loadAnimation(this,
				R.anim._content_prev_page_in);
		prevOutAnim = AnimationUtils.loadAnimation(this,
				R.anim._content_prev_page_out);
		// The page buttons and page hooks start these out animations, and their listeners carry on
		// the page change.
		prevOutAnim.setAnimationListener(new PrevPageAnimationListener(this));
		nextInAnim = AnimationUtils.loadAnimation(this,
				R.anim._content_next_page_in);
		nextOutAnim = AnimationUtils.loadAnimation(this,
				R.anim._content_next_page_out);
		nextOutAnim.setAnimationListener(new NextPageAnimationListener(this));

		try {
			// A missing extra gives page 1.
			pageNumber = getIntent().getIntExtra("PageNumber", 1);
		} catch (Exception e) {
		}

		try {
			highlightString = getIntent().getStringExtra("HilightString");
		} catch (Exception e) {
		}

		// Pages outside 1 to AppConfig.maxPage get no tools layout; for example, page 0 hides it.
		if (pageNumber < 1 || pageNumber > AppConfig.maxPage) {
			findViewById(R.id.content_tools_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.content_tools_layout).setVisibility(
					View.VISIBLE);
		}

		userData = new UserDataStore(this);
		SeekBar seekBar = (SeekBar) findViewById(R.id.content_media_seek);
		mediaController = new MediaSeekListener(this, seekBar);
		seekBar.setOnSeekBarChangeListener(mediaController);
		// Runs last because it needs prefs, scrollView, contentLayout and userData to be set.
		reloadFromSettings();
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Id 0 is the text long-press menu, 1 the image menu, 2 the editable selection, 3 the page
		// menu and 4 the note editor; any other id returns null.
		dialog = new ThemedDialog(this, R.style.DialogTheme);

		((ThemedDialog) dialog).setTextMode(getTextMode());
		((ThemedDialog) dialog).setAppFont(getAppFont());

		dialog.setCanceledOnTouchOutside(true);

		// One DialogClickListener serves every button of dialogs 0, 1 and 3.
		DialogClickListener dialogClickListener = new DialogClickListener(this,
				dialog);
		switch (id) {
			case 0:
				dialog.setContentView(getLayoutId("_content_text_dialog"));
				dialog.findViewById(R.id.content_text_share).setOnClickListener(
						dialogClickListener);
				dialog.findViewById(R.id.content_text_copy).setOnClickListener(
						dialogClickListener);
				dialog.findViewById(R.id.content_text_select)
						.setOnClickListener(dialogClickListener);
				break;

			case 1:
				dialog.setContentView(getLayoutId("_content_image_dialog"));
				dialog.findViewById(R.id.content_image_share)
						.setOnClickListener(dialogClickListener);
				dialog.findViewById(R.id.content_image_open)
						.setOnClickListener(dialogClickListener);
				break;

			case 2:
				dialog.setContentView(getLayoutId("_content_edit_dialog"));
				EditText selectedTextBox = (EditText) dialog
						.findViewById(R.id.content_selection_edit);
				applyFontStyle(selectedTextBox);
				// The long-pressed text is loaded as editable, so the user can pick part of it
				// before copying or sharing.
				selectedTextBox.setText(
						((TextView) longPressedView).getText(),
						BufferType.EDITABLE);
				ContentSaveListener selectionMenuListener = new ContentSaveListener(
						this, selectedTextBox, dialog);
				dialog.findViewById(R.id.content_selection_copy)
						.setOnClickListener(selectionMenuListener);
				dialog.findViewById(R.id.content_selection_share)
						.setOnClickListener(selectionMenuListener);
				break;

			case 3:
				dialog.setContentView(getLayoutId("_content_menu"));
				dialog.findViewById(R.id.content_menu_search).setOnClickListener(
						dialogClickListener);
				dialog.findViewById(R.id.content_menu_note).setOnClickListener(
						dialogClickListener);
				dialog.findViewById(R.id.content_menu_settings)
						.setOnClickListener(dialogClickListener);
				dialog.findViewById(R.id.content_menu_return).setOnClickListener(
						dialogClickListener);
				break;
			case 4:
				dialog.setContentView(getLayoutId("_content_note_dialog"));
				EditText noteEdit = (EditText) dialog
						.findViewById(R.id.content_note_edit);
				applyFontStyle(noteEdit);
				// The editor opens with the stored note of the current page.
				noteEdit.setText(userData.getNote(pageNumber),
						BufferType.EDITABLE);
				ContentSaveListener saveListener = new ContentSaveListener(this,
						noteEdit, dialog);
				dialog.findViewById(R.id.content_note_save).setOnClickListener(
						saveListener);
				dialog.findViewById(R.id.content_note_cancel)
						.setOnClickListener(saveListener);
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaController.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets isPaused, so the next onPause skips pausing the music, and media playback is
		// stopped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isPaused = true;
			mediaController.stop();
		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean onLongClick(View v) {
		return showLongPressDialog(v);
	}

	protected void onPause() {
		super.onPause();
		if (!isPaused) {
			MusicPlayer.pauseMusic();
		}

		// LastPageNumber is what scrollToPosition compares against when it decides on ScrollToTop.
		prefs.edit().putInt("LastScrollPosition", scrollView.getScrollY())
				.commit();
		prefs.edit().putInt("LastPageNumber", pageNumber).commit();
		// Writing the page into the intent lets later reads of PageNumber in this activity get the
		// page now shown.
		getIntent().putExtra("PageNumber", pageNumber);
	}

	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Music is started again on every resume.
		MusicPlayer.playMusic(getApplicationContext(), 0);
	}
}
