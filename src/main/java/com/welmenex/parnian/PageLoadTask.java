/*
 * Loads one page file in the background and streams it to the content activity as text and image
 * parts. loadPage splits the bytes at marker bytes, decodes the caption into pageText, and
 * publishes each text block together with the image id that ends it; onProgressUpdate adds these
 * to the activity in order on the UI thread. When loading finishes, onPostExecute shows the
 * caption, restores the scroll position, plays the animation chosen by the second argument, and
 * shows media controls only for pages that have media.
 */
package com.welmenex.parnian;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welmenex.parnian.data.CryptoUtil;

import ir.safiranqazvin.pandhayehakimaneh.R;

import java.io.IOException;
import java.io.InputStream;

class PageLoadTask extends AsyncTask<Integer, String, Long> {
	final ContentActivity activity;
	/**
	 * Written during the background load and read in onPageLoaded after it completes.
	 */
	StringBuffer pageText = new StringBuffer("");
	
	PageLoadTask(ContentActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * n[0] is the page file number and n[1] the animation code returned at the end, so both
	 * arguments are required.
	 */
	protected Long loadPage(Integer... n) {
		// input stream as byte array
		try {
			AssetManager am = activity.getAssets();
			InputStream in = am.open("pebx/peb" + n[0] + ".bin");
			int len = in.available();
			byte[] buf = new byte[len]; 
			in.read(buf);
			in.close();
			// Search hits are offsets into the whole page text, one character per byte.
			activity.textLength = len;
			
			int prev = 0;
			int pos = 0;
			boolean captionPending = true;
	
			// This loop runs at most once, because the inner loop only stops at the end of the
			// buffer; a file of one byte or less publishes nothing.
			while (pos < len - 1) {
				do {
					if (buf[pos] == (byte) 0xFF) {
						// the first 0xFF marker closes the page caption
						if (captionPending) {
							pageText.setLength(pos - 1 - prev);
							pageText.replace(prev, pos - 1, CryptoUtil.decode(buf, prev, pos - 1, activity.getTextMode()));
							captionPending = false;
							// the body starts after the marker
							prev = pos + 1;
						}
						++pos;
					} else if (buf[pos] == (byte) 0xFD) {
						// A 0xFD at position 0 or 1, or with another 0xFD two bytes before it, is
						// skipped together with the text since prev, and nothing is published for
						// it.
						if (pos > 1 && buf[pos - 2] != (byte) 0xFD) {
							// image pos found, so prev~pos is a block of string
							String s = CryptoUtil.decode(buf, prev, pos, activity.getTextMode());
							// image id follows as a little-endian word
							int low = buf[++pos] & 0xFF;
							// Example: the bytes 0x34 0x12 give 52 + 18 * 256 = 4660.
							int high = buf[++pos] & 0xFF;
							publishProgress(s, String.valueOf(low + high * 256), null);
						}
						prev = ++pos;
					} else {
						++pos;
					}
				} while (pos < len - 1);
				
				// last segment
				String s = CryptoUtil.decode(buf, prev, pos - 1, activity.getTextMode());
				publishProgress(s, null, null);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return (long) n[1];
	}
	
    @Override
    protected Long doInBackground(Integer... n) {
    	return loadPage(n);
    }
    
    @Override
    protected void onPreExecute() {
    	((TextView) activity.findViewById(R.id.content_page_number)).setText(Integer.toString(activity.pageNumber));
    }
    
    @Override
    protected void onProgressUpdate(String... s) {
    	applyProgress(s);
    }

    protected void applyProgress(String... s) {
    	if (s[0] != null)
    		activity.addTextPage(s[0], false);
    	if (s[1] != null)
    		activity.addImagePage(s[1]);
	}

    protected void onPageLoaded(Long res) {
    	activity.captionView.setText(pageText);
    	activity.scrollToPosition();
		// 1 plays the previous-page animation, 2 plays the next-page animation, and any other
		// value plays none.
		if (res == 1) {
			activity.contentLayout.startAnimation(activity.prevInAnim);
		} else if (res == 2) {
    		activity.contentLayout.startAnimation(activity.nextInAnim);
		}
		
		View mediaControls = activity.findViewById(R.id.content_media_controls);
		if (activity.mediaController.hasMedia(activity.pageNumber)) {
			mediaControls.setVisibility(View.VISIBLE);
			ToggleButton playButton = (ToggleButton) activity.findViewById(R.id.content_play_btn);
			playButton.setChecked(false);
		} else {
			mediaControls.setVisibility(View.GONE);
		}
    }
    
    @Override
    protected void onPostExecute(Long res) {
    	onPageLoaded(res);
    }

    protected void onLoadCancelled(Long res) {
    }
    
    @Override
    protected void onCancelled(Long res) {
    	onLoadCancelled(res);
    }

}
