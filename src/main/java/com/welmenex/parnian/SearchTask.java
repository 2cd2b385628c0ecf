/*
 * Searches pages firstPage through lastPage for a query in the background and streams each hit to
 * the search activity. Each page is decoded in full for matching, and its first 256 bytes are
 * decoded for a header line; each occurrence becomes a SearchResult with a highlighted snippet.
 * addResults appends the header to the adapter and the result to results at the same index, and
 * finishing or cancelling both end in activity.onSearchFinished with the hit count.
 */
package com.welmenex.parnian;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welmenex.parnian.data.CryptoUtil;

import ir.safiranqazvin.pandhayehakimaneh.R;

import java.io.InputStream;

class SearchTask extends AsyncTask<String, SearchResult, Long> {
	final SearchActivity activity;
	
	SearchTask(SearchActivity activity) {
		this.activity = activity;
	}
	
	protected Long searchBooks(String... s) {
		String query = s[0];
		int firstPage = activity.firstPage;
		int lastPage = activity.lastPage;
		long count = 0;
		
		String pageText;
		int pos;
		String header;
		String caption;
		int color = activity.getResources().getColor(R.color.green_light);
		// index starts from firstPage
		for (int i = firstPage; i <= lastPage; ++i) {
			try {
				// load page file
				AssetManager am = activity.getAssets();
				InputStream in = am.open("pebx/peb" + i + ".bin");
				int len = in.available();
				byte buf[] = new byte[len];
				in.read(buf);
				in.close();
				
				// Matching runs on text decoded without the text mode, while the header below is
				// decoded with it.
				pageText = CryptoUtil.decode(buf, 0, len - 1);

				header = CryptoUtil.decode(buf, 0, 256, activity.getTextMode());
				int lineEnd = header.indexOf("\n");
				// If the header has no newline, substring throws and the catch below skips the
				// rest of that page.
				header = header.substring(0, lineEnd);
				
				pos = pageText.indexOf(query, 0);
				while (pos > -1) {
					caption = pageText.substring(
						CryptoUtil.max(pos - 30, 0),
						CryptoUtil.min(pos + query.length() + 30, pageText.length())
					);
					caption = "..." + activity.convertText(caption) + "...";
					// highlight searched part
					int highlightStart = 30 - (CryptoUtil.max(pos - 30, 0) - (pos - 30)) + 3;
            		Spannable spannable = new SpannableString(caption);
            		spannable.setSpan(new ForegroundColorSpan(color), highlightStart, highlightStart + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

					// add result to list
            		SearchResult result = new SearchResult(
            			activity,
						header,
						spannable,
						i,
						pos,
						i - firstPage
					);
					publishProgress(result);
					++count;
					
					// Searching again from pos + 1 also finds overlapping hits, for example two
					// for "aa" in "aaa".
					pos = pageText.indexOf(query, pos + 1);
					// Cancellation is checked only after a hit, so pages with no hits are still
					// read through to lastPage.
					if (isCancelled())
						return count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return count;
	}
	
	protected void addResults(SearchResult... r) {
		activity.adapter.add(r[0].header);
		activity.progressBar.setProgress(r[0].pageOffset);
		activity.results.add(r[0]);
	}
	
    @Override
    protected Long doInBackground(String... s) {
    	return searchBooks(s);
    }
    
    @Override
    protected void onPreExecute() {
    	activity.adapter.clear();
    	activity.results.clear();
		activity.searchButton.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressBar.setMax(activity.lastPage - activity.firstPage);
		activity.progressBar.setProgress(0);
		activity.cancelButton.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onProgressUpdate(SearchResult... r) {
    	addResults(r);
    }

    protected void onSearchCancelled(Long count) {
    	onSearchFinished(count);
    }
    
    @Override
    protected void onCancelled(Long count) {
    	onSearchCancelled(count);
    }
    
    protected void onSearchFinished(Long count) {
    	activity.onSearchFinished(count);
    }
    
    @Override
    protected void onPostExecute(Long count) {
    	onSearchFinished(count);
    }
}
