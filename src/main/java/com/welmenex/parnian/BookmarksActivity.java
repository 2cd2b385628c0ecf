/*
 * Shows the user's favourite pages as an index list, reusing IndexActivity's list, filter and
 * entry opening but replacing how entries are loaded. IndexActivity.onCreate calls applyLayout and
 * then loadIndex, which here builds one leaf entry per favourite page and reads each title from
 * that page's asset. onPause sets needsReload, so each later onResume rebuilds the list and
 * bookmarks changed in the meantime show up. A separate button reopens ContentActivity at the last
 * page UserDataStore recorded.
 */
package com.welmenex.parnian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welmenex.parnian.data.CryptoUtil;
import com.welmenex.parnian.data.UserDataStore;

import ir.safiranqazvin.pandhayehakimaneh.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BookmarksActivity extends IndexActivity implements View.OnClickListener {

	/**
	 * Stays false until the first pause, so the first resume does not reload the list that
	 * onCreate already built.
	 */
	boolean needsReload;

	@Override
	void applyLayout() {
		setLayoutByName("_bookmarks");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.index_resume_btn: {
				Intent i = new Intent(this, ContentActivity.class);
				i.putExtra("PageNumber", UserDataStore.getLastPageNumber(this));
				startActivity(i);
				break;
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button resumeButton = (Button) findViewById(R.id.index_resume_btn);
		resumeButton.setOnClickListener(this);
	}

	/**
	 * The id argument is ignored and entries follow the order of getFavoritePages. parentIndex 0
	 * equals IndexActivity's default entryIndex 0, so goBack reports no change and Back leaves the
	 * screen.
	 */
	@Override
	void loadIndex(int id) throws IOException {
		pages = null;
		filteredTitles.clear();
		titles.clear();
		InputStream is;
		int j;
		int bufferSize = 1024;
		byte buffer[] = new byte[bufferSize];
		UserDataStore dataStore = new UserDataStore(this);
		int pageNumbers[] = dataStore.getFavoritePages();
		entryCount = pageNumbers.length;
		parentIndex = 0;
		// Slot 0 stays unused because entries are addressed from 1, matching IndexActivity where
		// matchIndexes value + 1 selects the entry.
		pages = new PageBuffer[entryCount + 1];
		// nothing bookmarked: just refresh the (empty) list
		if (entryCount == 0) {
			filterInput.setText("");
			filterInput.clearFocus();
			return;
		}
		int i = 0;
		while (true) {

			i++;
			int pageLength = 256;
			pages[i] = new PageBuffer(this, pageLength);

			is = getAssets().open("pebx/peb" + pageNumbers[i - 1] + ".bin");
			DataInputStream inStream = new DataInputStream(is);
			// Skips one leading byte before the title bytes.
			inStream.read();

			j = 0;
			int c;
			// Reads until a 0xff byte or until 256 bytes are taken. When the 0xff byte is reached
			// it is the last byte stored, which is why only j - 1 bytes are copied.
			do {
				c = inStream.read();
				if (j < bufferSize) {
					buffer[j] = (byte) c;
					j++;
				}
			} while (j < pageLength && c != 0xff);
			is.close();
			System.arraycopy(buffer, 0, pages[i].data, 0, j - 1);
			titles.add(CryptoUtil.decode(pages[i].data, 0, j - 2, getTextMode()));
			// pageNumber is the page to open. childIndex 0 marks a leaf, so openEntry starts
			// ContentActivity instead of loading a sub-index.
			pages[i].pageNumber = pageNumbers[i - 1];
			pages[i].childIndex = 0;
			if (i >= entryCount)
				break;
		}
		filterInput.setText("");
		filterInput.clearFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		needsReload = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception is only printed, so the list keeps whatever state loadIndex reached.
		if (needsReload) {
			try {
				loadIndex(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
