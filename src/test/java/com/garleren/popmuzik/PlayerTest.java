/*
 * Exercises playback from the main screen through the music service: the small and full player
 * controls, the fullscreen playlist, repeat and shuffle kept across restarts, downloading and
 * sharing, the popup menu and the rating panel. Most tests begin with playFirstThree, which leaves
 * a playlist of songs 0 to 2 with song 0 playing. Assertions then read srv for the playing song,
 * position, index and MediaPlayer shadow, the requests counted at the server, and the intents the
 * app started. restart() rebuilds the screen to check what the app kept.
 */
package com.garleren.popmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.garleren.popmuzik.activity.BaseActivity;
import com.garleren.popmuzik.host.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class PlayerTest extends AppTestBase {

	/** Ticks the first three rows: the first starts playing. */
	private void playFirstThree() throws Exception {
		startMain();
		// A child id of 0, unlike the button ids passed elsewhere, targets the row itself.
		for (int i = 0; i < 3; i++)
			clickRow(R.id.listView_all, i, 0);
	}

	@Test
	public void controlsActOnThePlayerAndEachStartedSongIsCounted() throws Exception {
		playFirstThree();
		assertTrue(srv.isPlaying());
		assertEquals(song(0).songName, text(R.id.song_name));
		assertEquals("1/3", text(R.id.txt_index));
		// SONG_LENGTH of 180000 ms shows as minutes and seconds, 03:00.
		assertEquals("03:00", text(R.id.song_timerDuration));
		// Each started song sends add_view_song with its songID; song 0 has id 1001, and the
		// server's num_view for it rises by one.
		AppHost.waitFor(() -> requests("add_view_song") == 1);
		assertTrue(lastRequest().contains("songID=1001"));
		AppHost.waitFor(() -> server.songs.get(0).get("num_view").equals(String.valueOf(song(0).numView + 1)));

		// The small player's button pauses and the full control's button resumes, both acting on
		// the same service.
		click(R.id.player_small_btnPlay);
		assertFalse(srv.isPlaying());
		click(R.id.play_control_btnPlay);
		assertTrue(srv.isPlaying());
		// From song 0, Next gives song 1 and the index 2/3.
		click(R.id.player_small_btnNext);
		assertEquals(song(1), srv.songPlaying);
		assertEquals("2/3", text(R.id.txt_index));
		// Pre twice from song 1 goes to song 0, then wraps to song 2.
		click(R.id.play_control_btnPre);
		click(R.id.player_small_btnPre);
		assertEquals(song(2), srv.songPlaying);
		// Next from the last song wraps to song 0.
		click(R.id.play_control_btnNext);
		assertEquals(song(0), srv.songPlaying);
		// The first start plus these four changes of song make five add_view_song requests.
		AppHost.waitFor(() -> requests("add_view_song") == 5);

		SeekBar seek = view(R.id.seekbar_bar);
		// Progress 50 with a touch down seeks to half the song, 90000 of 180000 ms, so progress is
		// read as a share of the song length.
		seek.setProgress(50);
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
		assertEquals(AppHost.SONG_LENGTH / 2, srv.getPosn());

		// Mute sets the player's volume to 0; a second tap restores 1.
		click(R.id.play_control_btnMute);
		assertEquals(0f, shadowOf(srv.player).getLeftVolume(), 0);
		click(R.id.play_control_btnMute);
		assertEquals(1f, shadowOf(srv.player).getLeftVolume(), 0);
	}

	@Test
	public void fullPlayerListsThePlaylistPlaysATappedRowAndDeletesOne() throws Exception {
		playFirstThree();
		click(R.id.btn_fullscreen);
		assertEquals(View.VISIBLE, view(R.id.main_playmp3_layout).getVisibility());
		ListView rows = view(R.id.main_listview_song);
		assertEquals(3, rows.getAdapter().getCount());
		clickRow(R.id.main_listview_song, 2, 0);
		assertEquals(song(2), srv.songPlaying);
		// Deleting row 0 while song 2 plays shrinks the playlist to 2 and moves songPosn from 2 to
		// 1, so it still points at song 2.
		clickRow(R.id.main_listview_song, 0, R.id.item_playlist_btnDel);
		assertEquals(2, BaseActivity.arrSongsPlaylist.size());
		assertEquals(1, srv.songPosn);
		assertEquals(song(2), BaseActivity.arrSongsPlaylist.get(srv.songPosn));
		click(R.id.play_btn_back);
		assertEquals(View.GONE, view(R.id.main_playmp3_layout).getVisibility());
	}

	@Test
	public void repeatReplaysTheSongShuffleStaysInRangeAndBothAreKeptAcrossRestarts() throws Exception {
		playFirstThree();
		click(R.id.play_control_btnRepeat);
		// With repeat on, playing past the end of song 0 starts song 0 again and keeps playing.
		play(AppHost.SONG_LENGTH + 100);
		assertEquals(song(0), srv.songPlaying);
		assertTrue(srv.isPlaying());
		click(R.id.play_control_btnRepeat);
		// With repeat off, reaching the end moves on to song 1.
		play(AppHost.SONG_LENGTH);
		assertEquals(song(1), srv.songPlaying);

		// Repeat was just turned off, so this second tap turns it back on together with shuffle.
		click(R.id.play_control_btnSuffe);
		click(R.id.play_control_btnRepeat);
		for (int i = 0; i < 10; i++) {
			click(R.id.play_control_btnNext);
			// Shuffled picks must stay within the three playlist rows, 0 to 2.
			assertTrue(srv.songPosn >= 0 && srv.songPosn < 3);
		}
		// Shuffle and repeat stay selected after the restart, while mute, never turned on here,
		// stays off.
		restart();
		assertTrue(view(R.id.play_control_btnSuffe).isSelected());
		assertTrue(view(R.id.play_control_btnRepeat).isSelected());
		assertFalse(view(R.id.play_control_btnMute).isSelected());
	}

	@Test
	public void downloadSavesTheSongWhereTheAppFindsItAfterARestartThenShares() throws Exception {
		playFirstThree();
		click(R.id.btn_fullscreen);
		click(R.id.play_control_btnDownload);
		// The download button turns selected when the download has finished.
		AppHost.waitFor(() -> view(R.id.play_control_btnDownload).isSelected());
		// The file name is the song's name followed by its songID, 1001, in the music4u folder;
		// the test expects 48 KiB, 49152 bytes.
		File file = new File(Environment.getExternalStorageDirectory(), "music4u/Blue Love1001.mp3");
		assertEquals(48 * 1024, file.length());
		assertEquals(100, ((SeekBar) view(R.id.main_seekbar_download)).getProgress());

		restart();
		// After the restart the app finds the file and marks song 0 as downloaded.
		assertTrue(song(0).isDownloaded);
		clickRow(R.id.listView_all, 0, R.id.item_song_btnPlay);
		// Playing a downloaded song uses the saved file's path as the player's data source.
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(srv.player).getDataSource());
		click(R.id.btn_fullscreen);
		// On a downloaded song the same button shares instead: the started intent wraps an
		// ACTION_SEND whose text begins with the song's name.
		click(R.id.play_control_btnDownload);
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Blue Love "));
	}

	@Test
	public void aDownloadCancelledWhenTheScreenClosesReleasesItsWakeLock() throws Exception {
		playFirstThree();
		click(R.id.btn_fullscreen);
		PowerManager.WakeLock lock;
		synchronized (server) { // the download waits for the server
			click(R.id.play_control_btnDownload);
			// The latest wake lock is the one the download took, and it is held while the download
			// waits.
			lock = ShadowPowerManager.getLatestWakeLock();
			assertTrue(lock.isHeld());
			// The screen closes while the download is still blocked, so the lock can only be freed
			// by the cancellation.
			restart(false);
		}
		AppHost.waitFor(() -> !lock.isHeld());
	}

	@Test
	public void aSongWithoutACountryIsNotDownloaded() throws Exception {
		startMain();
		// Song 6 has "N/A" as its country code, which the app refuses to download.
		assertEquals("N/A", song(6).cCode);
		clickRow(R.id.listView_all, 6, R.id.item_song_btnPlay);
		click(R.id.btn_fullscreen);
		click(R.id.play_control_btnDownload);
		assertEquals("Can not download this song for copyright reason.", toast());
		// The pause gives any request 200 ms to arrive before the test checks that no /media/ path
		// was asked for; reading received under the server's monitor keeps the list still.
		Thread.sleep(200);
		synchronized (server) {
			assertFalse(String.join(" ", server.received).contains("/media/"));
		}
	}

	@Test
	public void popupOpensTheStoreRatesAndSharesTheApp() throws Exception {
		playFirstThree();
		click(R.id.btn_fullscreen);
		String store = "https://play.google.com/store/apps/details?id=com.garleren.popmuzik";
		int[] items = { R.id.popup_music4u, R.id.popup_rate };
		// Both items open the app's store page with ACTION_VIEW, and each closes the popup.
		for (int item : items) {
			click(R.id.play_btn_addsong);
			assertEquals(View.VISIBLE, view(R.id.popup_layout).getVisibility());
			click(item);
			assertEquals(View.GONE, view(R.id.popup_layout).getVisibility());
			Intent open = nextStarted();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(store, open.getDataString());
		}
		click(R.id.play_btn_addsong);
		click(R.id.popup_share);
		// Sharing sends the same store link as text, wrapped in the started intent.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void ratingPanelAsksTwiceThenHides() throws Exception {
		// The user is keyed by ANDROID_ID; the second field, 9, is raised by this launch to
		// numOpen 10.
		String token = String.valueOf(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
		server.users.put(token, new String[] { "u1", "9" });
		playFirstThree();
		assertEquals(10, BaseActivity.numOpen);
		click(R.id.btn_fullscreen);
		// On the 10th open the panel asks first whether the user enjoys the app.
		assertEquals(View.VISIBLE, view(R.id.play_mp3_ratinglayout).getVisibility());
		assertEquals("Are you enjoy POP Muzik?", text(R.id.play_mp3_ratingcaption));
		click(R.id.play_mp3_btnYes);
		assertEquals("How about your rating in CHPlay?", text(R.id.play_mp3_ratingcaption));
		// Yes then Not really hides the panel, sets isHideRate and starts no intent.
		click(R.id.play_mp3_btnNotReally);
		assertEquals(View.GONE, view(R.id.play_mp3_ratinglayout).getVisibility());
		assertTrue(BaseActivity.isHideRate);
		assertEquals(null, nextStarted());

		// The next process: the 15th open asks again, and this time the answer is Not really.
		BaseActivity.isHideRate = false;
		// An open count of 14 makes this launch the 15th, when the panel shows again.
		server.users.get(token)[1] = "14";
		restart();
		click(R.id.btn_fullscreen);
		click(R.id.play_mp3_btnNotReally);
		assertEquals("Can you leave us some feedback about it?", text(R.id.play_mp3_ratingcaption));
		// Not really then Yes opens a view intent for feedback.
		click(R.id.play_mp3_btnYes);
		assertEquals(View.GONE, view(R.id.play_mp3_ratinglayout).getVisibility());
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
	}
}
