package com.welmenex.parnian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenex.parnian.data.AppConfig;
import com.welmenex.parnian.data.CryptoUtil;

import ir.draberex.BaseActivity;
import ir.draberex.MusicPlayer;
import ir.safiranqazvin.pandhayehakimaneh.R;

import java.util.ArrayList;

/**
 * Searches a page range, lists the hits and opens a hit's page with the query highlighted.
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	int firstPage;
	int lastPage;
	EditText queryEdit;
	ListView resultList;
	ProgressBar progressBar;
	TextView targetView;
	Button cancelButton;
	Button searchButton;
	ArrayList<SearchResult> results = new ArrayList<SearchResult>();
	SearchResultAdapter adapter;
	private boolean paused;
	private String lastQuery;

	/**
	 * Three modes: one page, a start to end range, or all pages from 1 to pageCount. Missing page
	 * extras default to 1. An exception is logged and may leave part of the earlier range in
	 * place.
	 */
	private void readSearchParams(Intent intent) {
		try {
			boolean singlePage = intent.getBooleanExtra("SearchSinglePage", false);
			if (singlePage) {
				firstPage = intent.getIntExtra("SearchPageNumber", 1);
				lastPage = firstPage;
				targetView.setText(intent.getStringExtra("SearchTargetString"));
			} else {
				boolean multiPage = intent.getBooleanExtra("SearchMultiPage", false);
				if (multiPage) {
					firstPage = intent.getIntExtra("SearchMultiPageStart", 1);
					lastPage = intent.getIntExtra("SearchMultiPageEnd", 1);
					targetView.setText(intent.getStringExtra("SearchTargetString"));
				} else {
					firstPage = 1;
					lastPage = AppConfig.pageCount;
					targetView.setText(getStringText(R.string._search_in_all_pages));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void onSearchFinished(Long count) {
		adapter.notifyDataSetChanged();
		showLayoutToastText("_toast", R.id.toast_text, count + " "
				+ getString(R.string._search_results_found), Toast.LENGTH_SHORT);
		progressBar.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		searchButton.setVisibility(View.VISIBLE);
	}

	final void openIndexForPick() {
		Intent intent = new Intent(this, IndexActivity.class);
		intent.putExtra("CalledFromSearch", true);
		startActivityForResult(intent, 0);
	}

	final void startSearch() {
		lastQuery = queryEdit.getText().toString();
		// Queries shorter than 2 characters are rejected before normalizing.
		if (lastQuery.length() < 2) {
			showLayoutToast("_toast", R.id.toast_text, R.string._search_query_is_empty,
					Toast.LENGTH_SHORT);
		} else {
			// The normalized form is also what onItemClick passes as the highlight string.
			lastQuery = CryptoUtil.normalize(lastQuery);
			SearchTask task = new SearchTask(this);
			task.execute(lastQuery);
			// The cancel button is rebound to the task of the latest search.
			cancelButton.setOnClickListener(new CancelSearchListener(this, task));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the index pick. Only an OK result changes the search range.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				readSearchParams(data);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paused = true;
		setLayoutByName("_search");
		searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnClickListener(new SearchButtonListener(this));
		targetView = (TextView) findViewById(R.id.search_target);
		targetView.setOnClickListener(new SearchBackListener(this));
		queryEdit = (EditText) findViewById(R.id.search_query);
		progressBar = (ProgressBar) findViewById(R.id.search_progress);
		progressBar.setVisibility(View.INVISIBLE);
		cancelButton = (Button) findViewById(R.id.search_cancel_button);
		cancelButton.setVisibility(View.INVISIBLE);

		resultList = (ListView) findViewById(R.id.search_result_list);
		adapter = new SearchResultAdapter(this);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this);
		resultList.setCacheColorHint(Color.TRANSPARENT); // Keeps the background visible while scrolling
		readSearchParams(getIntent());
	}

	/**
	 * Handle result list clicks
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this, ContentActivity.class);
		// position indexes results, so the list must match what the adapter shows.
		intent.putExtra("PageNumber", results.get(position).pageNumber);
		intent.putExtra("HilightString", lastQuery);
		intent.putExtra("HilightPos", results.get(position).highlightPos);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back marks the screen as leaving within the app, so onPause keeps the music playing.
			paused = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!paused) {
			MusicPlayer.pauseMusic();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on resume, so leaving any other way pauses the music.
		paused = false;
		MusicPlayer.playMusic(getApplicationContext(), 0);

	}
}
