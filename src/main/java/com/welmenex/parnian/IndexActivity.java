/*
 * Shows a table of contents read from index assets, filtered by a text box. loadIndex fills titles
 * and a 1-based pages array, where each entry holds a page number and a child index id.
 * filterTitles keeps the matching titles, and matchIndexes maps each filtered row back to its
 * title. A row click opens a page, hands back a search scope, or loads the child index after
 * pushing the caption on history, which goBack pops on Back.
 */
package com.welmenex.parnian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenex.parnian.data.AppConfig;
import com.welmenex.parnian.data.CryptoUtil;

import ir.draberex.BaseActivity;
import ir.draberex.MusicPlayer;
import ir.safiranqazvin.pandhayehakimaneh.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

public class IndexActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Back leaves the screen when parentIndex equals entryIndex, which is 0 by default and 1 once
	 * the screen was opened with an indexID extra.
	 */
	int parentIndex, entryCount, entryIndex = 0;
	PageBuffer[] pages;
	/**
	 * titles holds every title of the loaded index, and matchIndexes holds each filtered row's
	 * position in titles.
	 */
	ArrayList titles = new ArrayList(),
			filteredTitles = new ArrayList(),
			matchIndexes = new ArrayList();
	EditText filterInput;
	private ListView listView;
	private TextView captionView;
	private boolean returning;
	private Stack history;
	private IndexAdapter listAdapter;

	/**
	 * Only the filter goes through CryptoUtil.normalize; titles are compared as decoded. With
	 * titles [A, B, C] and a filter found in B and C, filteredTitles is [B, C] and matchIndexes is
	 * [1, 2].
	 */
	final void filterTitles() {
		filteredTitles.clear();
		matchIndexes.clear();
		String filter = CryptoUtil.normalize(filterInput.getText().toString());
		for (int i = 0; i < titles.size(); i++) {
			String title = (String) titles.get(i);
			if (title.contains(filter)) {
				filteredTitles.add(title);
				matchIndexes.add(Integer.valueOf(i));
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	private void openEntry(int position) {
		// pages is 1-based, hence the + 1. childIndex 0 means a leaf page. Any other value is the id
		// of a child index to load.
		if (pages[((Integer) matchIndexes.get(position)).intValue() + 1].childIndex == 0) {
			// When called from search, a leaf is handed back as a search scope instead of being
			// opened.
			if (getIntent().getBooleanExtra("CalledFromSearch", false)) {
				openSearchResult(((Integer) matchIndexes.get(position))
						.intValue() + 1);
			} else {
				Intent i = new Intent(this, ContentActivity.class);
				i.putExtra("PageNumber",
						pages[((Integer) matchIndexes.get(position))
								.intValue() + 1].pageNumber);
				startActivity(i);
			}
		} else {
			try {
				// The current caption is pushed before it is replaced, so goBack can restore it.
				history.push(this.captionView.getText().toString());
				this.captionView.setText((CharSequence) this.titles
						.get(((Integer) this.matchIndexes.get(position))
								.intValue()));
				loadIndex(pages[((Integer) matchIndexes.get(position))
						.intValue() + 1].childIndex);
				listView.startLayoutAnimation();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * position counts from 1 into pages, while titles counts from 0, hence position - 1. A child
	 * index entry covers its own page up to the page before the next entry, or up to
	 * AppConfig.maxPage for the last one; entries at pages 10 and 25 give entry 1 the range 10 to
	 * 24.
	 */
	final void openSearchResult(int position) {
		String caption = this.getStringText(R.string._search_in) + " ";
		String appendText;
		// Starts at 1, skipping the first caption pushed.
		for (int i = 1; i < history.size(); i++) {
			caption = caption + history.get(i) + " : ";
		}
		appendText = parentIndex == 0 ? "" : captionView.getText() + " : ";
		caption += appendText + titles.get(position - 1);
		Intent i = new Intent();
		i.putExtra("SearchTargetString", caption);
		if (pages[position].childIndex == 0) {
			i.putExtra("SearchSinglePage", true);
			i.putExtra("SearchPageNumber", pages[position].pageNumber);
		} else {
			i.putExtra("SearchMultiPage", true);
			i.putExtra("SearchMultiPageStart", pages[position].pageNumber);
			i.putExtra("SearchMultiPageEnd",
					position < entryCount ? pages[position + 1].pageNumber - 1
									: AppConfig.maxPage);
		}
		// When called from search, the result goes back through setResult; otherwise a new
		// SearchActivity receives it.
		if (getIntent().getBooleanExtra("CalledFromSearch", false)) {
			setResult(RESULT_OK, i);
			finish();
		} else {
			i.setClass(this, SearchActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Returns false at the stop level, so the caller lets normal Back handling run.
	 */
	private boolean goBack() {
		boolean changedIndex = false;
		if (parentIndex == entryIndex) {
			changedIndex = false;
		} else {
			try {
				loadIndex(parentIndex);
				if (!history.isEmpty()) {
					captionView.setText((CharSequence) history.pop());
				}
			} catch (Exception e) {
			}
			changedIndex = true;
		}
		return changedIndex;
	}

	/**
	 * The asset starts with two unsigned shorts, the entry count and the parent id. Each entry
	 * then has a skipped byte, title bytes ending in 0xb6, and two unsigned shorts for the page
	 * number and the child id. Bytes past 1024 are read but dropped, and since j counts the 0xb6
	 * byte, only j - 1 bytes are copied.
	 */
	@SuppressWarnings("unchecked")
	void loadIndex(int id) throws IOException {
		pages = null;
		filteredTitles.clear();
		titles.clear();
		InputStream is;
		int j, c;
		int bufferSize = 1024;
		byte buffer[] = new byte[bufferSize];
		is = getAssets().open("idx/idx" + id);
		DataInputStream inStream = new DataInputStream(is);
		entryCount = inStream.readUnsignedShort();
		parentIndex = inStream.readUnsignedShort();
		pages = new PageBuffer[entryCount + 1];

		int i = 0;
		do {
			i++;
			inStream.read();

			j = 0;
			do {
				c = inStream.read();
				if (j < bufferSize) {
					buffer[j] = (byte) c;
					j++;
				}
			} while (c != 0xb6);

			pages[i] = new PageBuffer(this, j);
			System.arraycopy(buffer, 0, pages[i].data, 0, j - 1);
			titles.add(CryptoUtil.decode(pages[i].data, 0, j - 2, getTextMode()));
			pages[i].pageNumber = inStream.readUnsignedShort();
			pages[i].childIndex = inStream.readUnsignedShort();
		} while (i < entryCount);
		is.close();
		// Every load ends by clearing the filter field, which carries the FilterTextWatcher added
		// in onCreate.
		filterInput.setText("");
		filterInput.clearFocus();
	}

	void applyLayout() {
		setLayoutByName("_index");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts true so a pause before the first resume leaves the music playing.
		returning = true;
		applyLayout();

		listView = (ListView) findViewById(R.id.index_list);

		captionView = (TextView) findViewById(R.id.index_caption);
		captionView.setFocusable(true);
		captionView.setFocusableInTouchMode(true);
		captionView.setMarqueeRepeatLimit(-1);
		captionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		captionView.setSelected(true);
		captionView.setSingleLine(true);
		captionView.setHorizontallyScrolling(true);

		filterInput = (EditText) findViewById(R.id.index_filter);
		filterInput.addTextChangedListener(new FilterTextWatcher(this));

		listAdapter = new IndexAdapter(this);

		listView.setAdapter(listAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(this);
		history = new Stack();

		// With an indexID extra the root is loaded and that entry, counted from 1 in the extra, is
		// opened at once; entryIndex 1 then makes Back stop at that level.
		try {
			Bundle extras = getIntent().getExtras();
			loadIndex(1);
			if (extras != null && extras.containsKey("indexID")) {
				openEntry(extras.getInt("indexID", 1) - 1);
				entryIndex = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		openEntry(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (goBack()) {
				return true;
			}
			// A Back press that changes no level sets returning, so the coming onPause leaves the
			// music playing.
			returning = true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Music is paused only when the screen is left by some way other than Back.
		if (!returning) {
			MusicPlayer.pauseMusic();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		returning = false;
		MusicPlayer.playMusic(getApplicationContext(), 0);
	}
}
