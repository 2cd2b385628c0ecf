/*
 * Keeps one process-wide background music player in static state and tracks which music number is
 * current and which came before. playMusic starts or resumes the player, pauseMusic pauses it and
 * records the current number as previous, and releaseMusic frees it so the next playMusic must
 * load it again. Only music number 0 has a source, loaded from an asset and only when
 * AppConfig.musicEnabled is set.
 */
package ir.draberex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.welmenex.parnian.data.AppConfig;

import java.io.IOException;

public class MusicPlayer {

    private static final String TAG = "MusicManager";

    /**
     * Null until music 0 loads, and again after releaseMusic or a failed load.
     */
    private static MediaPlayer player;
    /**
     * -1 means nothing is current; playMusic without doPlay acts only in that state.
     */
    private static int currentMusic = -1;
    /**
     * Saved by pauseMusic and releaseMusic so playMusic with -1 can go back to it.
     */
    private static int previousMusic = -1;
    
    /**
     * With no player it only updates the numbers; a second call in a row keeps the first recorded
     * previous number, since currentMusic is already -1.
     */
    public static void pauseMusic() {
		if (player != null && player.isPlaying()) player.pause();
		if (currentMusic != -1) {
			previousMusic = currentMusic;
			Log.d(TAG, "Previous music was [" + previousMusic + "]");
		}
		
		currentMusic = -1;
		Log.d(TAG, "Current music is now [" + currentMusic + "]");
	}

	public static void playMusic(Context context, int musicNumber) {
		playMusic(context, musicNumber, false);
	}
	    
    public static void playMusic(Context context, int musicNumber, boolean doPlay) {
		// Without doPlay the call does nothing while a number is current, e.g. currentMusic 0 and
		// a call with 0 and false is ignored; -1 is replaced by the previous number.
		if (doPlay || currentMusic <= -1) {
			if (musicNumber == -1) {
				Log.d(TAG, "Using previous music [" + previousMusic + "]");
				musicNumber = previousMusic;
			}
			
			// Switching from another number records it as previous and pauses, which also sets
			// currentMusic to -1 before the new number is stored.
			if (currentMusic != musicNumber) {
				if (currentMusic != -1) {
					previousMusic = currentMusic;
					Log.d(TAG, "Previous music was [" + previousMusic + "]");
					pauseMusic();
				}
				
				currentMusic = musicNumber;
				Log.d(TAG, "Current music is now [" + currentMusic + "]");
				
				// An existing player is resumed whatever number was asked for, since there is only
				// one player.
				if (player != null) {
					if (!player.isPlaying()) player.start();
				} else if (musicNumber == 0 && AppConfig.musicEnabled) {
					// start playing background music (index 0)
					try {
						AssetFileDescriptor descriptor = context.getAssets().openFd("sndx/bg.bin");
						player = new MediaPlayer();
						// The start offset and length are needed because an asset descriptor can
						// cover the whole package file, not only this asset.
						player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
						descriptor.close();
						player.prepare();
						player.start();
						Log.d(TAG, "background music created!");
					} catch (IOException ex) {
						Log.e(TAG, "IO error when creating background music!");
						// A player that failed to load is released, so no later call starts it.
						if (player != null) player.release();
						player = null;
					}
					
					if (player == null) {
						Log.e(TAG, "player was not created successfully");
					} else {
						try {
							player.setLooping(true);
							player.start();
						} catch (Exception ex) {
							Log.e(TAG, ex.getMessage(), ex);
						}
					}
				} else {
					Log.d(TAG, "unsupported music number - " + musicNumber);
				}
			}
		}
	}

	/**
	 * Stops and frees the player so the next playMusic for 0 loads the asset again; errors are
	 * logged and the number bookkeeping still runs.
	 */
	public static void releaseMusic() {
		Log.d(TAG, "Releasing media players");
		
		try {
			if (player != null) {
				if (player.isPlaying()) player.stop();
				player.release();
				player = null;
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
		
		if (currentMusic != -1) {
			previousMusic = currentMusic;
			Log.d(TAG, "Previous music was [" + previousMusic + "]");
		}
		
		currentMusic = -1;
		Log.d(TAG, "Current music is now [" + currentMusic + "]");
	}

}
