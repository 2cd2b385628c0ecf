package ir.draberex;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Plays a page's own audio (sndx/snd<page>.bin) and keeps the seek bar in step with it: the bar
 * follows playback, and dragging it seeks.
 */
public class MediaSeekListener implements SeekBar.OnSeekBarChangeListener, Runnable {

	private final Activity activity;
	private final SeekBar seekBar;
	private MediaPlayer player;

	public MediaSeekListener(Activity activity, SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	/**
	 * Stops any audio of the page before and prepares this page's, if it has one.
	 */
	public boolean hasMedia(int page) {
		// Only one player exists at a time; the previous page's is released first.
		stop();
		try {
			// A page without its audio file throws here and gets false.
			AssetFileDescriptor descriptor = activity.getAssets().openFd("sndx/snd" + page + ".bin");
			player = new MediaPlayer();
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
					descriptor.getLength());
			// The player keeps its own hold on the data, so the descriptor can close before
			// prepare.
			descriptor.close();
			player.prepare();
			// The bar counts milliseconds, the player's unit.
			seekBar.setMax(player.getDuration());
			seekBar.setProgress(0);
			return true;
		} catch (IOException ex) {
			// Releases a player that failed to prepare, leaving player null.
			stop();
			return false;
		}
	}

	public void togglePlayback() {
		if (player == null)
			return;
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
			// Restarts the progress loop, which stops posting itself once playback pauses.
			seekBar.post(this);
		}
	}

	public void stop() {
		// Cancels the loop first, so it never reads a released player.
		seekBar.removeCallbacks(this);
		if (player != null) {
			try {
				if (player.isPlaying())
					player.stop();
			} catch (IllegalStateException ex) {
				Log.e("MediaSeekListener", ex.getMessage(), ex);
			}
			player.release();
			player = null;
		}
	}

	/**
	 * Moves the bar to the playing position twice a second while the audio plays.
	 */
	@Override
	public void run() {
		if (player != null && player.isPlaying()) {
			seekBar.setProgress(player.getCurrentPosition());
			seekBar.postDelayed(this, 500);
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only drags seek; without fromUser, the bar's own updates from run would seek on every
		// tick.
		if (fromUser && player != null)
			player.seekTo(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
