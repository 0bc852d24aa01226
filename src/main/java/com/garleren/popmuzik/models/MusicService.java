package com.garleren.popmuzik.models;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the playlist that MainActivity hands over, and reports to its listener. A downloaded song
 * plays from its local file, any other from its link.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public MediaPlayer player;
	public int songPosn = 0;
	public Songs songPlaying = null;
	public String songTitle = "";
	public MusicServiceListener listener;

	private ArrayList<Songs> songs = new ArrayList<Songs>();
	private boolean shuffle = false;
	private Random rand = new Random();
	private final IBinder musicBind = new MusicBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return musicBind;
	}

	/**
	 * The list is kept, not copied, so songs added to it later play too.
	 */
	public void setList(ArrayList<Songs> theSongs) {
		songs = theSongs;
	}

	public void setSong(int songIndex) {
		songPosn = songIndex;
	}

	/**
	 * The listener shows loading until the media is prepared; onPrepared starts it.
	 */
	public void playSong() {
		if (songPosn >= songs.size())
			songPosn = 0;
		player.reset();
		songPlaying = songs.get(songPosn);
		songTitle = songPlaying.songName;
		listener.resetInfo();
		listener.showloading();
		try {
			player.setDataSource(songPlaying.isDownloaded ? songPlaying.localLink : songPlaying.songLink);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			listener.hideloading();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		listener.hideloading();
		listener.updateInfo();
		listener.callPlayToServer(songPlaying.songID);
	}

	/**
	 * The same song plays again while the "repeat" setting is on, else the next one.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (getSharedPreferences("POP Muzik", MODE_PRIVATE).getBoolean("repeat", false))
			playSong();
		else
			playNext();
	}

	/**
	 * Returning true keeps onCompletion from skipping on to the next song.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		listener.hideloading();
		return true;
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public int getDur() {
		return player.getDuration();
	}

	public int getPosn() {
		return player.getCurrentPosition();
	}

	public void seek(int posn) {
		player.seekTo(posn);
	}

	public void go() {
		player.start();
	}

	public void pausePlayer() {
		player.pause();
	}

	public void setShuffle(boolean isShuffle) {
		shuffle = isShuffle;
	}

	/**
	 * Wraps around the list, or picks at random while shuffle is on.
	 */
	public void playNext() {
		if (shuffle)
			songPosn = rand.nextInt(songs.size());
		else if (++songPosn >= songs.size())
			songPosn = 0;
		playSong();
	}

	public void playPrev() {
		if (shuffle)
			songPosn = rand.nextInt(songs.size());
		else if (--songPosn < 0)
			songPosn = songs.size() - 1;
		playSong();
	}

	@Override
	public void onDestroy() {
		player.release();
		super.onDestroy();
	}

	public class MusicBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	public interface MusicServiceListener {
		void showloading();

		void hideloading();

		void updateInfo();

		void resetInfo();

		void callPlayToServer(int songID);
	}
}
